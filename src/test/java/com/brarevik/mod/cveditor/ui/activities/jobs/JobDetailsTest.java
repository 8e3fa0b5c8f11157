/*
 * Robolectric tests for the job screens, run against the stub server through the inherited AppTest
 * helpers. Each test creates its users and jobs with api calls and signs one user in. It then
 * opens a screen with an Intent or through follow, clicks views, and checks either the intent the
 * screen started or what the server stored afterwards. Sign-in has to come before a screen opens,
 * as ownerDeletesTheJobAndOthersCannot shows by opening the same job once for each user. frame and
 * row run main-looper work so that a RecyclerView has bound its rows before a test reads them.
 */
package com.brarevik.mod.cveditor.ui.activities.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.data.models.jobs.Job;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.browsers.WebActivity;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** A job's owner editing and deleting it, the add-job screen's checks, the job websites, one user's jobs. */
public class JobDetailsTest extends AppTest {

    /**
     * Runs 20 ms of queued main-looper work, so that posted layout and adapter updates happen
     * before views are read.
     */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out first, because findViewHolderForAdapterPosition gives null for a position
     * with no bound row. The assertion then names the missing position instead of failing later
     * with a NullPointerException.
     */
    private View row(RecyclerView list, int position) {
        frame();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    /**
     * Posts a complete job form as the given user and returns the server's job object. The twelve
     * fields are split over two Map.of calls (seven here, five below) because Map.of takes at most
     * ten pairs. They are copied into a HashMap because Map.of maps reject putAll. country_id 4 is
     * what the edit test later reads back as Jordan.
     */
    private JSONObject postJob(String token, String title) throws Exception {
        Map<String, String> job = new HashMap<>(Map.of("title", title, "details", "Details of " + title,
                "country_id", "4", "city", "Irbid", "company", "Yarmouk Co", "type", "Full time", "is_active", "1"));
        job.putAll(Map.of("category", "Sales", "language", "Arabic", "web_url", "", "posted_at", "2026-12-01"));
        return api("POST", "Job", job, token).getJSONObject("job");
    }

    /** The job's screen opened with the job, as the feed opens it. */
    private JobActivity open(JSONObject job) {
        // Converts the JSON with Job.fromJson and passes it as the job extra, which is the only
        // input the screen gets here.
        return start(JobActivity.class, new Intent().putExtra("job", Job.fromJson(job)));
    }

    @Test
    public void sharingAJobWithAPictureAttachesItThroughTheFileProvider() throws Exception {
        JSONObject me = newUser("Tarek Owner", "tarek@example.com");
        signIn(me);
        // Gives the job the picture of country 4, so the screen has an img_url to share.
        JSONObject job = postJob(me.getString("token"), "Sales agent")
                .put("img_url", api("GET", "Country/4", null, null).getJSONObject("country").getString("img_url"));
        JobActivity screen = open(job);
        // the picture is in the image cache, as once the screen has shown it
        ImagePipelineFactory.getInstance().getMainFileCache().insert(DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(ImageRequest.fromUri(Job.fromJson(job).img_url), context()),
                out -> Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out));

        // Sharing starts a chooser, and the real send intent travels inside it as EXTRA_INTENT.
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A content scheme, rather than file, shows that the cached picture was handed over as a
        // provider URI.
        assertEquals("content", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
    }

    @Test
    public void ownerEditsTheJob() throws Exception {
        JSONObject me = newUser("Tarek Owner", "tarek@example.com");
        signIn(me);
        JSONObject job = postJob(me.getString("token"), "Sales agent");
        JobActivity screen = open(job);
        // The edit and delete row shows because the signed-in user posted this job.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_btn).getVisibility());

        screen.findViewById(R.id.image_edit).performClick();
        // The edit screen opens prefilled from the job, with country_id 4 shown by its name.
        AddJobActivity edit = follow(screen, AddJobActivity.class);
        EditText title = edit.findViewById(R.id.txt_title);
        assertEquals("Sales agent", title.getText().toString());
        assertEquals("Jordan", text(edit, R.id.txt_country));
        title.setText("Senior sales agent");
        ((EditText) edit.findViewById(R.id.txt_city)).setText("Zarqa");
        edit.findViewById(R.id.btn_save).performClick();
        // Waits for the screen to close before reading the stored job back from the server.
        waitUntil(edit::isFinishing);

        JSONObject stored = api("GET", "Job/" + job.getInt("id"), null, me.getString("token")).getJSONObject("job");
        assertEquals("Senior sales agent", stored.getString("title"));
        assertEquals("Zarqa", stored.getString("city"));
        // Fields that were left alone keep their values through the save: country 4 and the active
        // flag 1.
        assertEquals(4, stored.getInt("country_id"));
        assertEquals(1, stored.getInt("is_active"));
    }

    @Test
    public void ownerDeletesTheJobAndOthersCannot() throws Exception {
        JSONObject me = newUser("Tarek Owner", "tarek@example.com");
        // The job is posted with the owner's token while another user signs in, so the first
        // screen belongs to a non-owner and hides the buttons.
        JSONObject job = postJob(me.getString("token"), "Cashier");
        signIn(newUser("Someone Else", "else@example.com"));
        assertEquals(View.GONE, open(job).findViewById(R.id.linear_btn).getVisibility());

        // A fresh screen opened for the owner shows the delete button.
        signIn(me);
        JobActivity screen = open(job);
        screen.findViewById(R.id.image_delete).performClick();
        // Deleting asks for confirmation first, and the positive button goes on to remove the job.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        // The server's jobs table is empty, so the single job was removed.
        assertEquals(0, new JSONArray(server.rows("jobs")).length());
    }

    @Test
    public void emptyTitleIsRefusedAndTheQuotaAnswerIsShown() throws Exception {
        JSONObject me = newUser("Busy Boss", "busy@example.com");
        signIn(me);
        AddJobActivity add = start(AddJobActivity.class);
        ((EditText) add.findViewById(R.id.txt_details)).setText("Some details");
        add.findViewById(R.id.btn_save).performClick();
        // With the title empty, the title field carries the job_title string as its error and
        // nothing reaches the server.
        assertEquals(add.getString(R.string.job_title), String.valueOf(((EditText) add.findViewById(R.id.txt_title)).getError()));
        assertFalse(add.isFinishing());
        assertEquals(0, new JSONArray(server.rows("jobs")).length());

        // the account uses up its jobs quota
        Map<String, String> filler = new HashMap<>(Map.of("title", "Filler", "details", "x", "country_id", "4",
                "city", "Amman", "type", "x", "is_active", "1"));
        while (api("POST", "Job", filler, me.getString("token")).getInt("status") == 200) ;
        // The loop above posts filler jobs until the server answers something other than 200, so
        // it would never end against a server without a quota. The country is set directly here
        // instead of through a picker.
        add.setCountry(com.brarevik.mod.cveditor.data.models.Country.fromJson(
                api("GET", "Country/4", null, null).getJSONObject("country")));
        ((EditText) add.findViewById(R.id.txt_title)).setText("One more");
        ((EditText) add.findViewById(R.id.txt_city)).setText("Amman");
        // Type is still empty, so the local check stops this first save before any request is
        // made.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.job_type), String.valueOf(((EditText) add.findViewById(R.id.txt_type)).getError()));
        ((EditText) add.findViewById(R.id.txt_type)).setText("Full time");
        // Every field now passes and the request reaches the server. Its refusal is shown as a
        // dialog offering an upgrade, while the screen stays open.
        add.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Upgrade your package"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void jobWebsitesListOpensASite() throws Exception {
        // The job websites list needs no signed-in user. It fills with three sites, LinkedIn
        // first.
        JobFeedActivity sites = start(JobFeedActivity.class);
        RecyclerView list = sites.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        assertEquals("LinkedIn", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());

        // The row's back view is the click target. It opens WebActivity with the site's address in
        // the url extra.
        first.findViewById(R.id.back).performClick();
        Intent web = shadowOf(sites).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.linkedin.com/jobs", web.getStringExtra("url"));
    }

    @Test
    public void myJobsFromTheDrawerListOnlyMine() throws Exception {
        JSONObject me = newUser("Dana Mine", "dana@example.com");
        // One job comes from another user and two from the signed-in one, so the list has to leave
        // out the first and show two.
        postJob(newUser("Not Me", "notme@example.com").getString("token"), "Their job");
        postJob(me.getString("token"), "My first job");
        postJob(me.getString("token"), "My second job");
        signIn(me);

        MainActivity main = start(MainActivity.class);
        View header = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // My jobs is reached from the navigation drawer's header.
        header.findViewById(R.id.linear_jobs).performClick();
        JobsActivity mine = follow(main, JobsActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The list is newest first, so the job posted last is row 0.
        assertEquals("My second job", ((TextView) row(list, 0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("My first job", ((TextView) row(list, 1).findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void jobImageIsPickedCroppedSavedAndOpensFullScreen() throws Exception {
        JSONObject me = newUser("Pic Owner", "pic@example.com");
        signIn(me);
        JSONObject job = postJob(me.getString("token"), "Photographer");
        // A 40 by 30 red PNG is written to the cache dir; it is the picture the picker hands back
        // below.
        File picture = new File(context().getCacheDir(), "job.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage and camera permissions are granted up front, so the image button goes straight
        // to the chooser.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        AddJobActivity edit = start(AddJobActivity.class, new Intent().putExtra("job", Job.fromJson(job)));
        edit.findViewById(R.id.txt_select_image).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Answering the chooser with the file's URI as data makes the screen start the cropper
        // next, under UCrop.REQUEST_CROP.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop result names the same file as its output, and saving then uploads it with the
        // job.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)));
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(edit::isFinishing);

        JSONObject stored = api("GET", "Job/" + job.getInt("id"), null, me.getString("token")).getJSONObject("job");
        String url = stored.getString("img_url");
        // The stored picture is a .jpg even though a PNG was picked.
        assertTrue(url, url.endsWith(".jpg"));

        // Reopened from the stored job, the picture is visible, and a click opens ImageActivity
        // with the same URL.
        JobActivity screen = open(stored);
        View image = screen.findViewById(R.id.job_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(url, viewer.getStringExtra("url"));
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesToTheCropper() throws Exception {
        JSONObject me = newUser("Camera Owner", "camera@example.com");
        signIn(me);
        JSONObject job = postJob(me.getString("token"), "Photographer");
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        AddJobActivity edit = start(AddJobActivity.class, new Intent().putExtra("job", Job.fromJson(job)));
        edit.findViewById(R.id.txt_select_image).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        // a camera app that wrote the photo to EXTRA_OUTPUT answers with an empty intent
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        // Even with no data URI in the answer, the screen still goes on to the cropper.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull(crop);
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
    }
}
