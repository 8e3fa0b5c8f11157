/*
 * Shows one feed post in full: the author header, text with clickable links and an optional link
 * preview, the image, view, like and comment counters, a horizontal likes strip and a vertical
 * comments list. The screen opens either from a serialized Post, which is drawn at once, or from a
 * post id string, and in both cases it then requests the post from the server. The reply is
 * rendered by setPostData and fed into setPostLikes and setPostComments. Likes, comments and
 * deletion go out through ApiService and all come back through OnApiResponse, which tells them
 * apart first by response keys and then by the requestId field. Sharing copies the post image from
 * Fresco's disk cache to external storage before attaching it.
 */
package com.brarevik.mod.cveditor.ui.activities.posts;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.link_preview.LinkPreviewView;
import com.brarevik.mod.cveditor.core.link_preview.ViewListener;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.FileUtility;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.core.utils.urlSpan.LinkTransformationMethod;
import com.brarevik.mod.cveditor.data.models.posts.Post;
import com.brarevik.mod.cveditor.data.models.posts.PostComment;
import com.brarevik.mod.cveditor.data.models.posts.PostLike;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.resumes.models.User;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.brarevik.mod.cveditor.ui.adapters.posts.PostCommentAdapter;
import com.brarevik.mod.cveditor.ui.adapters.posts.PostLikeAdapter;
import com.brarevik.mod.cveditor.ui.dialogs.DialogAddComplaints;
import com.brarevik.mod.cveditor.ui.dialogs.DialogBlocked;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dravolin.admob.ui.banner.AdMobBanner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the inherited sp, apiLink, apiInterface, showToast and isThereLoggedUser members, and
 * receives every server reply through the overridden OnApiResponse.
 */
public class PostActivity extends BaseActivity {
    private SimpleDraweeView user_image, post_image;
    private TextView txt_name, txt_date, txt_post, txt_like_count, txt_comment_count, txt_view_count;
    private TextView txt_major_name;
    private LinearLayout linear_like, linear_comment, linear_views;
    private LinkPreviewView linkPreview;
    private ImageView image_like, image_option;
    /**
     * The current post, replaced wholesale when a post reply is parsed; the click lambdas read
     * this field when tapped, so they always see the latest object.
     */
    private Post post;

    /**
     * Backing list for the likes strip; it is created together with its adapter the first time
     * setPostLikes runs and is null before that.
     */
    private ArrayList<PostLike> likeList;
    private PostLikeAdapter postLikeAdapter;
    private ArrayList<PostComment> commentList;
    private PostCommentAdapter commentAdapter;
    /**
     * Tells OnApiResponse which request is pending when a reply carries neither a post nor a
     * post_comment key: 1 is a like or unlike, 2 is a delete. It is never reset, so it keeps its
     * last value.
     */
    private int requestId;

    /**
     * isRunning is raised by each like, comment or delete request and cleared on any reply, but
     * only the like button checks it, so like taps are dropped while a request is in flight.
     * likePost records whether the pending like request adds (true) or removes (false) the like.
     */
    private boolean isRunning = false, likePost;

