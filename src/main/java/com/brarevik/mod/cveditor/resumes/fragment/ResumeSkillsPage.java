/*
 * Shows the skills of one resume in a swipe-to-refresh list filled from the local resume database,
 * and fetches further pages from the server as the user scrolls to the end. Each onStart resets
 * the list and adapter and fills them from the resume_skills table. Reaching the last row calls
 * setMore, which appends a loading footer and requests the next page. OnApiResponse stores skill
 * rows not yet in the table and then rebuilds the whole list from it, so the rows shown always
 * come from the database.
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
import com.brarevik.mod.cveditor.resumes.activities.add.AddSkillActivity;
import com.brarevik.mod.cveditor.resumes.adapters.SkillAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeSkillsPage extends BaseFragment {

    /**
     * Root of the inflated layout, kept so later calls can find the not-found view in it.
     */
    private View v;
    private RecyclerView recyclerView;
    private SkillAdapter skillAdapter;
    private ArrayList<ResumeSkill> resumeSkillList;
    /**
     * Page to request next. setMore raises it before a request, and OnApiResponse overwrites it
     * with the server's current_page.
     */
    private int current_page = 1;
    private int last_page = 0;
    private int total = 0;
    private int recyclerPosition = 0;
    private SwipeRefreshLayout refreshLayout;
    private Resume resume;
    /**
     * Allows only one page request at a time: setMore clears it when it sends a request, and it is
     * set again only when a reply brings at least one row.
     */
    private boolean loadMore = false;
    private boolean isForUpdating = false;

    /**
     * The system uses this when it re-creates the page, after rotation or process death. onCreate
     * then reads the resume back from the arguments.
     */
    public ResumeSkillsPage() {
    }

    /**
     * Puts the values into the arguments as well as the fields, because a fragment the system
     * re-creates comes back through the no-argument constructor with only its arguments.
     */
    public ResumeSkillsPage(Resume resume, boolean isForUpdating) {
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
        // requireArguments throws if no arguments were set, so this page must be built through the
        // two-argument constructor.
        resume = (Resume) requireArguments().getSerializable("resume");
        isForUpdating = requireArguments().getBoolean("isForUpdating");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_resume_items, container, false);

        // Any failure while wiring the views is only printed, and the inflated view is still
        // returned.
        try {

            recyclerView = v.findViewById(R.id.recyclerView);
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            // Triggers paging when the last row is on screen: with 10 rows,
            // findLastVisibleItemPosition returning 9 equals 10 - 1, so setMore runs. It can fire
            // on many scroll events in a row; loadMore in setMore stops repeat requests.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = resumeSkillList.size();
                    if (lastVisiblePosition == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });

            refreshLayout = v.findViewById(R.id.swipeRefreshLayout);
            FloatingActionButton fab = v.findViewById(R.id.fab);
            // The add button is shown and wired only when the resume is opened for updating.
            if (isForUpdating) {
                fab.setOnClickListener(view -> {
                    startActivity(new Intent(requireActivity(), AddSkillActivity.class).putExtra("resume", resume));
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
        // Runs on every start, so coming back from AddSkillActivity reloads the list from the
        // database.
        Swipe(refreshLayout);
    }

    private void Swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this::load);
        // Defers the first load to the layout's message queue; the spinner turned on below is
        // turned off once the database read finishes.
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    private void load() {
        // A new list and adapter each time, so a refresh drops every row, footer and placeholder
        // the old list held.
        resumeSkillList = new ArrayList<>();
        skillAdapter = new SkillAdapter(requireActivity(), resume, resumeSkillList, isForUpdating);
        recyclerView.setAdapter(skillAdapter);
        current_page = 1;
        getAllResumeSkillsFromDB();
    }

    private void getResumeSkills() {
        if (isInternetAvailable()) {
            // Requests one page of this resume's skills, using the page number setMore has just
            // raised.
            String url = apiLink.ResumeSkill(0) + "&resume_id=" + resume.id + "&page=" + current_page;
            new ApiService(requireActivity(), apiInterface, ApiService.R_GET, url, null, false);
        } else {
            // Offline, only the spinner stops; current_page stays raised and loadMore stays false.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            refreshLayout.setRefreshing(false);
            // Only a request sent by setMore can have current_page above 1 here, and setMore put
            // the footer last: with 11 items (10 rows plus footer) it removes position 10.
            if (current_page > 1) {
                // drop the loading footer added by setMore()
                int footerPosition = resumeSkillList.size() - 1;
                resumeSkillList.remove(footerPosition);
                skillAdapter.notifyItemRemoved(footerPosition);
            }
            JSONObject resumeSkillResponse = response.getJSONObject("skills");
            // The server's page numbers replace the local ones, so the check in setMore compares
            // against what the server reported.
            current_page = resumeSkillResponse.getInt("current_page");
            last_page = resumeSkillResponse.getInt("last_page");
            total = resumeSkillResponse.getInt("total");

            JSONArray data = resumeSkillResponse.getJSONArray("data");

            if (data.length() > 0) {
                if (current_page == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                    resumeSkillList.clear();
                }
                for (int i = 0; i < data.length(); i++) {

                    ResumeSkill resumeSkill = ResumeSkill.fromJson(data.getJSONObject(i));
                    // A skill is inserted only when no row with its id exists, so a page fetched
                    // twice adds no duplicates, and rows already stored are not updated.
                    Cursor cursor = resumeDB.show(resumeSkill.id, "resume_skills");
                    if (cursor.getCount() == 0)
                        resumeDB.insert("resume_skills", resumeSkill.toContentValues());
                    cursor.close();
                }
                // Re-enables paging only when this page had data; an empty page leaves it false.
                loadMore = true;
            } else if (current_page == 1) {
                recyclerView.setVisibility(View.GONE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                // empty-state placeholder item
                resumeSkillList.add(new ResumeSkill(RowListTypes.ROW_LIST_NOT_FOUND));
                skillAdapter.notifyItemInserted(resumeSkillList.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after an exception above: whatever the block did to the list, it is emptied
        // and rebuilt from the table, which now holds the newly stored skills.
        resumeSkillList.clear();
        skillAdapter.notifyDataSetChanged();
        getAllResumeSkillsFromDB();
    }

    private void setMore() {
        try {
            // With loadMore true, current_page 1 and last_page 3, the page becomes 2, the footer
            // is appended and page 2 is requested; at current_page 3 nothing happens.
            if (loadMore && current_page < last_page) {

                current_page++;
                loadMore = false;
                // loading footer placeholder item
                resumeSkillList.add(new ResumeSkill(RowListTypes.ROW_LIST_LOAD_MORE));
                // The adapter is told of the footer only on the next pass of the view's queue,
                // since this runs from inside a scroll callback.
                recyclerView.post(() -> {
                    skillAdapter.notifyItemInserted(resumeSkillList.size() - 1);
                    recyclerView.scrollToPosition(resumeSkillList.size() - 1);
                });
                getResumeSkills();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAllResumeSkillsFromDB() {
        try {
            // Reads every stored skill of this resume; resume.id is joined straight into the SQL
            // text.
            Cursor cursor = resumeDB.select("SELECT * FROM resume_skills WHERE resume_id=" + resume.id);
            if (cursor.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                // Starts from wherever select leaves the cursor, adding one row and one insert
                // notice per step.
                while (!cursor.isAfterLast()) {
                    ResumeSkill resumeSkill = ResumeSkill.fromCursor(cursor);
                    resumeSkillList.add(resumeSkill);
                    skillAdapter.notifyItemInserted(resumeSkillList.size() - 1);
                    cursor.moveToNext();
                }
            } else {
                // With no rows, the list is hidden, the not-found view is shown and a single
                // not-found placeholder item is added to the adapter.
                recyclerView.setVisibility(View.GONE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                resumeSkillList.add(new ResumeSkill(RowListTypes.ROW_LIST_NOT_FOUND));
                skillAdapter.notifyItemInserted(resumeSkillList.size() - 1);
            }
            cursor.close();
            refreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
