/*
 * Shows the trainings of one resume in a swipe-to-refresh list filled from the local resume
 * database, and loads more pages from the server when the user scrolls to the bottom. Every
 * onStart discards the list and adapter and rebuilds them from the resume_trainings table. Showing
 * the last row calls setMore, which adds a loading footer and asks for the next page.
 * OnApiResponse inserts trainings not yet stored and then refills the list from the table, so the
 * server reply only changes the screen through the database.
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
import com.brarevik.mod.cveditor.resumes.activities.add.AddTrainingActivity;
import com.brarevik.mod.cveditor.resumes.adapters.TrainingAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeTrainingsPage extends BaseFragment {

    /**
     * Inflated root view, used again when the not-found view is shown or hidden.
     */
    private View v;
    private RecyclerView recyclerView;
    private TrainingAdapter trainingAdapter;
    private ArrayList<ResumeTraining> resumeTrainingList;
    /**
     * Number of the page to ask for next. setMore advances it before each request, and each reply
     * resets it to the server's value.
     */
    private int current_page = 1;
    private int last_page = 0;
    private int total = 0;
    private int recyclerPosition = 0;
    private SwipeRefreshLayout refreshLayout;
    private Resume resume;
    /**
     * Gate that lets one page request run at a time: cleared when setMore sends one, set again
     * only by a reply with data.
     */
    private boolean loadMore = false;
    private boolean isForUpdating = false;

    /**
     * The system uses this when it re-creates the page, after rotation or process death. onCreate
     * then reads the resume back from the arguments.
     */
    public ResumeTrainingsPage() {
    }

    /**
     * Stores the resume and flag in the arguments too, since the system re-creates the page with
     * the empty constructor and only the arguments survive.
     */
    public ResumeTrainingsPage(Resume resume, boolean isForUpdating) {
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
        // Throws if the fragment has no arguments, so it has to be created with the two-argument
        // constructor.
        resume = (Resume) requireArguments().getSerializable("resume");
        isForUpdating = requireArguments().getBoolean("isForUpdating");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_resume_items, container, false);
        // A failure while setting up the views is printed, and the view is still returned.
        try {
            recyclerView = v.findViewById(R.id.recyclerView);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            // Calls setMore once the last row is visible: with 8 rows, findLastVisibleItemPosition
            // returning 7 matches 8 - 1. Repeated scroll events are held back by loadMore inside
            // setMore.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = resumeTrainingList.size();
                    if (lastVisiblePosition == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });

            refreshLayout = v.findViewById(R.id.swipeRefreshLayout);
            FloatingActionButton fab = v.findViewById(R.id.fab);
            // Only a resume opened for updating gets a working add button; otherwise the button is
            // removed from the layout.
            if (isForUpdating) {
                fab.setOnClickListener(view -> {
                    startActivity(new Intent(requireActivity(), AddTrainingActivity.class).putExtra("resume", resume));
                });
            } else {
                fab.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on each start, returning from AddTrainingActivity shows the stored
        // trainings again.
        Swipe(refreshLayout);
    }

    private void Swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this::load);
        // The load runs after the current layout pass; the spinner set on below goes off once the
        // database read is done.
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    private void load() {
        // Each load builds a fresh list and adapter, discarding earlier rows, footers and
        // placeholders.
        resumeTrainingList = new ArrayList<>();
        trainingAdapter = new TrainingAdapter(requireActivity(), resume, resumeTrainingList, isForUpdating);
        recyclerView.setAdapter(trainingAdapter);
        current_page = 1;
        getAllResumeTrainingsFromDB();
    }

    private void getResumeTrainings() {
        if (isInternetAvailable()) {
            // Builds the request for this resume's trainings at the page number just advanced by
            // setMore.
            String url = apiLink.ResumeTraining(0) + "&resume_id=" + resume.id + "&page=" + current_page;
            new ApiService(requireActivity(), apiInterface, ApiService.R_GET, url, null, false);
        } else {
            // Without a connection the spinner is stopped; the page counter keeps its advanced
            // value and loadMore remains false.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            refreshLayout.setRefreshing(false);
            // A page above 1 means setMore added a footer as the last item: with 9 items (8 rows
            // plus footer) position 8 is removed.
            if (current_page > 1) {
                // drop the loading footer added by setMore()
                int footerPosition = resumeTrainingList.size() - 1;
                resumeTrainingList.remove(footerPosition);
                trainingAdapter.notifyItemRemoved(footerPosition);
            }
            JSONObject resumeTrainingResponse = response.getJSONObject("trainings");
            // Replaces the local counters with the server's, which setMore then uses to decide
            // whether another page exists.
            current_page = resumeTrainingResponse.getInt("current_page");
            last_page = resumeTrainingResponse.getInt("last_page");
            total = resumeTrainingResponse.getInt("total");

            JSONArray data = resumeTrainingResponse.getJSONArray("data");

            if (data.length() > 0) {
                if (current_page == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                    resumeTrainingList.clear();
                }
                for (int i = 0; i < data.length(); i++) {
                    ResumeTraining resumeTraining = ResumeTraining.fromJson(data.getJSONObject(i));
                    // Inserts a training only when no row with its id is stored, so repeated pages
                    // add nothing twice and stored rows are left unchanged.
                    Cursor cursor = resumeDB.show(resumeTraining.id, "resume_trainings");
                    if (cursor.getCount() == 0)
                        resumeDB.insert("resume_trainings", resumeTraining.toContentValues());
                    cursor.close();
                }
                // Paging is re-enabled only by a page that returned rows.
                loadMore = true;
            } else if (current_page == 1) {
                recyclerView.setVisibility(View.GONE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                // empty-state placeholder item
                resumeTrainingList.add(new ResumeTraining(RowListTypes.ROW_LIST_NOT_FOUND));
                trainingAdapter.notifyItemInserted(resumeTrainingList.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even when parsing fails: the list is emptied and reloaded from the table, so any
        // placeholder added above is replaced by the stored trainings.
        resumeTrainingList.clear();
        trainingAdapter.notifyDataSetChanged();
        getAllResumeTrainingsFromDB();
    }

    private void setMore() {
        try {
            // For loadMore true, current_page 2 and last_page 2 no request is made; with last_page
            // 4 the page becomes 3 and is requested.
            if (loadMore && current_page < last_page) {

                current_page++;
                loadMore = false;
                // loading footer placeholder item
                resumeTrainingList.add(new ResumeTraining(RowListTypes.ROW_LIST_LOAD_MORE));
                // The footer insert and scroll are posted to the view's queue rather than run
                // inside the scroll callback that called setMore.
                recyclerView.post(() -> {
                    trainingAdapter.notifyItemInserted(resumeTrainingList.size() - 1);
                    recyclerView.scrollToPosition(resumeTrainingList.size() - 1);
                });
                getResumeTrainings();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAllResumeTrainingsFromDB() {
        try {
            // Selects all stored trainings for this resume, with resume.id placed directly in the
            // SQL string.
            Cursor cursor = resumeDB.select("SELECT * FROM resume_trainings WHERE resume_id=" + resume.id);
            if (cursor.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                // Reads from the cursor's current position onward, adding each training and
                // notifying the adapter of each insert.
                while (!cursor.isAfterLast()) {
                    ResumeTraining resumeTraining = ResumeTraining.fromCursor(cursor);
                    resumeTrainingList.add(resumeTraining);
                    trainingAdapter.notifyItemInserted(resumeTrainingList.size() - 1);
                    cursor.moveToNext();
                }
            } else {
                // An empty result hides the list, shows the not-found view and adds one not-found
                // placeholder item.
                recyclerView.setVisibility(View.GONE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                resumeTrainingList.add(new ResumeTraining(RowListTypes.ROW_LIST_NOT_FOUND));
                trainingAdapter.notifyItemInserted(resumeTrainingList.size() - 1);
            }
            cursor.close();
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
