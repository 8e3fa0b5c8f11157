/*
 * Exercises the main screen against the stub server. openFromStart runs the launcher with
 * onboarding marked as seen and follows it to the main activity; the tests then drive the pager,
 * the bottom bar, the drawer, the header, the chat badge and the back button. Page contents are
 * checked by binding the current page's adapter rows directly through listShows and searching
 * their visible text, so rows off screen count too. Because pages load on delayed posts, runUntil
 * advances the main looper's clock in 100 ms steps while it polls. Opened screens are read from
 * the activity's queue of started intents, one intent per check, in the order they were started.
 */
package com.brarevik.mod.cveditor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.resumes.activities.resume.ResumeFavoriteActivity;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.utils.DataBase;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.activities.auth.AccountActivity;
import com.brarevik.mod.cveditor.ui.activities.auth.LoginActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatsActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobsActivity;
import com.brarevik.mod.cveditor.ui.activities.payments.PackagesActivity;
import com.brarevik.mod.cveditor.ui.activities.posts.PostsActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.AboutActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.AddSupportActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.SettingsActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The main screen: its three pages, the bottom bar, the drawer and toolbar entries, the token sync and back. */
public class MainScreenTest extends AppTest {

    /** Starts the program as the launcher does (onboarding already seen) and opens what it routes to. */
    private MainActivity openFromStart() {
        // With onboarding marked as seen, the launcher routes to the main screen instead of
        // onboarding.
        sp().saveIsShowOnBoarding(true);
        Intent main = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        LaunchActivity launch = start(LaunchActivity.class, main);
        // The launcher stores the project reply before it routes. Waiting for that reply and then
        // running the clock four seconds lets any delayed start of the next screen fire.
        waitUntil(() -> !sp().getProjectData().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return follow(launch, MainActivity.class);
    }

    /** Lets the main looper's clock run as well, for the pages' delayed loads and the pager's layout. */
    private void runUntil(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll first moves the looper clock 100 ms, so delayed posted work runs while
            // waitUntil keeps polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Whether a row of the page's list, as its adapter draws it, holds the text. */
    private static boolean listShows(View page, String text) {
        // A page that does not exist yet counts as not showing the text, so runUntil keeps
        // waiting.
        if (page == null) return false;
        RecyclerView list = page.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null) return false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item gets a fresh holder, created and bound off screen, so items beyond the
            // laid-out rows are checked without any layout.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (holds(row.itemView, text)) return true;
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        // A hidden view, or a hidden group together with all its children, is skipped, so text
        // inside a gone view never counts. The text matches as a substring.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (holds(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The page the pager shows now (FragmentStateAdapter tags its pages "f" + item id). */
    private static View currentPage(MainActivity main) {
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
        // The result is null while the pager has not yet created the fragment for its current
        // item.
        return page == null ? null : page.getView();
    }

    private void assertOpened(Activity from, Class<? extends Activity> expected) {
        // Takes the next queued started intent, so each call uses up one intent; calls must follow
        // the order in which screens were opened.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    private void drawer(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when an item with the id was found and
        // handled, so the assert catches a missing or unhandled entry.
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowALocalResumeAndTheServersPostsAndJobsAndTheBottomBarSwitchesThem() throws Exception {
        Resume resume = new Resume();
        resume.id = 1;
        resume.name = "Lina Haddad";
        resume.major_name = "Civil engineer";
        // The resume goes straight into the local database, not to the server, so the resumes page
        // must read it from there.
        new ResumeDB(context()).insert("resumes", resume.toContentValues());
        String omar = newUser("Omar Saleh", "omar@example.com").getString("token");
        // Omar's post and job are created on the server, so the posts and jobs pages have rows to
        // load.
        api("POST", "Post", Map.of("type", "1", "title", "", "details", "Hello from Omar"), omar);
        api("POST", "Job", Map.of("title", "Android developer", "details", "Kotlin and Java", "city", "Amman",
                "type", "Full time", "country_id", "4", "company", "Acme", "category", "IT", "language", "en",
                "posted_at", "2026-01-01", "is_active", "1"), omar);

        MainActivity main = openFromStart();
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        // The resumes page is the first one shown, and the title follows whichever page is
        // current.
        runUntil(() -> listShows(currentPage(main), "Lina Haddad"));
        assertEquals(main.getString(R.string.Resume2), main.getTitle().toString());

        // Each bottom-bar click sets the pager's current item at once, but the page's list loads
        // later, hence runUntil.
        main.findViewById(R.id.navigation_posts).performClick();
        assertEquals(MainActivity.MAIN_PAGE_POSTS, pager.getCurrentItem());
        runUntil(() -> listShows(currentPage(main), "Hello from Omar"));
        assertEquals(main.getString(R.string.posts), main.getTitle().toString());

        main.findViewById(R.id.navigation_jobs).performClick();
        assertEquals(MainActivity.MAIN_PAGE_JOBS, pager.getCurrentItem());
        runUntil(() -> listShows(currentPage(main), "Android developer"));
        assertEquals(main.getString(R.string.jobs), main.getTitle().toString());

        main.findViewById(R.id.navigation_resumes).performClick();
        assertEquals(MainActivity.MAIN_PAGE_RESUMES, pager.getCurrentItem());
        // Back on the resumes page, its earlier row is checked without waiting.
        assertTrue(listShows(currentPage(main), "Lina Haddad"));
    }

    @Test
    public void theResumesPageMovesTheOldDatabasesResumesOnce() {
        DataBase old = new DataBase(context());
        // Fills the old database with one user and one skill. The resumes page should move them
        // into the new resume database.
        old.Users(1, 1, "Sami Nasser", "sami@example.com", "+962791111111", png());
        old.getWritableDatabase().execSQL("INSERT INTO Skills(user_id, skill, level) VALUES (?, ?, ?)", new Object[]{1, "Surveying", "80"});

        MainActivity main = openFromStart();
        runUntil(() -> listShows(currentPage(main), "Sami Nasser"));
        // The saved flag records that the move ran, and the counts show one resume and one skill
        // moved.
        assertTrue(sp().isMoveDataOfOldDBToNewDB());
        ResumeDB db = new ResumeDB(context());
        assertEquals(1, db.show("resumes").getCount());
        assertEquals(1, db.show("resume_skills").getCount());

        // a later start moves nothing again
        main.finish();
        // A new main screen started with the flag already set must not move the same rows again,
        // so the count stays at one.
        MainActivity again = start(MainActivity.class);
        runUntil(() -> listShows(currentPage(again), "Sami Nasser"));
        assertEquals(1, db.show("resumes").getCount());

        // a dark-mode switch rebuilds the screen on resume, before its resumes page's first load ran
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        // Changing the saved mode while the screen is shown makes the pause and resume rebuild it.
        // The row must still appear after one second of looper time.
        sp().saveAppMode(AppCompatDelegate.MODE_NIGHT_YES);
        shown.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(listShows(currentPage(shown.get()), "Sami Nasser"));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Builds an 8 by 8 PNG as the old user's image bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void openingOnTheJobsPageSelectsItAndNamesTheCountry() {
        // The extras open the screen on the jobs page with a country, and the English country name
        // is appended to the title.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("mainPage", MainActivity.MAIN_PAGE_JOBS)
                .putExtra("country_id", 4).putExtra("ar_country", "الأردن").putExtra("en_country", "Jordan"));
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        assertEquals(MainActivity.MAIN_PAGE_JOBS, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.navigation_jobs).isSelected());
        assertEquals(main.getString(R.string.jobs) + " Jordan", main.getTitle().toString());
    }

    @Test
    public void loggedInTheHeaderShowsTheUserAndEveryEntryReachesItsScreen() throws Exception {
        // Signing in before start makes the header show its public part with the user's name and
        // email, and titles the last entry logout.
        signIn(newUser("Lina Haddad", "lina@example.com"));
        MainActivity main = openFromStart();
        NavigationView nav = main.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.linear_header_public).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.linear_header_private).getVisibility());
        assertEquals("Lina Haddad", text(header, R.id.txt_drawer_name));
        assertEquals("lina@example.com", text(header, R.id.txt_drawer_email));
        assertTrue(nav.getMenu().findItem(R.id.nav_account).isVisible());
        assertEquals(main.getString(R.string.logout), nav.getMenu().findItem(R.id.nav_logout).getTitle().toString());

        // Each header entry and the chats icon starts its screen directly. Each assertOpened takes
        // the next intent, so the checks follow the order of the clicks.
        header.findViewById(R.id.btn_upgrade).performClick();
        assertOpened(main, PackagesActivity.class);
        header.findViewById(R.id.linear_header_public).performClick();
        assertOpened(main, UserActivity.class);
        header.findViewById(R.id.linear_posts).performClick();
        assertOpened(main, PostsActivity.class);
        header.findViewById(R.id.linear_jobs).performClick();
        assertOpened(main, JobsActivity.class);
        main.findViewById(R.id.image_chats).performClick();
        assertOpened(main, ChatsActivity.class);

        drawer(main, R.id.nav_account);
        assertOpened(main, AccountActivity.class);
        drawer(main, R.id.nav_favorite);
        assertOpened(main, ResumeFavoriteActivity.class);
        drawer(main, R.id.nav_settings);
        assertOpened(main, SettingsActivity.class);
        drawer(main, R.id.nav_support);
        assertOpened(main, AddSupportActivity.class);
        drawer(main, R.id.nav_about);
        assertOpened(main, AboutActivity.class);
        drawer(main, R.id.nav_rate_app);
        // Rating opens this package's store page through a market: link, and sharing starts a send
        // intent.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        drawer(main, R.id.nav_share_app);
        assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());
        // The language entry shows a dialog whose view holds the English option. Logout only asks
        // for confirmation here.
        drawer(main, R.id.nav_app_language);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radio_english));
        drawer(main, R.id.nav_logout);
        assertEquals(main.getString(R.string.do_you_want_to_logout_of_your_account),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the toolbar's menu
        shadowOf(main).clickMenuItem(R.id.nav_settings);
        assertOpened(main, SettingsActivity.class);
    }

    @Test
    public void loggedOutTheHeaderShowsTheAppAndAccountEntriesAskForLogin() {
        // With no one signed in, the header shows its private part with the app version, and the
        // account-only entries are hidden.
        MainActivity main = openFromStart();
        NavigationView nav = main.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals(View.GONE, header.findViewById(R.id.linear_header_public).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.linear_header_private).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.btn_upgrade).getVisibility());
        assertEquals(main.getString(R.string.app_version, "7.84.09"), text(header, R.id.txt_version));
        assertFalse(nav.getMenu().findItem(R.id.nav_account).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_favorite).isVisible());
        assertEquals(main.getString(R.string.login), nav.getMenu().findItem(R.id.nav_logout).getTitle().toString());

        // For a guest, the logout entry is titled login and opens the login screen, and so does
        // the chats icon.
        drawer(main, R.id.nav_logout);
        assertOpened(main, LoginActivity.class);
        main.findViewById(R.id.image_chats).performClick();
        assertOpened(main, LoginActivity.class);
        // entries open to guests still open
        drawer(main, R.id.nav_about);
        assertOpened(main, AboutActivity.class);
    }

    @Test
    public void theFcmTokenIsSentOnceAndTheAnswerRefreshesTheHeader() throws Exception {
        JSONObject me = newUser("Lina Haddad", "lina@example.com");
        signIn(me);
        api("POST", "Post", Map.of("type", "1", "title", "", "details", "My first post"), me.getString("token"));
        // A token saved before start makes the main screen send it with the user update. The user
        // already has one post, so the post count in the answer can be checked.
        sp().saveFirebaseToken("fcm-token-1");

        MainActivity main = openFromStart();
        // The update flag clears once the answer is handled. By then the server's users rows hold
        // the token, and the post count is stored and shown in the header.
        runUntil(() -> !sp().getUpdateUserData());
        assertTrue(server.rows("users").contains("\"_fcm_token\":\"fcm-token-1\""));
        assertEquals(1, sp().getUserPosts());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("1", text(header, R.id.txt_user_posts));
    }

    @Test
    public void theChatsBadgeCountsUnreadMessagesOfOthers() throws Exception {
        JSONObject me = newUser("Lina Haddad", "lina@example.com");
        signIn(me);
        ResumeDB db = new ResumeDB(context());
        // Three messages with the same status, the third of them from the signed-in user. That one
        // is not counted, so the badge shows 2.
        for (int i = 1; i <= 3; i++) db.insert("chat_messages", message(i, i == 3 ? me.getInt("id") : 99));

        MainActivity main = openFromStart();
        TextView badge = main.findViewById(R.id.txt_chat_notify_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // Eleven more messages from others make thirteen, above nine, so the badge reads "+9". The
        // broadcast makes the screen count again.
        for (int i = 4; i <= 14; i++) db.insert("chat_messages", message(i, 99));
        main.sendBroadcast(new Intent("UpdateMessageActivity"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+9", badge.getText().toString());
    }

    /**
     * Each row holds only the id, the sender's user id and the status that the badge is checked
     * against.
     */
    private static ContentValues message(int id, int userId) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("user_id", userId);
        v.put("status", 2);
        return v;
    }

    @Test
    public void backAsksToRateTheAppUntilRatedThenNeedsASecondPress() {
        MainActivity main = openFromStart();
        // While the app is unrated, the first back shows the rate dialog. Accepting it stores the
        // rated flag and opens the store page.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rate_app_message), shadowOf(rate).getMessage().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp().getRateApp());
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // Once the app is rated, back only shows a toast; a second back finishes the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_to_close), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
