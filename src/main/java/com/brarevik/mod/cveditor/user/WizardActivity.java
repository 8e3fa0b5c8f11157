/*
 * Walks the user through building a CV one question at a time inside a single activity. Each
 * screen is a freshly inflated wizard_first view swapped into contentContainer, and the answers
 * live in the activity's fields, so moving back and forth keeps what was typed. Each section ends
 * by filling requestType, requestPath and requestParams and calling submitRequest.
 * handleUploadResponse then reads the server's msg value and, on success, uses requestType to
 * decide what to store and which confirmation screen follows. Sections run personal data,
 * qualifications, training courses, experience, languages, skills, hobbies and photo, and from
 * training courses on each opens with an intro whose second button skips to the next section.
 */
package com.brarevik.mod.cveditor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.brarevik.mod.cveditor.MainActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.BitmapBytes;
import com.brarevik.mod.cveditor.utils.BitmapUtils;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.FileUtils;
import com.brarevik.mod.cveditor.utils.NetworkUtils;
import com.brarevik.mod.cveditor.map.MapActivity;
import com.brarevik.mod.cveditor.reports.ViewCVActivity;
import com.yalantis.ucrop.UCrop;

import d.a.a.a.o;
import d.a.a.q;
import d.a.a.r;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class WizardActivity extends BaseActivity {
    /**
     * Section heading above the step content. It is rewritten when a section starts, for example
     * to Qualifications, Training_Courses or Languages, and otherwise keeps the last section's
     * title.
     */
    TextView titleView;
    /**
     * Holds at most one step view at a time, because every show method calls removeAllViews before
     * adding the view it inflates.
     */
    LinearLayout contentContainer;
    /**
     * Set to this in onCreate and used as the Context for network checks, keyboard handling and
     * ViewCVActivity, so it must be assigned before the first step is shown.
     */
    Activity hostActivity;
    /**
     * A single Animation instance shared by every step. Each newly inflated view starts it, so
     * every screen slides in from the left.
     */
    Animation slideInAnimation;

    // Personal data fields
    String majorName = "";
    String address = "";
    String birthDate = "";
    String birthPlace = "";
    String nationality = "";
    String currentCountry = "";
    String currentCity = "";
    String gender = "";
    String experienceYears = "";
    /**
     * Latitude and longitude start as "0" and onCreate does not load them from UserPrefs. Only a
     * map result in onActivityResult changes them, and they are sent as lat and lng with the
     * personal data.
     */
    String latitude = "0";
    String longitude = "0";
    /**
     * Starts empty whenever the activity is created, because onCreate does not prefill it from
     * UserPrefs the way it does the other personal fields.
     */
    String aboutText = "";

    // Qualification fields
    String qualificationName;
    String qualificationPlace;
    String graduationDate;
    String qualificationGrade;
    /**
     * Filled from the launching Intent's type extra. The value register makes both exit paths also
     * launch MainActivity.
     */
    String entryType = "";
    /**
     * Stays true until showCvFinished runs. While it is true, onBackPressed and Close ask for
     * confirmation instead of finishing at once.
     */
    boolean confirmOnBack = true;

    // Training course fields
    String courseName;
    String coursePlace;
    /**
     * The course steps never ask for a date or a grade. These two therefore stay as the empty
     * strings set when a course is started, and they are sent that way to CVS/AddTraining.
     */
    String courseGraduationDate = "";
    String courseGrade = "";

    // Job experience fields
    String jobName, jobPlace, jobPeriod, jobDescription;

    // Language fields
    String languageName, languageLevel;

    // Skill fields
    String skillName, skillLevel;

    // Hobby field
    String hobbyName;

    // Photo
    Bitmap photoBitmap;

    // HTTP request fields
    int requestType;
    /**
     * requestType (1 to 8) records which submit produced the pending call and selects the success
     * branch in handleUploadResponse. requestPath is appended to UserPrefs.getBaseUrl() in
     * submitRequest. Every submit overwrites both, so only the latest request's values remain.
     */
    String requestPath;
    /**
     * Replaced with a new Hashtable before each submitRequest call. Its keys are the server's
     * field names, and every request starts with akey and user_id taken from UserPrefs.
     */
    Map<String, String> requestParams;
    /**
     * Created lazily by the first submitRequest and then reused for every later request from this
     * activity.
     */
    private r requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside one try. If any call fails, the activity keeps whatever was set up
        // before that point and only prints the stack trace.
        try {
            setContentView(R.layout.activity_wizard);
            ActionBar ab = getSupportActionBar();
            // getClass throws NullPointerException when there is no support action bar. Control
            // then jumps to the catch and skips the rest of the setup, including the first step.
            ab.getClass();
            ab.i();

            // Holds the launching Intent's type extra. The exit handlers compare it with register
            // to decide whether MainActivity is started.
            entryType = getIntent().getStringExtra("type");
            hostActivity = this;
            titleView = (TextView) findViewById(R.id.title);
            titleView.setText(getString(R.string.personal_information));
            contentContainer = (LinearLayout) findViewById(R.id.container);

            slideInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left);
            // An offset of zero lets each step's slide begin as soon as the view is attached.
            slideInAnimation.setStartOffset(0);

            // Prefills the personal-data answers from stored preferences, so each input step opens
            // with the saved value. aboutText, latitude and longitude are not loaded here.
            majorName = UserPrefs.getMajorName();
            address = UserPrefs.getAddress();
            birthDate = UserPrefs.getBirthDate();
            birthPlace = UserPrefs.getBirthPlace();
            nationality = UserPrefs.getNationality();
            currentCountry = UserPrefs.getCurrentCountry();
            currentCity = UserPrefs.getCurrentCity();
            gender = UserPrefs.getGender();
            experienceYears = UserPrefs.getExperienceYear();

            // The wizard always begins at the birth date step. This call must come after
            // contentContainer, titleView and slideInAnimation are assigned, because the step uses
            // all three.
            showBirthDateStep();

            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
            DialogUtils.setupLayout(this, mainLayout, true, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a close click through onBackPressed, so the same confirmation rule applies as for the
     * system back key.
     */
    public void Close(View v) {
        onBackPressed();
    }

    /**
     * Step 1: Birth date selection.
     */
    private void showBirthDateStep() {
        // Every step follows the same pattern: clear the container, inflate a fresh wizard_first
        // view, set its welcome and question texts, configure the input line and the two buttons,
        // then animate the view and add it. Button btn leads backwards and btn2 forwards. Here btn
        // is hidden because this is the first step.
        try {
            contentContainer.removeAllViews();

            View step1View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step1View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step1View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step1View.findViewById(R.id.txtLine);
            // The text line is hidden because this step takes its answer from the DatePicker.
            inputField.setVisibility(View.GONE);

            hideKeyboard();

            final DatePicker datePicker = (DatePicker) step1View.findViewById(R.id.datePicker);
            datePicker.setVisibility(View.VISIBLE);
            // Capping the picker at the current time prevents a birth date in the future.
            datePicker.setMaxDate(System.currentTimeMillis());
            DialogUtils.setupDatePicker(this, datePicker);

            // Restores a date that was chosen earlier or stored. The stored text is d/M/yyyy
            // without zero padding, such as 5/3/1990. SimpleDateFormat ignores the count of
            // pattern letters when it parses separated numbers, so dd/MM/yyyy still reads it. Text
            // that cannot be parsed throws, the catch prints the error, and the step view is never
            // added.
            if (!birthDate.equals("")) {
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateFormat.parse(birthDate));
                // Calendar months are zero-based like DatePicker months, so the month passes to
                // updateDate unchanged. For 5/3/1990 that gives year 1990, month 2 and day 5.
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                datePicker.updateDate(year, month, dayOfMonth);
            }

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_birthday);

            Button skipButton = (Button) step1View.findViewById(R.id.btn);
            skipButton.setVisibility(View.GONE);

            Button nextButton = (Button) step1View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                // DatePicker months start at 0, so 1 is added: picking 5 March 1990 stores
                // 5/3/1990. The date is stored only when moving forward, because this step has no
                // back path.
                birthDate = datePicker.getDayOfMonth() + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getYear();
                showBirthPlaceStep();
            });

            step1View.startAnimation(slideInAnimation);
            contentContainer.addView(step1View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 2: Birth place input.
     */
    private void showBirthPlaceStep() {
        // Each text step follows one rule: both buttons copy the input into its field before
        // changing step. Returning to a screen therefore shows what was typed, whichever direction
        // the user left in.
        try {
            contentContainer.removeAllViews();

            View step2View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step2View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step2View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step2View.findViewById(R.id.txtLine);
            inputField.setText(birthPlace);
            inputField.requestFocus();
            // showKeyboard toggles the soft keyboard, and only some text steps call it. Steps that
            // do not call it leave the keyboard as the previous step left it.
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.Where_was_you_born);
            inputField.setHint(R.string.place_of_birth);

            Button nextButton = (Button) step2View.findViewById(R.id.btn);
            // btn goes back to the birth date step, which re-reads birthDate and shows the date
            // picked there.
            nextButton.setOnClickListener(v -> {
                birthPlace = inputField.getText().toString();
                showBirthDateStep();
            });

            Button skipButton = (Button) step2View.findViewById(R.id.btn2);
            // btn2 moves forward to the nationality question.
            skipButton.setOnClickListener(v -> {
                birthPlace = inputField.getText().toString();
                showNationalityStep();
            });

            step2View.startAnimation(slideInAnimation);
            contentContainer.addView(step2View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 3: Nationality input.
     */
    private void showNationalityStep() {
        // The personal-data order is birth date, birth place, nationality, location, country,
        // city, address, gender, major, experience years and about. The order is fixed only by
        // which show method each button calls.
        try {
            contentContainer.removeAllViews();

            View step3View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step3View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step3View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step3View.findViewById(R.id.txtLine);
            inputField.setText(nationality);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_current_nationality);
            inputField.setHint(R.string.nationality);

            // btn goes back to the birth place step.
            Button nextButton = (Button) step3View.findViewById(R.id.btn);
            nextButton.setOnClickListener(v -> {
                nationality = inputField.getText().toString();
                showBirthPlaceStep();
            });

            Button skipButton = (Button) step3View.findViewById(R.id.btn2);
            // btn2 continues to the location step, which offers the map.
            skipButton.setOnClickListener(v -> {
                nationality = inputField.getText().toString();
                showLocationStep();
            });

            step3View.startAnimation(slideInAnimation);
            contentContainer.addView(step3View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 5: Current country input.
     */
    private void showCountryStep() {
        // Reached from the location step's btn2 and after every return from the map with request
        // code 111. The country, city and address that the map supplied can therefore be edited
        // here.
        try {
            contentContainer.removeAllViews();

            View step4View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step4View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step4View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step4View.findViewById(R.id.txtLine);
            inputField.setText(currentCountry);
            inputField.requestFocus();
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_current_country);
            inputField.setHint(R.string.current_country);

            Button nextButton = (Button) step4View.findViewById(R.id.btn);
            // btn goes back to the location step, not to nationality, so the map can be opened
            // again.
            nextButton.setOnClickListener(v -> {
                currentCountry = inputField.getText().toString();
                showLocationStep();
            });

            Button skipButton = (Button) step4View.findViewById(R.id.btn2);
            // btn2 moves forward to the city question.
            skipButton.setOnClickListener(v -> {
                currentCountry = inputField.getText().toString();
                showCityStep();
            });

            step4View.startAnimation(slideInAnimation);
            contentContainer.addView(step4View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 6: Current city input.
     */
    private void showCityStep() {
        // The input is prefilled from currentCity, which a map result may have replaced.
        try {
            contentContainer.removeAllViews();

            View step5View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step5View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step5View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step5View.findViewById(R.id.txtLine);
            inputField.setText(currentCity);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_current_city);
            inputField.setHint(R.string.current_city);

            Button nextButton = (Button) step5View.findViewById(R.id.btn);
            // btn goes back to the country step and btn2 forward to the address step.
            nextButton.setOnClickListener(v -> {
                currentCity = inputField.getText().toString();
                showCountryStep();
            });

            Button skipButton = (Button) step5View.findViewById(R.id.btn2);
            skipButton.setOnClickListener(v -> {
                currentCity = inputField.getText().toString();
                showAddressStep();
            });

            step5View.startAnimation(slideInAnimation);
            contentContainer.addView(step5View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 7: Address input.
     */
    private void showAddressStep() {
        // A free-text address. A map result overwrites address with the map's Address extra before
        // this screen is reached.
        try {
            contentContainer.removeAllViews();

            View step6View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step6View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step6View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step6View.findViewById(R.id.txtLine);
            inputField.setText(address);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_address_exactly);
            inputField.setHint(R.string.address);

            Button nextButton = (Button) step6View.findViewById(R.id.btn);
            // btn goes back to the city step and btn2 forward to the gender step.
            nextButton.setOnClickListener(v -> {
                address = inputField.getText().toString();
                showCityStep();
            });

            Button skipButton = (Button) step6View.findViewById(R.id.btn2);
            skipButton.setOnClickListener(v -> {
                address = inputField.getText().toString();
                showGenderStep();
            });

            step6View.startAnimation(slideInAnimation);
            contentContainer.addView(step6View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 8: Gender input.
     */
    private void showGenderStep() {
        // Gender is typed as free text rather than chosen from options, and the value is sent
        // unchanged under the key gender.
        try {
            contentContainer.removeAllViews();

            View step7View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step7View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step7View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step7View.findViewById(R.id.txtLine);
            inputField.setText(gender);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_gender);
            inputField.setHint(R.string.gender);

            Button nextButton = (Button) step7View.findViewById(R.id.btn);
            // btn goes back to the address step and btn2 forward to the major step.
            nextButton.setOnClickListener(v -> {
                gender = inputField.getText().toString();
                showAddressStep();
            });

            Button skipButton = (Button) step7View.findViewById(R.id.btn2);
            skipButton.setOnClickListener(v -> {
                gender = inputField.getText().toString();
                showMajorStep();
            });

            step7View.startAnimation(slideInAnimation);
            contentContainer.addView(step7View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 9: Major/field of study input.
     */
    private void showMajorStep() {
        // The major is prefilled from UserPrefs.getMajorName() on the first visit and from the
        // last typed value afterwards.
        try {
            contentContainer.removeAllViews();

            View step8View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step8View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step8View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step8View.findViewById(R.id.txtLine);
            inputField.setText(majorName);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_current_major);
            inputField.setHint(R.string.major_name);

            Button nextButton = (Button) step8View.findViewById(R.id.btn);
            // btn goes back to the gender step and btn2 forward to experience years.
            nextButton.setOnClickListener(v -> {
                majorName = inputField.getText().toString();
                showGenderStep();
            });

            Button skipButton = (Button) step8View.findViewById(R.id.btn2);
            skipButton.setOnClickListener(v -> {
                majorName = inputField.getText().toString();
                showExperienceYearsStep();
            });

            step8View.startAnimation(slideInAnimation);
            contentContainer.addView(step8View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 4: Location selection via map.
     */
    private void showLocationStep() {
        // Unlike the text steps, nothing is stored from this screen directly. The location fields
        // change only when MapActivity returns to onActivityResult with request code 111.
        try {
            contentContainer.removeAllViews();

            View step9View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step9View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step9View.findViewById(R.id.txt2);
            // The txtLine input is hidden because this step has no text answer to read.
            EditText divider = (EditText) step9View.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            Button mapButton = (Button) step9View.findViewById(R.id.btn_map);
            mapButton.setVisibility(View.VISIBLE);
            // onActivityResult matches request code 111 to copy the map's extras and then jump to
            // the country step, whatever the result code was.
            mapButton.setOnClickListener(v -> {
                Intent mapIntent = new Intent(this, MapActivity.class);
                startActivityForResult(mapIntent, 111);
            });

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.Can_you_set_your_location_please);

            Button manualInputButton = (Button) step9View.findViewById(R.id.btn);
            // btn returns to the nationality step.
            manualInputButton.setOnClickListener(v -> showNationalityStep());

            Button skipButton = (Button) step9View.findViewById(R.id.btn2);
            // btn2 skips the map and continues to the country step with the current values, so lat
            // and lng stay as they were.
            skipButton.setOnClickListener(v -> showCountryStep());

            step9View.startAnimation(slideInAnimation);
            contentContainer.addView(step9View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 10: Years of experience input.
     */
    private void showExperienceYearsStep() {
        // Experience years is prefilled from UserPrefs.getExperienceYear() on the first visit and
        // from the last typed value afterwards.
        try {
            contentContainer.removeAllViews();

            View step10View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step10View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step10View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step10View.findViewById(R.id.txtLine);
            inputField.setText(experienceYears);
            // TYPE_CLASS_NUMBER brings up a numeric keyboard. The value is still kept and sent as
            // a string, and an empty entry is sent as an empty string.
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.How_many_years_of_experience);
            inputField.setHint(R.string.experience_year);

            Button nextButton = (Button) step10View.findViewById(R.id.btn);
            nextButton.setOnClickListener(v -> {
                experienceYears = inputField.getText().toString();
                showMajorStep();
            });

            Button saveButton = (Button) step10View.findViewById(R.id.btn2);
            saveButton.setText(getString(R.string.save));
            // Although this button is labelled save, it only stores the value and moves to the
            // about step. Nothing is sent until the about step's save.
            saveButton.setOnClickListener(v -> {
                experienceYears = inputField.getText().toString();
                showAboutStep();
            });

            step10View.startAnimation(slideInAnimation);
            contentContainer.addView(step10View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 11: About text input (saves all personal data to server).
     */
    private void showAboutStep() {
        // The last personal-data screen. Its btn2 sends everything gathered since the birth date
        // step.
        try {
            contentContainer.removeAllViews();

            View step11View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step11View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step11View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step11View.findViewById(R.id.txtLine);
            inputField.setText(aboutText);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.brief_description_about_you);
            inputField.setHint(R.string.about);

            Button nextButton = (Button) step11View.findViewById(R.id.btn);
            // btn goes back to experience years and keeps the typed text in aboutText.
            nextButton.setOnClickListener(v -> {
                aboutText = inputField.getText().toString();
                showExperienceYearsStep();
            });

            Button saveButton = (Button) step11View.findViewById(R.id.btn2);
            saveButton.setText(getString(R.string.save));
            // Sends every personal-data field in one call: request type 1 to users/Update_detail.
            // On success, handleUploadResponse stores the same values and shows
            // showBasicDataCompleted. When NetworkUtils reports no connection, the click only
            // stores aboutText and the screen stays as it is.
            saveButton.setOnClickListener(v -> {
                aboutText = inputField.getText().toString();
                if (NetworkUtils.isConnected(hostActivity)) {
                    requestType = 1;
                    requestPath = "users/Update_detail?";
                    requestParams = new Hashtable();
                    requestParams.put("akey", UserPrefs.getApiKey());
                    requestParams.put("user_id", String.valueOf(UserPrefs.getUserId()));
                    requestParams.put("birth_date", birthDate);
                    requestParams.put("place_of_birth", birthPlace);
                    requestParams.put("nationality", nationality);
                    requestParams.put("current_country", currentCountry);
                    requestParams.put("current_city", currentCity);
                    requestParams.put("address", address);
                    requestParams.put("major_name", majorName);
                    // lat and lng are still "0" here unless a map result supplied coordinates
                    // during this session.
                    requestParams.put("lat", latitude);
                    requestParams.put("lng", longitude);
                    requestParams.put("gender", gender);
                    requestParams.put("experience_year", experienceYears);
                    requestParams.put("about", aboutText);
                    submitRequest();
                }
            });

            step11View.startAnimation(slideInAnimation);
            contentContainer.addView(step11View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Personal info completed confirmation.
     */
    private void showBasicDataCompleted() {
        // Shown only after the type 1 request succeeds. It also serves as the entry to
        // qualifications: btn starts the first qualification and btn2 skips to training courses.
        try {
            contentContainer.removeAllViews();

            View completedView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) completedView.findViewById(R.id.txt1);
            TextView questionText = (TextView) completedView.findViewById(R.id.txt2);
            EditText divider = (EditText) completedView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(getString(R.string.Congratulations) + " " + UserPrefs.getName());
            questionText.setText(R.string.You_have_completed_your_basic_data);

            Button yesButton = (Button) completedView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                // Clearing the four qualification fields gives the first qualification empty
                // inputs. graduationDate must be non-null before showGraduationYearStep, because
                // that step calls equals on it.
                qualificationName = "";
                qualificationPlace = "";
                graduationDate = "";
                qualificationGrade = "";
                showQualificationNameStep();
            });

            Button noButton = (Button) completedView.findViewById(R.id.btn2);
            noButton.setText(R.string.Skip);
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(v -> showCoursesIntro());

            completedView.startAnimation(slideInAnimation);
            contentContainer.addView(completedView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 1: Qualification name.
     */
    private void showQualificationNameStep() {
        // The first screen of each qualification. The heading switches to Qualifications here. btn
        // returns to the basic-data confirmation without storing the typed name.
        try {
            contentContainer.removeAllViews();

            View step1View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            titleView.setText(R.string.Qualifications);

            TextView welcomeText = (TextView) step1View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step1View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step1View.findViewById(R.id.txtLine);
            inputField.setText(qualificationName);
            inputField.requestFocus();
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_the_name_of_the_academic_qualification);
            inputField.setHint(R.string.Name_of_certificate);

            Button backButton = (Button) step1View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> showBasicDataCompleted());

            Button nextButton = (Button) step1View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                qualificationName = inputField.getText().toString();
                showQualificationPlaceStep();
            });

            step1View.startAnimation(slideInAnimation);
            contentContainer.addView(step1View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 2: Qualification institution name.
     */
    private void showQualificationPlaceStep() {
        // The institution entered here is also appended to the graduation-year question on the
        // next screen.
        try {
            contentContainer.removeAllViews();

            View step2View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step2View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step2View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step2View.findViewById(R.id.txtLine);
            inputField.setText(qualificationPlace);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.Where_did_you_get_the_qualification);
            inputField.setHint(R.string.University_Name);

            Button backButton = (Button) step2View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> {
                qualificationPlace = inputField.getText().toString();
                showQualificationNameStep();
            });

            Button nextButton = (Button) step2View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                qualificationPlace = inputField.getText().toString();
                showGraduationYearStep();
            });

            step2View.startAnimation(slideInAnimation);
            contentContainer.addView(step2View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 3: Graduation year selection.
     */
    private void showGraduationYearStep() {
        // Unlike the birth date step, this picker has no maximum date, so a future graduation date
        // can be picked.
        try {
            contentContainer.removeAllViews();

            View step3View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step3View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step3View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step3View.findViewById(R.id.txtLine);
            inputField.setVisibility(View.GONE);

            hideKeyboard();

            final DatePicker datePicker = (DatePicker) step3View.findViewById(R.id.datePicker);
            datePicker.setVisibility(View.VISIBLE);
            DialogUtils.setupDatePicker(this, datePicker);

            // graduationDate is empty for a new qualification, so the picker keeps its default
            // date. A value set earlier for this qualification is read back through the same
            // d/M/yyyy parse as the birth date.
            if (!graduationDate.equals("")) {
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateFormat.parse(graduationDate));
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                datePicker.updateDate(year, month, dayOfMonth);
            }

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(getString(R.string.What_is_your_graduation_year_from) + qualificationPlace);
            inputField.setHint(R.string.Graduation_Year);

            Button backButton = (Button) step3View.findViewById(R.id.btn);
            // btn returns to the place step without storing the picked date. Only btn2 keeps it.
            backButton.setOnClickListener(v -> showQualificationPlaceStep());

            Button nextButton = (Button) step3View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                // Uses the same d/M/yyyy format as birthDate: the zero-based month gets 1 added,
                // so 30 June 2015 becomes 30/6/2015.
                graduationDate = datePicker.getDayOfMonth() + "/" + (datePicker.getMonth() + 1) + "/" + datePicker.getYear();
                showQualificationGradeStep();
            });

            step3View.startAnimation(slideInAnimation);
            contentContainer.addView(step3View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 4: Qualification grade/assessment.
     */
    private void showQualificationGradeStep() {
        // The grade is free text, and the hint only suggests words such as good or excellent.
        try {
            contentContainer.removeAllViews();

            View step4View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step4View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step4View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step4View.findViewById(R.id.txtLine);
            inputField.setText(qualificationGrade);
            inputField.requestFocus();
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_assessment_during_graduation);
            inputField.setHint(R.string.Good_very_good_excellent_etc);

            Button backButton = (Button) step4View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> {
                qualificationGrade = inputField.getText().toString();
                showGraduationYearStep();
            });

            Button nextButton = (Button) step4View.findViewById(R.id.btn2);
            // Sends request type 2 to CVS/AddQualification with the name, place, graduation date
            // and the grade under average. Success leads to showQualificationsCompleted, which can
            // loop back for another qualification.
            nextButton.setOnClickListener(v -> {
                qualificationGrade = inputField.getText().toString();
                if (NetworkUtils.isConnected(hostActivity)) {
                    requestType = 2;
                    requestPath = "CVS/AddQualification?";
                    requestParams = new Hashtable();
                    requestParams.put("akey", UserPrefs.getApiKey());
                    requestParams.put("user_id", String.valueOf(UserPrefs.getUserId()));
                    requestParams.put("name", qualificationName);
                    requestParams.put("place", qualificationPlace);
                    requestParams.put("graduate", graduationDate);
                    requestParams.put("average", qualificationGrade);
                    submitRequest();
                }
            });

            step4View.startAnimation(slideInAnimation);
            contentContainer.addView(step4View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Qualifications completed confirmation.
     */
    private void showQualificationsCompleted() {
        // Yes clears all four qualification fields and restarts at the name step, so each
        // qualification is sent in its own request. No moves on to training courses.
        try {
            contentContainer.removeAllViews();

            View completedView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) completedView.findViewById(R.id.txt1);
            TextView questionText = (TextView) completedView.findViewById(R.id.txt2);
            EditText divider = (EditText) completedView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(getString(R.string.Congratulations) + " " + UserPrefs.getName());
            questionText.setText(R.string.You_have_completed_a_full_list_of_qualifications);

            Button yesButton = (Button) completedView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                qualificationName = "";
                qualificationPlace = "";
                graduationDate = "";
                qualificationGrade = "";
                showQualificationNameStep();
            });

            Button noButton = (Button) completedView.findViewById(R.id.btn2);
            noButton.setText(R.string.No);
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(v -> showCoursesIntro());

            completedView.startAnimation(slideInAnimation);
            contentContainer.addView(completedView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Training courses section intro.
     */
    private void showCoursesIntro() {
        // The training-courses intro. It is reached from showBasicDataCompleted's Skip and from
        // showQualificationsCompleted's No. Yes starts a course with cleared fields, and Skip
        // moves to the experience section.
        try {
            contentContainer.removeAllViews();
            titleView.setText(R.string.Training_Courses);

            View introView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) introView.findViewById(R.id.txt1);
            TextView questionText = (TextView) introView.findViewById(R.id.txt2);
            EditText divider = (EditText) introView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.In_this_section_you_will_tell_us_about_your_courses);

            Button yesButton = (Button) introView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                courseName = "";
                coursePlace = "";
                courseGraduationDate = "";
                courseGrade = "";
                showCourseNameStep();
            });

            Button skipButton = (Button) introView.findViewById(R.id.btn2);
            skipButton.setText(R.string.Skip);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(v -> showExperienceIntro());

            introView.startAnimation(slideInAnimation);
            contentContainer.addView(introView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 1: Training course name.
     */
    private void showCourseNameStep() {
        // btn goes back to the intro without storing the name. btn2 stores courseName for the next
        // question.
        try {
            contentContainer.removeAllViews();

            View step1View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            // The heading is set again here as well as in the intro, so it reads Training_Courses
            // however this step is reached, including via back from the place step.
            titleView.setText(R.string.Training_Courses);

            TextView welcomeText = (TextView) step1View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step1View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step1View.findViewById(R.id.txtLine);
            inputField.setText(courseName);
            inputField.requestFocus();
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_training_course);
            inputField.setHint(R.string.Name_of_the_course);

            Button backButton = (Button) step1View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> showCoursesIntro());

            Button nextButton = (Button) step1View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                courseName = inputField.getText().toString();
                showCoursePlaceStep();
            });

            step1View.startAnimation(slideInAnimation);
            contentContainer.addView(step1View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 2: Training center name.
     */
    private void showCoursePlaceStep() {
        try {
            contentContainer.removeAllViews();

            View step2View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step2View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step2View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step2View.findViewById(R.id.txtLine);
            inputField.setText(coursePlace);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            // The course name typed on the previous screen is inserted into this question.
            questionText.setText(getString(R.string.Where_you_studied_a_course) + " " + courseName + "?");
            inputField.setHint(R.string.Name_of_the_training_center);

            Button backButton = (Button) step2View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> {
                coursePlace = inputField.getText().toString();
                showCourseNameStep();
            });

            Button nextButton = (Button) step2View.findViewById(R.id.btn2);
            // The last course step: request type 3 to CVS/AddTraining. Only the name and place are
            // asked, so graduate and average carry the empty values set when the course was
            // started.
            nextButton.setOnClickListener(v -> {
                coursePlace = inputField.getText().toString();
                if (NetworkUtils.isConnected(hostActivity)) {
                    requestType = 3;
                    requestPath = "CVS/AddTraining?";
                    requestParams = new Hashtable();
                    requestParams.put("akey", UserPrefs.getApiKey());
                    requestParams.put("user_id", String.valueOf(UserPrefs.getUserId()));
                    requestParams.put("name", courseName);
                    requestParams.put("place", coursePlace);
                    requestParams.put("graduate", courseGraduationDate);
                    requestParams.put("average", courseGrade);
                    submitRequest();
                }
            });

            step2View.startAnimation(slideInAnimation);
            contentContainer.addView(step2View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Training courses completed confirmation.
     */
    private void showCoursesCompleted() {
        // Yes clears the course fields and adds another course starting from its name. No moves to
        // the experience intro.
        try {
            contentContainer.removeAllViews();

            View completedView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) completedView.findViewById(R.id.txt1);
            TextView questionText = (TextView) completedView.findViewById(R.id.txt2);
            EditText divider = (EditText) completedView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(getString(R.string.Congratulations) + " " + UserPrefs.getName());
            questionText.setText(R.string.You_have_completed_the_course_data);

            Button yesButton = (Button) completedView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                courseName = "";
                coursePlace = "";
                courseGraduationDate = "";
                courseGrade = "";
                showCourseNameStep();
            });

            Button noButton = (Button) completedView.findViewById(R.id.btn2);
            noButton.setText(R.string.No);
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(v -> showExperienceIntro());

            completedView.startAnimation(slideInAnimation);
            contentContainer.addView(completedView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Experience section intro.
     */
    private void showExperienceIntro() {
        // The experience intro. Yes clears the four job fields before the job name step, and Skip
        // goes straight to languages.
        try {
            contentContainer.removeAllViews();
            titleView.setText(R.string.experience);

            View introView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) introView.findViewById(R.id.txt1);
            TextView questionText = (TextView) introView.findViewById(R.id.txt2);
            EditText divider = (EditText) introView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.In_this_section_you_will_tell_us_about_your_personal_experiences);

            Button yesButton = (Button) introView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                jobName = "";
                jobPlace = "";
                jobPeriod = "";
                jobDescription = "";
                showJobNameStep();
            });

            Button skipButton = (Button) introView.findViewById(R.id.btn2);
            skipButton.setText(R.string.Skip);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(v -> showLanguagesIntro());

            introView.startAnimation(slideInAnimation);
            contentContainer.addView(introView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 1: Job name.
     */
    private void showJobNameStep() {
        // btn returns to the experience intro without storing the name. btn2 stores jobName, which
        // the next three questions quote.
        try {
            contentContainer.removeAllViews();

            View step1View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step1View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step1View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step1View.findViewById(R.id.txtLine);
            inputField.setText(jobName);
            inputField.requestFocus();
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_field_of_work_did_you_work_in);
            inputField.setHint(R.string.job_name);

            Button backButton = (Button) step1View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> showExperienceIntro());

            Button nextButton = (Button) step1View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                jobName = inputField.getText().toString();
                showJobPlaceStep();
            });

            step1View.startAnimation(slideInAnimation);
            contentContainer.addView(step1View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 2: Job/company location.
     */
    private void showJobPlaceStep() {
        // The job name from the previous screen is inserted into this question.
        try {
            contentContainer.removeAllViews();

            View step2View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step2View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step2View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step2View.findViewById(R.id.txtLine);
            inputField.setText(jobPlace);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(getString(R.string.Where_did_you_work_in_the_field_of) + " " + jobName + "?");
            inputField.setHint(R.string.Company_Name_Institution_etc);

            Button backButton = (Button) step2View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> {
                jobPlace = inputField.getText().toString();
                showJobNameStep();
            });

            Button nextButton = (Button) step2View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                jobPlace = inputField.getText().toString();
                showJobPeriodStep();
            });

            step2View.startAnimation(slideInAnimation);
            contentContainer.addView(step2View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 3: Job period/duration.
     */
    private void showJobPeriodStep() {
        // The period is free text with no format check and is sent under the key date.
        try {
            contentContainer.removeAllViews();

            View step3View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step3View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step3View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step3View.findViewById(R.id.txtLine);
            inputField.setText(jobPeriod);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            // This question ends with U+061F, the Arabic question mark, where the place question
            // uses ?.
            questionText.setText(getString(R.string.What_time_did_you_work_in_the_field_of) + " " + jobName + "\u061f");
            inputField.setHint(R.string.from_to);

            Button backButton = (Button) step3View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> {
                jobPeriod = inputField.getText().toString();
                showJobPlaceStep();
            });

            Button nextButton = (Button) step3View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                jobPeriod = inputField.getText().toString();
                showJobDescriptionStep();
            });

            step3View.startAnimation(slideInAnimation);
            contentContainer.addView(step3View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 4: Job description (saves job experience to server).
     */
    private void showJobDescriptionStep() {
        // This step shows the keyboard again before asking for the job description.
        try {
            contentContainer.removeAllViews();

            View step4View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step4View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step4View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step4View.findViewById(R.id.txtLine);
            inputField.setText(jobDescription);
            inputField.requestFocus();
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(getString(R.string.What_is_your_description_of_the_nature_of_your_work_in) + jobName + "\u061f");
            inputField.setHint(R.string.Short_description);

            Button backButton = (Button) step4View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> {
                jobDescription = inputField.getText().toString();
                showJobPeriodStep();
            });

            Button nextButton = (Button) step4View.findViewById(R.id.btn2);
            // Request type 4 to CVS/AddExperience carries the name, the place, the free-text
            // period under date and the description under desc.
            nextButton.setOnClickListener(v -> {
                jobDescription = inputField.getText().toString();
                if (NetworkUtils.isConnected(hostActivity)) {
                    requestType = 4;
                    requestPath = "CVS/AddExperience?";
                    requestParams = new Hashtable();
                    requestParams.put("akey", UserPrefs.getApiKey());
                    requestParams.put("user_id", String.valueOf(UserPrefs.getUserId()));
                    requestParams.put("name", jobName);
                    requestParams.put("place", jobPlace);
                    requestParams.put("date", jobPeriod);
                    requestParams.put("desc", jobDescription);
                    submitRequest();
                }
            });

            step4View.startAnimation(slideInAnimation);
            contentContainer.addView(step4View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Experience section completed confirmation.
     */
    private void showExperienceCompleted() {
        // Yes clears the four job fields for another entry. No continues to languages.
        try {
            contentContainer.removeAllViews();

            View completedView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) completedView.findViewById(R.id.txt1);
            TextView questionText = (TextView) completedView.findViewById(R.id.txt2);
            EditText divider = (EditText) completedView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(getString(R.string.Congratulations) + " " + UserPrefs.getName());
            questionText.setText(R.string.You_have_completed_the_filling_out_of_experience_data);

            Button yesButton = (Button) completedView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                jobName = "";
                jobPlace = "";
                jobPeriod = "";
                jobDescription = "";
                showJobNameStep();
            });

            Button noButton = (Button) completedView.findViewById(R.id.btn2);
            noButton.setText(R.string.No);
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(v -> showLanguagesIntro());

            completedView.startAnimation(slideInAnimation);
            contentContainer.addView(completedView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Languages section intro.
     */
    private void showLanguagesIntro() {
        // The languages intro. Yes clears the name and level before the name step, and Skip moves
        // to skills.
        try {
            contentContainer.removeAllViews();
            titleView.setText(R.string.Languages);

            View introView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) introView.findViewById(R.id.txt1);
            TextView questionText = (TextView) introView.findViewById(R.id.txt2);
            EditText divider = (EditText) introView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.In_this_section_you_will_tell_us_about_the_languages);

            Button yesButton = (Button) introView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                languageName = "";
                languageLevel = "";
                showLanguageNameStep();
            });

            Button skipButton = (Button) introView.findViewById(R.id.btn2);
            skipButton.setText(R.string.Skip);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(v -> showSkillsIntro());

            introView.startAnimation(slideInAnimation);
            contentContainer.addView(introView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 1: Language name.
     */
    private void showLanguageNameStep() {
        // btn returns to the intro without storing the name. btn2 stores languageName for the
        // level question.
        try {
            contentContainer.removeAllViews();

            View step1View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step1View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step1View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step1View.findViewById(R.id.txtLine);
            inputField.setText(languageName);
            inputField.requestFocus();
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_language_do_you_speak);
            inputField.setHint(R.string.The_name_of_the_language);

            Button backButton = (Button) step1View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> showLanguagesIntro());

            Button nextButton = (Button) step1View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                languageName = inputField.getText().toString();
                showLanguageLevelStep();
            });

            step1View.startAnimation(slideInAnimation);
            contentContainer.addView(step1View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 2: Language proficiency level.
     */
    private void showLanguageLevelStep() {
        // The level question quotes languageName, which was set by the previous step's btn2.
        try {
            contentContainer.removeAllViews();

            View step2View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step2View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step2View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step2View.findViewById(R.id.txtLine);
            inputField.setText(languageLevel);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(getString(R.string.How_well_do_you_Know) + languageName + "\u061f");
            inputField.setHint(R.string.Beginner_average_seasoned);

            Button backButton = (Button) step2View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> {
                languageLevel = inputField.getText().toString();
                showLanguageNameStep();
            });

            Button nextButton = (Button) step2View.findViewById(R.id.btn2);
            // Request type 5 to CVS/AddLanguage sends the name and the level as typed.
            nextButton.setOnClickListener(v -> {
                languageLevel = inputField.getText().toString();
                if (NetworkUtils.isConnected(hostActivity)) {
                    requestType = 5;
                    requestPath = "CVS/AddLanguage?";
                    requestParams = new Hashtable();
                    requestParams.put("akey", UserPrefs.getApiKey());
                    requestParams.put("user_id", String.valueOf(UserPrefs.getUserId()));
                    requestParams.put("name", languageName);
                    requestParams.put("level", languageLevel);
                    submitRequest();
                }
            });

            step2View.startAnimation(slideInAnimation);
            contentContainer.addView(step2View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Languages section completed confirmation.
     */
    private void showLanguagesCompleted() {
        // Yes clears both language fields for another language. No continues to skills.
        try {
            contentContainer.removeAllViews();

            View completedView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) completedView.findViewById(R.id.txt1);
            TextView questionText = (TextView) completedView.findViewById(R.id.txt2);
            EditText divider = (EditText) completedView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(getString(R.string.Congratulations) + " " + UserPrefs.getName());
            questionText.setText(R.string.You_have_completed_the_language_data);

            Button yesButton = (Button) completedView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                languageName = "";
                languageLevel = "";
                showLanguageNameStep();
            });

            Button noButton = (Button) completedView.findViewById(R.id.btn2);
            noButton.setText(R.string.No);
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(v -> showSkillsIntro());

            completedView.startAnimation(slideInAnimation);
            contentContainer.addView(completedView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skills section intro.
     */
    private void showSkillsIntro() {
        // The skills intro. Yes clears the name and level before the name step, and Skip moves to
        // hobbies.
        try {
            contentContainer.removeAllViews();
            titleView.setText(R.string.Personal_Skills);

            View introView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) introView.findViewById(R.id.txt1);
            TextView questionText = (TextView) introView.findViewById(R.id.txt2);
            EditText divider = (EditText) introView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.In_this_section_you_will_tell_us_about_your_personal_skills);

            Button yesButton = (Button) introView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                skillName = "";
                skillLevel = "";
                showSkillNameStep();
            });

            Button skipButton = (Button) introView.findViewById(R.id.btn2);
            skipButton.setText(R.string.Skip);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(v -> showHobbiesIntro());

            introView.startAnimation(slideInAnimation);
            contentContainer.addView(introView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 1: Skill name.
     */
    private void showSkillNameStep() {
        // btn returns to the intro without storing the name. btn2 stores skillName for the level
        // question.
        try {
            contentContainer.removeAllViews();

            View step1View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step1View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step1View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step1View.findViewById(R.id.txtLine);
            inputField.setText(skillName);
            inputField.requestFocus();
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_personal_skills_do_you_know);
            inputField.setHint(R.string.Name_of_personal_skill);

            Button backButton = (Button) step1View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> showSkillsIntro());

            Button nextButton = (Button) step1View.findViewById(R.id.btn2);
            nextButton.setOnClickListener(v -> {
                skillName = inputField.getText().toString();
                showSkillLevelStep();
            });

            step1View.startAnimation(slideInAnimation);
            contentContainer.addView(step1View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 2: Skill proficiency level.
     */
    private void showSkillLevelStep() {
        // The level question quotes skillName.
        try {
            contentContainer.removeAllViews();

            View step2View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step2View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step2View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step2View.findViewById(R.id.txtLine);
            inputField.setText(skillLevel);
            inputField.requestFocus();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(getString(R.string.How_well_do_you_know) + " " + skillName + "?");
            inputField.setHint(R.string.Beginner_average_expert);

            Button backButton = (Button) step2View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> {
                skillLevel = inputField.getText().toString();
                showSkillNameStep();
            });

            Button nextButton = (Button) step2View.findViewById(R.id.btn2);
            // Request type 6 to CVS/AddSkill. Unlike the other sections, the name is sent under
            // the key skill.
            nextButton.setOnClickListener(v -> {
                skillLevel = inputField.getText().toString();
                if (NetworkUtils.isConnected(hostActivity)) {
                    requestType = 6;
                    requestPath = "CVS/AddSkill?";
                    requestParams = new Hashtable();
                    requestParams.put("akey", UserPrefs.getApiKey());
                    requestParams.put("user_id", String.valueOf(UserPrefs.getUserId()));
                    requestParams.put("skill", skillName);
                    requestParams.put("level", skillLevel);
                    submitRequest();
                }
            });

            step2View.startAnimation(slideInAnimation);
            contentContainer.addView(step2View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skills section completed confirmation.
     */
    private void showSkillsCompleted() {
        // Yes clears both skill fields for another skill. No continues to hobbies.
        try {
            contentContainer.removeAllViews();

            View completedView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) completedView.findViewById(R.id.txt1);
            TextView questionText = (TextView) completedView.findViewById(R.id.txt2);
            EditText divider = (EditText) completedView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(getString(R.string.Congratulations) + " " + UserPrefs.getName());
            questionText.setText(R.string.You_have_completed_the_skill_data);

            Button yesButton = (Button) completedView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                skillName = "";
                skillLevel = "";
                showSkillNameStep();
            });

            Button noButton = (Button) completedView.findViewById(R.id.btn2);
            noButton.setText(R.string.No);
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(v -> showHobbiesIntro());

            completedView.startAnimation(slideInAnimation);
            contentContainer.addView(completedView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hobbies section intro.
     */
    private void showHobbiesIntro() {
        // The hobbies intro. Yes clears hobbyName before the single hobby question, and Skip moves
        // to the photo section.
        try {
            contentContainer.removeAllViews();
            titleView.setText(R.string.Hobbies);

            View introView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) introView.findViewById(R.id.txt1);
            TextView questionText = (TextView) introView.findViewById(R.id.txt2);
            EditText divider = (EditText) introView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.In_this_section_you_will_tell_us_about_your_hobbies);

            Button yesButton = (Button) introView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                hobbyName = "";
                showHobbyNameStep();
            });

            Button skipButton = (Button) introView.findViewById(R.id.btn2);
            skipButton.setText(R.string.Skip);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(v -> showPhotoIntro());

            introView.startAnimation(slideInAnimation);
            contentContainer.addView(introView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Step 1: Hobby name (saves hobby to server).
     */
    private void showHobbyNameStep() {
        // Hobbies are a single question, so this step both collects the answer and sends it.
        try {
            contentContainer.removeAllViews();

            View step1View = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) step1View.findViewById(R.id.txt1);
            TextView questionText = (TextView) step1View.findViewById(R.id.txt2);
            EditText inputField = (EditText) step1View.findViewById(R.id.txtLine);
            inputField.setText(hobbyName);
            inputField.requestFocus();
            showKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(R.string.What_is_your_Hobby);
            inputField.setHint(R.string.The_name_of_the_hobby);

            Button backButton = (Button) step1View.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> showHobbiesIntro());

            Button nextButton = (Button) step1View.findViewById(R.id.btn2);
            // This button stores hobbyName and sends request type 7 to CVS/AddHobby, using the key
            // hoppy as written.
            nextButton.setOnClickListener(v -> {
                hobbyName = inputField.getText().toString();
                if (NetworkUtils.isConnected(hostActivity)) {
                    requestType = 7;
                    requestPath = "CVS/AddHobby?";
                    requestParams = new Hashtable();
                    requestParams.put("akey", UserPrefs.getApiKey());
                    requestParams.put("user_id", String.valueOf(UserPrefs.getUserId()));
                    requestParams.put("hoppy", hobbyName);
                    submitRequest();
                }
            });

            step1View.startAnimation(slideInAnimation);
            contentContainer.addView(step1View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hobbies section completed confirmation.
     */
    private void showHobbiesCompleted() {
        // Yes clears hobbyName for another hobby. No continues to the photo section.
        try {
            contentContainer.removeAllViews();

            View completedView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) completedView.findViewById(R.id.txt1);
            TextView questionText = (TextView) completedView.findViewById(R.id.txt2);
            EditText divider = (EditText) completedView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(getString(R.string.Congratulations) + " " + UserPrefs.getName());
            questionText.setText(R.string.You_have_filled_out_hobbies_data);

            Button yesButton = (Button) completedView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> {
                hobbyName = "";
                showHobbyNameStep();
            });

            Button noButton = (Button) completedView.findViewById(R.id.btn2);
            noButton.setText(R.string.No);
            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(v -> showPhotoIntro());

            completedView.startAnimation(slideInAnimation);
            contentContainer.addView(completedView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Photo section intro.
     */
    private void showPhotoIntro() {
        // Yes runs pickPhoto, which may first ask for storage permissions. The preview step
        // appears only after a crop result reaches onActivityResult. Skip goes straight to the
        // finished screen without a photo.
        try {
            contentContainer.removeAllViews();
            titleView.setText(R.string.Personal_Picture);

            View introView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) introView.findViewById(R.id.txt1);
            TextView questionText = (TextView) introView.findViewById(R.id.txt2);
            EditText divider = (EditText) introView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(UserPrefs.getName());
            questionText.setText(getString(R.string.This_section_contains_your_personal_photo));

            Button yesButton = (Button) introView.findViewById(R.id.btn);
            yesButton.setText(R.string.Yes);
            yesButton.setOnClickListener(v -> pickPhoto());

            Button skipButton = (Button) introView.findViewById(R.id.btn2);
            skipButton.setText(R.string.Skip);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(v -> showCvFinished());

            introView.startAnimation(slideInAnimation);
            contentContainer.addView(introView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Photo preview step (saves photo to server).
     */
    private void showPhotoPreviewStep() {
        // Reached from handleCropResult after photoBitmap is loaded. Tapping the image runs
        // pickPhoto again, so another picture can replace this one before saving.
        try {
            contentContainer.removeAllViews();

            View previewView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView welcomeText = (TextView) previewView.findViewById(R.id.txt1);
            TextView questionText = (TextView) previewView.findViewById(R.id.txt2);
            questionText.setVisibility(View.GONE);
            EditText divider = (EditText) previewView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(UserPrefs.getName());

            ImageView photoView = (ImageView) previewView.findViewById(R.id.image);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(photoBitmap);
            photoView.setOnClickListener(v -> pickPhoto());

            Button backButton = (Button) previewView.findViewById(R.id.btn);
            backButton.setOnClickListener(v -> showPhotoIntro());

            Button saveButton = (Button) previewView.findViewById(R.id.btn2);
            saveButton.setText(getString(R.string.save));
            // Request type 8 to Users/Update resends the stored name, email and phone with an
            // empty last value, plus the image as Base64 JPEG text. Success saves the profile
            // returned by the server and moves to showCvFinished.
            saveButton.setOnClickListener(v -> {
                if (NetworkUtils.isConnected(hostActivity)) {
                    requestType = 8;
                    requestPath = "Users/Update?";
                    requestParams = new Hashtable();
                    requestParams.put("akey", UserPrefs.getApiKey());
                    requestParams.put("user_id", String.valueOf(UserPrefs.getUserId()));
                    requestParams.put("name", UserPrefs.getName());
                    requestParams.put("email", UserPrefs.getEmail());
                    requestParams.put("phone", UserPrefs.getPhone());
                    requestParams.put("last", "");
                    requestParams.put("image", encodeImageToBase64(photoBitmap));
                    submitRequest();
                }
            });

            previewView.startAnimation(slideInAnimation);
            contentContainer.addView(previewView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CV completion confirmation.
     */
    private void showCvFinished() {
        // The end of the wizard. It is reached from a successful photo save or from the photo
        // intro's Skip.
        try {
            contentContainer.removeAllViews();

            View finishedView = getLayoutInflater().inflate(R.layout.wizard_first, null);
            titleView.setText(R.string.Resume);

            TextView welcomeText = (TextView) finishedView.findViewById(R.id.txt1);
            TextView questionText = (TextView) finishedView.findViewById(R.id.txt2);
            EditText divider = (EditText) finishedView.findViewById(R.id.txtLine);
            divider.setVisibility(View.GONE);

            hideKeyboard();

            welcomeText.setText(getString(R.string.Congratulations) + " " + UserPrefs.getName());
            questionText.setText(R.string.You_have_successfully_completed_your_CV);

            // From this point, back and Close finish the activity without the confirmation dialog.
            confirmOnBack = false;

            Button showButton = (Button) finishedView.findViewById(R.id.btn);
            showButton.setText(R.string.Show);
            // This button is hidden, which leaves exit as the only button on this screen.
            showButton.setVisibility(View.GONE);
            showButton.setOnClickListener(v ->
                    ViewCVActivity.start(hostActivity, UserPrefs.getUserId(), UserPrefs.getName(), 1));

            Button exitButton = (Button) finishedView.findViewById(R.id.btn2);
            exitButton.setText(R.string.exit);
            exitButton.setVisibility(View.VISIBLE);
            // The activity finishes first, and a user whose entry type is register is then sent on
            // to MainActivity.
            exitButton.setOnClickListener(v -> {
                finish();
                if (entryType.equals("register"))
                    MainActivity.launch(this, 0);
            });

            finishedView.startAnimation(slideInAnimation);
            contentContainer.addView(finishedView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the server upload response, saves data locally, then navigates to the next step.
     *
     * @param responseJson The server response string
     */
    private void handleUploadResponse(String responseJson) {
        // Runs on every successful network response from submitRequest, before the loading dialog
        // is dismissed. Any exception, such as malformed JSON or a missing key, is printed and
        // leaves the current step on screen, so the user can press save again.
        try {
            String errorMessage = getString(R.string.connection_filed);

            if (!responseJson.equals("")) {
                // Parsing starts at the first {, so text before the JSON object is ignored. A body
                // with no { makes indexOf return -1, and substring then throws into the catch.
                JSONObject responseObj = new JSONObject(responseJson.substring(responseJson.indexOf("{")));
                String statusCode = responseObj.getString("msg");

                // Only a msg of success moves the wizard on. A msg of error, or any other value,
                // shows the same connection_filed text.
                switch (statusCode) {
                    case "success":

                        // requestType holds the value set by the last submit. The loading dialog
                        // cannot be cancelled, so no other submit can change it before this
                        // response is handled.
                        Integer userId;
                        if (requestType == 1) {
                            // Saves the personal answers through UserPrefs.saveDetails first, so
                            // the values read back from UserPrefs for q.a on the next lines are
                            // the ones just saved.
                            UserPrefs.saveDetails(majorName, "", experienceYears, aboutText, birthDate, birthPlace, nationality, gender, "", currentCountry, currentCity, address, latitude, longitude);
                            userId = UserPrefs.getUserId();
                            q.a(2, userId, UserPrefs.getBirthDate(), UserPrefs.getBirthPlace(), UserPrefs.getNationality(), UserPrefs.getCurrentCountry(), UserPrefs.getCurrentCity(), UserPrefs.getAddress(), UserPrefs.getMajorName(), UserPrefs.getLatitude(), UserPrefs.getLongitude(), UserPrefs.getGender(), UserPrefs.getExperienceYear());
                            showBasicDataCompleted();
                            break;
                        }
                        if (requestType == 2) {
                            // Types 2 to 7 each pass the user id and that section's fields to a
                            // method of q, then show the matching confirmation screen.
                            q.b(1, Integer.valueOf(0), Integer.valueOf(UserPrefs.getUserId()), qualificationName, qualificationPlace, graduationDate, qualificationGrade);
                            showQualificationsCompleted();
                            break;
                        }
                        if (requestType == 3) {
                            q.c(1, Integer.valueOf(0), Integer.valueOf(UserPrefs.getUserId()), courseName, coursePlace, courseGraduationDate, courseGrade);
                            showCoursesCompleted();
                            break;
                        }

                        if (requestType == 4) {
                            q.a(1, Integer.valueOf(0), Integer.valueOf(UserPrefs.getUserId()), jobName, jobPlace, jobPeriod, jobDescription);
                            showExperienceCompleted();
                            break;
                        }
                        if (requestType == 5) {
                            q.a(1, Integer.valueOf(0), Integer.valueOf(UserPrefs.getUserId()), languageName, languageLevel);
                            showLanguagesCompleted();
                            break;
                        }
                        if (requestType == 6) {
                            q.b(1, Integer.valueOf(0), Integer.valueOf(UserPrefs.getUserId()), skillName, skillLevel);
                            showSkillsCompleted();
                            break;
                        }
                        if (requestType == 7) {
                            q.a(1, Integer.valueOf(0), Integer.valueOf(UserPrefs.getUserId()), hobbyName);
                            showHobbiesCompleted();
                            break;
                        }
                        if (requestType == 8) {
                            // The name, email, phone and image URL come from the response, while
                            // the api key, FCM token and maps key are kept from UserPrefs.
                            // JSONObject.getString throws if any of the four response keys is
                            // missing, which skips the save.
                            userId = UserPrefs.getUserId();
                            String userName = responseObj.getString("name");
                            String email = responseObj.getString("email");
                            String phone = responseObj.getString("phone");
                            String imgUrl = responseObj.getString("img_url");
                            String api_key = UserPrefs.getApiKey();
                            String fcm = UserPrefs.getFcmToken();
                            String maps = UserPrefs.getMapsKey();
                            UserPrefs.saveUser(userId, userName, email, phone, imgUrl, api_key, fcm, maps);
                            // The bitmap shown in the preview is turned into bytes through
                            // BitmapBytes only after the profile has been saved.
                            byte[] imageBytes = BitmapBytes.toByteArray(photoBitmap);
                            q.a(2, Integer.valueOf(UserPrefs.getUserId()), UserPrefs.getName(), UserPrefs.getEmail(), UserPrefs.getPhone(), imageBytes);
                            showCvFinished();
                        }
                        // A success with a requestType outside 1 to 8 only breaks, leaving the
                        // screen unchanged.
                        break;
                    case "error":
                        showMessage(getString(R.string.connection_filed));
                        break;
                    default:
                        showMessage(errorMessage);
                        break;
                }
            } else {
                // An empty body is handled like a failure and shows the connection message.
                showMessage(errorMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the UCrop error carried by the result Intent, or a generic message if there is none.
     *
     * @param data The result Intent from UCrop
     */
    private void showCropError(Intent data) {
        // UCrop.getError returns the Throwable that uCrop placed in the result Intent, or null
        // when there is none.
        final Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Processes the UCrop result URI and shows the photo preview step.
     *
     * @param data The result Intent from UCrop
     */
    private void handleCropResult(Intent data) {
        // UCrop.getOutput returns the Uri of the cropped file, which is the SampleCropImage.png in
        // the cache directory chosen in onActivityResult. FileUtils turns it into a path, and
        // BitmapUtils loads it into photoBitmap, which the preview shows and the save later
        // encodes.
        try {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                photoBitmap = BitmapUtils.loadBitmap(FileUtils.getPath(this, resultUri), this);
                showPhotoPreviewStep();
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for storage permission if needed, then opens the image picker.
     */
    private void pickPhoto() {
        try {
            // Runtime permission checks exist only from API 23, so older versions open the picker
            // straight away. If either storage permission is missing, both are requested with code
            // 123, and the picker waits for onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= 23 &&
                    (b.g.a.a_2.a(this, "android.permission.READ_EXTERNAL_STORAGE") != 0 ||
                            b.g.a.a_2.a(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
            } else {
                Intent mainIntent = new Intent();
                mainIntent.setType("image/*");
                mainIntent.setAction("android.intent.action.GET_CONTENT");
                mainIntent.addCategory("android.intent.category.OPENABLE");
                startActivityForResult(Intent.createChooser(mainIntent, getString(R.string.label_select_picture)), 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first result, the read permission, is checked. 0 is
        // PackageManager.PERMISSION_GRANTED. When it is granted, pickPhoto runs again and repeats
        // its check before opening the picker. A denial does nothing, so the photo intro stays on
        // screen.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                pickPhoto();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Three separate checks follow. Picker and crop results need RESULT_OK, crop errors
            // are matched by result code alone, and the map result with code 111 is handled
            // whatever the result code.
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    final Uri selectedImageUri = data.getData();
                    if (selectedImageUri != null) {
                        // The crop output always goes to the same file name in the cache
                        // directory, so each crop replaces the previous file.
                        String destinationFileName = "SampleCropImage";
                        destinationFileName += ".png";

                        // uCrop opens its own activity and reports back here with
                        // UCrop.REQUEST_CROP, which leads to handleCropResult.
                        UCrop.of(selectedImageUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                                .start(this);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(data);
                }
            }
            if (resultCode == UCrop.RESULT_ERROR) {
                showCropError(data);
            }
            if (requestCode == 111) {
                // data can be null when the map activity ends without a result. In that case the
                // stored location fields stay as they were. Bundle.getString returns null for a
                // missing key, so any absent extra sets its field to null.
                Bundle bundle = data != null ? data.getExtras() : null;
                if (bundle != null) {
                    currentCountry = bundle.getString("Country");
                    currentCity = bundle.getString("City");
                    address = bundle.getString("Address");
                    latitude = bundle.getString("Latitude");
                    longitude = bundle.getString("Longitude");
                }
                // The country step is shown in every case, even without extras, so the user
                // continues from there.
                showCountryStep();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Converts a Bitmap to a Base64-encoded JPEG string.
     */
    public String encodeImageToBase64(Bitmap image) {
        // Returns null when compression or encoding throws, including when image is null.
        String encodedImage = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 100 is the highest JPEG quality setting, and the JPEG format drops any alpha
            // channel.
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, so the string sent as image
            // contains newlines.
            encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    /**
     * Sends the pending request to the server while a loading dialog is shown; offers a retry on failure.
     */
    private void submitRequest() {
        // Callers set requestType, requestPath and requestParams before calling. The URL is built
        // from requestPath here, and requestType is read only when the response arrives.
        try {
            // A non-cancelable dialog stays until one of the listeners dismisses it. It blocks
            // other input while the request is in flight, so the wizard cannot start a second
            // request.
            final ProgressDialog loadingDialog = ProgressDialog.show(this, "",
                    getString(R.string.loading), false, false);
            // The success listener hands the body to handleUploadResponse before dismissing the
            // dialog, so the next step is already in place when the dialog closes.
            q<String> request = new WizardRequest(this, 1, UserPrefs.getBaseUrl() + requestPath, response -> {
                handleUploadResponse(response);
                loadingDialog.dismiss();
            }, error -> {
                try {
                    loadingDialog.dismiss();
                    AlertDialog.Builder builder = DialogUtils.buildConnectionDialog(WizardActivity.this);
                    builder.setPositiveButton(R.string.connect,
                            (dialog, which) -> {
                                submitRequest();
                            });
                    builder.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            // The queue is built once from this activity and reused for every later request.
            if (requestQueue == null)
                requestQueue = o.a(this);
            request.a(new d.a.a.f_2(
                    30000,
                    1,
                    1.0f));
            requestQueue.a(request);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Asks for confirmation before leaving while the wizard is not finished.
     */
    @Override
    public void onBackPressed() {
        // Until showCvFinished clears confirmOnBack, leaving asks first. Choosing exit launches
        // MainActivity for a register entry and then finishes, and cancel keeps the current step.
        if (confirmOnBack) {
            new AlertDialog.Builder(WizardActivity.this)
                    .setTitle(getString(R.string.Are_you_sure))
                    .setMessage(R.string.All_progress_in_this_data_will_be_lost)
                    .setCancelable(false)
                    .setPositiveButton(R.string.exit, (DialogInterface dialog, int which) -> {
                        if (entryType.equals("register"))
                            MainActivity.launch(this, 0);
                        finish();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .show();
        } else
            finish();
    }

    /**
     * Hides the soft keyboard.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = hostActivity.getCurrentFocus();
        // When no view has focus, a new unattached View is used so that a window token can still
        // be passed.
        if (view == null) {
            view = new View(hostActivity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the soft keyboard.
     */
    public void showKeyboard() {
        // The service comes from this activity and the view from hostActivity, which is the same
        // object after onCreate.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = hostActivity.getCurrentFocus();
        if (view == null) {
            view = new View(hostActivity);
        }
        // toggleSoftInputFromWindow switches the keyboard's current state using SHOW_FORCED rather
        // than only showing it. It opens the keyboard when the keyboard is hidden.
        imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }
}
