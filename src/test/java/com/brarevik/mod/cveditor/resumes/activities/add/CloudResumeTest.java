/*
 * Drives cloud resumes against the test server provided by the base class. A signed-in user opens
 * the wizard from the resumes page, answers its questions one at a time, and each test then
 * compares the server's tables with the local ResumeDB. The helpers share the main-screen
 * controller in main and the wizard's question container, so mainPage and openCloudWizard must run
 * before firstRow, listedNames or answer use them. The tests cover creating a resume with sections
 * and syncing it back after a local wipe, saving the contact step again, the five-resume quota
 * dialog, editing a synced language, and deleting a resume.
 */
package com.brarevik.mod.cveditor.resumes.activities.add;

import static com.brarevik.mod.cveditor.Steps.await;
import static com.brarevik.mod.cveditor.Steps.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeLanguagesPage;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.payments.PackagesActivity;
import com.brarevik.mod.cveditor.ui.dialogs.DialogAddResume;
import com.brarevik.mod.cveditor.ui.fragments.FragmentResumes;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Cloud resumes: made in the wizard from the add dialog, stored on the server, synced back. */
public class CloudResumeTest extends AppTest {

    /**
     * The wizard's question area, set by openCloudWizard; question() requires it to hold exactly
     * one question view.
     */
    private ViewGroup container;
    /**
     * The main screen built by mainPage; firstRow, listedNames, openCloudWizard and the tests read
     * its fragments and started intents.
     */
    private ActivityController<MainActivity> main;

    private ResumeDB db() {
        return AppContainer.Companion.getInstance(context()).getResumeDB();
    }

