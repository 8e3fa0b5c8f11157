/*
 * Runs a 36-step wizard that edits one ReportLanguage record: a value stored in icon, a name, a
 * text direction, and 33 strings held in a ReportField. onCreate loads the record from the
 * launching intent or creates a new one, then shows step one. Each step method inflates one row,
 * fills it from the record, and wires Next and Back to the neighbouring step methods, which swap
 * rows in the container with slide animations. The steps share txt_answer, questionsCount,
 * reportLanguage and reportField, so each step must set questionsCount before calling
 * createNewView. The last step writes the record to the resume_report_languages table through
 * resumeDB; the exit dialog writes it only when an existing record was opened.
 */
package com.brarevik.mod.cveditor.reports.resume.languages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.resumes.models.ReportField;
import com.brarevik.mod.cveditor.resumes.models.ReportLanguage;
import com.google.android.material.textfield.TextInputLayout;
import com.dravolin.admob.ui.banner.AdMobBanner;

/**
 * Each step replaces the whole row instead of updating it, so one row is on screen after each
 * swap. The previous row is discarded once its slide-out ends.
 */
public class ReportLanguageWizardActivity extends BaseActivity {

    /**
     * Holds one step row after each swap, because AddViewToContainerWithAnimation removes all
     * children before adding the next row.
     */
    private LinearLayout container;
    /**
     * Loaded once in onCreate and reused by every swap. animation_inter holds the slide-in chosen
     * by the latest swap, so the slide-out listener can read it after the old row has left.
     */
    private Animation slide_in_left, slide_in_right, slide_out_left, slide_out_right, animation_inter;
    /**
     * True only when the activity was opened with an existing record. The exit dialog checks it to
     * decide whether to write the record back.
     */
    private boolean isResumeSaved = false;
    /**
     * The record being edited. Steps one to three write icon, name and direction straight into it,
     * while later steps write into reportField.
     */
    private ReportLanguage reportLanguage = null;
    /**
     * For an opened record this is the same object as reportLanguage.fields, so edits land in the
     * record at once. For a new record it stays a separate object until the last step assigns it
     * to reportLanguage.fields.
     */
    private ReportField reportField = null;
    /**
     * Reassigned by createNewView for every row, so it always refers to the input of the most
     * recently created row. The current step's listeners read this field when clicked, not a copy
     * captured at creation.
     */
    private EditText txt_answer = null;
    /**
     * Progress text such as "(7-36)" that createNewView copies into the row. It must be set before
     * createNewView runs, or the row would show the previous step's counter.
     */
    private String questionsCount = "";

