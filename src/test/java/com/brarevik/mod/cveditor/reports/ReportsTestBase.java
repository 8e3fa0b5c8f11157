package com.brarevik.mod.cveditor.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.kotlin.AppContainer;
import com.brarevik.mod.cveditor.reports.resume.local_resumes.LocalResumesFragment;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.ResumeDetails;
import com.brarevik.mod.cveditor.resumes.models.ResumeExperience;
import com.brarevik.mod.cveditor.resumes.models.ResumeQualification;
import com.brarevik.mod.cveditor.resumes.models.ResumeSkill;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.time.Duration;

/** What the report screen's tests share: a stored resume, the PDF screen, the PDF's text, started screens. */
abstract class ReportsTestBase extends AppTest {

    /** A resume with sections, stored the way the resume wizard stores it. */
    static Resume storeResume(Context context) {
        ResumeDB db = AppContainer.Companion.getInstance(context).getResumeDB();
        Resume resume = new Resume(7, 0, 1, "Lina Haddad", "lina@example.com", "+962791112223", "", "Civil Engineer",
                "", "", "", "", 0, 0, 0, 1, 0, 1, 0);
        db.insertOrUpdate(resume.id, "resumes", resume.toContentValues());
        ResumeDetails details = new ResumeDetails(7, 7, "Female", "1990-01-01", "Amman", "", "Jordanian",
                "Jordan", "Amman", "", "0", "0", 5, "Bridges and roads", 0);
        db.insertOrUpdate(details.id, "resume_details", details.toContentValues());
        db.insertOrUpdate(71, "resume_qualifications",
                new ResumeQualification(71, 7, "BSc Civil Engineering", "Yarmouk University", "2012", "Very good", "", 1, 0).toContentValues());
        db.insertOrUpdate(72, "resume_experiences",
                new ResumeExperience(72, 7, "Site Engineer", "Amman Roads", "2013", "2020", "Bridges", "", 1, 0).toContentValues());
        db.insertOrUpdate(73, "resume_skills", new ResumeSkill(73, 7, "AutoCAD", "Expert", 1, 0).toContentValues());
        return resume;
    }

    /** The PDF screen of the report screen, once its delayed set-up has run and the resume is loaded. */
    static LocalResumesFragment pdfScreen(Activity activity) {
        Fragment host = ((ReportActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_report);
        LocalResumesFragment fragment = (LocalResumesFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return fragment;
    }

    /** The text of every page of the PDF at path. */
    static String pdfText(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) text.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        reader.close();
        return text.toString();
    }

    /** The next activity started from the given one that is of the expected class (permission requests pass by). */
    Intent started(Activity from, Class<?> expected) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (expected == null ? Intent.ACTION_CHOOSER.equals(i.getAction())
                        : i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The next started activity of the class, if any (null when none was started). */
    Intent nextOf(Activity from, Class<?> expected) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity())
            if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) return i;
        return null;
    }

    ReportActivity openReport(Resume resume) {
        ReportActivity activity = start(ReportActivity.class, new Intent().putExtra("resume", resume));
        LocalResumesFragment screen = pdfScreen(activity);
        waitUntil(() -> "Lina Haddad".equals(screen.getResumeReport().getResume().name));
        return activity;
    }
}
