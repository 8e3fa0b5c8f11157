/*
 * Sends one request per instance through a shared Volley queue and routes the outcome to an
 * ApiInterface listener. Each constructor stores its arguments and immediately calls callServer,
 * which picks GET or POST, checks connectivity, optionally shows a progress dialog and queues a
 * string request. The raw reply is trimmed and parsed to JSON, then sorted by its "status" field
 * into listener calls, alerts or a forced re-login. Transport failures go to getError, which can
 * offer to run callServer again. The isMessage flag decides whether callbacks carry tempId.
 */
package com.brarevik.mod.cveditor.data.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ApiService {

    private Activity activity;
    private ApiInterface apiInterface;

    private String url;
    private Map<String, String> params;

    /**
     * Created on first show and reused for the life of the instance, including after a retry.
     */
    private ProgressDialog progressDialog;
    private boolean showProgress, isMessage;
    /**
     * Returned only through the tempId callback overloads, and only when isMessage is true; only
     * the eight-argument constructor sets it.
     */
    private int tempId = 0;

    public static final int R_GET = 1;
    public static final int R_POST = 2;
    public static final int R_PUT = 3;
    public static final int R_DELETE = 4;
    /**
     * Static, so one queue is shared by every ApiService instance; it is created lazily from the
     * first sender's activity and never replaced.
     */
    private static RequestQueue requestQueue;
    private int requestType;
    /**
     * 40000 ms unless the timeout constructor overrides it; handed to each Volley request it
     * builds.
     */
    private int initialTimeoutMs = 40000;

    /**
     * Constructing an instance sends the request, with no separate start call, so every field must
     * be assigned before callServer reads it. This form shows the progress dialog and uses the
     * plain callbacks.
     */
    public ApiService(Activity activity, ApiInterface apiInterface, int requestType, String url,
                      Map<String, String> params) {
        this.activity = activity;
        this.apiInterface = apiInterface;
        this.requestType = requestType;
        this.url = url;
        this.params = params;
        this.showProgress = true;

        callServer();
    }

    public ApiService(Activity activity, ApiInterface apiInterface, int requestType, String url,
                      Map<String, String> params, boolean showProgress) {
        this.activity = activity;
        this.apiInterface = apiInterface;
        this.requestType = requestType;
        this.url = url;
        this.params = params;
        this.showProgress = showProgress;

        callServer();
    }

    public ApiService(Activity activity, ApiInterface apiInterface, int requestType, String url,
                      Map<String, String> params, boolean showProgress, boolean isMessage, int tempId) {
        this.activity = activity;
        this.apiInterface = apiInterface;
        this.requestType = requestType;
        this.url = url;
        this.params = params;
        this.showProgress = showProgress;
        this.isMessage = isMessage;
        this.tempId = tempId;

        callServer();
    }

    public ApiService(Activity activity, ApiInterface apiInterface, int requestType, String url,
                      Map<String, String> params, int initialTimeoutMs) {
        this.activity = activity;
        this.apiInterface = apiInterface;
        this.requestType = requestType;
        this.url = url;
        this.params = params;
        this.showProgress = true;
        this.initialTimeoutMs = initialTimeoutMs;

        callServer();
    }

    /**
     * A null map becomes an empty Hashtable so the _method entry can be added; as a Hashtable it
     * rejects null keys and values. Any type other than POST, PUT or DELETE, including unknown
     * values, is sent as GET.
     */
    private void callServer() {
        if (params == null)
            params = new Hashtable<>();

        // PUT and DELETE are sent as POST with a "_method" override
        switch (requestType) {
            case R_POST:
                postDataToServer();
                break;
            case R_PUT:
                params.put("_method", "put");
                postDataToServer();
                break;
            case R_DELETE:
                params.put("_method", "delete");
                postDataToServer();
                break;
            case R_GET:
            default:
                getDataFromServer();
                break;
        }
    }

    private void getDataFromServer() {
        try {
            showLogMessage("Get", "Get");
            // When offline, isInternetAvailable shows a toast and nothing is queued, so the
            // listener receives no callback and no progress dialog appears.
            if (ServerUtils.isInternetAvailable(activity)) {
                if (showProgress)
                    showProgressDialog(R.string.loading);
                VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.GET,
                        url, this::getResponse, this::getError, activity, initialTimeoutMs);
                VolleyJSONRequest jsonRequest = new VolleyJSONRequest(Request.Method.GET,
                        url, this::getResponse, this::getError, activity, initialTimeoutMs);

                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(activity);
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postDataToServer() {
        try {
            showLogMessage("Post", "Post");
            if (ServerUtils.isInternetAvailable(activity)) {
                if (showProgress)
                    showProgressDialog(R.string.loading);
                // The params map, including any _method override added by callServer, is handed to
                // this POST request.
                VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                        url, this::getResponse, this::getError, activity, initialTimeoutMs, params);
                VolleyJSONRequest jsonRequest = new VolleyJSONRequest(Request.Method.POST,
                        url, this::getResponse, this::getError, activity, initialTimeoutMs, params);

                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(activity);
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty body triggers no callback. Otherwise text before the first "{" is dropped, so
     * "xx{"status":200}" becomes "{"status":200}". A body with no "{" makes substring(-1) throw,
     * and that failure, like invalid JSON, reaches the listener as a null response.
     */
    private void getResponse(String response) {
        try {
            showLogMessage(ServerUtils.SERVER_RESPONSE, response);
            if (showProgress)
                hideProgressDialog();
            if (!response.equals("")) {
                response = response.substring(response.indexOf("{"));
                getResponse(new JSONObject(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            setSuccessResponse(null);
        }
    }

    /**
     * Switches on the integer "status" field inside the body, not on the HTTP status; a reply
     * without that field passes straight to the listener.
     */
    private void getResponse(JSONObject response) {
        try {
            showLogMessage(ServerUtils.SERVER_RESPONSE, response.toString());
            if (showProgress)
                hideProgressDialog();

            if (response.has(ServerUtils.RESPONSE_STATUS_NAME)) {
                int statusCode = response.getInt(ServerUtils.RESPONSE_STATUS_NAME);
                switch (statusCode) {
                    // These four codes are all delivered as ordinary responses, so the listener
                    // must read status itself to tell success from a validation or OTP error.
                    case ServerUtils.RESPONSE_CODE_SUCCESS:
                    case ServerUtils.RESPONSE_CODE_OTP_VERIFIED:
                    case ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR:
                    case ServerUtils.RESPONSE_CODE_OTP_ERROR:
                        setSuccessResponse(response);
                        break;
                    // These codes reach the listener and also show the body's "message" in an
                    // alert. If "message" is missing, getString throws after the listener already
                    // ran, and the catch calls it a second time with null.
                    case ServerUtils.RESPONSE_CODE_STATUS_ERROR:
                    case ServerUtils.RESPONSE_CODE_STATUS_CATCH:
                    case ServerUtils.RESPONSE_CODE_STATUS_PAYMENT_CATCH:
                    case ServerUtils.RESPONSE_CODE_ERROR:
                    case ServerUtils.RESPONSE_CODE_EXCEPTION:
                        setSuccessResponse(response);
                        showAlertDialog(response.getString("message"));
                        break;
                    // The listener still gets the reply first; signInAgain then wipes the stored
                    // account and prompts for login.
                    case ServerUtils.RESPONSE_CODE_UNAUTHORIZED:
                        setSuccessResponse(response);
                        ServerUtils.signInAgain(activity);
                        break;
                    // Any other status, for example 302, is treated as a transport failure: an
                    // alert, then getError with an empty VolleyError whose message is null, plus
                    // the retry dialog when showProgress is set. No response callback is made.
                    default:
                        showAlertDialog(R.string.connection_error);
                        getError(new VolleyError());
                        break;
                }
            } else {
                setSuccessResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setSuccessResponse(null);
        }
    }

    /**
     * Picks the tempId overload only when isMessage is set. Since the interface defaults do
     * nothing, a listener that overrides the other overload silently receives nothing; a null
     * listener drops the result.
     */
    private void setSuccessResponse(JSONObject response) {
        if (apiInterface != null) {
            if (isMessage)
                apiInterface.OnApiResponse(response, tempId);
            else
                apiInterface.OnApiResponse(response);
        }
    }

    private void setErrorResponse(JSONObject response) throws Exception {
        if (apiInterface != null) {
            if (isMessage)
                apiInterface.OnApiError(response.getString("message"), tempId);
            else
                apiInterface.OnApiError(response.getString("message"));
        }
    }

    /**
     * Reports the failure before logging and dialogs, so the listener runs even if the UI steps
     * fail. The message passed on can be null.
     */
    private void getError(VolleyError error) {
        try {
            if (apiInterface != null) {
                // A chat message's request reports its failure with the message's temporary id.
                if (isMessage)
                    apiInterface.OnApiError(error.getMessage(), tempId);
                else
                    apiInterface.OnApiError(error.getMessage());
            }
            showLogMessage(ServerUtils.SERVER_ERROR, error.toString());

            if (showProgress) {
                hideProgressDialog();

                // No dialog is shown for a finishing activity. Connect runs callServer again on
                // this same instance, re-sending the identical url, params and listener.
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.app_name)
                            .setMessage(activity.getString(R.string.connection_error_please_try_again))
                            .setCancelable(false)
                            .setPositiveButton(R.string.connect, (dialogInterface, i) -> callServer())
                            .setNegativeButton(android.R.string.cancel, (dialogInterface, i) ->
                                    dialogInterface.dismiss())
                            .show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog(int message) {

        // A dialog that is already showing is left alone, so its message is not updated; otherwise
        // the one per-instance dialog is created once as non-cancelable and shown.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
            }

            progressDialog.setMessage(activity.getString(message));
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {

        // Returns quietly when no dialog was ever created, for example when showProgress is false.
        if (progressDialog == null)
            return;

        progressDialog.dismiss();
    }

    public void showLogMessage(String title, String message) {
        Helper.showLogMessage(title, message);
    }

    protected void showAlertDialog(String message) {
        Helper.showAlert(activity, message);
    }

    protected void showAlertDialog(int stringId) {
        showAlertDialog(activity.getString(stringId));
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void showToast(int stringId) {
        Toast.makeText(activity, stringId, Toast.LENGTH_LONG).show();
    }
}
