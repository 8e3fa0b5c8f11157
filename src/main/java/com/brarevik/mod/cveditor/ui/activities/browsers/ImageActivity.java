/*
 * Opens a picture full screen with a title bar and an optional description panel over it.
 * showImage puts the picture in the static bitmap field before starting the activity, and onCreate
 * shows that bitmap or else loads "url" with ImageUtils.getImageByVolley. The controlsHidden flag
 * records which state the overlays are in, flipped on each tap. Saving passes through
 * checkPermissionsThenSave, which may request storage permissions with code 123;
 * onRequestPermissionsResult then resumes the save.
 */
package com.brarevik.mod.cveditor.ui.activities.browsers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.transition.Fade;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.core.views.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Full-screen viewer for the bitmap handed over by showImage, or for the image at "url" when no
 * bitmap was handed over. A title bar and a description panel sit over the image, and tapping the
 * image slides them off screen and back.
 */
public class ImageActivity extends BaseActivity {

    /**
     * The image shown, copied from the tapped view by showImage; null when that view had none.
     */
    public static Bitmap bitmap;

    /**
     * Opens the viewer on what the given view shows, with title and details over it; url is loaded
     * when the view gives no picture.
     */
    public static void showImage(Context context, String title, String details, String url, View image) {
        // The field is set before startActivity so that the new instance finds it in onCreate. It
        // stays set until the next showImage call replaces it.
        bitmap = bitmapOf(image);
        context.startActivity(new Intent(context, ImageActivity.class)
                .putExtra("name", title == null ? "" : title)
                .putExtra("desc", details == null ? "" : details)
                .putExtra("url", url == null ? "" : url));
    }

    /**
     * An ImageView holding a BitmapDrawable yields that drawable's own bitmap. A null view, or one
     * with zero width or height (not yet laid out), yields null. Any other view is drawn into a
     * new ARGB_8888 bitmap of its size, so a 300x200 view gives a 300x200 bitmap.
     */
    private static Bitmap bitmapOf(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        }
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap copy = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(copy));
        return copy;
    }

    TouchImageView imageView;
    LinearLayout titleLayout, textLayout;
    /**
     * 0 while the title and description are on screen, 1 while they are slid away.
     */
    int controlsHidden = 0;
    /**
     * Left as empty strings unless the intent carries extras.
     */
    String imageTitle = "", imageDesc = "", imageUrl = "";


    /**
     * Writes the bitmap as a PNG into CVS/Images on external storage, named
     * "<title>-<DateUtility.getCurrentDateTime2()>.png". Any failure is only printed, and no message is
     * shown then.
     */
    private void saveImageToStorage() {
        try {
            // CVS is created first because mkdir builds only one level and CVS/Images needs its
            // parent to exist.
            File dir = new File(Environment.getExternalStorageDirectory() + "/CVS");
            if (!dir.exists()) dir.mkdir();
            dir = new File(Environment.getExternalStorageDirectory() + "/CVS/Images");
            boolean imagesDirReady = true;
            // imagesDirReady stays true when the folder already exists. It is false only when creating it
            // fails, and then nothing is saved.
            if (!dir.exists()) imagesDirReady = dir.mkdir();
            if (imagesDirReady) {
                File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/CVS/Images");
                File mediaFile = new File(mediaStorageDir.getPath(), imageTitle + "-" + DateUtility.getCurrentDateTime2() + ".png");
                // When no bitmap was handed over, the image loaded from the URL is captured by
                // drawing imageView.
                Bitmap image = bitmap != null ? bitmap : bitmapOf(imageView);
                FileOutputStream out = new FileOutputStream(mediaFile);
                boolean written = false;
                try {
                    // For PNG the quality value 90 is ignored, because PNG compression is
                    // lossless.
                    image.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    written = true;
                } finally {
                    // The stream is always closed. If compress or flush threw, the partial file is
                    // deleted and the exception reaches the outer catch, so no toast appears.
                    out.close();
                    if (!written) mediaFile.delete();
                }
                showToast(getString(R.string.save_successful));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //window transitions, used from Lollipop on
    private void setupTransitions() {
        Slide slide = new Slide();
        slide.setDuration(1000);
        getWindow().setExitTransition(slide);
        Fade fade = new Fade();
        fade.setDuration(1000);
        getWindow().setEnterTransition(fade);
    }

    public void Save(View view) {
        checkPermissionsThenSave();
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, the status bar is translucent and the layout may extend past the
                // window, so the image can draw under the status bar.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            setContentView(R.layout.activity_image);
            if (getSupportActionBar() != null) getSupportActionBar().hide();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                imageTitle = extras.getString("name");
                imageDesc = extras.getString("desc");
                imageUrl = extras.getString("url");
            }
            titleLayout = findViewById(R.id.liner_title);
            textLayout = findViewById(R.id.liner_txt);

            TextView title = findViewById(R.id.title);
            title.setText(imageTitle);

            // An empty description hides the whole lower panel.
            if (imageDesc.equals(""))
                textLayout.setVisibility(View.GONE);
            else {
                TextView description = findViewById(R.id.txt);
                description.setText(imageDesc);
                // The second setText replaces the first, adding three trailing line breaks after
                // the description.
                String message = String.format("%s\n\n\n", imageDesc);
                description.setText(message);
            }

            imageView = findViewById(R.id.image);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                ImageUtils.getImageByVolley(this, imageUrl, imageView);

            //set image height and width
            imageView.getLayoutParams().height = getImageHeight();
            imageView.getLayoutParams().width = getScreenWidth();

            imageView.setOnClickListener(view -> {
                if (controlsHidden == 0) {
                    hideControls();
                    controlsHidden = 1;
                } else {
                    showControls();
                    controlsHidden = 0;
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setupTransitions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 123 matches the request in checkPermissionsThenSave. Only the first result (read
        // access) is checked, and a refusal saves nothing and shows nothing.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                saveImageToStorage();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void checkPermissionsThenSave() {
        // Before Android M, permissions are granted at install time, so the save runs straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            } else {
                saveImageToStorage();
            }
        } else {
            saveImageToStorage();
        }
    }

    public int getImageHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels + 100;
    }

    public int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public void hideControls() {
        try {
            // The title moves up by its own height plus 100 and the text moves down by its height
            // plus 1000. Both end fully off their edges; for example, a 150 px title ends at -250.
            // showControls brings both back to 0.
            titleLayout.animate().translationY(-(titleLayout.getHeight() + 100))
                    .setInterpolator(new AccelerateInterpolator(2)).start();
            textLayout.animate().translationY(textLayout.getHeight() + 1000)
                    .setInterpolator(new AccelerateInterpolator(2)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showControls() {
        try {
            titleLayout.animate().translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2)).start();
            textLayout.animate().translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
