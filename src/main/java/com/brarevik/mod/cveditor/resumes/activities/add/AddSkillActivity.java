/*
 * Lets the user create or edit one skill of a resume: a name, a level and an active flag, with no
 * image. onCreate needs a Resume extra and finishes without it. setSkill fills the form from an
 * optional ResumeSkill extra and sets isInUpdating. save checks both fields and sends the skill to
 * the server when the resume is marked uploaded, or stores it locally otherwise. A successful
 * server reply replaces resumeSkill before the same local save, which closes the screen.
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
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AddSkillActivity extends BaseActivity {


    private CheckBox checkbox_is_active;
    private EditText txt_name, txt_level;
    /**
     * True only when an existing skill came in through the intent. It picks update over insert and
     * PUT with the skill id over POST.
     */
    private boolean isInUpdating = false;

    private Resume resume;
    private ResumeSkill resumeSkill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_skill);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.resume_section_skills);

        // Without a Resume extra the views are never looked up and the activity finishes.
        if (getIntent().hasExtra("resume")) {
            resume = (Resume) getIntent().getSerializableExtra("resume");
            txt_name = findViewById(R.id.txt_name);
            txt_level = findViewById(R.id.txt_level);
            checkbox_is_active = findViewById(R.id.checkbox_is_active);
            // New skills default to active; setSkill overrides this when editing.
            checkbox_is_active.setChecked(true);
            setSkill();
        } else
            finish();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's Up arrow behave like the back button, closing this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void setSkill() {
        try {
            if (getIntent().hasExtra("resumeSkill")) {
                resumeSkill = (ResumeSkill) getIntent().getSerializableExtra("resumeSkill");
                if (resumeSkill != null) {
                    isInUpdating = true;
                    txt_name.setText(resumeSkill.name);
                    txt_level.setText(resumeSkill.level);
                    // Only the value 1 counts as active; any other value leaves the box unchecked.
                    checkbox_is_active.setChecked(resumeSkill.is_active == 1);
                    return;
                }
            }
            // Reached when there is no extra or it is null, giving a blank skill in insert mode;
            // exceptions are only printed.
            resumeSkill = new ResumeSkill();
            isInUpdating = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void save(View view) {
        String name = txt_name.getText().toString().trim();
        String level = txt_level.getText().toString().trim();
        // The checks stop at the first blank field, mark it with an error and focus it, and
        // nothing is saved.
        if (name.isEmpty()) {
            txt_name.setError(getString(R.string.name_of_personal_skill));
            txt_name.requestFocus();
            return;
        }

        if (level.isEmpty()) {
            txt_level.setError(getString(R.string.skill_level));
            txt_level.requestFocus();
            return;
        }

        // A new skill gets a fresh object tied to this resume, with an id from resumeDB.getMaxId;
        // an edit keeps its id and resume_id.
        if (!isInUpdating) {
            resumeSkill = new ResumeSkill();
            resumeSkill.id = resumeDB.getMaxId("resume_skills");
            resumeSkill.resume_id = resume.id;
        }

        resumeSkill.name = name;
        resumeSkill.level = level;
        resumeSkill.is_active = checkbox_is_active.isChecked() ? 1 : 0;


        // Only a resume flagged 1 goes through the server; any other value is saved locally only.
        if (resume.is_uploaded == 1)
            saveDataToServer();
        else
            saveDataToLocal();


    }

    void saveDataToServer() {
        // Without a connection the skill falls back to a local-only save.
        if (isInternetAvailable()) {
            // New skills pass 0 as the id, edits pass their own id.
            String url = apiLink.ResumeSkill(isInUpdating ? resumeSkill.id : 0);
            Map<String, String> params = new Hashtable<>();

            params.put("resume_id", String.valueOf(resume.id));
            params.put("name", resumeSkill.name);
            params.put("level", resumeSkill.level);
            params.put("is_active", String.valueOf(resumeSkill.is_active));

            // Edits use PUT and new skills POST; OnApiResponse handles the JSON reply.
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
                    resumeSkill = ResumeSkill.fromJson(resultResponse.getJSONObject("skill"));
                    saveDataToLocal();
                    break;
                case ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR:
                    JSONObject messages = resultResponse.getJSONObject("message");
                    // Only the first matching field error is shown, checking name and then level;
                    // any other message appears in a dialog.
                    if (messages.has("name")) {
                        txt_name.setError(messages.getString("name"));
                        txt_name.requestFocus();
                    } else if (messages.has("level")) {
                        txt_level.setError(messages.getString("level"));
                        txt_level.requestFocus();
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

        // isInUpdating still holds the mode set in setSkill, so a new skill is inserted even after
        // a server round trip and an edit is updated by id.
        if (isInUpdating)
            resumeDB.update(resumeSkill.id, "resume_skills", resumeSkill.toContentValues());
        else
            resumeDB.insert("resume_skills", resumeSkill.toContentValues());

        showLogMessage("resume_skills", resumeSkill.toContentValues().toString());
        showToast(R.string.save_successfully);
        // Every save path ends here, so the screen closes after each successful save.
        onBackPressed();


    }

}
