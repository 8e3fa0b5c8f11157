/*
 * Runs a step-by-step questionnaire that fills one resume and nine kinds of related records,
 * showing one question view at a time in the container. Each step sets questionsCount, builds a
 * view with createNewView, and wires Next and Back so they copy the answer into a model field and
 * open the neighbouring step. A section's last step calls saveResumeData, which either writes to
 * resumeDB directly or first posts to the server and writes in OnApiResponse; saveDataToLocal then
 * opens the next screen. getSectionPreviewByTable lists the stored rows of the current section and
 * refreshes the completion percentage shown in the menu.
 */
package com.brarevik.mod.cveditor.resumes.activities.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.reports.ReportActivity;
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
import com.brarevik.mod.cveditor.ui.activities.payments.PackagesActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.material.textfield.TextInputLayout;
import com.dravolin.admob.ui.banner.AdMobBanner;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ResumeWizardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Input kinds understood by createNewView; each one picks an input type and a maximum length.
     * Any other value, such as the 0 passed by the other-sections and closing screens, falls to
     * the default branch, which gives a 191-character text field.
     */
    private static final int SOFT_TYPE_PERSON_NAME = 1;
    private static final int SOFT_TYPE_PHONE = 2;
    private static final int SOFT_TYPE_EMAIL_ADDRESS = 3;
    private static final int SOFT_TYPE_NUMBER = 4;
    private static final int SOFT_TYPE_MULTI_LINE = 5;
    /**
     * Slide animations loaded once in onCreate and shared by every step. When the app language
     * isn't English, the left and right resources are swapped at load time, so each field then
     * holds the resource of the opposite side.
     */
    private Animation slide_in_left, slide_out_right;
    private Animation slide_in_right, slide_out_left;
    /**
     * Rows shown in the preview RecyclerView. getSectionPreviewByTable replaces both this list and
     * sectionAdapter with new instances whenever a section screen opens, and addToList appends to
     * them.
     */
    private ArrayList<ResumeSection> listData;
    /**
     * Id of the highlighted section icon, set by showHideIcon. onClick ignores a tap on the icon
     * that is already current, and 0 means no icon is highlighted, as on the closing screen.
     */
    private int currentViewId = 0;
    /**
     * Punctuation appended to the questions that are built with String.format. onCreate replaces
     * it with an escaped character when the app language isn't English.
     */
    private String questionMark = "?";
    /**
     * False until the contact section has been stored, either directly or after the server
     * answers. While it is false, onClick refuses every section icon and the exit path in
     * onBackPressed writes nothing.
     */
    private boolean isResumeSaved = false;
    /**
     * True when the resume already has a record; saveResumeData then sends the contact data with
     * PUT to the resume's id instead of POST with 0. OnApiResponse sets it after the first
     * successful contact save, so later contact saves become updates.
     */
    private boolean isInUpdating = false;
    private LinearLayout container;
    private SectionAdapter sectionAdapter;
    private RecyclerView recyclerView;
    private HorizontalScrollView linear_scroll;
    private ImageView image_contact_information;
    private ImageView image_personal_information;
    private ImageView image_social_media;
    private ImageView image_qualifications;
    private ImageView image_training_courses;
    private ImageView image_experiences;
    private ImageView image_languages;
    private ImageView image_skills;
    private ImageView image_interests;
    private ImageView image_other_sections;
    /**
     * Resume being edited; onCreate builds a new one when the intent carries none. Its id is
     * copied into resume_id of every related model created in this class, and getResumeFromLocal
     * or OnApiResponse may replace the whole object.
     */
    private Resume resume = null;
    /**
     * Current record of each related kind. Details and networks are one object per resume, kept
     * across visits. For qualifications through others only the entry being entered right now is
     * held; the Yes buttons replace it with a fresh object, and OnApiResponse replaces it with the
     * copy the server returns.
     */
    private ResumeDetails resumeDetails = null;
    private ResumeNetworks resumeNetworks = null;
    private ResumeQualification resumeQualification = null;
    private ResumeTraining resumeTraining = null;
    private ResumeExperience resumeExperience = null;
    private ResumeLanguage resumeLanguage = null;
    private ResumeSkill resumeSkill = null;
    private ResumeHobby resumeHobby = null;
    private ResumeOther resumeOther = null;
    /**
     * Section heading view; setTitle looks it up on first use and reuses it afterwards.
     */
    TextView txt_section = null;
    /**
     * EditText of the most recently created question view. createNewView reassigns it every time,
     * so every Next and Back handler reads the answer from whichever view was built last, which is
     * the one on screen once the swap animation has finished.
     */
    private EditText txt_answer = null;
    /**
     * In-animation for the incoming view. It is kept in a field because the slide-out listener in
     * AddViewToContainerWithAnimation reads it only when the old view has finished leaving.
     */
    private Animation animation_inter;
    /**
     * Step label such as "(2-5)" that each step sets before calling createNewView, which copies it
     * into the new view. Intro and closing screens set it to an empty string.
     */
    private String questionsCount = "";
    /**
     * Table whose data saveResumeData last submitted. OnApiResponse and saveDataToLocal both
     * switch on it to decide which model to refresh and which screen comes next, so it must be set
     * before any request is sent.
     */
    private String currentTableName = "";

    /**
     * Show this activity.
     *
     * @param activity The activity who called this method.
     */
    public static void show(Activity activity, Resume resume) {
        // Starts the wizard on an existing resume carried as a serializable extra; onCreate then
        // treats it as already saved and in updating mode. Any exception while building or
        // starting the intent is only printed and the caller stays where it was.
        try {
            Intent intent = new Intent(activity, ResumeWizardActivity.class).putExtra("resume", resume);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show this activity.
     *
     * @param activity The activity who called this method.
     */
    public static void show(Activity activity, int is_uploaded) {
        // Starts the wizard for a new resume. onCreate copies is_uploaded into the new Resume, and
        // a value of 1 makes every later save go through the server instead of straight to
        // resumeDB.
        try {
            Intent intent = new Intent(activity, ResumeWizardActivity.class).putExtra("is_uploaded", is_uploaded);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the toolbar, resolves the resume to edit, loads the animations and icons, then opens
     * the first contact question. All of it runs inside one try, so a failure part way leaves the
     * rest of the setup undone and is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_resume_wizard);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            // Calls the framework setTitle to blank the toolbar title; the private
            // setTitle(String) declared below writes to the section heading instead, so the super
            // prefix is what reaches the toolbar.
            super.setTitle("");
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (getIntent().hasExtra("resume"))
                resume = (Resume) getIntent().getSerializableExtra("resume");

            // No resume came in the intent: a new record takes its id from resumeDB.getMinId, the
            // upload flag from the second show overload and, when someone is logged in, that
            // user's id. It stays unsaved, which locks the section icons until the contact section
            // is stored.
            if (resume == null) {
                resume = new Resume();
                resume.id = resumeDB.getMinId("resumes");

                if (getIntent().hasExtra("is_uploaded"))
                    resume.is_uploaded = getIntent().getIntExtra("is_uploaded", 0);

                if (isThereLoggedUser(false))
                    resume.user_id = sp.getUserID();

                isResumeSaved = false;
            } else {
                // An existing resume counts as saved, so every icon works at once, and as
                // updating, so its contact data is sent with PUT.
                isResumeSaved = true;
                isInUpdating = true;
            }

            questionMark = sp.isAppLanguageEnglish() ? "?" : "\u061f";

            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // With no item animator, the preview rows that addToList inserts one at a time appear
            // without animation.
            recyclerView.setItemAnimator(null);

            container = findViewById(R.id.container);

            // In English each animation loads as named; otherwise every left resource goes into
            // the right field and the reverse. Example: a forward step with isInOut true plays the
            // slide_in_right resource in English but the slide_in_left resource in another
            // language, and the outgoing animations mirror the same way.
            if (sp.isAppLanguageEnglish()) {
                slide_in_left = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left);
                slide_in_left.setStartOffset(0);

                slide_in_right = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right);
                slide_in_right.setStartOffset(0);

                slide_out_left = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left);
                slide_out_left.setStartOffset(0);

                slide_out_right = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right);
                slide_out_right.setStartOffset(0);
            } else {
                slide_in_left = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right);
                slide_in_left.setStartOffset(0);

                slide_in_right = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left);
                slide_in_right.setStartOffset(0);

                slide_out_left = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right);
                slide_out_left.setStartOffset(0);

                slide_out_right = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left);
                slide_out_right.setStartOffset(0);
            }

            linear_scroll = findViewById(R.id.linear_scroll);

            image_contact_information = findViewById(R.id.image_contact_information);
            image_personal_information = findViewById(R.id.image_personal_information);
            image_social_media = findViewById(R.id.image_social_media);
            image_qualifications = findViewById(R.id.image_qualifications);
            image_training_courses = findViewById(R.id.image_training_courses);
            image_experiences = findViewById(R.id.image_experiences);
            image_languages = findViewById(R.id.image_languages);
            image_skills = findViewById(R.id.image_skills);
            image_interests = findViewById(R.id.image_interests);
            image_other_sections = findViewById(R.id.image_other_sections);

            // All ten icons share onClick, which dispatches on the tapped view's id.
            image_contact_information.setOnClickListener(this);
            image_personal_information.setOnClickListener(this);
            image_social_media.setOnClickListener(this);
            image_qualifications.setOnClickListener(this);
            image_training_courses.setOnClickListener(this);
            image_experiences.setOnClickListener(this);
            image_languages.setOnClickListener(this);
            image_skills.setOnClickListener(this);
            image_interests.setOnClickListener(this);
            image_other_sections.setOnClickListener(this);

            // Opens the first contact question; through ContactName this also highlights the
            // contact icon and loads any stored contact preview before the name field is filled.
            ContactName(true);
            // Attaches the banner to the main layout; the cast requires that view to be a
            // LinearLayout.
            new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps to the first screen of the tapped section, discarding whatever step was on screen
     * without saving it.
     */
    @Override
    public void onClick(View v) {
        try {
            // Until the contact section is stored, every icon tap only shows a toast.
            // isResumeSaved turns true in saveDataToLocal or OnApiResponse for the resumes table,
            // or in onCreate for an existing resume.
            if (!isResumeSaved) {
                showToast(R.string.please_complete_contact_information_first);
                return;
            }

            // A tap on the icon of the section already showing does nothing, so the running
            // section isn't restarted from its first screen.
            if (currentViewId == v.getId())
                return;

            switch (v.getId()) {
                case R.id.image_contact_information: {
                    ContactName(true);
                    break;
                }
                case R.id.image_personal_information: {
                    PersonalGender(true);
                    break;
                }
                case R.id.image_social_media: {
                    SocialFacebook(true);
                    break;
                }
                case R.id.image_qualifications: {
                    StartQualificationsSection(true);
                    break;
                }
                case R.id.image_training_courses: {
                    StartTrainingsSection(true);
                    break;
                }
                case R.id.image_experiences: {
                    StartExperiencesSection(true);
                    break;
                }
                case R.id.image_languages: {
                    StartLanguagesSection(true);
                    break;
                }
                case R.id.image_skills: {
                    StartSkillsSection(true);
                    // Extra scroll for the last three icons. The Start method just called runs
                    // showHideIcon, which posts its own scroll to the icon's position, and that
                    // posted scroll runs after this call.
                    linear_scroll.smoothScrollTo(0, 100);
                    break;
                }
                case R.id.image_interests: {
                    StartHobbiesSection(true);
                    linear_scroll.smoothScrollTo(0, 120);
                    break;
                }
                case R.id.image_other_sections: {
                    StartOthersSection(true);
                    linear_scroll.smoothScrollTo(0, 130);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records viewId as current, paints the matching icon with its primary drawable and every
     * other icon gray, and scrolls the icon strip to it. Passing 0 matches no icon, so all ten
     * turn gray and no scroll is posted.
     */
    private void showHideIcon(int viewId) {
        try {
            this.currentViewId = viewId;

            image_contact_information.setImageResource(viewId == R.id.image_contact_information ? R.drawable.ic_resume_contact_primary_24dp : R.drawable.ic_resume_contact_gray_24dp);
            image_personal_information.setImageResource(viewId == R.id.image_personal_information ? R.drawable.ic_resume_personal_data_primary_24dp : R.drawable.ic_resume_personal_data_gray_24dp);
            image_social_media.setImageResource(viewId == R.id.image_social_media ? R.drawable.ic_resume_networks_primary_24dp : R.drawable.ic_resume_networks_gray_24dp);
            image_qualifications.setImageResource(viewId == R.id.image_qualifications ? R.drawable.ic_resume_qualification_primary_24dp : R.drawable.ic_resume_qualification_gray_24dp);
            image_training_courses.setImageResource(viewId == R.id.image_training_courses ? R.drawable.ic_resume_training_primary_24dp : R.drawable.ic_resume_training_gray_24dp);
            image_experiences.setImageResource(viewId == R.id.image_experiences ? R.drawable.ic_resume_experience_primary_24dp : R.drawable.ic_resume_experience_gray_24dp);
            image_languages.setImageResource(viewId == R.id.image_languages ? R.drawable.ic_resume_language_primary_24dp : R.drawable.ic_resume_language_gray_24dp);
            image_skills.setImageResource(viewId == R.id.image_skills ? R.drawable.ic_resume_skills_primary_24dp : R.drawable.ic_resume_skills_gray_24dp);
            image_interests.setImageResource(viewId == R.id.image_interests ? R.drawable.ic_resume_hobbies_primary_24dp : R.drawable.ic_resume_interests_gray_24dp);
            image_other_sections.setImageResource(viewId == R.id.image_other_sections ? R.drawable.ic_resume_other_sections_primary_24dp : R.drawable.ic_resume_other_sections_gray_24dp);

            if (viewId != 0) {
                // Posted so the scroll runs after the pending layout pass, when the icon's parent
                // has its final left and top. The parent is cast to RelativeLayout, so each icon
                // must sit directly inside one.
                linear_scroll.post(() -> {
                    RelativeLayout iconParent = (RelativeLayout) findViewById(viewId).getParent();
                    linear_scroll.smoothScrollTo(iconParent.getLeft(), iconParent.getTop());
                    showLogMessage("linear_scroll", "viewId=" + viewId + " Left=" + iconParent.getLeft() + " Top=" + iconParent.getTop());
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the section heading. This overload takes a String, so calls from this class with a
     * String argument land here instead of on the framework setTitle.
     */
    private void setTitle(String title) {
        if (txt_section == null)
            txt_section = findViewById(R.id.txt_section);

        txt_section.setText(title);
    }

    /**
     * The toolbar's up arrow goes through the same exit confirmation as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Asks before leaving; Cancel only closes the dialog and the wizard stays open on its current
     * step.
     */
    @Override
    public void onBackPressed() {
        // The keyboard is hidden first so it doesn't stay over the dialog.
        Helper.hideSoftInputFromWindow(this);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(R.string.close_editing_screen)
                .setCancelable(false)
                .setPositiveButton(R.string.exit, (dialog, which) -> {
                    // On exit, the resume and each related model held in memory are written with
                    // insertOrUpdate under their own ids, so answers typed after the last section
                    // save are kept locally. Nothing is written while the resume is unsaved, and
                    // for list sections only the single entry currently held is written.
                    if (resume != null && isResumeSaved) {
                        resumeDB.insertOrUpdate(resume.id, "resumes", resume.toContentValues());

                        if (resumeDetails != null)
                            resumeDB.insertOrUpdate(resumeDetails.id, "resume_details", resumeDetails.toContentValues());

                        if (resumeNetworks != null)
                            resumeDB.insertOrUpdate(resumeNetworks.id, "resume_networks", resumeNetworks.toContentValues());

                        if (resumeQualification != null)
                            resumeDB.insertOrUpdate(resumeQualification.id, "resume_qualifications", resumeQualification.toContentValues());

                        if (resumeTraining != null)
                            resumeDB.insertOrUpdate(resumeTraining.id, "resume_trainings", resumeTraining.toContentValues());

                        if (resumeExperience != null)
                            resumeDB.insertOrUpdate(resumeExperience.id, "resume_experiences", resumeExperience.toContentValues());

                        if (resumeLanguage != null)
                            resumeDB.insertOrUpdate(resumeLanguage.id, "resume_languages", resumeLanguage.toContentValues());

                        if (resumeSkill != null)
                            resumeDB.insertOrUpdate(resumeSkill.id, "resume_skills", resumeSkill.toContentValues());

                        if (resumeHobby != null)
                            resumeDB.insertOrUpdate(resumeHobby.id, "resume_hobbies", resumeHobby.toContentValues());

                        if (resumeOther != null)
                            resumeDB.insertOrUpdate(resumeOther.id, "resume_others", resumeOther.toContentValues());
                    }

                    // The activity closes whether or not anything was written.
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Uses the send menu item only as a label for resume.is_completed, e.g. 30 becomes "30%".
     * getResumeFromLocal calls invalidateOptionsMenu after each recalculation, which makes this
     * run again with the new value.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send, menu);

        // Show completed percentage.
        menu.findItem(R.id.action_send).setTitle(resume.is_completed + "%");
        // The icon is cleared so the item shows the percentage text.
        menu.findItem(R.id.action_send).setIcon(null);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Inflates one question row and fills title, step label, question and hint, then sets up the
     * answer field for the given input type. It reads questionsCount, so callers must set that
     * field first, and it replaces the txt_answer field with the new row's EditText before the
     * caller wires any buttons.
     */
    private View createNewView(String title, String question, String hint, String answer, int type) {
        View questionView = View.inflate(this, R.layout.row_list_resume_wizard, null);
        TextView txt_title = questionView.findViewById(R.id.txt_title);
        txt_title.setText(title);

        TextView txt_questions_count = questionView.findViewById(R.id.txt_questions_count);
        txt_questions_count.setText(questionsCount);

        TextView txt_question = questionView.findViewById(R.id.txt_question);
        txt_question.setText(question);

        TextInputLayout txt_input_answer = questionView.findViewById(R.id.txt_input_answer);
        txt_input_answer.setHint(hint);

        txt_answer = questionView.findViewById(R.id.txt_answer);
        txt_answer.setHint(hint);
        txt_answer.setText("" + answer);
        // Example: SOFT_TYPE_PHONE gives the phone keypad and a 20-character limit, while
        // SOFT_TYPE_MULTI_LINE allows up to 1000 characters over several lines. Each branch
        // installs a new filter array, so a limit from an earlier view never carries over.
        switch (type) {
            case SOFT_TYPE_PERSON_NAME: {
                txt_answer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                txt_answer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(191)});
                break;
            }
            case SOFT_TYPE_PHONE: {
                txt_answer.setInputType(InputType.TYPE_CLASS_PHONE);
                txt_answer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            }
            case SOFT_TYPE_EMAIL_ADDRESS: {
                txt_answer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                txt_answer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(191)});
                break;
            }
            case SOFT_TYPE_NUMBER: {
                // If setting the signed number type throws, the field falls back to plain text
                // with a 2-character limit.
                try {
                    // The signed flag lets a minus sign be typed, so PersonalExperienceYear can
                    // receive a negative number; it resets that to 0 the next time its screen
                    // opens.
                    txt_answer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    txt_answer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                } catch (Exception e) {
                    e.printStackTrace();
                    txt_answer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    txt_answer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                }
                break;
            }
            case SOFT_TYPE_MULTI_LINE: {
                txt_answer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                txt_answer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
                break;
            }
            default: {
                txt_answer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                txt_answer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(191)});
                break;
            }
        }

        // Focus goes to the answer field; screens that hide it or show a DatePicker do so after
        // this call returns.
        txt_answer.requestFocus();

        return questionView;
    }

    /**
     * Resource-id form of createNewView: it resolves the question and hint strings and delegates.
     */
    private View createNewView(String title, int questionResId, int hintResId, String answer, int type) {
        return createNewView(title, getString(questionResId), getString(hintResId), answer, type);
    }

    /**
     * Replaces the container's content with view. isInOut true means a forward step
     * (slide_in_right in, slide_out_left out) and false a backward step with the mirrored pair.
     * When nothing is shown yet, the view is added at once with only its in-animation.
     */
    private void AddViewToContainerWithAnimation(View view, boolean isInOut) {
        animation_inter = isInOut ? slide_in_right : slide_in_left;

        if (container.getChildCount() != 0) {
            Animation animation_outer = isInOut ? slide_out_left : slide_out_right;
            // animation_outer is one of the shared Animation objects, so this replaces any
            // listener set by an earlier call. The new view enters the container only in
            // onAnimationEnd, after the old one has slid out.
            animation_outer.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Clears the container first so it never holds two question views, then starts
                    // the in-animation on the new view and adds it.
                    container.removeAllViews();
                    view.startAnimation(animation_inter);
                    container.addView(view);
                }
            });
            // The old view stays visible until the slide-out ends; its buttons are disabled so it
            // cannot answer again.
            View oldView = container.getChildAt(0);
            View oldNext = oldView.findViewById(R.id.btn_next), oldBack = oldView.findViewById(R.id.btn_back);
            if (oldNext != null) oldNext.setEnabled(false);
            if (oldBack != null) oldBack.setEnabled(false);
            // The whole container, still holding the old view, plays the slide-out.
            container.startAnimation(animation_outer);
        } else {
            // First view, as at startup: no outgoing animation, just clear and add.
            view.startAnimation(animation_inter);
            container.removeAllViews();
            container.addView(view);
        }
    }

    /**
     * Heading for the closing screens: the congratulations string, a space, then resume.name.
     */
    private String getCongratulations() {
        return String.format("%s %s", getString(R.string.congratulations), resume.name);
    }

    /**
     * Returns true for any non-empty text. For empty text it puts the resourceId message on
     * txt_answer as an error, focuses it and returns false, which keeps the caller on the current
     * step. Text made only of spaces isn't empty and passes.
     */
    private boolean hasData(String text, int resourceId) {
        if (text.isEmpty()) {
            txt_answer.setError(getString(resourceId));
            txt_answer.requestFocus();
            return false;
        } else
            return true;
    }

    /**
     * First contact step and entry point of the wizard. It highlights the contact icon, reloads
     * the stored contact row into resume, and asks for the full name, which must be non-empty
     * before Next opens ContactPhone1. Back is hidden since no step comes before this one.
     */
    private void ContactName(boolean isInOut) {
        try {
            questionsCount = "(1-5)";
            showHideIcon(R.id.image_contact_information);
            // This runs before createNewView, so when a contact row is stored, resume is replaced
            // by it and the name field shows the stored name rather than any unsaved edit.
            getSectionPreviewByTable("resumes");

            setTitle(getString(R.string.resume_section_contact_information));

            View view = createNewView(getString(R.string.hello), getString(R.string.what_is_your_full_name), getString(R.string.full_name), resume.name, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (txt_answer != null && hasData(txt_answer.getText().toString(), R.string.please_write_your_full_name)) {
                    resume.name = txt_answer.getText().toString();
                    ContactPhone1(true);
                }
            });

            view.findViewById(R.id.btn_back).setVisibility(View.GONE);

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second contact step: a required phone number under the person's name as title. Back stores
     * whatever was typed, even empty, before returning, so nothing typed is lost when moving
     * backwards.
     */
    private void ContactPhone1(boolean isInOut) {
        try {
            questionsCount = "(2-5)";

            View view = createNewView(resume.name, R.string.what_is_your_phone_number, R.string.phone_number, resume.phone, SOFT_TYPE_PHONE);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (txt_answer != null && hasData(txt_answer.getText().toString(), R.string.please_enter_your_phone)) {
                    resume.phone = txt_answer.getText().toString();
                    ContactPhone2(true);
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resume.phone = txt_answer.getText().toString();
                ContactName(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional second phone: Next and Back both store the text without any check.
     */
    private void ContactPhone2(boolean isInOut) {
        try {
            questionsCount = "(3-5)";

            View view = createNewView(resume.name, R.string.do_you_have_another_phone_number, R.string.phone_number, resume.phone2, SOFT_TYPE_PHONE);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resume.phone2 = txt_answer.getText().toString();
                ContactEmail(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resume.phone2 = txt_answer.getText().toString();
                ContactPhone1(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Email step. Next needs non-empty text that Helper.isValidEmail accepts, with a separate
     * error for each failure; only then is the address stored and ContactMajorName opened.
     */
    private void ContactEmail(boolean isInOut) {
        try {
            questionsCount = "(4-5)";

            View view = createNewView(resume.name, R.string.what_is_your_Email_address, R.string.email_address, resume.email, SOFT_TYPE_EMAIL_ADDRESS);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_your_email)) {
                    if (!Helper.isValidEmail(txt_answer.getText().toString())) {
                        txt_answer.setError(getString(R.string.invalid_email));
                        txt_answer.requestFocus();
                    } else {
                        resume.email = txt_answer.getText().toString();
                        ContactMajorName(true);
                    }
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resume.email = txt_answer.getText().toString();
                ContactPhone2(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last contact step. Next requires a major and then calls saveResumeData("resumes"); the move
     * to the personal section happens only when that save succeeds, inside saveDataToLocal.
     */
    private void ContactMajorName(boolean isInOut) {
        try {
            questionsCount = "(5-5)";

            View view = createNewView(resume.name, R.string.what_is_your_current_major, R.string.major_name, resume.major_name, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.what_is_your_current_major)) {
                    resume.major_name = txt_answer.getText().toString();
                    // The wizard stays on this screen until the save completes. On the server path
                    // with no connection, no request is sent and the screen doesn't change.
                    saveResumeData("resumes");
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resume.major_name = txt_answer.getText().toString();
                ContactEmail(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the personal section: highlights its icon, loads the stored details (which can fill
     * resumeDetails from the database) and creates a ResumeDetails tied to resume.id only when
     * none is held yet. Gender is free text and required before Next.
     */
    private void PersonalGender(boolean isInOut) {
        try {
            questionsCount = "(1-10)";
            showHideIcon(R.id.image_personal_information);
            getSectionPreviewByTable("resume_details");

            setTitle(getString(R.string.resume_section_personal_information));

            // Kept across visits so the ten personal answers collect in one object; the preview
            // load just above may already have filled it from storage.
            if (resumeDetails == null) {
                resumeDetails = new ResumeDetails();
                resumeDetails.id = resumeDB.getMaxId("resume_details");
                resumeDetails.resume_id = resume.id;
            }

            View view = createNewView(resume.name, R.string.what_is_your_gender, R.string.gender, resumeDetails.gender, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (txt_answer != null && hasData(txt_answer.getText().toString(), R.string.what_is_your_gender)) {
                    resumeDetails.gender = txt_answer.getText().toString();
                    PersonalBirthDate(true);
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeDetails.gender = txt_answer.getText().toString();
                // Back leaves the section for the first contact screen; the gender typed is still
                // kept in memory.
                ContactName(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Date step: the text field is hidden and a DatePicker, preset from birth_date through
     * DateUtility, takes its place. The keyboard is hidden because no typing is needed.
     */
    private void PersonalBirthDate(boolean isInOut) {
        try {
            questionsCount = "(2-10)";

            View view = createNewView(resume.name, R.string.what_is_your_birthday, R.string.date_of_birth, resumeDetails.birth_date, SOFT_TYPE_PERSON_NAME);
            Helper.hideSoftInputFromWindow(this);

            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            DatePicker datePicker = view.findViewById(R.id.datePicker);
            datePicker.setVisibility(View.VISIBLE);
            DateUtility.setDateToPicker(datePicker, resumeDetails.birth_date, null);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                // Stored as year-month-day without zero padding, and DatePicker months start at 0:
                // picking 5 March 2001 gives getMonth() 2 and the string "2001-3-5".
                resumeDetails.birth_date = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                PersonalPlaceOfBirth(true);
            });

            // Back also stores the picked date, so returning to this step later shows it again.
            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeDetails.birth_date = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                PersonalGender(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional place of birth, stored unchecked on both Next and Back.
     */
    private void PersonalPlaceOfBirth(boolean isInOut) {
        try {
            questionsCount = "(3-10)";

            View view = createNewView(resume.name, R.string.where_was_you_born, R.string.place_of_birth, resumeDetails.place_of_birth, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeDetails.place_of_birth = txt_answer.getText().toString();
                PersonalNationality(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeDetails.place_of_birth = txt_answer.getText().toString();
                PersonalBirthDate(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional nationality, stored unchecked in both directions.
     */
    private void PersonalNationality(boolean isInOut) {
        try {
            questionsCount = "(4-10)";

            View view = createNewView(resume.name, R.string.what_is_your_current_nationality, R.string.nationality, resumeDetails.nationality, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeDetails.nationality = txt_answer.getText().toString();
                PersonalYourCountry(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeDetails.nationality = txt_answer.getText().toString();
                PersonalPlaceOfBirth(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required current country; the hint string is also used as the error message.
     */
    private void PersonalYourCountry(boolean isInOut) {
        try {
            questionsCount = "(5-10)";

            View view = createNewView(resume.name, R.string.what_is_your_current_country, R.string.current_country, resumeDetails.current_country, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.current_country)) {
                    resumeDetails.current_country = txt_answer.getText().toString();
                    PersonalYourCity(true);
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeDetails.current_country = txt_answer.getText().toString();
                PersonalNationality(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required current city, following the same pattern as the country step.
     */
    private void PersonalYourCity(boolean isInOut) {
        try {
            questionsCount = "(6-10)";

            View view = createNewView(resume.name, R.string.what_is_your_current_city, R.string.current_city, resumeDetails.current_city, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.current_city)) {
                    resumeDetails.current_city = txt_answer.getText().toString();
                    PersonalAddress(true);
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeDetails.current_city = txt_answer.getText().toString();
                PersonalYourCountry(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required address, after which marital status is asked.
     */
    private void PersonalAddress(boolean isInOut) {
        try {
            questionsCount = "(7-10)";

            View view = createNewView(resume.name, R.string.what_is_your_address, R.string.address, resumeDetails.address, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.what_is_your_address)) {
                    resumeDetails.address = txt_answer.getText().toString();
                    PersonalMaritalStatus(true);
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeDetails.address = txt_answer.getText().toString();
                PersonalYourCity(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container's content with a fresh inflation of the whole activity layout,
     * without the slide animations the steps use.
     */
    private void AskLocation() {
        try {
            container.removeAllViews();

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.activity_resume_wizard, null);
            TextView txt1 = view.findViewById(R.id.txt1);

            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 111 the result extras Country, City, Address, Latitude and Longitude
        // are copied into resumeDetails. A null Intent or a null resumeDetails makes this throw
        // inside the try, where the exception is only printed.
        if (requestCode == 111) {
            try {
                Bundle bundle = data.getExtras();

                if (bundle != null) {
                    resumeDetails.current_country = bundle.getString("Country");
                    resumeDetails.current_city = bundle.getString("City");
                    resumeDetails.address = bundle.getString("Address");
                    resumeDetails.lat = bundle.getString("Latitude");
                    resumeDetails.lng = bundle.getString("Longitude");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Optional marital status, stored unchecked in both directions.
     */
    private void PersonalMaritalStatus(boolean isInOut) {
        try {
            questionsCount = "(8-10)";

            View view = createNewView(resume.name, R.string.what_is_your_marital_status, R.string.marital_status, resumeDetails.marital_status, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeDetails.marital_status = txt_answer.getText().toString();
                PersonalExperienceYear(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeDetails.marital_status = txt_answer.getText().toString();
                PersonalAddress(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numeric step for years of experience, using the signed number keyboard with a 20-character
     * limit.
     */
    private void PersonalExperienceYear(boolean isInOut) {
        try {
            questionsCount = "(9-10)";
            showLogMessage("resumeDetails.experience", "" + resumeDetails.experience_year);

            // A negative stored value is reset to 0 before display, so the field never starts
            // below zero.
            if (resumeDetails.experience_year < 0)
                resumeDetails.experience_year = 0;

            View view = createNewView(resume.name, R.string.how_many_years_of_experience, R.string.experience_year, String.valueOf(resumeDetails.experience_year), SOFT_TYPE_NUMBER);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                // An empty field counts as 0, so Next always has something to parse.
                if (txt_answer.getText().toString().isEmpty())
                    txt_answer.setText("0");

                // Values outside the int range fail to parse: typing 99999999999, eleven digits
                // and within the 20-character limit, raises NumberFormatException, so Next shows
                // an error and stays here. A typed "-3" parses and is stored until the next visit
                // resets it to 0.
                try {
                    resumeDetails.experience_year = Integer.parseInt(txt_answer.getText().toString());
                } catch (NumberFormatException e) {
                    txt_answer.setError(getString(R.string.experience_year));
                    txt_answer.requestFocus();
                    return;
                }
                PersonalAboutYou(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                if (txt_answer.getText().toString().isEmpty())
                    txt_answer.setText("0");

                try {
                    resumeDetails.experience_year = Integer.parseInt(txt_answer.getText().toString());
                } catch (NumberFormatException e) {
                    // Back is never refused; a number that can't be read keeps the previous value.
                }
                PersonalMaritalStatus(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last personal step: a multi-line note of up to 1000 characters, stored unchecked, then
     * saveResumeData("resume_details"); on success saveDataToLocal opens the social section.
     */
    private void PersonalAboutYou(boolean isInOut) {
        try {
            questionsCount = "(10-10)";

            View view = createNewView(resume.name, R.string.tell_us_a_short_note_about_you, R.string.about, resumeDetails.about, SOFT_TYPE_MULTI_LINE);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeDetails.about = txt_answer.getText().toString();
                saveResumeData("resume_details");
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeDetails.about = txt_answer.getText().toString();
                PersonalExperienceYear(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the social section and creates ResumeNetworks on the first visit, as PersonalGender
     * does for details. Every one of the eight network steps stores its text unchecked in both
     * directions, and all of them show the same question with a different hint.
     */
    private void SocialFacebook(boolean isInOut) {
        try {
            questionsCount = "(1-8)";
            showHideIcon(R.id.image_social_media);
            getSectionPreviewByTable("resume_networks");

            setTitle(getString(R.string.resume_section_social_media));

            if (resumeNetworks == null) {
                resumeNetworks = new ResumeNetworks();
                resumeNetworks.id = resumeDB.getMaxId("resume_networks");
                resumeNetworks.resume_id = resume.id;
            }

            View view = createNewView(resume.name, R.string.do_you_have_social_media_accounts, R.string.facebook, resumeNetworks.facebook, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeNetworks.facebook = txt_answer.getText().toString();
                SocialTwitter(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeNetworks.facebook = txt_answer.getText().toString();
                // Back leaves for the first personal screen rather than the last personal step.
                PersonalGender(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second network step, between the first network and Instagram.
     */
    private void SocialTwitter(boolean isInOut) {
        try {
            questionsCount = "(2-8)";

            View view = createNewView(resume.name, R.string.do_you_have_social_media_accounts, R.string.twitter, resumeNetworks.twitter, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeNetworks.twitter = txt_answer.getText().toString();
                SocialInstagram(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeNetworks.twitter = txt_answer.getText().toString();
                SocialFacebook(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third network step; Back returns to the Twitter step.
     */
    private void SocialInstagram(boolean isInOut) {
        try {
            questionsCount = "(3-8)";

            View view = createNewView(resume.name, R.string.do_you_have_social_media_accounts, R.string.instagram, resumeNetworks.instagram, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeNetworks.instagram = txt_answer.getText().toString();
                SocialLinkedin(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeNetworks.instagram = txt_answer.getText().toString();
                SocialTwitter(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fourth network step; Next opens the Snapchat step.
     */
    private void SocialLinkedin(boolean isInOut) {
        try {
            questionsCount = "(4-8)";

            View view = createNewView(resume.name, R.string.do_you_have_social_media_accounts, R.string.linkedin, resumeNetworks.linkedin, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeNetworks.linkedin = txt_answer.getText().toString();
                SocialSnapchat(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeNetworks.linkedin = txt_answer.getText().toString();
                SocialInstagram(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fifth network step, with the same text limit as the others.
     */
    private void SocialSnapchat(boolean isInOut) {
        try {
            questionsCount = "(5-8)";

            View view = createNewView(resume.name, R.string.do_you_have_social_media_accounts, R.string.snapchat, resumeNetworks.snapchat, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeNetworks.snapchat = txt_answer.getText().toString();
                SocialYoutube(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeNetworks.snapchat = txt_answer.getText().toString();
                SocialLinkedin(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sixth network step; Next opens the WhatsApp step.
     */
    private void SocialYoutube(boolean isInOut) {
        try {
            questionsCount = "(6-8)";

            View view = createNewView(resume.name, R.string.do_you_have_social_media_accounts, R.string.youtube, resumeNetworks.youtube, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeNetworks.youtube = txt_answer.getText().toString();
                SocialWhatsapp(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeNetworks.youtube = txt_answer.getText().toString();
                SocialSnapchat(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the phone input type, so this is the one network step with the phone keypad and a
     * 20-character limit instead of 191.
     */
    private void SocialWhatsapp(boolean isInOut) {
        try {
            questionsCount = "(7-8)";

            View view = createNewView(resume.name, R.string.do_you_have_social_media_accounts, R.string.whatsapp, resumeNetworks.whatsapp + "", SOFT_TYPE_PHONE);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeNetworks.whatsapp = txt_answer.getText().toString();
                SocialTelegram(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeNetworks.whatsapp = txt_answer.getText().toString();
                SocialYoutube(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last network step. Next saves resume_networks, and on success saveDataToLocal opens the
     * qualifications intro.
     */
    private void SocialTelegram(boolean isInOut) {
        try {
            questionsCount = "(8-8)";

            View view = createNewView(resume.name, R.string.do_you_have_social_media_accounts, R.string.telegram, resumeNetworks.telegram, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, false);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeNetworks.telegram = txt_answer.getText().toString();
                saveResumeData("resume_networks");
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeNetworks.telegram = txt_answer.getText().toString();
                SocialWhatsapp(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intro screen for qualifications with the answer field hidden. Yes, the relabelled Next,
     * starts a new ResumeQualification with an id from getMaxId, tied to resume.id; Skip, the
     * relabelled Back, moves on to trainings without touching any data.
     */
    private void StartQualificationsSection(boolean isInOut) {
        try {
            questionsCount = "";
            showHideIcon(R.id.image_qualifications);
            getSectionPreviewByTable("resume_qualifications");

            setTitle(getString(R.string.resume_section_qualifications));

            View view = createNewView(resume.name, R.string.resume_section_qualifications_details, R.string.resume_section_qualifications, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                // A new object replaces whatever entry was held before, so answers here never
                // overwrite the previously saved qualification in memory.
                resumeQualification = new ResumeQualification();
                resumeQualification.id = resumeDB.getMaxId("resume_qualifications");
                resumeQualification.resume_id = resume.id;

                QualificationName(true);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.skip);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartTrainingsSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First qualification question, required. Back is hidden, so leaving the entry mid-way is only
     * possible through the section icons or the back key.
     */
    private void QualificationName(boolean isInOut) {
        try {
            questionsCount = "(1-4)";

            View view = createNewView(resume.name, R.string.what_is_the_name_of_the_academic_qualification, R.string.name_of_certificate, resumeQualification.name, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_a_certificate_name)) {
                    resumeQualification.name = txt_answer.getText().toString();
                    QualificationPlaceOfStudy(true);
                }
            });

            view.findViewById(R.id.btn_back).setVisibility(View.GONE);

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required place of study; Back returns to the name step with the typed text kept.
     */
    private void QualificationPlaceOfStudy(boolean isInOut) {
        try {
            questionsCount = "(2-4)";

            View view = createNewView(resume.name, R.string.where_did_you_get_the_qualification, R.string.university_Name, resumeQualification.place_of_study, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_place_of_study)) {
                    resumeQualification.place_of_study = txt_answer.getText().toString();
                    QualificationGraduationDate(true);
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeQualification.place_of_study = txt_answer.getText().toString();
                QualificationName(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The question embeds the qualification name: with name "BSc" it reads the prompt, a space,
     * "BSc" and then questionMark. The picker stores its date the same year-month-day way as the
     * birth date.
     */
    private void QualificationGraduationDate(boolean isInOut) {
        try {
            questionsCount = "(3-4)";

            View view = createNewView(resume.name, String.format("%s %s%s", getString(R.string.what_is_your_graduation_year_from), resumeQualification.name, questionMark), getString(R.string.graduation_date), resumeQualification.graduate_at, SOFT_TYPE_PERSON_NAME);
            Helper.hideSoftInputFromWindow(this);

            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            DatePicker datePicker = view.findViewById(R.id.datePicker);
            datePicker.setVisibility(View.VISIBLE);
            DateUtility.setDateToPicker(datePicker, resumeQualification.graduate_at, null);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeQualification.graduate_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                QualificationAverage(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeQualification.graduate_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                QualificationPlaceOfStudy(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last qualification question, stored unchecked, then saveResumeData("resume_qualifications");
     * on success EndQualificationsSection is shown.
     */
    private void QualificationAverage(boolean isInOut) {
        try {
            questionsCount = "(4-4)";

            View view = createNewView(resume.name, R.string.what_is_your_assessment_during_graduation, R.string.good_very_good_excellent_etc, resumeQualification.average, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeQualification.average = txt_answer.getText().toString();
                saveResumeData("resume_qualifications");
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeQualification.average = txt_answer.getText().toString();
                QualificationGraduationDate(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after each saved qualification: refreshes the preview so the new row is listed, then
     * Yes starts another qualification and No goes on to trainings. It doesn't call showHideIcon
     * or setTitle, so the icon and heading stay as they were.
     */
    private void EndQualificationsSection(boolean isInOut) {
        try {
            questionsCount = "";
            getSectionPreviewByTable("resume_qualifications");

            View view = createNewView(getCongratulations(), R.string.you_have_completed_a_full_list_of_qualifications, R.string.resume_section_qualifications, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                // Same fresh-entry setup as the intro's Yes; this is how the section loops to
                // collect several qualifications.
                resumeQualification = new ResumeQualification();
                resumeQualification.id = resumeDB.getMaxId("resume_qualifications");
                resumeQualification.resume_id = resume.id;

                QualificationName(true);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.no);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartTrainingsSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intro screen for training courses. Yes starts a new ResumeTraining tied to resume.id; Skip
     * goes to the experiences intro.
     */
    private void StartTrainingsSection(boolean isInOut) {
        try {
            questionsCount = "";
            showHideIcon(R.id.image_training_courses);
            getSectionPreviewByTable("resume_trainings");

            setTitle(getString(R.string.resume_section_training_courses));

            View view = createNewView(resume.name, R.string.resume_section_trainings_details, R.string.resume_section_training_courses, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeTraining = new ResumeTraining();
                resumeTraining.id = resumeDB.getMaxId("resume_trainings");
                resumeTraining.resume_id = resume.id;

                TrainingName(true);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.skip);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartExperiencesSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First training question, required, with Back hidden like the other first questions of list
     * sections.
     */
    private void TrainingName(boolean isInOut) {
        try {
            questionsCount = "(1-5)";

            View view = createNewView(resume.name, R.string.what_is_your_training_course, R.string.name_of_certificate, resumeTraining.name, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_name_of_the_course)) {
                    resumeTraining.name = txt_answer.getText().toString();
                    TrainingPlaceOfStudy(true);
                }
            });

            view.findViewById(R.id.btn_back).setVisibility(View.GONE);

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required training centre; the question embeds the course name followed by questionMark.
     */
    private void TrainingPlaceOfStudy(boolean isInOut) {
        try {
            questionsCount = "(2-5)";

            View view = createNewView(resume.name, String.format("%s %s%s", getString(R.string.where_you_studied_a_course), resumeTraining.name, questionMark), getString(R.string.name_of_the_training_center), resumeTraining.place_of_study, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_place_of_study)) {
                    resumeTraining.place_of_study = txt_answer.getText().toString();
                    TrainingStartDate(true);
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeTraining.place_of_study = txt_answer.getText().toString();
                TrainingName(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start-date picker for the course, preset from start_at with no second date passed to
     * DateUtility.
     */
    private void TrainingStartDate(boolean isInOut) {
        try {
            questionsCount = "(3-5)";

            View view = createNewView(resume.name, String.format("%s. %s%s", getString(R.string.what_is_the_date_of_obtaining_the_course_certificate), getString(R.string.period_from), questionMark), getString(R.string.period_from), resumeTraining.start_at, SOFT_TYPE_PERSON_NAME);
            Helper.hideSoftInputFromWindow(this);

            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            DatePicker datePicker = view.findViewById(R.id.datePicker);
            datePicker.setVisibility(View.VISIBLE);
            DateUtility.setDateToPicker(datePicker, resumeTraining.start_at, null);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeTraining.start_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                TrainingEndDate(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeTraining.start_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                TrainingPlaceOfStudy(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * End-date picker; unlike the start step, start_at is also passed to
     * DateUtility.setDateToPicker along with end_at.
     */
    private void TrainingEndDate(boolean isInOut) {
        try {
            questionsCount = "(4-5)";

            View view = createNewView(resume.name, String.format("%s. %s%s", getString(R.string.what_is_the_date_of_obtaining_the_course_certificate), getString(R.string.period_to), questionMark), getString(R.string.period_to), resumeTraining.end_at, SOFT_TYPE_PERSON_NAME);
            Helper.hideSoftInputFromWindow(this);

            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            DatePicker datePicker = view.findViewById(R.id.datePicker);
            datePicker.setVisibility(View.VISIBLE);
            DateUtility.setDateToPicker(datePicker, resumeTraining.end_at, resumeTraining.start_at);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeTraining.end_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                TrainingAverage(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeTraining.end_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                TrainingStartDate(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last training question, stored unchecked, then saveResumeData("resume_trainings"); on
     * success EndTrainingsSection is shown.
     */
    private void TrainingAverage(boolean isInOut) {
        try {
            questionsCount = "(5-5)";

            View view = createNewView(resume.name, R.string.what_is_your_assessment_during_graduation, R.string.good_very_good_excellent_etc, resumeTraining.average, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeTraining.average = txt_answer.getText().toString();
                saveResumeData("resume_trainings");
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeTraining.average = txt_answer.getText().toString();
                TrainingEndDate(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after each saved course: Yes starts another course, No opens the experiences intro.
     * The preview is refreshed so the new row appears.
     */
    private void EndTrainingsSection(boolean isInOut) {
        try {
            questionsCount = "";
            getSectionPreviewByTable("resume_trainings");

            View view = createNewView(getCongratulations(), R.string.you_have_completed_the_course_data, R.string.resume_section_training_courses, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeTraining = new ResumeTraining();
                resumeTraining.id = resumeDB.getMaxId("resume_trainings");
                resumeTraining.resume_id = resume.id;

                TrainingName(true);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.no);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartExperiencesSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intro screen for work experience. Yes starts a new ResumeExperience tied to resume.id; Skip
     * goes to the languages intro.
     */
    private void StartExperiencesSection(boolean isInOut) {
        try {
            questionsCount = "";
            showHideIcon(R.id.image_experiences);
            getSectionPreviewByTable("resume_experiences");

            setTitle(getString(R.string.resume_section_experiences));

            View view = createNewView(resume.name, R.string.resume_section_experiences_details, R.string.resume_section_experiences, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeExperience = new ResumeExperience();
                resumeExperience.id = resumeDB.getMaxId("resume_experiences");
                resumeExperience.resume_id = resume.id;

                ExperienceName(true);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.skip);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartLanguagesSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First experience question, the field of work, required before Next.
     */
    private void ExperienceName(boolean isInOut) {
        try {
            questionsCount = "(1-5)";

            View view = createNewView(resume.name, R.string.what_field_of_work_did_you_work_in, R.string.job_name, resumeExperience.name, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.what_field_of_work_did_you_work_in)) {
                    resumeExperience.name = txt_answer.getText().toString();
                    ExperiencePlaceOfWork(true);
                }
            });

            view.findViewById(R.id.btn_back).setVisibility(View.GONE);

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required workplace; the question embeds the field of work typed in the previous step.
     */
    private void ExperiencePlaceOfWork(boolean isInOut) {
        try {
            questionsCount = "(2-5)";

            View view = createNewView(resume.name, String.format("%s %s%s", getString(R.string.where_did_you_work_in_the_field_of), resumeExperience.name, questionMark), getString(R.string.company_name_institution_etc), resumeExperience.place_of_work, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.company_name_institution_etc)) {
                    resumeExperience.place_of_work = txt_answer.getText().toString();
                    ExperienceStartDate(true);
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeExperience.place_of_work = txt_answer.getText().toString();
                ExperienceName(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start date of the job; the question combines the field name, the period-from label and
     * questionMark.
     */
    private void ExperienceStartDate(boolean isInOut) {
        try {
            questionsCount = "(3-5)";

            View view = createNewView(resume.name, String.format("%s %s. %s%s", getString(R.string.what_time_did_you_work_in_the_field_of), resumeExperience.name, getString(R.string.period_from), questionMark), getString(R.string.period_from), resumeExperience.start_at, SOFT_TYPE_PERSON_NAME);
            Helper.hideSoftInputFromWindow(this);

            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            DatePicker datePicker = view.findViewById(R.id.datePicker);
            datePicker.setVisibility(View.VISIBLE);
            DateUtility.setDateToPicker(datePicker, resumeExperience.start_at, null);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeExperience.start_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                ExperienceEndDate(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeExperience.start_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                ExperiencePlaceOfWork(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * End date of the job; start_at is also passed to DateUtility, as on the training end-date
     * step.
     */
    private void ExperienceEndDate(boolean isInOut) {
        try {
            questionsCount = "(4-5)";

            View view = createNewView(resume.name, String.format("%s %s. %s%s", getString(R.string.what_time_did_you_work_in_the_field_of), resumeExperience.name, getString(R.string.period_to), questionMark), getString(R.string.period_to), resumeExperience.end_at, SOFT_TYPE_PERSON_NAME);
            Helper.hideSoftInputFromWindow(this);

            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            DatePicker datePicker = view.findViewById(R.id.datePicker);
            datePicker.setVisibility(View.VISIBLE);
            DateUtility.setDateToPicker(datePicker, resumeExperience.end_at, resumeExperience.start_at);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeExperience.end_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                ExperienceDetails(true);
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeExperience.end_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                ExperienceStartDate(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last experience question, a free description stored unchecked, then
     * saveResumeData("resume_experiences").
     */
    private void ExperienceDetails(boolean isInOut) {
        try {
            questionsCount = "(5-5)";

            View view = createNewView(resume.name, String.format("%s %s%s", getString(R.string.what_is_your_description_of_the_nature_of_your_work_in), resumeExperience.name, questionMark), getString(R.string.short_description), resumeExperience.details, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeExperience.details = txt_answer.getText().toString();
                saveResumeData("resume_experiences");
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeExperience.details = txt_answer.getText().toString();
                ExperienceEndDate(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after each saved experience. Yes starts another entry and opens ExperienceName with
     * isInOut false, so that question enters with the backward animation pair; No opens the
     * languages intro.
     */
    private void EndExperiencesSection(boolean isInOut) {
        try {
            questionsCount = "";
            getSectionPreviewByTable("resume_experiences");

            View view = createNewView(getCongratulations(), R.string.you_have_completed_the_filling_out_of_experience_data, R.string.resume_section_experiences, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeExperience = new ResumeExperience();
                resumeExperience.id = resumeDB.getMaxId("resume_experiences");
                resumeExperience.resume_id = resume.id;

                ExperienceName(false);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.no);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartLanguagesSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intro screen for languages. Yes starts a new ResumeLanguage tied to resume.id; Skip goes to
     * the skills intro.
     */
    private void StartLanguagesSection(boolean isInOut) {
        try {
            questionsCount = "";
            showHideIcon(R.id.image_languages);
            getSectionPreviewByTable("resume_languages");

            setTitle(getString(R.string.resume_section_languages));

            View view = createNewView(resume.name, R.string.resume_section_languages_details, R.string.resume_section_languages, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeLanguage = new ResumeLanguage();
                resumeLanguage.id = resumeDB.getMaxId("resume_languages");
                resumeLanguage.resume_id = resume.id;

                LanguageName(true);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.skip);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartSkillsSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First language question: the required language name.
     */
    private void LanguageName(boolean isInOut) {
        try {
            questionsCount = "(1-2)";

            View view = createNewView(resume.name, R.string.what_language_do_you_speak, R.string.the_name_of_the_language, resumeLanguage.name, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_language_name)) {
                    resumeLanguage.name = txt_answer.getText().toString();
                    LanguageLevel(true);
                }
            });

            view.findViewById(R.id.btn_back).setVisibility(View.GONE);

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required level for the language just named; Next saves resume_languages right away, since
     * the section has only two questions.
     */
    private void LanguageLevel(boolean isInOut) {
        try {
            questionsCount = "(2-2)";

            View view = createNewView(resume.name, String.format("%s %s%s", getString(R.string.how_well_do_you_Know), resumeLanguage.name, questionMark), getString(R.string.beginner_intermediate_excellent), resumeLanguage.level, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_level)) {
                    resumeLanguage.level = txt_answer.getText().toString();
                    saveResumeData("resume_languages");
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeLanguage.level = txt_answer.getText().toString();
                LanguageName(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after each saved language; Yes starts another with the backward animation pair, No
     * opens the skills intro.
     */
    private void EndLanguagesSection(boolean isInOut) {
        try {
            questionsCount = "";
            getSectionPreviewByTable("resume_languages");

            View view = createNewView(getCongratulations(), R.string.you_have_completed_the_language_data, R.string.resume_section_languages, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeLanguage = new ResumeLanguage();
                resumeLanguage.id = resumeDB.getMaxId("resume_languages");
                resumeLanguage.resume_id = resume.id;

                LanguageName(false);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.no);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartSkillsSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intro screen for personal skills. Yes starts a new ResumeSkill tied to resume.id; Skip goes
     * to the interests intro.
     */
    private void StartSkillsSection(boolean isInOut) {
        try {
            questionsCount = "";
            showHideIcon(R.id.image_skills);
            getSectionPreviewByTable("resume_skills");

            setTitle(getString(R.string.resume_section_skills));

            View view = createNewView(resume.name, R.string.in_this_section_you_will_tell_us_about_your_personal_skills, R.string.resume_section_skills, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeSkill = new ResumeSkill();
                resumeSkill.id = resumeDB.getMaxId("resume_skills");
                resumeSkill.resume_id = resume.id;

                SkillName(true);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.skip);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartHobbiesSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First skill question: the required skill name.
     */
    private void SkillName(boolean isInOut) {
        try {
            questionsCount = "(1-2)";

            View view = createNewView(resume.name, R.string.what_personal_skill_do_you_know, R.string.name_of_personal_skill, resumeSkill.name, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_your_personal_skills)) {
                    resumeSkill.name = txt_answer.getText().toString();
                    SkillLevel(true);
                }
            });

            view.findViewById(R.id.btn_back).setVisibility(View.GONE);

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required skill level; Next saves resume_skills and on success EndSkills is shown.
     */
    private void SkillLevel(boolean isInOut) {
        try {
            questionsCount = "(2-2)";

            View view = createNewView(resume.name, String.format("%s %s%s", getString(R.string.how_well_do_you_know), resumeSkill.name, questionMark), getString(R.string.beginner_intermediate_expert), resumeSkill.level, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_level)) {
                    resumeSkill.level = txt_answer.getText().toString();
                    saveResumeData("resume_skills");
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeSkill.level = txt_answer.getText().toString();
                SkillName(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after each saved skill; Yes starts another with the backward animation pair, No opens
     * the interests intro.
     */
    private void EndSkills(boolean isInOut) {
        try {
            questionsCount = "";
            getSectionPreviewByTable("resume_skills");

            View view = createNewView(getCongratulations(), R.string.you_have_completed_the_skill_data, R.string.resume_section_skills, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeSkill = new ResumeSkill();
                resumeSkill.id = resumeDB.getMaxId("resume_skills");
                resumeSkill.resume_id = resume.id;

                SkillName(false);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.no);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartHobbiesSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intro screen for interests. Yes starts a new ResumeHobby tied to resume.id; Skip goes to the
     * other-sections intro.
     */
    private void StartHobbiesSection(boolean isInOut) {
        try {
            questionsCount = "";
            showHideIcon(R.id.image_interests);
            getSectionPreviewByTable("resume_hobbies");

            setTitle(getString(R.string.resume_section_interests));

            View view = createNewView(resume.name, R.string.resume_section_hobbies_details, R.string.resume_section_interests, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeHobby = new ResumeHobby();
                resumeHobby.id = resumeDB.getMaxId("resume_hobbies");
                resumeHobby.resume_id = resume.id;

                HobbyName(true);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.skip);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartOthersSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only hobby question: a required name, saved at once with
     * saveResumeData("resume_hobbies").
     */
    private void HobbyName(boolean isInOut) {
        try {
            questionsCount = "(1-1)";

            View view = createNewView(resume.name, R.string.what_is_your_hobby, R.string.the_name_of_the_hobby, resumeHobby.name, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_your_hobbies)) {
                    resumeHobby.name = txt_answer.getText().toString();
                    saveResumeData("resume_hobbies");
                }
            });

            view.findViewById(R.id.btn_back).setVisibility(View.GONE);

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after each saved hobby; Yes asks for another, No opens the other-sections intro.
     */
    private void EndHobbies(boolean isInOut) {
        try {
            questionsCount = "";
            getSectionPreviewByTable("resume_hobbies");

            View view = createNewView(getCongratulations(), R.string.you_have_filled_out_hobbies_data, R.string.resume_section_interests, "", SOFT_TYPE_PERSON_NAME);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeHobby = new ResumeHobby();
                resumeHobby.id = resumeDB.getMaxId("resume_hobbies");
                resumeHobby.resume_id = resume.id;

                HobbyName(false);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.no);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> StartOthersSection(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intro screen for free-form extra sections. Type 0 falls to createNewView's default branch,
     * which doesn't matter here because the field is hidden. Skip ends the wizard at
     * EndResumeEditing.
     */
    private void StartOthersSection(boolean isInOut) {
        try {
            questionsCount = "";
            showHideIcon(R.id.image_other_sections);
            getSectionPreviewByTable("resume_others");

            setTitle(getString(R.string.resume_section_other_sections));

            View view = createNewView(resume.name, R.string.resume_section_other_sections_details, R.string.resume_section_other_sections, "", 0);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeOther = new ResumeOther();
                resumeOther.id = resumeDB.getMaxId("resume_others");
                resumeOther.resume_id = resume.id;

                OtherTitle(true);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.skip);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> EndResumeEditing(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First extra-section question: a required title.
     */
    private void OtherTitle(boolean isInOut) {
        try {
            questionsCount = "(1-2)";

            View view = createNewView(resume.name, R.string.other_section_title, R.string.title, resumeOther.title, SOFT_TYPE_PERSON_NAME);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_section_title)) {
                    resumeOther.title = txt_answer.getText().toString();
                    OtherDetails(true);
                }
            });

            view.findViewById(R.id.btn_back).setVisibility(View.GONE);

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required multi-line details of up to 1000 characters, then saveResumeData("resume_others").
     */
    private void OtherDetails(boolean isInOut) {
        try {
            questionsCount = "(2-2)";

            View view = createNewView(resume.name, R.string.other_section_details, R.string.details, resumeOther.details, SOFT_TYPE_MULTI_LINE);
            Helper.showSoftInputInWindow(this, true);

            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_section_details)) {
                    resumeOther.details = txt_answer.getText().toString();
                    saveResumeData("resume_others");
                }
            });

            view.findViewById(R.id.btn_back).setOnClickListener(v -> {
                resumeOther.details = txt_answer.getText().toString();
                OtherTitle(false);
            });

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after each saved extra section; Yes adds another, No goes to the closing screen.
     */
    private void EndOthers(boolean isInOut) {
        try {
            questionsCount = "";
            getSectionPreviewByTable("resume_others");

            View view = createNewView(getCongratulations(), R.string.you_have_filled_out_other_sections_data, R.string.resume_section_other_sections, "", 0);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.yes);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                resumeOther = new ResumeOther();
                resumeOther.id = resumeDB.getMaxId("resume_others");
                resumeOther.resume_id = resume.id;

                OtherTitle(false);
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.no);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> EndResumeEditing(true));

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing screen. showHideIcon(0) grays every icon, and the empty table name empties the
     * preview while still refreshing the percentage. Show opens the report for this resume and
     * closes the wizard; Exit just closes it, without the confirmation dialog.
     */
    private void EndResumeEditing(boolean isInOut) {
        try {
            questionsCount = "";
            showHideIcon(0);
            getSectionPreviewByTable("");

            setTitle(getString(R.string.resume));

            View view = createNewView(getCongratulations(), R.string.you_have_successfully_completed_your_resume, R.string.resume, "", 0);
            view.findViewById(R.id.txt_answer).setVisibility(View.GONE);
            Helper.hideSoftInputFromWindow(this);

            ((Button) view.findViewById(R.id.btn_next)).setText(R.string.show);
            view.findViewById(R.id.btn_next).setOnClickListener(v -> {
                ReportActivity.show(this, resume, false);
                finish();
            });

            ((Button) view.findViewById(R.id.btn_back)).setText(R.string.exit);
            view.findViewById(R.id.btn_back).setOnClickListener(v -> finish());

            AddViewToContainerWithAnimation(view, isInOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current section's model either straight to resumeDB or to the server. Local mode
     * goes straight through saveDataToLocal, which also moves on to the next screen; server mode
     * returns after queuing the request, and OnApiResponse continues the flow.
     */
    private void saveResumeData(String currentTableName) {
        // The parameter shadows the field, so it is copied here for OnApiResponse and
        // saveDataToLocal to read later.
        this.currentTableName = currentTableName;

        // Only resumes whose is_uploaded is exactly 1 use the server; every other value saves
        // locally.
        if (resume.is_uploaded != 1)
            saveDataToLocal();
        else {
            // Without a connection, nothing is sent or saved here, and the wizard stays on the
            // step that called this.
            if (isInternetAvailable()) {
                String apiLink = "";
                // Hashtable rejects null keys and values, so every model field put below must be
                // non-null when this runs.
                final Map<String, String> values = new Hashtable<String, String>();

                switch (currentTableName) {
                    case "resumes": {
                        values.put("type", "" + resume.is_public);
                        values.put("name", resume.name);
                        values.put("email", resume.email);
                        values.put("phone", resume.phone);
                        values.put("phone2", resume.phone2);
                        values.put("major_name", resume.major_name);
                        values.put("is_active", "" + resume.is_active);

                        // The local apiLink shadows the inherited field of the same name. The
                        // contact data targets the resume's own id when updating and 0 for a new
                        // record, and it is sent from inside the case, which returns before the
                        // shared send below.
                        apiLink = this.apiLink.Resume(isInUpdating ? resume.id : 0);
                        new ApiService(this, apiInterface, isInUpdating ? ApiService.R_PUT : ApiService.R_POST, apiLink, values);
                        return;
                    }
                    case "resume_details": {
                        values.put("resume_id", String.valueOf(resume.id));
                        values.put("gender", resumeDetails.gender);
                        values.put("birth_date", resumeDetails.birth_date);
                        values.put("place_of_birth", resumeDetails.place_of_birth);
                        values.put("marital_status", resumeDetails.marital_status);
                        values.put("nationality", resumeDetails.nationality);
                        values.put("current_country", resumeDetails.current_country);
                        values.put("current_city", resumeDetails.current_city);
                        values.put("address", resumeDetails.address);
                        values.put("lat", resumeDetails.lat);
                        values.put("lng", resumeDetails.lng);
                        values.put("experience_year", String.valueOf(resumeDetails.experience_year));
                        values.put("about", resumeDetails.about);

                        // Related records are always posted to the 0 form of their link, so each
                        // successful save reaches the server as a new record.
                        apiLink = this.apiLink.ResumeDetails(0);
                        break;
                    }
                    case "resume_networks": {
                        values.put("resume_id", String.valueOf(resume.id));
                        values.put("facebook", resumeNetworks.facebook);
                        values.put("twitter", resumeNetworks.twitter);
                        values.put("instagram", resumeNetworks.instagram);
                        values.put("linkedin", resumeNetworks.linkedin);
                        values.put("snapchat", resumeNetworks.snapchat);
                        values.put("youtube", resumeNetworks.youtube);
                        values.put("whatsapp", resumeNetworks.whatsapp);
                        values.put("telegram", resumeNetworks.telegram);

                        apiLink = this.apiLink.ResumeNetworks(0);
                        break;
                    }
                    case "resume_qualifications": {
                        values.put("resume_id", String.valueOf(resume.id));
                        values.put("name", resumeQualification.name);
                        values.put("place_of_study", resumeQualification.place_of_study);
                        values.put("graduate_at", resumeQualification.graduate_at);
                        values.put("average", resumeQualification.average);
                        values.put("is_active", String.valueOf(resumeQualification.is_active));

                        apiLink = this.apiLink.ResumeQualification(0);
                        break;
                    }
                    case "resume_experiences": {
                        values.put("resume_id", String.valueOf(resume.id));
                        values.put("name", resumeExperience.name);
                        values.put("place_of_work", resumeExperience.place_of_work);
                        values.put("start_at", resumeExperience.start_at);
                        values.put("end_at", resumeExperience.end_at);
                        values.put("details", resumeExperience.details);
                        values.put("is_active", String.valueOf(resumeExperience.is_active));

                        apiLink = this.apiLink.ResumeExperience(0);
                        break;
                    }
                    case "resume_languages": {
                        values.put("resume_id", String.valueOf(resume.id));
                        values.put("name", resumeLanguage.name);
                        values.put("level", resumeLanguage.level);
                        values.put("is_active", String.valueOf(resumeLanguage.is_active));

                        apiLink = this.apiLink.ResumeLanguage(0);
                        break;
                    }
                    case "resume_skills": {
                        values.put("resume_id", String.valueOf(resume.id));
                        values.put("name", resumeSkill.name);
                        values.put("level", resumeSkill.level);
                        values.put("is_active", String.valueOf(resumeSkill.is_active));

                        apiLink = this.apiLink.ResumeSkill(0);
                        break;
                    }
                    case "resume_hobbies": {
                        values.put("resume_id", String.valueOf(resume.id));
                        values.put("name", resumeHobby.name);
                        values.put("is_active", String.valueOf(resumeHobby.is_active));

                        apiLink = this.apiLink.ResumeHobby(0);
                        break;
                    }
                    case "resume_others": {
                        values.put("resume_id", String.valueOf(resume.id));
                        values.put("title", resumeOther.title);
                        values.put("details", resumeOther.details);
                        values.put("is_active", String.valueOf(resumeOther.is_active));

                        apiLink = this.apiLink.ResumeOther(0);
                        break;
                    }
                    case "resume_trainings": {
                        values.put("resume_id", String.valueOf(resume.id));
                        values.put("name", resumeTraining.name);
                        values.put("place_of_study", resumeTraining.place_of_study);
                        values.put("start_at", resumeTraining.start_at);
                        values.put("end_at", resumeTraining.end_at);
                        values.put("average", resumeTraining.average);
                        values.put("is_active", String.valueOf(resumeTraining.is_active));

                        apiLink = this.apiLink.ResumeTraining(0);
                        break;
                    }
                }

                // A table name matching no case leaves apiLink empty, and no request is sent.
                if (!apiLink.isEmpty())
                    new ApiService(this, apiInterface, ApiService.R_POST, apiLink, values);
            }
        }
    }

    /**
     * Handles the server answer to the request from saveResumeData. The outcome depends on the
     * status field; a status other than success or validator error leaves everything unchanged.
     */
    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // On success the model for currentTableName is replaced by the server's copy under a
            // table-specific JSON key, then saveDataToLocal writes it and opens the next screen.
            if (response.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS) {
                switch (currentTableName) {
                    case "resumes": {
                        // The server copy replaces the local resume, including its id, which later
                        // related records take as their resume_id. Marking it saved unlocks the
                        // section icons, and updating mode makes the next contact save a PUT.
                        resume = Resume.fromJson(response.getJSONObject("resume"));
                        isResumeSaved = true;
                        isInUpdating = true;
                        break;
                    }
                    case "resume_details": {
                        resumeDetails = ResumeDetails.fromJson(response.getJSONObject("resumeDetail"));
                        break;
                    }
                    case "resume_networks": {
                        resumeNetworks = ResumeNetworks.fromJson(response.getJSONObject("resumeNetwork"));
                        break;
                    }
                    case "resume_qualifications": {
                        resumeQualification = ResumeQualification.fromJson(response.getJSONObject("qualification"));
                        break;
                    }
                    case "resume_experiences": {
                        resumeExperience = ResumeExperience.fromJson(response.getJSONObject("experience"));
                        break;
                    }
                    case "resume_languages": {
                        resumeLanguage = ResumeLanguage.fromJson(response.getJSONObject("language"));
                        break;
                    }
                    case "resume_skills": {
                        resumeSkill = ResumeSkill.fromJson(response.getJSONObject("skill"));
                        break;
                    }
                    case "resume_hobbies": {
                        resumeHobby = ResumeHobby.fromJson(response.getJSONObject("hobby"));
                        break;
                    }
                    case "resume_others": {
                        resumeOther = ResumeOther.fromJson(response.getJSONObject("other"));
                        break;
                    }
                    case "resume_trainings": {
                        resumeTraining = ResumeTraining.fromJson(response.getJSONObject("training"));
                        break;
                    }
                }

                saveDataToLocal();
            } else if (response.getInt("status") == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                // Validation errors come as an object keyed by field or table name.
                JSONObject jsonObject = response.getJSONObject("message");

                if (jsonObject.has("resumes")) {
                    // A "resumes" entry gets its square brackets stripped for display, e.g.
                    // "[Limit reached]" becomes "Limit reached", and Upgrade opens the packages
                    // screen only when isThereLoggedUser(true) returns true. Any other error
                    // object is shown as its raw JSON text.
                    String message = jsonObject.getString("resumes").replace("[", "").replace("]", "");
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(R.string.upgrade, (dialog, which) -> {
                                if (isThereLoggedUser(true))
                                    startActivity(new Intent(this, PackagesActivity.class));

                                dialog.dismiss();
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .setCancelable(false)
                            .show();
                } else
                    showAlertDialog(jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the model for currentTableName with insertOrUpdate and, only when that returns true,
     * opens the following screen: contact leads to personal, personal to social, social to the
     * qualifications intro, and each list section to its own closing screen. A false result leaves
     * the wizard on the current step.
     */
    private void saveDataToLocal() {
        switch (currentTableName) {
            case "resumes": {
                if (resumeDB.insertOrUpdate(resume.id, "resumes", resume.toContentValues())) {
                    // Setting this before PersonalGender unlocks the section icons for a resume
                    // that is saved only locally.
                    isResumeSaved = true;
                    PersonalGender(true);
                }
                break;
            }
            case "resume_details": {
                if (resumeDB.insertOrUpdate(resumeDetails.id, "resume_details", resumeDetails.toContentValues()))
                    SocialFacebook(true);
                break;
            }
            case "resume_networks": {
                if (resumeDB.insertOrUpdate(resumeNetworks.id, "resume_networks", resumeNetworks.toContentValues()))
                    StartQualificationsSection(true);
                break;
            }
            case "resume_qualifications": {
                if (resumeDB.insertOrUpdate(resumeQualification.id, "resume_qualifications", resumeQualification.toContentValues()))
                    EndQualificationsSection(true);
                break;
            }
            case "resume_experiences": {
                if (resumeDB.insertOrUpdate(resumeExperience.id, "resume_experiences", resumeExperience.toContentValues()))
                    EndExperiencesSection(true);
                break;
            }
            case "resume_languages": {
                if (resumeDB.insertOrUpdate(resumeLanguage.id, "resume_languages", resumeLanguage.toContentValues()))
                    EndLanguagesSection(true);
                break;
            }
            case "resume_skills": {
                if (resumeDB.insertOrUpdate(resumeSkill.id, "resume_skills", resumeSkill.toContentValues()))
                    EndSkills(true);
                break;
            }
            case "resume_hobbies": {
                if (resumeDB.insertOrUpdate(resumeHobby.id, "resume_hobbies", resumeHobby.toContentValues()))
                    EndHobbies(true);
                break;
            }
            case "resume_others": {
                if (resumeDB.insertOrUpdate(resumeOther.id, "resume_others", resumeOther.toContentValues()))
                    EndOthers(true);
                break;
            }
            case "resume_trainings": {
                if (resumeDB.insertOrUpdate(resumeTraining.id, "resume_trainings", resumeTraining.toContentValues()))
                    EndTrainingsSection(true);
                break;
            }
        }
    }

    /**
     * Gives the preview a new empty list and adapter, then fills them from the database for the
     * given table. Every section screen calls this, so the preview always shows only that one
     * section.
     */
    private void getSectionPreviewByTable(String table) {
        listData = new ArrayList<>();
        sectionAdapter = new SectionAdapter(this, listData, false);
        recyclerView.setAdapter(sectionAdapter);

        getResumeFromLocal(table);
    }

    /**
     * Loads the stored rows of one table for this resume into the preview and shows or hides that
     * section's done mark. Contact and personal data also replace resume or resumeDetails in
     * memory; list tables are read into a new list from the cursor's current position until
     * isAfterLast. Afterwards the completion percentage is recalculated and the menu redrawn.
     */
    public void getResumeFromLocal(String table) {
        try {
            switch (table) {
                case "resumes": {
                    // The resume row is looked up by its own id through show; every related table
                    // uses showResume with resume.id.
                    Cursor cursor = resumeDB.show(resume.id, "resumes");
                    if (cursor.getCount() > 0) {
                        resume = Resume.fromCursor(cursor);
                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_contact_information), "resumes", null, 0, 4));
                    }
                    // The done mark follows the row count, so it disappears again if the table has
                    // no rows for this resume.
                    findViewById(R.id.image_contact_information_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
                case "resume_details": {
                    Cursor cursor = resumeDB.showResume(resume.id, "resume_details");
                    if (cursor.getCount() > 0) {
                        resumeDetails = ResumeDetails.fromCursor(cursor);
                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_personal_information), "resume_details", resumeDetails, cursor.getCount(), 5));
                    }
                    findViewById(R.id.image_personal_information_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
                case "resume_networks": {
                    Cursor cursor = resumeDB.showResume(resume.id, "resume_networks");
                    if (cursor.getCount() > 0) {
                        resumeNetworks = ResumeNetworks.fromCursor(cursor);
                        addToList(new ResumeSection(1, new Resume(), getString(R.string.resume_section_contact_information), "resumes", resumeNetworks, 0, 4));
                    }
                    findViewById(R.id.image_social_media_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
                case "resume_qualifications": {
                    Cursor cursor = resumeDB.showResume(resume.id, "resume_qualifications");
                    if (cursor.getCount() > 0) {
                        ArrayList<ResumeQualification> resumeQualificationList = new ArrayList<>();
                        // One model per row, read in cursor order; the row count is passed to the
                        // section as well.
                        while (!cursor.isAfterLast()) {
                            resumeQualificationList.add(ResumeQualification.fromCursor(cursor));
                            cursor.moveToNext();
                        }

                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_qualifications), "resume_qualifications", resumeQualificationList, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
                    }
                    findViewById(R.id.image_qualifications_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
                case "resume_trainings": {
                    Cursor cursor = resumeDB.showResume(resume.id, "resume_trainings");
                    if (cursor.getCount() > 0) {
                        ArrayList<ResumeTraining> resumeTrainingList = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            resumeTrainingList.add(ResumeTraining.fromCursor(cursor));
                            cursor.moveToNext();
                        }

                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_training_courses), "resume_trainings", resumeTrainingList, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
                    }
                    findViewById(R.id.image_training_courses_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
                case "resume_experiences": {
                    Cursor cursor = resumeDB.showResume(resume.id, "resume_experiences");
                    if (cursor.getCount() > 0) {
                        ArrayList<ResumeExperience> resumeExperienceList = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            resumeExperienceList.add(ResumeExperience.fromCursor(cursor));
                            cursor.moveToNext();
                        }

                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_experiences), "resume_experiences", resumeExperienceList, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
                    }
                    findViewById(R.id.image_experience_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
                case "resume_languages": {
                    Cursor cursor = resumeDB.showResume(resume.id, "resume_languages");
                    if (cursor.getCount() > 0) {
                        ArrayList<ResumeLanguage> resumeLanguageList = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            resumeLanguageList.add(ResumeLanguage.fromCursor(cursor));
                            cursor.moveToNext();
                        }

                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_languages), "resume_languages", resumeLanguageList, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
                    }
                    findViewById(R.id.image_languages_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
                case "resume_skills": {
                    Cursor cursor = resumeDB.showResume(resume.id, "resume_skills");
                    if (cursor.getCount() > 0) {
                        ArrayList<ResumeSkill> resumeSkillList = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            resumeSkillList.add(ResumeSkill.fromCursor(cursor));
                            cursor.moveToNext();
                        }

                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_skills), "resume_skills", resumeSkillList, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
                    }
                    findViewById(R.id.image_personal_skills_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
                case "resume_hobbies": {
                    Cursor cursor = resumeDB.showResume(resume.id, "resume_hobbies");
                    if (cursor.getCount() > 0) {
                        ArrayList<ResumeHobby> resumeHobbyList = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            resumeHobbyList.add(ResumeHobby.fromCursor(cursor));
                            cursor.moveToNext();
                        }

                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_interests), "resume_hobbies", resumeHobbyList, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
                    }
                    findViewById(R.id.image_interests_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
                case "resume_others": {
                    Cursor cursor = resumeDB.showResume(resume.id, "resume_others");
                    if (cursor.getCount() > 0) {
                        ArrayList<ResumeOther> resumeOtherList = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            resumeOtherList.add(ResumeOther.fromCursor(cursor));
                            cursor.moveToNext();
                        }

                        addToList(new ResumeSection(1, resume, getString(R.string.resume_section_other_sections), "resume_others", resumeOtherList, cursor.getCount(), RowListTypes.ROW_LIST_DATA));
                    }
                    findViewById(R.id.image_other_sections_done).setVisibility(cursor.getCount() > 0 ? View.VISIBLE : View.GONE);
                    cursor.close();
                    break;
                }
            }

            // Runs even for the empty table name from the closing screen, which matches no case
            // above, so the percentage and menu are still refreshed.
            resume.is_completed = getResumeCompletedPercentage(resume.id);
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one section and tells the adapter only about the new last position, so rows already
     * shown aren't rebound.
     */
    private void addToList(ResumeSection section) {
        listData.add(section);
        sectionAdapter.notifyItemInserted((listData.size() - 1));
    }

    /**
     * Each of the ten tables with at least one row for the resume adds 10, so the result runs from
     * 0 to 100 in steps of 10; with contact and personal data saved and nothing else it is 20. An
     * exception part way returns the sum reached so far.
     */
    public int getResumeCompletedPercentage(int resume_id) {
        int progress = 0;

        try {
            Cursor cursor_resume = resumeDB.show(resume_id, "resumes");
            // The resume table is checked with show by id, the nine related tables with
            // showResume, matching how getResumeFromLocal reads them.
            progress += cursor_resume.getCount() > 0 ? 10 : 0;
            cursor_resume.close();

            Cursor cursor_resume_details = resumeDB.showResume(resume_id, "resume_details");
            progress += cursor_resume_details.getCount() > 0 ? 10 : 0;
            cursor_resume_details.close();

            Cursor cursor_resume_networks = resumeDB.showResume(resume_id, "resume_networks");
            progress += cursor_resume_networks.getCount() > 0 ? 10 : 0;
            cursor_resume_networks.close();

            Cursor cursor_resume_qualifications = resumeDB.showResume(resume_id, "resume_qualifications");
            progress += cursor_resume_qualifications.getCount() > 0 ? 10 : 0;
            cursor_resume_qualifications.close();

            Cursor cursor_resume_trainings = resumeDB.showResume(resume_id, "resume_trainings");
            progress += cursor_resume_trainings.getCount() > 0 ? 10 : 0;
            cursor_resume_trainings.close();

            Cursor cursor_resume_experiences = resumeDB.showResume(resume_id, "resume_experiences");
            progress += cursor_resume_experiences.getCount() > 0 ? 10 : 0;
            cursor_resume_experiences.close();

            Cursor cursor_resume_languages = resumeDB.showResume(resume_id, "resume_languages");
            progress += cursor_resume_languages.getCount() > 0 ? 10 : 0;
            cursor_resume_languages.close();

            Cursor cursor_resume_skills = resumeDB.showResume(resume_id, "resume_skills");
            progress += cursor_resume_skills.getCount() > 0 ? 10 : 0;
            cursor_resume_skills.close();

            Cursor cursor_resume_hobbies = resumeDB.showResume(resume_id, "resume_hobbies");
            progress += cursor_resume_hobbies.getCount() > 0 ? 10 : 0;
            cursor_resume_hobbies.close();

            Cursor cursor_resume_others = resumeDB.showResume(resume_id, "resume_others");
            progress += cursor_resume_others.getCount() > 0 ? 10 : 0;
            cursor_resume_others.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return progress;
    }
}
