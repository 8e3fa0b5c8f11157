/*
 * Seeds the local resume database, starts the main screen and checks what its resumes page shows
 * and does, with intents read back from the Robolectric shadow instead of opening real screens.
 * The first test stores two resumes, each with one skill, and checks the rows, the buttons, the
 * profile with its sections, and a confirmed delete that removes one resume and its skill rows but
 * keeps the other's. The second test signs a user in and sets a web resume link, then checks the
 * row's link button and the add button's local-resume choice. Data must be stored before the
 * activity starts, and the looper is idled after each action so loads and dialogs complete before
 * asserting.
 */
package com.brarevik.mod.cveditor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.reports.ReportActivity;
import com.brarevik.mod.cveditor.resumes.activities.add.ResumeTapActivity;
import com.brarevik.mod.cveditor.resumes.activities.add.ResumeWizardActivity;
import com.brarevik.mod.cveditor.resumes.activities.resume.ResumeProfileActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.dialogs.DialogAddResume;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The main screen's resumes page over the local database. */
public class LocalCvResumesPageTest extends AppTest {

    /**
     * Looks the database up through AppContainer's instance on every call, so the helpers and the
     * assertions go through the same ResumeDB for the test context.
     */
    private ResumeDB db() {
        return AppContainer.Companion.getInstance(context()).getResumeDB();
    }

    private Resume store(String name, String email) {
        Resume resume = new Resume();
        // The phone number appends the negated id, so resumes with different ids never share a
        // phone.
        resume.id = db().getMinId("resumes");
        resume.name = name;
        resume.email = email;
        resume.phone = "+96279000000" + (-resume.id);
        resume.major_name = "Accounting";
        db().insert("resumes", resume.toContentValues());
        ContentValues skill = new ContentValues();
        // The skill row points at the resume through resume_id; the delete test later counts
        // skills by that id to see that a resume's sections go with it.
        skill.put("id", db().getMaxId("resume_skills"));
        skill.put("resume_id", resume.id);
        skill.put("name", "Excel");
        skill.put("level", "Expert");
        skill.put("is_active", 1);
        db().insert("resume_skills", skill);
        return resume;
    }

    /**
     * Takes the last FragmentResumes found among the activity's fragments, then measures and lays
     * the list out at an exact 1080x1920, so its child rows exist when getChildAt is called.
     */
    private RecyclerView list(MainActivity main) {
        FragmentResumes page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentResumes) page = (FragmentResumes) f;
        assertNotNull("resumes page", page);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.txt_drawer_name)).getText().toString();
    }

    /**
     * Advances the main looper's clock by one second, running every task posted or due within it,
     * such as the page's database load.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void thePageListsTheStoredResumesAndDeletesOneWithItsSections() {
        // Both resumes are stored before MainActivity starts, so the page's first load already
        // holds two rows, Sara's first.
        Resume first = store("Sara Nasser", "sara@example.com");
        Resume second = store("Omar Khalil", "omar@example.com");
        MainActivity main = start(MainActivity.class);
        idle();

        RecyclerView list = list(main);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Sara Nasser", name(row));
        assertEquals("sara@example.com", ((TextView) row.findViewById(R.id.txt_drawer_email)).getText().toString());
        assertEquals(context().getString(R.string.privacy_private), ((TextView) row.findViewById(R.id.txt_cv_type)).getText().toString());
        // The main CV count kept in preferences follows the two stored resumes.
        assertEquals(2, sp().getMainCVCount());

        // its buttons open the editors and the report
        row.findViewById(R.id.btn_edit).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each click's
        // intent is read before the next click.
        Intent tabs = shadowOf(main).getNextStartedActivity();
        assertEquals(ResumeTapActivity.class.getName(), tabs.getComponent().getClassName());
        // The editor gets the whole Resume as the serializable extra "resume"; only its id is
        // compared.
        assertEquals(first.id, ((Resume) tabs.getSerializableExtra("resume")).id);
        row.findViewById(R.id.btn_wizard).performClick();
        assertEquals(ResumeWizardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.btn_card).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getBooleanExtra("viewBusinessCard", false));

        // tapping the resume shows its profile with the stored sections
        row.findViewById(R.id.back).performClick();
        // Tapping the row's back view opens the profile of that resume.
        ResumeProfileActivity profile = follow(main, ResumeProfileActivity.class);
        idle();
        assertEquals("Sara Nasser", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_view_cv).getVisibility());
        RecyclerView sections = profile.findViewById(R.id.recyclerView);
        // A 4000-pixel-tall layout leaves room for the contact section at child 0 and the skills
        // section at child 1, whose nested list holds the stored Excel skill.
        sections.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        sections.layout(0, 0, 1080, 4000);
        assertEquals("sara@example.com", ((TextView) sections.getChildAt(0).findViewById(R.id.txt_email)).getText().toString());
        View skills = sections.getChildAt(1);
        assertEquals(context().getString(R.string.resume_section_skills), ((TextView) skills.findViewById(R.id.txt_name)).getText().toString());
        RecyclerView skillRows = skills.findViewById(R.id.recyclerView);
        assertEquals("Excel", ((TextView) skillRows.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

        // delete the first after confirming: its row and its sections go
        row.findViewById(R.id.btn_delete).performClick();
        // The delete button only asks first; the confirmation is taken as the latest AlertDialog
        // and its positive button does the delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The resume's row and its skill rows are gone, while the other resume's single skill
        // stays.
        assertEquals(0, db().show(first.id, "resumes").getCount());
        assertEquals(0, db().showResume(first.id, "resume_skills").getCount());
        assertEquals(1, db().showResume(second.id, "resume_skills").getCount());
        // The list is fetched and laid out again, as the old layout still holds the removed row.
        list = list(main);
        assertEquals(1, list.getChildCount());
        assertEquals("Omar Khalil", name(list.getChildAt(0)));
    }

    @Test
    public void theAddButtonOffersALocalResumeAndTheRowOpensTheWebPage() throws Exception {
        org.json.JSONObject user = newUser("Sara Nasser", "sara@example.com");
        signIn(user);
        store("Sara Nasser", "sara@example.com");
        // The web link is a prefix; the link button appends the signed-in user's id to it, as the
        // assertion below traces.
        sp().saveWebResumeLink(server.baseUrl() + "cv/");
        MainActivity main = start(MainActivity.class);
        idle();

        // the signed-in user's web page of public resumes
        View row = list(main).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_link).getVisibility());
        row.findViewById(R.id.btn_link).performClick();
        // The link opens through a chooser whose EXTRA_INTENT is the ACTION_VIEW intent carrying
        // the page URL.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "cv/" + user.getInt("id"), view.getDataString());

        // the add button's choice starts the wizard for a local resume
        View page = (View) list(main).getParent().getParent();
        page.findViewById(R.id.fab).performClick();
        idle();
        // The add choice is a dialog fragment, found among the activity's fragments after idling.
        DialogAddResume dialog = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof DialogAddResume) dialog = (DialogAddResume) f;
        assertNotNull("add-resume choice", dialog);
        dialog.requireDialog().findViewById(R.id.btn_create_local).performClick();
        idle();
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(ResumeWizardActivity.class.getName(), wizard.getComponent().getClassName());
        // A local resume starts the wizard with is_uploaded 0; the -1 default would expose a
        // missing extra.
        assertEquals(0, wizard.getIntExtra("is_uploaded", -1));
        // After the choice the dialog is either gone or no longer showing.
        assertTrue(dialog.getDialog() == null || !dialog.requireDialog().isShowing());
    }
}
