/*
 * Runs a step-by-step CV entry wizard inside one activity. Each step empties the container,
 * inflates the same wizard_first layout, fills in its prompt, and wires the back button (btn) and
 * the next or choice button (btn2) to neighbouring step methods. Answers stay in fields until a
 * saving step. askAbout writes the basic user data and fixes userId. The last question of each
 * repeatable section (qualifications, courses, experience, skills, hobbies, languages) writes one
 * row tagged with that userId. Each section's done screen either clears the section fields and
 * loops, or moves on. The photo step runs a permission check, an image picker and a crop screen
 * through onActivityResult before saving.
 */
package com.brarevik.mod.cveditor.cv2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.BitmapBytes;
import com.brarevik.mod.cveditor.utils.BitmapUtils;
import com.brarevik.mod.cveditor.utils.FileUtils;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.reports.ViewCVActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * All wizard state lives in the instance fields below. Step methods read them to prefill their
 * inputs and write them when next is pressed, so going back to a step shows the answer given
 * earlier.
 */
public class Wizard2Activity extends BaseActivity {

    /**
     * Single helper behind every save in the wizard and behind the max(id) lookup in askAbout.
     */
    UserDatabase dbHelper = new UserDatabase(this);
    /**
     * Stays 0 until the next button of askAbout computes it. Every later section save, the photo
     * save and the CV viewer receive this value, which is why the basic data must be saved before
     * any section rows.
     */
    int userId = 0;
    /**
     * Basic fields start as empty strings because their screens hand them straight to setText, and
     * askBirthday calls equals on birthday to decide whether to restore the picker.
     */
    String fullName = "";
    String email = "";
    String phone = "";
    String major = "";
    String address = "";
    String birthday = "";
    String birthPlace = "";
    String nationality = "";
    String country = "";
    String city = "";
    String gender = "";
    String experienceYears = "";
    String about = "";
    /**
     * Null until a crop succeeds in handleCropResult. showPhotoPreview displays it, and its save
     * button encodes it to bytes.
     */
    Bitmap photo;

    /**
     * Section fields start as null. The intro and done screens set the fields of their section to
     * empty strings before the first question of that section, so prefilling and the equals check
     * in askGraduationDate see "" on those paths.
     */
    String qualificationName;
    String universityName;
    String graduationDate;
    String assessment;
    String courseName;
    String trainingCenter;
    String jobField;
    String companyName;
    String workPeriod;
    String jobDescription;
    String skillName;
    String skillLevel;
    String hobby;
    String language;
    String languageLevel;

    /**
     * Section heading at the top of the screen. Only intro screens, the first question of some
     * sections, photoIntro and resumeDone change it, so the heading keeps the last section name
     * while the user moves inside a section.
     */
    TextView titleView;
    /**
     * One animation instance is shared by every step. Each step starts it on its newly inflated
     * view before adding that view.
     */
    Animation slideAnimation;

    /**
     * While true, back opens a confirmation dialog. resumeDone sets it to false once the CV is
     * complete, so back then finishes directly.
     */
    boolean confirmExit = true;
    /**
     * Holds exactly one step view at a time, because each step removes all children before adding
     * its own.
     */
    LinearLayout container;

    /**
     * Set to this in onCreate. The keyboard helpers read it, so they must not run before onCreate
     * has assigned it.
     */
    Activity activity;

