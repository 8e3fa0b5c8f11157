/*
 * Holds one education entry of a resume and converts it between JSON, an SQLite cursor row and
 * ContentValues. All three use eight columns: id, resume_id, name, place_of_study, graduate_at,
 * average, img_url and is_active. fromJson and fromCursor pass values to the full constructor
 * unchanged and mark the result ROW_LIST_DATA, returning an empty instance marked
 * ROW_LIST_NOT_FOUND on failure. viewType and byteImage are not part of any conversion.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeQualification implements Serializable {
    public int id, resume_id, is_active;
    /**
     * graduate_at and average are kept as text exactly as received; nothing here parses them as a
     * date or a number. A JSON null arrives as "null" and a NULL column as null, replacing the ""
     * defaults.
     */
    public String name = "",place_of_study="",graduate_at="",average="",img_url="";
    public byte[] byteImage;

    public int viewType;

    // DEFAULT CONSTRUCT
    public ResumeQualification() {
        // is_active is 1 in both short constructors, including the fallback both factories return.
        is_active = 1;
    }

    public ResumeQualification(int viewType) {
        is_active = 1;
        this.viewType = viewType;
    }

    // FULL CONSTRUCT
    public ResumeQualification(int id, int resume_id, String name, String place_of_study, String graduate_at, String average, String img_url, int is_active, int viewType) {
        this.id = id;
        this.resume_id = resume_id;
        this.name = name;
        this.place_of_study = place_of_study;
        this.graduate_at = graduate_at;
        this.average = average;
        this.img_url = img_url;
        this.is_active = is_active;
        this.viewType = viewType;
    }

    // FROM JSON
    public static ResumeQualification fromJson(JSONObject jsonObject){
        try {
            Helper.showLogMessage("ResumeQualification",jsonObject.toString());
            // All eight keys must be present, and id, resume_id and is_active must read as ints;
            // otherwise a JSONException gives the fallback.
            return new ResumeQualification(
                    jsonObject.getInt("id"),
                    jsonObject.getInt("resume_id"),
                    jsonObject.getString("name"),
                    jsonObject.getString("place_of_study"),
                    jsonObject.getString("graduate_at"),
                    jsonObject.getString("average"),
                    jsonObject.getString("img_url"),
                    jsonObject.getInt("is_active"),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (JSONException e) {
            // Only JSONException is caught, and other exceptions reach the caller. The fallback
            // carries viewType ROW_LIST_NOT_FOUND.
            e.printStackTrace();
            return new ResumeQualification(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // FROM SQLITE CURSOR
    public static ResumeQualification fromCursor(Cursor cursor){
        try {
            Helper.showLogMessage("ResumeQualification",cursor.toString());
            // Reads the same eight columns toContentValues writes; a missing one or a null cursor
            // throws into the catch, which handles every Exception.
            return new ResumeQualification(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("resume_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("place_of_study")),
                    cursor.getString(cursor.getColumnIndex("graduate_at")),
                    cursor.getString(cursor.getColumnIndex("average")),
                    cursor.getString(cursor.getColumnIndex("img_url")),
                    cursor.getInt(cursor.getColumnIndex("is_active")),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (Exception e) {
            e.printStackTrace();
            return new ResumeQualification(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // TO CONTENT VALUES
    public ContentValues toContentValues(){
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id",id);
            contentValues.put("resume_id",resume_id);
            contentValues.put("name",name);
            contentValues.put("place_of_study",place_of_study);
            contentValues.put("graduate_at",graduate_at);
            contentValues.put("average",average);
            contentValues.put("img_url",img_url);
            contentValues.put("is_active",is_active);
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
            // null only if building the values throws.
            return null;
        }
    }
}
