/*
 * Runs one shared chat room on the Firebase Realtime Database node "LiveChat", where messages live
 * under "message" and present users under "users". onCreate wires the views, sets ACCOUNT_TYPE
 * from the stored user ID and attaches two child listeners that append to liveMessageList, which
 * the RecyclerView adapter shows. onStart writes this user into "users" and onDestroy detaches the
 * listeners and deletes that entry, so other clients see enter and leave notices, marked in the
 * list by user ID "0". Sent messages are only written to the database and appear locally when the
 * message listener delivers them back. Once messagesCount reaches 1000, the oldest stored message
 * is deleted.
 */
package com.brarevik.mod.cveditor.ui.activities.chats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.models.chats.LiveMessage;
import com.brarevik.mod.cveditor.data.models.chats.LiveUser;
import com.brarevik.mod.cveditor.ui.adapters.chats.LiveChatAdapter;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dravolin.admob.ui.banner.AdMobBanner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Also acts as the click listener for the toolbar's back and users areas.
 */
public class LiveChatActivity extends BaseActivity implements View.OnClickListener {

    // Live Chat
    public static final int SENT_TEXT = 1, RECEIVED_TEXT = 2, ACTION = 3;
    /**
     * Role labels written as user_type into every LiveUser and LiveMessage this screen creates;
     * onCreate picks which one applies.
     */
    public static final String USER_STATE_USER = "user";
    public static final String USER_STATE_ADMIN = "admin";
    public static final String USER_STATE_OWNER = "owner";
    /**
     * Static so LiveChatUsersActivity can read the role; it holds the value set by the most recent
     * onCreate and is USER_STATE_USER before any.
     */
    public static String ACCOUNT_TYPE = USER_STATE_USER;
    /**
     * Saved in instance state and used as the scroll target on configuration change; the scroll
     * listener sets it to the list size, one past the last index.
     */
    int recyclerPosition = 0;
    int onlineUserCount = 0;
    /**
     * True while the last item is visible, so new items scroll into view only when the reader is
     * already at the bottom; SendMessage forces it true.
     */
    boolean isScroll = true;

    LiveChatAdapter liveChatAdapter;
    ArrayList<LiveMessage> liveMessageList;
    /** The room's messages in liveMessageList; the enter and leave notices there are not counted. */
    int messagesCount = 0;
    DatabaseReference database;
    /**
     * Kept so onDestroy can detach the same listener objects.
     */
    ChildEventListener messageListener, usersListener;

    // Views
    EditText txt_message;
    TextView txt_name, txt_details;
    SimpleDraweeView image;
    RecyclerView recyclerView;

