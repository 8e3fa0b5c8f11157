/*
 * Lets the signed-in user edit name, email, phone and avatar, starting from values read from
 * UserSession. The avatar flow runs checkPermissions, then openImagePicker, then onActivityResult,
 * which sends the chosen or captured image to UCrop. On the crop result, onActivityResult shows
 * the cropped bitmap and sets photoChanged. SaveData validates the three text fields and calls
 * saveProfile, whose response goes to handleSaveResponse. On success, the new values and the
 * avatar view's current bitmap are stored locally and the screen closes. Because photoUri and
 * pickerOpen are static, they outlive an activity instance that is recreated while the picker or
 * camera is in front.
 */
package com.brarevik.mod.cveditor.user.settings;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.ApiEndpoints;
import com.brarevik.mod.cveditor.util.BitmapBytes;
import com.brarevik.mod.cveditor.util.BitmapUtils;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.FileUtils;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.yalantis.ucrop.UCrop;

import d.a.a.a.l;
import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountActivity extends BaseActivity {

    /**
     * Copied from the edit fields by SaveData and read again by handleSaveResponse. The local save
     * therefore stores exactly what was sent.
     */
    String fullName, email, phone;

    /**
     * Created on the first saveProfile call and reused for retries.
     */
    private r requestQueue;

    ImageView avatarView;
    EditText nameField, emailField, phoneField;
    /**
     * Set to true once a cropped image has been placed in the avatar view.
     */
    Boolean photoChanged = false;
    /**
     * Camera output file chosen in openImagePicker. Being static, it is still set when
     * onActivityResult runs in a recreated instance.
     */
    private static Uri photoUri;
    /**
     * Static. Set when a picker is opened and set back to false when the screen is freshly created.
     */
    private static Boolean pickerOpen = false;

    /**
     * Loads the stored avatar from the images base URL plus the user's image path, and shows a
     * placeholder drawable on error. The load is skipped while pickerOpen is true, which happens
     * when the screen is rebuilt from saved state after a picker was opened.
     */
    private void loadAvatar(final ImageView imageView) {
        try {
            if (!pickerOpen) {
                o.a(this).a(new l(
                        UserSession.getImagesUrl() + UserSession.getUserImage(),
                        imageView::setImageBitmap, 0, 0,
                        null, Bitmap.Config.RGB_565,
                        error -> imageView.setImageResource(R.drawable.btn_press_person)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows UCrop's error message when the result carries one, and a generic error toast
     * otherwise.
     */
    private  void showCropError(Intent data) {
        Throwable cropError = UCrop.getError(data);
        Toast toast;
        if (cropError != null)
            toast = Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG);
        else
            toast = Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Decodes the crop output and shows a resized bitmap. That on-screen bitmap is what
     * handleSaveResponse later stores locally.
     */
    private void applyCroppedImage(Intent data) {
        try {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                photoChanged = true;
                avatarView.setImageBitmap(BitmapUtils.resize(FileUtils.fromUri(this, resultUri), this));
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the server's msg text to a state. Any msg not listed keeps state at -1 and, like
     * "error", gets the generic connection-failure message. For example, msg "blocked" would show
     * that message.
     */
    private void handleSaveResponse(String response) {
        try {
            int state = -1;
            String message;
            if (!response.equals("")) {
                // Parsing starts at the first "{", so any text before the JSON is skipped.
                JSONObject obj = new JSONObject(response.substring(response.indexOf("{")));
                String typeString = obj.getString("msg");
                switch (typeString) {
                    case "success":
                        state = 0;
                        break;
                    case "email used":
                        state = 1;
                        break;
                    case "error key":
                        state = 2;
                        break;
                    case "error":
                        state = 3;
                        break;
                }

                if (state == 0) {
                    // update db and preferences
                    String imgUrl = obj.getString("img_url");
                    UserSession.saveUser(UserSession.getUserId(), fullName, email, phone, imgUrl,
                            UserSession.getApiKey(), UserSession.getUserType(), UserSession.getUserState());

                    // The stored image is taken from the avatar view, so the local copy matches
                    // what is on screen, whether it came from the server or from a crop. The cast
                    // needs the view to hold a BitmapDrawable.
                    Bitmap bitmap = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();
                    byte[] imageBytes = BitmapBytes.toByteArray(bitmap);
                    q.a(2,
                            UserSession.getUserId(),
                            fullName, email, phone,
                            imageBytes);

                    Toast.makeText(this, R.string.save_successful, Toast.LENGTH_SHORT).show();
                    finish();
                    // exit
                } else {
                    // An invalid key shows its message and is handed to
                    // DialogUtils.handleInvalidKey. The return then skips the shared showMessage
                    // below, so only one message appears.
                    if (state == 1) {
                        message = getString(R.string.The_email_you_entered_is_in_another_account);
                    } else if (state == 2) {
                        showMessage(getResources().getString(R.string.connection_filed));
                        DialogUtils.handleInvalidKey(this);
                        return;
                    } else {
                        message = getResources().getString(R.string.connection_filed);
                    }
                    showMessage(message);
                }
            } else {
                message = getResources().getString(R.string.connection_filed);
                showMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog that the user cannot cancel and that both callbacks dismiss. A
     * failed request offers a retry that runs this method again with the already-copied field
     * values.
     */
    private void saveProfile() {
        try {
            final ProgressDialog progressDialog = ProgressDialog.show(
                    this, "",
                    getString(R.string.loading),
                    false, false);

            q<String> request = new AccountRequest(this, 1,
                    UserSession.getBaseUrl() + ApiEndpoints.updateAccountPath(),
                    response -> {
                        progressDialog.dismiss();
                        handleSaveResponse(response);
                    },
                    error -> {
                        try {
                            progressDialog.dismiss();
                            DialogUtils.connectionErrorDialog(this).setPositiveButton(R.string.connect, (dialogInterface, i) -> saveProfile())
                                    .show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });

            request.a(new f_2(
                    30000,
                    1,
                    1f));
            if (requestQueue == null) {
                requestQueue = o.a(this);
            }
            requestQueue.a(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets pickerOpen first, then tries to use the public Pictures folder, creating it if it is
     * missing. If the folder is available, a new JPEG file there becomes the camera target and
     * every installed camera app is offered beside the gallery. Otherwise only the gallery chooser
     * opens. Both paths use request code 1, which onActivityResult handles.
     */
    private void openImagePicker() {
        pickerOpen = true;

        boolean isDirectoryCreated;
        File root = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Pictures" + File.separator);

        isDirectoryCreated = root.exists();
        if (!isDirectoryCreated) {
            isDirectoryCreated = root.mkdir();
        }

        if (isDirectoryCreated) {
            // The name is based on the current time in milliseconds, as in img_<millis>.jpg, so
            // each capture gets a new file.
            String imageName = "img_" + System.currentTimeMillis() + ".jpg";

            File imageFile = new File(root, imageName);
            photoUri = Uri.fromFile(imageFile);

            // Camera
            final List<Intent> cameraIntents = new ArrayList<>();
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            final PackageManager packageManager = getPackageManager();
            final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : listCam) {
                final String packageName = res.activityInfo.packageName;
                // Makes one copy of the capture intent per camera app. Each copy is pinned to that
                // app and told to write its output to photoUri.
                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                cameraIntents.add(intent);
            }

            // Filesystem
            final Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

            // Chooser
            final Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.label_select_picture));
            // The camera intents appear as extra entries in the same chooser as the gallery.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

            startActivityForResult(chooserIntent, 1);
        } else {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.label_select_picture)),
                    1);
        }
    }

    /**
     * From API 23 on, the picker opens only when the read-storage, write-storage and camera checks
     * all return PERMISSION_GRANTED. If any is missing, all three are requested with code 123, and
     * onRequestPermissionsResult calls back here. Below API 23 the picker opens directly.
     */
    private void checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((b.g.a.a_2.a(this, Manifest.permission
                        .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        || (b.g.a.a_2.a(this, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        || (b.g.a.a_2.a(this, Manifest.permission
                        .CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            }, 123);
                } else
                    openImagePicker();
            } else {
                openImagePicker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in this order: empty name, empty email, email format, empty phone. The first
     * failure shows a message, focuses that field, tints its background red and sends nothing.
     * When offline, valid input is silently not sent.
     */
    public  void SaveData(View view) {
        // validate the fields, then send them
        try {
            fullName = nameField.getText().toString();
            email = emailField.getText().toString();
            phone = phoneField.getText().toString();

            if (fullName.equals("")) {
                showMessage(getString(R.string.Please_Inter_your_name));
                nameField.requestFocus();
                nameField.getBackground().mutate().setColorFilter(
                        getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            } else if (email.equals("")) {
                showMessage(getString(R.string.Please_Inter_your_email));
                emailField.requestFocus();
                emailField.getBackground().mutate().setColorFilter(
                        getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            } else if (!email.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+")) {
                showMessage(getString(R.string.Invalid_email));
                emailField.requestFocus();
                emailField.getBackground().mutate().setColorFilter(
                        getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            } else if (phone.equals("")) {
                showMessage(getString(R.string.Please_Inter_you_real_phone_number));
                phoneField.requestFocus();
                phoneField.getBackground().mutate().setColorFilter(
                        getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            } else {
                if (NetworkUtils.isConnected(AccountActivity.this)) {
                    saveProfile();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {
                    boolean isCamera;
                    // No data, the capture action, or no data URI means the camera was used, and
                    // the photo is at photoUri.
                    if (data == null) {
                        isCamera = true;
                    } else {
                        String action = data.getAction();
                        isCamera = (action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE))
                                || data.getData() == null;
                    }
                    Uri selectedImageUri;
                    if (isCamera) {
                        selectedImageUri = photoUri;
                    } else {
                        selectedImageUri = data == null ? null : data.getData();
                    }
                    if (selectedImageUri != null) {
                        // Crop output always goes to the same cache file, so each crop overwrites
                        // the previous one.
                        String fileName = "SampleCropImage" + ".png";
                        UCrop of = UCrop.of(selectedImageUri, Uri.fromFile(new File(getCacheDir(), fileName)));
                        of.a(DialogUtils.cropOptions(AccountActivity.this));
                        of.a(AccountActivity.this);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == 69) {
                    applyCroppedImage(data);
                }
            }
            // Checked outside the RESULT_OK branch because this result code is not RESULT_OK. It
            // shows the crop error.
            if (resultCode == 96) {
                showCropError(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Prefills the fields from UserSession. pickerOpen is reset only on a fresh start. When
     * rebuilt from saved state it keeps its value, and loadAvatar then leaves the avatar view
     * alone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_account);
            if (s() != null)
                s().d(true);
            setTitle(R.string.account);

            avatarView = findViewById(R.id.user_image);
            nameField = findViewById(R.id.txt_full_name);
            nameField.setText(UserSession.getFullName());
            emailField = findViewById(R.id.txt_email);
            emailField.setText(UserSession.getEmail());
            phoneField = findViewById(R.id.txt_phone);
            phoneField.setText(UserSession.getPhone());
            if (savedInstanceState == null) {
                pickerOpen = false;
            }
            loadAvatar(avatarView);

            LinearLayout layout = findViewById(R.id.main);
            DialogUtils.setupLayout(this, layout, true, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_send, menu);
        return true;
    }

    /**
     * Home closes without saving. The send action runs the same validation and save as SaveData,
     * and SaveData does not use the view it is passed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case R.id.action_send:
                    SaveData(item.getActionView());
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result is checked. When all are granted, checkPermissions runs again and opens the
        // picker. Any denial does nothing.
        if (requestCode == 123) {
            // An empty result array, as when the request is interrupted, counts as not granted.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                checkPermissions();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Every avatar pick starts with the permission check rather than opening the picker directly.
     */
    public  void selectImage(View view) {
        checkPermissions();
    }
}
