/*
 * Shows one job posting and lets its owner edit or delete it. The job either arrives whole in the
 * launching intent's "job" extra or is fetched from the API by the "id" extra, and setJobDetails
 * then copies the shared job field into the views. The fetch and the delete both go through
 * ApiService, whose answer comes back in OnApiResponse, and the requestId field records which of
 * the two was sent last. The share menu item sends the title and link, and attaches the job image
 * when it can be saved locally.
 */
package com.brarevik.mod.cveditor.ui.activities.jobs;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.link_preview.LinkPreviewView;
import com.brarevik.mod.cveditor.core.link_preview.ViewListener;
import com.brarevik.mod.cveditor.core.utils.FileUtility;
import com.brarevik.mod.cveditor.core.views.LinedEditText;
import com.brarevik.mod.cveditor.data.models.jobs.Job;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.brarevik.mod.cveditor.ui.activities.browsers.WebActivity;
import com.brarevik.mod.cveditor.ui.activities.posts.PostActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dravolin.admob.ui.banner.AdMobBanner;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("all")
public class JobActivity extends BaseActivity{
/**
 * These views are looked up in onCreate and filled only by setJobDetails.
 */
private TextView txt_title,txt_title2,txt_company,txt_type,txt_city,txt_website,
        txt_publish_date,txt_field;
    private LinkPreviewView linkPreview;
    private LinedEditText txt_details2;
    private SimpleDraweeView image,job_image;
    /**
     * The job on screen. OnApiResponse replaces it with the fetched copy, and the share, edit and
     * delete handlers read it.
     */
    private Job job ;

    /**
     * Starts this screen with the job as a serializable extra. When the job has no image URL, the
     * start uses a scene transition that shares the given view under the name in
     * R.string.ShowImage; otherwise it starts plainly. Any exception is printed and the screen is
     * not started.
     */
    public static void show(Activity activity, Job job, View view){
        try {
            if (job.img_url.isEmpty()) {
                ActivityOptions options;
                options = ActivityOptions.makeSceneTransitionAnimation(activity, view, activity.getString(R.string.ShowImage));
                activity.startActivity(new Intent(activity, JobActivity.class)
                        .putExtra("job", job),options.toBundle());
            } else
                activity.startActivity(new Intent(activity, JobActivity.class)
                        .putExtra("job", job));

        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_job);
            Toolbar myToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(myToolbar);
            setTitle("");
            if(getSupportActionBar()!=null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            image = findViewById(R.id.image);
            job_image = findViewById(R.id.job_image);
            txt_title = findViewById(R.id.txt_title);
            txt_title2 = findViewById(R.id.txt_title2);
            txt_details2 = findViewById(R.id.txt_details2);
            txt_company = findViewById(R.id.txt_company);
            txt_city = findViewById(R.id.txt_city);
            txt_website = findViewById(R.id.txt_website);
            txt_publish_date = findViewById(R.id.txt_publish_date);
            txt_field = findViewById(R.id.txt_category);
            txt_type = findViewById(R.id.txt_type);
            linkPreview = findViewById(R.id.linkPreview);


            // There are three launch modes. A full job in "job" is shown at once. An "is" extra
            // means only an id came, so a job holding just that id (0 if "id" is absent) is
            // fetched. Anything else logs the case and closes the screen.
            if(getIntent().hasExtra("job")){
                job = (Job) getIntent().getSerializableExtra("job");
                setJobDetails();
            }
            else if(getIntent().hasExtra("is")){
                job = new Job();
                job.id = getIntent().getIntExtra("id",0);
                getJobData();
            }
            else{showLogMessage("job", "closed");finish();}

            new AdMobBanner(this,(LinearLayout) findViewById(R.id.main));
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, which only finishes the screen.
        onBackPressed();;
        return true;
    }

    @Override
    public void onBackPressed(){finish();}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) onBackPressed();
            else if (item.getItemId() == R.id.action_share) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Plain text is shared when the job has no image or when saving the image returns
                // null; otherwise the saved file is attached as an image stream.
                if (job.img_url.isEmpty()) shareIntent.setType("text/plain");
                else {
                    String path = PostActivity.saveImageToLocalStorage(this,job.img_url);
                    if (path!=null){
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                        // This uses the same key as the line above, so this content Uri from the
                        // app's file provider replaces the path string.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtility.getFileUriFromFileProvider(this, path));
                    }else shareIntent.setType("text/plain");
                }

