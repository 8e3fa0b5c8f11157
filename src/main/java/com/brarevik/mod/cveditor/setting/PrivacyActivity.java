/*
 * Shows and edits the user's privacy choices: a public/private type held as 0 or 1, and three
 * three-way options each held as 0 to 2. onCreate loads the saved values from AppPrefs into the
 * four int fields and checks the matching radio buttons. The click handlers at the bottom then
 * overwrite those fields as buttons are tapped. The send menu item queues a PrivacyUpdateRequest
 * built with this activity while a blocking progress dialog is shown. handleResponse stores the
 * fields in AppPrefs and closes the screen only when the reply's msg is "success".
 */
package com.brarevik.mod.cveditor.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.DialogUtils;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;

import org.json.JSONObject;

public class PrivacyActivity extends BaseActivity {
    RadioButton publicRadio, privateRadio;
    RadioButton contactRadio1, contactRadio2, contactRadio3;
    RadioButton ideasRadio1, ideasRadio2, ideasRadio3;
    RadioButton stateRadio1, stateRadio2, stateRadio3;
    /**
     * These hold the current selections. They are seeded from AppPrefs in onCreate and changed
     * only by the click handlers below, and they are what handleResponse saves on success.
     * privacyType is 0 for public and 1 for private; the other three run from 0 to 2, matching
     * radio buttons 1 to 3 of their group.
     */
    int privacyType, contactOption, ideasOption, stateOption;

    private r requestQueue = null;

