/*
 * Lets the user create or edit one qualification of a resume: certificate name, place of study,
 * graduation date, assessment, an optional picture and an active flag. onCreate needs a Resume
 * extra and finishes without it. setQualification fills the form from an optional
 * ResumeQualification extra and sets isInUpdating, which later picks insert or update and POST or
 * PUT. save checks the three text fields, builds the date string from the DatePicker, and sends
 * the record to the server when the resume is marked uploaded, or saves it locally otherwise. A
 * successful server reply in OnApiResponse swaps in the server's copy before the same local save,
 * which closes the screen.
 */
package com.brarevik.mod.cveditor.resumes.activities.add;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.dravolin.base.core.utils.FileManagerUtils;
import com.dravolin.base.core.utils.PermissionsManager;
import com.dravolin.base.core.utils.image.SelectImageManager;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AddQualificationActivity extends BaseActivity {


    private CheckBox checkbox_is_active;
    private EditText txt_name, txt_where, txt_average;
    private DatePicker datePicker;
    private ImageView image;


    private Resume resume;
    private ResumeQualification resumeQualification;
    /**
     * True only when an existing qualification came in through the intent. It picks update over
     * insert locally and PUT with the record id over POST on the server.
     */
    private boolean isInUpdating = false;
    private PermissionsManager permissionsManager;
    /**
     * Set once a picked image has been shown. Only then does save persist the displayed bitmap, so
     * an existing img_url survives an edit with no new picture.
     */
    private Boolean isImageSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_qualification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.resume_section_qualifications);

        // Without a Resume extra nothing is wired up and the activity finishes, so the views and
        // permissionsManager stay null.
        if (getIntent().hasExtra("resume")) {
            resume = (Resume) getIntent().getSerializableExtra("resume");

            txt_name = findViewById(R.id.txt_name);
            txt_where = findViewById(R.id.txt_where);
            datePicker = findViewById(R.id.datePicker);
            txt_average = findViewById(R.id.txt_average);

            image = findViewById(R.id.image);

            // Tapping the picture opens it full-screen in ImageActivity under the current screen
            // title.
            image.setOnClickListener(v -> ImageActivity.showImage(AddQualificationActivity.this, getTitle().toString(), "", "", image));

            checkbox_is_active = findViewById(R.id.checkbox_is_active);
            // New records default to active; setQualification overrides this when editing.
            checkbox_is_active.setChecked(true);

            // Must run after all views are found, because it writes into them and the DatePicker.
            setQualification();


//            init code for images start
            SelectImageManager selectImageManager = new SelectImageManager().initFor(AddQualificationActivity.this, imageURI -> {
                // The picked URI is compressed to bytes and decoded back into a bitmap only for
                // display; it is written to storage later in save.
                if (imageURI != null) {
                    try {
                        isImageSelected = true;
                        image.setImageBitmap(ImageUtils.getBitmapFromByte(ImageUtils.compressImage(AddQualificationActivity.this, imageURI)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(AddQualificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(AddQualificationActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                return null;
            });
            // The picker starts only when the permission callback reports granted; a denial does
            // nothing.
            permissionsManager = new PermissionsManager().initFor(AddQualificationActivity.this, granted -> {
                if (granted)
                    selectImageManager.start(AddQualificationActivity.this);

                return null;
            });
//            init code for images end
        } else
            finish();
    }

    private void setQualification() {
        try {
            if (getIntent().hasExtra("resumeQualification")) {
                resumeQualification = (ResumeQualification) getIntent().getSerializableExtra("resumeQualification");
                if (resumeQualification != null) {
                    isInUpdating = true;
                    txt_name.setText(resumeQualification.name);
                    txt_where.setText(resumeQualification.place_of_study);
                    // Sets the picker from the stored graduate_at string, the same field save
                    // fills from the picker.
                    DateUtility.setDateToPicker(datePicker, resumeQualification.graduate_at, null);
                    txt_average.setText(resumeQualification.average);
                    // The http check ignores case and also matches https, so remote addresses load
                    // over the network; anything else is parsed as a local URI.
                    if (resumeQualification.img_url.toLowerCase().startsWith("http"))
                        ImageUtils.getImageByVolley(this, resumeQualification.img_url, image);
                    else
                        image.setImageURI(Uri.parse(resumeQualification.img_url));
                    // Only the value 1 counts as active; any other value leaves the box unchecked.
                    checkbox_is_active.setChecked(resumeQualification.is_active == 1);
                    return;
                }
            }
            // Reached when there is no extra or it is null, giving a blank record in insert mode;
            // exceptions are only printed.
            resumeQualification = new ResumeQualification();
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
            permissionsManager.check(AddQualificationActivity.this, null);
    }

    public void save(View view) {
        String name = txt_name.getText().toString().trim();
        String where = txt_where.getText().toString().trim();
        // The assessment is lower-cased as well as trimmed, so it is stored and sent in lower
        // case.
        String average = txt_average.getText().toString().trim().toLowerCase();
        // The checks stop at the first blank field, in the order name, place and assessment; that
        // field gets an error and focus, and nothing is saved.
        if (name.isEmpty()) {
            txt_name.setError(getString(R.string.name_of_certificate));
            txt_name.requestFocus();
            return;
        }
        if (where.isEmpty()) {
            txt_where.setError(getString(R.string.place_of_study));
            txt_where.requestFocus();
            return;
        }

        if (average.isEmpty()) {
            txt_average.setError(getString(R.string.assessment));
            txt_average.requestFocus();
            return;
        }


        // A new record gets a fresh object tied to this resume, with an id from resumeDB.getMaxId;
        // an edit keeps the id and resume_id from the intent.
        if (!isInUpdating) {
            resumeQualification = new ResumeQualification();
            resumeQualification.id = resumeDB.getMaxId("resume_qualifications");
            resumeQualification.resume_id = resume.id;
            resumeQualification.img_url = "";
        }

        resumeQualification.name = name;
        resumeQualification.place_of_study = where;
        // getMonth is zero-based, hence the +1, and no part is zero-padded, so year Y, month index
        // 2 and day 5 become "Y-3-5" rather than "Y-03-05".
        resumeQualification.graduate_at = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
        resumeQualification.average = average;
        try {
            // The cast assumes the ImageView holds a BitmapDrawable. On any failure the error is
            // only logged and img_url keeps its previous value.
            if (isImageSelected)
                resumeQualification.img_url = FileManagerUtils.INSTANCE.saveImageBitmapToLocal(AddQualificationActivity.this, ((BitmapDrawable) image.getDrawable()).getBitmap(), "images", resume.id + "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A checked box is stored as 1 and an unchecked one as 0, the same encoding
        // setQualification reads back.
        resumeQualification.is_active = checkbox_is_active.isChecked() ? 1 : 0;


        // Only a resume flagged 1 goes through the server; any other value is saved locally only.
        if (resume.is_uploaded == 1)
            saveDataToServer();
        else
            saveDataToLocal();


    }

    void saveDataToServer() {
        // Without a connection the record falls back to a local-only save.
        if (isInternetAvailable()) {
            // New records pass 0 as the id, edits pass their own id.
            String url = apiLink.ResumeQualification(isInUpdating ? resumeQualification.id : 0);
            Map<String, String> params = new Hashtable<>();

            params.put("resume_id", String.valueOf(resume.id));
            params.put("name", resumeQualification.name);
            params.put("place_of_study", resumeQualification.place_of_study);
            params.put("graduate_at", resumeQualification.graduate_at);
            params.put("average", resumeQualification.average);
            params.put("is_active", String.valueOf(resumeQualification.is_active));


            try {
                // The image is sent as a string built from the shown bitmap only when a new one
                // was picked; otherwise img_url is left out of the request.
                if (isImageSelected)
                    params.put("img_url", ImageUtils.getStringFromBitmap(((BitmapDrawable) image.getDrawable()).getBitmap()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Edits use PUT and new records POST; OnApiResponse handles the JSON reply.
            new ApiService(this, apiInterface, isInUpdating ? ApiService.R_PUT : ApiService.R_POST, url, params, 100000);
        } else
            saveDataToLocal();
    }

    @Override
    public void OnApiResponse(JSONObject resultResponse) {

        try {
            // Statuses other than success and validator error do nothing. A missing key throws and
            // shows a connection-error toast.
            int status = resultResponse.getInt("status");
            switch (status) {
                case ServerUtils.RESPONSE_CODE_SUCCESS:
                    // The server's object under "qualification" replaces the local one, so
                    // whatever fields the server returns are what gets stored.
                    resumeQualification = ResumeQualification.fromJson(resultResponse.getJSONObject("qualification"));
                    saveDataToLocal();
                    break;
                case ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR:
                    JSONObject messages = resultResponse.getJSONObject("message");
                    // Only the first matching field error is shown, checking name, then where,
                    // then average; any other message appears in a dialog.
                    if (messages.has("name")) {
                        txt_name.setError(messages.getString("name"));
                        txt_name.requestFocus();
                    } else if (messages.has("where")) {
                        txt_where.setError(messages.getString("where"));
                        txt_where.requestFocus();
                    } else if (messages.has("average")) {
                        txt_average.setError(messages.getString("average"));
                        txt_average.requestFocus();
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

        // isInUpdating still holds the mode set in setQualification, so a new record is inserted
        // even after a server round trip and an edit is updated by its id.
        if (isInUpdating)
            resumeDB.update(resumeQualification.id, "resume_qualifications", resumeQualification.toContentValues());
        else
            resumeDB.insert("resume_qualifications", resumeQualification.toContentValues());

        showLogMessage("resume_qualifications", resumeQualification.toContentValues().toString());
        showToast(R.string.save_successfully);
        // Every save path ends here, so the screen closes after each successful save.
        onBackPressed();


    }

}
