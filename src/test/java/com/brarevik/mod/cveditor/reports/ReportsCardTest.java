/*
 * Opens ReportActivity in business-card mode with a stored resume and native graphics, so that the
 * saved card can be decoded as a real bitmap. Choosing a font and pressing show writes an image
 * file, spends the single ad point given beforehand, and starts ImageViewActivity with the file's
 * path. The viewer is then checked for a loaded image, a share chooser that sends a content Uri,
 * and a hand-off to the crop screen.
 */
package com.brarevik.mod.cveditor.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.reports.browsers.ImageViewActivity;
import com.dravolin.admob.data.AdPreference;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** The business card of the report screen (real image decoding for the viewer). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsCardTest extends ReportsTestBase {

    @Test
    public void businessCardIsSavedAsAnImageAndOpened() throws Exception {
        // the first card costs a point
        AdPreference.Companion.getInstance(context()).saveAdPointBalance(1);
        ReportActivity activity = start(ReportActivity.class,
                new Intent().putExtra("resume", storeResume(context())).putExtra("viewBusinessCard", true));
        // One second of main-looper time lets the pager create its first page before the page's
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = activity.findViewById(R.id.pager);
        // The card pager is expected to hold 15 pages, and its first child shows the resume's
        // name.
        assertEquals(15, pager.getAdapter().getCount());
        TextView name = pager.getChildAt(0).findViewById(R.id.txt_name);
        assertEquals("Lina Haddad", name.getText().toString());

        activity.findViewById(R.id.font3).performClick();
        activity.findViewById(R.id.btn_show).performClick();
        // started() (from ReportsTestBase) yields the ImageViewActivity intent, and its "url"
        // extra is a local file path, not a web address.
        Intent view = started(activity, ImageViewActivity.class);
        File image = new File(view.getStringExtra("url"));
        assertTrue(image.getPath(), image.isFile());
        // Decoding the file is a real check only because native graphics mode is on.
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        assertNotNull(bitmap);
        assertTrue(bitmap.getWidth() > 0);
        // The balance of 1 set at the start must be 0 once the card has been shown.
        assertEquals(0, AdPreference.Companion.getInstance(context()).getAdPointBalance());

        // the viewer shows the card and hands it on to share and to the crop screen
        ImageViewActivity viewer = org.robolectric.Robolectric.buildActivity(ImageViewActivity.class, view).setup().get();
        assertNotNull(((android.widget.ImageView) viewer.findViewById(R.id.image_view)).getDrawable());
        shadowOf(viewer).clickMenuItem(R.id.action_share);
        // The share action starts a chooser; the actual SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A content scheme means the image is handed over through a provider Uri rather than as a
        // raw file path.
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        shadowOf(viewer).clickMenuItem(R.id.action_edit);
        // The edit action opens UCropActivity.
        assertEquals("com.yalantis.ucrop.UCropActivity", shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }
}
