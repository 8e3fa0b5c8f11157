/*
 * Holds one hobby entry of a resume, a name plus an is_active flag, and converts it between JSON,
 * an SQLite cursor row and ContentValues. All three use the columns id, resume_id, name and
 * is_active. Successful reads are marked ROW_LIST_DATA, and failed ones return an empty instance
 * marked ROW_LIST_NOT_FOUND.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeHobby implements Serializable {
    public int id, resume_id;
    /**
     * name keeps its "" default only in the short constructors; the full constructor stores what
     * it is given, so null or "null" can appear.
     */
    public String name = "";
    /**
     * Both short constructors set this to 1, so a new or fallback hobby has is_active 1, while the
     * full constructor takes the caller's value.
     */
    public int is_active;

    public int viewType;

    // DEFAULT CONSTRUCT
    public ResumeHobby() {
        is_active = 1;
    }

    public ResumeHobby(int viewType) {
        is_active = 1;
        this.viewType = viewType;
    }

    // FULL CONSTRUCT
    public ResumeHobby(int id, int resume_id, String name, int is_active, int viewType) {
        this.id = id;
        this.resume_id = resume_id;
        this.name = name;
        this.is_active = is_active;
        this.viewType = viewType;
    }

    // FROM JSON
    public static ResumeHobby fromJson(JSONObject jsonObject){
        try {
            Helper.showLogMessage("ResumeHobby",jsonObject.toString());
            // All four keys must be present; a missing key or a non-int id, resume_id or is_active
            // throws JSONException and returns the fallback. Only JSONException is caught, so a
            // null jsonObject at the log call reaches the caller.
            return new ResumeHobby(
                    jsonObject.getInt("id"),
                    jsonObject.getInt("resume_id"),
                    jsonObject.getString("name"),
                    jsonObject.getInt("is_active"),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (JSONException e) {
            e.printStackTrace();
            return new ResumeHobby(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // FROM SQLITE CURSOR
    public static ResumeHobby fromCursor(Cursor cursor){
        try {
            Helper.showLogMessage("ResumeHobby",cursor.toString());
            // A missing column or a null cursor throws into the catch below, which handles every
            // Exception and returns the fallback.
            return new ResumeHobby(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("resume_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("is_active")),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (Exception e) {
            e.printStackTrace();
            return new ResumeHobby(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // TO CONTENT VALUES
    public ContentValues toContentValues(){
        try {
            // viewType is not stored, so a row read back through fromCursor gets ROW_LIST_DATA.
            ContentValues contentValues = new ContentValues();
            contentValues.put("id",id);
            contentValues.put("resume_id",resume_id);
            contentValues.put("name",name);
            contentValues.put("is_active",is_active);
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
            // null comes back only if building the values throws.
            return null;
        }
    }
}
