/*
 * Holds one like on a post, parsed from server JSON: who liked it, when, and a few fields of the
 * liked post. fromJson logs the object and passes every value to the full constructor. That
 * constructor cleans null or "null" from user_type, user_name, user_img and user_bio and expands
 * user_img through ImageUtils.getFullImageUrl, while the post fields are stored unchanged. The
 * shorter constructors give a viewType-only placeholder or a dataList wrapper.
 */
package com.brarevik.mod.cveditor.data.models.posts;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostLike implements Serializable {
    public int id;

    public int user_id;
    public String user_type;
    public String user_name;
    public String user_img;
    public String user_bio;

    public String created_at;

    public int post_id;
    public String title;
    public String details;
    public String img_url;

    public int viewType;
    /**
     * Only the (dataList, viewType) constructor sets this; parsed likes and placeholders leave it
     * null.
     */
    public Object dataList;

    public PostLike(int id, int user_id, String user_type, String user_name, String user_img, String user_bio, String created_at, int post_id, String title, String details, String img_url, int viewType) {
        this.id = id;

        this.user_id = user_id;
        this.user_type = user_type == null || user_type.equals("null") ? "" : user_type;
        this.user_name = user_name == null || user_name.equals("null") ? "" : user_name;
        // The check runs before expansion, so a missing avatar reaches getFullImageUrl as ""
        // instead of null or "null".
        this.user_img = ImageUtils.getFullImageUrl(user_img == null || user_img.equals("null") ? "" : user_img);
        this.user_bio = user_bio == null || user_bio.equals("null") ? "" : user_bio;

        this.created_at = created_at;

        this.post_id = post_id;
        this.title = title;
        this.details = details;
        this.img_url = img_url;
        this.viewType = viewType;
    }

    public PostLike(int viewType) {
        this.viewType = viewType;
    }

    public PostLike(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    /**
     * A missing key or type mismatch gives PostLike(ROW_LIST_NOT_FOUND) with default fields. Successful parses
     * use ROW_LIST_DATA.
     */
    public static PostLike fromJson(JSONObject jsonObject) {
        // Only JSONException is caught; a null jsonObject fails with NullPointerException at
        // toString.
        try {
            Helper.showLogMessage("PostLike", jsonObject.toString());
            // Keys are read left to right, so the first missing or mistyped one throws and the
            // whole like falls back to the placeholder.
            return new PostLike(jsonObject.getInt("id"), jsonObject.getInt("user_id"), jsonObject.getString("user_type"), jsonObject.getString("user_name"), jsonObject.getString("user_img"), jsonObject.getString("user_bio"), jsonObject.getString("created_at"), jsonObject.getInt("post_id"), jsonObject.getString("title"), jsonObject.getString("details"), jsonObject.getString("img_url"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new PostLike(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }
}
