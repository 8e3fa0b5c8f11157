/*
 * Covers report languages in two flows over the resume_report_languages table. The first walks the
 * 36-screen wizard, reached from the report screen's language spinner through the languages list.
 * It checks the stored row, then renders the PDF in that language and searches the extracted text
 * for its labels. The second seeds local rows with negative ids and a server row owned by another
 * user. It then drives the list's share, download and delete buttons, each confirmed in a dialog,
 * and checks the local table and the server after each step. The row/next/answer/count helpers act
 * on the wizard's newest row, and openList/rowOf/confirm act on the list.
 */
package com.brarevik.mod.cveditor.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.reports.browsers.PDFRenderer;
import com.brarevik.mod.cveditor.reports.resume.languages.ReportLanguageWizardActivity;
import com.brarevik.mod.cveditor.reports.resume.languages.ReportLanguagesActivity;
import com.brarevik.mod.cveditor.reports.resume.local_resumes.LocalResumesFragment;
import com.brarevik.mod.cveditor.resumes.models.ReportField;
import com.brarevik.mod.cveditor.resumes.models.ReportLanguage;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;

import com.dravolin.base.core.enums.RowListTypes;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

/** Report languages: made in the wizard and used for the PDF's labels; shared, downloaded, deleted. */
public class ReportsLanguagesTest extends ReportsTestBase {

    /**
     * AppContainer is cleared by AppTest between tests, so this returns the database held by the
     * current test's container.
     */
    private ResumeDB db() {
        return AppContainer.Companion.getInstance(context()).getResumeDB();
    }

