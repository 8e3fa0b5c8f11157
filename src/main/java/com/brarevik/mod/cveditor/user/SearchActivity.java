/*
 * Shows a paged, two-column grid of user search results fetched by POST requests and lets the user
 * bookmark or befriend each result. Loading starts from setupRefresh; requestUsers sends the
 * request and handleUsersResponse appends the rows to the users list, which is the same list the
 * adapter draws. loadMore asks for the next page of 10 by raising offset. It adds a loading-footer
 * row that the next response removes, and hasMore keeps a second page request from going out while
 * one is pending. Bookmark and friendship state come from the local db. A loaded interstitial ad
 * is shown before a profile opens.
 */
package com.brarevik.mod.cveditor.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.ProfileActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.model.Favorite;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.ApiEndpoints;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.brarevik.mod.cveditor.user.filter.SearchFilterActivity;
import com.brarevik.mod.cveditor.user.profile.FriendRequest;
import com.brarevik.mod.cveditor.user.settings.AccountDetailActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Registered")
public class SearchActivity extends BaseActivity {
    /**
     * Backing list shared by reference with the adapter; every change here must be followed by a
     * notify call on the adapter, or the grid goes out of sync.
     */
    private ArrayList<Favorite> users;
    private UserAdapter adapter;
    private RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager = null;
    private int loadAttempts = 0;
    SwipeRefreshLayout refreshLayout;
    /**
     * Only offset is used below: it is the paging start, set to 0 on reload or refresh and raised
     * by 10 in loadMore, so pages start at 0, 10, 20.
     */
    int offset = 0, totalUsers, limitZ, offsetY;
    /**
     * Row count of the last "success" page; loadMore goes on only when it is 10 or more, so a
     * short page such as 7 rows ends paging.
     */
    private int lastPageCount = 0;
    /**
     * userIds starts as "0" and gains ",id" for each parsed row, e.g. "0" then "0,15" then
     * "0,15,22"; reload and refresh reset it.
     */
    String query = "", userIds = "0";
    /**
     * Set true after each non-empty page and false as soon as loadMore fires, so only one
     * next-page request is out at a time.
     */
    private boolean hasMore = false;
    /**
     * Compared with zero when the search view closes; only a positive value reloads the list
     * there.
     */
    int queryCount = 0;
    /**
     * Created lazily on the first request and reused for later ones; stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * These fields receive the tapped row's id, name, image and major when the interstitial is
     * shown instead of opening the profile directly.
     */
    int selectedUserId = 0;
    String selectedName, selectedImage, selectedMajor;
    InterstitialAd interstitialAd;

    /**
     * Binds Favorite items by their type field: type 1 is a user card, 200 the empty-state row and
     * 300 the loading footer.
     */
    public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Favorite> items;

