/*
 * Holds one work-experience entry of a resume and converts it between a JSON object, an SQLite
 * cursor row and ContentValues. fromJson and fromCursor feed the full constructor with the same
 * nine columns that toContentValues writes and mark the result ROW_LIST_DATA. On failure they fall
 * back to an empty instance marked ROW_LIST_NOT_FOUND. The constructor stores strings as given, so
 * a JSON null arrives as the text "null" and a NULL column as null.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeExperience implements Serializable {
    /**
     * is_active is 1 in the short constructors and otherwise whatever the source supplied.
     * toContentValues writes it back unchanged.
     */
    public int id, resume_id, is_active;
    /**
     * The "" defaults hold only for the short constructors; the full constructor can replace them
     * with null or "null".
     */
    public String name = "",place_of_work = "",start_at="",end_at="",details="",img_url="";
    /**
     * byteImage is not read by fromJson or fromCursor nor written by toContentValues, so it does
     * not survive a store and reload.
     */
    public byte[] byteImage;

    public int viewType;

    // DEFAULT CONSTRUCT
    public ResumeExperience() {
        is_active = 1;
    }

    /**
     * Both factories use this for their failure fallback: every text field is "", the ids are 0
     * and is_active is 1.
     */
    public ResumeExperience(int viewType) {
        is_active = 1;
        this.viewType = viewType;
    }

    // FULL CONSTRUCT
    public ResumeExperience(int id, int resume_id, String name, String place_of_work, String start_at, String end_at, String details, String img_url, int is_active, int viewType) {
        this.id = id;
        this.resume_id = resume_id;
        this.name = name;
        this.place_of_work = place_of_work;
        this.start_at = start_at;
        this.end_at = end_at;
        this.details = details;
        this.img_url = img_url;
        this.is_active = is_active;
        this.viewType = viewType;
    }

    // FROM JSON
    public static ResumeExperience fromJson(JSONObject jsonObject){
        try {
            Helper.showLogMessage("ResumeExperience",jsonObject.toString());
            // All nine keys must be present, and id, resume_id and is_active must read as ints;
            // otherwise a JSONException gives the fallback.
            return new ResumeExperience(
                    jsonObject.getInt("id"),
                    jsonObject.getInt("resume_id"),
                    jsonObject.getString("name"),
                    jsonObject.getString("place_of_work"),
                    jsonObject.getString("start_at"),
                    jsonObject.getString("end_at"),
                    jsonObject.getString("details"),
                    jsonObject.getString("img_url"),
                    jsonObject.getInt("is_active"),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (JSONException e) {
            // Only JSONException is caught. Any other exception, including a null jsonObject at
            // the log call, reaches the caller. The fallback carries viewType ROW_LIST_NOT_FOUND.
            e.printStackTrace();
            return new ResumeExperience(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // FROM SQLITE CURSOR
    public static ResumeExperience fromCursor(Cursor cursor){
        try {
            // Logs the cursor object itself, not the values of its current row.
            Helper.showLogMessage("ResumeExperience",cursor.toString());
            // A column missing from the cursor, or a null cursor, throws here and is caught below,
            // which returns the fallback.
            return new ResumeExperience(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("resume_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("place_of_work")),
                    cursor.getString(cursor.getColumnIndex("start_at")),
                    cursor.getString(cursor.getColumnIndex("end_at")),
                    cursor.getString(cursor.getColumnIndex("details")),
                    cursor.getString(cursor.getColumnIndex("img_url")),
                    cursor.getInt(cursor.getColumnIndex("is_active")),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (Exception e) {
            e.printStackTrace();
            return new ResumeExperience(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // TO CONTENT VALUES
    public ContentValues toContentValues(){
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id",id);
            contentValues.put("resume_id",resume_id);
            contentValues.put("name",name);
            contentValues.put("place_of_work",place_of_work);
            // start_at and end_at are written as the text they arrived as; nothing here parses or
            // checks them as dates.
            contentValues.put("start_at",start_at);
            contentValues.put("end_at",end_at);
            contentValues.put("details",details);
            contentValues.put("img_url",img_url);
            contentValues.put("is_active",is_active);
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null if building the values fails, so any caller writing the result has to
            // handle null.
            return null;
        }
    }
}
