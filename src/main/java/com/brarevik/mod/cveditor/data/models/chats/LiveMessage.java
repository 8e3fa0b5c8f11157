/*
 * Maps a chat message to the Firebase Realtime Database keys named by the PropertyName
 * annotations. The empty constructor lets the database create instances when it reads values.
 */
package com.brarevik.mod.cveditor.data.models.chats;

import com.google.firebase.database.PropertyName;

public class LiveMessage {
    @PropertyName("user_id")
    public String user_id;
    @PropertyName("user_name")
    public String user_name;
    @PropertyName("user_img")
    public String user_img;
    @PropertyName("user_type")
    public String user_type;
    @PropertyName("message")
    public String message;
    public LiveMessage(){}
    public LiveMessage(String user_id, String user_name, String user_img, String user_type, String message) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_img = user_img;
        this.user_type = user_type;
        this.message = message;
    }
}
