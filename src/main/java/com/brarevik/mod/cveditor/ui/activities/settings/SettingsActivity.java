/*
 * Builds the settings screen and handles account actions. onCreate wires each row to onClick,
 * hides the account rows when the stored user ID is 0, and binds the night-mode switch. onClick
 * sends each row to another screen or to a helper. changeAppLanguage, rateApp and shareApp are
 * static and take the Activity as a parameter. Deleting the account takes two confirmation
 * dialogs, then deleteUser sends a DELETE request; OnApiResponse clears the stored account and
 * restarts the app.
 */
package com.brarevik.mod.cveditor.ui.activities.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.activities.user.UserBlockedActivity;
import com.dravolin.admob.ui.banner.AdMobBanner;

import org.json.JSONObject;

/**
 * sp, apiLink and apiInterface are not declared here, so they come from BaseActivity.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs in one try, so an exception partway through is only printed and leaves
        // the screen partly wired.
        try {
            setContentView(R.layout.activity_settings);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.action_settings);


            findViewById(R.id.linear_languages).setOnClickListener(this);
            findViewById(R.id.linear_notifications).setOnClickListener(this);
            findViewById(R.id.linear_privacy_settings).setOnClickListener(this);
            findViewById(R.id.linear_privacy_policy).setOnClickListener(this);
            findViewById(R.id.linear_block_list).setOnClickListener(this);
            findViewById(R.id.linear_delete_account).setOnClickListener(this);
            findViewById(R.id.linear_rate_app).setOnClickListener(this);
            findViewById(R.id.linear_share_app).setOnClickListener(this);
            findViewById(R.id.linear_about).setOnClickListener(this);

            // Account-related entries are only shown to signed-in users
            findViewById(R.id.linear_notifications).setVisibility(sp.getUserID() != 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.linear_privacy_settings).setVisibility(sp.getUserID() != 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.linear_block_list).setVisibility(sp.getUserID() != 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.linear_delete_account).setVisibility(sp.getUserID() != 0 ? View.VISIBLE : View.GONE);


            Switch swi_mode = findViewById(R.id.switch_mode);
            // The switch is on only when the stored mode equals MODE_NIGHT_YES, so any other
            // stored mode, such as follow-system, shows it off.
            swi_mode.setChecked(sp.getAppMode() == AppCompatDelegate.MODE_NIGHT_YES);
            swi_mode.setOnCheckedChangeListener((buttonView, isChecked) -> {
                sp.saveAppMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                // The stored mode is read back and applied app-wide, then recreate() rebuilds this
                // activity. onCreate runs again and sets the switch from the same stored value.
                AppCompatDelegate.setDefaultNightMode(sp.getAppMode());
                recreate();
            });


            // The cast assumes the view with id main is a LinearLayout; any other type throws and
            // is caught below.
            AdMobBanner admob = new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The switch runs on view IDs, and an ID not listed does nothing.
        switch (id) {

            case R.id.linear_languages:
                changeAppLanguage(this, sp);
                break;

            case R.id.linear_notifications:
                startActivity(new Intent(this, NotificationSettingsActivity.class));
                break;

            case R.id.linear_privacy_settings:
                startActivity(new Intent(this, UserPrivacyActivity.class));
                break;

            case R.id.linear_privacy_policy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;

            case R.id.linear_block_list:
                // Passes the stored user ID and name to the blocked-users screen.
                UserBlockedActivity.show(this, sp.getUserID(), sp.getUserName());
                break;

            case R.id.linear_rate_app:
                rateApp(this);
                break;

            case R.id.linear_share_app:
                shareApp(this);
                break;

            case R.id.linear_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.linear_delete_account:
                deleteAccount();
                break;

        }
    }

    /**
     * The dialog preselects English when sp.isAppLanguageEnglish() is true, otherwise Arabic. It
     * cannot be cancelled by tapping outside, so only its buttons close it. Cancel leaves the
     * stored language unchanged.
     */
    public static void changeAppLanguage(Activity activity, SharedPreference sp) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_convert_language, null, false);
        final RadioButton radio_english = v.findViewById(R.id.radio_english);
        final RadioButton radio_arabic = v.findViewById(R.id.radio_arabic);
        if (sp.isAppLanguageEnglish()) radio_english.setChecked(true);
        else radio_arabic.setChecked(true);

        new AlertDialog.Builder(activity)
                .setView(v)
                .setTitle(R.string.please_select_language)
                .setCancelable(false)
                .setPositiveButton(R.string.select_language, (dialog, which) -> {
                    // Saves "en" or "ar" from the checked button, then restarts the app through
                    // ServerUtils.reRunApp so the new language is loaded.
                    if (radio_english.isChecked()) sp.saveAppLanguage("en");
                    else if (radio_arabic.isChecked()) sp.saveAppLanguage("ar");
                    ServerUtils.reRunApp(activity);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, ActivityNotFoundException
     * leads to the web store page for the same package name.
     */
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Sends the share-link string as plain text with ACTION_SEND; no chooser is built here.
     */
    public static void shareApp(Activity activity) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_share_link));
        sharingIntent.setType("text/plain");
        activity.startActivity(sharingIntent);
    }

    /**
     * The first dialog's message is coloured colorPrimary and the second's red.
     * findViewById(android.R.id.message) is called after show(), because the message view exists
     * only once the dialog is shown. Only Delete on the second dialog reaches deleteUser.
     */
    public void deleteAccount() {
        try {
            ((TextView) new AlertDialog.Builder(this)
                    .setTitle(R.string.delete_account)
                    .setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_account))
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        // The second, final confirmation is built only when Yes is pressed on the
                        // first.
                        AlertDialog dialog2 = new AlertDialog.Builder(this)
                                .setTitle(R.string.delete_account)
                                .setMessage(getString(R.string.you_will_not_be_able_to_restore_this_data_again_would_you_like_to_continue))
                                .setCancelable(false)
                                .setPositiveButton(R.string.delete, (dialog1, which1) -> deleteUser())
                                .setNegativeButton(android.R.string.cancel, (dialog1, which1) -> dialog1.dismiss())
                                .show();
                        ((TextView) dialog2.findViewById(android.R.id.message)).setTextColor(getResources().getColor(R.color.red));

                    }).setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss()).show()
                    .findViewById(android.R.id.message)).setTextColor(getResources().getColor((R.color.colorPrimary)));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing and shows no message when offline. Otherwise it sends R_DELETE with no body to
     * the user URL built from the stored ID; the reply is handled in OnApiResponse.
     */
    private void deleteUser() {
        if (isInternetAvailable()) {
            String api_link = apiLink.User(sp.getUserID());
            new ApiService(this, apiInterface, ApiService.R_DELETE, api_link, null);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        // A reply that can't be read shows the connection error.
        if (response == null) {
            showToast(R.string.connection_error);
        } else if (response.has("status")) {
            showToast(R.string.delete_successfully);
            // The stored account is removed before the restart, so the app relaunches without it.
            ServerUtils.removeAccount(this);
            ServerUtils.reRunApp(this);
        }
    }

}
