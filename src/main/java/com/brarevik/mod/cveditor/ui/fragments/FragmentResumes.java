/*
 * Lists the resumes stored in the local resume database and, for a logged-in user, first copies
 * that user's resumes from the server into it. Each time the fragment resumes, Swipe() schedules
 * load(), which swaps in a new list and adapter and fills them from the resumes table, adding each
 * resume's address from its details row. A server reply goes through severResumeResponse(), which
 * writes each resume and its sections into the local tables; Swipe() then runs again, so the list
 * is rebuilt from the database. The list is filled only from the database, never from the reply
 * itself. Fab visibility, the saved resume count and the main callback are updated after each
 * database read.
 */
package com.brarevik.mod.cveditor.ui.fragments;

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
import com.brarevik.mod.cveditor.core.utils.HidingScrollListener;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.activities.add.ResumeTapActivity;
import com.brarevik.mod.cveditor.resumes.adapters.ResumeAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeDetails;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeNetworks;
import com.brarevik.mod.cveditor.resumes.models.ResumeOther;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;
import com.brarevik.mod.cveditor.resumes.utils.MoveTONewDB;
import com.brarevik.mod.cveditor.ui.activities.jobs.MainCallback;
import com.brarevik.mod.cveditor.ui.dialogs.DialogAddResume;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentResumes extends BaseFragment {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    /**
     * Rows shown by resumeAdapter; load() replaces both. It holds either the stored resumes or a
     * single add-resume marker row.
     */
    private ArrayList<Resume> resumeList;
    private ResumeAdapter resumeAdapter;

    /**
     * Optional, set through init(); it is told true after each completed database read.
     */
    private MainCallback mainCallback;

    /*
     *  Set the main callback
     */
    public void init(MainCallback mainCallback) {
        this.mainCallback = mainCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       try {
            rootView = inflater.inflate(R.layout.app_recycler_view_with_fab, container, false);

            fab = rootView.findViewById(R.id.fab);
            recyclerView = rootView.findViewById(R.id.recyclerView);

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);

            recyclerView.addOnScrollListener(new HidingScrollListener() {
                @Override
                public void onHide() {
                    fab.hide();
                }

                @Override
                public void onShow() {
                    fab.show();
                }
            });

            refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

            // Starts MoveTONewDB whenever the stored preference says the old data has not been
            // moved yet.
            if (! sp.isMoveDataOfOldDBToNewDB()) {
                new MoveTONewDB(requireActivity(), 2);
            }

            // Only a logged-in user causes a server request; otherwise the list comes from the
            // local database alone, through onResume.
            if (isThereLoggedUser(false)) {
                getAllResumesFromServer();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /*
     *  Swipe for refresh home list data
     */
    @Override
    public void onResume() {
        try {
            super.onResume();

            // Each resume rebuilds the list from the database, so changes made on other screens
            // show up on return.
            Swipe(refreshLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh and this call both run load(). The first run waits 500 ms while the spinner
     * shows, and is skipped if the fragment has left its activity by then.
     */
    private void Swipe(SwipeRefreshLayout refreshLayout) {

        // for refresh color
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));

        // when refresh layout
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.postDelayed(() -> {
            if (isAdded()) load();
        }, 500);
        refreshLayout.setRefreshing(true);
    }

    /*
     *  Load all resumes if exists
     */
    private void load() {

        // A fresh list and adapter are made each time, so a reload never duplicates rows from an
        // earlier read.
        resumeList = new ArrayList<>();
        resumeAdapter = new ResumeAdapter(requireActivity(), resumeList, true);
        recyclerView.setAdapter(resumeAdapter);

        getAllResumesFromDB();
    }

    private void getAllResumesFromDB() {
        try {
            // The loop below reads from the cursor's current position without moving it first, so
            // it needs show() to return a cursor placed on its first row.
            Cursor resumeCursor = container.getResumeDB().show("resumes");
            // Ends as the number of rows in the resumes table, or 0 when the table is empty, and
            // is saved as the global count.
            int CV_count = 0;

            if (resumeCursor.getCount() > 0) {

                CV_count = CV_count + resumeCursor.getCount();
                while (true) {
                    if (resumeCursor.isAfterLast()) break;

                    // fromCursor reads the row the cursor is on; moveToNext at the end of each
                    // pass advances it until isAfterLast ends the loop.
                    Resume resume = Resume.fromCursor(resumeCursor);

                    // With a user logged in, a local resume not yet uploaded that carries another
                    // user id is reassigned and saved. Example: user 7 is logged in, and a resume
                    // with user_id 0 and is_uploaded 0 is rewritten with user_id 7.
                    if (sp.getUserID() != 0) {

                        if (resume.is_uploaded == 0 && resume.user_id != sp.getUserID()) {
                            resume.user_id = sp.getUserID();
                            container.getResumeDB().update(resume.id, "resumes", resume.toContentValues());
                        }
                    }

                    // load resume details and get address from it
                    Cursor detailCursor1 = container.getResumeDB().showResume(resume.id, "resume_details");
                    // Only the first details row is read; a resume without details keeps the
                    // address it already had.
                    if (detailCursor1.getCount() > 0) {

                        ResumeDetails details1 = ResumeDetails.fromCursor(detailCursor1);

                        resume.address = details1.address;
                    }
                    detailCursor1.close();

                    // Rows are announced one at a time in cursor order.
                    resumeList.add(resume);
                    resumeAdapter.notifyItemInserted(resumeList.size() - 1);

                    resumeCursor.moveToNext();
                }
            } else {
                // An empty table shows a single Resume(ROW_LIST_ADD_RESUME) entry instead.
                resumeList.add(new Resume(RowListTypes.ROW_LIST_ADD_RESUME));
                resumeAdapter.notifyItemInserted(resumeList.size() - 1);
            }

            // The fab opens the add-resume dialog only when at least one resume exists; with an
            // empty table the fab is hidden and the marker row stands in its place.
            if (resumeCursor.getCount() > 0) {
                fab.show();
                fab.setOnClickListener(c -> {
                    new DialogAddResume().show(getActivity().getSupportFragmentManager(), null);
                });
            } else {
                fab.hide();
            }
            resumeCursor.close();

            sp.saveMainCVCount(CV_count); // Save global CV count

            if (mainCallback != null) {
                mainCallback.OnMainCallback(true);
            }

            // Stop refreshing
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAllResumesFromServer() {

        if (isInternetAvailable()) {

            // Requests the logged-in user's resumes with full=1 and page 0 in one call; when
            // offline, no request is made and only the local list is shown.
            String api = apiLink.Resume(0) + "&user_id=" + sp.getUserID() + "&full=1&page=" + 0;

            new ApiService(getActivity(), apiInterface, ApiService.R_GET, api, null, false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // A reply without a resumes array throws here and is only printed; an empty array
            // leaves both the database and the list untouched.
            JSONArray jsonArray = response.getJSONArray("resumes");
            if (jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    severResumeResponse(jsonObject);
                }

                // The list is reloaded from the database once, after all resumes are written, not
                // after each one.
                Swipe(refreshLayout);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void severResumeResponse(JSONObject jsonObject) {
        try {
            // Null or empty objects are skipped. Any parsing or database error further down is
            // printed and ends only this resume, so the caller's loop goes on to the next one.
            if (jsonObject != null && jsonObject.length() > 0) {

                Resume resume = Resume.fromJson(jsonObject);

                // Resumes that belong to a different user id are not stored.
                if (resume.user_id == sp.getUserID()) {

                    // The resume row is deleted by id, then written back from the server copy:
                    // inserted when the lookup by id finds no row, updated otherwise.
                    resumeDB.delete(resume.id, "resumes");

                    if (ResumeTapActivity.countAndClose(resumeDB.show(resume.id, "resumes")) == 0) {
                        resumeDB.insert("resumes", resume.toContentValues());
                    } else {
                        resumeDB.update(resume.id, "resumes", resume.toContentValues());
                    }

                    // Add resume details
                    if (jsonObject.has("details") && !jsonObject.getString("details").equals("null")) {

                        ResumeDetails resumeDetails = ResumeDetails.fromJson(jsonObject.getJSONObject("details"));

                        // The gender value is logged at each step of the details merge.
                        showLogMessage("resumeDetails", resumeDetails.gender);

                        // Child rows are matched on their own id together with the resume id. A
                        // match is updated by id; otherwise a new row is inserted. Every section
                        // below follows the same rule.
                        if (ResumeTapActivity.countAndClose(resumeDB.showResume(resumeDetails.id, resume.id, "resume_details")) == 0) {

                            showLogMessage("resumeDetails1", resumeDetails.gender);

                            resumeDB.insert("resume_details", resumeDetails.toContentValues());
                        } else {
                            showLogMessage("resumeDetails2", resumeDetails.gender);

                            boolean isUpdated = resumeDB.update(resumeDetails.id, "resume_details", resumeDetails.toContentValues());
                            showLogMessage("resumeDetails3", resumeDetails.gender + isUpdated);

                        }
                    }

                    // Add resume networks data
                    if (jsonObject.has("networks") && !jsonObject.getString("networks").equals("null")) {
                        ResumeNetworks resumeNetworks = ResumeNetworks.fromJson(jsonObject.getJSONObject("networks"));

                        if (ResumeTapActivity.countAndClose(resumeDB.showResume(resumeNetworks.id, resume.id, "resume_networks")) == 0) {
                            resumeDB.insert("resume_networks", resumeNetworks.toContentValues());
                        } else {
                            resumeDB.update(resumeNetworks.id, "resume_networks", resumeNetworks.toContentValues());
                        }
                    }

                    // Add resume qualifications
                    if (jsonObject.has("qualifications")) {
                        JSONArray qualificationsArray = jsonObject.getJSONArray("qualifications");
                        if (qualificationsArray.length() > 0) {

                            for (int j = 0; j < qualificationsArray.length(); j++) {
                                ResumeQualification resumeQualifications = ResumeQualification.fromJson(qualificationsArray.getJSONObject(j));

                                if (ResumeTapActivity.countAndClose(resumeDB.showResume(resumeQualifications.id, resume.id, "resume_qualifications")) == 0) {
                                    resumeDB.insert("resume_qualifications", resumeQualifications.toContentValues());
                                } else {
                                    resumeDB.update(resumeQualifications.id, "resume_qualifications", resumeQualifications.toContentValues());
                                }
                            }
                        }
                    }

                    // Add resume trainings
                    if (jsonObject.has("trainings")) {
                        JSONArray trainingsArray = jsonObject.getJSONArray("trainings");
                        if (trainingsArray.length() > 0) {

                            for (int j = 0; j < trainingsArray.length(); j++) {
                                ResumeTraining resumeTraining = ResumeTraining.fromJson(trainingsArray.getJSONObject(j));

                                if (ResumeTapActivity.countAndClose(resumeDB.showResume(resumeTraining.id, resume.id, "resume_trainings")) == 0) {
                                    resumeDB.insert("resume_trainings", resumeTraining.toContentValues());
                                } else {
                                    resumeDB.update(resumeTraining.id, "resume_trainings", resumeTraining.toContentValues());
                                }
                            }
                        }
                    }

                    // Add resume experiences
                    if (jsonObject.has("experiences")) {
                        JSONArray experiencesArray = jsonObject.getJSONArray("experiences");
                        if (experiencesArray.length() > 0) {

                            for (int j = 0; j < experiencesArray.length(); j++) {

                                ResumeExperience resumeExperiences = ResumeExperience.fromJson(experiencesArray.getJSONObject(j));

                                if (ResumeTapActivity.countAndClose(resumeDB.showResume(resumeExperiences.id, resume.id, "resume_experiences")) == 0) {
                                    resumeDB.insert("resume_experiences", resumeExperiences.toContentValues());
                                } else {
                                    resumeDB.update(resumeExperiences.id, "resume_experiences", resumeExperiences.toContentValues());
                                }
                            }
                        }
                    }

                    // Add resume languages data
                    if (jsonObject.has("languages")) {
                        JSONArray languagesArray = jsonObject.getJSONArray("languages");
                        if (languagesArray.length() > 0) {

                            for (int j = 0; j < languagesArray.length(); j++) {

                                ResumeLanguage resumeLanguages = ResumeLanguage.fromJson(languagesArray.getJSONObject(j));

                                if (ResumeTapActivity.countAndClose(resumeDB.showResume(resumeLanguages.id, resume.id, "resume_languages")) == 0) {
                                    resumeDB.insert("resume_languages", resumeLanguages.toContentValues());
                                } else {
                                    resumeDB.update(resumeLanguages.id, "resume_languages", resumeLanguages.toContentValues());
                                }
                            }
                        }
                    }

                    // Add resume skills data
                    if (jsonObject.has("skills")) {
                        JSONArray skillsArray = jsonObject.getJSONArray("skills");
                        if (skillsArray.length() > 0) {

                            for (int j = 0; j < skillsArray.length(); j++) {
                                ResumeSkill resumeSkills = ResumeSkill.fromJson(skillsArray.getJSONObject(j));

                                if (ResumeTapActivity.countAndClose(resumeDB.showResume(resumeSkills.id, resume.id, "resume_skills")) == 0) {
                                    resumeDB.insert("resume_skills", resumeSkills.toContentValues());
                                } else {
                                    resumeDB.update(resumeSkills.id, "resume_skills", resumeSkills.toContentValues());
                                }
                            }
                        }
                    }

                    // Add resume hobbies data
                    if (jsonObject.has("hobbies")) {
                        JSONArray hobbiesArray = jsonObject.getJSONArray("hobbies");
                        if (hobbiesArray.length() > 0) {

                            for (int j = 0; j < hobbiesArray.length(); j++) {
                                ResumeHobby resumeHobbies = ResumeHobby.fromJson(hobbiesArray.getJSONObject(j));

                                if (ResumeTapActivity.countAndClose(resumeDB.showResume(resumeHobbies.id, resume.id, "resume_hobbies")) == 0) {
                                    resumeDB.insert("resume_hobbies", resumeHobbies.toContentValues());
                                } else {
                                    resumeDB.update(resumeHobbies.id, "resume_hobbies", resumeHobbies.toContentValues());
                                }
                            }
                        }
                    }

                    // Add resume others data
                    if (jsonObject.has("others")) {
                        // This is the last section. Once it is written, the resume and each
                        // section present in the reply are in the local tables for the next
                        // load().
                        JSONArray othersArray = jsonObject.getJSONArray("others");
                        if (othersArray.length() > 0) {

                            for (int j = 0; j < othersArray.length(); j++) {
                                ResumeOther resumeOthers = ResumeOther.fromJson(othersArray.getJSONObject(j));

                                if (ResumeTapActivity.countAndClose(resumeDB.showResume(resumeOthers.id, resume.id, "resume_others")) == 0) {
                                    resumeDB.insert("resume_others", resumeOthers.toContentValues());
                                } else {
                                    resumeDB.update(resumeOthers.id, "resume_others", resumeOthers.toContentValues());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
