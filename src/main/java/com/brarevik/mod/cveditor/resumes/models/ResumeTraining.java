/*
 * Models one training entry of a resume, with dates, an average and an image URL, and converts it
 * between JSON, cursor rows and ContentValues. The column names match in both directions, so
 * toContentValues output reads back through fromCursor. Both parsers return a placeholder instead
 * of throwing; its only non-default value is its view type.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeTraining implements Serializable {

    public int id;
    public int resume_id;
    public String name = "";
    public String place_of_study = "";
    /**
     * The dates and the average are kept as strings exactly as read, with no parsing or format
     * check.
     */
    public String start_at = "";
    public String end_at = "";
    public String average = "";
    public String img_url = "";
    /**
     * No constructor or converter sets byteImage, and toContentValues does not write it, so it
     * exists only in memory.
     */
    public byte[] byteImage;
    public int is_active = 1;
    public int viewType;

    public ResumeTraining() {
    }

    public ResumeTraining(int viewType) {
        this.viewType = viewType;
    }

    public ResumeTraining(int id, int resume_id, String name, String place_of_study, String start_at, String end_at, String average, String img_url, int is_active, int viewType) {
        this.id = id;
        this.resume_id = resume_id;
        this.name = name;
        this.place_of_study = place_of_study;
        this.start_at = start_at;
        this.end_at = end_at;
        this.average = average;
        this.img_url = img_url;
        this.is_active = is_active;
        this.viewType = viewType;
    }

    // ROW_LIST_DATA is the view type of a parsed item, ROW_LIST_NOT_FOUND the one of the fallback item
    public static ResumeTraining fromJson(JSONObject jsonObject) {
        // For example, JSON with every key but "average" throws JSONException at that key and
        // returns the placeholder: id 0, every string field empty and is_active 1.
        try {
            Helper.showLogMessage("ResumeTraining", jsonObject.toString());
            return new ResumeTraining(jsonObject.getInt("id"), jsonObject.getInt("resume_id"), jsonObject.getString("name"), jsonObject.getString("place_of_study"), jsonObject.getString("start_at"), jsonObject.getString("end_at"), jsonObject.getString("average"), jsonObject.getString("img_url"), jsonObject.getInt("is_active"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return new ResumeTraining(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    public static ResumeTraining fromCursor(Cursor c) {
        // Catches any Exception, not only JSON ones, so a missing column or a failed read also
        // yields the placeholder.
        try {
            Helper.showLogMessage("ResumeTraining", c.toString());
            return new ResumeTraining( c.getInt(c.getColumnIndex("id")), c.getInt(c.getColumnIndex("resume_id")), c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("place_of_study")), c.getString(c.getColumnIndex("start_at")), c.getString(c.getColumnIndex("end_at")), c.getString(c.getColumnIndex("average")), c.getString(c.getColumnIndex("img_url")), c.getInt(c.getColumnIndex("is_active")), RowListTypes.ROW_LIST_DATA);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ResumeTraining(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    /**
     * Writes the nine stored columns, id included, under the names fromCursor reads. Returns null
     * if building fails.
     */
    public ContentValues toContentValues() {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("resume_id", resume_id);
            values.put("name", name);
            values.put("place_of_study", place_of_study);
            values.put("start_at", start_at);
            values.put("end_at", end_at);
            values.put("average", average);
            values.put("img_url", img_url);
            values.put("is_active", is_active);
            return values;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
