/*
 * Lets the user toggle message, general and ad notifications, each persisted in preferences, and
 * adds a banner ad to the main layout. The message and general switches are shown only to
 * logged-in users. The ad switch is always shown and also subscribes or unsubscribes the device
 * from the "CVSAds" messaging topic.
 */
package com.brarevik.mod.cveditor.ui.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dravolin.admob.ui.banner.AdMobBanner;

public class NotificationSettingsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.notification_settings);

        // Logged-in users get the message and general rows; guests get them hidden with GONE,
        // leaving only the ad switch. Each switch receives its saved state before its listener is
        // attached, so that initial setChecked does not trigger a save.
        if (isThereLoggedUser(false)) {
            findViewById(R.id.linear_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_notify).setVisibility(View.VISIBLE);

            ((Switch) findViewById(R.id.switch_msg)).setChecked(sp.isUserNeedMessageNotification());
            ((Switch) findViewById(R.id.switch_msg)).setOnCheckedChangeListener((compoundButton, value) -> {
                // saveUserNotification stores all three flags at once, so each listener passes the
                // other two as currently saved and replaces only its own.
                sp.saveUserNotification(value, sp.isUserNeedAnyNotification(), sp.isUserAdNotification());
            });

            ((Switch) findViewById(R.id.switch_notify)).setChecked(sp.isUserNeedAnyNotification());
            ((Switch) findViewById(R.id.switch_notify)).setOnCheckedChangeListener((compoundButton, value) -> {
                sp.saveUserNotification(sp.isUserNeedMessageNotification(), value, sp.isUserAdNotification());
            });

        } else {
            findViewById(R.id.linear_msg).setVisibility(View.GONE);
            findViewById(R.id.linear_notify).setVisibility(View.GONE);
        }

        ((Switch) findViewById(R.id.switch_ad)).setChecked(sp.isUserAdNotification());
        ((Switch) findViewById(R.id.switch_ad)).setOnCheckedChangeListener((compoundButton, value) -> {
            sp.saveUserNotification(sp.isUserNeedMessageNotification(), sp.isUserNeedAnyNotification(), value);

            // The flag is saved before the topic call, and the returned task is not observed, so a
            // failed subscribe or unsubscribe leaves the saved flag unchanged.
            if (value)
                FirebaseMessaging.getInstance().subscribeToTopic("CVSAds");
            else
                FirebaseMessaging.getInstance().unsubscribeFromTopic("CVSAds");
        });

        new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returns true without calling super, closing the screen directly.
        return true;
    }
}
