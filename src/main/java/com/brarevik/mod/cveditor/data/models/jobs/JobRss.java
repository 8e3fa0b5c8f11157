/*
 * Holds one job RSS source record read from server JSON. fromJson logs the object's text, then
 * reads each key in argument order and passes the values straight to the full constructor. That
 * constructor stores them unchanged, so no string is normalized the way Job does it. The
 * viewType-only constructor builds the placeholder returned when parsing fails.
 */
package com.brarevik.mod.cveditor.data.models.jobs;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import org.json.JSONException;
import org.json.JSONObject;

public class JobRss {
    public int id;
    public int country_id;
    public String title;
    public String details;
    public String rss_url;
    public String fields;
    public String jobs;
    public int is_active;
    public String created_at;

    public String ar_country;
    public String en_country;
    public int code;

    /**
     * This is ROW_LIST_DATA after a successful parse and ROW_LIST_NOT_FOUND for the failure
     * placeholder. Unlike Job, there is no dataList field beside it.
     */
    public int viewType;

    public JobRss(int id, int country_id, String title, String details, String rss_url, String fields, String jobs, int is_active, String created_at, String ar_country, String en_country, int code, int viewType) {
        this.id = id;
        this.country_id = country_id;
        this.title = title;
        this.details = details;
        this.rss_url = rss_url;
        this.fields = fields;
        this.jobs = jobs;
        this.is_active = is_active;
        this.created_at = created_at;

        this.ar_country = ar_country;
        this.en_country = en_country;
        this.code = code;

        this.viewType = viewType;
    }

    public JobRss(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Success gives viewType ROW_LIST_DATA. Any missing key or type mismatch gives a JobRss(ROW_LIST_NOT_FOUND)
     * placeholder with all other fields at their defaults. The exception is only printed.
     */
    public static JobRss fromJson(JSONObject jsonObject) {
        // Only JSONException is caught; a null jsonObject throws NullPointerException from
        // toString and reaches the caller.
        try {
            Helper.showLogMessage("JobRss", jsonObject.toString());
            return new JobRss(jsonObject.getInt("id"), jsonObject.getInt("country_id"), jsonObject.getString("title"), jsonObject.getString("details"), jsonObject.getString("rss_url"), jsonObject.getString("fields"), jsonObject.getString("jobs"), jsonObject.getInt("is_active"), jsonObject.getString("created_at"), jsonObject.getString("ar_country"), jsonObject.getString("en_country"), jsonObject.getInt("code"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JobRss(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }
}
