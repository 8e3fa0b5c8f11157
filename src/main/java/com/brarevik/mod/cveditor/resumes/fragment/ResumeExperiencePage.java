/*
 * Lists the work experiences of one resume, drawing the displayed rows from the local
 * resume_experiences table. onStart wires the swipe-to-refresh layout and posts load, which builds
 * a fresh list and adapter and fills them from the database. Scrolling to the last row calls
 * setMore, which adds a loading row and requests the next page from the server. OnApiResponse
 * stores any experiences not yet in the table and then rebuilds the list from the table.
 * current_page, last_page and loadMore are shared between these steps to control paging.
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
import com.brarevik.mod.cveditor.resumes.activities.add.AddExperienceActivity;
import com.brarevik.mod.cveditor.resumes.adapters.ExperienceAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeExperiencePage extends BaseFragment {

    private Resume resume;
    private boolean isForUpdating;

    /**
     * Root view, kept so that later methods can find the empty-state layout.
     */
    private View v;
    /**
     * current_page is the page last requested or returned, and last_page and total come from the
     * server reply. recyclerPosition holds the list size seen at the last scroll.
     */
    private int current_page = 1, last_page = 0, total = 0, recyclerPosition = 0;
    /**
     * Limits paging to one request at a time. It is cleared when setMore sends a request and set
     * again only by a reply that has rows.
     */
    private boolean loadMore = false;
    private RecyclerView recyclerView;
    private ArrayList<ResumeExperience> resumeExperienceList;
    private ExperienceAdapter experienceAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The system uses this when it re-creates the page, after rotation or process death. onCreate
     * then reads the resume back from the arguments.
     */
    public ResumeExperiencePage() {
    }

    /**
     * Also saves the resume and mode to the arguments, since onCreate reloads both from there.
     */
    public ResumeExperiencePage(Resume resume, boolean isForUpdating) {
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

        v = inflater.inflate(R.layout.fragment_resume_items, container, false);

        try {

            recyclerView = v.findViewById(R.id.recyclerView);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // For example, with 10 rows the last index is 9, so a last visible position of
                    // 9 triggers setMore. An empty list gives -1 == -1 and also triggers it.
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = resumeExperienceList.size();
                    // reached the last row: try to load the next page
                    if (lastPosition == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });


            refreshLayout = v.findViewById(R.id.swipeRefreshLayout);

            FloatingActionButton fab = v.findViewById(R.id.fab);

            // The add button appears only in update mode and opens AddExperienceActivity for this
            // resume. The new row shows when onStart reloads the list on return.
            if (isForUpdating) {
                fab.setOnClickListener(view -> {
                    startActivity(new Intent(requireActivity(), AddExperienceActivity.class).putExtra("resume", resume));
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

        Swipe(refreshLayout);
    }


    /**
     * The spinner is turned on here and turned off by getAllResumeExperiencesFromDB.
     * Pull-to-refresh runs the same load.
     */
    private void Swipe(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(this::load);
        swipeRefreshLayout.post(this::load);
        swipeRefreshLayout.setRefreshing(true);

    }


    /**
     * Replaces the list and adapter rather than clearing them, and resets paging to page 1 before
     * reading the table.
     */
    private void load() {
        resumeExperienceList = new ArrayList<>();
        experienceAdapter = new ExperienceAdapter(requireActivity(), resume, resumeExperienceList, isForUpdating);
        recyclerView.setAdapter(experienceAdapter);

        current_page = 1;

        getAllResumeExperiencesFromDB();
    }


    /**
     * Requests one page for this resume using current_page. When offline it only stops the
     * spinner.
     */
    private void getResumeExperiences() {
        if (isInternetAvailable()) {

            String url = apiLink.ResumeExperience(0) + "&resume_id=" + resume.id + "&page=" + current_page;

            new ApiService(requireActivity(), apiInterface, ApiService.R_GET, url, null, false);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void OnApiResponse(JSONObject response) {
        try {

            refreshLayout.setRefreshing(false);

            // drop the loading row appended by setMore()
            if (current_page > 1) {
                resumeExperienceList.remove(resumeExperienceList.size() - 1);
                experienceAdapter.notifyItemRemoved(resumeExperienceList.size());
            }

            JSONObject experiences = response.getJSONObject("experiences");

            current_page = experiences.getInt("current_page");
            last_page = experiences.getInt("last_page");
            total = experiences.getInt("total");
            JSONArray data = experiences.getJSONArray("data");

            if (data.length() > 0) {
                if (current_page == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                    resumeExperienceList.clear();
                }

                for (int i = 0; i < data.length(); i++) {

                    ResumeExperience experience = ResumeExperience.fromJson(data.getJSONObject(i));

                    // Only ids not yet in the table are inserted, so an experience already stored
                    // locally keeps its local values.
                    Cursor cursor = resumeDB.show(experience.id, "resume_experiences");
                    if (cursor.getCount() == 0) {
                        resumeDB.insert("resume_experiences", experience.toContentValues());
                    }
                    cursor.close();
                }

                // Reopens paging only when the page had rows.
                loadMore = true;
            } else {
                if (current_page == 1) {
                    recyclerView.setVisibility(View.GONE);
                    v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);

                    resumeExperienceList.add(new ResumeExperience(RowListTypes.ROW_LIST_NOT_FOUND));
                    experienceAdapter.notifyItemInserted(resumeExperienceList.size() - 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is rebuilt from the local table after every reply, including failed ones.
        resumeExperienceList.clear();
        experienceAdapter.notifyDataSetChanged();
        getAllResumeExperiencesFromDB();
    }


    /**
     * Starts loading the next page when paging is open and pages remain. For example, current_page
     * 2 with last_page 3 requests page 3, while 3 of 3 does nothing.
     */
    private void setMore() {

        try {

            if (loadMore && current_page < last_page) {
                current_page++;
                loadMore = false;

                // placeholder row shown while the next page loads
                resumeExperienceList.add(new ResumeExperience(RowListTypes.ROW_LIST_LOAD_MORE));
                // The insert notice and the scroll are posted rather than run inside the scroll
                // callback, where RecyclerView does not allow adapter changes.
                recyclerView.post(() -> {
                    experienceAdapter.notifyItemInserted(resumeExperienceList.size() - 1);
                    recyclerView.scrollToPosition(resumeExperienceList.size() - 1);
                });

                getResumeExperiences();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Appends every stored experience of this resume to the current list, or a not-found row when
     * there are none, then stops the spinner. The loop starts reading at the cursor's current
     * position without moving it to the first row.
     */
    private void getAllResumeExperiencesFromDB() {
        try {

            String sql = "SELECT * FROM resume_experiences WHERE resume_id=" + resume.id;
            Cursor cursor = resumeDB.select(sql);
            if (cursor.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);

                while (!cursor.isAfterLast()) {
                    ResumeExperience experience = ResumeExperience.fromCursor(cursor);

                    resumeExperienceList.add(experience);
                    experienceAdapter.notifyItemInserted(resumeExperienceList.size() - 1);

                    cursor.moveToNext();
                }
            } else {

                recyclerView.setVisibility(View.GONE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);

                // placeholder row for the empty state
                resumeExperienceList.add(new ResumeExperience(RowListTypes.ROW_LIST_NOT_FOUND));
                experienceAdapter.notifyItemInserted(resumeExperienceList.size() - 1);

            }
            cursor.close();

            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