        /**
         * Keeps the list reference itself, so rows added to users by the activity appear here
         * after a notify call.
         */
        UserAdapter(List<Favorite> items) {
            try {
                this.items = items;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }


        // View types: 1 = user row, 200 = empty state, 300 = loading footer
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                switch (viewType) {
                    case 200:
                        return new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.row_not_found, parent, false));
                    case 300:
                        return new LoadingViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.row_load, parent, false));
                    case 1:
                        return new UserViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.row_list_search, parent, false));
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
            // A type other than 1, 200 or 300, or a failed inflate, reaches this null return.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {

                // Only types 1 and 200 need binding; the loading footer has no data.
                final Favorite f = items.get(position);
                if (f.type == 1) {
                    UserViewHolder userViewHolder = (UserViewHolder) holder;

                    userViewHolder.name.setText(f.name.trim());
                    // Major line is hidden when empty, so the card does not show a blank gap.
                    if (f.major.equals(""))
                        userViewHolder.major.setVisibility(View.GONE);
                    else {
                        userViewHolder.major.setVisibility(View.VISIBLE);
                        userViewHolder.major.setText(f.major.trim());
                    }
                    // The address line is hidden only when both country and city are empty.
                    if (f.country.equals("") && f.city.equals("")) {
                        userViewHolder.address.setVisibility(View.GONE);
                    } else {
                        userViewHolder.address.setVisibility(View.VISIBLE);
                        // The " > " separator appears only when both parts exist: country "Jordan"
                        // and city "Amman" give "Jordan  >  Amman", while city alone gives "
                        // Amman".
                        userViewHolder.address.setText(String.format("%s %s %s", f.country.trim(),
                                (!f.country.equals("") && !f.city.equals("")) ? " > " : "", f.city.trim()));
                    }

                    // Distance is shown only when the session has a location (lat and lng not "0")
                    // and the row's lat and lng are not both "0".
                    if (!Session.getLat().equals("0") && !Session.getLng().equals("0")) {
                        if (f.lat.equals("0") && f.lng.equals("0")) {
                            userViewHolder.location.setVisibility(View.GONE);
                        } else {
                            userViewHolder.location.setVisibility(View.VISIBLE);
                            if (Session.getLanguage().equals("en")) {
                                // Distance is cut to its first 5 characters, so "12.345678"
                                // becomes "12.34". English puts the number before the km text;
                                // other languages use the other string order.
                                userViewHolder.location.setText((f.distance.length() > 5 ? f.distance.substring(0, 5)
                                        : f.distance) + " " + getString(R.string.km_away));
                            } else {
                                userViewHolder.location.setText(String.format(Locale.ENGLISH, "%s %s %s",
                                        getString(R.string.away_ar), f.distance.length() > 5 ? f.distance.substring(0, 5) : f.distance,
                                        getString(R.string.k_meter_ar)));
                            }
                        }


                    } else {
                        userViewHolder.location.setVisibility(View.GONE);
                    }


                    if (!f.imgUrl.isEmpty()) {
                        userViewHolder.image.setImageURI(Uri.parse(Session.getImageBaseUrl() + f.imgUrl));
                    }


                    // With a loaded ad, the tapped row is kept in the selected fields and the ad
                    // is shown. Otherwise ProfileActivity opens at once.
                    userViewHolder.container.setOnClickListener(v -> {
                        if (interstitialAd.isLoaded()) {
                            selectedUserId = f.id;
                            selectedName = f.name;
                            selectedImage = f.imgUrl;
                            selectedMajor = f.major;
                            interstitialAd.show();
                        }else {
                            ProfileActivity.open(SearchActivity.this,
                                    f.id, f.name, f.imgUrl, f.major);
                        }
                    });
                    // Initial bookmark icon comes from whether a Favorites row with this id exists
                    // locally; the cursor is closed right after the count is read.
                    Cursor c1 = db.select("Select * from Favorites where id=" + f.id);
                    if (c1.getCount() > 0)
                        userViewHolder.bookmark.setImageResource(R.drawable.ic_bookmark_primary_24dp);
                    else
                        userViewHolder.bookmark.setImageResource(R.drawable.ic_bookmark_border_primary_24dp);


                    c1.close();

                    userViewHolder.bookmark.setOnClickListener(v -> {
                        // Toggles the bookmark. An existing row leads to editFavorite mode 3 and
                        // the empty icon; a missing row leads to mode 1 with the card's fields and
                        // the filled icon.
                        Cursor c = db.select("Select * from Favorites where id=" + f.id);
                        if (c.getCount() > 0) {
                            db.editFavorite(3, f.id, "", "", "", "", "", "");
                            userViewHolder.bookmark.setImageResource(R.drawable.ic_bookmark_border_primary_24dp);
                        } else {
                            db.editFavorite(1, f.id,
                                    f.name, f.imgUrl,
                                    f.address, f.major, f.lat, f.lng);
                            userViewHolder.bookmark.setImageResource(R.drawable.ic_bookmark_primary_24dp);

                        }
                        c.close();
                    });

                    // A row already marked follower only shows the already-requested message;
                    // otherwise the local Users_friend table decides between FriendRequest mode 3
                    // (stored state 1), the message (other states) and mode 1 (no row).
                    userViewHolder.followButton.setOnClickListener(v1 -> {
                        try {
                            if (f.follower) showMessage(getString(R.string.You_have_already_requested_this_users_friendship));
                            else {
                                Cursor c = db.select("Select * from Users_friend where user_id="
                                        + Session.getUserId() + " and friend_id=" + f.id);
                                try {
                                if (c.getCount() > 0) {
                                    if (c.getInt(c.getColumnIndex("state")) == 1)
                                        new FriendRequest(SearchActivity.this, f.id, f.name,
                                                f.imgUrl, 3, null);
                                    else
                                        showMessage(getString(R.string.You_have_already_requested_this_users_friendship));
                                } else
                                    new FriendRequest(SearchActivity.this, f.id, f.name,
                                            f.imgUrl, 1, null);
                                } finally {
                                    // Closed in finally so the cursor is released even if reading
                                    // the state column or building the request throws.
                                    c.close();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else if (f.type == 200) {
                    // The empty-state row always shows the no-data text.
                    EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    emptyViewHolder.message.setText(R.string.there_is_no_data);
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        /**
         * Holds the card views looked up once per inflated row_list_search layout, so binding does
         * not search the view tree again.
         */
        class UserViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;
            TextView name;
            TextView major;
            TextView address;
            TextView  location;
            LinearLayout container;
            ImageView bookmark;
            Button followButton;


            UserViewHolder(View v) {
                super(v);

                try {
                    image = v.findViewById(R.id.image_drawer);
                    name = v.findViewById(R.id.txt_drawer_name);
                    major = v.findViewById(R.id.txt_drawer_major);
                    address = v.findViewById(R.id.txt_drawer_address);
                    location = v.findViewById(R.id.txt_drawer_location);
                    container = v.findViewById(R.id.back);
                    bookmark = v.findViewById(R.id.image_bookmark);
                    followButton = v.findViewById(R.id.btn_follower);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The footer row only displays its layout, so it keeps no view references.
         */
        class LoadingViewHolder extends RecyclerView.ViewHolder {

            LoadingViewHolder(View v) {
                super(v);
            }
        }

        /**
         * Holds the single text view of the empty-state layout.
         */
        class EmptyViewHolder extends RecyclerView.ViewHolder {
            TextView message;

            EmptyViewHolder(View v) {
                super(v);
                try {
                    message = v.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the search request. Success and failure both stop the refresh spinner first. Failure
     * opens a connection dialog whose connect button calls this method again, with offset and
     * userIds unchanged.
     */
    private void requestUsers() {
        try {
            Request<String> usersRequest = new UsersRequest(SearchActivity.this, Request.Method.POST,
                    Session.getBaseUrl() + ApiEndpoints.searchUsers(), response -> {
                refreshLayout.setRefreshing(false);
                handleUsersResponse(response);
            }, error -> {
                try {
                    refreshLayout.setRefreshing(false);
                    DialogUtils.connectionErrorDialog(this)
                            .setPositiveButton(R.string.connect, (dialogInterface, i) -> requestUsers()).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            });
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(SearchActivity.this);
            // Volley's policy here allows a 20000 ms first attempt and 1 retry; with multiplier
            // 1.0 the retry waits 40000 ms.
            usersRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    1, 1.0f));
            requestQueue.add(usersRequest);
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }


    /**
     * Starts a fresh first page: the list is cleared and the adapter notified before offset and
     * userIds reset. Without a connection it only stops the spinner and keeps the current rows.
     */
    private void reload() {
        try {
            if (NetworkUtils.isConnected(this)) {
                users.clear();
                adapter.notifyDataSetChanged();

                offset = 0;
                userIds = "0";
                requestUsers();
            } else refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }

    }

    /**
     * Called for paging; it needs a pending hasMore and a full last page. Without a connection
     * nothing changes, so hasMore stays true and a later call can try again.
     */
    final void loadMore() {
        try {
            if (hasMore && lastPageCount >= 10) {
                if (NetworkUtils.isConnected(this)) {
                    offset += 10;
                    // Cleared before the request so repeated scroll events cannot request the same
                    // page twice; handleUsersResponse sets it again.
                    hasMore = false;
                    // Type 300 adds the loading footer as the last row; handleUsersResponse
                    // removes it because offset is then non-zero.
                    users.add(new Favorite(300));
                    recyclerView.post(() -> adapter.notifyItemInserted(users.size() - 1));
                    requestUsers();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires pull-to-refresh to reload from offset 0 and starts a first load. Posting reload lets
     * it run after the layout is attached, while setRefreshing(true) shows the spinner at once.
     */
    private void setupRefresh(final SwipeRefreshLayout refreshLayout) {
        try {
            refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidcolors));
            refreshLayout.setOnRefreshListener(() -> {
                offset = 0;
                userIds = "0";
                reload();
            });
            refreshLayout.post(this::reload);
            refreshLayout.setRefreshing(true);
        } catch (Exception e) {
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * An empty response is ignored. Otherwise the JSON is read from its first "{", so any text
     * before it is skipped. With no brace, substring(-1) throws and the catch drops the whole
     * response.
     */
    private void handleUsersResponse(String response) {
        try {
            if (!response.equals("")) {
                // With offset above 0 the last row is the loading footer added by loadMore, so it
                // is removed before new rows are appended.
                if (users.size() > 0 && offset != 0) {
                    users.remove(users.size() - 1);
                    adapter.notifyItemRemoved(users.size());
                }
                JSONObject responseObject = new JSONObject(response.substring(response.indexOf("{")));
                String msg = responseObject.getString("msg");

                switch (msg) {
                    case "success":
                        JSONArray jsonArray = responseObject.getJSONArray("Users");
                        // Stored before filtering, so skipped own or blocked rows still count
                        // towards the 10 that loadMore needs.
                        lastPageCount = jsonArray.length();
                        if (jsonArray.length() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // A first page replaces any rows still present, such as ones from an
                            // earlier search.
                            if (offset == 0){
                                users.clear();
                            }
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(index);
                                int id = jsonObject.getInt("id");
                                userIds += "," + id;
                                String name = jsonObject.getString("name");
                                String imgUrl = jsonObject.getString("img_url");
                                String state = jsonObject.getString("current_country");
                                String city = jsonObject.getString("current_city");
                                String address = jsonObject.getString("address");
                                String major = jsonObject.getString("major_name");
                                String gender = jsonObject.getString("gender");
                                String lat = jsonObject.getString("lat");
                                String lng = jsonObject.getString("lng");
                                String distance = jsonObject.getString("distance");
                                boolean follower = jsonObject.getBoolean("follower");
                                boolean block = jsonObject.getBoolean("block");

                                // The signed-in user and blocked users are not listed; a blocked
                                // id instead goes to db.editFriend mode 3.
                                if (id != Session.getUserId() && !block) {

                                    users.add(new Favorite(id, name, imgUrl, state, city,
                                            address, major, gender, lat, lng, distance,
                                            follower, 1));

                                    // The index is copied into a final local so each posted notify
                                    // points at the row that was just added.
                                    final int inserted = users.size() - 1;
                                    recyclerView.post(() -> adapter.notifyItemInserted(inserted));
                                } else if (block)
                                    db.editFriend(3,
                                            Session.getUserId(), id, "",
                                            "", 0);
                            }
                            // Any non-empty page re-enables paging, even if every row in it was
                            // filtered out.
                            hasMore = true;
                        } else if (offset == 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            users.add(new Favorite(200));
                            adapter.notifyItemInserted(users.size() - 1);
                        }
                        break;

                    // Default shares this branch, so any unknown msg value shows the same
                    // connection-failed message.
                    case "error":
                    default:
                        showMessage(getString(R.string.connection_filed));

                        break;
                    // Shows the same message, then hands over to DialogUtils.handleInvalidKey.
                    case "error key":

                        showMessage(getString(R.string.connection_filed));
                        DialogUtils.handleInvalidKey(this);
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        try {
            setTitle(R.string.job_seekers);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            recyclerView = findViewById(R.id.recyclerView);
            // With the animator removed, the many single-row inserts appear without per-item
            // animations.
            recyclerView.setItemAnimator(null);

            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
            users = new ArrayList<>();
            // The adapter and this activity share one users list from here on.
            adapter = new UserAdapter(users);
            recyclerView.setAdapter(adapter);
            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            // Also triggers the first data load, so the list fills without user action.
            setupRefresh(refreshLayout);
            DialogUtils.setupLayout(SearchActivity.this,
                    findViewById(R.id.main), true, true);
            // The interstitial object is created here, so the row click listeners can later call
            // isLoaded on it.
            loadAds();
            findViewById(R.id.image).setBackgroundResource(R.drawable.ic_brightness_gray_24dp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_serach, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        // The search view takes its searchable config from this activity's component.
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        // Closing the search clears query and rebuilds the refresh setup, and with it reloads,
        // only when queryCount is positive; it then resets the count.
        searchView.setOnCloseListener(() -> {

            query = "";
            if (queryCount > 0)
                setupRefresh(refreshLayout);
            queryCount = 0;
            // Returning false lets SearchView run its default close behaviour as well.
            return false;
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_settings:
                // The filter needs a stored location. A lat or lng of "0" or "" opens a dialog
                // that can only be left by its buttons, and it offers AccountDetailActivity.
                if (Session.getLat().equals("0") || Session.getLng().equals("0") ||
                        Session.getLat().equals("") || Session.getLng().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(R.string.search_filter)
                            .setMessage(getString(R.string.To_use_this_filter_you_must_specify_your_location))
                            .setCancelable(false)
                            .setPositiveButton(R.string.specify_my_location, (dialogInterface, i) -> startActivity(new Intent(SearchActivity.this,
                                    AccountDetailActivity.class)))
                            .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
                    AlertDialog alertDialog = builder.show();
                    // The message view is looked up after show(), because the dialog's views exist
                    // only once it is displayed.
                    TextView messageText = alertDialog.findViewById(android.R.id.message);
                    messageText.setTextColor(getResources().getColor(R.color.colorPrimary));

                } else startActivity(new Intent(SearchActivity.this, SearchFilterActivity.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadAds() {
        try {
            // Created for every user so isLoaded can always be called; for the excluded ids no ad
            // is loaded, so isLoaded stays false and taps open profiles directly.
            interstitialAd = new InterstitialAd(this);
            // No ad is requested for the listed account ids
            if ((Session.getUserId() < 1 || Session.getUserId() > 30) && Session.getUserId() != 1570) {
                // For example, id 0 or 31 loads an ad, while ids 1 to 30 and 1570 do not.
                interstitialAd.setAdUnitId(Session.getInterstitialAdUnitId());
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
            interstitialAd.setAdListener(new SearchAdListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the activity is destroyed.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }
}
