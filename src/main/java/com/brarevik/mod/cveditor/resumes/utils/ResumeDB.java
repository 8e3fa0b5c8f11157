/*
 * Wraps one SQLite file, ResumeDB.db, that stores resumes and their section tables, plus
 * countries, chats, chat messages and report languages. Callers pass a table name to generic
 * helpers. The show and showResume methods build SELECT strings and send them through select,
 * while insert, update and insertOrUpdate use ContentValues keyed on the id column. Section rows
 * link to a resume through resume_id and messages link to a chat through chat_id, and delete
 * follows those links to clear child rows. Most helpers open the database and close it again
 * within the same call.
 */
package com.brarevik.mod.cveditor.resumes.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarevik.mod.cveditor.core.utils.Helper;

public class ResumeDB extends SQLiteOpenHelper {

    private static final String DbName = "ResumeDB.db";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the framework run onUpgrade on
     * an existing file, which wipes and recreates the tables.
     */
    private static final int version = 1;
    /**
     * Public table names; delete compares against them to decide which child tables to clear, so
     * they must stay equal to the names used in the CREATE statements below.
     */
    public static final String
            table_resumes = "resumes",
            table_resume_details = "resume_details",
            table_resume_networks = "resume_networks",
            table_resume_qualifications = "resume_qualifications",
            table_resume_trainings = "resume_trainings",
            table_resume_experiences = "resume_experiences",
            table_resume_languages = "resume_languages",
            table_resume_skills = "resume_skills",
            table_resume_hobbies = "resume_hobbies",
            table_resume_others = "resume_others",
            table_resume_projects = "resume_projects",
            table_countries = "countries",
            table_chats = "chats",
            table_chat_messages = "chat_messages",
            table_resume_report_languages="resume_report_languages";

    /**
     * Nothing is opened here; SQLiteOpenHelper creates or upgrades the file on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public ResumeDB(Context context) {
        super(context, DbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every CREATE uses IF NOT EXISTS, so onUpgrade can call onCreate again without failing on
        // tables it did not drop.
        createResumeTables(sqLiteDatabase);
        createUtilsTables(sqLiteDatabase);
    }

    /**
     * None of these tables declares a primary key or constraint, so a row's id is whatever the
     * caller puts in its ContentValues.
     */
    private void createUtilsTables(SQLiteDatabase sqLiteDatabase){
        String resume_report_languages="create table IF NOT EXISTS resume_report_languages(id INTEGER,user_id INTEGER,icon TEXT,name TEXT,direction TEXT,fields TEXT,status INTEGER)";
        String tblCountries = "create table IF NOT EXISTS countries(id INTEGER,iso TEXT,ar_name TEXT,en_name TEXT,img_url TEXT,code TEXT,is_selected INTEGER)";
        String tblChats = "create table IF NOT EXISTS chats(id INTEGER,user_id INTEGER,user_type TEXT,user_name TEXT,user_img TEXT,user_process TEXT,created_at TEXT,updated_at TEXT,all_messages INTEGER,new_messages INTEGER)";
        String tblMassages = "create table IF NOT EXISTS chat_messages(id INTEGER,chat_id INTEGER,user_id INTEGER,user_name TEXT,user_img TEXT,type INTEGER,message TEXT,status INTEGER,isProcess INTEGER,created_at TEXT)";

        sqLiteDatabase.execSQL(resume_report_languages);
        sqLiteDatabase.execSQL(tblCountries);
        sqLiteDatabase.execSQL(tblChats);
        sqLiteDatabase.execSQL(tblMassages);

    }

