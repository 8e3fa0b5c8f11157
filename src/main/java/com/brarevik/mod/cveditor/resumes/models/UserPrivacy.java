/*
 * Holds a user's three privacy flags as ints, mapping the JSON keys "type", "contacts" and "state"
 * to account, contact-info and online-state privacy. id comes from the user_id argument, not from
 * the JSON.
 */
package com.brarevik.mod.cveditor.resumes.models;

import com.brarevik.mod.cveditor.core.utils.Helper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPrivacy implements Serializable {

    public int id;
    public int isAccountPrivate = 0;
    public int isContactInfoPrivate = 1;
    public int isStateOnlinePrivate = 0;


    public UserPrivacy() {
    }

    public UserPrivacy(int id, int isAccountPrivate, int isContactInfoPrivate, int isStateOnlinePrivate) {
        this.id = id;
        this.isAccountPrivate = isAccountPrivate;
        this.isContactInfoPrivate = isContactInfoPrivate;
        this.isStateOnlinePrivate = isStateOnlinePrivate;
    }

    public static UserPrivacy fromJson(JSONObject jsonObject, int user_id) {
        try {
            Helper.showLogMessage("UserPrivacy", jsonObject.toString());
            return new UserPrivacy(user_id, jsonObject.getInt("type"), jsonObject.getInt("contacts"), jsonObject.getInt("state"));
        } catch (JSONException ex) {
            ex.printStackTrace();
            // On any failure, the flags fall back to 0, 1 and 0, the field defaults, and values
            // that did parse are dropped. For example, {"type":1,"contacts":0} with user_id 7
            // gives (7, 0, 1, 0).
            return new UserPrivacy(user_id, 0, 1, 0);
        }
    }
}
