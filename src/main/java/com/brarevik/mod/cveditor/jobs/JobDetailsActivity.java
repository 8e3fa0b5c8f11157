/*
 * Shows one job posting. onCreate binds the views, reads the job id from the launching intent and
 * calls loadJobDetails, which posts a JobDetailsRequest on a Volley queue while a blocking
 * progress dialog is up. The reply string goes to showJobDetails, which parses the JSON and fills
 * the title, logo, HTML body, company, place, site, date, category and type. Language-dependent
 * fields are Arabic or English depending on AppSettings.getLanguage(). A network error shows a
 * connection dialog whose connect button restarts the load, and onDestroy cancels every pending
 * request and stops the queue.
 */
package com.brarevik.mod.cveditor.jobs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.browsers.WebActivity;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.utils.ApiEndpoints;
import com.brarevik.mod.cveditor.utils.DateUtils;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

public class JobDetailsActivity extends BaseActivity {

    /**
     * Taken from the "id" intent extra, defaulting to 0 when the key is missing; it also stays 0
     * when the intent has no extras. In this class it is only read by the log line in onCreate.
     */
    int jobId;
    /**
     * Created on the first load and reused by retries from the connection dialog. It is null until
     * then, which onDestroy checks.
     */
    private RequestQueue requestQueue;

    SimpleDraweeView imageView;
    TextView titleText;
    TextView detailsText;
    TextView companyText;
    TextView cityText;
    TextView websiteText;
    TextView publishDateText;
    TextView categoryText;
    TextView typeText;

