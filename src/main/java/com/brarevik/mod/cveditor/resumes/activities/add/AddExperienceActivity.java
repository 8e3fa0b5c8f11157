/*
 * Collects one experience entry for a resume, either new or passed in for editing, and saves it on
 * the device or on the server. onCreate needs a "resume" extra, binds the form and prefills it
 * through setExperience, which also sets isInUpdating. save validates the fields, copies them into
 * resumeExperience and picks a path by resume.is_uploaded. saveDataToLocal writes the row
 * directly, while saveDataToServer sends a request whose reply OnApiResponse turns into a local
 * write. Picking a picture goes through a permission check and then an image picker that sets
 * isImageSelected, which later decides whether the shown bitmap is stored and sent.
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
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.dravolin.base.core.utils.FileManagerUtils;
import com.dravolin.base.core.utils.PermissionsManager;
import com.dravolin.base.core.utils.image.SelectImageManager;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AddExperienceActivity extends BaseActivity {

    /**
     * Parent resume from the intent. Its id links new entries, and its is_uploaded flag chooses
     * the save path.
     */
    private Resume resume;
    private ResumeExperience resumeExperience;
    /**
     * True only when an existing entry came in the intent. It selects update versus insert on the
     * device, and PUT with the entry id versus POST with id 0 on the server.
     */
    private boolean isInUpdating = false;
    /**
     * Set once the picker returns an image. Only then is the ImageView bitmap written to a file
     * and sent as img_url.
     */
    private Boolean isImageSelected = false;

    private EditText txt_name, txt_where;
    private DatePicker datePicker_from, datePicker_to;
    private EditText txt_details;
    private ImageView image;
    private CheckBox checkbox_is_active;

    private PermissionsManager permissionsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_experience);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.resume_section_experiences);

        // Without a resume there is nothing to attach the entry to, so the screen closes. The
        // return is needed because finish() does not end this method, and the views below would
        // otherwise still be bound.
        if (getIntent().hasExtra("resume")) {
            resume = (Resume) getIntent().getSerializableExtra("resume");
        } else {
            finish();
            return;
        }

        txt_name = findViewById(R.id.txt_name);
        txt_where = findViewById(R.id.txt_where);
        datePicker_from = findViewById(R.id.datePicker_from);
        datePicker_to = findViewById(R.id.datePicker_to);
        txt_details = findViewById(R.id.txt_details);
        image = findViewById(R.id.image);
        // Tapping the picture opens it in ImageActivity under the screen title.
        image.setOnClickListener(v -> ImageActivity.showImage(this, getTitle().toString(), "", "", image));
        checkbox_is_active = findViewById(R.id.checkbox_is_active);
        // New entries start as active. setExperience replaces this with the stored flag when
        // editing.
        checkbox_is_active.setChecked(true);

        setExperience();

        // The chosen image is compressed to bytes and shown again from those bytes, so the
        // ImageView holds the compressed bitmap that save later reads back. A null URI means no
        // cropped image came back, and only a toast is shown.
        SelectImageManager selectImageManager =
                new SelectImageManager().initFor(this,
                        imageUri -> {
                            if (imageUri != null) {
                                try {
                                    isImageSelected = true;
                                    byte[] bytes = ImageUtils.compressImage(AddExperienceActivity.this, imageUri);
                                    image.setImageBitmap(ImageUtils.getBitmapFromByte(bytes));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AddExperienceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                            }
                            return null;
                        }
                );

        // Created after the picker so the grant callback can start it. When permission is denied,
        // nothing happens.
        permissionsManager =
                new PermissionsManager().initFor(this,
                        granted -> {
                            if (granted) {
                                selectImageManager.start(this);
                            }
                            return null;
                        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Prefills the form only when a non-null "resumeExperience" extra is present. Otherwise a
     * blank model is made and isInUpdating stays false. Any exception while filling is only
     * printed, which can leave the form partly filled.
     */
    private void setExperience() {
        try {
            if (getIntent().hasExtra("resumeExperience")) {
                resumeExperience =
                        (ResumeExperience) getIntent().getSerializableExtra("resumeExperience");

                if (resumeExperience != null) {
                    isInUpdating = true;

                    txt_name.setText(resumeExperience.name);
                    txt_where.setText(resumeExperience.place_of_work);
                    DateUtility.setDateToPicker(datePicker_from, resumeExperience.start_at, null);
                    DateUtility.setDateToPicker(datePicker_to, resumeExperience.end_at, null);
                    txt_details.setText(resumeExperience.details);
                    // Addresses starting with "http", in any case, load through the Volley helper.
                    // Anything else is parsed as a local URI and set on the view directly.
                    if (resumeExperience.img_url.toLowerCase().startsWith("http")) {
                        ImageUtils.getImageByVolley(this, resumeExperience.img_url, image);
                    } else {
                        image.setImageURI(Uri.parse(resumeExperience.img_url));
                    }
                    checkbox_is_active.setChecked(resumeExperience.is_active == 1);
                } else {
                    resumeExperience = new ResumeExperience();
                    isInUpdating = false;
                }
            } else {
                resumeExperience = new ResumeExperience();
                isInUpdating = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Button handler that asks for permission first. The picker opens only from the grant callback
     * set up in onCreate.
     */
    public void selectImage(View view) {
        if (permissionsManager != null)
            permissionsManager.check(this, null);
    }

    /**
     * Validation stops at the first empty field, marks it and focuses it, so only one error shows
     * at a time.
     */
    public void save(View view) {
        final String name = txt_name.getText().toString().trim();
        final String where = txt_where.getText().toString().trim();
        // The details are trimmed, and stored and sent with their case kept.
        final String details = txt_details.getText().toString().trim();

        if (name.isEmpty()) {
            txt_name.setError(getString(R.string.resume_section_experiences));
            txt_name.requestFocus();
            return;
        }

        if (where.isEmpty()) {
            txt_where.setError(getString(R.string.place_of_work));
            txt_where.requestFocus();
            return;
        }

        if (details.isEmpty()) {
            txt_details.setError(getString(R.string.short_description));
            txt_details.requestFocus();
            return;
        }

        // DatePicker months start at zero, hence the +1, and no part is zero-padded. A picker on
        // the 5th of the third month yields "<year>-3-5".
        String from = datePicker_from.getYear() + "-" + (datePicker_from.getMonth() + 1) + "-" + datePicker_from.getDayOfMonth();
        String to = datePicker_to.getYear() + "-" + (datePicker_to.getMonth() + 1) + "-" + datePicker_to.getDayOfMonth();

        int is_active = checkbox_is_active.isChecked() ? 1 : 0;

        // A new entry gets its id from resumeDB.getMaxId on the table before any server call,
        // along with its resume link. Its image path starts empty and stays empty unless an image
        // is saved below.
        if (!isInUpdating) {
            resumeExperience = new ResumeExperience();
            resumeExperience.id = resumeDB.getMaxId("resume_experiences");
            resumeExperience.resume_id = resume.id;
            resumeExperience.img_url = "";
        }

        resumeExperience.name = name;
        resumeExperience.place_of_work = where;
        resumeExperience.start_at = from;
        resumeExperience.end_at = to;
        resumeExperience.details = details;

        try {
            // The shown bitmap is saved under "images", with the resume id passed along, and the
            // returned path replaces img_url. If saving throws, the previous img_url is kept.
            if (isImageSelected) {
                resumeExperience.img_url =
                        FileManagerUtils.INSTANCE.saveImageBitmapToLocal(this,
                                ((BitmapDrawable) image.getDrawable()).getBitmap(),
                                "images",
                                "" + resume.id,
                                true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        resumeExperience.is_active = is_active;

        // Entries of an uploaded resume go to the server first. Others are stored only on the
        // device.
        if (resume.is_uploaded == 1) {
            saveDataToServer();
        } else {
            saveDataToLocal();
        }
    }

    /**
     * With no connection, the entry is written locally instead. Otherwise the fields go out as
     * form parameters. img_url is added only when a new image was picked, as the string from
     * getStringFromBitmap, so an edit without a new picture sends no image.
     */
    void saveDataToServer() {
        if (isInternetAvailable()) {
            // Id 0 in the path marks a create. An update targets the entry's own id.
            String path = apiLink.ResumeExperience(isInUpdating ? resumeExperience.id : 0);
            Map<String, String> params = new Hashtable<>();
            params.put("resume_id", String.valueOf(resume.id));
            params.put("name", resumeExperience.name);
            params.put("place_of_work", resumeExperience.place_of_work);
            params.put("start_at", resumeExperience.start_at);
            params.put("end_at", resumeExperience.end_at);
            params.put("details", resumeExperience.details);
            params.put("is_active", String.valueOf(resumeExperience.is_active));
            try {
                if (isImageSelected) {
                    params.put(
                            "img_url",
                            ImageUtils.getStringFromBitmap(
                                    ((BitmapDrawable) image.getDrawable()).getBitmap()
                            ));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 3 = update, 2 = create
            new ApiService(this,
                    apiInterface,
                    isInUpdating ? ApiService.R_PUT : ApiService.R_POST,
                    path,
                    params,
                    100000);
        } else {
            saveDataToLocal();
        }
    }

    /**
     * On success, the server's "experience" object replaces the model, so the values the server
     * returns are what get stored, and it is saved locally. Validator errors mark the first
     * matching key, checked as name, where, then details. If none of these match, a dialog shows
     * the raw errors. Any other status does nothing, and a parsing failure shows a
     * connection-error toast.
     */
    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {
            int status = jsonObject.getInt("status");
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                resumeExperience = ResumeExperience.fromJson(jsonObject.getJSONObject("experience"));
                saveDataToLocal();
            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                JSONObject errors = jsonObject.getJSONObject("message");
                if (errors.has("name")) {
                    txt_name.setError(errors.getString("name"));
                    txt_name.requestFocus();
                } else if (errors.has("where")) {
                    txt_where.setError(errors.getString("where"));
                    txt_where.requestFocus();
                } else if (errors.has("details")) {
                    txt_details.setError(errors.getString("details"));
                    txt_details.requestFocus();
                } else {
                    showAlertDialog(errors.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.connection_error);
        }
    }

    /**
     * Updates or inserts the row per isInUpdating, logs the values, confirms with a toast and
     * leaves the screen. It runs both directly from save and after a successful server reply.
     */
    void saveDataToLocal() {
        if (isInUpdating) {
            resumeDB.update(resumeExperience.id, "resume_experiences", resumeExperience.toContentValues());
        } else {
            resumeDB.insert("resume_experiences", resumeExperience.toContentValues());
        }
        showLogMessage("resume_experiences", resumeExperience.toContentValues().toString());
        showToast(R.string.save_successfully);
        onBackPressed();
    }
}
