/*
 * Shows a paged, searchable list of favorite resumes that reloads on swipe or search and fetches
 * further pages as the user scrolls to the bottom. A load resets the list and page,
 * getFavoriteResumes sends a GET through ApiService, and the reply comes back to OnApiResponse or
 * OnApiError. These methods share the paging state: current_page and last_page are taken from each
 * reply, and loadMore gates setMore so only one next-page request is pending. While that request
 * is pending, a load-more row sits at the end of the list. The search text in txtSearch is sent
 * with every page request.
 */
package com.brarevik.mod.cveditor.resumes.activities.resume;

import android.annotation.SuppressLint;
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
import com.brarevik.mod.cveditor.resumes.adapters.ResumeAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.dravolin.admob.ui.banner.AdMobBanner;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeFavoriteActivity extends BaseActivity {

    // data and variable
    private ResumeAdapter resumeAdapter;
    /**
     * The same list instance is handed to resumeAdapter; rows are added and removed here by
     * position, so every change must be followed by the matching notify call or the adapter falls
     * out of step.
     */
    private ArrayList<Resume> resumeList;

    /**
     * Page last requested; load resets it to 1, setMore raises it before asking, restoreMore
     * lowers it on failure, and each reply overwrites it with the server's current_page.
     */
    private int current_page = 1;
    /**
     * Last page number reported by the server; setMore stops asking once current_page reaches it,
     * so while it is still 0 no next page is ever requested.
     */
    private int last_page = 0;
    private int recyclerPosition = 0;
    /**
     * True only after a page with rows has been shown or a failed next page has been rolled back;
     * setMore clears it so repeated scroll events cannot fire a second request while one is
     * pending.
     */
    private boolean loadMore = false;

    // widgets
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    // Search
    private int searchCount = 0;
    /**
     * Query sent as the search parameter on every page; an empty string means the list is not
     * filtered, and closing the search view resets it.
     */
    private String txtSearch = "";

    /**
     * Read from the intent; a zero value, including a missing extra, makes onCreate call finish.
     */
    int user_id = 0;

    // Navigation method
    public static void show(Activity activity, int user_id, String user_name) {
        // Starts the screen with the user id and name as extras; a failure to start is only
        // printed.
        try {
            activity.startActivity(new Intent(activity, ResumeFavoriteActivity.class)
                    .putExtra("user_id", user_id)
                    .putExtra("user_name", user_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.app_recycler_view_with_ads);
            // Toolbar and background Image
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            this.setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            this.setTitle(R.string.favorite);

            // get method data
            if (getIntent().hasExtra("user_id")) {
                user_id = getIntent().getIntExtra("user_id", 0);
            }
            // finish only schedules closing, so the rest of onCreate still runs for a zero id.
            if (user_id == 0) {
                finish();
            }

            // list of resumes
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The manager just installed, kept so the scroll listener can read the last visible
            // position.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);

            // loader of more data
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastItemPostion = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = resumeList.size();
                    // Fires when the final row is on screen, e.g. with 20 rows a last visible
                    // position of 19 equals 20 - 1 and setMore is tried; repeated events at the
                    // bottom do nothing because setMore checks loadMore.
                    if (lastItemPostion == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });

            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            // The first load of the screen starts here; onCreate has no other fetch path.
            swipe(refreshLayout);

            new AdMobBanner(this,(LinearLayout) findViewById(R.id.main));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Search view
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_serach, menu);
        // The shared menu's settings entry does not apply here.
        menu.removeItem(R.id.action_settings);

        // to search posts
        ResumeFavoriteActivity activity = this;
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                try {
                    // Counts submits so that closing the search view only reloads when a filtered
                    // list may be showing.
                    searchCount += 1;
                    txtSearch = s;
                    // swipe reloads from page 1 with the new text.
                    swipe(refreshLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchView.setOnCloseListener(() -> {
            txtSearch = "";
            // Reloads only if a query was submitted since the last close; closing an unused search
            // view keeps the current list, and the counter is reset either way.
            if (searchCount > 0) {
                swipe(refreshLayout);
            }
            searchCount = 0;
            return false;
        });

        return super.onCreateOptionsMenu(menu);
    }

    // Reload Button
    public void reload() {
        // Only reloads when online; otherwise the list stays as it is.
        if (isInternetAvailable()) {
            swipe(refreshLayout);
        }
    }

    // This method will execute when user Swipe the screen from Top to bottom
    @SuppressLint("NotifyDataSetChanged")
    public void swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        // The listener serves later pull-to-refresh gestures, while post runs one load now, once
        // the view is attached; calling swipe again just registers the same listener again.
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    // Start Load Data Method
    @SuppressLint("NotifyDataSetChanged")
    public void load() {
        // A fresh list and adapter drop every old row, including error, not-found and load-more
        // rows, so each load starts empty at page 1.
        resumeList = new ArrayList<>();
        resumeAdapter = new ResumeAdapter(this, resumeList, false);
        recyclerView.setAdapter(resumeAdapter);
        current_page = 1;
        getFavoriteResumes();
    }

    // Http request to get data from server
    private void getFavoriteResumes() {
        if (isInternetAvailable()) {
            // Each request carries the encoded search text and the page number, e.g. text "java
            // dev" on page 2 appends &search=java%20dev&page=2.
            String url = apiLink.UserFavorite(0) + "&search=" + Uri.encode(txtSearch) + "&page=" + current_page;
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        } else {
            // Refresh OFF
            refreshLayout.setRefreshing(false);
            // Offline on the first page shows one connection-error row; offline while paging rolls
            // back the load-more step instead.
            if (current_page == 1) {
                // Error App
                resumeList.add(new Resume(RowListTypes.ROW_LIST_CONNECTION_ERROR));
                resumeAdapter.notifyItemInserted(resumeList.size() - 1);
            } else {
                restoreMore();
            }
        }
    }

    // Remove the "More" item and step back to the last loaded page
    private void restoreMore() {
        // Only acts while paging, since on page 1 there is no load-more row to remove.
        if (current_page > 1) {
            current_page -= 1;
            // Posted so the removal runs after setMore's posted insert, keeping list and adapter
            // in step; re-enabling loadMore lets the next scroll retry the same page.
            recyclerView.post(() -> {
                resumeList.remove(resumeList.size() - 1);
                resumeAdapter.notifyItemRemoved(resumeList.size());
                loadMore = true;
            });
        }
    }

    // Get data after http request (Response)
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {
            // Refresh OFF
            refreshLayout.setRefreshing(false);

            if (jsonObject != null) {
                // If current page more than first page then remove the last item in adapter "More" item
                if (current_page > 1) {
                    // The load-more row added by setMore is last at this point, so it is dropped
                    // before the new page is appended.
                    resumeList.remove(resumeList.size() - 1);
                    resumeAdapter.notifyItemRemoved(resumeList.size());
                }

                // Response result status
                if (jsonObject.has("status")) {

                    // Only the presence of the status key is checked, not its value; a reply
                    // without it changes nothing beyond the removed load-more row.
                    JSONObject Jobject = jsonObject.getJSONObject("resumes");
                    // The server's page numbers replace the local ones, e.g. current_page 2 with
                    // last_page 5 leaves three more pages for setMore to fetch.
                    current_page = Jobject.getInt("current_page");
                    last_page = Jobject.getInt("last_page");

                    JSONArray jsonArray = Jobject.getJSONArray("data");

                    // loadMore is re-enabled only when rows arrive, so an empty page ends paging.
                    if (jsonArray.length() > 0) {
                        if (current_page == 1) {
                            // Page 1 replaces whatever rows are present before appending the new
                            // ones.
                            resumeList.clear();
                        }
                        // Run loop to add data in adapter
                        for (int i = 0; i < jsonArray.length(); i++) {
                            resumeList.add(Resume.fromJson(jsonArray.getJSONObject(i)));
                            resumeAdapter.notifyItemInserted(resumeList.size() - 1);
                        }

                        // to avoid loop data load more from server
                        loadMore = true;
                    }
                    // If no data "No Data" in this condition
                    else {
                        // An empty later page adds nothing; only an empty first page shows the
                        // not-found row.
                        if (current_page == 1) {
                            // No Data
                            resumeList.add(new Resume(RowListTypes.ROW_LIST_NOT_FOUND));
                            resumeAdapter.notifyItemInserted(resumeList.size() - 1);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnApiError(String error) {

        // Refresh OFF
        refreshLayout.setRefreshing(false);
        // Stops the indicator and, for a next page, removes its load-more row and steps back one
        // page so a later scroll can retry.
        restoreMore();

    }

    // Load more Data Method
    private void setMore() {
        // Example: current_page 1, last_page 3 and loadMore true give page 2, a load-more row, a
        // scroll to it and a request, with loadMore false until the reply or a rollback.
        try {
            // only when loadMore was set after a successful response
            if (loadMore && current_page < last_page) {
                // + 1 (plus) to add next page
                current_page += 1;

                // to avoid loop data load more
                loadMore = false;

                // add "More" item in adapter
                resumeList.add(new Resume(RowListTypes.ROW_LIST_LOAD_MORE));

                // scroll to last item in adapter and request to server
                recyclerView.post(() -> {
                    // Notify and scroll are posted because RecyclerView rejects adapter updates
                    // made during a scroll callback, which is where setMore runs.
                    resumeAdapter.notifyItemInserted(resumeList.size() - 1);
                    recyclerView.scrollToPosition(resumeList.size() - 1);
                });

                getFavoriteResumes();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
