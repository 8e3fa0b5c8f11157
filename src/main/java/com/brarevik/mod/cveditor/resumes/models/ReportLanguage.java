/*
 * Models one language entry with an id, owner, icon, name, direction, active flag and a nested
 * ReportField, plus a viewType. It is built from a JSONObject or a database Cursor and written
 * back through toContentValues, where the nested ReportField is stored as JSON text in the fields
 * column. Both readers print any failure and return a ROW_LIST_NOT_FOUND placeholder with default
 * values.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportLanguage implements Serializable {

    public int id;
    public int user_id;
    public String icon;
    public String name;
    /**
     * direction and fields start non-null, so objects from the short constructors can still call
     * fields.toJSONObject() in toContentValues.
     */
    public String direction = "";
    public ReportField fields = new ReportField();
    public int is_active;
    public int viewType;
    /**
     * Set only by the two-argument constructor, and never read or persisted in this class.
     */
    public Object dataList;

    public ReportLanguage(int id, int user_id, String icon, String name, String direction, ReportField fields, int is_active, int viewType) {
        this.id = id;
        this.user_id = user_id;
        this.icon = icon;
        this.name = name;
        this.direction = direction;
        this.fields = fields;
        this.is_active = is_active;
        this.viewType = viewType;
    }

    public ReportLanguage(int viewType) {
        this.viewType = viewType;
    }

    public ReportLanguage(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    /**
     * On success viewType is ROW_LIST_DATA. On a JSONException the fallback carries ROW_LIST_NOT_FOUND and none of
     * the data.
     */
    public static ReportLanguage fromJson(JSONObject object) {
        try {
            Helper.showLogMessage("ReportLanguage", object.toString());
            // fields is read as a string and parsed as its own JSON text. If that inner object
            // lacks a key, ReportField.fromJson returns its all-null fallback without throwing, so
            // the language itself still succeeds.
            return new ReportLanguage(
                    object.getInt("id"),
                    object.getInt("user_id"),
                    object.getString("icon"),
                    object.getString("name"),
                    object.getString("direction"),
                    ReportField.fromJson(new JSONObject(object.getString("fields"))),
                    object.getInt("is_active"),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ReportLanguage(RowListTypes.ROW_LIST_NOT_FOUND);
    }

    /**
     * Catches every Exception, not only JSONException, so an unreadable column or unparsable
     * fields text also ends in the placeholder.
     */
    public static ReportLanguage fromCursor(Cursor cursor) {
        try {
            Helper.showLogMessage("ReportLanguage", cursor.toString());
            // The status column feeds is_active, and toContentValues writes is_active back under
            // status, which keeps the two in step.
            return new ReportLanguage(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("user_id")),
                    cursor.getString(cursor.getColumnIndex("icon")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("direction")),
                    ReportField.fromJson(new JSONObject(cursor.getString(cursor.getColumnIndex("fields")))),
                    cursor.getInt(cursor.getColumnIndex("status")),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ReportLanguage(RowListTypes.ROW_LIST_NOT_FOUND);
    }

    public ContentValues toContentValues() {
        try {
            ContentValues values = new ContentValues();
            values.put("id",this.id);
            values.put("user_id",this.user_id);
            values.put("icon",this.icon);
            values.put("name",this.name);
            values.put("direction",this.direction);
            // A null ReportField value drops its key from this text. Example: if LEVEL is null,
            // ReportField.fromJson on reload misses LEVEL and returns an instance with all 33
            // fields null.
            values.put("fields",this.fields.toJSONObject().toString());
            values.put("status",this.is_active);
            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null signals a failure. viewType and dataList are never written.
        return null;
    }
}
