/*
 * Models a country entry that is parsed from a JSON object, rebuilt from a local database cursor
 * row, or written back as ContentValues whose keys match the columns fromCursor reads. Both
 * factories set viewType to the data-row type, and when parsing fails they return a not-found
 * placeholder built with the one-argument constructor.
 */
package com.brarevik.mod.cveditor.data.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;

import com.dravolin.base.core.enums.RowListTypes;
import org.json.JSONException;
import org.json.JSONObject;

public class Country {
    public int id;
    public String iso, en_name, ar_name, img_url, code;
    /**
     * is_selected starts at 0 and is filled only from the cursor column or the setter, so a
     * country from fromJson always keeps 0.
     */
    public int is_selected = 0, viewType;

    /**
     * Placeholder constructor: img_url is set to an empty string while every other string field
     * stays null.
     */
    public Country(int viewType) {
        img_url = "";
        this.viewType = viewType;
    }

    private Country(int id, String iso, String ar_name, String en_name, String img_url, String code, int viewType) {
        this.id = id;
        this.iso = iso;
        this.ar_name = ar_name;
        this.en_name = en_name;
        this.img_url = img_url;
        this.code = code;
        this.viewType = viewType;
    }

    public static Country fromJson(JSONObject jsonObject) {
        try {
            Helper.showLogMessage("Country", jsonObject.toString());
            // img_url falls back to the url field when it is empty or the literal text null, which
            // org.json's getString returns for a JSON null. If the url key is then missing,
            // getString throws and the not-found placeholder is returned.
            return new Country(jsonObject.getInt("id"), jsonObject.getString("iso"), jsonObject.getString("ar_name"), jsonObject.getString("en_name"), jsonObject.getString("img_url").isEmpty() || jsonObject.getString("img_url").equals("null") ? jsonObject.getString("url") : jsonObject.getString("img_url"), jsonObject.getString("code"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Country(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    public void setIs_selected(int is_select) {
        this.is_selected = is_select;
    }


    public static Country fromCursor(Cursor cr) {
        try {
            Country country = new Country(cr.getInt(cr.getColumnIndex("id")), cr.getString(cr.getColumnIndex("iso")), cr.getString(cr.getColumnIndex("ar_name")), cr.getString(cr.getColumnIndex("en_name")), cr.getString(cr.getColumnIndex("img_url")), cr.getString(cr.getColumnIndex("code")), RowListTypes.ROW_LIST_DATA);
            country.setIs_selected(cr.getInt(cr.getColumnIndex("is_selected")));
            Helper.showLogMessage("Country", country.toContentValues().toString());
            return country;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is caught here, so an absent column or a failed read also produces the
            // not-found placeholder instead of propagating.
            return new Country(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }


    public ContentValues toContentValues() {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("iso", iso);
            values.put("ar_name", ar_name);
            values.put("en_name", en_name);
            values.put("img_url", img_url);
            values.put("code", code);
            values.put("is_selected", is_selected);
            return values;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
