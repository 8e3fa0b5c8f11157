/*
 * Lets the user create a job posting or edit one passed in the launching intent. onCreate binds
 * the form and calls setJob, which either fills the fields from the passed Job or starts a new Job
 * for the current user. A picture goes through a permission check, then a chooser that offers
 * camera apps next to a content picker, then a UCrop step; the cropped result is compressed and
 * shown in job_image. save copies the trimmed fields into the shared job object and checks the
 * required ones. saveDataToServer then sends a POST or PUT, and OnApiResponse closes the screen on
 * success or marks the field the server rejected.
 */
package com.brarevik.mod.cveditor.ui.activities.jobs;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.Country;
import com.brarevik.mod.cveditor.data.models.jobs.Job;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.brarevik.mod.cveditor.ui.dialogs.DialogCountries;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddJobActivity extends BaseActivity {
    /**
     * Base name of the PNG in the cache directory that UCrop writes to; every crop overwrites this
     * same file.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Request code for the picker or camera chooser, so onActivityResult can tell its result apart
     * from UCrop.REQUEST_CROP.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    /**
     * Target file for a camera capture. It is static so onActivityResult can still read it if this
     * activity instance is recreated in the same process while the camera app runs.
     */
    private static Uri outputFileUri;
    /**
     * Static, so once openImageIntent sets it, it stays true across recreation of this screen;
     * onCreate clears it on a fresh launch. While true, setJob skips loading the stored image.
     */
    private static Boolean AddImage = false;

    /**
     * True only when setJob found a Job in the intent; it selects the edit title, the job id in
     * the URL and PUT instead of POST.
     */
    private boolean isInUpdating = false;

    private EditText txt_title, txt_details, txt_city, txt_company, txt_category, txt_type, txt_language, txt_web_url;
    /**
     * The country is not typed in; only setJob and setCountry fill this view, while the id saved
     * to the server lives in job.country_id.
     */
    private TextView txt_country;

    private ImageView job_image;
    private CheckBox checkbox_is_active;

    /**
     * The object being edited. save writes the form values into it, and a successful server reply
     * replaces it with the returned copy.
     */
    private Job job;
    /**
     * Set only after a crop succeeds; while false, saveDataToServer sends no img_url parameter at
     * all.
     */
    Boolean hasNewJobImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_job);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // The action bar may be missing, so the back arrow is only enabled when one exists.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.add_new_job);

        txt_title = findViewById(R.id.txt_title);
        txt_details = findViewById(R.id.txt_details);
        txt_country = findViewById(R.id.txt_country);
        txt_city = findViewById(R.id.txt_city);
        txt_company = findViewById(R.id.txt_company);
        txt_category = findViewById(R.id.txt_category);
        txt_type = findViewById(R.id.txt_type);
        txt_language = findViewById(R.id.txt_language);
        txt_web_url = findViewById(R.id.txt_web_url);

        job_image = findViewById(R.id.job_image);
        // A tap opens the full-size viewer only when the job already has a stored img_url; a new
        // job or an empty URL does nothing.
        job_image.setOnClickListener(view -> {
            if (job != null) {
                if (job.img_url != null && !job.img_url.isEmpty()) {
                    ImageActivity.showImage(this, job.title, "", job.img_url, job_image);
                }
            }
        });

        checkbox_is_active = findViewById(R.id.checkbox_is_active);

        if (savedInstanceState == null) AddImage = false;
        // Must run after every view above is bound, because setJob writes straight into them.
        setJob();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void setJob() {
        try {
            // The extra must hold a serialized Job; if it is absent or null, control falls through
            // to the new-object branch below.
            if (getIntent().hasExtra("job")) {
                job = (Job) getIntent().getSerializableExtra("job");

                if (job != null) {
                    isInUpdating = true;
                    setTitle(R.string.edit);

                    txt_title.setText(job.title);
                    txt_details.setText(job.details);
                    // Shows the country name in the app's current language, English or Arabic.
                    txt_country.setText(sp.isAppLanguageEnglish() ? job.en_country : job.ar_country);
                    txt_city.setText(job.city);
                    txt_company.setText(job.company);
                    txt_category.setText(job.category);
                    txt_type.setText(job.type);
                    txt_language.setText(job.language);
                    txt_web_url.setText(job.web_url);

                    // Loads the stored image unless a picture was picked earlier on this screen.
                    if (!job.img_url.isEmpty() && !AddImage) {
                        ImageUtils.getImageByVolley(this, ImageUtils.getFullImageUrl(job.img_url), job_image);
                    }

                    checkbox_is_active.setVisibility(View.VISIBLE);
                    // is_active is stored as an int where 1 means active; the checkbox is shown
                    // only when editing.
                    checkbox_is_active.setChecked(job.is_active == 1);

                    // Returns early so the new-object setup below does not replace the loaded job.
                    return;
                }
            }

            /*
             * Create a new object
             * */
            job = new Job();
            // A new job belongs to the signed-in user, and that id is sent as user_id on save.
            job.user_id = sp.getUserID();
            isInUpdating = false;
            checkbox_is_active.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so a layout can call it on click; save also calls it when no country has been
     * chosen yet.
     */
    public void showAllCountry(View view) {
        try {
            new DialogCountries(this).show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for applying a chosen Country: a null country changes nothing, otherwise the
     * name, flag image and country_id are all updated.
     */
    public void setCountry(Country country) {
        if (country != null) {
            txt_country.setText(sp.isAppLanguageEnglish() ? country.en_name : country.ar_name);

            SimpleDraweeView image = findViewById(R.id.image);
            if (!country.img_url.isEmpty()) {
                image.setImageURI(Uri.parse(country.img_url));
            } else {
                // An empty URL string clears any flag left from an earlier choice.
                image.setImageURI("");
            }

            // save checks this id, so without it the country picker reopens on every save attempt.
            job.country_id = country.id;
        }
    }

    /**
     * View parameter exists only so the layout can bind it as a click handler.
     */
    public void selectImage(final View view) {
        pickFromGallery();
    }

    private void pickFromGallery() {
        try {
            final int permissionTypeReadStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            final int permissionTypeWriteStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            final int permissionTypeCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            // All three permissions are needed. If any is missing, all three are requested with
            // code 123, and onRequestPermissionsResult re-enters this method once they are
            // granted.
            if (!(permissionTypeReadStorage == PackageManager.PERMISSION_GRANTED && permissionTypeWriteStorage == PackageManager.PERMISSION_GRANTED && permissionTypeCamera == PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
            } else {
                openImageIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openImageIntent() {
        // Set before the chooser opens, so the flag is already true even if the user then cancels.
        AddImage = true;

        // Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator);
        boolean isDirectoryCreated = true;
        if (!root.exists()) {
            isDirectoryCreated = root.mkdir();
        }

        // If the folder cannot be created, the else branch offers only the content picker, with no
        // camera entries.
        if (isDirectoryCreated) {
            // A timestamp name such as img_<millis>.jpg gives each capture its own file.
            final String fileName = "img_" + System.currentTimeMillis() + ".jpg";
            final File cameraOutputFile = new File(root, fileName);
            outputFileUri = Uri.fromFile(cameraOutputFile);

            // Camera.
            final List<Intent> cameraIntents = new ArrayList<Intent>();
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            final PackageManager packageManager = getPackageManager();
            final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            // Builds one explicit intent per camera activity found, each told through EXTRA_OUTPUT
            // to write to the same file. With no camera apps the list stays empty and the chooser
            // shows only picker apps.
            for (ResolveInfo res : listCam) {
                final String packageName = res.activityInfo.packageName;
                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                cameraIntents.add(intent);
            }

            // Filesystem.
            final Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

            // Chooser of filesystem options.
            final Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.label_select_picture));

            // Add the camera options.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
            // Whichever entry the user picks, the result comes back under REQUEST_SELECT_PICTURE.
            startActivityForResult(chooserIntent, REQUEST_SELECT_PICTURE);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), REQUEST_SELECT_PICTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 is the request code used by pickFromGallery.
        if (requestCode == 123) {
            // All results must be granted; pickFromGallery re-checks all three permissions
            // itself.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) allGranted = false;
            }
            // On denial nothing more happens; the user must tap again to be asked again.
            if (allGranted) pickFromGallery();
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_SELECT_PICTURE) {
                    final boolean isCamera;
                    // Camera apps given EXTRA_OUTPUT may return no data intent or one without a
                    // Uri, so either case or the capture action means the image is at
                    // outputFileUri. Otherwise the picked Uri comes from data.
                    if (data == null) {
                        isCamera = true;
                    } else {
                        final String action = data.getAction();
                        if (action == null) {
                            isCamera = data.getData() == null;
                        } else {
                            isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                        }
                    }

                    Uri selectedImageUri;
                    // Worked cases: a camera that returns null data leads to outputFileUri, and a
                    // picker result with no action and a content Uri leads to that Uri.
                    if (isCamera) {
                        selectedImageUri = outputFileUri;
                    } else {
                        // data is non-null here, because a null data already set isCamera to true.
                        selectedImageUri = data.getData();
                    }

                    if (selectedImageUri != null) {
                        // UCrop reads the chosen image and writes the crop to the fixed cache PNG;
                        // its result returns to this method under UCrop.REQUEST_CROP.
                        UCrop uCrop = UCrop.of(selectedImageUri, Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME + ".png")));
                        uCrop.withOptions(Helper.getUCropOptions(AddJobActivity.this));/***Advance options of UCrop**/
                        uCrop.start(AddJobActivity.this);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    final Uri resultUri = UCrop.getOutput(data);

                    if (resultUri != null) {
                        hasNewJobImage = true;
                        // The cropped file is compressed to bytes and decoded again, so job_image
                        // holds the compressed bitmap that saveDataToServer later encodes.
                        final byte[] imageBytes = ImageUtils.compressImage(this, resultUri);
                        final Bitmap bitmap = ImageUtils.getBitmapFromByte(imageBytes);

                        job_image.setImageBitmap(bitmap);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Checked apart from RESULT_OK because UCrop reports failure with its own result code;
            // a plain cancel matches neither branch and does nothing.
            if (resultCode == UCrop.RESULT_ERROR) {//* Adding UCrop error:*//
                final Throwable cropError = UCrop.getError(data);
                if (cropError != null) {
                    Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in the order title, details, country, city, type, and the first failure stops the
     * save. Company, category, language and web URL may be empty.
     */
    public void save(View view) {
        job.title = txt_title.getText().toString().trim();
        job.details = txt_details.getText().toString().trim();
        job.city = txt_city.getText().toString().trim();
        job.company = txt_company.getText().toString().trim();
        job.category = txt_category.getText().toString().trim();
        job.type = txt_type.getText().toString().trim();
        job.language = txt_language.getText().toString().trim();
        job.web_url = txt_web_url.getText().toString().trim();

        if (job.title.isEmpty()) {
            txt_title.setError(getString(R.string.job_title));
            txt_title.requestFocus();
            return;
        }

        if (job.details.isEmpty()) {
            txt_details.setError(getString(R.string.job_details));
            txt_details.requestFocus();
            return;
        }

        // A missing country opens the picker instead of setting a field error, and the user must
        // tap save again afterwards.
        if (job.country_id == 0) {
            showAllCountry(view);
            return;
        }

        if (job.city.isEmpty()) {
            txt_city.setError(getString(R.string.job_city));
            txt_city.requestFocus();
            return;
        }

        if (job.type.isEmpty()) {
            txt_type.setError(getString(R.string.job_type));
            txt_type.requestFocus();
            return;
        }

        // Read even while the checkbox is hidden for a new job, so a new job gets whatever checked
        // state the layout gives it.
        job.is_active = checkbox_is_active.isChecked() ? 1 : 0;
        saveDataToServer();
    }

    void saveDataToServer() {
        if (isInternetAvailable()) {
            // Id 0 is used for a create; an edit addresses the existing job id.
            String url = apiLink.Job(isInUpdating ? job.id : 0);

            Map<String, String> params = new Hashtable<String, String>();
            params.put("user_id", String.valueOf(job.user_id));
            params.put("title", job.title);
            params.put("details", job.details);
            params.put("country_id", String.valueOf(job.country_id));
            params.put("city", job.city);
            params.put("company", job.company);
            params.put("category", job.category);
            params.put("type", job.type);
            params.put("language", job.language);
            params.put("web_url", job.web_url);
            // posted_at is not on the form; it goes out as the job object holds it.
            params.put("posted_at", job.posted_at);
            params.put("is_active", String.valueOf(job.is_active));
            try {
                // Reads the bitmap back from the ImageView, which holds a BitmapDrawable after a
                // crop. If encoding throws, the request is still sent, just without img_url.
                if (hasNewJobImage)
                    params.put("img_url", ImageUtils.getStringFromBitmap(((BitmapDrawable) job_image.getDrawable()).getBitmap()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new ApiService(this, apiInterface, isInUpdating ? ApiService.R_PUT : ApiService.R_POST, url, params, 100000);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            int status = response.getInt("status");
            // On success the server's copy of the job replaces the local one before the screen
            // closes.
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                job = Job.fromJson(response.getJSONObject("job"));

                showToast(R.string.save_successfully);
                onBackPressed();
            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                JSONObject message = response.getJSONObject("message");
                if (message.has("title")) {
                    txt_title.setError(message.getString("title"));
                    txt_title.requestFocus();
                } else if (message.has("details")) {
                    txt_details.setError(message.getString("details"));
                    txt_details.requestFocus();
                } else if (message.has("city")) {
                    txt_city.setError(message.getString("city"));
                    txt_city.requestFocus();
                } else if (message.has("category")) {
                    txt_category.setError(message.getString("category"));
                    txt_category.requestFocus();
                } else if (message.has("type")) {
                    txt_type.setError(message.getString("type"));
                    txt_type.requestFocus();
                } else if (message.has("jobs")) {
                    // Square brackets are removed before display, so "[text]" becomes "text".
                    showAlertDialog(message.getString("jobs").replace("[", "").replace("]", ""));
                } else {
                    // A message naming no known field is shown whole, as its JSON text; statuses
                    // other than these two are ignored.
                    showAlertDialog(message.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
