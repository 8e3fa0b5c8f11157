/*
 * Shows one user's profile as a single RecyclerView whose adapter changes with the bottom
 * navigation: tabMode 1 shows posts (TwitterAdapter), 2 shows CV sections (InfoAdapter) and 3
 * shows followers (FriendsAdapter). onCreate reads the id, name, image and major extras and sets
 * up the views, and setupRefresh posts the first refreshFeed, which resets the lists and calls
 * requestProfile. The reply goes to parseProfileResponse, which fills the activity fields, model
 * lists, section items and adapters, then binds the header. When the signed-in user views their
 * own profile, each parsed block is also saved to the session or the local database tables, and
 * loadProfileFromDb rebuilds the same state from them when the network is unavailable. The three
 * inner adapters read the activity's fields directly, and the privacy integers together with
 * isFriend decide what another viewer may see.
 */
package com.brarevik.mod.cveditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.base.ActionDialog;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.chats.ChatLauncher;
import com.brarevik.mod.cveditor.dialogs.BlockUserDialog;
import com.brarevik.mod.cveditor.dialogs.ReportUserDialog;
import com.brarevik.mod.cveditor.models.Favorite;
import com.brarevik.mod.cveditor.models.SectionItem;
import com.brarevik.mod.cveditor.models.Tweet;
import com.brarevik.mod.cveditor.reports.ViewCVActivity;
import com.brarevik.mod.cveditor.reports.ViewCardActivity;
import com.brarevik.mod.cveditor.reports.models.Experience;
import com.brarevik.mod.cveditor.reports.models.Hobby;
import com.brarevik.mod.cveditor.reports.models.Language;
import com.brarevik.mod.cveditor.reports.models.Project;
import com.brarevik.mod.cveditor.reports.models.Qualification;
import com.brarevik.mod.cveditor.reports.models.Skill;
import com.brarevik.mod.cveditor.reports.models.TrainingCourse;
import com.brarevik.mod.cveditor.user.profile.FriendRequest;
import com.brarevik.mod.cveditor.user.settings.ProjectsActivity;
import com.brarevik.mod.cveditor.user.settings.SettingsActivity;
import com.brarevik.mod.cveditor.utils.ApiEndpoints;
import com.brarevik.mod.cveditor.utils.DateUtils;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.NetworkUtils;
import com.brarevik.mod.cveditor.utils.text.LinkTransformationMethod;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import d.a.a.q;
import d.a.a.r;
import d.a.a.s;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {
    /**
     * Checked by open(): a launch whose id equals this value is skipped. Its default is 0, so
     * open(context, 0, ...) does nothing until this field is set to something else.
     */
    public static int lastOpenedId;
    BottomNavigationView bottomNav;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    TextView nameView;
    TextView jobView;
    TextView addressView;
    TextView viewCountView;
    SimpleDraweeView userImage;
    Button messageButton;
    Button followButton;
    InfoAdapter infoAdapter;
    ArrayList<Favorite> friends = new ArrayList<>();
    FriendsAdapter friendsAdapter;
    ArrayList<Tweet> twitters = new ArrayList<>();
    TwitterAdapter twitterAdapter;
    /**
     * tabMode picks the adapter that refreshFeed, loadProfileFromDb and parseProfileResponse
     * attach: 1 posts, 2 info, 3 followers. It starts at 2, matching the info item that
     * setupRefresh selects. requestFriendState comes from the reply's isRequestFriend value, and
     * Follow() treats any value of 1 or more as a pending request.
     */
    int tabMode = 2, requestFriendState;
    /**
     * pageOffset 0 marks a first-page reply, so parseProfileResponse rebuilds the header,
     * followers and sections only then. loadMoreTwitters adds 10 per page. twitterCount holds the
     * size of the last posts batch and viewCount the profile's view counter shown in the header.
     */
    int pageOffset = 0, twitterCount = 0, viewCount = 0, twitterOffset = 0;
    /**
     * True only after a non-empty posts batch has been parsed. loadMoreTwitters clears it before
     * it requests the next page, so further scroll calls cannot start a second request while one
     * page is pending.
     */
    boolean hasMoreTwitters = false;
    /**
     * Created on the first requestProfile call and reused for later profile requests. The post
     * adapter keeps its own separate queue.
     */
    private r requestQueue;
    /**
     * Ordered section cards for InfoAdapter. Every rebuilt list starts with section 1 (personal
     * details). Sections 2 to 8 are appended in a fixed order, and only when their data is
     * non-empty, so adapter positions follow whichever sections are present.
     */
    ArrayList<SectionItem> sections = new ArrayList<>();
    /**
     * The seven CV lists below are read by InfoAdapter's row builders. Each is replaced with a
     * fresh list only when the reply or table has entries; when there are none, its section is not
     * added, so InfoAdapter does not reach that list.
     */
    ArrayList<Qualification> qualifications = new ArrayList<>();
    ArrayList<TrainingCourse> trainings = new ArrayList<>();
    ArrayList<Language> languages = new ArrayList<>();
    ArrayList<Skill> skills = new ArrayList<>();
    ArrayList<Hobby> hobbies = new ArrayList<>();
    ArrayList<Project> projects = new ArrayList<>();
    ArrayList<Experience> experiences = new ArrayList<>();
    /**
     * Id of the profile being shown. It is compared with session.getUserId() throughout to choose
     * owner behaviour (caching, delete buttons, edit menu) or visitor behaviour (privacy
     * filtering, follow bar). It is overwritten by the users.id value of a first-page reply.
     */
    int userId = 0;
    /**
     * All profile strings start empty because bindProfileHeader and addInfoRows test them with
     * equals(""), so empty fields hide their views until data arrives.
     */
    String userName = "", email = "", phone = "", imageUrl = "", birthDate = "", placeOfBirth = "";
    String address = "", facebook = "", gender = "", instagram = "", longitude = "";
    String nationality = "", telegram = "", twitter = "", whatsapp = "", currentCity = "";
    String snapchat = "", currentCountry = "", experienceYear = "", about = "", latitude = "", major = "";
    /**
     * privacyType 1 makes the profile private to other viewers. contactsPrivacy 1 hides contact
     * details from non-friends and 2 hides them from every other viewer. ideasPrivacy 0 shows
     * projects to everyone and 1 shows them only to friends.
     */
    int privacyType = 0, contactsPrivacy = 0, ideasPrivacy = 0, privacyState = 0;
    /**
     * Set once in onCreate from whether any Users_friend row links the signed-in user to this
     * profile. It feeds the contacts and ideas privacy checks.
     */
    Boolean isFriend = false;

    /**
     * Runs on pull-to-refresh and for the first load. Online, it drops the old posts and sections,
     * creates fresh adapters and starts a first-page request. Offline, the owner gets the cached
     * copy and a visitor keeps whatever is already displayed.
     */
    private void refreshFeed() {
        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // The owner's cached posts table is cleared before the reload, so that
                // parseProfileResponse rebuilds it from the new reply instead of mixing it with
                // old rows.
                if (session.getUserId() == userId) {
                    databaseHelper.clearTable("Twitters");
                }
                twitters = new ArrayList<>();
                twitterAdapter = new TwitterAdapter(twitters);
                sections = new ArrayList<>();
                infoAdapter = new InfoAdapter(sections);
                // The fresh, empty adapter for the current tab is attached at once, so stale rows
                // are not shown while the request runs. friendsAdapter is reused here because the
                // parse step rebuilds it.
                if (tabMode == 1) {
                    recyclerView.setAdapter(twitterAdapter);
                } else if (tabMode == 2) {
                    recyclerView.setAdapter(infoAdapter);
                } else if (tabMode == 3) {
                    recyclerView.setAdapter(friendsAdapter);
                }
                // Resetting the offset makes the reply count as a first page. The header and
                // sections are rebuilt, and the posts list is cleared before the new items are
                // added.
                pageOffset = 0;
                requestProfile();
            } else {
                // No request will run, so the spinner that setupRefresh or the swipe gesture
                // started must be stopped here.
                refreshLayout.setRefreshing(false);
                // Only the owner's data is cached, in the session and local tables, so only the
                // owner gets an offline view.
                if (session.getUserId() == userId) {
                    loadProfileFromDb();
                }
            }
        } catch (Exception e) {
            // Clears the spinner if anything above throws, so the refresh indicator does not keep
            // spinning.
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page of posts, but only when the last batch was full. Example: a first
     * reply with 10 posts sets twitterCount 10 and hasMoreTwitters true, so this call moves
     * pageOffset to 10. A later reply with 7 posts sets twitterCount 7, so the next call does
     * nothing.
     */
    final void loadMoreTwitters() {
        try {
            if (hasMoreTwitters && twitterCount >= 10) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The offline check runs first, so without a network pageOffset and the flag
                    // stay unchanged and a later call can try again.
                    pageOffset += 10;
                    hasMoreTwitters = false;
                    // Tweet type 3 is the loading row (LoadingHolder). parseProfileResponse
                    // removes the last item of a non-first page, expecting it to be this row.
                    twitters.add(new Tweet(0, 0, "", "", "", "", "", 0, 0, 0, 3));
                    // The insert notification runs in a posted task on the UI thread, after the
                    // current call returns, rather than inside the caller.
                    recyclerView.post(() -> {
                        twitterAdapter.notifyItemInserted(twitters.size() - 1);
                        recyclerView.h(twitters.size() - 1);
                    });
                    // Sent after the loading row is queued. Its reply reaches parseProfileResponse
                    // with pageOffset above 0, so only the posts part is processed.
                    requestProfile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the collapsing header from the activity fields. It is called from onCreate with only
     * the launch extras, from parseProfileResponse after a first-page reply, and from
     * loadProfileFromDb. An empty major or address hides that line instead of showing a blank.
     */
    private void bindProfileHeader() {
        try {
            nameView = findViewById(R.id.txt_name);
            nameView.setText(userName);
            jobView = findViewById(R.id.txt_job);
            if (major.equals("")) {
                jobView.setVisibility(View.GONE);
            } else {
                jobView.setVisibility(View.VISIBLE);
                jobView.setText(major);
            }
            addressView = findViewById(R.id.txt_address);
            if (address.equals("")) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(address);
            }
            viewCountView = findViewById(R.id.txt_view);
            // The view counter is 0 until a reply or the session sets viewCount.
            viewCountView.setText(String.valueOf(viewCount));
            userImage = findViewById(R.id.user_image);
            // The stored image URL is relative and is prefixed with the session's image base URL.
            // When it is empty, the view keeps its current image.
            if (!imageUrl.isEmpty()) {
                userImage.setImageURI(Uri.parse(session.getImageBaseUrl() + imageUrl));
            }
            // The lambda reads userName and imageUrl when it is tapped, so after a reload the
            // dialog shows the newest values.
            userImage.setOnClickListener(v -> DialogUtils.showUserImage(this, userName, "", imageUrl, userImage));
            // Header background: the profile picture loaded through a post-processor
            SimpleDraweeView imageBack = findViewById(R.id.image_user_back);
            d.b.h.n.d_2 imageRequestBuilder = d.b.h.n.d_2.a(Uri.parse(session.getImageBaseUrl() + imageUrl));
            imageRequestBuilder.a(new d.b.h.l.a_2(7));
            d.b.h.n.c_2 imageRequest = imageRequestBuilder.a();
            d.b.f.c.e_2 controllerBuilder = d.b.f.a.a.c_2.a();
            controllerBuilder.b(imageRequest);
            controllerBuilder.a_6(imageBack.getController());
            imageBack.setController(((d.b.f.a.a.f_2) controllerBuilder).build());
            // Another user's profile shows the friend and message bar. The owner's own profile
            // hides it in the else branch.
            if (session.getUserId() != userId) {
                findViewById(R.id.linear_friend).setVisibility(View.VISIBLE);
                // For a private profile (privacyType 1) the message button is hidden. The
                // friend-state lookup runs only when the profile is not private.
                if (privacyType != 1) {
                    findViewById(R.id.btn_message).setVisibility(View.VISIBLE);
                    // Looks up the link from the signed-in user to this profile. A row with state
                    // 1 labels the button Friend, while any other state or no row labels it Add
                    // Friend. Follow() reads the same row to choose its action.
                    Cursor cFriend = databaseHelper.query("Select * from Users_friend where user_id=" + session.getUserId() + " and friend_id=" + userId);
                    if (cFriend.moveToFirst()) {
                        int state = cFriend.getInt(cFriend.getColumnIndex("state"));
                        if (state == 1) {
                            followButton.setText(R.string.Friend);
                        } else {
                            followButton.setText(R.string.AddFriend);
                        }
                    } else {
                        followButton.setText(R.string.AddFriend);
                    }
                    // The cursor is closed on both branches above before the network icons are
                    // handled.
                    cFriend.close();
                } else {
                    findViewById(R.id.btn_message).setVisibility(View.GONE);
                }
                // The social bar is hidden when all six handles are empty. Otherwise it is shown,
                // and each empty handle's icon is hidden on its own, so only linked networks have
                // icons.
                if (facebook.equals("") && twitter.equals("") && instagram.equals("") && snapchat.equals("") && whatsapp.equals("") && telegram.equals("")) {
                    findViewById(R.id.liner_network).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.liner_network).setVisibility(View.VISIBLE);
                    if (facebook.equals("")) {
                        findViewById(R.id.image_facebook).setVisibility(View.GONE);
                    }
                    if (twitter.equals("")) {
                        findViewById(R.id.image_twitter).setVisibility(View.GONE);
                    }
                    if (instagram.equals("")) {
                        findViewById(R.id.image_instagram).setVisibility(View.GONE);
                    }
                    if (snapchat.equals("")) {
                        findViewById(R.id.image_snapchat).setVisibility(View.GONE);
                    }
                    if (whatsapp.equals("")) {
                        findViewById(R.id.image_whatsapp).setVisibility(View.GONE);
                    }
                    if (telegram.equals("")) {
                        findViewById(R.id.image_telegram).setVisibility(View.GONE);
                    }
                }
            } else {
                // The owner gets no friend bar but the same social-icon rules as a visitor.
                findViewById(R.id.linear_friend).setVisibility(View.GONE);
                if (facebook.equals("") && twitter.equals("") && instagram.equals("") && snapchat.equals("") && whatsapp.equals("") && telegram.equals("")) {
                    findViewById(R.id.liner_network).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.liner_network).setVisibility(View.VISIBLE);
                    if (facebook.equals("")) {
                        findViewById(R.id.image_facebook).setVisibility(View.GONE);
                    }
                    if (twitter.equals("")) {
                        findViewById(R.id.image_twitter).setVisibility(View.GONE);
                    }
                    if (instagram.equals("")) {
                        findViewById(R.id.image_instagram).setVisibility(View.GONE);
                    }
                    if (snapchat.equals("")) {
                        findViewById(R.id.image_snapchat).setVisibility(View.GONE);
                    }
                    if (whatsapp.equals("")) {
                        findViewById(R.id.image_whatsapp).setVisibility(View.GONE);
                    }
                    if (telegram.equals("")) {
                        findViewById(R.id.image_telegram).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches whatever infoAdapter currently holds. Before the first reply that adapter may be
     * null or empty.
     */
    private void showInfoTab() {
        try {
            recyclerView.setAdapter(infoAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point for opening any user's profile. Nothing happens when the id equals
     * lastOpenedId or the network is unavailable. Example: open(ctx, 42, name, img, major) starts
     * ProfileActivity with extras id 42, name, img_url and major_name. These are the keys onCreate
     * reads.
     */
    public static void open(Context context, int id, String name, String imgUrl, String majorName) {
        try {
            if (lastOpenedId != id) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    Bundle extras = new Bundle();
                    extras.putInt("id", id);
                    extras.putString("name", name);
                    extras.putString("img_url", imgUrl);
                    extras.putString("major_name", majorName);
                    intent.putExtras(extras);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the pull-to-refresh control and starts the first load.
     */
    private void setupRefresh(SwipeRefreshLayout swipeRefresh) {
        try {
            // Selecting the info item keeps the bottom bar in line with tabMode's initial value of
            // 2.
            bottomNav.setSelectedItemId(R.id.navigation_info);
            swipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.androidcolors));
            // A swipe and the first load both go through refreshFeed, so both reset the lists the
            // same way.
            swipeRefresh.setOnRefreshListener(this::refreshFeed);
            // The first refreshFeed is posted so it runs after onCreate finishes. The spinner is
            // turned on now and is cleared by the request callbacks, or by refreshFeed when
            // offline.
            swipeRefresh.post(this::refreshFeed);
            swipeRefresh.setRefreshing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a profile reply into activity state. Text before the first "{" is cut off, then msg
     * decides the path: "success" parses userData, "error key" shows a message and the
     * connection-error dialog, and anything else shows a message only. The header, followers and
     * CV sections are handled only for a first page (pageOffset 0), while the posts part runs for
     * every page.
     */
    private void parseProfileResponse(String response) {
        try {
            if (!response.equals("")) {
                // If the reply has no "{" at all, indexOf returns -1 and substring throws. The
                // outer catch then only prints the error.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                String msg = jsonObject.getString("msg");
                // Read before msg is checked and stored for Follow(), where any value of 1 or more
                // is treated as a friendship request already sent.
                requestFriendState = jsonObject.getInt("isRequestFriend");
                switch (msg) {
                    case "success":
                        JSONObject jsonData = jsonObject.getJSONObject("userData");
                        // An empty userData object skips every update, leaving the current screen
                        // as it is.
                        if (jsonData.length() > 0) {
                            // Profile and CV blocks are parsed only for the first page. Later
                            // pages carry only new posts.
                            if (pageOffset == 0) {
                                JSONObject jsonUser = jsonData.getJSONObject("users");
                                if (jsonUser.length() > 0) {
                                    userId = jsonUser.getInt("id");
                                    userName = jsonUser.getString("name");
                                    email = jsonUser.getString("email");
                                    phone = jsonUser.getString("phone");
                                    imageUrl = jsonUser.getString("img_url");
                                    viewCount = jsonUser.getInt("views");
                                    // When the profile is the signed-in user's own, the session
                                    // copy is refreshed. The access key and user type are passed
                                    // back unchanged from the session.
                                    if (session.getUserId() == userId) {
                                        session.saveUser(userId,
                                                userName, email, phone, imageUrl,
                                                session.getAkey(), session.getUserType(), viewCount);
                                    }
                                }
                                JSONObject jsonUserDetails = jsonData.getJSONObject("users_details");
                                if (jsonUserDetails.length() > 0) {
                                    // The session details are updated only when this block's id
                                    // equals the signed-in user's id. The same comparison is used
                                    // for the networks and privacy blocks below.
                                    int id = jsonUserDetails.getInt("id");
                                    birthDate = jsonUserDetails.getString("birth_date");
                                    placeOfBirth = jsonUserDetails.getString("place_of_birth");
                                    nationality = jsonUserDetails.getString("nationality");
                                    currentCountry = jsonUserDetails.getString("current_country");
                                    currentCity = jsonUserDetails.getString("current_city");
                                    address = jsonUserDetails.getString("address");
                                    major = jsonUserDetails.getString("major_name");
                                    latitude = jsonUserDetails.getString("lat");
                                    longitude = jsonUserDetails.getString("lng");
                                    gender = jsonUserDetails.getString("gender");
                                    experienceYear = jsonUserDetails.getString("experience_year");
                                    about = jsonUserDetails.getString("about");
                                    if (session.getUserId() == id) {
                                        session.saveUserDetails(major, "", experienceYear, about,
                                                birthDate, placeOfBirth, nationality, gender, "",
                                                currentCountry, currentCity, address, latitude, longitude);
                                    }
                                }
                                JSONArray networksArray = jsonData.getJSONArray("users_networks");
                                if (networksArray.length() > 0) {
                                    // Only the first entry of users_networks is read, and any
                                    // further entries are ignored.
                                    JSONObject network = networksArray.getJSONObject(0);
                                    int id = network.getInt("id");
                                    facebook = network.getString("facebook");
                                    twitter = network.getString("twitter");
                                    instagram = network.getString("instagram");
                                    snapchat = network.getString("snapchat");
                                    whatsapp = network.getString("whatsapp");
                                    telegram = network.getString("telegram");
                                    if (session.getUserId() == id) {
                                        session.saveNetworks(facebook, twitter, "",
                                                instagram, snapchat, whatsapp, telegram);
                                    }
                                }
                                JSONObject jsonPrivacy = jsonData.getJSONObject("user_privacy");
                                if (jsonPrivacy.length() > 0) {
                                    int id = jsonPrivacy.getInt("id");
                                    // These values drive the private-profile branch below, the
                                    // contact hiding in addInfoRows and the project filtering
                                    // further down.
                                    privacyType = jsonPrivacy.getInt("type");
                                    contactsPrivacy = jsonPrivacy.getInt("contacts");
                                    ideasPrivacy = jsonPrivacy.getInt("ideas");
                                    privacyState = jsonPrivacy.getInt("state");
                                    if (session.getUserId() == id) {
                                        session.savePrivacy(privacyType,
                                                contactsPrivacy, ideasPrivacy, privacyState);
                                    }
                                }
                                // The owner's local friend table is cleared before the follower
                                // loop writes its rows again, so that offline loads list the
                                // current followers.
                                JSONArray followers = jsonData.getJSONArray("users_followers");
                                if (session.getUserId() == userId) {
                                    databaseHelper.clearTable("Users_friend");
                                }
                                // Friends are rebuilt from scratch. An empty followers array
                                // yields a single type 2 Favorite, which FriendsAdapter renders as
                                // the "no data" row.
                                friends = new ArrayList<>();
                                if (followers.length() > 0) {
                                    for (int i = 0; i < followers.length(); i++) {
                                        JSONObject follower = followers.getJSONObject(i);
                                        // This local userId shadows the activity field inside the
                                        // loop and holds each follower row's own user_id.
                                        final int userId = follower.getInt("user_id");
                                        final int friendId = follower.getInt("follower_id");
                                        final String friendName = follower.getString("name");
                                        final String friendImgUrl = follower.getString("img_url");
                                        String friendCountry = follower.getString("current_country");
                                        String friendCity = follower.getString("current_city");
                                        String friendAddress = follower.getString("address");
                                        String friendMajor = follower.getString("major_name");
                                        String friendLatitude = follower.getString("lat");
                                        String friendLongitude = follower.getString("lng");
                                        String friendGender = follower.getString("gender");
                                        // Only rows belonging to the signed-in user are written to
                                        // the local friend table.
                                        if (session.getUserId() == userId) {
                                            databaseHelper.write(
                                                    1,
                                                    session.getUserId(),
                                                    friendId,
                                                    friendName,
                                                    friendImgUrl,
                                                    1);
                                        }
                                        // Type 1 entries are real follower rows. The distance
                                        // string is left empty here.
                                        friends.add(new Favorite(
                                                friendId,
                                                friendName,
                                                friendImgUrl,
                                                friendCountry,
                                                friendCity,
                                                friendAddress,
                                                friendMajor,
                                                friendGender,
                                                friendLatitude,
                                                friendLongitude,
                                                "",
                                                true,
                                                1));
                                    }
                                } else {
                                    friends.add(new Favorite(
                                            0,
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            false,
                                            2));
                                }
                                // A new adapter over the rebuilt list. It is not attached here;
                                // showFollowTab builds its own adapter when the followers tab is
                                // chosen.
                                friendsAdapter = new FriendsAdapter(friends);
                                // The header is bound only after the user, details, networks and
                                // privacy blocks are all parsed, so text, visibility and icons
                                // reflect the whole reply.
                                bindProfileHeader();
                                // For another viewer of a private profile, the data area is
                                // replaced by the private panel and only the follow button stays.
                                // The return skips the CV sections and the posts part of this
                                // reply.
                                if (privacyType == 1 && session.getUserId() != userId) {
                                    findViewById(R.id.linear_data).setVisibility(View.GONE);
                                    findViewById(R.id.linear_private).setVisibility(View.VISIBLE);
                                    messageButton.setVisibility(View.GONE);
                                    followButton.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    findViewById(R.id.linear_data).setVisibility(View.VISIBLE);
                                    findViewById(R.id.linear_private).setVisibility(View.GONE);
                                    // The section list restarts with personal details first. Each
                                    // block below then follows the same steps: clear the owner's
                                    // local table, cache the owner's rows, rebuild the model list,
                                    // and add the section only when the array is non-empty.
                                    sections = new ArrayList<>();
                                    sections.add(new SectionItem(
                                            1,
                                            getString(R.string.personal_details),
                                            1));
                                    JSONArray qualificationsArray = jsonData.getJSONArray("qualifications");
                                    if (session.getUserId() == userId) {
                                        databaseHelper.clearTable("Qualifications");
                                    }
                                    if (qualificationsArray.length() > 0) {
                                        // The list is replaced only when the array has entries;
                                        // with an empty array no section 2 is added, so
                                        // InfoAdapter never shows the old list.
                                        qualifications = new ArrayList<>();
                                        for (int i = 0; i < qualificationsArray.length(); i++) {
                                            JSONObject qualification = qualificationsArray.getJSONObject(i);
                                            final int qualId = qualification.getInt("id");
                                            final int qualUserId = qualification.getInt("user_id");
                                            final String qualName = qualification.getString("name");
                                            String place = qualification.getString("place_of_study");
                                            String graduateDate = qualification.getString("graduate_date");
                                            String average = qualification.getString("average");
                                            if (session.getUserId() == qualUserId) {
                                                databaseHelper.writeEntry(1, qualId, qualUserId,
                                                        qualName, place, graduateDate, average);
                                            }
                                            qualifications.add(
                                                    new Qualification(qualName,
                                                            place,
                                                            graduateDate,
                                                            average));
                                        }
                                        sections.add(new SectionItem(2, getString(R.string.qualifications), 1));
                                    }
                                    JSONArray trainingsArray = jsonData.getJSONArray("Trainings");
                                    if (session.getUserId() == userId) {
                                        databaseHelper.clearTable("TrainingCourses");
                                    }
                                    if (trainingsArray.length() > 0) {
                                        trainings = new ArrayList<>();
                                        for (int i = 0; i < trainingsArray.length(); i++) {
                                            JSONObject training = trainingsArray.getJSONObject(i);
                                            final int ID = training.getInt("id");
                                            final int userId = training.getInt("user_id");
                                            String trainingName = training.getString("name");
                                            String trainingPlace = training.getString("place_of_study");
                                            String trainingDate = training.getString("graduate_date");
                                            String trainingAverage = training.getString("average");
                                            if (session.getUserId() == userId) {
                                                databaseHelper.writeRecord(1,
                                                        ID,
                                                        userId,
                                                        trainingName,
                                                        trainingPlace,
                                                        trainingDate,
                                                        trainingAverage);
                                            }
                                            // The cached row includes the average, but
                                            // TrainingCourse keeps only name, place and date, so
                                            // the average is not displayed.
                                            trainings.add(new TrainingCourse(trainingName,
                                                    trainingPlace,
                                                    trainingDate));
                                        }
                                        sections.add(new SectionItem(3, getString(R.string.training_courses), 1));
                                    }
                                    // Experience blocks use place_of_experience, experience_date
                                    // and experience_desc. These are the same column names that
                                    // loadProfileFromDb reads back.
                                    JSONArray experiencesArray = jsonData.getJSONArray("Experiences");
                                    if (session.getUserId() == userId) {
                                        databaseHelper.clearTable("Experience");
                                    }
                                    if (experiencesArray.length() > 0) {
                                        experiences = new ArrayList<>();
                                        for (int i = 0; i < experiencesArray.length(); i++) {
                                            JSONObject experience = experiencesArray.getJSONObject(i);
                                            final int experienceId = experience.getInt("id");
                                            final int experienceUserId = experience.getInt("user_id");
                                            String experienceName = experience.getString("name");
                                            String experiencePlace = experience.getString("place_of_experience");
                                            String experienceDate = experience.getString("experience_date");
                                            String experienceDesc = experience.getString("experience_desc");
                                            if (session.getUserId() == experienceUserId) {
                                                databaseHelper.write(
                                                        1,
                                                        experienceId,
                                                        experienceUserId,
                                                        experienceName,
                                                        experiencePlace,
                                                        experienceDate,
                                                        experienceDesc);
                                            }
                                            experiences.add(
                                                    new Experience(
                                                            experienceName,
                                                            experiencePlace,
                                                            experienceDate,
                                                            experienceDesc));
                                        }
                                        sections.add(new SectionItem(
                                                4,
                                                getString(R.string.experience),
                                                1));
                                    }
                                    JSONArray languagesArray = jsonData.getJSONArray("Languages");
                                    // This if has no braces; only the clearTable call depends on
                                    // the owner check.
                                    if (session.getUserId() == userId)
                                        databaseHelper.clearTable("Languages");
                                    if (languagesArray.length() > 0) {
                                        languages = new ArrayList<>();
                                        for (int i = 0; i < languagesArray.length(); i++) {
                                            JSONObject language = languagesArray.getJSONObject(i);
                                            final int languageId = language.getInt("id");
                                            int languageUserId = language.getInt("user_id");
                                            String languageName = language.getString("name");
                                            String languageLevel = language.getString("level");
                                            if (session.getUserId() == languageUserId) {
                                                databaseHelper.write(
                                                        1,
                                                        languageId,
                                                        languageUserId,
                                                        languageName,
                                                        languageLevel);
                                            }
                                            languages.add(new Language(languageName, languageLevel));
                                        }
                                        sections.add(
                                                new SectionItem(
                                                        5,
                                                        getString(R.string.languages),
                                                        1));
                                    }
                                    JSONArray skillsArray = jsonData.getJSONArray("Skills");
                                    if (session.getUserId() == userId) {
                                        databaseHelper.clearTable("Skills");
                                    }
                                    if (skillsArray.length() > 0) {
                                        skills = new ArrayList<>();
                                        for (int i = 0; i < skillsArray.length(); i++) {
                                            JSONObject skill = skillsArray.getJSONObject(i);
                                            final int skillId = skill.getInt("id");
                                            int skillUserId = skill.getInt("user_id");
                                            // The skill name comes from the "skill" key rather
                                            // than "name". loadProfileFromDb reads the matching
                                            // "skill" column.
                                            String skillName = skill.getString("skill");
                                            String skillLevel = skill.getString("level");
                                            if (session.getUserId() == skillUserId) {
                                                databaseHelper.writeEntry(1,
                                                        skillId,
                                                        skillUserId,
                                                        skillName,
                                                        skillLevel);
                                            }
                                            skills.add(new Skill(skillName, skillLevel));
                                        }
                                        sections.add(
                                                new SectionItem(
                                                        6,
                                                        getString(R.string.personal_skills),
                                                        1));
                                    }
                                    JSONArray hobbiesArray = jsonData.getJSONArray("Hobbies");
                                    if (session.getUserId() == userId) {
                                        databaseHelper.clearTable("Hobbies");
                                    }
                                    if (hobbiesArray.length() > 0) {
                                        hobbies = new ArrayList<>();
                                        for (int i = 0; i < hobbiesArray.length(); i++) {
                                            JSONObject hobby = hobbiesArray.getJSONObject(i);
                                            final int hobbyId = hobby.getInt("id");
                                            int hobbyUserId = hobby.getInt("user_id");
                                            // The "hoppy" key is also the column name that
                                            // loadProfileFromDb reads back from the Hobbies table.
                                            String hobbyName = hobby.getString("hoppy");
                                            if (session.getUserId() == hobbyUserId) {
                                                databaseHelper.write(1,
                                                        hobbyId,
                                                        hobbyUserId,
                                                        hobbyName);
                                            }
                                            hobbies.add(new Hobby(hobbyName));
                                        }
                                        sections.add(
                                                new SectionItem(
                                                        7,
                                                        getString(R.string.hobbies),
                                                        1));
                                    }
                                    JSONArray projectsArray = jsonData.getJSONArray("Projects");
                                    if (session.getUserId() == userId) {
                                        databaseHelper.clearTable("Projects");
                                    }
                                    // Section 8 is added whenever the array is non-empty, even if
                                    // the filter below lets no project through. Example:
                                    // ideasPrivacy 1 and isFriend false give a visitor an empty
                                    // projects list, and addProjectRows then shows its "no
                                    // project" row inside the card.
                                    if (projectsArray.length() > 0) {
                                        projects = new ArrayList<>();
                                        for (int i = 0; i < projectsArray.length(); i++) {
                                            JSONObject project = projectsArray.getJSONObject(i);
                                            final int projectId = project.getInt("id");
                                            final int projectUserId = project.getInt("user_id");
                                            String projectName = project.getString("name");
                                            String projectType = project.getString("type");
                                            String projectSector = project.getString("sector_type");
                                            String projectShortDesc = project.getString("short_desc");
                                            String projectLongDesc = project.getString("long_desc");
                                            String projectFunding = project.getString("amount_of_funding");
                                            String projectRevenues = project.getString("revenues");
                                            String projectExpected = project.getString("expected_annual_revenues");
                                            String projectCapitalRecovery = project.getString("Capital_recovery_period");
                                            String projectNote = project.getString("note");
                                            int state = project.getInt("state");
                                            // The owner's projects are cached and always listed.
                                            // Another viewer's list is filtered by the
                                            // ideasPrivacy rule in the else-if.
                                            if (session.getUserId() == projectUserId) {
                                                databaseHelper.write(
                                                        1,
                                                        projectId,
                                                        projectUserId,
                                                        projectName,
                                                        projectType,
                                                        projectSector,
                                                        projectShortDesc,
                                                        projectLongDesc,
                                                        projectFunding,
                                                        projectRevenues,
                                                        projectExpected,
                                                        projectCapitalRecovery,
                                                        projectNote,
                                                        state);
                                                projects.add(new Project(
                                                        projectId,
                                                        projectUserId,
                                                        projectName,
                                                        projectType,
                                                        projectSector,
                                                        projectShortDesc,
                                                        projectLongDesc,
                                                        projectFunding,
                                                        projectRevenues,
                                                        projectExpected,
                                                        projectCapitalRecovery,
                                                        projectNote,
                                                        state));
                                            } else if ((ideasPrivacy == 1 && isFriend) || ideasPrivacy == 0) {
                                                // Other visitors see ideas only when public, or shared with friends
                                                projects.add(new Project(
                                                        projectId,
                                                        projectUserId,
                                                        projectName,
                                                        projectType,
                                                        projectSector,
                                                        projectShortDesc,
                                                        projectLongDesc,
                                                        projectFunding,
                                                        projectRevenues,
                                                        projectExpected,
                                                        projectCapitalRecovery,
                                                        projectNote,
                                                        state));
                                            }
                                        }
                                        sections.add(new SectionItem(
                                                8,
                                                getString(R.string.ideas),
                                                1));
                                    }
                                    // A new adapter over the rebuilt sections. It is attached only
                                    // when the info tab is active; otherwise showInfoTab attaches
                                    // it when that tab is picked.
                                    infoAdapter = new InfoAdapter(sections);
                                    if (tabMode == 2) {
                                        showInfoTab();
                                    }
                                }
                            }
                            // On later pages the last item is the loading row that
                            // loadMoreTwitters added, and it is removed before new posts are
                            // appended. Example: 10 posts plus the loader make 11 items, so index
                            // 10 is removed, size becomes 10, and notifyItemRemoved(10) names the
                            // old last position.
                            if (twitters.size() > 0 && pageOffset != 0) {
                                twitters.remove(twitters.size() - 1);
                                twitterAdapter.notifyItemRemoved(twitters.size());
                            }
                            JSONArray twitterArray = jsonData.getJSONArray("Twitters");
                            // The batch size is kept for loadMoreTwitters, which asks for another
                            // page only when this is 10 or more.
                            twitterCount = twitterArray.length();
                            if (twitterArray.length() > 0) {
                                // A first page clears the list so the posts from the reply replace
                                // any previous rows.
                                if (pageOffset == 0) {
                                    twitters.clear();
                                }
                                for (int i = 0; i < twitterArray.length(); i++) {
                                    JSONObject twitter = twitterArray.getJSONObject(i);
                                    final int twitterId = twitter.getInt("id");
                                    String text = twitter.getString("twitter");
                                    String imageUrl = twitter.getString("img_url");
                                    String date = twitter.getString("date");
                                    final int twitterUserId = twitter.getInt("user_id");
                                    String userName = twitter.getString("name");
                                    String userImg = twitter.getString("user_img");
                                    int likeCount = twitter.getInt("CountLikes");
                                    int userLiked = twitter.getInt("IsUserLike");
                                    int commentCount = twitter.getInt("CountComments");
                                    // Only the owner's own posts are written to the local Twitters
                                    // table that loadProfileFromDb reads.
                                    if (session.getUserId() == twitterUserId) {
                                        databaseHelper.write(
                                                1,
                                                twitterId,
                                                text,
                                                imageUrl,
                                                date,
                                                twitterUserId,
                                                userName,
                                                userImg,
                                                likeCount,
                                                commentCount,
                                                userLiked);
                                    }
                                    twitters.add(
                                            new Tweet(
                                                    twitterId,
                                                    twitterUserId,
                                                    userName,
                                                    userImg,
                                                    text,
                                                    imageUrl,
                                                    date,
                                                    likeCount,
                                                    commentCount,
                                                    userLiked,
                                                    1));
                                    // Each appended post is notified on its own at its new last
                                    // index.
                                    twitterAdapter.notifyItemInserted(twitters.size() - 1);
                                }
                                // Paging may continue after any non-empty batch. loadMoreTwitters
                                // also checks the batch size.
                                hasMoreTwitters = true;
                            } else {
                                // An empty first page shows a single type 2 "no data" row. An
                                // empty later page adds nothing and leaves hasMoreTwitters false,
                                // which ends paging.
                                if (pageOffset == 0) {
                                    twitters.add(
                                            new Tweet(
                                                    0,
                                                    0,
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    0,
                                                    0,
                                                    0,
                                                    2));
                                    twitterAdapter.notifyItemInserted(twitters.size() - 1);
                                }
                            }
                        }
                        break;
                    case "error key":
                        // Unlike the other failure messages, "error key" also opens the
                        // connection-error dialog.
                        showMessage(getString(R.string.connection_filed));
                        DialogUtils.showConnectionError(this);
                        break;
                    case "error":
                    default:
                        showMessage(getString(R.string.connection_filed));
                        break;
                }
            } else {
                // An empty reply body is reported as a connection failure.
                showMessage(getString(R.string.connection_filed));
            }
        } catch (Exception e) {
            // Any parse or view error is only printed. The refresh spinner was already stopped by
            // the request callback before this method ran.
            e.printStackTrace();
        }
    }

    /**
     * Offline rebuild of the owner's profile. Scalar fields come from the session, then posts,
     * friends and each CV section are read from local tables filtered by userId, in the same
     * section order as parseProfileResponse. Projects are not filtered by privacy, because only
     * the owner reaches this method. It ends by attaching the adapter for the current tab.
     */
    private void loadProfileFromDb() {
        try {
            userName = session.getUserName();
            email = session.getEmail();
            phone = session.getPhone();
            imageUrl = session.getImageUrl();
            viewCount = session.getViewCount();
            birthDate = session.getBirthDate();
            placeOfBirth = session.getPlaceOfBirth();
            nationality = session.getNationality();
            currentCountry = session.getCurrentCountry();
            currentCity = session.getCurrentCity();
            address = session.getAddress();
            major = session.getMajor();
            latitude = session.getLatitude();
            longitude = session.getLongitude();
            gender = session.getGender();
            experienceYear = session.getExperienceYear();
            about = session.getAbout();
            facebook = session.getFacebook();
            twitter = session.getTwitter();
            instagram = session.getInstagram();
            snapchat = session.getSnapchat();
            whatsapp = session.getWhatsapp();
            telegram = session.getTelegram();
            privacyType = session.getPrivacyType();
            contactsPrivacy = session.getContactsPrivacy();
            ideasPrivacy = session.getIdeasPrivacy();
            privacyState = session.getPrivacyState();
            // The header is bound from the session values before the tables are read, so the
            // header shows the cached data.
            bindProfileHeader();
            Cursor cTwitters = databaseHelper.query("Select * from Twitters where user_id=" + userId);
            twitters = new ArrayList<>();
            // The cursor is positioned on the first row once, and the loop then moves it forward
            // once per counted row.
            if (cTwitters.getCount() > 0) {
                cTwitters.moveToFirst();
                for (int i = 0; i < cTwitters.getCount(); i++) {
                    final int id = cTwitters.getInt(cTwitters.getColumnIndex("id"));
                    final int userId = cTwitters.getInt(cTwitters.getColumnIndex("user_id"));
                    final String name = cTwitters.getString(cTwitters.getColumnIndex("name"));
                    final String userImage = cTwitters
                            .getString(cTwitters.getColumnIndex("user_img"));
                    final String text = cTwitters
                            .getString(cTwitters.getColumnIndex("twitter"));
                    final String imageUrl = cTwitters
                            .getString(cTwitters.getColumnIndex("img_url"));
                    final String date = cTwitters
                            .getString(cTwitters.getColumnIndex("date"));
                    final int likes = cTwitters.getInt(cTwitters.getColumnIndex("likes"));
                    final int comments = cTwitters.getInt(cTwitters.getColumnIndex("comments"));
                    final int userLiked = cTwitters
                            .getInt(cTwitters.getColumnIndex("islike"));
                    twitters.add(new Tweet(id,
                            userId,
                            name,
                            userImage,
                            text,
                            imageUrl,
                            date,
                            likes,
                            comments,
                            userLiked,
                            1));
                    cTwitters.moveToNext();
                }
            } else {
                // No cached posts produce the same type 2 placeholder row as an empty first page
                // online.
                twitters.add(new Tweet(0, 0, "", "", "", "", "", 0, 0, 0, 2));
            }
            twitterAdapter = new TwitterAdapter(twitters);
            cTwitters.close();
            // Cached friends have only an id, a name and an image. The other Favorite fields are
            // empty strings, so FriendsAdapter hides the major and address lines for these rows.
            Cursor cFriends = databaseHelper.query("select * from Users_friend where user_id=" + userId);
            friends = new ArrayList<>();
            if (cFriends.getCount() > 0) {
                cFriends.moveToFirst();
                while (!cFriends.isAfterLast()) {
                    final int friendId = cFriends.getInt(cFriends.getColumnIndex("friend_id"));
                    String friendName = cFriends.getString(cFriends.getColumnIndex("friend_name"));
                    String friendImgUrl = cFriends.getString(cFriends.getColumnIndex("friend_img"));
                    friends.add(new Favorite(friendId,
                            friendName,
                            friendImgUrl,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            true,
                            1));
                    cFriends.moveToNext();
                }
            } else {
                // No cached friends produce one type 2 placeholder row for FriendsAdapter.
                friends.add(new Favorite(
                        0,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        true,
                        2));
            }
            friendsAdapter = new FriendsAdapter(friends);
            sections = new ArrayList<>();
            // As online, the rebuilt section list starts with personal details. The blocks below
            // add sections 2 to 8 only for tables that have rows for this user.
            sections.add(new SectionItem(
                    1,
                    getString(R.string.personal_details),
                    1));
            cFriends.close();
            // Each table block closes its cursor after reading, whether or not it had rows.
            Cursor cQualifications = databaseHelper.query("select * from Qualifications where user_id=" + userId);
            if (cQualifications.getCount() > 0) {
                cQualifications.moveToFirst();
                qualifications = new ArrayList<>();
                while (!cQualifications.isAfterLast()) {
                    String qualificationName = cQualifications
                            .getString(cQualifications.getColumnIndex("name"));
                    String place = cQualifications
                            .getString(cQualifications.getColumnIndex("place_of_study"));
                    String graduateDate = cQualifications
                            .getString(cQualifications.getColumnIndex("graduate_date"));
                    String average = cQualifications
                            .getString(cQualifications.getColumnIndex("average"));
                    qualifications.add(
                            new Qualification(qualificationName,
                                    place,
                                    graduateDate,
                                    average));
                    cQualifications.moveToNext();
                }
                sections.add(new SectionItem(2, getString(R.string.qualifications), 1));
            }
            cQualifications.close();
            Cursor cTrainings = databaseHelper.query("select * from TrainingCourses where user_id=" + userId);
            if (cTrainings.getCount() > 0) {
                cTrainings.moveToFirst();
                trainings = new ArrayList<>();
                while (!cTrainings.isAfterLast()) {
                    String trainingName = cTrainings
                            .getString(cTrainings.getColumnIndex("name"));
                    String trainingPlace = cTrainings
                            .getString(cTrainings.getColumnIndex("place_of_study"));
                    String trainingDate = cTrainings
                            .getString(cTrainings.getColumnIndex("graduate_date"));
                    trainings.add(new TrainingCourse(trainingName,
                            trainingPlace,
                            trainingDate));
                    cTrainings.moveToNext();
                }
                sections.add(new SectionItem(3,
                        getString(R.string.training_courses),
                        1));
            }
            cTrainings.close();
            Cursor cExperience = databaseHelper.query("select * from Experience where user_id=" + userId);
            if (cExperience.getCount() > 0) {
                cExperience.moveToFirst();
                experiences = new ArrayList<>();
                while (!cExperience.isAfterLast()) {
                    String experienceName = cExperience
                            .getString(cExperience.getColumnIndex("name"));
                    String experiencePlace = cExperience
                            .getString(cExperience.getColumnIndex("place_of_experience"));
                    String experienceDate = cExperience
                            .getString(cExperience.getColumnIndex("experience_date"));
                    String experienceDesc = cExperience
                            .getString(cExperience.getColumnIndex("experience_desc"));
                    experiences.add(
                            new Experience(experienceName,
                                    experiencePlace,
                                    experienceDate,
                                    experienceDesc));
                    cExperience.moveToNext();
                }
                sections.add(new SectionItem(
                        4,
                        getString(R.string.experience),
                        1));
            }
            cExperience.close();
            Cursor cLanguages = databaseHelper.query("select * from Languages where user_id=" + userId);
            if (cLanguages.getCount() > 0) {
                cLanguages.moveToFirst();
                languages = new ArrayList<>();
                while (!cLanguages.isAfterLast()) {
                    String languageName = cLanguages
                            .getString(cLanguages.getColumnIndex("name"));
                    String languageLevel = cLanguages
                            .getString(cLanguages.getColumnIndex("level"));
                    languages.add(new Language(languageName,
                            languageLevel));
                    cLanguages.moveToNext();
                }
                sections.add(new SectionItem(
                        5,
                        getString(R.string.languages),
                        1));
            }
            cLanguages.close();
            Cursor cSkills = databaseHelper.query("select * from Skills where user_id=" + userId);
            if (cSkills.getCount() > 0) {
                cSkills.moveToFirst();
                skills = new ArrayList<>();
                while (!cSkills.isAfterLast()) {
                    String skillName = cSkills
                            .getString(cSkills.getColumnIndex("skill"));
                    String skillLevel = cSkills
                            .getString(cSkills.getColumnIndex("level"));
                    skills.add(new Skill(skillName, skillLevel));
                    cSkills.moveToNext();
                }
                sections.add(new SectionItem(
                        6,
                        getString(R.string.personal_skills),
                        1));
            }
            cSkills.close();
            Cursor cHobbies = databaseHelper.query("select * from Hobbies where user_id=" + userId);
            if (cHobbies.getCount() > 0) {
                cHobbies.moveToFirst();
                hobbies = new ArrayList<>();
                while (!cHobbies.isAfterLast()) {
                    String hobbyName = cHobbies
                            .getString(cHobbies.getColumnIndex("hoppy"));
                    hobbies.add(new Hobby(hobbyName));
                    cHobbies.moveToNext();
                }
                sections.add(new SectionItem(
                        7,
                        getString(R.string.hobbies),
                        1));
            }
            cHobbies.close();
            // Every cached project row is listed with its stored state; no ideas-privacy filter is
            // applied here.
            Cursor cProjects = databaseHelper.query("select * from Projects where user_id=" + userId);
            if (cProjects.getCount() > 0) {
                cProjects.moveToFirst();
                projects = new ArrayList<>();
                while (!cProjects.isAfterLast()) {
                    final int id = cProjects.getInt(cProjects.getColumnIndex("id"));
                    final int userId = cProjects.getInt(cProjects.getColumnIndex("user_id"));
                    String name = cProjects.getString(cProjects.getColumnIndex("name"));
                    String type = cProjects.getString(cProjects.getColumnIndex("type"));
                    String sectorType = cProjects.getString(cProjects.getColumnIndex("sector_type"));
                    String shortDesc = cProjects.getString(cProjects.getColumnIndex("short_desc"));
                    String longDesc = cProjects.getString(cProjects.getColumnIndex("long_desc"));
                    String funding = cProjects.getString(cProjects.getColumnIndex("amount_of_funding"));
                    String revenues = cProjects
                            .getString(cProjects.getColumnIndex("revenues"));
                    String expected = cProjects
                            .getString(cProjects.getColumnIndex("expected_annual_revenues"));
                    String capitalRecovery = cProjects
                            .getString(cProjects.getColumnIndex("Capital_recovery_period"));
                    String note = cProjects.getString(cProjects.getColumnIndex("note"));
                    int state = cProjects.getInt(cProjects.getColumnIndex("state"));
                    projects.add(new Project(id,
                            userId,
                            name,
                            type,
                            sectorType,
                            shortDesc,
                            longDesc,
                            funding,
                            revenues,
                            expected,
                            capitalRecovery,
                            note,
                            state));
                    cProjects.moveToNext();
                }
                sections.add(new SectionItem(8, getString(R.string.ideas), 1));
            }
            cProjects.close();
            // The offline path in refreshFeed did not swap adapters, so the current tab's adapter
            // is attached here from the rebuilt lists.
            infoAdapter = new InfoAdapter(sections);
            if (tabMode == 1) {
                recyclerView.setAdapter(twitterAdapter);
            } else if (tabMode == 2) {
                recyclerView.setAdapter(infoAdapter);
            } else if (tabMode == 3) {
                recyclerView.setAdapter(friendsAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the profile request for userId and the current page. On success the spinner stops and
     * the body goes to parseProfileResponse. On error the spinner stops and a connection dialog
     * appears, whose connect button calls this method again.
     */
    private void requestProfile() {
        try {
            q<String> request = new ProfileStringRequest(
                    this,
                    1,
                    session.getBaseUrl() + ApiEndpoints.getProfileUrl(),
                    (s.b_2<String>) response -> {
                        refreshLayout.setRefreshing(false);
                        parseProfileResponse(response);
                    },
                    error -> {
                        try {
                            refreshLayout.setRefreshing(false);
                            DialogUtils.createConnectionDialog(this)
                                    .setPositiveButton(R.string.connect,
                                            (dialog, id) -> requestProfile()).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
            // The queue is created once from this activity and reused by later calls.
            if (requestQueue == null) {
                requestQueue = d.a.a.a.o.a(this);
            }
            request.a(new d.a.a.f_2(30000,
                    1,
                    1.0f));
            requestQueue.a(request);
        } catch (Exception e) {
            // A failure while building or queueing the request must also stop the spinner, because
            // neither callback will run.
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Chooses the friendship action for this profile. A pending request (requestFriendState of 1
     * or more) only shows a message. Otherwise the local friend row decides: state 1 starts
     * FriendRequest with mode 3, any other state shows the already-requested message, and no row
     * starts FriendRequest with mode 1. Example: a row with state 0 only shows the message.
     */
    public void Follow(View v) {
        try {
            if (requestFriendState >= 1) {
                showMessage(getString(R.string.You_have_already_requested_this_users_friendship));
            } else {
                Cursor cFriend = databaseHelper.query("Select * from Users_friend where user_id=" + session.getUserId() + " and friend_id=" + userId);
                if (cFriend.moveToFirst()) {
                    int state = cFriend.getInt(cFriend.getColumnIndex("state"));
                    if (state == 1) {
                        new FriendRequest(this, userId, userName, imageUrl, 3, null);
                    } else {
                        showMessage(getString(R.string.You_have_already_requested_this_users_friendship));
                    }
                } else {
                    new FriendRequest(this, userId, userName, imageUrl, 1, null);
                }
                cFriend.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void GoFacebook(View v) {
        try {
            // getPackageInfo throws when the Facebook app is absent. That throw, or a failure to
            // start the app link, leads to the catch, which opens the web profile page for the
            // same stored id.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://profile/" + facebook)),
                    "");
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = Intent.createChooser(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/profile.php?id=" + facebook)),
                    "");
            startActivity(intent);
        }
    }

    public void GoInstagram(View v) {
        // The intent is limited to the Instagram app package. If starting it raises
        // ActivityNotFoundException, the catch opens a plain web view intent for the same handle.
        Uri uri = Uri.parse("http://instagram.com/_u/" + instagram);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.instagram.android");
        try {
            startActivity(Intent.createChooser(Intent.createChooser(intent, ""), ""));
        } catch (ActivityNotFoundException e) {
            Intent newIntent = Intent.createChooser(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + instagram)),
                    "");
            startActivity(newIntent);
        }
    }

    /**
     * The Snapchat handle is opened as a web link through a chooser with an empty title. Failures
     * are only printed.
     */
    public void GoSnapchat(View v) {
        try {
            Intent intent = Intent.createChooser(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://snapchat.com/add/" + snapchat)),
                    "");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Telegram handle is opened the same way through a chooser. Failures are only printed.
     */
    public void GoTelegram(View v) {
        try {
            Intent intent = Intent.createChooser(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://t.me/" + telegram)),
                    "");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void GoTwitter(View v) {
        Intent intent;
        try {
            // If the Twitter app is installed and enabled, the user-id deep link is used. If it is
            // disabled, the web profile for the stored handle is used. Any exception, such as the
            // app not being installed, falls back to the fixed address in the catch.
            if (getPackageManager().getPackageInfo("com.twitter.android", 0).applicationInfo.enabled) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("twitter://user?user_id=" + twitter));
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/" + twitter));
            }
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/exampleuser"));
        }
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * The intent that is started is the web send link built from the stored WhatsApp number,
     * wrapped in a chooser. Any failure is only printed.
     */
    public void GoWhatsApp(View v) {
        try {
            Uri uriPath = Uri.parse("smsto:" + whatsapp);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uriPath);
            sendIntent.setPackage("com.whatsapp");
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=" + whatsapp));
            startActivity(Intent.createChooser(intent, ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a chat with the profile being viewed, identified by userId.
     */
    public void Message(View v) {
        try {
            ChatLauncher.open(this, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen. The launch extras are read first so the toolbar title and the initial
     * header can use them. isFriend is computed before any reply is parsed, because the privacy
     * checks read it. The recycler and refresh controls are set up last; setupRefresh posts the
     * first load, which runs after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle extras = getIntent().getExtras();
            // Without extras, userId stays 0 and the strings keep their empty defaults.
            if (extras != null) {
                userId = extras.getInt("id");
                userName = extras.getString("name");
                imageUrl = extras.getString("img_url");
                major = extras.getString("major_name");
            }
            setContentView(R.layout.activity_profile);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                getSupportActionBar().d(true);
            }
            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
            collapsingToolbarLayout.setTitle(userName);
            // A transparent expanded title keeps the name hidden while the toolbar is expanded;
            // the title is visible only when the toolbar collapses.
            collapsingToolbarLayout.setExpandedTitleColor(
                    getResources().getColor(android.R.color.transparent));
            // isFriend becomes true when any row exists for this pair, whatever its state. It is
            // not recomputed on refresh.
            Cursor cFriend = databaseHelper.query("Select * from Users_friend where user_id=" + session.getUserId() + " and friend_id=" + userId);
            if (cFriend.getCount() > 0) {
                isFriend = true;
            } else {
                isFriend = false;
            }
            cFriend.close();
            bottomNav = findViewById(R.id.navigation);
            // Each item sets tabMode before showing its adapter, so later refreshes and parses
            // attach the adapter of the tab the user is on.
            bottomNav.setOnNavigationItemSelectedListener((MenuItem item) -> {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        tabMode = 1;
                        showHomeTab();
                        return true;
                    case R.id.navigation_follow:
                        tabMode = 3;
                        showFollowTab();
                        return true;
                    case R.id.navigation_info:
                        tabMode = 2;
                        showInfoTab();
                        return true;
                }
                return false;
            });
            // Other viewers lose the followers item, so tabMode 3 is reachable only on the user's
            // own profile.
            if (session.getUserId() != userId) {
                bottomNav.getMenu().removeItem(R.id.navigation_follow);
            }
            messageButton = findViewById(R.id.btn_message);
            followButton = findViewById(R.id.btn_follower);
            recyclerView = findViewById(R.id.recyclerView);
            // The layout manager is read back right away so the same instance can be passed to the
            // scroll listener below.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            // With no item animator, the single-row inserts and removals done by paging and
            // deletion change the list without animation.
            recyclerView.setItemAnimator(null);
            recyclerView.a(new InfiniteScrollListener(
                    this,
                    layoutManager));
            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            // The first load is only posted here, so the bindProfileHeader call below runs first
            // and shows the extras while the request is pending.
            setupRefresh(refreshLayout);
            bindProfileHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The resume, card and edit actions exist only on the user's own profile; other viewers get
     * the menu without them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_profile, menu);
        if (session.getUserId() != userId) {
            menu.removeItem(R.id.action_resume);
            menu.removeItem(R.id.action_card);
            menu.removeItem(R.id.action_edit);
        }
        return true;
    }

    /**
     * Resume and card are opened for the session user rather than userId. This is consistent,
     * because the menu shows these items only when the two ids are equal.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_resume:
                ViewCVActivity.start(
                        this,
                        session.getUserId(),
                        session.getUserName(),
                        1);
                return true;
            case R.id.action_card:
                ViewCardActivity.start(
                        this,
                        session.getUserId(),
                        session.getUserName(),
                        1);
                return true;
            case R.id.action_edit:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches the posts adapter as it stands, including any placeholder or loading row.
     */
    public void showHomeTab() {
        try {
            recyclerView.setAdapter(twitterAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built over the current friends list each time, so it reflects a list that a
     * reply or the offline load replaced.
     */
    public void showFollowTab() {
        try {
            friendsAdapter = new FriendsAdapter(friends);
            recyclerView.setAdapter(friendsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders posts by Tweet.type: 1 is a post, 2 the "no data" row and 3 the paging loader. It
     * also handles liking, deleting on the user's own profile, and reporting, blocking and
     * archiving on other profiles.
     */
    public class TwitterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Tweet> tweets;
        /**
         * Allows only one like request at a time across all rows. Clicks are ignored while it is
         * true, and it is reset on success, error or a thrown exception.
         */
        boolean loadingLike = false;
        /**
         * This adapter's own queue, created on first use and separate from the activity's profile
         * queue.
         */
        private r requestQueue;

        TwitterAdapter(List<Tweet> tweets) {
            this.tweets = tweets;
        }

        /**
         * isLiked here means a like should be added; the click handler passes true when the post
         * is not yet liked. On success the post model, icon and count are updated in place.
         * Example: likes 4 and isLiked 0 give a click with true, and after success isLiked becomes
         * 1, likes 5 and the heart turns red.
         */
        private void toggleLike(final int position,
                                boolean isLiked,
                                final ImageView likeIcon,
                                final TextView likeCountView) {
            try {
                // Offline, nothing happens and loadingLike stays false, so the user can tap again
                // later.
                if (NetworkUtils.isNetworkAvailable(ProfileActivity.this)) {
                    // The Tweet object is captured now, so the response updates this post even if
                    // list positions change before it arrives.
                    Tweet tweet = tweets.get(position);
                    loadingLike = true;
                    String url = "";
                    // Hashtable rejects null values. A null session value would throw here, and
                    // the catch at the end resets loadingLike.
                    Map<String, String> params = new Hashtable<>();
                    params.put("akey", session.getAkey());
                    params.put("user_id", String.valueOf(session.getUserId()));
                    params.put("twitter_id", String.valueOf(tweet.id));
                    // Adding a like also sends the liker's name and image and the post author's id
                    // as receiver. Removing a like sends only the key, the user and the post id.
                    if (isLiked) {
                        url = "Notification/AddLike?";
                        params.put("name", session.getUserName());
                        params.put("img_url", session.getImageUrl());
                        params.put("receiver_id", String.valueOf(tweet.userId));
                    } else {
                        url = "Notification/DeleteLike?";
                    }
                    q<String> request = new MapStringRequest(
                            this,
                            1,
                            session.getBaseUrl() + url,
                            (s.b_2<String>) response -> {
                                loadingLike = false;
                                try {
                                    if (!response.equals("")) {
                                        String jsonString = response.substring(response.indexOf("{"));
                                        JSONObject jsonObject = new JSONObject(jsonString);
                                        String msg = jsonObject.getString("msg");
                                        switch (msg) {
                                            case "success":
                                                // isLiked is the value captured at call time, so the
                                                // success path applies the direction that was
                                                // requested, not the model's current state.
                                                if (isLiked) {
                                                    tweet.isLiked = 1;
                                                    tweet.likes = tweet.likes + 1;
                                                    likeIcon.setImageResource(
                                                            R.drawable.ic_favorite_heart_border_red_24dp);
                                                } else {
                                                    tweet.isLiked = 0;
                                                    tweet.likes = tweet.likes - 1;
                                                    likeIcon.setImageResource(R.drawable.btn_press_like2);
                                                }
                                                // The count view from the tapped row is updated
                                                // directly without an adapter notification. The
                                                // model was changed too, so a later rebind shows the
                                                // same number.
                                                likeCountView.setText(String.valueOf(tweet.likes));
                                                break;
                                            case "error key":
                                                showMessage(getString(
                                                        R.string.connection_filed));
                                                DialogUtils.showConnectionError(
                                                        ProfileActivity.this);
                                                break;
                                            case "error":
                                            default:
                                                showMessage(
                                                        getString(R.string.connection_filed));
                                                break;
                                        }
                                    } else {
                                        showMessage(getString(R.string.connection_filed));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            },
                            error -> {
                                // A network error only re-enables liking and shows a toast with
                                // the error text appended. The post is left unchanged.
                                loadingLike = false;
                                Toast.makeText(
                                        ProfileActivity.this,
                                        getString(R.string.connection_error_Please_try_again) +
                                                error.toString(),
                                        Toast.LENGTH_SHORT).show();
                            }, params);
                    if (requestQueue == null) {
                        requestQueue = d.a.a.a.o.a(
                                ProfileActivity.this);
                    }
                    request.a(new d.a.a.f_2(20000,
                            1,
                            1.0f));
                    requestQueue.a(request);
                }
            } catch (Exception e) {
                loadingLike = false;
                e.printStackTrace();
            }
        }

        /**
         * Deletes the post at this position after the user confirms. A modal progress dialog that
         * cannot be cancelled blocks the screen until the reply arrives. On success the row is
         * removed and the local posts table is written for that post id. On a network error a
         * dialog offers to retry with the same position.
         */
        private void deleteTweet(int position) {
            try {
                ProgressDialog dialog = ProgressDialog.show(
                        ProfileActivity.this,
                        "",
                        getString(R.string.loading),
                        false,
                        false);
                TextView txt = dialog.findViewById(android.R.id.message);
                // The dialog's message view is recoloured to the primary colour after the dialog
                // is shown.
                txt.setTextColor(getResources().getColor(R.color.colorPrimary));
                q<String> request = new DeleteTweetRequest(
                        this,
                        1,
                        session.getBaseUrl() + "Twitters/Delete?",
                        (s.b_2<String>) response -> {
                            try {
                                dialog.dismiss();
                                if (!response.equals("")) {
                                    String jsonString = response.substring(response.indexOf("{"));
                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    String msg = jsonObject.getString("msg");
                                    if (msg.equals("success")) {
                                        // The id is read before the item is removed, because
                                        // afterwards the position refers to the next post.
                                        int tweetId = tweets.get(position).id;
                                        tweets.remove(position);
                                        twitterAdapter.notifyItemRemoved(position);
                                        databaseHelper.write(
                                                3,
                                                tweetId,
                                                "",
                                                "",
                                                "",
                                                0,
                                                "",
                                                "",
                                                0,
                                                0,
                                                0);
                                        // The success message is shown only when msg is "success".
                                        // Other replies close the dialog without any message.
                                        showMessage(getString(R.string.delete_successful));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                            try {
                                dialog.dismiss();
                                DialogUtils.createConnectionDialog(
                                        ProfileActivity.this)
                                        .setPositiveButton(
                                                R.string.connect,
                                                (dialog1, id) ->
                                                        deleteTweet(position)).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, position);
                if (requestQueue == null) {
                    requestQueue = d.a.a.a.o.a(
                            ProfileActivity.this);
                }
                request.a(new d.a.a.f_2(20000,
                        1,
                        1.0f));
                requestQueue.a(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Counts every item, including the placeholder and loading rows.
         */
        @Override
        public int getItemCount() {
            return tweets.size();
        }

        /**
         * The Tweet type is the view type, so onCreateViewHolder picks the holder from it.
         */
        @Override
        public int getItemViewType(int position) {
            return tweets.get(position).type;
        }

        /**
         * Types 1, 2 and 3 map to post, not-found and loading layouts. Any other type, or an
         * inflation exception, returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                if (viewType == 1) {
                    return new TweetHolder(LayoutInflater.from(
                            parent.getContext()).inflate(
                            R.layout.row_list_twitter,
                            parent,
                            false));
                }
                if (viewType == 2) {
                    return new EmptyHolder(LayoutInflater.from(
                            parent.getContext()).inflate(
                            R.layout.row_not_found,
                            parent,
                            false));
                }
                if (viewType == 3) {
                    return new LoadingHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_load, parent, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Binds posts and the empty row. Loading rows need no binding. Holders are recycled, so
         * every visibility set here has an opposite branch for the other case, such as the post
         * image being set to GONE when there is no image.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            try {
                final Tweet tweet = tweets.get(position);
                if (tweet.type == 1) {
                    TweetHolder holder = (TweetHolder) baseHolder;
                    holder.nameView.setText(tweet.name.trim());
                    holder.dateView.setText(DateUtils.formatDate(tweet.date));
                    // A post with no text hides its text view entirely instead of leaving an empty
                    // gap.
                    if (tweet.text.equals("")) {
                        holder.textView.setVisibility(View.GONE);
                    } else {
                        // Text longer than 200 characters after trimming is cut to the first 200
                        // characters of the untrimmed text, followed by "... ". Example: a
                        // 250-character post shows 200 characters and the ellipsis.
                        if (tweet.text.trim().length() > 200) {
                            holder.textView.setText(String.format(
                                    "%s... ",
                                    tweet.text.substring(0, 200)));
                        } else {
                            holder.textView.setText(tweet.text.trim());
                        }
                    }
                    if (!tweet.userImage.isEmpty()) {
                        holder.userImage.setImageURI(
                                Uri.parse(session.getImageBaseUrl() + tweet.userImage));
                    }
                    if (!tweet.imageUrl.isEmpty()) {
                        holder.tweetImage.setVisibility(View.VISIBLE);
                        holder.tweetImage.setImageURI(
                                Uri.parse(session.getImageBaseUrl() + tweet.imageUrl));
                    } else {
                        holder.tweetImage.setVisibility(View.GONE);
                    }
                    holder.likeCountView.setText(String.valueOf(tweet.likes));
                    holder.commentCountView.setText(String.valueOf(tweet.comments));
                    // Any isLiked value above 0 shows the red heart. toggleLike sets it to 1 or 0.
                    if (tweet.isLiked > 0) {
                        holder.likeIcon.setImageResource(
                                R.drawable.ic_favorite_heart_border_red_24dp);
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.btn_press_like2);
                    }
                    // Tapping the avatar opens the author's profile through open(), which does
                    // nothing offline or when the id equals lastOpenedId.
                    holder.userImage.setOnClickListener(v -> open(ProfileActivity.this,
                            tweet.userId,
                            tweet.name,
                            tweet.userImage, ""));
                    // Tapping the body and tapping the comment area open the same detail dialog;
                    // the two calls differ only in their last argument, 0 here and 1 below.
                    holder.tweetLayout.setOnClickListener(v -> DialogUtils.showTweetDetail(
                            ProfileActivity.this,
                            tweet.id,
                            tweet.text,
                            tweet.imageUrl,
                            tweet.date,
                            tweet.userId,
                            tweet.name,
                            tweet.userImage,
                            tweet.likes,
                            tweet.comments,
                            tweet.isLiked,
                            0));
                    holder.commentLayout.setOnClickListener(v -> {
                        DialogUtils.showTweetDetail(
                                ProfileActivity.this,
                                tweet.id,
                                tweet.text,
                                tweet.imageUrl,
                                tweet.date,
                                tweet.userId,
                                tweet.name,
                                tweet.userImage,
                                tweet.likes,
                                tweet.comments,
                                tweet.isLiked,
                                1);
                    });
                    // A like needs a signed-in user (id not 0) and no pending like request.
                    // getAdapterPosition is read at click time, so the index matches the list
                    // after any inserts or removals.
                    holder.likeLayout.setOnClickListener(v -> {
                        if (session.getUserId() != 0) {
                            if (!loadingLike) {
                                boolean isLiked = tweet.isLiked == 0;
                                toggleLike(
                                        holder.getAdapterPosition(),
                                        isLiked,
                                        holder.likeIcon,
                                        holder.likeCountView);
                            }
                        }
                    });
                    // On the user's own profile the option menu is hidden and the archive slot
                    // becomes a delete button. The confirm dialog's message is recoloured after
                    // show() returns, using its message view.
                    if (session.getUserId() == userId) {
                        holder.optionIcon.setVisibility(View.GONE);
                        holder.archiveIcon.setImageResource(R.drawable.btn_press_delete);
                        holder.archiveLayout.setOnClickListener(v -> ((TextView)
                                new AlertDialog.Builder(
                                        ProfileActivity.this)
                                        .setMessage(R.string.Do_you_want_to_delete_this_post)
                                        .setCancelable(false)
                                        .setPositiveButton(
                                                R.string.delete,
                                                (dialog, which) ->
                                                        deleteTweet(holder.getAdapterPosition()))
                                        .setNegativeButton(
                                                android.R.string.cancel,
                                                (dialog, which) ->
                                                        dialog.dismiss())
                                        .show()
                                        .findViewById(android.R.id.message))
                                .setTextColor(
                                        getResources().getColor(
                                                R.color.colorPrimary)));
                    } else {
                        // Other viewers get the option menu, but only when signed in. Report and
                        // block open a dialog fragment aimed at the author, with a target string
                        // such as "Twitter57" for post 57.
                        holder.optionIcon.setVisibility(View.VISIBLE);
                        holder.optionIcon.setOnClickListener(v -> {
                            if (session.getUserId() != 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        ProfileActivity.this);
                                builder.setItems(new String[]{
                                        getString(R.string.report),
                                        getString(R.string.block),
                                        getString(android.R.string.cancel)
                                }, (DialogInterface.OnClickListener) (dialog, which) -> {
                                    ActionDialog dialog1;
                                    switch (which) {
                                        case 0:
                                            dialog1 = new ReportUserDialog();
                                            ((ReportUserDialog) dialog1)
                                                    .setTarget(
                                                            tweet.userId,
                                                            "Twitter" + tweet.id);
                                            break;
                                        case 1:
                                            dialog1 = new BlockUserDialog();
                                            ((BlockUserDialog) dialog1)
                                                    .setTarget(
                                                            tweet.userId,
                                                            "Twitter" + tweet.id);
                                            break;
                                        case 2:
                                            // Cancel closes the list dialog and returns before the
                                            // shared show call below. Every other index outside 0
                                            // and 1 returns as well.
                                            dialog.dismiss();
                                            return;
                                        default:
                                            return;
                                    }
                                    dialog1.show(
                                            getSupportFragmentManager(),
                                            null);
                                });
                                builder.create().show();
                            }
                        });
                        holder.archiveLayout.setVisibility(View.VISIBLE);
                        // The archive icon shows whether TwittersArchive holds this post id at
                        // bind time. The cursor is closed right after counting.
                        Cursor cArchive = databaseHelper.query("Select * from TwittersArchive where id=" + tweet.id);
                        if (cArchive.getCount() > 0) {
                            holder.archiveIcon.setImageResource(R.drawable.ic_archive_primary_24dp);
                        } else {
                            holder.archiveIcon.setImageResource(R.drawable.btn_press_archive);
                        }
                        cArchive.close();
                        // The archive state is read again at click time, so repeated taps toggle
                        // correctly even after the bind-time check. An archived post is written
                        // with code 3 and only its id, and a new one with code 1 and its full
                        // fields, each with its own message and icon.
                        holder.archiveLayout.setOnClickListener(v -> {
                            if (session.getUserId() != 0) {
                                Cursor cArchive1 = databaseHelper.query("Select * from TwittersArchive where id=" + tweet.id);
                                boolean archived = cArchive1.getCount() > 0;
                                cArchive1.close();
                                if (archived) {
                                    databaseHelper.write(
                                            3,
                                            tweet.id,
                                            "",
                                            "",
                                            "",
                                            0,
                                            "",
                                            "");
                                    showMessage(getString(R.string.Delete_from_archive_Successful));
                                    holder.archiveIcon.setImageResource(
                                            R.drawable.btn_press_archive);
                                } else {
                                    databaseHelper.write(
                                            1,
                                            tweet.id,
                                            tweet.text,
                                            tweet.imageUrl,
                                            tweet.date,
                                            tweet.userId,
                                            tweet.name,
                                            tweet.userImage);
                                    showMessage(getString(R.string.Archive_Successful));
                                    holder.archiveIcon.setImageResource(
                                            R.drawable.ic_archive_primary_24dp);
                                }
                            }
                        });
                    }
                } else if (tweet.type == 2) {
                    // Placeholder rows only show the "no data" text.
                    EmptyHolder holder = (EmptyHolder) baseHolder;
                    holder.textView.setText(R.string.there_is_no_data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holder for the type 3 paging row; it has no views to bind.
         */
        class LoadingHolder extends RecyclerView.ViewHolder {
            LoadingHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Looks up each post row's views once per holder.
         */
        class TweetHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView userImage;
            TextView nameView, dateView, textView, likeCountView, commentCountView;
            SimpleDraweeView tweetImage;
            LinearLayout tweetLayout, likeLayout, commentLayout, archiveLayout;
            ImageView likeIcon, archiveIcon, optionIcon;

            TweetHolder(View itemView) {
                super(itemView);
                try {
                    userImage = itemView.findViewById(R.id.user_image);
                    nameView = itemView.findViewById(R.id.txt_name);
                    dateView = itemView.findViewById(R.id.txt_date);
                    tweetLayout = itemView.findViewById(R.id.liner_twitter);
                    textView = itemView.findViewById(R.id.txt_twitter);
                    // The link transformation together with LinkMovementMethod makes links in post
                    // text tappable inside the row.
                    textView.setTransformationMethod(
                            new LinkTransformationMethod(ProfileActivity.this));
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    tweetImage = itemView.findViewById(R.id.twitter_image);
                    likeCountView = itemView.findViewById(R.id.txt_count_like);
                    commentCountView = itemView.findViewById(R.id.txt_count_comment);
                    likeLayout = itemView.findViewById(R.id.liner_like);
                    commentLayout = itemView.findViewById(R.id.liner_comment);
                    archiveLayout = itemView.findViewById(R.id.liner_archive);
                    likeIcon = itemView.findViewById(R.id.image_like);
                    archiveIcon = itemView.findViewById(R.id.image_archive);
                    optionIcon = itemView.findViewById(R.id.image_option);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holder for the type 2 "no data" row in the posts list.
         */
        class EmptyHolder extends RecyclerView.ViewHolder {
            TextView textView;

            EmptyHolder(View itemView) {
                super(itemView);
                try {
                    textView = itemView.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renders followers by Favorite.type: 1 is a follower row, 2 the "no data" row and 3 a loading
     * row.
     */
    public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Favorite> friendItems;

        FriendsAdapter(List<Favorite> friendItems) {
            this.friendItems = friendItems;
        }

        @Override
        public int getItemCount() {
            return friendItems.size();
        }

        /**
         * Favorite.type selects the holder in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return friendItems.get(position).type;
        }

        /**
         * Types 1, 2 and 3 map to follower, not-found and loading layouts. Any other type, or an
         * inflation exception, returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                if (viewType == 1) {
                    return new FriendHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_list_search2, parent, false));
                }
                if (viewType == 2) {
                    return new EmptyHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_not_found, parent, false));
                }
                if (viewType == 3) {
                    return new LoadingHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_load, parent, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Binds a follower row. An empty major or address hides its line, and the location line
         * needs coordinates for both users.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            try {
                final Favorite friend = friendItems.get(position);
                if (friend.type == 1) {
                    final FriendHolder holder = (FriendHolder) baseHolder;
                    holder.nameView.setText(friend.name.trim());
                    if (friend.major.equals("")) {
                        holder.majorView.setVisibility(View.GONE);
                    } else {
                        holder.majorView.setVisibility(View.VISIBLE);
                        holder.majorView.setText(friend.major.trim());
                    }
                    if (friend.address.equals("")) {
                        holder.addressView.setVisibility(View.GONE);
                    } else {
                        holder.addressView.setVisibility(View.VISIBLE);
                        holder.addressView.setText(friend.address.trim());
                    }
                    // Distance is shown only when the viewer's own latitude and longitude are both
                    // non-"0" and the follower's pair is not "0","0". The distance text is cut to
                    // 5 characters, for example "12.34567" becomes "12.34".
                    if (session.getLatitude().equals("0")
                            || session.getLongitude().equals("0")) {
                        holder.locationView.setVisibility(View.GONE);
                    } else {
                        if (friend.latitude.equals("0")
                                && friend.longitude.equals("0")) {
                            holder.locationView.setVisibility(View.GONE);
                        } else {
                            holder.locationView.setVisibility(View.VISIBLE);
                            // English puts the number before the km text; any other language puts
                            // the away_ar string first and the k_meter_ar string last.
                            if (session.getLanguage()
                                    .equals("en")) {
                                holder.locationView.setText(
                                        String.format(
                                                "%s %s",
                                                friend.distance.length() > 5 ?
                                                        friend.distance.substring(0, 5) :
                                                        friend.distance,
                                                getString(R.string.km_away)));
                            } else {
                                holder.locationView.setText(
                                        getString(R.string.away_ar) +
                                                " " +
                                                (friend.distance.length() > 5 ?
                                                        friend.distance.substring(0, 5) :
                                                        friend.distance) +
                                                " " +
                                                getString(R.string.k_meter_ar));
                            }
                        }
                    }
                    // An empty image path leaves the view's image unchanged. A non-empty path is
                    // prefixed with the session image base URL.
                    if (!friend.imageUrl.isEmpty()) {
                        holder.imageView.setImageURI(
                                Uri.parse(session.getImageBaseUrl() +
                                        friend.imageUrl));
                    }
                    // Tapping the row opens that follower's profile through open().
                    holder.backLayout.setOnClickListener(
                            v -> open(
                                    ProfileActivity.this,
                                    friend.id,
                                    friend.name,
                                    friend.imageUrl,
                                    friend.major));
                    // The delete icon starts FriendRequest with mode 3, the same mode Follow()
                    // uses when a row with state 1 exists.
                    holder.deleteIcon.setOnClickListener(v -> new FriendRequest(
                            ProfileActivity.this,
                            friend.id,
                            friend.name,
                            friend.imageUrl,
                            3,
                            null));
                } else if (friend.type == 2) {
                    EmptyHolder holder = (EmptyHolder) baseHolder;
                    holder.textView.setText(R.string.there_is_no_data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holder for type 3 rows; it has no views to bind.
         */
        class LoadingHolder extends RecyclerView.ViewHolder {
            LoadingHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holds the follower row views. The delete icon is made visible and the bookmark icon
         * hidden for every follower row.
         */
        class FriendHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView imageView;
            TextView nameView, majorView, addressView, locationView;
            LinearLayout backLayout;
            ImageView deleteIcon, bookmarkIcon;

            FriendHolder(View itemView) {
                super(itemView);
                try {
                    imageView = itemView.findViewById(R.id.image_drawer);
                    nameView = itemView.findViewById(R.id.txt_drawer_name);
                    majorView = itemView.findViewById(R.id.txt_drawer_major);
                    addressView = itemView.findViewById(R.id.txt_drawer_address);
                    locationView = itemView.findViewById(R.id.txt_drawer_location);
                    backLayout = itemView.findViewById(R.id.back);
                    deleteIcon = itemView.findViewById(R.id.image_delete);
                    deleteIcon.setVisibility(View.VISIBLE);
                    bookmarkIcon = itemView.findViewById(R.id.image_bookmark);
                    bookmarkIcon.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holder for the type 2 "no data" row in the followers list.
         */
        class EmptyHolder extends RecyclerView.ViewHolder {
            TextView textView;

            EmptyHolder(View itemView) {
                super(itemView);
                try {
                    textView = itemView.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renders one card per SectionItem. viewType 1 is a section card, 2 a not-found row and 3 a
     * loader. sectionId chooses the title, icon and count, and which row builder fills the card
     * from the activity's current lists.
     */
    public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SectionItem> sections;

        InfoAdapter(List<SectionItem> sections) {
            this.sections = sections;
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        /**
         * SectionItem.viewType picks the holder in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return sections.get(position).viewType;
        }

        /**
         * Types 1, 2 and 3 map to the section card, not-found and loading layouts. Any other type,
         * or an inflation exception, returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                if (viewType == 1) {
                    return new SectionHolder(
                            LayoutInflater.from(parent.getContext()).inflate(
                                    R.layout.row_list_profile,
                                    parent,
                                    false));
                }
                if (viewType == 2) {
                    return new EmptyHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_not_found, parent, false));
                }
                if (viewType == 3) {
                    return new LoadingHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.row_load, parent, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Binds a section card by sectionId. Counts come from the live activity lists, so a card
         * always matches the list its builder renders.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            try {
                final SectionItem section = sections.get(position);
                if (section.viewType == 1) {
                    if (section.sectionId == 1) {
                        SectionHolder holder = (SectionHolder) baseHolder;
                        holder.titleView.setText(section.title);
                        // Personal details has no count badge; sections 2 to 8 show their list
                        // size.
                        holder.countView.setVisibility(View.GONE);
                        holder.iconView.setBackgroundResource(
                                R.drawable.ic_person_primary_24px);
                        // Every builder calls removeAllViews on the container first, because a
                        // recycled card would otherwise keep the rows from its previous binding
                        // and show both sets.
                        addInfoRows(holder.containerLayout);
                    } else if (section.sectionId == 2) {
                        SectionHolder holder = (SectionHolder) baseHolder;
                        holder.titleView.setText(section.title);
                        holder.countView.setText(String.valueOf(qualifications.size()));
                        holder.iconView.setBackgroundResource(
                                R.drawable.ic_qualification_primary_24dp);
                        addQualificationRows(holder.containerLayout);
                    } else if (section.sectionId == 3) {
                        SectionHolder holder = (SectionHolder) baseHolder;
                        holder.titleView.setText(section.title);
                        holder.countView.setText(String.valueOf(trainings.size()));
                        holder.iconView.setBackgroundResource(R.drawable.ic_training_primary_24dp);
                        addTrainingRows(holder.containerLayout);
                    } else if (section.sectionId == 4) {
                        SectionHolder holder = (SectionHolder) baseHolder;
                        holder.titleView.setText(section.title);
                        holder.countView.setText(String.valueOf(experiences.size()));
                        holder.iconView.setBackgroundResource(
                                R.drawable.ic_experience_primary_24dp);
                        addExperienceRows(holder.containerLayout);
                    } else if (section.sectionId == 5) {
                        SectionHolder holder = (SectionHolder) baseHolder;
                        holder.titleView.setText(section.title);
                        holder.countView.setText(String.valueOf(languages.size()));
                        holder.iconView.setBackgroundResource(R.drawable.ic_language_primary_24dp);
                        addLanguageRows(holder.containerLayout);
                    } else if (section.sectionId == 6) {
                        SectionHolder holder = (SectionHolder) baseHolder;
                        holder.titleView.setText(section.title);
                        holder.countView.setText(String.valueOf(skills.size()));
                        holder.iconView.setBackgroundResource(R.drawable.ic_skills_primary_24dp);
                        addSkillRows(holder.containerLayout);
                    } else if (section.sectionId == 7) {
                        SectionHolder holder = (SectionHolder) baseHolder;
                        holder.titleView.setText(section.title);
                        holder.countView.setText(String.valueOf(hobbies.size()));
                        holder.iconView.setBackgroundResource(R.drawable.ic_hoppies_primary_24dp);
                        addHobbyRows(holder.containerLayout);
                    } else if (section.sectionId == 8) {
                        SectionHolder holder = (SectionHolder) baseHolder;
                        holder.titleView.setText(section.title);
                        holder.countView.setText(String.valueOf(projects.size()));
                        holder.iconView.setBackgroundResource(R.drawable.ic_project_primary_24dp);
                        addProjectRows(holder.containerLayout);
                    }
                } else if (section.viewType == 2) {
                    // For a not-found row, the user's own profile also gets a description and an
                    // edit button that opens settings. Other viewers see only the "no data" text.
                    EmptyHolder holder = (EmptyHolder) baseHolder;
                    holder.textView.setText(R.string.there_is_no_data);
                    if (session.getUserId() == userId) {
                        holder.descriptionView.setVisibility(View.VISIBLE);
                        holder.descriptionView.setText(R.string.There_is_no_details_desc);
                        holder.actionButton.setVisibility(View.VISIBLE);
                        holder.actionButton.setText(R.string.edit);
                        holder.actionButton.setOnClickListener(v -> {
                            Intent intent = new Intent(
                                    ProfileActivity.this,
                                    SettingsActivity.class);
                            startActivity(intent);
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the personal-details card. Contact details are hidden for another viewer when
         * contactsPrivacy is 2, or when it is 1 and isFriend is false. Example: contactsPrivacy 1
         * hides them from a non-friend, and isFriend true shows them. The owner always sees them.
         */
        private void addInfoRows(LinearLayout containerLayout) {
            try {
                containerLayout.removeAllViews();
                LinearLayout rootView = (LinearLayout) LayoutInflater.from(
                        ProfileActivity.this)
                        .inflate(R.layout.content_profile_home_info, containerLayout, false);
                // The inflated block is attached to the container before its fields are filled.
                containerLayout.addView(rootView);
                if (session.getUserId() != userId) {
                    LinearLayout bodyLayout = rootView
                            .findViewById(R.id.liner_body1);
                    if ((contactsPrivacy == 1 && !isFriend) || contactsPrivacy == 2) {
                        bodyLayout.setVisibility(View.GONE);
                    }
                }
                ((TextView) rootView.findViewById(R.id.txt_email)).setText(email);
                ((TextView) rootView.findViewById(R.id.txt_phone)).setText(phone);
                ((TextView) rootView.findViewById(R.id.txt_address)).setText(address);
                ((TextView) rootView.findViewById(R.id.txt_birth_date)).setText(birthDate);
                ((TextView) rootView.findViewById(R.id.txt_place_of_birth))
                        .setText(placeOfBirth);
                ((TextView) rootView.findViewById(R.id.txt_nationality)).setText(nationality);
                ((TextView) rootView.findViewById(R.id.txt_current_country))
                        .setText(currentCountry);
                ((TextView) rootView.findViewById(R.id.txt_current_city)).setText(currentCity);
                ((TextView) rootView.findViewById(R.id.txt_gender)).setText(gender);
                ((TextView) rootView.findViewById(R.id.txt_experience_year))
                        .setText(experienceYear);
                // An empty email hides the email action. Otherwise tapping opens a chooser for a
                // mailto intent, titled with the support string.
                if (email.equals("")) {
                    rootView.findViewById(R.id.txt1).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.txt1).setOnClickListener(v -> {
                        Intent i = new Intent(Intent.ACTION_SENDTO);
                        i.setData(Uri.parse("mailto: " + email));
                        startActivity(
                                Intent.createChooser(
                                        i,
                                        getString(R.string.support)));
                    });
                }
                // An empty phone hides the call action.
                if (phone.equals("")) {
                    rootView.findViewById(R.id.txt2).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.txt2).setOnClickListener(v -> {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The call starts only when the CALL_PHONE check returns
                        // PERMISSION_GRANTED. Otherwise the other branch runs with the CALL_PHONE
                        // permission array instead of calling, so the user must tap again later. A
                        // missing dialer is ignored.
                        if (b.g.a.a_2.a(
                                ProfileActivity.this,
                                Manifest.permission.CALL_PHONE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            androidx.core.app.b_2.a(
                                    ProfileActivity.this,
                                    new String[]{Manifest.permission
                                            .CALL_PHONE},
                                    10);
                        } else {
                            try {
                                startActivity(callIntent);
                            } catch (ActivityNotFoundException e) {
                                // ignored
                            }
                        }
                    });
                }
                // The map action is hidden when either coordinate is empty or "0".
                if (latitude.equals("")
                        || longitude.equals("")
                        || latitude.equals("0")
                        || longitude.equals("0")) {
                    rootView.findViewById(R.id.txt3).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.txt3).setOnClickListener(v -> {
                        Uri gmmIntentUri = Uri.parse("geo:" +
                                latitude +
                                "," +
                                longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // The geo intent is limited to the Google Maps package and started only if
                        // resolveActivity finds a handler, so a tap does nothing when the app is
                        // absent.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds one four-field row per qualification, with place, graduation year and assessment
         * labels and the matching model values under the name.
         */
        private void addQualificationRows(LinearLayout containerLayout) {
            try {
                containerLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(
                        ProfileActivity.this);
                // Each row is inflated without a parent and then added to the container.
                for (int i = 0; i < qualifications.size(); i++) {
                    View v = inflater.inflate(R.layout.row_list_4text, null);
                    v.findViewById(R.id.linear2).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.image_row).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.txt2)).setText(
                            getString(R.string.qualification_where));
                    ((TextView) v.findViewById(R.id.txt3)).setText(
                            getString(R.string.Graduation_Year));
                    ((TextView) v.findViewById(R.id.txt4)).setText(
                            getString(R.string.assessment));
                    ((TextView) v.findViewById(R.id.text1)).setText(qualifications.get(i).name);
                    ((TextView) v.findViewById(R.id.text2)).setText(
                            qualifications.get(i).placeOfStudy);
                    ((TextView) v.findViewById(R.id.text3)).setText(
                            qualifications.get(i).graduateDate);
                    ((TextView) v.findViewById(R.id.text4)).setText(
                            qualifications.get(i).average);
                    containerLayout.addView(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds one row per training course. The third and fourth fields are hidden, so only the
         * name and place show, even though their labels are set.
         */
        private void addTrainingRows(LinearLayout containerLayout) {
            try {
                containerLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(
                        ProfileActivity.this);
                for (int i = 0; i < trainings.size(); i++) {
                    View v = inflater.inflate(R.layout.row_list_4text2, null);
                    v.findViewById(R.id.linear2).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.image_row).setVisibility(View.GONE);
                    v.findViewById(R.id.liner3).setVisibility(View.GONE);
                    v.findViewById(R.id.liner4).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.txt2)).setText(
                            getString(R.string.qualification_where));
                    ((TextView) v.findViewById(R.id.txt3)).setText(
                            getString(R.string.Graduation_Year));
                    ((TextView) v.findViewById(R.id.txt4)).setText(
                            getString(R.string.assessment));
                    ((TextView) v.findViewById(R.id.text1)).setText(trainings.get(i).name);
                    ((TextView) v.findViewById(R.id.text2)).setText(
                            trainings.get(i).placeOfStudy);
                    containerLayout.addView(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds one single-line row per language in the form "name - level", for example "French -
         * B2".
         */
        private void addLanguageRows(LinearLayout containerLayout) {
            try {
                containerLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(
                        ProfileActivity.this);
                for (int i = 0; i < languages.size(); i++) {
                    View v = inflater.inflate(R.layout.row_list_1text, null);
                    ((TextView) v.findViewById(R.id.text_name)).setText(
                            String.format(
                                    "%s - %s",
                                    languages.get(i).name,
                                    languages.get(i).level));
                    containerLayout.addView(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds one row per skill in the form "skill - level".
         */
        private void addSkillRows(LinearLayout containerLayout) {
            try {
                containerLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(
                        ProfileActivity.this);
                for (int i = 0; i < skills.size(); i++) {
                    View v = inflater.inflate(R.layout.row_list_1text, null);
                    ((TextView) v.findViewById(R.id.text_name)).setText(
                            String.format(
                                    "%s - %s",
                                    skills.get(i).skill,
                                    skills.get(i).level));
                    containerLayout.addView(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds one single-line row per hobby, showing only its text.
         */
        private void addHobbyRows(LinearLayout containerLayout) {
            try {
                containerLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(
                        ProfileActivity.this);
                for (int i = 0; i < hobbies.size(); i++) {
                    View v = inflater.inflate(R.layout.row_list_1text, null);
                    ((TextView) v.findViewById(R.id.text_name)).setText(hobbies.get(i).hobby);
                    containerLayout.addView(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds one four-field row per experience, with place of work, period and short description
         * labels.
         */
        private void addExperienceRows(LinearLayout containerLayout) {
            try {
                containerLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(
                        ProfileActivity.this);
                for (int i = 0; i < experiences.size(); i++) {
                    View v = inflater.inflate(R.layout.row_list_4text, null);
                    v.findViewById(R.id.linear2).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.image_row).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.txt2)).setText(
                            getString(R.string.PlaceOfWork));
                    ((TextView) v.findViewById(R.id.txt3)).setText(
                            getString(R.string.Period));
                    ((TextView) v.findViewById(R.id.txt4)).setText(
                            getString(R.string.Short_description));
                    ((TextView) v.findViewById(R.id.text1)).setText(
                            experiences.get(i).name);
                    ((TextView) v.findViewById(R.id.text2)).setText(
                            experiences.get(i).placeOfExperience);
                    ((TextView) v.findViewById(R.id.text3)).setText(
                            experiences.get(i).experienceDate);
                    ((TextView) v.findViewById(R.id.text4)).setText(
                            experiences.get(i).experienceDesc);
                    containerLayout.addView(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds one collapsible row per project, followed by a trailing spacer row. An empty list
         * instead shows a not-found row with an add-project button, which covers projects hidden
         * from a visitor by ideasPrivacy.
         */
        private void addProjectRows(LinearLayout containerLayout) {
            try {
                containerLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(
                        ProfileActivity.this);
                if (projects.size() > 0) {
                    for (int i = 0; i < projects.size(); i++) {
                        View v = inflater.inflate(R.layout.row_list_10text, null);
                        final LinearLayout linear1 = v.findViewById(R.id.linear1);
                        final LinearLayout linear2 = v.findViewById(R.id.linear2);
                        final ImageView iconView = v.findViewById(R.id.image_row);
                        // The open state lives in a one-element array so the click lambda can
                        // change it. It starts at 0, so the first tap shows the details and
                        // switches the arrow icon to the up arrow.
                        final int[] isOpen = {0};
                        // Tapping the header expands or collapses the project details
                        linear1.setOnClickListener(v1 -> {
                            if (isOpen[0] == 0) {
                                linear2.setVisibility(View.VISIBLE);
                                iconView.setImageResource(
                                        R.drawable.ic_arrow_drop_up_primary_24dp);
                                isOpen[0] = 1;
                            } else {
                                linear2.setVisibility(View.GONE);
                                iconView.setImageResource(
                                        R.drawable.ic_arrow_drop_down_primary_24dp);
                                isOpen[0] = 0;
                            }
                        });
                        ((TextView) v.findViewById(R.id.text1)).setText(
                                projects.get(i).name);
                        ((TextView) v.findViewById(R.id.text2)).setText(
                                projects.get(i).name);
                        ((TextView) v.findViewById(R.id.text3)).setText(
                                projects.get(i).type);
                        ((TextView) v.findViewById(R.id.text4)).setText(
                                projects.get(i).sectorType);
                        ((TextView) v.findViewById(R.id.text5)).setText(
                                projects.get(i).shortDesc);
                        ((TextView) v.findViewById(R.id.text6)).setText(
                                projects.get(i).longDesc);
                        ((TextView) v.findViewById(R.id.text7)).setText(
                                projects.get(i).amountOfFunding);
                        ((TextView) v.findViewById(R.id.text8)).setText(
                                projects.get(i).revenues);
                        ((TextView) v.findViewById(R.id.text9)).setText(
                                projects.get(i).expectedAnnualRevenues);
                        ((TextView) v.findViewById(R.id.text10)).setText(
                                projects.get(i).capitalRecoveryPeriod);
                        ((TextView) v.findViewById(R.id.text11)).setText(
                                projects.get(i).note);
                        // The edit icon opens ProjectsActivity. The delete icon is hidden on every
                        // project row.
                        v.findViewById(R.id.image_edit).setOnClickListener(v12 -> {
                            Intent intent = new Intent(
                                    ProfileActivity.this,
                                    ProjectsActivity.class);
                            startActivity(intent);
                        });
                        v.findViewById(R.id.image_delete).setVisibility(View.GONE);
                        containerLayout.addView(v);
                    }
                    // A spacer layout is added after the last project row.
                    View v = inflater.inflate(R.layout.row_list_null, null);
                    containerLayout.addView(v);
                } else {
                    View v = inflater.inflate(R.layout.row_not_found, null);
                    containerLayout.addView(v);
                    ((TextView) v.findViewById(R.id.txt)).setText(R.string.There_is_no_project);
                    // The not-found layout's second text and button start hidden in the shared
                    // layout and are made visible only for this no-project case.
                    TextView txt = v.findViewById(R.id.txt2);
                    txt.setVisibility(View.VISIBLE);
                    txt.setText(R.string.There_is_no_project_desc);
                    Button btn = v.findViewById(R.id.btn);
                    btn.setVisibility(View.VISIBLE);
                    btn.setText(R.string.add_project);
                    btn.setOnClickListener(v1 -> {
                        Intent intent = new Intent(
                                ProfileActivity.this,
                                ProjectsActivity.class);
                        startActivity(intent);
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holder for type 3 rows; it has no views to bind.
         */
        class LoadingHolder extends RecyclerView.ViewHolder {
            LoadingHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holds a section card. The container is forced visible and the count badge gets the green
         * background once per holder, so bind code only fills the content.
         */
        class SectionHolder extends RecyclerView.ViewHolder {
            LinearLayout containerLayout;
            TextView titleView, countView;
            ImageView iconView;

            SectionHolder(View itemView) {
                super(itemView);
                try {
                    containerLayout = itemView.findViewById(R.id.container);
                    containerLayout.setVisibility(View.VISIBLE);
                    titleView = itemView.findViewById(R.id.title);
                    countView = itemView.findViewById(R.id.txt_count);
                    iconView = itemView.findViewById(R.id.image_row);
                    countView.setBackgroundResource(R.drawable.btn_press_color_green);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holder for the not-found row. The description and button are filled only on the user's
         * own profile in onBindViewHolder.
         */
        class EmptyHolder extends RecyclerView.ViewHolder {
            TextView textView;
            TextView descriptionView;
            Button actionButton;

            EmptyHolder(View itemView) {
                super(itemView);
                try {
                    textView = itemView.findViewById(R.id.txt);
                    descriptionView = itemView.findViewById(R.id.txt2);
                    actionButton = itemView.findViewById(R.id.btn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
