/*
 * Checks the report screen's PDF resume from start to finish. Each test stores one resume through
 * the shared base, with a qualification, an experience and a skill, then opens the report screen
 * on it, presses the view button and reads the PDF whose path the PDF viewer intent carries. The
 * English test also scans page 1's images for the background and follows the share button to a
 * send intent wrapped in a chooser. The Arabic test switches the language spinner before viewing.
 * The third test shows that a priced template is refused while the ad-point balance is zero, and
 * is made, spending the point, once one exists.
 */
package com.brarevik.mod.cveditor.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.reports.browsers.PDFRenderer;
import com.dravolin.admob.data.AdPreference;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.Normalizer;
import java.util.Collections;

/** The PDF resume of the report screen: made from the local database, in English and Arabic. */
public class ReportsPdfTest extends ReportsTestBase {

    @Test
    public void englishPdfHoldsTheResumeAndOpensAndShares() throws Exception {
        // openReport returns only after the screen's loaded resume carries the stored name, so the
        // clicks below act on a filled report.
        ReportActivity activity = openReport(storeResume(context()));

        activity.findViewById(R.id.btn_view_cv).performClick();
        // started skips any other intents, such as permission requests, until one targets
        // PDFRenderer; the generated file's path travels in its "fileStringUrl" extra.
        Intent view = started(activity, PDFRenderer.class);
        String path = view.getStringExtra("fileStringUrl");
        String text = pdfText(path);
        // The label and its value come out of the extractor on one line separated by a space, so
        // the full-name row is matched as a single phrase.
        assertTrue(text, text.contains("Full Name Lina Haddad"));
        assertTrue(text, text.contains("Qualifications"));
        assertTrue(text, text.contains("Yarmouk"));
        assertTrue(text, text.contains("Site Engineer"));
        assertTrue(text, text.contains("AutoCAD"));
        // the chosen background (pdf_back_5.jpg, 120 x 170) lies under page 1 too
        PdfReader reader = new PdfReader(path);
        // Image XObjects are read from page 1's resource dictionary; a page with none gives null,
        // which the loop turns into an empty key set.
        PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        boolean background = false;
        // Any image exactly 120 wide and 170 high counts as the background; the |= keeps the flag
        // true once one is found.
        for (PdfName name : images == null ? Collections.<PdfName>emptySet() : images.getKeys())
            background |= images.getAsStream(name).getAsNumber(PdfName.WIDTH).intValue() == 120
                    && images.getAsStream(name).getAsNumber(PdfName.HEIGHT).intValue() == 170;
        // The reader is closed before the assertion, so a failure does not leave the file open.
        reader.close();
        assertTrue("no background on page 1", background);

        activity.findViewById(R.id.btn_share_cv).performClick();
        // With a null class, started waits for an ACTION_CHOOSER intent instead; the real send
        // intent is nested in its EXTRA_INTENT.
        Intent chooser = started(activity, null);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF is handed to other apps as a content URI, not a file URI, and its path must
        // still end in .pdf.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.toString(), stream.getPath().endsWith(".pdf"));
    }

    @Test
    public void arabicPdfUsesTheArabicLabels() throws Exception {
        ReportActivity activity = openReport(storeResume(context()));
        Spinner languages = activity.findViewById(R.id.spinner_languages);
        // Position 1 of the language spinner must be the Arabic entry. Idling the main looper
        // after selecting it lets the selection take effect before the view button is pressed.
        assertEquals("عربي", languages.getItemAtPosition(1));
        languages.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_view_cv).performClick();
        String text = pdfText(started(activity, PDFRenderer.class).getStringExtra("fileStringUrl"));
        // Arabic is written in shaped (presentation) forms and in visual order: undo both to compare.
        String plain = Normalizer.normalize(new StringBuilder(text).reverse().toString(), Normalizer.Form.NFKC);
        assertTrue(text, text.contains("Lina Haddad"));
        assertTrue(text, plain.contains("المؤهلات العلمية"));
        assertTrue(text, text.contains("Yarmouk"));
        assertTrue(text, text.contains("AutoCAD"));
        // The English heading must be gone, which shows the labels were replaced and not added
        // alongside.
        assertFalse(text, text.contains("Qualifications"));
    }

    @Test
    public void pricedTemplateStaysLockedWithoutPoints() throws Exception {
        ReportActivity activity = openReport(storeResume(context()));
        RecyclerView templates = activity.findViewById(R.id.recyclerView);
        // Idling lets the template list bind its rows, so the view holder at position 2 exists
        // when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // the third template costs a point; the balance is empty
        templates.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.back).performClick();
        activity.findViewById(R.id.btn_view_cv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // With a zero balance, the view button shows this credit message instead of starting the
        // viewer.
        assertEquals(activity.getString(R.string.you_don_t_have_credit_to_view_your_cv_you_can_earn_extra_credit_by_showing_ads),
                shadowOf(dialog).getMessage().toString());
        settle();
        // settle lets any pending start happen first; nextOf then drains the queue and returns
        // null because no PDFRenderer intent was queued.
        assertNull(nextOf(activity, PDFRenderer.class));

        // with a point earned, the same template is made and the point is spent
        AdPreference.Companion.getInstance(context()).saveAdPointBalance(1);
        dialog.dismiss();
        activity.findViewById(R.id.btn_view_cv).performClick();
        // The balance is now 1, so the same click makes the PDF; the balance then reads 0, which
        // shows exactly one point was spent.
        String text = pdfText(started(activity, PDFRenderer.class).getStringExtra("fileStringUrl"));
        assertTrue(text, text.contains("Lina Haddad"));
        assertEquals(0, AdPreference.Companion.getInstance(context()).getAdPointBalance());
    }
}
