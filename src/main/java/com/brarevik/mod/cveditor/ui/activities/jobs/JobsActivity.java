package com.brarevik.mod.cveditor.ui.activities.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.models.jobs.Job;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.ui.adapters.jobs.JobAdapter;
import com.dravolin.admob.ui.banner.AdMobBanner;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the jobs of one user, paged and refreshable. It is started through show() and needs a
 * non-zero "user_id" extra.
 */
public class JobsActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private JobAdapter jobAdapter;
    private ArrayList<Job> jobList = new ArrayList<>();

    private int current_page = 1;
    private int last_page = 0;
    private boolean loadMore = false;
    private int user_id = 0;

    public static void show(Context context, int userID, String title) {
        try {
            context.startActivity(new Intent(context, JobsActivity.class)
                    .putExtra("user_id", userID)
                    .putExtra("user_name", title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

            user_id = getIntent().getIntExtra("user_id", 0);
            setTitle(getString(R.string.jobs) + " - " + getIntent().getStringExtra("user_name"));
            if (user_id == 0) {
                finish();
                return;
            }

            recyclerView = findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (layoutManager.findLastVisibleItemPosition() == jobList.size() - 1) {
                        setMore();
                    }
                }
            });

            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
            refreshLayout.setOnRefreshListener(this::load);
            reload();
            new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts again from page 1. */
    public void reload() {
        refreshLayout.setRefreshing(true);
        load();
    }

    private void load() {
        jobList = new ArrayList<>();
        jobAdapter = new JobAdapter(this, jobList, null);
        recyclerView.setAdapter(jobAdapter);
        current_page = 1;
        loadMore = false;
        getJobs();
    }

    private void getJobs() {
        if (isInternetAvailable()) {
            String url = apiLink.Job(0) + "&user_id=" + user_id + "&country_id=&start_at=&end_at=&search=&page=" + current_page;
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        } else {
            refreshLayout.setRefreshing(false);
            if (current_page == 1) {
                jobList.add(new Job(RowListTypes.ROW_LIST_CONNECTION_ERROR));
                jobAdapter.notifyItemInserted(jobList.size() - 1);
            } else {
                dropLoadingRow();
            }
        }
    }

    private void dropLoadingRow() {
        recyclerView.post(() -> {
            jobList.remove(jobList.size() - 1);
            jobAdapter.notifyItemRemoved(jobList.size());
            current_page--;
            loadMore = true;
        });
    }

    @Override
    public void OnApiResponse(JSONObject res) {
        try {
            refreshLayout.setRefreshing(false);
            if (res == null) return;
            if (current_page > 1) {
                // drop the loading row added by setMore()
                jobList.remove(jobList.size() - 1);
                jobAdapter.notifyItemRemoved(jobList.size());
            }
            if (res.has("status") && res.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS) {
                JSONObject jobs = res.getJSONObject("jobs");
                if (jobs.getInt("current_page") != current_page) {
                    return;
                }
                current_page = jobs.getInt("current_page");
                last_page = jobs.getInt("last_page");
                JSONArray data = jobs.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    jobList.add(Job.fromJson(data.getJSONObject(i)));
                    jobAdapter.notifyItemInserted(jobList.size() - 1);
                }
                loadMore = data.length() > 0;
                if (data.length() == 0 && current_page == 1) {
                    jobList.add(new Job(RowListTypes.ROW_LIST_NOT_FOUND));
                    jobAdapter.notifyItemInserted(jobList.size() - 1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void OnApiError(String message) {
        refreshLayout.setRefreshing(false);
        if (current_page > 1) dropLoadingRow();
    }

    private void setMore() {
        if (loadMore && current_page < last_page) {
            current_page++;
            loadMore = false;
            // loading row, removed when the page arrives
            jobList.add(new Job(RowListTypes.ROW_LIST_LOAD_MORE));
            recyclerView.post(() -> jobAdapter.notifyItemInserted(jobList.size() - 1));
            getJobs();
        }
    }
}
