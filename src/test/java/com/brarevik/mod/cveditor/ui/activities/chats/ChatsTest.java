/*
 * Tests for one-to-one conversations between two fresh users: starting a chat, sending text, files
 * and images, and receiving the other side's messages, deletions and read receipts as pushes. Each
 * test drives the screens, or uses the server API as the other user, and then checks three places.
 * These are the test server's rows, the local SQLite tables "chats" and "chat_messages" read
 * through ResumeDB, and the texts and status icons in the conversation list. The open conversation
 * lives in the static MessagesActivity.chat, which each test's screens share and which is cleared
 * after every test. The helpers at the end build pushes, run one-value local queries, and lay out
 * lists so that their rows can be read.
 */
package com.brarevik.mod.cveditor.ui.activities.chats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.fcm_service.FCMService;
import com.brarevik.mod.cveditor.data.models.chats.Message;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Conversations: starting one, talking in it, and the other side's messages arriving by push. */
public class ChatsTest extends AppTest {

    /**
     * Both users are created again before every test; "me" is the one signed in, and "other" is
     * the other side, whose token is used for the server calls.
     */
    private JSONObject me, other;

    @Before
    public void twoUsers() throws Exception {
        me = newUser("Mona Writer", "mona@chat.test");
        other = newUser("Omar Reader", "omar@chat.test");
        signIn(me);
    }

    /** The open conversation is process-wide state; a screen left open by a test must not outlive it. */
    @After
    public void closeConversation() {
        MessagesActivity.chat = null;
    }

    @Test
    public void startChatFromProfileAndSendText() throws Exception {
        // The profile screen takes the user id as a string extra.
        UserActivity profile = start(UserActivity.class, new Intent().putExtra("user_id", String.valueOf(other.getInt("id"))));
        // The message button only gets its click listener once the profile has loaded, so clicking
        // earlier would do nothing.
        waitUntil(() -> profile.findViewById(R.id.btn_message).hasOnClickListeners());
        profile.findViewById(R.id.btn_message).performClick();
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        MessagesActivity chat = follow(profile, MessagesActivity.class);
        assertEquals("Omar Reader", ((TextView) chat.findViewById(R.id.txt_name)).getText().toString());

        ((EditText) chat.findViewById(R.id.et_message)).setText("Hello Omar");
        chat.findViewById(R.id.btn_send).performClick();

        waitUntil(() -> server.rows("messages").contains("Hello Omar"));
        // The local row matched by its text prefix reaches status 1, the sent state, once the
        // server has accepted the message.
        waitUntil(() -> localInt("SELECT status FROM chat_messages WHERE message LIKE 'Hello Omar%'") == 1);
        assertTrue(texts(chat.findViewById(R.id.recyclerView)).contains("Hello Omar"));
        // The local chat row's message count was raised to 1 by the send.
        assertEquals(1, localInt("SELECT all_messages FROM chats WHERE id = " + MessagesActivity.chat.id));
        assertTrue(server.rows("chats").contains("\"receiver_id\":" + other.getInt("id")));
    }

    @Test
    public void pushedMessageIsStoredCountedUnreadAndShownInTheConversation() throws Exception {
        // The other user creates the chat and posts a text message (type 1) through the API, as
        // their own app would; the push below is the notification that app would cause.
        int chatId = api("POST", "Chat", Map.of("receiver_id", String.valueOf(me.getInt("id"))), other.getString("token"))
                .getJSONObject("chat").getInt("id");
        JSONObject sent = api("POST", "ChatMessage", Map.of("chat_id", String.valueOf(chatId), "type", "1",
                "message", "Are you free tomorrow?"), other.getString("token")).getJSONObject("message");

        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.image_chats).performClick();
        ChatsActivity chats = follow(main, ChatsActivity.class);

        push(Map.of("type", "AddMessage", "chat_id", String.valueOf(chatId), "user_id", String.valueOf(other.getInt("id")),
                "user_name", "Omar Reader", "user_img", "", "message_id", String.valueOf(sent.getInt("id")),
                "messageType", "1", "message", "Are you free tomorrow?", "status", "1", "created_at", sent.getString("created_at")));

