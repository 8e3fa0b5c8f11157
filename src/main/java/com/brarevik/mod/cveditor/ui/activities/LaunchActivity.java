/*
 * Shows a launch screen whose background image and logo follow stored project data, refreshes that
 * data from the server when online, and after a three-second timer opens the next screen and
 * closes itself. onCreate first applies the cached data, then requests fresh data; the reply in
 * OnApiResponse is stored and applied again. start schedules startApp, which picks the next
 * activity from stored flags, and onDestroy cancels the pending timer.
 */
package com.brarevik.mod.cveditor.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.ui.activities.settings.UpdateActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

public class LaunchActivity extends BaseActivity {

    /**
     * Kept in a field so onDestroy can cancel a countdown that has not finished yet.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // These two flags let the layout extend under a translucent status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.activity_launch);
            // Cached data from an earlier run is applied before any network request, so the image
            // can appear at once; with no stored data nothing changes here.
            setBackgroundImage();
            getProject();
            // Only when isMoveDataOfOldDBToNewDB is false and no remembered email exists are the
            // stored user email and password copied into the remember entries.
            if (sp.isMoveDataOfOldDBToNewDB() == false && sp.getRememberEmail().equals(""))
                sp.saveRemember(sp.getUserEmail(), sp.getUserPassword());
            // The resource default is saved only when no language is stored, so an earlier choice
            // is kept.
            if (sp.getAppLanguage().equals("")) {
                sp.saveAppLanguage(getString(R.string.lang));
            }
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    private void getLanguage() {
        try {
            // Shows the language panel; each button saves its code and restarts the countdown
            // through saveAndReload.
            findViewById(R.id.linear_language).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_english).setOnClickListener(view -> {
                saveAndReload("en");
            });

            findViewById(R.id.btn_arabic).setOnClickListener(view -> {
                saveAndReload("ar");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAndReload(String lang) {
        findViewById(R.id.linear_language).setVisibility(View.GONE);
        sp.saveAppLanguage(lang);
        start();
    }

    void getProject() {
        try {
            // get logo and splash image from server
            if (isInternetAvailable()) {
                String url = apiLink.Project(6);
                // A GET with no body; its reply is delivered to OnApiResponse.
                new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("project")) {
                // The raw project JSON is stored first because setBackgroundImage reads it back
                // from preferences.
                sp.saveProjectData(jsonObject.getString("project"));
                setBackgroundImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBackgroundImage() {
        try {
            if (!sp.getProjectData().isEmpty()) {
                JSONObject jsonObject = new JSONObject(sp.getProjectData());
                String url = jsonObject.getString("back_url");
                int showBack = jsonObject.getInt("show_back");
                SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.image);
                // The image shows only when show_back is 1 and back_url is non-empty; show_back 1
                // with an empty URL hides it.
                if (showBack == 1 && !url.equals("")) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageURI(Uri.parse(url));
                } else
                    image.setVisibility(View.GONE);
                int showLogo = jsonObject.getInt("show_logo");
                // The logo becomes INVISIBLE, keeping its space, only for show_back 1 with
                // show_logo 0; every other pair shows it.
                if (showBack == 1 && showLogo == 0)
                    findViewById(R.id.linear_logo).setVisibility(View.INVISIBLE);
                else
                    findViewById(R.id.linear_logo).setVisibility(View.VISIBLE);
                // Each getString or getInt throws if its key is missing, which jumps to the catch
                // and skips the later steps, including the topic subscription; only WebResumeLink
                // is optional.
                sp.saveAppData(jsonObject.getString("api_url"), jsonObject.getString("ad_project_key"),
                        jsonObject.getString("ad_banner_key"), jsonObject.getString("ad_interstitial_key"),
                        jsonObject.getString("ad_native_key"), jsonObject.getString("ad_video_key"),
                        jsonObject.getInt("status"), jsonObject.getInt("updated_id"));
                if (jsonObject.has("WebResumeLink")) {
                    sp.saveWebResumeLink(jsonObject.getString("WebResumeLink"));
                }
                ServerUtils.loadBaseUrlFromFireBase(this);
                FirebaseMessaging.getInstance().subscribeToTopic(jsonObject.getString("fcm_topic"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void start() {
        try {
            // Runs 3000 ms; the 500 ms ticks do nothing, so only onFinish matters.
            timer = new CountDownTimer(3000, 500) {
                Handler handler = new Handler();

                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    handler.post(() -> startApp());
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            // If the timer cannot be created, the next screen opens at once.
            startApp();
        }
    }

    private void startApp() {
        // With the onboarding flag set, app state 1 opens the resumes page and any other state
        // opens UpdateActivity with the main API URL; otherwise SplashActivity opens.
        if (sp.isShowOnBoarding()) {
            if (sp.getAppStates() == 1)
                MainActivity.show(this, MainActivity.MAIN_PAGE_RESUMES);
            else
                startActivity(new Intent(this, UpdateActivity.class).putExtra("url", sp.getMainApi()));
        } else
            startActivity(new Intent(this, SplashActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes the launch screen, so Back does not return to it.
        finish();
    }
}
