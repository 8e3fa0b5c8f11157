/*
 * Runs the app's main screen: three tabs in a ViewPager under a toolbar and a navigation drawer
 * whose header switches between signed-in and signed-out layouts. Drawer menu items and header
 * views both route into handleMenuAction, which counts actions and may divert one to the
 * interstitial ad instead of acting on it. onCreate builds the tabs, picks the start page, asks
 * for location permissions and loads ads. onStart refills the header and registers chatReceiver,
 * and onStop refreshes the badges and unregisters it, so those two must stay paired. Throughout, a
 * session user id of 0 means nobody is signed in.
 */
package com.brarevik.mod.cveditor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import b.k.a.d_2;

import com.brarevik.mod.cveditor.about.AboutUs;
import com.brarevik.mod.cveditor.auth.LoginActivity;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.chats.ChatLauncher;
import com.brarevik.mod.cveditor.chats.ChatsActivity;
import com.brarevik.mod.cveditor.dialogs.MessageDialog;
import com.brarevik.mod.cveditor.jobs.JobsListener;
import com.brarevik.mod.cveditor.jobs.JobsTabManager;
import com.brarevik.mod.cveditor.setting.SettingActivity;
import com.brarevik.mod.cveditor.user.NotificationsActivity;
import com.brarevik.mod.cveditor.user.profile.ArchiveActivity;
import com.brarevik.mod.cveditor.user.profile.FavoriteActivity;
import com.brarevik.mod.cveditor.utils.DialogUtils;
import com.brarevik.mod.cveditor.utils.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import e.a.a.c_2;

