/*
 * Holds one language entry of a resume, with name and level text and an is_active flag. It
 * converts the entry between JSON, an SQLite cursor row and ContentValues over the columns id,
 * resume_id, name, level and is_active. fromJson and fromCursor mark a read entry ROW_LIST_DATA
 * and return an empty entry marked ROW_LIST_NOT_FOUND on failure. viewType is never written out.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeLanguage implements Serializable {
    public int id, resume_id;
    /**
     * level is free text; nothing in this class limits or checks its values. The full constructor
     * stores both strings unchanged, so null or "null" can replace the "" defaults.
     */
    public String name = "", level= "";
    public int is_active;

    public int viewType;

    // DEFAULT CONSTRUCT
    public ResumeLanguage() {
        // is_active starts as 1 in both short constructors; only the full constructor sets another
        // value.
        is_active = 1;
    }

    public ResumeLanguage(int viewType) {
        is_active = 1;
        this.viewType = viewType;
    }

    // FULL CONSTRUCT
    public ResumeLanguage(int id, int resume_id, String name, String level, int is_active, int viewType) {
        this.id = id;
        this.resume_id = resume_id;
        this.name = name;
        this.level = level;
        this.is_active = is_active;
        this.viewType = viewType;
    }

    // FROM JSON
    public static ResumeLanguage fromJson(JSONObject jsonObject){
        try {
            Helper.showLogMessage("ResumeLanguage",jsonObject.toString());
            // All five keys must be present, otherwise the fallback with viewType ROW_LIST_NOT_FOUND is
            // returned.
            return new ResumeLanguage(
                    jsonObject.getInt("id"),
                    jsonObject.getInt("resume_id"),
                    jsonObject.getString("name"),
                    jsonObject.getString("level"),
                    jsonObject.getInt("is_active"),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is caught; a null jsonObject throws at the log call and reaches
            // the caller instead of giving this fallback.
            return new ResumeLanguage(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // FROM SQLITE CURSOR
    public static ResumeLanguage fromCursor(Cursor cursor){
        try {
            Helper.showLogMessage("ResumeLanguage",cursor.toString());
            // A missing column or a null cursor throws into the catch below, which handles every
            // Exception and returns the fallback.
            return new ResumeLanguage(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("resume_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("level")),
                    cursor.getInt(cursor.getColumnIndex("is_active")),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (Exception e) {
            e.printStackTrace();
            return new ResumeLanguage(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // TO CONTENT VALUES
    public ContentValues toContentValues(){
        try {
            ContentValues contentValues = new ContentValues();
            // The five keys match those fromCursor reads, so a written row reads back with the
            // same values, now marked ROW_LIST_DATA.
            contentValues.put("id",id);
            contentValues.put("resume_id",resume_id);
            contentValues.put("name",name);
            contentValues.put("level",level);
            contentValues.put("is_active",is_active);
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
            // null is returned only if building the values throws.
            return null;
        }
    }
}
