/*
 * Lists the qualifications of one resume from the local resume_qualifications table, paging more
 * rows in from the server as the user scrolls. Each start and each pull-to-refresh builds a new
 * list and adapter and reads the table. Scrolling to the last row calls setMore, which adds a
 * loading row and requests the next page. Server rows not yet stored are inserted, and the visible
 * list is then rebuilt from the table, so the list always shows stored rows. current_page,
 * last_page and loadMore carry the paging state between setMore and OnApiResponse.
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
import com.brarevik.mod.cveditor.resumes.activities.add.AddQualificationActivity;
import com.brarevik.mod.cveditor.resumes.adapters.QualificationAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeQualificationsPage extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private QualificationAdapter qualificationAdapter;
    private ArrayList<ResumeQualification> resumeQualificationList;

    /**
     * Page numbers come from the server. last_page stays 0 until a response arrives, so setMore's
     * check of 1 < 0 requests nothing before then.
     */
    private int current_page = 1;
    private int last_page = 0;
    private int total = 0;
    private int recyclerPosition = 0;
    /**
     * Set true after a page with rows arrives, and set false while a page request is pending, so
     * repeated scroll events cannot ask for the same page twice.
     */
    private boolean loadMore = false;

    private boolean isForUpdating;

    private Resume resume;

    /**
     * The system uses this when it re-creates the page, after rotation or process death. onCreate
     * then reads the resume back from the arguments.
     */
    public ResumeQualificationsPage() {
    }

    public ResumeQualificationsPage(Resume resume, boolean isForUpdating) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_resume_items, container, false);
        try {
            recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Calls setMore when the last row is visible; for example, with 10 rows, a
                    // last visible position of 9 triggers it. This runs on every scroll event, so
                    // only setMore's own guard stops repeated calls.
                    int pos = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = resumeQualificationList.size();
                    if (pos == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });
            refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            FloatingActionButton fab = rootView.findViewById(R.id.fab);
            // Adding qualifications is offered only when the page was opened for updating.
            if (isForUpdating) {
                fab.setOnClickListener(v -> {
                    startActivity(new Intent(requireActivity(), AddQualificationActivity.class).putExtra("resume", resume));
                });
            } else {
                fab.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen reloads the list from the table.
        Swipe(refreshLayout);
    }

    private void Swipe(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(this::load);
        // The first load is posted so it runs after the current layout pass. setRefreshing shows
        // the spinner until getAllResumeQualificationsFromDB stops it.
        swipeRefreshLayout.post(this::load);
        swipeRefreshLayout.setRefreshing(true);
    }

    private void load() {
        // A new list and adapter on each load drop all earlier rows and placeholders, and paging
        // restarts at page 1.
        resumeQualificationList = new ArrayList<>();
        qualificationAdapter = new QualificationAdapter(requireActivity(),resume, resumeQualificationList, isForUpdating);
        recyclerView.setAdapter(qualificationAdapter);

        current_page = 1;
        getAllResumeQualificationsFromDB();
    }

    private void getResumeQualifications() {
        if (isInternetAvailable()) {
            // Requests the page numbered current_page for this resume. Offline, only the spinner
            // is stopped.
            String url = apiLink.ResumeQualification(0) + "&resume_id=" + resume.id + "&page=" + current_page;
            new ApiService(requireActivity(), apiInterface, ApiService.R_GET, url, null, false);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            refreshLayout.setRefreshing(false);
            // Past page 1, the last item is the loading row added by setMore, so it is removed
            // first. Example: 11 items with the loader at 10; after removal the size is 10, so
            // notifyItemRemoved(10) names the loader's old position.
            if (current_page > 1) {
                resumeQualificationList.remove(resumeQualificationList.size() - 1);
                qualificationAdapter.notifyItemRemoved(resumeQualificationList.size());
            }
            JSONObject data = response.getJSONObject("qualifications");
            // Paging state is overwritten with what the server reports, not with the number that
            // was requested.
            current_page = data.getInt("current_page");
            last_page = data.getInt("last_page");
            total = data.getInt("total");
            JSONArray arrayData = data.getJSONArray("data");
            if (arrayData.length() > 0) {
                if (current_page == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                    resumeQualificationList.clear();
                }
                for (int index = 0; index < arrayData.length(); index++) {
                    ResumeQualification resumeQualification = ResumeQualification.fromJson(arrayData.getJSONObject(index));
                    // A server row is inserted only when no local row has its id; an existing row
                    // is left as stored, not overwritten.
                    Cursor shown = resumeDB.show(resumeQualification.id, "resume_qualifications");
                    if (shown.getCount() == 0) {
                        resumeDB.insert("resume_qualifications", resumeQualification.toContentValues());
                    }
                    shown.close();
                }
                // Re-arms setMore for the next page.
                loadMore = true;
            } else {
                if (current_page == 1) {
                    recyclerView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                    // placeholder item for the "no data" row
                    resumeQualificationList.add(new ResumeQualification(RowListTypes.ROW_LIST_NOT_FOUND));
                    qualificationAdapter.notifyItemInserted(resumeQualificationList.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Whatever the branches above added, the list is emptied here and rebuilt from the table,
        // which now includes any rows just inserted. This also runs after an exception above.
        resumeQualificationList.clear();
        qualificationAdapter.notifyDataSetChanged();
        getAllResumeQualificationsFromDB();
    }

    private void setMore() {
        try {
            if (loadMore && current_page < last_page) {
                current_page++;
                loadMore = false;
                // placeholder item for the "loading more" row
                resumeQualificationList.add(new ResumeQualification(RowListTypes.ROW_LIST_LOAD_MORE));
                // The adapter change is posted so it runs after the current scroll callback
                // instead of inside it.
                recyclerView.post(() -> {
                    qualificationAdapter.notifyItemInserted(resumeQualificationList.size() - 1);
                    recyclerView.scrollToPosition(resumeQualificationList.size() - 1);
                });
                getResumeQualifications();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAllResumeQualificationsFromDB() {
        try {
            // Reads every stored qualification of this resume in one query, not page by page, with
            // resume.id joined into the SQL text.
            Cursor cursor = resumeDB.select("SELECT * FROM resume_qualifications WHERE resume_id=" + resume.id);
            if (cursor.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                // Rows are appended, never replaced. The list is cleared in load and before a
                // server response is shown.
                while (!cursor.isAfterLast()) {
                    resumeQualificationList.add(ResumeQualification.fromCursor(cursor));
                    qualificationAdapter.notifyItemInserted(resumeQualificationList.size() - 1);
                    cursor.moveToNext();
                }
            } else {
                // An empty result shows the not-found panel and adds a single ROW_LIST_NOT_FOUND
                // placeholder row.
                recyclerView.setVisibility(View.GONE);
                rootView.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                resumeQualificationList.add(new ResumeQualification(RowListTypes.ROW_LIST_NOT_FOUND));
                qualificationAdapter.notifyItemInserted(resumeQualificationList.size() - 1);
            }
            cursor.close();
            // Stops the spinner started by Swipe or by a pull to refresh.
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
