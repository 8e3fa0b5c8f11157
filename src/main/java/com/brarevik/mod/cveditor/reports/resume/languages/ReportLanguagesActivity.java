/*
 * Shows report languages in a paged RecyclerView, first filling it from the local resume database
 * table and then merging pages fetched from the server. swipe() triggers load(), which rebuilds
 * the list and adapter, reads the local rows, then requests page 1; OnApiResponse replaces rows
 * whose id matches and appends the rest, saving some of them locally. Scrolling to the final row
 * calls setMore(), which appends a loading marker row and requests the next page; the response or
 * OnApiError later removes that marker. A submitted search query reloads from page 1 with the
 * query sent to the server, and closing search after a query reloads without it.
 */
package com.brarevik.mod.cveditor.reports.resume.languages;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.adapters.ReportLanguageAdapter;
import com.brarevik.mod.cveditor.resumes.models.ReportLanguage;
import com.dravolin.admob.ui.banner.AdMobBanner;

import com.dravolin.base.core.enums.RowListTypes;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportLanguagesActivity extends BaseActivity {

    /**
     * Starts this screen from the given activity; any exception while starting it is printed and
     * swallowed, so the caller never sees a failure.
     */
    public static void show(Activity callingActivity) {
        try {
            Intent intent = new Intent(callingActivity, ReportLanguagesActivity.class);
            callingActivity.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows backing the adapter, which can include marker rows (load more, not found, connection
     * error) besides real entries; load() replaces both the list and the adapter together.
     */
    public ArrayList<ReportLanguage> reportLanguageList;
    public ReportLanguageAdapter reportLanguageAdapter;
    public RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * current_page is the page last requested or received and last_page is the page count from the
     * latest response; recyclerPosition is only written by the scroll listener.
     */
    private int current_page = 1, last_page = 0, recyclerPosition = 0;
    /**
     * Gates setMore(): it becomes true after a non-empty page arrives or a later page fails, and
     * setMore() clears it, so repeated scroll events cannot send two requests for one page.
     */
    private boolean loadMore = false;
    /**
     * Counts queries submitted since search was last closed, so closing reloads only when a search
     * actually changed the list.
     */
    private int searchCount = 0;
    private String txtSearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.app_recycler_view_with_fab);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setTitle(R.string.languages);

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            // On every scroll, if the last visible position is the final row, setMore() decides
            // whether another page exists; with 15 rows, seeing position 14 calls setMore().
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = reportLanguageList.size();
                    if (lastVisible == (recyclerPosition - 1)) {
                        setMore();
                    }
                }
            });

            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            // Besides styling, this registers pull-to-refresh and starts the first load.
            swipe(refreshLayout);

            View fab = findViewById(R.id.fab);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(v -> {
                Intent intent = new Intent(this, ReportLanguageWizardActivity.class);
                startActivity(intent);
            });

            LinearLayout adContainer = findViewById(R.id.main);
            new AdMobBanner(this, adContainer);
        }
        catch (Exception e) {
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
        // The search menu is reused with its settings item removed.
        getMenuInflater().inflate(R.menu.menu_serach, menu);
        menu.removeItem(R.id.action_settings);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        if (searchManager != null)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String txt) {
                try {
                    searchCount++;
                    txtSearch = txt;
                    swipe(refreshLayout);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // Clearing txtSearch before the reload means the server is asked for the unfiltered list.
        searchView.setOnCloseListener(() -> {
            txtSearch = "";
            if (searchCount > 0) swipe(refreshLayout);
            searchCount = 0;
            return false;
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Does nothing when offline, so the current rows stay on screen.
     */
    public void reload() {
        if (isInternetAvailable()) {
            swipe(refreshLayout);
        }
    }

    /**
     * Each call re-registers load() as the refresh action, queues one load() on the layout's
     * message queue and shows the spinner at once; the spinner is hidden by the offline branch,
     * OnApiResponse or OnApiError.
     */
    public void swipe(SwipeRefreshLayout layout) {
        layout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        layout.setOnRefreshListener(this::load);
        layout.post(this::load);
        layout.setRefreshing(true);
    }

    /**
     * Resets paging and starts from an empty list and a fresh adapter, discarding earlier rows and
     * any pending marker, before reading local rows and then asking the server.
     */
    public void load() {
        reportLanguageList = new ArrayList<>();
        reportLanguageAdapter = new ReportLanguageAdapter(this, reportLanguageList);
        recyclerView.setAdapter(reportLanguageAdapter);
        current_page = 1;
        last_page = 0;
        loadMore = false;
        getAllResumeReportLanguagesFromDB();
    }

    /**
     * Local rows are read whatever txtSearch holds; server rows with the same id later replace
     * them in place. An exception here skips the server request.
     */
    private void getAllResumeReportLanguagesFromDB() {
        try {
            Cursor c = resumeDB.show("resume_report_languages");
            if (c.getCount() > 0) {
                while (!c.isAfterLast()) {
                    ReportLanguage reportLanguage = ReportLanguage.fromCursor(c);
                    reportLanguageList.add(reportLanguage);
                    reportLanguageAdapter.notifyItemInserted(reportLanguageList.size() - 1);
                    c.moveToNext();
                }
            }
            c.close();
            getResumeReportLanguages();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the paged query, for example txtSearch "c v" on page 2 gives "&search=c%20v&page=2";
     * the result arrives in OnApiResponse or OnApiError.
     */
    private void getResumeReportLanguages() {
        if (isInternetAvailable()) {
            String extra = "&search=" + Uri.encode(txtSearch) + "&page=" + current_page;
            String url = apiLink.ResumeReportLanguage(0) + extra;
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        }
        else {
            refreshLayout.setRefreshing(false);
            // When offline, marker item ROW_LIST_CONNECTION_ERROR is added only on page 1, after any local rows.
            if (current_page == 1) {
                reportLanguageList.add(new ReportLanguage(RowListTypes.ROW_LIST_CONNECTION_ERROR));
                reportLanguageAdapter.notifyItemInserted(reportLanguageList.size() - 1);
            }
        }
    }

    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {
            refreshLayout.setRefreshing(false);
            if (jsonObject != null) {
                if (current_page > 1) {
                    // drop the trailing loading item
                    reportLanguageList.remove(reportLanguageList.size() - 1);
                    reportLanguageAdapter.notifyItemRemoved(reportLanguageList.size());
                }
                // Only a response carrying a "status" key is parsed; the "languages" object gives
                // the paging bounds and the rows.
                if (jsonObject.has("status")) {
                    JSONObject jsonObjectLC = jsonObject.getJSONObject("languages");

                    // The server's page numbers overwrite the local counter, so last_page bounds
                    // the next setMore() call.
                    current_page = jsonObjectLC.getInt("current_page");
                    last_page = jsonObjectLC.getInt("last_page");
                    JSONArray jsonArray = jsonObjectLC.getJSONArray("data");

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ReportLanguage reportLanguage = ReportLanguage.fromJson(object);
                            boolean isUpdated = false;
                            // Linear search by id: if local rows hold ids 4 and 9 and the server
                            // sends 9, row 1 is replaced and notified as changed instead of being
                            // duplicated.
                            for (int j = 0; j < reportLanguageList.size(); j++) {
                                if (reportLanguageList.get(j).id == reportLanguage.id) {
                                    reportLanguageList.set(j, reportLanguage);
                                    reportLanguageAdapter.notifyItemChanged(j);
                                    isUpdated = true;
                                    break;
                                }
                            }
                            if (!isUpdated) {
                                reportLanguageList.add(reportLanguage);
                                reportLanguageAdapter.notifyItemInserted(reportLanguageList.size() - 1);
                            }

                            // store only entries already saved locally or owned by the current user
                            Cursor c = resumeDB.show(reportLanguage.id, "resume_report_languages");
                            // A user id of 0 never counts as ownership, so with no user set only
                            // rows already in the table are updated.
                            if (c.getCount() != 0 || (sp.getUserID() != 0 && reportLanguage.user_id == sp.getUserID())) {
                                resumeDB.insertOrUpdate(reportLanguage.id, "resume_report_languages", reportLanguage.toContentValues());
                            }
                            c.close();
                        }
                        // Re-enables paging only after a non-empty page.
                        loadMore = true;
                    }
                    else {
                        // An empty page 1 shows marker item ROW_LIST_NOT_FOUND. An empty later page leaves
                        // loadMore false, so paging stops.
                        if (current_page == 1) {
                            reportLanguageList.add(new ReportLanguage(RowListTypes.ROW_LIST_NOT_FOUND));
                            reportLanguageAdapter.notifyItemInserted(reportLanguageList.size() - 1);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnApiError(String message) {
        // A failed later page drops its marker and steps the page back, so scrolling can request
        // it again.
        refreshLayout.setRefreshing(false);
        // A failure on page 1 only stops the spinner; the local rows stay and no marker row is
        // added.
        if (current_page > 1) {
            reportLanguageList.remove(reportLanguageList.size() - 1);
            reportLanguageAdapter.notifyItemRemoved(reportLanguageList.size());
            --current_page;
            loadMore = true;
        }
    }

    private void setMore() {
        try {
            // Example: with current_page 2, last_page 3 and loadMore true, page 3 is requested;
            // once current_page reaches last_page nothing happens.
            if (loadMore && current_page < last_page) {
                ++current_page;
                loadMore = false;
                reportLanguageList.add(new ReportLanguage(RowListTypes.ROW_LIST_LOAD_MORE));
                // The adapter is notified on a later message because setMore() runs inside a
                // scroll callback, where RecyclerView does not allow adapter change notifications.
                recyclerView.post(() -> {
                    reportLanguageAdapter.notifyItemInserted(reportLanguageList.size() - 1);
                    recyclerView.scrollToPosition(reportLanguageList.size() - 1);
                });
                getResumeReportLanguages();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
