/*
 * Shows one resume as ten swipeable section pages, keeps a local copy in step with the server, and
 * tracks how complete the resume is. show() puts the Resume into the launch intent, and onCreate
 * reads it back. If the resume is marked uploaded, onCreate asks the server for a fresh copy, then
 * builds the pager from local data right away. OnApiResponse saves each section of the reply into
 * its local table and rebuilds the pages. updateCompletedPercentage turns the per-table row counts
 * into a percentage, saves it on the resume row and refreshes the menu title that shows it. The
 * resume field is shared by all of these and can be replaced with the stored row.
 */
package com.brarevik.mod.cveditor.resumes.activities.add;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.reports.ReportActivity;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeDetailsPage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeExperiencePage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeHobbiesPage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeLanguagesPage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeNetworksPage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeOthersPage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumePage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeQualificationsPage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeSkillsPage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeTrainingsPage;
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
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dravolin.admob.ui.banner.AdMobBanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeTapActivity extends BaseActivity {

    /**
     * The resume on screen. It starts as the copy from the intent, and updateCompletedPercentage
     * replaces it with the row read back from the "resumes" table.
     */
    private Resume resume;
    /**
     * Reference to the first page, kept so onActivityResult can forward results to it. It stays
     * null until the adapter creates position 0, and it is reassigned each time that page is
     * recreated.
     */
    private ResumePage resumePage;
    /**
     * Set when the adapter creates position 1.
     */
    private ResumeDetailsPage resumeDetailsPage;

    public static void show(Context context, Resume resume) {
        // The extra key "resume" must match the one onCreate checks. Resume is read back with
        // getSerializableExtra, so it travels as a Serializable.
        context.startActivity(new Intent(context, ResumeTapActivity.class).putExtra("resume", resume));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_resume_taps);

            Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // The success path returns early. A missing extra, or one that deserializes to null,
            // falls through to finish() and the screen closes.
            if (getIntent().hasExtra("resume")) {
                resume = (Resume) getIntent().getSerializableExtra("resume");
                if (resume != null) {

                    setTitle(resume.name);

                    // Only resumes with is_uploaded equal to 1 are fetched. The pages are still
                    // built at once from local data, without waiting for the reply.
                    if (resume.is_uploaded == 1) {
                        getResumeFromServer();
                    }

                    setResumePages();

                    // The banner is attached to the layout with id main once the resume is known
                    // to be valid.
                    new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));
                    return;
                }
            }

            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the percentage in the
        // menu reflects rows saved in the meantime.
        updateCompletedPercentage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_resume_tap, menu);
        // The send item shows the completion as a title such as "70%". The icon is cleared so that
        // title is what appears, and updateCompletedPercentage refreshes it through invalidateOptionsMenu.
        menu.findItem(R.id.action_send).setTitle(resume.is_completed + "%");
        menu.findItem(R.id.action_send).setIcon(null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;

        } else if (id == R.id.action_resume) {
            // Both report items open ReportActivity with the same resume. Only the flag differs:
            // false for action_resume and true for action_card.
            ReportActivity.show(this, resume, false);
            return true;

        } else if (id == R.id.action_card) {
            ReportActivity.show(this, resume, true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first page receives activity results here. Before that page exists, a result is
        // passed to the superclass and dropped.
        if (resumePage != null) {
            resumePage.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setResumePages() {

        try {

            // ViewPager2 calls createFragment lazily and may call it again for a position after
            // its fragment is discarded. Positions 0 to 9 each map to one section, and any other
            // position falls to the first page.
            FragmentStateAdapter pagerAdapter = new FragmentStateAdapter(this) {
                @NonNull
                @Override
                public Fragment createFragment(int position) {

                    // Compares the signed-in user id from sp with the resume owner. It is computed
                    // again for each page as that page is created, and every page receives the
                    // same value.
                    boolean isMine = sp.getUserID() == resume.user_id;

                    switch (position) {
                        case 0:
                        default:
                            return resumePage = new ResumePage(resume, isMine);

                        case 1:
                            return resumeDetailsPage = new ResumeDetailsPage(resume, isMine);

                        case 2:
                            return new ResumeNetworksPage(resume, isMine);

                        case 3:
                            return new ResumeQualificationsPage(resume, isMine);

                        case 4:
                            return new ResumeExperiencePage(resume, isMine);

                        case 5:
                            return new ResumeTrainingsPage(resume, isMine);

                        case 6:
                            return new ResumeLanguagesPage(resume, isMine);

                        case 7:
                            return new ResumeSkillsPage(resume, isMine);

                        case 8:
                            return new ResumeHobbiesPage(resume, isMine);

                        case 9:
                            return new ResumeOthersPage(resume, isMine);
                    }
                }

                @Override
                public int getItemCount() {
                    // Must stay equal to the number of switch cases and of tab titles set below.
                    // Any tab index that doesn't exist makes getTabAt return null, and the setText
                    // call then throws into the catch.
                    return 10;
                }
            };

            ViewPager2 pager = findViewById(R.id.viewPager);
            pager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current one alive, so moving to a neighbour
            // doesn't recreate it.
            pager.setOffscreenPageLimit(1);

            TabLayout tabLayout = findViewById(R.id.tab_layout);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            // The mediator gives every tab the same default title when it attaches. The explicit
            // setText calls after it then overwrite each tab in the same order as the switch
            // above. A new section needs a case, a title line and a higher item count.
            new TabLayoutMediator(tabLayout, pager, (tab, position) -> tab.setText(R.string.resume_section_contact_information)).attach();

            tabLayout.getTabAt(0).setText(R.string.resume_section_contact_information);
            tabLayout.getTabAt(1).setText(R.string.resume_section_personal_information);
            tabLayout.getTabAt(2).setText(R.string.resume_section_social_media);
            tabLayout.getTabAt(3).setText(R.string.resume_section_qualifications);
            tabLayout.getTabAt(4).setText(R.string.resume_section_experiences);
            tabLayout.getTabAt(5).setText(R.string.resume_section_training_courses);
            tabLayout.getTabAt(6).setText(R.string.resume_section_languages);
            tabLayout.getTabAt(7).setText(R.string.resume_section_skills);
            tabLayout.getTabAt(8).setText(R.string.resume_section_interests);
            tabLayout.getTabAt(9).setText(R.string.resume_section_other_sections);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Closes the keyboard left open by the previous page's fields. It also
                    // recomputes the percentage, so rows saved on that page show up in the menu
                    // title straight away.
                    Helper.hideSoftInputFromWindow(ResumeTapActivity.this);
                    updateCompletedPercentage();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getResumeFromServer() {
        // Without a connection nothing is requested, and the pages show only the local copy.
        if (isInternetAvailable()) {
            String url = apiLink.Resume(resume.id);
            // A GET with no body. The reply is expected through OnApiResponse below.
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject object) {
        try {
            // A reply without a resume key saves nothing, but the pages are still rebuilt below.
            if (object.has("resume")) {

                JSONObject resumeObject = object.getJSONObject("resume");
                // This local resume hides the field. The field keeps its old values until
                // updateCompletedPercentage reloads the row.
                Resume resume = Resume.fromJson(resumeObject);

                // Upsert by row count. For example, with id 7 and no local row, the count is 0 and
                // the row is inserted. With the row already present, the count is 1 and the row is
                // updated in place.
                if (countAndClose(resumeDB.show(resume.id, "resumes")) == 0) {
                    resumeDB.insert("resumes", resume.toContentValues());
                } else {
                    resumeDB.update(resume.id, "resumes", resume.toContentValues());
                }

                // Checks both that the key exists and that its text is not "null", because a JSON
                // null read with getString comes back as that text and getJSONObject would throw.
                if (resumeObject.has("details") && !resumeObject.getString("details").equals("null")) {
                    ResumeDetails details = ResumeDetails.fromJson(resumeObject.getJSONObject("details"));

                    // Matches on both the section id and the resume id, then inserts or updates
                    // like the resume row above.
                    if (countAndClose(resumeDB.showResume(details.id, resume.id, "resume_details")) == 0) {
                        resumeDB.insert("resume_details", details.toContentValues());
                    } else {
                        resumeDB.update(details.id, "resume_details", details.toContentValues());
                    }
                }

                if (resumeObject.has("networks") && !resumeObject.getString("networks").equals("null")) {
                    ResumeNetworks networks = ResumeNetworks.fromJson(resumeObject.getJSONObject("networks"));

                    if (countAndClose(resumeDB.showResume(networks.id, resume.id, "resume_networks")) == 0) {
                        resumeDB.insert("resume_networks", networks.toContentValues());
                    } else {
                        resumeDB.update(networks.id, "resume_networks", networks.toContentValues());
                    }
                }

                // Each array section is upserted item by item. Local rows missing from the reply
                // are left untouched, since nothing here deletes them. A null or non-array value
                // makes getJSONArray throw, which skips every section after it, while the sections
                // already saved stay saved.
                if (resumeObject.has("qualifications")) {
                    JSONArray data = resumeObject.getJSONArray("qualifications");
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            ResumeQualification qualification = ResumeQualification.fromJson(object1);

                            // Same two-id lookup as for details, repeated for each element of the
                            // array.
                            if (countAndClose(resumeDB.showResume(qualification.id, resume.id, "resume_qualifications")) == 0) {
                                resumeDB.insert("resume_qualifications", qualification.toContentValues());
                            } else {
                                resumeDB.update(qualification.id, "resume_qualifications", qualification.toContentValues());
                            }
                        }
                    }
                }

                if (resumeObject.has("trainings")) {
                    JSONArray data = resumeObject.getJSONArray("trainings");
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            ResumeTraining training = ResumeTraining.fromJson(object1);

                            if (countAndClose(resumeDB.showResume(training.id, resume.id, "resume_trainings")) == 0) {
                                resumeDB.insert("resume_trainings", training.toContentValues());
                            } else {
                                resumeDB.update(training.id, "resume_trainings", training.toContentValues());
                            }
                        }
                    }
                }

                if (resumeObject.has("experiences")) {
                    JSONArray data = resumeObject.getJSONArray("experiences");
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            ResumeExperience experience = ResumeExperience.fromJson(object1);

                            if (countAndClose(resumeDB.showResume(experience.id, resume.id, "resume_experiences")) == 0) {
                                resumeDB.insert("resume_experiences", experience.toContentValues());
                            } else {
                                resumeDB.update(experience.id, "resume_experiences", experience.toContentValues());
                            }
                        }
                    }
                }

                if (resumeObject.has("languages")) {
                    JSONArray data = resumeObject.getJSONArray("languages");
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            ResumeLanguage language = ResumeLanguage.fromJson(object1);

                            if (countAndClose(resumeDB.showResume(language.id, resume.id, "resume_languages")) == 0) {
                                resumeDB.insert("resume_languages", language.toContentValues());
                            } else {
                                resumeDB.update(language.id, "resume_languages", language.toContentValues());
                            }
                        }
                    }
                }

                if (resumeObject.has("skills")) {
                    JSONArray data = resumeObject.getJSONArray("skills");
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            ResumeSkill skill = ResumeSkill.fromJson(object1);

                            if (countAndClose(resumeDB.showResume(skill.id, resume.id, "resume_skills")) == 0) {
                                resumeDB.insert("resume_skills", skill.toContentValues());
                            } else {
                                resumeDB.update(skill.id, "resume_skills", skill.toContentValues());
                            }
                        }
                    }
                }

                if (resumeObject.has("hobbies")) {
                    JSONArray data = resumeObject.getJSONArray("hobbies");
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            ResumeHobby hobby = ResumeHobby.fromJson(object1);

                            if (countAndClose(resumeDB.showResume(hobby.id, resume.id, "resume_hobbies")) == 0) {
                                resumeDB.insert("resume_hobbies", hobby.toContentValues());
                            } else {
                                resumeDB.update(hobby.id, "resume_hobbies", hobby.toContentValues());
                            }
                        }
                    }
                }

                if (resumeObject.has("others")) {
                    JSONArray data = resumeObject.getJSONArray("others");
                    if (data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            ResumeOther other = ResumeOther.fromJson(object1);

                            if (countAndClose(resumeDB.showResume(other.id, resume.id, "resume_others")) == 0) {
                                resumeDB.insert("resume_others", other.toContentValues());
                            } else {
                                resumeDB.update(other.id, "resume_others", other.toContentValues());
                            }
                        }
                    }
                }
            }

            // Rebuilds the pager so the pages read the rows just stored.
            setResumePages();

        } catch (Exception e) {
            e.printStackTrace();
            // A reply that can't be read is told, and the pages show what was stored before it
            // failed.
            showToast(R.string.connection_error);
            setResumePages();
        }
    }

    // Recomputes the resume's completion percentage and saves it when it changed
    private void updateCompletedPercentage() {
        try {

            // Recomputed from the local tables each time. The value on the resume is only compared
            // against, never reused.
            int isCompleted = getResumeCompletedPercentage(resume.id);

            // Writes and refreshes the menu only when the value changed, so an unchanged resume
            // costs no database write on each start or tab switch.
            if (isCompleted != resume.is_completed) {

                Cursor resumeCursor = resumeDB.show(resume.id, "resumes");
                try {
                    if (resumeCursor.getCount() > 0) {

                        // Reads the stored row before setting the percentage, so the save keeps
                        // the columns saved since launch instead of the older copy from the
                        // intent.
                        resume = Resume.fromCursor(resumeCursor);
                        resume.is_completed = isCompleted;
                        resumeDB.insertOrUpdate(resume.id, "resumes", resume.toContentValues());

                        // Makes onCreateOptionsMenu run again, which puts the new value into the
                        // send item's title.
                        invalidateOptionsMenu();
                    }
                } finally {
                    // Closed in finally, so the cursor is released even when reading or saving
                    // throws.
                    resumeCursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getResumeCompletedPercentage(int resumeID) {
        // Each of the ten tables adds 10 if it has at least one row for this resume, giving a
        // value from 0 to 100. For example, a resume row, a details row and three skills give 30,
        // because several rows in one table still count once. If a query throws partway, the
        // points summed so far are returned.
        int isCompleted = 0;
        try {

            // The resume itself is looked up by its own id. The section tables below use the
            // two-argument showResume with the resume id.
            if (countAndClose(resumeDB.show(resumeID, "resumes")) > 0) {
                isCompleted = isCompleted + 10;
            }

            if (countAndClose(resumeDB.showResume(resumeID, "resume_details")) > 0) {
                isCompleted = isCompleted + 10;
            }

            if (countAndClose(resumeDB.showResume(resumeID, "resume_networks")) > 0) {
                isCompleted = isCompleted + 10;
            }

            if (countAndClose(resumeDB.showResume(resumeID, "resume_qualifications")) > 0) {
                isCompleted = isCompleted + 10;
            }

            if (countAndClose(resumeDB.showResume(resumeID, "resume_trainings")) > 0) {
                isCompleted = isCompleted + 10;
            }

            if (countAndClose(resumeDB.showResume(resumeID, "resume_experiences")) > 0) {
                isCompleted = isCompleted + 10;
            }

            if (countAndClose(resumeDB.showResume(resumeID, "resume_languages")) > 0) {
                isCompleted = isCompleted + 10;
            }

            if (countAndClose(resumeDB.showResume(resumeID, "resume_skills")) > 0) {
                isCompleted = isCompleted + 10;
            }

            if (countAndClose(resumeDB.showResume(resumeID, "resume_hobbies")) > 0) {
                isCompleted = isCompleted + 10;
            }

            if (countAndClose(resumeDB.showResume(resumeID, "resume_others")) > 0) {
                isCompleted = isCompleted + 10;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isCompleted;
    }

    public static int countAndClose(Cursor cursor) {
        try {
            // Returns the row count and always closes the cursor, even if getCount throws. A null
            // cursor throws, and each caller here catches that in its own try block.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