    /**
     * Builds the shared views and the animation, then starts the wizard at the full-name step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        if(s()!=null) s().i();
        activity = this;
        titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.personal_information));
        container = findViewById(R.id.container);
        // A start offset of 0 makes each step's view slide in immediately, with no delay.
        slideAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left);
        slideAnimation.setStartOffset(0);
        // Must come after container, titleView and slideAnimation are assigned, since every step
        // method uses all three.
        askFullName();
        DialogUtils.setup(this, (LinearLayout) findViewById(R.id.main), true, true);
    }

    /**
     * First step of the basic data chain. The next button stores the name and moves to askEmail.
     * Later steps return here through askEmail's back button and find the earlier name prefilled.
     */
    private void askFullName(){
        try {
            // Clearing first leaves only the new step view. If anything below throws, the catch
            // only logs the error, so the container stays empty.
            container.removeAllViews();
            // Inflated fresh for every step, so input types, visibility changes and button texts
            // set on a previous step's views do not carry over to this one.
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(fullName);
            txtLine.requestFocus();
            // Most steps show the name typed so far as a header in txt1. On this first screen it
            // reflects the stored value when the user comes back.
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_full_name);
            txtLine.setHint(R.string.full_name);

            Button btn = v.findViewById(R.id.btn);
            // Hidden only on this step, since there is no earlier step to go back to. Every later
            // step keeps the layout's back button.
            btn.setVisibility(View.GONE);

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                // The field is read only when next is pressed. An edit is stored in the field only
                // by moving forward.
                fullName = txtLine.getText().toString();
                askEmail();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Second basic step. Back returns to askFullName. Next stores the text in email and opens
     * askPhone. Text typed before pressing back is dropped, and the stored email is shown again on
     * return.
     */
    private void askEmail(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(email);
            // The email keyboard applies only to this step's freshly inflated field.
            txtLine.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_Email_address);
            txtLine.setHint(R.string.email);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askFullName());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                email = txtLine.getText().toString();
                askPhone();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Third basic step. Back goes to askEmail. Next stores phone and opens askBirthday.
     */
    private void askPhone(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(phone);
            // Phone keypad for this screen only. The next step's field is inflated again with the
            // layout's own input type.
            txtLine.setInputType(InputType.TYPE_CLASS_PHONE);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_phone_number);
            txtLine.setHint(R.string.phone);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askEmail());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                phone = txtLine.getText().toString();
                askBirthday();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for the birth date with the layout's DatePicker instead of the text field. The text
     * field is hidden and the keyboard is closed because nothing is typed here.
     */
    private void askBirthday(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            final DatePicker d = v.findViewById(R.id.datePicker);
            d.setVisibility(View.VISIBLE);
            // Limits the picker to today or earlier, so a birth date cannot lie in the future.
            d.setMaxDate(System.currentTimeMillis());
            // Restores the picker only when a date was stored on an earlier visit. On the first
            // visit the picker keeps its own initial date.
            if (!birthday.equals("")) {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(birthday));
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar months are zero-based, like the picker's, so month passes straight to
                // updateDate. For "5/3/1990" the month is 2, and the picker shows 5 March 1990.
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                d.updateDate(year, month, dayOfMonth);
            }

            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_birthday);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askPhone());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                // getMonth is zero-based, hence the +1. Choosing 5 March 1990 stores "5/3/1990",
                // the form the restore block above parses.
                birthday = d.getDayOfMonth() + "/" + (d.getMonth()+1) + "/" + d.getYear();
                askBirthplace();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back goes to askBirthday. Next stores birthPlace and continues to askGender, so the order is
     * birthplace, gender, nationality.
     */
    private void askBirthplace(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(birthPlace);

            txtLine.requestFocus();
            // The keyboard is shown again here because askBirthday hid it for its picker.
            showKeyboard();
            txt1.setText(fullName);
            txt2.setText(R.string.Where_was_you_born);
            txtLine.setHint(R.string.place_of_birth);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askBirthday());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                birthPlace = txtLine.getText().toString();
                askGender();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reached from askGender. Back returns there. Next stores nationality and opens askCountry.
     */
    private void askNationality(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(nationality);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_current_nationality);
            txtLine.setHint(R.string.nationality);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askGender());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                nationality = txtLine.getText().toString();
                askCountry();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back goes to askNationality. Next stores country and opens askCity.
     */
    private void askCountry(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(country);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_current_country);
            txtLine.setHint(R.string.current_country);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askNationality());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                country = txtLine.getText().toString();
                askCity();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back goes to askCountry. Next stores city and opens askAddress.
     */
    private void askCity(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(city);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_current_city);
            txtLine.setHint(R.string.current_city);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askCountry());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                city = txtLine.getText().toString();
                askAddress();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back goes to askCity. Next stores address and opens askMajor.
     */
    private void askAddress(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(address);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_address_exactly);
            txtLine.setHint(R.string.address);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askCity());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                address = txtLine.getText().toString();
                askMajor();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back goes to askAddress. Next stores major and opens askExperienceYears.
     */
    private void askMajor(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(major);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_current_major);
            txtLine.setHint(R.string.major_name);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askAddress());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                major = txtLine.getText().toString();
                askExperienceYears();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sits between askBirthplace and askNationality in the flow. Gender is free text and is stored
     * exactly as typed.
     */
    private void askGender(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(gender);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_gender);
            txtLine.setHint(R.string.gender);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askBirthplace());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                gender = txtLine.getText().toString();
                askNationality();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses a numeric keypad, but the answer is kept as text. An empty answer stays an empty
     * string.
     */
    private void askExperienceYears(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(experienceYears);
            txtLine.setInputType(InputType.TYPE_CLASS_NUMBER);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.How_many_years_of_experience);
            txtLine.setHint(R.string.experience_year);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askMajor());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                experienceYears = txtLine.getText().toString();
                askAbout();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last basic step. Its next button is the only place that writes the basic data and fixes
     * userId for all later saves.
     */
    private void askAbout(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(about);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.Tell_us_a_short_note_about_you);
            txtLine.setHint(R.string.about);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askExperienceYears());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                about = txtLine.getText().toString();
                // the new user's id follows the highest one already stored
                Cursor c = dbHelper.query("select max(id) as 'id' from Users");
                // Worked example: if the highest stored id is 7, the new user gets 8.
                userId = c.getInt(c.getColumnIndex("id")) + 1;
                c.close();
                // The user row is written here without a photo. showPhotoPreview later saves the
                // same userId again, this time with the image bytes.
                dbHelper.saveUser(1, userId, fullName, email, phone, null);
                // Personal details are a separate save keyed by the same userId and use every
                // basic field collected above.
                dbHelper.savePersonalInfo(1, userId, birthday, birthPlace, nationality, country, city, address, major, gender, experienceYears, about);
                basicDataDone();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Crossroads after the basic data. Yes clears the qualification fields and starts that
     * section. Skip goes straight to the training section without saving a qualification.
     */
    private void basicDataDone(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            // Choice screens take no typed input, so the text field is hidden and the keyboard
            // closed.
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(getString(R.string.Congratulations) + " " + fullName);
            txt2.setText(R.string.You_have_completed_your_basic_data);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                qualificationName = "";
                universityName = "";
                graduationDate = "";
                assessment = "";
                askQualification();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.Skip);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> trainingIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * First question of the qualification loop. Back leads to basicDataDone on every pass,
     * including passes started from qualificationsDone.
     */
    private void askQualification(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            // The section heading is set here because basicDataDone leaves the personal
            // information title in place.
            titleView.setText(R.string.Qualifications);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(qualificationName);

            txtLine.requestFocus();
            // Brings the keyboard back after the choice screen hid it.
            showKeyboard();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_the_name_of_the_academic_qualification);
            txtLine.setHint(R.string.Name_of_certificate);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> basicDataDone());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                qualificationName = txtLine.getText().toString();
                askUniversity();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back goes to askQualification. Next stores universityName and opens askGraduationDate.
     */
    private void askUniversity(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(universityName);

            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(R.string.Where_did_you_get_the_qualification);
            txtLine.setHint(R.string.University_Name);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askQualification());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                universityName = txtLine.getText().toString();
                askGraduationDate();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same picker handling as askBirthday but without a maximum date, so a future graduation date
     * can be chosen.
     */
    private void askGraduationDate(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            final DatePicker d = v.findViewById(R.id.datePicker);
            d.setVisibility(View.VISIBLE);
            // On a fresh pass graduationDate is "" because the intro and done screens reset it. A
            // stored value such as "30/6/2015" restores as updateDate(2015, 5, 30).
            if (!graduationDate.equals("")) {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(graduationDate));
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                d.updateDate(year, month, dayOfMonth);
            }

            txt1.setText(fullName);
            // The university name entered on the previous step is appended to the prompt.
            txt2.setText(getString(R.string.What_is_your_graduation_year_from) + universityName);
            txtLine.setHint(R.string.Graduation_Year);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askUniversity());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                // Stored in the same day/month/year form as the birthday; picking 30 June 2015
                // gives "30/6/2015".
                graduationDate = d.getDayOfMonth() + "/" + (d.getMonth()+1) + "/" + d.getYear();
                askAssessment();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last question of the qualification loop. Next saves one qualification row and then shows
     * qualificationsDone.
     */
    private void askAssessment(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(assessment);

            txtLine.requestFocus();
            // The keyboard was hidden by the date step before this one, so it is shown again.
            showKeyboard();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_assessment_during_graduation);
            txtLine.setHint(R.string.Good_very_good_excellent_etc);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askGraduationDate());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                assessment = txtLine.getText().toString();
                // Each pass through the loop saves a new row. The fields are cleared only when Yes
                // on a choice screen starts another pass.
                dbHelper.saveQualification(1, 0, userId, qualificationName, universityName, graduationDate, assessment);
                qualificationsDone();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes clears the four qualification fields and starts another pass. No moves on to the
     * training section.
     */
    private void qualificationsDone(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(getString(R.string.Congratulations) + " " + fullName);
            txt2.setText(R.string.You_have_completed_a_full_list_of_qualifications);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                qualificationName = "";
                universityName = "";
                graduationDate = "";
                assessment = "";
                askQualification();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.No);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> trainingIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the courses section, reached both by skipping qualifications and by finishing them.
     * Yes clears courseName and trainingCenter before askCourseName. Skip goes to experienceIntro.
     */
    private void trainingIntro(){
        try {
            container.removeAllViews();
            titleView.setText(R.string.Training_Courses);
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(fullName);
            txt2.setText(R.string.In_this_section_you_will_tell_us_about_your_courses);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                courseName = "";
                trainingCenter = "";
                askCourseName();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.Skip);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> experienceIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * First course question. Back goes to trainingIntro on every pass, including passes started
     * from coursesDone.
     */
    private void askCourseName(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            titleView.setText(R.string.Training_Courses);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(courseName);

            txtLine.requestFocus();
            showKeyboard();
            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_training_course);
            txtLine.setHint(R.string.Name_of_the_course);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> trainingIntro());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                courseName = txtLine.getText().toString();
                askTrainingCenter();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last course question. Next saves one course row for userId and shows coursesDone.
     */
    private void askTrainingCenter(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(trainingCenter);

            txtLine.requestFocus();
            txt1.setText(fullName);
            // The prompt is the resource text, a space, the course name and a question mark.
            txt2.setText(getString(R.string.Where_you_studied_a_course) + " " + courseName + "؟");
            txtLine.setHint(R.string.Name_of_the_training_center);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askCourseName());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                trainingCenter = txtLine.getText().toString();
                dbHelper.saveCourse(1, 0, userId, courseName, trainingCenter);
                coursesDone();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes clears the course fields and loops to askCourseName. No moves on to experienceIntro.
     */
    private void coursesDone(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(getString(R.string.Congratulations) + " " + fullName);
            txt2.setText(R.string.You_have_completed_the_course_data);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                courseName = "";
                trainingCenter = "";
                askCourseName();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.No);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> experienceIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the experience section. Yes clears the four job fields. Skip goes to skillsIntro.
     */
    private void experienceIntro(){
        try {
            container.removeAllViews();
            titleView.setText(R.string.experience);
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(fullName);
            txt2.setText(R.string.In_this_section_you_will_tell_us_about_your_personal_experiences);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                jobField = "";
                companyName = "";
                workPeriod = "";
                jobDescription = "";
                askJobField();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.Skip);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> skillsIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * First job question. The field it stores is woven into the prompts of askCompany,
     * askWorkPeriod and askJobDescription.
     */
    private void askJobField(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(jobField);
            txtLine.requestFocus();
            showKeyboard();
            txt1.setText(fullName);
            txt2.setText(R.string.What_field_of_work_did_you_work_in);
            txtLine.setHint(R.string.job_name);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> experienceIntro());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                jobField = txtLine.getText().toString();
                askCompany();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Back goes to askJobField. Next stores companyName and opens askWorkPeriod.
     */
    private void askCompany(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(companyName);
            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(getString(R.string.Where_did_you_work_in_the_field_of) + " " + jobField + "?");
            txtLine.setHint(R.string.Company_Name_Institution_etc);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askJobField());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                companyName = txtLine.getText().toString();
                askWorkPeriod();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The work period is free text rather than a date picker, so it is stored exactly as typed.
     */
    private void askWorkPeriod(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(workPeriod);
            txtLine.requestFocus();
            txt1.setText(fullName);
            txt2.setText(getString(R.string.What_time_did_you_work_in_the_field_of) + " " + jobField + "؟");
            txtLine.setHint(R.string.from_to);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askCompany());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                workPeriod = txtLine.getText().toString();
                askJobDescription();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last job question. Next saves one experience row with all four job fields and userId, then
     * shows experienceDone.
     */
    private void askJobDescription(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(jobDescription);
            txtLine.requestFocus();
            showKeyboard();
            txt1.setText(fullName);
            // The job field is appended directly after the resource text, followed by a question
            // mark.
            txt2.setText(getString(R.string.What_is_your_description_of_the_nature_of_your_work_in) + jobField + "؟");
            txtLine.setHint(R.string.Short_description);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askWorkPeriod());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                jobDescription = txtLine.getText().toString();
                dbHelper.saveExperience(1, 0, userId, jobField, companyName, workPeriod, jobDescription);
                experienceDone();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes clears the job fields and loops to askJobField. No moves on to skillsIntro.
     */
    private void experienceDone(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(getString(R.string.Congratulations) + " " + fullName);
            txt2.setText(R.string.You_have_completed_the_filling_out_of_experience_data);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                jobField = "";
                companyName = "";
                workPeriod = "";
                jobDescription = "";
                askJobField();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.No);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> skillsIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the skills section. Yes clears skillName and skillLevel. Skip goes to hobbiesIntro.
     */
    private void skillsIntro(){
        try {
            container.removeAllViews();
            titleView.setText(R.string.Personal_Skills);
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(fullName);
            txt2.setText(R.string.In_this_section_you_will_tell_us_about_your_personal_skills);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                skillName = "";
                skillLevel = "";
                askSkillName();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.Skip);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> hobbiesIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * First skill question. Back goes to skillsIntro. Next stores skillName and opens
     * askSkillLevel.
     */
    private void askSkillName(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(skillName);
            txtLine.requestFocus();
            showKeyboard();

            txt1.setText(fullName);
            txt2.setText(R.string.What_personal_skills_do_you_know);
            txtLine.setHint(R.string.Name_of_personal_skill);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> skillsIntro());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                skillName = txtLine.getText().toString();
                askSkillLevel();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last skill question. Next saves one skill row for userId and shows skillsDone.
     */
    private void askSkillLevel(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.requestFocus();
            txt1.setText(fullName);
            // The prompt is built from the resource text, the skill name and a question mark, with
            // no space added in between.
            txt2.setText(getString(R.string.How_well_do_you_know) + skillName + "؟");
            txtLine.setHint(R.string.Beginner_average_expert);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askSkillName());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                skillLevel = txtLine.getText().toString();
                dbHelper.saveSkill(1, 0, userId, skillName, skillLevel);
                skillsDone();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes clears the skill fields and loops to askSkillName. No moves on to hobbiesIntro.
     */
    private void skillsDone(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(getString(R.string.Congratulations) + " " + fullName);
            txt2.setText(R.string.You_have_completed_the_skill_data);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                skillName = "";
                skillLevel = "";
                askSkillName();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.No);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> hobbiesIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the hobbies section. Yes clears hobby. Skip goes to languagesIntro.
     */
    private void hobbiesIntro(){
        try {
            container.removeAllViews();
            titleView.setText(R.string.Hobbies);
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(fullName);
            txt2.setText(R.string.In_this_section_you_will_tell_us_about_your_hobbies);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                hobby = "";
                askHobby();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.Skip);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> languagesIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Single-question loop. Next saves a hobby row at once and shows hobbiesDone. Back returns to
     * hobbiesIntro.
     */
    private void askHobby(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(hobby);
            txtLine.requestFocus();
            showKeyboard();

            txt1.setText(fullName);
            txt2.setText(R.string.What_is_your_Hobby);
            txtLine.setHint(R.string.The_name_of_the_hobby);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> hobbiesIntro());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                hobby = txtLine.getText().toString();
                dbHelper.saveHobby(1, 0, userId, hobby);
                hobbiesDone();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes clears hobby and loops to askHobby. No moves on to languagesIntro.
     */
    private void hobbiesDone(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(getString(R.string.Congratulations) + " " + fullName);
            txt2.setText(R.string.You_have_filled_out_hobbies_data);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                hobby = "";
                askHobby();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.No);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> languagesIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the languages section. Yes clears language and languageLevel. Skip goes to photoIntro.
     */
    private void languagesIntro(){
        try {
            container.removeAllViews();
            titleView.setText(R.string.Languages);
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(fullName);
            txt2.setText(R.string.In_this_section_you_will_tell_us_about_the_languages);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                language = "";
                languageLevel = "";
                askLanguage();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.Skip);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> photoIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * First language question. Back goes to languagesIntro. Next stores language and opens
     * askLanguageLevel.
     */
    private void askLanguage(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(language);
            txtLine.requestFocus();
            showKeyboard();

            txt1.setText(fullName);
            txt2.setText(R.string.What_language_do_you_speak);
            txtLine.setHint(R.string.The_name_of_the_language);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> languagesIntro());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                language = txtLine.getText().toString();
                askLanguageLevel();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last language question. Next saves one language row for userId and shows languagesDone.
     */
    private void askLanguageLevel(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setText(languageLevel);
            txtLine.requestFocus();
            txt1.setText(fullName);
            // The language name is appended directly after the resource text, followed by a
            // question mark.
            txt2.setText(getString(R.string.How_well_do_you_Know) + language + "؟");
            txtLine.setHint(R.string.Beginner_average_seasoned);

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> askLanguage());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setOnClickListener(v1 -> {
                languageLevel = txtLine.getText().toString();
                dbHelper.saveLanguage(1, 0, userId, language, languageLevel);
                languagesDone();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes clears the language fields and loops to askLanguage. No moves on to photoIntro.
     */
    private void languagesDone(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(getString(R.string.Congratulations) + " " + fullName);
            txt2.setText(R.string.You_have_completed_the_language_data);

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> {
                language = "";
                languageLevel = "";
                askLanguage();
            });

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.No);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> photoIntro());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes starts pickPhoto. Skip goes to resumeDone and leaves the user row from askAbout without
     * a photo.
     */
    private void photoIntro(){
        try {
            container.removeAllViews();
            titleView.setText(R.string.Personal_Picture);
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(fullName);
            txt2.setText(getString(R.string.This_section_contains_your_personal_photo));

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Yes);
            btn.setOnClickListener(v1 -> pickPhoto());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.Skip);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> resumeDone());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Entry point for choosing an image. It is called from photoIntro, from
     * onRequestPermissionsResult after a grant, and from tapping the preview image.
     */
    private void pickPhoto(){
        try {
            // Before API 23 storage permissions are granted at install, so the runtime check is
            // skipped. If the read permission is missing, both are requested together and the
            // picker is not opened on this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    b.g.a.a_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Must match the code that onRequestPermissionsResult compares against.
                int PERMISSION_REQUEST_CODE = 123;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 1 is how onActivityResult recognises the picker's answer. The
                // openable category asks for images that can be opened as a stream.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the first result, the read permission, is checked. After a grant pickPhoto runs again
     * and now opens the picker. On denial nothing happens and the user stays on photoIntro.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickPhoto();
        }
    }

    /**
     * Handles two results in sequence. The picker's answer (code 1) is handed to the crop screen.
     * The crop screen's result (UCrop.REQUEST_CROP) comes back here and goes to handleCropResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    final Uri uri = data.getData();
                    if (uri != null) {
                        String fileName = "SampleCropImage";
                        fileName += ".png";
                        // The crop output uses a fixed file name in the cache directory, so each
                        // crop overwrites the previous output.
                        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));
                        UCrop.of(uri, destinationUri).start(this);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                }else if(requestCode == UCrop.REQUEST_CROP) handleCropResult(data);
            }
            // Checked separately from the RESULT_OK branch, so a crop failure reaches
            // showCropError whatever the request code.
            if (resultCode == UCrop.RESULT_ERROR) showCropError(data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the cropped file into photo before showing the preview. If the crop returns no output
     * URI, a toast is shown and the wizard stays on its current screen.
     */
    private void handleCropResult(Intent result) {
        try {
            final Uri resultUri = UCrop.getOutput(result);
            if (resultUri != null) {
                photo = BitmapUtils.load(FileUtils.fromUri(this, resultUri), this);
                showPhotoPreview();
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the crop library's error message when one is attached. Otherwise it shows a generic
     * toast.
     */
    private void showCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);

        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Preview of the cropped photo. Tapping the image picks another one. Back returns to
     * photoIntro without saving. The save button writes the photo.
     */
    private void showPhotoPreview(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            TextView txt2 = v.findViewById(R.id.txt2);
            // Only the image and the buttons are shown, so the question text and the input field
            // are hidden.
            txt2.setVisibility(View.GONE);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            ImageView image = v.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
            image.setImageBitmap(photo);

            image.setOnClickListener(v1 -> pickPhoto());

            Button btn = v.findViewById(R.id.btn);
            btn.setOnClickListener(v1 -> photoIntro());

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(getString(R.string.save));
            btn2.setOnClickListener(v1 -> {
                byte[] photoBytes = BitmapBytes.toBytes(photo);
                // Both calls pass the same userId and the values stored in the basic steps. They
                // differ only in the first argument.
                dbHelper.saveUser(4, userId, fullName, email, phone, photoBytes);
                dbHelper.saveUser(1, userId, fullName, email, phone, photoBytes);
                resumeDone();
            });

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Final screen. Show opens the CV viewer for userId. Exit finishes the activity.
     */
    private void resumeDone(){
        try {
            container.removeAllViews();
            final View v = getLayoutInflater().inflate(R.layout.wizard_first, null);
            titleView.setText(R.string.Resume);
            TextView txt1 = v.findViewById(R.id.txt1);
            TextView txt2 = v.findViewById(R.id.txt2);
            final EditText txtLine = v.findViewById(R.id.txtLine);
            txtLine.setVisibility(View.GONE);
            hideKeyboard();

            txt1.setText(getString(R.string.Congratulations) + " " + fullName);
            txt2.setText(R.string.You_have_successfully_completed_your_CV);

            // From here on, back no longer asks for confirmation, since each section saved its
            // rows when its last question was answered.
            confirmExit = false;

            Button btn = v.findViewById(R.id.btn);
            btn.setText(R.string.Show);
            btn.setOnClickListener(v1 -> ViewCVActivity.start(this, userId, fullName, 2));

            Button btn2 = v.findViewById(R.id.btn2);
            btn2.setText(R.string.exit);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(v1 -> finish());

            v.startAnimation(slideAnimation);
            container.addView(v);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it fits a click handler signature. It routes through onBackPressed so the
     * same confirmation rule applies.
     */
    public void Close(View v) {
        onBackPressed();
    }

    /**
     * The dialog cannot be cancelled by touching outside it, so the user must pick exit or cancel.
     * Exit only finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(confirmExit) {
            AlertDialog.Builder a = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.Are_you_sure))
                    .setMessage(R.string.All_progress_in_this_data_will_be_lost)
                    .setCancelable(false)
                    .setPositiveButton(R.string.exit, (arg0, arg1) -> finish())
                    .setNegativeButton(android.R.string.cancel, (arg0, arg1) -> arg0.dismiss());
            a.show();
        }else finish();
    }

    /**
     * Uses the focused view's window token and falls back to a new View when nothing has focus, so
     * there is always a view to read a token from. A null InputMethodManager is tolerated.
     */
    public void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED using the application window token, with the same
     * fallback view as hideKeyboard.
     */
    public void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);

        if (imm != null) imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }

}
