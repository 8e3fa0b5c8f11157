/*
 * Receives Firebase data messages and routes each one by its "type" field to a handler. Depending
 * on the type, the handler stores chat data locally through ImageLoader, broadcasts
 * "UpdateChatActivity" or "UpdateChatRoomActivity" intents to the app's own package, or posts a
 * notification through FcmTopics. onCreate must run first, because the handlers read the
 * ImageLoader and UserPrefs fields it creates. Social notifications may first ask the server for
 * the unread list through a Volley queue created on first use, and fall back to a single-count
 * notification. After each data message, the launcher badge is recomputed from the locally stored
 * unread messages and notifications.
 */
package com.brarevik.mod.cveditor.fcm_service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.models.NotificationItem;
import com.brarevik.mod.cveditor.chats.ChatLauncher;
import com.brarevik.mod.cveditor.utils.DateUtils;
import com.brarevik.mod.cveditor.utils.ImageLoader;
import com.brarevik.mod.cveditor.utils.UserPrefs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FCVService extends FirebaseMessagingService {
    UserPrefs preferences;
    ImageLoader database;
    /**
     * Created on first use and reused for later requests from this service instance.
     */
    private RequestQueue requestQueue;

    private void showUnreadNotifications(final Context context, final int newJobId, final String notificationType, final String userName, final String userImg, final String typeTxtAr, final String typeTxtEn) {
        try {
            Request<String> jsObjRequest = new UnreadNotificationRequest(this, Request.Method.POST,
                    preferences.getBaseUrl() + "Notification/getUnReadNotification?",
                    response -> {
                        try {
                            // An empty body skips parsing and goes to the fallback below.
                            if (!response.equals("")) {
                                // Parsing starts at the first "{", so any text before the JSON
                                // object is ignored. Without a brace, indexOf gives -1 and
                                // substring throws, which also ends in the fallback.
                                JSONObject obj = new JSONObject(response.substring(response.indexOf("{")));
                                String msg = obj.getString("msg");
                                int count = obj.getInt("Count");
                                if (msg.equals("success")) {
                                    JSONArray json_array = obj.getJSONArray("Notification");
                                    // Only a "success" reply with at least one item shows the
                                    // server count and item list. The return keeps the fallback
                                    // below from posting a second notification.
                                    if (json_array.length() > 0) {
                                        final ArrayList<NotificationItem> items = new ArrayList<>();
                                        for (int i = 0; i < json_array.length(); i++) {
                                            JSONObject jsonobject = json_array.getJSONObject(i);
                                            // Each item gets the constant last argument 1,
                                            // whatever the JSON holds.
                                            items.add(new NotificationItem(
                                                    jsonobject.getInt("id"), jsonobject.getInt("user_id"), jsonobject.getString("user_name"),
                                                    jsonobject.getString("user_img"), jsonobject.getString("type"), jsonobject.getInt("type_id"),
                                                    jsonobject.getString("type_txt_ar"), jsonobject.getString("type_txt_en"),
                                                    jsonobject.getString("date"), jsonobject.getInt("receiver_id"),
                                                    jsonobject.getInt("state"), 1));
                                        }
                                        FcmTopics.showUserNotification(context, count, newJobId,
                                                notificationType, userName, userImg, typeTxtAr, typeTxtEn, items);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached for an empty body, a non-success msg, an empty array or a parse
                        // error; the notification is then shown with count 1 and no item list.
                        FcmTopics.showUserNotification(context, 1, newJobId,
                                notificationType, userName, userImg, typeTxtAr, typeTxtEn, null);
                    },
                    error -> FcmTopics.showUserNotification(context, 1, newJobId,
                            notificationType, userName, userImg, typeTxtAr, typeTxtEn, null));

            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(this);
            // Volley's DefaultRetryPolicy here means a 20000 ms initial timeout, one retry and a
            // backoff multiplier of 1.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000, 1, 1));
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAppInBackground(Context context) {
        // Starts as background; only finding the app's package in a foreground process, or as the
        // top task, flips it.
        boolean isInBackground = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // From API 21 on, the running process list is scanned, and any foreground process
            // whose package list contains this package counts.
            if (Build.VERSION.SDK_INT > 20) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : process.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            } else {
                // Older versions look only at the single top running task.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName())) {
                    isInBackground = false;
                }
            }
            return isInBackground;
        } catch (Exception e) {
            // Errors count as background, so callers then take their background path, such as
            // skipping foreground-only broadcasts.
            e.printStackTrace();
            return true;
        }
    }

    private void updateBadgeCount() {
        int count = 0;
        // Counts messages whose state is not 3 and that were not sent by the current user id.
        Cursor cursor = database.query("Select * from Messages2 where state !=3 and sender_id !=" + preferences.getUserId());
        count += cursor.getCount();
        cursor.close();
        cursor = database.query("Select * from Notifications where state = 0");
        count += cursor.getCount();
        cursor.close();
        // Example: 2 such messages and 3 notifications with state 0 give a badge of 5, applied
        // only if the launcher supports counters; a total of 0 clears the badge.
        if (count > 0) {
            if (ShortcutBadger.isBadgeCounterSupported(this)) {
                ShortcutBadger.applyCount(this, count);
            }
        } else {
            ShortcutBadger.removeCount(this);
        }
    }

    private void updateMessageState(RemoteMessage remoteMessage) {
        try {
            String type = remoteMessage.getData().get("type");
            String ids = remoteMessage.getData().get("ids");
            // A missing or non-numeric state throws here, which the catch below handles, so
            // nothing is updated or broadcast.
            int state = Integer.parseInt(remoteMessage.getData().get("state"));

            // Only a comma separated list of numeric ids is put into the query
            if (ids != null && ids.matches("[0-9,\\s]*")) {
                database.execute("UPDATE Messages2 SET state=" + state + " where id IN (" + ids + ")");
            }

            // Open screens hear about the change only while the app is in the foreground; the
            // database update above happens either way.
            if (!isAppInBackground(this)) {
                Intent intent = new Intent("UpdateChatActivity");
                intent.setPackage(getPackageName());
                intent.putExtra("ViewType", type);
                intent.putExtra("ids", ids);
                intent.putExtra("state", state);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleChatStatus(RemoteMessage remoteMessage) {
        try {
            // Handled only when the stored current screen is 0 or 1 and the app is in the
            // foreground; otherwise the message is dropped with no change.
            if (preferences.getCurrentScreen() == 0
                    || preferences.getCurrentScreen() == 1) {
                String type = remoteMessage.getData().get("type");
                if (!isAppInBackground(this)) {
                    int userId = Integer.parseInt(remoteMessage.getData().get("id"));
                    int state = Integer.parseInt(remoteMessage.getData().get("state"));

                    // The online state is pushed through ChatLauncher before the broadcast, which
                    // is the only step handleUserState does not also do.
                    ChatLauncher.updateOnlineState(this, ChatLauncher.stateTarget, userId);

                    Intent intent = new Intent("UpdateChatActivity");
                    intent.setPackage(getPackageName());
                    intent.putExtra("ViewType", type);
                    intent.putExtra("id", userId);
                    intent.putExtra("state", state);
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleNewMessage(RemoteMessage remoteMessage) {
        try {
            String type = remoteMessage.getData().get("type");
            // Missing or non-numeric fields throw NumberFormatException, so the whole message is
            // skipped by the catch.
            int id = Integer.parseInt(remoteMessage.getData().get("id"));
            int chatId = Integer.parseInt(remoteMessage.getData().get("chat_id"));
            int senderId = Integer.parseInt(remoteMessage.getData().get("user_id"));
            String senderName = remoteMessage.getData().get("user_name");
            String senderImg = remoteMessage.getData().get("user_img");
            int msgType = Integer.parseInt(remoteMessage.getData().get("msg_type"));
            String txt = remoteMessage.getData().get("txt");
            String date = remoteMessage.getData().get("date");
            int state = Integer.parseInt(remoteMessage.getData().get("state"));

            Cursor rs = database.query("Select * from Messages2 where id=" + id);
            // A message id that is already stored is ignored entirely, so a repeated push is not
            // inserted, notified or broadcast twice.
            boolean isNew = rs.getCount() == 0;
            rs.close();
            if (isNew) {
                Cursor cursor = database.query("select max(msg_id) as 'msg_id' from Messages2");
                // The local msg_id is one past the current maximum; for example, a maximum of 41
                // gives 42.
                int msgId = cursor.getInt(cursor.getColumnIndex("msg_id")) + 1;
                cursor.close();

                // insertChat runs before insertMessage, with the current date as its date
                // argument.
                database.insertChat(1, chatId, senderId, senderName, senderImg,
                        DateUtils.getCurrentDate());

                database.insertMessage(1,
                        id, chatId, senderId, msgId, msgType, txt, date, state);

                // The notification branch applies when the app is in the background or a different
                // chat is open; a message for the open chat only gets stored and broadcast.
                if (isAppInBackground(this) || ChatLauncher.currentChatId != chatId) {
                    if (state == 1) {
                        // A message arriving with state 1 is answered through ChatLauncher with
                        // state 2 for this chat and sender.
                        ChatLauncher.sendMessageState(this, chatId, senderId, 2);
                    }
                    if (preferences.isChatNotificationsEnabled()) {
                        // Show notification
                        if (msgType == 2) {
                            FcmTopics.showMessageNotification(this, chatId, senderId, senderName, senderImg, getString(R.string.Image));
                        } else if (msgType == 3) {
                            FcmTopics.showMessageNotification(this, chatId, senderId, senderName, senderImg, getString(R.string.Video));
                        } else if (msgType == 4) {
                            FcmTopics.showMessageNotification(this, chatId, senderId, senderName, senderImg, getString(R.string.Audio));
                        } else if (msgType == 5) {
                            FcmTopics.showMessageNotification(this, chatId, senderId, senderName, senderImg, getString(R.string.File));
                        } else if (msgType == 1 || msgType > 5) {
                            FcmTopics.showMessageNotification(this, chatId, senderId, senderName, senderImg, txt);
                        }
                    }
                }

                // The broadcast goes out for every newly stored message, in the foreground or
                // background, and carries the local msg_id as well as the server id.
                Intent intent = new Intent("UpdateChatActivity");
                intent.setPackage(getPackageName());
                intent.putExtra("ViewType", type);
                intent.putExtra("msg_id", msgId);
                intent.putExtra("id", id);
                intent.putExtra("chat_id", chatId);
                intent.putExtra("sender_id", senderId);
                intent.putExtra("type", msgType);
                intent.putExtra("txt", txt);
                intent.putExtra("date", date);
                intent.putExtra("state", state);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUserNotification(RemoteMessage remoteMessage) {
        try {
            String type = remoteMessage.getData().get("type");
            String userName = remoteMessage.getData().get("user_name");
            String userImg = remoteMessage.getData().get("user_img");
            int typeId = Integer.parseInt(remoteMessage.getData().get("type_id"));
            String typeTxtAr = remoteMessage.getData().get("type_txt_ar");
            String typeTxtEn = remoteMessage.getData().get("type_txt_en");

            // Support and ad pushes, and any push while the stored user id is 0, are shown
            // directly with count 1; other types first go through the server lookup.
            if (type.equals("CVSSupport") || type.equals("CVSAds") || preferences.getUserId() == 0) {
                FcmTopics.showUserNotification(this, 1, typeId, type, userName, userImg, typeTxtAr, typeTxtEn, null);
            } else {
                showUnreadNotifications(this, typeId, type, userName, userImg, typeTxtAr, typeTxtEn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleComplaintNotification(RemoteMessage remoteMessage) {
        try {
            String type = remoteMessage.getData().get("type");
            String userName;
            String userImg;
            String typeTxtAr;
            String typeTxtEn;

            // Complaints use the app name, no image and one fixed localized text for both
            // languages, while Support reads the name, image and both texts from the payload.
            if (type.equals("Complaints")) {
                userName = getString(R.string.app_name);
                userImg = "";
                typeTxtAr = getString(R.string.The_complaint_request_has_been_received);
                typeTxtEn = getString(R.string.The_complaint_request_has_been_received);
            } else {
                userName = remoteMessage.getData().get("name");
                userImg = remoteMessage.getData().get("img_url");
                typeTxtAr = remoteMessage.getData().get("type_txt_ar");
                typeTxtEn = remoteMessage.getData().get("type_txt_en");
            }
            FcmTopics.showSupportNotification(this, type, userName, userImg, typeTxtAr, typeTxtEn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same gating and broadcast as handleChatStatus, but without updating ChatLauncher.
     */
    private void handleUserState(RemoteMessage remoteMessage) {
        try {
            if (preferences.getCurrentScreen() == 0
                    || preferences.getCurrentScreen() == 1) {
                String type = remoteMessage.getData().get("type");
                if (!isAppInBackground(this)) {
                    int userId = Integer.parseInt(remoteMessage.getData().get("id"));
                    int state = Integer.parseInt(remoteMessage.getData().get("state"));

                    Intent intent = new Intent("UpdateChatActivity");
                    intent.setPackage(getPackageName());
                    intent.putExtra("ViewType", type);
                    intent.putExtra("id", userId);
                    intent.putExtra("state", state);
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        try {
            super.onMessageReceived(remoteMessage);
            // Messages without a data payload are ignored, including the badge update.
            if (remoteMessage.getData().size() > 0) {
                String type = remoteMessage.getData().get("type");
                // Data with no type, or with an unrecognised type, runs no handler but still
                // recomputes the badge below.
                if (type != null) {
                    switch (type) {
                        case "CVSMsg":
                            handleNewMessage(remoteMessage);
                            break;

                        case "CVSAllMsgState":
                            updateMessageState(remoteMessage);
                            break;

                        case "CVSIsOnLine":
                            handleChatStatus(remoteMessage);
                            break;

                        case "CVSUpdateState":
                            handleUserState(remoteMessage);
                            break;

                        case "ReviewedProfile":
                        case "AddFriend":
                        case "AcceptFriend":
                        case "AddLike":
                        case "AddComment":
                            // Social types are shown only when social notifications are enabled in
                            // preferences.
                            if (preferences.isSocialNotificationsEnabled()) {
                                handleUserNotification(remoteMessage);
                            }
                            break;

                        case "Complaints":
                        case "Support":
                            if (preferences.isSupportNotificationsEnabled()) {
                                handleComplaintNotification(remoteMessage);
                            }
                            break;

                        case "CVSSupport":
                        case "CVSAds":
                            // CVSSupport and CVSAds follow the support setting but go through
                            // handleUserNotification, which shows them without the server lookup.
                            if (preferences.isSupportNotificationsEnabled()) {
                                handleUserNotification(remoteMessage);
                            }
                            break;

                        // A kick notice only broadcasts to the chat room screen; nothing is stored
                        // or shown.
                        case "CVSKicked": {
                            Intent intent = new Intent("UpdateChatRoomActivity");
                            intent.setPackage(getPackageName());
                            intent.putExtra("ViewType", type);
                            sendBroadcast(intent);
                            break;
                        }
                        case "NewCVSJob": {
                            int id = Integer.parseInt(remoteMessage.getData().get("id"));
                            String title = remoteMessage.getData().get("title");
                            int countryId = Integer.parseInt(remoteMessage.getData().get("country_id"));
                            String arCountry = remoteMessage.getData().get("ar_country");
                            String enCountry = remoteMessage.getData().get("en_country");
                            String arCity = remoteMessage.getData().get("ar_city");
                            String enCity = remoteMessage.getData().get("en_city");
                            // Country and city are chosen by the stored language, Arabic when it
                            // is "ar" and English otherwise, and the single title fills both title
                            // arguments.
                            FcmTopics.showJobNotification(this, type, id, getString(R.string.new_job_in,
                                    preferences.getLanguage().equals("ar") ? arCountry : enCountry,
                                    preferences.getLanguage().equals("ar") ? arCity : enCity), title,
                                    title, countryId, arCountry, enCountry);
                            break;
                        }
                        case "NewCVSCountryJob": {
                            String arTitle = remoteMessage.getData().get("ar_title");
                            String enTitle = remoteMessage.getData().get("en_title");
                            int countryId = Integer.parseInt(remoteMessage.getData().get("country_id"));
                            String arCountry = remoteMessage.getData().get("ar_country");
                            String enCountry = remoteMessage.getData().get("en_country");
                            // Country jobs pass id 0 and the app name as the heading, with
                            // separate Arabic and English titles.
                            FcmTopics.showJobNotification(this, type, 0, getString(R.string.app_name),
                                    arTitle, enTitle, countryId, arCountry, enCountry);
                            break;
                        }
                    }
                }
                // Runs after every data message; a database failure here is caught by the outer
                // handler.
                updateBadgeCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // The message handlers read both fields; if creating them fails, the exception is only
            // printed and later calls fail inside their catches.
            database = new ImageLoader(this);
            preferences = new UserPrefs(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
