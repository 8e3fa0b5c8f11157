/*
 * Base activity that sets orientation, fills protected service fields from the shared AppContainer
 * and applies the saved app language through Helper.getDirection before subclasses run their own
 * onCreate code. Subclasses can use sp, apiLink, resumeDB, adPreference and container once
 * super.onCreate returns. onStart applies the language again each time the screen becomes visible.
 * The activity acts as its own ApiInterface and offers helpers for login checks, connectivity
 * checks, alerts, toasts and logging.
 */
package com.brarevik.mod.cveditor.core.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.SharedPreference;
import com.brarevik.mod.cveditor.data.server.ApiInterface;
import com.brarevik.mod.cveditor.data.server.ApiLink;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.auth.LoginActivity;
import com.dravolin.admob.data.AdPreference;

public class BaseActivity extends AppCompatActivity implements ApiInterface {

    protected ApiInterface apiInterface;
    protected SharedPreference sp;
    protected ApiLink apiLink;
    protected ResumeDB resumeDB;
    protected AdPreference adPreference;
    protected AppContainer container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, so fields assigned after the
        // failing step stay null.
        try {
            // Orientation is requested before super.onCreate runs.
            setOrientation(this);
            super.onCreate(savedInstanceState);
            // Subclasses can pass apiInterface as the response callback, and it always points to
            // this activity.
            apiInterface = this;

            container = AppContainer.Companion.getInstance(this);
            sp = container.getSp();
            adPreference = container.getAdPreference();
            apiLink = container.getApiLink();
            resumeDB = container.getResumeDB();

            // An empty saved language skips the call here, but onStart makes the call without this
            // check.
            if (!sp.getAppLanguage().equals(""))
                Helper.getDirection(this, sp.getAppLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow closes this activity rather than going to a parent activity, and the
        // superclass result is still returned.
        finish();
        return super.onSupportNavigateUp();
    }

    public static void setOrientation(Activity activity) {
        // Only API level 26 exactly gets an unspecified orientation; both lower and higher levels
        // are locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start before super.onStart and reads sp, so it needs onCreate to have set
        // sp.
        Helper.getDirection(this, sp.getAppLanguage());
        super.onStart();
    }

    public boolean isThereLoggedUser(boolean showLogin) {
        // A stored user id of 0 means no one is logged in; the login screen opens only when
        // showLogin is true, and false is returned either way.
        if (sp.getUserID() == 0) {
            if (showLogin)
                LoginActivity.show(this);
            return false;
        }
        return true;
    }

    public boolean isInternetAvailable() {
        // Returns false when there is no connectivity, and also when apiLink was never set because
        // setup failed.
        if (!Helper.isInternetAvailable(this) || apiLink == null) {
            return false;
        } else {
            return true;
        }
    }

    protected void showAlertDialog(String text) {
        Helper.showAlert(this, text);
    }

    protected void showAlertDialog(int text) {
        showAlertDialog(this.getString(text));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_LONG).show();
    }

    public void showLogMessage(String tag, String message) {
        Helper.showLogMessage(tag, message);
    }

    public void showCenterToast(String content) {
        Toast toast = Toast.makeText(this,content, Toast.LENGTH_LONG);
        // Places the toast near the top, centered horizontally, 200 pixels down from the top edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0,200);
        toast.show();
    }

}