    /**
     * Creates resumes and one table per resume section; every section table carries resume_id,
     * which showResume filters on and deleteResume uses to remove a resume's sections.
     */
    private void createResumeTables(SQLiteDatabase sqLiteDatabase){
        String tblResumes = "create table IF NOT EXISTS resumes(id INTEGER,user_id INTEGER,is_public INTEGER,name TEXT,email TEXT,phone TEXT,phone2 TEXT,major_name TEXT,img_url TEXT,views INTEGER,is_completed INTEGER,is_uploaded INTEGER,is_active INTEGER)";
        String tblResumeDetails = "create table IF NOT EXISTS resume_details(id INTEGER,resume_id INTEGER,gender text,birth_date TEXT,place_of_birth TEXT,marital_status TEXT,nationality TEXT,current_country TEXT,current_city TEXT,address TEXT,lat text,lng text,experience_year INTEGER,about text)";
        String tblResumeNetworks = "create table IF NOT EXISTS resume_networks(id INTEGER,resume_id INTEGER,facebook TEXT,twitter TEXT,instagram TEXT,linkedin TEXT,snapchat TEXT,youtube TEXT,whatsapp TEXT,telegram TEXT)";
        String tblResumeQualifications = "create table IF NOT EXISTS resume_qualifications(id INTEGER,resume_id INTEGER,name TEXT,place_of_study TEXT,graduate_at TEXT,average TEXT,img_url TEXT,is_active INTEGER)";
        String tblResumeTrainings = "create table IF NOT EXISTS resume_trainings(id INTEGER,resume_id INTEGER,name TEXT,place_of_study TEXT,start_at TEXT,end_at TEXT,average TEXT,img_url TEXT,is_active INTEGER)";
        String tblResumeExperiences = "create table IF NOT EXISTS resume_experiences(id INTEGER,resume_id INTEGER,name TEXT,place_of_work TEXT,start_at TEXT,end_at TEXT,details TEXT,img_url TEXT,is_active INTEGER)";
        String tblResumeLanguages = "create table IF NOT EXISTS resume_languages(id INTEGER,resume_id INTEGER,name TEXT,level TEXT,is_active INTEGER)";
        String tblResumeSkills = "create table IF NOT EXISTS resume_skills(id INTEGER,resume_id INTEGER,name TEXT,level TEXT,is_active INTEGER)";
        String tblResumeHobbies = "create table IF NOT EXISTS resume_hobbies(id INTEGER,resume_id INTEGER,name TEXT,is_active INTEGER)";
        String tblResumeOthers = "create table IF NOT EXISTS resume_others(id INTEGER,resume_id INTEGER,title TEXT,details TEXT,img_url TEXT,is_active INTEGER)";

        sqLiteDatabase.execSQL(tblResumes);
        sqLiteDatabase.execSQL(tblResumeDetails);
        sqLiteDatabase.execSQL(tblResumeNetworks);
        sqLiteDatabase.execSQL(tblResumeQualifications);
        sqLiteDatabase.execSQL(tblResumeTrainings);
        sqLiteDatabase.execSQL(tblResumeExperiences);
        sqLiteDatabase.execSQL(tblResumeLanguages);
        sqLiteDatabase.execSQL(tblResumeSkills);
        sqLiteDatabase.execSQL(tblResumeHobbies);
        sqLiteDatabase.execSQL(tblResumeOthers);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Thirteen tables are dropped and rebuilt, so their rows are lost on upgrade;
        // resume_report_languages and MsgToSent are not dropped, and the IF NOT EXISTS creates
        // leave them and their rows in place.
        sqLiteDatabase.execSQL("Drop table if exists resumes");
        sqLiteDatabase.execSQL("Drop table if exists resume_details");
        sqLiteDatabase.execSQL("Drop table if exists resume_networks");
        sqLiteDatabase.execSQL("Drop table if exists resume_qualifications");
        sqLiteDatabase.execSQL("Drop table if exists resume_trainings");
        sqLiteDatabase.execSQL("Drop table if exists resume_experiences");
        sqLiteDatabase.execSQL("Drop table if exists resume_languages");
        sqLiteDatabase.execSQL("Drop table if exists resume_skills");
        sqLiteDatabase.execSQL("Drop table if exists resume_hobbies");
        sqLiteDatabase.execSQL("Drop table if exists resume_others");
        sqLiteDatabase.execSQL("Drop table if exists countries");
        sqLiteDatabase.execSQL("Drop table if exists chats");
        sqLiteDatabase.execSQL("Drop table if exists chat_messages");

        onCreate(sqLiteDatabase);
    }

