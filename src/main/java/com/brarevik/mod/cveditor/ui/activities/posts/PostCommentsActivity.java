/*
 * Shows the comments of one post, chosen by the int extra "id", as a paged, searchable list with
 * pull-to-refresh and a banner ad. Every full load, from onCreate, a swipe, a submitted search or
 * closing search after one, goes through swipe and load, which swap in a new list and adapter and
 * request page 1. Reaching the last row calls setMore, which appends a loading row and asks for
 * the next page. OnApiResponse removes that row and appends the results, while OnApiError and the
 * offline branch step current_page back and drop the row.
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
import com.brarevik.mod.cveditor.data.models.posts.PostComment;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.adapters.posts.PostCommentAdapter;
import com.dravolin.admob.ui.banner.AdMobBanner;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostCommentsActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PostCommentAdapter postCommentAdapter;
    /**
     * Shared with the adapter and replaced on every load; it is null until the first queued load
     * runs. Holds comment rows plus, at times, a loading or not-found placeholder at the end.
     */
    private ArrayList<PostComment> postCommentList;

    private int postId;

    /**
     * Pages start at 1 and are overwritten from each reply. load() clears loadMore, so setMore
     * cannot ask for anything before the first reply of a load.
     */
    private int current_page = 1;
    /**
     * Stays 0 until a reply arrives, so current_page < last_page is false and setMore requests
     * nothing before the page count is known; load does not reset it.
     */
    private int last_page = 0;

    private int total = 0;
    private int recyclerPosition = 0;
    /**
     * This is false while a page request is pending and true after a non-empty page arrives or a
     * later page fails, so repeated scroll events cannot request the same page twice.
     */
    private boolean loadMore = false;
    /**
     * Counts searches submitted since the search view last closed; closing reloads only when it is
     * above zero, so opening and closing search without submitting keeps the current list.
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

            setTitle(R.string.post_comments);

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
                        // Calls setMore when the final row is visible, e.g. 20 rows with position
                        // 19 visible. RecyclerView also reports a scroll with zero deltas after
                        // layout, so a first page short enough to end on screen can trigger the
                        // next request.
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        recyclerPosition = postCommentList.size();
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
            // Stores the query and reloads from page 1 through swipe; returning false leaves the
            // SearchView's own submit handling in place.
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

        // Clears the query first so any reload it starts is unfiltered, then resets the counter so
        // a later close without a new submit does not reload again.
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
     * Queues load with post instead of calling it, so it runs on a later pass of the main thread;
     * setRefreshing(true) shows the spinner until a reply, failure or the offline branch turns it
     * off.
     */
    public void swipe(final SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    /**
     * Builds a new list and adapter instead of clearing the old ones, so rows from an earlier
     * query disappear as soon as the adapter is swapped.
     */
    public void load() {
        postCommentList = new ArrayList<>();
        postCommentAdapter = new PostCommentAdapter(this, postCommentList);
        recyclerView.setAdapter(postCommentAdapter);
        current_page=1;
        loadMore = false;
        getPostComments();
    }

    /**
     * Requests current_page for this post; user_id, start_at and end_at are sent empty, and
     * Uri.encode keeps a query such as a&b inside the search parameter.
     */
    private void getPostComments() {
        if (isInternetAvailable()) {
            String url = (apiLink.PostComment(0)+"&user_id=&post_id="+postId+"&start_at=&end_at=&search="+Uri.encode(txtSearch)+"&page="+current_page);
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        } else {
            // Offline on page 1 only the spinner stops, leaving the new empty list. On a later
            // page the removal goes through recyclerView.post: setMore calls this method before
            // its own queued notifyItemInserted has run, and queuing the removal behind it keeps
            // insert and remove notifications in order.
            refreshLayout.setRefreshing(false);
            if (current_page > 1) {
                current_page = current_page - 1;
                recyclerView.post(this::dropLoadingRow);
            }
        }
    }

    /**
     * A null reply only stops the spinner. For a later page the last row is removed before
     * anything else is checked, because pages past 1 are only requested by setMore, which adds a
     * loading row for them.
     */
    @Override
    public void OnApiResponse(JSONObject res) {
        try {
            refreshLayout.setRefreshing(false);
            if (res != null) {
                if(current_page>1){
                    // drop the loading row added by setMore()
                    postCommentList.remove(postCommentList.size() - 1);
                    postCommentAdapter.notifyItemRemoved(postCommentList.size());
                }

                if(res.has("status")){
                    JSONObject post_comments=res.getJSONObject("post_comments");

                    // Replies for a page other than the awaited one are ignored, e.g. a page-2
                    // reply from an earlier query arriving after a new search has reset
                    // current_page to 1.
                    if(post_comments.getInt("current_page")!=current_page){
                        return;
                    }
                    current_page=post_comments.getInt("current_page");
                    last_page=post_comments.getInt("last_page");
                    total=post_comments.getInt("total");
                    JSONArray data=post_comments.getJSONArray("data");

                    // Page 1 clears the list so it starts empty before rows are appended. An empty
                    // later page adds nothing and leaves loadMore false, so paging stops until the
                    // next full load.
                    if(data.length()>0){
                        if(current_page==1){
                            postCommentList.clear();
                            postCommentAdapter.notifyDataSetChanged();
                        }
                        for(int i=0;i<data.length();i++){
                            postCommentList.add(PostComment.fromJson(data.getJSONObject(i)));
                            postCommentAdapter.notifyItemInserted(postCommentList.size() - 1);
                        }
                        loadMore = true;
                    }else{
                        if(current_page==1)
                        {
                            // placeholder row shown when the first page is empty
                            postCommentList.add(new PostComment(RowListTypes.ROW_LIST_NOT_FOUND));
                            postCommentAdapter.notifyItemInserted(postCommentList.size() - 1);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A failed first page only stops the spinner. A failed later page steps current_page back,
     * e.g. from 3 to 2, so the next scroll to the end asks for page 3 again; the removal is posted
     * as in the offline branch.
     */
    @Override
    public void OnApiError(String message) {
        refreshLayout.setRefreshing(false);
        if (current_page > 1) {
            current_page = current_page - 1;
            recyclerView.post(this::dropLoadingRow);
        }
    }

    /**
     * Expects a non-empty list whose last row is the loading row; the new size equals the index
     * that row had.
     */
    private void dropLoadingRow() {
        // drop the loading row added by setMore() so paging can resume
        postCommentList.remove(postCommentList.size() - 1);
        postCommentAdapter.notifyItemRemoved(postCommentList.size());
        loadMore = true;
    }

    /**
     * Moves on only while pages remain: with current_page 2 and last_page 3 it sets 3, blocks
     * further calls, appends a loading row and sends the request; at 3 of 3 it does nothing. The
     * insert notification and scroll are posted out of the scroll callback, where RecyclerView
     * flags adapter changes.
     */
    private void setMore() {
        try {
            if (loadMore) {
                if (current_page < last_page) {
                    current_page = current_page + 1;
                    loadMore = false;
                    // placeholder row shown while the next page loads
                    postCommentList.add(new PostComment(RowListTypes.ROW_LIST_LOAD_MORE));
                    recyclerView.post(() -> {
                        postCommentAdapter.notifyItemInserted(postCommentList.size() - 1);
                        recyclerView.scrollToPosition(postCommentList.size() - 1);
                    });
                    getPostComments();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
