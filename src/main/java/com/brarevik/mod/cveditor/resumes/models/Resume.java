/*
 * Models a resume summary record with contact details, an image URL, counters, status flags and a
 * viewType. Instances come from a JSONObject, which marks them as uploaded, or from a database
 * Cursor, and they return to storage through toContentValues. The main constructor cleans every
 * string so that null or the text "null" becomes empty. Each reader returns a ROW_LIST_NOT_FOUND
 * placeholder instead of throwing when parsing fails.
 */
package com.brarevik.mod.cveditor.resumes.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Resume implements Serializable {
    public int id;
    public int user_id;
    /**
     * is_public and is_active default to 1 and every string defaults to empty. The short
     * constructors keep these defaults, so a ROW_LIST_NOT_FOUND placeholder reports active and
     * public with blank text.
     */
    public int is_public = 1;
    public String name = "";
    public String email = "";
    public String phone = "";
    public String phone2 = "";
    public String major_name = "";
    public String img_url = "";
    public String current_country = "";
    public String current_city = "";
    public String gender = "";
    public int views = 0;
    public int likesCount = 0;
    public int isLiked = 0;
    public int is_completed = 0;
    public int is_uploaded = 0;
    public int is_active = 1;
    public int viewType;
    public Object dataList;
    /**
     * byteImage and address are not filled by either reader and are not written by
     * toContentValues.
     */
    public byte[] byteImage;
    public String address = "";


    public void setIs_completed(int is_completed) {
        this.is_completed = is_completed;
    }

    public void setIs_uploaded(int is_uploaded) {
        this.is_uploaded = is_uploaded;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Resume() {
    }

    public Resume(int id, int user_id, int is_public, String name, String email, String phone, String phone2, String major_name,
                  String img_url, String current_country, String current_city, String gender,int views,int likesCount,int isLiked,int is_completed,int is_uploaded,int active,int viewType) {
        this.id = id;
        this.user_id = user_id;
        this.is_public = is_public;
        // Each string is cleaned the same way: null or the exact text "null" becomes "". Example:
        // name "null" is stored as "", but "Null" is kept as is because equals is case-sensitive.
        this.name = (name == null || name.equals("null")) ? "":name;
        this.email = (email == null || email.equals("null")) ? "":email;
        this.phone = (phone == null || phone.equals("null")) ? "":phone;
        this.phone2 = (phone2 == null || phone2.equals("null")) ? "":phone2;
        this.major_name = (major_name == null || major_name.equals("null")) ? "":major_name;
        // img_url is cleaned first and then passed to ImageUtils.getFullImageUrl, so an empty or
        // "null" input reaches that helper as "".
        this.img_url = ImageUtils.getFullImageUrl((img_url == null || img_url.equals("null")) ? "":img_url);
        this.current_country = (current_country == null || current_country.equals("null")) ? "":current_country;
        this.current_city = (current_city == null || current_city.equals("null")) ? "":current_city;
        this.gender = (gender == null || gender.equals("null")) ? "":gender;
        this.views = views;
        this.likesCount = likesCount;
        this.isLiked = isLiked;
        this.is_completed = is_completed;
        this.is_uploaded = is_uploaded;
        // The parameter is named active but is stored in is_active.
        this.is_active = active;
        this.viewType = viewType;
    }

    public Resume(int viewType) {
        this.viewType = viewType;
    }

    public Resume(int id,int viewType) {
        this.id = id;
        this.viewType = viewType;
    }

    public Resume(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    /**
     * Only likesCount and isLiked are optional and default to 0. Any other missing key gives the
     * ROW_LIST_NOT_FOUND fallback. is_uploaded is always 1 on this path.
     */
    public static Resume fromJson(JSONObject object) {
        try {
            Helper.showLogMessage("Resume",object.toString());
            // is_uploaded is fixed at 1 here, while fromCursor keeps the stored value. A record
            // read from JSON is therefore saved with is_uploaded 1 by toContentValues.
            Resume resume = new Resume(
                    object.getInt("id"),
                    object.getInt("user_id"),
                    object.getInt("is_public"),
                    object.getString("name"),
                    object.getString("email"),
                    object.getString("phone"),
                    object.getString("phone2"),
                    object.getString("major_name"),
                    object.getString("img_url"),
                    object.getString("current_country"),
                    object.getString("current_city"),
                    object.getString("gender"),
                    object.getInt("views"),
                    (object.has("likesCount") ? object.getInt("likesCount") : 0),
                    (object.has("isLiked") ? object.getInt("isLiked") : 0),
                    object.getInt("is_completed"),
                    1,
                    object.getInt("is_active"),
                    RowListTypes.ROW_LIST_DATA
            );

            return resume;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Resume(RowListTypes.ROW_LIST_NOT_FOUND);
    }

    /**
     * Country, city and gender are passed as "" because this method reads no column for them, and
     * likesCount and isLiked are passed as 0. The columns read are the same 13 keys that
     * toContentValues writes.
     */
    public static Resume fromCursor(Cursor cursor) {
        try {
            Resume resume = new Resume(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("user_id")),
                    cursor.getInt(cursor.getColumnIndex("is_public")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("email")),
                    cursor.getString(cursor.getColumnIndex("phone")),
                    cursor.getString(cursor.getColumnIndex("phone2")),
                    cursor.getString(cursor.getColumnIndex("major_name")),
                    cursor.getString(cursor.getColumnIndex("img_url")),
                    "",
                    "",
                    "",
                    cursor.getInt(cursor.getColumnIndex("views")),
                    0,
                    0,
                    cursor.getInt(cursor.getColumnIndex("is_completed")),
                    cursor.getInt(cursor.getColumnIndex("is_uploaded")),
                    cursor.getInt(cursor.getColumnIndex("is_active")),
                    RowListTypes.ROW_LIST_DATA
            );

            // Logs the values after construction, so the log shows cleaned strings rather than the
            // raw cursor text.
            Helper.showLogMessage("Resume",resume.toContentValues().toString());
            return resume;
        } catch (Exception e) {
            // Any Exception thrown while reading is printed and ends in the placeholder below.
            e.printStackTrace();
        }
        return new Resume(RowListTypes.ROW_LIST_NOT_FOUND);
    }

    /**
     * Writes 13 columns. current_country, current_city, gender, address, likesCount, isLiked,
     * viewType, dataList and byteImage are left out, so they do not survive a save and reload
     * through fromCursor.
     */
    public ContentValues toContentValues() {
        try {
            ContentValues values = new ContentValues();
            values.put("id",this.id);
            values.put("user_id",this.user_id);
            values.put("is_public",this.is_public);
            values.put("name",this.name);
            values.put("email",this.email);
            values.put("phone",this.phone);
            values.put("phone2",this.phone2);
            values.put("major_name",this.major_name);
            values.put("img_url",this.img_url);
            values.put("views",this.views);
            values.put("is_completed",this.is_completed);
            values.put("is_uploaded",this.is_uploaded);
            values.put("is_active",this.is_active);
            return values;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null means the values could not be built, so callers must check before inserting.
        return null;
    }
}
