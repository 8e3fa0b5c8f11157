/*
 * Runs a password reset as a small state machine held in step. Step 1 is entering an email, 2
 * means an account was found, 3 means the email is unknown, and 4 means the flow is done. GoSearch
 * and GoRest are the two buttons, and their action and label change with step. request_id records
 * whether the pending reply is for the email lookup (1) or the reset (2), so it is set before each
 * request. The reset is only sent after the user retypes the account name the lookup returned.
 * While a request runs a loading panel replaces the message, and either reply callback restores
 * it.
 */
package com.brarevik.mod.cveditor.ui.activities.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {
    EditText txt_email;
    TextView txt_msg;
    /**
     * btn_search reads Search, Back or Login depending on step; btn_rest reads Reset or Sign up
     * and is hidden in steps 1 and 4.
     */
    Button btn_search, btn_rest;
    LinearLayout liner_loading;

    int id = 0;
    /**
     * 1 for the email lookup, 2 for the reset; OnApiResponse branches on it.
     */
    int request_id = 0;
    int step = 1;

    /**
     * Account name from the lookup, compared with what the user types in checkAccountName.
     */
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_reset_password);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            setTitle(R.string.reset_password);
            txt_email = findViewById(R.id.txt_email);
            txt_email.requestFocus();
            txt_msg = findViewById(R.id.txt_msg);
            liner_loading = findViewById(R.id.liner_loading);
            btn_search = findViewById(R.id.btn_search);
            btn_rest = findViewById(R.id.btn_rest);
            btn_rest.setVisibility(View.GONE);


            if (getIntent().hasExtra("email")) {
                txt_email.setText(getIntent().getStringExtra("email"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    public void GoSearch(View view) {
        try {
            if (step == 1) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                String email = txt_email.getText().toString();
                // The email is not trimmed, so a blank-looking entry of spaces goes on to
                // isValidEmail.
                if (email.equals("")) {
                    showToast(getString(R.string.please_enter_your_email));
                    txt_email.requestFocus();
                    // mutate keeps the error tint on this field's own drawable instead of one
                    // shared with other views.
                    txt_email.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorBackgroundAccent), PorterDuff.Mode.SRC_ATOP);
                    return;
                } else if (!Helper.isValidEmail(email)) {
                    showToast(getString(R.string.invalid_email));
                    txt_email.requestFocus();
                    txt_email.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorBackgroundAccent), PorterDuff.Mode.SRC_ATOP);
                    return;
                }

                request_id = 1;
                checkIfEmailExist();

            } else if (step == 2 || step == 3) {
                setNormalMode();
                txt_msg.setText(getString(R.string.please_enter_the_email_address_used_in_your_account));
                txt_email.setEnabled(true);
                btn_search.setText(getString(R.string.search));
                step = 1;
                btn_rest.setVisibility(View.GONE);

            } else if (step == 4) {
                // In step 4 the button reads Login and simply closes this screen.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void GoRest(View view) {
        try {
            if (step == 2) {
                checkAccountName(view);

            } else if (step == 3) {
                // Passes the unknown email on so the registration form starts with it filled in.
                startActivity(new Intent(this, RegisterActivity.class).putExtra("email", txt_email.getText().toString()));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The typed name must equal the stored one exactly, with case and spaces counting; e.g. stored
     * "Sam" and typed "sam" shows a toast, and the user can press Reset to try again.
     */
    private void checkAccountName(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_the_name_of_the_account_you_received);
        final EditText txt_name = new EditText(this);
        txt_name.setHint(R.string.account_name);
        txt_name.setGravity(Gravity.CENTER);
        txt_name.setPadding(10, 10, 10, 10);
        txt_name.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(txt_name);
        builder.setPositiveButton(R.string.reset, (dialog, which) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hides the keyboard using the window of the button that opened the dialog.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            if (name.equals(txt_name.getText().toString())) {
                request_id = 2;
                resetPassword();

            } else {
                showToast(getString(R.string.invalid_account_name_try_again));
            }

        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
        builder.show();
    }

    void checkIfEmailExist() {
        if (isInternetAvailable()) {
            setLoadingMode();

            String link = apiLink.CheckIfEmailExist;
            Map<String, String> params = new Hashtable<>();
            params.put("email", txt_email.getText().toString());

            new ApiService(this, apiInterface, ApiService.R_POST, link, params, false);
        }
    }

    void resetPassword() {
        if (isInternetAvailable()) {
            setLoadingMode();

            String link = apiLink.ResetPassword;
            Map<String, String> params = new Hashtable<>();
            // The reset request sends only the email.
            params.put("email", txt_email.getText().toString());

            new ApiService(this, apiInterface, ApiService.R_POST, link, params, false);
        }
    }


    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // A reply without status throws here; the catch skips all step changes, but
            // setNormalMode below still runs.
            int status = response.getInt("status");

            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                // A successful lookup moves to step 2 and shows the found name for the user to
                // confirm.
                if (request_id == 1) {
                    JSONObject user = response.getJSONObject("user");
                    id = user.getInt("id");
                    name = user.getString("name");

                    txt_msg.setText(String.format("%s\n%s", getString(R.string.is_your_account), name));
                    txt_email.setEnabled(false);
                    btn_search.setText(getString(R.string.back));
                    step = 2;
                    btn_rest.setText(getString(R.string.reset));
                    btn_rest.setVisibility(View.VISIBLE);

                } else {
                    // A successful reset moves to step 4 and shows the server's message.
                    String message = response.getString("message");
                    txt_msg.setText(message);
                    btn_search.setText(getString(R.string.login));
                    step = 4;
                    btn_rest.setVisibility(View.GONE);
                }

            } else {
                // The validator dialog is shown and execution still falls through to the step
                // update below.
                if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                    JSONObject message_object = response.getJSONObject("message");
                    if (message_object.has("email")) {
                        showAlertDialog(message_object.getString("email"));
                    } else {
                        showAlertDialog(message_object.toString());
                    }
                }

                // optString yields an empty string when the reply has no message.
                String message = response.optString("message");

                // Any non-success lookup reply is treated as an unknown email and moves to step 3,
                // which offers sign-up.
                if (request_id == 1) {
                    txt_msg.setText(getString(R.string.this_email_not_used_in_any_account));
                    txt_email.setEnabled(false);
                    btn_search.setText(getString(R.string.back));
                    step = 3;
                    btn_rest.setText(getString(R.string.sign_up));
                    btn_rest.setVisibility(View.VISIBLE);

                } else {
                    txt_msg.setText(message);
                    btn_search.setText(getString(R.string.login));
                    step = 4;
                    btn_rest.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try so the loading panel is hidden even when parsing failed.
        setNormalMode();
    }

    @Override
    public void OnApiError(String error) {
        // Only the loading panel is hidden; step and request_id stay as they were, so the same
        // button can be pressed again.
        setNormalMode();
    }

    private void setLoadingMode() {
        liner_loading.setVisibility(View.VISIBLE);
        txt_msg.setVisibility(View.GONE);
    }

    private void setNormalMode() {
        liner_loading.setVisibility(View.GONE);
        txt_msg.setVisibility(View.VISIBLE);
    }
}