                // The shared text is the trimmed title, then the web URL with spaces written as
                // %20, then the app's signature line, separated by blank lines.
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        job.title.trim()+"\n\n"+
                                job.web_url.replaceAll(" ","%20").trim()+
                                "\n\n"+getString(R.string.posted_by_cvs_application));

                // This grants the receiving app read access to the attached content Uri. setFlags
                // replaces any flags already on the intent.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                return true;
            }
        }catch (Exception e){e.printStackTrace();}
        // Reached for items not handled above, and also after the home item or after a caught
        // exception.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set just before each request so OnApiResponse knows what answered: 1 means the job fetch and
     * 2 means the delete. There is only one field, so the later of two pending requests decides
     * how both responses are read.
     */
    private int requestId;
    /**
     * Fetches the job by its id. When offline nothing is sent and the views stay empty.
     */
    private void getJobData() {
        if (isInternetAvailable()) {
            String path = apiLink.Job(job.id);
            requestId = 1;
            new ApiService(this, apiInterface, ApiService.R_GET, path, null);
        }
    }

    /**
     * Sends a DELETE to the same job path as the fetch, with the id also passed as job_id. Does
     * nothing when offline.
     */
    private void deleteJob() {
        if (isInternetAvailable()) {
            String path = apiLink.Job(job.id);

            Map<String,String> params = new Hashtable<>();
            params.put("job_id",String.valueOf(job.id));

            requestId = 2;
            new ApiService(this, apiInterface, ApiService.R_DELETE, path, params);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try{
            // For a fetch, an empty "job" object keeps the id-only job, and setJobDetails still
            // runs on it.
            if(requestId==1){
                JSONObject jobObj = response.getJSONObject("job");
                if(jobObj.length()>0) job = Job.fromJson(jobObj);
                setJobDetails();
            }else if(requestId==2){
                // A delete reply closes the screen and shows a confirmation toast. The reply body
                // is not inspected.
                finish();
                Toast.makeText(this, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Copies the job into the views. Every step sits in one try, so the first exception leaves the
     * later views unfilled.
     */
    private void setJobDetails(){
        try {
            if(job!=null){
                   txt_title.setText(job.title.trim());
                txt_title2.setText(job.title.trim());
                // The second title view gets the same text but is hidden.
                txt_title2.setVisibility(View.GONE);
                txt_details2.setText(job.details.trim());

                // Each run of newlines becomes one <br/> tag, longest runs first, so "a\n\n\nb"
                // gives "a<br/>b". Replacing single "\n" first would give three tags instead.
                String details = job.details.trim()
                        .replace("\n\n\n\n\n","<br/>")
                        .replace("\n\n\n\n","<br/>")
                        .replace("\n\n\n","<br/>")
                        .replace("\n\n","<br/>")
                        .replace("\n","<br/>");

                // FROM_HTML_MODE_LEGACY needs API 24 (N); older devices use the one-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txt_details2.setText(Html.fromHtml(details,Html.FROM_HTML_MODE_LEGACY));
                }else txt_details2.setText(Html.fromHtml(details));

                // The rendered text is read back, and runs of three to eight newlines are cut to
                // two, longest first, before trimming.
                String txt = txt_details2.getText().toString()
                        .replace("\n\n\n\n\n\n\n\n","\n\n")
                        .replace("\n\n\n\n\n\n\n","\n\n")
                        .replace("\n\n\n\n\n\n","\n\n")
                        .replace("\n\n\n\n\n","\n\n")
                        .replace("\n\n\n\n","\n\n")
                        .replace("\n\n\n","\n\n")
                        .trim();

                txt_details2.setText(txt);

                    txt_company.setText(job.company);
                    txt_company.setVisibility(job.company.isEmpty()?View.GONE:View.VISIBLE);
                    // The location reads "country, city". It uses the Arabic country name when the
                    // app language is "ar" and the English one otherwise.
                    txt_city.setText(sp.getAppLanguage().equals("ar")?job.ar_country+", "+job.city:job.en_country+", "+job.city);

                String web_url = job.web_url
                        .toLowerCase()
                        .trim()
                        .replace("http://", "")
                        .replace("https://", "")
                        .replace("www.", "");

                if (web_url.contains("/")) web_url = web_url.substring(0, web_url.indexOf("/"));
                   // The website view shows the poster's user name.
                   txt_website.setText(job.user_name.trim());
                   txt_publish_date.setText(job.posted_at);
                   txt_company.setVisibility(job.company.isEmpty()?View.GONE:View.VISIBLE);
                   // An empty category or type shows the not_specified string.
                   txt_field.setText(job.category.isEmpty()?getString(R.string.not_specified):job.category);
                   txt_type.setText(job.type.isEmpty()?getString(R.string.not_specified):job.type);

                // An empty user image leaves that view unchanged.
                if (!job.user_img.isEmpty()) image.setImageURI(Uri.parse(job.user_img));
                if (!job.img_url.isEmpty()) {
                    job_image.setImageURI(Uri.parse(job.img_url));
                    // Tapping the job image opens it in ImageActivity with the title and the
                    // details text as displayed, passing job_image as the transition view.
                    job_image.setOnClickListener(v -> ImageActivity.showImage
                            (JobActivity.this,job.title,txt_details2.getText().toString(),job.img_url, job_image));
                }
                job_image.setVisibility(job.img_url.isEmpty() ? View.GONE : View.VISIBLE);

                Button btn_apply = findViewById(R.id.btn_apply);

                // The apply button is shown only for a non-empty web_url. Its label uses the
                // reduced host name, and a tap opens the full URL in WebActivity.
                if (this.job.web_url.isEmpty()) {
                    btn_apply.setVisibility(View.GONE);
                } else {
                    btn_apply.setVisibility(View.VISIBLE);
                    btn_apply.setText(getString(R.string.apply_via_s, web_url));
                    btn_apply.setOnClickListener(v -> {
                        WebActivity.show(this, this.job.web_url);
                    });
                }

                // The job's link is previewed under the details when it is a web address.
                linkPreview.setVisibility(job.web_url.toLowerCase().startsWith("http") ? View.VISIBLE : View.GONE);
                // The preview listener only logs the outcome.
                if (job.web_url.toLowerCase().startsWith("http")) linkPreview.setLink(job.web_url, new ViewListener() {
                    @Override public void onSuccess(boolean status) { showLogMessage("linkPreview", "onSuccess"); }
                    @Override public void onError(Exception e) { showLogMessage("linkPreview", "onError"); }
                });

                // Owner controls appear only when the job's user_id matches the signed-in user id
                // from preferences. Edit is offered only while is_active is 1; delete is wired
                // regardless of that flag.
                if (job.user_id == sp.getUserID()) {
                    findViewById(R.id.linear_btn).setVisibility(View.VISIBLE);
                    if (job.is_active == 1) {
                        findViewById(R.id.image_edit).setVisibility(View.VISIBLE);
                        findViewById(R.id.image_edit).setOnClickListener(v -> {
                            // The login check runs again at tap time, before AddJobActivity
                            // receives the job.
                            if (isThereLoggedUser(true)) {
                                startActivity(new Intent(this, AddJobActivity.class).putExtra("job", job));
                            }
                        });
                    } else findViewById(R.id.image_edit).setVisibility(View.GONE);

                    findViewById(R.id.image_delete).setOnClickListener(v -> {
                        if (isThereLoggedUser(true)) {
                            // A confirm dialog is shown before deleteJob runs. The message view is
                            // looked up on the dialog returned by show() so that its color can be
                            // set.
                            TextView txtMessage = ((TextView) new AlertDialog.Builder(this)
                                    .setMessage(R.string.do_you_want_to_delete_this_job)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.delete, (dialog, id) -> {
                                        deleteJob();
                                    })
                                    .setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.dismiss())
                                    .show()
                                    .findViewById(android.R.id.message));

                            txtMessage.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                    });
                } else findViewById(R.id.linear_btn).setVisibility(View.GONE);
            }
        }catch (Exception e){e.printStackTrace();}
    }
}
