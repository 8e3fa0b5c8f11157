/*
 * Robolectric tests drive PostActivity, PostCommentsActivity and PostLikesActivity against the
 * test server that AppTest's api helper talks to, and check both what the screens show and what
 * the server holds afterwards. Most tests begin with postOfAnother, which stores a post as one
 * user and signs in a second one, so the screen is seen by someone who is not the author. openPost
 * then launches the screen and waits for the author's name, so later checks run on a loaded post.
 * The fields author, authorToken, authorId and postId are set by that setup and read by openPost
 * and serverPost.
 */
package com.brarevik.mod.cveditor.ui.activities.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.resumes.utils.ResumeDB;
import com.brarevik.mod.cveditor.ui.dialogs.DialogAddComplaints;
import com.brarevik.mod.cveditor.ui.dialogs.DialogBlocked;

import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** One post's screen: comments, likes, deleting, reporting and blocking its author. */
public class PostDetailsTest extends AppTest {

    /**
     * JSON of the posting user as returned by newUser; its token and id are copied into the two
     * fields below.
     */
    private JSONObject author;
    private String authorToken;
    /**
     * These must be set before openPost or serverPost runs, since both build their request from
     * postId; tests that skip postOfAnother assign them themselves.
     */
    private int authorId, postId;

    /** Another user's public post, and the signed-in user who looks at it. */
    private void postOfAnother(String details) throws Exception {
        author = newUser("Rami Author", "rami@example.com");
        authorToken = author.getString("token");
        authorId = author.getInt("id");
        // The post is created with the author's token, so the server records Rami as its owner,
        // and its id is read back from the response's post object; type "1" is the same value that
        // myPostsFromTheDrawerListOnlyMine uses for its public post.
        postId = api("POST", "Post", Map.of("type", "1", "title", "", "details", details), authorToken)
                .getJSONObject("post").getInt("id");
        // Signing in only after the post exists makes the screen's viewer a different user from
        // the author; authorDeletesOwnPost signs the author back in when it needs the owner's
        // view.
        signIn(newUser("Lina Reader", "lina@example.com"));
    }

