/*
 * Shows one post with its text, image, date and author, its like and comment counts, and rows for
 * its comments and likers, and lets the user like, comment, delete, archive, report, block and
 * share it. onCreate binds the views, then either fetches the post (fetchTwitter hands the reply
 * to populateTwitter, which fills the post fields, calls updateViews and rebuilds the comment and
 * like rows) or, when offline, reads the same fields from intent extras and calls updateViews
 * directly. Those fields are shared state: the click handlers and sharing read them later. Every
 * server call shares the lazily created requestQueue and branches on the "msg" value of a JSON
 * reply. Avatar taps check adView and the static clickCounter before opening ProfileActivity.
 */
package com.brarevik.mod.cveditor.user.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarevik.mod.cveditor.ProfileActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.ActionDialog;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.dialogs.BlockUserDialog;
import com.brarevik.mod.cveditor.dialogs.ReportUserDialog;
import com.brarevik.mod.cveditor.utils.DateUtils;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.NetworkUtils;
import com.brarevik.mod.cveditor.utils.text.LinkTransformationMethod;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.i;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;
import d.b.b.a.d_2;
import d.b.h.e.l;
import d.b.h.n.c_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The post fields start null, so updateViews and sharing rely on populateTwitter or the offline
 * extras having filled them first; a null field makes those methods throw, and their catch blocks
 * only print the trace.
 */
public class TwitterActivity extends BaseActivity {

    /**
     * Static, so every instance of this activity in the process shares one counter. Avatar
     * handlers go through adView only while it is even, and increment it on that branch.
     */
    static int clickCounter = 0;
    /**
     * These four profile fields hold the profile that was tapped when a tap goes through adView
     * instead of opening ProfileActivity directly. profileMajor is empty for authors and
     * commenters and set only for likers.
     */
    String profileName;
    String profileImage;
    String profileMajor;
    /**
     * Set only on the adView branch of an avatar tap; the initial 0 means no profile has been
     * stored yet.
     */
    int profileUserId = 0;
    /**
     * First read from the "twitter_id" intent extra (default 0), then replaced by the "id" of the
     * post the server returns. It is used in the delete, archive, report and like-list calls.
     */
    int twitterId;
    /**
     * Id of the post's author, not the session user. updateViews compares it with
     * UserSession.getUserId() to choose between the owner's delete button and the archive and
     * report options.
     */
    int userId;
    i adView;
    private String imageUrl;
    /**
     * Guards only the like toggle. It is set before a like request is queued and cleared in the
     * reply, the error callback and the outer catch, so Like ignores taps while a request is
     * pending.
     */
    boolean requestInProgress = false;
    private int commentCount = 0;
    /**
     * Used as a flag: 0 means not liked. The next tap sends AddLike when it is 0, and updateViews
     * shows the red heart for any value above 0.
     */
    private int isLiked = 0;
    private int likeCount = 0;
    private SimpleDraweeView twitterImage;
    private ImageView likeIcon;
    private SimpleDraweeView userAvatar;
    private TextView userNameText;
    private TextView likesCountText;
    private TextView commentsCountText;
    EditText commentInput;
    private LinearLayout likesContainer;
    private LinearLayout commentsContainer;
    private TextView twitterTextView;
    private TextView dateText;
    private String twitterContent;
    private String date;
    private String userName;
    private String userImage;

    /**
     * Created from this activity the first time any of the four request methods needs it, then
     * reused by the rest for the life of the activity.
     */
    private r requestQueue;