    /**
     * Parses the job-details reply and fills the views. An empty reply, a "msg" other than
     * "success", or any parse error leaves the views unfilled; parse errors end in the catch, which
     * shows the failure message.
     */
    private void showJobDetails(String details) {
        try {
            if (!details.equals("")) {
                // Text before the first "{" is dropped so only the JSON object is parsed. If there
                // is no "{", indexOf gives -1, substring throws, and the catch shows the failure message.
                String newstring = details.substring(details.indexOf("{"));
                JSONObject obj = new JSONObject(newstring);
                switch (obj.getString("msg")) {
                    case "success":
                        // A JSON null "Job" reads back as the text "null" here, so that case is
                        // skipped before getJSONObject would throw. The views stay empty and no
                        // message is shown.
                        if (!obj.getString("Job").equals("null")) {
                            JSONObject job = obj.getJSONObject("Job");
                            // An empty job object is also skipped silently.
                            if (job.length() > 0) {

                                // Every key is read with getString, which throws when a key is
                                // missing. All reads come before any setText, so one absent field
                                // sends the reply to the catch with no view filled.
                                final String title = job.getString("title");
                                final String details2 = job.getString("details");
                                final String website = job.getString("web_name");
                                final String url = job.getString("web_url");
                                final String date = job.getString("created_at");

                                final String arCountry = job.getString("ar_country");
                                final String enCountry = job.getString("en_country");

                                final String arCity = job.getString("ar_city");
                                final String enCity = job.getString("en_city");

                                final String arCompany = job.getString("ar_company");
                                final String enCompany = job.getString("en_company");

                                final String logo = job.getString("company_icon");

                                final String arCategory = job.getString("ar_category");
                                final String enCategory = job.getString("en_category");

                                final String arType = job.getString("ar_type");
                                final String enType = job.getString("en_type");

                                setTitle(title.trim());

                                // With an empty logo the image view keeps whatever the layout
                                // gives it.
                                if (!logo.isEmpty()) {
                                    imageView.setImageURI(Uri.parse(logo));
                                }
                                titleText.setText(title.trim());
                                // This plain text is replaced right below by the HTML version.
                                detailsText.setText(details2.trim());

                                // Newlines become <br/> because HTML rendering treats raw line
                                // breaks as spaces. API 24 and up use the flags overload; older
                                // releases use the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    detailsText.setText(Html.fromHtml(details2.trim().replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    detailsText.setText(Html.fromHtml(details2.trim().replace("\n", "<br/>")));
                                }

                                // Each language-dependent field is chosen by the same check: "ar"
                                // picks the Arabic field and any other value picks the English
                                // one. The place reads country, then city; for example en_country
                                // "Egypt" and en_city "Cairo" give "Egypt > Cairo".
                                companyText.setText(AppSettings.getLanguage().equals("ar") ? arCompany : enCompany);
                                cityText.setText(AppSettings.getLanguage().equals("ar") ? arCountry + " > " + arCity : enCountry + " > " + enCity);
                                websiteText.setText(website.trim());
                                publishDateText.setText(DateUtils.formatDate(date));
                                categoryText.setText(AppSettings.getLanguage().equals("ar") ? arCategory : enCategory);
                                typeText.setText(AppSettings.getLanguage().equals("ar") ? arType : enType);

                                Button button = findViewById(R.id.btn_show_website);
                                // The site name fills the format argument of apply_via_s. A click
                                // opens WebActivity with web_url under the "url" extra.
                                button.setText(getString(R.string.apply_via_s, website));
                                button.setOnClickListener(v -> {
                                    Intent web = new Intent(JobDetailsActivity.this, WebActivity.class);
                                    web.putExtra("url", url);
                                    startActivity(web);
                                });
                            }
                        }
                        break;
                    // "error key" shows the failure message and also passes the activity to
                    // DialogUtils.handleErrorKey. Any other msg only shows the message.
                    case "error key":
                        showMessage(getString(R.string.connection_filed));
                        DialogUtils.handleErrorKey(this);
                        break;
                    default:
                        showMessage(getString(R.string.connection_filed));
                        break;
                }
            } else {
                showMessage(getString(R.string.connection_filed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(getString(R.string.connection_filed));
        }
    }

    private void loadJobDetails() {
        try {
            // Not cancelable, so the user waits until the reply or the error callback dismisses
            // it. Both callbacks dismiss it before doing anything else.
            final ProgressDialog dialog = ProgressDialog.show(JobDetailsActivity.this, "", getString(R.string.loading), false, false);
            Request<String> sr = new JobDetailsRequest(this, Request.Method.POST, AppSettings.getBaseUrl() + ApiEndpoints.getJobDetails(), response -> {
                dialog.dismiss();
                showJobDetails(response);
            }, error -> {
                try {
                    dialog.dismiss();
                    // Connect calls loadJobDetails again, which opens a new progress dialog and
                    // reuses the existing queue.
                    DialogUtils.buildConnectionDialog(JobDetailsActivity.this).setPositiveButton(R.string.connect, (dialog1, which) -> loadJobDetails()).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            // Volley retry settings: 20-second initial timeout, one retry, backoff multiplier 1.0.
            sr.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            requestQueue.add(sr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Cancelling every request before stopping keeps Volley from delivering a reply or
            // error to this activity after it is destroyed.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while building the screen is only logged; the activity stays open with
        // whatever was set up before the failure.
        try {
            setContentView(R.layout.activity_job_details);
            if (s() != null) {
                s().d(true);
            }

            if (getIntent().getExtras() != null) {
                jobId = this.getIntent().getIntExtra("id", 0);
            }
            Log.d("CVS", "job_id : " + jobId);

            imageView = findViewById(R.id.image);
            titleText = findViewById(R.id.txt_title);
            detailsText = findViewById(R.id.txt_details);
            companyText = findViewById(R.id.txt_company);
            cityText = findViewById(R.id.txt_city);
            websiteText = findViewById(R.id.txt_website);
            publishDateText = findViewById(R.id.txt_publish_date);
            categoryText = findViewById(R.id.txt_category);
            typeText = findViewById(R.id.txt_type);

            loadJobDetails();
            // Runs after the request is queued. Volley delivers replies on the main thread, so the
            // reply cannot be handled before onCreate returns.
            DialogUtils.setupLayout(this, (LinearLayout) findViewById(R.id.main), true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key.
        onBackPressed();
        return true;
    }

}