    private View question() {
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    /**
     * Types the answer and presses next, then polls for up to 5 seconds, running slide between 20
     * ms sleeps, until a single new question view replaces the one answered. If time runs out it
     * returns without failing, so the next question() call or assertion reports the stall.
     */
    private void answer(String text) {
        View asked = question();
        ((EditText) asked.findViewById(R.id.txt_answer)).setText(text);
        asked.findViewById(R.id.btn_next).performClick();
        // in cloud mode the next question may wait for the server's answer
        long end = System.currentTimeMillis() + 5000;
        do {
            slide();
            // The check is by identity: while the same view is still shown, the next question has
            // not arrived.
            if (container.getChildCount() == 1 && container.getChildAt(0) != asked) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption is rethrown unchecked so the test stops, instead of carrying on
                // with the loop.
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The main screen, whose resumes page has synced with the server and lists what it holds. */
    private FragmentResumes mainPage() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup();
        FragmentResumes[] page = new FragmentResumes[1];
        // Retried until the resumes page exists and its list shows a row, because the page fills
        // only after its sync with the server.
        await(() -> {
            slide();
            for (Fragment f : main.get().getSupportFragmentManager().getFragments())
                if (f instanceof FragmentResumes) page[0] = (FragmentResumes) f;
            return page[0] != null && ((RecyclerView) page[0].requireView().findViewById(R.id.recyclerView)).getChildCount() > 0;
        });
        return page[0];
    }

    /** A "create a cloud resume" button opens the wizard in cloud mode. */
    private ActivityController<ResumeWizardActivity> openCloudWizard(View createCloud) {
        createCloud.performClick();
        // The click must start the wizard directly, and its is_uploaded extra must be 1; the
        // default of 0 passed to getIntExtra makes a missing extra fail the check.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ResumeWizardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("is_uploaded", 0));
        // The wizard is built from the exact intent the button sent, so it receives the same
        // extras.
        ActivityController<ResumeWizardActivity> wizard = Robolectric.buildActivity(ResumeWizardActivity.class, next).setup();
        container = wizard.get().findViewById(R.id.container);
        slide();
        return wizard;
    }

    /** Closes the screens this test opened (the wizard keeps asking for frames while shown). */
    private void close(ActivityController<?>... screens) {
        // Each controller is taken through pause, stop and destroy in the order the system would
        // use.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    /**
     * Answers the five contact questions in the wizard's order: name, phone, a third question left
     * empty, email and major.
     */
    private void fillContact(String name) {
        answer(name);
        answer("+962790000111");
        answer("");
        answer("maya@example.com");
        answer("Civil engineer");
    }

    /** The names the main screen's resumes page lists. */
    private List<String> listedNames(MainActivity main) {
        FragmentResumes page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentResumes) page = (FragmentResumes) f;
        assertNotNull("resumes page", page);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        // Measuring and laying out the list at 1080 by 1920 makes the RecyclerView bind its rows
        // now, so getChildCount and the child views match the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txt_drawer_name);
            // Rows without a name view, such as a create-choice row, are left out.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void wizardStoresACloudResumeWithItsSectionsOnTheServerAndAFreshSyncListsIt() throws Exception {
        JSONObject me = newUser("Maya", "maya@example.com");
        signIn(me);
        // with no resume yet, the page's only row offers the choice
        FragmentResumes page = mainPage();
        ActivityController<ResumeWizardActivity> controller = openCloudWizard(firstRow(page).findViewById(R.id.btn_create_cloud));
        ResumeWizardActivity wizard = controller.get();

        fillContact("Maya Haddad");
        // Waiting for the name on the server guarantees that the first JSON row below is the
        // resume just made.
        await(() -> server.rows("resumes").contains("Maya Haddad"));
        slide();
        JSONObject resume = new org.json.JSONArray(server.rows("resumes")).getJSONObject(0);
        // The server row belongs to the signed-in user's id and holds the last contact answer as
        // major_name.
        assertEquals(me.getInt("id"), resume.getInt("user_id"));
        assertEquals("Civil engineer", resume.getString("major_name"));
        // the local row carries the server's id and is marked uploaded
        int id = resume.getInt("id");
        // Awaited because the local row under the server's id may appear later than the server
        // row.
        await(() -> db().show(id, "resumes").getCount() == 1);
        // Once the contact step is saved, the wizard moves on to the gender question.
        assertEquals(context().getString(R.string.what_is_your_gender),
                ((TextView) question().findViewById(R.id.txt_question)).getText().toString());

        // social media: a Facebook handle, the rest left empty
        wizard.findViewById(R.id.image_social_media).performClick();
        slide();
        answer("maya.haddad");
        // Seven empty answers finish the rest of the social-media step.
        for (int i = 0; i < 7; i++) answer("");
        await(() -> server.rows("resume_networks").contains("maya.haddad"));

        // one language
        wizard.findViewById(R.id.image_languages).performClick();
        slide();
        // The first languages question is answered by pressing next with no text.
        question().findViewById(R.id.btn_next).performClick(); // Yes
        slide();
        answer("Arabic");
        answer("Native");
        await(() -> server.rows("resume_languages").contains("Arabic"));
        slide();
        // Both section rows on the server point at the resume's server id, not at a local id.
        assertTrue(server.rows("resume_networks").contains("\"resume_id\":" + id));
        assertTrue(server.rows("resume_languages").contains("\"resume_id\":" + id));

        // a fresh install: nothing stored on the phone; the resumes page syncs from the server
        close(controller, main);
        // Only the tables this test filled are cleared locally; the server keeps its rows.
        for (String table : List.of("resumes", "resume_networks", "resume_languages"))
            db().execute("DELETE FROM " + table);
        MainActivity main = start(MainActivity.class);
        // Starting the main screen again brings back both the resume and its language under the
        // same id.
        await(() -> db().show(id, "resumes").getCount() == 1 && db().showResume(id, "resume_languages").getCount() == 1);
        slide();
        // The list shows exactly one resume, the synced one.
        assertEquals(List.of("Maya Haddad"), listedNames(main));
        assertEquals(1, db().showResume(id, "resume_networks").getCount());
    }

    @Test
    public void savingTheContactStepAgainUpdatesTheCloudResume() throws Exception {
        signIn(newUser("Maya", "maya@example.com"));
        ActivityController<ResumeWizardActivity> controller = openCloudWizard(firstRow(mainPage()).findViewById(R.id.btn_create_cloud));
        fillContact("Maya Haddad");
        await(() -> server.rows("resumes").contains("Maya Haddad"));
        slide();

        // The contact image in the wizard opens the contact step again for the same resume.
        controller.get().findViewById(R.id.image_contact_information).performClick();
        slide();
        fillContact("Maya H.");
        await(() -> server.rows("resumes").contains("Maya H."));
        // A single server row after the second save shows it was updated, not inserted again.
        assertEquals(1, new org.json.JSONArray(server.rows("resumes")).length());
    }

    @Test
    public void aResumeQuotaAnswerOffersTheUpgradeThatOpensThePackages() throws Exception {
        JSONObject me = newUser("Omar", "omar@example.com");
        signIn(me);
        // Five resumes are created through the API, so the next one made in the wizard reaches the
        // quota.
        for (int i = 1; i <= 5; i++)
            api("POST", "Resume", Map.of("name", "CV " + i, "type", "1"), me.getString("token"));
        // with resumes listed, the page's add button offers the choice in a dialog
        FragmentResumes page = mainPage();
        // Waits until all five are listed, so the add button (fab) opens the add dialog used
        // below.
        await(() -> listedNames(main.get()).size() == 5);
        page.requireView().findViewById(R.id.fab).performClick();
        slide();
        DialogAddResume dialog = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments())
            if (f instanceof DialogAddResume) dialog = (DialogAddResume) f;
        assertNotNull("add dialog", dialog);
        ResumeWizardActivity wizard = openCloudWizard(dialog.requireView().findViewById(R.id.btn_create_cloud)).get();

        fillContact("Omar Saleh");
        // The wizard shows the server's refusal in an alert; the await matches on the quota
        // wording in its message.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("limit of 5 resumes"));
        AlertDialog quota = ShadowAlertDialog.getLatestAlertDialog();
        quota.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        slide();
        List<String> started = new ArrayList<>();
        // Drains every started intent and keeps only explicit ones; PackagesActivity must be the
        // only screen started.
        for (Intent i = shadowOf(wizard).getNextStartedActivity(); i != null; i = shadowOf(wizard).getNextStartedActivity())
            if (i.getComponent() != null) started.add(i.getComponent().getClassName());
        assertEquals(List.of(PackagesActivity.class.getName()), started);
        // The refused resume never reaches the server.
        assertTrue(!server.rows("resumes").contains("Omar Saleh"));
    }

    /** My cloud resume with one language, created on the server, and the resumes page that syncs it. */
    private FragmentResumes syncedPage(JSONObject me) throws Exception {
        String token = me.getString("token");
        // The resume and its language are created through the API, so only the sync can bring them
        // onto the phone.
        int id = api("POST", "Resume", Map.of("name", "Maya Haddad", "type", "1", "major_name", "Engineer"), token)
                .getJSONObject("resume").getInt("id");
        api("POST", "ResumeLanguage", Map.of("resume_id", "" + id, "name", "French", "level", "Basic", "is_active", "1"), token);
        FragmentResumes page = mainPage();
        await(() -> listedNames(main.get()).contains("Maya Haddad"));
        return page;
    }

    private View firstRow(FragmentResumes page) {
        // Called only for its layout pass, so that child 0 exists when it is read.
        listedNames(main.get());
        return ((RecyclerView) page.requireView().findViewById(R.id.recyclerView)).getChildAt(0);
    }

    @Test
    public void editingALanguageOfACloudResumeUpdatesTheServerAndThePhone() throws Exception {
        JSONObject me = newUser("Maya", "maya@example.com");
        signIn(me);
        FragmentResumes page = syncedPage(me);
        // The language's server id is the key later used to look up the local row.
        int languageId = new org.json.JSONArray(server.rows("resume_languages")).getJSONObject(0).getInt("id");

        // the row's edit button opens the tabbed editor; its languages page lists the synced entry
        firstRow(page).findViewById(R.id.btn_edit).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The tabbed editor is built from the intent the edit button started.
        ActivityController<ResumeTapActivity> tap = Robolectric.buildActivity(ResumeTapActivity.class, next).setup();
        // the languages tab (the editor builds its pages again once the server's copy is stored)
        ViewPager2 pager = tap.get().findViewById(R.id.viewPager);
        TabLayout tabs = tap.get().findViewById(R.id.tab_layout);
        RecyclerView[] found = new RecyclerView[1];
        await(() -> {
            // Each retry selects tab 6 again if the pager has moved, and only a resumed
            // ResumeLanguagesPage whose adapter has at least one item is accepted.
            if (pager.getCurrentItem() != 6) tabs.getTabAt(6).select();
            slide();
            for (Fragment f : tap.get().getSupportFragmentManager().getFragments())
                if (f instanceof ResumeLanguagesPage && f.isResumed() && f.getView() != null)
                    found[0] = f.getView().findViewById(R.id.recyclerView);
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() > 0;
        });
        RecyclerView list = found[0];
        // A layout pass is needed so the first row and its edit icon exist before they are
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.image_edit).performClick();

        AddLanguageActivity edit = follow(tap.get(), AddLanguageActivity.class);
        assertEquals("French", ((EditText) edit.findViewById(R.id.txt_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.txt_level)).setText("Fluent");
        // save is called directly with a null view argument.
        edit.save(null);
        await(() -> server.rows("resume_languages").contains("Fluent"));
        await(edit::isFinishing);
        // Still one server row after the edit, and the local row with the same server id holds the
        // new level.
        assertEquals(1, new org.json.JSONArray(server.rows("resume_languages")).length());
        android.database.Cursor stored = db().show(languageId, "resume_languages");
        assertEquals("Fluent", stored.getString(stored.getColumnIndex("level")));
        close(tap, main);
    }

    @Test
    public void deletingACloudResumeRemovesItFromTheServerAndThePhone() throws Exception {
        JSONObject me = newUser("Maya", "maya@example.com");
        signIn(me);
        FragmentResumes page = syncedPage(me);
        int id = new org.json.JSONArray(server.rows("resumes")).getJSONObject(0).getInt("id");

        firstRow(page).findViewById(R.id.btn_delete).performClick();
        // Deletion only happens after the positive button of the confirmation dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> db().show(id, "resumes").getCount() == 0);
        // Both the resume and its language are gone from the server, and the list is empty.
        assertEquals("[]", server.rows("resumes"));
        assertEquals("[]", server.rows("resume_languages"));
        assertTrue(listedNames(main.get()).isEmpty());
    }
}
