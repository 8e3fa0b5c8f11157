/*
 * Shows the member list of one chat room and lets an owner or admin manage it. start packs the
 * room's id, owner id, name, cover, date and the viewer's role into extras, and onCreate reads
 * them back, builds the collapsing header, points chatRef at the ChatsRoom database node and loads
 * the room's users. loadUsers rebuilds the list and adapter from a map of entries. The adapter
 * binds each row with controls chosen by the viewer's role (userState) and the current listMode.
 * The confirm dialogs and the role dialog end in sendUserAction or sendStateUpdate, which post
 * requests through one shared queue while a blocking progress dialog is shown.
 */
package com.brarevik.mod.cveditor.chats_rooms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.d.BaseActivity;
import com.brarevik.mod.cveditor.e.ApiEndpoints;
import com.brarevik.mod.cveditor.e.DialogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import d.a.a.DefaultRetryPolicy;
import d.a.a.Request;
import d.a.a.RequestQueue;
import d.a.a.a.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealChatUsersActivity extends BaseActivity {

    String admins, date;
    EditText messageInput;
    //Connecting with firebase
    DatabaseReference chatRef;
    /**
     * roomId picks the database child "chat"+roomId, so room 7 reads ChatsRoom/chat7. ownerId
     * marks a row whose controls are always hidden. listMode is 1 while room users are listed and
     * 2 for blocked users, and the adapter reads it on every bind.
     */
    int roomId = 0, ownerId = 0, listMode;
    RecyclerView recyclerView;
    /**
     * Holds the rows on screen. loadUsers replaces it and the adapter together so both share one
     * list, and loadBlockedUsers clears it in place.
     */
    ArrayList<ChatUser> users;
    ChatUsersAdapter adapter;
    /**
     * The viewer's own role, read from the "user_state" extra. Only the exact strings "owner" and
     * "admin" unlock row controls, and "user" hides the bottom navigation.
     */
    public String userState = "";
    /**
     * Created on the first send and then reused by both sendStateUpdate and sendUserAction.
     */
    private RequestQueue requestQueue;

    /**
     * Every key written here is read back in onCreate. name and img are read there straight from
     * the extras rather than kept in fields. img is parsed as a complete URI, unlike row avatars,
     * which are appended to the session's images URL.
     */
    public static void start(Context context, String userState, int id, int ownerId, String name, String cover, String date, String admins) {
        Bundle bundle = new Bundle();
        bundle.putString("user_state", userState);
        bundle.putInt("room_id", id);
        bundle.putInt("owner_id", ownerId);
        bundle.putString("name",name);
        bundle.putString("img", cover);
        bundle.putString("date", date);
        bundle.putString("admins",admins);
        Intent intent = new Intent(context, RealChatUsersActivity.class).putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Binds ChatUser rows from a list it shares with the activity, so entries appended in
     * loadUsers are the same objects the adapter counts and binds.
     */
    public class ChatUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ChatUser> users;

        ChatUsersAdapter(List<ChatUser> users) {
            this.users = users;
        }

        /**
         * Every position reports view type 1, so the holder factory below always builds a
         * UserViewHolder.
         */
        @Override
        public int b(int position) {
            return 1;
        }

        /**
         * The row count is the size of the shared list.
         */
        @Override
        public int a() {
            return this.users.size();
        }

        /**
         * Only view type 1 is inflated. Any other type, or an inflation failure that is caught
         * here, returns null.
         */
        public RecyclerView.ViewHolder b(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            int viewTypee = 1;
            if (viewType == viewTypee) {
                try {
                    holder = new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_chat_room, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return holder;
        }

        /**
         * Fills one row in this order: name, avatar, role label, then the management buttons. Any
         * exception while binding, such as an id that is not numeric, is printed and leaves the
         * row as far as it got.
         */
        public void b(RecyclerView.ViewHolder holder, int position) {
            try {
                int viewType = this.b(position);
                int viewType1 = 1;
                // Captured as final so the click listeners created below act on this row's user.
                final ChatUser item = this.users.get(position);
                if (viewType == viewType1) {

                    UserViewHolder userViewHolder = (UserViewHolder) holder;
                    // item.a must parse as an int. It is compared with the session user id so the
                    // viewer sees the "you" string instead of their own name.
                    if (session.getUserId() == Integer.parseInt(item.a)) {
                        userViewHolder.nameText.setText(R.string.you);
                    } else {
                        userViewHolder.nameText.setText(item.b);
                    }
                    // An empty avatar path skips loading. Otherwise the path is appended to the
                    // session images URL.
                    if (!item.c.isEmpty()) {
                        userViewHolder.avatar.setImageURI(Uri.parse(session.getImagesUrl() + item.c));
                    }
                    // The hashCode switch, followed by an equals check, maps the member's role to
                    // 0 for "owner" and 1 for "admin". Anything else stays -1, which the next
                    // switch shows as a plain user.
                    int viewType2 = -1;
                    switch (item.d.hashCode()) {
                        case 92668751:
                            if (item.d.equals("admin")) {
                                viewType2 = 1;
                            }
                            break;
                        case 106164915:
                            if (item.d.equals("owner")) {
                                viewType2 = 0;
                            }
                            break;
                    }
                    switch (viewType2) {
                        case 0:
                            userViewHolder.detailsText.setText(R.string.owner);
                            userViewHolder.detailsText.setTextColor(getResources().getColor(R.color.red));
                            break;
                        case 1:
                            userViewHolder.detailsText.setText(R.string.admin);
                            userViewHolder.detailsText.setTextColor(getResources().getColor(R.color.yellow));
                            break;
                        default:
                            userViewHolder.detailsText.setText(R.string.user);
                            userViewHolder.detailsText.setTextColor(getResources().getColor(R.color.black));
                            break;
                    }
                    // The same mapping is applied to the viewer's role: 1 for admin, 0 for owner,
                    // -1 otherwise. The default branch hides the settings and count views, so
                    // plain viewers get no controls.
                    int i0 = -1;
                    switch (userState.hashCode()) {
                        case 92668751:
                            if (userState.equals("admin")) {
                                i0 = 1;
                            }
                            break;
                        case 106164915:
                            if (userState.equals("owner")) {
                                i0 = 0;
                            }
                            break;
                    }
                    switch (i0) {
                        case 1:
                            userViewHolder.settingsLayout.setVisibility(View.VISIBLE);
                            userViewHolder.countText.setVisibility(View.INVISIBLE);
                            // In listMode 1 an admin can remove or block the member but cannot
                            // edit the role. In any other mode the delete button only offers
                            // unblock.
                            if (listMode == 1) {
                                userViewHolder.editButton.setVisibility(View.GONE);
                                userViewHolder.deleteButton.setImageResource(R.drawable.ic_close_peimary_24dp);
                                userViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmRemove(item);
                                    }
                                });
                                userViewHolder.blockButton.setVisibility(View.VISIBLE);
                                userViewHolder.blockButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmBlock(item);
                                    }
                                });
                            } else {
                                userViewHolder.blockButton.setVisibility(View.GONE);
                                userViewHolder.editButton.setVisibility(View.GONE);
                                userViewHolder.deleteButton.setImageResource(R.drawable.ic_close_peimary_24dp);
                                userViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmUnblock(item);
                                    }
                                });
                            }
                            break;
                        case 0:
                            userViewHolder.settingsLayout.setVisibility(View.VISIBLE);
                            userViewHolder.countText.setVisibility(View.INVISIBLE);
                            // In listMode 1 owners also get the edit button, which opens
                            // showStateDialog preselected with the member's current role.
                            if (listMode == 1) {
                                userViewHolder.editButton.setImageResource(R.drawable.ic_new_releases_primary_24dp);
                                userViewHolder.editButton.setVisibility(View.VISIBLE);
                                userViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showStateDialog(item, item.d);
                                    }
                                });
                                userViewHolder.deleteButton.setImageResource(R.drawable.ic_close_peimary_24dp);
                                userViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmRemove(item);
                                    }
                                });
                                userViewHolder.blockButton.setVisibility(View.VISIBLE);
                                userViewHolder.blockButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmBlock(item);
                                    }
                                });
                            } else {
                                userViewHolder.blockButton.setVisibility(View.GONE);
                                userViewHolder.editButton.setVisibility(View.GONE);
                                userViewHolder.deleteButton.setImageResource(R.drawable.ic_close_peimary_24dp);
                                userViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmUnblock(item);
                                    }
                                });
                            }
                            break;
                        default:
                            userViewHolder.settingsLayout.setVisibility(View.GONE);
                            userViewHolder.countText.setVisibility(View.GONE);
                            break;
                    }

                    // Runs after the role switch so it overrides it. The room owner's row and the
                    // viewer's own row never show controls, even to an owner. For example, with
                    // ownerId 5 the row whose id is "5" stays without buttons.
                    if (Integer.valueOf(item.a) == ownerId || Integer.valueOf(item.a) == session.getUserId()) {
                        userViewHolder.settingsLayout.setVisibility(View.GONE);
                        userViewHolder.countText.setVisibility(View.GONE);
                    }

                    // Taps on the row go to UserRowClickListener, which is given this adapter and
                    // the bound item.
                    userViewHolder.backLayout.setOnClickListener(new UserRowClickListener(this, item));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Asks before blocking. The dialog cannot be dismissed by back or outside taps, so the
         * user must choose, and only the yes button sends the "block" action.
         */
        private void confirmBlock(final ChatUser item) {
            try {
                final TextView message = (TextView) new AlertDialog.Builder(RealChatUsersActivity.this)
                        .setMessage(R.string.ask_block_user_from_rom)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendUserAction(item, "block");
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show().findViewById(android.R.id.message);
                // The message view exists only after show() has built the dialog, which is why it
                // is looked up on the returned dialog and recolored last.
                message.setTextColor(getResources().getColor(R.color.colorPrimary));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same flow as confirmBlock but sends "unblock". It is reached from the delete button when
         * listMode is not 1.
         */
        private void confirmUnblock(final ChatUser item) {
            try {
                final TextView message = (TextView) new AlertDialog.Builder(RealChatUsersActivity.this)
                        .setMessage(R.string.ask_unblock_user_from_rom)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendUserAction(item, "unblock");
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show().findViewById(android.R.id.message);
                message.setTextColor(getResources().getColor(R.color.colorPrimary));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same flow with the "kick" action, reached from the delete button in listMode 1.
         */
        private void confirmRemove(final ChatUser item) {
            try {
                final TextView message = (TextView) new AlertDialog.Builder(RealChatUsersActivity.this)
                        .setMessage(R.string.ask_remove_user_from_rom)
                        .setCancelable(false)
                        .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendUserAction(item, "kick");
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show().findViewById(android.R.id.message);
                message.setTextColor(getResources().getColor(R.color.colorPrimary));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the row views once per inflated layout so binding does not search the tree
         * again. A lookup failure is printed and leaves the later fields null.
         */
        class UserViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView avatar;
            TextView nameText, detailsText, countText;
            LinearLayout backLayout, settingsLayout;
            ImageView stateIcon, editButton, blockButton, deleteButton;

            UserViewHolder(View itemView) {
                super(itemView);
                try {
                    avatar = itemView.findViewById(R.id.image);
                    nameText = itemView.findViewById(R.id.txt_name);
                    countText = itemView.findViewById(R.id.txt_count);
                    detailsText = itemView.findViewById(R.id.txt_details);
                    backLayout = itemView.findViewById(R.id.back);
                    settingsLayout = itemView.findViewById(R.id.liner_setting);
                    editButton = itemView.findViewById(R.id.image_edit);
                    deleteButton = itemView.findViewById(R.id.image_delete);
                    blockButton = itemView.findViewById(R.id.image_block);
                    stateIcon = itemView.findViewById(R.id.image_state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a three-button radio group in code and preselects the member's current role. On
     * confirm it sends whichever role is checked.
     */
    private void showStateDialog(ChatUser user, String userState) {
        try {
            RadioGroup radioGroup = new RadioGroup(this);
            // Padding here is in pixels, not density-independent units.
            radioGroup.setPadding(60, 0, 60, 0);
            final RadioButton owner;
            final RadioButton admin;
            final RadioButton user1;
            owner = new RadioButton(this);
            owner.setId(R.id.radioButton1);
            owner.setText(R.string.owner);
            radioGroup.addView(owner);
            admin = new RadioButton(this);
            admin.setId(R.id.radioButton2);
            admin.setText(R.string.admin);
            radioGroup.addView(admin);
            user1 = new RadioButton(this);
            user1.setId(R.id.radioButton3);
            user1.setText(R.string.user);
            radioGroup.addView(user1);
            // Any role other than "admin" or "owner" preselects the user button. A null role
            // throws here and is caught, so no dialog appears.
            switch (userState) {
                default:
                    radioGroup.check(R.id.radioButton3);
                    break;
                case "admin":
                    radioGroup.check(R.id.radioButton2);
                    break;
                case "owner":
                    radioGroup.check(R.id.radioButton1);
                    radioGroup.check(R.id.radioButton1);
                    break;
            }
            final TextView message = (TextView) new AlertDialog.Builder(RealChatUsersActivity.this)
                    .setMessage(R.string.user_state)
                    .setView(radioGroup)
                    .setCancelable(false)
                    .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Buttons are tested in the order owner, then admin. The else branch
                            // therefore covers the user button and also the case where nothing is
                            // checked, and both send "user".
                            if (owner.isChecked()) {
                                sendStateUpdate(user, "owner");
                            } else if (admin.isChecked()) {
                                sendStateUpdate(user, "admin");
                            } else {
                                sendStateUpdate(user, "user");
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show().findViewById(android.R.id.message);
            message.setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards the previous list and adapter, then adds one ChatUser per map entry. Each value
     * must be a Map whose "a" to "d" keys hold strings; a failing cast ends the loop and keeps the
     * rows added so far. Entry keys are ignored, and row order follows the map's iteration order.
     */
    private void loadUsers(Map<String, Object> object) {
        try {
            users = new ArrayList<>();
            adapter = new ChatUsersAdapter(users);
            recyclerView.setAdapter(adapter);
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                String id,name,avatar,role;
                Map singleUser = (Map) entry.getValue();
                id = (String)singleUser.get("a");
                name = (String)singleUser.get("b");
                avatar =(String) singleUser.get("c");
                role = (String)singleUser.get("d");
                // A click sound plays once per added row, but only when some view in the window
                // has focus.
                if (getCurrentFocus() != null) {
                    getCurrentFocus().playSoundEffect(SoundEffectConstants.CLICK);
                }
                users.add(new ChatUser(id,name,avatar,role));
                adapter.d(users.size() - 1);
                recyclerView.h(users.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a progress dialog that cannot be cancelled, builds a StateUpdateRequest carrying the
     * member and the new role, and enqueues it. The dialog, user and state are handed to both the
     * success and the error listeners because this method returns before any reply arrives.
     */
    final void sendStateUpdate(final ChatUser user, final String state) {
        try {
            final ProgressDialog progressDialog = ProgressDialog.show(RealChatUsersActivity.this, "", getString(R.string.loading), false, false);
            Request<String> stringRequest = new StateUpdateRequest(RealChatUsersActivity.this, 1,
                    session.getApiUrl() + ApiEndpoints.updateStatePath(),
                    new StateUpdateSuccessListener(RealChatUsersActivity.this, progressDialog, user, state),
                    new StateUpdateErrorListener(RealChatUsersActivity.this, progressDialog, user, state), user, state);
            {
                // Kept identical to the policy values used in sendUserAction.
                stringRequest.a(new DefaultRetryPolicy(
                        20000,
                        1,
                        1.0f));
            }
            // The queue is built on the first request from either sender and reused afterwards.
            if (requestQueue == null)
                requestQueue = Volley.a(RealChatUsersActivity.this);
            requestQueue.a(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as sendStateUpdate, but posts to the user-action path. The action string is
     * "block", "unblock" or "kick", as sent by the confirm dialogs.
     */
    final void sendUserAction(final ChatUser user, final String action) {
        try {
            final ProgressDialog progressDialog = ProgressDialog.show(RealChatUsersActivity.this, "", getString(R.string.loading), false, false);
            Request<String> stringRequest = new UserActionRequest(RealChatUsersActivity.this, 1,
                    session.getApiUrl() + ApiEndpoints.userActionPath(),
                    new UserActionSuccessListener(RealChatUsersActivity.this, progressDialog, user, action),
                    new UserActionErrorListener(RealChatUsersActivity.this, progressDialog, user, action), user, action);
            {
                stringRequest.a(new DefaultRetryPolicy(
                        20000,
                        1,
                        1.0f));
            }
            if (requestQueue == null)
                requestQueue = Volley.a(RealChatUsersActivity.this);
            requestQueue.a(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets listMode to 2 before the load so rows bind with only the unblock control, and empties
     * the current list first. The clear needs users to have been created by an earlier loadUsers;
     * otherwise the exception is caught and no listener is registered.
     */
    final void loadBlockedUsers() {
        try {
            listMode = 2;
            users.clear();
            // Reads the blocks child under the room's node, for example chat12/blocks for roomId
            // 12, through a BlocksSnapshotListener bound to this activity.
            chatRef.a("chat" + roomId).a("blocks").a(new BlocksSnapshotListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets listMode to 1 so rows offer remove and block, plus role editing for owners. It reads
     * the users child of the same room node.
     */
    final void loadRoomUsers() {
        try {
            listMode = 1;
            chatRef.a("chat" + roomId).a("users").a(new UsersSnapshotListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without extras the activity finishes at once. Otherwise all setup sits in one try, so an
     * exception stops setup at that point, for example before the users load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent().getExtras() != null) {
                userState = getIntent().getExtras().getString("user_state");
                roomId = getIntent().getExtras().getInt("room_id");
                ownerId = getIntent().getExtras().getInt("owner_id");
                date = getIntent().getExtras().getString("date");
                admins = getIntent().getExtras().getString("admins");
                setContentView(R.layout.activity_chat_real_users);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                a(toolbar);
                if (s() != null) {
                    s().d(true);
                }

                // The expanded title is made transparent so the room name shows only once the
                // header collapses.
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
                collapsingToolbarLayout.setTitle(getIntent().getExtras().getString("name"));
                collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

                final SimpleDraweeView cover = (SimpleDraweeView) findViewById(R.id.image);
                cover.setImageURI(Uri.parse(getIntent().getExtras().getString("img")));

                TextView info = (TextView) findViewById(R.id.txt_date);
                // The date extra fills the created_on format string.
                info.setText(getString(R.string.created_on, date));


                // All room data lives under the ChatsRoom node; the later loads append the room
                // and list children to it.
                chatRef = FirebaseDatabase.a().a("ChatsRoom");
                messageInput = findViewById(R.id.et_message);
                recyclerView = findViewById(R.id.recyclerView);
                // With no item animator, the rows added one by one in loadUsers appear without
                // animation.
                recyclerView.setItemAnimator(null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);

                BottomNavigationView navigation = findViewById(R.id.navigation);
                navigation.setOnNavigationItemSelectedListener(new NavigationItemListener(this));
                // Plain users lose the bottom navigation, and any other role keeps it. A null
                // user_state throws here and skips the rest of the setup.
                if (userState.equals("user")) {
                    navigation.setVisibility(View.GONE);
                }
                // The users load only after chatRef and recyclerView are ready, since loadUsers
                // sets the adapter on the recycler view.
                loadRoomUsers();
                DialogUtils.applyStyle(this, (LinearLayout) findViewById(R.id.main), true, true);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen the same way as the back button and reports the event as handled.
     */
    @Override
    public boolean u() {
        onBackPressed();
        return true;
    }

}
