package com.brarevik.mod.cveditor.ui.activities.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.fcm_service.FCMService;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Conversations: starting one, talking in it, and the other side's messages arriving by push. */
public class ChatsTest extends AppTest {

    private JSONObject me, other;

    @Before
    public void twoUsers() throws Exception {
        me = newUser("Mona Writer", "mona@chat.test");
        other = newUser("Omar Reader", "omar@chat.test");
        signIn(me);
    }

    @Test
    public void startChatFromProfileAndSendText() throws Exception {
        UserActivity profile = start(UserActivity.class, new Intent().putExtra("user_id", String.valueOf(other.getInt("id"))));
        waitUntil(() -> profile.findViewById(R.id.btn_message).hasOnClickListeners());
        profile.findViewById(R.id.btn_message).performClick();
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        MessagesActivity chat = follow(profile, MessagesActivity.class);
        assertEquals("Omar Reader", ((TextView) chat.findViewById(R.id.txt_name)).getText().toString());

        ((EditText) chat.findViewById(R.id.et_message)).setText("Hello Omar");
        chat.findViewById(R.id.btn_send).performClick();

        waitUntil(() -> server.rows("messages").contains("Hello Omar"));
        waitUntil(() -> localInt("SELECT status FROM chat_messages WHERE message LIKE 'Hello Omar%'") == 1);
        assertTrue(texts(chat.findViewById(R.id.recyclerView)).contains("Hello Omar"));
        assertTrue(server.rows("chats").contains("\"receiver_id\":" + other.getInt("id")));
    }

    @Test
    public void pushedMessageIsStoredCountedUnreadAndShownInTheConversation() throws Exception {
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

        int meId = me.getInt("id");
        RecyclerView list = chats.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(list).contains("Omar Reader"));
        assertTrue(texts(list).contains("Are you free tomorrow?"));
        assertEquals(1, ChatsActivity.getUnreadMessagesCountInChatFromLocalDB(new ResumeDB(context()), chatId, me.getInt("id")));
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_new_message_count)).getText().toString());

        row.findViewById(R.id.back).performClick();
        MessagesActivity conversation = follow(chats, MessagesActivity.class);
        assertTrue(texts(conversation.findViewById(R.id.recyclerView)).contains("Are you free tomorrow?"));
        // opening the conversation marks the message read, on the server and here
        waitUntil(() -> server.rows("messages").contains("\"status\":3"));
        waitUntil(() -> ChatsActivity.getUnreadMessagesCountInChatFromLocalDB(new ResumeDB(context()), chatId, meId) == 0);
    }

    // ------------------------------------------------------------------ helpers

    private void push(Map<String, String> data) {
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("/topics/CVSUser" + sp().getUserID()).setData(data).build());
    }

    private int localInt(String sql) {
        try (Cursor c = new ResumeDB(context()).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** The texts shown by the list's rows (after a layout pass), trimmed. */
    static List<String> texts(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
