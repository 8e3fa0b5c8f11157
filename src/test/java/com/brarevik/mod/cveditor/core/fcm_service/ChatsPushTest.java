/*
 * Checks how FCMService turns incoming data pushes into notifications. Each test registers fresh
 * accounts on the stub server and signs one of them in. It then feeds the service a RemoteMessage
 * built from a map and reads the notifications that the shadow NotificationManager holds. The tap
 * target is taken from the notification's PendingIntent. For chat pushes, the other account first
 * creates a real chat and message through api(), so that the push refers to existing server rows,
 * and the test then waits for the server to record the message as delivered.
 */
package com.brarevik.mod.cveditor.core.fcm_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatsTest;
import com.brarevik.mod.cveditor.ui.activities.chats.MessagesActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Pushes (job alerts, chat messages, friend requests): each posts a notification that opens the matching screen. */
public class ChatsPushTest extends AppTest {

    /** The open conversation is process-wide state; a screen left open by a test must not outlive it. */
    @After
    public void closeConversation() {
        // In JUnit 4 this runs before AppTest's own @After, which clears the same field again
        // after the server stops.
        MessagesActivity.chat = null;
    }

    /**
     * A country job alert is expected to show the app name as its title and the English title as
     * its text, and to open MainActivity on the jobs page with country 4.
     */
    @Test
    public void newJobInAFollowedCountryPostsItsNotification() throws Exception {
        signIn(newUser("Mona Writer", "mona@push.test"));
        push(Map.of("type", "NewCVSCountryJob", "en_title", "New jobs in Jordan", "ar_title", "وظائف جديدة في الأردن",
                "country_id", "4", "ar_country", "الأردن", "en_country", "Jordan"));

        Notification posted = only(notifications());
        assertEquals(context().getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New jobs in Jordan", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A PendingIntent can hold a stack of activity intents; the last saved one is the activity
        // on top, which is the screen the tap shows.
        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        Intent target = opens[opens.length - 1];
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(MainActivity.MAIN_PAGE_JOBS, target.getIntExtra("mainPage", 0));
        assertEquals(4, target.getIntExtra("country_id", 0));
        assertEquals("Jordan", target.getStringExtra("en_country"));
    }

    @Test
    public void newMessageNotificationOpensItsConversation() throws Exception {
        // Two accounts are used: me is the device's signed-in user, and other sends the message
        // with its own token.
        JSONObject me = newUser("Mona Writer", "mona@push.test"), other = newUser("Omar Reader", "omar@push.test");
        signIn(me);
        // other opens the chat with me as receiver, so the chat id in the push is one the app can
        // load.
        int chatId = api("POST", "Chat", Map.of("receiver_id", String.valueOf(me.getInt("id"))), other.getString("token"))
                .getJSONObject("chat").getInt("id");
        JSONObject sent = api("POST", "ChatMessage", Map.of("chat_id", String.valueOf(chatId), "type", "1",
                "message", "Did you see my CV?"), other.getString("token")).getJSONObject("message");
        // The push mirrors the server's stored message: message_id and created_at are copied from
        // the answer at 385.
        push(Map.of("type", "AddMessage", "chat_id", String.valueOf(chatId), "user_id", String.valueOf(other.getInt("id")),
                "user_name", "Omar Reader", "user_img", "", "message_id", String.valueOf(sent.getInt("id")),
                "messageType", "1", "message", "Did you see my CV?", "status", "1", "created_at", sent.getString("created_at")));

        Notification posted = only(notifications());
        assertEquals("Omar Reader", posted.extras.getString(Notification.EXTRA_TITLE));
        // The text is trimmed before comparing, so surrounding whitespace added by the app does
        // not fail the test.
        assertEquals("Did you see my CV?", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        // the other side's copy was marked as arrived on this device
        waitUntil(() -> server.rows("messages").contains("\"status\":2"));

        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        Intent target = opens[opens.length - 1];
        assertEquals(MessagesActivity.class.getName(), target.getComponent().getClassName());
        // The conversation is built from the tap intent alone; the header name and the list's
        // texts (through ChatsTest.texts) show that the intent carries enough to load the chat.
        MessagesActivity conversation = Robolectric.buildActivity(MessagesActivity.class, target).setup().get();
        assertEquals("Omar Reader", ((TextView) conversation.findViewById(R.id.txt_name)).getText().toString());
        assertTrue(ChatsTest.texts(conversation.findViewById(R.id.recyclerView)).contains("Did you see my CV?"));
    }

    /**
     * CVSMsg is a second message payload, keyed id, txt, msg_type, date and state instead of
     * AddMessage's names. With MessagesActivity.chat null, the app is still expected to notify and
     * mark the message delivered.
     */
    @Test
    public void olderChatPushIsNotifiedWhenNoConversationIsOpen() throws Exception {
        JSONObject me = newUser("Mona Writer", "mona@push.test"), other = newUser("Omar Reader", "omar@push.test");
        signIn(me);
        int chatId = api("POST", "Chat", Map.of("receiver_id", String.valueOf(me.getInt("id"))), other.getString("token"))
                .getJSONObject("chat").getInt("id");
        JSONObject sent = api("POST", "ChatMessage", Map.of("chat_id", String.valueOf(chatId), "type", "1",
                "message", "Are you free tomorrow?"), other.getString("token")).getJSONObject("message");
        push(Map.of("type", "CVSMsg", "id", String.valueOf(sent.getInt("id")), "chat_id", String.valueOf(chatId),
                "user_id", String.valueOf(other.getInt("id")), "user_name", "Omar Reader", "user_img", "", "msg_type", "1",
                "txt", "Are you free tomorrow?", "date", sent.getString("created_at"), "state", "1"));

        assertEquals("Omar Reader", only(notifications()).extras.getString(Notification.EXTRA_TITLE));
        waitUntil(() -> server.rows("messages").contains("\"status\":2"));
    }

    @Test
    public void friendPushShowsItsTextInTheAppsLanguage() throws Exception {
        signIn(newUser("Mona Writer", "mona@push.test"));
        // Arabic is saved before both pushes, so the friend notification must take type_txt_ar as
        // its text.
        sp().saveAppLanguage("ar");
        // a job alert left in the shade must not lend its tap intent to the next notification
        push(Map.of("type", "NewCVSCountryJob", "en_title", "New jobs in Jordan", "ar_title", "وظائف جديدة في الأردن",
                "country_id", "4", "ar_country", "الأردن", "en_country", "Jordan"));
        push(Map.of("type", "AddFriend", "name", "Omar Reader", "img_url", "",
                "type_txt_ar", "أضافك إلى أصدقائه", "type_txt_en", "added you as a friend"));

        // Two notifications must remain, so the friend push did not replace the job alert. The
        // friend one is picked out by its title.
        assertEquals(2, notifications().size());
        Notification posted = notifications().stream()
                .filter(n -> "Omar Reader".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        assertEquals("Omar Reader", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("أضافك إلى أصدقائه", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opens = shadowOf(posted.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        // A friend push is expected to open MainActivity on the resumes page.
        assertEquals(MainActivity.MAIN_PAGE_RESUMES, opens[opens.length - 1].getIntExtra("mainPage", 0));
    }

    @Test
    public void elevenUnreadMessagesAreAllCounted() throws Exception {
        JSONObject me = newUser("Mona Writer", "mona@push.test"), other = newUser("Omar Reader", "omar@push.test");
        signIn(me);
        int chatId = api("POST", "Chat", Map.of("receiver_id", String.valueOf(me.getInt("id"))), other.getString("token"))
                .getJSONObject("chat").getInt("id");
        // Eleven AddMessage pushes in one chat, each backed by its own server message.
        for (int i = 1; i <= 11; i++) {
            JSONObject sent = api("POST", "ChatMessage", Map.of("chat_id", String.valueOf(chatId), "type", "1",
                    "message", "Line " + i), other.getString("token")).getJSONObject("message");
            push(Map.of("type", "AddMessage", "chat_id", String.valueOf(chatId), "user_id", String.valueOf(other.getInt("id")),
                    "user_name", "Omar Reader", "user_img", "", "message_id", String.valueOf(sent.getInt("id")),
                    "messageType", "1", "message", "Line " + i, "status", "1", "created_at", sent.getString("created_at")));
        }

        // Only one notification may remain after all eleven pushes, and its text must be
        // new_messages_from_chat formatted with 11, so each push adds to a count for the chat.
        Notification posted = only(notifications());
        assertEquals(context().getResources().getString(R.string.new_messages_from_chat, 11),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * A new service is built and created for every push, so the count checked in the
     * eleven-message test cannot come from state inside one service instance. Every push uses the
     * same topic sender, chat pushes included.
     */
    private void push(Map<String, String> data) {
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("/topics/CVSJobCountry4").setData(data).build());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Fails unless exactly one notification is posted, then returns it.
     */
    private static Notification only(List<Notification> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }
}
