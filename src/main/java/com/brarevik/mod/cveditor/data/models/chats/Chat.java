/*
 * Models a chat conversation for a list, built from a JSON response or a local database cursor and
 * written back as ContentValues. The latest message is parsed through Message.fromJson, while
 * fromCursor receives the message and the unread count from its caller. fromJson turns a
 * JSONException into a not-found placeholder, and fromCursor does the same for any exception. The
 * Object-taking constructor wraps arbitrary list data for other row types.
 */
package com.brarevik.mod.cveditor.data.models.chats;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;

import com.dravolin.base.core.enums.RowListTypes;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat implements Serializable {
    public int id;
    public int user_id;
    public String user_type;
    public String user_name;
    public String user_img;
    public String user_process;
    public String created_at;
    public String updated_at;
    public int all_messages;
    public int new_messages;
    public Message message;
    public int viewType;
    /**
     * Set only by the two-argument constructor, so data rows leave it null.
     */
    public Object dataList;

    public Chat(int id, int user_id, String user_type, String user_name, String user_img, String user_process, String created_at, String updated_at, int all_messages, int new_messages, Message message, int viewType) {
        this.id = id;
        this.user_id = user_id;
        this.user_type = user_type;
        this.user_name = user_name;
        // A null image becomes an empty string, and any other value is passed through
        // ImageUtils.getFullImageUrl before it is stored.
        this.user_img = user_img != null ? ImageUtils.getFullImageUrl(user_img) : "";
        this.user_process = user_process;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.all_messages = all_messages;
        this.new_messages = new_messages;
        this.message = message;
        this.viewType = viewType;
    }

    public Chat(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    public Chat(int viewType) {
        this.viewType = viewType;

    }

    public static Chat fromJson(JSONObject jsonObject) {
        try {
            Helper.showLogMessage("Chat", jsonObject.toString());
            // org.json's getString returns the text null for a JSON null, so both an absent key
            // and a null value give a null message. A non-object value makes getJSONObject throw,
            // which sends control to the catch.
            Message message = jsonObject.has("message") && !jsonObject.getString("message").equals("null") ? Message.fromJson(jsonObject.getJSONObject("message")) : null;
            return new Chat(jsonObject.getInt("id"), jsonObject.getInt("user_id"), jsonObject.getString("user_type"), jsonObject.getString("user_name"), jsonObject.getString("user_img"), jsonObject.getString("user_process"), jsonObject.getString("created_at"), jsonObject.getString("updated_at"), jsonObject.getInt("all_messages"), jsonObject.getInt("new_messages"), message, RowListTypes.ROW_LIST_DATA);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Chat(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    /**
     * Only the chat columns come from the cursor. message and new_messages are supplied by the
     * caller, so the stored new_messages column is not read back here.
     */
    public static Chat fromCursor(Cursor cr, Message message, int new_messages) {
        try {
            Chat chat = new Chat(cr.getInt(cr.getColumnIndex("id")), cr.getInt(cr.getColumnIndex("user_id")), cr.getString(cr.getColumnIndex("user_type")), cr.getString(cr.getColumnIndex("user_name")), cr.getString(cr.getColumnIndex("user_img")), cr.getString(cr.getColumnIndex("user_process")), cr.getString(cr.getColumnIndex("created_at")), cr.getString(cr.getColumnIndex("updated_at")), cr.getInt(cr.getColumnIndex("all_messages")), new_messages, message, RowListTypes.ROW_LIST_DATA);
            Helper.showLogMessage("Chat", chat.toContentValues().toString());
            return chat;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a missing column, is caught and turned into a
            // not-found placeholder.
            return new Chat(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    /**
     * Writes the columns fromCursor reads plus new_messages. message, viewType and dataList are
     * not persisted.
     */
    public ContentValues toContentValues() {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("user_id", user_id);
            values.put("user_type", user_type);
            values.put("user_name", user_name);
            values.put("user_img", user_img);
            values.put("user_process", user_process);
            values.put("created_at", created_at);
            values.put("updated_at", updated_at);
            values.put("all_messages", all_messages);
            values.put("new_messages", new_messages);
            return values;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
