/*
 * Holds a user profile parsed from JSON. fromJson reads every key with getInt or getString and
 * passes them to the long constructor. That constructor turns the text "null" into an empty string
 * for seven optional fields and passes img_url through ImageUtils.getFullImageUrl. If any key is
 * missing or mistyped, fromJson instead returns a bare User that carries only the not-found view
 * type.
 */
package com.brarevik.mod.cveditor.resumes.models;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account profile as received from JSON. Only fromJson sets viewType ROW_LIST_DATA.
 */
public class User implements Serializable {

    public int id;
    public String type = "";
    public String name = "";
    public String phone = "";
    public String phone2 = "";
    public String email = "";
    public String img_url = "";
    public int country_id = 0;
    public String lang = "en";
    public int is_active = 0;
    public int views = 0;
    /**
     * created_at, en_country and ar_country default to null, not "", so code reading them from a
     * bare User must handle null.
     */
    public String created_at;
    public String en_country;
    public String ar_country;
    public String major_name = "";
    public String current_country = "";
    public String current_city = "";
    public String gender = "";
    public int is_ad = 0;
    /**
     * An arbitrary payload set only by the two-argument constructor; readers must cast it.
     */
    public Object dataList;
    public int viewType;

    public User() {
    }

    public User(int viewType) {
        this.viewType = viewType;
    }

    public User(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    /**
     * This parameter list puts ar_country before en_country, the reverse of the field order, and
     * fromJson passes them in this order. phone2 and the six other checked strings must not be
     * null, since equals is called on them.
     */
    public User(int id, String type, String name, String phone, String phone2, String email, String imgUrl, int country_id, String lang, int is_active, int views, String created_at, String ar_country, String en_country, String major_name, String current_country, String current_city, String gender, int is_ad, int viewType) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.phone = phone;
        this.phone2 = phone2;
        // A value equal to the text "null", which is how getString renders a JSON null, is stored
        // as "". For example, phone2 "null" becomes "", while "0555" is kept. type, name, phone,
        // email, lang and created_at get no such check.
        if (phone2.equals("null")) {
            this.phone2 = "";
        } else {
            this.phone2 = phone2;
        }
        this.email = email;
        this.img_url = ImageUtils.getFullImageUrl(imgUrl);
        this.country_id = country_id;
        this.lang = lang;
        this.is_active = is_active;
        this.views = views;
        this.created_at = created_at;
        if (ar_country.equals("null")) {
            this.ar_country = "";
        } else {
            this.ar_country = ar_country;
        }
        if (en_country.equals("null")) {
            this.en_country = "";
        } else {
            this.en_country = en_country;
        }
        if (major_name.equals("null")) {
            this.major_name = "";
        } else {
            this.major_name = major_name;
        }
        if (current_country.equals("null")) {
            this.current_country = "";
        } else {
            this.current_country = current_country;
        }
        if (current_city.equals("null")) {
            this.current_city = "";
        } else {
            this.current_city = current_city;
        }
        if (gender.equals("null")) {
            this.gender = "";
        } else {
            this.gender = gender;
        }
        this.is_ad = is_ad;
        this.viewType = viewType;
    }

    // ROW_LIST_DATA is the view type of a parsed item, ROW_LIST_NOT_FOUND the one of the fallback item
    public static User fromJson(JSONObject jsonObject) {
        // Only JSONException is caught. The constructor's equals calls do not see null here,
        // because getString throws on a missing key instead of returning null.
        try {
            Helper.showLogMessage("User", jsonObject.toString());
            return new User(jsonObject.getInt("id"), jsonObject.getString("type"), jsonObject.getString("name"), jsonObject.getString("phone"), jsonObject.getString("phone2"), jsonObject.getString("email"), jsonObject.getString("img_url"), jsonObject.getInt("country_id"), jsonObject.getString("lang"), jsonObject.getInt("is_active"), jsonObject.getInt("views"), jsonObject.getString("created_at"), jsonObject.getString("ar_country"), jsonObject.getString("en_country"), jsonObject.getString("major_name"), jsonObject.getString("current_country"), jsonObject.getString("current_city"), jsonObject.getString("gender"), jsonObject.getInt("is_ad"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return new User(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }
}
