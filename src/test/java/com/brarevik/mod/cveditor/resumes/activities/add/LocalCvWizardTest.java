/*
 * Drives the resume wizard under Robolectric, either from the main screen's empty resumes page or
 * started directly, and checks what it stores and refuses. Each test answers one question at a
 * time by typing into the single question view and clicking its buttons. After every click the
 * main looper is advanced so the slide animation ends before the next question is read. The tests
 * then check the local database, the error text on the answer field, toasts and the activity the
 * wizard starts. Context, start() and follow() come from the AppTest base class.
 */
package com.brarevik.mod.cveditor.resumes.activities.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.reports.ReportActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.fragments.FragmentResumes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Creating a local resume step by step, from the main screen's resumes page. */
public class LocalCvWizardTest extends AppTest {

    /**
     * Goes through the app's shared container, so the test reads the same database the wizard
     * writes to.
     */
    private ResumeDB db() {
        return AppContainer.Companion.getInstance(context()).getResumeDB();
    }

    /** Lets the question views slide in and out. */
    private void slide() {
        // Advancing the paused main looper by one second runs the queued animation frames and
        // posted tasks. Without it the outgoing question would still be in the container, and
        // question() would find two children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View question(ResumeWizardActivity wizard) {
        LinearLayout container = wizard.findViewById(R.id.container);
        // A single child means the previous slide has finished. Any helper called mid-animation
        // fails here before reading text.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private String questionText(ResumeWizardActivity wizard) {
        return ((TextView) question(wizard).findViewById(R.id.txt_question)).getText().toString();
    }

    /**
     * The wizard validates the text on next. An invalid answer leaves the same question in place
     * with an error on the field, which later asserts rely on.
     */
    private void answer(ResumeWizardActivity wizard, String text) {
        View q = question(wizard);
        ((EditText) q.findViewById(R.id.txt_answer)).setText(text);
        q.findViewById(R.id.btn_next).performClick();
        slide();
    }

    /**
     * Used for questions answered by a button, such as yes, skip or a picker's confirm. The button
     * argument is a view id inside the current question.
     */
    private void press(ResumeWizardActivity wizard, int button) {
        question(wizard).findViewById(button).performClick();
        slide();
    }

    /** The names the resumes page shows. */
    private List<String> listedNames(MainActivity main) {
        // If several FragmentResumes are attached, the last one in the manager's list is used.
        FragmentResumes page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentResumes) page = (FragmentResumes) f;
        assertNotNull("resumes page", page);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        // Robolectric does not lay views out by itself. Measuring and laying out at 1080 by 1920
        // makes the adapter bind rows; before that, getChildCount() is zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txt_drawer_name);
            // Rows without a name view, such as the creation row, are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void wizardCreatesALocalResumeWithTwoSectionsThatThePageLists() {
        ActivityController<MainActivity> mainController =
                Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup();
        MainActivity main = mainController.get();
        slide();

