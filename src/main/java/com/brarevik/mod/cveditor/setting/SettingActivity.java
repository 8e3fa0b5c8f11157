/*
 * Hosts the settings menu. Most click handlers start another settings screen, and ShareApp and
 * RateApp hand off to other apps. DeleteAccount leads to the file's one network call. Deletion
 * passes two confirmation dialogs before sendDeleteRequest posts to the delete-account endpoint.
 * On msg "success", handleResponse resets the stored account, profile, extra info and privacy
 * values in AppPrefs and restarts the app from its launcher activity.
 */
package com.brarevik.mod.cveditor.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.about.PrivacyPolicyActivity;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.ApiEndpoints;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.ImageLoader;
import com.google.firebase.messaging.FirebaseMessaging;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    /**
     * Created on the first delete attempt and reused when the error dialog retries.
     */
    private r requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_setting);
            setTitle(R.string.settings);
            if (s() != null)
                s().d(true);

            // A stored user id of 0 hides the user-settings section; any other id shows it.
            if (AppPrefs.getUserId() == 0)
                findViewById(R.id.linear_user_settings).setVisibility(View.GONE);
            else
                findViewById(R.id.linear_user_settings).setVisibility(View.VISIBLE);

            DialogUtils.setupLayout(this, (LinearLayout) findViewById(R.id.main), true, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void Password(View view) {
        startActivity(new Intent(this, PasswordActivity.class));
    }

    public void Privacy(View view) {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    public void Languages(View view) {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    public void DeleteAccount(View view) {
        try {
            // Two non-cancelable dialogs in a row mean deletion needs two explicit confirmations.
            // Cancel at either step just dismisses that dialog.
            TextView tv = new AlertDialog.Builder(this)
                    .setTitle(R.string.delete_account)
                    .setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_account))

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        // Only the delete button of this second warning calls sendDeleteRequest.
                        TextView tv1 = new AlertDialog.Builder(this)
                                .setTitle(R.string.delete_account)
                                .setMessage(getString(R.string.You_will_not_be_able_to_restore_this_account_again_would_you_like_to_continue))

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setCancelable(false)
                                .setPositiveButton(R.string.delete, (dialog1, which1) ->
                                        sendDeleteRequest())
                                .setNegativeButton(android.R.string.cancel, (dialog12, which12) -> dialog12.dismiss())
                                .show()
                                .findViewById(android.R.id.message);
                        tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .show()
                    .findViewById(android.R.id.message);
            // show() returns the shown dialog, so this finds its live message view to recolour. A
            // null here throws after the dialog is already visible, and the catch only logs it.
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //===========   sendDeleteRequest =============
    private void sendDeleteRequest() {
        try {
            // This dialog is non-cancelable and is dismissed from both callbacks.
            final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading), false, false);
            q<String> dR = new DeleteAccountRequest(this, 1, AppPrefs.getBaseUrl() + ApiEndpoints.deleteAccountPath(),
                    response -> {
                        // On success, handleResponse may already have started the restart task
                        // before this dismiss runs.
                        handleResponse(response);
                        dialog.dismiss();
                    },
                    error -> {
                        try {
                            dialog.dismiss();
                            // The retry button reruns sendDeleteRequest, which shows a new dialog
                            // and builds a new request.
                            DialogUtils.connectionErrorDialog(this)
                                    .setPositiveButton(R.string.connect, (dialog1, which) -> sendDeleteRequest())
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
            dR.a(new f_2(
                    20000,
                    1,
                    1.0F));
            if (requestQueue == null) {
                requestQueue = o.a(this);
            }
            requestQueue.a(dR);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike PrivacyActivity, parse failures are caught inside, so result stays empty and falls
     * through to the generic failure message. An empty reply goes there as well.
     */
    private void handleResponse(String response) {
        try {
            if (!response.equals("")) {

                String result = "";
                try {
                    String s = response.substring(response.indexOf("{"));
                    JSONObject jsonObject = new JSONObject(s);
                    result = jsonObject.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (result) {
                    case "success":

                        Toast.makeText(this, R.string.delete_successful, Toast.LENGTH_SHORT).show();
                        // These calls read AppPrefs.getUserId(), so they come before the AppPrefs
                        // resets below.
                        ImageLoader imageLoader = new ImageLoader(this);
                        imageLoader.update(3, AppPrefs.getUserId(), "", "", "", null);
                        FirebaseMessaging.getInstance().b("CVSUser" + AppPrefs.getUserId());
                        FirebaseMessaging.getInstance().b("CVSAds");

                        // Clears the logged-in flag and overwrites the stored account, profile,
                        // extra info and privacy data with empty strings and zeros.
                        AppPrefs.setLoggedIn(false);
                        AppPrefs.saveAccount(0, "", "", "", "", "", "", 0);
                        AppPrefs.saveProfile("", "", "", "", "", "", "", "", "", "", "", "", "", "");
                        AppPrefs.saveExtraInfo("", "", "", "", "", "", "");
                        AppPrefs.savePrivacy(0, 0, 0, 0);

                        // Restart the app from its launcher activity
                        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        if (mStartActivity != null) {
                            // makeRestartActivityTask gives an intent that clears the existing
                            // task and starts the launcher activity as its new root, so this
                            // screen and everything under it go away. If the package has no launch
                            // intent, only this screen finishes.
                            mStartActivity = Intent.makeRestartActivityTask(mStartActivity.getComponent());
                            getBaseContext().startActivity(mStartActivity);
                            return;
                        }
                        finish();
                        return;
                    case "error":

                        showMessage(getString(R.string.connection_filed));
                        return;
                    case "error key":

                        showMessage(getString(R.string.connection_filed));
                        DialogUtils.handleInvalidKey(this);
                        return;

                }
            }
            // Reached for an empty reply, an unparsable reply, or any msg other than the three
            // handled above.
            showMessage(getString(R.string.connection_filed));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean u() {
        finish();
        return true;
    }

    public void Notification(View view) {
        startActivity(new Intent(this, NotificationActivity.class));
    }

    public void AppPolicy(View view) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    public void Blocked(View view) {
        startActivity(new Intent(this, BlockedActivity.class));
    }

    /**
     * Hands the linkAPP string to any app that accepts a plain-text ACTION_SEND.
     */
    public void ShareApp(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.linkAPP));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Opens the store listing through the market scheme. The rated flag is set only if that start
     * succeeds. When no app handles the scheme, a web page opens instead and the flag is left
     * unset.
     */
    public void RateApp(View view) {
        Uri uri = Uri.parse("market://details?id=com.brarevik.mod.cveditor");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
            AppPrefs.setRated(true);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/cvs")));
        }
    }
}
