/*
 * Exercises the tabbed editor and the entry forms of a local resume that storeResume stores before
 * each test. Tests open ResumeTapActivity or a form on that resume, act on its views, and read the
 * results back through ResumeDB: showResume looks up rows by resume id, show by row id. idle
 * advances the main looper by 800 ms so posted work runs between steps. Covered are a skill's full
 * add, edit and delete cycle across a return to the screen and a recreation, saving the contact,
 * personal and network pages and the completion shown in the menu, each form's required-field
 * errors, and photos picked and cropped through a faked chooser and uCrop result.
 */
package com.brarevik.mod.cveditor.resumes.activities.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeDetailsPage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeNetworksPage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumePage;
import com.brarevik.mod.cveditor.resumes.fragment.ResumeSkillsPage;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Section entries of a local resume: adding, editing and deleting them, their checks, and photos. */
public class LocalCvEntryTest extends AppTest {

    /**
     * The resume stored before each test; every screen below is opened with it as the "resume"
     * extra.
     */
    private Resume resume;

    private ResumeDB db() {
        return AppContainer.Companion.getInstance(context()).getResumeDB();
    }

    /** A local resume as the wizard's contact step stores it. */
    @Before
    public void storeResume() {
        resume = new Resume();
        // The id comes from getMinId on the resumes table, and insert must report success, or
        // every test would run against a missing row.
        resume.id = db().getMinId("resumes");
        resume.name = "Lina Haddad";
        resume.email = "lina@example.com";
        resume.phone = "+962790000001";
        resume.major_name = "Civil engineering";
        assertTrue(db().insert("resumes", resume.toContentValues()));
    }

    private void idle() {
        // Runs 800 ms of main-looper time, not 800 ms of real time, so delayed posts within that
        // window run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /**
     * Searches the view tree depth first for a Button whose text equals the given text exactly and
     * returns the first match. It returns null if there is none, in which case save fails with a
     * NullPointerException.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) return (Button) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    private void save(Activity form) {
        // The save button is found by its localized R.string.save label, not by a view id.
        button(form.getWindow().getDecorView(), context().getString(R.string.save)).performClick();
        idle();
    }

