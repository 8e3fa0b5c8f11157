/*
 * Lists job websites page by page from the API, with search, pull-to-refresh and loading that
 * starts when the user scrolls to the end. swipe starts load, which swaps in a fresh list and
 * adapter and asks for page 1. Reaching the last row calls setMore, which appends a load-more row
 * and asks for the next page. OnApiResponse removes that row and appends the new page, while
 * undoMore takes the row back when a request fails or cannot be sent. current_page, last_page and
 * loadMore are shared by all of these and decide when another page may be requested.
 */
package com.brarevik.mod.cveditor.ui.activities.jobs;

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
import com.brarevik.mod.cveditor.data.models.jobs.JobWebsite;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.adapters.jobs.JobWebsiteAdapter;
import com.dravolin.admob.ui.banner.AdMobBanner;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class JobFeedActivity extends BaseActivity {

    private JobWebsiteAdapter jobWebsiteAdapter;
    private ArrayList<JobWebsite> jobWebsiteList;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * current_page is the page asked for most recently. last_page stays 0 until a response
     * arrives, so no further page is requested before then. searchCount counts queries submitted
     * since the search box last closed.
     */
    private int current_page= 1,last_page= 0,total = 0
            ,recyclerPosition = 0,searchCount=0;
    /**
     * True only while a page has arrived and no next-page request is pending. This keeps repeated
     * scroll events from sending duplicate requests.
     */
    private boolean loadMore = false;
    private String txtSearch="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.app_recycler_view_with_ads);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.jobs_websites);

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // When the final row is visible, setMore runs. For example, with 20 rows, a
                    // last visible position of 19 triggers it.
                    int positionLast = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = jobWebsiteList.size();
                    if (positionLast == (recyclerPosition - 1)) setMore();
                }
            });

            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            // The first page load starts here, through the same path as a pull-to-refresh.
            swipe(refreshLayout);

            new AdMobBanner(this,(LinearLayout) findViewById(R.id.main));
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_serach, menu);
        // The shared search menu's settings item is removed on this screen.
        menu.removeItem(R.id.action_settings);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        final SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();

        if (null != searchManager) searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    // A submitted query replaces the search text and reloads from page 1.
                    // Returning false keeps the SearchView's default submit handling.
                    searchCount++;
                    txtSearch = query;
                    swipe(refreshLayout);
                }catch (Exception e){e.printStackTrace();}
                return false;
            }
            @Override public boolean onQueryTextChange(String s) {return false;}
        });
        // Closing clears the search but reloads only if a query was submitted since the last
        // close, so opening and closing the box without searching sends no request.
        searchView.setOnCloseListener(() -> {
            txtSearch = "";
            if(searchCount>0)swipe(refreshLayout);
            searchCount = 0;
            return false;
        });
        return true;
    }


    /**
     * Reloads from page 1 only when online.
     */
    public void reload(){if(isInternetAvailable())swipe(refreshLayout);}
    /**
     * Registers load as the refresh action, posts one load to run after the current UI work, and
     * shows the spinner.
     */
    public void swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    /**
     * Starts over with a new list and adapter, so rows from an earlier search or refresh are
     * dropped at once. It also resets paging to page 1 and keeps loadMore off until a page
     * arrives.
     */
    private void load() {
        jobWebsiteList = new ArrayList<>();
        jobWebsiteAdapter = new JobWebsiteAdapter(this,jobWebsiteList);
        recyclerView.setAdapter(jobWebsiteAdapter);
        current_page = 1;
        loadMore = false;
        getJobs();
    }

    private void getJobs(){
        if(isInternetAvailable()){
            // Asks for active job websites filtered by the URL-encoded search text, at the current
            // page. The reply arrives in OnApiResponse or OnApiError.
            String api = apiLink.JobWebsite(0)+"&is_active=1&search="+Uri.encode(txtSearch)+"&page="+current_page;
            new ApiService(this,apiInterface, ApiService.R_GET,api,null,false);
        }else{
            refreshLayout.setRefreshing(false);
            // With no connection on page 1, one JobWebsite built from a fixed code is added. Later
            // pages remove the row setMore appended and step back one page.
            if(current_page==1){jobWebsiteList.add(new JobWebsite(RowListTypes.ROW_LIST_CONNECTION_ERROR));
                jobWebsiteAdapter.notifyItemInserted(jobWebsiteList.size()-1);}
            else undoMore();
        }
    }

    /**
     * Rolls back a next-page attempt: the trailing load-more row is removed, the page number goes
     * back one, and loadMore is restored so the next scroll retries. It is posted so it runs after
     * the insert notification that setMore posted earlier. On page 1 it does nothing.
     */
    private void undoMore(){
        recyclerView.post(() -> {
            if(current_page>1){
                int last = jobWebsiteList.size()-1;
                jobWebsiteList.remove(last);
                jobWebsiteAdapter.notifyItemRemoved(last);
                current_page--;
                loadMore = true;
            }
        });
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try{
            refreshLayout.setRefreshing(false);
            if(response!=null) {
                // Past page 1 the last row is the load-more placeholder, so it is removed first.
                // The reported index equals the new size; for example, 21 rows shrink to 20 and
                // index 20 is reported.
                if(current_page>1){jobWebsiteList.remove(jobWebsiteList.size()-1);
                    jobWebsiteAdapter.notifyItemRemoved(jobWebsiteList.size());}

                // Replies without a "status" key are ignored.
                if (response.has("status")) {
                    JSONObject jobsObj = response.getJSONObject("jobWebsites");
                    // A reply for a page other than the one last requested is dropped, for
                    // instance a late page-2 reply after a refresh has reset to page 1.
                    if(jobsObj.getInt("current_page")!=current_page){
                        return;
                    }
                    current_page = jobsObj.getInt("current_page");
                    last_page    = jobsObj.getInt("last_page");
                    total        = jobsObj.getInt("total");

                    JSONArray jobsArr = jobsObj.getJSONArray("data");
                    if(jobsArr.length()>0){
                        // Page 1 clears whatever is shown, such as an earlier placeholder row,
                        // before its rows are added one by one.
                        if(current_page==1){ jobWebsiteList.clear(); jobWebsiteAdapter.notifyDataSetChanged(); }
                        for(int x=0;x<jobsArr.length();x++){
                            jobWebsiteList.add(JobWebsite.fromJson(jobsArr.getJSONObject(x)));
                            jobWebsiteAdapter.notifyItemInserted(jobWebsiteList.size()-1);
                        }
                        // More pages may be requested only after a page with data; an empty later
                        // page leaves loadMore false.
                        loadMore = true;
                    }else if(current_page==1){ jobWebsiteList.add(new JobWebsite(RowListTypes.ROW_LIST_NOT_FOUND));
                        jobWebsiteAdapter.notifyItemInserted(jobWebsiteList.size()-1);}
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void OnApiError(final String message) {
        refreshLayout.setRefreshing(false);
        undoMore();
    }

    /**
     * Asks for the next page when one is allowed and exists. For example, with last_page 3, pages
     * 2 and 3 are fetched and then it stops. The page number is raised before getJobs builds its
     * query, and the placeholder insert is posted rather than reported inside the scroll callback.
     */
    private void setMore(){
        try {
            if(loadMore&&current_page< last_page){
                current_page++;
                loadMore = false;
                jobWebsiteList.add(new JobWebsite(RowListTypes.ROW_LIST_LOAD_MORE));
                recyclerView.post(() -> {
                    jobWebsiteAdapter.notifyItemInserted(jobWebsiteList.size()-1);
                    recyclerView.scrollToPosition(jobWebsiteList.size()-1);
                });
                getJobs();
            }
        }catch (Exception e){e.printStackTrace();}
    }

}
