/*
 * Owns the legacy SQLite file CVS2DB.db, which has eight tables. Users and UserDetails share an
 * id, and Qualifications, TrainingCourses, Experience, Languages, Skills and Hobbies point at it
 * through user_id. Table creation is idempotent, so onCreate is rerun on upgrade and before every
 * query. Reads go through SelectFromDbQuery, which hands back a cursor already on its first row.
 * All writes to Users go through the flag-driven Users method, which also performs the cascading
 * delete of a user's rows.
 */
package com.brarevik.mod.cveditor.resumes.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper {

	/**
	 * Raising this only triggers onUpgrade, which adds missing tables but never alters existing
	 * ones.
	 */
	private static final String DbName = "CVS2DB.db";
	private static final int version = 1;

	public DataBase(Context context) {
		super(context, DbName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Users and UserDetails have no primary key, so their id values come from callers and
		// duplicate ids are not rejected.
		db.execSQL("create table IF NOT EXISTS " + "Users(id INTEGER,name TEXT,email TEXT,phone TEXT,img BLOB)");
		db.execSQL("create table IF NOT EXISTS " + "UserDetails(id INTEGER,birth_date TEXT,place_of_birth TEXT,nationality TEXT,current_country TEXT,current_city TEXT,address TEXT,major_name text,lat text,lng text,gender text,experience_year text,about text)");

		// The six child tables declare INTEGER PRIMARY KEY ids, which SQLite assigns itself when
		// an insert leaves id unset.
		db.execSQL("create table IF NOT EXISTS " + "Qualifications(id INTEGER PRIMARY KeY,user_id INTEGER,name TEXT,place_of_study TEXT, graduate_date TEXT, average TEXT)");
		db.execSQL("create table IF NOT EXISTS " + "TrainingCourses(id INTEGER PRIMARY KeY,user_id INTEGER,name TEXT,place_of_study TEXT)");
		db.execSQL("create table IF NOT EXISTS " + "Experience(id INTEGER PRIMARY KeY,user_id INTEGER,name TEXT,place_of_experience TEXT, experience_date TEXT, experience_desc TEXT)");
		db.execSQL("create table IF NOT EXISTS " + "Languages(id INTEGER PRIMARY KeY,user_id INTEGER,name TEXT,level TEXT)");
		db.execSQL("create table IF NOT EXISTS " + "Skills(id INTEGER PRIMARY KeY,user_id INTEGER,skill TEXT,level TEXT)");
		db.execSQL("create table IF NOT EXISTS " + "Hobbies(id INTEGER PRIMARY KeY,user_id INTEGER,hoppy TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because every statement uses IF NOT EXISTS, existing data is kept and only tables
		// missing from the file are created.
		onCreate(db);

	}

// SELECT Data from DataBase

	public Cursor SelectFromDbQuery(String query) {

		SQLiteDatabase db;
		Cursor cur = null;
		try {
			db = this.getReadableDatabase();

			// Ensures every table exists, so a query against a fresh or partly created file does
			// not fail for a missing table.
			onCreate(db);

			// The helper keeps the connection open, so the cursor can refill its window while the
			// caller reads every row.
			cur = db.rawQuery(query, null);
			// Callers can read the first row without moving; on an empty result the count is 0 and
			// isAfterLast is already true, so while loops over the cursor do nothing.
			cur.moveToFirst();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// null is returned only when ActivityNotFoundException is caught; other exceptions
		// propagate to the caller.
		return cur;
	}

	// flag: 1 insert, 2 update, 3 delete user with all related rows,
	// 4 delete user row, 5 update contact info, 6 update image
	public void Users(int flag, Integer id, String name, String email, String phone, byte[] img) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Makes sure the Users table exists before any write below.
		db.execSQL("create table IF NOT EXISTS " + "Users(id INTEGER,name TEXT,email TEXT,phone TEXT,img BLOB)");
		// The full row is built once for flags 1 and 2; flags 5 and 6 replace it with only the
		// columns they change, so other columns keep their values.
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("name", name);
		cv.put("email", email);
		cv.put("phone", phone);
		cv.put("img", img);
		// Each flag is a separate if block, so an unknown flag writes nothing; for every flag
		// except 1, id must be non-null because Integer.toString unboxes it.
		if (flag == 1) {
			db.insert("Users", null, cv);
		}
		if (flag == 2) {
			// Flag 2 rewrites every column, so a null argument stores NULL, including a null img.
			db.update("Users", cv, "id=?", new String[]{Integer.toString(id)});
		}

		if (flag == 4) {
			db.delete("Users", "id=?", new String[]
					{Integer.toString(id)});
		}
		// Flag 3 removes the Users and UserDetails rows by id and every child row by user_id,
		// eight deletes in all, while flag 4 above removes only the Users row and leaves the
		// details and child rows in place.
		if (flag == 3) {
			db.delete("Users", "id=?", new String[]
					{Integer.toString(id)});

			db.delete("UserDetails", "id=?", new String[]
					{Integer.toString(id)});

			db.delete("Qualifications", "user_id=?", new String[]
					{Integer.toString(id)});

			db.delete("TrainingCourses", "user_id=?", new String[]
					{Integer.toString(id)});

			db.delete("Skills", "user_id=?", new String[]
					{Integer.toString(id)});

			db.delete("Hobbies", "user_id=?", new String[]
					{Integer.toString(id)});

			db.delete("Languages", "user_id=?", new String[]
					{Integer.toString(id)});

			db.delete("Experience", "user_id=?", new String[]
					{Integer.toString(id)});
		}

		if (flag == 5) {
			cv = new ContentValues();
			cv.put("name", name);
			cv.put("email", email);
			cv.put("phone", phone);
			db.update("Users", cv, "id=?", new String[]{Integer.toString(id)});
		}

		if (flag == 6) {
			cv = new ContentValues();
			cv.put("img", img);
			db.update("Users", cv, "id=?", new String[]{Integer.toString(id)});
		}
		// The connection is closed at the end of every call, whatever the flag.
		db.close();
	}

}
