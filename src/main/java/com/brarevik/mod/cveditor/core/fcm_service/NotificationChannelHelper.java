package com.brarevik.mod.cveditor.core.fcm_service;

import android.app.NotificationChannel;

/**
 * Helper for creating a NotificationChannel (API 26+).
 */
public final class NotificationChannelHelper {

    /**
     * Creates a NotificationChannel.
     * Callers must check Build.VERSION.SDK_INT >= Build.VERSION_CODES.O before
     * calling.
     */
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        // NotificationChannel exists only from API 26.
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Has no effect; calling it only makes the class load.
     */
    public static void touch() {
    }
}