    /**
     * Sends AddLike when isLike is true and DeleteLike otherwise. Only a "success" reply changes
     * isLiked, likeCount and the icon; other replies leave them unchanged. Nothing happens, not
     * even a message, when NetworkUtils reports no connection.
     */
    private void sendLikeRequest(final boolean isLike) {
        try {
            if (NetworkUtils.isConnected(this)) {
                // Set before any request object is built, so a second tap cannot queue a duplicate
                // while this one runs.
                requestInProgress = true;

                Map<String, String> params = new Hashtable<String, String>();
                params.put("akey", UserSession.getApiKey());
                params.put("user_id", String.valueOf(UserSession.getUserId()));
                params.put("twitter_id", String.valueOf(twitterId));

                String url;
                // Only adding a like sends the liker's name, image and the author's id as
                // receiver_id; removing one needs only the key, user and post ids.
                if (isLike) {
                    url = "Notification/AddLike?";
                    params.put("name", UserSession.getUserName());
                    params.put("img_url", UserSession.getUserImage());
                    params.put("receiver_id", String.valueOf(userId));
                } else
                    url = "Notification/DeleteLike?";

                // Both callbacks capture isLike, so the reply applies the direction that was sent
                // even if isLiked changes in the meantime.
                LikeRequest request = new LikeRequest(this, 1, UserSession.getBaseUrl() + url,
                        response -> {
                            // Cleared before parsing, so a malformed reply that throws below still
                            // frees the like button.
                            requestInProgress = false;
                            try {
                                if (!response.equals("")) {
                                    // Drops any text before the first brace, so
                                    // "xx{\"msg\":\"success\"}" becomes "{\"msg\":\"success\"}".
                                    // With no brace, indexOf returns -1 and substring throws; the
                                    // catch only prints the trace and no message is shown.
                                    response = response.substring(response.indexOf("{"));
                                    JSONObject jsonObject = new JSONObject(response);
                                    String msg = jsonObject.getString("msg");
                                    switch (msg) {
                                        case "success":
                                            // Counts change locally and are not re-read from the
                                            // server. For example, likeCount 4 with isLiked 0
                                            // becomes 5 with isLiked 1 after a successful AddLike,
                                            // and goes back to 4 after DeleteLike.
                                            if (isLike) {
                                                isLiked = 1;
                                                likeCount++;
                                                likeIcon.setImageResource(R.drawable.ic_favorite_heart_border_red_24dp);
                                            } else {
                                                isLiked = 0;
                                                likeCount--;
                                                likeIcon.setImageResource(R.drawable.btn_press_like2);
                                            }
                                            likesCountText.setText(String.valueOf(likeCount));
                                            return;

                                        // The key-error reply shows the same failure text as a
                                        // plain error and also hands control to
                                        // DialogUtils.handleInvalidKey.
                                        case "error key":
                                            showMessage(getString(R.string.connection_filed));
                                            DialogUtils.handleInvalidKey(this);
                                            return;

                                        case "error":
                                        default:
                                            showMessage(getString(R.string.connection_filed));
                                    }
                                } else
                                    showMessage(getString(R.string.connection_filed));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                            // A transport error shows a toast but leaves the like state and counts
                            // as they were.
                            requestInProgress = false;
                            Toast.makeText(this, getString(R.string.connection_error_Please_try_again),
                                    Toast.LENGTH_SHORT).show();
                        }, params);

                // The same lazy creation appears in every request method, so whichever runs first
                // builds the queue.
                if (requestQueue == null)
                    requestQueue = o.a(this);

                //set retry policy
                request.a(new f_2(20000, 1,
                        1));

                requestQueue.a(request);
            }
        } catch (Exception e) {
            // Clears the flag when building or queueing the request throws, so the button is not
            // stuck.
            requestInProgress = false;
            e.printStackTrace();
        }
    }

    /**
     * Writes a PNG copy of an already cached image to CVS/Twitters under external storage and
     * returns its path. It returns null when the image is not in the image cache, a folder cannot
     * be made, the file would land outside that folder, or any step throws. It never downloads
     * anything.
     */
    private String cacheImageForShare(String url) {
        try {
            // The cache key is built from the same full URL that updateViews gives the post image
            // view, so a post image already shown on screen is found here.
            c_2 uri = c_2.a(UserSession.getImagesUrl() + url);


            d_2 cacheKey = d.b.h.c.r.a().c(uri, this);
            //now check if requested image in cache or not
            if (l.f().h().c(cacheKey)) {
                //if in cache just open it
                File imageFile = ((d.b.a.b_2) l.f().h().a(cacheKey)).b();

                try (FileInputStream in = new FileInputStream(imageFile)) {
                    d.b.g.d_2.b(in);
                }
                // The bitmap is decoded from the cached file itself, so it has the image's stored
                // pixels rather than those of the view.
                Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

                // mkdir creates only one level, so the CVS parent is made before the Twitters
                // folder below it.
                File fdelete = new File(Environment.getExternalStorageDirectory() + "/CVS");
                if (!fdelete.exists()) {
                    fdelete.mkdir();
                }
                File path = new File(Environment.getExternalStorageDirectory() + "/CVS/Twitters");
                // When the Twitters folder is missing and mkdir fails, the method skips to the
                // final return null.
                if (path.exists() ? true : path.mkdir()) {
                    String folder = Environment.getExternalStorageDirectory() + "/CVS/Twitters";
                    // The file name comes from the author's name and a timestamp, so repeated
                    // shares of one post create separate files.
                    String fileName = userName + "-" + DateUtils.getTimestamp() + ".png";
                    File file = new File(folder, fileName);
                    // Compares canonical paths so a name containing separators cannot write
                    // elsewhere. For example, userName "a/b" gives parent CVS/Twitters/a, which
                    // differs from the folder, so null is returned and sharing falls back to text.
                    if (!path.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                        return null;
                    }

                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality argument of 90 does not change the
                        // output.
                        bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();
                    }

                    // The returned string is a plain file path; onOptionsItemSelected turns it
                    // into a file Uri.
                    return folder + "/" + fileName;

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached whenever the image was not cached or any step failed; the caller then shares
        // text only.
        return null;
    }

    /**
     * The cursor from q.c is closed in the finally block even when getCount throws, so a failed
     * check does not leave it open.
     */
    private boolean isArchived(String query) {
        Cursor cursor = q.c(query);
        try {
            // Any matching row counts as archived; duplicate rows give the same answer as one.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads only the first element of the "Twitter" array. An empty array changes nothing on
     * screen, and an empty reply shows the failure message. Comments and likes are rebuilt from
     * scratch on each call, so fetchTwitter can be called again after a comment is deleted without
     * duplicating rows.
     */
    private void populateTwitter(String response) {
        try {

            if (!response.equals("")) {
                response = response.substring(response.indexOf("{"));

                JSONObject jsonObject = new JSONObject(response);

                // "Comments" and "Likes" are read below from this first post object after
                // jsonObject is reassigned, not from the top level of the reply.
                JSONArray twittersArray = jsonObject.getJSONArray("Twitter");
                if (twittersArray.length() > 0) {
                    jsonObject = twittersArray.getJSONObject(0);
                    twitterId = jsonObject.getInt("id");
                    twitterContent = jsonObject.getString("twitter");
                    imageUrl = jsonObject.getString("img_url");
                    date = jsonObject.getString("date");
                    userId = jsonObject.getInt("user_id");
                    userName = jsonObject.getString("name");
                    userImage = jsonObject.getString("user_img");
                    likeCount = jsonObject.getInt("CountLikes");
                    isLiked = jsonObject.getInt("IsUserLike");
                    commentCount = jsonObject.getInt("CountComments");

                    // Called before the lists are built, so counts, text and buttons update even
                    // if a malformed comment or like entry throws later in this method.
                    updateViews();

                    // Without this clear, each refetch would append a second copy of every comment
                    // row.
                    commentsContainer.removeAllViews();

                    JSONArray commentsArray = jsonObject.getJSONArray("Comments");
                    if (commentsArray.length() > 0) {
                        findViewById(R.id.linear_comments).setVisibility(View.VISIBLE);

                        // addCommentRow inserts each row at index 0, so the last comment in the
                        // array ends up at the top of the list.
                        for (int j = 0; j < commentsArray.length(); j++) {
                            JSONObject commentObject = commentsArray.getJSONObject(j);
                            int commentId = commentObject.getInt("id");
                            String comment = commentObject.getString("comment");
                            String date = commentObject.getString("date");
                            int cUserId = commentObject.getInt("user_id");
                            String name = commentObject.getString("name");
                            String userImage = commentObject.getString("user_img");

                            addCommentRow(commentId, comment, date, cUserId, name, userImage);
                        }

                        // Ten or more comments add a "view more" row after the comments, which
                        // opens the full comment list for this post.
                        if (commentsArray.length() >= 10) {
                            View row = LayoutInflater.from(this).inflate(R.layout.row_not_found, null);
                            TextView txt = (TextView) row.findViewById(R.id.txt);
                            txt.setText(getString(R.string.view_more_comments));
                            txt.setOnClickListener(v -> DialogUtils.openComments(this, twitterId));

                            commentsContainer.addView(row);
                        }

                    } else
                        findViewById(R.id.linear_comments).setVisibility(View.GONE);


                    // Cleared for the same reason as the comments container, since refetches
                    // rebuild this list too.
                    likesContainer.removeAllViews();

                    JSONArray likesArray = jsonObject.getJSONArray("Likes");
                    if (likesArray.length() > 0) {
                        findViewById(R.id.linear_likes).setVisibility(View.VISIBLE);
                        // The j != 5 bound shows at most five likers. With index-0 inserts, array
                        // entries 0 to 4 appear in the order 4, 3, 2, 1, 0.
                        for (int j = 0; j < likesArray.length() && j != 5; j++) {
                            JSONObject likeObject = likesArray.getJSONObject(j);
                            final int lUserId = likeObject.getInt("user_id");
                            final String lName = likeObject.getString("name");
                            final String lMajor = likeObject.getString("major_name");
                            final String lUserImage = likeObject.getString("user_img");

                            View row = LayoutInflater.from(this).inflate(R.layout.row_list_like, null);
                            SimpleDraweeView avatar = (SimpleDraweeView) row.findViewById(R.id.user_image);
                            if (!lUserImage.isEmpty()) {
                                Uri uri = Uri.parse(UserSession.getImagesUrl() + lUserImage);
                                avatar.setImageURI(uri);
                            }
                            // Each row captures its liker's fields, so a tap stores or opens that
                            // liker's profile, including the major that author and comment rows
                            // leave empty.
                            avatar.setOnClickListener(v -> {
                                if (adView.b() && clickCounter % 2 == 0) {
                                    clickCounter++;
                                    profileUserId = lUserId;
                                    profileName = lName;
                                    profileImage = lUserImage;
                                    profileMajor = lMajor;
                                    adView.c();
                                } else
                                    ProfileActivity.open(this, lUserId, lName, lUserImage, lMajor);
                            });


                            // Because rows are inserted at the front, the "more" row added below
                            // stays last.
                            likesContainer.addView(row, 0);

                        }

                        // For example, seven likes show five avatar rows followed by one "more"
                        // row that opens the full like list; exactly five likes show no "more"
                        // row.
                        if (likesArray.length() > 5) {
                            View row = LayoutInflater.from(this).inflate(R.layout.row_list_like_more, null);
                            View imageView = row.findViewById(R.id.imageView);
                            imageView.setOnClickListener(v -> DialogUtils.openLikes(this, twitterId));

                            likesContainer.addView(row);
                        }
                    } else
                        findViewById(R.id.linear_likes).setVisibility(View.GONE);


                }
            } else
                showMessage(getString(R.string.connection_filed));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the post on the server. Only a "success" reply closes this activity and shows a
     * toast; any other msg just dismisses the progress dialog without a message.
     */
    private void deleteTwitter() {
        try {

            // The progress dialog cannot be cancelled, so it stays until one of the callbacks
            // dismisses it.
            final ProgressDialog pd = ProgressDialog.show(this, "", getString(R.string.loading), false, false);
            TextView textView = (TextView) pd.findViewById(android.R.id.message);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));

            DeleteTwitterRequest request = new DeleteTwitterRequest(this, 1, UserSession.getBaseUrl() + "Twitters/Delete?",
                    response -> {
                        try {
                            pd.dismiss();
                            if (!response.equals("")) {
                                response = response.substring(response.indexOf("{"));
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                // finish() is requested before q.a and the toast run, and the
                                // activity still finishes after the current callback returns, so
                                // both of those calls still happen.
                                if (msg.equals("success")) {
                                    finish();
                                    q.a(3, twitterId, "", "", "",
                                            0, "", "", 0, 0, 0);
                                    Toast.makeText(this, R.string.delete_successful,
                                            Toast.LENGTH_SHORT).show();
                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        try {
                            pd.dismiss();
                            Toast.makeText(this, R.string.connection_error_Please_try_again,
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

            if (requestQueue == null)
                requestQueue = o.a(this);

            //set retry policy
            request.a(new f_2(20000, 1,
                    1));

            requestQueue.a(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the post and hands the raw reply to populateTwitter. Each failure shows a dialog whose
     * connect button calls this method again, so retries can repeat with no limit.
     */
    private void fetchTwitter() {
        try {
            final ProgressDialog pd = ProgressDialog.show(this, "", getString(R.string.loading), false, false);

            // No parameters are passed here; the request is built with this activity, which holds
            // twitterId.
            GetTwitterRequest request = new GetTwitterRequest(this, 1, UserSession.getBaseUrl() + "twitters/getTwitter?",

                    response -> {
                        pd.dismiss();

                        populateTwitter(response);

                    },
                    error -> {
                        try {
                            pd.dismiss();
                            // The retry re-enters fetchTwitter, which opens a new progress dialog
                            // for the new attempt.
                            DialogUtils.buildConnectionErrorDialog(this)
                                    .setPositiveButton(R.string.connect, (dialog1, which) -> fetchTwitter()).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

            if (requestQueue == null)
                requestQueue = o.a(this);

            //set retry policy
            request.a(new f_2(20000, 1,
                    1));

            requestQueue.a(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the post fields into the header views and sets the action buttons according to who
     * owns the post. It runs after every fetch and once in offline mode, and each run replaces the
     * previous click listeners.
     */
    private void updateViews() {
        try {
            // An empty text or date hides its view rather than showing a blank line.
            if (!twitterContent.equals("")) {
                twitterTextView.setVisibility(View.VISIBLE);
                twitterTextView.setText(twitterContent.trim());
            } else
                twitterTextView.setVisibility(View.GONE);

            if (!date.equals("")) {
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(DateUtils.formatDate(date));
            } else
                dateText.setVisibility(View.GONE);

            // Only a non-empty image path shows the image and makes it open full screen with the
            // author and text.
            if (!imageUrl.isEmpty()) {
                twitterImage.setVisibility(View.VISIBLE);

                Uri uri = Uri.parse(UserSession.getImagesUrl() + imageUrl);
                twitterImage.setImageURI(uri);
                twitterImage.setOnClickListener(v -> DialogUtils.showImage(this, userName,
                        twitterContent, imageUrl, twitterImage)
                );
            } else
                twitterImage.setVisibility(View.GONE);

            userNameText.setText(userName.trim());

            if (!userImage.isEmpty()) {
                Uri uri = Uri.parse(UserSession.getImagesUrl() + userImage);
                userAvatar.setImageURI(uri);
            }

            // Any positive isLiked shows the red heart; 0 shows the default like icon.
            if (isLiked > 0)
                likeIcon.setImageResource(R.drawable.ic_favorite_heart_border_red_24dp);
            else
                likeIcon.setImageResource(R.drawable.btn_press_like2);

            likesCountText.setText(String.valueOf(likeCount));
            commentsCountText.setText(String.valueOf(commentCount));

            LinearLayout linerArchive = (LinearLayout) findViewById(R.id.liner_archive);
            ImageView imageArchive = (ImageView) findViewById(R.id.image_archive);
            ImageView imageOption = (ImageView) findViewById(R.id.image_option);

            // The post owner gets a delete button in place of archive and no report or block menu.
            if (userId == UserSession.getUserId()) {

                imageOption.setVisibility(View.GONE);
                imageArchive.setImageResource(R.drawable.btn_press_delete);
                // The confirmation dialog cannot be cancelled by tapping outside it; only Delete
                // or Cancel closes it.
                linerArchive.setOnClickListener(v -> {
                    // When the session user id is 0, the tap is ignored. The archive and option
                    // handlers below use the same check.
                    if (UserSession.getUserId() == 0) return;

                    TextView textView = (TextView) new AlertDialog.Builder(this)
                            .setMessage(R.string.Do_you_want_to_delete_this_post)
                            .setCancelable(false)
                            .setPositiveButton(R.string.delete, (dialog12, whichButton) -> deleteTwitter())
                            .setNegativeButton(android.R.string.cancel, (dialog1, which) -> dialog1.dismiss()).show()
                            .findViewById(android.R.id.message);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));

                });
            } else {
                // The query is built once per updateViews call from the twitterId current at that
                // time.
                String query = "Select * from TwittersArchive where id=" + twitterId;

                if (isArchived(query))
                    imageArchive.setImageResource(R.drawable.ic_archive_primary_24dp);
                else
                    imageArchive.setImageResource(R.drawable.btn_press_archive);

                linerArchive.setOnClickListener(v -> {
                    if (UserSession.getUserId() == 0) return;

                    // The archive state is re-read on every tap rather than cached, so the toggle
                    // follows the database even if another screen changed it.
                    if (isArchived(query)) {
                        q.a(3, twitterId, "", "", "",
                                0, "", "");
                        Toast.makeText(TwitterActivity.this, R.string.Delete_from_archive_Successful,
                                Toast.LENGTH_SHORT).show();
                        imageArchive.setImageResource(R.drawable.btn_press_archive);
                    } else {
                        // The archived row stores the post's text, image, date and author, so the
                        // archive holds its own copy of the post.
                        q.a(1, twitterId, twitterContent, imageUrl, date,
                                userId, userName, userImage);
                        Toast.makeText(TwitterActivity.this, R.string.Archive_Successful,
                                Toast.LENGTH_SHORT).show();
                        imageArchive.setImageResource(R.drawable.ic_archive_primary_24dp);
                    }
                });
                // The list offers three items, report, block and cancel, in that order, and the
                // indexes in the switch below must keep that order.
                imageOption.setOnClickListener(v -> {
                    if (UserSession.getUserId() == 0) return;

                    AlertDialog.Builder builder = new AlertDialog.Builder(TwitterActivity.this);
                    builder.setItems(
                            new String[]{getString(R.string.report), getString(R.string.block), getString(android.R.string.cancel)},
                            (dialog, which) -> {
                                ActionDialog dialog1;
                                // Report and block both target the post author and carry "Twitter
                                // " plus the post id as the subject.
                                switch (which) {
                                    case 0:
                                        ReportUserDialog reportDialog = new ReportUserDialog();
                                        dialog1 = reportDialog;
                                        reportDialog.setTarget(userId, "Twitter " + twitterId);
                                        dialog1.a(m(), null);

                                        break;
                                    case 1:
                                        BlockUserDialog blockDialog = new BlockUserDialog();
                                        dialog1 = blockDialog;
                                        blockDialog.setTarget(userId, "Twitter " + twitterId);
                                        dialog1.a(m(), null);

                                        break;
                                    case 2:
                                        dialog.dismiss();
                                        break;
                                }
                            });

                    builder.create().show();

                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the text in commentInput for this post. When offline it does nothing. While the
     * request runs, the tapped view is hidden and the progress bar shown; both callbacks restore
     * them.
     */
    public void AddComment(View v) {
        try {
            DialogUtils.hideKeyboard(this, v);

            if (NetworkUtils.isConnected(this)) {

                // Only an exactly empty string is rejected; text made only of spaces is sent.
                if (commentInput.getText().toString().equals("")) {
                    showMessage(getString(R.string.Please_write_comment));
                    return;
                }

                final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);

                AddCommentRequest request = new AddCommentRequest(this, 1, UserSession.getBaseUrl() + "Notification/AddComment?",
                        response -> {
                            try {

                                // The input is cleared for every reply, including failures, so
                                // text sent with a failed "msg" is lost. A transport error does
                                // not clear it, which is why the retry below can resend it.
                                commentInput.setText("");
                                v.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);

                                if (!response.equals("")) {
                                    response = response.substring(response.indexOf("{"));
                                    JSONObject jsonObject = new JSONObject(response);
                                    String msg = jsonObject.getString("msg");
                                    switch (msg) {
                                        case "success":
                                            int commentId = jsonObject.getInt("id");
                                            String comment = jsonObject.getString("comment");
                                            String date = jsonObject.getString("date");

                                            // The count is raised locally by one and not reloaded
                                            // from the server.
                                            commentCount++;
                                            commentsCountText.setText(String.valueOf(commentCount));

                                            // The new row uses the session user's name and image
                                            // from UserSession, not values from the reply, and
                                            // addCommentRow places it at the top.
                                            addCommentRow(commentId, comment, date, UserSession.getUserId(),
                                                    UserSession.getUserName(), UserSession.getUserImage());
                                            return;

                                        case "error key":
                                            showMessage(getString(R.string.connection_filed));
                                            DialogUtils.handleInvalidKey(this);
                                            return;

                                        case "error":
                                        default:
                                            showMessage(getString(R.string.connection_filed));
                                    }
                                } else
                                    showMessage(getString(R.string.connection_filed));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                            try {

                                v.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);

                                // The retry calls AddComment with the same view, which re-reads
                                // the still unchanged input.
                                DialogUtils.buildConnectionErrorDialog(this)
                                        .setPositiveButton(R.string.connect, (dialog12, which) -> AddComment(v)).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                if (requestQueue == null)
                    requestQueue = o.a(this);

                //set retry policy
                request.a(new f_2(20000, 1,
                        1));

                requestQueue.a(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves focus to the comment box and opens the keyboard; nothing is sent.
     */
    public void Comment(View v) {
        commentInput.requestFocus();
        DialogUtils.showKeyboard(this, v);
    }

    /**
     * Taps are ignored while a like request is pending. Otherwise isLiked == 0 decides whether to
     * add or remove the like.
     */
    public void Like(View v) {
        if (!requestInProgress)
            sendLikeRequest(isLiked == 0);
    }

    /**
     * Opens the post author's profile with an empty major, or, when adView.b() is true and
     * clickCounter is even, stores the author in the profile fields and calls adView.c() instead.
     */
    public void ShowProfile(View v) {

        // For example, with clickCounter 0 and adView.b() true, the tap stores the author, raises
        // the counter to 1 and calls adView.c(); a tap while the counter is 1 goes straight to
        // ProfileActivity.open.
        if (adView.b() && clickCounter % 2 == 0) {
            clickCounter++;
            profileUserId = userId;
            profileName = userName;
            profileImage = userImage;
            profileMajor = "";
            adView.c();
        } else
            ProfileActivity.open(this, userId, userName, userImage, "");
    }

    /**
     * Builds one comment row and inserts it at the top of commentsContainer. The userId, userImage
     * and date parameters shadow the fields of the same names, so inside this method they belong
     * to the commenter, not the post author.
     */
    public void addCommentRow(final int commentId, final String comment, String date,
                              final int userId, final String name, final String userImage) {
        try {

            View row = LayoutInflater.from(this).inflate(R.layout.row_list_comment, null);
            SimpleDraweeView avatar = (SimpleDraweeView) row.findViewById(R.id.user_image);
            TextView txtName = (TextView) row.findViewById(R.id.txt_name);
            TextView txtComment = (TextView) row.findViewById(R.id.txt_comment);
            // The transformation and LinkMovementMethod together make links in the comment text
            // clickable.
            txtComment.setTransformationMethod(new LinkTransformationMethod(this));
            txtComment.setMovementMethod(LinkMovementMethod.getInstance());

            TextView txtDate = (TextView) row.findViewById(R.id.txt_date);
            txtName.setText(name);
            txtComment.setText(comment);
            txtDate.setText(DateUtils.formatDate(date));

            if (!userImage.isEmpty()) {
                Uri uri = Uri.parse(UserSession.getImagesUrl() + userImage);
                avatar.setImageURI(uri);
            }

            // Same adView and clickCounter gate as ShowProfile, applied to the commenter.
            avatar.setOnClickListener(v -> {
                if (adView.b() && clickCounter % 2 == 0) {
                    clickCounter++;
                    profileUserId = userId;
                    profileName = name;
                    profileImage = userImage;
                    profileMajor = "";
                    adView.c();
                } else
                    ProfileActivity.open(this, userId, name, userImage, "");
            });

            // The delete icon is shown only for the session user's own comments; other rows hide
            // it explicitly.
            if (userId == UserSession.getUserId()) {
                row.findViewById(R.id.image_delete).setVisibility(View.VISIBLE);
                row.findViewById(R.id.image_delete).setOnClickListener(v -> {
                    TextView textView = (TextView) new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.delete_comment)).setCancelable(false)
                            .setPositiveButton(R.string.delete, (dialog, which) -> deleteComment(commentId))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss()).show()
                            .findViewById(android.R.id.message);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));

                });
            } else
                row.findViewById(R.id.image_delete).setVisibility(View.GONE);

            // Index 0 puts newer additions above older ones, matching the reversed order
            // populateTwitter produces.
            commentsContainer.addView(row, 0);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Deletes one comment by id. On success it refetches the whole post instead of removing the
     * row, so the count, comments and likes all come from the server again.
     */
    public void deleteComment(final int id_comment) {
        try {
            final ProgressDialog pd = ProgressDialog.show(this, "", getString(R.string.loading), false, false);

            DeleteCommentRequest request = new DeleteCommentRequest(this, 1, UserSession.getBaseUrl() + "Notification/DeleteComment?",
                    response -> {
                        try {

                            pd.dismiss();

                            if (!response.equals("")) {
                                response = response.substring(response.indexOf("{"));
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("msg");
                                switch (msg) {
                                    case "success":
                                        // fetchTwitter opens its own progress dialog; the one here
                                        // was already dismissed at the start of this callback.
                                        fetchTwitter();
                                        Toast.makeText(this, R.string.delete_successful,
                                                Toast.LENGTH_SHORT).show();
                                        return;

                                    case "error key":
                                        showMessage(getString(R.string.connection_filed));
                                        DialogUtils.handleInvalidKey(this);
                                        return;

                                    case "error":
                                    default:
                                        showMessage(getString(R.string.connection_filed));
                                }
                            } else
                                showMessage(getString(R.string.connection_filed));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        try {

                            pd.dismiss();
                            // The retry resends the same comment id.
                            DialogUtils.buildConnectionErrorDialog(this)
                                    .setPositiveButton(R.string.connect, (dialog, which) -> deleteComment(id_comment)).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, id_comment);

            if (requestQueue == null)
                requestQueue = o.a(this);

            //set retry policy
            request.a(new f_2(20000, 1,
                    1));

            requestQueue.a(request);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Order matters here: the views must be bound before fetchTwitter or updateViews use them, and
     * initAds runs last, so adView is only assigned after the content has been set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_twitter);
            if (s() != null) {
                s().d(true);
            }
            setTitle(R.string.Twitter);

            // an empty VM policy turns off the StrictMode VM checks
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // A missing extra gives 0; a successful fetch then overwrites it with the id from the
            // server.
            twitterId = getIntent().getIntExtra("twitter_id", 0);

            twitterTextView = (TextView) findViewById(R.id.txt_twitter);
            twitterTextView.setTransformationMethod(new LinkTransformationMethod(this));
            twitterTextView.setMovementMethod(LinkMovementMethod.getInstance());
            dateText = (TextView) findViewById(R.id.txt_twitter_date);
            twitterImage = (SimpleDraweeView) findViewById(R.id.image_twitter);

            userNameText = (TextView) findViewById(R.id.txt_twitter_user_name);
            userAvatar = (SimpleDraweeView) findViewById(R.id.image_twitter_user);
            // This avatar shows the session user, not the post author, and is left unset when the
            // session image path is empty.
            if (!UserSession.getUserImage().isEmpty()) {
                SimpleDraweeView avatar = (SimpleDraweeView) findViewById(R.id.user_image);
                Uri uri = Uri.parse(UserSession.getImagesUrl() + UserSession.getUserImage());
                avatar.setImageURI(uri);
            }

            likeIcon = (ImageView) findViewById(R.id.image_like);
            likesCountText = (TextView) findViewById(R.id.txt_count_like);
            commentsCountText = (TextView) findViewById(R.id.txt_count_comment);

            commentInput = (EditText) findViewById(R.id.txt_comment);

            likesContainer = (LinearLayout) findViewById(R.id.container_likes);
            commentsContainer = (LinearLayout) findViewById(R.id.container_comments);

            // Online, the fetch fills the screen. Offline, the screen relies entirely on the
            // intent extras.
            if (NetworkUtils.isConnected(this)) {
                fetchTwitter();

            } else {

                // The extras use their own keys, such as "user_name", "likes", "islike" and
                // "comments", which differ from the server's JSON keys. A missing string extra
                // leaves that field null, and updateViews then stops early at that field.
                Bundle b = getIntent().getExtras();
                if (b != null) {
                    twitterId = b.getInt("twitter_id");
                    twitterContent = b.getString("twitter");
                    imageUrl = b.getString("img_url");
                    date = b.getString("date");
                    userId = b.getInt("user_id");
                    userName = b.getString("user_name");
                    userImage = b.getString("user_img");
                    likeCount = b.getInt("likes");
                    isLiked = b.getInt("islike");
                    commentCount = b.getInt("comments");
                    b.getInt("comment");
                }

                updateViews();
            }

            // Runs in both the online and offline cases, after the content has been set up.
            initAds();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_twitter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles only the share item; every other item, and any exception, falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            if (id == R.id.action_share) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                String filePath;
                // The image is shared only when it already sits in the image cache; otherwise
                // cacheImageForShare returns null and the share is text only.
                if (!imageUrl.isEmpty() && (filePath = cacheImageForShare(imageUrl)) != null) {
                    intent.setType("image/*");

                    // Both calls use the EXTRA_STREAM key, so the file Uri from the next line
                    // replaces this path string.
                    intent.putExtra(Intent.EXTRA_STREAM, filePath);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                } else
                    intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_TEXT, twitterContent.trim() + "\n\n" +
                        getString(R.string.posted_by_cvs_application));

                // Grants read access on the stream to the app the user picks from the chooser.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(intent, getString(R.string.share)));

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes this activity and returns true.
     */
    @Override
    public boolean u() {
        finish();
        return true;
    }

    /**
     * Always creates adView and attaches the listener, but loads it only for users outside the
     * excluded ids. A session user id of 0 counts as below 1, so it is loaded, while id 15 is not.
     */
    public void initAds() {

        try {
            adView = new i(this);
            // the ad is loaded for all users except ids 1-30 and 1570
            if ((UserSession.getUserId() < 1 || UserSession.getUserId() > 30) && UserSession.getUserId() != 1570) {
                adView.a(UserSession.getAdUnitId());
                com.google.android.gms.ads.d_2 adRequest = new com.google.android.gms.ads.d_2.a_2()
                        .a();
                adView.a(adRequest);
            }

            // Attached for every user, including those whose adView was never loaded.
            adView.a(new TwitterAdListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
