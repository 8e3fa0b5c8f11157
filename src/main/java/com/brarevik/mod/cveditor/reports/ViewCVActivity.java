/*
 * Builds a CV from one of three sources and lets the user style it and export it as a PDF. The
 * intent's type picks the source. For type 1 the profile is posted to the server when a network is
 * up and parsed from JSON; offline, it is rebuilt from Session values plus per-user tables. Any
 * other type reads the local user database. Each loader fills the shared cvData field, which
 * generateCvFile later hands to the English or Arabic PDF writer together with the template,
 * color, font and show-image/show-title choices kept in fields. Templates above 2 spend a credit
 * balance held in Session, a rewarded video ad is offered when the balance is short, and viewing
 * and sharing both run the credit check, write the file, then open or send it.
 */
package com.brarevik.mod.cveditor.reports;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.browsers.PDFRenderer;
import com.brarevik.mod.cveditor.cv2.UserDatabase;
import com.brarevik.mod.cveditor.reports.model.CvData;
import com.brarevik.mod.cveditor.reports.model.Experience;
import com.brarevik.mod.cveditor.reports.model.Hobby;
import com.brarevik.mod.cveditor.reports.model.Language;
import com.brarevik.mod.cveditor.reports.model.Project;
import com.brarevik.mod.cveditor.reports.model.Qualification;
import com.brarevik.mod.cveditor.reports.model.Skill;
import com.brarevik.mod.cveditor.reports.model.TrainingCourse;
import com.brarevik.mod.cveditor.reports.pdf.ArabicCvPdfWriter;
import com.brarevik.mod.cveditor.reports.pdf.EnglishCvPdfWriter;
import com.brarevik.mod.cveditor.utils.ApiEndpoints;
import com.brarevik.mod.cveditor.utils.BitmapUtils;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.ImageLoader;
import com.brarevik.mod.cveditor.utils.NetworkUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the eight template buttons registered in onCreate; the
 * other public methods that take a View are not registered anywhere in this class.
 */
