/*
 * Shows the signed-in user's notifications in a paged RecyclerView, or the public ones when the
 * session user id is 0, and lets the user open, mark read, delete or accept friend requests from
 * them. A pull, or the refresh posted at start-up, replaces the list and adapter, resets the
 * offset to 0 and calls loadNotifications. That request's reply goes through
 * parseNotificationResponse. loadMoreNotifications moves the offset forward by 10 and appends a
 * loading row, which the next parse removes. The notifications field and the adapter's items are
 * the same list object, so the code changes the list first and then makes adapter calls at the
 * affected positions. Row taps and buttons call updateNotificationState or acceptFriend, and these
 * change the list only when the server answers "success".
 */
package com.brarevik.mod.cveditor.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.ProfileActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.fcm_service.FcmTopics;
import com.brarevik.mod.cveditor.model.NotificationItem;
import com.brarevik.mod.cveditor.setting.NotificationActivity;
import com.brarevik.mod.cveditor.utils.DateUtils;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;
import d.a.a.s;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Registered")
public class NotificationsActivity extends BaseActivity {
    /**
     * Set in onCreate and given a new adapter on each refresh.
     */
    RecyclerView recyclerView;
    /**
     * Shared with the adapter as its items list; refreshNotifications replaces both together, so
     * code that keeps the old list sees none of the later rows.
     */
    ArrayList<NotificationItem> notifications = new ArrayList<>();
    /**
     * offset is sent as "last" and grows by 10 per extra page; lastPageSize holds the count of the
     * most recent page and must be at least 10 before another page is requested.
     */
    int startIndex = 0, offset = 0, lastPageSize = 0;
    /**
     * Set true after a non-empty page and false as soon as a further page is requested, so
     * repeated scroll events before the reply add only one loading row.
     */
    boolean hasMoreData = false;
    /**
     * Rebuilt on each load with the key, the offset and, for a signed-in user, the user id.
     */
    Map<String, String> requestParams = new Hashtable<>();
    /**
     * Created on first use by o.a in whichever request method runs first, then reused by all three
     * request methods.
     */
    private r requestQueue;
    SwipeRefreshLayout swipeRefresh;
    NotificationsActivity.NotificationsAdapter adapter;
    /**
     * Kept in a field so that both the response and error callbacks of a delete (state 2) can
     * dismiss it.
     */
    ProgressDialog updateDialog = null;
    ItemTouchHelper.SimpleCallback swipeCallback = new NotificationSwipeCallback(this, 0, 12);

