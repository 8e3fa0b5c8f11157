/*
 * Lists the extra entries stored locally for one resume in a RecyclerView with pull-to-refresh.
 * Each onStart attaches the refresh listener and posts a load, which builds a fresh list and
 * adapter and fills them from the resume_others table, or adds one not-found row when nothing is
 * stored for this resume. Scrolling to the last row calls setMore, which, when loadMore is set and
 * current_page is below last_page, appends a load-more row and requests the next page.
 * OnApiResponse stores any records not yet saved locally and then rebuilds the list from the
 * database. A floating button opens AddOtherActivity only in updating mode.
 */
package com.brarevik.mod.cveditor.resumes.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseFragment;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.activities.add.AddOtherActivity;
import com.brarevik.mod.cveditor.resumes.adapters.OtherAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeOther;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeOthersPage extends BaseFragment {
    /**
     * The system uses this when it re-creates the page, after rotation or process death. onCreate
     * then reads the resume back from the arguments.
     */
    public ResumeOthersPage() {
    }

    /**
     * Keeps the resume and mode in the arguments as well, so a page re-created through the empty
     * constructor gets them back in onCreate.
     */
    public ResumeOthersPage(Resume resume, boolean isForUpdating) {
        this.resume = resume;
        this.isForUpdating = isForUpdating;
        Bundle arguments = new Bundle();
        arguments.putSerializable("resume", resume);
        arguments.putBoolean("isForUpdating", isForUpdating);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resume = (Resume) requireArguments().getSerializable("resume");
        isForUpdating = requireArguments().getBoolean("isForUpdating");
    }

    /**
     * Root view kept so later callbacks can switch the not-found panel on and off.
     */
    private View v;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private OtherAdapter otherAdapter;
    private ArrayList<ResumeOther> resumeOtherList;
    /**
     * current_page is reset to 1 by each load and advanced by setMore; the server response then
     * overwrites it and last_page with the values it reports.
     */
    private int current_page = 1;
    private int last_page = 0, total = 0, recyclerPosition = 0;
    /**
     * Set when a response brought records and cleared when setMore starts a request, so repeated
     * scroll events do not request the same page twice.
     */
    private boolean loadMore = false;

    private Resume resume;
    private boolean isForUpdating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_resume_items, container, false);
        try {
            recyclerView = v.findViewById(R.id.recyclerView);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            // Compares the last visible position with the list size on each scroll, e.g. with 10
            // rows, reaching position 9 calls setMore.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int LastItemPosition = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = resumeOtherList.size();
                    if (LastItemPosition == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });

            refreshLayout = v.findViewById(R.id.swipeRefreshLayout);

            FloatingActionButton fab = v.findViewById(R.id.fab);
            if (isForUpdating) {
                fab.setOnClickListener(view -> startActivity(
                        new Intent(requireActivity(), AddOtherActivity.class).putExtra("resume", resume)));
            } else {
                fab.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Runs on every start, so coming back to the page reloads the list from the database.
     */
    @Override
    public void onStart() {
        super.onStart();
        Swipe(refreshLayout);
    }

    /**
     * A pull calls load directly, the posted call runs load once the layout is ready, and the
     * spinner is shown at once.
     */
    private void Swipe(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(this::load);
        swipeRefreshLayout.post(this::load);
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Replaces the list and adapter instead of clearing them, so rows from an earlier load never
     * mix in; the rows come from the local database.
     */
    private void load() {
        resumeOtherList = new ArrayList<>();
        otherAdapter = new OtherAdapter(requireActivity(), resume, resumeOtherList, isForUpdating);
        recyclerView.setAdapter(otherAdapter);
        current_page = 1;

        getAllResumeOthersFromDB();
    }

    private void getResumeOthers() {
        if (isInternetAvailable()) {
            // Appends resume_id and page to the base link from apiLink.ResumeOther(0), e.g. resume
            // 7 on page 2 adds &resume_id=7&page=2.
            String url = apiLink.ResumeOther(0) + "&resume_id=" + resume.id + "&page=" + current_page;
            new ApiService(
                    requireActivity(),
                    apiInterface,
                    ApiService.R_GET,
                    url,
                    null,
                    false);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            refreshLayout.setRefreshing(false);

            // Past page 1, the last row is the load-more placeholder added by setMore, so it is
            // removed before the new page is handled.
            if (current_page > 1) {
                int placeholder = resumeOtherList.size() - 1;
                resumeOtherList.remove(placeholder);
                otherAdapter.notifyItemRemoved(placeholder);
            }

            JSONObject jsonObject = response.getJSONObject("others");
            current_page = jsonObject.getInt("current_page");
            last_page = jsonObject.getInt("last_page");
            total = jsonObject.getInt("total");
            JSONArray dataArray = jsonObject.getJSONArray("data");
            if (dataArray.length() > 0) {
                if (current_page == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                    resumeOtherList.clear();
                }
                for (int i = 0; i < dataArray.length(); i++) {
                    ResumeOther resumeOther = ResumeOther.fromJson(dataArray.getJSONObject(i));
                    // store only records not already saved locally
                    Cursor storedCursor = resumeDB.show(
                            resumeOther.id,
                            "resume_others");
                    if (storedCursor.getCount() == 0) {
                        resumeDB.insert("resume_others", resumeOther.toContentValues());
                    }
                    storedCursor.close();
                }
                loadMore = true;
            } else {
                if (current_page == 1) {
                    recyclerView.setVisibility(View.GONE);
                    v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                    resumeOtherList.add(new ResumeOther(RowListTypes.ROW_LIST_NOT_FOUND));
                    otherAdapter.notifyItemInserted(resumeOtherList.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whatever the response held, the visible list is rebuilt from resume_others, so records
        // fetched above appear through the database, not directly.
        resumeOtherList.clear();
        otherAdapter.notifyDataSetChanged();
        getAllResumeOthersFromDB();
    }

    private void setMore() {
        try {
            if (loadMore && current_page < last_page) {
                current_page += 1;
                loadMore = false;
                resumeOtherList.add(new ResumeOther(RowListTypes.ROW_LIST_LOAD_MORE));
                // Posted because onScrolled can run inside a RecyclerView layout or scroll pass,
                // where adapter notifications are not allowed.
                recyclerView.post(() -> {
                    otherAdapter.notifyItemInserted(resumeOtherList.size() - 1);

                    recyclerView.scrollToPosition(resumeOtherList.size() - 1);
                });

                getResumeOthers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each stored row for this resume, notifying the adapter per row, or adds a single
     * not-found placeholder when there are none; it never clears the list, so callers clear or
     * replace it first, and it ends the refresh spinner.
     */
    private void getAllResumeOthersFromDB() {
        try {
            Cursor cursor = resumeDB.select("SELECT * FROM resume_others"
                    + " WHERE resume_id=" + resume.id);
            if (cursor.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                while (!cursor.isAfterLast()) {
                    resumeOtherList.add(ResumeOther.fromCursor(cursor));
                    otherAdapter.notifyItemInserted(resumeOtherList.size() - 1);
                    cursor.moveToNext();
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                resumeOtherList.add(new ResumeOther(RowListTypes.ROW_LIST_NOT_FOUND));
                otherAdapter.notifyItemInserted(resumeOtherList.size() - 1);
            }
            cursor.close();
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
