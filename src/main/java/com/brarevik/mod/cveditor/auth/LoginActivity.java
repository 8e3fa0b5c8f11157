/*
 * Runs a combined sign-in and sign-up screen. onCreate wires up the fields and tabs and restores
 * any saved credentials, then either starts in login mode with an email hint picker or switches to
 * signup mode shortly after. currentMode is assigned only by setLoginMode and setSignupMode, and
 * it decides which rows are visible, which validator GoLogin runs and which endpoint
 * sendAuthRequest posts to. Validation stops at the first bad field; once input passes, the
 * keyboard is hidden and a loading layout replaces the form while the request runs.
 * handleLoginResponse maps the server's msg to a code, then either stores the user and privacy
 * data and finishes, or brings the form back with a field error or a message. Hint picker results
 * come back through onActivityResult, keyed by request code, and fill the inputs.
 */
package com.brarevik.mod.cveditor.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.brarevik.mod.cveditor.MainActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.about.PrivacyPolicyActivity;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.ApiEndpoints;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.f_2;
import com.google.android.material.tabs.TabLayout;

import d.a.a.r;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the two callback interfaces nested in f_2 so that buildCredentialsClient can register
 * this activity as the listener; the empty overrides a, e and c below are those callbacks.
 */
public class LoginActivity extends BaseActivity implements f_2.b_2, f_2.c_2 {

    /**
     * Values compared against currentMode. GoLogin treats any value other than loginMode as
     * signup, and sendAuthRequest does the same when it picks the endpoint.
     */
    private final int loginMode = 1;
    private final int signupMode = 2;
    /**
     * Stays "start" unless onCreate finds extras, in which case it takes the "type" extra;
     * handleLoginResponse checks it after a successful auth.
     */
    private String flowType = "start";
    private int currentMode = loginMode;
    f_2 credentialsClient;
    /**
     * The request codes tell onActivityResult which picker has returned. The mode values choose
     * the builder branch in requestCredentialHint, and any mode other than phoneHintMode builds
     * the email request.
     */
    int phoneHintRequestCode = 99, emailHintRequestCode = 100, phoneHintMode = 1, emailHintMode = 2;


    private r requestQueue;

    EditText nameInput ,phoneInput ,emailInput ,passwordInput , confirmPasswordInput;
    CheckBox termsCheck;
    Button loginButton;
    private CheckBox saveLoginCheck;
    private CardView cardBody;
    private LinearLayout loadingLayout;

    // show login layout
    final void showForm() {
        // Undoes showLoading. It is called on every failure path of handleLoginResponse and when
        // sendAuthRequest throws, so the user can edit the fields and retry.
        loadingLayout.setVisibility(View.GONE);
        cardBody.setVisibility(View.VISIBLE);
    }

    /**
     *
     * Opens the credential hint picker for phone numbers or email addresses.
     */
    private void requestCredentialHint(int mode , int requestCode) {

        HintRequest.a_2 builder;
        // Both branches build the same picker config. The phone branch ends with b(true); the
        // email branch ends with a(true) and a fixed list of account-provider URLs.
        if (mode==phoneHintMode) {
            builder = new HintRequest.a_2();
                CredentialPickerConfig.a_2 configBuilder =
                        new CredentialPickerConfig.a_2();
                configBuilder.a(true);
            builder.a(configBuilder.a());
            builder.b(true);
        }else {
            builder = new HintRequest.a_2();
                CredentialPickerConfig.a_2 configBuilder =
                        new CredentialPickerConfig.a_2();
                configBuilder.a(true);
            builder.a(configBuilder.a());
            builder.a(true);
            builder.a(new String[]{"https://www.facebook.com",
                    "https://twitter.com",
                    "https://www.linkedin.com",
                    "https://accounts.google.com",
                    "https://login.live.com",
                    "https://login.yahoo.com",
                    "https://www.paypal.com"});

        }

        HintRequest hintRequest = builder.a();

                // The picker's result arrives later in onActivityResult under the given
                // requestCode. If the intent cannot be sent, the error is only logged, no result
                // comes back and the fields stay as they were.
                PendingIntent intent = d.c.b.a.a.a.a_2.i.a(
                        credentialsClient, hintRequest);
                try {
                    startIntentSenderForResult(
                            intent.getIntentSender(), requestCode, null, 0, 0, 0,new Bundle());

                } catch (IntentSender.SendIntentException e) {
                    Log.e("Login", "Could not start hint picker Intent", e);
            e.printStackTrace();
                }

    }

