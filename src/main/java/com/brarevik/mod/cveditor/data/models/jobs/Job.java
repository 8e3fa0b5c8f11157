/*
 * Holds one job listing and turns a server JSON object into it. fromJson logs the object, reads
 * every key in a fixed order and passes the values to the full constructor. That constructor
 * replaces null or the literal text "null" with "" for ten text fields and expands img_url through
 * ImageUtils.getFullImageUrl. The two shorter constructors build rows that carry only a viewType,
 * or a viewType plus an arbitrary dataList object, and leave all listing fields at their defaults.
 */
package com.brarevik.mod.cveditor.data.models.jobs;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job listing built from the server's JSON. Every successful fromJson result has viewType ROW_LIST_DATA.
 * A failed parse has viewType ROW_LIST_NOT_FOUND and every other field at its default.
 */
public class Job implements Serializable {
    public int id;
    public int user_id;
    public int country_id;
    public String title;
    public String details;
    public String img_url;
    public String city;
    /**
     * These "" initial values, and the 0 on is_active, last only in objects built by the
     * no-argument or short constructors, because the full constructor overwrites them. So
     * Job(ROW_LIST_NOT_FOUND) has company "" but a null title.
     */
    public String company = "";
    public String category = "";
    public String type;
    public String language = "";
    public String web_url = "";
    public String posted_at = "";
    public int is_ad;
    public String ad_expire_at;
    public int views;
    public int is_active = 0;
    public String created_at;

    public String user_type;
    public String user_name;
    public String user_phone;
    public String user_img;
    public String ar_country;
    public String en_country;
    public int code;

    public int viewType;
    /**
     * Only the (dataList, viewType) constructor sets this; every other constructor leaves it null.
     */
    public Object dataList;

    public Job() {
    }

    public Job(int id, int user_id, int country_id, String title, String details, String img_url, String city, String company, String category, String type, String language, String web_url, String posted_at, int is_ad, String ad_expire_at, int views, int is_active, String created_at, String user_type, String user_name, String user_phone, String user_img, String ar_country, String en_country, int code, int viewType) {
        this.id = id;
        this.user_id = user_id;
        this.country_id = country_id;
        // Example: a title of null or "null" becomes "", while "Driver" is kept. The same rule
        // covers details through posted_at. It does not cover ad_expire_at, created_at or the user
        // and country fields, which are stored unchanged.
        this.title = title == null || title.equals("null") ? "" : title;
        this.details = details == null || details.equals("null") ? "" : details;
        // The null check runs first, so getFullImageUrl receives "" rather than null or "null"
        // when the image is missing.
        this.img_url = ImageUtils.getFullImageUrl(img_url == null || img_url.equals("null") ? "" : img_url);
        this.city = city == null || city.equals("null") ? "" : city;
        this.company = company == null || company.equals("null") ? "" : company;
        this.category = category == null || category.equals("null") ? "" : category;
        this.type = type == null || type.equals("null") ? "" : type;
        this.language = language == null || language.equals("null") ? "" : language;
        this.web_url = web_url == null || web_url.equals("null") ? "" : web_url;
        this.posted_at = posted_at == null || posted_at.equals("null") ? "" : posted_at;
        this.is_ad = is_ad;
        this.ad_expire_at = ad_expire_at;
        this.views = views;
        this.is_active = is_active;
        this.created_at = created_at;

        this.user_type = user_type;
        this.user_name = user_name;
        this.user_phone = user_phone;
        this.user_img = user_img;
        this.ar_country = ar_country;
        this.en_country = en_country;
        this.code = code;

        this.viewType = viewType;
    }

    public Job(int viewType) {
        this.viewType = viewType;
    }

    public Job(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    /**
     * Any missing key or mistyped value throws JSONException. That exception is only printed, and
     * a Job(ROW_LIST_NOT_FOUND) placeholder is returned instead. A null jsonObject is not caught: it fails on
     * toString before the try can help.
     */
    public static Job fromJson(JSONObject jsonObject) {
        try {
            Helper.showLogMessage("Job", jsonObject.toString());
            // Arguments are evaluated left to right, so the first missing or mistyped key throws
            // and no partly filled Job is returned.
            return new Job(jsonObject.getInt("id"), jsonObject.getInt("user_id"), jsonObject.getInt("country_id"), jsonObject.getString("title"), jsonObject.getString("details"), jsonObject.getString("img_url"), jsonObject.getString("city"), jsonObject.getString("company"), jsonObject.getString("category"), jsonObject.getString("type"), jsonObject.getString("language"), jsonObject.getString("web_url"), jsonObject.getString("posted_at"), jsonObject.getInt("is_ad"), jsonObject.getString("ad_expire_at"), jsonObject.getInt("views"), jsonObject.getInt("is_active"), jsonObject.getString("created_at"), jsonObject.getString("user_type"), jsonObject.getString("user_name"), jsonObject.getString("user_phone"), jsonObject.getString("user_img"), jsonObject.getString("ar_country"), jsonObject.getString("en_country"), jsonObject.getInt("code"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Job(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }
}