    /**
     * Launches the wizard with the record under the "reportLanguage" extra. Passing null still
     * opens the wizard in new-record mode, because onCreate branches on the value it reads back
     * being null. If the activity cannot be started, the exception is printed and the call returns
     * normally.
     */
    public static void show(Activity context, ReportLanguage reportLanguage) {
        try {
            context.startActivity(new Intent(context, ReportLanguageWizardActivity.class).putExtra("reportLanguage", reportLanguage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs outside the try, so a failure in the layout or setup below is
        // printed without skipping the base class setup that provides resumeDB and sp.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_report_language_wizard);

            // The toolbar is made visible and installed as the action bar, so the Up arrow enabled
            // below is routed to onSupportNavigateUp.
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);

            // The action bar is checked for null before enabling Up, so a missing bar skips only
            // the arrow and not the rest of the setup.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Reading the extra only when the key is present leaves reportLanguage null for a
            // plain launch, which selects the new-record branch below.
            if (getIntent().hasExtra("reportLanguage")) {
                reportLanguage = (ReportLanguage) getIntent().getSerializableExtra("reportLanguage");
            }

            // New record: a fresh ReportLanguage gets its id from resumeDB.getMinId on the same
            // table that is later used for saving, and an empty ReportField collects the answers.
            if (reportLanguage == null) {
                reportLanguage = new ReportLanguage(1);
                reportLanguage.id = resumeDB.getMinId("resume_report_languages");
                reportField = new ReportField();
                // The owner id is filled only when a user is logged in; otherwise user_id keeps
                // whatever the ReportLanguage constructor set.
                if (isThereLoggedUser(false)) {
                    reportLanguage.user_id = sp.getUserID();
                }
                isResumeSaved = false;
                setTitle(getString(R.string.add_new_language));
            } else {
                // Existing record: answers are edited in place through reportField, and
                // isResumeSaved lets the exit dialog save partial changes.
                reportField = reportLanguage.fields;
                isResumeSaved = true;
                setTitle(getString(R.string.update_language));
            }

            // Must be looked up before the first step runs, since every swap adds its row to this
            // container.
            container = findViewById(R.id.container);

            // With English as the app language, Next slides the old row out to the left and brings
            // the new one in from the right. For any other language the resources are swapped, so
            // the motion runs the opposite way.
            if (sp.isAppLanguageEnglish()) {
                slide_in_left = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left);
                // Start offsets are set to zero so each swap begins as soon as it is started.
                slide_in_left.setStartOffset(0);
                slide_in_right = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right);
                slide_in_right.setStartOffset(0);
                slide_out_left = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left);
                slide_out_left.setStartOffset(0);
                slide_out_right = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right);
                slide_out_right.setStartOffset(0);
            } else {
                // These are the same four fields loaded from the mirrored resources; for example,
                // slide_in_left gets the right-hand resource. Because of this,
                // AddViewToContainerWithAnimation needs no language check of its own.
                slide_in_left = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right);
                slide_in_left.setStartOffset(0);
                slide_in_right = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left);
                slide_in_right.setStartOffset(0);
                slide_out_left = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right);
                slide_out_left.setStartOffset(0);
                slide_out_right = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left);
                slide_out_right.setStartOffset(0);
            }

            // Start
            LanguageLabel(true);

            // The banner is built after the first step is shown. If anything earlier in the try
            // throws, the catch skips both the first step and the banner.
            new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar Up arrow hides the keyboard first and then goes through the same confirm dialog
     * as the system Back key. Neither path leaves the screen without that dialog.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Helper.hideSoftInputFromWindow(this);
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so the activity closes only through the dialog's exit button.
        // setCancelable(false) stops a touch outside the dialog from dismissing it.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(R.string.close_editing_screen)
                .setCancelable(false)
                .setPositiveButton(R.string.exit, (di, i) -> {
                    // Only an opened record is written here, with whatever the steps have stored
                    // so far. A new record is written only by the last step, so this exit writes
                    // nothing for it.
                    if (reportLanguage != null) {
                        if (isResumeSaved)
                            resumeDB.insertOrUpdate(reportLanguage.id, "resume_report_languages", reportLanguage.toContentValues());
                    }
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, (di, i) -> di.dismiss())
                .show();
    }

    /**
     * Builds one step row. It shows the current questionsCount, puts the hint on both the
     * TextInputLayout and the EditText, preloads the stored answer and focuses the field. It also
     * repoints txt_answer at this row's EditText, so every caller must read the old answer before
     * calling the next step.
     */
    private View createNewView(String hint, String stringAnswer) {
        View rowView = View.inflate(this, R.layout.row_list_language_wizard, null);
        TextView txt_questions_count = rowView.findViewById(R.id.txt_questions_count);
        // questionsCount is read here, which is why every step assigns it on its first line.
        txt_questions_count.setText(questionsCount);

        TextInputLayout txt_input_answer = rowView.findViewById(R.id.txt_input_answer);
        txt_input_answer.setHint(hint);

        txt_answer = rowView.findViewById(R.id.txt_answer);
        txt_answer.setHint(hint);
        // A null stored answer shows an empty field, as for a new record. Next is then blocked by
        // hasData until something is typed.
        txt_answer.setText(stringAnswer);
        txt_answer.requestFocus();
        return rowView;
    }

    /**
     * Swaps rows in the container. With isNext true, the new row slides in from the right and the
     * old one leaves to the left; with false, both directions are reversed. For example, Next on
     * step 5 calls this with true: the container holds one child, so the old row's buttons are
     * disabled and slide_out_left starts; when it ends, the row is replaced and slide_in_right
     * plays.
     */
    private void AddViewToContainerWithAnimation(View view, boolean isNext) {
        // Stored in a field because the listener below runs later and reads it only when the
        // slide-out finishes.
        animation_inter = isNext ? slide_in_right : slide_in_left;
        if (container.getChildCount() != 0) {
            (isNext ? slide_out_left : slide_out_right).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the old row only after the slide-out keeps it visible for the whole
                    // animation. The new row is then added and plays its slide-in.
                    container.removeAllViews();
                    view.startAnimation(animation_inter);
                    container.addView(view);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The container is animated rather than the child, so the old row stays visible until
            // the slide-out ends. Its buttons are disabled so it cannot start another screen.
            View oldRow = container.getChildAt(0);
            oldRow.findViewById(R.id.btn_next).setEnabled(false);
            oldRow.findViewById(R.id.btn_back).setEnabled(false);
            // The same isNext choice picks both the animation given the listener and the one
            // started here, so the listener that fires is always the one just set.
            container.startAnimation(isNext ? slide_out_left : slide_out_right);
        } else {
            // With an empty container, as on the first step from onCreate, there is no old row to
            // wait for. The slide-in starts and the row is added directly.
            view.startAnimation(animation_inter);
            container.removeAllViews();
            container.addView(view);
        }
    }

    /**
     * Validates input for Next. An empty string sets an error on the current field, refocuses it
     * and returns false, so the step does not advance. Only zero length is rejected, so an answer
     * of a single space passes. Back handlers never call this, so going back may store an empty
     * answer.
     */
    private boolean hasData(String answer, int errorResId) {
        if (answer.isEmpty()) {
            txt_answer.setError(getString(errorResId));
            txt_answer.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Step 1 of 36 and the starting screen from onCreate. It asks the language-label question and
     * stores the answer in reportLanguage.icon. It has no previous step, so its Back button is
     * hidden.
     */
    private void LanguageLabel(boolean isNext) {
        try {
            questionsCount = "(1-36)";
            View rowView = createNewView(getString(R.string.what_is_the_language_label), reportLanguage.icon);
            Helper.showSoftInputInWindow(this, true);
            ((TextView) rowView.findViewById(R.id.txt_title)).setText(R.string.what_is_the_language_label);

            // Next stores the text only after hasData accepts it, then moves forward to the name
            // step.
            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                    reportLanguage.icon = txt_answer.getText().toString();
                    LanguageNames(true);
                }
            });

            // The button is set to GONE rather than disabled, so the first row shows only Next.
            rowView.findViewById(R.id.btn_back).setVisibility(View.GONE);

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 2 edits reportLanguage.name. Next requires a non-empty name; Back copies the text as
     * typed, even if empty, and returns to step 1.
     */
    private void LanguageNames(boolean isNext) {
        try {
            questionsCount = "(2-36)";
            View rowView = createNewView(getString(R.string.what_is_the_language_name), reportLanguage.name);
            Helper.showSoftInputInWindow(this, false);
            ((TextView) rowView.findViewById(R.id.txt_title)).setText(R.string.what_is_the_language_name);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                    reportLanguage.name = txt_answer.getText().toString();
                    LanguageDirection(true);
                }
            });

            // Storing before going back lets a later LanguageNames(true) preload the same text
            // through createNewView.
            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportLanguage.name = txt_answer.getText().toString();
                LanguageLabel(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 3 picks the text direction from a spinner instead of text, so the row's text input is
     * hidden and the spinner shown. Position 0 counts as no choice, 1 stores "LTR" and 2 stores
     * "RTL".
     */
    private void LanguageDirection(boolean isNext) {
        try {
            questionsCount = "(3-36)";
            // Only the spinner position is read by this step's listeners; the preloaded text in
            // txt_answer is not used.
            View rowView = createNewView(getString(R.string.what_is_the_language_direction), reportLanguage.name);
            Helper.showSoftInputInWindow(this, false);
            ((TextView) rowView.findViewById(R.id.txt_title)).setText(R.string.what_is_the_language_direction);
            rowView.findViewById(R.id.txt_input_answer).setVisibility(View.GONE);

            Spinner spinner = rowView.findViewById(R.id.spinner);
            spinner.setVisibility(View.VISIBLE);

            // Maps the stored direction to a spinner position; for example, "RTL" selects 2, and
            // any other string selects 0. direction must not be null here, or the exception is
            // printed by the catch and this step's row is never shown.
            if (reportLanguage.direction.equals("LTR"))
                spinner.setSelection(1);
            else if (reportLanguage.direction.equals("RTL"))
                spinner.setSelection(2);
            else
                spinner.setSelection(0);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                // Position 0 blocks advancing. A toast repeats the question, and performClick
                // opens the spinner's list so a choice can be made at once.
                if (spinner.getSelectedItemPosition() == 0) {
                    showToast(R.string.what_is_the_language_direction);
                    spinner.performClick();
                } else {
                    if (spinner.getSelectedItemPosition() == 1)
                        reportLanguage.direction = "LTR";
                    else if (spinner.getSelectedItemPosition() == 2)
                        reportLanguage.direction = "RTL";
                    LanguageResume(true);
                }
            });

            // Back keeps a chosen direction; at position 0 the stored direction is left as it was.
            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                if (spinner.getSelectedItemPosition() == 1)
                    reportLanguage.direction = "LTR";
                else if (spinner.getSelectedItemPosition() == 2)
                    reportLanguage.direction = "RTL";
                LanguageNames(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 4 is the first of 33 text steps that write into reportField. Each follows the same
     * pattern: Next validates with hasData before storing and advancing, and Back stores without
     * validating. This step also sets the row title to translate_this, and later steps leave
     * txt_title untouched.
     */
    private void LanguageResume(boolean isNext) {
        try {
            questionsCount = "(4-36)";
            View rowView = createNewView(getString(R.string.resume), reportField.RESUME);
            Helper.showSoftInputInWindow(this, false);
            ((TextView) rowView.findViewById(R.id.txt_title)).setText(R.string.translate_this);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    // The answer is stored before LanguageContactInformation is called, because
                    // that call makes createNewView repoint txt_answer to the next row's input.
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.RESUME = txt_answer.getText().toString();
                        LanguageContactInformation(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.RESUME = txt_answer.getText().toString();
                LanguageDirection(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 5 edits reportField.CONTACT_INFORMATION; Next leads to personal information and Back to
     * step 4. From here on, only the hint and counter change between rows.
     */
    private void LanguageContactInformation(boolean isNext) {
        try {
            questionsCount = "(5-36)";
            View rowView = createNewView(getString(R.string.resume_section_contact_information), reportField.CONTACT_INFORMATION);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.CONTACT_INFORMATION = txt_answer.getText().toString();
                        LanguagePersonalInformation(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.CONTACT_INFORMATION = txt_answer.getText().toString();
                LanguageResume(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 6 edits reportField.PERSONAL_INFORMATION, between contact information and social media.
     */
    private void LanguagePersonalInformation(boolean isNext) {
        try {
            questionsCount = "(6-36)";
            View rowView = createNewView(getString(R.string.resume_section_personal_information), reportField.PERSONAL_INFORMATION);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    // Validating, storing and then advancing must stay in this order; storing
                    // after the call would read the new row's field instead of this one.
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.PERSONAL_INFORMATION = txt_answer.getText().toString();
                        LanguageSocialMedia(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.PERSONAL_INFORMATION = txt_answer.getText().toString();
                LanguageContactInformation(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 7 edits reportField.SOCIAL_MEDIA. Each counter string such as "(7-36)" is written out
     * literally, so adding or removing a step changes every later counter by hand.
     */
    private void LanguageSocialMedia(boolean isNext) {
        try {
            questionsCount = "(7-36)";
            View rowView = createNewView(getString(R.string.resume_section_social_media), reportField.SOCIAL_MEDIA);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.SOCIAL_MEDIA = txt_answer.getText().toString();
                        LanguageQualifications(true);
                    }
                }
            });

            // Back writes the field before switching, so a half-typed answer is kept when the user
            // returns to step 6 and then comes forward again.
            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.SOCIAL_MEDIA = txt_answer.getText().toString();
                LanguagePersonalInformation(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 8 edits reportField.QUALIFICATIONS, with social media behind it and training courses
     * ahead.
     */
    private void LanguageQualifications(boolean isNext) {
        try {
            questionsCount = "(8-36)";
            View rowView = createNewView(getString(R.string.resume_section_qualifications), reportField.QUALIFICATIONS);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.QUALIFICATIONS = txt_answer.getText().toString();
                        LanguageTrainingCourses(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.QUALIFICATIONS = txt_answer.getText().toString();
                LanguageSocialMedia(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 9 edits reportField.TRAINING_COURSES; Next goes to experiences (step 10) and Back to
     * qualifications (step 8).
     */
    private void LanguageTrainingCourses(boolean isNext) {
        try {
            questionsCount = "(9-36)";
            View rowView = createNewView(getString(R.string.resume_section_training_courses), reportField.TRAINING_COURSES);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.TRAINING_COURSES = txt_answer.getText().toString();
                        LanguageExperiences(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.TRAINING_COURSES = txt_answer.getText().toString();
                LanguageQualifications(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 10 edits reportField.EXPERIENCES; Next goes to LanguageLanguages (step 11) and Back to
     * LanguageTrainingCourses.
     */
    private void LanguageExperiences(boolean isNext) {
        try {
            questionsCount = "(10-36)";
            View rowView = createNewView(getString(R.string.resume_section_experiences), reportField.EXPERIENCES);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.EXPERIENCES = txt_answer.getText().toString();
                        LanguageLanguages(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.EXPERIENCES = txt_answer.getText().toString();
                LanguageTrainingCourses(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 11 edits reportField.LANGUAGES, between experiences and skills.
     */
    private void LanguageLanguages(boolean isNext) {
        try {
            questionsCount = "(11-36)";
            View rowView = createNewView(getString(R.string.resume_section_languages), reportField.LANGUAGES);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.LANGUAGES = txt_answer.getText().toString();
                        LanguageSkills(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.LANGUAGES = txt_answer.getText().toString();
                LanguageExperiences(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 12 edits reportField.SKILLS; Next goes to interests and Back to step 11.
     */
    private void LanguageSkills(boolean isNext) {
        try {
            questionsCount = "(12-36)";
            View rowView = createNewView(getString(R.string.resume_section_skills), reportField.SKILLS);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.SKILLS = txt_answer.getText().toString();
                        LanguageInterests(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.SKILLS = txt_answer.getText().toString();
                LanguageLanguages(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 13 edits reportField.INTERESTS_AND_HOBBIES, shown with the resume_section_interests
     * hint; Next moves to the full-name step.
     */
    private void LanguageInterests(boolean isNext) {
        try {
            questionsCount = "(13-36)";
            View rowView = createNewView(getString(R.string.resume_section_interests),
                    reportField.INTERESTS_AND_HOBBIES);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.INTERESTS_AND_HOBBIES = txt_answer.getText().toString();
                        LanguageFullName(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.INTERESTS_AND_HOBBIES = txt_answer.getText().toString();
                LanguageSkills(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 14 edits reportField.FULL_NAME; Back returns to the interests step.
     */
    private void LanguageFullName(boolean isNext) {
        try {
            questionsCount = "(14-36)";
            View rowView = createNewView(getString(R.string.full_name), reportField.FULL_NAME);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.FULL_NAME = txt_answer.getText().toString();
                        LanguagePhone(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.FULL_NAME = txt_answer.getText().toString();
                LanguageInterests(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 15 edits reportField.PHONE_NUMBER; like every step, it only checks that the text is
     * non-empty.
     */
    private void LanguagePhone(boolean isNext) {
        try {
            questionsCount = "(15-36)";
            View rowView = createNewView(getString(R.string.phone_number), reportField.PHONE_NUMBER);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.PHONE_NUMBER = txt_answer.getText().toString();
                        LanguageEmail(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.PHONE_NUMBER = txt_answer.getText().toString();
                LanguageFullName(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 16 edits reportField.EMAIL_ADDRESS; the answer is accepted as any non-empty text, with
     * no format check.
     */
    private void LanguageEmail(boolean isNext) {
        try {
            questionsCount = "(16-36)";
            View rowView = createNewView(getString(R.string.email_address), reportField.EMAIL_ADDRESS);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.EMAIL_ADDRESS = txt_answer.getText().toString();
                        LanguageMajor(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.EMAIL_ADDRESS = txt_answer.getText().toString();
                LanguagePhone(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 17 edits reportField.MAJOR_NAME; Next goes to gender and Back to email.
     */
    private void LanguageMajor(boolean isNext) {
        try {
            questionsCount = "(17-36)";
            View rowView = createNewView(getString(R.string.major_name), reportField.MAJOR_NAME);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.MAJOR_NAME = txt_answer.getText().toString();
                        LanguageGender(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.MAJOR_NAME = txt_answer.getText().toString();
                LanguageEmail(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 18 edits reportField.GENDER, between major and date of birth.
     */
    private void LanguageGender(boolean isNext) {
        try {
            questionsCount = "(18-36)";
            View rowView = createNewView(getString(R.string.gender), reportField.GENDER);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.GENDER = txt_answer.getText().toString();
                        LanguageDateOfBirth(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.GENDER = txt_answer.getText().toString();
                LanguageMajor(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 19 edits reportField.DATE_OF_BIRTH; it is stored as free text like every other answer,
     * with no date parsing.
     */
    private void LanguageDateOfBirth(boolean isNext) {
        try {
            questionsCount = "(19-36)";
            View rowView = createNewView(getString(R.string.date_of_birth), reportField.DATE_OF_BIRTH);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.DATE_OF_BIRTH = txt_answer.getText().toString();
                        LanguageMaritalStatus(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.DATE_OF_BIRTH = txt_answer.getText().toString();
                LanguageGender(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 20 edits reportField.MARITAL_STATUS; Next goes to nationality.
     */
    private void LanguageMaritalStatus(boolean isNext) {
        try {
            questionsCount = "(20-36)";
            View rowView = createNewView(getString(R.string.marital_status), reportField.MARITAL_STATUS);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.MARITAL_STATUS = txt_answer.getText().toString();
                        LanguageNationality(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.MARITAL_STATUS = txt_answer.getText().toString();
                LanguageDateOfBirth(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 21 edits reportField.NATIONALITY; Back returns to marital status.
     */
    private void LanguageNationality(boolean isNext) {
        try {
            questionsCount = "(21-36)";
            View rowView = createNewView(getString(R.string.nationality), reportField.NATIONALITY);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.NATIONALITY = txt_answer.getText().toString();
                        LanguageAddress(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.NATIONALITY = txt_answer.getText().toString();
                LanguageMaritalStatus(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 22 edits reportField.ADDRESS; Next goes to experience year.
     */
    private void LanguageAddress(boolean isNext) {
        try {
            questionsCount = "(22-36)";
            View rowView = createNewView(getString(R.string.address), reportField.ADDRESS);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.ADDRESS = txt_answer.getText().toString();
                        LanguageExperienceYear(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.ADDRESS = txt_answer.getText().toString();
                LanguageNationality(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 23 edits reportField.EXPERIENCE_YEAR; any non-empty string passes, for example "3" or
     * "three".
     */
    private void LanguageExperienceYear(boolean isNext) {
        try {
            questionsCount = "(23-36)";
            View rowView = createNewView(getString(R.string.experience_year), reportField.EXPERIENCE_YEAR);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.EXPERIENCE_YEAR = txt_answer.getText().toString();
                        LanguageAbout(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.EXPERIENCE_YEAR = txt_answer.getText().toString();
                LanguageAddress(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 24 edits reportField.ABOUT; Next goes to the certificate name.
     */
    private void LanguageAbout(boolean isNext) {
        try {
            questionsCount = "(24-36)";
            View rowView = createNewView(getString(R.string.about), reportField.ABOUT);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.ABOUT = txt_answer.getText().toString();
                        LanguageNameOfCertificate(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.ABOUT = txt_answer.getText().toString();
                LanguageExperienceYear(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 25 edits reportField.NAME_OF_CERTIFICATE, between about and place of study.
     */
    private void LanguageNameOfCertificate(boolean isNext) {
        try {
            questionsCount = "(25-36)";
            View rowView = createNewView(getString(R.string.name_of_certificate), reportField.NAME_OF_CERTIFICATE);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.NAME_OF_CERTIFICATE = txt_answer.getText().toString();
                        LanguagePlaceOfStudy(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.NAME_OF_CERTIFICATE = txt_answer.getText().toString();
                LanguageAbout(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 26 edits reportField.PLACE_OF_STUDY; Next goes to graduation date.
     */
    private void LanguagePlaceOfStudy(boolean isNext) {
        try {
            questionsCount = "(26-36)";
            View rowView = createNewView(getString(R.string.place_of_study), reportField.PLACE_OF_STUDY);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.PLACE_OF_STUDY = txt_answer.getText().toString();
                        LanguageGraduationDate(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.PLACE_OF_STUDY = txt_answer.getText().toString();
                LanguageNameOfCertificate(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 27 edits reportField.GRADUATION_DATE; Back returns to place of study.
     */
    private void LanguageGraduationDate(boolean isNext) {
        try {
            questionsCount = "(27-36)";
            View rowView = createNewView(getString(R.string.graduation_date),
                    reportField.GRADUATION_DATE);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.GRADUATION_DATE = txt_answer.getText().toString();
                        LanguageAssessment(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.GRADUATION_DATE = txt_answer.getText().toString();
                LanguagePlaceOfStudy(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 28 shows the assessment hint, but the answer is read from and written to
     * reportField.GENERAL_AVERAGE.
     */
    private void LanguageAssessment(boolean isNext) {
        try {
            questionsCount = "(28-36)";
            View rowView = createNewView(getString(R.string.assessment), reportField.GENERAL_AVERAGE);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.GENERAL_AVERAGE = txt_answer.getText().toString();
                        LanguageCoursesName(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.GENERAL_AVERAGE = txt_answer.getText().toString();
                LanguageGraduationDate(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 29 edits reportField.COURSE_NAME, shown with the courses_name hint.
     */
    private void LanguageCoursesName(boolean isNext) {
        try {
            questionsCount = "(29-36)";
            View rowView = createNewView(getString(R.string.courses_name), reportField.COURSE_NAME);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.COURSE_NAME = txt_answer.getText().toString();
                        LanguageTrainingPlace(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.COURSE_NAME = txt_answer.getText().toString();
                LanguageAssessment(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 30 edits reportField.TRAINING_PLACE; Next goes to the job name.
     */
    private void LanguageTrainingPlace(boolean isNext) {
        try {
            questionsCount = "(30-36)";
            View rowView = createNewView(getString(R.string.training_place), reportField.TRAINING_PLACE);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.TRAINING_PLACE = txt_answer.getText().toString();
                        LanguageJobName(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.TRAINING_PLACE = txt_answer.getText().toString();
                LanguageCoursesName(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 31 edits reportField.JOB_NAME; Back returns to training place.
     */
    private void LanguageJobName(boolean isNext) {
        try {
            questionsCount = "(31-36)";
            View rowView = createNewView(getString(R.string.job_name), reportField.JOB_NAME);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.JOB_NAME = txt_answer.getText().toString();
                        LanguagePlaceOfWork(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.JOB_NAME = txt_answer.getText().toString();
                LanguageTrainingPlace(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 32 edits reportField.PLACE_OF_WORK; Next goes to period.
     */
    private void LanguagePlaceOfWork(boolean isNext) {
        try {
            questionsCount = "(32-36)";
            View rowView = createNewView(getString(R.string.place_of_work), reportField.PLACE_OF_WORK);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.PLACE_OF_WORK = txt_answer.getText().toString();
                        LanguagePeriod(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.PLACE_OF_WORK = txt_answer.getText().toString();
                LanguageJobName(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 33 edits reportField.PERIOD; Next goes to details.
     */
    private void LanguagePeriod(boolean isNext) {
        try {
            questionsCount = "(33-36)";
            View rowView = createNewView(getString(R.string.period), reportField.PERIOD);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.PERIOD = txt_answer.getText().toString();
                        LanguageDetails(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.PERIOD = txt_answer.getText().toString();
                LanguagePlaceOfWork(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 34 edits reportField.DETAILS. Next goes to LanguageName, which edits reportField.NAME,
     * a different field from the reportLanguage.name set in step 2.
     */
    private void LanguageDetails(boolean isNext) {
        try {
            questionsCount = "(34-36)";
            View rowView = createNewView(getString(R.string.details), reportField.DETAILS);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.DETAILS = txt_answer.getText().toString();
                        LanguageName(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.DETAILS = txt_answer.getText().toString();
                LanguagePeriod(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 35 edits reportField.NAME, not the record's own reportLanguage.name from step 2.
     */
    private void LanguageName(boolean isNext) {
        try {
            questionsCount = "(35-36)";
            View rowView = createNewView(getString(R.string.name), reportField.NAME);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.NAME = txt_answer.getText().toString();
                        LanguageLevel(true);
                    }
                }
            });

            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.NAME = txt_answer.getText().toString();
                LanguageDetails(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 36 is the last step and has no further step, so Next saves instead of advancing.
     */
    private void LanguageLevel(boolean isNext) {
        try {
            questionsCount = "(36-36)";
            View rowView = createNewView(getString(R.string.level), reportField.LEVEL);
            Helper.showSoftInputInWindow(this, false);

            rowView.findViewById(R.id.btn_next).setOnClickListener(view -> {
                if (txt_answer != null) {
                    if (hasData(txt_answer.getText().toString(), R.string.please_enter_the_translation)) {
                        reportField.LEVEL = txt_answer.getText().toString();
                        // For a new record, this is the first time the collected answers are
                        // attached to reportLanguage. For an opened record, it assigns the same
                        // object that reportField already refers to.
                        reportLanguage.fields = reportField;

                        // insertOrUpdate is keyed by reportLanguage.id on the same table the exit
                        // dialog uses. Only a true result opens the dialog and shows the success
                        // toast; on false, the row stays on screen.
                        if (resumeDB.insertOrUpdate(reportLanguage.id, "resume_report_languages", reportLanguage.toContentValues())) {
                            // This opens the confirm dialog rather than closing directly, and
                            // isResumeSaved is unchanged. Choosing exit then writes the same
                            // values again for an opened record, and only finishes for a new one.
                            onBackPressed();
                            showToast(R.string.save_successfully);
                        }
                    }
                }
            });

            // Back from the last step stores LEVEL in reportField only. For a new record,
            // reportLanguage.fields is assigned only by Next.
            rowView.findViewById(R.id.btn_back).setOnClickListener(view -> {
                reportField.LEVEL = txt_answer.getText().toString();
                LanguageName(false);
            });

            AddViewToContainerWithAnimation(rowView, isNext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