    /**
     * Starts this screen with the post serialized into the post extra. A post with an empty
     * img_url is started with a shared-element scene transition on view_transition under the
     * ShowImage transition name; a post with an image is started without options. A null img_url
     * throws, which is caught and printed, and nothing starts.
     */
    public static void show(Activity activity, Post post, View view_transition) {
        try {
            if (post.img_url.isEmpty())
                activity.startActivity(new Intent(activity, PostActivity.class).putExtra("post", post),
                        ActivityOptions.makeSceneTransitionAnimation(activity, view_transition,
                                activity.getString(R.string.ShowImage)).toBundle());
            else
                activity.startActivity(new Intent(activity, PostActivity.class).putExtra("post", post));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view, then picks the data source from the Intent: a serialized post is drawn and
     * refreshed from the server, a post_id string becomes a new Post with only its id set and is
     * fetched, and an Intent with neither finishes the screen. Any exception is caught and
     * printed, leaving the screen partly set up instead of crashing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_post);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The title stays empty until setPostData sets it to the author's name.
            setTitle("");
            // Installs a VM policy built with no detections, replacing any VM policy set earlier
            // in the process.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            Helper.setFirstRowMargin(this, findViewById(R.id.back), 0, 0, 0, 1);

            user_image = findViewById(R.id.user_image);
            txt_name = findViewById(R.id.txt_name);
            txt_major_name = findViewById(R.id.txt_major_name);
            txt_date = findViewById(R.id.txt_date);
            txt_post = findViewById(R.id.txt_post);
            // The transformation method is applied to the displayed text, and LinkMovementMethod
            // makes the resulting link spans respond to taps.
            txt_post.setTransformationMethod(new LinkTransformationMethod(this));
            txt_post.setMovementMethod(LinkMovementMethod.getInstance());
            post_image = findViewById(R.id.post_image);
            txt_like_count = findViewById(R.id.txt_like_count);
            txt_comment_count = findViewById(R.id.txt_comment_count);
            txt_view_count = findViewById(R.id.txt_view_count);
            linear_like = findViewById(R.id.linear_like);
            linear_comment = findViewById(R.id.linear_comment);
            linear_views = findViewById(R.id.linear_views);
            image_like = findViewById(R.id.image_like);
            image_option = findViewById(R.id.image_option);
            linkPreview = findViewById(R.id.linkPreview);

            // The signed-in user's own avatar from preferences is shown next to the comment box;
            // nothing is loaded when the stored URL is empty.
            if (!sp.getUserImgUrl().isEmpty()) {
                ((SimpleDraweeView) findViewById(R.id.image)).setImageURI(Uri.parse(ImageUtils.getFullImageUrl(sp.getUserImgUrl())));
            }
            txt_comment = findViewById(R.id.txt_comment);

            if (getIntent().hasExtra("post")) {
                // Drawing the passed post right away keeps the screen filled while the fresh copy
                // loads; the later reply overwrites it.
                post = (Post) getIntent().getSerializableExtra("post");
                setPostData();

                getPostDataFromServer();
            } else if (getIntent().hasExtra("post_id")) {
                post = new Post();
                // post_id arrives as a string; a non-numeric value throws NumberFormatException
                // here, the outer catch prints it, and no request is made.
                post.id = Integer.parseInt(getIntent().getStringExtra("post_id"));
                getPostDataFromServer();
            } else {
                // Without post or post_id there is nothing to show.
                finish();
            }

            new AdMobBanner(this, (LinearLayout) findViewById(R.id.main));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back always just finishes; the home item in onOptionsItemSelected is routed here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Returns true without navigating; leaving the screen from the toolbar arrow is done by the
     * android.R.id.home branch of onOptionsItemSelected.
     */
    @Override
    public boolean onSupportNavigateUp() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home finishes through onBackPressed; share builds an ACTION_SEND chooser and returns true.
     * Other items, and the home item after finishing, fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            } else if (item.getItemId() == R.id.action_share) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                String filepath;
                // A post without an image is shared as plain text only.
                if (post.img_url.isEmpty()) {
                    share.setType("text/plain");
                } else {
                    // The image can be attached only if it is already in Fresco's disk cache; when
                    // saving returns null the share falls back to plain text.
                    filepath = saveImageToLocalStorage(this, post.img_url);
                    if (filepath != null) {
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, filepath);
                        // The later putExtra with the same key replaces the earlier one, so the
                        // stream extra carries the URI from FileUtility.getFileUriFromFileProvider
                        // for the saved file.
                        share.putExtra(Intent.EXTRA_STREAM, FileUtility.getFileUriFromFileProvider(this, filepath));
                    } else {
                        share.setType("text/plain");
                    }
                }

                // Both share kinds carry the trimmed post text, a blank line and the app's
                // posted-by string.
                share.putExtra(Intent.EXTRA_TEXT, post.details.trim() + "\n\n" + getString(R.string.posted_by_cvs_application));
                // Lets the receiving app read the attached content URI; setFlags replaces any
                // flags already on the Intent.
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getString(R.string.share)));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies an image Fresco already holds in its main disk cache to external storage as a PNG and
     * returns the new file's absolute path. It never downloads: when the encoded cache key for
     * imageUrl is absent, the folder cannot be made, or any step throws, it returns null. The
     * cache key comes from the request URI, so imageUrl must be the same string the image was
     * loaded with.
     */
    public static String saveImageToLocalStorage(Context context, String imageUrl) {
        try {
            ImageRequest imageRequest = ImageRequest.fromUri(imageUrl);
            CacheKey cacheKey = null;
            if (imageRequest != null) {
                DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();
                cacheKey = cacheKeyFactory.getEncodedCacheKey(imageRequest, context);
            }
            boolean isInCache = ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey);
            if (isInCache) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                // The cast expects a file-backed resource; any other type throws
                // ClassCastException, which the catch turns into a null result.
                File cacheFile = ((FileBinaryResource) resource).getFile();
                String path = cacheFile.getAbsolutePath();
                // A cached file that cannot be decoded leaves bitmap null, so compress below
                // throws and the method returns null.
                Bitmap bitmap = BitmapFactory.decodeFile(path);

                // The CVS parent is made first and its result ignored; the check on the Posts
                // subfolder below decides success.
                File myDir = new File(Environment.getExternalStorageDirectory() + "/CVS");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                myDir = new File(Environment.getExternalStorageDirectory() + "/CVS/Posts");
                // True when the folder already exists or was just created; otherwise nothing is
                // written and null is returned.
                boolean success = myDir.exists() || myDir.mkdirs();
                if (success) {
                    path = Environment.getExternalStorageDirectory() + "/CVS/Posts";
                    // The name is the string from DateUtility.getCurrentDateTime2 plus .png, so
                    // two saves producing the same string write to the same file.
                    String name = DateUtility.getCurrentDateTime2() + ".png";
                    File dest = new File(path, name);
                    // try-with-resources closes the stream even if compress throws. PNG is
                    // lossless, so Bitmap.compress ignores the quality value 90.
                    try (FileOutputStream out = new FileOutputStream(dest)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                    }
                    // Built from the same folder and name as dest, so it is the path of the file
                    // just written.
                    return path + "/" + name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Comment input, looked up in onCreate; addComment reads it and a successful comment reply
     * clears it.
     */
    EditText txt_comment;

    /**
     * Click handler for sending a comment, only for a user allowed by isThereLoggedUser(true).
     * Only an exactly empty field is refused with a toast; whitespace-only text is still sent,
     * untrimmed.
     */
    public void addComment(View view) {
        try {
            if (isThereLoggedUser(true)) {
                if (txt_comment.getText().toString().equals("")) {
                    showToast(getString(R.string.please_write_comment));
                    return;
                }
                addPostComment(txt_comment.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the full post by id with a GET; requestId is left alone because the reply is
     * recognised by its post key. Without internet nothing is sent and the screen keeps what it
     * shows.
     */
    void getPostDataFromServer() {
        if (isInternetAvailable()) {
            String apiUrl = apiLink.Post(post.id);
            new ApiService(this, apiInterface, ApiService.R_GET, apiUrl, null, false);
        }
    }

    /**
     * Sends a like or unlike for the current post and tags it so OnApiResponse updates the counter
     * on reply.
     */
    private void addPostLike(boolean like) {
        if (isInternetAvailable()) {
            likePost = like;
            isRunning = true;
            // A like POSTs to PostLike(0) with post_id as a parameter; an unlike DELETEs
            // PostLike(post.id). For post 42: like goes to PostLike(0) with post_id 42, unlike to
            // PostLike(42).
            String apiUrl = apiLink.PostLike(like ? 0 : post.id);
            Map<String, String> postParameters = new Hashtable<>();
            postParameters.put("post_id", String.valueOf(post.id));

            requestId = 1;
            new ApiService(this, apiInterface, like ? ApiService.R_POST : ApiService.R_DELETE, apiUrl, postParameters, false);
        }
    }

    /**
     * Posts the comment for the current post after hiding the keyboard; requestId is not set
     * because the reply is matched by its post_comment key.
     */
    private void addPostComment(String comment) {
        if (isInternetAvailable()) {
            Helper.hideSoftInputFromWindow(this);
            isRunning = true;
            String apiUrl = apiLink.PostComment(0);
            Map<String, String> postParameters = new Hashtable<>();
            postParameters.put("post_id", String.valueOf(post.id));
            postParameters.put("comment", comment);

            new ApiService(this, apiInterface, ApiService.R_POST, apiUrl, postParameters, false);
        }
    }

    /**
     * Deletes the current post; requestId 2 makes the reply close the screen. It is reached only
     * from the owner's delete confirmation.
     */
    private void deletePost() {
        if (isInternetAvailable()) {
            isRunning = true;
            String apiUrl = apiLink.Post(post.id);
            Map<String, String> postParameters = new Hashtable<>();
            postParameters.put("post_id", String.valueOf(post.id));

            requestId = 2;
            new ApiService(this, apiInterface, ApiService.R_DELETE, apiUrl, postParameters);
        }
    }

    /**
     * Single sink for every reply this screen triggers. The checks run in a fixed order: a post
     * key means a full post, a post_comment key means a new comment, and only then does requestId
     * choose between like and delete. The key checks must come first because requestId is never
     * cleared and would otherwise claim those replies after any like.
     */
    @Override
    public void OnApiResponse(JSONObject server_response) {
        try {
            // Cleared before parsing, so the like button works again even if handling below
            // throws.
            isRunning = false;

            if (server_response.has("post")) {
                JSONObject postJson = server_response.getJSONObject("post");
                // An empty post object is skipped, leaving the current data on screen.
                if (postJson.length() > 0) {
                    post = Post.fromJson(postJson);

                    setPostData();

                    // The server's likes and comments arrays are appended to the lists, which are
                    // created on first use.
                    setPostLikes(postJson.getJSONArray("likes"), null);

                    setPostComments(postJson.getJSONArray("comments"), null);
                }
            } else if (server_response.has("post_comment")) {
                // The new comment goes to the top of the list and the input is cleared.
                setPostComments(null, server_response.getJSONObject("post_comment"));

                txt_comment.setText("");
            } else if (requestId == 1) {
                // Applies the change locally instead of refetching: with 5 likes, a like gives 6
                // and isLiked 1, an unlike gives 4 and isLiked 0.
                post.likes = likePost ? post.likes + 1 : post.likes - 1;
                post.isLiked = likePost ? 1 : 0;
                txt_like_count.setText(String.valueOf(post.likes));
                image_like.setImageResource(post.isLiked > 0 ? R.drawable.ic_favorite_heart_border_red_24dp : R.drawable.btn_press_like2);

                // A like reply carrying post_like puts that entry at the front of the strip;
                // otherwise the first entry whose user_id is the signed-in user's is removed.
                if (server_response.has("post_like")) {
                    setPostLikes(null, server_response.getJSONObject("post_like"));
                } else {
                    for (int i = 0; i < likeList.size(); i++) {
                        if (sp.getUserID() == likeList.get(i).user_id) {
                            likeList.remove(i);
                            postLikeAdapter.notifyItemRemoved(i);
                            // Rebinds the rows after the removed index so their positions stay
                            // right; setPostLikes with two nulls only rechecks whether the section
                            // should hide.
                            postLikeAdapter.notifyItemRangeChanged(i, likeList.size() - i);
                            setPostLikes(null, null);
                            break;
                        }
                    }
                }
            } else if (requestId == 2) {
                // finish only schedules the screen to close, so the toast below still shows.
                finish();
                Toast.makeText(this, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the post fields into the header, body, image and counters and wires every click
     * listener. It runs for an Intent post and again after each post reply, each time replacing
     * the listeners set before. Each string field is dereferenced, so a null one throws and the
     * catch leaves the remaining views unset.
     */
    private void setPostData() {
        try {
            if (!post.user_img.isEmpty())
                user_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(post.user_img)));
            setTitle(post.user_name.trim());
            txt_name.setText(post.user_name.trim());
            // Author ids below 30 get the yellow colour, all others black.
            txt_name.setTextColor(post.user_id < 30 ? getResources().getColor(R.color.yellow) : Color.BLACK);
            txt_major_name.setText(post.user_bio.trim());
            // The bio line is hidden when the bio is empty.
            txt_major_name.setVisibility(post.user_bio.isEmpty() ? View.GONE : View.VISIBLE);
            txt_date.setText(DateUtility.getDateOrTimeFromUTC(post.created_at));
            txt_post.setVisibility(post.details.isEmpty() ? View.GONE : View.VISIBLE);
            txt_post.setText(post.details.trim());
            if (post.img_url.isEmpty()) {
                post_image.setVisibility(View.GONE);
            } else {
                post_image.setVisibility(View.VISIBLE);
                // Values starting with http in any case, https included, are used as they are;
                // anything else is treated as a server path and expanded by
                // ImageUtils.getFullImageUrl, both for display and for the full-screen viewer
                // opened on tap.
                if (post.img_url.toLowerCase().startsWith("http")) {
                    post_image.setImageURI(Uri.parse(post.img_url));
                    post_image.setOnClickListener(v -> ImageActivity.showImage(this, post.user_name, post.details, post.img_url, post_image));
                } else {
                    post_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(post.img_url)));
                    post_image.setOnClickListener(v -> ImageActivity.showImage(this, post.user_name, post.details, ImageUtils.getFullImageUrl(post.img_url), post_image));
                }
            }
            txt_view_count.setText(String.valueOf(post.views));
            txt_like_count.setText(String.valueOf(post.likes));
            txt_comment_count.setText(String.valueOf(post.comments));
            if (post.isLiked > 0) {
                image_like.setImageResource(R.drawable.ic_favorite_heart_border_red_24dp);
            } else {
                image_like.setImageResource(R.drawable.btn_press_like2);
            }

            // Opens the author's profile with a User built from the post's author fields; a guest
            // is stopped by isThereLoggedUser(true).
            user_image.setOnClickListener((view) -> {
                if (isThereLoggedUser(true)) {
                    User user = new User(RowListTypes.ROW_LIST_DATA);
                    user.id = post.user_id;
                    user.name = post.user_name;
                    user.img_url = post.user_img;
                    user.type = post.user_type;
                    UserActivity.show(this, user, findViewById(R.id.linear_post));
                }
            });
            // Toggles: a post with isLiked not 0 sends an unlike, otherwise a like; taps while a
            // request is pending are dropped by the isRunning check.
            linear_like.setOnClickListener(view -> {
                if (isThereLoggedUser(true) && !isRunning)
                    addPostLike(post.isLiked != 0 ? false : true);
            });
            linear_comment.setOnClickListener(this::Comment);
            // The views counter only shows a toast with the count.
            linear_views.setOnClickListener((view) -> showToast(getString(R.string.views, post.views)));

            // The post's author gets a delete button; everyone else gets a report and block menu.
            if (post.user_id == sp.getUserID()) {
                image_option.setImageResource(R.drawable.btn_press_delete);
                image_option.setOnClickListener(view -> {
                    if (isThereLoggedUser(true)) {
                        // The confirmation cannot be cancelled by tapping outside, so it closes
                        // only through its buttons; its message is recoloured after show because
                        // the dialog's views exist only from then on.
                        final AlertDialog dialog = new AlertDialog.Builder(this)
                                .setMessage(R.string.do_you_want_to_delete_this_post)
                                .setCancelable(false)
                                .setPositiveButton(R.string.delete, (dialogInterface, i) -> deletePost())
                                .setNegativeButton(android.R.string.cancel, (dialog1, which) -> dialog1.dismiss())
                                .show();
                        ((TextView) dialog.findViewById(android.R.id.message)).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                });
            } else {
                image_option.setVisibility(View.VISIBLE);
                image_option.setOnClickListener(view -> {
                    if (isThereLoggedUser(true)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        // add a list
                        String[] options = {getString(R.string.report), getString(R.string.block), getString(android.R.string.cancel)};
                        // The index follows the options array: 0 opens the complaint dialog, 1 the
                        // block dialog, 2 just closes. Both dialogs get the author's id and a
                        // label such as Post 42 for post id 42.
                        builder.setItems(options, (dialog, which) -> {
                            switch (which) {
                                case 0:
                                    DialogAddComplaints addComplaints = new DialogAddComplaints();
                                    addComplaints.getData(this, post.user_id, "Post " + post.id);
                                    addComplaints.show(getSupportFragmentManager(), null);
                                    break;
                                case 1:
                                    DialogBlocked addBlocked = new DialogBlocked();
                                    addBlocked.getData(this, post.user_id, "Post " + post.id);
                                    addBlocked.show(getSupportFragmentManager(), null);
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    break;
                            }
                        });
                        // create and show the alert dialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            }

            // Collects every web URL Patterns.WEB_URL finds in the post text; a capitalised Http
            // is lowered so the http prefix check below matches it.
            List<String> links = new ArrayList<>();
            Matcher matcher = Patterns.WEB_URL.matcher(post.details);
            while (matcher.find()) {
                String link = matcher.group().replace("Http", "http");
                showLogMessage("extractLinks", link);
                links.add(link);
            }

            // Link taps on the text are enabled only when at least one URL was found.
            txt_post.setLinksClickable(links.size() > 0);

            // Only the first URL is previewed, and only if it starts with http in any case and is
            // not under the excluded app-links prefix; a bare domain match without a scheme hides
            // the preview.
            if (links.size() > 0 && links.get(0).toLowerCase().startsWith("http") && !links.get(0).toLowerCase().startsWith("https://app-links.example/")) {
                linkPreview.setVisibility(View.VISIBLE);
                // The listener only logs the outcome; the preview stays visible even on error.
                linkPreview.setLink(links.get(0), new ViewListener() {
                    @Override
                    public void onSuccess(boolean status) {
                        showLogMessage("linkPreview", "onSuccess");
                    }

                    @Override
                    public void onError(Exception e) {
                        showLogMessage("linkPreview", "onError");
                    }
                });
            } else {
                linkPreview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first call builds the horizontal likes strip and its adapter, then appends every entry of
     * likes_array and inserts like_object at position 0. Either argument may be null, and two
     * nulls only refresh the section's visibility, which is hidden whenever the list is empty.
     */
    private void setPostLikes(JSONArray likes_array, JSONObject like_object) {
        try {
            if (likeList == null || postLikeAdapter == null) {
                RecyclerView recycler_likes = findViewById(R.id.recycler_likes);
                // Item animations are switched off, so inserts and removals apply instantly.
                recycler_likes.setItemAnimator(null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recycler_likes.setLayoutManager(layoutManager);
                likeList = new ArrayList<>();
                postLikeAdapter = new PostLikeAdapter(this, likeList, false);
                recycler_likes.setAdapter(postLikeAdapter);

                // Opens the full likes screen; post.id is read when tapped, so it reflects the
                // latest post reply.
                findViewById(R.id.txt_view_all_likes).setOnClickListener((view) -> startActivity(new Intent(this, PostLikesActivity.class).putExtra("id", post.id)));
            }
            if (likes_array != null && likes_array.length() > 0) {
                showLogMessage("Server response", likes_array.toString());
                for (int i = 0; i < likes_array.length(); i++) {
                    likeList.add(PostLike.fromJson(likes_array.getJSONObject(i)));
                    // Each append is announced at its own index, the last position after adding.
                    postLikeAdapter.notifyItemInserted(likeList.size() - 1);
                }
            }
            if (like_object != null && like_object.length() > 0) {
                showLogMessage("Server response", like_object.toString());
                // A new like goes first, so the signed-in user's like appears at the head of the
                // strip.
                likeList.add(0, PostLike.fromJson(like_object));
                postLikeAdapter.notifyItemInserted(0);
            }
            findViewById(R.id.linear_likes).setVisibility(likeList.size() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setPostLikes for comments in a vertical list: the array is appended in
     * server order, a single comment object goes to position 0, and the section hides while the
     * list is empty.
     */
    private void setPostComments(JSONArray comments_array, JSONObject comment_object) {
        try {
            if (commentList == null || commentAdapter == null) {
                RecyclerView recycler_comments = findViewById(R.id.recycler_comments);
                recycler_comments.setItemAnimator(null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recycler_comments.setLayoutManager(layoutManager);
                commentList = new ArrayList<>();
                commentAdapter = new PostCommentAdapter(this, commentList);
                recycler_comments.setAdapter(commentAdapter);

                // Opens the full comments screen for the current post id, read when tapped.
                findViewById(R.id.txt_view_all_comments).setOnClickListener((view) -> startActivity(new Intent(this, PostCommentsActivity.class).putExtra("id", post.id)));
            }
            if (comments_array != null && comments_array.length() > 0) {
                showLogMessage("Server response", comments_array.toString());
                for (int i = 0; i < comments_array.length(); i++) {
                    commentList.add(PostComment.fromJson(comments_array.getJSONObject(i)));
                    commentAdapter.notifyItemInserted(commentList.size() - 1);
                }
            }
            if (comment_object != null && comment_object.length() > 0) {
                showLogMessage("Server response", comment_object.toString());
                commentList.add(0, PostComment.fromJson(comment_object));
                commentAdapter.notifyItemInserted(0);
            }
            findViewById(R.id.linear_comments).setVisibility(commentList.size() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wired to the comment counter: moves focus to the input and opens the soft keyboard so typing
     * can start at once.
     */
    public void Comment(View view) {
        txt_comment.requestFocus();
        Helper.showSoftInputInWindow(this, true);
    }
}
