/*
 * Creates or edits one hobby entry of a resume. onCreate needs a "resume" extra and prefills the
 * form through setHobby. save validates the name and chooses server or device storage by
 * resume.is_uploaded. OnApiResponse turns a successful server reply into a local write.
 * isInUpdating is set only when an existing hobby arrives in the intent, and it decides insert
 * versus update and POST versus PUT.
 */
package com.brarevik.mod.cveditor.resumes.activities.add;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeHobby;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AddHobbyActivity extends BaseActivity {

    private Resume resume;
    private ResumeHobby resumeHobby;
    private boolean isInUpdating = false;

    private EditText txt_name;
    private CheckBox checkbox_is_active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hobby);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.resume_section_interests);

        // Without a resume the screen closes. The return keeps onCreate from binding views on a
        // finishing activity.
        if (getIntent().hasExtra("resume")) {
            resume = (Resume) getIntent().getSerializableExtra("resume");
        } else {
            finish();
            return;
        }

        txt_name = findViewById(R.id.txt_name);
        checkbox_is_active = findViewById(R.id.checkbox_is_active);
        // New hobbies start as active. setHobby replaces this with the stored flag when editing.
        checkbox_is_active.setChecked(true);

        setHobby();
    }

    /**
     * Makes the toolbar's up arrow act like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Fills the form only when a non-null "resumeHobby" extra arrives. Otherwise a blank model is
     * used and isInUpdating stays false. Exceptions are only printed.
     */
    private void setHobby() {
        try {
            if (getIntent().hasExtra("resumeHobby")) {
                resumeHobby =
                        (ResumeHobby) getIntent().getSerializableExtra("resumeHobby");

                if (resumeHobby != null) {
                    isInUpdating = true;

                    txt_name.setText(resumeHobby.name);
                    checkbox_is_active.setChecked(resumeHobby.is_active == 1);
                } else {
                    resumeHobby = new ResumeHobby();
                    isInUpdating = false;
                }
            } else {
                resumeHobby = new ResumeHobby();
                isInUpdating = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void save(View view) {
        final String name = txt_name.getText().toString().trim();

        // An empty name is marked and focused, and nothing is saved.
        if (name.isEmpty()) {
            txt_name.setError(getString(R.string.write_hobbies));
            txt_name.requestFocus();
            return;
        }

        // New hobbies take their id from resumeDB.getMaxId and are linked to the resume before
        // either save path runs.
        if (!isInUpdating) {
            resumeHobby = new ResumeHobby();
            resumeHobby.id = resumeDB.getMaxId("resume_hobbies");
            resumeHobby.resume_id = resume.id;
        }

        resumeHobby.name = name;
        resumeHobby.is_active = checkbox_is_active.isChecked() ? 1 : 0;

        // Uploaded resumes save through the server, others only on the device.
        if (resume.is_uploaded == 1) {
            saveDataToServer();
        } else {
            saveDataToLocal();
        }
    }

    void saveDataToServer() {
        if (isInternetAvailable()) {
            // Id 0 in the path means create, and updates use the hobby's id. With no connection,
            // the entry is saved locally instead.
            String path = apiLink.ResumeHobby(isInUpdating ? resumeHobby.id : 0);
            Map<String, String> params = new Hashtable<>();
            params.put("resume_id", String.valueOf(resume.id));
            params.put("name", resumeHobby.name);
            params.put("is_active", String.valueOf(resumeHobby.is_active));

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
     * On success, the server's "hobby" object replaces the model before the local write. A
     * validator error on name marks that field, and any other error shows in a dialog. Other
     * status values are ignored, and parsing failures show a connection-error toast.
     */
    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {
            int status = jsonObject.getInt("status");
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                resumeHobby = ResumeHobby.fromJson(jsonObject.getJSONObject("hobby"));
                saveDataToLocal();
            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                JSONObject errors = jsonObject.getJSONObject("message");
                if (errors.has("name")) {
                    txt_name.setError(errors.getString("name"));
                    txt_name.requestFocus();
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
     * Updates or inserts the row per isInUpdating, logs its values, confirms with a toast and
     * closes the screen. It runs both from save and after a successful server reply.
     */
    void saveDataToLocal() {
        if (isInUpdating) {
            resumeDB.update(resumeHobby.id, "resume_hobbies", resumeHobby.toContentValues());
        } else {
            resumeDB.insert("resume_hobbies", resumeHobby.toContentValues());
        }
        showLogMessage("resume_hobbies", resumeHobby.toContentValues().toString());
        showToast(R.string.save_successfully);
        onBackPressed();
    }
}
