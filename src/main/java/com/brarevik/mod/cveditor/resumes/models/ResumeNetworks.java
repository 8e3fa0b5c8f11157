/*
 * Holds a resume's social network entries, one text field per network, and converts them between
 * JSON, an SQLite cursor row and ContentValues. The full constructor, used by both fromJson and
 * fromCursor, replaces null or the text "null" with "" in every network field. Reads are marked
 * ROW_LIST_DATA, and any failure returns an empty instance marked ROW_LIST_NOT_FOUND.
 * toContentValues writes back the ten columns fromCursor reads.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeNetworks implements Serializable {
    public int id,resume_id;
    /**
     * Each field holds whatever text the source supplied for that network; nothing here checks its
     * form.
     */
    public String
            facebook="",
            twitter="",
            instagram="",
            linkedin="",
            snapchat="",
            youtube="",
            whatsapp="",
            telegram="";


    public int viewType;

    // DEFAULT CONSTRUCT
    public ResumeNetworks() {
    }

    /**
     * Fallback constructor: all eight network fields stay "" and both ids stay 0.
     */
    public ResumeNetworks(int viewType) {
        this.viewType = viewType;
    }

    // FULL CONSTRUCT
    public ResumeNetworks(int id, int resume_id, String facebook, String twitter, String instagram, String linkedin,
                          String snapchat, String youtube, String whatsapp, String telegram, int viewType) {
        this.id = id;
        this.resume_id = resume_id;
        // Example: facebook null becomes "", "null" becomes "", and "abc" stays "abc"; the same
        // rule runs for each of the eight fields.
        this.facebook = (facebook==null || facebook.equals("null")) ? "" : facebook;
        this.twitter = (twitter==null || twitter.equals("null")) ? "" : twitter;
        this.instagram = (instagram==null || instagram.equals("null")) ? "" : instagram;
        this.linkedin = (linkedin==null || linkedin.equals("null")) ? "" : linkedin;
        this.snapchat = (snapchat==null || snapchat.equals("null")) ? "" : snapchat;
        this.youtube = (youtube==null || youtube.equals("null")) ? "" : youtube;
        this.whatsapp = (whatsapp==null || whatsapp.equals("null")) ? "" : whatsapp;
        this.telegram = (telegram==null || telegram.equals("null")) ? "" : telegram;
        this.viewType = viewType;
    }

    // FROM JSON
    public static ResumeNetworks fromJson(JSONObject jsonObject){
        try {
            Helper.showLogMessage("ResumeNetworks",jsonObject.toString());
            // All ten keys must be present, and id and resume_id must read as ints; otherwise a
            // JSONException gives the fallback. A JSON null in a network key is read as "null" and
            // blanked by the constructor. Exceptions other than JSONException, such as a null
            // jsonObject, are not caught.
            return new ResumeNetworks(
                    jsonObject.getInt("id"),
                    jsonObject.getInt("resume_id"),
                    jsonObject.getString("facebook"),
                    jsonObject.getString("twitter"),
                    jsonObject.getString("instagram"),
                    jsonObject.getString("linkedin"),
                    jsonObject.getString("snapchat"),
                    jsonObject.getString("youtube"),
                    jsonObject.getString("whatsapp"),
                    jsonObject.getString("telegram"),
                    RowListTypes.ROW_LIST_DATA
            );
        } catch (JSONException e) {
            e.printStackTrace();
            return new ResumeNetworks(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // FROM SQLITE CURSOR
    public static ResumeNetworks fromCursor(Cursor cursor){
        try {
            // A missing column or a null cursor throws here and is caught below, which returns the
            // fallback.
            ResumeNetworks resumeNetworks = new ResumeNetworks(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("resume_id")),
                    cursor.getString(cursor.getColumnIndex("facebook")),
                    cursor.getString(cursor.getColumnIndex("twitter")),
                    cursor.getString(cursor.getColumnIndex("instagram")),
                    cursor.getString(cursor.getColumnIndex("linkedin")),
                    cursor.getString(cursor.getColumnIndex("snapchat")),
                    cursor.getString(cursor.getColumnIndex("youtube")),
                    cursor.getString(cursor.getColumnIndex("whatsapp")),
                    cursor.getString(cursor.getColumnIndex("telegram")),
                    RowListTypes.ROW_LIST_DATA
            );
            // Logged after construction through toContentValues, so the log shows the normalised
            // values.
            Helper.showLogMessage("ResumeNetworks",resumeNetworks.toContentValues().toString());
            return resumeNetworks;
        } catch (Exception e) {
            e.printStackTrace();
            return new ResumeNetworks(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    // TO CONTENT VALUES
    public ContentValues toContentValues(){
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id",id);
            contentValues.put("resume_id",resume_id);
            contentValues.put("facebook",facebook);
            contentValues.put("twitter",twitter);
            contentValues.put("instagram",instagram);
            contentValues.put("linkedin",linkedin);
            contentValues.put("snapchat",snapchat);
            contentValues.put("youtube",youtube);
            contentValues.put("whatsapp",whatsapp);
            contentValues.put("telegram",telegram);
            return contentValues;
        } catch (Exception e) {
            e.printStackTrace();
            // null only if building the values throws; the log call in fromCursor would then throw
            // into its catch and return the fallback.
            return null;
        }
    }
}
