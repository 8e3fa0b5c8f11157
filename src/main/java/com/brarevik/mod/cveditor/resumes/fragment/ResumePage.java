/*
 * Shows one resume's personal details and lets the user edit and save them. onCreate restores the
 * resume and the mode from the arguments. onCreateView then reloads the row by id from the local
 * resumes table and binds the photo, and onViewCreated fills the fields and wires image picking
 * behind a permission check. The isInUpdating flag, flipped by showEditData and showSaveData,
 * decides whether the save button validates and stores or only unlocks the fields. A resume marked
 * uploaded is sent to the server when a connection exists, and a successful save ends in
 * saveDataToLocal, either directly or once the server answers with success.
 */
package com.brarevik.mod.cveditor.resumes.fragment;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseFragment;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.dravolin.base.core.utils.FileManagerUtils;
import com.dravolin.base.core.utils.PermissionsManager;
import com.dravolin.base.core.utils.image.SelectImageManager;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ResumePage extends BaseFragment implements View.OnClickListener {

    private LinearLayout linear_edit;

    private Button btn_save;
    private EditText txt_name;
    private EditText txt_email;
    private EditText txt_phone;
    private EditText txt_phone2;
    private EditText txt_major_name;
    private CheckBox check_type;

    /**
     * Starts true and is set by showEditData or showSaveData. True means the fields are editable
     * and the button saves; false means read-only and the button switches to edit mode. It also
     * picks update over insert in saveDataToLocal, and PUT with the resume id over POST in
     * saveDataToServer.
     */
    private boolean isInUpdating = true;

    private Resume resume;
    /**
     * Fixed for the page's life by the arguments. When false, the add-image and save buttons are
     * hidden, so the page can never leave read mode.
     */
    private boolean isForUpdating = false;

    private PermissionsManager permissionsManager;
    /**
     * Becomes true only after a picked image has been decoded and shown. From then on, every save
     * stores the image view's bitmap locally and sends it to the server. Nothing here sets it back
     * to false.
     */
    private Boolean isImageSelected = false;
    private ImageView user_image;

    /**
     * The system uses this when it re-creates the page, after rotation or process death. onCreate
     * then reads the resume back from the arguments.
     */
    public ResumePage() {
    }

    /**
     * The values go into the arguments Bundle as well as the fields, because onCreate overwrites
     * both fields from the arguments, including after re-creation.
     */
    public ResumePage(Resume resume, boolean isForUpdating) {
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
        resume = (Resume) requireArguments().getSerializable("resume");
        isForUpdating = requireArguments().getBoolean("isForUpdating");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resume_data, container, false);
        try {
            // Only the id of the passed resume is used, and the row is read fresh from the local
            // table. If anything here throws, every later lookup is skipped and the fields stay
            // null, which onViewCreated detects through btn_save.
            Cursor resumeCursor = resumeDB.show(resume.id, "resumes");
            resume = Resume.fromCursor(resumeCursor);
            resumeCursor.close();
            user_image = rootView.findViewById(R.id.user_image);
            if (resume.img_url != null) {
                if (resume.img_url.toLowerCase().startsWith("http") || resume.img_url.toLowerCase().startsWith("users/")) {
                    ImageUtils.getImageByVolley(requireActivity(), ImageUtils.getFullImageUrl(resume.img_url), user_image);
                } else {
                    user_image.setImageURI(Uri.parse(resume.img_url));
                }
            }
            txt_name = rootView.findViewById(R.id.txt_name);
            txt_email = rootView.findViewById(R.id.txt_email);
            txt_phone = rootView.findViewById(R.id.txt_phone);
            txt_phone2 = rootView.findViewById(R.id.txt_phone2);
            txt_major_name = rootView.findViewById(R.id.txt_major_name);
            check_type = rootView.findViewById(R.id.check_type);

            rootView.findViewById(R.id.user_image).setOnClickListener(this);

            linear_edit = rootView.findViewById(R.id.linear_edit);
            btn_save = rootView.findViewById(R.id.btn_save);
            if (isForUpdating) {
                rootView.findViewById(R.id.add_image).setOnClickListener(this);
                btn_save.setOnClickListener(this);
            } else {
                rootView.findViewById(R.id.add_image).setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback gets the chosen image's URI, and a null URI means no image came back. The
        // image is compressed and decoded before it is shown, and only a successful decode sets
        // isImageSelected. Returning null satisfies the callback's return type.
        SelectImageManager cropImageManger = new SelectImageManager().initFor(this, uri -> {
            if (uri != null) {
                try {
                    user_image.setImageBitmap(ImageUtils.getBitmapFromByte(ImageUtils.compressImage(requireContext(), uri)));
                    isImageSelected = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(requireContext(), R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
            return null;
        });
        // Registered here and triggered later from the add_image click. The picker starts only
        // when the result is true; a refusal does nothing.
        permissionsManager = new PermissionsManager().initFor(this, bool -> {
            //if all permissions are granted this code will be called
            if (bool) {
                cropImageManger.start(requireActivity());
            }
            return null;

        });


        // The views stay unset when the lookup in onCreateView failed.
        if (btn_save == null) {
            return;
        }
        // Starts in edit mode when opened for updating, read-only otherwise.
        if (isForUpdating) {
            showEditData();
        } else {
            showSaveData();
        }
        // The public checkbox only applies to resumes already stored on the server (is_uploaded
        // 1), and it is ticked when is_public is 1.
        if (resume != null) {
            txt_name.setText(resume.name);
            txt_email.setText(resume.email);
            txt_phone.setText(resume.phone);
            txt_phone2.setText(resume.phone2);
            txt_major_name.setText(resume.major_name);
            if (resume.is_uploaded == 1) {
                check_type.setVisibility(View.VISIBLE);
                check_type.setChecked(resume.is_public == 1);
            } else {
                check_type.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_image:
                // Image picking works only in edit mode. permissionsManager stays null until
                // onViewCreated has run.
                if (isInUpdating) {
                    if (permissionsManager != null) {
                        permissionsManager.check(requireContext(), null);
                    }
                }
                break;
            case R.id.btn_save:
                // One button toggles the mode. In edit mode it saves; in read mode it only unlocks
                // the fields, so the first tap on a read-only page writes nothing.
                if (isInUpdating) {
                    updateData();
                } else {
                    showEditData();
                }
                break;
            case R.id.user_image:
                ImageActivity.showImage(requireActivity(), sp.getUserName(), "", "", user_image);
                break;
        }
    }

    /**
     * Validation stops at the first failing field, in the order name, email, phone, major name.
     * That field gets its label as the error and takes focus; phone2 is optional. For example, a
     * filled name with email "abc" fails Helper.isValidEmail, so only the email field is marked
     * and nothing is saved.
     */
    private void updateData() {
        try {
            String name = txt_name.getText().toString();
            String email = txt_email.getText().toString();
            String phone = txt_phone.getText().toString();
            String phone2 = txt_phone2.getText().toString();
            String major_name = txt_major_name.getText().toString();

            if (name.isEmpty()) {
                txt_name.setError(getString(R.string.full_name));
                txt_name.requestFocus();
                return;
            }

            if (email.isEmpty() || !Helper.isValidEmail(email)) {
                txt_email.setError(getString(R.string.email_address));
                txt_email.requestFocus();
                return;
            }

            if (phone.isEmpty()) {
                txt_phone.setError(getString(R.string.phone_number));
                txt_phone.requestFocus();
                return;
            }

            if (major_name.isEmpty()) {
                txt_major_name.setError(getString(R.string.major_name));
                txt_major_name.requestFocus();
                return;
            }

            // user_id is replaced only while a user is logged in; otherwise the stored value is
            // kept.
            if (isThereLoggedUser(false)) {
                resume.user_id = sp.getUserID();
            }
            resume.name = name;
            resume.email = email;
            resume.phone = phone;
            resume.phone2 = phone2;
            resume.major_name = major_name;
            resume.is_public = check_type.isChecked() ? 1 : 0;

            try {
                // The displayed bitmap is saved in the images folder, named by the resume id, and
                // the returned value becomes img_url. If the drawable is not a BitmapDrawable, the
                // cast throws and is caught; img_url stays as it was and the save continues.
                if (isImageSelected)
                    resume.img_url = FileManagerUtils.INSTANCE.saveImageBitmapToLocal(requireContext(), ((BitmapDrawable) user_image.getDrawable()).getBitmap(), "images", resume.id + "", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (resume.is_uploaded == 1) {
                saveDataToServer();
            } else {
                saveDataToLocal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void saveDataToServer() {
        // Without a connection, the edit is kept only in the local table.
        if (isInternetAvailable()) {
            // This method is reached only from updateData, which runs only while isInUpdating is
            // true, so here the URL carries resume.id and the request is a PUT.
            String url = apiLink.Resume((isInUpdating ? resume.id : 0));
            Map<String, String> jsonParams = new Hashtable<>();
            jsonParams.put("resume_id", String.valueOf(resume.id));
            jsonParams.put("type", String.valueOf(resume.is_public));
            jsonParams.put("name", resume.name);
            jsonParams.put("email", resume.email);
            jsonParams.put("phone", resume.phone);
            jsonParams.put("phone2", resume.phone2);
            jsonParams.put("major_name", resume.major_name);
            jsonParams.put("is_active", String.valueOf(resume.is_active));
            try {
                // The image is sent as a string built from the bitmap, and only when one was
                // picked; otherwise the img_url key is absent.
                if (isImageSelected)
                    jsonParams.put("img_url", ImageUtils.getStringFromBitmap(((BitmapDrawable) user_image.getDrawable()).getBitmap()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new ApiService(requireActivity(), apiInterface, (isInUpdating ? ApiService.R_PUT : ApiService.R_POST), url, jsonParams, 100000);
        } else {
            saveDataToLocal();
        }
    }
    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            // On success, the server's copy replaces the resume and is then stored locally.
            // Statuses other than the two handled here are ignored, so nothing is saved for them.
            switch (response.getInt("status")) {
                case ServerUtils.RESPONSE_CODE_SUCCESS:
                    resume = Resume.fromJson(response.getJSONObject("resume"));
                    saveDataToLocal();
                    break;

                case ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR:
                    // Errors arrive as an object keyed by field name. A name error is shown on the
                    // name field; any other set of errors is shown whole in a dialog.
                    JSONObject Errors = response.getJSONObject("message");
                    if (Errors.has("name")) {
                        txt_name.setError(Errors.getString("name"));
                        txt_name.requestFocus();
                    } else {
                        showAlertDialog(Errors.toString());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void saveDataToLocal() {
        // The row is matched by resume.id. It is updated in edit mode and inserted otherwise.
        if (isInUpdating) {
            resumeDB.update(resume.id, "resumes", resume.toContentValues());
        } else {
            resumeDB.insert("resumes", resume.toContentValues());
        }
        showLogMessage("resumes", resume.toContentValues().toString());
        showToast(R.string.save_successfully);
        // Always ends in read mode, so the button turns back into Edit.
        showSaveData();
    }

    private void showEditData() {
        isInUpdating = true;
        btn_save.setText(R.string.save);

        btn_save.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        // Only direct children of linear_edit are enabled or disabled; views nested deeper keep
        // their own state.
        for(int i =0;i<linear_edit.getChildCount();i++) {
            linear_edit.getChildAt(i).setEnabled(true);
        }
    }

    private void showSaveData() {
        isInUpdating = false;
        btn_save.setText(R.string.edit);
        btn_save.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        for(int i =0;i<linear_edit.getChildCount();i++) {
            linear_edit.getChildAt(i).setEnabled(false);
        }
    }
}
