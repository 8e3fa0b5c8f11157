package com.brarevik.mod.cveditor.ui.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.databinding.ActivityMainBinding;
import com.brarevik.mod.cveditor.resumes.activities.resume.ResumeFavoriteActivity;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.ui.activities.auth.AccountActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatsActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.FilterSettings;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobsActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.MainCallback;
import com.brarevik.mod.cveditor.ui.activities.payments.PackagesActivity;
import com.brarevik.mod.cveditor.ui.activities.posts.PostsActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.AboutActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.AddSupportActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.SettingsActivity;
import com.brarevik.mod.cveditor.ui.dialogs.DialogRateApp;
import com.brarevik.mod.cveditor.ui.fragments.FragmentJobs;
import com.brarevik.mod.cveditor.ui.fragments.FragmentPosts;
import com.brarevik.mod.cveditor.ui.fragments.FragmentResumes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dravolin.admob.ui.banner.AdMobBanner;
import com.dravolin.admob.ui.interstitial.AdMobInterstitial;

import java.util.Hashtable;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Main screen with a drawer and three pager pages (resumes, posts, jobs) switched from the bottom
 * bar. It also keeps the chat badge and the FCM token in sync for the logged-in user.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, MainCallback {

    public static final int MAIN_PAGE_RESUMES = 0;
    public static final int MAIN_PAGE_POSTS = 1;
    public static final int MAIN_PAGE_JOBS = 2;
    NavigationView navigationView;
    ViewPager2 viewPager2;
    FilterSettings filterSettings;
    static int appMode;
    private ActivityMainBinding binding;
    boolean lockExit = true;
    private int press_number = 0, viewID;
    private TextView txt_chat_notify_count;
    private AdMobInterstitial adMobInterstitial;
    private FragmentPosts fragmentPosts;
    private FragmentJobs fragmentJobs;

    /**
     * Opens the main screen on the given MAIN_PAGE_* page. Only MAIN_PAGE_JOBS is handled
     * specially in onCreate, and any other value opens resumes.
     */
    public static void show(Context context, int page) {
        context.startActivity(new Intent(context, MainActivity.class).putExtra("mainPage", page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup shares one try block, so an exception stops the remaining steps and leaves the
        // activity partly built.
        try {
            binding = ActivityMainBinding.inflate(getLayoutInflater());
            View view = binding.getRoot();
            setContentView(view);

            setSupportActionBar(binding.app.toolbar);
            setTitle(R.string.Resume2);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                    binding.drawerLayout, binding.app.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            binding.drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            filterSettings = new FilterSettings(this);
            FragmentStateAdapter pagerAdapter = new FragmentStateAdapter(this) {

                @Override
                public int getItemCount() {
                    // This must stay equal to the number of MAIN_PAGE_* constants (0 to 2). Any
                    // other position falls to the default branch and builds a resumes page.
                    return 3;
                }

                @Override
                public Fragment createFragment(int position) {

                    switch (position) {
                        case MAIN_PAGE_POSTS:
                            // References to the posts and jobs pages are kept so toolbar taps and
                            // onActivityResult can reach them. They stay null until the pager
                            // first creates those pages.
                            fragmentPosts = new FragmentPosts();
                            fragmentPosts.init(MainActivity.this);
                            return fragmentPosts;

                        case MAIN_PAGE_JOBS:
                            fragmentJobs = new FragmentJobs();
                            fragmentJobs.init(MainActivity.this);
                            return fragmentJobs;

                        default:
                            FragmentResumes fragmentResumes = new FragmentResumes();
                            fragmentResumes.init(MainActivity.this);
                            return fragmentResumes;
                    }
                }
            };
            viewPager2 = findViewById(R.id.viewPager);
            // User swiping is disabled, so pages change only through the bottom bar or
            // setCurrentItem.
            viewPager2.requestDisallowInterceptTouchEvent(true);
            viewPager2.setUserInputEnabled(false);
            viewPager2.setAdapter(pagerAdapter);

            binding.app.expandableBottomBar.setOnItemSelectedListener((view1, menuItem, selected) -> {

                if (menuItem.getId() == R.id.navigation_resumes) {
                    viewPager2.setCurrentItem(MAIN_PAGE_RESUMES);
                    setTitle(R.string.Resume2);
                } else if (menuItem.getId() == R.id.navigation_posts) {
                    viewPager2.setCurrentItem(MAIN_PAGE_POSTS);
                    setTitle(R.string.posts);
                } else if (menuItem.getId() == R.id.navigation_jobs) {
                    viewPager2.setCurrentItem(MAIN_PAGE_JOBS);
                    // The country name is appended only when a country id other than 0 is set. The
                    // Arabic name is used when the app language is "ar", and the English name
                    // otherwise.
                    setTitle(getString(R.string.jobs) + (filterSettings.getJobFilterCountryId() != 0 ? " " + (sp.getAppLanguage().equals("ar") ? filterSettings.getJobFilterCountryAr() : filterSettings.getJobFilterCountryEn()) : ""));
                }
                return null;
            });

            // A toolbar tap scrolls the posts or jobs page when one of them is showing. The
            // resumes page does nothing.
            binding.app.toolbar.setOnClickListener(v -> {
                if (viewPager2.getCurrentItem() == MAIN_PAGE_POSTS && fragmentPosts != null) {
                    fragmentPosts.scroll();
                }
                if (viewPager2.getCurrentItem() == MAIN_PAGE_JOBS && fragmentJobs != null) {
                    fragmentJobs.scroll();
                }
            });

            // Only MAIN_PAGE_JOBS is acted on. The country from the extras is saved as the job
            // filter before the page is selected, and a missing "country_id" saves 0, which the
            // title treats as no country.
            if (getIntent().getIntExtra("mainPage", 0) == MAIN_PAGE_JOBS) {
                FilterSettings filterSettings = new FilterSettings(this);
                filterSettings.saveJobFilterCountry(getIntent().getIntExtra("country_id", 0),
                        getIntent().getStringExtra("ar_country"), getIntent().getStringExtra("en_country"));
                viewPager2.setCurrentItem(MAIN_PAGE_JOBS);
                // The bottom bar is selected as well so its highlight matches the page set on the
                // line above.
                binding.app.expandableBottomBar.getMenu().select(R.id.navigation_jobs);
            } else {
                viewPager2.setCurrentItem(MAIN_PAGE_RESUMES);
            }

            ImageView image_chats = findViewById(R.id.image_chats);
            image_chats.setOnClickListener(this);
            image_chats.setImageResource(com.brarevik.mod.cveditor.R.drawable.app_icon_primary);

            setDrawerHeaderData();

            // The location permission check runs 2000 ms after setup. 323 is the request code that
            // identifies the result.
            viewPager2.postDelayed(() -> {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
                    MainActivity.this.requestPermissions(permissions, 323);
                }
            }, 2000);

            if (isThereLoggedUser(false)) {
                // Each logged-in user subscribes to a topic of their own, for example user id 42
                // gives "CVSUser42".
                FirebaseMessaging.getInstance().subscribeToTopic("CVSUser" + sp.getUserID());
            }

            appMode = sp.getAppMode();

            adMobInterstitial = new AdMobInterstitial(this);
            new AdMobBanner(this, (LinearLayout) findViewById(R.id.ad_view));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (isThereLoggedUser(false)) {
            // With a stored token the server is updated directly. Otherwise a token is fetched
            // first, and updateUser runs once it arrives.
            if (sp.getFirebaseToken() != null && !sp.getFirebaseToken().equals("")) {
                updateUser();
            } else {
                getFireBaseToken();
            }
        }
        registerReceiver(messageReceiver, new IntentFilter("UpdateMessageActivity"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLogMessage("appMode", "appMode:" + appMode + "  sp:" + sp.getAppMode());
        // appMode is static and captured in onCreate. If the stored mode has changed by the time
        // the activity resumes, the activity is rebuilt so the new mode takes effect.
        if (appMode != sp.getAppMode()) {
            recreate();
        }
    }

    @Override
    protected void onStop() {
        // The badge is refreshed before the receiver is unregistered. Registration in onStart
        // pairs with this unregister in onStop.
        getNotificationsCount();
        if (messageReceiver != null) unregisterReceiver(messageReceiver);
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int uiMode = newConfig.uiMode;
    }

    @Override
    public void onBackPressed() {
        try {
            if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.drawerLayout.closeDrawer(GravityCompat.START);
            } else if (!sp.getRateApp() && isInternetAvailable()) {
                DialogRateApp dlgRate = new DialogRateApp();
                dlgRate.setCancelable(true);
                dlgRate.show(getSupportFragmentManager(), null);
            } else if (lockExit) {
                lockExit = false;
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    Handler handler = new Handler();

                    @Override
                    public void onFinish() {
                        // The Handler is created on the thread that ran onBackPressed, so
                        // resetting lockExit happens back on the UI thread.
                        handler.post(() -> lockExit = true);
                    }
                }.start();
                Toast.makeText(this, R.string.press_again_to_close, Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try{
            // A failure while updating processed messages is logged and does not stop
            // super.onDestroy.
            resumeDB.updateProcessedMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void OnMainCallback(boolean isSelected) {
        // The title is refreshed only while the jobs page is showing, so other pages keep their
        // own titles.
        if (isSelected && binding.app.viewPager.getCurrentItem() == MAIN_PAGE_JOBS) {
            setTitle(getString(R.string.jobs) + (filterSettings.getJobFilterCountryId() != 0 ? " " + (sp.getAppLanguage().equals("ar") ? filterSettings.getJobFilterCountryAr() : filterSettings.getJobFilterCountryEn()) : ""));
        }
    }

    @Override
    public void onClick(View v) {
        onItemMenuClick(v.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        onItemMenuClick(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull android.view.MenuItem item) {
        onItemMenuClick(item.getItemId());
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    public void onItemMenuClick(int id) {
        try {
            // Every menu action runs from the callback given to showAdRandomly, not directly, so
            // the target screen opens only when that callback is invoked.
            adMobInterstitial.showAdRandomly(() -> {
                switch (id) {
                    case R.id.btn_upgrade:
                        if (isThereLoggedUser(true)) {
                            startActivity(new Intent(this, PackagesActivity.class));
                        }
                        break;

                    case R.id.nav_favorite:
                        if (isThereLoggedUser(true)) {
                            ResumeFavoriteActivity.show(this, sp.getUserID(), sp.getUserName());
                        }
                        break;

                    case R.id.image_chats:
                        if (isThereLoggedUser(true)) {
                            startActivity(new Intent(this, ChatsActivity.class));
                        }
                        break;

                    case R.id.linear_resumes:
                        if (viewPager2 != null) {
                            viewPager2.setCurrentItem(MAIN_PAGE_RESUMES);
                        }
                        break;

                    case R.id.linear_posts:
                        PostsActivity.show(this, sp.getUserID(), sp.getUserName());
                        break;

                    case R.id.linear_jobs:
                        JobsActivity.show(this, sp.getUserID(), sp.getUserName());
                        break;

                    case R.id.linear_header_public:
                        if (isThereLoggedUser(true)) {
                            UserActivity.show(this, sp.getUserID(), sp.getUserName(), sp.getUserImgUrl());
                        }
                        break;

                    case R.id.nav_account:
                        startActivity(new Intent(this, AccountActivity.class));
                        break;

                    case R.id.nav_logout:
                        if (isThereLoggedUser(true)) {
                            ServerUtils.logout(this);
                        }
                        break;

                    case R.id.nav_app_language:
                        SettingsActivity.changeAppLanguage(this, sp);
                        break;

                    case R.id.nav_settings:
                        startActivity(new Intent(this, SettingsActivity.class));
                        break;

                    case R.id.nav_support:
                        AddSupportActivity.show(this);
                        break;

                    case R.id.nav_rate_app:
                        SettingsActivity.rateApp(this);
                        break;

                    case R.id.nav_share_app:
                        SettingsActivity.shareApp(this);
                        break;

                    case R.id.nav_about:
                        startActivity(new Intent(this, AboutActivity.class));
                        break;
                }
                return null;
            });
            // The drawer is closed right away, whether or not the callback has run yet.
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDrawerHeaderData() {
        try {

            Menu menu = navigationView.getMenu();
            View navigationViewHeader = navigationView.getHeaderView(0);

            // The public header is hidden first, and each branch below then shows the header that
            // fits the login state.
            navigationViewHeader.findViewById(R.id.linear_header_public).setVisibility(View.GONE);

            if (isThereLoggedUser(false)) {
                navigationViewHeader.findViewById(R.id.linear_header_private).setVisibility(View.GONE);
                navigationViewHeader.findViewById(R.id.linear_header_public).setVisibility(View.VISIBLE);

                menu.findItem(R.id.nav_favorite).setVisible(true);
                menu.findItem(R.id.nav_account).setVisible(true);
                menu.findItem(R.id.nav_logout).setTitle(R.string.logout);

                ((TextView) navigationViewHeader.findViewById(R.id.txt_drawer_name)).setText(sp.getUserName());
                ((TextView) navigationViewHeader.findViewById(R.id.txt_drawer_phone)).setText(sp.getUserPhone());
                ((TextView) navigationViewHeader.findViewById(R.id.txt_drawer_email)).setText(sp.getUserEmail());

                ((TextView) navigationViewHeader.findViewById(R.id.txt_user_posts)).setText(String.valueOf(sp.getUserPosts()));
                ((TextView) navigationViewHeader.findViewById(R.id.txt_user_jobs)).setText(String.valueOf(sp.getUserJobs()));
                ((TextView) navigationViewHeader.findViewById(R.id.txt_user_resumes)).setText(String.valueOf(sp.getUserResumes()));

                navigationViewHeader.findViewById(R.id.linear_posts).setOnClickListener(this);
                navigationViewHeader.findViewById(R.id.linear_jobs).setOnClickListener(this);
                navigationViewHeader.findViewById(R.id.linear_resumes).setOnClickListener(this);

                // The profile image is loaded only when a URL is stored, so the layout's default
                // image stays otherwise.
                if (!sp.getUserImgUrl().isEmpty()) {
                    ((SimpleDraweeView) navigationViewHeader.findViewById(R.id.image_drawer)).setImageURI(Uri.parse(ImageUtils.getFullImageUrl(sp.getUserImgUrl())));
                }
                navigationViewHeader.findViewById(R.id.linear_header_public).setOnClickListener(this);

                navigationViewHeader.findViewById(R.id.btn_upgrade).setVisibility(View.VISIBLE);
                navigationViewHeader.findViewById(R.id.btn_upgrade).setOnClickListener(this);

                txt_chat_notify_count = findViewById(R.id.txt_chat_notify_count);
                txt_chat_notify_count.setBackgroundResource(R.drawable.ic_brightness_red_24dp);
                getNotificationsCount();
            } else {
                navigationViewHeader.findViewById(R.id.linear_header_public).setVisibility(View.GONE);
                navigationViewHeader.findViewById(R.id.linear_header_private).setVisibility(View.VISIBLE);

                navigationViewHeader.findViewById(R.id.btn_upgrade).setVisibility(View.GONE);
                ((TextView)navigationViewHeader.findViewById(R.id.txt_version)).setText(getString(R.string.app_version, "7.84.09"));

                menu.findItem(R.id.nav_favorite).setVisible(false);
                menu.findItem(R.id.nav_account).setVisible(false);
                menu.findItem(R.id.nav_logout).setTitle(R.string.login);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getNotificationsCount() {
        try {
            if (isThereLoggedUser(false)) {
                // Counts chat messages with status below 3 that were not sent by the logged-in
                // user.
                String sql = "SELECT id FROM chat_messages WHERE status<3 AND " +
                        "user_id !=" + sp.getUserID();

                Cursor cursor = resumeDB.select(sql);
                int count;
                try {
                    count = cursor.getCount();
                } finally {
                    cursor.close();
                }

                // txt_chat_notify_count is assigned only in the logged-in branch of
                // setDrawerHeaderData, the same condition that guards this use.
                txt_chat_notify_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // Counts above 9 are capped in the label, for example 12 shows as "+9".
                txt_chat_notify_count.setText(count <= 9 ? String.valueOf(count) : "+9");

                if (count > 0) {
                    // The launcher badge is set only where the launcher supports it, while removal
                    // is always attempted.
                    if (ShortcutBadger.isBadgeCounterSupported(this)) {
                        ShortcutBadger.applyCount(this, count);
                    }
                } else {
                    ShortcutBadger.removeCount(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                getNotificationsCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the posts page, and only once it has been created.
        if (fragmentPosts != null) {
            fragmentPosts.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Fire Base */

    private void getFireBaseToken() {

        // On failure the error is logged and nothing is saved. On success the token is stored
        // before updateUser, which reads it back from preferences.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Timber.tag("CVS").w(task.getException(), "getInstanceId failed");
                return;
            }
            String token = task.getResult();
            sp.saveFirebaseToken(token);
            showLogMessage("CVS", token);
            updateUser();
        });
    }

    void updateUser() {
        if (!isThereLoggedUser(false)) return;
        // The update runs only while the stored update flag is set. OnApiResponse clears it only
        // after a status 200 reply, so a failed or rejected request leaves it set and the update
        // is retried on the next onStart.
        if (!sp.getUpdateUserData()) return;
        if (isInternetAvailable()) {
            String postName = apiLink.UpdateFCMToken;
            Map<String, String> parameters = new Hashtable<>();
            parameters.put("type", "Android");
            parameters.put("token", sp.getFirebaseToken());
            parameters.put("lang", sp.isAppLanguageEnglish() ? "en" : "ar");
            parameters.put("resumes", String.valueOf(sp.getMainCVCount()));
            new ApiService(this, apiInterface, ApiService.R_POST, postName, parameters, false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject results) {
        try {
            // Only status 200 saves the user. A missing key or wrong type in "user" throws inside
            // the try, so nothing after the failing read runs, including clearing the update flag.
            if (results.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS) {
                JSONObject user = results.getJSONObject("user");
                // The stored password is passed through unchanged, and the other fields are
                // overwritten from the reply.
                sp.saveUser(user.getInt("id"),
                        user.getString("type"),
                        user.getString("name"),
                        user.getString("email"),
                        user.getString("phone"),
                        user.getString("phone2"),
                        user.getString("bio"),
                        user.getString("img_url"),
                        user.getInt("country_id"),
                        user.getString("ar_country"),
                        user.getString("en_country"),
                        sp.getUserPassword(),
                        user.getInt("resumes"),
                        user.getInt("posts"),
                        user.getInt("jobs"),
                        user.getInt("block_ads"),
                        user.getInt("is_active"),
                        user.getInt("views")
                        );

                // The header is redrawn so the refreshed name, counts and image show at once.
                setDrawerHeaderData();
                sp.saveUpdateUserData(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
