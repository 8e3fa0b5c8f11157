/*
 * Holds one job website entry with Arabic and English names and details. fromJson logs the object,
 * reads every key left to right and passes the values unchanged to the full constructor. Unlike
 * Job, img_url is not expanded and no string is normalized. The viewType-only constructor gives
 * the failure placeholder, and the (dataList, viewType) constructor wraps an arbitrary object with
 * all entry fields at their defaults.
 */
package com.brarevik.mod.cveditor.data.models.jobs;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import org.json.JSONException;
import org.json.JSONObject;

public class JobWebsite {
    public int id;
    public String ar_name;
    public String en_name;
    public String ar_details;
    public String en_details;
    public String web_url;
    public String img_url;
    public int is_active;
    public int views;
    public String created_at;

    public int viewType;
    /**
     * Only the (dataList, viewType) constructor sets this; it stays null in parsed entries.
     */
    public Object dataList;

    public JobWebsite(int id, String ar_name, String en_name, String ar_details, String en_details, String web_url, String img_url, int is_active, int views, String created_at, int viewType) {
        this.id = id;
        this.ar_name = ar_name;
        this.en_name = en_name;
        this.ar_details = ar_details;
        this.en_details = en_details;
        this.web_url = web_url;
        this.img_url = img_url;
        this.is_active = is_active;
        this.views = views;
        this.created_at = created_at;
        this.viewType = viewType;
    }

    public JobWebsite(int viewType) {
        this.viewType = viewType;
    }

    public JobWebsite(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    /**
     * Any missing key or type mismatch returns JobWebsite(ROW_LIST_NOT_FOUND) with default fields. Successful
     * parses use ROW_LIST_DATA.
     */
    public static JobWebsite fromJson(JSONObject jsonObject) {
        // Only JSONException is caught, so a null jsonObject throws NullPointerException at
        // toString.
        try {
            Helper.showLogMessage("JobWebsite", jsonObject.toString());
            return new JobWebsite(jsonObject.getInt("id"), jsonObject.getString("ar_name"), jsonObject.getString("en_name"), jsonObject.getString("ar_details"), jsonObject.getString("en_details"), jsonObject.getString("web_url"), jsonObject.getString("img_url"), jsonObject.getInt("is_active"), jsonObject.getInt("views"), jsonObject.getString("created_at"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JobWebsite(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }
}
