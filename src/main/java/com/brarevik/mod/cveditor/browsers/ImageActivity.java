/*
 * Shows one zoomable image in a SubsamplingScaleImageView and offers rotation, cropping through
 * UCrop, saving, and handing the image to other apps. The image comes from the intent's data uri
 * or, failing that, from a url extra naming a file in the CVS/Card folder, which also marks it as
 * a card image. Rotations and a returned crop set imageModified. Sharing a modified image first
 * saves the on-screen view as a PNG and repoints imageUri to that file. Storage reads and writes
 * ask for permission first, and onRequestPermissionsResult resumes loading or saving by request
 * code.
 */
package com.brarevik.mod.cveditor.browsers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;

public class ImageActivity extends BaseActivity {

    SubsamplingScaleImageView imageView;
    Uri imageUri;
    /**
     * Whether the app bar is showing; each tap on the image flips it.
     */
    boolean controlsVisible = true;

    /**
     * Set only when the image comes from the url extra. It picks the CVS/Card save folder and adds
     * the credit text when sharing.
     */
    boolean isCardImage = false;
    /**
     * Set by rotations and by a file crop result and never cleared here, so every later share
     * saves again.
     */
    boolean imageModified = false;

    AppBarLayout appBar;
    Toolbar toolbar;

    /**
     * Adds deg to the current orientation and wraps it with % 360. -90 from 0 is set to 270
     * directly, because abs(-90 % 360) would give 90, a right turn. Other cases: 270 + 90 = 360
     * gives 0, 90 - 90 gives 0, 270 + 180 = 450 gives 90.
     */
    public static void rotateImage(int deg, SubsamplingScaleImageView imageView) {
        int orientation = imageView.getOrientation();
        if (deg == -90 && orientation == 0) {
            imageView.setOrientation(270);
        } else {
            deg += orientation;
            imageView.setOrientation(Math.abs(deg % 360));
        }
    }

