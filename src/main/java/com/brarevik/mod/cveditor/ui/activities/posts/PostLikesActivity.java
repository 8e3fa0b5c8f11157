/*
 * Lists the likes of the post given by the "id" extra, page by page, with search, pull-to-refresh
 * and a banner ad. swipe queues load, which installs a fresh list and adapter and asks for page 1;
 * scrolling to the final row lets setMore append a loading row and fetch the next page.
 * OnApiResponse strips that row and appends the rows of the matching page, and cancelMore undoes a
 * failed or offline later page. Paging depends on current_page, last_page and loadMore staying in
 * step across these calls.
 */
package com.brarevik.mod.cveditor.ui.activities.posts;

import android.app.SearchManager;
import android.content.Context;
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
import com.brarevik.mod.cveditor.data.models.posts.PostLike;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.adapters.posts.PostLikeAdapter;
import com.dravolin.admob.ui.banner.AdMobBanner;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostLikesActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PostLikeAdapter postLikeAdapter;
    /**
     * Replaced by every load and shared with the adapter; the scroll listener reads its size, and
     * it is null until the first queued load runs.
     */
    private ArrayList<PostLike> postLikeList;

    private int postId;
    private int current_page = 1;
    private int last_page = 0;

    private int total = 0;
    private int recyclerPosition = 0;
    /**
     * Guards paging: it is cleared when a page is requested and set again once rows arrive or the
     * request fails, so one scroll burst yields one request.
     */
    private boolean loadMore = false;
    /**
     * A close with no submit since the last one leaves the list and query untouched; any number of
     * submits gives a single reload on close.
     */
    private int searchCount = 0;
    private String txtSearch = "";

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

            setTitle(R.string.post_likes);

            if (getIntent().hasExtra("id")) {
                postId=getIntent().getIntExtra("id",0);
                refreshLayout = findViewById(R.id.swipeRefreshLayout);
                recyclerView = findViewById(R.id.recyclerView);

                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.setItemAnimator(null);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Paging triggers when the final row is visible, e.g. position 14 of 15
                        // rows; RecyclerView also calls this after layout with zero deltas, so a
                        // page that does not fill the screen still reaches setMore.
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        recyclerPosition = postLikeList.size();
                        if (lastVisiblePosition == recyclerPosition - 1) {
                            setMore();
                        }
                    }
                });

                refreshLayout = findViewById(R.id.swipeRefreshLayout);
                swipe(refreshLayout);
                new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_serach, menu);
        menu.findItem(R.id.action_settings).setVisible(false);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Each submit replaces the query and restarts at page 1; returning false lets
            // SearchView carry on with its default handling.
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
     * load is queued with post, not run inline, and the spinner is turned on here; OnApiResponse,
     * OnApiError or the offline branch turn it off.
     */
    public void swipe(final SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    /**
     * A new list and adapter replace the old ones, so a new query never shows rows of the previous
     * one; resetting current_page and loadMore keeps scroll events from paging until page 1
     * arrives.
     */
    public void load() {
        postLikeList = new ArrayList<>();
        postLikeAdapter = new PostLikeAdapter(this, postLikeList,true);
        recyclerView.setAdapter(postLikeAdapter);
        current_page=1;
        loadMore = false;
        getPostLikes();
    }

    /**
     * Asks for current_page of this post's likes, with empty user and date filters and the query
     * passed through Uri.encode so characters like & stay inside one parameter. Offline, page 1
     * just stops the spinner.
     */
    private void getPostLikes() {
        if (isInternetAvailable()) {
            String url = (apiLink.PostLike(0)+"&user_id=&post_id="+postId+"&start_at=&end_at=&search="+Uri.encode(txtSearch)+"&page="+current_page);
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        } else {
            refreshLayout.setRefreshing(false);
            if (current_page > 1) {
                cancelMore();
            }
        }
    }

    /**
     * Every step, even the page rollback, is queued with recyclerView.post so it runs after
     * setMore's queued insert notification, which has not run yet when the offline branch calls
     * this. Until then loadMore stays false, so no second request slips in. Example: failing page
     * 4 drops the loading row and returns to page 3, and the next scroll to the end asks for page
     * 4 again.
     */
    private void cancelMore() {
        recyclerView.post(() -> {
            postLikeList.remove(postLikeList.size() - 1);
            postLikeAdapter.notifyItemRemoved(postLikeList.size());
            current_page = current_page - 1;
            loadMore = true;
        });
    }

    /**
     * Stops the spinner whatever the reply; a null reply changes nothing else. For pages past 1
     * the trailing loading row is dropped before the status and page checks run.
     */
    @Override
    public void OnApiResponse(JSONObject res) {
        try {
            refreshLayout.setRefreshing(false);
            if (res != null) {
                if(current_page>1){
                    // drop the loading row added by setMore()
                    postLikeList.remove(postLikeList.size() - 1);
                    postLikeAdapter.notifyItemRemoved(postLikeList.size());
                }

                if(res.has("status")){
                    JSONObject post_likes=res.getJSONObject("post_likes");
                    // A reply numbered differently from the awaited page is discarded, e.g. a
                    // page-3 reply from before a new search reset current_page to 1.
                    if(post_likes.getInt("current_page")!=current_page){
                        return;
                    }

                    current_page=post_likes.getInt("current_page");
                    last_page=post_likes.getInt("last_page");
                    total=post_likes.getInt("total");
                    JSONArray data=post_likes.getJSONArray("data");

                    // On page 1 the list is cleared before rows are appended; if a later page
                    // comes back empty, nothing is added and loadMore stays false until the next
                    // load.
                    if(data.length()>0){
                        if(current_page==1){
                            postLikeList.clear();
                            postLikeAdapter.notifyDataSetChanged();
                        }
                        for(int i=0;i<data.length();i++){
                            postLikeList.add(PostLike.fromJson(data.getJSONObject(i)));
                            postLikeAdapter.notifyItemInserted(postLikeList.size() - 1);
                        }
                        loadMore = true;
                    }else{
                        if(current_page==1)
                        {
                            // placeholder row shown when the first page is empty
                            postLikeList.add(new PostLike(RowListTypes.ROW_LIST_NOT_FOUND));
                            postLikeAdapter.notifyItemInserted(postLikeList.size() - 1);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only later pages need undoing; a failed page 1 leaves the empty list and just stops the
     * spinner.
     */
    @Override
    public void OnApiError(String message) {
        refreshLayout.setRefreshing(false);
        if (current_page > 1) {
            cancelMore();
        }
    }

    /**
     * With loadMore set and, say, current_page 1 of last_page 2, it moves to page 2, clears
     * loadMore, appends a loading row and requests it; on the last page it does nothing. The
     * insert notification and scroll are posted because RecyclerView flags adapter changes made
     * inside a scroll callback.
     */
    private void setMore() {
        try {
            if (loadMore) {
                if (current_page < last_page) {
                    current_page = current_page + 1;
                    loadMore = false;
                    // placeholder row shown while the next page loads
                    postLikeList.add(new PostLike(RowListTypes.ROW_LIST_LOAD_MORE));
                    recyclerView.post(() -> {
                        postLikeAdapter.notifyItemInserted(postLikeList.size() - 1);
                        recyclerView.scrollToPosition(postLikeList.size() - 1);
                    });
                    getPostLikes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
