/*
 * Holds a chat message read from a Firestore query document, with every numeric field stored as a
 * long and viewType stored as a string.
 */
package com.brarevik.mod.cveditor.data.models.chats;

import com.brarevik.mod.cveditor.core.utils.Helper;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.io.Serializable;

public class LiveMessage1 implements Serializable {
    public long id, chat_id, user_id, type, status;
    public String user_type, user_name, user_img;
    public String message, created_at;

    public String viewType;

    public LiveMessage1(){}

    public LiveMessage1(long id, long chat_id, long user_id, String user_type, String user_name, String user_img, long type, String message, long status, String created_at, String viewType) {
        this.id = id;
        this.chat_id = chat_id;
        this.user_id = user_id;
        this.user_type = user_type;
        this.user_name = user_name;
        this.user_img = user_img;
        this.type = type;
        this.message = message;
        this.status = status;
        this.created_at = created_at;
        this.viewType = viewType;
    }


    /**
     * Sets only user_id, and every other field keeps its default value.
     */
    public LiveMessage1(int user_id) {
        this.user_id = user_id;
    }

    public static LiveMessage1 fromJson(QueryDocumentSnapshot document) {
        try {
            Helper.showLogMessage("Message", document.getId() + " => " + document.getData());
            // DocumentSnapshot.getLong returns a boxed Long that is null when the field is
            // missing. Unboxing that null into a long parameter throws and lands in the catch,
            // while a missing string field simply stays null.
            return new LiveMessage1(document.getLong("id"), document.getLong("chat_id"),document.getLong("user_id"),document.getString("user_type"),document.getString("user_name"), document.getString("user_img"), document.getLong("type"),document.getString("message"), document.getLong("status"),document.getString("created_at"),document.getString("viewType") );
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the result has user_id 811987 and default values in every other
            // field.
            return new LiveMessage1(811987);
        }
    }

}
