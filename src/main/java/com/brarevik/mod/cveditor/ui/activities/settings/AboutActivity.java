package com.brarevik.mod.cveditor.ui.activities.settings;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Together with the next flag, lets the content extend under a translucent status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            setContentView(R.layout.activity_about);
            // Applies the saved settings at once so the screen reflects them while the request
            // below is pending; does nothing when no project data has been saved.
            setBackgroundImage();

            getProject();

            // A plain "####" pattern under Locale.US prints the year with ASCII digits and no
            // grouping comma, whatever the device locale.
            DecimalFormat formatter = new DecimalFormat("####", new DecimalFormatSymbols(Locale.US));
            Calendar calendarNow = Calendar.getInstance();
            int year = calendarNow.get(Calendar.YEAR);
            String yearText = formatter.format(year);

            ((TextView) findViewById(R.id.txt_details)).setText(getString(R.string.all_rights_reserved, yearText, "7.84.09"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Get project data and images from server
     * if network available
     */
    void getProject() {
        // Only requests when online; otherwise the cached settings already applied in onCreate
        // stay on screen.
        if (isInternetAvailable()) {
            String url = apiLink.Project(6);

            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        }
    }

    /**
     * Get api response after api calling
     *
     * @param response : json object response
     */
    @Override
    public void OnApiResponse(JSONObject response) {

        try {
            // Persists the raw "project" JSON text before applying it; a missing "project" key
            // throws and leaves the views as they were.
            sp.saveProjectData(response.getString("project"));
            setBackgroundImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Read the saved project data
     * and set background image and logo visibility
     */
    private void setBackgroundImage() {

        try {
            // Malformed JSON or any missing key throws and is caught below, leaving the views as
            // they were.
            if (!sp.getProjectData().isEmpty()) {

                JSONObject projectObject = new JSONObject(sp.getProjectData());
                String backgroundUrl = projectObject.getString("back_url");

                int showBack = projectObject.getInt("show_back");
                int showLogo = projectObject.getInt("show_logo");

                SimpleDraweeView imageView = findViewById(R.id.image);

                // The image shows only when show_back is 1 and back_url is non-empty; any other
                // combination hides it with GONE.
                if (showBack == 1 && !backgroundUrl.equals("")) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageURI(Uri.parse(backgroundUrl));
                } else {
                    imageView.setVisibility(View.GONE);
                }

                // For example, show_back=1 with show_logo=0 hides the logo with INVISIBLE, which
                // keeps its space, while show_back=0 keeps it visible whatever show_logo says.
                // This test ignores back_url, so an empty URL with show_back=1 and show_logo=0
                // hides both the image and the logo.
                if (showBack == 1 && showLogo == 0)
                    findViewById(R.id.linear_logo).setVisibility(View.INVISIBLE);
                else
                    findViewById(R.id.linear_logo).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
