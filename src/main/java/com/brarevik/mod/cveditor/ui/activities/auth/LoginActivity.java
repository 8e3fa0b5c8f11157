/*
 * Signs the user in by email and password. The fields are prefilled from remembered credentials.
 * SignIn validates them, saves or clears the remembered pair, and calls loginUser, which posts the
 * email and password cached in the instance fields. OnApiResponse stores the returned user and
 * server token, then restarts the app through ServerUtils.reRunApp. Skipping also restarts the app
 * without any login.
 */
package com.brarevik.mod.cveditor.ui.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    EditText txt_email, txt_password;
    private CheckBox checkbox_remember;
    private String email, password;

    /**
     * Starts this screen from any context with the extra "type" set to "exit".
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class)
                .putExtra("type", "exit"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        txt_email = (EditText) findViewById(R.id.txt_email);
        txt_password = (EditText) findViewById(R.id.txt_password);
        checkbox_remember = (CheckBox) findViewById(R.id.checkbox_remember);

        txt_email.setText(sp.getRememberEmail());
        txt_password.setText(sp.getRememberPassword());

        // The box starts ticked only when a remembered email exists.
        checkbox_remember.setChecked(!sp.getRememberEmail().equals(""));
    }

    public void SignIn(View view) {
        if (isInternetAvailable()) {
            email = txt_email.getText().toString().trim();
            password = txt_password.getText().toString().trim();
            // The email is checked first, then the password; only the first problem is marked.
            if (email.isEmpty() || !Helper.isValidEmail(email)) {
                txt_email.setError(getString(R.string.please_enter_your_email));
                txt_email.requestFocus();
            } else if (password.isEmpty()) {
                txt_password.setError(getString(R.string.please_enter_your_password));
                txt_password.requestFocus();
            } else {
                // The remember choice is saved before the request, so it is kept even if the login
                // then fails.
                if (checkbox_remember.isChecked())
                    sp.saveRemember(email, password);
                else
                    sp.saveRemember("", "");

                loginUser();
            }
        }
    }

    void loginUser() {
        if (isInternetAvailable()) {
            String url = apiLink.Login;

            // Hashtable rejects null values; both values come from trimmed text, so they are
            // non-null here.
            Map<String, String> requestBody = new Hashtable<>();
            requestBody.put("email", email);
            requestBody.put("password", password);

            // Posts to the login endpoint; the reply is handled in OnApiResponse.
            new ApiService(this, apiInterface, ApiService.R_POST, url, requestBody);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            int status = response.getInt("status");
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                JSONObject user = response.getJSONObject("user");
                String token = user.getString("token");

                // The password saved is the one typed here; the counters come from the server
                // reply.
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
                        user.getInt("views")
                );
                sp.saveServerToken(token);

                // Restarts the app through ServerUtils.reRunApp after the token is saved.
                exit();

            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                JSONObject message = response.getJSONObject("message");
                // Only the first matching error is shown: email before password, otherwise the
                // whole message in an alert.
                if (message.has("email")) {
                    txt_email.setError(message.getString("email"));
                    txt_email.requestFocus();
                } else if (message.has("password")) {
                    txt_password.setError(message.getString("password"));
                    txt_password.requestFocus();
                } else {
                    showAlertDialog(message.toString());
                }
            }
        } catch (Exception e) {
            // A missing "status" or user field lands here and shows a generic alert.
            e.printStackTrace();
            showAlertDialog(R.string.something_went_wrong);
        }
    }

    public void SignUp(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void ResetPassword(View view) {
        // The email is passed as typed, without trimming.
        startActivity(new Intent(this, ResetPasswordActivity.class)
                .putExtra("email", txt_email.getText().toString()));
    }

    public void skipAndContinue(View view) {
        // Restarts the app in the same way as a successful login, but without saving any user.
        exit();
    }

    private void exit() {
        ServerUtils.reRunApp(LoginActivity.this);
    }
}
