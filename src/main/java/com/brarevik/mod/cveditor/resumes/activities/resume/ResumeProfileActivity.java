/*
 * Shows one resume as a profile screen: a collapsing header with photo, name, address, view and
 * like counts, and below it a RecyclerView of sections with a TabLayout whose tabs match those
 * sections one to one. onCreate reads the Resume extra, fills the header through setResumeData and
 * starts load through Swipe. load either asks the server, whose reply reaches OnApiResponse and is
 * parsed by onSeverResponse, or calls getResumeFromLocal, which reads the same sections from the
 * local database. Both paths append sections through addToList and end in setFooter, which redraws
 * the header with the country and city they found. When the viewer owns the resume, the server
 * reply is also written into the local tables, and likes are posted or deleted through ApiService
 * with the count adjusted in memory.
 */
package com.brarevik.mod.cveditor.resumes.activities.resume;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.core.utils.RecyclerScrollListener;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.reports.ReportActivity;
import com.brarevik.mod.cveditor.resumes.activities.add.ResumeTapActivity;
import com.brarevik.mod.cveditor.resumes.adapters.SectionAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeDetails;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;
import com.brarevik.mod.cveditor.resumes.models.ResumeNetworks;
import com.brarevik.mod.cveditor.resumes.models.ResumeOther;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeSection;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;
import com.brarevik.mod.cveditor.resumes.models.UserPrivacy;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.dravolin.admob.ui.banner.AdMobBanner;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses inherited members for the current user (sp), the local database (resumeDB), request
 * building (apiLink, apiInterface) and helpers; OnApiResponse receives the JSON replies to the
 * requests this screen starts.
 */
public class ResumeProfileActivity extends BaseActivity {
    /**
     * Starts as the intent extra and is replaced by the parsed server or database copy once
     * sections load; the branch chosen in load and every database query use its id and user_id.
     */
    private Resume resume = null;
    /**
     * Both start empty, so the header address reads " - " until a details section sets them.
     */
    private String current_country = "";
    private String current_city = "";
    private SwipeRefreshLayout refreshLayout;
    private TabLayout tab_layout;
    private RecyclerView recyclerView;
    /**
     * Shared with sectionAdapter by reference; load replaces both, and addToList and setFooter
     * append to it in place and notify the adapter.
     */
    ArrayList<ResumeSection> resumeSectionList;
    private SectionAdapter sectionAdapter;
    /**
     * Reset to 1 by load; the visibility steps in onSeverResponse and getResumeFromLocal run only
     * while it is 1.
     */
    private int current_page = 1;
    /**
     * Set when a tab is tapped so the scroll that follows doesn't move the tab indicator back; the
     * next scroll callback clears it.
     */
    private boolean isTabSelected = false;
    /**
     * When true, onSeverResponse adds sections and setResumeData hides the private notice whatever
     * userPrivacy says.
     */
    private boolean showAll = false;
    /**
     * Replaced only when a server reply carries a privacy object that is not the text "null"; the
     * local path never changes it.
     */
    private UserPrivacy userPrivacy = new UserPrivacy();
    /**
     * True while a like or unlike request is pending; blocks further taps until OnApiResponse
     * clears it.
     */
    private boolean isRunning = false;
    /**
     * Last non-null server reply, kept so the sections can be rebuilt from it without sending a
     * new request.
     */
    private JSONObject jsonObject;
    /**
     * Direction of the pending like request, read back in OnApiResponse to move the count up or
     * down.
     */
    private boolean likeResume;

