/*
 * Creates or edits one language entry of a resume, with a name and a free-text level. onCreate
 * needs a "resume" extra and prefills the form through setLanguage, which sets isInUpdating when
 * an existing entry is passed in. save checks both fields, fills resumeLanguage and sends it to
 * the server when the resume is uploaded, or writes it locally otherwise. OnApiResponse stores a
 * successful server reply locally or marks the rejected field.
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
import com.brarevik.mod.cveditor.resumes.models.ResumeLanguage;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AddLanguageActivity extends BaseActivity {

    private Resume resume;
    private ResumeLanguage resumeLanguage;
    private boolean isInUpdating = false;

    private EditText txt_name, txt_level;
    private CheckBox checkbox_is_active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_language);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.resume_section_languages);

        // Without a resume the screen closes. The return keeps the rest of onCreate from running.
        if (getIntent().hasExtra("resume")) {
            resume = (Resume) getIntent().getSerializableExtra("resume");
        } else {
            finish();
            return;
        }

        txt_name = findViewById(R.id.txt_name);
        txt_level = findViewById(R.id.txt_level);
        checkbox_is_active = findViewById(R.id.checkbox_is_active);
        // New languages start as active. setLanguage overrides this when editing.
        checkbox_is_active.setChecked(true);

        setLanguage();
    }

    /**
     * Makes the toolbar's up arrow behave like back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Prefills name, level and the active flag only for a non-null "resumeLanguage" extra. In
     * every other case a blank model is used and isInUpdating stays false.
     */
    private void setLanguage() {
        try {
            if (getIntent().hasExtra("resumeLanguage")) {
                resumeLanguage =
                        (ResumeLanguage) getIntent().getSerializableExtra("resumeLanguage");

                if (resumeLanguage != null) {
                    isInUpdating = true;

                    txt_name.setText(resumeLanguage.name);
                    txt_level.setText(resumeLanguage.level);
                    checkbox_is_active.setChecked(resumeLanguage.is_active == 1);
                } else {
                    resumeLanguage = new ResumeLanguage();
                    isInUpdating = false;
                }
            } else {
                resumeLanguage = new ResumeLanguage();
                isInUpdating = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks run as name, then level. The first empty one is marked and focused, and saving stops
     * there.
     */
    public void save(View view) {
        final String name = txt_name.getText().toString().trim();
        final String level = txt_level.getText().toString().trim();

        if (name.isEmpty()) {
            txt_name.setError(getString(R.string.language_name));
            txt_name.requestFocus();
            return;
        }

        if (level.isEmpty()) {
            txt_level.setError(getString(R.string.language_level));
            txt_level.requestFocus();
            return;
        }

        // A new entry gets its id from resumeDB.getMaxId and its resume link before either save
        // path. Edits keep the id they arrived with.
        if (!isInUpdating) {
            resumeLanguage = new ResumeLanguage();
            resumeLanguage.id = resumeDB.getMaxId("resume_languages");
            resumeLanguage.resume_id = resume.id;
        }

        resumeLanguage.name = name;
        resumeLanguage.level = level;
        resumeLanguage.is_active = checkbox_is_active.isChecked() ? 1 : 0;

        // An is_uploaded value of 1 routes the save through the server. Any other value saves only
        // on the device.
        if (resume.is_uploaded == 1) {
            saveDataToServer();
        } else {
            saveDataToLocal();
        }
    }

    void saveDataToServer() {
        if (isInternetAvailable()) {
            // Id 0 in the path marks a create, and updates use the language's id. When offline,
            // the entry is saved locally instead.
            String path = apiLink.ResumeLanguage(isInUpdating ? resumeLanguage.id : 0);
            Map<String, String> params = new Hashtable<>();
            params.put("resume_id", String.valueOf(resume.id));
            params.put("name", resumeLanguage.name);
            params.put("level", resumeLanguage.level);
            params.put("is_active", String.valueOf(resumeLanguage.is_active));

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
     * On success, the server's "language" object replaces the model and is written locally.
     * Validator errors mark name first, then level, or else show the raw errors in a dialog. Other
     * status values do nothing, and a parsing failure shows a connection-error toast.
     */
    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {
            int status = jsonObject.getInt("status");
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                resumeLanguage = ResumeLanguage.fromJson(jsonObject.getJSONObject("language"));
                saveDataToLocal();
            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                JSONObject errors = jsonObject.getJSONObject("message");
                if (errors.has("name")) {
                    txt_name.setError(errors.getString("name"));
                    txt_name.requestFocus();
                } else if (errors.has("level")) {
                    txt_level.setError(errors.getString("level"));
                    txt_level.requestFocus();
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
     * Updates or inserts per isInUpdating, logs the values, shows a confirmation and leaves the
     * screen. It is called both from save and after a successful server reply.
     */
    void saveDataToLocal() {
        if (isInUpdating) {
            resumeDB.update(resumeLanguage.id, "resume_languages", resumeLanguage.toContentValues());
        } else {
            resumeDB.insert("resume_languages", resumeLanguage.toContentValues());
        }
        showLogMessage("resume_languages", resumeLanguage.toContentValues().toString());
        showToast(R.string.save_successfully);
        onBackPressed();
    }
}
