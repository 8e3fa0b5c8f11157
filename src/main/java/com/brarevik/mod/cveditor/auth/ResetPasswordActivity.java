/*
 * Walks a user through resetting a password in four states held in step: 1 asks for an email, 2
 * shows the account found for it, 3 says no account uses it, and 4 shows the server's answer to
 * the reset. GoSearch and GoRest are click handlers whose meaning depends on step. Each network
 * action fills requestParams, requestType and requestPath and then calls sendRequest.
 * handleResponse parses the reply by requestType and moves step forward. onCreate, the click
 * handlers, handleResponse and sendRequest catch their exceptions and only print them.
 */
package com.brarevik.mod.cveditor.auth;

import android.app.AlertDialog;
import android.content.Context;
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

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.ApiEndpoints;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * Filled from the search reply in handleResponse and sent as the id of the reset request.
     */
    int accountId = 0;
    /**
     * 1 for the email search, 2 for the reset; handleResponse picks its parser from this, and any
     * other value makes it return without touching the screen.
     */
    int requestType = 0;
    /**
     * Screen state: 1 entering email, 2 account found, 3 no account, 4 reset answered. It is set
     * only in GoSearch (back to 1) and handleResponse (to 2, 3 or 4).
     */
    int step = 1;

    /**
     * Name from the search reply; GoRest only sends a reset when the user types exactly this.
     */
    String accountName = "";
    String requestPath = "";

    EditText emailInput;
    TextView messageView;
    Button searchButton;
    Button resetButton;
    LinearLayout loadingLayout;

    /**
     * Rebuilt before each request. Hashtable throws NullPointerException on a null value, so a
     * null app key, email or language stops the request inside the caller's catch.
     */
    Map<String, String> requestParams = new Hashtable<>();
    /**
     * Created on the first sendRequest and reused afterwards; onDestroy cancels its requests and
     * drops it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        try {
            // Throws when there is no action bar, and the catch then skips all the view lookups
            // below.
            Objects.requireNonNull(getSupportActionBar()).hide();

            emailInput = findViewById(R.id.txt_email);
            emailInput.requestFocus();

            messageView = findViewById(R.id.txt_msg);
            loadingLayout = findViewById(R.id.liner_loading);

            searchButton = findViewById(R.id.btn_search);
            resetButton = findViewById(R.id.btn_rest);
            // Hidden until a search reply gives it a role: reset in step 2, register in step 3.
            resetButton.setVisibility(View.GONE);

            // A caller may pass an email extra to prefill the field; the search still waits for
            // the button.
            if (getIntent().getExtras() != null){
                String email = getIntent().getExtras().getString("email");
                emailInput.setText(email);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search button's label and job follow step: search in 1, back in 2 and 3, and login in 4,
     * which just finishes.
     */
    public void GoSearch(View view) {
        try {
            if (step == 1){
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String email = emailInput.getText().toString();
                // Checks run empty, then length, then format; each failure shows its message,
                // refocuses the field and returns before any request is built.
                if ( email.equals("") ) {
                    showMessage(getString(R.string.Please_enter_your_email));
                    emailInput.requestFocus();
                    // mutate() gives this field its own background drawable, so the filter does
                    // not tint other views that share the same drawable state.
                    emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    return;
                }
                if (email.length() > 100) {
                    showMessage(getString(R.string.Your_email_is_so_large));
                    emailInput.requestFocus();
                    emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    return;
                }
                if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                    showMessage(getString(R.string.Invalid_email));
                    emailInput.requestFocus();
                    emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    return;
                }

                // A fresh table, so the id, name and lang of an earlier reset are not sent with
                // the search.
                requestParams = new Hashtable<>();
                requestParams.put("akey", AppConfig.getAppKey());
                requestParams.put("email", emailInput.getText().toString());

                requestType = 1;
                requestPath = ApiEndpoints.getSearchPath();

                sendRequest();

            } else if (step == 2 || step == 3) {

                // Back from a found or not-found result: restore step 1's prompt, re-enable the
                // field and hide the second button.
                hideLoading();
                messageView.setText(getString(R.string.please_enter_the_email_address_used_in_your_account));
                emailInput.setEnabled(true);
                searchButton.setText(getString(R.string.Search));

                step = 1;
                resetButton.setVisibility(View.GONE);

            } else if(step == 4) finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * In step 2 this asks the user to retype the account name before resetting; in step 3, where
     * the button reads register, it only finishes.
     */
    public void GoRest(View view) {

        try {
            if (step == 2){
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.enter_the_name_of_the_account_you_received);

                final EditText input = new EditText(this);
                input.setHint(R.string.account_name);
                input.setGravity(Gravity.CENTER);
                input.setPadding(10, 10, 10, 10);

                input.setInputType(InputType.TYPE_CLASS_TEXT);
                alert.setView(input);

                // Runs when the dialog's reset button is pressed; the keyboard is closed through
                // the original button's window token.
                alert.setPositiveButton(R.string.reset, (dialog, which) -> {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null)
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Exact, case-sensitive comparison: typing 'Anna' for an account named 'anna'
                    // shows the retry message and sends nothing.
                    if (accountName.equals(input.getText().toString())){
                        requestParams = new Hashtable<>();
                        requestParams.put("akey", AppConfig.getAppKey());
                        requestParams.put("id", String.valueOf(accountId));
                        requestParams.put("name", accountName);
                        requestParams.put("email", emailInput.getText().toString());
                        requestParams.put("lang", AppConfig.getLanguage());

                        requestType = 2;
                        requestPath = ApiEndpoints.getResetPath();

                        sendRequest();
                    }else {
                        showMessage(getString(R.string.invalid_account_name_try_again));
                    }

                });

                alert.setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> dialog.cancel());
                alert.show();
            }else if(step == 3) finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Text before the first '{' is dropped before JSON parsing. A reply with no '{' gives indexOf
     * -1, substring throws, and the catch hides the loading view.
     */
    final void handleResponse(String response) {
        try {
            // An empty reply shows the connection message and hides the loading view.
            if (!response.equals("")) {
                if (requestType == 1) {
                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.length()));
                    int which = -1;
                    // Maps the msg string to a case number; an unknown string stays -1 and falls
                    // to the default connection message.
                    switch (jsonObject.getString("msg")) {
                        case "not valid email":
                            which = 0;
                            break;
                        case "email found":
                            which = 1;
                            break;
                        case "email not found":
                            which = 2;
                            break;
                        case "error key":
                            which = 3;
                            break;
                        case "error":
                            which = 4;
                            break;
                        default:
                            break;
                    }
                    switch (which) {
                        case 0:
                            showMessage(getString(R.string.Invalid_email));
                            emailInput.requestFocus();
                            emailInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                            break;
                        case 1:
                            // Kept for the reset request and for the name check in GoRest.
                            accountId = jsonObject.getInt("id");
                            accountName = jsonObject.getString("name");
                            messageView.setText(String.format("%s\n%s", getString(R.string.is_your_account), accountName));
                            emailInput.setEnabled(false);
                            searchButton.setText(getString(R.string.back));
                            step = 2;

                            resetButton.setText(getString(R.string.reset));
                            resetButton.setVisibility(View.VISIBLE);

                            break;
                        case 2:
                            messageView.setText(getString(R.string.this_email_not_used_in_any_account));
                            emailInput.setEnabled(false);
                            searchButton.setText(getString(R.string.back));
                            step = 3;

                            resetButton.setText(getString(R.string.register));
                            resetButton.setVisibility(View.VISIBLE);

                            break;
                        // A rejected app key shows the message and also opens
                        // DialogUtils.showDialog.
                        case 3:
                            showMessage(getString(R.string.connection_filed));
                            DialogUtils.showDialog(this);
                            break;
                        default:
                            showMessage(getString(R.string.connection_filed));
                            break;
                    }

                }else if (requestType == 2){
                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.length()));
                    // Both success and error carry a desc text that is shown as sent. Either way
                    // the flow ends in step 4, with the search button relabelled login.
                    switch (jsonObject.getString("msg")) {
                        case "success":
                        case "error":
                            String msg = jsonObject.getString("desc");
                            messageView.setText(msg);
                            searchButton.setText(getString(R.string.login));
                            step = 4;
                            resetButton.setVisibility(View.GONE);
                            break;
                        default:
                            showMessage(getString(R.string.connection_filed));
                            break;
                    }
                } else {
                    // An unknown requestType returns here, leaving every view, the loading view
                    // included, as it is.
                    return;
                }


                // Reached for both request types once their views are updated, whichever case ran.
                hideLoading();

            }else {
                showMessage(getString(R.string.connection_filed));
                hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }

    }


    /**
     * Posts to the base url plus requestPath through ResetRequest. With no network it returns
     * before showing the loading view, so nothing on screen changes.
     */
    final void sendRequest() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) return;
            showLoading();

            Request<String> strReq = new ResetRequest(
                    Request.Method.POST,
                    AppConfig.getBaseUrl() + requestPath,
                    new ResponseListener(this),
                    new ErrorListener(this));

            // 20000 ms initial timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(strReq);

        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * The loading view and message view swap places; hideLoading reverses this.
     */
    private void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    final void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request (the filter accepts all) so Volley delivers no reply to a
        // destroyed activity, then stops the queue's threads.
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

}
