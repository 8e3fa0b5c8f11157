/*
 * Shows one resume's personal details in a form, read from the local resume_details table by
 * resume id. Edits are saved straight to that table, or sent to the server first for a resume
 * marked as uploaded. When the page is opened for updating, btn_save toggles the form:
 * showEditData enables it, and the next tap runs updateData, which validates the fields and copies
 * them into resumeDetails. The server reply arrives in OnApiResponse, which on success takes the
 * server's copy and hands it to saveDataToLocal. That method inserts or updates the row and
 * returns the form to read-only through showSaveData, while isInUpdating and isNewRecord carry the
 * state between these steps.
 */
package com.brarevik.mod.cveditor.resumes.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseFragment;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeDetails;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ResumeDetailsPage extends BaseFragment {

    /**
     * Resume whose details are shown. Its id keys the resume_details query and its is_uploaded
     * flag picks the save path. It is restored from the arguments in onCreate.
     */
    private Resume resume;
    /**
     * True lets the user edit and save. False hides btn_save and leaves the form read-only.
     */
    private boolean isForUpdating;
    private EditText txt_gender,
            txt_place_of_birth,
            txt_marital_status,
            txt_nationality,
            txt_current_country,
            txt_current_city,
            txt_address,
            txt_experience_year,
            txt_about;

    /**
     * Stays null when no row exists for the resume, until updateData creates one. On a server
     * success it is replaced by the object parsed from the reply.
     */
    private ResumeDetails resumeDetails;
    private DatePicker datePicker;
    private LinearLayout linear_edit;
    private Button btn_save;
    /**
     * True while the form's fields are enabled. It decides whether a tap on btn_save switches to
     * editing or saves.
     */
    private boolean isInUpdating = false;
    /**
     * Set only when updateData builds a new ResumeDetails, so that saveDataToLocal inserts rather
     * than updates.
     */
    private boolean isNewRecord = false;

    /**
     * The system uses this when it re-creates the page, after rotation or process death. onCreate
     * then reads the resume back from the arguments.
     */
    public ResumeDetailsPage() {
    }

    /**
     * Stores the resume and mode in the arguments as well as in the fields. onCreate then finds
     * the same values whether the page was built here or re-created by the system through the
     * empty constructor.
     */
    public ResumeDetailsPage(Resume resume, boolean isForUpdating) {
        this.resume = resume;
        this.isForUpdating = isForUpdating;
        Bundle arguments = new Bundle();
        arguments.putSerializable("resume", resume);
        arguments.putBoolean("isForUpdating", isForUpdating);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the fields set by the constructor with the copies from the arguments.
        // requireArguments throws if the page was attached without arguments.
        resume = (Resume) requireArguments().getSerializable("resume");
        isForUpdating = requireArguments().getBoolean("isForUpdating");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_resume_details, container, false);

        try {

            // Only a non-empty result is parsed. With no rows, resumeDetails keeps null and the
            // form stays blank, which later makes updateData insert a new row.
            Cursor cursor = resumeDB.select("SELECT * FROM resume_details WHERE resume_id=" + resume.id);

            if (cursor.getCount() > 0) {
                resumeDetails = ResumeDetails.fromCursor(cursor);
            }
            cursor.close();

            txt_gender = view.findViewById(R.id.txt_gender);
            txt_place_of_birth = view.findViewById(R.id.txt_place_of_birth);
            txt_marital_status = view.findViewById(R.id.txt_marital_status);
            txt_nationality = view.findViewById(R.id.txt_nationality);
            txt_current_country = view.findViewById(R.id.txt_current_country);
            txt_current_city = view.findViewById(R.id.txt_current_city);
            txt_address = view.findViewById(R.id.txt_address);
            txt_experience_year = view.findViewById(R.id.txt_experience_year);
            txt_about = view.findViewById(R.id.txt_about);
            datePicker = view.findViewById(R.id.datePicker);
            linear_edit = view.findViewById(R.id.linear_edit);
            btn_save = view.findViewById(R.id.btn_save);


            if (isForUpdating) {
                // The handler reads isInUpdating at tap time, so the same button first enables
                // editing and then saves.
                btn_save.setOnClickListener(view1 -> {
                    if (!isInUpdating) {
                        showEditData();
                    } else {
                        updateData();
                    }
                });
            } else {
                btn_save.setVisibility(View.GONE);
            }


            // This runs before the fields are filled. When opened for updating the form opens
            // enabled with isInUpdating true, so the first tap on btn_save saves rather than
            // switching to edit mode; otherwise it is read-only. btn_save must already be found,
            // because this sets its text.
            if (isForUpdating) {
                showEditData();
            } else {
                showSaveData();
            }

            // Fields are filled only from a stored row, so a resume without details leaves them
            // empty.
            if (resumeDetails != null) {

                txt_gender.setText(resumeDetails.gender);
                txt_place_of_birth.setText(resumeDetails.place_of_birth);
                txt_marital_status.setText(resumeDetails.marital_status);
                txt_nationality.setText(resumeDetails.nationality);
                txt_current_country.setText(resumeDetails.current_country);
                txt_current_city.setText(resumeDetails.current_city);
                txt_address.setText(resumeDetails.address);
                // experience_year is numeric in the model, so it is turned into text for the
                // field; for example, 5 shows as "5".
                txt_experience_year.setText(String.valueOf(resumeDetails.experience_year));
                txt_about.setText(resumeDetails.about);
                DateUtility.setDateToPicker(datePicker, resumeDetails.birth_date, "");


            }

        } catch (Exception e) {
            // Any failure, such as a database error, is only printed. The view is still returned,
            // possibly with some fields left unset.
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Validates the form, copies it into resumeDetails and picks the save path. Gender, current
     * country, current city, address and experience years are required and are checked in that
     * order. The first empty one gets an error and focus, and nothing is saved. Place of birth,
     * marital status, nationality and about may be empty.
     */
    private void updateData() {

        try {


            String gender = txt_gender.getText().toString();
            String place_of_birth = txt_place_of_birth.getText().toString();
            String marital_status = txt_marital_status.getText().toString();
            String nationality = txt_nationality.getText().toString();
            String current_country = txt_current_country.getText().toString();
            String current_city = txt_current_city.getText().toString();
            String address = txt_address.getText().toString();
            String experience_year = txt_experience_year.getText().toString();
            String about = txt_about.getText().toString();

            if (gender.isEmpty()) {
                txt_gender.setError(getString(R.string.gender));
                txt_gender.requestFocus();
                return;
            }

            if (current_country.isEmpty()) {
                txt_current_country.setError(getString(R.string.current_country));
                txt_current_country.requestFocus();
                return;
            }


            if (current_city.isEmpty()) {
                txt_current_city.setError(getString(R.string.current_city));
                txt_current_city.requestFocus();
                return;
            }

            if (address.isEmpty()) {
                txt_address.setError(getString(R.string.address));
                txt_address.requestFocus();
                return;
            }


            if (experience_year.isEmpty()) {
                txt_experience_year.setError(getString(R.string.experience_year));
                txt_experience_year.requestFocus();
                return;
            }


            int day = datePicker.getDayOfMonth();
            int month = datePicker.getMonth();
            int year = datePicker.getYear();
            // DatePicker months count from zero, so 1 is added. For example, 5 March 1990 gives
            // "1990-3-5", with no zero padding.
            String _birth_date = year + "-" + (month + 1) + "-" + day;

            // No existing row means this is an insert. isNewRecord tells saveDataToLocal to insert
            // instead of update. It is cleared once the row has been inserted.
            if (resumeDetails == null) {
                isNewRecord = true;
                resumeDetails = new ResumeDetails();
                // The new row's id comes from resumeDB.getMaxId for this table, and resume_id ties
                // the row to this resume.
                resumeDetails.id = resumeDB.getMaxId("resume_details");
                resumeDetails.resume_id = resume.id;
            }

            // The fields are copied before the number check below. A bad experience value
            // therefore leaves the other edits in resumeDetails without saving them.
            resumeDetails.gender = gender;
            resumeDetails.birth_date = _birth_date;
            resumeDetails.place_of_birth = place_of_birth;
            resumeDetails.marital_status = marital_status;
            resumeDetails.nationality = nationality;
            resumeDetails.current_country = current_country;
            resumeDetails.current_city = current_city;
            resumeDetails.address = address;
            // Text that is not a whole number, such as "3.5", is flagged on its field and nothing
            // is saved.
            try {
                resumeDetails.experience_year = Integer.parseInt(experience_year);
            } catch (NumberFormatException nfe) {
                txt_experience_year.setError(getString(R.string.experience_year));
                txt_experience_year.requestFocus();
                return;
            }
            resumeDetails.about = about;


            // Uploaded resumes (is_uploaded 1) go to the server; any other value saves locally
            // only.
            if (resume.is_uploaded == 1) {
                saveDataToServer();
            } else {
                saveDataToLocal();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the details as form fields to the server, and the reply comes back through
     * OnApiResponse. Without a connection it saves locally instead.
     */
    private void saveDataToServer() {

        if (isInternetAvailable()) {

            String url = apiLink.ResumeDetails(0);

            Map<String, String> map = new Hashtable<>();
            map.put("resume_id", String.valueOf(resume.id));
            map.put("gender", resumeDetails.gender);
            map.put("birth_date", resumeDetails.birth_date);
            map.put("place_of_birth", resumeDetails.place_of_birth);
            map.put("marital_status", resumeDetails.marital_status);
            map.put("nationality", resumeDetails.nationality);
            map.put("current_country", resumeDetails.current_country);
            map.put("current_city", resumeDetails.current_city);
            map.put("address", resumeDetails.address);
            // lat and lng are sent from whatever resumeDetails already holds, since the form has
            // no fields for them.
            map.put("lat", resumeDetails.lat);
            map.put("lng", resumeDetails.lng);
            map.put("experience_year", String.valueOf(resumeDetails.experience_year));
            map.put("about", resumeDetails.about);

            new ApiService(requireActivity(), apiInterface, ApiService.R_POST, url, map, 100000);

        } else {
            saveDataToLocal();
        }

    }


    @Override
    public void OnApiResponse(JSONObject response) {

        try {

            int status = response.getInt("status");
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {

                // The server's copy replaces the local object, so the row written next holds what
                // the server returned.
                resumeDetails = ResumeDetails.fromJson(response.getJSONObject("resumeDetail"));


                saveDataToLocal();

            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                JSONObject message = response.getJSONObject("message");

                // Keys are checked in a fixed order and only the first match is shown; for
                // example, errors for both gender and address mark only gender. A message with
                // none of these keys is shown whole in a dialog.
                if (message.has("gender")) {
                    txt_gender.setError(message.getString("gender"));
                    txt_gender.requestFocus();
                } else if (message.has("nationality")) {
                    txt_nationality.setError(message.getString("nationality"));
                    txt_nationality.requestFocus();
                } else if (message.has("current_country")) {
                    txt_current_country.setError(message.getString("current_country"));
                    txt_current_country.requestFocus();
                } else if (message.has("current_city")) {
                    txt_current_city.setError(message.getString("current_city"));
                    txt_current_city.requestFocus();
                } else if (message.has("address")) {
                    txt_address.setError(message.getString("address"));
                    txt_address.requestFocus();
                } else if (message.has("experience_year")) {
                    txt_experience_year.setError(message.getString("experience_year"));
                    txt_experience_year.requestFocus();
                } else if (message.has("about")) {
                    txt_about.setError(message.getString("about"));
                    txt_about.requestFocus();
                } else {
                    showAlertDialog(message.toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes resumeDetails to resume_details, then shows a toast and returns the form to
     * read-only. It runs after a server success, when offline during a server save, or directly
     * for resumes that are not uploaded.
     */
    private void saveDataToLocal() {

        if (isNewRecord) {
            resumeDB.insert("resume_details", resumeDetails.toContentValues());
            // Cleared after the insert so that a later save of the same row updates it instead of
            // inserting it again.
            isNewRecord = false;
        } else {
            resumeDB.update(resumeDetails.id, "resume_details", resumeDetails.toContentValues());
        }

        showLogMessage("resume_details", resumeDetails.toContentValues().toString());

        showToast(R.string.save_successfully);

        showSaveData();
    }


    /**
     * Enables editing: it sets isInUpdating, relabels btn_save as save with the accent tint, and
     * enables only the direct children of linear_edit.
     */
    private void showEditData() {

        isInUpdating = true;
        btn_save.setText(R.string.save);
        btn_save.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));

        for (int i = 0; i < linear_edit.getChildCount(); i++) {
            linear_edit.getChildAt(i).setEnabled(true);
        }

    }


    /**
     * The reverse of showEditData: it clears isInUpdating, relabels btn_save as edit with the
     * primary tint, and disables the direct children of linear_edit.
     */
    private void showSaveData() {

        isInUpdating = false;
        btn_save.setText(R.string.edit);
        btn_save.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

        for (int i = 0; i < linear_edit.getChildCount(); i++) {
            linear_edit.getChildAt(i).setEnabled(false);
        }

    }


}