    /**
     * Sends friend_id to Notification/AcceptFriend and, on success, deletes the notification at
     * position through updateNotificationState. The error dialog's connect button calls this
     * method again with the same arguments.
     */
    private void acceptFriend(final int friend_id, final int position) {
        try {
            // Not cancelable, so the user cannot act on the list until a reply or an error
            // dismisses it.
            final ProgressDialog pDialog = ProgressDialog.show(this, "", getString(R.string.loading), false, false);
            q<String> jsonObjReq = new AcceptFriendRequest(
                    this,
                    1,
                    session.getApiUrl() + "Notification/AcceptFriend?",
                    (s.b_2<String>) response -> {
                        try {
                            pDialog.dismiss();
                            // An empty reply is ignored after the dialog closes. Otherwise parsing
                            // starts at the first "{", so any text the server puts before the JSON
                            // is skipped. With no "{" at all, substring(-1) throws and the catch
                            // below only logs it.
                            if (!response.equals("")) {
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                                String msg = jsonObject.getString("msg");
                                switch (msg) {
                                    case "success":
                                        showMessage(getString(R.string.friendship_request_has_been_approved));
                                        // The item is read by the position captured when the row
                                        // was bound, before the later delete removes it.
                                        NotificationItem notificationItem = notifications.get(position);
                                        q.a(3, Integer.valueOf(session.getUserId()), notificationItem.userId, "", "", 0);
                                        q.a(1, Integer.valueOf(session.getUserId()), notificationItem.userId, notificationItem.userName, notificationItem.userImage, 1);
                                        // State 2 removes the friend-request row once the
                                        // acceptance succeeds, with its own loading dialog.
                                        updateNotificationState(notificationItem.id, 2, position);
                                        break;
                                    case "error key":
                                        showMessage(getString(R.string.connection_filed));
                                        DialogUtils.handleInvalidKey(NotificationsActivity.this);
                                        break;
                                    case "error":
                                    default:
                                        showMessage(getString(R.string.connection_filed));
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        try {
                            pDialog.dismiss();
                            // The dialog's positive button repeats the whole request, including
                            // the progress dialog.
                            DialogUtils.connectionErrorDialog(this)
                                    .setPositiveButton(R.string.connect, (dialog, which) -> acceptFriend(friend_id, position)).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    , friend_id);
            // The same lazy setup of requestQueue appears in every request method, so any of them
            // may be the first to run.
            if (requestQueue == null)
                requestQueue = o.a(NotificationsActivity.this);
            jsonObjReq.a(new f_2(20000, 1, 1.0F));
            requestQueue.a(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // state 1 marks the notification as read, state 2 deletes it
    private void updateNotificationState(final int notification_id, final int state, final int position) {
        try {
            // Only a delete shows a blocking dialog; marking a row read runs in the background.
            if (state == 2)
                updateDialog = ProgressDialog.show(this, "", getString(R.string.loading), false, false);
            q<String> jsonObjReq = new NotificationStateRequest(
                    this,
                    1,
                    session.getApiUrl() + "Notification/updateNotificationState?",
                    (s.b_2<String>) response -> {
                        try {
                            // For a delete, the row leaves the list before the adapter calls at
                            // that position, and the unread count is taken from the server's
                            // "UnReadNotify" field.
                            if (state == 2) {
                                updateDialog.dismiss();
                                if (response.equals(""))
                                    return;
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                                String msg = jsonObject.getString("msg");
                                switch (msg) {
                                    case "success":
                                        notifications.remove(position);
                                        adapter.e(position);
                                        // The second argument is the new list size, passed along
                                        // with the removed position.
                                        adapter.a(position, notifications.size());
                                        session.setUnreadCount(jsonObject.getInt("UnReadNotify"));
                                        Toast.makeText(this, R.string.delete_successful, Toast.LENGTH_SHORT).show();
                                        break;
                                    case "error key":
                                        showMessage(getString(R.string.connection_filed));
                                        DialogUtils.handleInvalidKey(NotificationsActivity.this);
                                        break;
                                    case "error":
                                    default:
                                        showMessage(getString(R.string.connection_filed));
                                        break;
                                }
                            } else if (state == 1) {
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                                String msg = jsonObject.getString("msg");
                                switch (msg) {
                                    case "success":
                                        NotificationItem notificationItem = notifications.get(position);
                                        // Builds a copy of the item with only the state replaced,
                                        // here 1. A state other than 0 hides the unread dot on the
                                        // next bind.
                                        notifications.set(position, new NotificationItem(notificationItem.id, notificationItem.userId, notificationItem.userName, notificationItem.userImage, notificationItem.type, notificationItem.typeId, notificationItem.typeTextAr, notificationItem.typeTextEn, notificationItem.date, notificationItem.receiverId, state, 1));
                                        adapter.c(position);
                                        session.setUnreadCount(jsonObject.getInt("UnReadNotify"));
                                        break;
                                    case "error key":
                                        showMessage(getString(R.string.connection_filed));
                                        DialogUtils.handleInvalidKey(NotificationsActivity.this);
                                        break;
                                    case "error":
                                    default:
                                        showMessage(getString(R.string.connection_filed));
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        try {
                            // Guarded because updateDialog only exists for deletes; a failed
                            // mark-read shows just the retry dialog.
                            if (state == 2)
                                updateDialog.dismiss();
                            DialogUtils.connectionErrorDialog(this)
                                    .setPositiveButton(R.string.connect, (dialog, which) -> updateNotificationState(notification_id, state, position)).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    , notification_id, state);
            if (requestQueue == null)
                requestQueue = o.a(NotificationsActivity.this);
            jsonObjReq.a(new f_2(20000, 1, 1.0F));
            requestQueue.a(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the spinner colours and makes both a pull and start-up call refreshNotifications.
     */
    private void setupSwipeRefresh(SwipeRefreshLayout swipeRefresh) {
        try {
            swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.androidcolors));
            swipeRefresh.setOnRefreshListener(this::refreshNotifications);
            // Posting defers the first load until the view's message queue runs, after onCreate
            // returns.
            swipeRefresh.post(this::refreshNotifications);
            // Shows the spinner at once. loadNotifications, or refreshNotifications when offline,
            // turns it off.
            swipeRefresh.setRefreshing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one page of server JSON into rows. Example: with 10 rows already shown and offset 10,
     * the list holds 11 items including the loading row. A reply with 4 items removes the loading
     * row and appends 4, giving 14 rows and lastPageSize 4, so no further page is requested.
     */
    private void parseNotificationResponse(String response) {
        try {
            if (!response.equals("")) {
                // drop the loading row added by loadMoreNotifications
                if (notifications.size() > 0 && offset != 0) {
                    notifications.remove(notifications.size() - 1);
                    adapter.e(notifications.size());
                }
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                String msg = jsonObject.getString("msg");
                switch (msg) {
                    case "success":
                        // A public listing (user id 0) leaves the stored unread count unchanged.
                        if (session.getUserId() != 0) {
                            session.setUnreadCount(jsonObject.getInt("UnReadNotify"));
                        }
                        JSONArray users = jsonObject.getJSONArray("Notification");
                        // Stored even when zero, so an empty later page stops paging through the
                        // lastPageSize check.
                        lastPageSize = users.length();
                        if (users.length() > 0) {
                            // Clearing happens only when the first page has items, so a failed or
                            // empty refresh does not wipe rows a retry would re-add.
                            if (offset == 0)
                                notifications.clear();
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject obj = users.getJSONObject(i);
                                notifications.add(new NotificationItem(obj.getInt("id"), obj.getInt("user_id"), obj.getString("user_name"), obj.getString("user_img"), obj.getString("type"), obj.getInt("type_id"), obj.getString("type_txt_ar"), obj.getString("type_txt_en"), obj.getString("date"), obj.getInt("receiver_id"), obj.getInt("state"), 1));
                                // Each appended row gets an adapter call at its new index, one at
                                // a time.
                                adapter.d(notifications.size() - 1);
                            }
                            hasMoreData = true;
                        } else if (offset == 0) {
                            notifications.add(new NotificationItem(0, 0, "", "", "", 0, "", "", "", 0, 0, 2));
                            adapter.d(notifications.size() - 1);
                        }
                        break;
                    case "error key":
                        showMessage(getString(R.string.connection_filed));
                        DialogUtils.handleInvalidKey(NotificationsActivity.this);
                        break;
                    case "error":
                    default:
                        showMessage(getString(R.string.connection_filed));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between the user and public endpoints by session user id and posts offset as "last".
     * The reply goes to parseNotificationResponse after the spinner stops.
     */
    private void loadNotifications() {
        try {
            String cond;
            // A signed-in user sends their own key and id; otherwise the app key alone is sent.
            if (session.getUserId() != 0) {
                cond = "Notification/getNotification?";
                requestParams = new Hashtable<>();
                requestParams.put("akey", session.getUserKey());
                requestParams.put("user_id", String.valueOf(session.getUserId()));
                requestParams.put("last", String.valueOf(offset));
            } else {
                cond = "Notification/getPublicNotification?";
                requestParams = new Hashtable<>();
                requestParams.put("akey", session.getAppKey());
                requestParams.put("last", String.valueOf(offset));
            }
            q<String> jsonObjReq = new NotificationsRequest(
                    this,
                    1,
                    session.getApiUrl() + cond,
                    (s.b_2<String>) response -> {
                        swipeRefresh.setRefreshing(false);
                        parseNotificationResponse(response);
                    },
                    error -> {
                        try {
                            // On a failed load more, the loading row stays in the list and
                            // hasMoreData stays false. Only the dialog's retry, which reuses the
                            // same offset, continues paging.
                            swipeRefresh.setRefreshing(false);
                            DialogUtils.connectionErrorDialog(this)
                                    .setPositiveButton(R.string.connect, (dialog, which) -> loadNotifications()).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            );
            if (requestQueue == null)
                requestQueue = o.a(NotificationsActivity.this);
            jsonObjReq.a(new f_2(20000, 1, 1.0F));
            requestQueue.a(jsonObjReq);
        } catch (Exception e) {
            // Stops the spinner if building or queuing the request throws.
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing to the list when offline apart from stopping the spinner, so the old rows stay
     * visible.
     */
    private void refreshNotifications() {
        try {
            if (NetworkUtils.isConnected(NotificationsActivity.this)) {
                // A new list needs a new adapter, because the adapter keeps the list it was built
                // with as its items.
                notifications = new ArrayList<>();
                adapter = new NotificationsActivity.NotificationsAdapter(notifications);
                recyclerView.setAdapter(adapter);
                offset = 0;
                loadNotifications();
            } else {
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page only after a page of 10 or more rows has arrived and no other page is
     * pending. A page of 10 gives offset 10, the next one 20, and so on.
     */
    final void loadMoreNotifications() {
        try {
            if (hasMoreData && lastPageSize >= 10 && NetworkUtils.isConnected(NotificationsActivity.this)) {
                offset += 10;
                // Cleared before the request so a second call during loading returns early.
                hasMoreData = false;
                notifications.add(new NotificationItem(0, 0, "", "", "", 0, "", "", "", 0, 0, 3));
                // The adapter and scroll calls are posted, while the item itself is added to the
                // list right away.
                recyclerView.post(() -> {
                    adapter.d(notifications.size() - 1);
                    recyclerView.h(notifications.size() - 1);
                });
                loadNotifications();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setContentView runs outside the try, so a layout failure is not caught here; the rest of the
     * setup only logs its errors.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_recycler_view_with_ads);
        try {
            setTitle(R.string.notifications);
            if (s() != null) {
                s().d(true);
            }
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Attaches the swipe callback created with the field, which receives this activity.
            new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Without an item animator, row removals and replacements are not animated.
            recyclerView.setItemAnimator(null);
            // The listener gets this activity and the same layout manager set two lines above.
            recyclerView.a(new NotificationScrollListener(this, layoutManager));
            swipeRefresh = findViewById(R.id.swipeRefreshLayout);
            setupSwipeRefresh(swipeRefresh);
            DialogUtils.setupAds(NotificationsActivity.this, findViewById(R.id.main), true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_setting, menu);
        return true;
    }

    /**
     * The settings item opens NotificationActivity from the setting package, a different class
     * from this one; the home arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                Intent notificationActivity = new Intent(this, NotificationActivity.class);
                startActivity(notificationActivity);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on every start, not only the first, so the two keys are cleared each time the screen
     * comes back.
     */
    @Override
    public void onStart() {
        super.onStart();
        FcmTopics.clearNotifications(this, "CVSNewNotification");
        FcmTopics.clearNotifications(this, "CVSNewMultiNotification");
    }

    /**
     * Inner class so its bind code can read the session and call this activity's request methods
     * directly.
     */
    public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same object as the activity's notifications list at the time of construction.
         */
        private List<NotificationItem> items;

        /**
         * Holds the views of one notification row; any failed lookup is logged and leaves that
         * field null.
         */
        class NotificationViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;
            TextView nameText, notificationText, dateText;
            ImageView stateIcon;
            LinearLayout backLayout, optionLayout;
            ImageView acceptImage, cancelImage;

            NotificationViewHolder(View itemView) {
                super(itemView);
                try {
                    image = itemView.findViewById(R.id.image);
                    nameText = itemView.findViewById(R.id.txt_name);
                    notificationText = itemView.findViewById(R.id.txt_notification);
                    dateText = itemView.findViewById(R.id.txt_date);
                    stateIcon = itemView.findViewById(R.id.image_state);
                    // Holder defaults: a red unread dot and hidden accept and reject buttons.
                    // onBindViewHolder sets both again for every notification row.
                    stateIcon.setBackgroundResource(R.drawable.ic_brightness_red_24dp);
                    backLayout = itemView.findViewById(R.id.back);
                    optionLayout = itemView.findViewById(R.id.liner_option);
                    optionLayout.setVisibility(View.GONE);
                    acceptImage = itemView.findViewById(R.id.image_accept);
                    cancelImage = itemView.findViewById(R.id.image_cancel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Holds the single text view of the empty-list placeholder row.
         */
        class EmptyViewHolder extends RecyclerView.ViewHolder {
            TextView emptyText;

            EmptyViewHolder(View itemView) {
                super(itemView);
                try {
                    emptyText = itemView.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Needs no fields, since the loading row shows only its layout.
         */
        class LoadingViewHolder extends RecyclerView.ViewHolder {
            LoadingViewHolder(View itemView) {
                super(itemView);
            }
        }

        // view types: 1 notification, 2 empty list, 3 loading row
        @Override
        public int getItemViewType(int position) {
            // The type comes from each item, so placeholder rows share the same list as real
            // notifications.
            return items.get(position).viewType;
        }

        NotificationsAdapter(List<NotificationItem> notificationItems) {
            try {
                this.items = notificationItems;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Inflates one of three layouts by view type. An unknown type, or an inflation error,
         * returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                if (viewType == 1) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_notification,
                            parent, false);
                    return new NotificationsActivity.NotificationsAdapter.NotificationViewHolder(view);
                } else if (viewType == 2) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_not_found,
                            parent, false);
                    return new NotificationsActivity.NotificationsAdapter.EmptyViewHolder(view);
                } else if (viewType == 3) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load,
                            parent, false);
                    return new NotificationsActivity.NotificationsAdapter.LoadingViewHolder(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Fills a notification row or the empty placeholder; loading rows need no binding. Click
         * lambdas capture position as it was at bind time.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            try {
                final NotificationItem notificationItem = items.get(position);
                if (notificationItem.viewType == 1) {
                    NotificationViewHolder listHolder = (NotificationViewHolder) holder;
                    listHolder.nameText.setText(notificationItem.userName.trim());
                    listHolder.dateText.setText(DateUtils.formatDate(notificationItem.date));
                    // Arabic shows only the Arabic text; other languages show the English text
                    // followed directly by the raw type string.
                    if (session.getLanguage().equals("ar"))
                        listHolder.notificationText.setText(notificationItem.typeTextAr.trim());
                    else
                        listHolder.notificationText.setText(String.format("%s%s", notificationItem.typeTextEn.trim(), notificationItem.type));
                    // Only a non-empty image name is joined onto the image base URL and loaded.
                    if (!notificationItem.userImage.isEmpty()) {
                        listHolder.image.setImageURI(Uri.parse(session.getImageUrl() + notificationItem.userImage));
                    }
                    // For these three types a tap opens the sender's profile and then marks the
                    // notification read.
                    if (notificationItem.type.equals("AddFriend") ||
                            notificationItem.type.equals("AcceptFriend") ||
                            notificationItem.type.equals("ReviewedProfile")) {
                        listHolder.backLayout.setOnClickListener(v -> {
                            ProfileActivity.start(NotificationsActivity.this, notificationItem.userId, notificationItem.userName, notificationItem.userImage, "");
                            updateNotificationState(notificationItem.id, 1, position);
                        });
                    }
                    // A state of 0 shows the dot, with a different icon when receiverId is 0; any
                    // other state hides it.
                    if (notificationItem.state == 0) {
                        if (notificationItem.receiverId == 0)
                            listHolder.stateIcon.setBackgroundResource(R.drawable.ic_brightness_medium_primary_24dp);
                        else
                            listHolder.stateIcon.setBackgroundResource(R.drawable.ic_brightness_red_24dp);
                        listHolder.stateIcon.setVisibility(View.VISIBLE);
                    } else {
                        listHolder.stateIcon.setVisibility(View.GONE);
                    }
                    // The option buttons are shown only for friend requests and hidden for every
                    // other type, since holders are reused.
                    switch (notificationItem.type) {
                        case "AddFriend":
                            listHolder.optionLayout.setVisibility(View.VISIBLE);
                            // Accept passes the sender's user id, not the notification id, to
                            // acceptFriend.
                            listHolder.acceptImage.setOnClickListener(v -> acceptFriend(notificationItem.userId, position));
                            // Rejecting sends only the state 2 update, which deletes the
                            // notification row.
                            listHolder.cancelImage.setOnClickListener(v -> updateNotificationState(notificationItem.id, 2, position));
                            break;
                        // Likes and comments open details for typeId and mark the notification
                        // read.
                        case "AddLike":
                            listHolder.optionLayout.setVisibility(View.GONE);
                            listHolder.backLayout.setOnClickListener(v -> {
                                DialogUtils.openDetails(NotificationsActivity.this, notificationItem.typeId, "", "", notificationItem.date, 0, "", "", 0, 0, 1, 1);
                                updateNotificationState(notificationItem.id, 1, position);
                            });
                            break;
                        case "AddComment":
                            listHolder.optionLayout.setVisibility(View.GONE);
                            listHolder.backLayout.setOnClickListener(v -> {
                                DialogUtils.openDetails(NotificationsActivity.this, notificationItem.typeId, "", "", notificationItem.date, 0, "", "", 0, 0, 1, 1);
                                updateNotificationState(notificationItem.id, 1, position);
                            });
                            break;
                        default:
                            listHolder.optionLayout.setVisibility(View.GONE);
                            break;
                    }
                } else if (notificationItem.viewType == 2) {
                    EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    emptyViewHolder.emptyText.setText(R.string.there_is_no_data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
