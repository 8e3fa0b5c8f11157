/*
 * Lists job websites in a paged RecyclerView with pull-to-refresh. setupRefresh starts the first
 * refreshFeed, which builds a fresh list and FeedAdapter, resets offset to 0 and calls loadFeed.
 * loadFeed posts a JobFeedRequest and hands the reply to parseFeed, which appends one row per
 * entry and records the page size in lastCount. loadMore advances offset by 10 and loads again
 * only after a full page has been parsed. The jobs list is shared by reference with the adapter,
 * so rows that parseFeed and loadMore add are the rows the adapter shows.
 */
package com.brarevik.mod.cveditor.jobs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.browsers.WebActivity;
import com.brarevik.mod.cveditor.models.FeedItem;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.ApiEndpoints;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.NetworkUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobFeedActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shared with the current FeedAdapter. refreshFeed is the only place that assigns it, and it
     * swaps in a new list and adapter together, so the two always refer to the same list.
     */
    ArrayList<FeedItem> jobs;

    int initialOffset = 0;
    /**
     * Start of the page being requested, moved in steps of 10. The value 0 marks the first page,
     * on which parseFeed clears the list.
     */
    int offset = 0;

    /**
     * Number of entries in the last successful reply. loadMore only continues when it reached 10.
     */
    private int lastCount = 0;
    /**
     * Here true means a page has been parsed and another may be requested. loadMore sets it false
     * while its request is in flight, so repeated calls do nothing until parseFeed sets it back.
     */
    private boolean isLoading = false;
    private RequestQueue requestQueue;

    private void setupRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        try {
            swipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidcolors));
            // Pulling calls refreshFeed. Posting it as well runs the first load after the view is
            // attached, while setRefreshing(true) shows the spinner at once.
            swipeRefreshLayout.setOnRefreshListener(this::refreshFeed);

            swipeRefreshLayout.post(this::refreshFeed);
            swipeRefreshLayout.setRefreshing(true);
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    private void parseFeed(String result) {
        try {
            if (!result.equals("")) {
                // Text before the first "{" is dropped. A reply without "{" makes substring throw,
                // and the catch shows the alert.
                String newstring = result.substring(result.indexOf("{"));
                JSONObject data = new JSONObject(newstring);
                switch (data.getString("msg")) {
                    case "success":
                        JSONArray jobWebsites = data.getJSONArray("JobWebSite");
                        // For example, a full page of 10 gives lastCount 10, so loadMore may go on
                        // to offset 10. A page of 7 gives lastCount 7, and paging stops until a
                        // refresh.
                        lastCount = jobWebsites.length();
                        isLoading = true;
                        if (jobWebsites.length() > 0) {

                            // Only the first page clears the list; later pages append after the
                            // rows already shown.
                            if (offset == 0) {
                                jobs.clear();
                            }

                            for (int i = 0; i < jobWebsites.length(); i++) {
                                JSONObject jObj = jobWebsites.getJSONObject(i);

                                String name = jObj.getString("name");
                                String arDetails = jObj.getString("ar_details");
                                String enDetails = jObj.getString("en_details");
                                String link = jObj.getString("link");
                                // Each row gets type 1, which the adapter renders as a news row.
                                // Its details are Arabic when the language is "ar" and English
                                // otherwise.
                                jobs.add(new FeedItem(name, link, AppSettings.getLanguage().equals("ar") ? arDetails : enDetails, "", 1));
                                adapter.d(jobs.size() - 1);
                            }
                        } else {
                            // An empty reply adds a single placeholder row only when nothing is
                            // listed yet. An empty later page leaves the shown rows as they are.
                            if (jobs.size() == 0) {
                                jobs.add(new FeedItem(200));
                            }
                        }
                        break;
                    // "error key" uses showMessage plus DialogUtils.handleErrorKey, while an
                    // unknown msg, an empty reply or a parse error uses showAlert.
                    case "error key":
                        showMessage(getString(R.string.connection_filed));
                        DialogUtils.handleErrorKey(this);
                        break;
                    default:
                        showAlert(getString(R.string.connection_filed));
                        break;
                }
            } else {
                showAlert(getString(R.string.connection_filed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showAlert(getString(R.string.connection_filed));
        }
    }

    private void loadFeed() {
        try {
            Request<String> jsObjRequest = new JobFeedRequest(this, Request.Method.POST, AppSettings.getBaseUrl() + ApiEndpoints.getJobFeed(), response -> {
                // The spinner is stopped before parsing, so a parse failure still leaves it off.
                swipeRefresh.setRefreshing(false);
                parseFeed(response);
            }, error -> {
                try {
                    swipeRefresh.setRefreshing(false);
                    // Connect reruns loadFeed with offset unchanged, so the failed page is
                    // requested again rather than the feed restarting.
                    DialogUtils.buildConnectionDialog(JobFeedActivity.this).setPositiveButton(R.string.connect, (dialog, which) -> loadFeed()).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            // 20-second initial timeout and one retry, the same as the details screen.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
    }

    private void refreshFeed() {
        try {
            // Offline, a refresh only stops the spinner and keeps the current list and adapter.
            if (NetworkUtils.isConnected(JobFeedActivity.this)) {
                // A new list and adapter replace the old ones rather than clearing them. offset
                // returns to 0 so parseFeed treats the reply as the first page.
                jobs = new ArrayList<>();
                adapter = new FeedAdapter(jobs, JobFeedActivity.this);
                recyclerView.setAdapter(adapter);
                offset = 0;
                loadFeed();
            } else {
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
    }

    // Loads the next page of 10 items when the previous page was full
    final void loadMore() {
        try {
            // All three conditions must hold: a page has been parsed since the last request, that
            // page was full, and the device is connected.
            if (isLoading) {
                if (lastCount >= 10) {
                    if (NetworkUtils.isConnected(JobFeedActivity.this)) {
                        offset = offset + 10;

                        // Cleared before the request, so further calls return at once until a
                        // later reply is parsed. After a network error it stays cleared until a
                        // retry succeeds.
                        isLoading = false;
                        // A FeedItem built from 300 is appended before the request goes out. The
                        // two calls inside the post run later, on the view's message queue.
                        jobs.add(new FeedItem(300));
                        recyclerView.post(() -> {
                            adapter.d(jobs.size() - 1);
                            recyclerView.h(jobs.size() - 1);
                        });
                        loadFeed();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.app_recycler_view_with_ads);
            setTitle(R.string.jobs_website);

            if (s() != null) {
                s().d(true);
            }

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(JobFeedActivity.this));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            recyclerView.a(new FeedScrollListener(JobFeedActivity.this, layoutManager));

            swipeRefresh = findViewById(R.id.swipeRefreshLayout);
            setupRefresh(swipeRefresh);

            DialogUtils.setupLayout(this, (LinearLayout) findViewById(R.id.main), true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes the activity directly instead of going through the back handling.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Renders the list it was given, keeping the same reference, so items that the activity adds
     * to jobs appear here.
     */
    public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FeedItem> items;
        private Context context;

        FeedAdapter(List<FeedItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row layout follows each item's type field.
            return items.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                // Type 1 inflates the news row, 2 the not-found row and 3 the loading row.
                if (viewType == 1) {
                    return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_rss, parent, false));
                } else if (viewType == 2) {
                    return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_not_found, parent, false));
                } else if (viewType == 3) {
                    return new LoadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load, parent, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                FeedItem item = items.get(position);
                if (item.type == 1) {
                    NewsViewHolder viewHolder = (NewsViewHolder) holder;
                    // The title area always opens the link in WebActivity. The details block is
                    // hidden when details is empty, so its date and click handler are only set
                    // when it is shown.
                    viewHolder.titleText.setText(item.title.trim());
                    viewHolder.channelLayout.setOnClickListener(v -> {
                        Intent webIntent = new Intent(context, WebActivity.class);
                        webIntent.putExtra("url", item.link);
                        context.startActivity(webIntent);
                    });

                    if (item.details.isEmpty()) {
                        viewHolder.newsLayout2.setVisibility(View.GONE);
                    } else {
                        viewHolder.newsLayout2.setVisibility(View.VISIBLE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // API 24 and up use the compact HTML mode; older releases use the
                            // one-argument form.
                            viewHolder.newsText.setText(Html.fromHtml(item.details, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            viewHolder.newsText.setText(Html.fromHtml(item.details));
                        }
                        viewHolder.dateText.setText(item.date);
                        viewHolder.newsLayout.setOnClickListener(v -> {
                            Intent webIntent = new Intent(context, WebActivity.class);
                            webIntent.putExtra("url", item.link);
                            context.startActivity(webIntent);
                        });
                    }

                    viewHolder.shareButton.setOnClickListener(v -> {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        // The shared text is the title, then the details with markup turned into
                        // plain text by fromHtml, the link, a blank line and the app's signature
                        // string. This startActivity is the activity's own, reached because the
                        // adapter is an inner class.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, item.title + "\n" + Html.fromHtml(item.details) + "\n" + item.link + "\n\n" + getString(R.string.posted_by_cvs_application));
                        sharingIntent.setType("text/plain");
                        startActivity(sharingIntent);
                    });

                } else if (item.type == 2) {
                    EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
                    // Type 2 rows only show the no-data text; type 3 rows bind nothing.
                    viewHolder.messageView.setText(getString(R.string.there_is_no_data));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class NewsViewHolder extends RecyclerView.ViewHolder {
            ImageView shareButton;
            TextView titleText;
            TextView dateText;
            TextView newsText;
            LinearLayout channelLayout;
            LinearLayout newsLayout;
            LinearLayout newsLayout2;
            NewsViewHolder(View itemView) {
                super(itemView);
                try {
                    shareButton = itemView.findViewById(R.id.share);
                    titleText = itemView.findViewById(R.id.txt_title);
                    dateText = itemView.findViewById(R.id.txt_date);
                    newsText = itemView.findViewById(R.id.txt_news);
                    channelLayout = itemView.findViewById(R.id.liner_channel);
                    newsLayout = itemView.findViewById(R.id.liner_news);
                    newsLayout2 = itemView.findViewById(R.id.liner_news2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {
            TextView messageView;
            EmptyViewHolder(View itemView) {
                super(itemView);
                try {
                    messageView = itemView.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Has no views to look up; the inflated layout is shown as is.
         */
        class LoadViewHolder extends RecyclerView.ViewHolder {
            LoadViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
