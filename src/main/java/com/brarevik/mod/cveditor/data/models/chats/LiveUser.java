/*
 * Describes a chat user as stored in Firebase Realtime Database, with keys fixed by PropertyName.
 * IgnoreExtraProperties makes the mapper skip stored keys that have no matching field, and the
 * empty constructor is needed for reading.
 */
package com.brarevik.mod.cveditor.data.models.chats;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

@IgnoreExtraProperties
public class LiveUser {
    @PropertyName("user_id")
    public String user_id;
    @PropertyName("user_name")
    public String user_name;
    @PropertyName("user_img")
    public String user_img;
    @PropertyName("user_type")
    public String user_type;
    public LiveUser(){ }
    public LiveUser(String user_id, String user_name, String user_img, String user_type) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_img = user_img;
        this.user_type = user_type;
    }
}