    /**
     * A failure to start the activity is printed, not thrown to the caller.
     */
    public static void show(Context context) {
        try {
            context.startActivity(new Intent(context, LiveChatActivity.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // On a fresh start there is no bundle, so the scroll target starts at 0.
            recyclerPosition = savedInstanceState != null ? savedInstanceState.getInt("recyclerPosition") : 0;
            setContentView(R.layout.activity_chat_room);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            View view = toolbar.findViewById(R.id.linear_back);
            view.setOnClickListener(this);
            view = toolbar.findViewById(R.id.linear_users);
            view.setOnClickListener(this);
            image = toolbar.findViewById(R.id.image);
            image.setImageURI(Uri.parse("asset:///images/background/app_icon_primary.png"));
            txt_name = toolbar.findViewById(R.id.txt_name);
            txt_name.setText(R.string.live_chat);
            txt_details = toolbar.findViewById(R.id.txt_details);
            // onlineUserCount is still 0 here; getUserCount sets the real number once the users
            // listener fires.
            txt_details.setText(getString(R.string.users_online, onlineUserCount));

            // IDs 1 to 10 are owners, 11 to 30 admins, and anything else, including 0 or negative,
            // a plain user. This runs before onStart, whose addUser writes the role into the
            // database.
            if (sp.getUserID() > 0 && sp.getUserID() < 11)
                ACCOUNT_TYPE = USER_STATE_OWNER;
            else if (sp.getUserID() > 10 && sp.getUserID() < 31)
                ACCOUNT_TYPE = USER_STATE_ADMIN;
            else
                ACCOUNT_TYPE = USER_STATE_USER;
            database = FirebaseDatabase.getInstance().getReference("LiveChat");
            // keepSynced keeps this node cached on the device and in sync even when no listener is
            // attached.
            database.keepSynced(true);

            txt_message = findViewById(R.id.et_message);

            recyclerView = findViewById(R.id.recyclerView);
            // No item animations; items are inserted one at a time as the listeners deliver them.
            recyclerView.setItemAnimator(null);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // stackFromEnd fills the view from the bottom, so a short chat sits next to the input
            // field.
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(false);
            recyclerView.setLayoutManager(layoutManager);
            // After each scroll, isScroll becomes true only if the last item is visible: with 5
            // items, a last visible position of 4 equals 5 - 1.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastItemPos = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = liveMessageList.size();
                    isScroll = (lastItemPos == (recyclerPosition - 1));
                }
            });
            liveMessageList = new ArrayList<>();
            // The adapter is given this same list object, so every add or remove below is followed
            // by a matching notify call.
            liveChatAdapter = new LiveChatAdapter(this, liveMessageList);
            recyclerView.setAdapter(liveChatAdapter);

            // limitToLast(1000) first delivers up to the newest 1000 stored messages as
            // onChildAdded calls in key order, then each new one. Only additions change the list;
            // the other callbacks do nothing.
            messageListener = database.child("message").limitToLast(1000).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    setMessageCollect((Map<String, Object>) dataSnapshot.getValue());
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // English puts the word after the name and the other language before it;
            // setUserCollect joins them in the matching order.
            final String finalEntered = sp.isAppLanguageEnglish() ? " entered" : "دخل ";
            final String finalLeft = sp.isAppLanguageEnglish() ? " left" : "غادر ";

            // Each user added to or removed from "users" refreshes the online count and adds a
            // notice. On attach, users already present also arrive through onChildAdded, so each
            // of them shows an entered notice.
            usersListener = database.child("users").limitToLast(1000).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    getUserCount();
                    setUserCollect(finalEntered, (Map<String, Object>) dataSnapshot.getValue());
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    getUserCount();
                    // For a removal the snapshot holds the deleted entry, so its name is still
                    // available for the left notice.
                    setUserCollect(finalLeft, (Map<String, Object>) dataSnapshot.getValue());
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
            new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));
        } catch (Exception ex) {
            // Any setup failure is only printed, which can leave later fields null; onDestroy
            // checks database and the listeners before detaching.
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.linear_back:
                    onBackPressed();
                    break;
                case R.id.linear_users:
                    // Passes room 0, owner 0 and empty strings; LiveChatUsersActivity only needs
                    // an extras bundle to be present to continue.
                    LiveChatUsersActivity.show(this , 0 , 0 ,"","","","");
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Presence is written each time the activity becomes visible; onStop does not remove it, only
     * onDestroy does. addUser writes under a fixed key, so repeated starts do not create duplicate
     * entries.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            addUser();
            // Registered here and unregistered in onStop, so the kick broadcast is handled only
            // while the screen is visible.
            registerReceiver(this.messageReceiver, new IntentFilter("UpdateChatRoomActivity"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            unregisterReceiver(messageReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (database != null && messageListener != null)
            database.child("message").limitToLast(1000).removeEventListener(messageListener);
        if (database != null && usersListener != null)
            database.child("users").limitToLast(1000).removeEventListener(usersListener);
        // Deleting this user's entry makes the other clients' users listeners post a left notice.
        removeUser();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("recyclerPosition", recyclerPosition);
    }

    /**
     * Called only when the activity handles configuration changes itself; in that case it is not
     * recreated, and the list is moved to recyclerPosition in either orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.scrollToPosition(recyclerPosition);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.scrollToPosition(recyclerPosition);
        }

    }

    /**
     * Handles the "UpdateChatRoomActivity" broadcast: a "ViewType" extra of "CVSKicked" shows a
     * toast and leaves the room.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    if (intent.hasExtra("ViewType")) {
                        String viewType = intent.getExtras().getString("ViewType");
                        // A missing value is compared as an empty string, so it never matches.
                        if ("CVSKicked".equals(viewType == null ? "" : viewType)) {
                            Toast.makeText(context, R.string.you_were_kicked_out_of_the_room, Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_room, menu);
        // Only owners, IDs 1 to 10, see the delete action.
        if (!ACCOUNT_TYPE.equals(USER_STATE_OWNER)) {
            MenuItem item = menu.findItem(R.id.action_delete);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Deletes the whole message node for every client; removals are not handled by the
                // message listener, so lists already on screen keep their items.
                database.child("message").removeValue();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each field is cast to String, so a null map or a non-string value throws, is caught below,
     * and that message is skipped.
     */
    private void setMessageCollect(Map<String, Object> map) {
        try {
            String user_id = (String) map.get("user_id");
            String user_name = (String) map.get("user_name");
            String user_img = (String) map.get("user_img");
            String user_type = (String) map.get("user_type");
            String message = (String) map.get("message");

            liveMessageList.add(new LiveMessage(user_id, user_name, user_img, user_type, message));
            // Counts real messages only; notices added by setUserCollect leave it unchanged.
            messagesCount++;
            liveChatAdapter.notifyItemInserted(liveMessageList.size() - 1);
            liveChatAdapter.notifyItemRangeChanged(liveMessageList.size() - 1, liveMessageList.size());
            if (isScroll)
                recyclerView.scrollToPosition(liveMessageList.size() - 1);
            if (getCurrentFocus() != null)
                getCurrentFocus().playSoundEffect(SoundEffectConstants.CLICK);
            // Checked after every message: when the 1000th arrives, one message is deleted and the
            // count drops back to 999.
            deleteMessages();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void deleteMessages() {
        if (messagesCount >= 1000) {
            // limitToFirst(1) fetches the message with the smallest key, the oldest, so the loop
            // below runs at most once.
            database.child("message").limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The count is checked again because it may have changed before this one-time
                    // read returned.
                    if (messagesCount >= 1000) {
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            dataSnapshot.getRef().removeValue();
                            // the oldest message goes, not a notice before it
                            int oldest = 0;
                            // Notices carry user_id "0": with notices at index 0 and 1, the
                            // message at index 2 is removed.
                            while (liveMessageList.get(oldest).user_id.equals("0"))
                                oldest++;
                            liveMessageList.remove(oldest);
                            messagesCount--;
                            liveChatAdapter.notifyItemRemoved(oldest);
                        }
                        // Rebinds every remaining row because positions shifted after the removal.
                        liveChatAdapter.notifyItemRangeChanged(0, liveMessageList.size());
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    /**
     * The notice name is the user's name joined with the entered or left word. Entries for the
     * current user are skipped, so nobody sees a notice about themselves.
     */
    private void setUserCollect(String type, Map<String, Object> map) {
        try {
            String user_id = (String) map.get("user_id");
            String user_name = (String) map.get("user_name");
            String user_img = (String) map.get("user_img");
            String user_type = (String) map.get("user_type");
            user_name = sp.isAppLanguageEnglish() ? user_name + type : type + user_name;

            // A null ID skips the entry; a non-numeric one throws NumberFormatException, which is
            // caught, so no notice is added.
            if (user_id == null || Integer.parseInt(user_id) == sp.getUserID())
                return;
            // User ID "0" and an empty message mark this entry as a notice, which deleteMessages
            // skips over.
            liveMessageList.add(new LiveMessage("0", user_name, user_img, user_type, ""));
            liveChatAdapter.notifyItemInserted(liveMessageList.size() - 1);
            liveChatAdapter.notifyItemRangeChanged(liveMessageList.size() - 1, liveMessageList.size());
            if (isScroll)
                recyclerView.scrollToPosition(liveMessageList.size() - 1);
            if (getCurrentFocus() != null)
                getCurrentFocus().playSoundEffect(SoundEffectConstants.CLICK);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listens on the "img_url" node; each string value is parsed as an image URI, decoded with
     * Fresco, and shown in imageView. The listener stays attached, so every later change reloads
     * the image.
     */
    private void getNewBackground() {
        try {
            ScrollView scrollView = findViewById(R.id.scroll);
            // The scroll view holding the background is disabled before loading.
            scrollView.setEnabled(false);
            DatabaseReference databaseImageUrl = FirebaseDatabase.getInstance().getReference("img_url");
            databaseImageUrl.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        // A missing or non-string value makes this or Uri.parse throw, which is
                        // caught below and leaves the current image.
                        String value = dataSnapshot.getValue(String.class);
                        Uri uri = Uri.parse(value);
                        ImageView image = findViewById(R.id.imageView);
                        // Fresco
                        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                                .build();
                        DataSource<CloseableReference<CloseableImage>>
                                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);

                        // CallerThreadExecutor runs these callbacks on whatever thread delivers
                        // the result.
                        dataSource.subscribe(new BaseBitmapDataSubscriber() {

                            @Override
                            protected void onFailureImpl(DataSource dataSource) {
                                if (dataSource != null)
                                    dataSource.close();
                            }

                            @Override
                            protected void onNewResultImpl(Bitmap bitmap) {
                                try {
                                    // The bitmap is applied and the data source closed only for a
                                    // finished result.
                                    if (dataSource.isFinished() && bitmap != null) {
                                        image.setImageBitmap(Bitmap.createBitmap(bitmap));
                                        dataSource.close();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, CallerThreadExecutor.getInstance());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void SendMessage(View view) {
        try {
            // Blank input is ignored, but non-blank text is sent as typed, without trimming.
            if (txt_message.getText().toString().trim().isEmpty())
                return;
            // Forces auto-scroll so the sender's own message scrolls into view when the listener
            // delivers it back.
            isScroll = true;
            addMessage(txt_message.getText().toString());
            txt_message.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addUser() {
        try {

            Map<String, Object> childUpdates = new HashMap<>();

            LiveUser liveUser = new LiveUser(String.valueOf(sp.getUserID()), sp.getUserName(), sp.getUserImgUrl(), ACCOUNT_TYPE);
            // Keyed "user" plus the ID, for example user7, so repeated calls overwrite one entry;
            // removeUser deletes the same key.
            childUpdates.put("user" + sp.getUserID(), liveUser);
            database.child("users").updateChildren(childUpdates);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void removeUser() {
        try {
            database.child("users").child("user" + sp.getUserID()).removeValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the whole users node once and counts its children; it runs on every user added or
     * removed, so the count matches the database after each change.
     */
    private void getUserCount() {
        database.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                onlineUserCount = (int) snapshot.getChildrenCount();
                txt_details.setText(getString(R.string.users_online, onlineUserCount));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void addMessage(String message) {
        try {

            Map<String, Object> childUpdates = new HashMap<>();

            // The key is the current time in milliseconds; time zone and locale do not change
            // getTimeInMillis. Keys of equal length sort as numbers, so messages come back in send
            // order.
            String time = String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.UK).getTimeInMillis());
            LiveMessage liveMessage = new LiveMessage(String.valueOf(sp.getUserID()), sp.getUserName(), sp.getUserImgUrl(), ACCOUNT_TYPE, message);
            childUpdates.put(time, liveMessage);
            database.child("message").updateChildren(childUpdates);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