    private RecyclerView skillList(ResumeTapActivity tap) {
        ResumeSkillsPage page = null;
        for (Fragment f : tap.getSupportFragmentManager().getFragments())
            if (f instanceof ResumeSkillsPage) page = (ResumeSkillsPage) f;
        assertNotNull("skills page", page);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        // Measuring and laying out the list makes its rows bind, so getChildAt returns the current
        // entries.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Leaves the editor for another screen and comes back, as the user does. */
    private void returnTo(ActivityController<ResumeTapActivity> controller) {
        // Pause, stop, restart, start and resume is the order of leaving for another screen and
        // coming back; idle then lets whatever the editor does on return finish before the list is
        // read.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    @Test
    public void aSkillIsAddedEditedAndDeletedInTheTabbedEditor() {
        ActivityController<ResumeTapActivity> controller = Robolectric.buildActivity(ResumeTapActivity.class,
                new Intent(context(), ResumeTapActivity.class).putExtra("resume", resume)).setup();
        ResumeTapActivity tap = controller.get();
        idle();
        assertEquals("Lina Haddad", tap.getTitle().toString());
        ((ViewPager2) tap.findViewById(R.id.viewPager)).setCurrentItem(7, false);
        idle();

        // empty page: its add button opens the skill form
        View page = (View) skillList(tap).getParent().getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_data_not_fond).getVisibility());
        page.findViewById(R.id.fab).performClick();
        AddSkillActivity add = follow(tap, AddSkillActivity.class);
        ((EditText) add.findViewById(R.id.txt_name)).setText("Teamwork");
        ((EditText) add.findViewById(R.id.txt_level)).setText("Expert");
        save(add);
        assertTrue(add.isFinishing());
        // A successful save closes the form and shows the save toast.
        assertEquals(context().getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
        Cursor skills = db().showResume(resume.id, "resume_skills");
        assertEquals(1, skills.getCount());
        // The skill's id is kept to prove the later edit changes this row rather than adding
        // another.
        int skillId = skills.getInt(skills.getColumnIndex("id"));

        // the page lists it, also after the system re-creates the editor (a rotation); its edit
        // button opens the form filled in
        returnTo(controller);
        // recreate returns a new activity instance; tap is reassigned so later lookups reach the
        // new fragments.
        tap = controller.recreate().get();
        idle();
        View row = skillList(tap).getChildAt(0);
        assertEquals("Teamwork", text(row, R.id.txt_name));
        // The detail line is the skill-level label, then ": ", then the level.
        assertEquals(context().getString(R.string.skill_level) + ": Expert", text(row, R.id.txt_details));
        row.findViewById(R.id.image_edit).performClick();
        AddSkillActivity edit = follow(tap, AddSkillActivity.class);
        assertEquals("Teamwork", ((EditText) edit.findViewById(R.id.txt_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.txt_level)).setText("Intermediate");
        ((CheckBox) edit.findViewById(R.id.checkbox_is_active)).setChecked(false);
        save(edit);
        skills = db().showResume(resume.id, "resume_skills");
        assertEquals(1, skills.getCount());
        // One row with the same id, the new level and is_active 0 shows the form updated the
        // existing skill.
        assertEquals(skillId, skills.getInt(skills.getColumnIndex("id")));
        assertEquals("Intermediate", skills.getString(skills.getColumnIndex("level")));
        assertEquals(0, skills.getInt(skills.getColumnIndex("is_active")));

        // delete after confirming
        returnTo(controller);
        row = skillList(tap).getChildAt(0);
        // The unchecked active box appears in the row's status as the inactive label.
        assertEquals(context().getString(R.string.inactive), text(row, R.id.txt_status));
        row.findViewById(R.id.image_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db().showResume(resume.id, "resume_skills").getCount());
        assertEquals(context().getString(R.string.delete_successfully), ShadowToast.getTextOfLatestToast());
    }

    private <T extends Fragment> T page(ResumeTapActivity tap, Class<T> type) {
        for (Fragment f : tap.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        // Returns the first fragment of the type, or fails the test if there is none.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theContactPersonalAndNetworkPagesSaveTheResume() {
        ResumeTapActivity tap = start(ResumeTapActivity.class, new Intent().putExtra("resume", resume));
        idle();

        // contact page: filled from the stored row; a change is saved and the page locks
        View contact = page(tap, ResumePage.class).requireView();
        EditText name = contact.findViewById(R.id.txt_name);
        assertEquals("Lina Haddad", name.getText().toString());
        // The type choice is hidden on this page.
        assertEquals(View.GONE, contact.findViewById(R.id.check_type).getVisibility());
        name.setText("Lina M. Haddad");
        Button contactSave = contact.findViewById(R.id.btn_save);
        contactSave.performClick();
        Cursor stored = db().show(resume.id, "resumes");
        assertEquals("Lina M. Haddad", stored.getString(stored.getColumnIndex("name")));
        // After saving, the button's label becomes the edit label and the name field is disabled
        // until edit is pressed.
        assertEquals(context().getString(R.string.edit), contactSave.getText().toString());
        assertTrue(!name.isEnabled());

        // personal page: the gender is required, then the row is stored
        View personal = page(tap, ResumeDetailsPage.class).requireView();
        personal.findViewById(R.id.btn_save).performClick();
        // Saving with an empty gender is refused, and the error text equals the gender label.
        assertEquals(context().getString(R.string.gender),
                ((EditText) personal.findViewById(R.id.txt_gender)).getError().toString());
        ((EditText) personal.findViewById(R.id.txt_gender)).setText("Female");
        ((EditText) personal.findViewById(R.id.txt_current_country)).setText("Jordan");
        ((EditText) personal.findViewById(R.id.txt_current_city)).setText("Amman");
        ((EditText) personal.findViewById(R.id.txt_address)).setText("Jabal Amman, 3rd circle");
        ((EditText) personal.findViewById(R.id.txt_experience_year)).setText("4");
        ((DatePicker) personal.findViewById(R.id.datePicker)).updateDate(1994, 2, 5);
        personal.findViewById(R.id.btn_save).performClick();
        Cursor details = db().showResume(resume.id, "resume_details");
        assertEquals(1, details.getCount());
        assertEquals("Amman", details.getString(details.getColumnIndex("current_city")));
        assertEquals("1994-3-5", details.getString(details.getColumnIndex("birth_date")));
        assertEquals(4, details.getInt(details.getColumnIndex("experience_year")));
        // a second save updates that row
        personal.findViewById(R.id.btn_save).performClick();
        ((EditText) personal.findViewById(R.id.txt_current_city)).setText("Irbid");
        personal.findViewById(R.id.btn_save).performClick();
        details = db().showResume(resume.id, "resume_details");
        // Still one row, now holding the new city, so the repeated save updated the details row
        // instead of inserting another.
        assertEquals(1, details.getCount());
        assertEquals("Irbid", details.getString(details.getColumnIndex("current_city")));

        // networks page: each handle shows the link it makes, and is stored
        ((ViewPager2) tap.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        idle();
        View networks = page(tap, ResumeNetworksPage.class).requireView();
        ((EditText) networks.findViewById(R.id.txt_linkedin)).setText("in/lina-haddad");
        ((EditText) networks.findViewById(R.id.txt_whatsapp)).setText("+962790000001");
        // The LinkedIn hint puts the linkedin.com address in front of the handle; the WhatsApp
        // hint drops the leading "+", so "+962790000001" becomes wa.me/962790000001.
        assertEquals("https://www.linkedin.com/in/lina-haddad",
                ((TextView) networks.findViewById(R.id.txt_linkedin_hint)).getText().toString());
        assertEquals("https://wa.me/962790000001",
                ((TextView) networks.findViewById(R.id.txt_whatsapp_hint)).getText().toString());
        networks.findViewById(R.id.btn_save).performClick();
        Cursor links = db().showResume(resume.id, "resume_networks");
        assertEquals(1, links.getCount());
        // The column stores the handle as typed, not the link built from it.
        assertEquals("in/lina-haddad", links.getString(links.getColumnIndex("linkedin")));

        // the completion shown in the menu follows the stored sections: contact, personal, networks
        tap.invalidateOptionsMenu();
        ((ViewPager2) tap.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        ((com.google.android.material.tabs.TabLayout) tap.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle();
        // Invalidating the menu, switching tabs and idling make the menu rebuild before its title
        // is read; with contact, personal and networks stored, the action_send title must read
        // exactly 30%.
        assertEquals("30%", shadowOf(tap).getOptionsMenu().findItem(R.id.action_send).getTitle().toString());
    }

    @Test
    public void eachEntryFormRefusesAnEmptyRequiredFieldWithItsMessage() {
        // Each row pairs a form with the string its name field's error must equal when saved
        // empty.
        Object[][] forms = {
                {AddExperienceActivity.class, R.string.resume_section_experiences},
                {AddQualificationActivity.class, R.string.name_of_certificate},
                {AddTrainingActivity.class, R.string.courses_name},
                {AddLanguageActivity.class, R.string.language_name},
                {AddSkillActivity.class, R.string.name_of_personal_skill},
                {AddHobbyActivity.class, R.string.write_hobbies},
                {AddOtherActivity.class, R.string.full_name},
        };
        for (Object[] form : forms) {
            // The cast is unchecked because the table holds each class as an Object.
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) form[0], new Intent().putExtra("resume", resume));
            save(screen);
            EditText name = screen.findViewById(R.id.txt_name);
            // The failure message names the form class, so it is clear which form did not refuse.
            assertNotNull(form[0] + " refused", name.getError());
            assertEquals(context().getString((Integer) form[1]), name.getError().toString());
            // A refused form stays open.
            assertTrue(!screen.isFinishing());
        }

        // the next required field is checked once the first one is filled
        AddExperienceActivity experience = start(AddExperienceActivity.class, new Intent().putExtra("resume", resume));
        ((EditText) experience.findViewById(R.id.txt_name)).setText("Site engineer");
        ((EditText) experience.findViewById(R.id.txt_where)).setText("Amman Build Co.");
        save(experience);
        // With the name and place filled, the details field is the next one refused; no experience
        // row is written.
        assertEquals(context().getString(R.string.short_description),
                ((EditText) experience.findViewById(R.id.txt_details)).getError().toString());
        assertEquals(0, db().showResume(resume.id, "resume_experiences").getCount());
    }

    /**
     * Writes a solid-colour PNG of the given size into dir through ImageIO; it is used as both the
     * picked (80 by 60) and the cropped (60 by 60) image.
     */
    private static File png(File dir, String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) image.setRGB(x, y, 0x2E7D32);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Taps the pick button and answers as the picker and uCrop would: checks the crop screen is
     * started on the picked image, then hands the cropped file back.
     */
    private void pickAndCrop(Activity host, View pickButton) throws Exception {
        pickButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The pick button opens a chooser, started for a result.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // the camera app is offered a file of this app's own, through its file provider
        Intent camera = (Intent) pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The camera intent is the first initial intent of the chooser, and its output must be a
        // content URI.
        assertEquals("content", camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());
        Uri picked = Uri.fromFile(png(context().getCacheDir(), "picked.png", 80, 60));
        // The picker's answer carries the picked file's URI as its data.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen must be started on the very URI that was picked.
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = Uri.fromFile(png(context().getCacheDir(), "SampleCropImage.png", 60, 60));
        // uCrop's result is faked with the cropped file in its EXTRA_OUTPUT_URI extra.
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        idle();
    }

    @Test
    public void pickedAndCroppedPhotosAreStoredAndShownFullScreen() throws Exception {
        // The permissions are granted up front, so the pick button goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.CaptureActivity";
        // A capture activity is registered for ACTION_IMAGE_CAPTURE so that the camera intent
        // resolves to an app.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

        // the resume's own photo, on the contact page of the tabbed editor
        ResumeTapActivity tap = start(ResumeTapActivity.class, new Intent().putExtra("resume", resume));
        idle();
        View contact = page(tap, ResumePage.class).requireView();
        pickAndCrop(tap, contact.findViewById(R.id.add_image));
        // A BitmapDrawable in the user image shows the cropped file was loaded into the contact
        // page.
        assertTrue(((ImageView) contact.findViewById(R.id.user_image)).getDrawable() instanceof BitmapDrawable);
        contact.findViewById(R.id.btn_save).performClick();
        Cursor stored = db().show(resume.id, "resumes");
        String photo = stored.getString(stored.getColumnIndex("img_url"));
        // img_url must be the path of a file that exists after the contact save.
        assertTrue(photo, new File(photo).isFile());

        // an entry's image: picked and cropped the same way, viewed full screen, then stored
        AddQualificationActivity form = start(AddQualificationActivity.class, new Intent().putExtra("resume", resume));
        pickAndCrop(form, form.findViewById(R.id.btn_add_image));
        ImageView image = form.findViewById(R.id.image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        ImageActivity viewer = follow(form, ImageActivity.class);
        // The viewer takes its title from the form's title and hides its text area.
        assertEquals(form.getTitle().toString(), ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, viewer.findViewById(R.id.liner_txt).getVisibility());
        assertTrue(((ImageView) viewer.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        ((ViewGroup) viewer.findViewById(R.id.liner_title)).getChildAt(0).performClick(); // back
        assertTrue(viewer.isFinishing());

        ((EditText) form.findViewById(R.id.txt_name)).setText("BSc Civil Engineering");
        ((EditText) form.findViewById(R.id.txt_where)).setText("University of Jordan");
        ((EditText) form.findViewById(R.id.txt_average)).setText("Very good");
        save(form);
        Cursor rows = db().showResume(resume.id, "resume_qualifications");
        assertEquals(1, rows.getCount());
        String path = rows.getString(rows.getColumnIndex("img_url"));
        assertTrue(path, new File(path).isFile());
        // The stored image path points to an existing file, and the average typed as "Very good"
        // is stored as "very good".
        assertEquals("very good", rows.getString(rows.getColumnIndex("average")));
    }
}
