/*
 * Runs one chat room on Firebase Realtime Database. onCreate reads the room fields from the extras
 * that startChat puts, fills the toolbar, and passes MessagesListener and UsersListener to
 * references built from the strings "ChatsRoom", "chat" + roomId, "message" and "users". All
 * messages sit in the one messages list that MessageAdapter renders. addMessage and
 * addRemoteMessage append to that list, and SendMessage writes a new ChatMessage under a
 * millisecond-time key. onStart writes the current user as a ChatUser under "user" + id, and
 * onBackPressed and onDestroy build that same string, so the key format must stay identical in all
 * three places.
 */
package com.brarevik.mod.cveditor.chats_rooms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.model.ChatRoom;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealChatActivity extends BaseActivity implements View.OnClickListener {
    EditText messageInput;
    RecyclerView recyclerView;
    DatabaseReference chatRef;
    MessageAdapter adapter;
    /**
     * The adapter is given this exact list instance, so appending here is what makes rows appear.
     * Assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<ChatMessage> messages;
    SimpleDraweeView avatarImage;
    TextView nameText;
    TextView detailsText;
    /**
     * Starts as "user" and is replaced in onCreate by the "user_type" extra. It is stored in every
     * ChatUser and ChatMessage this activity writes, and only the value "owner" keeps the delete
     * menu item visible.
     */
    public String userType = "user";
    /**
     * Read back from the saved state in onCreate and written out in onSaveInstanceState.
     * onConfigurationChanged passes it to recyclerView.h.
     */
    int recyclerPosition = 0;
    private int roomId = 0;
    private int ownerId = 0;
    /**
     * Registered in onStart for the "UpdateChatRoomActivity" action and unregistered in onStop, so
     * it is active only while the activity is started.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);
    String roomName;
    String roomImage;
    String roomDetails;
    String roomDate;
    String roomAdmins;
    int selectedIndex = 0;
    int lastIndex = 0;
    boolean isSending = false;
    /**
     * Starts true, and SendMessage sets it back to true. While it is true, both add methods pass
     * the new last index to recyclerView.h.
     */
    boolean autoScroll = true;

    /**
     * Puts each ChatRoom field under the key that onCreate reads back, so the two sets of keys
     * must stay in step. Any exception, such as one from a null chatRoom, is printed and no
     * activity starts.
     */
    public static void startChat(Context context, ChatRoom chatRoom) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("room_id", chatRoom.roomId);
            bundle.putInt("owner_id", chatRoom.ownerId);
            bundle.putString("user_type", chatRoom.userType);
            bundle.putString("name", chatRoom.name);
            bundle.putString("details", chatRoom.details);
            bundle.putString("img", chatRoom.image);
            bundle.putString("date", chatRoom.date);
            bundle.putString("admins", chatRoom.admins);
            context.startActivity(new Intent(context, RealChatActivity.class).putExtras(bundle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // On a first launch the bundle is null and the position is 0. After the activity is
            // recreated, the value saved in onSaveInstanceState is used.
            recyclerPosition = bundle != null ? bundle.getInt("recyclerPosition") : 0;
            // Without extras the activity finishes straight away, and none of the views, chatRef
            // or the list are assigned.
            if (getIntent().getExtras() != null) {
                roomId = getIntent().getExtras().getInt("room_id");
                ownerId = getIntent().getExtras().getInt("owner_id");
                userType = getIntent().getExtras().getString("user_type");
                roomName = getIntent().getExtras().getString("name");
                roomDetails = getIntent().getExtras().getString("details");
                roomImage = getIntent().getExtras().getString("img");
                roomDate = getIntent().getExtras().getString("date");
                roomAdmins = getIntent().getExtras().getString("admins");
                setContentView(R.layout.activity_chat_real);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                toolbar.findViewById(R.id.linear_back).setOnClickListener(this);
                toolbar.findViewById(R.id.linear_users).setOnClickListener(this);
                avatarImage = (SimpleDraweeView) toolbar.findViewById(R.id.image);
                avatarImage.setImageURI(Uri.parse(roomImage));
                nameText = (TextView) toolbar.findViewById(R.id.txt_name);
                nameText.setText(roomName);
                detailsText = (TextView) toolbar.findViewById(R.id.txt_details);
                detailsText.setText(roomDetails);
                // The "ChatsRoom" string is the base for every path this activity builds from
                // chatRef.
                chatRef = FirebaseDatabase.getInstance().a("ChatsRoom");

                messageInput = (EditText) findViewById(R.id.et_message);

                recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
                // A null item animator turns off RecyclerView insert and change animations, so
                // appended rows appear at once.
                recyclerView.setItemAnimator(null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.a(new ScrollListener(this, layoutManager));

                // The list and the adapter are created before the listeners below are registered,
                // so both already exist when those listeners are handed this activity.
                messages = new ArrayList<ChatMessage>();

                adapter = new MessageAdapter(messages);
                recyclerView.setAdapter(adapter);

                // Both paths start from the same "chat" + roomId string. A roomId of 7, for
                // example, gives "chat7" for both the messages and the users.
                chatRef.a("chat" + roomId).a("message").a(new MessagesListener(this));
                chatRef.a("chat" + roomId).a("users").a(new UsersListener(this));

                DialogUtils.setupLayout(this, (LinearLayout) findViewById(R.id.main), true, true);

            } else finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the "recyclerPosition" key read in onCreate.
        outState.putInt("recyclerPosition", recyclerPosition);
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Pairs with the unregisterReceiver call in onStop; each start registers the receiver
            // once.
            registerReceiver(updateReceiver, new IntentFilter("UpdateChatRoomActivity"));
            HashMap<String, Object> result = new HashMap<>();
            // The key is "user" followed by the numeric id, so id 42 gives "user42", the same
            // string that onBackPressed and onDestroy build. This runs on every onStart, so coming
            // back to the activity writes the entry again.
            result.put(String.valueOf("user" + userSession.getUserId()),
                    new ChatUser(String.valueOf(userSession.getUserId()), userSession.getUserName(),
                            userSession.getUserImage(), userType));
            chatRef.a("chat" + roomId).a("users").a(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // If the receiver was never registered, for example because onStart threw first, the
            // exception is caught and printed here.
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the values under keys "a" to "d" and joins the type string onto the name: in front of
     * it when the language is "ar", after it otherwise. For example, name "abc" and type "X" give
     * "Xabc" for "ar" and "abcX" otherwise. The row is added only when the "a" value parses to an
     * id other than the current user's.
     */
    private void addRemoteMessage(String type, Map<String, Object> user) {
        try {
            String userId = (String) user.get("a");
            String name = (String) user.get("b");
            String image = (String) user.get("c");
            String body = (String) user.get("d");
            // Text order follows the reading direction of the app language
            if (userSession.getLanguage().equals("ar"))
                name = type + name;
            else
                name = name + type;
            // A value under "a" that is not numeric makes parseInt throw; the catch prints the
            // error and no row is added.
            if (Integer.parseInt(userId) != userSession.getUserId()) {
                View view = this.getCurrentFocus();
                if (view != null) view.playSoundEffect(0);
                // The row is built with "0" as its first value and an empty last value.
                messages.add(new ChatMessage("0", name, image, body, ""));
                // Both calls take the index of the element just appended. After the fifth message
                // that is 4, and the second call also gets the size, 5. So the list must grow
                // before these calls.
                adapter.d(messages.size() - 1);
                adapter.a(messages.size() - 1, messages.size());
                if (autoScroll)
                    recyclerView.h(messages.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike addRemoteMessage, this has no user-id filter and also reads key "e", so the current
     * user's own messages are added too, with their stored type.
     */
    private void addMessage(Map<String, Object> user) {
        try {
            String userId = (String) user.get("a");
            String name = (String) user.get("b");
            String image = (String) user.get("c");
            String body = (String) user.get("d");
            String type = (String) user.get("e");
            View view = this.getCurrentFocus();
            if (view != null) view.playSoundEffect(0);
            messages.add(new ChatMessage(userId, name, image, body, type));
            adapter.d(messages.size() - 1);
            adapter.a(messages.size() - 1, messages.size());
            if (autoScroll)
                recyclerView.h(messages.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The public void method(View) signature is the form that an android:onClick layout attribute
     * can call.
     */
    public void SendMessage(View view) {
        try {
            // Text that is empty or only whitespace is not sent, and neither is anything while
            // roomId is 0. The text that is sent keeps its original spacing.
            if (!messageInput.getText().toString().trim().isEmpty() && roomId != 0) {
                Map<String, Object> result = new HashMap<>();
                // The key is the current time in milliseconds, so each send gets its own
                // single-entry map.
                result.put(String.valueOf(Calendar.getInstance().getTimeInMillis()),
                        new ChatMessage(String.valueOf(userSession.getUserId()), userSession.getUserName(),
                                userSession.getUserImage(), messageInput.getText().toString(), userType));
                // Resetting this means the next appended message scrolls into view even if
                // scrolling had been turned off.
                autoScroll = true;
                chatRef.a("chat" + roomId).a("message").a(result);
                // The input is cleared only when the write call returned without an exception, so
                // a failed send keeps the text.
                messageInput.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // This uses the same "user" + id string as onStart. It comes before
            // super.onBackPressed, and if it throws, super is skipped and Back does nothing.
            chatRef.a("chat" + roomId).a("users").a("user" + userSession.getUserId()).e();
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The back area acts like the Back key. The users area opens RealChatUsersActivity
            // with this room's data.
            switch (v.getId()) {
                case R.id.linear_back:
                    onBackPressed();
                    break;
                case R.id.linear_users:
                    RealChatUsersActivity.start(this, userType, roomId, ownerId,
                            roomName, roomImage, roomDate, roomAdmins);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_room, menu);
        // The delete item stays visible only when userType is exactly "owner".
        if (!userType.equals("owner"))
            menu.findItem(R.id.action_delete).setVisible(false);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape and portrait both pass recyclerPosition to recyclerView.h; an undefined or
        // other orientation does nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                recyclerView.h(recyclerPosition);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                recyclerView.h(recyclerPosition);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // This builds the same path as onBackPressed, so leaving with Back runs this call a
            // second time on the same entry.
            chatRef.a("chat" + roomId).a("users").a("user" + userSession.getUserId()).e();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete:
                // This item can only be chosen when onCreateOptionsMenu left it visible, that is,
                // when userType is "owner".
                chatRef.a("chat" + roomId).a("message").e();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the list it is given without copying it, so getItemCount follows the activity's
     * messages list directly.
     */
    public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ChatMessage> items;

        MessageAdapter(List<ChatMessage> items) {
            this.items = items;
        }

        // 1 = own message, 2 = message of another user, 3 = room notice
        @Override
        public int getItemViewType(int position) {
            try {
                ChatMessage message = items.get(position);
                if (message.a.equals("0"))
                    return 3;
                else if (message.a.equals(String.valueOf(userSession.getUserId())))
                    return 1;
                else
                    return 2;
            } catch (Exception e) {
                e.printStackTrace();
                // The superclass returns 0, which onCreateViewHolder does not match, so it returns
                // null.
                return super.getItemViewType(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                // Types 1 and 2 share MessageHolder but use different layouts, type 3 uses
                // InfoHolder, and any other type gives null.
                if (viewType == 1)
                    return new MessageHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_room_sent_text, parent, false));
                else if (viewType == 2)
                    return new MessageHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_room_receive_text, parent, false));
                else if (viewType == 3)
                    return new InfoHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_room_inter, parent, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            try {
                // The type is worked out again here with the same rule used when the holder was
                // created, so each cast matches its holder class.
                int type = getItemViewType(position);
                ChatMessage message = items.get(position);
                if (type == 1 || type == 2) {
                    MessageHolder holder = (MessageHolder) viewHolder;
                    holder.nameText.setText(message.b);

                    // The stored value is a path relative to userSession.getImagesUrl(). An empty
                    // value clears the image.
                    if (!message.c.isEmpty())
                        holder.avatarImage.setImageURI(Uri.parse(userSession.getImagesUrl() + message.c));
                    else
                        holder.avatarImage.setImageURI((Uri) null);

                    // The listener is given the adapter and this row's message.
                    holder.avatarImage.setOnClickListener(new UserImageClickListener(this, message));

                    holder.messageText.setText(message.d);

                    // "owner" shows the name in red, "admin" in yellow, and anything else in
                    // black. The check icon is hidden in every branch.
                    switch (message.e) {
                        case "owner":
                            holder.nameText.setTextColor(getResources().getColor(R.color.red));
                            holder.checkIcon.setVisibility(View.GONE);
                            break;
                        case "admin":
                            holder.nameText.setTextColor(getResources().getColor(R.color.yellow));
                            holder.checkIcon.setVisibility(View.GONE);
                            break;
                        default:
                            holder.nameText.setTextColor(getResources().getColor(R.color.black));
                            holder.checkIcon.setVisibility(View.GONE);
                            break;
                    }
                } else if (type == 3) {
                    InfoHolder holder = (InfoHolder) viewHolder;
                    holder.infoText.setText(message.b);
                    // Notice rows pick their color from the d field, using the same "owner" and
                    // "admin" values.
                    switch (message.d) {
                        case "owner":
                            holder.infoText.setTextColor(getResources().getColor(R.color.red));
                            break;
                        case "admin":
                            holder.infoText.setTextColor(getResources().getColor(R.color.yellow));
                            break;
                        default:
                            holder.infoText.setTextColor(getResources().getColor(R.color.black));
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * This holder is used for both the sent and the received layouts, so both must define the
         * same view IDs. An ID that a layout lacks leaves the matching field null.
         */
        class MessageHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView messageText;
            SimpleDraweeView avatarImage;
            ImageView checkIcon;
            LinearLayout messageLayout;

            MessageHolder(View itemView) {
                super(itemView);
                try {
                    messageLayout = (LinearLayout) itemView.findViewById(R.id.liner_msg);
                    nameText = (TextView) itemView.findViewById(R.id.txt_name);
                    messageText = (TextView) itemView.findViewById(R.id.txt_message);
                    avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.image);
                    checkIcon = (ImageView) itemView.findViewById(R.id.image_check);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Looks up txt_msg in the row_room_inter layout that onCreateViewHolder inflates for type
         * 3.
         */
        class InfoHolder extends RecyclerView.ViewHolder {
            TextView infoText;

            InfoHolder(View itemView) {
                super(itemView);
                try {
                    infoText = (TextView) itemView.findViewById(R.id.txt_msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
