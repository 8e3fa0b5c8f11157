/*
 * Tests for the live chat room, which is kept in the realtime database under "LiveChat": the
 * room's messages sit in its "message" child and its members in its "users" child. Each test signs
 * in through the shared base class, then either writes to the database directly or drives the
 * room's views. It waits until the room's list, read through ChatsTest.texts, shows the expected
 * rows. The later tests cover a staff kick, which goes through the server and the members screen,
 * and a kick push that is delivered to FCMService.
 */
package com.brarevik.mod.cveditor.ui.activities.chats;

import static com.brarevik.mod.cveditor.ui.activities.chats.ChatsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.fcm_service.FCMService;
import com.brarevik.mod.cveditor.data.models.chats.LiveUser;
import com.brarevik.mod.cveditor.data.models.chats.LiveMessage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The live chat room on the realtime database: talking in it, and its members screen. */
public class ChatsLiveRoomTest extends AppTest {

    @Test
    public void roomMessageAppearsForASecondListener() throws Exception {
        signIn(newUser("Mona Writer", "mona@room.test"));
        LiveChatActivity room = start(LiveChatActivity.class);
        // A second room screen listens to the same "message" node, so the message must arrive
        // through the database and not only from the sender's own list.
        LiveChatActivity secondScreen = start(LiveChatActivity.class);
        AtomicReference<Object> stored = new AtomicReference<>();
        // Keeps the latest raw value of the whole "message" node, so the test can check what was
        // actually stored and not only what the screen draws.
        FirebaseDatabase.getInstance().getReference("LiveChat").child("message").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        ((EditText) room.findViewById(R.id.et_message)).setText("Good morning, room");
        room.findViewById(R.id.btn_send).performClick();

        waitUntil(() -> texts(secondScreen.findViewById(R.id.recyclerView)).contains("Good morning, room"));
        assertTrue(texts(room.findViewById(R.id.recyclerView)).contains("Good morning, room"));
        // The stored value is a map whose string form holds each message's fields, so this shows
        // the sender's name is written with the message.
        assertTrue(String.valueOf(stored.get()).contains("user_name=Mona Writer"));
        // Sending clears the input.
        assertEquals("", ((EditText) room.findViewById(R.id.et_message)).getText().toString());
    }

    @Test
    public void anAdminEnteringIsAnnouncedInTheAdminsColour() throws Exception {
        signIn(newUser("Mona Writer", "mona@room.test"));
        LiveChatActivity room = start(LiveChatActivity.class);
        // Writing a member with the "admin" role under "users" acts as that admin joining, and the
        // room turns the join into an "entered" notice row.
        FirebaseDatabase.getInstance().getReference("LiveChat").child("users")
                .updateChildren(Map.of("user900", new LiveUser("900", "Sara Admin", "", "admin")));

        RecyclerView list = room.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(list).contains("Sara Admin entered"));
        TextView notice = rowShowing(list, "Sara Admin entered").findViewById(R.id.txt_msg);
        assertEquals(room.getColor(R.color.yellow), notice.getCurrentTextColor());
    }

    @Test
    public void noticesDoNotCountTowardsTheRoomsThousandMessages() throws Exception {
        signIn(newUser("Mona Writer", "mona@room.test"));
        DatabaseReference chat = FirebaseDatabase.getInstance().getReference("LiveChat");
        Map<String, Object> earlier = new HashMap<>();
        // The format "m%04d" pads the keys to four digits (m0000 to m0997), so their text order
        // matches their numeric order.
        for (int i = 0; i < 998; i++)
            earlier.put(String.format("m%04d", i), new LiveMessage("900", "Sara Admin", "", "admin", "Line " + i));
        chat.child("message").updateChildren(earlier);
        LiveChatActivity room = start(LiveChatActivity.class);
        chat.child("users").updateChildren(Map.of("user900", new LiveUser("900", "Sara Admin", "", "admin")));
        // The 998 stored messages plus the admin's join notice give 999 entries in the room's
        // list.
        waitUntil(() -> room.liveMessageList.size() == 999);

        // the 999th message makes 1000 rows with the notice; no message is deleted for it
        ((EditText) room.findViewById(R.id.et_message)).setText("Line 998");
        room.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> room.liveMessageList.stream().anyMatch(m -> "Line 998".equals(m.message)));
        // Lets any write or delete caused by the send reach the database before the node is
        // counted.
        settle();
        AtomicReference<Long> stored = new AtomicReference<>();
        chat.child("message").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored.set(snapshot.getChildrenCount());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        settle();
        // 998 earlier messages plus the sent one make 999 stored children, so the notice was not
        // stored and nothing was removed to make room.
        assertEquals(999L, (long) stored.get());
    }

    @Test
    public void staffKicksAMemberThroughTheServer() throws Exception {
        JSONObject member = newUser("Omar Reader", "omar@room.test");
        String memberKey = "user" + member.getInt("id");
        // Puts the member into the room under the key "user" plus their id, in the same shape the
        // room uses for its members.
        FirebaseDatabase.getInstance().getReference("LiveChat").child("users")
                .updateChildren(Map.of(memberKey, new LiveUser(String.valueOf(member.getInt("id")), "Omar Reader", "", "user")));
        // Signs in as the support account returned by the login call, so the members screen offers
        // staff controls.
        signIn(api("POST", "login", Map.of("email", "support@cveditor.test", "password", "support123"), null).getJSONObject("user"));

        LiveChatActivity room = start(LiveChatActivity.class);
        room.findViewById(R.id.linear_users).performClick();
        LiveChatUsersActivity members = follow(room, LiveChatUsersActivity.class);
        RecyclerView list = members.findViewById(R.id.recyclerView);
        // The member list is ready once it shows both the member and the signed-in user's own row,
        // which carries the "you" label.
        waitUntil(() -> texts(list).contains("Omar Reader") && texts(list).contains(members.getString(R.string.you)));

        View row = rowShowing(list, "Omar Reader");
        // The settings strip on the member's row is only expected to be visible to staff.
        assertEquals(View.VISIBLE, row.findViewById(R.id.liner_setting).getVisibility());
        row.findViewById(R.id.image_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server records the kick in its room_actions rows with state "kick", and the target
        // id is stored as a string.
        waitUntil(() -> server.rows("room_actions").contains("\"state\":\"kick\""));
        waitUntil(() -> !texts(list).contains("Omar Reader"));
        assertTrue(server.rows("room_actions").contains("\"target_id\":\"" + member.getInt("id") + "\""));
        AtomicReference<Object> users = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference("LiveChat").child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                users.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        settle();
        // The member's key is gone from the room's "users" node once the kick has been applied.
        assertFalse(String.valueOf(users.get()).contains(memberKey));
    }

    @Test
    public void kickedPushClosesTheRoom() throws Exception {
        signIn(newUser("Mona Writer", "mona@room.test"));
        LiveChatActivity room = start(LiveChatActivity.class);

        // A push addressed to the signed-in user's topic, with type "CVSKicked", is fed straight
        // into a newly created messaging service.
        Robolectric.buildService(FCMService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("/topics/CVSUser" + sp().getUserID()).setData(Map.of("type", "CVSKicked")).build());
        settle();

        assertTrue(room.isFinishing());
        assertEquals(room.getString(R.string.you_were_kicked_out_of_the_room), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches only the rows the list currently has laid out and returns the first whose texts
     * contain the given text. It fails the test with an AssertionError when no such row is found.
     */
    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }
}
