/*
 * Posts a general notification that always uses the app icon and, for the NewCVSCountryJob type,
 * passes a page index and country details to MainActivity. notification() makes sure the CVSApp
 * channel exists on API 26+, builds the notification with a tap intent from getPendingIntent, and
 * posts it only when the system NotificationManager is available. Exceptions are caught and
 * printed, so nothing reaches the caller.
 */
package com.brarevik.mod.cveditor.core.fcm_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;

import java.io.File;

public class AppNotification2 {

    /**
     * Same channel id as AppNotification, so both classes create and post to one shared channel.
     */
    private static String CHANNEL_ID = "CVSApp";
    public static final String NOTIFICATION_TAG = "CVSNewNotification";

    /**
     * notification_type must be non-null, since getPendingIntent calls equals on it; a null
     * throws, the exception is caught and nothing is posted.
     */
    public void notification(Context context, String title, String message, String notification_type, int country_id, String ar_country, String en_country) {

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // android.resource URI pointing at the bundled raw sound, also set as the channel's
            // sound.
            Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + File.separator + R.raw.notification);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createNotificationChannel(notificationManager, sound);
            }

            Bitmap bitmap = null;

            // The large icon is always the app icon here; no image is downloaded.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_primary);
            // Only an empty title falls back to the app name; a null title stays null.
            if (title != null && title.isEmpty()) {
                title = context.getString(R.string.app_name);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setLights(Color.argb(255, 0, 204, 204), 5000, 5000).setContentTitle(title)
                    .setContentText(message).setColor(context.getResources().getColor(R.color.colorPrimary)).setSmallIcon(R.drawable.ic_stat_new_message2).setLargeIcon(bitmap).setSound(sound)
                    .setNumber(1).setPriority(NotificationCompat.PRIORITY_HIGH).setTicker(message).setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)
                            .setBigContentTitle(title).setSummaryText(context.getString(R.string.new_notification)))
                    .setContentIntent(getPendingIntent(context, notification_type, country_id, ar_country, en_country))
                    .setAutoCancel(true);

            if (notificationManager != null) {
                // The type is the tag and the id comes from SharedPreference; with a null manager
                // nothing is posted, since there is no compat fallback.
                notificationManager.notify(notification_type, new SharedPreference(context).getAutoNotificationId(), mBuilder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so callers can set up the channel ahead of time; on API 26+ the sound and importance
     * are fixed the first time the channel is created.
     */
    public void createNotificationChannel(NotificationManager notificationManager, Uri uri) {
        try {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "CVS", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setLightColor(Color.GRAY);
                mChannel.enableLights(true);
                mChannel.setDescription("CVS channel to show app notifications");
                mChannel.setSound(uri, audioAttributes);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "NewCVSCountryJob" gets extras: mainPage 2 plus country_id, ar_country and en_country,
     * so country_id 5 arrives as int extra 5; every other type opens MainActivity plainly. Either
     * way MainActivity starts first in a cleared task and the target above it.
     */
    private PendingIntent getPendingIntent(Context context, String notificationType, int country_id, String ar_country, String en_country) {

        Intent resultIntent = new Intent(context, MainActivity.class);
        if (notificationType.equals("NewCVSCountryJob")) {
            resultIntent = new Intent(context, MainActivity.class);
            resultIntent.putExtra("mainPage", 2);
            resultIntent.putExtra("country_id", country_id);
            resultIntent.putExtra("ar_country", ar_country);
            resultIntent.putExtra("en_country", en_country);
        }

        if (notificationType.equals("NewCVSCountryJob")) {
            resultIntent = new Intent(context, MainActivity.class);
            resultIntent.putExtra("mainPage", 2);
            resultIntent.putExtra("country_id", country_id);
            resultIntent.putExtra("ar_country", ar_country);
            resultIntent.putExtra("en_country", en_country);
        }

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The request code comes from SharedPreference; the intent can fire once and is immutable.
        return PendingIntent.getActivities(context, new SharedPreference(context).getAutoNotificationId(),
                new Intent[]{
                        mainIntent,
                        resultIntent
                },
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts through the given manager and prints any exception instead of throwing; a null manager
     * also lands in that catch.
     */
    private void notify(Context context, NotificationManager notificationManager, int notificationId, Notification notification, String tag) {
        try {
            notificationManager.notify(tag, notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the notification with this tag and id 0.
     */
    public static void cancel(Context context, String tag) {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.cancel(tag, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