    /**
     * When read permission is missing on API 23 and up, this requests it with code 42042 and
     * returns; the grant callback calls it again with imageUri.
     */
    private void loadImage(Uri sourceUri) {
        if(Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                        , 42042);
                return;
            }
        }
        imageView.setImage(ImageSource.uri(sourceUri));

        setTitle(getFileName(sourceUri));
    }

    /**
     * Writes what the view currently draws, rotation included, as a PNG named from the current
     * time in milliseconds. It goes into CVS/Images, or CVS/Card for card images, under external
     * storage. On success imageUri points at the new file, so later share, edit and open actions
     * use the saved copy.
     */
    private void saveImage(){
        try {
            String fileName = String.format("%s.png", String.valueOf(System.currentTimeMillis()));
            String saveDirPath = Environment.getExternalStorageDirectory() + "/CVS/Images";
            if (isCardImage)
                saveDirPath = Environment.getExternalStorageDirectory() + "/CVS/Card";

            boolean canWrite = true;
            File saveDir = null;

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // Create the folder.
                File folder = new File(Environment.getExternalStorageDirectory() + "/CVS");
                // CVS is made first because mkdir creates only one level; if it cannot be made,
                // the subfolder's mkdir fails and canWrite is cleared.
                if (!folder.exists()) folder.mkdir();

                saveDir = new File(saveDirPath);
                if (!saveDir.exists()) {
                    if (!saveDir.mkdir())
                        canWrite = false;
                }
            } else canWrite = false;

            if (canWrite) {

                FileOutputStream fOutputStream;
                File file = new File(saveDir + "/" + fileName);
                fOutputStream = new FileOutputStream(file);
                try {
                    // A software layer and the drawing cache turn the view into a bitmap, so the
                    // saved image is the view's drawn state rather than the source file.
                    imageView.setLayerType(SubsamplingScaleImageView.LAYER_TYPE_SOFTWARE, null);
                    imageView.setDrawingCacheEnabled(true);
                    imageView.buildDrawingCache();
                    imageView.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

                    fOutputStream.flush();
                } finally {
                    // Closed in finally so the stream is released even when compress throws; the
                    // outer catch then shows the error toast.
                    fOutputStream.close();
                }

                imageUri = Uri.parse("file://" +saveDirPath+ "/" + fileName);
                setTitle(getFileName(imageUri));

                Toast.makeText(this, R.string.save_successful, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, R.string.Error_canot_catch_this_file, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, R.string.Error_canot_catch_this_file, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    /**
     * Only a UCrop result with a file uri is applied, and only to the view; imageUri still names
     * the original until the image is saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (data == null || resultCode != Activity.RESULT_OK) return;
        try {
            if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null){
                    if (resultUri.getScheme().equals("file")){
                        imageView.setImage(ImageSource.uri(resultUri));
                        imageModified = true;
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            setContentView(R.layout.activity_image2);

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            toolbar = findViewById(R.id.toolbar);
            appBar = findViewById(R.id.appbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Resolve the image uri from the intent
            if (getIntent().getData() != null) {
                imageUri = getIntent().getData();
            } else if (getIntent().getExtras() != null) {
                // The extra is a file name inside CVS/Card, not a full url.
                String url = getIntent().getExtras().getString("url");
                isCardImage = true;
                imageUri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/CVS/Card/" +url);
            } else {
                Toast.makeText(this, R.string.Error_canot_catch_this_file, Toast.LENGTH_SHORT).show();
                finish();
            }

            // Setup the image view
            imageView = findViewById(R.id.imageView);
            // Tapping slides the app bar up by its height plus 150 pixels while accelerating, or
            // back to 0 while decelerating.
            imageView.setOnClickListener((View view) -> {
                ViewPropertyAnimator animator;
                if (controlsVisible) {
                    animator = appBar.animate().translationY(-appBar.getHeight() - 150)
                            .setInterpolator(new AccelerateInterpolator(2));
                } else {
                    animator = appBar.animate().translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2));
                }

                animator.start();
                controlsVisible = !controlsVisible;
            });

            // Load the image
            loadImage(imageUri);

            DialogUtils.setupLayout(this, findViewById(R.id.main), true, true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Home, share and use as return true directly; the items that break out fall through
            // to the super call at the end.
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;

                case R.id.action_share:
                    // A modified image must be saved before sharing. Without write permission this
                    // requests it (code 123) and returns; the grant only saves, so share has to be
                    // chosen again.
                    if (imageModified && Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        saveWithPermission();
                        return true;
                    }
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // Saving repoints imageUri, so the stream extra below is the saved file.
                    if (imageModified) saveImage();
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                    if (isCardImage) share.putExtra(Intent.EXTRA_TEXT, getString(R.string.created_by_cvs_application));
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, getString(R.string.share)));
                    return true;

                case R.id.action_edit_with:
                    Intent editImage = new Intent(Intent.ACTION_EDIT);
                    editImage.setDataAndType(imageUri, "image/*");
                    editImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(editImage, getString(R.string.edit_with)));
                    break;

                case R.id.action_open_with:
                    Intent openImage = new Intent(Intent.ACTION_VIEW);
                    openImage.setDataAndType(imageUri, "image/*");
                    openImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(openImage, getString(R.string.open_with)));
                    break;

                case R.id.action_palette:
                    // Opens the palette screen with the same uri and read permission.
                    Intent intent = new Intent(getApplicationContext(), PaletteActivity.class);
                    intent.setData(imageUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    break;

                case R.id.action_use_as:
                    Intent useImage = new Intent(Intent.ACTION_ATTACH_DATA);
                    useImage.setDataAndType(imageUri, "image/*");
                    useImage.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(useImage, getString(R.string.use_as)));
                    return true;

                case R.id.action_save:
                    saveWithPermission();
                    break;

                case R.id.rotate_180:
                    rotateImage(180, imageView);
                    imageModified = true;
                    break;

                case R.id.rotate_left_90:
                    rotateImage(-90, imageView);
                    imageModified = true;
                    break;

                case R.id.rotate_right_90:
                    rotateImage(90, imageView);
                    imageModified = true;
                    break;

                case R.id.action_edit:
                    // A fixed cache file that each crop overwrites; onActivityResult shows it when
                    // UCrop returns.
                    Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "croppedImage.png"));

                    UCrop imageCropper = UCrop.of(imageUri, destinationUri);
                    imageCropper.withOptions(DialogUtils.getCropOptions(this));
                    imageCropper.start(this);

                    break;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 42042 is the read request from loadImage and retries loading; 123 is the write request from
     * saveWithPermission and runs the save. A denied or cancelled request, with an empty result
     * array, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 42042) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImage(imageUri);
            }
        }else if (requestCode == 123) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            }
        }
    }

    /**
     * On API 23 and up, asks for write permission with code 123 when it is missing and leaves the
     * save to onRequestPermissionsResult; otherwise it saves at once.
     */
    void saveWithPermission(){
        if(Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 123);
                return;
            }
        }
        saveImage();
    }

}
