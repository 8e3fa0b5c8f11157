/*
 * Drives the user profile screen and the job seekers list against the stub server. Each test
 * creates accounts and content through api calls, signs one account in, starts the activity and
 * waits with await until the reply has filled the views. The profile tests share the lina field:
 * linaWithContent sets it, and openProfile must run after it because it passes Lina's id as text.
 * The texts helper lays a list out at a fixed size so that its RecyclerView binds rows, and in the
 * seekers test that layout is what asks for the next page. The gender-filter test replaces the
 * server with one restarted from an edited seed.
 */
package com.brarevik.mod.cveditor.resumes.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brarevik.mod.cveditor.Steps.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.data.models.chats.Chat;
import com.brarevik.mod.cveditor.resumes.models.User;
import com.brarevik.mod.cveditor.ui.activities.chats.MessagesActivity;

import org.json.JSONObject;
import stubserver.StubServer;
import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A user's profile (as a notification opens it) and the job seekers list. */
public class UserProfileTest extends AppTest {

    /** The texts of the given view in each row the list shows. */
    static List<String> texts(RecyclerView list, int id) {
        // Robolectric does not lay views out here on its own, so the list is measured and laid out
        // by hand at 1080 wide and at most 4000 tall. Only rows that fit in that height become
        // children, so the result covers the rows laid out, not every adapter item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        // A row that lacks a view with the id is skipped instead of failing, so the list may hold
        // rows of other kinds.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /**
     * Lina's account as newUser returned it, with its id and token. linaWithContent sets it, and
     * openProfile and the tests read it.
     */
    private JSONObject lina;

    /** Lina, another account, with a public resume, a public post and a job. */
    private void linaWithContent() throws Exception {
        lina = newUser("Lina", "lina@example.com");
        String token = lina.getString("token");
        // The new resume's id comes back under resume.id and links the details posted next. The
        // major name given here is what the profile shows as the user's major.
        int resume = api("POST", "Resume", Map.of("name", "Lina Haddad", "type", "1", "major_name", "Architect"), token)
                .getJSONObject("resume").getInt("id");
        // The country and city are what the profile joins into "Jordan - Irbid".
        api("POST", "ResumeDetails", Map.of("resume_id", "" + resume, "gender", "female", "current_country", "Jordan",
                "current_city", "Irbid", "address", "Main street"), token);
        api("POST", "Post", Map.of("type", "1", "title", "", "details", "Looking for a design job"), token);
        api("POST", "Job", Map.of("title", "Site engineer", "details", "Two years", "city", "Irbid", "type", "Full time",
                "country_id", "4", "is_active", "1"), token);
    }

    private UserActivity openProfile() {
        // the notifications' way in: the user's id as text
        UserActivity profile = start(UserActivity.class, new Intent().putExtra("user_id", "" + lina.optInt("id")));
        // Either panel becoming visible means the reply was handled: the resumes panel for a
        // public account, or the private notice for a private one. One wait therefore serves both
        // kinds of test.
        await(() -> profile.findViewById(R.id.linear_resumes).getVisibility() == View.VISIBLE
                || profile.findViewById(R.id.linear_private).getVisibility() == View.VISIBLE);
        return profile;
    }

    @Test
    public void theProfileListsTheUsersResumesPostsAndJobsAndMessagesThem() throws Exception {
        linaWithContent();
        // Sami signs in after Lina's content exists, so the screen shows Lina to another user.
        signIn(newUser("Sami", "sami@example.com"));
        UserActivity profile = openProfile();

        assertEquals("Lina", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Architect", ((TextView) profile.findViewById(R.id.txt_major_name)).getText().toString());
        assertEquals("Jordan - Irbid", ((TextView) profile.findViewById(R.id.txt_address)).getText().toString());
        // Only one resume was created, so the list must hold exactly its name. The posts and jobs
        // lists are checked with contains, which lets them hold other rows too.
        assertEquals(List.of("Lina Haddad"), texts(profile.findViewById(R.id.recycler_resumes), R.id.txt_drawer_name));
        assertTrue(texts(profile.findViewById(R.id.recycler_posts), R.id.txt_post).contains("Looking for a design job"));
        assertTrue(texts(profile.findViewById(R.id.recycler_jobs), R.id.txt_title).contains("Site engineer"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.linear_posts).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.linear_jobs).getVisibility());

        // message her: the server opens a chat and the chat screen follows
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_message).getVisibility());
        profile.findViewById(R.id.btn_message).performClick();
        // The chat screen starts only after the server answers, so the test waits for a started
        // intent first. The peek leaves that intent queued for getNextStartedActivity.
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        // The chat handed to the chat screen names Lina. The server's chats table must also hold a
        // row with her as receiver.
        assertEquals(lina.getInt("id"), ((Chat) chat.getSerializableExtra("chat")).user_id);
        assertTrue(server.rows("chats").contains("\"receiver_id\":" + lina.getInt("id")));
    }

    @Test
    public void aProfileReplyWithoutAJobsSectionStillShowsTheUser() throws Exception {
        linaWithContent();
        JSONObject sami = newUser("Sami", "sami@example.com");
        signIn(sami);
        // Fetches the same request the screen makes, so that the reply can be altered before the
        // screen sees it.
        JSONObject reply = api("GET", "User/" + lina.getInt("id") + "?type=public&page=1", null, sami.getString("token"));
        // With the jobs key removed, the screen must still fill in the name and the posts.
        reply.getJSONObject("user").remove("jobs");
        // offline, so this reply is the screen's only one
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserActivity profile = start(UserActivity.class, new Intent().putExtra("user_id", "" + lina.getInt("id")));
        // The reply goes straight to the response callback, as if the screen's own request had
        // returned it.
        profile.OnApiResponse(reply);

        assertEquals("Lina", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
        assertTrue(texts(profile.findViewById(R.id.recycler_posts), R.id.txt_post).contains("Looking for a design job"));
    }

    @Test
    public void aPrivateAccountShowsOnlyItsNotice() throws Exception {
        linaWithContent();
        // Lina makes her account private through the privacy endpoint, sending the field values
        // shown.
        api("POST", "UserPrivacy", Map.of("type", "1", "contacts", "1", "ideas", "0", "state", "0"), lina.getString("token"));
        signIn(newUser("Sami", "sami@example.com"));
        UserActivity profile = openProfile();

        assertEquals(View.VISIBLE, profile.findViewById(R.id.linear_private).getVisibility());
        // A private account hides the refreshable content, the resumes and the message button, but
        // the name still shows.
        assertEquals(View.GONE, profile.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.linear_resumes).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_message).getVisibility());
        assertEquals("Lina", ((TextView) profile.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void jobSeekersAreListedSearchedAndPaged() throws Exception {
        // Eleven seekers plus Rami make twelve accounts. With a first page of ten, the second page
        // holds the remaining two.
        for (int i = 1; i <= 11; i++) newUser("Seeker " + i, "seeker" + i + "@example.com");
        JSONObject rami = newUser("Rami Odeh", "rami@example.com");
        signIn(rami);
        UsersActivity users = start(UsersActivity.class);
        RecyclerView list = users.findViewById(R.id.recyclerView);
        // Waiting for at least ten and then asserting exactly ten shows that the first page stops
        // at ten.
        await(() -> list.getAdapter().getItemCount() >= 10);
        assertEquals(10, list.getAdapter().getItemCount());

        // showing the end of the first page asks for the next one
        texts(list, R.id.txt_drawer_name);
        // The layout bound the last rows, which starts the next page's load. The count then
        // reaches all twelve accounts, 10 + 2.
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, texts(list, R.id.txt_drawer_name).size());

        // a search shows only the matching seekers
        Toolbar toolbar = users.findViewById(R.id.toolbar);
        // The search item exists only once the toolbar menu has been inflated, and that can happen
        // after start.
        await(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query. Only Rami's name contains "Rami", so one row is left.
        search.setQuery("Rami", true);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Rami Odeh"), texts(list, R.id.txt_drawer_name));
        // a seeker's card opens the seeker's profile
        list.getChildAt(0).findViewById(R.id.back).performClick();
        // The card's click starts the profile at once, so its intent is already queued. It carries
        // a User object, whose id must be Rami's.
        Intent profile = shadowOf(users).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(rami.getInt("id"), ((User) profile.getSerializableExtra("user")).id);

        // nothing found: the not-found panel
        search.setQuery("Nobody", true);
        // "Nobody" matches no account, so the not-found panel shows and the list is hidden.
        await(() -> users.findViewById(R.id.linear_data_not_fond).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** A seeker whose resume gives the profile a gender. */
    private void seeker(String name, String gender) throws Exception {
        // The email is built from the lowercased name, so seekers need distinct names to get
        // distinct emails.
        String token = newUser(name, name.toLowerCase() + "@example.com").getString("token");
        int resume = api("POST", "Resume", Map.of("name", name, "type", "1"), token).getJSONObject("resume").getInt("id");
        api("POST", "ResumeDetails", Map.of("resume_id", "" + resume, "gender", gender, "current_country", "Jordan",
                "current_city", "Amman", "address", "Street"), token);
    }

    @Test
    public void anEarlyAccountSwitchesTheGenderFilterFromTheToolbar() throws Exception {
        // accounts 1 to 29 (the first ones) may filter by gender: a server whose ids start at 10
        server.stop();
        // The seed is read from the stub server's resource, and its first first_id value is
        // rewritten to 10 so that new accounts get low ids. The edited copy is written to a temp
        // file, which the stubserver.seed property names.
        String seed;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path changed = Files.createTempFile("seed", ".json");
        Files.writeString(changed, seed.replaceFirst("\"first_id\"\\s*:\\s*\\d+", "\"first_id\": 10"));
        System.setProperty("stubserver.seed", changed.toString());
        // The property is cleared in finally, so servers started later in the same run read the
        // default seed even if this start fails.
        try {
            server = StubServer.start(0);
        } finally {
            System.clearProperty("stubserver.seed");
        }
        // Starting on port 0 gives the new server its own address, so both stored API addresses
        // are pointed at it before any request is made.
        prefs().edit().putString("MainApi", server.baseUrl()).putString("BaseApi", server.baseUrl()).commit();
        JSONObject admin = newUser("Early", "early@example.com");
        // Checks the premise: with ids starting at 10, the first new account is below 30.
        assertTrue(admin.getInt("id") < 30);
        signIn(admin);
        seeker("Karim", "male");
        seeker("Huda", "female");

        UsersActivity users = start(UsersActivity.class);
        RecyclerView list = users.findViewById(R.id.recyclerView);
        // Three rows: the signed-in account and the two seekers.
        await(() -> texts(list, R.id.txt_drawer_name).size() == 3);

        // Each toolbar click moves the filter one step, and reload fetches the list again. After
        // the first step only the male seeker shows; after the second, only the female one.
        users.findViewById(R.id.toolbar).performClick();
        users.reload();
        await(() -> texts(list, R.id.txt_drawer_name).equals(List.of("Karim")));

        users.findViewById(R.id.toolbar).performClick();
        users.reload();
        await(() -> texts(list, R.id.txt_drawer_name).equals(List.of("Huda")));
    }
}