        // With no resume the page offers the creation choice as its only row.
        FragmentResumes page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentResumes) page = (FragmentResumes) f;
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The database starts empty, so child 0 is the creation row holding the local-create
        // button.
        list.getChildAt(0).findViewById(R.id.btn_create_local).performClick();
        ResumeWizardActivity wizard = follow(main, ResumeWizardActivity.class);
        slide();

        // contact: name, phone, second phone, e-mail, major
        assertEquals(context().getString(R.string.what_is_your_full_name), questionText(wizard));
        answer(wizard, "Lina Haddad");
        answer(wizard, "+962790000001");
        // The empty answer is for the optional second phone and is accepted, unlike the empty name
        // in the next test.
        answer(wizard, "");
        answer(wizard, "lina@example.com");
        answer(wizard, "Civil engineering");

        // the contact row is stored and the personal section opens
        Cursor resumes = db().show("resumes");
        assertEquals(1, resumes.getCount());
        Resume stored = Resume.fromCursor(resumes);
        assertEquals("Lina Haddad", stored.name);
        assertEquals("lina@example.com", stored.email);
        // The test expects a resume created locally to get a negative id.
        assertTrue(stored.id < 0);
        assertEquals(context().getString(R.string.what_is_your_gender), questionText(wizard));

        // jump to the qualifications and add one
        wizard.findViewById(R.id.image_qualifications).performClick();
        // The section icons jump straight to a section once the contact row is stored.
        slide();
        press(wizard, R.id.btn_next); // Yes
        answer(wizard, "BSc Civil Engineering");
        answer(wizard, "University of Jordan");
        press(wizard, R.id.btn_next); // graduation date from the picker
        answer(wizard, "Very good");
        // getString is read without moveToFirst, so this cursor is expected to come back already
        // on its first row.
        Cursor qualifications = db().showResume(stored.id, "resume_qualifications");
        assertEquals(1, qualifications.getCount());
        assertEquals("University of Jordan", qualifications.getString(qualifications.getColumnIndex("place_of_study")));
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.image_qualifications_done).getVisibility());

        // no more qualifications; skip to the end through the last section
        wizard.findViewById(R.id.image_other_sections).performClick();
        slide();
        press(wizard, R.id.btn_back); // Skip
        assertEquals(context().getString(R.string.you_have_successfully_completed_your_resume), questionText(wizard));
        assertEquals(context().getString(R.string.show), ((Button) question(wizard).findViewById(R.id.btn_next)).getText().toString());
        press(wizard, R.id.btn_next); // Show
        // Pops the intent Robolectric recorded when Show was clicked.
        Intent report = shadowOf(wizard).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(stored.id, ((Resume) report.getSerializableExtra("resume")).id);
        assertTrue(wizard.isFinishing());

        // back on the main screen the page lists the stored resume
        mainController.pause().resume();
        slide();
        assertEquals(List.of("Lina Haddad"), listedNames(main));
    }

    @Test
    public void anEmptyRequiredAnswerIsRefusedWithTheQuestionsMessage() {
        // With is_uploaded set to 0 the wizard starts for a local resume without going through the
        // main screen.
        ResumeWizardActivity wizard = start(ResumeWizardActivity.class, new Intent().putExtra("is_uploaded", 0));
        slide();
        answer(wizard, "");
        EditText field = question(wizard).findViewById(R.id.txt_answer);
        // The empty name stays on the first question, and the field's error carries that
        // question's message.
        assertEquals(context().getString(R.string.please_write_your_full_name), field.getError().toString());
        assertEquals(context().getString(R.string.what_is_your_full_name), questionText(wizard));

        // an invalid e-mail is refused as well, and the other sections stay locked until the
        // contact section is stored
        answer(wizard, "Omar");
        answer(wizard, "0790000002");
        answer(wizard, "");
        answer(wizard, "not-an-email");
        assertEquals(context().getString(R.string.invalid_email),
                ((EditText) question(wizard).findViewById(R.id.txt_answer)).getError().toString());
        // A section icon clicked before the contact row is stored shows a toast instead of
        // opening. The zero row count below confirms nothing was saved.
        wizard.findViewById(R.id.image_skills).performClick();
        assertEquals(context().getString(R.string.please_complete_contact_information_first),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().show("resumes").getCount());
        assertNull(shadowOf(wizard).getNextStartedActivity());
    }

    @Test
    public void anExperienceYearsAnswerTooLongForANumberIsRefused() {
        ResumeWizardActivity wizard = start(ResumeWizardActivity.class, new Intent().putExtra("is_uploaded", 0));
        slide();
        for (String contact : new String[]{"Lina Haddad", "+962790000001", "", "lina@example.com", "Civil engineering"})
            answer(wizard, contact);
        answer(wizard, "Female");
        // Confirms the picker's preset birth date without changing it.
        press(wizard, R.id.btn_next); // birth date
        for (String personal : new String[]{"Amman", "Jordanian", "Jordan", "Amman", "Jabal Amman"})
            answer(wizard, personal);
        press(wizard, R.id.btn_next); // marital status
        assertEquals(context().getString(R.string.how_many_years_of_experience), questionText(wizard));

        // Eleven nines exceed the largest int, 2147483647, so the answer cannot be read as a
        // number. The wizard stays on the question with the experience-year error.
        answer(wizard, "99999999999");
        assertEquals(context().getString(R.string.how_many_years_of_experience), questionText(wizard));
        // String.valueOf turns a missing error into the text null, so the assertion fails instead
        // of throwing.
        assertEquals(context().getString(R.string.experience_year),
                String.valueOf(((EditText) question(wizard).findViewById(R.id.txt_answer)).getError()));
    }
}
