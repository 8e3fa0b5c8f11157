/*
 * Read-only serializable record of a user's id, type, name and image URL. The fields are set only
 * by the four-argument constructor and exposed through getters, and the empty constructor leaves
 * them at their defaults.
 */
package com.brarevik.mod.cveditor.data.models.chats;

import java.io.Serializable;

public class LiveUser1 implements Serializable {
    private int user_id;
    private String type;
    private String name, img_url;

    public LiveUser1() {
    }

    public LiveUser1(int user_id, String type, String name, String img_url) {
        this.user_id = user_id;
        this.type = type;
        this.name = name;
        this.img_url = img_url;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }
}
