/*
 * Holds one free-form resume section, a title, details text and an image URL, and converts it
 * between JSON, an SQLite cursor row and ContentValues. All three use the columns id, resume_id,
 * title, details, img_url and is_active. fromJson and fromCursor mark read entries ROW_LIST_DATA
 * and fall back to an empty entry marked ROW_LIST_NOT_FOUND.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeOther implements Serializable {
    public int id, resume_id, is_active;
    /**
     * The full constructor stores these strings unchanged, so null or "null" can replace the ""
     * defaults.
     */
    public String title = "",details="";
    public String img_url = "";
    /**
     * byteImage is not part of the JSON, cursor or ContentValues conversions here, so it is not
     * kept through a store and reload.
     */
    public byte[] byteImage;

    public int viewType;

    // DEFAULT CONSTRUCT
    public ResumeOther() {
        // is_active starts at 1 in both short constructors.
        is_active = 1;
    }

    public ResumeOther(int viewType) {
        is_active = 1;
        this.viewType = viewType;
    }

    // FULL CONSTRUCT
    private ResumeOther(int id, int resume_id, String title, String details, String img_url, int is_active, int viewType) {
        this.id = id;
        this.resume_id = resume_id;
        this.title = title;
        this.details = details;
        this.img_url = img_url;
        this.is_active = is_active;
        this.viewType = viewType;
    }

    // FROM JSON
    public static ResumeOther fromJson(JSONObject jsonObject){
        try {
            Helper.showLogMessage("ResumeOther",jsonObject.toString());
            // All six keys must be present, and id, resume_id and is_active must read as ints;
            // otherwise a JSONException gives the fallback. Other exceptions, such as a null
            // jsonObject at the log call, reach the caller.
            return new ResumeOther(
                    jsonObject.getInt("id"),
                    jsonObject.getInt("resume_id"),
                    jsonObject.getString("title"),
                    jsonObject.getString("details"),
                    jsonObject.getString("img_url"),
                    jsonObject.getInt("is_active"),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (JSONException e) {
            e.printStackTrace();
            return new ResumeOther(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // FROM SQLITE CURSOR
    public static ResumeOther fromCursor(Cursor cursor){
        try {
            Helper.showLogMessage("ResumeOther",cursor.toString());
            // A missing column or a null cursor throws into the catch below, which handles every
            // Exception.
            return new ResumeOther(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("resume_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("details")),
                    cursor.getString(cursor.getColumnIndex("img_url")),
                    cursor.getInt(cursor.getColumnIndex("is_active")),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (Exception e) {
            e.printStackTrace();
            return new ResumeOther(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // TO CONTENT VALUES
    public ContentValues toContentValues(){
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id",id);
            contentValues.put("resume_id",resume_id);
            contentValues.put("title",title);
            contentValues.put("details",details);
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