    /**
     * Positions the cursor on its first row, so callers such as getMaxId can read columns straight
     * away without calling moveToFirst themselves; null is returned only when the caught exception
     * occurs.
     */
    public Cursor select(String sql) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            db.close();

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }

    /**
     * Runs a statement that returns no rows; any exception is printed and swallowed, so the caller
     * gets no sign that it failed.
     */
    public void execute(String sql){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Insert Data into your table
     */
    public boolean insert(String table_name, ContentValues values) {
        // A null values object is rejected before the database is opened; SQLiteDatabase.insert
        // returns -1 on failure and otherwise the new rowid, which is mapped to false or true.
        if (values != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            long ret = db.insert(table_name, null, values);
            db.close();
            if (ret == -1)
                return false;
            return true;
        }
        return false;
    }

    public Cursor show(String table_name) {
        String query = "SELECT * FROM " + table_name;
        return select(query);
    }

    public Cursor show(int id, String table_name) {
        // Returns every row whose id matches; since no table has a unique key this can be more
        // than one row, and insertOrUpdate only checks whether the count is zero.
        String query = "SELECT * FROM " + table_name + " WHERE id=" + id;
        return select(query);
    }

    public Cursor showResume( int id,int resume_id, String table_name){
        String query = "SELECT * FROM " + table_name + " WHERE id=" + id + " AND resume_id=" + resume_id;
        return select(query);
    }

    /**
     * Returns all rows of a section table for one resume; the is_active overload below narrows
     * them to rows whose flag equals the given value, for example 1.
     */
    public Cursor showResume(int resume_id, String table_name) {
        String query = "SELECT * FROM " + table_name + " WHERE resume_id=" + resume_id;
        return select(query);
    }

    public Cursor showResume(int resume_id, String table_name, int is_active) {
        String query = "SELECT * FROM " + table_name + " WHERE resume_id=" + resume_id + " AND is_active=" + is_active;
        return select(query);
    }

    /**
     * Returns one more than the largest id, or 1 on an empty table because IFNULL turns the NULL
     * from MAX into 0; for ids 1, 4 and 2 it returns 5.
     */
    public int getMaxId(String table_name){
        String query = "SELECT (IFNULL(MAX(id),0))+1 AS 'id' FROM "+table_name;
        Cursor cursor = select(query);
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        cursor.close();
        return id;
    }

    /**
     * Looks only at ids below 1 and returns one less than the smallest: ids -3, 0 and 7 give -4,
     * and a table with no such id gives 0 - 1 = -1, so the result is always at most -1.
     */
    public int getMinId(String table_name){
        String query = "SELECT IFNULL(MIN(id),0) AS 'id' FROM "+table_name+" WHERE id < 1";
        Cursor cursor = select(query);
        int id = cursor.getInt(cursor.getColumnIndex("id"))-1;
        cursor.close();
        return id;
    }

    /**
     * Rewrites every row whose id matches and reports true only when at least one row changed;
     * null values returns false without opening the database.
     */
    public boolean update(int id, String table_name, ContentValues values) {
        if (values != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            int ret = db.update(table_name, values, "id=?", new String[]{Integer.toString(id)});
            db.close();
            if (ret > 0)
                return true;
            return false;
        }
        return false;
    }

    /**
     * Insert new record, and if this record exist update
     */
    public boolean insertOrUpdate(int id, String table_name, ContentValues values){
        try {
            Helper.showLogMessage(table_name,values.toString());
            // Chooses insert or update by counting rows with this id; a null values, which fails
            // in the log call above, or any failure in either path is caught and reported as
            // false.
            Cursor cursor = show(id,table_name);
            int count = cursor.getCount();
            cursor.close();
            if(count==0){
                return insert(table_name,values);
            }else {
                return update(id,table_name,values);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the isProcess flag on every message that has it set to 1, in one statement.
     */
    public void updateProcessedMessages(){
        String query = "Update chat_messages SET isProcess=0 WHERE isProcess=1";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
    }

    /**
     * Delete record(s) from database
     */
    public boolean delete(int id, String table_name) {
        int isDeleted = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // An id of 0 means all rows: the whole table is emptied, and the child clean-up below then
        // also runs with 0.
        if (id != 0)
            isDeleted = db.delete(table_name, "id=?", new String []{Integer.toString(id)});
        else
            isDeleted = db.delete(table_name, null,null);
        // Child rows are removed only when the parent delete changed something; deleteResume
        // reuses the open db, so it must run before the close below.
        if(table_name.equals(table_resumes) && isDeleted!=0){
            deleteResume(id,db);
        }
        // Deleting a chat also deletes the messages whose chat_id equals the given id, through the
        // same open connection.
        if(table_name.equals(table_chats) && isDeleted!=0){
            String query = "DELETE FROM "+table_chat_messages+" WHERE chat_id="+id;
            db.execSQL(query);
        }
        db.close();
        return isDeleted==0?false:true;
    }

    /**
     * With a non-zero resume_id only that resume's section rows go; with 0 the WHERE clause stays
     * empty and every section table is cleared, matching delete's delete-all case.
     */
    private void deleteResume(int resume_id,SQLiteDatabase db){
        String where_condition ="";
        if(resume_id!=0) {
            where_condition= " WHERE resume_id="+ resume_id;
        }
        db.execSQL("DELETE FROM "+table_resume_details+where_condition);
        db.execSQL("DELETE FROM "+table_resume_networks+where_condition);
        db.execSQL("DELETE FROM "+table_resume_qualifications+where_condition);
        db.execSQL("DELETE FROM "+table_resume_trainings+where_condition);
        db.execSQL("DELETE FROM "+table_resume_experiences+where_condition);
        db.execSQL("DELETE FROM "+table_resume_languages+where_condition);
        db.execSQL("DELETE FROM "+table_resume_skills+where_condition);
        db.execSQL("DELETE FROM "+table_resume_hobbies+where_condition);
        db.execSQL("DELETE FROM "+table_resume_others+where_condition);
    }

    /**
     * Keeps a message id with its state in the MsgToSent table
     * @param procedure insert will set 1, update will set 2, delete will set 3
     * @param msg_id message id
     * @param status message state
     */
    public void messageToSending(int procedure, int msg_id, int status){
        // MsgToSent is created on demand here rather than in onCreate, so the table exists only
        // after the first call.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("create table IF NOT EXISTS MsgToSent(msg_id INTEGER, state INTEGER)");
        ContentValues cv = new ContentValues();
        cv.put("msg_id", msg_id);
        cv.put("state", status);
        // Procedure 1 adds a row with the given id and state, 2 sets state on every row with that
        // msg_id, and 3 removes those rows; any other value does nothing beyond creating the
        // table.
        switch (procedure) {
            case 1: // insert
                db.insert("MsgToSent", null, cv);
                break;
            case 2: // update
                db.execSQL("Update MsgToSent set state=" + status + " where msg_id=" + msg_id);
                break;
            case 3: // delete
                db.execSQL("delete from MsgToSent where msg_id=" + msg_id);
                break;
        }
        db.close();
    }
}
