/*
 * Creates or edits one training-course entry of a resume, which must arrive as the "resume" intent
 * extra or the screen closes at once. setTraining fills the form from an optional "resumeTraining"
 * extra and sets isInUpdating, which later picks insert or update, and POST or PUT. save checks
 * the fields, copies them and any newly picked image into resumeTraining, then sends it to the
 * server when the resume is uploaded and a connection exists, and writes to the local table
 * otherwise. A successful server reply replaces resumeTraining with the server's copy before the
 * local write, and each local write ends by leaving the screen.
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
import com.brarevik.mod.cveditor.resumes.models.ResumeTraining;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.dravolin.base.core.utils.FileManagerUtils;
import com.dravolin.base.core.utils.PermissionsManager;
import com.dravolin.base.core.utils.image.SelectImageManager;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AddTrainingActivity extends BaseActivity {
    private Resume resume;

    private EditText txt_name, txt_where, txt_average;
    private ResumeTraining resumeTraining;
    private ImageView image;
    private DatePicker datePicker_from, datePicker_to;
    private CheckBox checkbox_is_active;
    /**
     * True only when an existing training came in through the intent; it chooses local update over
     * insert, PUT over POST, and whether the entry id goes into the request URL.
     */
    private boolean isInUpdating = false;
    /**
     * Set only when the picker returns a usable image; only then is the shown bitmap saved to a
     * file and sent to the server, so an edited entry otherwise keeps its old img_url.
     */
    private Boolean isImageSelected = false;
    private PermissionsManager permissionsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_training);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.resume_section_training_courses);

        // Without a resume there is no id to attach the training to, so the activity finishes
        // instead.
        if (getIntent().hasExtra("resume")) {
            resume = (Resume) getIntent().getSerializableExtra("resume");
            txt_name = findViewById(R.id.txt_name);
            txt_where = findViewById(R.id.txt_where);
            datePicker_from = findViewById(R.id.datePicker_from);
            datePicker_to = findViewById(R.id.datePicker_to);
            txt_average = findViewById(R.id.txt_average);
            image = findViewById(R.id.image);

            // Tapping the picture opens it full screen in ImageActivity, titled with this screen's
            // title.
            image.setOnClickListener(v -> {
                ImageActivity.showImage(this, getTitle().toString(), "", "", image);
            });

            checkbox_is_active = findViewById(R.id.checkbox_is_active);
            // New entries start as active; setTraining overrides this with the stored is_active
            // when editing.
            checkbox_is_active.setChecked(true);

            // Must run after the views are found above, since it writes the existing entry's
            // values into them.
            setTraining();


            //init gallery manager
            SelectImageManager selectImageManager = new SelectImageManager().initFor(AddTrainingActivity.this, uri -> {
                // A null uri only shows a toast and leaves isImageSelected false; otherwise the
                // compressed bytes are decoded into a bitmap on the image view, which save later
                // reads back from its drawable.
                if (uri != null) {
                    try {
                        isImageSelected = true;
                        image.setImageBitmap(ImageUtils.getBitmapFromByte(ImageUtils.compressImage(this, uri)));

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                }
                return null;
            });

            //init permission manager
            permissionsManager = new PermissionsManager().initFor(this, (granted) -> {
                // The picker starts only once permission is granted; selectImage is what triggers
                // this check.
                if (granted) {
                    selectImageManager.start(this);
                }
                return null;
            });


        } else {
            finish();
        }
    }

    private void setTraining() {
        try {
            if (getIntent().hasExtra("resumeTraining")) {
                resumeTraining = (ResumeTraining) getIntent().getSerializableExtra("resumeTraining");
                if (resumeTraining != null) {
                    isInUpdating = true;
                    txt_name.setText(resumeTraining.name);
                    txt_where.setText(resumeTraining.place_of_study);
                    DateUtility.setDateToPicker(datePicker_from, resumeTraining.start_at, null);
                    DateUtility.setDateToPicker(datePicker_to, resumeTraining.end_at, null);
                    txt_average.setText(resumeTraining.average);

                    // An img_url starting with "http" in any letter case is fetched over the
                    // network via Volley; any other value is treated as a local uri.
                    if (resumeTraining.img_url.toLowerCase().startsWith("http")) {
                        ImageUtils.getImageByVolley(this, resumeTraining.img_url, image);
                    } else {
                        image.setImageURI(Uri.parse(resumeTraining.img_url));
                    }

                    checkbox_is_active.setChecked(resumeTraining.is_active == 1);
                    return;
                }
            }

            // Reached when no entry, or a null one, was passed: a blank ResumeTraining is used in
            // insert mode. Any exception above is only printed, which can leave the form partly
            // filled.
            resumeTraining = new ResumeTraining();
            isInUpdating = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectImage(View view) {
        // permissionsManager is null when onCreate finished early without a resume, so the check
        // is skipped then.
        if (permissionsManager != null) {
            permissionsManager.check(this, null);
        }
    }

    public void save(View view) {
        // Text is trimmed, and the average is also lowercased before it is stored or sent.
        String name = txt_name.getText().toString().trim(),
                where = txt_where.getText().toString().trim(),
                average = txt_average.getText().toString().trim().toLowerCase();

        // Checks stop at the first empty field, which gets an error text and the focus.
        if (name.isEmpty()) {
            txt_name.setError(getString(R.string.courses_name));
            txt_name.requestFocus();
            return;
        }

        if (where.isEmpty()) {
            txt_where.setError(getString(R.string.training_place));
            txt_where.requestFocus();
            return;
        }
        if (average.isEmpty()) {
            txt_average.setError(getString(R.string.assessment));
            txt_average.requestFocus();
            return;
        }

        // DatePicker months are zero based, hence the +1; parts are not zero padded, so 5 March
        // 2021 becomes "2021-3-5".
        String start_at = datePicker_from.getYear() + "-" + (datePicker_from.getMonth() + 1) + "-" + datePicker_from.getDayOfMonth(),
                end_at = datePicker_to.getYear() + "-" + (datePicker_to.getMonth() + 1) + "-" + datePicker_to.getDayOfMonth();
        int is_active = checkbox_is_active.isChecked() ? 1 : 0;

        // A new entry takes its id from resumeDB.getMaxId on the trainings table, is linked to
        // this resume, and gets an empty img_url until an image is saved.
        if (!isInUpdating) {
            resumeTraining = new ResumeTraining();
            resumeTraining.id = resumeDB.getMaxId("resume_trainings");
            resumeTraining.resume_id = resume.id;
            resumeTraining.img_url = "";

        }
        resumeTraining.name = name;
        resumeTraining.place_of_study = where;
        resumeTraining.start_at = start_at;
        resumeTraining.end_at = end_at;
        resumeTraining.average = average;
        try {
            // If saving the file or the BitmapDrawable cast fails, the exception is only printed
            // and img_url keeps its previous value.
            if (isImageSelected) {
                resumeTraining.img_url = FileManagerUtils.INSTANCE.saveImageBitmapToLocal(this,
                        ((BitmapDrawable) image.getDrawable()).getBitmap(),
                        "images", String.valueOf(resume.id), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resumeTraining.is_active = is_active;


        // Only resumes marked uploaded go through the server; all others are saved locally only.
        if (resume.is_uploaded == 1) {
            saveDataToServer();
        } else {
            saveDataToLocal();
        }
    }

    void saveDataToServer() {
        // Offline, the entry is still written locally so the edit is not lost.
        if (isInternetAvailable()) {
            // The URL carries the entry id when updating and 0 when creating.
            String url = apiLink.ResumeTraining(isInUpdating ? resumeTraining.id : 0);

            // Hashtable rejects null values, so every value put here must be non-null; the text
            // fields are, since save sets them from trimmed strings.
            Map<String, String> dataObject = new Hashtable<>();
            dataObject.put("resume_id", String.valueOf(resume.id));
            dataObject.put("name", resumeTraining.name);
            dataObject.put("place_of_study", resumeTraining.place_of_study);
            dataObject.put("start_at", resumeTraining.start_at);
            dataObject.put("end_at", resumeTraining.end_at);
            dataObject.put("average", resumeTraining.average);
            dataObject.put("is_active", String.valueOf(resumeTraining.is_active));
            try {
                if (isImageSelected) {
                    // The picture is sent as the string form of the bitmap, and only when a new
                    // one was picked.
                    dataObject.put("img_url", ImageUtils.getStringFromBitmap(((BitmapDrawable) image.getDrawable()).getBitmap()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The reply is delivered to OnApiResponse.
            new ApiService(this, apiInterface, isInUpdating ? ApiService.R_PUT : ApiService.R_POST, url, dataObject, 1000 * 100);
        } else {
            saveDataToLocal();
        }
    }

    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {
            int status = jsonObject.getInt("status");
            switch (status) {
                case ServerUtils.RESPONSE_CODE_SUCCESS:
                    // The server's "training" object replaces the local one, so the local row
                    // stores the server's values; the insert or update mode still follows
                    // isInUpdating.
                    resumeTraining = ResumeTraining.fromJson(jsonObject.getJSONObject("training"));
                    saveDataToLocal();

                    break;
                case ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR:
                    // Only the first of the name, where and average keys found is shown on its
                    // field; if none match, the whole message object appears in a dialog. Other
                    // status codes are ignored, and parse failures show a connection error toast.
                    jsonObject = jsonObject.getJSONObject("message");
                    if (jsonObject.has("name")) {
                        txt_name.setError(jsonObject.getString("name"));
                        txt_name.requestFocus();
                        break;
                    }
                    if (jsonObject.has("where")) {
                        txt_where.setError(jsonObject.getString("where"));
                        txt_where.requestFocus();
                        break;
                    }
                    if (jsonObject.has("average")) {
                        txt_average.setError(jsonObject.getString("average"));
                        txt_average.requestFocus();
                        break;
                    }
                    showAlertDialog(jsonObject.toString());
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.connection_error);
        }
    }

    void saveDataToLocal() {

        // Updates the row with the entry's id when editing, otherwise inserts a new row.
        if (isInUpdating) {
            //update row
            resumeDB.update(resumeTraining.id, "resume_trainings", resumeTraining.toContentValues());
        } else {
            //insert row
            resumeDB.insert("resume_trainings", resumeTraining.toContentValues());
        }

        showLogMessage("resume_trainings", resumeTraining.toContentValues().toString());
        showToast(R.string.save_successfully);
        // Every successful save path ends here, closing the screen after the toast.
        onBackPressed();
    }
}
