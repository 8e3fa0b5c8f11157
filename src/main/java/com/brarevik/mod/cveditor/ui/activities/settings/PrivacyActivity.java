package com.brarevik.mod.cveditor.ui.activities.settings;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.models.Privacy;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.adapters.settings.PrivacyAdapter;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged list of privacy, terms or FAQ entries, selected by the "type" extra.
 */
public class PrivacyActivity extends BaseActivity {

    public static final int TYPE_PRIVACY = 1;
    public static final int TYPE_TERMS = 2;
    public static final int TYPE_FAQ = 3;

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PrivacyAdapter privacyAdapter;
    ArrayList<Privacy> privacyArrayList;

    int current_page = 1;
    /**
     * loadMore lets only one page request run at a time. It is set after a non-empty page or a
     * failed later page, and cleared when the next request starts.
     */
    int last_page = 0, total = 0, type = TYPE_PRIVACY;
    int recyclerPosition = 0;
    boolean loadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.app_recycler_view_with_ads);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.privacy_policy);

            // Only TYPE_TERMS changes the title; TYPE_FAQ keeps the privacy title.
            type = getIntent().getIntExtra("type", TYPE_PRIVACY);
            if (type == TYPE_TERMS)
                setTitle(R.string.terms_and_conditions);

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.setItemAnimator(null);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int pos = layoutManager.findLastVisibleItemPosition();

                    recyclerPosition = privacyArrayList.size();
                    // Showing the last item asks for the next page.
                    if (pos == recyclerPosition - 1)
                        setMore();
                }
            });

            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            Swipe(refreshLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Reload activity data by call Swipe() method
     */
    public void reload() {
        if (isInternetAvailable())
            Swipe(refreshLayout);
    }


    /**
     * Set swipe refresh layout
     *
     * @param SwipeRefreshLayout: SwipeRefreshLayout instance
     */
    private void Swipe(SwipeRefreshLayout SwipeRefreshLayout) {
        SwipeRefreshLayout.setOnRefreshListener(this::load);
        // post runs the first load after layout. setRefreshing shows the spinner until a reply or
        // error.
        SwipeRefreshLayout.post(this::load);
        SwipeRefreshLayout.setRefreshing(true);
    }


    /**
     * Reset the list and adapter
     * and load the first page from server
     */
    private void load() {

        // A fresh list and adapter drop every old item; the paging restarts at page 1.
        privacyArrayList = new ArrayList<>();
        privacyAdapter = new PrivacyAdapter(this, privacyArrayList);
        recyclerView.setAdapter(privacyAdapter);

        current_page = 1;
        loadMore = false;

        getPrivacy();
    }


    /**
     * Get privacy list from server
     */
    void getPrivacy() {

        if (isInternetAvailable()) {
            // The search parameter is sent empty. Example: page 2 of the terms gives
            // "...&type=2&search=&page=2".
            String url = apiLink.Privacy(0) + "&type=" + type + "&search=" + "&page=" + current_page;
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);

        } else {

            refreshLayout.setRefreshing(false);

            // Offline on the first page, one marker item is added.
            if (current_page == 1) {
                privacyArrayList.add(new Privacy(RowListTypes.ROW_LIST_CONNECTION_ERROR));
                privacyAdapter.notifyItemInserted(privacyArrayList.size() - 1);
            } else {
                dropLoadingItem();
            }
        }
    }


    /**
     * Get api response after api calling
     *
     * @param response : json object response
     */
    @Override
    public void OnApiResponse(JSONObject response) {

        try {
            refreshLayout.setRefreshing(false);
            // For pages after the first, the last item is the loading item added by setMore.
            if (current_page > 1) {
                // drop the loading item at the end of the list
                privacyArrayList.remove(privacyArrayList.size() - 1);
                privacyAdapter.notifyItemRemoved(privacyArrayList.size());
            }

            JSONObject jsonObject = response.getJSONObject("privacy");
            if (jsonObject.getInt("current_page") != current_page) {
                return;
            }
            // The page numbers from the server replace the local ones.
            current_page = jsonObject.getInt("current_page");
            last_page = jsonObject.getInt("last_page");
            total = jsonObject.getInt("total");

            JSONArray privacyArray = jsonObject.getJSONArray("data");

            if (privacyArray.length() > 0) {
                if (current_page == 1) {
                    privacyArrayList.clear();
                    privacyAdapter.notifyDataSetChanged();
                }

                for (int i = 0; i < privacyArray.length(); i++) {
                    privacyArrayList.add(Privacy.fromJson(privacyArray.getJSONObject(i)));
                    privacyAdapter.notifyItemInserted(privacyArrayList.size() - 1);
                }
                // Paging resumes only after a non-empty page, so an empty later page stops it.
                loadMore = true;

            } else if (current_page == 1) {
                // An empty first page shows a single marker item.
                privacyArrayList.add(new Privacy(RowListTypes.ROW_LIST_NOT_FOUND));
                privacyAdapter.notifyItemInserted(privacyArrayList.size() - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Get api error response after api calling
     *
     * @param error : detail error msg response
     */
    @Override
    public void OnApiError(String error) {
        // An error stops the spinner; a failed later page drops its loading item and steps back, so
        // reaching the end asks for it again.
        refreshLayout.setRefreshing(false);
        if (current_page > 1)
            dropLoadingItem();
    }


    /**
     * Check if there is other page
     * and load more data from server
     */
    private void setMore() {
        try {
            // Example: with current_page 2 and last_page 3, page 3 is loaded; at 3 of 3 nothing
            // happens.
            if (loadMore && current_page < last_page) {
                current_page += 1;
                loadMore = false;

                privacyArrayList.add(new Privacy(RowListTypes.ROW_LIST_LOAD_MORE));
                // setMore runs inside onScrolled, where RecyclerView rejects adapter change
                // notices, so the notice and scroll are posted.
                recyclerView.post(() -> {
                    privacyAdapter.notifyItemInserted(privacyArrayList.size() - 1);
                    recyclerView.scrollToPosition(privacyArrayList.size() - 1);
                });

                getPrivacy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Step back to the previous page, remove the loading item added by setMore and let paging
     * ask again
     */
    private void dropLoadingItem() {
        current_page -= 1;
        recyclerView.post(() -> {
            if (privacyArrayList.isEmpty())
                return;
            privacyArrayList.remove(privacyArrayList.size() - 1);
            privacyAdapter.notifyItemRemoved(privacyArrayList.size());
            loadMore = true;
        });
    }
}
