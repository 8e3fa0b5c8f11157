/*
 * Holds one feed post with its author, country, like and comment counts, parsed from server JSON.
 * fromJson logs the object and reads keys in argument order. Two counts come from keys whose names
 * differ from the fields, and country_id has a fallback for null. The full constructor replaces
 * null or "null" with "" for details, user_type, user_name and user_bio, and expands both image
 * fields through ImageUtils.getFullImageUrl. The shorter constructors build a viewType-only
 * placeholder or a dataList wrapper.
 */
package com.brarevik.mod.cveditor.data.models.posts;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Serializable {
    public int id;
    public int type;
    public String title;
    public String details;
    public String img_url;
    public int is_ad;
    public String ad_expire_at;
    public int views;
    public int is_active;
    public String created_at;

    public int user_id;
    public String user_type;
    public String user_name;
    public String user_img;
    public String user_bio;

    /**
     * These initial values show only in objects from the short constructors. The full constructor
     * overwrites ar_country and en_country with whatever it is given, without the null check used
     * for details.
     */
    public int country_id = 0;
    public String ar_country = "";
    public String en_country = "";

    /**
     * This is a String here, while Job and JobRss keep code as an int; fromJson reads it with
     * getString.
     */
    public String code;
    public int likes = 0;
    public int isLiked = 0;
    public int comments;

    public int viewType;
    public Object dataList;

    public Post() {
    }

    public Post(int viewType) {
        this.viewType = viewType;
    }

    public Post(int id, int type, String title, String details, String img_url, int is_ad, String ad_expire_at, int views, int is_active, String created_at, int user_id, String user_type, String user_name, String user_img, String user_bio, int country_id, String ar_country, String en_country, String code, int likes, int isLiked, int comments, int viewType) {
        this.id = id;
        this.type = type;
        // title is stored as given, so unlike details it can keep the text "null".
        this.title = title;
        this.details = details == null || details.equals("null") ? "" : details;
        this.img_url = ImageUtils.getFullImageUrl(img_url == null || img_url.equals("null") ? "" : img_url);
        this.is_ad = is_ad;
        this.ad_expire_at = ad_expire_at;
        this.views = views;
        this.is_active = is_active;
        this.created_at = created_at;

        this.user_id = user_id;
        this.user_type = user_type == null || user_type.equals("null") ? "" : user_type;
        this.user_name = user_name == null || user_name.equals("null") ? "" : user_name;
        // Unlike img_url, user_img is passed to getFullImageUrl without the null or "null" check
        // first.
        this.user_img = ImageUtils.getFullImageUrl(user_img);
        this.user_bio = user_bio == null || user_bio.equals("null") ? "" : user_bio;
        this.country_id = country_id;
        this.ar_country = ar_country;
        this.en_country = en_country;

        this.code = code;
        this.likes = likes;
        this.isLiked = isLiked;
        this.comments = comments;
        this.viewType = viewType;
    }

    public Post(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    /**
     * Any missing key or type mismatch returns Post(ROW_LIST_NOT_FOUND) with default fields. Successful parses
     * use ROW_LIST_DATA.
     */
    public static Post fromJson(JSONObject jsonObject) {
        try {
            Helper.showLogMessage("Post", jsonObject.toString());
            // country_id is first read as text. If that text is "null" the field becomes 0;
            // otherwise the key is read again with getInt. The JSON keys likesCount and
            // commentsCount fill likes and comments.
            return new Post(jsonObject.getInt("id"), jsonObject.getInt("type"), jsonObject.getString("title"), jsonObject.getString("details"), jsonObject.getString("img_url"), jsonObject.getInt("is_ad"), jsonObject.getString("ad_expire_at"), jsonObject.getInt("views"), jsonObject.getInt("is_active"), jsonObject.getString("created_at"), jsonObject.getInt("user_id"), jsonObject.getString("user_type"), jsonObject.getString("user_name"), jsonObject.getString("user_img"), jsonObject.getString("user_bio"), !jsonObject.getString("country_id").equals("null") ? jsonObject.getInt("country_id") : 0, jsonObject.getString("ar_country"), jsonObject.getString("en_country"), jsonObject.getString("code"), jsonObject.getInt("likesCount"), jsonObject.getInt("isLiked"), jsonObject.getInt("commentsCount"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Post(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }
}
