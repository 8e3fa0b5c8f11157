/*
 * Lets the user create or edit one free-form "other" entry of a resume: a title, details, an
 * optional picture and an active flag. onCreate needs a Resume extra and finishes without it.
 * setOther then fills the form from an optional ResumeOther extra and sets isInUpdating, which
 * later picks insert or update and POST or PUT. save checks the form, copies it into resumeOther,
 * and sends it to the server when the resume is marked uploaded, or straight to the local database
 * otherwise. A successful server reply in OnApiResponse swaps in the server's copy before the same
 * local save, which then closes the screen.
 */
package com.brarevik.mod.cveditor.resumes.activities.add;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeOther;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.dravolin.base.core.utils.FileManagerUtils;
import com.dravolin.base.core.utils.PermissionsManager;
import com.dravolin.base.core.utils.image.SelectImageManager;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AddOtherActivity extends BaseActivity {


    private CheckBox checkbox_is_active;
    private EditText txt_name, txt_details;
    private ImageView image;


    private Resume resume;
    private ResumeOther resumeOther;
    /**
     * True only when an existing entry came in through the intent. It picks update over insert
     * locally and PUT with the entry's id over POST on the server.
     */
    private boolean isInUpdating = false;
    private PermissionsManager permissionsManager;
    /**
     * Set once a picked image has been shown. Only then does save store the ImageView's bitmap, so
     * an existing img_url is kept when nothing new is picked.
     */
    private Boolean isImageSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_other);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.resume_section_other_sections);

        // Without a Resume extra no views or managers are set up and the activity finishes, so
        // those fields stay null.
        if (getIntent().hasExtra("resume")) {
            resume = (Resume) getIntent().getSerializableExtra("resume");

            txt_name = findViewById(R.id.txt_name);
            txt_details = findViewById(R.id.txt_details);

            image = findViewById(R.id.image);

            // Tapping the picture opens it full-screen in ImageActivity under the current screen
            // title.
            image.setOnClickListener(v -> ImageActivity.showImage(AddOtherActivity.this, getTitle().toString(), "", "", image));

            checkbox_is_active = findViewById(R.id.checkbox_is_active);
            // New entries default to active; setOther overrides this when editing.
            checkbox_is_active.setChecked(true);

            // Must run after the views above are found, because it writes into them.
            setOther();


//            init code for images start
            SelectImageManager selectImageManager = new SelectImageManager().initFor(AddOtherActivity.this, imageURI -> {
                // The picked URI is compressed to bytes and decoded back into a bitmap only for
                // display; nothing is written to storage until save runs.
                if (imageURI != null) {
                    try {
                        isImageSelected = true;
                        image.setImageBitmap(ImageUtils.getBitmapFromByte(ImageUtils.compressImage(AddOtherActivity.this, imageURI)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(AddOtherActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(AddOtherActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                return null;
            });
            // The picker starts only when the permission callback reports granted; a denial does
            // nothing.
            permissionsManager = new PermissionsManager().initFor(AddOtherActivity.this, granted -> {
                if (granted)
                    selectImageManager.start(AddOtherActivity.this);

                return null;
            });
//            init code for images end
        } else
            finish();
    }

    private void setOther() {
        try {
            if (getIntent().hasExtra("resumeOther")) {
                resumeOther = (ResumeOther) getIntent().getSerializableExtra("resumeOther");
                if (resumeOther != null) {
                    isInUpdating = true;
                    txt_name.setText(resumeOther.title);
                    txt_details.setText(resumeOther.details);
                    // The http check ignores case and also matches https, so remote addresses load
                    // over the network; anything else is parsed as a local URI.
                    if (resumeOther.img_url.toLowerCase().startsWith("http"))
                        ImageUtils.getImageByVolley(this, resumeOther.img_url, image);
                    else
                        image.setImageURI(Uri.parse(resumeOther.img_url));
                    // Only the value 1 counts as active; 0 or any other value leaves the box
                    // unchecked.
                    checkbox_is_active.setChecked(resumeOther.is_active == 1);
                    return;
                }
            }
            // Reached when there is no ResumeOther extra or it is null, giving a blank entry in
            // insert mode; exceptions here are only printed.
            resumeOther = new ResumeOther();
            isInUpdating = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Has the public void (View) shape a layout onClick attribute needs; the null check covers an
     * activity that finished in onCreate.
     */
    public void selectImage(View view) {
        if (permissionsManager != null)
            permissionsManager.check(AddOtherActivity.this, null);
    }

    public void save(View view) {
        String name = txt_name.getText().toString().trim();
        String details = txt_details.getText().toString().trim();
        // The checks stop at the first blank field, mark it with an error and focus it, and
        // nothing is saved.
        if (name.isEmpty()) {
            txt_name.setError(getString(R.string.full_name));
            txt_name.requestFocus();
            return;
        }

        if (details.isEmpty()) {
            txt_details.setError(getString(R.string.details));
            txt_details.requestFocus();
            return;
        }


        int is_active = checkbox_is_active.isChecked() ? 1 : 0;

        // A new entry gets a fresh object tied to this resume, with an id from resumeDB.getMaxId;
        // an edit keeps the id and resume_id from the intent.
        if (!isInUpdating) {
            resumeOther = new ResumeOther();
            resumeOther.id = resumeDB.getMaxId("resume_others");
            resumeOther.resume_id = resume.id;
            resumeOther.img_url = "";
        }

        resumeOther.title = name;
        resumeOther.details = details;

        try {
            // The cast assumes the ImageView holds a BitmapDrawable. On any failure the error is
            // only logged and img_url keeps its previous value.
            if (isImageSelected)
                resumeOther.img_url = FileManagerUtils.INSTANCE.saveImageBitmapToLocal(AddOtherActivity.this, ((BitmapDrawable) image.getDrawable()).getBitmap(), "images", resume.id + "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        resumeOther.is_active = is_active;


        // Only a resume flagged 1 goes through the server; any other value is saved locally only.
        if (resume.is_uploaded == 1)
            saveDataToServer();
        else
            saveDataToLocal();


    }

    void saveDataToServer() {
        // Without a connection the entry falls back to a local-only save.
        if (isInternetAvailable()) {
            // New entries pass 0 as the id, edits pass their own id.
            String url = apiLink.ResumeOther(isInUpdating ? resumeOther.id : 0);
            Map<String, String> params = new Hashtable<>();

            params.put("resume_id", String.valueOf(resume.id));
            params.put("title", resumeOther.title);
            params.put("details", resumeOther.details);
            params.put("is_active", String.valueOf(resumeOther.is_active));


            try {
                // The image is sent as a string built from the shown bitmap only when a new one
                // was picked; otherwise the img_url key is left out.
                if (isImageSelected)
                    params.put("img_url", ImageUtils.getStringFromBitmap(((BitmapDrawable) image.getDrawable()).getBitmap()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Edits use PUT and new entries POST; OnApiResponse handles the JSON reply.
            new ApiService(this, apiInterface, isInUpdating ? ApiService.R_PUT : ApiService.R_POST, url, params, 100000);
        } else
            saveDataToLocal();
    }

    @Override
    public void OnApiResponse(JSONObject resultResponse) {

        try {
            // Statuses other than success and validator error do nothing. A missing key throws and
            // shows a connection-error toast instead.
            int status = resultResponse.getInt("status");
            switch (status) {
                case ServerUtils.RESPONSE_CODE_SUCCESS:
                    // The server's object replaces the local one, so whatever fields the server
                    // returns are what gets stored.
                    resumeOther = ResumeOther.fromJson(resultResponse.getJSONObject("other"));
                    saveDataToLocal();
                    break;
                case ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR:
                    JSONObject messages = resultResponse.getJSONObject("message");
                    // Only the first matching field error is shown, checking name and then
                    // details; any other message appears in a dialog.
                    if (messages.has("name")) {
                        txt_name.setError(messages.getString("name"));
                        txt_name.requestFocus();
                    } else if (messages.has("details")) {
                        txt_details.setError(messages.getString("details"));
                        txt_details.requestFocus();
                    } else
                        showAlertDialog(messages.toString());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.connection_error);
        }
    }

    void saveDataToLocal() {

        // isInUpdating still holds the mode set in setOther, so a new entry is inserted even after
        // a server round trip and an edit is updated by its id.
        if (isInUpdating)
            resumeDB.update(resumeOther.id, "resume_others", resumeOther.toContentValues());
        else
            resumeDB.insert("resume_others", resumeOther.toContentValues());

        showLogMessage("resume_others", resumeOther.toContentValues().toString());
        showToast(R.string.save_successfully);
        // Every save path ends here, so the screen closes after each successful save.
        onBackPressed();


    }

}
