/*
 * Composes and posts a short message with an optional image for a logged-in user, and also accepts
 * text or images shared from other apps. An image reaches the preview by one path: the camera or
 * gallery chooser (request code 1) or a share intent hands a URI to UCrop, and the crop result
 * fills the preview and sets imageSelected. Send reads the text and the preview bitmap, then
 * postTwitter sends a Volley POST. On a "success" reply, handleResponse puts the new Tweet at the
 * front of AppData.tweets and closes the screen. Storage and camera permissions are requested
 * before the chooser opens, and granting them reopens the flow.
 */
package com.brarevik.mod.cveditor.user.profile;

import android.Manifest.permission;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.auth.LoginActivity;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.data.AppData;
import com.brarevik.mod.cveditor.model.Tweet;
import com.brarevik.mod.cveditor.util.BitmapUtils;
import com.brarevik.mod.cveditor.util.DateUtils;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.FileUtils;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddTwitterActivity extends BaseActivity {

    /**
     * Static, so the camera output path chosen in openImageChooser is still there when
     * onActivityResult reads it for a camera result.
     */
    private static Uri cameraImageUri;
    private EditText messageInput;
    private ImageView imagePreview;
    /**
     * Message text captured in Send and used again in handleResponse to build the local Tweet. The
     * share handlers declare a local text that hides this field.
     */
    String text;
    /**
     * Filled in Send from the preview's drawable, and only when an image was cropped.
     */
    Bitmap bitmap;
    private RequestQueue requestQueue;
    /**
     * Acts as a 0/1 flag: handleCropResult sets it to 1 when a cropped image is shown, and Send
     * uses it to decide whether an empty message is allowed.
     */
    int imageSelected = 0;

    //region*********************************************************************** Http Request
    private void handleResponse(String response) {
        try {
            // An empty response, or a "msg" value matching no case, falls through to the generic
            // failure message. A response with no "{" makes substring throw, and the catch prints
            // that.
            if (!response.equals("")) {
                String json = response.substring(response.indexOf("{"));
                JSONObject object = new JSONObject(json);
                String status = object.getString("msg");
                switch (status) {
                    case "success":
                        // finish only schedules the close, so the lines below still run and add
                        // the tweet locally.
                        finish();

                        int Id = object.getInt("id");
                        String imageUrl = object.getString("img_url");

                        // The new tweet goes at index 0, so it shows first. It is built from the
                        // server-assigned id and image URL, the captured text, the current profile
                        // and the current date.
                        AppData.tweets.add(0, new Tweet(Id, ProfileData.getUserId(), ProfileData.getUserName(),
                                ProfileData.getUserImage(), text, imageUrl, DateUtils.getCurrentDate(), 0, 0, 0, 1));
                        AppData.tweetAdapter.d(0);
                        AppData.listAdapter.h(0);
                        return;
                    case "error key":
                        showMessage(getString(R.string.connection_filed));
                        // An "error key" reply shows the failure message and also hands the
                        // activity to DialogUtils.onInvalidKey.
                        DialogUtils.onInvalidKey(AddTwitterActivity.this);
                        return;
                    case "error": {
                        showMessage(getString(R.string.connection_filed));
                        return;
                    }
                }
            }
            showMessage(getString(R.string.connection_filed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postTwitter() {
        try {
            // With no connection nothing is sent and no message is shown.
            if (NetworkUtils.isConnected(this)) {
                // The dialog can't be cancelled, so the user waits until either listener dismisses
                // it.
                final ProgressDialog progressD = ProgressDialog.show(this, "",
                        getString(R.string.loading), false, false);

                // Initialize a new Request and RequestQueue
                Request<String> request = new TwitterAddRequest(this, Request.Method.POST, ProfileData.getServerUrl()
                        + "Twitters/Add?",
                        response -> {
                            handleResponse(response);
                            progressD.dismiss();
                        }, error -> {
                    try {
                        progressD.dismiss();
                        // The error dialog's connect button calls postTwitter again, which opens a
                        // new progress dialog and queues a new request on the same queue.
                        DialogUtils.connectionError(AddTwitterActivity.this)
                                .setPositiveButton(R.string.connect, (dialog123, id) -> postTwitter()).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });


                // Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions.
                request.setRetryPolicy(new DefaultRetryPolicy(30000,
                        1,
                        1.0F));

                // The queue is created on first use and reused for retries. onDestroy stops it.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(AddTwitterActivity.this);
                }
                // Add the request to RequestQueue.
                requestQueue.add(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    private void handleCropResult(Intent result) {
        try {
            final Uri resultUri = UCrop.getOutput(result);
            if (resultUri != null) {
                // Loads the cropped file that UCrop wrote into the cache and shows it. The preview
                // stays hidden until this point.
                Bitmap image = BitmapUtils.load(FileUtils.fromUri(this, resultUri), this);
                imagePreview.setImageBitmap(image);
                imagePreview.setVisibility(View.VISIBLE);
                imageSelected = 1;
            } else {
                Toast.makeText(AddTwitterActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCropError(Intent result) {
        // UCrop puts its error into the result intent. If none is there, a generic message is
        // shown.
        Throwable cropError = UCrop.getError(result);
        Toast toast = cropError != null
                ? Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG)
                : Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void openImageChooser() {
        // Camera photos are written to the public Pictures directory. If it is missing and can't
        // be created, only the gallery picker is offered.
        File imagesPath = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator);
        final boolean isDirectoryCreated = imagesPath.exists() || imagesPath.mkdir();
        if (isDirectoryCreated) {
            // A name such as img_<current millis>.jpg keeps each capture from overwriting the one
            // before.
            String imageName = "img_" + System.currentTimeMillis() + ".jpg";
            cameraImageUri = Uri.fromFile(new File(imagesPath, imageName));
            final List<Intent> cameraIntents = new ArrayList<>();
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Builds one capture intent for each activity that handles ACTION_IMAGE_CAPTURE, each
            // told to write to cameraImageUri. They are added to the chooser as extra initial
            // intents, so camera apps appear next to the gallery.
            final List<ResolveInfo> resolveResults = getPackageManager().queryIntentActivities(captureIntent, 0);
            for (final ResolveInfo res : resolveResults) {
                final String packageName = res.activityInfo.packageName;
                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                cameraIntents.add(intent);
            }
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.label_select_picture));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
            // Request code 1 is the one onActivityResult checks for a picked or captured image.
            startActivityForResult(chooserIntent, 1);
        } else {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.label_select_picture)), 1);
        }
    }

    private void requestPermissionsAndPickImage() {
        try {
            // From Android M on, all three permissions are requested together if any one is
            // missing, with code 123. Below M they are granted at install, so the chooser opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA}, 123);
            } else {
                openImageChooser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for adding an image.
     */
    public void AddImage(View view) {
        requestPermissionsAndPickImage();
    }

    /**
     * Click handler for sending the post.
     */
    public void Send(View view) {
        try {
            text = messageInput.getText().toString();
            // A post needs text or an image. Whitespace-only text still counts as text.
            if (imageSelected == 0 && text.equals("")) {
                showMessage(getString(R.string.Please_write_any_thing));

                messageInput.requestFocus();
                return;
            }

            if (imageSelected == 1) {
                // The preview drawable is cast to BitmapDrawable. If it is some other drawable,
                // the cast throws and the catch stops the send.
                bitmap = ((BitmapDrawable) imagePreview.getDrawable()).getBitmap();
            }

            postTwitter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back(View view) {
        finish();
    }

    //region*********************************************************************** Share with Text, Image or both
    void handleSingleStreamIntent(Intent intent) {
        try {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                // Each crop uses the same cache file name, so a new crop overwrites the previous
                // output. UCrop reports back through onActivityResult with REQUEST_CROP.
                String fileName = "SampleCropImage" + ".png";

                UCrop.of(imageUri
                        , Uri.fromFile(new File(getCacheDir(), fileName)))
                        .withOptions(DialogUtils.cropOptions(this))
                        .start(this);
            }

            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null) {
                // Strips the signature suffix that this app appends to shared posts, so text
                // shared back in doesn't carry it twice.
                text = text.replace("\n\n" + getString(R.string.posted_by_cvs_application), "");

                messageInput.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handleMultipleStreamIntent(Intent intent) {
        try {
            // Only the first shared image is cropped. An empty list makes get(0) throw, which the
            // catch absorbs.
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                String fileName = "SampleCropImage" + ".png";

                UCrop.of(imageUris.get(0)
                        , Uri.fromFile(new File(getCacheDir(), fileName)))
                        .withOptions(DialogUtils.cropOptions(this))
                        .start(this);
            }

            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null) {
                text = text.replace("\n\n" + getString(R.string.posted_by_cvs_application), "");

                messageInput.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handleTextIntent(Intent intent) {
        try {
            // Shared plain text goes into the message box without the app's signature suffix.
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null) {
                text = text.replace("\n\n" + getString(R.string.posted_by_cvs_application), "");

                messageInput.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion*************************************************************************

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        try {
            // Only an OK result reaches the pick and crop handling. A crop error arrives with
            // UCrop.RESULT_ERROR and is checked separately below.
            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == 1) {
                    final boolean isCamera;
                    // Camera apps writing to EXTRA_OUTPUT may return no intent, or one with no
                    // action and no data. Example: a gallery pick returns data with a null action,
                    // so isCamera is false and its data URI is used.
                    if (result == null) {
                        // No returned intent means the camera wrote to cameraImageUri
                        isCamera = true;
                    } else {
                        final String action = result.getAction();
                        isCamera = action == null ? result.getData() == null : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }

                    Uri imageUri;
                    if (isCamera) {
                        imageUri = cameraImageUri;
                    } else {
                        imageUri = result == null ? null : result.getData();
                    }

                    // Both camera and gallery images go through the same UCrop step as shared
                    // images, so every image reaches the preview through handleCropResult.
                    if (imageUri != null) {
                        String fileName = "SampleCropImage" + ".png";
                        UCrop.of(imageUri
                                , Uri.fromFile(new File(getCacheDir(), fileName)))
                               .withOptions(DialogUtils.cropOptions(this))
                               .start(this);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }

                } else if (requestCode == UCrop.REQUEST_CROP) {

                    handleCropResult(result);
                }
            }
            // Checked on its own rather than as an else, since RESULT_ERROR is not RESULT_OK and
            // the block above skips it.
            if (resultCode == UCrop.RESULT_ERROR) {
                showCropError(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_add_twitter);

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            // A user id of 0 is treated as not logged in: the compose views and share handling are
            // skipped and the login screen is launched.
            if (ProfileData.getUserId() != 0) {
                messageInput = (EditText) findViewById(R.id.txt);
                imagePreview = (ImageView)findViewById(R.id.image);
                imagePreview.setVisibility(View.GONE);

                // Incoming shares are routed by action and MIME type. Text goes straight into the
                // box, while image shares start a crop whose result comes back through
                // onActivityResult.
                if (getIntent() != null) {
                    Intent intent = getIntent();
                    String action = intent.getAction();
                    String type = intent.getType();

                    if (Intent.ACTION_SEND.equals(action) && type != null) {
                        if ("text/plain".equals(type)) {
                            handleTextIntent(intent); // Handle text being sent
                        } else if (type.startsWith("image/")) {
                            handleSingleStreamIntent(intent); // Handle single image being sent
                        }
                    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                        if (type.startsWith("image/")) {
                            handleMultipleStreamIntent(intent); // Handle multiple images being sent
                        }
                    }
                }
            } else {
                LoginActivity.launch(this, "finish", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if postTwitter ran, so it is null when nothing was posted.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // 123 is the code used in requestPermissionsAndPickImage. Calling that method again
            // rechecks the permissions and now opens the chooser.
            if (requestCode == 123) {
                // Every result is read; the check runs again only when every permission was
                // granted, and then opens the chooser.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    requestPermissionsAndPickImage();
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