    /**
     * @param context : to complete the operation
     * @param type : to know state is start or sub
     * @param isLogin : to know current activity state
    * */
    public static void launch(Context context, String type, boolean isLogin){
        // Both extras are read in onCreate. "type" overwrites flowType, and isLogin false makes
        // the screen switch to signup mode.
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("type",type).putExtra("isLogin",isLogin));
    }

    // validate login input and send the login request
    private void submitLogin(View view){
        // Checks run top to bottom and return at the first failure, so only one field shows an
        // error at a time. Each failure sets the error text, moves focus there and tints the field
        // red; mutate keeps that tint from spreading to other views that share the same background
        // drawable.
        try {
            String email = emailInput.getText().toString();
            String password = passwordInput.getText().toString();

            if (email.equals("")) {
                emailInput.setError(getString(R.string.Please_enter_your_email));
                emailInput.requestFocus();
                emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (email.length() > 100) {
                emailInput.setError(getString(R.string.Your_email_is_so_large));
                emailInput.requestFocus();
                emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (!email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.+)+[a-zA-Z]+")) {
                emailInput.setError(getString(R.string.Invalid_email));
                emailInput.requestFocus();
                emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (password.equals("")) {
                passwordInput.setError(getString(R.string.Please_enter_password));
                passwordInput.requestFocus();
                passwordInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            // The accepted length is 6 to 20 characters inclusive. A five-character password fails
            // here, and a 21-character one fails in the next check.
            if (password.length() < 6) {
                passwordInput.setError(getString(R.string.Your_password_is_so_small));
                passwordInput.requestFocus();
                passwordInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (password.length() > 20) {
                passwordInput.setError(getString(R.string.Your_password_is_so_large));
                passwordInput.requestFocus();
                passwordInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }

            // The keyboard is hidden only after every check has passed, so when a check fails it
            // stays up for correcting the focused field.
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // save checkbox
            AppConfig.setSaveLogin(saveLoginCheck.isChecked());

            // login
            sendAuthRequest();

        }catch (Exception e){
            // Any exception during validation is printed and swallowed. The form stays visible
            // because showLoading has not run yet.
            e.printStackTrace();
        }
    }

    // validate signup input and send the signup request
    private void submitSignup(View view){
        try {

            String name = nameInput.getText().toString();

            String phone = phoneInput.getText().toString();

            String email = emailInput.getText().toString();

            String password = passwordInput.getText().toString();

            String confirmPassword = confirmPasswordInput.getText().toString();


            // Uses the same first-failure order as submitLogin, field by field: name (2 to 140
            // characters), phone (only required to be non-empty), email, password (6 to 20
            // characters), and then the confirmation.
            if (name.equals("")) {
                nameInput.setError(getString(R.string.Please_enter_your_name));
                nameInput.requestFocus();
                nameInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (name.length() < 2) {
                nameInput.setError(getString(R.string.Your_name_is_so_small));
                nameInput.requestFocus();
                nameInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (name.length() > 140) {
                nameInput.setError(getString(R.string.Your_name_is_so_large));
                nameInput.requestFocus();
                nameInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }




            if (phone.equals("")) {
                phoneInput.setError(getString(R.string.Pleas_enter_your_phone));
                phoneInput.requestFocus();
                phoneInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }




            if (email.equals("")) {
                emailInput.setError(getString(R.string.Please_enter_your_email));
                emailInput.requestFocus();
                emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (email.length() > 100) {
                emailInput.setError(getString(R.string.Your_email_is_so_large));
                emailInput.requestFocus();
                emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (!email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.+)+[a-zA-Z]+")) {
                emailInput.setError(getString(R.string.Invalid_email));
                emailInput.requestFocus();
                emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }


            if (password.equals("")) {
                passwordInput.setError(getString(R.string.Please_enter_password));
                passwordInput.requestFocus();
                passwordInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (password.length() < 6) {
                passwordInput.setError(getString(R.string.Your_password_is_so_small));
                passwordInput.requestFocus();
                passwordInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            if (password.length() > 20) {
                passwordInput.setError(getString(R.string.Your_password_is_so_large));
                passwordInput.requestFocus();
                passwordInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }

            if (confirmPassword.equals("")) {
                confirmPasswordInput.setError(getString(R.string.Please_enter_confirm_password));
                confirmPasswordInput.requestFocus();
                confirmPasswordInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }
            // Compared only after the password's own checks pass, and it must match exactly, so a
            // mismatch is reported on the confirmation field alone.
            if (!confirmPassword.equals(password)) {
                confirmPasswordInput.setError(getString(R.string.Password_not_equal));
                confirmPasswordInput.requestFocus();
                confirmPasswordInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                return;
            }

            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }


            // termsCheck is assigned in setSignupMode, the only place where currentMode becomes
            // signupMode, so it is set whenever GoLogin reaches this method. With the box
            // unchecked the method ends with no request and no message.
            if (termsCheck.isChecked()) {
                // send signup request
                sendAuthRequest();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // handle response of volley response
    final void handleLoginResponse(String result) {
        try {

            // An empty body skips parsing and shows the connection message instead.
            if (!result.equals("")) {

                // Parsing starts at the first "{", so any text before the JSON is skipped. A body
                // with no brace makes indexOf return -1, substring then throws, and the catch
                // below brings the form back.
                JSONObject resObj = new JSONObject(result.substring(result.indexOf("{")));

                int res;
                // Maps the server's msg string to a local code. For example, "incorrect_password"
                // gives 4, which marks the password field. An unlisted string gives -1 and, like
                // 6, ends in the generic login-failed message.
                switch (resObj.getString("msg")) {
                    case "success":
                        res = 0;
                        break;
                    case "incorrect_password":
                        res = 4;
                        break;
                    case "email used":
                        res = 3;
                        break;
                    case "incorrect_email":
                        res = 2;
                        break;
                    case "not valid email":
                        res = 1;
                        break;
                    case "error key":
                        res = 5;
                        break;
                    case "error":
                        res = 6;
                        break;
                    default:
                        res = -1;
                        break;
                }

                if (res == 0) {

                    // data and privacy are each optional. When one is present, every key read from
                    // it must exist with the expected type; otherwise getInt or getString throws
                    // and the catch shows the form without finishing.
                    if (!resObj.isNull("data")) {
                        JSONObject user = resObj.getJSONObject("data");
                        AppConfig.saveUser(user.getInt("id"), user.getString("name"), user.getString("email"), user.getString("phone"), user.getString("img_url"), user.getString("ukey"), user.getString("password"), user.getInt("views"));
                    }
                    if (!resObj.isNull("privacy")) {
                        JSONObject user = resObj.getJSONObject("privacy");
                        AppConfig.savePrivacy(user.getInt("type"), user.getInt("contacts"), user.getInt("ideas"), user.getInt("state"));
                    }

                    // subscribe to topic
                    com.google.firebase.messaging.a_2.a().a("CVSAds");

                    // go home
                    if (flowType.equals("start")) {
                        // Only the "start" flow opens MainActivity. In other flows the finish
                        // below simply closes this screen and returns to whatever launched it.
                        MainActivity.launch(this, 0);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }

                    // The signup value is stored only after a successful signup, never after a
                    // login, and it is written before the activity finishes.
                    if (currentMode == signupMode) {
                        AppConfig.saveSignupValue(5);
                    }
                    finish();

                } else if (res == 1) {
                    emailInput.setError(getString(R.string.Invalid_email));
                    emailInput.requestFocus();
                    emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                    showForm();
                } else if (res == 2) {
                    emailInput.setError(getString(R.string.this_email_not_used_in_any_account));
                    emailInput.requestFocus();
                    emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                    showForm();
                } else if (res == 3) {
                    emailInput.setError(getString(R.string.The_email_you_entered_is_in_another_account));
                    emailInput.requestFocus();
                    emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                    showForm();
                } else if (res == 4) {
                    passwordInput.setError(getString(R.string.incorrect_password));
                    passwordInput.requestFocus();
                    passwordInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                    showForm();
                } else if (res == 5) {
                    // An "error key" response also passes the activity to
                    // DialogUtils.handleKeyError before the form comes back.
                    showMessage(getString(R.string.login_failed));
                    DialogUtils.handleKeyError(this);
                    showForm();
                } else {
                    showMessage(getString(R.string.login_failed));
                    showForm();
                }

            }else {
                showMessage(getString(R.string.connection_filed));
                showForm();
            }

        }catch (Exception e){
            // Covers JSON parse failures, missing keys and a body with no brace. The form comes
            // back without any message.
            e.printStackTrace();
            // data is not correct
            showForm();
        }
    }

    // create connection with CredentialsApi to detect the data in device
    private void buildCredentialsClient() {
        // Registers this activity as the callback and applies two static members of
        // d.c.b.a.a.a.a_2 before building. requestCredentialHint passes the resulting
        // credentialsClient when it creates the picker intent, so this must run first, as it does
        // in onCreate.
        f_2.a_2 builder =
                new f_2.a_2(getBaseContext());
        builder.a((f_2.b_2) this);
        builder.a(d.c.b.a.a.a.a_2.f);
        builder.a(d.c.b.a.a.a.a_2.g);
        credentialsClient = builder.a();
    }

    // connection callbacks, not used
    @Override
    public void a(d.c.b.a.c.b_2 connectionResult) {

    }
    @Override
    public void e(Bundle bundle) {

    }
    @Override
    public void c(int i) {

    }


    // send login or signup request to the server
    final void sendAuthRequest(){
        try {

            // With no connection nothing happens: loading is not shown and no message appears, so
            // the form stays editable.
            if (NetworkUtils.isConnected(this)){
                // show loading
                showLoading();

                // The endpoint follows currentMode. loginMode posts to the login path and any
                // other mode to the signup path, both appended to AppConfig's base URL.
                String URL = AppConfig.getBaseUrl() + (currentMode==loginMode? ApiEndpoints.getLoginPath(): ApiEndpoints.getSignupPath());


                // The response and error listeners are both built with this activity, so they can
                // reach back to it once the request completes.
                AuthRequest request = new AuthRequest(this, 1, URL,
                        // handle response
                        new AuthResponseListener(this),
                        // handle error in case of no response
                        new AuthErrorListener(this));

                // 20 second timeout with one retry
                request.a(new d.a.a.f_2(20000, 1, 1.0F));

                // The queue is built from this activity on the first send and kept in
                // requestQueue, so later submissions reuse it instead of creating another.
                if (requestQueue==null){
                    requestQueue = d.a.a.a.o.a(this);
                }
                requestQueue.a(request);

            }

        }catch (Exception e){
            e.printStackTrace();
            showForm();
        }
    }

    // show loading layout
    private void showLoading() {
        // Hides the form while a request is in flight so its button cannot be pressed again;
        // showForm restores it.
        loadingLayout.setVisibility(View.VISIBLE);
        cardBody.setVisibility(View.GONE);
    }

    // go to privacy policy activity
    public void About(View view){
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    // go to forget password activity
    public void GoForgetPass(View view){
        try {
            // Passes whatever is in the email field as the "email" extra. The value may be empty,
            // and it is not validated first.
            startActivity(new Intent(this, ResetPasswordActivity.class).putExtra("email",emailInput.getText().toString()));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // login or signup depending on the current mode
    public void GoLogin(View view){
        // Also called by the editor-action listeners on both password fields, so pressing the
        // keyboard's action key submits the same way as the button.
        if (currentMode == loginMode) {
            submitLogin(view);
        } else {
            submitSignup(view);
        }
    }

    // handle results of the hint pickers
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 100 and 99 come from requestCredentialHint. Any other code is ignored
        // after the super call.
        if (requestCode == emailHintRequestCode) {

            if (resultCode == Activity.RESULT_OK) {
                // Fills both the name and the email field from the chosen credential, replacing
                // whatever was typed there.
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                nameInput.setText(credential.l());
                emailInput.setText(credential.j());
                // In signup mode with no phone entered yet, the phone picker opens next, chaining
                // the two hints. Otherwise focus jumps to the password field and the keyboard is
                // shown.
                if (currentMode == signupMode && phoneInput.getText().toString().isEmpty() ){
                    phoneInput.requestFocus();
                    requestCredentialHint(phoneHintMode,phoneHintRequestCode);
                }else {
                    passwordInput.requestFocus();
                    DialogUtils.showKeyboard(this, passwordInput);
                }
                return;
            }

            // A cancelled or failed email picker leaves the fields untouched and moves focus to
            // the name field; the phone branch below does the same.
            nameInput.requestFocus();

        }else if (requestCode == phoneHintRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                phoneInput.setText(String.format(Locale.ENGLISH, "%s", credential.j()));
                passwordInput.requestFocus();
                DialogUtils.showKeyboard(this, passwordInput);
                return;
            }

            nameInput.requestFocus();

        }

    }

    // initial first state of activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // init xml layout for activity
            setContentView(R.layout.activity_login);

            // hide action bar
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            // get from extra
            if (getIntent().getExtras()!=null){
                // Whenever any extras exist, the "type" extra replaces the default "start".
                flowType = getIntent().getExtras().getString("type");
            }

            // get edit text reference
            nameInput = (EditText) findViewById(R.id.txt_name);
            phoneInput = (EditText) findViewById(R.id.txt_phone);
            emailInput = (EditText) findViewById(R.id.txt_email);
            passwordInput = (EditText) findViewById(R.id.txt_password);
            // Any editor action on the password field, whatever its action id, submits through
            // GoLogin. Returning true consumes the event.
            passwordInput.setOnEditorActionListener((v,id,event) -> {
                    GoLogin(v);
                    return true;

            });
            confirmPasswordInput = (EditText) findViewById(R.id.txt_confirm_password);
            confirmPasswordInput.setOnEditorActionListener((v,id,event) -> {
                    GoLogin(v);
                    return true;

            });
            loginButton = (Button) findViewById(R.id.btn_login);

            // get layout reference
            cardBody = (CardView) findViewById(R.id.liner_body);
            loadingLayout = (LinearLayout) findViewById(R.id.liner_loading);

            // get save login status
            saveLoginCheck = (CheckBox) findViewById(R.id.checkSaveLogin);
            // With save-login on, the stored email and password are prefilled and the box is
            // checked. submitLogin writes the box's state back through setSaveLogin on each valid
            // login attempt.
            if (AppConfig.isSaveLogin()) {
                // set data
                emailInput.setText(AppConfig.getSavedEmail());
                passwordInput.setText(AppConfig.getSavedPassword());
                saveLoginCheck.setChecked(true);
            }else{
                // no saved data (reset)
                saveLoginCheck.setChecked(false);
            }

            // set cursor
            (emailInput.getText().toString().equals("") ? emailInput : passwordInput).requestFocus();

            // setting show password
            View v = findViewById(R.id.btn_show_pass);
            // Each show-password button gets its own touch listener built with this activity, one
            // for the password field and one for the confirmation field.
            v.setOnTouchListener(new ShowPasswordTouchListener(this));

            View v1 = findViewById(R.id.btn_show_pass2);
            v1.setOnTouchListener(new ShowConfirmPasswordTouchListener(this));


            // get tab layout
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // setting login text
            TabLayout.f_2 tab = tabLayout.b();
            tab.c(R.string.login);
            tabLayout.a(tab);
            // setting sign up text
            tab = tabLayout.b();
            tab.c(R.string.signup);
            tabLayout.a(tab);

            // 0 selects fill gravity, so the two tabs added above share the full width.
            tabLayout.setTabGravity(0);
            // on item change listener
            tabLayout.a(new AuthTabListener(this));


            // init credentialsApi object
            buildCredentialsClient();

            // isLogin defaults to true when the extra is absent, so a plain start opens in login
            // mode and immediately offers the email hint picker.
            if (getIntent().getBooleanExtra("isLogin",true)) {
                // default activity mode is login mode
                setLoginMode();

                // get hint email
                requestCredentialHint(emailHintMode,emailHintRequestCode);

            }else {
                // Signup mode is applied 100 ms later through a Handler on the current thread's
                // looper, so it runs after onCreate has returned.
                new Handler().postDelayed(() -> {
                    // select the signup tab
                    TabLayout.f_2 tab1 = tabLayout.b(1);
                    tab1.getClass();
                    tab1.g();
                    // switch to signup mode
                    setSignupMode();

                }, 100);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // hint button to read data from device
    // get hint email
    public void showEmail(View view){
        // Repeats the picker that login mode opens at startup, so email and name can be refilled
        // at any time.
        requestCredentialHint(emailHintMode,emailHintRequestCode);
    }
    // get hint phone
    public void showPhone(View view){
        requestCredentialHint(phoneHintMode,phoneHintRequestCode);
    }

    /**
     * Hides the name, phone and confirm-password rows and shows the forgot-password link. The
     * button is always enabled here, since login has no terms box.
     */
    public void setLoginMode(){
        try {
            currentMode = loginMode;
            findViewById(R.id.linear_name).setVisibility(View.GONE);
            findViewById(R.id.linear_phone).setVisibility(View.GONE);
            findViewById(R.id.linear_confirm_pass).setVisibility(View.GONE);
            findViewById(R.id.linear_btn1).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_btn2).setVisibility(View.GONE);
            findViewById(R.id.txt_forget_pass).setVisibility(View.VISIBLE);
            loginButton.setText(R.string.sign_in);
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.btn_press_primary_to_accent_5dp);
            // The text colours come from a selector stored among the drawables. It is read as XML
            // and turned into a ColorStateList, and the annotation silences the resource-type lint
            // on that lookup.
            @SuppressLint("ResourceType")
            XmlResourceParser xrp = getResources().getXml(R.drawable.btn_txt_color_white_to_primary);
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
            loginButton.setTextColor(csl);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each entry into signup mode resets the terms box to unchecked and disables the button, so
     * the terms must be ticked again every time.
     */
    public void setSignupMode(){
        try {
            currentMode = signupMode;
            findViewById(R.id.linear_name).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_phone).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_confirm_pass).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_btn1).setVisibility(View.GONE);
            findViewById(R.id.linear_btn2).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_forget_pass).setVisibility(View.GONE);
            termsCheck = (CheckBox) findViewById(R.id.checkBox);
            termsCheck.setChecked(false);
            // The button's enabled state and background follow the box: checked gives the
            // pressable primary style, unchecked gives the outlined disabled look.
            termsCheck.setOnCheckedChangeListener((compoundButton, b) -> {
                    loginButton.setEnabled(termsCheck.isChecked());
                    loginButton.setBackgroundResource(termsCheck.isChecked() ? R.drawable.btn_press_primary_to_accent_5dp : R.drawable.background_primary_line_0dp);
            });
            loginButton.setText(R.string.sign_up);
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.background_primary_line_0dp);
            @SuppressLint("ResourceType")
            XmlResourceParser xrp = getResources().getXml(R.drawable.btn_txt_color_primary_to_white);
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
            loginButton.setTextColor(csl);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
