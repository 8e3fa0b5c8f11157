/*
 * Shows the languages of one resume in a swipe-to-refresh list, with an add button only when the
 * page is opened for updating. Language rows come from the local resume_languages table: onStart
 * and each swipe call load, which creates a fresh list and adapter and reads that table. Paging
 * starts from the scroll listener: when the last row is visible, setMore appends a loading row and
 * asks the server for the next page. OnApiResponse saves languages not yet stored, then empties
 * the list and reads the table again. current_page, last_page and loadMore are shared by these
 * methods and gate each further page request.
 */
package com.brarevik.mod.cveditor.resumes.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseFragment;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.activities.add.AddLanguageActivity;
import com.brarevik.mod.cveditor.resumes.adapters.LanguageAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeLanguagesPage extends BaseFragment {

    private View v;
    private Resume resume;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LanguageAdapter languageAdapter;
    private ArrayList<ResumeLanguage> resumeLanguageList;
    /**
     * current_page is the page last requested or reported, and last_page the server's page count.
     * last_page starts at 0, so setMore requests nothing until a reply has set it.
     * recyclerPosition just holds the list size read by the scroll listener.
     */
    private int current_page = 1, last_page = 0, total = 0, recyclerPosition = 0;
    /**
     * Turned on by a reply that carries rows and off as soon as the next page is requested, so at
     * most one page request is pending.
     */
    private boolean loadMore = false;
    private boolean isForUpdating;

    /**
     * The system uses this when it re-creates the page, after rotation or process death. onCreate
     * then reads the resume back from the arguments.
     */
    public ResumeLanguagesPage() {
    }

    /**
     * The arguments carry the same values because onCreate reads them from there, which also
     * restores them when the page is re-created through the empty constructor.
     */
    public ResumeLanguagesPage(Resume resume, boolean isForUpdating) {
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_resume_items, container, false);

        try {
            recyclerView = v.findViewById(R.id.recyclerView);
            // Animations are disabled because rows arrive one insert at a time while the table is
            // read.
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);

            // On every scroll it compares the last visible position with the last index; for
            // example, in a 6-row list, position 5 triggers setMore, which decides whether a page
            // is due.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = resumeLanguageList.size();
                    if (lastPosition == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });

            refreshLayout = v.findViewById(R.id.swipeRefreshLayout);

            FloatingActionButton fab = v.findViewById(R.id.fab);
            // In update mode the button opens AddLanguageActivity with this resume; otherwise it
            // is hidden, leaving a read-only list.
            if (isForUpdating) {
                fab.setOnClickListener(v -> startActivity(new Intent(requireActivity(), AddLanguageActivity.class).putExtra("resume", resume)));
            } else {
                fab.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }


    /**
     * Runs whenever the page becomes visible again, for example after AddLanguageActivity closes,
     * so the list is rebuilt from the table each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        Swipe(refreshLayout);
    }

    /**
     * The listener reloads on a swipe. post delays the first load until the layout is attached,
     * and getAllResumeLanguagesFromDB stops the spinner started here once reading ends.
     */
    private void Swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }


    /**
     * Replacing both list and adapter drops everything from the previous load, and paging goes
     * back to page 1. loadMore is left as it was.
     */
    private void load() {
        resumeLanguageList = new ArrayList<>();
        languageAdapter = new LanguageAdapter(requireActivity(), resume, resumeLanguageList, isForUpdating);
        recyclerView.setAdapter(languageAdapter);
        current_page = 1;
        getAllResumeLanguagesFromDB();
    }

    /**
     * Asks for the page in current_page; for example resume.id 4 and page 3 append
     * "&resume_id=4&page=3". OnApiResponse receives the reply. Without a connection only the
     * spinner stops, leaving the loading row from setMore in place and loadMore false.
     */
    private void getResumeLanguages() {
        if (isInternetAvailable()) {
            String url = apiLink.ResumeLanguage(0) + "&resume_id=" + resume.id + "&page=" + current_page;
            new ApiService(requireActivity(), apiInterface, ApiService.R_GET, url, null, false);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Expects a "languages" object with current_page, last_page, total and a data array.
     */
    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            refreshLayout.setRefreshing(false);

            // For page 2 and later, the trailing loading row from setMore is taken out first.
            if (current_page > 1) {
                resumeLanguageList.remove(resumeLanguageList.size() - 1);
                languageAdapter.notifyItemRemoved(resumeLanguageList.size());
            }

            JSONObject object = response.getJSONObject("languages");
            // The reply's page number overwrites the requested one.
            current_page = object.getInt("current_page");
            last_page = object.getInt("last_page");
            total = object.getInt("total");
            JSONArray data = object.getJSONArray("data");

            if (data.length() > 0) {
                if (current_page == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);
                    // On page 1 the list is emptied and the adapter told at once, before the rows
                    // are stored.
                    resumeLanguageList.clear();
                    languageAdapter.notifyDataSetChanged();
                }


                // A language is inserted only when no row with its id exists yet, so pages fetched
                // again add no duplicates, and stored rows are not updated.
                for (int i = 0; i < data.length(); i++) {
                    ResumeLanguage resumeLanguage = ResumeLanguage.fromJson(data.getJSONObject(i));
                    Cursor cursor = resumeDB.show(resumeLanguage.id, "resume_languages");
                    if (cursor.getCount() == 0)
                        resumeDB.insert("resume_languages", resumeLanguage.toContentValues());
                    cursor.close();
                }

                // Allows setMore to ask for the next page when the user reaches the bottom.
                loadMore = true;
            } else {
                if (current_page == 1) {
                    // No data found
                    recyclerView.setVisibility(View.GONE);
                    v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                    // Even with no data, one ResumeLanguage(ROW_LIST_NOT_FOUND) entry is added, so the adapter
                    // still gets one item.
                    resumeLanguageList.add(new ResumeLanguage(RowListTypes.ROW_LIST_NOT_FOUND));
                    languageAdapter.notifyItemInserted(resumeLanguageList.size() - 1);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even when parsing failed. The list, with any placeholder added above, is emptied
        // and refilled from the table, so what is shown is the stored data, including the
        // languages just saved.
        resumeLanguageList.clear();
        languageAdapter.notifyDataSetChanged();
        getAllResumeLanguagesFromDB();
    }

    /**
     * Example: with loadMore true, current_page 2 and last_page 2, nothing happens. With last_page
     * 4 instead, current_page becomes 3, loadMore becomes false, a loading row is appended and
     * page 3 is requested.
     */
    private void setMore() {
        try {
            if (!loadMore)
                return;
            if (current_page < last_page) {
                current_page++;
                loadMore = false;
                // A ResumeLanguage(ROW_LIST_LOAD_MORE) row is appended as the trailing loading row.
                // OnApiResponse removes it when the page arrives.
                resumeLanguageList.add(new ResumeLanguage(RowListTypes.ROW_LIST_LOAD_MORE));
                // Posted because setMore is called from onScrolled, where RecyclerView refuses
                // adapter changes. The list entry itself is added immediately.
                recyclerView.post(() -> {
                    languageAdapter.notifyItemInserted(resumeLanguageList.size() - 1);
                    recyclerView.scrollToPosition(resumeLanguageList.size() - 1);
                });
                getResumeLanguages();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds to whatever the list already holds, so callers empty or replace it beforehand, as load
     * and OnApiResponse do.
     */
    private void getAllResumeLanguagesFromDB() {
        try {
            // resume.id is joined into the SQL; for example id 4 gives "... WHERE resume_id=4".
            Cursor cursor = resumeDB.select("SELECT * FROM resume_languages WHERE resume_id=" + resume.id);
            if (cursor.getCount() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.GONE);

                // Each cursor row becomes one item and is announced before moving on.
                while (!cursor.isAfterLast()) {
                    resumeLanguageList.add(ResumeLanguage.fromCursor(cursor));
                    languageAdapter.notifyItemInserted(resumeLanguageList.size() - 1);
                    cursor.moveToNext();
                }
            } else {
                // No data found
                recyclerView.setVisibility(View.GONE);
                // When the table has no rows for this resume, the list is hidden, the not-found
                // view appears, and a ROW_LIST_NOT_FOUND placeholder gives the adapter one item.
                v.findViewById(R.id.linear_data_not_fond).setVisibility(View.VISIBLE);
                resumeLanguageList.add(new ResumeLanguage(RowListTypes.ROW_LIST_NOT_FOUND));
                languageAdapter.notifyItemInserted(resumeLanguageList.size() - 1);
            }

            cursor.close();

            // Ends the spinner started by Swipe or by a swipe.
            refreshLayout.setRefreshing(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
