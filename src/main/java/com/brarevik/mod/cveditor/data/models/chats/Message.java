/*
 * Models one chat message for a list, created from a JSON response or a local database cursor and
 * written back as ContentValues whose keys match the columns fromCursor reads. Both factories set
 * viewType from the message type, so the row layout follows the message type. position, progress
 * and isMessageSendInFirstTimeAutomatically are client state, changed through setters or by direct
 * access, and toContentValues does not write them.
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

public class Message implements Serializable {
    public int id;
    public int chat_id;
    public int user_id;
    public String user_name;
    public String user_img;
    public int type;
    public String message;
    public int status;
    /**
     * isProcess defaults to 0 and fromJson always passes 0, so only fromCursor restores a stored
     * value.
     */
    public int isProcess = 0, position;
    public boolean isMessageSendInFirstTimeAutomatically = false;
    public String created_at;
    public int viewType;
    public Object dataList;
    /**
     * Holds -1 until setProgress is called.
     */
    public int progress = -1;

    public Message(){}

    public Message(int viewType) {
        this.viewType = viewType;
    }

    public Message(int id, int chat_id, int user_id, String user_name, String user_img, int type, String message, int status, int isProcess, String created_at, int viewType) {
        this.id = id;
        this.chat_id = chat_id;
        this.user_id = user_id;
        this.user_name = user_name;
        // A null image becomes an empty string, and any other value is passed through
        // ImageUtils.getFullImageUrl.
        this.user_img = user_img != null ? ImageUtils.getFullImageUrl(user_img) : "";
        this.type = type;
        // Two spaces are appended to the text, so for example hi is stored as hi followed by two
        // spaces.
        this.message = message+"  ";
        this.status = status;
        this.isProcess = isProcess;
        this.created_at = created_at;
        this.viewType = viewType;
    }

    /**
     * Wraps arbitrary list data for non-message rows, and every message field keeps its default.
     */
    public Message(Object dataList, int viewType) {
        this.dataList = dataList;
        this.viewType = viewType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public static Message fromJson(JSONObject jsonObject) {
        try {
            Helper.showLogMessage("Message", jsonObject.toString());
            // The type field is read twice, once as the message type and once as viewType, and
            // isProcess is fixed at 0. A missing or mistyped key returns a not-found placeholder.
            return new Message(jsonObject.getInt("id"),
                    jsonObject.getInt("chat_id"),
                    jsonObject.getInt("user_id"),
                    jsonObject.getString("user_name"),
                    jsonObject.getString("user_img"),
                    jsonObject.getInt("type"),
                    jsonObject.getString("message"),
                    jsonObject.getInt("status"),
                    0,
                    jsonObject.getString("created_at"),
                    jsonObject.getInt("type"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new Message(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    public static Message fromCursor(Cursor cr) {
        try {
            // Uses the same column-to-field mapping as toContentValues, with type again used as
            // viewType. Any exception, such as one from a missing column, gives the not-found
            // placeholder.
            Message message = new Message(cr.getInt(cr.getColumnIndex("id")),
                    cr.getInt(cr.getColumnIndex("chat_id")),
                    cr.getInt(cr.getColumnIndex("user_id")),
                    cr.getString(cr.getColumnIndex("user_name")),
                    cr.getString(cr.getColumnIndex("user_img")),
                    cr.getInt(cr.getColumnIndex("type")),
                    cr.getString(cr.getColumnIndex("message")),
                    cr.getInt(cr.getColumnIndex("status")),
                    cr.getInt(cr.getColumnIndex("isProcess")),
                    cr.getString(cr.getColumnIndex("created_at")),
                    cr.getInt(cr.getColumnIndex("type")));
            Helper.showLogMessage("Message", message.toContentValues().toString());
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return new Message(RowListTypes.ROW_LIST_NOT_FOUND);
        }
    }

    /**
     * viewType, position, progress and dataList are not written. A row read back therefore gets
     * viewType from type, position 0, progress -1 and a null dataList.
     */
    public ContentValues toContentValues() {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("chat_id", chat_id);
            values.put("user_id", user_id);
            values.put("user_name", user_name);
            values.put("user_img", user_img);
            values.put("type", type);
            values.put("message", message);
            values.put("status", status);
            values.put("isProcess", isProcess);
            values.put("created_at", created_at);
            return values;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
