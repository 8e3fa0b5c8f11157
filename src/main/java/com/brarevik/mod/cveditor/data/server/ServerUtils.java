/*
 * Static helpers for the networking code: reply-code constants, a connectivity check, refreshing
 * the stored main API address from Firebase Remote Config, and sign-out. Logout asks for
 * confirmation, posts to the Logout endpoint, then on either outcome wipes local account data with
 * removeAccount and restarts the app with reRunApp. signInAgain does the same wipe when ApiService
 * receives status 403. A static request queue and a static progress dialog are shared across these
 * calls.
 */
package com.brarevik.mod.cveditor.data.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.auth.LoginActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ServerUtils {

    private static RequestQueue requestQueue;
    private static ProgressDialog loading;

    public static final int YES = 1;
    public static final int NO = 0;

    public static final String SERVER_URL = "Server url";
    public static final String SERVER_RESPONSE = "Server response";
    public static final String SERVER_ERROR = "Server error";

    public static final String HEADER_PARAMS = "Header params";
    public static final String BODY_PARAMS = "Body params";

    /**
     * Key of the integer code inside each JSON reply; ApiService switches on the constants below,
     * so changing a value changes how such replies are handled.
     */
    public static final String RESPONSE_STATUS_NAME = "status";

    public static final int RESPONSE_CODE_SUCCESS = 200;
    public static final int RESPONSE_CODE_OTP_VERIFIED = 201;
    public static final int RESPONSE_CODE_ERROR = 401;
    public static final int RESPONSE_CODE_UNAUTHORIZED = 403;
    public static final int RESPONSE_CODE_STATUS_ERROR = 404;
    public static final int RESPONSE_CODE_STATUS_CATCH = 405;
    public static final int RESPONSE_CODE_STATUS_PAYMENT_CATCH = 406;
    public static final int RESPONSE_CODE_OTP_ERROR = 407;
    public static final int RESPONSE_CODE_VALIDATOR_ERROR = 402;
    public static final int RESPONSE_CODE_EXCEPTION = 500;

    /**
     * Timeouts in milliseconds, 40, 60 and 100 seconds, for passing as ApiService's
     * initialTimeoutMs.
     */
    public static final int initialTimeoutMs20C = 40000;
    public static final int initialTimeoutMs30C = 60000;
    public static final int initialTimeoutMs50C = 100000;

    /**
     * Checks only that an active network is reported, not that the server can be reached. On false
     * it also shows a short toast, so callers need not warn again. A missing connectivity service
     * makes requireNonNull throw.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(context.getSystemService(Context.CONNECTIVITY_SERVICE));

        if (cm.getActiveNetworkInfo() == null) {
            Toast.makeText(context, context.getString(R.string.please_check_your_connection_and_try_again), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The stored main address is registered as the default for key "MainApiV7", so if the remote
     * side has no such key the value read back equals what was stored. The fetch accepts cached
     * values up to 12 hours old, while the 3600 s setting limits how often fetching is allowed. On
     * success the activated value is saved; a failure is only logged.
     */
    public static void loadBaseUrlFromFireBase(Context context) {
        try {
            SharedPreference sp = new SharedPreference(context);
            if (Helper.isInternetAvailable(context)) {
                FirebaseRemoteConfig fbRemoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .build();

                fbRemoteConfig.setConfigSettingsAsync(settings);

                Map<String, Object> map = new HashMap<>();
                map.put("MainApiV7", sp.getMainApi());
                fbRemoteConfig.setDefaultsAsync(map);

                long cacheExpirationSeconds = TimeUnit.HOURS.toSeconds(12);
                fbRemoteConfig.fetch(cacheExpirationSeconds)
                        .addOnSuccessListener(result -> fbRemoteConfig.activate()
                                .addOnCompleteListener(task -> {
                            // Runs once activation completes, successful or not, and stores
                            // whatever value is then active for the key.
                            String url = fbRemoteConfig.getString("MainApiV7");
                            sp.saveMainLink(url);
                            Helper.showLogMessage("MainApiV7 OnSuccess", sp.getMainApi());
                        }))
                        .addOnFailureListener(e ->
                                Helper.showLogMessage("MainApiV7 OnFailure", e.getMessage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only asks for confirmation; the server call and cleanup start from the Logout button through
     * logoutFromApi.
     */
    public static void logout(final Activity activity) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.ic_exit_to_app_primary_24dp)
                    .setTitle(R.string.logout)
                    .setMessage(R.string.do_you_want_to_logout_of_your_account)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.logout), (dialogInterface, i) -> logoutFromApi(activity))
                    .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
            // The message view exists only after show(). If it is not found, the resulting
            // exception is caught and the dialog stays uncolored.
            TextView messageView = dialog.findViewById(android.R.id.message);
            messageView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logoutFromApi(final Context cx) {
        try {
            // Kept in the static field so both callbacks can dismiss it. If creating it fails,
            // loading still holds an earlier dialog or null, which the callbacks check.
            loading = ProgressDialog.show(cx, "", cx.getString(R.string.logout), false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SharedPreference sp = new SharedPreference(cx);

            // The local account is removed whether or not the server call succeeds
            VolleyStringRequest stringRequest = new VolleyStringRequest(Request.Method.POST,
                    new ApiLink(sp).Logout,

                    response -> {
                        Helper.showLogMessage(ServerUtils.SERVER_RESPONSE, response);

                        if (loading != null)
                            loading.dismiss();

                        // Wiping before restarting means the relaunched task finds no stored user
                        // or token.
                        removeAccount(cx);

                        reRunApp(cx);
                    },

                    error -> {
                        Helper.showLogMessage(ServerUtils.SERVER_ERROR, error.toString());

                        if (loading != null)
                            loading.dismiss();

                        removeAccount(cx);

                        reRunApp(cx);
                    }, cx, new Hashtable<>());

            // This class keeps its own static queue, separate from ApiService's, created lazily
            // from the context passed in.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(cx);

            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same wipe-then-prompt order as signInAgain, with different wording and no icon.
     */
    private void askToLogin(final Context cx) {
        try {
            removeAccount(cx);
            AlertDialog dialog = new AlertDialog.Builder(cx)
                    .setTitle(R.string.login)
                    .setMessage(R.string.you_must_be_signed_in_to_your_account_first)
                    .setCancelable(false)
                    .setPositiveButton(R.string.login, (dialogInterface, i) ->
                            LoginActivity.show(cx))
                    .setNegativeButton(android.R.string.cancel, (dialogInterface, i) ->
                            dialogInterface.dismiss())
                    .show();
            TextView messageView = dialog.findViewById(android.R.id.message);
            messageView.setTextColor(cx.getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by ApiService on status 403. The account is wiped before the dialog appears, so
     * choosing Cancel still leaves the user signed out.
     */
    public static void signInAgain(final Context cx) {
        try {
            removeAccount(cx);
            final AlertDialog dialog = new AlertDialog.Builder(cx)
                    .setIcon(R.mipmap.ic_app_icon)
                    .setTitle(R.string.sign_in)
                    .setMessage(R.string.you_must_sign_in_again)
                    .setCancelable(false)
                    .setPositiveButton(cx.getString(R.string.login), (dialogInterface, i) ->
                            LoginActivity.show(cx))
                    .setNegativeButton(android.R.string.cancel, (dialogInterface, i) ->
                            dialogInterface.dismiss())
                    .show();
            TextView messageView = dialog.findViewById(android.R.id.message);
            messageView.setTextColor(cx.getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception stops the remaining steps. For example, a failing resume query leaves the
     * stored user and token in place.
     */
    public static void removeAccount(Context cx) {
        try {
            SharedPreference sp = new SharedPreference(cx);
            // Must run before saveUser below overwrites the stored user, because the topic name is
            // built from the current user id.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("CVSUser" + sp.getUserID());

            ResumeDB db = new ResumeDB(cx);

            // Only resumes already uploaded to the server are deleted locally
            Cursor cursor = db.select("SELECT id FROM resumes WHERE user_id=" + sp.getUserID() + " AND is_uploaded=1");
            // Deletes each returned resume by its id; an empty result deletes none.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    db.delete(cursor.getInt(0), "resumes");

                    cursor.moveToNext();
                }
            }
            cursor.close();

            db.delete(0, "chat_messages");
            db.delete(0, "chats");

            // Overwrites the stored profile with empty strings and zeros instead of removing the
            // keys.
            sp.saveUser(0, "", "", "", "", "",
                    "", "", 0, "", "",
                    "", 0, 0, 0, 0, 0, 0);
            sp.saveUserPrivacy(0, 0, 0);
            // VolleyJSONRequest then sends this empty token in its Authorization header.
            sp.saveServerToken("");

            sp.saveUpdateUserData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relaunches the launcher activity in a cleared task through Intent.makeRestartActivityTask.
     * With no launch intent nothing happens, and if starting fails the process exits through
     * System.exit(0).
     */
    public static void reRunApp(Context cx) {
        try {
            Intent i = cx.getPackageManager().getLaunchIntentForPackage(cx.getPackageName());
            if (i != null) {
                ComponentName cn = i.getComponent();
                Intent mainIntent = Intent.makeRestartActivityTask(cn);
                cx.startActivity(mainIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }
}
