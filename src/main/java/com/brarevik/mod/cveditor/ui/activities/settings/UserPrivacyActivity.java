/*
 * Edits three privacy choices: type, contacts and state, each 0 or 1. The fields are loaded from
 * preferences and the matching radio buttons are checked. The public setters take a View, the
 * signature used by layout onClick handlers, and change the fields. The menu's send action posts
 * the fields. Preferences are written and the screen closed only when the server reply holds
 * "privacy".
 */
package com.brarevik.mod.cveditor.ui.activities.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.dravolin.admob.ui.banner.AdMobBanner;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class UserPrivacyActivity extends BaseActivity {

    /**
     * For each choice, 0 selects the first radio button and 1 the second; any other stored value
     * leaves both unchecked.
     */
    int type, contacts, state;
    RadioButton radioType1, radioType2, radioContact1, radioContact3, radioState1, radioState3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_user_privacy);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.privacy_policy);


            type = sp.getUserTypePrivacyIsPrivate();
            contacts = sp.getUserContactsPrivacyIsPrivate();
            state = sp.getUserStatePrivacyIsPrivate();

            radioType1 = findViewById(R.id.radioType1);
            radioType2 = findViewById(R.id.radioType2);
            if (type == 0) {
                radioType1.setChecked(true);
                radioType2.setChecked(false);
            } else if (type == 1) {
                radioType1.setChecked(false);
                radioType2.setChecked(true);
            }

            radioContact1 = findViewById(R.id.radioContact1);
            radioContact3 = findViewById(R.id.radioContact3);
            if (contacts == 0) {
                radioContact1.setChecked(true);
            } else if (contacts == 1) {
                radioContact3.setChecked(true);
            }

            radioState1 = findViewById(R.id.radioState1);
            radioState3 = findViewById(R.id.radioState3);
            if (state == 0) {
                radioState1.setChecked(true);
            } else if (state == 1) {
                radioState3.setChecked(true);
            }

            // Sets the checked states again straight from preferences; this does not change the
            // fields read above.
            radioType1.setChecked(sp.getUserTypePrivacyIsPrivate() == 0);
            radioType2.setChecked(sp.getUserTypePrivacyIsPrivate() == 1);
            radioContact1.setChecked(sp.getUserContactsPrivacyIsPrivate() == 0);
            radioContact3.setChecked(sp.getUserContactsPrivacyIsPrivate() == 1);
            radioState1.setChecked(sp.getUserStatePrivacyIsPrivate() == 0);
            radioState3.setChecked(sp.getUserStatePrivacyIsPrivate() == 1);

            AdMobBanner admob = new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_send supplies the action_send item handled below.
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_send:
                saveUserPrivacy();
                return true;

            // The up arrow closes the screen without sending or saving.
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The type setters also set both type buttons. The contact and state setters change only their
     * field.
     */
    public void setTypePublic(View v) {
        type = 0;
        radioType1.setChecked(true);
        radioType2.setChecked(false);
    }

    public void setTypePrivate(View v) {
        type = 1;
        radioType1.setChecked(false);
        radioType2.setChecked(true);
    }

    public void setContact1(View v) {
        contacts = 0;
    }

    public void setContact3(View v) {
        contacts = 1;
    }

    public void setState1(View v) {
        state = 0;
    }

    public void setState3(View v) {
        state = 1;
    }

    /**
     * Does nothing when offline. The body always sends "ideas" as 0 and calls UserPrivacy with 0.
     * All values are non-null strings, which Hashtable requires.
     */
    private void saveUserPrivacy() {
        if (isInternetAvailable()) {
            String api_link = apiLink.UserPrivacy(0);
            Map<String, String> postParam = new Hashtable<>();
            postParam.put("type", String.valueOf(type));
            postParam.put("contacts", String.valueOf(contacts));
            postParam.put("ideas", String.valueOf(0));
            postParam.put("state", String.valueOf(state));
            new ApiService(this, apiInterface, ApiService.R_POST, api_link, postParam);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        // Preferences are filled from the server's echoed "privacy" values, not the local fields.
        // If the reply can't be read, nothing is saved, the connection error shows and the screen
        // stays open.
        try {
            // A reply without "privacy" does nothing and the screen stays open.
            if (response.has("privacy")) {
                JSONObject object = response.getJSONObject("privacy");
                // After saving the three values, the update-user-data flag is set to true.
                sp.saveUserPrivacy(object.getInt("type"), object.getInt("contacts"), object.getInt("state"));
                sp.saveUpdateUserData(true);
                showToast(R.string.save_successfully);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.connection_error);
        }
    }

}