    private PostActivity openPost() {
        // The post id travels as a String extra here, while the comments screen in later tests
        // takes an int "id" extra.
        PostActivity screen = start(PostActivity.class, new Intent().putExtra("post_id", String.valueOf(postId)));
        // The author's name is bound only once the post has been fetched, so waiting on it keeps
        // later assertions from reading empty views.
        waitUntil(() -> text(screen, R.id.txt_name).equals("Rami Author"));
        return screen;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns 0 while the list has no adapter, so waitUntil conditions can poll before the first
     * load without a null dereference.
     */
    private static int count(android.app.Activity a, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private View row(RecyclerView list, int position) {
        // A short idle lets the RecyclerView finish pending layout; without it
        // findViewHolderForAdapterPosition returns null for rows not yet laid out and the
        // assertion below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    private JSONObject serverPost() throws Exception {
        // Reads the post straight from the server as the author, so assertions check stored counts
        // rather than what the screen displays.
        return api("GET", "Post/" + postId, null, authorToken).getJSONObject("post");
    }

    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(PostActivity screen, Class<T> type) {
        // Idling commits pending fragment transactions, so a dialog shown with show() is present
        // in getFragments before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (T) f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps the post's option button and picks an item of the list it offers (0 report, 1 block). */
    private void option(PostActivity screen, int item) {
        // The option button shows a list dialog to a viewer who does not own the post; clickOnItem
        // then picks the row by index.
        screen.findViewById(R.id.image_option).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void commentIsAddedAndItsWriterDeletesIt() throws Exception {
        postOfAnother("Looking for a designer");
        PostActivity screen = openPost();

        // Before the first send, the comments list is expected to be empty.
        EditText box = screen.findViewById(R.id.txt_comment);
        box.setText("I am interested");
        screen.findViewById(R.id.image_send_comment).performClick();
        // The new comment is added to the on-screen list without reopening the post.
        waitUntil(() -> count(screen, R.id.recycler_comments) == 1);
        // A successful send clears the input box, and the comments section becomes visible.
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_comments).getVisibility());
        View comment = row(screen.findViewById(R.id.recycler_comments), 0);
        assertEquals("I am interested", ((TextView) comment.findViewById(R.id.txt_comment)).getText().toString());
        // The server's commentsCount confirms the comment was stored, not just shown.
        assertEquals(1, serverPost().getInt("commentsCount"));

        // a second comment goes on top; deleting the older one, now below it, removes that one
        box.setText("Me too");
        screen.findViewById(R.id.image_send_comment).performClick();
        waitUntil(() -> count(screen, R.id.recycler_comments) == 2);
        View delete = row(screen.findViewById(R.id.recycler_comments), 1).findViewById(R.id.image_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting asks for confirmation first; the positive button performs the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> count(screen, R.id.recycler_comments) == 1);
        assertEquals("Me too", ((TextView) row(screen.findViewById(R.id.recycler_comments), 0)
                .findViewById(R.id.txt_comment)).getText().toString());
        // The count is back to 1 on the server, so the delete reached it and removed only one
        // comment.
        assertEquals(1, serverPost().getInt("commentsCount"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        postOfAnother("Any post");
        PostActivity screen = openPost();
        // Sending with an empty box shows a toast instead of sending a request.
        screen.findViewById(R.id.image_send_comment).performClick();
        assertEquals(screen.getString(R.string.please_write_comment), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The server holds no comments, so the refusal happened before any request.
        assertEquals(0, serverPost().getJSONArray("comments").length());
    }

    @Test
    public void likeAndUnlikeChangeTheCountAndTheLikersList() throws Exception {
        postOfAnother("Like me");
        PostActivity screen = openPost();

        // The like area toggles: this first tap likes, the second tap at the next step unlikes.
        screen.findViewById(R.id.linear_like).performClick();
        waitUntil(() -> text(screen, R.id.txt_like_count).equals("1"));
        // The likers list gains the reader's row, and its section becomes visible.
        waitUntil(() -> count(screen, R.id.recycler_likes) == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_likes).getVisibility());
        assertEquals(1, serverPost().getInt("likesCount"));

        screen.findViewById(R.id.linear_like).performClick();
        // Unliking returns the displayed count to "0" and empties the likers list.
        waitUntil(() -> text(screen, R.id.txt_like_count).equals("0"));
        assertEquals(0, count(screen, R.id.recycler_likes));
        assertEquals(0, serverPost().getInt("likesCount"));
    }

    @Test
    public void authorDeletesOwnPost() throws Exception {
        postOfAnother("Delete me later");
        // Signing the author back in makes the viewer the owner; for an owner the option button
        // opens a confirm dialog instead of the report/block list.
        signIn(author);
        PostActivity screen = openPost();

        screen.findViewById(R.id.image_option).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the delete succeeds, the screen closes itself.
        waitUntil(screen::isFinishing);
        // Page 1 of the author's posts comes back empty, showing the post was removed on the
        // server.
        JSONArray left = api("GET", "Post?user_id=" + authorId + "&page=1", null, authorToken)
                .getJSONObject("posts").getJSONArray("data");
        assertEquals(0, left.length());
    }

    @Test
    public void reportReachesTheServer() throws Exception {
        postOfAnother("Buy cheap followers");
        PostActivity screen = openPost();

        // Item 0 of the option list is report.
        option(screen, 0);
        DialogAddComplaints report = dialog(screen, DialogAddComplaints.class);
        ((CheckBox) report.requireView().findViewById(R.id.checkBox1)).setChecked(true);
        ((TextView) report.requireView().findViewById(R.id.txt_message)).setText("It is spam");
        report.requireView().findViewById(R.id.btn_send).performClick();
        // The report dialog counts as done once it is dismissed or its dialog is gone.
        waitUntil(() -> report.getDialog() == null || !report.getDialog().isShowing());

        // server.rows returns the named table as a JSON array string.
        JSONArray complaints = new JSONArray(server.rows("complaints"));
        assertEquals(1, complaints.length());
        JSONObject complaint = complaints.getJSONObject(0);
        // The complaint names the post's author as the reported user, not the reporter.
        assertEquals(authorId, complaint.getInt("user_id"));
        assertTrue(complaint.getString("details").contains("It is spam"));
        // The details carry both the typed message and a reference to the reported post's id.
        assertTrue(complaint.getString("details").contains("Post " + postId));
    }

    @Test
    public void blockReachesTheServerDropsTheLocalChatsAndClosesThePost() throws Exception {
        postOfAnother("Hello all");
        // A local chat with the author is stored before opening, so the test can check that
        // blocking removes it.
        ResumeDB db = new ResumeDB(context());
        ContentValues chat = new ContentValues();
        chat.put("id", 77);
        chat.put("user_id", authorId);
        chat.put("user_name", "Rami Author");
        db.insert("chats", chat);
        PostActivity screen = openPost();

        // Item 1 of the option list is block.
        option(screen, 1);
        DialogBlocked block = dialog(screen, DialogBlocked.class);
        ((TextView) block.requireView().findViewById(R.id.txt_message)).setText("Spam");
        block.requireView().findViewById(R.id.btn_send).performClick();
        // Blocking closes the post screen.
        waitUntil(screen::isFinishing);

        // The block list is read with the signed-in reader's token from sp(), so it shows whom the
        // reader has blocked.
        JSONArray blocked = api("GET", "UserBlocked?search=&page=1", null, sp().getServerToken())
                .getJSONObject("users").getJSONArray("data");
        assertEquals(1, blocked.length());
        assertEquals(authorId, blocked.getJSONObject(0).getInt("id"));
        // No local chat with the blocked author remains.
        assertEquals(0, db.select("SELECT * FROM chats WHERE user_id=" + authorId).getCount());
    }

    @Test
    public void imageOpensFullScreenAndShareSendsTheText() throws Exception {
        // The picture URL comes from the server's country record, so it is a URL the test server
        // knows.
        String picture = api("GET", "Country/4", null, null).getJSONObject("country").getString("img_url");
        // Unlike postOfAnother, this test signs in no reader before opening the post.
        author = newUser("Rami Author", "rami@example.com");
        // The post is created with img_url, which makes the post's image view visible.
        postId = api("POST", "Post", Map.of("type", "1", "title", "", "details", "Our new office", "img_url", picture),
                author.getString("token")).getJSONObject("post").getInt("id");
        PostActivity screen = openPost();

        View image = screen.findViewById(R.id.post_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        // Tapping the image starts ImageActivity with the image URL as "url" and the post text as
        // "desc".
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(picture, viewer.getStringExtra("url"));
        assertEquals("Our new office", viewer.getStringExtra("desc"));

        // the picture is in the image cache, as once it has been shown: it goes along as a content Uri
        ImagePipelineFactory.getInstance().getMainFileCache().insert(DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(ImageRequest.fromUri(picture), context()),
                out -> Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out));
        // Share is a menu item; it starts a chooser that wraps the actual ACTION_SEND intent in
        // EXTRA_INTENT.
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the post's details, a blank line, then the app's posted-by string.
        assertEquals("Our new office\n\n" + screen.getString(R.string.posted_by_cvs_application),
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Because the picture is cached, it is attached as a content Uri stream.
        assertEquals("content", share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
    }

    @Test
    public void likesAndCommentsListsOpenFromThePost() throws Exception {
        postOfAnother("Team lunch");
        // The like and the comment are made by the author through the API, so for the signed-in
        // reader both belong to someone else.
        api("POST", "PostLike", Map.of("post_id", String.valueOf(postId)), authorToken);
        api("POST", "PostComment", Map.of("post_id", String.valueOf(postId), "comment", "See you there"), authorToken);
        PostActivity screen = openPost();
        // Both previews must be loaded before the "view all" links are used.
        waitUntil(() -> count(screen, R.id.recycler_comments) == 1 && count(screen, R.id.recycler_likes) == 1);

        screen.findViewById(R.id.txt_view_all_comments).performClick();
        PostCommentsActivity comments = follow(screen, PostCommentsActivity.class);
        RecyclerView commentList = comments.findViewById(R.id.recyclerView);
        // Paged lists can show a loading row first; the view-type check waits until position 0 is
        // a real data row.
        waitUntil(() -> commentList.getAdapter() != null && commentList.getAdapter().getItemCount() == 1
                && commentList.getAdapter().getItemViewType(0) == RowListTypes.ROW_LIST_DATA);
        View comment = row(commentList, 0);
        assertEquals("See you there", ((TextView) comment.findViewById(R.id.txt_comment)).getText().toString());
        assertEquals("Rami Author", ((TextView) comment.findViewById(R.id.txt_name)).getText().toString());
        // someone else's comment offers no delete
        assertEquals(View.GONE, comment.findViewById(R.id.image_delete).getVisibility());

        screen.findViewById(R.id.txt_view_all_likes).performClick();
        // The likes link opens its own full list, showing the same single liker.
        PostLikesActivity likes = follow(screen, PostLikesActivity.class);
        RecyclerView likeList = likes.findViewById(R.id.recyclerView);
        waitUntil(() -> likeList.getAdapter() != null && likeList.getAdapter().getItemCount() == 1
                && likeList.getAdapter().getItemViewType(0) == RowListTypes.ROW_LIST_DATA);
        assertEquals("Rami Author", ((TextView) row(likeList, 0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void myPostsFromTheDrawerListOnlyMine() throws Exception {
        postOfAnother("Not mine");
        // The signed-in reader's token, so the next two posts belong to the reader.
        String token = sp().getServerToken();
        // Type "1" is posted as public and type "0" as private; both should appear in the user's
        // own list.
        api("POST", "Post", Map.of("type", "1", "title", "", "details", "Mine, public"), token);
        api("POST", "Post", Map.of("type", "0", "title", "", "details", "Mine, private"), token);

        com.brarevik.mod.cveditor.ui.activities.MainActivity main = start(com.brarevik.mod.cveditor.ui.activities.MainActivity.class);
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.linear_posts).performClick();
        PostsActivity mine = follow(main, PostsActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Exactly two rows means the other user's post is left out.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The private post, created last, is listed first, so the list runs newest first.
        assertEquals("Mine, private", ((TextView) row(list, 0).findViewById(R.id.txt_post)).getText().toString());
        assertEquals("Mine, public", ((TextView) row(list, 1).findViewById(R.id.txt_post)).getText().toString());
    }

    @Test
    public void linkInThePostIsPreviewed() throws Exception {
        author = newUser("Rami Author", "rami@example.com");
        // The link points at the test server's CV page for the author, so the preview can be
        // fetched locally.
        String cv = "http://127.0.0.1:" + server.port() + "/cv/" + author.getInt("id");
        postId = api("POST", "Post", Map.of("type", "1", "title", "", "details", "My CV: " + cv),
                author.getString("token")).getJSONObject("post").getInt("id");
        PostActivity screen = openPost();

        View preview = screen.findViewById(R.id.linkPreview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview's inner view appears only after the linked page has loaded; its title is
        // then the page's title "CV".
        waitUntil(() -> preview.findViewById(R.id.back).getVisibility() == View.VISIBLE);
        assertEquals("CV", ((TextView) preview.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void commentsSearchKeepsItsAmpersand() throws Exception {
        postOfAnother("Cartoon night");
        // One comment contains an ampersand, the other shares only the word "Tom".
        api("POST", "PostComment", Map.of("post_id", String.valueOf(postId), "comment", "Tom & Jerry"), authorToken);
        api("POST", "PostComment", Map.of("post_id", String.valueOf(postId), "comment", "Tom alone"), authorToken);
        // Opened directly with an int "id" extra, without going through the post screen.
        PostCommentsActivity comments = start(PostCommentsActivity.class, new Intent().putExtra("id", postId));
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        ((SearchView) shadowOf(comments).getOptionsMenu().findItem(R.id.action_search).getActionView())
                .setQuery("Tom & Jerry", true);
        // Only the ampersand comment matches; "Tom alone" would match too if the query were cut at
        // the ampersand.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == RowListTypes.ROW_LIST_DATA);
        assertEquals("Tom & Jerry", ((TextView) row(list, 0).findViewById(R.id.txt_comment)).getText().toString());
    }

    @Test
    public void commentsPagingGoesOnAfterAPageMissedOffline() throws Exception {
        postOfAnother("Team lunch");
        // Twelve comments make a first page of ten and a second page of two.
        for (int i = 1; i <= 12; i++)
            api("POST", "PostComment", Map.of("post_id", String.valueOf(postId), "comment", "Comment " + i), authorToken);
        PostCommentsActivity comments = start(PostCommentsActivity.class, new Intent().putExtra("id", postId));
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        // The first page holds ten rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Scrolling to the last row asks for the next page while offline.
        list.scrollToPosition(9);
        // Time is given for the failed load to show and then remove its loading row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the loading row is gone again
        assertEquals(10, list.getAdapter().getItemCount());

        // The network comes back, but nothing reloads until the list is scrolled again.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Scrolling up and back down fires new scroll events, so the paging listener tries the
        // missed page again.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100);
        waitUntil(() -> {
            // Idling inside the poll delivers the server reply and the new layout between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Twelve items with a data row at position 11 means the second page arrived and no
            // loading row is left.
            return list.getAdapter().getItemCount() == 12 && list.getAdapter().getItemViewType(11) == RowListTypes.ROW_LIST_DATA;
        });
    }
}
