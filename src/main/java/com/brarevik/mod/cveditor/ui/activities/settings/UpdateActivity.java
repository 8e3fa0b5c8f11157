/*
 * Shows a full-screen update prompt. The ok row opens the store listing. The cancel row returns to
 * the main resumes page and is hidden when the stored project status is APP_DELETED. getProject
 * fetches the project for the stored update ID, and OnApiResponse shows its details as HTML. The
 * status check reads JSON kept in preferences, not the fetched reply.
 */
package com.brarevik.mod.cveditor.ui.activities.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;

import org.json.JSONObject;

public class UpdateActivity extends BaseActivity {
    /**
     * These codes are compared with the "status" in the stored project JSON; only APP_DELETED is
     * used in this class.
     */
    public static final int APP_NEW = 1, APP_DELETED = 3;
    private TextView txt_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Draw behind the system bars with a translucent status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            setContentView(R.layout.activity_update);

            findViewById(R.id.liner_ok).setOnClickListener(v -> {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                    // The rate flag is saved only when the store app actually launched; the web
                    // fallback does not set it.
                    sp.saveRateApp(true);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-link.example/cvs")));
                }
            });

            LinearLayout liner_cancel = findViewById(R.id.liner_cancel);
            liner_cancel.setOnClickListener(v -> {
                // Opens the resumes page with a fade and finishes, so the prompt is not left on
                // the back stack.
                MainActivity.show(this, MainActivity.MAIN_PAGE_RESUMES);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            });

            txt_details = findViewById(R.id.txt_details);
            getProject();

            // A removed app cannot be skipped
            JSONObject object = new JSONObject(sp.getProjectData());
            int status = object.getInt("status");
            liner_cancel.setVisibility(status == APP_DELETED ? View.GONE : View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void getProject() {
        if (isInternetAvailable()) {
            String apiLink = this.apiLink.Project(sp.getUpdateId());
            new ApiService(this, apiInterface, ApiService.R_GET, apiLink, null, false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // A reply without "project" leaves the details text as the layout set it.
            if (response.has("project")) {
                JSONObject jObj = response.getJSONObject("project");
                // From Android N the flagged fromHtml is used, and earlier versions use the
                // single-argument form.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    txt_details.setText(Html.fromHtml(jObj.getString("details"), Html.FROM_HTML_MODE_COMPACT));
                else
                    txt_details.setText(Html.fromHtml(jObj.getString("details")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
