/*
 * Receives Firebase Cloud Messaging pushes and routes each one by its "type" data key to a handler
 * that writes to the local "chats" and "chat_messages" tables, posts a notification, or broadcasts
 * an intent so open screens can refresh. The resumeDB and sp fields are built in onCreate and used
 * by every handler, and the static MessagesActivity.chat decides whether an incoming chat message
 * is already on screen. After any push that carries a type, the launcher badge is recomputed from
 * the stored messages, so it reflects what the handler just wrote. The public static
 * isAppIsInBackground is the foreground test that the handlers use to choose between notifying and
 * broadcasting.
 */
package com.brarevik.mod.cveditor.core.fcm_service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.data.models.chats.Chat;
import com.brarevik.mod.cveditor.data.models.chats.Message;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatUtility;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatsActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.MessagesActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FCMService extends FirebaseMessagingService {
    /**
     * These constants are compared against the "type" key in the dispatcher; several other types
     * there are matched as plain string literals instead.
     */
    public static final String FCM_ADD_MESSAGE = "AddMessage";
    public static final String FCM_UPDATE_MESSAGE_STATUS = "UpdateMessageStatus";
    public static final String FCM_DELETE_MESSAGE = "DeleteMessage";
    public static final String FCM_NEW_COUNTRY_JOBS = "NewCVSCountryJob";
    public static final String FCM_LIKED_RESUME = "LikedResume";
    public static final String FCM_ADD_LIKE = "AddLike";
    public static final String FCM_ADD_COMMENT = "AddComment";
    public static final String FCM_REVIEWED_PROFILE = "ReviewedProfile";
    public static final String FCM_SUPPORT = "support";
    public static final String FCM_UPDATE_ONLINE_STATE = "CVSUpdateState";
    public static final String FCM_IS_USER_ONLINE = "CVSIsOnLine";
    /**
     * Both fields are assigned in onCreate, which the service lifecycle runs before any message or
     * token callback; if construction throws, the exception is only printed and the field stays
     * null.
     */
    SharedPreference sp;
    ResumeDB resumeDB;

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            resumeDB = new ResumeDB(this);
            sp = new SharedPreference(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.w("CVS", "getInstanceId" + s);
        sp.saveFirebaseToken(s);
    }

    /**
     * Called whenever an FCM message arrives on the device.
     * @param remoteMessage contains message data
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any Exception raised while dispatching or updating the badge is printed and swallowed,
        // so a push with a missing or non-numeric field simply produces nothing.
        try {
            super.onMessageReceived(remoteMessage);
            Helper.showLogMessage("FCM MSG", remoteMessage.getData().toString());
            // A push with no data, or with data but no "type" key, is ignored and also skips the
            // badge update below.
            if (remoteMessage.getData().size() > 0) {
                if(remoteMessage.getData().containsKey("type")) {
                    String type = remoteMessage.getData().get("type");
                    if (type != null) {
                        // A type with no matching case does nothing here but still reaches the
                        // badge update after the switch.
                        switch (type) {
                            case FCM_ADD_MESSAGE:
                                AddMessage(remoteMessage);
                                break;
                            case FCM_UPDATE_MESSAGE_STATUS:
                                UpdateMessageStatus(remoteMessage);
                                break;
                            case FCM_DELETE_MESSAGE:
                                DeleteMessage(remoteMessage);
                                break;

                            // Like AddMessage this stores a chat message, but the push uses other
                            // key names: "id", "txt", "date" and "state".
                            case "CVSMsg":
                                // chat message
                                getMessage(remoteMessage);
                                break;
                            case "CVSAllMsgState":
                                // chat message status
                                getAllMsgState(remoteMessage);
                                break;
                            case FCM_IS_USER_ONLINE:
                                getIsOnLine(remoteMessage);
                                break;
                            case FCM_UPDATE_ONLINE_STATE:
                                getUpdateState(remoteMessage);
                                break;
                            case FCM_NEW_COUNTRY_JOBS:
                                // Country job pushes carry both languages; the title matching the
                                // app language becomes the notification text, and the notification
                                // title is left empty.
                                String ArNotify = remoteMessage.getData().get("ar_title");
                                String ENNotify = remoteMessage.getData().get("en_title");
                                String CountryId = remoteMessage.getData().get("country_id");
                                String ArCountry = remoteMessage.getData().get("ar_country");
                                String ENCountry = remoteMessage.getData().get("en_country");
                                String message = sp.isAppLanguageEnglish() ? ENNotify : ArNotify;
                                // A non-numeric country_id makes Integer.parseInt throw, so no
                                // notification is posted; a missing one falls back to id 0 and
                                // empty country names.
                                if (CountryId != null) {
                                    new AppNotification2().notification(getApplicationContext(), "", message, FCM_NEW_COUNTRY_JOBS, Integer.parseInt(CountryId), ArCountry, ENCountry);
                                } else {
                                    new AppNotification2().notification(getApplicationContext(), "", message, FCM_NEW_COUNTRY_JOBS, 0, "", "");
                                }
                                break;
                            case FCM_LIKED_RESUME:
                            case FCM_ADD_LIKE:
                            case FCM_ADD_COMMENT:
                            case FCM_SUPPORT:
                            case "CVSSupport":
                            case "CVSAds":
                                // All six types share this path and are posted as the FCM_SUPPORT
                                // kind with id 0, whatever their own type was, using the title and
                                // message in the app language.
                                String Ar_title = remoteMessage.getData().get("ar_title");
                                String En_title = remoteMessage.getData().get("en_title");
                                String Ar_message = remoteMessage.getData().get("ar_message");
                                String En_message = remoteMessage.getData().get("en_message");
                                String title = sp.isAppLanguageEnglish() ? En_title : Ar_title;
                                String CMessage = sp.isAppLanguageEnglish() ? En_message : Ar_message;
                                new AppNotification2().notification(getApplicationContext(), title, CMessage, FCM_SUPPORT,0,"","");
                                break;
                            case FCM_REVIEWED_PROFILE:
                                String Review_UserId = remoteMessage.getData().get("user_id");
                                String Review_UserName = remoteMessage.getData().get("user_name");
                                String Review_UserImg = remoteMessage.getData().get("user_img");
                                String Review_Title = remoteMessage.getData().get("body");
                                // The sender's id, name and image are passed through as strings,
                                // and the "body" key becomes the notification text.
                                new AppNotification().NewNotification(this, Review_UserId, Review_UserName, Review_UserImg, FCM_REVIEWED_PROFILE, Review_Title);
                                break;
                            case "AddFriend":
                            case "AcceptFriend":
                            case "Complaints":
                                // Friend and complaint pushes are shown only when
                                // sp.isUserAdNotification() returns true; otherwise they are
                                // dropped silently.
                                if(sp.isUserAdNotification())
                                    getSupport(remoteMessage);
                                break;
                            case "CVSKicked":
                                // Nothing is stored or notified for this type; only a broadcast on
                                // the separate "UpdateChatRoomActivity" action carries the type to
                                // listeners.
                                Intent intent = new Intent("UpdateChatRoomActivity");
                                // You can also include some extra data.
                                intent.putExtra("ViewType", type);
                                sendBroadcast(intent);
                                break;
                        }
                    }
                    // Runs after every typed push, known or not, so the count reads the table
                    // after the handler's writes.
                    setBadgeOfCountOfUnreadMessage();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void AddMessage(RemoteMessage remoteMessage){
        // Requires chat_id, user_id, message_id, messageType and status to be present and numeric;
        // a missing one makes requireNonNull throw and a bad one makes parseInt throw, and either
        // way nothing is stored.
        try {
            String type = remoteMessage.getData().get("type");
            int chat_id = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("chat_id")));
            int user_id = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("user_id")));
            String user_name = remoteMessage.getData().get("user_name");
            String user_img = remoteMessage.getData().get("user_img");

            int message_id = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("message_id")));
            int messageType = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("messageType")));
            String message = remoteMessage.getData().get("message");
            int status = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("status")));
            String created_at = remoteMessage.getData().get("created_at");

            Message receivedMessage = new Message(message_id, chat_id, user_id, user_name, user_img, messageType,
                    message, status, 0, created_at, RowListTypes.ROW_LIST_DATA);

            // The cursor's row count decides between updating the existing chat row and inserting
            // a new one.
            Cursor cursor = resumeDB.show(chat_id, "chats");
            Chat chat;
            if (cursor.getCount() > 0) {
                // The stored chat is rebuilt with the new message and the unread count from the
                // local table, then the sender's current name and image replace the stored ones
                // and both counters go up by one.
                chat = Chat.fromCursor(cursor, receivedMessage, ChatsActivity.getUnreadMessagesCountInChatFromLocalDB(resumeDB, chat_id, sp.getUserID()));
                chat.user_name = user_name;
                chat.user_img = user_img;
                chat.new_messages++;
                chat.all_messages++;
                chat.updated_at = created_at;
                resumeDB.update(chat.id, "chats", chat.toContentValues());
            } else {
                // A chat first seen through this push starts with one new and one total message,
                // with its created and updated times both set to the message time.
                chat = new Chat(chat_id, user_id, "user", user_name, user_img, "sender", created_at, created_at, 1, 1, receivedMessage, RowListTypes.ROW_LIST_DATA);
                resumeDB.insert("chats", chat.toContentValues());
            }
            cursor.close();

            // A message id that is already stored skips the insert, the notification and the
            // broadcast, so a push delivered twice adds the message only once.
            Cursor cursor2 = resumeDB.show(message_id, "chat_messages");
            int existingCount = cursor2.getCount();
            cursor2.close();
            if (existingCount == 0) {
                resumeDB.insert("chat_messages", receivedMessage.toContentValues());

                // Notifies unless the app is in the foreground with this exact chat open; for
                // example, with chat 7 open, a message for chat 9 still notifies.
                if (isAppIsInBackground(this) || MessagesActivity.chat == null || MessagesActivity.chat.id != chat_id) {
                    // A sent message is marked arrived when it reaches the device but is not on
                    // screen.
                    if (status == ChatUtility.MESSAGE_STATUS_SENT) {
                        ChatUtility.updateMessageStatus(this, chat_id, ChatUtility.MESSAGE_STATUS_ARRIVED);
                    }
                    if (sp.isUserNeedMessageNotification()) {
                        // Image, video, audio and file messages show a localized label instead of the
                        // message text; any other type shows the text itself.
                        if (messageType == ChatUtility.MESSAGE_TYPE_IMAGE) {
                            new AppNotification().NewMessage(this, chat_id, user_id, user_name, user_img, getString(R.string.image));
                        } else if (messageType == ChatUtility.MESSAGE_TYPE_VIDEO) {
                            new AppNotification().NewMessage(this, chat_id, user_id, user_name, user_img, getString(R.string.video));
                        } else if (messageType == ChatUtility.MESSAGE_TYPE_AUDIO) {
                            new AppNotification().NewMessage(this, chat_id, user_id, user_name, user_img, getString(R.string.audio));
                        } else if (messageType == ChatUtility.MESSAGE_TYPE_FILE) {
                            new AppNotification().NewMessage(this, chat_id, user_id, user_name, user_img, getString(R.string.file));
                        } else {
                            new AppNotification().NewMessage(this, chat_id, user_id, user_name, user_img, message);
                        }
                    }
                }
                // The broadcast goes out whether or not a notification was shown, carrying the
                // updated chat and the new message as extras.
                Intent intent = new Intent("UpdateMessageActivity");
                // You can also include some extra data.
                intent.putExtra("ViewType", "AddMessage");
                intent.putExtra("chat", chat);
                intent.putExtra("message", receivedMessage);
                sendBroadcast(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void UpdateMessageStatus(RemoteMessage remoteMessage){
        // Applies a read or arrival receipt to a range of messages; every id that reaches the
        // statement is a parsed int, so the string holds only numbers.
        try {
            String type = remoteMessage.getData().get("type");
            int chat_id = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("chat_id")));
            int user_id = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("user_id")));
            int lastInvisibleId = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("lastInvisibleId")));
            int status  = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("status")));
            // Example: status 2, lastInvisibleId 50, chat 7, user 12 raises every message in chat
            // 7 with id up to 50, not sent by user 12 and still below 2, to 2; the "status <"
            // guard means a late receipt never lowers a status.
            resumeDB.execute("UPDATE chat_messages SET status="+status+" WHERE id <= "+lastInvisibleId+" AND chat_id = "+chat_id+" AND user_id != "+user_id+" AND status < "+status);
            // The table is updated in either case, but screens are told only when the app is in
            // the foreground; a screen opened later reads the updated rows.
            if (!isAppIsInBackground(this)) {
                Intent intent = new Intent("UpdateMessageActivity");
                // You can also include some extra data.
                intent.putExtra("ViewType", "UpdateMessageStatus");
                intent.putExtra("chat_id", chat_id);
                intent.putExtra("user_id", user_id);
                intent.putExtra("lastInvisibleId", lastInvisibleId);
                intent.putExtra("status", status);
                sendBroadcast(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void DeleteMessage(RemoteMessage remoteMessage){
        try {
            String type = remoteMessage.getData().get("type");
            String message_id = remoteMessage.getData().get("message_id");
            // only a numeric id may reach the SQL statement
            String safeMessageId = message_id != null && message_id.matches("-?\\d+") ? message_id : "NULL";
            resumeDB.execute("DELETE FROM chat_messages WHERE id ="+safeMessageId);

            if (!isAppIsInBackground(this)) {
                Intent intent = new Intent("UpdateMessageActivity");
                // You can also include some extra data.
                intent.putExtra("ViewType", type);
                intent.putExtra("message_id", message_id);
                sendBroadcast(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getMessage(RemoteMessage remoteMessage){
        // Same flow as AddMessage, including the duplicate check and the notification rule;
        // parsing failures are handled by the catch in the same way.
        try {
            String type = remoteMessage.getData().get("type");
            int id = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("id")));
            int chatId = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("chat_id")));
            int user_id = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("user_id")));
            String user_name = remoteMessage.getData().get("user_name");
            String user_img = remoteMessage.getData().get("user_img");
            int msg_type = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("msg_type")));
            String message = remoteMessage.getData().get("txt");

            // Every "/" in the pushed date is replaced with "-" before the date is stored as the
            // message and chat time.
            String created_at = Objects.requireNonNull(remoteMessage.getData().get("date")).replace("/", "-");
            int status = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("state")));

            Message receivedMessage = new Message(id, chatId, user_id, user_name, user_img, msg_type,
                    message, status, 0, created_at, RowListTypes.ROW_LIST_DATA);

            // The chat id is a parsed int, so this query only ever contains a number.
            Cursor cursor = resumeDB.select("SELECT * FROM chats WHERE id="+chatId);
            Chat chat;
            if (cursor.getCount() > 0) {
                chat = Chat.fromCursor(cursor, receivedMessage, ChatsActivity.getUnreadMessagesCountInChatFromLocalDB(resumeDB, chatId, sp.getUserID()));
                chat.user_name = user_name;
                chat.user_img = user_img;
                chat.new_messages++;
                chat.all_messages++;
                chat.updated_at = created_at;
                resumeDB.update(chat.id, "chats", chat.toContentValues());
            } else {
                // Unlike AddMessage, a chat created from this push starts with zero new and zero
                // total messages.
                chat = new Chat(chatId, user_id, "user", user_name, user_img, "sender", created_at, created_at, 0, 0, receivedMessage, RowListTypes.ROW_LIST_DATA);

                resumeDB.insert("chats", chat.toContentValues());
            }
            cursor.close();

            // A repeated message id stops here, with no insert, notification or broadcast.
            Cursor cursor2 = resumeDB.show(id, "chat_messages");
            int existingCount = cursor2.getCount();
            cursor2.close();
            if (existingCount == 0) {
                resumeDB.insert("chat_messages", receivedMessage.toContentValues());
                // As in AddMessage, notify unless this conversation is open in the foreground.
                if (isAppIsInBackground(this) || MessagesActivity.chat == null || MessagesActivity.chat.id != chatId) {
                    if (status == ChatUtility.MESSAGE_STATUS_SENT) {
                        ChatUtility.updateMessageStatus(this, chatId, ChatUtility.MESSAGE_STATUS_ARRIVED);
                    }
                    if (sp.isUserNeedMessageNotification()) {
                        if (msg_type == ChatUtility.MESSAGE_TYPE_IMAGE) {
                            new AppNotification().NewMessage(this, chatId, user_id, user_name, user_img, getString(R.string.image));
                        } else if (msg_type == ChatUtility.MESSAGE_TYPE_VIDEO) {
                            new AppNotification().NewMessage(this, chatId, user_id, user_name, user_img, getString(R.string.video));
                        } else if (msg_type == ChatUtility.MESSAGE_TYPE_AUDIO) {
                            new AppNotification().NewMessage(this, chatId, user_id, user_name, user_img, getString(R.string.audio));
                        } else if (msg_type == ChatUtility.MESSAGE_TYPE_FILE) {
                            new AppNotification().NewMessage(this, chatId, user_id, user_name, user_img, getString(R.string.file));
                        } else
                            new AppNotification().NewMessage(this, chatId, user_id, user_name, user_img, message);
                    }
                }

                // Uses the same "AddMessage" view type as AddMessage, so receivers handle both
                // push formats alike.
                Intent intent = new Intent("UpdateMessageActivity");
                // You can also include some extra data.
                intent.putExtra("ViewType", "AddMessage");
                intent.putExtra("chat", chat);
                intent.putExtra("message", receivedMessage);
                sendBroadcast(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getAllMsgState(RemoteMessage remoteMessage){
        // Sets one status on an explicit list of message ids; unlike UpdateMessageStatus there is
        // no chat or sender filter and no guard that only raises the status.
        try {
            String type = remoteMessage.getData().get("type");
            String ids = remoteMessage.getData().get("ids");
            int state = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("state")));
            // only a comma separated list of numeric ids may reach the SQL statement
            String safeIds = ids != null && ids.matches("\\s*-?\\d+(\\s*,\\s*-?\\d+)*\\s*") ? ids : "NULL";
            resumeDB.execute("UPDATE chat_messages SET status="+state+" WHERE id IN ("+safeIds+")");
            if (!isAppIsInBackground(this)) {
                Intent intent = new Intent("UpdateMessageActivity");
                // You can also include some extra data.
                intent.putExtra("ViewType", "UpdateMessageStatus");
                // The view type matches UpdateMessageStatus's broadcast, but the extras are ids
                // and state rather than chat_id and lastInvisibleId, so receivers must tell the
                // two apart by their extras.
                intent.putExtra("ids", ids);
                intent.putExtra("state", state);
                sendBroadcast(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getIsOnLine(RemoteMessage remoteMessage){
        try {
            // Does nothing, not even parse the push, when getUserStatePrivacyIsPrivate() is
            // nonzero or the app is in the background.
            if(sp.getUserStatePrivacyIsPrivate() == 0 && !isAppIsInBackground(this)){
                int id = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("id")));
                int state = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("state")));
                // The user is recorded with STATE_ONLINE whatever the received state is, while the
                // broadcast below carries the received state.
                ChatUtility.updateState(this, id, ChatUtility.STATE_ONLINE);
                Intent intent = new Intent("UpdateMessageActivity");
                // You can also include some extra data.
                intent.putExtra("ViewType", FCM_IS_USER_ONLINE);
                intent.putExtra("id", id);
                intent.putExtra("state", state);
                sendBroadcast(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getUpdateState(RemoteMessage remoteMessage){
        try {
            // Gated by the same privacy check as getIsOnLine, but this only broadcasts and records
            // nothing through ChatUtility.
            if(sp.getUserStatePrivacyIsPrivate() == 0) {
                String type = remoteMessage.getData().get("type");
                if (!isAppIsInBackground(this)) {
                    int id = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("id")));
                    int state = Integer.parseInt(Objects.requireNonNull(remoteMessage.getData().get("state")));
                    Intent intent = new Intent("UpdateMessageActivity");
                    // You can also include some extra data.
                    intent.putExtra("ViewType", FCM_UPDATE_ONLINE_STATE);
                    intent.putExtra("id", id);
                    intent.putExtra("state", state);
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getSupport(RemoteMessage remoteMessage){
        try {
            String type = remoteMessage.getData().get("type");
            // The dispatcher already rejected a null type. Complaints show fixed localized text,
            // while friend events use the sender's name and image and the title in the app's
            // language. These pushes name no target, so a tap opens the main screen.
            if(type.equals("Complaints"))
                new AppNotification().NewNotification(this, "0", getString(R.string.app_name), "", type, getString(R.string.the_complaint_request_has_been_received));
            else {
                // Friend pushes use their own keys for the sender and title: name, img_url,
                // type_txt_ar and type_txt_en.
                String username = remoteMessage.getData().get("name");
                String user_img = remoteMessage.getData().get("img_url");
                String ar_title = remoteMessage.getData().get("type_txt_ar");
                String en_title = remoteMessage.getData().get("type_txt_en");
                new AppNotification().NewNotification(this, "0", username, user_img, type, sp.isAppLanguageEnglish() ? en_title : ar_title);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param context any context of the app
     * @return true if app in background or false if app is not background
     */
    public static boolean isAppIsInBackground(Context context) {
        try {
            // Starts from "in background" and clears it only when a process at exactly
            // IMPORTANCE_FOREGROUND lists this app's package; a visible but lower-importance
            // process still counts as background.
            boolean isInBackground = true;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
            // With no ActivityManager or no process list the loop is skipped and the result stays
            // true.
            if (am != null) {
                runningProcesses = am.getRunningAppProcesses();
            }
            if (runningProcesses != null){
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                // The loop does not stop on a match, but a later process can only
                                // confirm the same result.
                                isInBackground = false;
                            }
                        }
                    }
                }
            }
            return isInBackground;
        }  catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception, so a failure is treated as background and leads
        // handlers to notify rather than broadcast.
        return true;
    }

    private void setBadgeOfCountOfUnreadMessage() {
        // Counts stored messages not sent by the current user whose status is not 3, reading the
        // whole matching rows just to get the row count.
        Cursor cursor = resumeDB.select("SELECT * FROM chat_messages WHERE status != 3 AND user_id !=" + sp.getUserID());
        int unreadCount = cursor.getCount();
        cursor.close();
        // For example four such rows set the badge to 4 on launchers that support counters and
        // leave unsupported launchers unchanged, while zero rows remove the badge.
        if (unreadCount > 0) {
            if (ShortcutBadger.isBadgeCounterSupported(this))
                ShortcutBadger.applyCount(this, unreadCount);
        } else {
            ShortcutBadger.removeCount(this);
        }
    }
}
