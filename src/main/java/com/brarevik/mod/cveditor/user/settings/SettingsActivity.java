/*
 * Shows the profile-editing menu, downloads the signed-in user's full profile when the screen is
 * created, and shows how many entries each CV section holds. onCreate finds the counter views and,
 * when the device is online, calls loadUserData, which queues a UserDataRequest behind a progress
 * dialog. The response goes to parseUserResponse, which saves the account, details, networks and
 * privacy through UserSession, passes each list section to q, then calls refreshDrawerAndCounts.
 * That method also runs from every onStart: it fills the drawer from UserSession and counts the
 * local rows of each section for the session user. The other public methods each open one editing
 * screen.
 */
package com.brarevik.mod.cveditor.user.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.ApiEndpoints;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsActivity
        extends BaseActivity {
    /**
     * Counter labels filled by refreshDrawerAndCounts. They stay null until onCreate assigns them;
     * Android calls onStart after onCreate, so the first refresh finds them set.
     */
    TextView qualificationsCountView;
    TextView trainingCountView;
    TextView languagesCountView;
    TextView experienceCountView;
    TextView skillsCountView;
    TextView hobbiesCountView;
    TextView projectsCountView;
    /**
     * Created on the first loadUserData call and reused by later calls, including retries from the
     * connection dialog.
     */
    private r requestQueue;
    /**
     * Id from the users object of the last parsed response. It stays 0 until a response with a
     * non-empty users object arrives. The per-section q.a calls in parseUserResponse run only when
     * it equals the session user id.
     */
    int userId;
    /**
     * parseUserResponse stores profile data only while this is 0. The constructor sets it to 0 and
     * no method here changes it.
     */
    int loadFlag;


    public SettingsActivity() {
        this.userId = 0;
        this.loadFlag = 0;
    }

    // Stores the downloaded profile in the session and the local tables, then refreshes the counters.
    private void parseUserResponse(String jsonResponse) {
        try {
            // An empty body counts as a failed connection. This return skips
            // refreshDrawerAndCounts, so the counters keep what onStart showed.
            if (jsonResponse.equals("")) {
                this.showMessage(this.getString(R.string.connection_filed));
                return;
            }
            // Everything before the first "{" is cut off, so only the JSON object is parsed. If
            // the body has no "{", indexOf gives -1, substring(-1) throws
            // StringIndexOutOfBoundsException, and the catch below shows the connection message
            // and refreshes the counters.
            JSONObject jObj = new JSONObject(jsonResponse.substring(jsonResponse.indexOf("{")));
            // "success" stores data and then refreshes. "error key" also hands the activity to
            // DialogUtils.handleInvalidKey. "error" only shows the message.
            switch (jObj.getString("msg")) {
                case "success":
                    JSONObject jo = jObj.getJSONObject("userData");
                    // An empty userData object, or a loadFlag other than 0, skips all storing but
                    // still reaches refreshDrawerAndCounts. Every read below uses getJSONObject,
                    // getJSONArray, getInt or getString, and these throw on a missing key. So one
                    // absent section stops the parse at that point, and the sections already saved
                    // stay saved.
                    if (jo.length() > 0 && this.loadFlag == 0) {
                        JSONObject juser = jo.getJSONObject("users");
                        if (juser.length() > 0) {
                            // this.userId is only updated when users is non-empty. Otherwise it
                            // keeps its previous value, which is 0 on the first load, and that
                            // value then decides whether the section guards below pass.
                            this.userId = juser.getInt("id");
                            String userName = juser.getString("name");
                            String userEmail = juser.getString("email");
                            String userPhone = juser.getString("phone");
                            String imgUrl = juser.getString("img_url");
                            int userViews = juser.getInt("views");
                            // The account is written only when the downloaded id matches the
                            // signed-in user. The stored auth key and account type are read back
                            // from UserSession and passed in again.
                            if (UserSession.getUserId() == this.userId) {
                                UserSession.saveAccount(this.userId, userName, userEmail, userPhone, imgUrl, UserSession.getAuthKey(), UserSession.getAccountType(), userViews);
                            }
                        }
                        // Unlike the followers and list sections, this object's own "id" field,
                        // not a user_id, is compared with the session user before the details are
                        // saved. The two empty strings fill saveDetails parameters for which
                        // nothing in this response is read.
                        JSONObject juserDet = jo.getJSONObject("users_details");
                        if (juserDet.length() > 0) {
                            int userDetailsId = juserDet.getInt("id");
                            String birthDate = juserDet.getString("birth_date");
                            String placeOfBirth = juserDet.getString("place_of_birth");
                            String nationality = juserDet.getString("nationality");
                            String currentCountry = juserDet.getString("current_country");
                            String currentCity = juserDet.getString("current_city");
                            String address = juserDet.getString("address");
                            String major = juserDet.getString("major_name");
                            String lat = juserDet.getString("lat");
                            String lng = juserDet.getString("lng");
                            String gend = juserDet.getString("gender");

                            String expYear = juserDet.getString("experience_year");
                            String about = juserDet.getString("about");

                            if (UserSession.getUserId() == userDetailsId) {
                                UserSession.saveDetails(major, "", expYear, about, birthDate, placeOfBirth, nationality, gend, "", currentCountry, currentCity, address, lat, lng);
                            }
                        }
                        // users_networks is an array, but only its first element is read and its
                        // "id" is compared with the session user. Any further elements are
                        // ignored.
                        JSONArray juserNetwork = jo.getJSONArray("users_networks");
                        if (juserNetwork.length() > 0) {
                            JSONObject networkObj = juserNetwork.getJSONObject(0);
                            int networkId = networkObj.getInt("id");
                            String fb = networkObj.getString("facebook");
                            String twitter = networkObj.getString("twitter");
                            String google = networkObj.getString("google_plus");
                            String insta = networkObj.getString("instagram");
                            String snapchat = networkObj.getString("snapchat");
                            String whatsapp = networkObj.getString("whatsapp");
                            String telegram = networkObj.getString("telegram");

                            if (UserSession.getUserId() == networkId) {
                                UserSession.saveNetworks(fb, twitter, google, insta, snapchat, whatsapp, telegram);
                            }
                        }
                        // The four privacy values are read as ints and saved together, but only
                        // when this record's id equals the session user id.
                        JSONObject juserPrivacy = jo.getJSONObject("user_privacy");
                        if (juserPrivacy.length() > 0) {
                            int userPrivacyId = juserPrivacy.getInt("id");
                            int privacyType = juserPrivacy.getInt("type");
                            int privacyContacts = juserPrivacy.getInt("contacts");
                            int privacyIdeas = juserPrivacy.getInt("ideas");
                            int privacyState = juserPrivacy.getInt("state");

                            if (UserSession.getUserId() == userPrivacyId) {
                                UserSession.savePrivacy(privacyType, privacyContacts, privacyIdeas, privacyState);
                            }
                        }
                        // Each local table is cleared before the server rows are inserted again.
                        JSONArray juserFollowers = jo.getJSONArray("users_followers");
                        // This guard and the matching ones below compare the session user with
                        // this.userId from the users object, not with each row. Rows are then
                        // filtered one at a time by their own user_id.
                        if (UserSession.getUserId() == this.userId) {
                            q.a("Users_friend");
                        }
                        if (juserFollowers.length() > 0) {
                            for (int i = 0; i < juserFollowers.length(); ++i) {
                                JSONObject followerObj = juserFollowers.getJSONObject(i);
                                // This local userId shadows the field of the same name. It holds
                                // the follower row's user_id, not this.userId.
                                int userId = followerObj.getInt("user_id");
                                int followerId = followerObj.getInt("follower_id");
                                String followerName = followerObj.getString("name");
                                String followerImg = followerObj.getString("img_url");
                                if (UserSession.getUserId() == userId) {
                                    // For example, with session user 7, a row with user_id 7 and
                                    // follower_id 12 is passed on with 7 and 12, and a row with
                                    // user_id 9 is skipped.
                                    q.a(1, UserSession.getUserId(), followerId, followerName, followerImg, 1);
                                }
                            }
                        }
                        JSONArray jarrQua = jo.getJSONArray("qualifications");
                        if (UserSession.getUserId() == this.userId) {
                            q.a("Qualifications");
                        }
                        if (jarrQua.length() > 0) {
                            for (int i = 0; i < jarrQua.length(); ++i) {
                                JSONObject quaObj = jarrQua.getJSONObject(i);
                                int quaId = quaObj.getInt("id");
                                int quaUserId = quaObj.getInt("user_id");
                                String quaName = quaObj.getString("name");
                                String quaPlace = quaObj.getString("place_of_study");
                                String quaGraduate = quaObj.getString("graduate_date");
                                String quaAverage = quaObj.getString("average");
                                if (UserSession.getUserId() == quaUserId) {
                                    q.b(1, quaId, quaUserId, quaName, quaPlace, quaGraduate, quaAverage);
                                }
                            }
                        }
                        // Keys are case-sensitive and differ from the table names: this array is
                        // read as "Trainings", while the name passed to q.a is "TrainingCourses",
                        // the same table refreshDrawerAndCounts counts.
                        JSONArray jarrTraining = jo.getJSONArray("Trainings");
                        if (UserSession.getUserId() == this.userId) {
                            q.a("TrainingCourses");
                        }
                        if (jarrTraining.length() > 0) {
                            for (int i = 0; i < jarrTraining.length(); ++i) {
                                JSONObject trainingObj = jarrTraining.getJSONObject(i);
                                int trainingId = trainingObj.getInt("id");
                                int trainingUserId = trainingObj.getInt("user_id");
                                String trainingName = trainingObj.getString("name");
                                String trainingPlace = trainingObj.getString("place_of_study");
                                String trainingGraduate = trainingObj.getString("graduate_date");
                                String trainingAverage = trainingObj.getString("average");
                                if (UserSession.getUserId() == trainingUserId) {
                                    q.c(1, trainingId, trainingUserId, trainingName, trainingPlace, trainingGraduate, trainingAverage);
                                }
                            }
                        }
                        // Experience rows use place_of_experience, experience_date and
                        // experience_desc in place of the study fields read for qualifications and
                        // trainings. The table name is singular, "Experience", here and in the
                        // count query.
                        JSONArray jarrExperiences = jo.getJSONArray("Experiences");
                        if (UserSession.getUserId() == this.userId) {
                            q.a("Experience");
                        }
                        if (jarrExperiences.length() > 0) {
                            for (int i = 0; i < jarrExperiences.length(); ++i) {
                                JSONObject experiencesObj = jarrExperiences.getJSONObject(i);
                                int experiencesId = experiencesObj.getInt("id");
                                int experiencesUserId = experiencesObj.getInt("user_id");
                                String experiencesName = experiencesObj.getString("name");
                                String experiencesPlace = experiencesObj.getString("place_of_experience");
                                String experiencesDate = experiencesObj.getString("experience_date");
                                String experiencesDesc = experiencesObj.getString("experience_desc");
                                if (UserSession.getUserId() == experiencesUserId) {
                                    q.a(1, experiencesId, experiencesUserId, experiencesName, experiencesPlace, experiencesDate, experiencesDesc);
                                }
                            }
                        }
                        JSONArray jarrLanguages = jo.getJSONArray("Languages");
                        if (UserSession.getUserId() == this.userId) {
                            q.a("Languages");
                        }
                        if (jarrLanguages.length() > 0) {
                            for (int i = 0; i < jarrLanguages.length(); ++i) {
                                JSONObject languageObj = jarrLanguages.getJSONObject(i);
                                // The variable named quaId holds the language row's id.
                                int quaId = languageObj.getInt("id");
                                int languageUserId = languageObj.getInt("user_id");
                                String languageName = languageObj.getString("name");
                                String languageLevel = languageObj.getString("level");
                                if (UserSession.getUserId() == languageUserId) {
                                    q.a(1, quaId, languageUserId, languageName, languageLevel);
                                }
                            }
                        }
                        JSONArray jarrSkills = jo.getJSONArray("Skills");
                        if (UserSession.getUserId() == this.userId) {
                            q.a("Skills");
                        }
                        if (jarrSkills.length() > 0) {
                            for (int i = 0; i < jarrSkills.length(); ++i) {
                                JSONObject skillsObj = jarrSkills.getJSONObject(i);
                                int skillsId = skillsObj.getInt("id");
                                int skillsUserId = skillsObj.getInt("user_id");
                                // The skill text comes from the key "skill", not "name" as in the
                                // other sections.
                                String skillsName = skillsObj.getString("skill");
                                String skillsLevel = skillsObj.getString("level");
                                if (UserSession.getUserId() == skillsUserId) {
                                    q.b(1, skillsId, skillsUserId, skillsName, skillsLevel);
                                }
                            }
                        }
                        JSONArray jarrHobbies = jo.getJSONArray("Hobbies");
                        if (UserSession.getUserId() == this.userId) {
                            q.a("Hobbies");
                        }
                        if (jarrHobbies.length() > 0) {
                            for (int i = 0; i < jarrHobbies.length(); ++i) {
                                JSONObject hobbiesObj = jarrHobbies.getJSONObject(i);
                                int hobbiesId = hobbiesObj.getInt("id");
                                int hobbiesUserId = hobbiesObj.getInt("user_id");
                                // The hobby name is read from the key "hoppy" exactly as spelled.
                                // If the response used another spelling, getString would throw and
                                // parsing would end in the catch.
                                String hobbiesName = hobbiesObj.getString("hoppy");
                                if (UserSession.getUserId() == hobbiesUserId) {
                                    q.a(1, hobbiesId, hobbiesUserId, hobbiesName);
                                }
                            }
                        }
                        JSONArray jarrProjects = jo.getJSONArray("Projects");
                        if (UserSession.getUserId() == this.userId) {
                            q.a("Projects");
                        }
                        if (jarrProjects.length() > 0) {
                            for (int i = 0; i < jarrProjects.length(); ++i) {
                                JSONObject projectsObj = jarrProjects.getJSONObject(i);
                                int projectsId = projectsObj.getInt("id");
                                int projectsUserId = projectsObj.getInt("user_id");
                                String projectsName = projectsObj.getString("name");
                                String projectsType = projectsObj.getString("type");
                                String projectsSector = projectsObj.getString("sector_type");
                                String projectsShortDesc = projectsObj.getString("short_desc");
                                String projectsLongDesc = projectsObj.getString("long_desc");
                                String projectsAmoutFund = projectsObj.getString("amount_of_funding");
                                String projectsRevenus = projectsObj.getString("revenues");
                                String projectsExpectedRev = projectsObj.getString("expected_annual_revenues");
                                // "Capital_recovery_period" starts with a capital letter and must
                                // match exactly. state is read as an int, while the money fields
                                // are kept as strings.
                                String projectsRecoveryPeriod = projectsObj.getString("Capital_recovery_period");
                                String projectsNote = projectsObj.getString("note");
                                int projectsState = projectsObj.getInt("state");
                                if (UserSession.getUserId() == projectsUserId) {
                                    q.a(1, projectsId, projectsUserId, projectsName, projectsType, projectsSector, projectsShortDesc, projectsLongDesc, projectsAmoutFund, projectsRevenus, projectsExpectedRev, projectsRecoveryPeriod, projectsNote, projectsState);
                                }
                            }
                        }
                    }
                    // Reached for every success reply, including one where nothing was stored, so
                    // the drawer and counters are redrawn from local data each time.
                    this.refreshDrawerAndCounts();
                    return;
                case "error key":
                    this.showMessage(this.getString(R.string.connection_filed));
                    DialogUtils.handleInvalidKey(this);
                    return;
                case "error":
                    this.showMessage(this.getString(R.string.connection_filed));
                    return;
            }
            // Any other "msg" value ends up here with the generic message. A missing "msg" throws
            // instead and is handled by the catch below.
            this.showMessage(this.getString(R.string.connection_filed));
        } catch (Exception ex) {
            // Parsing and storage failures land here. Unlike the msg error paths, this one also
            // redraws the counters, which then show whatever part of the data was stored before
            // the failure.
            ex.printStackTrace();
            this.showMessage(this.getString(R.string.connection_filed));
            this.refreshDrawerAndCounts();
        }
    }

    private void loadUserData() {
        try {
            // With cancelable set to false the user cannot dismiss the dialog, so only the success
            // or error callback below closes it.
            final ProgressDialog progressSync = ProgressDialog.show(this, "", this.getString(R.string.loading), false, false);
            // The URL is the session base URL followed by ApiEndpoints.getUserDataPath(). Both
            // callbacks dismiss the progress dialog first, so it closes whichever way the request
            // ends.
            UserDataRequest userDataReq = new UserDataRequest(this, 1, UserSession.getBaseUrl() + ApiEndpoints.getUserDataPath(), response -> {
                progressSync.dismiss();
                this.parseUserResponse(response);
            }, error -> {
                try {
                    progressSync.dismiss();
                    // The connect button calls loadUserData again, which shows a new progress
                    // dialog and queues a new request on the same requestQueue. The user can retry
                    // any number of times.
                    DialogUtils.buildConnectionDialog(this)
                            .setPositiveButton(R.string.connect, (dialog, which) -> this.loadUserData())
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            );
            // The queue is built with this activity as context only once per activity instance.
            if (this.requestQueue == null) {
                this.requestQueue = o.a(this);
            }
            userDataReq.a(new f_2(20000, 1, 1.0f));
            this.requestQueue.a(userDataReq);
        } catch (Exception ex) {
            // An exception while building or queuing the request is only printed and no message is
            // shown.
            ex.printStackTrace();
        }
    }

    /**
     * Each handler takes a View and returns void, the signature Android needs for a method named
     * in a layout's android:onClick attribute. The names, including the spelling Hoppies, must
     * stay in step with any layout that refers to them.
     */
    public void Account(View view) {
        this.startActivity(new Intent(this, AccountActivity.class));
    }

    public void AccountDetails(View view) {
        this.startActivity(new Intent(this, AccountDetailActivity.class));
    }

    public void Education(View view) {
        this.startActivity(new Intent(this, EducationActivity.class));
    }

    public void Experiences(View view) {
        this.startActivity(new Intent(this, ExperiencesActivity.class));
    }

    public void Hoppies(View view) {
        this.startActivity(new Intent(this, HobbiesActivity.class));
    }

    public void Languages(View view) {
        this.startActivity(new Intent(this, LanguagesActivity.class));
    }

    public void Projects(View view) {
        this.startActivity(new Intent(this, ProjectsActivity.class));
    }

    public void Skills(View view) {
        this.startActivity(new Intent(this, SkillsActivity.class));
    }

    public void SocialCommunication(View view) {
        this.startActivity(new Intent(this, NetworkActivity.class));
    }

    public void Training(View view) {
        this.startActivity(new Intent(this, TrainingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs outside the try. Everything after it only prints its exceptions.
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(R.layout.activity_settings);
            this.setTitle(R.string.edit);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // The counter views are looked up once here and kept in fields for
            // refreshDrawerAndCounts. The ids pair qualifications with txt222 through projects
            // with txt888, in the order listed.
            this.qualificationsCountView = this.findViewById(R.id.txt222);
            this.trainingCountView = this.findViewById(R.id.txt333);
            this.languagesCountView = this.findViewById(R.id.txt444);
            this.experienceCountView = this.findViewById(R.id.txt555);
            this.skillsCountView = this.findViewById(R.id.txt666);
            this.hobbiesCountView = this.findViewById(R.id.txt777);
            this.projectsCountView = this.findViewById(R.id.txt888);
            DialogUtils.setupLayout(this, (LinearLayout) findViewById(R.id.main), true, true);
            // When offline, no request or dialog is started. onStart still fills the counters from
            // the local tables.
            if (!NetworkUtils.isConnected(this)) {
                return;
            }
            this.loadUserData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate and again each time the activity comes back to the foreground, for
        // example when one of the editing screens finishes, so the counts are read again from the
        // local tables.
        this.refreshDrawerAndCounts();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this activity and returns to whatever is below it in the back stack.
        this.finish();
        return true;
    }

    public void refreshDrawerAndCounts() {
        try {
            Cursor cursor;
            // The drawer views are looked up on every call instead of being cached in fields like
            // the counters.
            TextView nameTxt = this.findViewById(R.id.txt_drawer_name);
            TextView phoneTxt = this.findViewById(R.id.txt_drawer_phone);
            TextView emailTxt = this.findViewById(R.id.txt_drawer_email);
            SimpleDraweeView imageUrl = this.findViewById(R.id.image_drawer);
            nameTxt.setText(UserSession.getName());
            phoneTxt.setText(UserSession.getPhone());
            emailTxt.setText(UserSession.getEmail());
            // With an empty image path the view is left as it is. Otherwise the full URI is the
            // image base URL followed by the stored path.
            if (!UserSession.getImagePath().isEmpty()) {
                imageUrl.setImageURI(Uri.parse(UserSession.getImageBaseUrl() + UserSession.getImagePath()));
            }
            // Each count is the number of rows a select * returns for the session user, read with
            // cursor.getCount. For example, if user 7 has three rows in Qualifications, txt222
            // shows 3.
            String queryCount = "select * from Qualifications where user_id=" + UserSession.getUserId();
            cursor = q.c(queryCount);
            this.qualificationsCountView.setText(String.valueOf(cursor.getCount()));
            // Each cursor is closed before the variable is reused for the next query.
            cursor.close();
            queryCount = "select * from TrainingCourses where user_id=" + UserSession.getUserId();
            cursor = q.c(queryCount);
            this.trainingCountView.setText(String.valueOf(cursor.getCount()));
            cursor.close();
            queryCount = "select * from Languages where user_id=" + UserSession.getUserId();
            cursor = q.c(queryCount);
            this.languagesCountView.setText(String.valueOf(cursor.getCount()));
            cursor.close();
            queryCount = "select * from Experience where user_id=" + UserSession.getUserId();
            cursor = q.c(queryCount);
            this.experienceCountView.setText(String.valueOf(cursor.getCount()));
            cursor.close();
            queryCount = "select * from Skills where user_id=" + UserSession.getUserId();
            cursor = q.c(queryCount);
            this.skillsCountView.setText(String.valueOf(cursor.getCount()));
            cursor.close();
            queryCount = "select * from Hobbies where user_id=" + UserSession.getUserId();
            cursor = q.c(queryCount);
            this.hobbiesCountView.setText(String.valueOf(cursor.getCount()));
            cursor.close();
            queryCount = "select * from Projects where user_id=" + UserSession.getUserId();
            cursor = q.c(queryCount);
            this.projectsCountView.setText(String.valueOf(cursor.getCount()));
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
