/*
 * Exercises the resume profile screen against the test server. Helpers create accounts and resumes
 * through api(), sign a viewer in, and open ResumeProfileActivity either from another user's
 * profile or from the main screen's resumes page. Loading is asynchronous, so the tests poll with
 * await until a view condition holds. They then assert on tab titles, button visibility, the like
 * count, rows in the server's favorites table, and the report intent. The lina field links
 * linasResume to openFromLinasProfile, so the first must run before the second.
 */
package com.brarevik.mod.cveditor.resumes.activities.resume;

import static com.brarevik.mod.cveditor.Steps.await;
import static com.brarevik.mod.cveditor.Steps.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.reports.ReportActivity;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.fragments.FragmentResumes;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A resume's profile: read from the server or the phone, favourited, and the owner's way on. */
public class ResumeProfileTest extends AppTest {

    /** Lays the list out and gives its rows. */
    private static List<View> rows(RecyclerView list) {
        // The AT_MOST height lets the list bind as many rows as fit in 4000 pixels rather than one
        // screen. Rows beyond that would not be returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            TextView name = row.findViewById(R.id.txt_drawer_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    private static List<String> tabs(ResumeProfileActivity profile) {
        TabLayout tabs = profile.findViewById(R.id.tab_layout);
        List<String> out = new ArrayList<>();
        // String.valueOf makes a tab without text read as null instead of throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    /**
     * Null until linasResume runs; openFromLinasProfile and the privacy test read its id and
     * token.
     */
    private JSONObject lina;

    /** Lina, another account, with a public resume holding personal data and a language. */
    private int linasResume() throws Exception {
        lina = newUser("Lina", "lina@example.com");
        String token = lina.getString("token");
        // The returned resume id ties the details and language posts below to this resume.
        int resume = api("POST", "Resume", Map.of("name", "Lina Haddad", "type", "1", "major_name", "Architect",
                "phone", "+962790000222", "email", "lina@example.com"), token).getJSONObject("resume").getInt("id");
        api("POST", "ResumeDetails", Map.of("resume_id", "" + resume, "gender", "female", "current_country", "Jordan",
                "current_city", "Irbid", "address", "Main street"), token);
        api("POST", "ResumeLanguage", Map.of("resume_id", "" + resume, "name", "English", "level", "Good", "is_active", "1"), token);
        return resume;
    }

    /** From Lina's profile (as a notification opens it), her resume's row opens its profile. */
    private ResumeProfileActivity openFromLinasProfile() {
        UserActivity user = start(UserActivity.class, new Intent().putExtra("user_id", "" + lina.optInt("id")));
        // The resumes section turning visible marks that the server's answer for this user has
        // been shown.
        await(() -> user.findViewById(R.id.linear_resumes).getVisibility() == View.VISIBLE);
        // The row's back view is the one that opens the resume's profile.
        rows(user.findViewById(R.id.recycler_resumes)).get(0).findViewById(R.id.back).performClick();
        ResumeProfileActivity profile = follow(user, ResumeProfileActivity.class);
        // Tabs exist only once the resume has loaded, so at least one tab means the profile is
        // ready.
        await(() -> tabs(profile).size() > 0);
        return profile;
    }

    @Test
    public void aFavouritedResumeShowsInMyFavourites() throws Exception {
        int id = linasResume();
        signIn(newUser("Sami", "sami@example.com"));
        ResumeProfileActivity profile = openFromLinasProfile();

        assertEquals("Lina Haddad", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        // The address line joins country and city with a dash.
        assertEquals("Jordan - Irbid", ((TextView) profile.findViewById(R.id.txt_address)).getText().toString());
        // Only sections holding data get tabs, in contact, personal, languages order.
        assertEquals(List.of(profile.getString(R.string.resume_section_contact_information),
                profile.getString(R.string.resume_section_personal_information),
                profile.getString(R.string.resume_section_languages)), tabs(profile));
        // For a viewer who is not the owner the report button is hidden; the last test shows the
        // owner's case.
        assertEquals(View.GONE, profile.findViewById(R.id.btn_view_cv).getVisibility());
        assertEquals("0", ((TextView) profile.findViewById(R.id.txt_like_count)).getText().toString());

        profile.findViewById(R.id.linear_like).performClick();
        await(() -> "1".contentEquals(((TextView) profile.findViewById(R.id.txt_like_count)).getText()));
        // server.rows gives the table as text, so a substring match on the JSON key finds the
        // liked resume.
        assertTrue(server.rows("favorites").contains("\"resume_id\":" + id));

        // my favourites, from the main screen's drawer
        MainActivity main = start(MainActivity.class);
        MenuItem favourites = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_favorite);
        // The drawer's listener is called directly rather than opening the drawer.
        main.onNavigationItemSelected(favourites);
        ResumeFavoriteActivity list = follow(main, ResumeFavoriteActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        await(() -> !names(recycler).isEmpty());
        assertEquals(List.of("Lina Haddad"), names(recycler));

        // taking the like back empties the list
        profile.findViewById(R.id.linear_like).performClick();
        await(() -> "0".contentEquals(((TextView) profile.findViewById(R.id.txt_like_count)).getText()));
        // The same check now failing shows a second click takes the favourite back.
        assertFalse(server.rows("favorites").contains("\"resume_id\":" + id));
    }

    @Test
    public void privateContactsLeaveTheContactSectionOut() throws Exception {
        linasResume();
        // With contacts set to 1 the test expects the contact tab to be dropped.
        api("POST", "UserPrivacy", Map.of("type", "0", "contacts", "1", "ideas", "0", "state", "0"), lina.getString("token"));
        signIn(newUser("Sami", "sami@example.com"));
        ResumeProfileActivity profile = openFromLinasProfile();

        assertEquals(List.of(profile.getString(R.string.resume_section_personal_information),
                profile.getString(R.string.resume_section_languages)), tabs(profile));
        assertEquals(View.GONE, profile.findViewById(R.id.linear_private).getVisibility());
    }

    @Test
    public void theOwnerGoesFromTheSyncedResumeToItsReport() throws Exception {
        JSONObject me = newUser("Sami", "sami@example.com");
        signIn(me);
        api("POST", "Resume", Map.of("name", "Sami Khalil", "type", "1", "major_name", "Accountant"), me.getString("token"));

        MainActivity main = start(MainActivity.class);
        // A one-element array lets the lambda store the fragment it finds, since a lambda may only
        // capture effectively final locals.
        FragmentResumes[] page = new FragmentResumes[1];
        // Polls until the page exists and lists the resume synced from the server.
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof FragmentResumes) page[0] = (FragmentResumes) f;
            return page[0] != null && names(page[0].requireView().findViewById(R.id.recyclerView)).contains("Sami Khalil");
        });
        rows(page[0].requireView().findViewById(R.id.recyclerView)).get(0).findViewById(R.id.back).performClick();
        ResumeProfileActivity profile = follow(main, ResumeProfileActivity.class);
        // The owner's resume is read from the phone, so advancing the looper is enough, with no
        // server wait.
        slide();

        // the owner's uploaded resume is read from the phone
        assertEquals(List.of(profile.getString(R.string.resume_section_contact_information)), tabs(profile));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_view_cv).getVisibility());
        profile.findViewById(R.id.btn_view_cv).performClick();
        Intent report = shadowOf(profile).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Sami Khalil", ((Resume) report.getSerializableExtra("resume")).name);
    }
}
