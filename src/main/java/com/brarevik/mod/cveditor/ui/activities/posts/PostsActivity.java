/*
 * Lists the posts of one user, opened through show with that user's id and name, as a paged,
 * searchable list with pull-to-refresh and a banner ad. swipe queues load, which installs a new
 * list and adapter and requests page 1 filtered by user_id and the current query; reload does the
 * same only when online. Scrolling to the final row lets setMore, when a connection exists, append
 * a loading row and request the next page. OnApiResponse removes that row and appends the matching
 * page, OnApiError undoes a failed later page, and an offline first page shows a connection-error
 * row.
 */
package com.brarevik.mod.cveditor.ui.activities.posts;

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
import com.brarevik.mod.cveditor.data.models.posts.Post;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.adapters.posts.PostAdapter;
import com.dravolin.admob.ui.banner.AdMobBanner;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostsActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public PostAdapter postAdapter;
    public ArrayList<Post> postList;

    private int current_page = 1;
    private int last_page = 0;

    private int total = 0;
    private int recyclerPosition = 0;
    private boolean loadMore = false;
    /**
     * Sent as the user_id filter of every request; it stays 0 when no user_id extra was given.
     */
    int user_id = 0;

    private int searchCount = 0;
    private String txtSearch = "";

    /**
     * Puts the id under "user_id" and the name under "user_name", the extras onCreate reads for
     * the filter and the title; a failure to start is only printed.
     */
    public static void show(Activity activity,int userID, String Title) {
        try{
            activity.startActivity(new Intent(activity, PostsActivity.class)
                    .putExtra("user_id", userID)
                    .putExtra("user_name", Title)
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.app_recycler_view_with_ads);

            final Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // The title stays empty unless a user_id extra is present, in which case the user_name
            // extra replaces it.
            setTitle("");
            if (getIntent().hasExtra("user_id")) {
                user_id = getIntent().getIntExtra("user_id", 0);
                setTitle(getIntent().getStringExtra("user_name"));
            }

            if(user_id==0)
            {
                finish();
            }

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Fires setMore when the final row is visible, e.g. row 9 of 10; since
                    // RecyclerView also reports layout passes with zero deltas, a short first page
                    // can lead straight to a page-2 request.
                    recyclerPosition = postList.size();
                    if (lastVisiblePosition == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });

            refreshLayout = findViewById(R.id.swipeRefreshLayout);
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

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_serach, menu);
        // Here the settings item is removed from the menu rather than hidden.
        menu.removeItem(R.id.action_settings);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                try {
                    searchCount++;
                    txtSearch = s;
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

        // Clears the query before the possible reload so it fetches the unfiltered list; the
        // reload happens only when a search was submitted since the last close.
        searchView.setOnCloseListener(() -> {
            txtSearch = "";
            if (searchCount > 0) {
                swipe(refreshLayout);
            }
            searchCount = 0;
            return false;
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Restarts from page 1 with the current query only when a connection exists; offline the list
     * and spinner are left as they are.
     */
    public void reload() {
        if(isInternetAvailable()) {
            swipe(refreshLayout);
        }
    }

    public void swipe(final SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    /**
     * Fresh list and adapter, page reset to 1 and loadMore cleared, so scrolling cannot request
     * more until page 1 has been handled.
     */
    public void load() {
        postList = new ArrayList<>();
        postAdapter = new PostAdapter(this, postList, null);
        recyclerView.setAdapter(postAdapter);
        current_page=1;
        loadMore = false;
        getAllPosts();
    }

    /**
     * Requests current_page of this user's posts with empty country and date filters and the query
     * passed through Uri.encode.
     */
    private void getAllPosts() {
        if (isInternetAvailable()) {
            String url = (apiLink.Post(0)+"&user_id="+user_id+"&country_id=&start_at=&end_at=&search="+Uri.encode(txtSearch)+"&page="+current_page);
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        } else {
            // Offline on page 1 a connection-error row goes into the fresh list; loadMore is still
            // false, so scrolling onto that row requests nothing.
            refreshLayout.setRefreshing(false);
            if(current_page==1){
                // placeholder row shown when there is no connection
                postList.add(new Post(RowListTypes.ROW_LIST_CONNECTION_ERROR));
                postAdapter.notifyItemInserted(postList.size() - 1);
            }
        }
    }

    /**
     * A null reply only stops the spinner. Later pages lose their trailing loading row first,
     * since setMore adds one for each page past 1.
     */
    @Override
    public void OnApiResponse(JSONObject res) {
        try {
            refreshLayout.setRefreshing(false);
            if (res != null) {
                if(current_page>1){
                    // drop the loading row added by setMore()
                    postList.remove(postList.size() - 1);
                    postAdapter.notifyItemRemoved(postList.size());
                }

                if(res.has("status")){
                    JSONObject posts=res.getJSONObject("posts");

                    // A reply for another page is discarded, e.g. a page-2 reply from before a new
                    // search reset current_page to 1; current_page keeps the awaited value.
                    if(posts.getInt("current_page")!=current_page){
                        return;
                    }
                    current_page=posts.getInt("current_page");
                    last_page=posts.getInt("last_page");
                    total=posts.getInt("total");
                    JSONArray data=posts.getJSONArray("data");

                    // Page 1 clears the list before appending, and each row gets its own insert
                    // notification.
                    if(data.length()>0){
                        if(current_page==1){
                            postList.clear();
                            postAdapter.notifyDataSetChanged();
                        }
                        for(int i=0;i<data.length();i++){
                            postList.add(Post.fromJson(data.getJSONObject(i)));
                            postAdapter.notifyItemInserted(postList.size() - 1);
                        }
                        // Paging resumes after a non-empty page (or a failed later page, in
                        // OnApiError). An empty later page keeps it off until the next reload.
                        loadMore = true;
                    }else{
                        if(current_page==1)
                        {
                            // placeholder row shown when the first page is empty
                            postList.add(new Post(RowListTypes.ROW_LIST_NOT_FOUND));
                            postAdapter.notifyItemInserted(postList.size() - 1);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A failed first page just stops the spinner and leaves the list empty. A failed page 3 drops
     * the loading row and returns current_page to 2, so the next scroll to the end requests page 3
     * again.
     */
    @Override
    public void OnApiError(String message) {
        refreshLayout.setRefreshing(false);
        if (current_page > 1) {
            // drop the loading row added by setMore() and allow the page to be requested again
            postList.remove(postList.size() - 1);
            postAdapter.notifyItemRemoved(postList.size());
            current_page = current_page - 1;
            loadMore = true;
        }
    }

    /**
     * Checks connectivity before changing anything, so scrolling offline adds no loading row and
     * keeps current_page. With current_page 2 of last_page 4 it moves to 3, clears loadMore,
     * appends the loading row and sends the request; the insert notification and the jump to that
     * row are posted out of the scroll callback, where RecyclerView flags adapter changes.
     */
    private void setMore() {
        try {
            if (loadMore && isInternetAvailable()) {
                if (current_page < last_page) {
                    current_page = current_page + 1;
                    loadMore = false;
                    // placeholder row shown while the next page loads
                    postList.add(new Post(RowListTypes.ROW_LIST_LOAD_MORE));
                    recyclerView.post(() -> {
                        postAdapter.notifyItemInserted(postList.size() - 1);
                        recyclerView.scrollToPosition(postList.size() - 1);
                    });
                    getAllPosts();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
