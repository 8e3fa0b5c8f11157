/*
 * Robolectric tests of the add-post screen against the stub server. signedIn creates the user kept
 * in me and signs them in. myPosts needs that user's id and token, so signedIn runs first in each
 * test. Each test starts the screen either empty or with a share intent, presses Send, and checks
 * the field error, the dialog, the result the screen set, or the posts the server returns.
 */
package com.brarevik.mod.cveditor.ui.activities.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.yalantis.ucrop.UCrop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The add-post screen: its checks, the server's quota answer, and sharing text and images into it. */
public class AddPostTest extends AppTest {

    /**
     * Set only by signedIn; myPosts reads its id and token.
     */
    private JSONObject me;

    private void signedIn() throws Exception {
        me = newUser("Nour Poster", "nour@example.com");
        signIn(me);
    }

    private JSONArray myPosts() throws Exception {
        // Fetches the first page of the user's posts, whose list sits under posts.data.
        return api("GET", "Post?user_id=" + me.getInt("id") + "&page=1", null, me.getString("token"))
                .getJSONObject("posts").getJSONArray("data");
    }

    @Test
    public void emptyPostIsRefusedAndTheQuotaAnswerIsShown() throws Exception {
        signedIn();
        AddPostActivity add = start(AddPostActivity.class);
        // Send with the text empty marks the field with an error and posts nothing.
        add.findViewById(R.id.Send).performClick();
        assertEquals(add.getString(R.string.please_write_any_thing),
                String.valueOf(((EditText) add.findViewById(R.id.txt_post)).getError()));
        assertFalse(add.isFinishing());
        assertEquals(0, myPosts().length());

        // the account uses up its posts quota
        while (api("POST", "Post", Map.of("type", "1", "title", "", "details", "Filler"), me.getString("token"))
                .getInt("status") == 200) ;
        ((EditText) add.findViewById(R.id.txt_post)).setText("One more");
        // The loop above posts filler until the status is no longer 200, so the server refuses
        // this post.
        add.findViewById(R.id.Send).performClick();
        // the server's quota answer, which offers an upgrade, is what the screen shows
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Upgrade your package"));
        assertFalse(add.isFinishing());
        // After a refusal, no result is set for the feed.
        assertNull(shadowOf(add).getResultIntent());
    }

    @Test
    public void sharedTextBecomesAPrivatePost() throws Exception {
        signedIn();
        // The shared text ends with the posted_by_cvs_application string after a blank line. The
        // screen drops that tail and keeps the rest.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "Great article https://example.org\n\n" + context().getString(R.string.posted_by_cvs_application));
        AddPostActivity add = start(AddPostActivity.class, shared);
        EditText text = add.findViewById(R.id.txt_post);
        assertEquals("Great article https://example.org", text.getText().toString());

        ((CheckBox) add.findViewById(R.id.check_lock)).setChecked(true);
        add.findViewById(R.id.Send).performClick();
        waitUntil(add::isFinishing);
        JSONObject post = myPosts().getJSONObject(0);
        assertEquals("Great article https://example.org", post.getString("details"));
        assertEquals(0, post.getInt("type"));
        // a private post is not handed back to the feed
        assertNull(shadowOf(add).getResultIntent());
    }

    @Test
    public void sharedImageIsCroppedAndPostedWithIt() throws Exception {
        signedIn();
        File picture = new File(context().getCacheDir(), "shared.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An image share with the file as EXTRA_STREAM.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        AddPostActivity add = start(AddPostActivity.class, shared);

        // Opening the screen with this share starts the cropper at once, with the shared file as
        // its input.
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(picture), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // the crop screen hands back its output
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)));
        // Once the crop is done, the preview shows and the add-image button is hidden.
        assertEquals(View.VISIBLE, add.findViewById(R.id.linear_image).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.add_image).getVisibility());

        add.findViewById(R.id.Send).performClick();
        waitUntil(add::isFinishing);
        JSONObject post = myPosts().getJSONObject(0);
        assertTrue(post.getString("img_url"), post.getString("img_url").endsWith(".jpg"));
        // A public post with an image sets ADD_POST_KEY as the screen's result code.
        assertEquals(AddPostActivity.ADD_POST_KEY, shadowOf(add).getResultCode());
    }
}