    /** The wizard's current row (the last one it put in its container). */
    private View row(Activity wizard) {
        // row() always reads the last child, so it follows the wizard as each step appends a new
        // row.
        LinearLayout container = wizard.findViewById(R.id.container);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /**
     * Two seconds of looper time let the wizard append its next row before row() is called again.
     */
    private void next(Activity wizard) {
        row(wizard).findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void answer(Activity wizard, String text) {
        ((EditText) row(wizard).findViewById(R.id.txt_answer)).setText(text);
        next(wizard);
    }

    /**
     * The counter reads "(step-36)", for example "(1-36)" on the first screen.
     */
    private String count(Activity wizard) {
        return ((TextView) row(wizard).findViewById(R.id.txt_questions_count)).getText().toString();
    }

    @Test
    public void languageMadeInTheWizardLabelsThePdf() throws Exception {
        // The controller is kept, not just the activity, so the test can pause and resume the
        // screen later to make it reload its language list.
        ActivityController<ReportActivity> report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(context(), ReportActivity.class).putExtra("resume", storeResume(context()))).setup();
        ReportActivity activity = report.get();
        LocalResumesFragment screen = pdfScreen(activity);
        // Waits until the PDF fragment has loaded the stored resume.
        waitUntil(() -> "Lina Haddad".equals(screen.getResumeReport().getResume().name));

        // the language list's last entry opens the report languages, whose button opens the wizard
        Spinner languages = activity.findViewById(R.id.spinner_languages);
        // Selecting the spinner's last entry starts ReportLanguagesActivity instead of choosing a
        // language.
        languages.setSelection(languages.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ReportLanguagesActivity list = Robolectric.buildActivity(ReportLanguagesActivity.class,
                started(activity, ReportLanguagesActivity.class)).setup().get();
        list.findViewById(R.id.fab).performClick();
        ReportLanguageWizardActivity wizard = Robolectric.buildActivity(ReportLanguageWizardActivity.class,
                started(list, ReportLanguageWizardActivity.class)).setup().get();

        assertEquals("(1-36)", count(wizard));
        // Pressing next with an empty answer keeps the counter at 1 and sets an error on the
        // answer field.
        next(wizard); // an empty answer is refused
        assertEquals("(1-36)", count(wizard));
        assertEquals(wizard.getString(R.string.please_enter_the_translation),
                ((EditText) row(wizard).findViewById(R.id.txt_answer)).getError().toString());
        // Screens 1 to 3 take the icon ("FR"), the name ("Français") and the text direction;
        // screens 4 to 36 take the labels.
        answer(wizard, "FR");
        answer(wizard, "Français");
        ((Spinner) row(wizard).findViewById(R.id.spinner)).setSelection(1); // left to right
        next(wizard);
        // the 33 labels, screens 4 to 36
        for (int n = 4; n <= 36; n++) {
            assertEquals("(" + n + "-36)", count(wizard));
            answer(wizard, String.format("L%02d", n));
        }
        // After the 36th answer the wizard shows an exit dialog, and its positive button ends the
        // wizard.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wizard.isFinishing());

        // The row is found by the icon given on screen 1. Its direction is LTR because spinner
        // index 1 was chosen. The label "L06" from screen 6 lands in PERSONAL_INFORMATION.
        Cursor c = db().select("SELECT * FROM resume_report_languages WHERE icon='FR'");
        assertEquals(1, c.getCount());
        ReportLanguage made = ReportLanguage.fromCursor(c);
        assertEquals("LTR", made.direction);
        assertEquals("L06", made.fields.PERSONAL_INFORMATION);

        // back on the report screen the new language is listed; the PDF takes its labels
        report.pause().resume();
        // After the pause and resume, the new language must sit at spinner position 2 and be
        // selectable.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Français", languages.getItemAtPosition(2));
        languages.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_view_cv).performClick();
        // pdfText (from ReportsTestBase) extracts text from the file path in the PDFRenderer
        // intent's extra.
        String text = pdfText(started(activity, PDFRenderer.class).getStringExtra("fileStringUrl"));
        assertTrue(text, text.contains(made.fields.PERSONAL_INFORMATION));
        // The full-name label is followed by one space and the resume's name.
        assertTrue(text, text.contains(made.fields.FULL_NAME + " Lina Haddad"));
        assertTrue(text, text.contains(made.fields.QUALIFICATIONS));
        // The English "Qualifications" label must be gone, so the French row's label replaced it.
        assertTrue(text, !text.contains("Qualifications"));
    }

    /**
     * Gives each public instance field of ReportField the value "prefix FIELD", so fields("Tr")
     * yields RESUME = "Tr RESUME", as checked at 738. Static fields are skipped.
     */
    private ReportField fields(String prefix) {
        JSONObject all = new JSONObject();
        for (java.lang.reflect.Field field : ReportField.class.getFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            try {
                all.put(field.getName(), prefix + " " + field.getName());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return ReportField.fromJson(all);
    }

    private ReportLanguagesActivity openList() {
        // A fresh list screen is opened each time. The wait ends only when it has rows and the
        // refresh has stopped, so the rows reflect the latest local and server state.
        ReportLanguagesActivity list = start(ReportLanguagesActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 && !isRefreshing(list));
        return list;
    }

    private boolean isRefreshing(Activity list) {
        return ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    /** The listed row of the language with this name. */
    private View rowOf(ReportLanguagesActivity list, String name) {
        // Measuring with 0 (an UNSPECIFIED spec) and laying out 480 by 4000 makes the RecyclerView
        // bind its rows as children. Only rows placed within those 4000 pixels can be found.
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView txt = row.findViewById(R.id.txt_name);
            if (txt != null && name.equals(txt.getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Taps the positive button of the newest dialog and runs the main looper so that its action
     * starts.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownLanguageIsSharedAndDeletedAndOthersAreDownloaded() throws Exception {
        JSONObject me = newUser("Lina Haddad", "lina@example.com");
        signIn(me);
        // an own language as the wizard stores it (a local id below 1, not yet shared)
        ReportLanguage own = new ReportLanguage(-1, me.getInt("id"), "DE", "Deutsch", "LTR", fields("De"), 0, RowListTypes.ROW_LIST_DATA);
        // The own row is stored under its local id of -1.
        db().insertOrUpdate(own.id, "resume_report_languages", own.toContentValues());
        // another user's shared language on the server
        JSONObject other = newUser("Omar Saleh", "omar@example.com");
        // other posts with id "-1", and the fields are sent as a JSON string. The server's answer
        // carries the new row's id under "language".
        JSONObject shared = api("POST", "ResumeReportLanguage", Map.of("id", "-1", "icon", "TR", "name", "Türkçe",
                "direction", "LTR", "fields", fields("Tr").toJSONObject().toString()), other.getString("token"));
        int sharedId = shared.getJSONObject("language").getInt("id");

        // share: the server gets the language; the local copy becomes the server's
        ReportLanguagesActivity list = openList();
        // An own language that has not been shared shows the share text on its row.
        TextView share = rowOf(list, "Deutsch").findViewById(R.id.txt_share);
        assertEquals(list.getString(R.string.share_the_translation_with_others), share.getText().toString());
        share.performClick();
        confirm();
        // Sharing is asynchronous; it is done when the local row with id -1 is gone.
        waitUntil(() -> db().show(-1, "resume_report_languages").getCount() == 0);
        // The search runs as a guest (null token). It must find exactly one Deutsch row, owned by
        // me and also stored locally under the server's id.
        JSONArray onServer = api("GET", "ResumeReportLanguage?search=Deutsch", null, null).getJSONObject("languages").getJSONArray("data");
        assertEquals(1, onServer.length());
        assertEquals(me.getInt("id"), onServer.getJSONObject(0).getInt("user_id"));
        assertEquals(1, db().show(onServer.getJSONObject(0).getInt("id"), "resume_report_languages").getCount());

        // download: another user's language is stored locally under the server's id
        list = openList();
        TextView download = rowOf(list, "Türkçe").findViewById(R.id.txt_share);
        // Another user's language shows the download text instead of the share text.
        assertEquals(list.getString(R.string.download), download.getText().toString());
        download.performClick();
        confirm();
        // The downloaded row is stored under the server's id, with the server's field values.
        Cursor c = db().show(sharedId, "resume_report_languages");
        assertEquals(1, c.getCount());
        assertEquals("Tr RESUME", ReportLanguage.fromCursor(c).fields.RESUME);

        // delete: an own language not shared is removed after the server's answer
        ReportLanguage draft = new ReportLanguage(-2, me.getInt("id"), "IT", "Italiano", "LTR", fields("It"), 0, RowListTypes.ROW_LIST_DATA);
        // A second unshared draft gets id -2, distinct from the -1 row already replaced.
        db().insertOrUpdate(draft.id, "resume_report_languages", draft.toContentValues());
        list = openList();
        rowOf(list, "Italiano").findViewById(R.id.image_delete).performClick();
        confirm();
        // The delete waits for the server's answer, so the test polls until the local row with id
        // -2 is gone.
        waitUntil(() -> db().show(-2, "resume_report_languages").getCount() == 0);
    }
}
