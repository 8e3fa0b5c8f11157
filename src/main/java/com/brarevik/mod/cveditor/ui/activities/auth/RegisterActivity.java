/*
 * Collects a name, email, country, phone and password for a new account, checks them on the
 * device, and posts them to the user endpoint through ApiService. On a success reply it saves the
 * returned user and server token and opens MainActivity as a fresh task. Google Credentials hint
 * pickers can prefill the fields in a chain: onCreate opens the email picker, an OK result there
 * opens the phone picker, and the phone picker first requires a country. Without one, it opens the
 * country dialog instead, and setCountry then offers the phone picker again. The fields code,
 * phone and password are shared by validation, the request and the saved user.
 */
package com.brarevik.mod.cveditor.ui.activities.auth;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.models.Country;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.PrivacyActivity;
import com.brarevik.mod.cveditor.ui.dialogs.DialogCountries;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class RegisterActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Hidden at start; holds the chosen country's dialing code, which Register and showHint read
     * back into code.
     */
    private TextView txt_code;
    private EditText txt_name, txt_phone, txt_email, txt_password, txt_confirm_password;
    private Button btn_register;

    /**
     * code starts as "0", and every check treats "0" and an empty string alike as no country
     * chosen; the other strings stay null until Register fills them.
     */
    private String name, phone, email, password, code = "0";
    /**
     * Stays 0 until setCountry runs, and is sent to the server as it is.
     */
    private int country_id = 0;

    GoogleSignInOptions gso;
    GoogleApiClient mGoogleApiClient;
    /**
     * Request codes passed to startIntentSenderForResult so onActivityResult can tell the email
     * picker's result from the phone picker's.
     */
    int RESOLVE_HINT_PHONE = 99;
    int RESOLVE_HINT_EMAIL = 100;

    /**
     * Select which kind of HintRequest showHint builds.
     */
    int SHOW_TYPE_PHONE = 1;
    int SHOW_TYPE_EMAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_register);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setTitle(R.string.register_new_account);

            txt_name = findViewById(R.id.txt_name);
            txt_email = findViewById(R.id.txt_email);
            txt_code = findViewById(R.id.txt_code);
            txt_code.setVisibility(View.GONE);

            txt_phone = findViewById(R.id.txt_phone);
            txt_password = findViewById(R.id.txt_password);
            txt_confirm_password = findViewById(R.id.txt_password2);
            btn_register = findViewById(R.id.btn_register);
            CheckBox checkbox_terms = findViewById(R.id.checkbox_terms);

            // Each time the box is ticked the privacy screen opens with type 1 and the register
            // button is enabled; unticking disables it and greys it again.
            checkbox_terms.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    startActivity(new Intent(this, PrivacyActivity.class).putExtra("type", 1));
                    btn_register.setEnabled(true);
                    btn_register.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
                } else {
                    btn_register.setEnabled(false);
                    btn_register.setBackgroundTintList(getResources().getColorStateList(R.color.gray));
                }
            });


            // ResetPasswordActivity's sign-up step passes the email it looked up under this extra.
            if (getIntent().hasExtra("email")) {
                txt_email.setText(getIntent().getStringExtra("email"));
            }

            // The client must exist before showHint, which hands it to getHintPickerIntent.
            getCredentialApiClient();

            showHint(SHOW_TYPE_EMAIL, RESOLVE_HINT_EMAIL);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }


    public void showAllCountry(View view) {
        try {
            new DialogCountries(this).show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCountry(Country country) {
        if (country != null) {
            txt_code.setText(country.code);
            // An empty image URL clears the flag instead of keeping the last country's image.
            SimpleDraweeView simpleDraweeView = findViewById(R.id.image);
            if (!country.img_url.isEmpty()) {
                simpleDraweeView.setImageURI(Uri.parse(country.img_url));
            } else {
                simpleDraweeView.setImageURI("");
            }
            country_id = country.id;

            phone = txt_phone.getText().toString();
            // Replaces the phone text when it does not already begin with the code in any of the
            // three accepted forms; e.g. code "44" and typed "07700" gives "+44", with the cursor
            // placed after it.
            if (!phone.startsWith(country.code) && !phone.startsWith("+" + country.code) && !phone.startsWith("00" + country.code)) {
                txt_phone.setText(String.format("+%s", country.code));
                txt_phone.setSelection(txt_phone.getText().length());
                txt_phone.requestFocus();
            }

            // txt_code now holds a code, so showHint goes straight to the phone picker instead of
            // reopening the country dialog.
            showHint(SHOW_TYPE_PHONE, RESOLVE_HINT_PHONE);
        }
    }

    public void Register(View view) {
        if (isInternetAvailable()) {
            name = txt_name.getText().toString().trim();
            // Lowercased so the same address typed with different case is sent identically.
            email = txt_email.getText().toString().trim().toLowerCase();

            code = txt_code.getText().toString().trim();
            phone = txt_phone.getText().toString().trim();
            password = txt_password.getText().toString().trim();
            String confirm_password = txt_confirm_password.getText().toString().trim();

            // Normalizing happens before the checks and is written back, so the user sees the "+"
            // form that gets sent.
            phone = checkPrefixPhone(phone);
            txt_phone.setText(phone);

            // The checks run in order and only the first failure is flagged and focused; later
            // fields are not checked until it is corrected.
            if (name.isEmpty()) {
                txt_name.setError(getString(R.string.please_enter_your_name));
                txt_name.requestFocus();

            } else if (email.isEmpty() || !Helper.isValidEmail(email)) {
                txt_email.setError(getString(R.string.please_enter_your_email));
                txt_email.requestFocus();

            } else if (code.isEmpty() || code.equals("0")) {
                showAllCountry(view);

            } else if (phone.isEmpty() || phone.length() < 4) {
                txt_phone.setText(String.format("+%s", code));
                txt_phone.setError(getString(R.string.please_enter_your_phone));
                txt_phone.requestFocus();

            } else if (!phone.startsWith(code) && !phone.startsWith("+" + code) && !phone.startsWith("00" + code)) {
                txt_phone.setError(getString(R.string.phone_number_must_be_in_with_your_country_code));
                txt_phone.requestFocus();

            } else if (password.isEmpty() || password.length() < 6) {
                txt_password.setError(getString(R.string.please_enter_your_password));
                txt_password.requestFocus();

            } else if (!confirm_password.equals(password)) {
                txt_confirm_password.setError(getString(R.string.password_does_not_match));
                txt_confirm_password.requestFocus();

            } else {
                registerUser();
            }
        }
    }

    /**
     * Turns a bare or "00" prefix into "+"; e.g. code "44": "447700" gives "+447700", "00447700"
     * gives "+447700", and "+447700" is returned unchanged. With no country the input is returned
     * untouched.
     */
    private String checkPrefixPhone(String phone) {
        if (code.isEmpty() || code.equals("0")) {
            return phone;

        } else if (phone.startsWith(code)) {
            return "+" + phone;

        } else if (phone.startsWith("00" + code)) {
            return "+" + phone.substring(2);

        } else {
            return phone;
        }
    }


    /**
     * Sends the values captured by the last successful Register pass, so it relies on Register
     * having filled name, email, phone and password.
     */
    void registerUser() {
        if (isInternetAvailable()) {
            String link = apiLink.User(0);
            Map<String, String> params = new Hashtable<>();
            params.put("type", "user");
            params.put("name", name);
            params.put("phone", phone);
            params.put("email", email);
            params.put("country_id", String.valueOf(country_id));
            params.put("password", password);

            // OnApiResponse below handles the JSON reply.
            new ApiService(this, apiInterface, ApiService.R_POST, link, params);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // A reply without a status is ignored, and statuses other than the two handled ones
            // change nothing.
            if (response.has("status")) {

                int status = response.getInt("status");

                if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                    // All getters run before saveUser is called, so a missing key throws before
                    // anything is saved, and the catch shows the generic error.
                    JSONObject user = response.getJSONObject("user");
                    String token = user.getString("token");
                    sp.saveUser(
                            user.getInt("id"),
                            user.getString("type"),
                            user.getString("name"),
                            user.getString("email"),
                            user.getString("phone"),
                            user.getString("phone2"),
                            user.getString("bio"),
                            user.getString("img_url"),
                            user.getInt("country_id"),
                            user.getString("ar_country"),
                            user.getString("en_country"),
                            password,
                            user.getInt("resumes"),
                            user.getInt("posts"),
                            user.getInt("jobs"),
                            user.getInt("block_ads"),
                            user.getInt("is_active"),
                            user.getInt("views"));

                    sp.saveServerToken(token);

                    Intent mainActivity = new Intent(RegisterActivity.this, MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK drops this screen and anything under it,
                    // so Back from the main screen does not return here.
                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainActivity);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();

                } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                    JSONObject message_object = response.getJSONObject("message");
                    if (message_object.has("name")) {
                        txt_name.setError(message_object.getString("name"));
                        txt_name.requestFocus();

                    } else if (message_object.has("email")) {
                        // Strips JSON array brackets from the text, e.g. ["x"] becomes x; name and
                        // password messages are shown without this stripping.
                        txt_email.setError(message_object.getString("email").replace("[\"", "").replace("\"]", ""));
                        txt_email.requestFocus();

                    } else if (message_object.has("phone")) {
                        txt_phone.setError(message_object.getString("phone").replace("[\"", "").replace("\"]", ""));
                        txt_phone.requestFocus();

                    } else if (message_object.has("password")) {
                        txt_password.setError(message_object.getString("password"));
                        txt_password.requestFocus();

                    } else {
                        showAlertDialog(message_object.toString());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            showAlertDialog(R.string.something_went_wrong);
        }
    }

    /**
     * These connection callbacks are required by the interfaces and do nothing.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Button handlers that reopen a picker on demand.
     */
    public void viewEmailSuggestions(View view) {
        showHint(SHOW_TYPE_EMAIL, RESOLVE_HINT_EMAIL);
    }

    public void viewPhoneSuggestions(View view) {
        showHint(SHOW_TYPE_PHONE, RESOLVE_HINT_PHONE);
    }

    private void getCredentialApiClient() {
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();


        // Registered with Credentials and Google Sign-In APIs; this activity is attached as the
        // connection callback.
        mGoogleApiClient = new GoogleApiClient.Builder(getBaseContext())
                .addConnectionCallbacks(this)
                .addApi(Auth.CREDENTIALS_API)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build();
    }

    private void showHint(int showType, int RESOLVE_HINT) {
        HintRequest hintRequest;

        // Also refreshes code from txt_code as a side effect. When there is no country, it opens
        // the dialog and shows no picker.
        if (showType == this.SHOW_TYPE_PHONE) {
            code = txt_code.getText().toString().trim();

            if (code.isEmpty() || code.equals("0")) {
                showAllCountry(txt_code);
                return;

            } else {
                hintRequest = new HintRequest.Builder()
                        .setHintPickerConfig(new CredentialPickerConfig.Builder()
                                .setShowCancelButton(true)
                                .build())
                        .setPhoneNumberIdentifierSupported(true)
                        .build();
            }

        } else {
            // The email picker is limited to the listed account types.
            hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                    .setEmailAddressIdentifierSupported(true)
                    .setAccountTypes("https://www.facebook.com",
                            "https://twitter.com",
                            "https://www.linkedin.com",
                            "https://accounts.google.com",
                            "https://login.live.com",
                            "https://login.yahoo.com",
                            "https://www.paypal.com")
                    .build();
        }


        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                mGoogleApiClient, hintRequest);
        try {
            // The chosen credential comes back in onActivityResult under RESOLVE_HINT.
            startIntentSenderForResult(intent.getIntentSender(),
                    RESOLVE_HINT,
                    null,
                    0, 0, 0, new Bundle());

        } catch (IntentSender.SendIntentException e) {
            Timber.tag("Login").e(e, "Could not start hint picker Intent");
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result continues the chain; a cancelled email picker does not lead on to the
        // phone picker.
        if (requestCode == RESOLVE_HINT_EMAIL) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (credential != null) {
                    txt_name.setText(credential.getName());
                    txt_email.setText(credential.getId());
                    txt_phone.requestFocus();
                }

                // Runs even when no credential came back, and may open the country dialog if no
                // country is chosen yet.
                showHint(SHOW_TYPE_PHONE, RESOLVE_HINT_PHONE);
            }

        } else if (requestCode == RESOLVE_HINT_PHONE) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (credential != null) {
                    // For a phone hint the credential id is the phone number as the picker
                    // supplies it.
                    String phoneNumber = credential.getId();
                    txt_phone.setText(String.format(Locale.ENGLISH, "%s", phoneNumber));
                    txt_password.requestFocus();
                }

            } else {
                // A cancelled phone picker leaves the field focused for typing.
                txt_phone.requestFocus();
            }
        }
    }
}
