/*
 * Holds one package parsed from server JSON, with names, details, four integer counts, price and
 * discount, and a purchase flag. fromJson logs the object, reads each key in argument order and
 * passes the values to the full constructor. That constructor turns null or the text "null" into
 * "" for play_id and both detail strings, and expands img_url through ImageUtils.getFullImageUrl.
 * The shorter constructors give a viewType-only placeholder or a dataList wrapper with every
 * package field at its default.
 */
package com.brarevik.mod.cveditor.data.models.payment;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Package implements Serializable {
    public int id;
    public String play_id;
    public String ar_name;
    public String en_name;
    public String ar_details;
    public String en_details;
    public String img_url;

    public int posts;
    public int jobs;
    public int resumes;
    public int advertisements;

    public double price;
    public double discount;
    public int sort;
    public int is_new;
    public int is_active;
    public String created_at;

    /**
     * This is read from the JSON key "isPurchased" with getBoolean, so if that key is missing the
     * whole parse fails and the placeholder is returned.
     */
    public boolean isPurchased;

    public int viewType;
    public Object dataList;

    public Package() {
    }

    public Package(int id, String playId, String ar_name, String en_name, String ar_details, String en_details, String img_url, int posts, int jobs, int resumes, int advertisements, double price, double discount, int sort, int is_new, int is_active, String created_at, boolean isPurchased, int viewType) {
        this.id = id;
        // Example: a playId of null or "null" becomes "". ar_name, en_name and created_at get no
        // such treatment.
        this.play_id = playId == null || playId.equals("null") ? "" : playId;
        this.ar_name = ar_name;
        this.en_name = en_name;
        this.ar_details = ar_details == null || ar_details.equals("null") ? "" : ar_details;
        this.en_details = en_details == null || en_details.equals("null") ? "" : en_details;
        // Normalization runs before expansion, so getFullImageUrl never receives null or the text
        // "null".
        this.img_url = ImageUtils.getFullImageUrl(img_url == null || img_url.equals("null") ? "" : img_url);

        this.posts = posts;
        this.jobs = jobs;
        this.resumes = resumes;
        this.advertisements = advertisements;

        this.price = price;
        this.discount = discount;
        this.sort = sort;
        this.is_new = is_new;
        this.is_active = is_active;
        this.created_at = created_at;
        this.isPurchased = isPurchased;
        this.viewType = viewType;
    }

    public Package(int viewType) {
        this.viewType = viewType;
    }

    public Package(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    /**
     * On any JSONException the result is Package(ROW_LIST_NOT_FOUND): price and discount are 0.0, isPurchased
     * is false, and strings are null.
     */
    public static Package fromJson(JSONObject jsonObject) {
        try {
            Helper.showLogMessage("Package", jsonObject.toString());
            // price and discount go through getDouble, so a whole-number JSON value such as 5 is
            // accepted as 5.0.
            return new Package(jsonObject.getInt("id"), jsonObject.getString("play_id"), jsonObject.getString("ar_name"), jsonObject.getString("en_name"), jsonObject.getString("ar_details"), jsonObject.getString("en_details"), jsonObject.getString("img_url"), jsonObject.getInt("posts"), jsonObject.getInt("jobs"), jsonObject.getInt("resumes"), jsonObject.getInt("advertisements"), jsonObject.getDouble("price"), jsonObject.getDouble("discount"), jsonObject.getInt("sort"), jsonObject.getInt("is_new"), jsonObject.getInt("is_active"), jsonObject.getString("created_at"), jsonObject.getBoolean("isPurchased"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Package(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }
}
