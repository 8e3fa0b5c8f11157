/*
 * Shows one user's profile, built from a single server reply: photo and blurred-style background
 * image, name, major, location and view count, plus resumes, posts and jobs sections. onCreate
 * either shows the passed User at once or starts from a bare id, then swipe triggers load, which
 * requests the user endpoint. OnApiResponse parses the user and privacy settings, fills the lists
 * through setResumes, setPosts and setJobs, and then redraws the header with setUserData. The
 * stored reply, the privacy object and showAll are shared so a private profile can later be
 * revealed by replaying that reply without a new request. Sections that are missing or empty stay
 * hidden.
 */
package com.brarevik.mod.cveditor.resumes.activities.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.jobs.Job;
import com.brarevik.mod.cveditor.data.models.posts.Post;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.adapters.ResumeAdapter;
import com.brarevik.mod.cveditor.resumes.models.Resume;
import com.brarevik.mod.cveditor.resumes.models.User;
import com.brarevik.mod.cveditor.resumes.models.UserPrivacy;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatUtility;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobsActivity;
import com.brarevik.mod.cveditor.ui.activities.posts.PostsActivity;
import com.brarevik.mod.cveditor.ui.adapters.jobs.JobAdapter;
import com.brarevik.mod.cveditor.ui.adapters.posts.PostAdapter;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dravolin.admob.ui.banner.AdMobBanner;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActivity extends BaseActivity {

    // data
    private User user = null;
    /**
     * Starts as a default object and is replaced only when the reply carries a privacy object;
     * OnApiResponse and setUserData both read isAccountPrivate from it.
     */
    private UserPrivacy userPrivacy = new UserPrivacy();
    /**
     * Last reply, kept so revealing a private profile can run OnApiResponse again without another
     * request.
     */
    private JSONObject jsonObject;
    /**
     * Set only by the reveal gesture in setUserData; it overrides the privacy check in both
     * OnApiResponse and setUserData.
     */
    private boolean showAll = false;

    /**
     * Each list and adapter pair is created on first use by its set method and reused by later
     * replies.
     */
    private ResumeAdapter resumeAdapter;
    private ArrayList<Resume> resumeList;

    private PostAdapter postAdapter;
    private ArrayList<Post> postList;

    private JobAdapter jobAdapter;
    private ArrayList<Job> jobList;

    // widget
    private SwipeRefreshLayout refreshLayout;

    // Navigation method

    public static void show(Activity activity, User user, View view) {
        // Passes the whole User as a serializable extra so onCreate can draw the header before the
        // server answers.
        try {
            activity.startActivity(new Intent(activity, UserActivity.class)
                    .putExtra("user", user));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps an id, name and image into a data-type User so callers without a User object get the
     * same immediate header.
     */
    public static void show(Activity activity, int user_id, String user_name, String user_img) {
        User user = new User(RowListTypes.ROW_LIST_DATA);
        user.id = user_id;
        user.name = user_name;
        user.img_url = user_img;
        show(activity, user, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            setContentView(R.layout.activity_user_profile);

            // finish does not return, so setup continues even when no user is logged in.
            if (!isThereLoggedUser(false))
                finish();
            // fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Together the two flags let the layout draw under the status bar, so the header image
            // reaches the top edge.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Get widgets from XML file
            Toolbar toolbar = findViewById(R.id.toolbar2);
            this.setSupportActionBar(toolbar);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            this.setTitle("");

            CollapsingToolbarLayout toolbar_layout = findViewById(R.id.toolbar_layout);
            // Both title colors are transparent, so this text is not visible on the bar whether
            // collapsed or expanded.
            toolbar_layout.setTitle(getIntent().getStringExtra("provider_name"));
            toolbar_layout.setCollapsedTitleTextColor(getResources().getColor(android.R.color.transparent));
            toolbar_layout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

            refreshLayout = findViewById(R.id.swipeRefreshLayout);

            // A passed User fills the header at once; an id-only start waits for the reply;
            // without either extra the screen closes.
            if (getIntent().hasExtra("user")) {
                user = (User) getIntent().getSerializableExtra("user");
                setUserData();
                swipe(refreshLayout);
            } else if (getIntent().hasExtra("user_id")) {
                user = new User();
                // The id arrives as a string here; a non-numeric value throws, and the catch below
                // then skips both the load and the banner.
                user.id = Integer.parseInt(getIntent().getStringExtra("user_id"));
                swipe(refreshLayout);
            } else {
                finish();
                return;
            }

            new AdMobBanner(this, (LinearLayout) findViewById(R.id.ad_view));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so both ways out close the screen the same way.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Runs finish after the default back handling, ending the screen even if the default did
        // not.
        super.onBackPressed();
        finish();
    }

    // This method will execute when user Swipe the screen from Top to bottom
    private void swipe(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        refreshLayout.setOnRefreshListener(this::load);
        // post runs the first load once the view is attached; the listener repeats it on each
        // pull.
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    // Start Load Data Method
    private void load() {
        getUserDataFromServer();
    }

    // Http Request
    private void getUserDataFromServer() {
        if (isInternetAvailable()) {
            // One's own profile sends an empty type and anyone else's sends public, e.g. viewer 12
            // opening user 40 appends &type=public&page=1; only the first page of each section is
            // asked for, and nothing is sent when offline.
            String URL = apiLink.User(user.id) + "&type=" + (sp.getUserID() == user.id ? "" : "public") + "&page=1";
            new ApiService(this, apiInterface, ApiService.R_GET, URL, null, false);
        }
    }

    // Get Data from server (Response)
    @SuppressLint("SetTextI18n")
    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {

            // Refresh OFF
            refreshLayout.setRefreshing(false);
            this.jsonObject = jsonObject;


            // A reply without a user object, or with an empty one, changes nothing besides
            // stopping the indicator.
            if (jsonObject.has("user")) {
                JSONObject userObj = jsonObject.getJSONObject("user");
                if (userObj.length() > 0) {

                    // The parsed user replaces the one from the intent, so from here on the header
                    // shows server data.
                    user = User.fromJson(userObj);

                    // A privacy field sent as the text null is skipped, leaving the earlier
                    // privacy settings in place.
                    if (userObj.has("privacy") && !userObj.getString("privacy").equals("null"))
                        userPrivacy = UserPrivacy.fromJson(userObj.getJSONObject("privacy"), user.id);

                    // Sections are filled only for a public account, after a reveal, or on one's
                    // own profile; otherwise they keep whatever they held.
                    if (userPrivacy.isAccountPrivate == 0 || showAll || user.id == sp.getUserID()) {
                        // The message button is hidden on one's own profile.
                        findViewById(R.id.btn_message).setVisibility(sp.getUserID() == user.id ? View.GONE : View.VISIBLE);

                        if (userObj.has("resumes")) {
                            JSONObject resumes = userObj.getJSONObject("resumes");
                            // Resumes and posts arrive as paged objects whose rows sit under data,
                            // while jobs arrive as a plain array.
                            setResumes(resumes.getJSONArray("data"));
                        }
                        if (userObj.has("posts")) {
                            JSONObject posts = userObj.getJSONObject("posts");
                            setPosts(posts.getJSONArray("data"));
                        }
                        if (userObj.has("jobs")) {
                            JSONArray jobs = userObj.getJSONArray("jobs");
                            setJobs(jobs);
                        }

                        // Runs after every section is filled so it sees the final list sizes.
                        setWitheSpace();
                    }

                    // Called for every reply with a user, private or not, so the header and the
                    // private panel always follow the latest data.
                    setUserData();

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the indicator is stopped; the header and sections keep what they showed before.
     */
    @Override
    public void OnApiError(String error) {
        // Refresh OFF
        refreshLayout.setRefreshing(false);
    }

    @SuppressLint({"DiscouragedApi", "SetTextI18n", "NotifyDataSetChanged"})
    private void setUserData() {
        if (user != null) {
            // user image
            if (user.img_url != null && !user.img_url.isEmpty() && !user.img_url.equals("null")) {
                SimpleDraweeView sdv = findViewById(R.id.server_image);
                ImageView iv = findViewById(R.id.local_image);
                // An address starting with http or users/ in any case, e.g. users/a.jpg, goes to
                // the remote image view through ImageUtils.getFullImageUrl; anything else is
                // parsed as a local URI for the plain ImageView.
                if (user.img_url.toLowerCase().startsWith("http") || user.img_url.toLowerCase().startsWith("users/")) {
                    iv.setVisibility(View.GONE);
                    sdv.setVisibility(View.VISIBLE);
                    sdv.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(user.img_url)));
                    // Tapping opens ImageActivity with the full address; the local branch passes
                    // an empty address instead.
                    sdv.setOnClickListener(v -> ImageActivity.showImage(this, user.name, user.major_name, ImageUtils.getFullImageUrl(user.img_url), sdv));
                } else {
                    sdv.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageURI(Uri.parse(user.img_url));
                    iv.setOnClickListener(v -> ImageActivity.showImage(this, user.name, user.major_name, "", iv));
                }

                // user image to make background
                SimpleDraweeView sdv_back = findViewById(R.id.server_back_image);
                ImageView iv_back = findViewById(R.id.local_back_image);
                // Same prefix rule as above, applied to the background pair of views.
                if (user.img_url.toLowerCase().startsWith("http") || user.img_url.toLowerCase().startsWith("users/")) {
                    iv_back.setVisibility(View.GONE);
                    sdv_back.setVisibility(View.VISIBLE);
                    sdv_back.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(user.img_url)));
                } else {
                    sdv_back.setVisibility(View.GONE);
                    iv_back.setVisibility(View.VISIBLE);
                    iv_back.setImageURI(Uri.parse(user.img_url));
                }
            }

            // user information
            TextView txt_name = findViewById(R.id.txt_name);
            TextView txt_major_name = findViewById(R.id.txt_major_name);
            TextView txt_address = findViewById(R.id.txt_address);
            TextView txt_view = findViewById(R.id.txt_view);

            txt_name.setText(user.name);
            txt_major_name.setText(user.major_name);
            txt_major_name.setVisibility(View.VISIBLE);
            // Shown as country - city; a null part is printed as the word null by String.format.
            txt_address.setText(String.format("%s - %s", user.current_country, user.current_city));
            txt_address.setVisibility(View.VISIBLE);

            // Locale.ENGLISH keeps the count in Western digits whatever the device language.
            txt_view.setText(String.format(Locale.ENGLISH, "%d", user.views));

            // Someone else's private profile hides all content and shows the private panel, and a
            // tap on that panel closes the screen.
            if (sp.getUserID() != user.id && userPrivacy.isAccountPrivate != 0 && !showAll) {
                refreshLayout.setVisibility(View.GONE);
                findViewById(R.id.linear_private).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_private).setOnClickListener(v -> finish());
                // admin can reveal a private profile after several taps on the image
                int[] showMeClickTimes = {3};
                findViewById(R.id.image).setOnClickListener(v -> {
                    if (sp.getUserID() == 8 && sp.getUserType().equals("admin"))
                        if (showMeClickTimes[0] == 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.linear_private).setVisibility(View.GONE);
                            // showAll makes the replayed reply fill the sections and, through
                            // setUserData, switch to the visible branch.
                            showAll = true;
                            OnApiResponse(jsonObject);
                        }
                    showMeClickTimes[0]--;
                });
            } else {
                // Public, own or revealed profiles show the content and hide the private panel.
                refreshLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.linear_private).setVisibility(View.GONE);
                // Starting a chat first asks for a login through isThereLoggedUser(true).
                findViewById(R.id.btn_message).setOnClickListener(v -> {
                    if (isThereLoggedUser(true))
                        ChatUtility.AddNewChat(this, user.id);
                });
            }


        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setResumes(JSONArray jsonArray) {
        try {
            // The horizontal list is built once; later replies reuse it.
            if (resumeList == null || resumeAdapter == null) {
                RecyclerView recyclerView = findViewById(R.id.recycler_resumes);
                recyclerView.setItemAnimator(null);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                resumeList = new ArrayList<>();
                resumeAdapter = new ResumeAdapter(this, resumeList, false);
                recyclerView.setAdapter(resumeAdapter);
            }
            // Old rows are cleared before the new ones so a reload does not duplicate them.
            resumeList.clear();
            resumeAdapter.notifyDataSetChanged();

            // A null or empty array leaves the list empty and the section hidden.
            if (jsonArray != null && jsonArray.length() > 0) {

                // Run loop to add data in adapter
                for (int i = 0; i < jsonArray.length(); i++) {
                    resumeList.add(Resume.fromJson(jsonArray.getJSONObject(i)));
                    resumeAdapter.notifyItemInserted(resumeList.size() - 1);
                }
            }
            // hide the section if there is no data
            findViewById(R.id.linear_resumes).setVisibility(resumeList.size() > 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setPosts(JSONArray jsonArray) {
        try {
            if (postList == null || postAdapter == null) {
                RecyclerView recyclerView = findViewById(R.id.recycler_posts);
                recyclerView.setItemAnimator(null);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                postList = new ArrayList<>();
                postAdapter = new PostAdapter(this, postList, null);
                recyclerView.setAdapter(postAdapter);
                // The link wired here opens JobsActivity and reads user at tap time, so it follows
                // the latest reply.
                findViewById(R.id.txt_view_all_jobs).setOnClickListener(v -> {
                    if (isThereLoggedUser(true))
                        JobsActivity.show(this, user.id, user.name);
                });
            }
            postList.clear();
            postAdapter.notifyDataSetChanged();

            if (jsonArray != null && jsonArray.length() > 0) {

                // Logs the raw rows before parsing.
                showLogMessage("Server response", jsonArray.toString());
                // Run loop to add data in adapter
                for (int i = 0; i < jsonArray.length(); i++) {
                    postList.add(Post.fromJson(jsonArray.getJSONObject(i)));
                    postAdapter.notifyItemInserted(postList.size() - 1);
                }
            }
            // hide the section if there is no data
            findViewById(R.id.linear_posts).setVisibility(postList.size() > 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setJobs(JSONArray jsonArray) {
        try {
            if (jobList == null || jobAdapter == null) {
                RecyclerView recyclerView = findViewById(R.id.recycler_jobs);
                recyclerView.setItemAnimator(null);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                jobList = new ArrayList<>();
                jobAdapter = new JobAdapter(this, jobList, null);
                recyclerView.setAdapter(jobAdapter);
                // This link opens PostsActivity for the user read at tap time.
                findViewById(R.id.txt_view_all_posts).setOnClickListener(v -> {
                    if (isThereLoggedUser(true))
                        PostsActivity.show(this, user.id, user.name);
                });
            }
            jobList.clear();
            jobAdapter.notifyDataSetChanged();

            if (jsonArray != null && jsonArray.length() > 0) {

                showLogMessage("Server response", jsonArray.toString());
                // Run loop to add data in adapter
                for (int i = 0; i < jsonArray.length(); i++) {
                    jobList.add(Job.fromJson(jsonArray.getJSONObject(i)));
                    jobAdapter.notifyItemInserted(jobList.size() - 1);
                }
            }

            // hide the section if there is no data
            findViewById(R.id.linear_jobs).setVisibility(jobList.size() > 0 ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one blank ROW_LIST_NULL row to the end of a single section: jobs if it has rows, else
     * posts, else resumes; with all three empty nothing is added.
     */
    private void setWitheSpace() {
        // A section the reply left out has no list yet.
        if (jobList != null && jobList.size() > 0) {
            jobList.add(new Job(RowListTypes.ROW_LIST_NULL));
            jobAdapter.notifyItemInserted(jobList.size() - 1);
        } else if (postList != null && postList.size() > 0) {
            postList.add(new Post(RowListTypes.ROW_LIST_NULL));
            postAdapter.notifyItemInserted(postList.size() - 1);
        } else if (resumeList != null && resumeList.size() > 0) {
            resumeList.add(new Resume(RowListTypes.ROW_LIST_NULL));
            resumeAdapter.notifyItemInserted(resumeList.size() - 1);
        }
    }
}
