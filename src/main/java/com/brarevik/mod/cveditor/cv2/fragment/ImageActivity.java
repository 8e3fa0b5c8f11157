/*
 * Lets the user pick an image, crop it with uCrop and store it. onCreate reads a nonzero "id"
 * extra and calls pickImage, which on API 23+ first asks once for storage permissions and
 * otherwise opens a content chooser. onActivityResult handles request 1 by starting uCrop on the
 * chosen image, writing to a fixed cache file. It hands uCrop's result to saveCroppedImage, which
 * decodes the file, writes its bytes through UserDatabase and finishes with result 343. The
 * permission callback calls pickImage again, and the permissionsRequested flag keeps that second
 * call from asking again.
 */
package com.brarevik.mod.cveditor.cv2.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.cv2.UserDatabase;
import com.brarevik.mod.cveditor.utils.BitmapBytes;
import com.brarevik.mod.cveditor.utils.BitmapUtils;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.FileUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class ImageActivity extends AppCompatActivity {
    /**
     * Holds the target record id from the "id" extra; 0 means none was given, and the activity
     * closes without picking.
     */
    int imageId = 0;
    /**
     * Set once the permission dialog has been shown, so the retry from onRequestPermissionsResult
     * goes straight to the chooser instead of requesting again.
     */
    private boolean permissionsRequested = false;

    private void showCropError(Intent result) {
        // uCrop stores its failure in the result intent; when none is found, a generic message is
        // shown instead.
        final Throwable cropError = UCrop.getError(result);
        Toast toast;
        if (cropError != null) {
            toast = Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    // Saves the cropped image and returns the result to the caller
    private void saveCroppedImage(Intent result) {
        try {
            final Uri cropped = UCrop.getOutput(result);
            if (cropped != null) {
                // The cropped file is decoded back to a bitmap from its path and then turned into
                // bytes for the database.
                byte[] imageBytes = BitmapBytes.toByteArray(
                        BitmapUtils.decode(FileUtils.getPath(this, cropped), this));
                UserDatabase db = new UserDatabase(this);
                // Stored through UserDatabase.save with the first argument 6, the current imageId
                // and three empty strings beside the bytes.
                db.save(6, imageId, "", "", "", imageBytes);
                Toast.makeText(this, R.string.save_successful, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("state", "done");
                // The caller sees result code 343 with state "done" only after a successful save;
                // on an exception the activity finishes without setting a result of its own.
                setResult(343, intent);
                finish();

            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void pickImage() {
        try {
            // Below API 23, or once a request has already been made, the check is skipped and the
            // chooser opens directly.
            if (Build.VERSION.SDK_INT >= 23 && !permissionsRequested) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionsRequested = true;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                    return;
                }
            }

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 1 is what onActivityResult matches in order to start cropping.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only successful results are acted on; a cancelled chooser or crop leaves the
            // activity open with nothing shown.
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    final Uri selectedUri = data.getData();
                    if (selectedUri != null) {
                        // Every crop writes to the same cache file name, overwriting the previous
                        // output.
                        final String destinationFileName = "SampleCropImage" + ".png";
                        UCrop uCrop = UCrop.of(selectedUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
                        uCrop.withOptions(DialogUtils.getCropOptions(this));
                        uCrop.start(this);
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    saveCroppedImage(data);
                }

            }
            // uCrop's error code is not RESULT_OK, so it is checked separately after the success
            // branch.
            if (resultCode == UCrop.RESULT_ERROR) {
                showCropError(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            imageId = getIntent().getIntExtra("id", 0);
            if (imageId != 0) {
                pickImage();
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 matches the request code sent in pickImage.
        switch (requestCode) {
            case 123: {
                // Only the first grant (read) is checked. pickImage does not ask again and opens
                // the chooser even if write is still missing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
