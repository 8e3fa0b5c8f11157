/*
 * Drives the main screen's posts page against the test server, where posts, users and resumes are
 * created through api() calls before the screen opens. openFeed builds MainActivity, selects the
 * posts tab in the bottom bar and polls until the feed fragment has a view and a non-empty
 * adapter; the other helpers read rows only after a short looper frame. The tests cover a post
 * added through AddPostActivity landing first and a like from a row, the users strip and its
 * view-all link, paging at the list's end and searching, and a search that is cleared when the
 * screen comes back. Tests that restart the screen use the stored controller, so openFeed must run
 * first.
 */
package com.brarevik.mod.cveditor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.resumes.activities.user.UsersActivity;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.posts.AddPostActivity;

import com.dravolin.base.core.enums.RowListTypes;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

import github.st235.lib_expandablebottombar.ExpandableBottomBar;

/** The posts page of the main screen: the feed, adding a post from it, liking from a row, the users strip. */
public class PostsFeedTest extends AppTest {

    /**
     * Set by openFeed; the controller is kept so a test can drive MainActivity's lifecycle later.
     */
    private MainActivity main;
    private ActivityController<MainActivity> mainController;

    /** The main screen with its posts page selected, once the feed's first page has arrived. */
    private FragmentPosts openFeed() {
        // setup() runs the activity through create, start and resume before the posts tab is
        // chosen.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ((ExpandableBottomBar) main.findViewById(R.id.expandableBottomBar))
                .getMenu().select(R.id.navigation_posts);
        // A one-element array lets the polling lambda store the fragment it finds.
        FragmentPosts[] feed = new FragmentPosts[1];
        waitUntil(() -> {
            frame();
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof FragmentPosts) feed[0] = (FragmentPosts) f;
            // A non-null adapter with at least one item means the feed's first page has arrived.
            return feed[0] != null && feed[0].getView() != null && list(feed[0]).getAdapter() != null
                    && list(feed[0]).getAdapter().getItemCount() > 0;
        });
        return feed[0];
    }

    private void frame() {
        // Each frame advances the main looper by 20 ms, enough to run pending layout and posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static RecyclerView list(FragmentPosts feed) {
        return feed.requireView().findViewById(R.id.recyclerView);
    }

    /** The row the user sees at the position (laid out by the list). */
    private View row(RecyclerView list, int position) {
        // A frame runs first so the latest data is laid out; findViewHolderForAdapterPosition
        // returns null for a position that is not shown, which the assertion reports.
        frame();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addedPostComesFirstInTheFeedAndItsRowLikeCounts() throws Exception {
        JSONObject other = newUser("Other Writer", "other@example.com");
        // Another user's post, created before signing in, gives the feed one older entry to
        // compare the new post against.
        api("POST", "Post", Map.of("type", "1", "title", "", "details", "An older post"), other.getString("token"));
        JSONObject me = newUser("Mona Writer", "mona@example.com");
        signIn(me);

        FragmentPosts feed = openFeed();
        assertEquals("An older post", text(row(list(feed), 0), R.id.txt_post));

        feed.requireView().findViewById(R.id.fab).performClick();
        // The add button starts AddPostActivity for a result; that activity is then built
        // separately from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddPostActivity.class.getName(), request.intent.getComponent().getClassName());
        AddPostActivity add = Robolectric.buildActivity(AddPostActivity.class, request.intent).setup().get();
        ((EditText) add.findViewById(R.id.txt_post)).setText("Hiring a Java developer");
        add.findViewById(R.id.Send).performClick();
        // Sending goes to the server, so the test waits for the activity to finish itself.
        waitUntil(add::isFinishing);
        // The two activities are built separately, so the added activity's result code and intent
        // are handed to main by hand.
        shadowOf(main).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        View first = row(list(feed), 0);
        assertEquals("Hiring a Java developer", text(first, R.id.txt_post));
        assertEquals("Mona Writer", text(first, R.id.txt_name));
        assertEquals("An older post", text(row(list(feed), 1), R.id.txt_post));

        // a like from the row counts at once and reaches the server
        row(list(feed), 1).findViewById(R.id.linear_like).performClick();
        waitUntil(() -> "1".equals(text(row(list(feed), 1), R.id.txt_like_count)));
        assertEquals("Hiring a Java developer", text(row(list(feed), 0), R.id.txt_post));
        // Reading the post back by searching "older" with the liker's token confirms the server
        // stored the like and marks it as liked by that user.
        JSONObject stored = api("GET", "Post?search=older&page=1", null, me.getString("token"))
                .getJSONObject("posts").getJSONArray("data").getJSONObject(0);
        assertEquals(1, stored.getInt("likesCount"));
        assertEquals(1, stored.getInt("isLiked"));
    }

    @Test
    public void usersStripShowsOtherUsersAndViewAllOpensTheUsersList() throws Exception {
        // a user with a completed public CV is one the strip offers
        String token = newUser("Sami Coder", "sami@example.com").getString("token");
        int resume = api("POST", "Resume", Map.of("type", "1", "name", "Sami Coder", "email", "sami@example.com",
                "phone", "+962790000111", "phone2", "", "major_name", "Developer", "is_active", "1"), token)
                .getJSONObject("resume").getInt("id");
        api("POST", "ResumeDetails", Map.of("resume_id", String.valueOf(resume), "gender", "male",
                "current_country", "Jordan", "current_city", "Amman", "address", "Amman"), token);

        FragmentPosts feed = openFeed();
        View strip = feed.requireView().findViewById(R.id.linear_users);
        // The strip is shown only once its users have loaded, so visibility is awaited before the
        // adapter is checked.
        waitUntil(() -> strip.getVisibility() == View.VISIBLE);
        RecyclerView users = feed.requireView().findViewById(R.id.recyclerView2);
        assertTrue(users.getAdapter().getItemCount() > 0);

        feed.requireView().findViewById(R.id.txt_view_all_users).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UsersActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedLoadsTheNextPageAtItsEndAndSearches() throws Exception {
        String token = newUser("Busy Writer", "busy@example.com").getString("token");
        // The Java post is created first and eleven notes after it, twelve posts in all; with
        // newest first it is the last row, index 11, on the second page.
        api("POST", "Post", Map.of("type", "1", "title", "", "details", "Java job in Amman"), token);
        for (int i = 1; i <= 11; i++)
            api("POST", "Post", Map.of("type", "1", "title", "", "details", "Note " + i), token);
        FragmentPosts feed = openFeed();
        RecyclerView list = list(feed);
        // The first page holds ten posts.
        assertEquals(10, list.getAdapter().getItemCount());

        // reaching the last row asks for the next page
        list.scrollToPosition(9);
        waitUntil(() -> {
            frame();
            // The wait needs twelve items and a data row type at position 11, so a row that is not
            // a post at the end does not count as the loaded page.
            return list.getAdapter().getItemCount() == 12 && list.getAdapter().getItemViewType(11) == RowListTypes.ROW_LIST_DATA;
        });
        list.scrollToPosition(11);
        assertEquals("Java job in Amman", text(row(list, 11), R.id.txt_post));

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Submitting the query runs the search; the wait ends when one result remains and the
        // refresh indicator has stopped.
        search.setQuery("Java", true);
        waitUntil(() -> list(feed).getAdapter().getItemCount() == 1 && !refreshing(feed));
        assertEquals("Java job in Amman", text(row(list(feed), 0), R.id.txt_post));
    }

    @Test
    public void aSearchLeftForAnotherScreenGivesBackTheWholeFeed() throws Exception {
        String token = newUser("Back Writer", "back@example.com").getString("token");
        api("POST", "Post", Map.of("type", "1", "title", "", "details", "Java job in Amman"), token);
        api("POST", "Post", Map.of("type", "1", "title", "", "details", "Note"), token);
        FragmentPosts feed = openFeed();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("Java", true);
        waitUntil(() -> list(feed).getAdapter().getItemCount() == 1 && !refreshing(feed));

        // the search is cleared on return, so the list shows what later pages will continue
        mainController.pause().stop().restart().start().resume();
        // Both posts return, showing the search was dropped.
        waitUntil(() -> list(feed).getAdapter().getItemCount() == 2 && !refreshing(feed));
    }

    private static boolean refreshing(FragmentPosts feed) {
        // The swipe-refresh state tells whether a load is still running, so waits do not stop on a
        // half-finished list.
        return ((SwipeRefreshLayout) feed.requireView().findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }
}