public class ViewCVActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The eight template boxes behave as one single-choice group, because selectTemplate sets
     * exactly one of them checked and the other seven unchecked.
     */
    CheckBox template1Box;
    CheckBox template2Box;
    CheckBox template3Box;
    CheckBox template4Box;
    CheckBox template5Box;
    CheckBox template6Box;
    CheckBox template7Box;
    CheckBox template8Box;
    /**
     * Rewarded video ad created in initAds; the lifecycle callbacks pause, resume and destroy it,
     * and showVAds shows or reloads it.
     */
    RewardedVideoAd adHelper;

    /**
     * Row id from the "id" extra; every per-user query below selects on it, and in
     * loadLocalProfile a value of 0 shows an error instead of loading anything.
     */
    int userId;
    String userName;
    /**
     * A value of 1 sends onCreate down the server-or-session path; any other value makes it call
     * loadLocalProfile.
     */
    int cvType = 1;
    /**
     * Selected template, 1 to 8; it picks both the layout passed to the PDF writer and the credit
     * cost charged in checkCreditsAvailable.
     */
    int templateIndex = 1;
    boolean showImage = false,showTitle = true;
    /**
     * Color handed to the PDF writer as "#RRGGBB"; the start value equals the 32, 64, 96 that the
     * color picker opens with.
     */
    String colorHex = "#204060";
    /**
     * Asset path of the font handed to the writer; it starts as the same font shown on the font0
     * preview in onCreate.
     */
    String fontPath = "fonts/nat.ttf";
    /**
     * Either "en" or "ar"; generateCvFile writes nothing for any other value.
     */
    String language="en";
    /**
     * Stays null until one of the three loaders completes without an exception; generateCvFile
     * passes whatever it holds at that moment.
     */
    CvData cvData=null;

    /**
     * Created on the first remote fetch and reused when the error dialog retries the fetch.
     */
    private RequestQueue requestQueue;

    /**
     * Packs id, name and type into the extras under the exact keys onCreate reads back; a failure
     * to start the activity is only printed.
     */
    public static void start(Context context, int id, String name, int cvType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putString("name", name);
            bundle.putInt("type", cvType);
            context.startActivity(new Intent(context, ViewCVActivity.class).putExtras(bundle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the photo from Fresco's disk cache; null when it is not cached.
    private Bitmap loadPhoto(String path) {
        // Rebuilds the same image request from the image base URL plus the path and derives the
        // encoded cache key the pipeline stored it under. It then decodes the file behind that
        // key. No network fetch happens here, so a photo that was never downloaded yields null, as
        // does any exception along the way.
        try {
            ImageRequest requests = ImageRequest.fromUri(Session.getImageBaseUrl() + path);
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(requests, this);
            ImagePipelineFactory imageCacheManager = ImagePipelineFactory.getInstance();
            if (imageCacheManager.getMainFileCache().hasKey(cacheKey)) {
                try {
                    String fileName = ((FileBinaryResource) imageCacheManager.getMainFileCache().getResource(cacheKey)).getFile().getAbsolutePath();
                    return BitmapFactory.decodeFile(fileName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Offline rebuild for type 1. Personal fields come from Session, and the photo comes through
     * loadPhoto, so it is only present when cached. Each section is read from its per-user table
     * through ImageLoader.query, and a section with no rows stays null rather than becoming an
     * empty list. This is the only loader that fills the project list.
     */
    private void loadSavedCv() {
        try {
            String fullName = Session.getName();
            String eMail = Session.getEmail();
            String mobile = Session.getPhone();
            Bitmap bitmapUser = loadPhoto(Session.getImagePath());
            byte[] photo = BitmapUtils.toByteArray(bitmapUser, this);
            String dateOfBirth = Session.getBirthDate();
            String placeOfBirth = Session.getPlaceOfBirth();
            String enNationality = Session.getNationality();
            String mainCountry = Session.getCurrentCountry();
            String city = Session.getCurrentCity();
            String ourAddress = Session.getAddress();
            String profession = Session.getMajorName();
            String gender = Session.getGender();
            // A blank experience year counts as 0. Any other non-numeric value throws here, and the
            // outer catch then skips the whole session load, so cvData stays null.
            String experienceYear = Session.getExperienceYear();
            // Surrounding spaces are trimmed before parsing, so " 7 " becomes 7.
            int experiences = (experienceYear == null || experienceYear.trim().isEmpty()) ? 0 : Integer.parseInt(experienceYear.trim());
            String about = Session.getAbout();

            ImageLoader imageLoader = new ImageLoader(this);
            Cursor qCursor = imageLoader.query("select * from Qualifications where user_id=" + userId);
            ArrayList<Qualification> qualifications = null;
            // Each section follows the same pattern: check the row count, move to the first row,
            // then read columns by name until the cursor passes the last row.
            if (qCursor.getCount() > 0) {
                qCursor.moveToFirst();
                qualifications = new ArrayList<>();
                while (!qCursor.isAfterLast()) {
                    String n = qCursor.getString(qCursor.getColumnIndex("name"));
                    String pos = qCursor.getString(qCursor.getColumnIndex("place_of_study"));
                    String gpa = qCursor.getString(qCursor.getColumnIndex("graduate_date"));
                    String rank = qCursor.getString(qCursor.getColumnIndex("average"));
                    qualifications.add(new Qualification(n, pos, gpa, rank));
                    qCursor.moveToNext();
                }
            }

            Cursor tCursor = imageLoader.query("select * from TrainingCourses where user_id=" + userId);
            ArrayList<TrainingCourse> trainings = null;
            if (tCursor.getCount() > 0) {
                tCursor.moveToFirst();
                trainings = new ArrayList<>();
                while (!tCursor.isAfterLast()) {
                    String cn = tCursor.getString(tCursor.getColumnIndex("name"));
                    String pos = tCursor.getString(tCursor.getColumnIndex("place_of_study"));
                    String cd = tCursor.getString(tCursor.getColumnIndex("graduate_date"));
                    trainings.add(new TrainingCourse(cn, pos, cd));
                    tCursor.moveToNext();
                }
            }

            Cursor eCursor = imageLoader.query("select * from Experience where user_id=" + userId);
            ArrayList<Experience> exp = null;
            if (eCursor.getCount() > 0) {
                eCursor.moveToFirst();
                exp = new ArrayList<>();
                while (!eCursor.isAfterLast()) {
                    String n = eCursor.getString(eCursor.getColumnIndex("name"));
                    String pos = eCursor.getString(eCursor.getColumnIndex("place_of_experience"));
                    String date = eCursor.getString(eCursor.getColumnIndex("experience_date"));
                    String desc = eCursor.getString(eCursor.getColumnIndex("experience_desc"));
                    exp.add(new Experience(n, pos, date, desc));
                    eCursor.moveToNext();
                }
            }

            Cursor lCursor = imageLoader.query("select * from Languages where user_id=" + userId);
            ArrayList<Language> languages = null;
            if (lCursor.getCount() > 0) {
                lCursor.moveToFirst();
                languages = new ArrayList<>();
                while (!lCursor.isAfterLast()) {
                    String n = lCursor.getString(lCursor.getColumnIndex("name"));
                    String s = lCursor.getString(lCursor.getColumnIndex("level"));
                    languages.add(new Language(n, s));
                    lCursor.moveToNext();
                }
            }

            Cursor sCursor = imageLoader.query("select * from Skills where user_id=" + userId);
            ArrayList<Skill> skills = null;
            if (sCursor.getCount() > 0) {
                sCursor.moveToFirst();
                skills = new ArrayList<>();
                while (!sCursor.isAfterLast()) {
                    String n = sCursor.getString(sCursor.getColumnIndex("skill"));
                    String level = sCursor.getString(sCursor.getColumnIndex("level"));
                    skills.add(new Skill(n, level));
                    sCursor.moveToNext();
                }
            }

            Cursor hCursor = imageLoader.query("select * from Hobbies where user_id=" + userId);
            ArrayList<Hobby> hoppies = null;
            if (hCursor.getCount() > 0) {
                hCursor.moveToFirst();
                hoppies = new ArrayList<>();
                while (!hCursor.isAfterLast()) {
                    String n = hCursor.getString(hCursor.getColumnIndex("hoppy"));
                    hoppies.add(new Hobby(n));
                    hCursor.moveToNext();
                }
            }

            Cursor projectCursor = imageLoader.query("select * from Projects where user_id=" + userId);
            ArrayList<Project> projects = null;
            if (projectCursor.getCount() > 0) {
                projectCursor.moveToFirst();
                projects = new ArrayList<>();
                while (!projectCursor.isAfterLast()) {
                    // Project rows carry their own id and user_id plus an integer state; every
                    // other project column is read as a string.
                    int id = projectCursor.getInt(projectCursor.getColumnIndex("id"));
                    int projectUserId = projectCursor.getInt(projectCursor.getColumnIndex("user_id"));
                    String name = projectCursor.getString(projectCursor.getColumnIndex("name"));
                    String mType = projectCursor.getString(projectCursor.getColumnIndex("type"));
                    String mSectorType = projectCursor.getString(projectCursor.getColumnIndex("sector_type"));
                    String mShortDesc = projectCursor.getString(projectCursor.getColumnIndex("short_desc"));
                    String mLongDesc = projectCursor.getString(projectCursor.getColumnIndex("long_desc"));
                    String mAmountOfFunding = projectCursor.getString(projectCursor.getColumnIndex("amount_of_funding"));
                    String mRevenues = projectCursor.getString(projectCursor.getColumnIndex("revenues"));
                    String mExpectedAnnualRevenues = projectCursor.getString(projectCursor.getColumnIndex("expected_annual_revenues"));
                    String mCapitalRecoveryPeriod = projectCursor.getString(projectCursor.getColumnIndex("Capital_recovery_period"));
                    String mNote = projectCursor.getString(projectCursor.getColumnIndex("note"));
                    int mState = projectCursor.getInt(projectCursor.getColumnIndex("state"));
                    projects.add(new Project(id, projectUserId, name, mType, mSectorType, mShortDesc, mLongDesc, mAmountOfFunding, mRevenues, mExpectedAnnualRevenues, mCapitalRecoveryPeriod, mNote, mState));
                    projectCursor.moveToNext();
                }
            }

            // The cursors are closed only after all seven lists are built, since each loop reads
            // straight from its cursor.
            qCursor.close();
            tCursor.close();
            eCursor.close();
            lCursor.close();
            sCursor.close();
            hCursor.close();
            projectCursor.close();

            // The argument after the experience years is the empty string in all three loaders;
            // the project list is the last argument.
            cvData = new CvData(fullName, eMail, mobile, photo, profession, mainCountry, city, ourAddress, dateOfBirth, placeOfBirth, enNationality, gender, experiences, "", about, qualifications, trainings, exp, languages, skills, hoppies, projects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the CV endpoint under Session's base URL while a non-cancelable loading dialog is
     * shown. Either callback dismisses that dialog. On success the body goes to
     * parseProfileResponse; on failure a connection dialog offers a connect button that calls this
     * method again, so the user can retry as many times as they like.
     */
    private void fetchProfileRemote() {
        try {
            ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), false, false);

            Request<String> request = new ProfileRequest(this, Request.Method.POST, Session.getBaseUrl() + ApiEndpoints.getCvPath(), response -> {
                progressDialog.dismiss();
                parseProfileResponse(response);
            }, error -> {
                try {
                    progressDialog.dismiss();
                    DialogUtils.connectionErrorDialog(ViewCVActivity.this).setPositiveButton(R.string.connect, (dialog1, which) -> fetchProfileRemote()).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(this);
            // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the extras, starts loading the CV, binds the views and listeners, sets up ads and asks
     * for storage access; when the intent carries no extras the activity just finishes.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_view_cv);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.view_cv);
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                userId = bundle.getInt("id");
                userName = bundle.getString("name");
                cvType = bundle.getInt("type");

                if (cvType == 1) {
                    // from the server when online, otherwise from the saved session data
                    if (NetworkUtils.isConnected(this))
                        fetchProfileRemote();
                    else {
                        loadSavedCv();
                    }
                } else {
                    // from the local database
                    loadLocalProfile();
                }
                // Shows the current Session balance right away; generateCvFile refreshes it again
                // after a charge.
                updateBalanceText();

                template1Box = (CheckBox) findViewById(R.id.checkBox1);
                template2Box = (CheckBox) findViewById(R.id.checkBox2);
                template3Box = (CheckBox) findViewById(R.id.checkBox3);
                template4Box = (CheckBox) findViewById(R.id.checkBox4);
                template5Box = (CheckBox) findViewById(R.id.checkBox5);
                template6Box = (CheckBox) findViewById(R.id.checkBox6);
                template7Box = (CheckBox) findViewById(R.id.checkBox7);
                template8Box = (CheckBox) findViewById(R.id.checkBox8);

                // In English mode each of the eight preview images is mirrored around its vertical
                // axis.
                if (Session.getLanguage().equals("en")) {
                    findViewById(R.id.image_cv1).setRotationY(180f);
                    findViewById(R.id.image_cv2).setRotationY(180f);
                    findViewById(R.id.image_cv3).setRotationY(180f);
                    findViewById(R.id.image_cv4).setRotationY(180f);
                    findViewById(R.id.image_cv5).setRotationY(180f);
                    findViewById(R.id.image_cv6).setRotationY(180f);
                    findViewById(R.id.image_cv7).setRotationY(180f);
                    findViewById(R.id.image_cv8).setRotationY(180f);
                }

                findViewById(R.id.btn_temp1).setOnClickListener(this);
                findViewById(R.id.btn_temp2).setOnClickListener(this);
                findViewById(R.id.btn_temp3).setOnClickListener(this);
                findViewById(R.id.btn_temp4).setOnClickListener(this);
                findViewById(R.id.btn_temp5).setOnClickListener(this);
                findViewById(R.id.btn_temp6).setOnClickListener(this);
                findViewById(R.id.btn_temp7).setOnClickListener(this);
                findViewById(R.id.btn_temp8).setOnClickListener(this);
                ((CheckBox) findViewById(R.id.isShowImageInCV)).setOnCheckedChangeListener((buttonView, isChecked) -> showImage = isChecked);
                ((CheckBox) findViewById(R.id.isShowTitleInCV)).setOnCheckedChangeListener((buttonView, isChecked) -> showTitle = isChecked);
                ((TextView) findViewById(R.id.font0)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/nat.ttf"));
                // adHelper must exist before onStart, which the system calls after onCreate
                // returns, tries to resume it.
                initAds();
                DialogUtils.prepareLayout(this, (LinearLayout) findViewById(R.id.main), true, true);
                // The result is ignored here; the call only raises the permission prompt early so
                // the check in generateCvFile can pass later.
                checkStoragePermission();
            } else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local-database loader. It reads the Users row (name, phone, email, photo blob), then the
     * UserDetails row with the same id, then each section table. When a row is missing, the "" and
     * 0 defaults stay in place. The project list is always null on this path. The loading dialog
     * is dismissed both after success and in the catch.
     */
    private void loadLocalProfile() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), false, false);
        try {
            if (userId != 0) {
                String phone = "", email = "";
                byte[] img = null;

                String about = "";
                UserDatabase db = new UserDatabase(this);
                Cursor userC = db.query("select * from Users where id=" + userId);

                if (userC.getCount() > 0) {
                    // The stored name replaces the one that came in the "name" extra.
                    userName = userC.getString(userC.getColumnIndex("name"));
                    phone = userC.getString(userC.getColumnIndex("phone"));
                    email = userC.getString(userC.getColumnIndex("email"));
                    img = userC.getBlob(userC.getColumnIndexOrThrow("img"));
                }
                String birtDate = "", placeOfBirth = "", nationality = "", currentCountry = "",
                        currentCity = "", address = "", majorName = "", gender = "";
                int experienceYear = 0;

                Cursor userDetailsC = db.query("select * from UserDetails where id=" + userId);
                if (userDetailsC.getCount() > 0) {
                    birtDate = userDetailsC.getString(userDetailsC.getColumnIndex("birth_date"));
                    placeOfBirth = userDetailsC.getString(userDetailsC.getColumnIndex("place_of_birth"));
                    nationality = userDetailsC.getString(userDetailsC.getColumnIndex("nationality"));
                    currentCountry = userDetailsC.getString(userDetailsC.getColumnIndex("current_country"));
                    currentCity = userDetailsC.getString(userDetailsC.getColumnIndex("current_city"));
                    address = userDetailsC.getString(userDetailsC.getColumnIndex("address"));
                    majorName = userDetailsC.getString(userDetailsC.getColumnIndex("major_name"));
                    gender = userDetailsC.getString(userDetailsC.getColumnIndex("gender"));
                    // Experience years come from an integer column here, unlike the string that
                    // loadSavedCv parses.
                    experienceYear = userDetailsC.getInt(userDetailsC.getColumnIndex("experience_year"));
                    about = userDetailsC.getString(userDetailsC.getColumnIndex("about"));
                }

                Cursor qCursor = db.query("select * from Qualifications where user_id=" + userId);
                ArrayList<Qualification> qualifications = null;
                if (qCursor.getCount() > 0) {
                    qualifications = new ArrayList<>();
                    // Qualifications are read for exactly getCount() rows, while the other
                    // sections loop until isAfterLast.
                    for (int i = 0; i < qCursor.getCount(); i++) {
                        String n = qCursor.getString(qCursor.getColumnIndex("name"));
                        String pos = qCursor.getString(qCursor.getColumnIndex("place_of_study"));
                        String gpa = qCursor.getString(qCursor.getColumnIndex("graduate_date"));
                        String rank = qCursor.getString(qCursor.getColumnIndex("average"));
                        qualifications.add(new Qualification(n, pos, gpa, rank));
                        qCursor.moveToNext();
                    }
                }

                Cursor tCursor = db.query("select * from TrainingCourses where user_id=" + userId);
                ArrayList<TrainingCourse> trainings = null;
                if (tCursor.getCount() > 0) {
                    trainings = new ArrayList<>();
                    while (!tCursor.isAfterLast()) {
                        String cn = tCursor.getString(tCursor.getColumnIndex("name"));
                        String pos = tCursor.getString(tCursor.getColumnIndex("place_of_study"));
                        // The course date is always empty on this path.
                        String cd = "";
                        trainings.add(new TrainingCourse(cn, pos, cd));
                        tCursor.moveToNext();
                    }
                }

                Cursor eCursor = db.query("select * from Experience where user_id=" + userId);
                ArrayList<Experience> exp = null;
                if (eCursor.getCount() > 0) {
                    exp = new ArrayList<>();
                    while (!eCursor.isAfterLast()) {
                        String n = eCursor.getString(eCursor.getColumnIndex("name"));
                        String pos = eCursor.getString(eCursor.getColumnIndex("place_of_experience"));
                        String date = eCursor.getString(eCursor.getColumnIndex("experience_date"));
                        String desc = eCursor.getString(eCursor.getColumnIndex("experience_desc"));
                        exp.add(new Experience(n, pos, date, desc));
                        eCursor.moveToNext();
                    }
                }

                Cursor lCursor = db.query("select * from Languages where user_id=" + userId);
                ArrayList<Language> languages = null;
                if (lCursor.getCount() > 0) {
                    languages = new ArrayList<>();
                    while (!lCursor.isAfterLast()) {
                        String n = lCursor.getString(lCursor.getColumnIndex("name"));
                        String s = lCursor.getString(lCursor.getColumnIndex("level"));
                        languages.add(new Language(n, s));
                        lCursor.moveToNext();
                    }
                }

                Cursor sCursor = db.query("select * from Skills where user_id=" + userId);
                ArrayList<Skill> skills = null;
                if (sCursor.getCount() > 0) {
                    skills = new ArrayList<>();
                    while (!sCursor.isAfterLast()) {
                        String n = sCursor.getString(sCursor.getColumnIndex("skill"));
                        String level = sCursor.getString(sCursor.getColumnIndex("level"));

                        skills.add(new Skill(n, level));
                        sCursor.moveToNext();
                    }
                }

                Cursor hCursor = db.query("select * from Hobbies where user_id=" + userId);
                ArrayList<Hobby> hoppies = null;
                if (hCursor.getCount() > 0) {
                    hoppies = new ArrayList<>();
                    while (!hCursor.isAfterLast()) {
                        String n = hCursor.getString(hCursor.getColumnIndex("hoppy"));
                        hoppies.add(new Hobby(n));
                        hCursor.moveToNext();
                    }
                }
                // Every cursor and the database are closed before the CvData is built from the
                // values already copied out.
                userC.close();
                userDetailsC.close();
                qCursor.close();
                tCursor.close();
                eCursor.close();
                lCursor.close();
                sCursor.close();
                hCursor.close();
                db.close();
                cvData = new CvData(userName, email, phone, img, majorName, currentCountry, currentCity, address, birtDate, placeOfBirth, nationality, gender, experienceYear, "", about, qualifications, trainings, exp, languages, skills, hoppies, null);
            } else {
                // A zero userId shows the connection message and leaves cvData unchanged.
                showMessage(getString(R.string.connection_filed));
            }
            progressDialog.dismiss();
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Turns the server body into cvData. An empty body or any msg other than "success" shows the
     * connection message. Under "success" every listed key must be present, because a missing key
     * throws and the catch leaves cvData as it was. Empty arrays leave their section null, and
     * projects is always null here.
     */
    private void parseProfileResponse(String response) {
        try {
            if (response.equals(""))
                showMessage(getString(R.string.connection_filed));
            else {
                // Parsing starts at the first "{", so "ok{...}" parses from the brace. A body with
                // no brace gives indexOf -1, substring throws, and the catch leaves cvData
                // unchanged.
                JSONObject json = new JSONObject(response.substring(response.indexOf("{")));
                switch (json.getString("msg")) {
                    case "error":
                        showMessage(getString(R.string.connection_filed));
                        break;
                    case "error key":
                        showMessage(getString(R.string.connection_filed));
                        // The invalid-key case shows the same message as "error" and then also
                        // calls DialogUtils.handleInvalidKey.
                        DialogUtils.handleInvalidKey(this);
                        break;
                    case "success":
                        // get info
                        String name = json.getString("name");
                        String eMail = json.getString("email");
                        String mobile = json.getString("phone");
                        String imgUrl = json.getString("img_url");
                        String dateOfBirth = json.getString("birth_date");
                        String placeOfBirth = json.getString("place_of_birth");
                        String enNationality = json.getString("nationality");
                        String mainCountry = json.getString("current_country");
                        String city = json.getString("current_city");
                        String ourAddress = json.getString("address");
                        String profession = json.getString("major_name");
                        String gender = json.getString("gender");
                        // org.json's getInt also accepts a numeric string, so both 5 and "5" give
                        // 5.
                        int experiences = json.getInt("experience_year");
                        String about = json.getString("about");
                        // load profile image
                        Bitmap bitmapUser = loadPhoto(imgUrl);
                        byte[] photo = BitmapUtils.toByteArray(bitmapUser, this);

                        // get certificates
                        ArrayList<Qualification> certificates = null;
                        JSONArray certJa = json.getJSONArray("Qualifications");
                        if (certJa.length() > 0) {
                            certificates = new ArrayList<>();
                            for (int i = 0; i < certJa.length(); i++) {
                                JSONObject c = certJa.getJSONObject(i);
                                String n = c.getString("name");
                                String pos = c.getString("place_of_study");
                                String d = c.getString("graduate_date");
                                String rank = c.getString("average");
                                certificates.add(new Qualification(n, pos, d, rank));
                            }
                        }

                        // get courses
                        ArrayList<TrainingCourse> courses = null;
                        JSONArray coursesA = json.getJSONArray("Trainings");
                        if (coursesA.length() > 0) {
                            courses = new ArrayList<>();
                            for (int i = 0; i < coursesA.length(); i++) {
                                JSONObject c = coursesA.getJSONObject(i);
                                String n = c.getString("name");
                                String pos = c.getString("place_of_study");
                                String d = c.getString("graduate_date");
                                courses.add(new TrainingCourse(n, pos, d));
                            }
                        }

                        // get experiences
                        ArrayList<Experience> experiencesA = null;
                        JSONArray experiencesJA = json.getJSONArray("Experiences");
                        if (experiencesJA.length() > 0) {
                            experiencesA = new ArrayList<>();
                            for (int i = 0; i < experiencesJA.length(); i++) {
                                JSONObject e = experiencesJA.getJSONObject(i);
                                String n = e.getString("name");
                                String pos = e.getString("place_of_experience");
                                String d = e.getString("experience_date");
                                String desc = e.getString("experience_desc");
                                experiencesA.add(new Experience(n, pos, d, desc));
                            }
                        }
                        // get languages
                        ArrayList<Language> languages = null;
                        JSONArray langJA = json.getJSONArray("Languages");
                        if (langJA.length() > 0) {
                            languages = new ArrayList<>();
                            for (int i = 0; i < langJA.length(); i++) {
                                JSONObject l = langJA.getJSONObject(i);
                                String n = l.getString("name");
                                String level = l.getString("level");
                                languages.add(new Language(n, level));
                            }
                        }
                        // get skills
                        ArrayList<Skill> skills = null;
                        JSONArray skillsJA = json.getJSONArray("Skills");
                        if (skillsJA.length() > 0) {
                            skills = new ArrayList<>();
                            for (int i = 0; i < skillsJA.length(); i++) {
                                JSONObject s = skillsJA.getJSONObject(i);
                                String n = s.getString("skill");
                                String level = s.getString("level");
                                skills.add(new Skill(n, level));
                            }
                        }
                        // get hobbies
                        ArrayList<Hobby> hobbies = null;
                        // The hobbies array is read under the key "Hoppies", and each item's text
                        // under "hoppy".
                        JSONArray hobbiesJA = json.getJSONArray("Hoppies");
                        if (hobbiesJA.length() > 0) {
                            hobbies = new ArrayList<>();
                            for (int i = 0; i < hobbiesJA.length(); i++) {
                                JSONObject h = hobbiesJA.getJSONObject(i);
                                String n = h.getString("hoppy");
                                hobbies.add(new Hobby(n));
                            }
                        }

                        CvData cvData = new CvData(name, eMail, mobile, photo, profession, mainCountry, city, ourAddress, dateOfBirth, placeOfBirth, enNationality, gender, experiences, "", about, certificates, courses, experiencesA, languages, skills, hobbies, null);
                        // The local variable shadows the field, so this assignment is what
                        // publishes the result to generateCvFile.
                        this.cvData = cvData;
                        break;
                    default:
                        // Covers any msg value not listed above.
                        showMessage(getString(R.string.connection_filed));
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the rewarded ad before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        adHelper.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the rewarded ad whenever the activity leaves the foreground.
        adHelper.pause(this);
        super.onPause();
    }

    /**
     * Resumes the ad each time the activity becomes visible; an exception is printed so the start
     * still proceeds.
     */
    @Override
    protected void onStart() {
        try {
            adHelper.resume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    /**
     * Session.getAdId() is used both as the id for MobileAds.initialize and as the ad unit loaded
     * into the rewarded ad. Reward events go to RewardAdListener, which receives this activity.
     */
    public void initAds() {
        try {
            MobileAds.initialize(getApplicationContext(), Session.getAdId());
            adHelper = MobileAds.getRewardedVideoAdInstance(this);
            adHelper.setRewardedVideoAdListener(new RewardAdListener(this));
            AdRequest request = new AdRequest.Builder().build();
            adHelper.loadAd(Session.getAdId(), request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each template button to its template number; clicks from any other id are ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_temp1:
                    selectTemplate(1);
                    break;
                case R.id.btn_temp2:
                    selectTemplate(2);
                    break;
                case R.id.btn_temp3:
                    selectTemplate(3);
                    break;
                case R.id.btn_temp4:
                    selectTemplate(4);
                    break;
                case R.id.btn_temp5:
                    selectTemplate(5);
                    break;
                case R.id.btn_temp6:
                    selectTemplate(6);
                    break;
                case R.id.btn_temp7:
                    selectTemplate(7);
                    break;
                case R.id.btn_temp8:
                    selectTemplate(8);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the index and checks only the matching box. For example, 3 checks box 3 and clears
     * the other seven. An index outside 1 to 8 changes neither the field nor the boxes.
     */
    public void selectTemplate(int index) {
        try {
            if (index == 1) {
                templateIndex = 1;
                template1Box.setChecked(true);
                template2Box.setChecked(false);
                template3Box.setChecked(false);
                template4Box.setChecked(false);
                template5Box.setChecked(false);
                template6Box.setChecked(false);
                template7Box.setChecked(false);
                template8Box.setChecked(false);
            } else if (index == 2) {
                templateIndex = 2;
                template1Box.setChecked(false);
                template2Box.setChecked(true);
                template3Box.setChecked(false);
                template4Box.setChecked(false);
                template5Box.setChecked(false);
                template6Box.setChecked(false);
                template7Box.setChecked(false);
                template8Box.setChecked(false);
            } else if (index == 3) {
                templateIndex = 3;
                template1Box.setChecked(false);
                template2Box.setChecked(false);
                template3Box.setChecked(true);
                template4Box.setChecked(false);
                template5Box.setChecked(false);
                template6Box.setChecked(false);
                template7Box.setChecked(false);
                template8Box.setChecked(false);
            } else if (index == 4) {
                templateIndex = 4;
                template1Box.setChecked(false);
                template2Box.setChecked(false);
                template3Box.setChecked(false);
                template4Box.setChecked(true);
                template5Box.setChecked(false);
                template6Box.setChecked(false);
                template7Box.setChecked(false);
                template8Box.setChecked(false);
            } else if (index == 5) {
                templateIndex = 5;
                template1Box.setChecked(false);
                template2Box.setChecked(false);
                template3Box.setChecked(false);
                template4Box.setChecked(false);
                template5Box.setChecked(true);
                template6Box.setChecked(false);
                template7Box.setChecked(false);
                template8Box.setChecked(false);
            } else if (index == 6) {
                templateIndex = 6;
                template1Box.setChecked(false);
                template2Box.setChecked(false);
                template3Box.setChecked(false);
                template4Box.setChecked(false);
                template5Box.setChecked(false);
                template6Box.setChecked(true);
                template7Box.setChecked(false);
                template8Box.setChecked(false);
            } else if (index == 7) {
                templateIndex = 7;
                template1Box.setChecked(false);
                template2Box.setChecked(false);
                template3Box.setChecked(false);
                template4Box.setChecked(false);
                template5Box.setChecked(false);
                template6Box.setChecked(false);
                template7Box.setChecked(true);
                template8Box.setChecked(false);
            } else if (index == 8) {
                templateIndex = 8;
                template1Box.setChecked(false);
                template2Box.setChecked(false);
                template3Box.setChecked(false);
                template4Box.setChecked(false);
                template5Box.setChecked(false);
                template6Box.setChecked(false);
                template7Box.setChecked(false);
                template8Box.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the lang_arabic view selects "ar"; every other view that calls this method selects
     * "en".
     */
    public void onLanguageClicked(View view) {
        try {
            language = view.getId() != R.id.lang_arabic ? "en" : "ar";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps font2, font3 and font4 to their asset files; any other id falls back to the default
     * font.
     */
    public void onFontClicked(View view) {
        try {
            String path;
            switch (view.getId()) {
                case R.id.font2:
                    path = "fonts/arial.ttf";
                    break;
                case R.id.font3:
                    path = "fonts/tahomabd.ttf";
                    break;
                case R.id.font4:
                    path = "fonts/calibrib.ttf";
                    break;
                default:
                    path = "fonts/nat.ttf";
                    break;
            }

            ((TextView) findViewById(R.id.font0)).setTypeface(Typeface.createFromAsset(getAssets(), path));
            // The path is stored only after the preview typeface loads, so a missing asset throws
            // first and the previous path stays in use.
            fontPath = path;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ChoseCVColor(View view) {
        try {
            // The picker opens at red 32, green 64, blue 96.
            ColorPicker dialog = new ColorPicker(ViewCVActivity.this, 32, 64, 96);
            dialog.a();
            dialog.show();
            dialog.setCallback(color -> {
                findViewById(R.id.color0).setBackgroundColor(color);
                // Masking drops the alpha byte and %06X zero-pads to six hex digits; for example,
                // 0xFF0000FF becomes "#0000FF".
                colorHex = String.format("#%06X", (0xFFFFFF & color));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locale.ENGLISH keeps the balance digits Western regardless of the device locale, while the
     * label comes from the localized resource.
     */
    final void updateBalanceText() {
        String balanceText = String.format(Locale.ENGLISH, "%s %d", getString(R.string.the_remaining_balance), Session.getBalance());
        ((TextView) findViewById(R.id.txt_balance)).setText(balanceText);
    }

    /**
     * Charges credits, writes the PDF, then offers a chooser that sends it as application/pdf
     * along with a text line. When the path is empty, only a toast is shown.
     */
    public void ShareCV(View view) {
        try {
            if (checkCreditsAvailable()) {
                String filePath = generateCvFile();
                if (!filePath.equals("")) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.created_by_cvs_application));
                    startActivity(Intent.createChooser(share, getString(R.string.share_cv)));
                } else {
                    Toast.makeText(ViewCVActivity.this, "Place try again", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Charges credits, writes the PDF, then opens it. When the path is empty, only a toast is
     * shown.
     */
    public void ViewCV(View view) {
        try {
            if (checkCreditsAvailable()) {
                String filePath = generateCvFile();
                if (!filePath.equals("")) {
                    Intent intent;
                    // On API 21 and up the in-app PDFRenderer receives the file path in its "url"
                    // extra. Older devices get a chooser for any app that can view
                    // application/pdf.
                    if (Build.VERSION.SDK_INT >= 21) {
                        intent = new Intent(ViewCVActivity.this, PDFRenderer.class).putExtra("url", filePath);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent = Intent.createChooser(intent, getString(R.string.view_cv));
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(ViewCVActivity.this, "Place try again", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Writes the PDF for the chosen language and returns its path, or "" on failure.
    private String generateCvFile() {
        // Without storage permission this triggers the request and returns "" at once. The writer
        // is chosen by language, and a language other than "en" or "ar" also returns "".
        try {
            if (checkStoragePermission()) {
                // Refreshes the displayed balance, which checkCreditsAvailable may just have
                // reduced.
                updateBalanceText();
                switch (language) {
                    case "en":
                        EnglishCvPdfWriter cvW = new EnglishCvPdfWriter();
                        return cvW.createPdf(this, cvData, templateIndex, colorHex, fontPath, showImage, showTitle);
                    case "ar":
                        ArabicCvPdfWriter cvWar = new ArabicCvPdfWriter();
                        return cvWar.createPdf(this, cvData, templateIndex, colorHex, fontPath, showImage, showTitle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * From API 23 on, both read and write storage access must be granted; if either is missing,
     * both are requested and false is returned without waiting for the answer. Earlier versions
     * always return true.
     */
    private Boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 333);
                return false;
            }
        }
        return true;
    }

    // Templates 3-5 cost 1 credit, 6-7 cost 2 and 8 costs 5; 1-2 are free.
    private boolean checkCreditsAvailable() {
        // For example, with balance 3 and template 6 the second test passes, the balance is set to
        // 1, and the result of updateBalance is returned. With balance 4 and template 8 every test
        // fails, so the ad dialog is shown and false is returned. Templates 1 and 2 return true
        // without touching the balance.
        try {
            if (templateIndex > 2) {
                if (Session.getBalance() > 0 && (templateIndex >= 3 && templateIndex <= 5))
                    return Session.updateBalance(Session.getBalance() - 1);
                if (Session.getBalance() > 1 && (templateIndex >= 6 && templateIndex <= 7))
                    return Session.updateBalance(Session.getBalance() - 2);
                if (Session.getBalance() > 4 && templateIndex == 8)
                    return Session.updateBalance(Session.getBalance() - 5);
                // The watch button calls showVAds with a throwaway View, since that method ignores
                // its argument; the dialog cannot be dismissed without choosing a button.
                new android.app.AlertDialog.Builder(this).setTitle(R.string.view_cv).setMessage(R.string.you_don_t_have_credit_to_view_your_cv_you_can_earn_extra_credit_by_showing_ads).setCancelable(false)
                        .setPositiveButton(R.string.watch_a_new_ad, (dialogInterface, i) -> showVAds(new View(ViewCVActivity.this))).setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss()).show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the rewarded ad if it has finished loading. Otherwise it only starts a new load, and
     * the user has to ask again once the load completes.
     */
    public void showVAds(View v) {
        if (adHelper.isLoaded()) {
            adHelper.show();
        } else {
            adHelper.loadAd(Session.getAdId(), new AdRequest.Builder().build());
        }
    }


    /**
     * The up arrow enabled in onCreate simply closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