    //===========   sendPrivacyUpdate =============
    private void sendPrivacyUpdate() {
        try {
            // The last argument false makes the dialog non-cancelable, so the user can't leave or
            // resend while the request is in flight. Both the success and the error callback
            // dismiss it.
            final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading), false, false);
            // If the message view were not found, the next line would throw, and the outer catch
            // would abandon the send before any request is queued.
            TextView textView = dialog.findViewById(android.R.id.message);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));

            q<String> dR = new PrivacyUpdateRequest(this, 1, AppPrefs.getBaseUrl() + "users/UpdatePrivacy",
                    response -> {
                        // handleResponse runs before dismiss, so on success finish() has already
                        // been called by the time the dialog closes.
                        handleResponse(response);
                        dialog.dismiss();
                    },
                    error -> {
                        try {
                            dialog.dismiss();
                            // The connect button calls sendPrivacyUpdate again, which opens a
                            // fresh progress dialog and builds a new request.
                            DialogUtils.connectionErrorDialog(this)
                                    .setPositiveButton(R.string.connect, (dialog1, which) -> sendPrivacyUpdate())
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
            // The queue is created on the first send and kept in the field, so retries from the
            // error dialog reuse it.
            if (requestQueue == null) {
                requestQueue = o.a(this);
            }

            dR.a(new f_2(
                    20000,
                    1,
                    1.0F));
            requestQueue.a(dR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text before the first "{" is dropped before parsing. An empty reply or an unknown "msg" ends
     * in the generic failure message. A reply with no "{" or no "msg" throws, and the exception is
     * logged and also ends in the generic failure message.
     */
    private void handleResponse(String response) {
        try {
            if (!response.equals("")) {
                String s = response.substring(response.indexOf("{"));
                JSONObject jsonObject = new JSONObject(s);
                String result = jsonObject.getString("msg");
                switch (result) {
                    case "success":
                        // Only this branch writes to AppPrefs. After any failed reply the stored
                        // values stay as they were, while the fields keep the unsaved edits for
                        // another attempt.
                        AppPrefs.savePrivacy(privacyType, contactOption, ideasOption, stateOption);
                        q.a(2, AppPrefs.getUserId(), privacyType, contactOption, ideasOption, stateOption);
                        showMessage(getString(R.string.save_successful));
                        finish();
                        return;
                    case "error":
                        showMessage(getString(R.string.connection_filed));
                        return;
                    case "error key":
                        showMessage(getString(R.string.connection_filed));
                        // The failure message is shown first, then control passes to
                        // DialogUtils.handleInvalidKey.
                        DialogUtils.handleInvalidKey(this);
                        return;
                }
            }

            showMessage(getString(R.string.connection_filed));
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(getString(R.string.connection_filed));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged, and the screen is left with whatever was set up
        // before the failure.
        try {
            setContentView(R.layout.activity_privacy);
            setTitle(R.string.privacy_policy);
            if (s() != null)
                s().d(true);

            // A stored value outside the handled range leaves every button of its group unchecked,
            // because each group below checks a button only for 0 to 2 (0 or 1 for the type).
            privacyType = AppPrefs.getPrivacyType();
            contactOption = AppPrefs.getContactOption();
            ideasOption = AppPrefs.getIdeasOption();
            stateOption = AppPrefs.getStateOption();

            publicRadio = findViewById(R.id.radioType1);
            privateRadio = findViewById(R.id.radioType2);
            // The type pair is set both ways here, while the three-way groups below only set one
            // button checked.
            if (privacyType == 0) {
                publicRadio.setChecked(true);
                privateRadio.setChecked(false);
            } else if (privacyType == 1) {
                publicRadio.setChecked(false);
                privateRadio.setChecked(true);
            }

            contactRadio1 = findViewById(R.id.radioContact1);
            contactRadio2 = findViewById(R.id.radioContact2);
            contactRadio3 = findViewById(R.id.radioContact3);
            if (contactOption == 0) {
                contactRadio1.setChecked(true);
            } else if (contactOption == 1) {
                contactRadio2.setChecked(true);
            } else if (contactOption == 2) {
                contactRadio3.setChecked(true);
            }

            ideasRadio1 = findViewById(R.id.radioIdeas1);
            ideasRadio2 = findViewById(R.id.radioIdeas2);
            ideasRadio3 = findViewById(R.id.radioIdeas3);
            if (ideasOption == 0) {
                ideasRadio1.setChecked(true);
            } else if (ideasOption == 1) {
                ideasRadio2.setChecked(true);
            } else if (ideasOption == 2) {
                ideasRadio3.setChecked(true);
            }

            stateRadio1 = findViewById(R.id.radioState1);
            stateRadio2 = findViewById(R.id.radioState2);
            stateRadio3 = findViewById(R.id.radioState3);
            if (stateOption == 0) {
                stateRadio1.setChecked(true);
            } else if (stateOption == 1) {
                stateRadio2.setChecked(true);
            } else if (stateOption == 2) {
                stateRadio3.setChecked(true);
            }

            DialogUtils.setupLayout(this, (LinearLayout) findViewById(R.id.main), true, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Send starts the network save. Home closes the screen without saving, so any edits
            // not yet sent are dropped.
            case R.id.action_send:
                sendPrivacyUpdate();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The public/private handlers set both buttons by hand, keeping the pair mutually exclusive
     * however the layout groups them.
     */
    public void setTypePrivate(View view) {
        privacyType = 1;
        publicRadio.setChecked(false);
        privateRadio.setChecked(true);
    }

    public void setTypePublic(View view) {
        privacyType = 0;
        publicRadio.setChecked(true);
        privateRadio.setChecked(false);
    }

    /**
     * The three-way handlers only store the option index, 0 to 2; they don't touch any button's
     * checked state.
     */
    public void setContact1(View view) {
        contactOption = 0;
    }

    public void setContact2(View view) {
        contactOption = 1;
    }

    public void setContact3(View view) {
        contactOption = 2;
    }

    public void setIdeas1(View view) {
        ideasOption = 0;
    }

    public void setIdeas2(View view) {
        ideasOption = 1;
    }

    public void setIdeas3(View view) {
        ideasOption = 2;
    }

    public void setState1(View view) {
        stateOption = 0;
    }

    public void setState2(View view) {
        stateOption = 1;
    }

    public void setState3(View view) {
        stateOption = 2;
    }

}
