/*
 * Returns fixed relative chat-room request paths, each ending in a question mark ready for a query
 * string.
 */
package com.brarevik.mod.cveditor.core.utils;

public class AppLink {

    public static String kickedUser() {
        return "ChatRooms/KickedUser?";
    }

    public static String updateRoomUserState() {
        return "ChatRooms/UpdateUserState?";
    }
}
