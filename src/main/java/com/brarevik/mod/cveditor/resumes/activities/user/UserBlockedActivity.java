/*
 * Shows a paged, searchable list of blocked users fetched from the server. show opens the screen
 * with a user id extra, and onCreate closes it when that id is missing or 0. onCreate then wires a
 * scroll listener and calls swipe, which sets load as the pull-to-refresh action and posts it
 * once. load resets the list, adapter and page and calls getBlockedUsers, and replies arrive in
 * OnApiResponse or OnApiError. Reaching the last row calls setMore, which appends a loading row,
 * bumps current_page and requests the next page; the reply handlers later remove that row.
 */
package com.brarevik.mod.cveditor.resumes.activities.user;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.models.User;
import com.brarevik.mod.cveditor.ui.adapters.users.UserAdapter;
import com.dravolin.admob.ui.banner.AdMobBanner;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBlockedActivity extends BaseActivity {

    /**
     * Any exception from startActivity is printed and swallowed, so the caller gets no sign that
     * the screen did not open.
     */
    public static void show(Activity activity, int user_id, String user_name) {
        try {
            activity.startActivity(new Intent(activity, UserBlockedActivity.class)
                    .putExtra("user_id", user_id)
                    .putExtra("user_name", user_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private SwipeRefreshLayout refreshLayout;
    private ArrayList<User> userList;
    private UserAdapter userAdapter;
    public RecyclerView recyclerView;

    /**
     * current_page is the page being requested, and last_page and total come from the latest
     * reply. loadMore is true only while no next-page request is pending, so setMore cannot start
     * two at once.
     */
    private int current_page = 1;
    private int last_page = 0;
    private int total = 0;
    /**
     * Holds the list size read on each scroll event.
     */
    private int recyclerPosition = 0;
    private boolean loadMore = false;
    int user_id = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.app_recycler_view_with_ads);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setTitle(R.string.blocked_list);

            if (getIntent().hasExtra("user_id"))
                user_id = getIntent().getIntExtra("user_id", 0);
            // finish() does not end onCreate, so the rest of the setup below still runs before the
            // activity closes.
            if (user_id == 0) finish();

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Paging fires when the last visible position is the final row. For example,
                    // with 20 rows the trigger is visible index 19.
                    int index = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = userList.size();
                    if (index == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });

            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            // swipe both registers the refresh listener and posts the first load, so the list is
            // fetched as soon as the screen starts.
            swipe(refreshLayout);
            new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * searchCount counts queries submitted since the search view last closed, and txtSearch is
     * sent as the search parameter.
     */
    private int searchCount = 0;
    private String txtSearch = "";

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_serach, menu);
        menu.removeItem(R.id.action_settings);

        final UserBlockedActivity self = this;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        if (null != searchManager)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    searchCount++;
                    txtSearch = query;
                    swipe(refreshLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves SearchView to run its default submit handling after the
                // reload has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnCloseListener(() -> {
            txtSearch = "";
            // Closing reloads only if a query was submitted, so opening and closing the search
            // without submitting keeps the current list.
            if (searchCount > 0) {
                swipe(refreshLayout);
            }
            searchCount = 0;
            return false;
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * swipe refresh
     */
    public void reload() {
        // The reload is skipped entirely when offline.
        if (isInternetAvailable()) {
            swipe(refreshLayout);
        }
    }

    public void swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        refreshLayout.setOnRefreshListener(this::load);
        // post defers load to the view's message queue, so it runs after the next line has shown
        // the refreshing spinner.
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    public void load() {
        // A new list and adapter replace the old ones rather than clearing them, so earlier rows,
        // including error or not-found rows, vanish with the old adapter.
        userList = new ArrayList<>();
        userAdapter = new UserAdapter(this, userList, 2);
        recyclerView.setAdapter(userAdapter);
        current_page = 1;
        getBlockedUsers();
    }

    /**
     * get Users
     */
    private void getBlockedUsers() {
        if (isInternetAvailable()) {
            // Page and search text go in the query string. Uri.encode escapes the search text, so
            // an empty search sends search= with no value.
            String url = apiLink.UserBlocked(0) + "&search=" + Uri.encode(txtSearch) + "&page=" + current_page;
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        } else {
            // Offline, the spinner stops, and a later page leaves its loading row and loadMore as
            // they are.
            refreshLayout.setRefreshing(false);
            // Offline on the first page, a single User built from ROW_LIST_CONNECTION_ERROR is shown in place of
            // results.
            if (current_page == 1) {
                userList.add(new User(RowListTypes.ROW_LIST_CONNECTION_ERROR));
                userAdapter.notifyItemInserted(userList.size() - 1);
            }
        }
    }


    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // A reply whose users.current_page differs from the page now wanted is a late answer
            // to an older request, so it is dropped before the spinner or list change. A reply
            // without a users object skips this check.
            JSONObject page = response != null ? response.optJSONObject("users") : null;
            if (page != null && page.getInt("current_page") != current_page) return;
            refreshLayout.setRefreshing(false);
            if (response != null) {
                // On later pages the last row is the loading row added by setMore, so it is
                // removed before new rows are appended.
                if (current_page > 1) {
                    userList.remove(userList.size() - 1);
                    userAdapter.notifyItemRemoved(userList.size());
                }
                // Without a status key the body is ignored, and only the spinner and loading row
                // are cleared.
                if (response.has("status")) {
                    JSONObject json = response.getJSONObject("users");
                    current_page = json.getInt("current_page");
                    last_page = json.getInt("last_page");
                    total = json.getInt("total");

                    JSONArray data = json.getJSONArray("data");
                    if (data.length() > 0) {
                        if (current_page == 1) {
                            userList.clear();
                        }

                        for (int i = 0; i < data.length(); i++) {
                            userList.add(User.fromJson(data.getJSONObject(i)));
                            userAdapter.notifyItemInserted(userList.size() - 1);
                        }
                        // Setting loadMore re-arms scroll paging for the next page.
                        loadMore = true;

                    } else if (current_page == 1) {
                        userList.add(new User(RowListTypes.ROW_LIST_NOT_FOUND));
                        userAdapter.notifyItemInserted(userList.size() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnApiError(String error) {
        refreshLayout.setRefreshing(false);
        // On an error for a later page while its request is still pending, the loading row is
        // removed and current_page is stepped back. For example, a failure on page 3 returns to 2,
        // and the next scroll to the end asks for page 3 again.
        if (current_page > 1 && !loadMore) {
            userList.remove(userList.size() - 1);
            userAdapter.notifyItemRemoved(userList.size());
            current_page--;
            loadMore = true;
        }
    }

    private void setMore() {
        try {
            if (loadMore && isInternetAvailable()) {
                // Paging stops at last_page. For example, with last_page 4, page 4 is the final
                // request.
                if (current_page < last_page) {
                    current_page++;
                    loadMore = false;
                    userList.add(new User(RowListTypes.ROW_LIST_LOAD_MORE));
                    // The row is added at once so the reply handler can remove it. The insert
                    // notification and scroll are posted because RecyclerView rejects adapter
                    // updates made inside a scroll callback.
                    recyclerView.post(() -> {
                        userAdapter.notifyItemInserted(userList.size() - 1);
                        recyclerView.scrollToPosition(userList.size() - 1);
                    });

                    getBlockedUsers();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
