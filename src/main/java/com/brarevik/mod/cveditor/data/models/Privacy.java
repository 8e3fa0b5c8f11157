/*
 * Models a privacy entry with Arabic and English names and details, parsed from JSON by fromJson.
 */
package com.brarevik.mod.cveditor.data.models;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import org.json.JSONException;
import org.json.JSONObject;

public class Privacy {
    public int id;
    public String ar_name, en_name, ar_details, en_details;
    public int viewType;

    private Privacy(int id, String ar_name, String en_name, String ar_details, String en_details, int viewType) {
        this.id = id;
        this.ar_name = ar_name;
        this.en_name = en_name;
        this.ar_details = ar_details;
        this.en_details = en_details;
        this.viewType = viewType;
    }

    /**
     * Placeholder constructor in which id stays 0 and all text fields stay null.
     */
    public Privacy(int viewType) {
        this.viewType = viewType;
    }

    public static Privacy fromJson(JSONObject jsonObject) {
        try {
            Helper.showLogMessage("Privacy", jsonObject.toString());
            // Every key is required. If any key is missing or has the wrong type, the
            // JSONException is caught and a not-found placeholder is returned instead of a data
            // row.
            return new Privacy(jsonObject.getInt("id"), jsonObject.getString("ar_name"), jsonObject.getString("en_name"), jsonObject.getString("ar_details"), jsonObject.getString("en_details"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Privacy(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }
}
