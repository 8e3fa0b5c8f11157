/*
 * Models one resume skill and converts it between JSON, cursor rows and ContentValues. The same
 * column names are used in both directions, so a row written by toContentValues reads back through
 * fromCursor. Neither parser throws; a failure yields a placeholder.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeSkill implements Serializable {

    public int id;
    public int resume_id;
    public String name = "";
    public String level = "";
    /**
     * Defaults to 1, and only the full constructor changes it, so placeholder items also carry 1.
     */
    public int is_active = 1;
    public int viewType;

    public ResumeSkill() {
    }

    public ResumeSkill(int viewType) {
        this.viewType = viewType;
    }

    public ResumeSkill(int id, int resume_id, String name, String level, int is_active, int viewType) {
        this.id = id;
        this.resume_id = resume_id;
        this.name = name;
        this.level = level;
        this.is_active = is_active;
        this.viewType = viewType;
    }


    // ROW_LIST_DATA is the view type of a parsed item, ROW_LIST_NOT_FOUND the one of the fallback item
    public static ResumeSkill fromJson(JSONObject jsonObject) {
        // Every key is required. A missing key or a value getInt cannot convert throws
        // JSONException, giving a placeholder with id 0 and empty name and level.
        try {
            Helper.showLogMessage("ResumeSkill", jsonObject.toString());
            return new ResumeSkill(jsonObject.getInt("id"), jsonObject.getInt("resume_id"), jsonObject.getString("name"), jsonObject.getString("level"), jsonObject.getInt("is_active"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return new ResumeSkill(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    public static ResumeSkill fromCursor(Cursor c) {
        // Catches any Exception, so a failed read, such as from a column the query lacks, also
        // returns the placeholder. A NULL text column may come back as null in name or level.
        try {
            Helper.showLogMessage("ResumeSkill", c.toString());
            return new ResumeSkill(c.getInt(c.getColumnIndex("id")), c.getInt(c.getColumnIndex("resume_id")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("level")), c.getInt(c.getColumnIndex("is_active")), RowListTypes.ROW_LIST_DATA);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ResumeSkill(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    /**
     * Includes id, so the stored row keeps the current id. Returns null instead of throwing if
     * building the values fails.
     */
    public ContentValues toContentValues() {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("resume_id", resume_id);
            values.put("name", name);
            values.put("level", level);
            values.put("is_active", is_active);
            return values;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
