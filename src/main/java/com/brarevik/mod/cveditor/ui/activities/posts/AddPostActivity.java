/*
 * Builds a screen for writing a post, with text and an optional image, and sends it to the server.
 * Content comes either from the user typing and picking an image (a permission check, then the
 * image-selection callback) or from a share intent, whose image goes through UCrop and comes back
 * through onActivityResult. Both image paths compress the picture, show it and set
 * isThereImageInPost, which Send and addPost read to decide whether text is required and whether
 * the bitmap is uploaded. The server reply arrives in OnApiResponse, which either hands the new
 * post back to the caller or shows validation errors.
 */
package com.brarevik.mod.cveditor.ui.activities.posts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.posts.Post;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.dravolin.base.core.utils.PermissionsManager;
import com.dravolin.base.core.utils.image.SelectImageManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AddPostActivity extends BaseActivity {

    /**
     * Passed as the result code to setResult when a public post is created, so callers match on
     * this value rather than RESULT_OK.
     */
    public static final int ADD_POST_KEY = 999;

    /**
     * Base name of the cache file UCrop writes its output to, so each crop overwrites the same
     * SampleCropImage.png.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Sent as the "type" request parameter; public is the default until Send reads the lock
     * checkbox.
     */
    private static final int POST_TYPE_PRIVATE = 0, POST_TYPE_PUBLIC = 1;

    private EditText txt_post_details;
    private ImageView post_image;
    private int postType = POST_TYPE_PUBLIC;
    /**
     * True only while post_image holds an image; both image paths set it and the delete button
     * clears it, and it gates both validation and upload.
     */
    private boolean isThereImageInPost = false;
    /**
     * Stays null if no user is logged in, which is why AddImage checks it before use.
     */
    private PermissionsManager permissionsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_add_post);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.add_new_post);
            // Without a logged user the activity finishes before any views or managers are bound,
            // so those fields stay null.
            if (isThereLoggedUser(true)) {
                txt_post_details = findViewById(R.id.txt_post);
                post_image = findViewById(R.id.image);
                // The guard makes a tap with no image a no-op; otherwise the image is cleared and
                // the add button comes back.
                findViewById(R.id.image_delete).setOnClickListener(view -> {
                    if (isThereImageInPost) {
                        post_image.setImageBitmap(null);
                        findViewById(R.id.linear_image).setVisibility(View.GONE);
                        findViewById(R.id.add_image).setVisibility(View.VISIBLE);
                        isThereImageInPost = false;
                    }
                });
                // The screen starts with the image area hidden and the add button shown.
                findViewById(R.id.linear_image).setVisibility(View.GONE);
                findViewById(R.id.add_image).setVisibility(View.VISIBLE);

                // ACTION_SEND with "text/plain" fills the text, and any "image/" type such as
                // "image/jpeg" goes to the cropper; ACTION_SEND_MULTIPLE is handled only for
                // images, and other actions or types are ignored.
                if (getIntent() != null) {
                    Intent intent = getIntent();
                    String action = intent.getAction();
                    String type = intent.getType();
                    if (Intent.ACTION_SEND.equals(action) && type != null) {
                        if ("text/plain".equals(type)) {
                            handleSendText(intent);
                        } else if (type.startsWith("image/")) {
                            handleSendImage(intent);
                        }
                    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                        if (type.startsWith("image/")) {
                            handleSendMultipleImages(intent);
                        }
                    }
                }

                Helper.showSoftInputInWindow(this, true);
                // Created before permissionsManager because the permission callback captures it
                // and starts selection only when permission is granted.
                SelectImageManager selectImageManager = new SelectImageManager().initFor(this, uri -> {
                    if (uri != null) {
                        try {
                            // The picked image is compressed, then decoded back into a Bitmap for
                            // display; the same bitmap is later encoded for upload.
                            Bitmap bitmap = ImageUtils.getBitmapFromByte(ImageUtils.compressImage(this, uri));
                            post_image.setImageBitmap(bitmap);
                            findViewById(R.id.linear_image).setVisibility(View.VISIBLE);
                            findViewById(R.id.add_image).setVisibility(View.GONE);
                            isThereImageInPost = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A null uri means selection produced no image, so the current image state
                        // is left unchanged.
                        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                    }
                    return null;
                });
                permissionsManager = new PermissionsManager().initFor(this, success -> {
                    if (success) {
                        selectImageManager.start(this);
                    }
                    return null;
                });
            } else finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every occurrence of two newlines plus the app's posted-by string, so "Hello\n\n<that
     * string>" becomes "Hello".
     */
    void handleSendText(Intent intent) {
        try {
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                txt_post_details.setText(sharedText.replace("\n\n" + getString(R.string.posted_by_cvs_application), ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handleSendImage(Intent intent) {
        try {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                // The crop result comes back in onActivityResult under UCrop.REQUEST_CROP and is
                // shown only there.
                UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME + ".png")));
                uCrop.withOptions(Helper.getUCropOptions(this));
                uCrop.start(AddPostActivity.this);
            }
            // Shared text that comes with the image is still put into the post body.
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                txt_post_details.setText(sharedText.replace("\n\n" + getString(R.string.posted_by_cvs_application), ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handleSendMultipleImages(Intent intent) {
        try {
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                // Only the first shared image is cropped; the rest of the list is not used.
                UCrop uCrop = UCrop.of(imageUris.get(0), Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME + ".png")));
                uCrop.withOptions(Helper.getUCropOptions(this));
                uCrop.start(AddPostActivity.this);
            }
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                txt_post_details.setText(sharedText.replace("\n\n" + getString(R.string.posted_by_cvs_application), ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The permission check's callback, not this method, starts image selection.
     */
    public void AddImage(View v) {
        if (permissionsManager != null)
            permissionsManager.check(this,null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Both the OK result and the crop request code are required, so other results never
            // set an image.
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri uri = UCrop.getOutput(data);
                if (uri != null) {
                    Bitmap bitmap = ImageUtils.getBitmapFromByte(ImageUtils.compressImage(this, uri));
                    post_image.setImageBitmap(bitmap);
                    findViewById(R.id.linear_image).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_image).setVisibility(View.GONE);
                    isThereImageInPost = true;
                } else {
                    Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
                }
            }
            // Checked separately from RESULT_OK so a failed crop shows UCrop's error message, or a
            // generic one when none is available.
            if (resultCode == UCrop.RESULT_ERROR) {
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

    public void Send(View v) {
        try {
            String details = txt_post_details.getText().toString();

            // Empty text is accepted only when an image is attached.
            if (!isThereImageInPost && details.isEmpty()) {
                txt_post_details.setError(getString(R.string.please_write_any_thing));
                txt_post_details.requestFocus();
                return;
            }
            // A checked lock makes the post private
            postType = ((CheckBox) findViewById(R.id.check_lock)).isChecked() ? POST_TYPE_PRIVATE : POST_TYPE_PUBLIC;
            addPost();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void addPost() {
        // When offline nothing is sent and no message is shown here.
        if (isInternetAvailable()) {
            String url = apiLink.Post(0);
            Map<String, String> parmas = new Hashtable<>();
            // Title is always sent empty; details carry the whole text.
            parmas.put("type", String.valueOf(postType));
            parmas.put("title", "");
            parmas.put("details", txt_post_details.getText().toString());
            try {
                // If encoding the image fails, the exception is caught and the post is still sent,
                // just without img_url.
                if (isThereImageInPost)
                    parmas.put("img_url", ImageUtils.getStringFromBitmap(((BitmapDrawable) post_image.getDrawable()).getBitmap()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply is delivered to OnApiResponse.
            new ApiService(this, apiInterface, ApiService.R_POST, url, parmas, 100000);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            int status = response.getInt("status");
            // Status values other than success and validator error are ignored, so the screen
            // stays open.
            switch (status) {
                case ServerUtils.RESPONSE_CODE_SUCCESS:
                    Post post = Post.fromJson(response.getJSONObject("post"));
                    // postType is the value Send stored before the request, so the branch matches
                    // what was sent.
                    if (postType == POST_TYPE_PUBLIC) {
                        Intent data = new Intent();
                        data.putExtra("post", post);
                        // ADD_POST_KEY is used as the result code, not RESULT_OK, so the caller
                        // has to compare against ADD_POST_KEY. Private posts set no result, so the caller
                        // receives no post for them.
                        setResult(ADD_POST_KEY, data);
                    }
                    // The result is set before closing so the caller receives it.
                    onBackPressed();
                    showToast(R.string.save_successfully);
                    break;
                case ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR:
                    JSONObject message = response.getJSONObject("message");
                    if (message.has("details")) {
                        txt_post_details.setError(message.getString("details"));
                        txt_post_details.requestFocus();
                    } else if (message.has("posts")) {
                        // Brackets are stripped so a list message like "[a, b]" shows as "a, b".
                        showAlertDialog(message.getString("posts").replace("[", "").replace("]", ""));
                    } else {
                        // Any other validation message is shown as its raw JSON text.
                        showAlertDialog(message.toString());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
