/*
 * Holds one comment on a post, with the commenter's profile fields and a few fields of the post
 * itself, parsed from server JSON. fromJson logs the object, reads keys left to right and passes
 * them to the full constructor. There only the four user text fields are cleaned of null or
 * "null", and only user_img is expanded to a full image URL. The shorter constructors build a
 * viewType-only placeholder or a dataList wrapper.
 */
package com.brarevik.mod.cveditor.data.models.posts;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostComment implements Serializable {
    public int id;
    public String comment;

    public int user_id;
    public String user_type;
    public String user_name;
    public String user_img;
    public String user_bio;

    /**
     * The post fields are stored exactly as given: img_url here is not passed through ImageUtils,
     * unlike user_img.
     */
    public int post_id;
    public String title;
    public String details;
    public String img_url;
    public String created_at;

    public int viewType;
    public Object dataList;

    public PostComment(int id, String comment, int user_id, String user_type, String user_name, String user_img, String user_bio, int post_id, String title, String details, String img_url, String created_at, int viewType) {
        this.id = id;
        this.comment = comment;

        this.user_id = user_id;
        this.user_type = user_type == null || user_type.equals("null") ? "" : user_type;
        this.user_name = user_name == null || user_name.equals("null") ? "" : user_name;
        // Example: a user_img of "null" becomes "" before expansion, so getFullImageUrl never sees
        // null or "null".
        this.user_img = ImageUtils.getFullImageUrl(user_img == null || user_img.equals("null") ? "" : user_img);
        this.user_bio = user_bio == null || user_bio.equals("null") ? "" : user_bio;

        this.post_id = post_id;
        this.title = title;
        this.details = details;
        this.img_url = img_url;
        this.created_at = created_at;
        this.viewType = viewType;
    }

    public PostComment(int viewType) {
        this.viewType = viewType;
    }

    public PostComment(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    /**
     * A missing key or type mismatch gives PostComment(ROW_LIST_NOT_FOUND) with default fields, and the
     * exception is only printed. Successful parses use viewType ROW_LIST_DATA.
     */
    public static PostComment fromJson(JSONObject jsonObject) {
        // Only JSONException is caught; a null jsonObject throws NullPointerException from
        // toString.
        try {
            Helper.showLogMessage("PostComment", jsonObject.toString());
            // Each getter runs in argument order, so the first missing key stops the parse and no
            // partial comment is returned.
            return new PostComment(jsonObject.getInt("id"), jsonObject.getString("comment"), jsonObject.getInt("user_id"), jsonObject.getString("user_type"), jsonObject.getString("user_name"), jsonObject.getString("user_img"), jsonObject.getString("user_bio"), jsonObject.getInt("post_id"), jsonObject.getString("title"), jsonObject.getString("details"), jsonObject.getString("img_url"), jsonObject.getString("created_at"), RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new PostComment(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }
}
