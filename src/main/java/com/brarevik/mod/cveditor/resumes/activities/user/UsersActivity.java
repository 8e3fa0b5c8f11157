/*
 * Shows job seekers from the server in a two-column staggered grid, paged as the user scrolls and
 * filtered by a search query. onCreate builds the list and adapter once and calls swipe, which
 * registers load as the pull-to-refresh action and posts it. load empties the list, returns to
 * page one and calls getUsers. OnApiResponse fills the list or shows the not-found panel, while
 * failures and the offline case go through undoMore to roll back a pending next page. setMore,
 * fired near the end of the grid, adds a loading row and requests the next page.
 */
package com.brarevik.mod.cveditor.resumes.activities.user;

import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.HidingScrollListener;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.models.User;
import com.brarevik.mod.cveditor.ui.adapters.users.UserAdapter;
import com.dravolin.admob.ui.banner.AdMobBanner;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsersActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<User> userList;
    private UserAdapter userAdapter;
    private RecyclerView recyclerView;

    private StaggeredGridLayoutManager gridLayoutManager = null;
    /**
     * current_page is the page being requested, and last_page and total come from the latest
     * reply. loadMore is true only while no next-page request is pending.
     */
    private int current_page = 1;
    private int last_page = 0;
    private int total = 0;
    private boolean loadMore = false;
    /**
     * gender is appended right after "&gender" in the URL, so "" sends a bare gender key and
     * "=male" sends gender=male. genderToggle tracks which value the next toolbar tap picks.
     */
    String gender = "";
    int genderToggle = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_users);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setTitle(R.string.job_seekers);

            // Only for a stored user id from 1 to 29, a toolbar tap flips the filter: the first
            // tap picks male, the next picks female, and so on. The tap does not reload, so the
            // new value is used only by the next request.
            if (sp.getUserID() > 0 && sp.getUserID() < 30)
                toolbar.setOnClickListener(view -> {
                    if (genderToggle == 1) {
                        genderToggle = 2;
                        gender = "=male";

                    } else {
                        genderToggle = 1;
                        gender = "=female";

                    }
                });

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setItemAnimator(null);
            // Both callbacks are empty, so nothing on screen reacts when this listener fires.
            HidingScrollListener hidingScrollListener = new HidingScrollListener() {
                @Override
                public void onHide() {
                }

                @Override
                public void onShow() {
                }
            };
            recyclerView.addOnScrollListener(hidingScrollListener);
            recyclerView.setItemAnimator(null);

            gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The grid counts as at its end when the rows on screen plus the first visible
                    // position of the first column reach the item count. For example, 6 visible,
                    // first position 14 and 20 items gives 20 >= 20, which calls setMore.
                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();
                    int[] firstVisibleItems = null;
                    // Passing null lets the layout manager allocate an array with one entry per
                    // span.
                    firstVisibleItems = gridLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        pastVisibleItems = firstVisibleItems[0];
                    }
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        setMore();
                    }
                }
            });

            // The list and adapter are created once here and reused, and load clears them in
            // place.
            userList = new ArrayList<>();
            userAdapter = new UserAdapter(this, userList, 1);
            recyclerView.setAdapter(userAdapter);

            // Both panels start hidden, and getUsers and OnApiResponse show or hide them later.
            findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
            findViewById(R.id.linear_network_error).setVisibility(View.GONE);

            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            swipe(refreshLayout);
            // Try-again and refresh taps both reload only when online.
            findViewById(R.id.linear_try_again).setOnClickListener(view -> {
                if (isInternetAvailable()) {
                    swipe(refreshLayout);
                }
            });

            findViewById(R.id.linear_refresh).setOnClickListener(view -> {
                if (isInternetAvailable()) {
                    swipe(refreshLayout);
                }
            });
            new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));

            View ivChar = findViewById(R.id.image);
            ivChar.setBackgroundResource(R.drawable.ic_brightness_gray_24dp);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private int searchCount = 0;
    private String txtSearch = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_serach, menu);
        menu.removeItem(R.id.action_settings);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        if (null != searchManager)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    searchCount += 1;
                    txtSearch = query;
                    swipe(refreshLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnCloseListener(() -> {
            txtSearch = "";
            // Closing reloads only if a query was submitted since the last close, so opening and
            // closing the search without submitting keeps the list.
            if (searchCount > 0) {
                swipe(refreshLayout);
            }
            searchCount = 0;
            return false;
        });

        return true;
    }

    /**
     * swipe refresh
     */
    public void reload() {
        // Connectivity is not checked here, because getUsers handles the offline case itself.
        swipe(refreshLayout);
    }

    private void swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    private void load() {
        userList.clear();
        // Every row goes at once, so the whole data set is reported as changed rather than each
        // removal.
        userAdapter.notifyDataSetChanged();
        current_page = 1;

        getUsers();
    }

    int user_id = 0;
    String img_url, name;

    /**
     * get Users
     */
    private void getUsers() {
        if (isInternetAvailable()) {
            String is_random = "&is_random=1";
            // With the defaults, the query ends with
            // &gender&is_completed=0&is_active=1&is_random=1&search=&page=1. is_random is sent on
            // every request.
            String url = apiLink.User(0) + "&user_id=&country_id=&type=user&gender" + gender + "&is_completed=0&is_active=1" + is_random + "&search=" + Uri.encode(txtSearch) + "&page=" + current_page;
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        } else {
            refreshLayout.setRefreshing(false);
            // The network error panel is shown only when the first page fails; later pages stop
            // the spinner and drop the loading row.
            if (current_page == 1) {
                findViewById(R.id.linear_network_error).setVisibility(View.VISIBLE);
            }
            // On page one undoMore changes nothing, so only the error panel remains.
            undoMore();
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            refreshLayout.setRefreshing(false);
            if (response != null) {
                // On later pages the last row is the loading row added by setMore, so it is
                // removed before new rows are appended.
                if (current_page > 1) {
                    userList.remove(userList.size() - 1);
                    userAdapter.notifyItemRemoved(userList.size());
                }
                if (response.has("status")) {
                    JSONObject json = response.getJSONObject("users");
                    current_page = json.getInt("current_page");
                    last_page = json.getInt("last_page");
                    total = json.getInt("total");

                    JSONArray data = json.getJSONArray("data");
                    if (data.length() > 0) {
                        if (current_page == 1) {
                            // A first page with results shows the grid again and hides both panels
                            // that an earlier empty or offline load may have left visible.
                            recyclerView.setVisibility(View.VISIBLE);
                            findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                            findViewById(R.id.linear_network_error).setVisibility(View.GONE);
                            userList.clear();
                        }

                        for (int i = 0; i < data.length(); i++) {
                            userList.add(User.fromJson(data.getJSONObject(i)));
                            userAdapter.notifyItemInserted(userList.size() - 1);
                        }
                        loadMore = true;

                    } else if (current_page == 1) {

                        // An empty first page swaps the grid for the not-found panel, while an
                        // empty later page adds nothing.
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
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
        undoMore();
    }

    private void undoMore() {
        // The rollback is posted to the same queue as the insert notification from setMore, so the
        // loading row is removed only after its insertion has been reported. For example, a
        // failure on page 3 returns current_page to 2 and re-arms paging.
        recyclerView.post(() -> {
            if (current_page > 1) {
                current_page--;
                userList.remove(userList.size() - 1);
                userAdapter.notifyItemRemoved(userList.size());
                loadMore = true;
            }
        });
    }

    private void setMore() {
        try {
            // There is no connectivity check here, because getUsers rolls back through undoMore
            // when offline.
            if (loadMore) {
                if (current_page < last_page) {
                    current_page++;
                    loadMore = false;
                    userList.add(new User(RowListTypes.ROW_LIST_LOAD_MORE));
                    recyclerView.post(() -> {
                        userAdapter.notifyItemInserted(userList.size() - 1);
                    });

                    getUsers();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scratch values written by the scroll listener on each scroll event.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;

}
