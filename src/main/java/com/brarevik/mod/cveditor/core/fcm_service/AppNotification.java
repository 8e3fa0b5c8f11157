/*
 * Builds and posts the app's status-bar notifications: general alerts that deep-link to a profile,
 * a post or the main screen, and one rolling summary of unread chat messages read from the local
 * database. Both public entry points first make sure the high-importance channel exists on API
 * 26+, then pick a large icon (downloaded or the app icon) into the shared bitmap field, then
 * build a NotificationCompat. They post it through NotificationManager, falling back to
 * NotificationManagerCompat when the system service is missing. Each method wraps its work in
 * try/catch, so a failure prints a stack trace instead of reaching the caller.
 */
package com.brarevik.mod.cveditor.core.fcm_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatsActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatUtility;
import com.brarevik.mod.cveditor.ui.activities.chats.MessagesActivity;
import com.brarevik.mod.cveditor.ui.activities.posts.PostActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppNotification {

    /**
     * Channel id used both when creating the channel and when building every notification here, so
     * all posts from this class land in that one channel.
     */
    private static String CHANNEL_ID = "CVSApp";
    /**
     * Only the Context overload of createNotificationChannel registers a channel under this id.
     */
    private static final String CHANNEL_ID_NOT = "CVSChatAppChannel";
    /**
     * Fallback tag NewNotification uses when the system NotificationManager is unavailable.
     */
    public static final String NOTIFICATION_TAG_NOT = "CVSNewNotification";
    /**
     * Fixed tag of the chat summary; together with id 0 it lets cancel remove that summary.
     */
    public static final String NOTIFICATION_TAG_MSG = "CVSNewMessage";
    public static final String NOTIFICATION_TAG_MULTI = "CVSNewMultiNotification";
    /**
     * Shared by both methods. Each call assigns it before building its notification.
     */
    private Bitmap bitmap;

    /**
     * Posts one general notification whose tap target is chosen from notificationType and
     * target_id in getPendingIntent. imageUrl and target_id must be non-null, as must
     * notificationType unless target_id is "0"; otherwise equals or the switch throws, the
     * exception is caught below and nothing is posted.
     */
    public void NewNotification(Context context, String target_id, String title, String imageUrl, String notificationType, String message) {

        try {
            // getSystemService may return null, which the post step at the end checks.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + File.separator + R.raw.notification);

            // Channels exist only from API 26; creating an existing channel again keeps its
            // original sound and importance, so changing them needs a new channel id.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createNotificationChannel(notificationManager, sound);
            }
            NotificationCompat.Builder mBuilder = null;

            // An empty imageUrl skips the download and uses the app icon.
            if (!imageUrl.equals("")) {
                // Downloads on the calling thread; a failed download leaves bitmap null and the
                // notification then has no large icon.
                bitmap = getBitmapFromUrl(context, imageUrl);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_primary);
            }

            // On API 26+ the channel's sound, lights and importance govern, while the builder's
            // sound, lights, defaults and priority apply on older versions; tapping runs the
            // intent from getPendingIntent and autoCancel then removes the notification.
            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setDefaults(Notification.DEFAULT_ALL).setLights(Color.argb(255, 0, 204, 204), 5000, 5000).setSmallIcon(R.drawable.ic_stat_new_message2)
                    .setContentTitle(title).setContentText(message).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(context.getResources().getColor(R.color.colorPrimary)).setLargeIcon(bitmap).setSound(sound).setTicker(message).setNumber(1).setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)
                            .setBigContentTitle(title).setSummaryText(context.getString(R.string.new_notification))).setContentIntent(getPendingIntent(context, notificationType, target_id)).setAutoCancel(true);

            if (notificationManager != null) {
                // notificationType is the tag and the id comes from SharedPreference, so a later
                // post with the same type and id replaces this one.
                notificationManager.notify(notificationType, new SharedPreference(context).getAutoNotificationId(), mBuilder.build());
            } else {
                //Use the backward compatible library
                notify(context, new SharedPreference(context).getAutoNotificationId(), mBuilder.build(), NOTIFICATION_TAG_NOT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one summary of pending chat messages under tag CVSNewMessage and id 0, so each call
     * replaces the previous one. With fewer than two pending messages, the user_name and msg
     * arguments become the title and body, and a tap opens that conversation.
     */
    public void NewMessage(Context context, int chat_id, int user_id, String user_name, String img, String msg) {

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + File.separator + R.raw.notification);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createNotificationChannel(notificationManager, sound);
            }

            // Defaults for the single-message case; the inbox branch overwrites both.
            String title = user_name;
            String message = msg;

            Resources res = context.getResources();
            ResumeDB db = new ResumeDB(context);
            SharedPreference sf = new SharedPreference(context);
            // Up to ten newest messages from other users with status below 3, newest first; the
            // user id is concatenated into the SQL.
            Cursor cursor_msg = db.select("SELECT * FROM chat_messages WHERE user_id != " + sf.getUserID() + " AND status < 3 ORDER BY id DESC LIMIT 10");
            // One row per chat holding such messages, so its count is the number of chats
            // involved.
            Cursor cursor_chat = db.select("SELECT chat_id FROM chat_messages WHERE user_id != " + sf.getUserID() + " AND status < 3 GROUP BY chat_id");

            NotificationCompat.InboxStyle inboxStyle = null;
            PendingIntent pendingIntent = null;

            // With zero or one pending message the inbox is skipped and pendingIntent stays null
            // for the fallback below.
            if (cursor_msg != null && cursor_msg.getCount() > 1) {
                inboxStyle = new NotificationCompat.InboxStyle();
                // The query already caps rows at ten, so the bound equals the row count; each pass
                // builds one line from the current row and then advances the cursor.
                for (int i = 0; i < Math.min(cursor_msg.getCount(), 10); i++) {

                    SpannableStringBuilder line = new SpannableStringBuilder();
                    // The sender prefix is added only when messages span several chats, read from
                    // that chat's user_name; two chats give lines like "Name: hello", one chat
                    // gives just "hello".
                    if (cursor_chat.getCount() > 1) {
                        Cursor cursor = db.select("SELECT * FROM chats WHERE id = " + cursor_msg.getString(cursor_msg.getColumnIndex("chat_id")));
                        // A missing chat row leaves the line without a prefix.
                        if (cursor != null && cursor.getCount() > 0) {
                            line.append(cursor.getString(cursor.getColumnIndex("user_name")));
                            line.append(": ");
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                    }

                    // Image, video, audio and file messages show a localized media label instead of
                    // text. Any other type shows the stored message.
                    switch (cursor_msg.getInt(cursor_msg.getColumnIndex("type"))) {
                        case ChatUtility.MESSAGE_TYPE_IMAGE: {
                            line.append(context.getString(R.string.image));
                            break;
                        }

                        case ChatUtility.MESSAGE_TYPE_VIDEO: {
                            line.append(context.getString(R.string.video));
                            break;
                        }

                        case ChatUtility.MESSAGE_TYPE_AUDIO: {
                            line.append(context.getString(R.string.audio));
                            break;
                        }

                        case ChatUtility.MESSAGE_TYPE_FILE: {
                            line.append(context.getString(R.string.file));
                            break;
                        }

                        default:
                            line.append(cursor_msg.getString(cursor_msg.getColumnIndex("message")));
                    }

                    inboxStyle.addLine(line);
                    cursor_msg.moveToNext();
                }

                // Starts from the row count, at most ten, then takes the full COUNT(*) so the
                // summary reports every pending message; 25 pending give ten lines but a count of
                // 25.
                int msg_count = cursor_msg.getCount();
                Cursor cursor_count = db.select("SELECT COUNT(*) FROM chat_messages WHERE user_id != " + sf.getUserID() + " AND status < 3");
                if (cursor_count != null) {
                    if (cursor_count.moveToFirst()) {
                        msg_count = cursor_count.getInt(0);
                    }
                    cursor_count.close();
                }

                Intent i = null;
                // Several chats: app name as title, counts of messages and chats, the app icon,
                // and a tap that opens the chat list. One chat: the sender's name and avatar, and
                // a tap that opens that conversation.
                if (cursor_chat.getCount() > 1) {
                    title = res.getString(R.string.app_name);
                    message = res.getString(R.string.new_messages_from_chats, msg_count, cursor_chat.getCount());
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_primary);
                    i = new Intent(context, ChatsActivity.class);

                } else {
                    title = user_name;
                    message = res.getString(R.string.new_messages_from_chat, msg_count);

                    // img must be non-null; an empty string picks the app icon.
                    if (!img.equals("")) {
                        bitmap = ImageUtils.getBitmapFromUrlByHttpURLConnection(ImageUtils.getFullImageUrl(img));
                    } else {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_primary);
                    }

                    i = new Intent(context, MessagesActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("chat_id", chat_id);
                    b.putInt("id", user_id);
                    b.putString("name", user_name);
                    b.putString("img", img);
                    i.putExtras(b);
                }

                // addNextIntentWithParentStack also inserts the activity's declared parent
                // activities, so Back leads up through them.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(i);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every summary that opens the same
                // activity reuse one PendingIntent, whose extras are replaced by the latest
                // call's.
                pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // The expanded view's header shows the chosen title and the count summary.
                inboxStyle.setBigContentTitle(title);
                inboxStyle.setSummaryText(message);
            }
            // Both query cursors are closed only after the branch, since the loop reads cursor_msg
            // and checks cursor_chat throughout.
            if (cursor_msg != null) {
                cursor_msg.close();
            }
            if (cursor_chat != null) {
                cursor_chat.close();
            }
            // Reached when no inbox was built; it sets the icon and tap target the same way as the
            // single-chat inbox path, with the same extras.
            if (pendingIntent == null) {
                // A single pending message opens its conversation as well.
                if (!img.equals("")) {
                    bitmap = ImageUtils.getBitmapFromUrlByHttpURLConnection(ImageUtils.getFullImageUrl(img));
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_primary);
                }
                Intent i = new Intent(context, MessagesActivity.class).putExtra("chat_id", chat_id).putExtra("id", user_id)
                        .putExtra("name", user_name).putExtra("img", img);
                pendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(i).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            // The big-text style set here survives only when no inbox was built; setStyle below
            // replaces it otherwise.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID).setDefaults(Notification.DEFAULT_ALL).setLights(Color.argb(255, 0, 204, 204), 5000, 5000).setSmallIcon(R.drawable.ic_stat_new_message2)
                    .setContentTitle(title).setContentText(message).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(context.getResources().getColor(R.color.colorPrimary)).setLargeIcon(bitmap).setSound(sound).setTicker(message).setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)
                            .setBigContentTitle(title).setSummaryText(context.getString(R.string.app_name))).setContentIntent(pendingIntent).setAutoCancel(true);

            if (inboxStyle != null) {
                mBuilder.setStyle(inboxStyle);
            }

            if (notificationManager != null) {
                // Fixed tag and id 0 make each call replace the previous summary instead of
                // stacking new ones, and let cancel with NOTIFICATION_TAG_MSG remove it.
                notificationManager.notify(NOTIFICATION_TAG_MSG, 0, mBuilder.build());
            } else {
                //Use the backward compatible library
                notify(context, 0, mBuilder.build(), NOTIFICATION_TAG_MSG);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the activity a general notification opens: AddFriend, LikedResume, ReviewedProfile,
     * CVSAds, AcceptFriend and CVSSupport open UserActivity with user_id, AddLike and support open
     * PostActivity with post_id, and an id of "0" or any other type opens MainActivity. For
     * example, type "AddLike" with id "42" opens PostActivity carrying the string "42" as post_id.
     */
    private static PendingIntent getPendingIntent(Context context, String notificationType, String user_id) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        if (!user_id.equals("0")) {
            switch (notificationType) {
                case "AddFriend":
                case "LikedResume":
                case "ReviewedProfile":
                case "CVSAds":
                case "AcceptFriend":
                case "CVSSupport": {
                    resultIntent = new Intent(context, UserActivity.class);
                    resultIntent.putExtra("user_id", user_id);
                    break;
                }
                case "AddLike":
                case "support": {
                    resultIntent = new Intent(context, PostActivity.class);
                    resultIntent.putExtra("post_id", user_id);
                    break;
                }
            }

        }

        Intent mainIntent = new Intent(context, MainActivity.class);
        // Clearing the task on the first intent replaces the app's current task with MainActivity,
        // and the target starts above it, so Back from the target returns to MainActivity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The request code comes from SharedPreference; FLAG_ONE_SHOT lets the intent fire once,
        // and FLAG_IMMUTABLE states mutability as API 31+ requires.
        return PendingIntent.getActivities(context, new SharedPreference(context).getAutoNotificationId(),
                new Intent[]{
                        mainIntent,
                        resultIntent
                },
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Posts through NotificationManagerCompat and prints any exception instead of throwing, so a
     * failed fallback stays inside the caller.
     */
    private static void notify(Context context, int notificationId, Notification notification, String $tag) {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify($tag, notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the notification with this tag and id 0, which matches the chat summary; posts
     * from NewNotification use ids from SharedPreference and match only if that id is 0.
     */
    public static void cancel(Context context, String $tag) {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.cancel($tag, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the main high-importance channel with the bundled sound; on API 26+ the channel's
     * sound is what plays, not the builder's.
     */
    private void createNotificationChannel(NotificationManager notificationManager, Uri uri) {
        try {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                // Uses the same CHANNEL_ID the builders post to, so notifications pick up this
                // channel's sound and lights.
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
     * Registers a second high-importance channel under CHANNEL_ID_NOT without sound settings,
     * looking up the manager only on API 26+.
     */
    private static void createNotificationChannel(Context context) {
        try {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel(CHANNEL_ID_NOT, "MyPrinterApp", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Channel My Printer App to show notification");

                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the bundled notification sound once through RingtoneManager; a null ringtone or a
     * playback error is caught and printed.
     */
    private static void playNotificationSound(Context context) {
        try {
            Uri notification = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getApplicationContext().getPackageName() + "/" + R.raw.notification);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a stored image path into a full URL via ImageUtils, downloads it on the calling thread
     * and decodes it. The finally blocks close the stream and disconnect on every path, and any
     * failure, including an image that does not decode, yields null.
     */
    private static Bitmap getBitmapFromUrl(Context context, String img) {
        try {
            String img_url = ImageUtils.getFullImageUrl(img);

            URL url = new URL(img_url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