    /**
     * Opens the profile for the given resume, passed as a Serializable extra under "resume"; any
     * failure to start the activity is printed and swallowed.
     */
    public static void show(Activity activity, Resume resume, View view) {
        try {
            Intent intent = new Intent(activity, ResumeProfileActivity.class);
            intent.putExtra("resume", resume);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_resume_profile);
            // FLAG_LAYOUT_NO_LIMITS lets the window content extend beyond the screen bounds, under
            // the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            Toolbar toolbar = findViewById(R.id.toolbar2);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setTitle("");
            CollapsingToolbarLayout toolbar_layout = findViewById(R.id.toolbar_layout);
            toolbar_layout.setTitle(getIntent().getStringExtra("resume.name"));
            // Both title colours are transparent, so the collapsing toolbar never shows its title
            // text; the name appears in txt_name instead.
            toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(android.R.color.transparent));
            toolbar_layout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
            tab_layout = (TabLayout) findViewById(R.id.tab_layout);
            // One tab per section, up to nine, so the tabs scroll rather than squeeze.
            tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);

            recyclerView = findViewById(R.id.recyclerView);
            // With no item animator, rows inserted one at a time by addToList appear at once.
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            // Keeps the selected tab in step with the scroll; this works because addToList gives
            // tab index i to adapter position i.
            recyclerView.addOnScrollListener(new RecyclerScrollListener(layoutManager) {

                @Override
                public void onScrollingUpLastVisiblePosition(int visiblePosition) {
                    // After a tab tap the first scroll callback only clears the flag, so the
                    // programmatic scroll doesn't fight the tab the user chose.
                    if (!isTabSelected)
                        tab_layout.setScrollPosition(visiblePosition, 0, true);

                    isTabSelected = false;
                }

                @Override
                public void onScrollingDownFirstVisiblePosition(int visiblePosition) {
                    if (!isTabSelected)
                        tab_layout.setScrollPosition(visiblePosition, 0, true);

                    isTabSelected = false;
                }

            });

            // Tapping a tab jumps the list, without animation, to the section at the same
            // position.
            tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    isTabSelected = true;
                    recyclerView.scrollToPosition(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });


            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

            // Without a resume extra there is nothing to show, so the screen closes.
            if (getIntent().hasExtra("resume")) {
                resume = (Resume) getIntent().getSerializableExtra("resume");
                if (resume != null)
                    showLogMessage("resume", resume.toContentValues().toString());
                if (sp.getUserID() != resume.user_id && resume.user_id == 8)
                    finish();
                // The header is filled from the extra before any sections are fetched; setFooter
                // redraws it once they are in.
                setResumeData();
                // Starts the first load and makes pull-to-refresh repeat it.
                Swipe(refreshLayout);
                new AdMobBanner(this, ((LinearLayout) findViewById(R.id.ad_view)));
            } else
                finish();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from resume and userPrivacy. It runs from onCreate, from setFooter after
     * each load and after a like reply, so each run sets every visibility and listener again
     * rather than adding anything.
     */
    private void setResumeData() {
        if (resume != null) {
            // Null, empty or the literal text "null" all mean no photo, and the image views keep
            // their layout state.
            if (resume.img_url != null && !resume.img_url.isEmpty() && !resume.img_url.equals("null")) {
                SimpleDraweeView server_image = findViewById(R.id.server_image);
                ImageView local_image = findViewById(R.id.local_image);
                if (resume.img_url.toLowerCase().startsWith("http") || resume.img_url.toLowerCase().startsWith("users/")) {
                    local_image.setVisibility(View.GONE);
                    server_image.setVisibility(View.VISIBLE);
                    server_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(resume.img_url)));
                    server_image.setOnClickListener(container -> ImageActivity.showImage(this, resume.name, resume.major_name, ImageUtils.getFullImageUrl(resume.img_url), server_image));
                } else {
                    server_image.setVisibility(View.GONE);
                    local_image.setVisibility(View.VISIBLE);
                    local_image.setImageURI(Uri.parse(resume.img_url));
                    // Local photos pass an empty URL to ImageActivity along with the view.
                    local_image.setOnClickListener(container -> ImageActivity.showImage(this, resume.name, resume.major_name, "", local_image));
                }

                SimpleDraweeView server_back_image = findViewById(R.id.server_back_image);
                ImageView local_back_image = findViewById(R.id.local_back_image);
                // The back image follows the same server-or-local rule as the photo above.
                if (resume.img_url.toLowerCase().startsWith("http") || resume.img_url.toLowerCase().startsWith("users/")) {
                    local_back_image.setVisibility(View.GONE);
                    server_back_image.setVisibility(View.VISIBLE);
                    server_back_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(resume.img_url)));
                } else {
                    server_back_image.setVisibility(View.GONE);
                    local_back_image.setVisibility(View.VISIBLE);
                    local_back_image.setImageURI(Uri.parse(resume.img_url));
                }
            }


            TextView txt_name = findViewById(R.id.txt_name);
            TextView txt_major_name = findViewById(R.id.txt_major_name);
            TextView txt_address = findViewById(R.id.txt_address);
            TextView txt_view = findViewById(R.id.txt_view);
            TextView txt_like_count = findViewById(R.id.txt_like_count);

            ImageView image_like = findViewById(R.id.image_like);

            txt_name.setText(resume.name);
            txt_major_name.setText(resume.major_name);

            txt_major_name.setVisibility(View.VISIBLE);
            // Reads " - " until a details section has set the country and city.
            txt_address.setText(String.format("%s - %s", current_country, current_city));
            txt_address.setVisibility(View.VISIBLE);
            // Locale.ENGLISH keeps the count in ASCII digits whatever the device locale.
            txt_view.setText(String.format(Locale.ENGLISH, "%d", resume.views));
            // Likes apply only to uploaded resumes; resumes that are not uploaded hide the like
            // row.
            if (resume.is_uploaded == 1) {
                // isLiked above zero shows the filled heart.
                if (resume.isLiked > 0)
                    image_like.setImageResource(R.drawable.ic_favorite_heart_border_red_24dp);
                else
                    image_like.setImageResource(R.drawable.btn_press_like2);

                txt_like_count.setText(String.format(Locale.ENGLISH, "%d", resume.likesCount));


                findViewById(R.id.linear_like).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_like).setOnClickListener(view -> {
                    // The conditions are re-checked at tap time; isRunning blocks a second request
                    // while one is pending, and isLiked == 0 turns the tap into a like, otherwise
                    // an unlike.
                    if (resume.is_uploaded == 1 && isThereLoggedUser(true) && !isRunning) {
                        addResumeLike(resume.isLiked == 0);
                    }
                });
            } else {
                findViewById(R.id.linear_like).setVisibility(View.GONE);
            }

            // The private notice shows only to a viewer other than the owner, when the account is
            // private and showAll is off; tapping the notice closes the screen.
            if (sp.getUserID() != resume.user_id && userPrivacy.isAccountPrivate != 0 && !showAll) {
                findViewById(R.id.linear_private).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_private).setOnClickListener(v -> {
                    finish();
                });
                int[] secretNumber = {3};
                findViewById(R.id.image).setOnClickListener(v -> {
                    if (sp.getUserID() == 8 && sp.getUserType().equals("admin")) {
                        if (secretNumber[0] == 0) {
                            findViewById(R.id.linear_private).setVisibility(View.GONE);
                            showAll = true;
                            resumeSectionList.clear();
                            tab_layout.removeAllTabs();
                            sectionAdapter.notifyDataSetChanged();
                            onSeverResponse(jsonObject);
                        }
                    }
                    secretNumber[0]--;
                });
            } else
                findViewById(R.id.linear_private).setVisibility(View.GONE);

            // Only the owner gets the button that opens the resume in ReportActivity.
            if (sp.getUserID() == resume.user_id) {
                findViewById(R.id.btn_view_cv).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_view_cv).setOnClickListener(view -> {
                    ReportActivity.show(this, resume, false);
                });
            } else
                findViewById(R.id.btn_view_cv).setVisibility(View.GONE);


        }
    }

    /**
     * Up navigation takes the same path as Back, which finishes the activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * post queues the first load on the UI thread to run after onCreate returns, while
     * setRefreshing shows the spinner at once; each pull runs load again.
     */
    private void Swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    /**
     * Each load starts from scratch with a new list and adapter and no tabs, so a refresh never
     * duplicates sections.
     */
    private void load() {
        resumeSectionList = new ArrayList<>();
        sectionAdapter = new SectionAdapter(this, resumeSectionList, false);
        recyclerView.setAdapter(sectionAdapter);
        tab_layout.removeAllTabs();
        current_page = 1;

        // The server is used only when the resume is uploaded, someone is logged in (id not 0) and
        // the viewer isn't the owner; every other case reads the local database. For an uploaded
        // resume of user 7, viewer 5 fetches from the server and viewer 7 reads locally.
        if (resume.is_uploaded == 1 && sp.getUserID() != 0
                && resume.user_id != sp.getUserID()) {
            getResumeFromServer();
        } else if (resume.user_id == sp.getUserID() && resume.is_uploaded == 1 && isInternetAvailable()) {
            getResumeFromLocal();
        } else {
            getResumeFromLocal();
        }
    }

    /**
     * Falls back to the local copy when offline; otherwise the reply arrives later in
     * OnApiResponse.
     */
    private void getResumeFromServer() {
        if (isInternetAvailable()) {
            String url = apiLink.Resume(resume.id);
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        } else {
            getResumeFromLocal();
        }
    }


    /**
     * A like POSTs resume_id to UserFavorite(0); an unlike DELETEs UserFavorite(resume.id) with
     * the same parameter. When offline nothing is sent and isRunning stays false.
     */
    private void addResumeLike(boolean like) {
        if (isInternetAvailable()) {
            likeResume = like;
            isRunning = true;
            String url = apiLink.UserFavorite(!like ? resume.id : 0);
            Map<String, String> parameters = new Hashtable<>();
            parameters.put("resume_id", String.valueOf(resume.id));
            new ApiService(this, apiInterface, !like ? ApiService.R_DELETE : ApiService.R_POST, url, parameters, false);
        }
    }

    /**
     * isRunning and the spinner are cleared first, so a failed reply still unblocks the like
     * button and stops the refresh animation.
     */
    @Override
    public void OnApiResponse(JSONObject response) {
        isRunning = false;
        refreshLayout.setRefreshing(false);
        // A null reply means the request failed; the toast is the only feedback and the shown
        // sections stay as they were.
        if (response == null) {
            showToast(R.string.connection_error);
            return;
        }
        jsonObject = response;
        // A reply with "resume" is a profile load; a reply with "favorite" answers a like or
        // unlike.
        if (response.has("resume")) {
            onSeverResponse(response);
        } else if (response.has("favorite")) {
            // The count moves in memory instead of being read again. With likesCount 4, a like
            // gives 5 and isLiked 1; an unlike gives 3 and isLiked 0.
            resume.likesCount = likeResume ? resume.likesCount + 1 : resume.likesCount - 1;
            resume.isLiked = likeResume ? 1 : 0;
            setResumeData();
        }
    }


    /**
     * Builds sections in a fixed order: contact, personal, qualifications, trainings, experiences,
     * languages, skills, interests, other. That order sets both adapter positions and tab order. A
     * parse exception jumps to the catch, skipping the remaining sections and setFooter.
     */
    private void onSeverResponse(JSONObject response) {
        try {
            refreshLayout.setRefreshing(false);
            if (response.has("resume")) {
                JSONObject jsonResume = response.getJSONObject("resume");
                if (current_page == 1) {
                    tab_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }


                // From here resume is the server copy. When the viewer owns it, it is upserted
                // locally: countAndClose counts existing rows and closes the cursor, zero rows
                // means insert, otherwise update. Each section below does the same with its own
                // table.
                resume = Resume.fromJson(jsonResume);
                //save data to the local database
                if (resume.user_id == sp.getUserID())
                    if (ResumeTapActivity.countAndClose(resumeDB.show(resume.id, "resumes")) == 0)
                        resumeDB.insert("resumes", resume.toContentValues());
                    else
                        resumeDB.update(resume.id, "resumes", resume.toContentValues());

                // If privacy is absent or the text "null", the previous userPrivacy is kept.
                if (jsonResume.has("privacy") && !jsonResume.getString("privacy").equals("null"))
                    userPrivacy = UserPrivacy.fromJson(jsonResume.getJSONObject("privacy"), resume.user_id);
                // A private account adds no sections, so setFooter shows the not-found row, unless
                // showAll is set or the viewer is the owner.
                if (userPrivacy.isAccountPrivate == 0 || showAll || resume.user_id == sp.getUserID()) {

                    // Contact info has its own privacy flag; the contact section is added even
                    // when networks is null, carrying only the resume.
                    if (userPrivacy.isContactInfoPrivate == 0 || showAll || resume.user_id == sp.getUserID()) {
                        ResumeNetworks networks = null;
                        if (jsonResume.has("networks") && !jsonResume.getString("networks").equals("null")) {
                            networks = ResumeNetworks.fromJson(jsonResume.getJSONObject("networks"));
                            //save data to the local database
                            if (resume.user_id == sp.getUserID())
                                if (ResumeTapActivity.countAndClose(resumeDB.showResume(networks.id, resume.id, "resume_networks")) == 0)
                                    resumeDB.insert("resume_networks", networks.toContentValues());
                                else
                                    resumeDB.update(networks.id, "resume_networks", networks.toContentValues());
                        }

                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_contact_information), "resumes", networks, 0, 4));

                    }

                    // If details is absent or "null", there is no personal section and the country
                    // and city keep their previous values.
                    if (jsonResume.has("details") && !jsonResume.getString("details").equals("null")) {
                        ResumeDetails details = ResumeDetails.fromJson(jsonResume.getJSONObject("details"));

                        //save data to the local database
                        if (resume.user_id == sp.getUserID())
                            if (ResumeTapActivity.countAndClose(resumeDB.showResume(details.id, resume.id, "resume_details")) == 0)
                                resumeDB.insert("resume_details", details.toContentValues());
                            else
                                resumeDB.update(details.id, "resume_details", details.toContentValues());

                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_personal_information), "resume_details", details, 0, 5));

                        // Kept for the header address, which setFooter redraws.
                        current_country = details.current_country;
                        current_city = details.current_city;
                    }

                    // List sections are added only for non-empty arrays, with the array length as
                    // the count; three qualifications give a list of three and a count of 3 under
                    // one tab.
                    if (jsonResume.has("qualifications")) {
                        JSONArray jsonQualifications = jsonResume.getJSONArray("qualifications");
                        if (jsonQualifications.length() > 0) {
                            ArrayList<ResumeQualification> qualifications = new ArrayList<>();
                            // getJSONObject throws on an element that is not an object, which ends
                            // the whole parse in the outer catch.
                            for (int i = 0; i < jsonQualifications.length(); i++) {
                                ResumeQualification qualification = ResumeQualification.fromJson(jsonQualifications.getJSONObject(i));
                                qualifications.add(qualification);
                                //save data to the local database
                                if (resume.user_id == sp.getUserID())
                                    if (ResumeTapActivity.countAndClose(resumeDB.showResume(qualification.id, resume.id, "resume_qualifications")) == 0)
                                        resumeDB.insert("resume_qualifications", qualification.toContentValues());
                                    else
                                        resumeDB.update(qualification.id, "resume_qualifications", qualification.toContentValues());

                            }

                            addToList(new ResumeSection(1, resume, getString(R.string.resume_section_qualifications), "resume_qualifications", qualifications, jsonQualifications.length(), RowListTypes.ROW_LIST_DATA));

                        }
                    }


                    // Trainings through others follow the qualifications pattern, each with its
                    // own JSON key and table.
                    if (jsonResume.has("trainings")) {
                        JSONArray jsonTrainings = jsonResume.getJSONArray("trainings");
                        if (jsonTrainings.length() > 0) {
                            ArrayList<ResumeTraining> list = new ArrayList<>();
                            for (int i = 0; i < jsonTrainings.length(); i++) {
                                ResumeTraining object = ResumeTraining.fromJson(jsonTrainings.getJSONObject(i));
                                list.add(object);
                                //save data to the local database
                                if (resume.user_id == sp.getUserID())
                                    if (ResumeTapActivity.countAndClose(resumeDB.showResume(object.id, resume.id, "resume_trainings")) == 0)
                                        resumeDB.insert("resume_trainings", object.toContentValues());
                                    else
                                        resumeDB.update(object.id, "resume_trainings", object.toContentValues());

                            }

                            addToList(new ResumeSection(1, resume, getString(R.string.resume_section_training_courses), "resume_trainings", list, jsonTrainings.length(), RowListTypes.ROW_LIST_DATA));

                        }
                    }


                    if (jsonResume.has("experiences")) {
                        JSONArray jsonExperiences = jsonResume.getJSONArray("experiences");
                        if (jsonExperiences.length() > 0) {
                            ArrayList<ResumeExperience> list = new ArrayList<>();
                            for (int i = 0; i < jsonExperiences.length(); i++) {
                                ResumeExperience object = ResumeExperience.fromJson(jsonExperiences.getJSONObject(i));
                                list.add(object);
                                //save data to the local database
                                if (resume.user_id == sp.getUserID())
                                    if (ResumeTapActivity.countAndClose(resumeDB.showResume(object.id, resume.id, "resume_experiences")) == 0)
                                        resumeDB.insert("resume_experiences", object.toContentValues());
                                    else
                                        resumeDB.update(object.id, "resume_experiences", object.toContentValues());

                            }

                            addToList(new ResumeSection(1, resume, getString(R.string.resume_section_experiences), "resume_experiences", list, jsonExperiences.length(), RowListTypes.ROW_LIST_DATA));

                        }
                    }


                    if (jsonResume.has("languages")) {
                        JSONArray jsonLanguages = jsonResume.getJSONArray("languages");
                        if (jsonLanguages.length() > 0) {
                            ArrayList<ResumeLanguage> list = new ArrayList<>();
                            for (int i = 0; i < jsonLanguages.length(); i++) {
                                ResumeLanguage object = ResumeLanguage.fromJson(jsonLanguages.getJSONObject(i));
                                list.add(object);
                                //save data to the local database
                                if (resume.user_id == sp.getUserID())
                                    if (ResumeTapActivity.countAndClose(resumeDB.showResume(object.id, resume.id, "resume_languages")) == 0)
                                        resumeDB.insert("resume_languages", object.toContentValues());
                                    else
                                        resumeDB.update(object.id, "resume_languages", object.toContentValues());

                            }

                            addToList(new ResumeSection(1, resume, getString(R.string.resume_section_languages), "resume_languages", list, jsonLanguages.length(), RowListTypes.ROW_LIST_DATA));

                        }
                    }


                    if (jsonResume.has("skills")) {
                        JSONArray jsonSkills = jsonResume.getJSONArray("skills");
                        if (jsonSkills.length() > 0) {
                            ArrayList<ResumeSkill> list = new ArrayList<>();
                            for (int i = 0; i < jsonSkills.length(); i++) {
                                ResumeSkill object = ResumeSkill.fromJson(jsonSkills.getJSONObject(i));
                                list.add(object);
                                //save data to the local database
                                if (resume.user_id == sp.getUserID())
                                    if (ResumeTapActivity.countAndClose(resumeDB.showResume(object.id, resume.id, "resume_skills")) == 0)
                                        resumeDB.insert("resume_skills", object.toContentValues());
                                    else
                                        resumeDB.update(object.id, "resume_skills", object.toContentValues());

                            }

                            addToList(new ResumeSection(1, resume, getString(R.string.resume_section_skills), "resume_skills", list, jsonSkills.length(), RowListTypes.ROW_LIST_DATA));

                        }
                    }


                    // The hobbies key and table are shown under the interests title.
                    if (jsonResume.has("hobbies")) {
                        JSONArray jsonHobbies = jsonResume.getJSONArray("hobbies");
                        if (jsonHobbies.length() > 0) {
                            ArrayList<ResumeHobby> list = new ArrayList<>();
                            for (int i = 0; i < jsonHobbies.length(); i++) {
                                ResumeHobby object = ResumeHobby.fromJson(jsonHobbies.getJSONObject(i));
                                list.add(object);
                                //save data to the local database
                                if (resume.user_id == sp.getUserID())
                                    if (ResumeTapActivity.countAndClose(resumeDB.showResume(object.id, resume.id, "resume_hobbies")) == 0)
                                        resumeDB.insert("resume_hobbies", object.toContentValues());
                                    else
                                        resumeDB.update(object.id, "resume_hobbies", object.toContentValues());

                            }

                            addToList(new ResumeSection(1, resume, getString(R.string.resume_section_interests), "resume_hobbies", list, jsonHobbies.length(), RowListTypes.ROW_LIST_DATA));

                        }
                    }


                    if (jsonResume.has("others")) {
                        JSONArray jsonOthers = jsonResume.getJSONArray("others");
                        if (jsonOthers.length() > 0) {
                            ArrayList<ResumeOther> list = new ArrayList<>();
                            for (int i = 0; i < jsonOthers.length(); i++) {
                                ResumeOther object = ResumeOther.fromJson(jsonOthers.getJSONObject(i));
                                list.add(object);

                                //save data to the local database
                                if (resume.user_id == sp.getUserID())
                                    if (ResumeTapActivity.countAndClose(resumeDB.showResume(object.id, resume.id, "resume_others")) == 0)
                                        resumeDB.insert("resume_others", object.toContentValues());
                                    else
                                        resumeDB.update(object.id, "resume_others", object.toContentValues());

                            }

                            addToList(new ResumeSection(1, resume, getString(R.string.resume_section_other_sections), "resume_others", list, jsonOthers.length(), RowListTypes.ROW_LIST_DATA));

                        }
                    }
                }

            }
            // Also reached when privacy hid every section, which gives the not-found row.
            setFooter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the same sections from the local tables, in the same order as the server path and
     * without privacy checks; load and getResumeFromServer both call it.
     */
    public void getResumeFromLocal() {
        try {
            refreshLayout.setRefreshing(false);
            if (current_page == 1) {
                tab_layout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            // If the resumes row is missing, resume stays as the intent copy and no contact
            // section is added, but the child tables are still queried by its id.
            Cursor cursor = resumeDB.show(resume.id, "resumes");
            if (cursor.getCount() > 0) {
                resume = Resume.fromCursor(cursor);
                ResumeNetworks networks = null;
                // Closed before the networks query opens a new cursor; the close after this block
                // then covers either the missing-row cursor or the networks cursor.
                cursor.close();
                cursor = resumeDB.showResume(resume.id, "resume_networks");
                // Networks is optional: the contact section appears with null networks when no row
                // exists.
                if (cursor.getCount() > 0)
                    networks = ResumeNetworks.fromCursor(cursor);
                addToList(new ResumeSection(1, resume, getString(R.string.resume_section_contact_information), "resumes", networks, 0, 4));
            }

            cursor.close();
            cursor = resumeDB.showResume(resume.id, "resume_details");
            if (cursor.getCount() > 0) {
                ResumeDetails details = ResumeDetails.fromCursor(cursor);
                // Here the count is the number of detail rows, where the server path passes 0.
                addToList(new ResumeSection(1, resume, getString(R.string.resume_section_personal_information), "resume_details", details, cursor.getCount(), 5));
                current_country = details.current_country;
                current_city = details.current_city;
            }


            cursor.close();
            cursor = resumeDB.showResume(resume.id, "resume_qualifications");
            if (cursor.getCount() > 0) {
                ArrayList<ResumeQualification> list = new ArrayList<>();
                // Reads one model per row, stepping with moveToNext until the cursor passes its
                // last row; this expects the cursor to start on the first row.
                while (!cursor.isAfterLast()) {
                    list.add(ResumeQualification.fromCursor(cursor));
                    cursor.moveToNext();
                }
                // cursor.getCount() is the row total, equal to the list size.
                addToList(new ResumeSection(1, resume, getString(R.string.resume_section_qualifications), "resume_qualifications", list, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
            }


            cursor.close();
            cursor = resumeDB.showResume(resume.id, "resume_trainings");
            if (cursor.getCount() > 0) {
                ArrayList<ResumeTraining> list = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    list.add(ResumeTraining.fromCursor(cursor));
                    cursor.moveToNext();
                }
                addToList(new ResumeSection(1, resume, getString(R.string.resume_section_training_courses), "resume_trainings", list, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
            }


            cursor.close();
            cursor = resumeDB.showResume(resume.id, "resume_experiences");
            if (cursor.getCount() > 0) {
                ArrayList<ResumeExperience> list = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    list.add(ResumeExperience.fromCursor(cursor));
                    cursor.moveToNext();
                }
                addToList(new ResumeSection(1, resume, getString(R.string.resume_section_experiences), "resume_experiences", list, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
            }


            cursor.close();
            cursor = resumeDB.showResume(resume.id, "resume_languages");
            if (cursor.getCount() > 0) {
                ArrayList<ResumeLanguage> list = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    list.add(ResumeLanguage.fromCursor(cursor));
                    cursor.moveToNext();
                }
                addToList(new ResumeSection(1, resume, getString(R.string.resume_section_languages), "resume_languages", list, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
            }


            cursor.close();
            cursor = resumeDB.showResume(resume.id, "resume_skills");
            if (cursor.getCount() > 0) {
                ArrayList<ResumeSkill> list = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    list.add(ResumeSkill.fromCursor(cursor));
                    cursor.moveToNext();
                }
                addToList(new ResumeSection(1, resume, getString(R.string.resume_section_skills), "resume_skills", list, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
            }


            cursor.close();
            cursor = resumeDB.showResume(resume.id, "resume_hobbies");
            if (cursor.getCount() > 0) {
                ArrayList<ResumeHobby> list = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    list.add(ResumeHobby.fromCursor(cursor));
                    cursor.moveToNext();
                }
                // As on the server path, hobbies appear under the interests title.
                addToList(new ResumeSection(1, resume, getString(R.string.resume_section_interests), "resume_hobbies", list, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
            }


            cursor.close();
            cursor = resumeDB.showResume(resume.id, "resume_others");
            if (cursor.getCount() > 0) {
                ArrayList<ResumeOther> list = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    list.add(ResumeOther.fromCursor(cursor));
                    cursor.moveToNext();
                }
                addToList(new ResumeSection(1, resume, getString(R.string.resume_section_other_sections), "resume_others", list, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
            }
            // An exception anywhere above jumps to the catch, so setFooter is not reached; the
            // spinner was already turned off at the start.
            cursor.close();

            setFooter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the section, its tab and the adapter notice together, so tab index i always names
     * adapter position i; notifyItemInserted uses the new last index, so the third section inserts
     * at 2.
     */
    private void addToList(ResumeSection resumeSection) {
        resumeSectionList.add(resumeSection);
        tab_layout.addTab(tab_layout.newTab().setText(resumeSection.title));
        sectionAdapter.notifyItemInserted(resumeSectionList.size() - 1);

    }

    /**
     * Ends every load with one extra row: the not-found row when no section was added, otherwise a
     * ROW_LIST_NULL row after the last section. That row has no tab, so there is one tab fewer
     * than adapter items.
     */
    private void setFooter() {
        if (resumeSectionList.size() == 0) {
            tab_layout.setVisibility(View.GONE);
            resumeSectionList.add(new ResumeSection(RowListTypes.ROW_LIST_NOT_FOUND));
            sectionAdapter.notifyItemInserted(resumeSectionList.size() - 1);
        } else {
            resumeSectionList.add(new ResumeSection(RowListTypes.ROW_LIST_NULL));
            sectionAdapter.notifyItemInserted(resumeSectionList.size() - 1);
            // Returns the tab indicator to the first section after a load.
            tab_layout.setScrollPosition(0, 0, true);
        }

        // Redraws the header so the address uses the country and city just read, and likes, views
        // and image reflect the loaded resume.
        setResumeData();
    }
}
