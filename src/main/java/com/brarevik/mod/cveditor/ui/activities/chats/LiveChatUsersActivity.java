/*
 * Shows either the users now in the LiveChat room or the entries under "blocks", each read once
 * from Firebase and listed through LiveUserAdapter, which is also given the database reference.
 * The screen opens only when an extras bundle is present; without one it finishes. The bottom
 * navigation switches between the two lists and is hidden for plain users, based on
 * LiveChatActivity's static ACCOUNT_TYPE. LIST_TYPE records the list asked for last, so an earlier
 * read that returns later is discarded.
 */
package com.brarevik.mod.cveditor.ui.activities.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.models.chats.LiveUser;
import com.brarevik.mod.cveditor.ui.adapters.chats.LiveUserAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dravolin.admob.ui.banner.AdMobBanner;

import java.util.ArrayList;
import java.util.Map;

public class LiveChatUsersActivity extends BaseActivity {

    public static final int LIST_TYPE_USERS = 1, LIST_TYPE_BLOCKS = 2;
    /**
     * Set just before each read; the read's callback shows data only if it still matches.
     */
    public static int LIST_TYPE;

    DatabaseReference database;
    LiveUserAdapter liveUserAdapter;
    ArrayList<LiveUser> liveUserList;

    RecyclerView recyclerView;

    /**
     * The user_id argument is stored under the "owner_id" key.
     */
    public static void show(Context context, int room_id, int user_id, String name, String img, String date, String admins) {
        Bundle bundle = new Bundle();
        bundle.putInt("room_id", room_id);
        bundle.putInt("owner_id", user_id);
        bundle.putString("name", name);
        bundle.putString("img", img);
        bundle.putString("date", date);
        bundle.putString("admins", admins);
        context.startActivity(new Intent(context, LiveChatUsersActivity.class).putExtras(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_chat_room_users);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.live_chat);

            if (getIntent().getExtras() != null) {
                // Copied into static fields, so they keep the values from the last screen opened.
                room_id = getIntent().getExtras().getInt("room_id");
                owner_id = getIntent().getExtras().getInt("owner_id");
                room_date = getIntent().getExtras().getString("date");
                room_admins = getIntent().getExtras().getString("admins");

                database = FirebaseDatabase.getInstance().getReference("LiveChat");
                database.keepSynced(true);

                recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setItemAnimator(null);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));

                BottomNavigationView navigation = findViewById(R.id.navigation);
                navigation.setOnNavigationItemSelectedListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.navigation_users:
                            getUsers();
                            return true;
                        case R.id.navigation_block:
                            getBlocks();
                            return true;
                    }
                    return false;
                });
                // Plain users see only the users list, with no way to switch to blocks.
                if (LiveChatActivity.ACCOUNT_TYPE.equals(LiveChatActivity.USER_STATE_USER))
                    navigation.setVisibility(View.GONE);
                // The users list is shown first.
                getUsers();
                new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));
            } else
                finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    String room_date;
    String room_admins;

    public static int room_id, owner_id;


    public void getUsers() {
        try {
            LIST_TYPE = LIST_TYPE_USERS;
            database.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (LIST_TYPE == LIST_TYPE_USERS)
                        showLiveUsers((Map<String, Object>) snapshot.getValue());
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void getBlocks() {
        try {
            LIST_TYPE = LIST_TYPE_BLOCKS;
            // Empties the current list right away, before the block entries arrive.
            if (liveUserList != null)
                liveUserList.clear();
            database.child("blocks").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (LIST_TYPE == LIST_TYPE_BLOCKS)
                        showLiveUsers((Map<String, Object>) snapshot.getValue());
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds a new list and adapter on every call instead of updating the old ones. An empty node
     * gives a null map, which throws and is caught, leaving the new empty list showing.
     */
    private void showLiveUsers(Map<String, Object> map) {
        try {
            liveUserList = new ArrayList<>();
            liveUserAdapter = new LiveUserAdapter(this, liveUserList, database);
            recyclerView.setAdapter(liveUserAdapter);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Each child must be a map of user fields; a non-map child throws and stops the
                // loop, keeping the entries added before it.
                Map singleUser = (Map) entry.getValue();
                String user_id = (String) singleUser.get("user_id");
                String user_name = (String) singleUser.get("user_name");
                String user_img = (String) singleUser.get("user_img");
                String user_type = (String) singleUser.get("user_type");

                if (getCurrentFocus() != null)
                    getCurrentFocus().playSoundEffect(SoundEffectConstants.CLICK);
                liveUserList.add(new LiveUser(user_id, user_name, user_img, user_type));
                liveUserAdapter.notifyItemInserted(liveUserList.size() - 1);
                // Scrolls after each insert, so the last entry added ends up in view.
                recyclerView.scrollToPosition(liveUserList.size() - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The toolbar's up arrow acts like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