        // The ids are read into locals before the wait conditions use them, because getInt
        // declares the checked JSONException.
        int meId = me.getInt("id");
        RecyclerView list = chats.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(list).contains("Omar Reader"));
        assertTrue(texts(list).contains("Are you free tomorrow?"));
        // The pushed message is counted as unread for the signed-in user in the local database.
        assertEquals(1, ChatsActivity.getUnreadMessagesCountInChatFromLocalDB(new ResumeDB(context()), chatId, me.getInt("id")));
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_new_message_count)).getText().toString());

        // Tapping the chat row opens its conversation.
        row.findViewById(R.id.back).performClick();
        MessagesActivity conversation = follow(chats, MessagesActivity.class);
        assertTrue(texts(conversation.findViewById(R.id.recyclerView)).contains("Are you free tomorrow?"));
        // opening the conversation marks the message read, on the server and here
        waitUntil(() -> server.rows("messages").contains("\"status\":3"));
        waitUntil(() -> ChatsActivity.getUnreadMessagesCountInChatFromLocalDB(new ResumeDB(context()), chatId, meId) == 0);
    }

    @Test
    public void messageDeletedByItsSenderLeavesTheOpenConversation() throws Exception {
        // The chat id comes from the shared MessagesActivity.chat, which opening the conversation
        // set.
        MessagesActivity chat = openConversation();
        JSONObject sent = api("POST", "ChatMessage", Map.of("chat_id", String.valueOf(MessagesActivity.chat.id), "type", "1",
                "message", "Sent by mistake"), other.getString("token")).getJSONObject("message");
        push(Map.of("type", "AddMessage", "chat_id", String.valueOf(sent.getInt("chat_id")), "user_id", String.valueOf(other.getInt("id")),
                "user_name", "Omar Reader", "user_img", "", "message_id", String.valueOf(sent.getInt("id")),
                "messageType", "1", "message", "Sent by mistake", "status", "1", "created_at", sent.getString("created_at")));
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(list).contains("Sent by mistake"));

        // A deletion push carries only the message id.
        push(Map.of("type", "DeleteMessage", "message_id", String.valueOf(sent.getInt("id"))));

        waitUntil(() -> !texts(list).contains("Sent by mistake"));
        // localInt returns -1 when the query finds no row, so this shows the local copy was
        // removed.
        assertEquals(-1, localInt("SELECT id FROM chat_messages WHERE id = " + sent.getInt("id")));
    }

    @Test
    public void pickedFileIsUploadedToTheServer() throws Exception {
        MessagesActivity chat = openConversation();
        // The permissions are granted first so the picker can be launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chat.findViewById(R.id.pick_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // Picking a file uses request code 400.
        assertEquals(400, picker.requestCode);

        File letter = new File(context().getCacheDir(), "cover-letter.txt");
        Files.writeString(letter.toPath(), "Dear team, please find my CV attached.");
        // The picker's result is returned with the file's uri as its data.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(letter)));

        waitUntil(() -> server.rows("messages").contains("cover-letter.txt"));
        // The server holds only this one message, so the first row is the upload.
        JSONObject stored = new JSONArray(server.rows("messages")).getJSONObject(0);
        // Type 5 marks a file message, and its message field holds the URL of the uploaded file.
        assertEquals(5, stored.getInt("type"));
        // Downloading that URL returns exactly the text that was written to the file.
        assertEquals("Dear team, please find my CV attached.", new String(get(stored.getString("message")), StandardCharsets.UTF_8));
        // the row takes the server's id and shows the sent state
        int storedId = stored.getInt("id");
        waitUntil(() -> localInt("SELECT status FROM chat_messages WHERE id = " + storedId) == 1);
        assertTrue(texts(chat.findViewById(R.id.recyclerView)).contains("cover-letter.txt"));
    }

    @Test
    public void pickedImageIsCroppedAndUploaded() throws Exception {
        // External storage is reported as mounted for the image path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MessagesActivity chat = openConversation();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chat.findViewById(R.id.pick_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // Picking an image uses request code 1.
        assertEquals(1, picker.requestCode);

        File photo = new File(context().getCacheDir(), "photo.png");
        // A 64 by 48 PNG in a single solid colour is enough to be a valid image.
        BufferedImage pixels = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) pixels.setRGB(x, y, 0x1565C0);
        ImageIO.write(pixels, "png", photo);
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the picked image goes through the cropper, which writes its result where it was told
        ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No cropper screen runs here, so the test writes the file at the output uri that was
        // handed to the cropper and then returns it as the crop result.
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(chat).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        // Type 2 marks an image message.
        waitUntil(() -> server.rows("messages").contains("\"type\":2"));
        JSONObject stored = new JSONArray(server.rows("messages")).getJSONObject(0);
        assertTrue(stored.getString("message").endsWith(".png"));
        byte[] uploaded = get(stored.getString("message"));
        assertTrue(uploaded.length > 0);
        int storedId = stored.getInt("id");
        waitUntil(() -> localInt("SELECT status FROM chat_messages WHERE id = " + storedId) == 1);
    }

    @Test
    public void receivedFileIsDownloaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MessagesActivity chat = openConversation();
        // The file URL is built from the test server's base URL by replacing its API path with the
        // path of a file that the server serves.
        String served = server.baseUrl().replace("api/app/v1/", "files/support.png");
        JSONObject sent = api("POST", "ChatMessage", Map.of("chat_id", String.valueOf(MessagesActivity.chat.id), "type", "5",
                "message", served), other.getString("token")).getJSONObject("message");
        push(Map.of("type", "AddMessage", "chat_id", String.valueOf(sent.getInt("chat_id")), "user_id", String.valueOf(other.getInt("id")),
                "user_name", "Omar Reader", "user_img", "", "message_id", String.valueOf(sent.getInt("id")),
                "messageType", "5", "message", served, "status", "1", "created_at", sent.getString("created_at")));

        RecyclerView list = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(list).contains("support.png"));
        // The newest message is the last row of the adapter.
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        // The row's send/download button starts the download of the received file.
        row.findViewById(R.id.image_send).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "CVS/Files/support.png");
        int sentId = sent.getInt("id");
        // The local status becomes 5 once the file is saved.
        waitUntil(() -> localInt("SELECT status FROM chat_messages WHERE id = " + sentId) == 5);
        assertTrue(saved.exists());
        // The saved copy is byte-for-byte the file served at the URL.
        assertArrayEquals(get(served), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void readReceiptPushMarksTheSentMessageRead() throws Exception {
        MessagesActivity chat = openConversation();
        ((EditText) chat.findViewById(R.id.et_message)).setText("Here is my new CV");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> localInt("SELECT status FROM chat_messages WHERE message LIKE 'Here is my new CV%'") == 1);
        int sentId = localInt("SELECT id FROM chat_messages WHERE message LIKE 'Here is my new CV%'");
        // A single tick shows status 1, sent.
        assertEquals(R.drawable.ic_done_black_24dp, statusIcon(chat));

        // A read receipt from the other user marks messages up to lastInvisibleId with status 3.
        push(Map.of("type", "UpdateMessageStatus", "chat_id", String.valueOf(MessagesActivity.chat.id),
                "user_id", String.valueOf(other.getInt("id")), "lastInvisibleId", String.valueOf(sentId), "status", "3"));

        // This is checked with no wait, so the local status is written while the push is being
        // handled.
        assertEquals(3, localInt("SELECT status FROM chat_messages WHERE id = " + sentId));
        // The double tick only appears after the list redraws, so it is waited for.
        waitUntil(() -> statusIcon(chat) == R.drawable.ic_done_all_primary_24dp);
    }

    @Test
    public void messageToAUserWhoBlockedYouIsMarkedFailed() throws Exception {
        messageRefusedByABlock();
        // The blocked message never reached the server's stored messages.
        assertFalse(server.rows("messages").contains("Are you there?"));
    }

    @Test
    public void aResentMessageIsNotOfferedForResendingAgain() throws Exception {
        MessagesActivity chat = messageRefusedByABlock();
        // The other user lifts the block, so the resend can succeed.
        api("DELETE", "UserBlocked/" + me.getInt("id"), null, other.getString("token"));
        // Tapping the failed icon offers a resend, which is confirmed.
        statusView(chat).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> statusIcon(chat) == R.drawable.ic_done_black_24dp);
        // Clears the recorded dialogs, so a dialog found below can only come from the next tap.
        ShadowAlertDialog.reset();

        // the delivered message's tick offers nothing, so the message is not posted twice
        statusView(chat).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Exactly one message is stored on the server, so it was posted once.
        assertEquals(1, new JSONArray(server.rows("messages")).length());
    }

    @Test
    public void messageSentWhileTheServerIsUnreachableIsMarkedFailed() throws Exception {
        MessagesActivity chat = openConversation();
        // Stopping the server makes the send fail, so the row shows the red retry icon.
        server.stop();
        ((EditText) chat.findViewById(R.id.et_message)).setText("Hello?");
        chat.findViewById(R.id.btn_send).performClick();

        waitUntil(() -> statusIcon(chat) == R.drawable.ic_replay_red_24dp);
    }

    @Test
    public void startingAChatWithSomeoneWhoBlockedYouShowsTheServersAnswer() throws Exception {
        // The other user blocks the signed-in user before any chat exists.
        api("POST", "UserBlocked", Map.of("blocked_id", String.valueOf(me.getInt("id")), "details", "spam"), other.getString("token"));
        ChatsActivity chats = start(ChatsActivity.class);
        ChatUtility.AddNewChat(chats, other.getInt("id"));

        // the "Loading" progress dialog first, then the server's message
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "You cannot chat with this user.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // No conversation screen is started, and no chat row is created on the server.
        assertEquals(null, shadowOf(chats).getNextStartedActivity());
        assertEquals("[]", server.rows("chats"));
    }

    @Test
    public void deletingAMessageRemovesItFromTheConversation() throws Exception {
        MessagesActivity chat = openConversation();
        File cv = new File(context().getCacheDir(), "cv.pdf");
        Files.writeString(cv.toPath(), "%PDF-1.4 test");
        // A file message with id 4242 and status 5 is written straight into the local table.
        // Closing the conversation and opening it again makes the list load it from the database.
        new ResumeDB(context()).insert("chat_messages", new Message(4242, MessagesActivity.chat.id, me.getInt("id"), "Mona Writer", "",
                5, cv.getPath(), 1, 0, "2026-01-05 10:00:00", 5).toContentValues());
        chat.finish();
        MessagesActivity reopened = openConversation();
        RecyclerView list = reopened.findViewById(R.id.recyclerView);
        assertTrue(texts(list).contains("cv.pdf"));

        // The row at position 0 is the inserted file message; its menu button opens a popup whose
        // delete item is picked and then confirmed.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.image_view_more).performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.action_select_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The row and its local record are gone with no wait, right after the confirmation.
        assertFalse(texts(list).contains("cv.pdf"));
        assertEquals(-1, localInt("SELECT id FROM chat_messages WHERE id = 4242"));
    }

    @Test
    public void deletingAChatRemovesItHereAndOnTheServer() throws Exception {
        // Opening the conversation creates the chat on the server and locally, so the chats list
        // has a row to delete.
        MessagesActivity conversation = openConversation();
        int chatId = MessagesActivity.chat.id;
        ChatsActivity chats = start(ChatsActivity.class);
        RecyclerView list = chats.findViewById(R.id.recyclerView);
        assertTrue(texts(list).contains("Omar Reader"));

        // A long press on the chat row asks to delete it, and the dialog is confirmed.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.back).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> !texts(list).contains("Omar Reader"));
        assertEquals(-1, localInt("SELECT id FROM chats WHERE id = " + chatId));
        assertFalse(server.rows("chats").contains("\"id\":" + chatId));
        assertEquals(chats.getString(R.string.delete_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingASecondConversationLeavesTheFirstItsChat() throws Exception {
        MessagesActivity first = openConversation();
        int firstChat = MessagesActivity.chat.id;
        JSONObject third = newUser("Sami Third", "sami@chat.test");
        // The screen lifecycle is driven by hand so that the first conversation stays alive while
        // the second opens and closes.
        android.app.Instrumentation screens = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        screens.callActivityOnPause(first);
        screens.callActivityOnStop(first);
        ChatsActivity chats = start(ChatsActivity.class);
        ChatUtility.AddNewChat(chats, third.getInt("id"));
        waitUntil(() -> shadowOf(chats).peekNextStartedActivity() != null);
        MessagesActivity second = follow(chats, MessagesActivity.class);
        // Opening the second conversation replaced the shared chat with the new one.
        assertTrue(MessagesActivity.chat.id != firstChat);

        // back from the second conversation to the first
        screens.callActivityOnPause(second);
        screens.callActivityOnRestart(first);
        screens.callActivityOnStart(first);
        screens.callActivityOnResume(first);
        screens.callActivityOnStop(second);
        screens.callActivityOnDestroy(second);
        // After the second screen is destroyed, the shared chat is again the first conversation's
        // chat.
        assertEquals(firstChat, MessagesActivity.chat.id);
    }

    // ------------------------------------------------------------------ helpers

    /** The status icon of the newest row of the conversation. */
    private static int statusIcon(MessagesActivity chat) {
        // Returns 0 when the icon is hidden or has no drawable. Otherwise it returns the resource
        // id the drawable was created from, which the tests compare with the expected tick or
        // retry icon.
        android.widget.ImageView icon = statusView(chat);
        return icon.getVisibility() == View.VISIBLE && icon.getDrawable() != null ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    /** The conversation with a message sent after the other user blocked this one, once it shows as failed. */
    private MessagesActivity messageRefusedByABlock() throws Exception {
        // The block is placed after the conversation is open, so the send itself is what the
        // server refuses.
        MessagesActivity chat = openConversation();
        api("POST", "UserBlocked", Map.of("blocked_id", String.valueOf(me.getInt("id")), "details", "spam"), other.getString("token"));
        ((EditText) chat.findViewById(R.id.et_message)).setText("Are you there?");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> statusIcon(chat) == R.drawable.ic_replay_red_24dp);
        return chat;
    }

    private static android.widget.ImageView statusView(MessagesActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Calling texts lays the list out first; without that, findViewByPosition can return null
        // for a row that has not been laid out.
        texts(list);
        // The last adapter position is the newest message.
        return list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1).findViewById(R.id.image_status);
    }

    /** The conversation with the other user, started the way the profile and users list do. */
    private MessagesActivity openConversation() throws Exception {
        // The conversation opens only after AddNewChat's server call answers, which is why it
        // waits for the started screen.
        ChatsActivity chats = start(ChatsActivity.class);
        ChatUtility.AddNewChat(chats, other.getInt("id"));
        waitUntil(() -> shadowOf(chats).peekNextStartedActivity() != null);
        return follow(chats, MessagesActivity.class);
    }

    /**
     * Reads the whole body at the URL into memory.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private void push(Map<String, String> data) {
        // A new messaging service is created for each push, and the message is addressed to the
        // topic "CVSUser" followed by the signed-in user's id.
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("/topics/CVSUser" + sp().getUserID()).setData(data).build());
    }

    /**
     * Returns the first column of the first row, or -1 when the query returns no rows. A stored
     * value of -1 would therefore look the same as a missing row.
     */
    private int localInt(String sql) {
        try (Cursor c = new ResumeDB(context()).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** The texts shown by the list's rows (after a layout pass), trimmed. */
    public static List<String> texts(View root) {
        // Runs work posted to the main thread, up to 50 ms of it, so that pending updates are
        // shown before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (root instanceof RecyclerView) {
            // Only a RecyclerView root is measured and laid out, at an exact 1080 by 1920, which
            // makes it bind and attach its visible rows.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Walks the view tree depth-first. Any TextView, including subclasses such as EditText and
     * Button, adds its trimmed text.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
