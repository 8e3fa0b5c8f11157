/*
 * Robolectric tests drive the jobs page of MainActivity, FragmentJobs, from adding a job through
 * filtering and searching the feed to opening a job, and one test starts from a push message.
 * openFeed selects the jobs tab and waits until the fragment is attached and its list shows rows;
 * it stores the activity in main, which later steps use to follow started activities and find
 * dialogs. Jobs of other users are created straight on the server through jobOfAnother. frame
 * idles the main looper briefly and runs before row lookups and dialog searches, so pending layout
 * and fragment work is done.
 */
package com.brarevik.mod.cveditor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.fcm_service.FCMService;
import com.brarevik.mod.cveditor.data.models.jobs.Job;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.browsers.WebActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.AddJobActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.FilterDialog;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobActivity;
import com.brarevik.mod.cveditor.ui.dialogs.DialogCountries;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.firebase.messaging.RemoteMessage;

import github.st235.lib_expandablebottombar.ExpandableBottomBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The jobs page of the main screen: adding a job, the country filter with its job counts, opening a job. */
public class JobsFeedTest extends AppTest {

    /**
     * Set by openFeed, or directly in the push-message test; later steps use it as the host for
     * dialogs and started activities.
     */
    private MainActivity main;

    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The main screen with its jobs page selected, once the feed's first page has arrived. */
    private FragmentJobs openFeed() {
        // The main screen opens on another page, so the jobs tab is selected from the bottom bar.
        main = start(MainActivity.class);
        ((ExpandableBottomBar) main.findViewById(R.id.expandableBottomBar))
                .getMenu().select(R.id.navigation_jobs);
        FragmentJobs[] feed = new FragmentJobs[1];
        // Each poll idles once and then searches the fragments again, because the jobs fragment is
        // added only after the tab change runs.
        waitUntil(() -> {
            frame();
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof FragmentJobs) feed[0] = (FragmentJobs) f;
            // A nonzero item count means the feed's first page has arrived, not only that the list
            // exists.
            return feed[0] != null && feed[0].getView() != null && list(feed[0]).getAdapter() != null
                    && list(feed[0]).getAdapter().getItemCount() > 0;
        });
        return feed[0];
    }

    private static RecyclerView list(FragmentJobs feed) {
        return feed.requireView().findViewById(R.id.recyclerView);
    }

    private View row(RecyclerView list, int position) {
        frame();
        // Returns null for positions not laid out, so the preceding frame matters.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(FragmentActivity host, Class<T> type) {
        // Idling commits any pending show() transaction before the search.
        frame();
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (T) f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A job of another user, straight on the server. */
    private void jobOfAnother(String title, int countryId) throws Exception {
        String token = newUser("Other Employer", "employer@example.com").getString("token");
        // Map.of takes at most ten pairs and a job has eleven fields, so they are split over two
        // maps and merged into a HashMap.
        Map<String, String> job = new HashMap<>(Map.of("title", title, "details", "Details of " + title,
                "country_id", String.valueOf(countryId), "city", "Cairo", "company", "Nile Co", "type", "Full time",
                "is_active", "1"));
        job.putAll(Map.of("category", "IT", "language", "Arabic", "web_url", "", "posted_at", "2026-12-01"));
        api("POST", "Job", job, token);
    }

    @Test
    public void addedJobIsFoundInTheFeedFilteredByItsCountry() throws Exception {
        // A job in another country, so the filter later has more than one country to offer.
        jobOfAnother("Accountant", 2);
        signIn(newUser("Omar Boss", "omar@example.com"));
        FragmentJobs feed = openFeed();

        // The floating button opens AddJobActivity.
        feed.requireView().findViewById(R.id.fab).performClick();
        AddJobActivity add = follow(main, AddJobActivity.class);
        ((EditText) add.findViewById(R.id.txt_title)).setText("Android developer");
        ((EditText) add.findViewById(R.id.txt_details)).setText("Kotlin and Java, three years");
        ((EditText) add.findViewById(R.id.txt_city)).setText("Amman");
        ((EditText) add.findViewById(R.id.txt_company)).setText("Petra Soft");
        ((EditText) add.findViewById(R.id.txt_type)).setText("Full time");
        // the country comes from the countries dialog
        ((View) add.findViewById(R.id.txt_country).getParent()).performClick();
        DialogCountries countries = dialog(add, DialogCountries.class);
        RecyclerView countryList = countries.requireView().findViewById(R.id.recyclerView);
        // More than one row means the country list has arrived from the server.
        waitUntil(() -> countryList.getAdapter() != null && countryList.getAdapter().getItemCount() > 1);
        pick(countryList, "Jordan");
        assertEquals("Jordan", text(add.getWindow().getDecorView(), R.id.txt_country));
        add.findViewById(R.id.btn_save).performClick();
        // Saving closes the add screen once the server accepts the job.
        waitUntil(add::isFinishing);

        // the filter lists the countries that have jobs, with their counts
        shadowOf(main).clickMenuItem(R.id.action_filter_country);
        FilterDialog filter = dialog(main, FilterDialog.class);
        ListView countriesWithJobs = filter.requireView().findViewById(R.id.listView);
        waitUntil(() -> countriesWithJobs.getAdapter() != null);
        ListAdapter choices = countriesWithJobs.getAdapter();
        // Three countries have jobs: the two posted by other users' fixtures and Jordan.
        assertEquals(3, choices.getCount());
        View jordan = null;
        for (int i = 0; i < choices.getCount(); i++) {
            View choice = choices.getView(i, null, countriesWithJobs);
            // Rows are matched by prefix because each also carries its job count.
            if (text(choice, R.id.txt_details).startsWith("Jordan")) jordan = choice;
        }
        assertNotNull(jordan);
        // The label is the country name, three spaces, then the job count in parentheses.
        assertEquals("Jordan   (1)", text(jordan, R.id.txt_details));
        jordan.findViewById(R.id.back).performClick();

        // The filtered feed must hold exactly one data row and have stopped refreshing before the
        // row is read.
        waitUntil(() -> {
            RecyclerView.Adapter<?> a = list(feed).getAdapter();
            return a.getItemCount() == 1 && a.getItemViewType(0) == RowListTypes.ROW_LIST_DATA && !((SwipeRefreshLayout)
                    feed.requireView().findViewById(R.id.swipeRefreshLayout)).isRefreshing();
        });
        View mine = row(list(feed), 0);
        assertEquals("Android developer", text(mine, R.id.txt_title));
        // The location shows the country name, then the city.
        assertEquals("Jordan, Amman", text(mine, R.id.txt_city));
        // No posted_at was sent from the form, so the shown date is today's date in UTC.
        assertEquals(java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString(), text(mine, R.id.txt_publish_date));
        // The new-job-alert checkbox names the filtered country.
        assertTrue(String.valueOf(((TextView) feed.requireView().findViewById(R.id.check_new_job_alert)).getText()).contains("Jordan"));
    }

    /** Taps the row of the countries dialog that names the country. */
    private void pick(RecyclerView countryList, String name) {
        // Raw adapter type so any adapter's holders can be created and bound.
        RecyclerView.Adapter adapter = countryList.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a new holder, so countries scrolled out of view are
            // checked as well.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(countryList, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (name.equals(text(holder.itemView, R.id.txt_name))) {
                holder.itemView.findViewById(R.id.back).performClick();
                // Lets the click's result, closing the dialog and filling the country, be
                // processed.
                frame();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void searchedJobOpensFromTheFeedWithItsDetailsLinkAndShare() throws Exception {
        // The apply link points at a page the test server serves.
        String link = server.baseUrl() + "Privacy";
        String token = newUser("Hala Hr", "hala@example.com").getString("token");
        Map<String, String> job = new HashMap<>(Map.of("title", "Nurse", "details", "Night shifts\nin Dubai",
                "country_id", "3", "city", "Dubai", "company", "Care Clinic", "type", "Part time", "is_active", "1"));
        job.putAll(Map.of("category", "Health", "language", "English", "web_url", link, "posted_at", "2026-12-01"));
        api("POST", "Job", job, token);
        jobOfAnother("Welder", 2);
        FragmentJobs feed = openFeed();
        // No filter is set, so both jobs are listed.
        assertEquals(2, list(feed).getAdapter().getItemCount());

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("Nurse", true);
        // The search is submitted, and the feed must stop refreshing with one row left.
        waitUntil(() -> list(feed).getAdapter().getItemCount() == 1 && !((SwipeRefreshLayout)
                feed.requireView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        row(list(feed), 0).findViewById(R.id.back).performClick();
        JobActivity screen = follow(main, JobActivity.class);
        View shown = screen.getWindow().getDecorView();
        assertEquals("Nurse", text(shown, R.id.txt_title));
        assertEquals("Care Clinic", text(shown, R.id.txt_company));
        // Country 3 is shown by name, then the city.
        assertEquals("United Arab Emirates, Dubai", text(shown, R.id.txt_city));
        assertEquals("Health", text(shown, R.id.txt_category));
        assertEquals("Part time", text(shown, R.id.txt_type));
        assertEquals("Night shifts\nin Dubai", text(shown, R.id.txt_details2));
        // This button row stays hidden for a job that was opened from the feed by someone other
        // than its poster.
        assertEquals(View.GONE, screen.findViewById(R.id.linear_btn).getVisibility());

        // Apply opens WebActivity with the job's web_url.
        screen.findViewById(R.id.btn_apply).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));

        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, the link and the posted-by string, each separated by a
        // blank line.
        assertEquals("Nurse\n\n" + link + "\n\n" + screen.getString(R.string.posted_by_cvs_application),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void jobOpenedAfterTheInterstitialIsLoadedByItsId() throws Exception {
        jobOfAnother("Driver", 4);
        FragmentJobs feed = openFeed();
        Job job = new Job();
        // The id of the only job, read from the server's jobs table; the job itself carries only
        // that id.
        job.id = new org.json.JSONArray(server.rows("jobs")).getJSONObject(0).getInt("id");

        // what the interstitial's callbacks run once the ad closes
        Method open = FragmentJobs.class.getDeclaredMethod("onItemMenuClick", Job.class);
        open.setAccessible(true);
        open.invoke(feed, job);

        JobActivity screen = follow(main, JobActivity.class);
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.txt_title).equals("Driver"));
        // The screen loads the job by id and stays open.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void newJobAlertOpensTheJobsOfItsCountry() throws Exception {
        // Jobs in two countries, so the alert's country filter has something to exclude.
        jobOfAnother("Welder", 2);
        String token = newUser("Jordan Employer", "jo@example.com").getString("token");
        Map<String, String> job = new HashMap<>(Map.of("title", "Chef", "details", "Hotel kitchen", "country_id", "4",
                "city", "Aqaba", "type", "Full time", "is_active", "1"));
        api("POST", "Job", job, token);

        FCMService fcm =
                Robolectric.setupService(FCMService.class);
        // A data message of type NewCVSCountryJob, carrying titles and country names in both
        // languages and the country id.
        fcm.onMessageReceived(new RemoteMessage.Builder("to")
                .setData(Map.of("type", "NewCVSCountryJob", "en_title", "New jobs in Jordan", "ar_title", "وظائف جديدة",
                        "country_id", "4", "ar_country", "الأردن", "en_country", "Jordan")).build());
        NotificationManager manager = (NotificationManager)
                context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The notification shows the English title.
        assertEquals("New jobs in Jordan", shown.extras.getString(Notification.EXTRA_TEXT));
        // The intent the notification would fire when tapped.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();

        // Starting the main screen with that intent should open the jobs page already filtered to
        // the alert's country.
        main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        FragmentJobs[] feed = new FragmentJobs[1];
        waitUntil(() -> {
            frame();
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof FragmentJobs) feed[0] = (FragmentJobs) f;
            return feed[0] != null && feed[0].getView() != null && list(feed[0]).getAdapter() != null
                    && list(feed[0]).getAdapter().getItemCount() > 0;
        });
        // Only the country-4 job is listed, so the filter came from the notification.
        assertEquals(1, list(feed[0]).getAdapter().getItemCount());
        assertEquals("Chef", text(row(list(feed[0]), 0), R.id.txt_title));
        // The screen title is the jobs label followed by the country name.
        assertEquals(context().getString(R.string.jobs) + " Jordan", main.getTitle().toString());
    }
}