/**
 * Implements three listener interfaces so that drawer menu picks, clicks on header views and
 * JobsTabManager callbacks all land in this activity.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, JobsListener {

    TabLayout tabLayout;
    DrawerLayout drawerLayout;
    NavigationView navigationView;

    JobsTabManager jobsManager;

    private TextView chatBadge;
    private TextView notificationBadge;
    JobsListener jobsListener;
    InterstitialAd interstitialAd;

    /**
     * Counts handleMenuAction calls since the last reset. It goes back to 0 only when the ad
     * branch is taken, so it keeps growing past 4 while interstitialAd.b() is false.
     */
    private int adClickCount = 0;

    /**
     * handleMenuAction stores the diverted item id here. Nothing in this class reads it back.
     */
    int pendingNavItemId;

    /**
     * onCreate opens page 1 only when mainPage is 1 and page 0 for any other value. With no
     * network it opens page 2 whatever is passed.
     */
    public static void launch(Context context, int mainPage) {
        context.startActivity(new Intent(context, MainActivity.class).putExtra("mainPage", mainPage));
    }

    /**
     * Shown whenever an action needs a signed-in user. Because it is not cancelable, only its two
     * buttons close it.
     */
    private void showLoginRequired() {
        try {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.login)
                    .setMessage(R.string.you_must_be_signed_in_to_your_account_first)
                    .setCancelable(false)
                    .setPositiveButton(R.string.login, (dialogInterface, i) -> LoginActivity.launch(this, "finish", true))
                    .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void confirmLogout() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.logout)
                    .setMessage(R.string.Do_you_want_to_logout_of_your_account)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.logout), (dialogInterface, i) -> {
                        // The message update and the topic unsubscribe both read
                        // session.getUserId(), so they have to run before saveLogin and
                        // saveUserData overwrite the stored login. The topic name matches the one
                        // subscribed in onCreate.
                        MessageDialog.update(3, session.getUserId(), "", "", "", null);
                        //remove CVS user id from FCM
                        FirebaseMessaging.a().b("CVSUser" + session.getUserId());

                        // With remember-me on, the email and password are written back into the
                        // new login record. Otherwise they are blanked along with the rest.
                        session.saveLogin(0, "", session.isRememberMe() ? session.getEmail() : "",
                                "", "", "", session.isRememberMe() ? session.getPassword() : "", 0);

                        //clear user data
                        session.saveUserData("", "", "",
                                "", "", "", "", "",
                                "", "", "", "", "", "");

                        finish();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();

            // The message view is looked up after show(), once the dialog's views exist, and then
            // recoloured.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs only for a signed-in user. It uses chatBadge and notificationBadge, which
     * setupDrawerHeader assigns in its signed-in branch before calling this. It is also called
     * from onStop.
     */
    final void updateBadges() {
        try {
            if (session.getUserId() != 0) {
                //update chat and notification count
                Cursor chatCursor = MessageDialog.query("Select * from Messages2 where state !=3 and sender_id !=" + session.getUserId());
                int chatCount = chatCursor.getCount();
                chatCursor.close();
                int notificationCount = session.getNotificationCount();
                int totalCount = chatCount + notificationCount;
                // Example: 12 chats and 3 notifications give a total of 15, so c_2.a(this, 15)
                // runs if c_2.a(this) holds. With a total of 0, c_2.b(this) runs instead.
                if (totalCount > 0) {
                    if (c_2.a(this))
                        c_2.a(this, totalCount);
                } else {
                    c_2.b(this);
                }

                //set badges values
                chatBadge.setVisibility(chatCount > 0 ? View.VISIBLE : View.GONE);
                // Counts from 1 to 9 are shown as digits and anything above as "+9". So 12 chats
                // show "+9" while 3 notifications show "3". A count of 0 hides its badge.
                chatBadge.setText(chatCount <= 9 ? String.valueOf(chatCount) : "+9");
                notificationBadge.setVisibility(notificationCount > 0 ? View.VISIBLE : View.GONE);
                notificationBadge.setText(notificationCount <= 9 ? String.valueOf(notificationCount) : "+9");

                AppBarLayout appBarLayout = findViewById(R.id.appbar);
                View view = appBarLayout.findViewById(R.id.image_is_there_notifications);
                // The app bar dot is visible when either count is positive.
                view.setVisibility(chatCount > 0 || notificationCount > 0 ? View.VISIBLE : View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JobsListener callback that does nothing when b is false. Otherwise the titles set through
     * tabLayout.b(1) and tabLayout.b(2) become the string plus the count in brackets, for example
     * the jobs string followed by " (25)". These indices match the tab order added in onCreate.
     */
    @Override
    public void refreshJobTabs(boolean b) {
        if (b) {
            //update tab titles with counts
            TabLayout.Tab tab = tabLayout.b(1);
            tab.b(getString(R.string.jobs) + " (" + session.getJobsCount() + ")");
            tab = tabLayout.b(2);
            tab.b(getString(R.string.Resume2) + " (" + session.getResumeCount() + ")");
            // The screen title changes only while position 1 is selected. A non-zero selected id
            // appends the item's Arabic name when the language is "ar" and its English name
            // otherwise.
            if (tabLayout.getSelectedTabPosition() == 1) {
                setTitle(getString(R.string.jobs) + ((jobsManager.getSelectedId()) != 0 ? " " +
                        (session.getLanguage().equals("ar") ? jobsManager.getNameAr() : jobsManager.getNameEn()) : ""));
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true tells NavigationView to show the item as selected.
        handleMenuAction(item.getItemId());
        drawerLayout.a(8388611);
        return true;
    }

    /**
     * Shared by drawer menu items and, through onClick, by the header views. When signed out,
     * profile and messages show the login dialog, while logout and feedback open LoginActivity
     * directly. Notifications, settings, about, favorite and archive open without any check. An id
     * that matches no case only reaches drawerLayout.a(8388611).
     */
    public void handleMenuAction(int appBarItem) {
        try {
            //show ads on every 4th click
            adClickCount++;
            // On the fourth action or any later one, if interstitialAd.b() holds, the counter resets, the chosen
            // item is stored in pendingNavItemId, and the method returns without acting on it.
            if (adClickCount >= 4 && interstitialAd.b()) {
                // Trace: calls 1 to 3 always act. Call 4 is diverted if interstitialAd.b() holds;
                // if not, call 5 and later ones check again.
                adClickCount = 0;
                pendingNavItemId = appBarItem;
                interstitialAd.c();
                return;
            }

            switch (appBarItem) {
                case R.id.linear_header_public:
                    if (session.getUserId() != 0) {
                        ProfileActivity.launch(
                                this,
                                session.getUserId(),
                                session.getName(),
                                session.getImage(),
                                session.getProfileDetail());
                    } else {
                        showLoginRequired();
                    }
                    break;
                case R.id.linear_message:
                    if (session.getUserId() != 0) {
                        // Only the badge view is hidden. The stored counts are untouched, so the
                        // next updateBadges can show it again.
                        chatBadge.setVisibility(View.GONE);
                        startActivity(new Intent(this, ChatsActivity.class));
                    } else {
                        showLoginRequired();
                    }
                    break;
                case R.id.linear_notification:
                    // As with the chat badge, hiding the view leaves the notification count
                    // unchanged.
                    notificationBadge.setVisibility(View.GONE);
                    startActivity(new Intent(this, NotificationsActivity.class));
                    break;
                case R.id.nav_settings:
                    startActivity(new Intent(this, SettingActivity.class));
                    break;
                case R.id.nav_About:
                    startActivity(new Intent(this, AboutUs.class));
                    break;
                case R.id.nav_favorite:
                    startActivity(new Intent(this, FavoriteActivity.class));
                    break;
                // This item also serves as login, since setupDrawerHeader retitles it to login
                // when nobody is signed in.
                case R.id.nav_logout:
                    if (session.getUserId() == 0)
                        LoginActivity.launch(this, "finish", true);
                    else
                        confirmLogout();
                    break;
                case R.id.nav_archive:
                    startActivity(new Intent(this, ArchiveActivity.class));
                    break;
                case R.id.nav_feedback:
                    if (session.getUserId() != 0) {
                        ChatLauncher.open(this, 8);
                    } else
                        LoginActivity.launch(this, "finish", true);
                    break;
            }
            drawerLayout.a(8388611);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // When drawerLayout.f(8388611) holds, only drawerLayout.a(8388611) runs.
            if (drawerLayout.f(8388611)) {
                drawerLayout.a(8388611);

            } else {
                // Unless the session disables the back dialog or there is no network, a
                // MessageDialog is handed to newFragment.a(m(), null) and the activity stays open.
                // super.onBackPressed runs only in those two other cases.
                if (!session.isBackDialogDisabled() && NetworkUtils.isConnected(this)) {
                    d_2 newFragment = new MessageDialog();
                    newFragment.k(true);
                    newFragment.a(m(), null);
                } else
                    super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        handleMenuAction(view.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            jobsListener = this;
            jobsManager = new JobsTabManager(this);

            //register FCM topics
            if (session.getUserId() != 0) {
                //subscribe to this user's topic
                FirebaseMessaging.a().a("CVSUser" + session.getUserId());
            }

            setContentView(R.layout.activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            a(toolbar);

            setTitle(R.string.Twitters);

            drawerLayout = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawerLayout.a(toggle);
            toggle.b();

            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Give the TabLayout the ViewPager
            tabLayout = findViewById(R.id.tab_layout);
            // The tab order sets the positions that refreshJobTabs and the start page rely on: 0
            // Twitters, 1 jobs, 2 Resume2.
            tabLayout.a(tabLayout.b().c(R.string.Twitters));
            tabLayout.a(tabLayout.b().c(R.string.jobs));
            tabLayout.a(tabLayout.b().c(R.string.Resume2));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            MainPagerAdapter pagerAdapter = new MainPagerAdapter(this, m());
            ViewPager viewPager = findViewById(R.id.pager2);
            viewPager.setAdapter(pagerAdapter);
            // The limit is pagerAdapter.a() minus one when that count is above 1, and 1 otherwise.
            // For example, 3 gives 2, and a count of 1 or 0 gives 1.
            viewPager.setOffscreenPageLimit(pagerAdapter.a() > 1 ? pagerAdapter.a() - 1 : 1);
            // These two listeners link pager swipes to the tab selection and tab taps to the
            // pager, in both directions.
            viewPager.a(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.a(new TabSelectListener(this, viewPager));
            if (!NetworkUtils.isConnected(this)) {
                // With no network the pager opens on position 2, whatever mainPage says.
                viewPager.setCurrentItem(2);
            } else {
                int mainPage = getIntent().getIntExtra("mainPage", 0);
                if (mainPage == 1)
                    viewPager.setCurrentItem(1);
                else
                    viewPager.setCurrentItem(0);
            }

            // When either location permission is missing, the request is sent with code 323 and
            // onCreate returns after loadAds. That skips setupLayout for this creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (b.g.a.a_2.a(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || b.g.a.a_2.a(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION},
                            323);
                    // loadAds still runs on this early-return path, so interstitialAd is set on
                    // both paths.
                    loadAds();
                    return;
                } else {
                    DialogUtils.setupLayout(this, findViewById(R.id.main), true, true);
                }
            } else {
                DialogUtils.setupLayout(this, findViewById(R.id.main), true, true);
            }

            loadAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The header is rebuilt on each start, so a sign-in or sign-out done in another
            // activity shows up when the user comes back.
            setupDrawerHeader();
            registerReceiver(chatReceiver, new IntentFilter("UpdateChatActivity"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Badges are recomputed before the receiver is dropped, so they reflect the counts at
            // the time the activity stops.
            updateBadges();
            unregisterReceiver(chatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built at construction with this activity. It is registered for the "UpdateChatActivity"
     * action only between onStart and onStop.
     */
    private BroadcastReceiver chatReceiver = new ChatUpdateReceiver(this);

    public void loadAds() {
        try {
            // A new InterstitialAd replaces the old one on each call.
            interstitialAd = new InterstitialAd(this);
            // The ad unit and the request are skipped for user ids 1 through 30 and for 1570, but
            // the listener is attached in every case. For example, id 0 (signed out) and id 31
            // load an ad, while id 15 does not.
            if (!(session.getUserId() >= 1 && session.getUserId() <= 30)
                    && session.getUserId() != 1570) {
                interstitialAd.a(session.getAdUnitId());
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                interstitialAd.a(adBuilder.a());
            }
            interstitialAd.a(new AdLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Switches the header views and menu items between the signed-in and signed-out layouts.
     * Header clicks are routed to onClick and from there to handleMenuAction.
     */
    public void setupDrawerHeader() {
        try {
            Menu menu = navigationView.getMenu();
            View header = navigationView.a(0);
            if (session.getUserId() != 0) {
                header.findViewById(R.id.linear_header_private).setVisibility(View.GONE);
                header.findViewById(R.id.linear_header_public).setVisibility(View.VISIBLE);
                header.findViewById(R.id.linear_message).setVisibility(View.VISIBLE);
                header.findViewById(R.id.linear_notification).setVisibility(View.VISIBLE);

                menu.findItem(R.id.nav_archive).setVisible(true);
                menu.findItem(R.id.nav_favorite).setVisible(true);
                menu.findItem(R.id.nav_logout).setTitle(R.string.logout);

                TextView soldier_name = header.findViewById(R.id.txt_drawer_name);
                TextView phone = header.findViewById(R.id.txt_drawer_phone);
                TextView email = header.findViewById(R.id.txt_drawer_email);
                soldier_name.setText(session.getName());
                phone.setText(session.getPhone());

                email.setText(session.getEmail());
                // The picture loads only when an image name is stored. Its URI is the session base
                // URL with that name appended.
                if (!session.getImage().isEmpty()) {
                    SimpleDraweeView imageView = header.findViewById(R.id.image_drawer);
                    imageView.setImageURI(Uri.parse(session.getImageBaseUrl() + session.getImage()));
                }

                //listen to linear click
                header.findViewById(R.id.linear_header_public).setOnClickListener(this);

                // The badges are bound here, before updateBadges below, because updateBadges reads
                // both views.
                chatBadge = header.findViewById(R.id.txt_chat_notify_count);
                chatBadge.setBackgroundResource(R.drawable.ic_brightness_red_24dp);
                notificationBadge = header.findViewById(R.id.txt_notification_notify_count);
                notificationBadge.setBackgroundResource(R.drawable.ic_brightness_red_24dp);

                //set data for badges
                updateBadges();

                //listen to linear click
                header.findViewById(R.id.linear_message).setOnClickListener(this);
                header.findViewById(R.id.linear_notification).setOnClickListener(this);
            } else {
                header.findViewById(R.id.linear_header_public).setVisibility(View.GONE);
                header.findViewById(R.id.linear_header_private).setVisibility(View.VISIBLE);

                // When signed out, the message and notification rows are hidden, so their badges
                // are never touched.
                header.findViewById(R.id.linear_message).setVisibility(View.GONE);
                header.findViewById(R.id.linear_notification).setVisibility(View.GONE);
                menu.findItem(R.id.nav_favorite).setVisible(false);
                menu.findItem(R.id.nav_archive).setVisible(false);
                menu.findItem(R.id.nav_logout).setTitle(R.string.login);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
