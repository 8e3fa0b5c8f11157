/*
 * Shows a paged, searchable list of active jobs for a saved country filter in a RecyclerView
 * backed by JobAdapter. Each reload goes through swipe, which posts load; load resets the list,
 * adapter and page counter and calls getJobs, whose server reply lands in OnApiResponse or
 * OnApiError. Reaching the last row calls setMore, which appends a loading row and asks for the
 * next page; current_page, last_page and loadMore are shared by these methods and gate the paging.
 * A checkbox and menu items subscribe to or unsubscribe from Firebase topics named JOB_TOPIC plus
 * the country id, kept in FilterSettings. onItemMenuClick opens a job, but when a click count
 * reaches a random target and an interstitial ad is loaded, it shows the ad and opens the stored
 * job from the ad callback.
 */
package com.brarevik.mod.cveditor.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseFragment;
import com.brarevik.mod.cveditor.core.fcm_service.AppNotification;
import com.brarevik.mod.cveditor.core.utils.HidingScrollListener;
import com.brarevik.mod.cveditor.data.models.jobs.Job;
import com.brarevik.mod.cveditor.data.models.jobs.JobFilter;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.activities.jobs.AddJobActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.FilterDialog;
import com.brarevik.mod.cveditor.ui.activities.jobs.FilterSettings;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobFeedActivity;
import com.brarevik.mod.cveditor.ui.activities.jobs.JobFilterCallback;
import com.brarevik.mod.cveditor.ui.activities.jobs.MainCallback;
import com.brarevik.mod.cveditor.ui.adapters.jobs.JobAdapter;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unchecked"})
public class FragmentJobs extends BaseFragment implements JobFilterCallback {


    // Root view inflated in onCreateView; getJobs and reload look up the app bar through it.
    private View v;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    // Rows handed to the adapter, including placeholder rows (loading, not found, connection
    // error) besides real jobs; load replaces this list and the adapter together.
    private ArrayList<Job> jobList = new ArrayList<>();
    private JobAdapter jobAdapter;
    // Topic prefix; the country id is appended, so country 5 gives "CVSJobCountry5" and the
    // all-countries filter (id 0) gives "CVSJobCountry0".
    private static final String JOB_TOPIC = "CVSJobCountry";
    private SwipeRefreshLayout refreshLayout;
    // current_page is the page last asked for, last_page and total come from the server reply, and
    // recyclerPosition is overwritten with the list size on every scroll event.
    private int current_page = 1, last_page = 0, total = 0, recyclerPosition = 0;
    // True only after a page with rows has arrived or a failed later page was rolled back; setMore
    // clears it so only one next-page request runs at a time.
    private boolean loadMore = false;
    // Number of queries submitted since the search view last closed; closing reloads only when it
    // is above zero.
    private int searchCount = 0;
    // Search term sent with each page request; empty means no search.
    private String txtSearch = "";
    private CheckBox check_new_job_alert;
    private FilterSettings filterSettings;
    // Holds this fragment and is given to FilterDialog so a selection comes back through
    // OnFilterDialogSelected.
    private JobFilterCallback callback;
    // Kind of filter last opened; OnFilterDialogSelected saves a country only when this is
    // "countries".
    private String FilterType;
    // Set by init and may stay null; OnApiResponse checks it before notifying.
    private MainCallback mainCallback;

    public void init(MainCallback CallBack) {
        mainCallback = CallBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu, with its search and filter items, would not be built.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Assigned before any filter dialog can be opened, since showFilterDialog passes it
            // on.
            callback = this;
            filterSettings = new FilterSettings(requireActivity());
            v = inflater.inflate(R.layout.fragment_jobs, container, false);
            fab = v.findViewById(R.id.fab);
            fab.setOnClickListener(view ->
            {
                // Adding a job needs a logged-in user; isThereLoggedUser(true) decides whether the
                // add screen opens.
                if (isThereLoggedUser(true)) {
                    startActivity(new Intent(getActivity(), AddJobActivity.class));
                }
            });
            recyclerView = v.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisiblePosition = 0;
                    if (layoutManager != null) lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Paging fires when the last row is visible, e.g. with 20 rows when position
                    // 19 shows; since this runs on every scroll event, setMore's own checks stop
                    // repeated requests.
                    recyclerPosition = jobList.size();
                    if (lastVisiblePosition == recyclerPosition - 1) setMore();
                }
            });
            // A second listener hides or shows the add button as HidingScrollListener reports.
            recyclerView.addOnScrollListener(new HidingScrollListener() {
                @Override
                public void onHide() {
                    fab.hide();
                }

                @Override
                public void onShow() {
                    fab.show();
                }
            });
            refreshLayout = v.findViewById(R.id.swipeRefreshLayout);
            // Wires pull-to-refresh and also starts the first load.
            swipe(refreshLayout);
            check_new_job_alert = v.findViewById(R.id.check_new_job_alert);
            // The checkbox acts on the topic of the country currently in the filter.
            check_new_job_alert.setOnClickListener(view ->
            {
                if (check_new_job_alert.isChecked()) {
                    subScribe();
                } else {
                    unSubScribe();
                }
            });
            v.findViewById(R.id.txt_job_seekers).setOnClickListener(view ->
            {
                startActivity(new Intent(getActivity(), JobFeedActivity.class));
            });
            // Runs after check_new_job_alert is found, since it sets that checkbox's text and
            // state from the saved filter.
            showSubScribeAlert();
            showInterstitialAd();
        } catch (Exception e) {
            // Errors during setup are only printed; the view built so far, or null if inflation
            // failed, is still returned.
            e.printStackTrace();
        }
        return v;
    }

    public void scroll() {
        // Before the view exists this does nothing.
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the app's notifications of these two kinds whenever the jobs screen becomes
        // visible.
        AppNotification.cancel(getActivity(), "CVSNewNotification");
        AppNotification.cancel(getActivity(), "CVSNewMultiNotification");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the query, and reloads when a search was shown, so the list and any later page
        // are fetched without a search term.
        boolean hadSearch = !txtSearch.isEmpty();
        txtSearch = "";
        if (hadSearch && refreshLayout != null) {
            swipe(refreshLayout);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_jobs, menu);
        // The country title uses the Arabic name when the app language is "ar", otherwise the
        // English name.
        menu.findItem(R.id.action_filter_country).setTitle(getString(R.string.country) + ": " + (sp.getAppLanguage().equals("ar") ? filterSettings.getJobFilterCountryAr() : filterSettings.getJobFilterCountryEn()));

        // Unsubscribe button is enabled only while subscribed to any topic
        if (filterSettings.getJobAlertSubScribeTopics().size() > 0)
            menu.findItem(R.id.action_job_alerts).setEnabled(true);
        else
            menu.findItem(R.id.action_job_alerts).setEnabled(false);

        // Country id 0 means all countries; the reset item is only enabled while a specific
        // country is chosen.
        if (filterSettings.getJobFilterCountryId() == 0)
            menu.findItem(R.id.action_refresh).setEnabled(false);
        else
            menu.findItem(R.id.action_refresh).setEnabled(true);


        final SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Search settings are attached only when the search service is available.
        if (searchManager != null)
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // A submitted query is counted and reloads from page 1 with the new term;
                // returning false keeps SearchView's default handling.
                searchCount++;
                txtSearch = text;
                swipe(refreshLayout);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        // Closing clears the term but refetches only if a search was submitted since the last
        // close, so opening and closing search costs no request.
        searchView.setOnCloseListener(() ->
        {
            txtSearch = "";
            if (searchCount > 0) {
                swipe(refreshLayout);
            }
            searchCount = 0;
            return false;
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // All three actions need internet; offline the click falls through to the superclass.
        if (isInternetAvailable()) {
            final int id = item.getItemId();
            if (id == R.id.action_filter_country) {
                showFilterDialog("countries", 0);
                return true;
            }
            if (id == R.id.action_job_alerts) {
                // Asks Firebase to drop every saved topic; each success removes its topic from the
                // same set and saves it, so the saved set shrinks one reply at a time.
                Set<String> jobAlertSubScribeTopics = filterSettings.getJobAlertSubScribeTopics();
                Iterator<String> iterator = jobAlertSubScribeTopics.iterator();
                while (iterator.hasNext()) {
                    String topic = iterator.next();
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnSuccessListener(unused ->
                    {
                        jobAlertSubScribeTopics.remove(topic);
                        filterSettings.saveJobAlertSubScribeTopics(jobAlertSubScribeTopics);
                        if (getActivity() == null) return;
                        requireActivity().invalidateOptionsMenu();
                        // Only unsubscribing the current country's topic unticks the checkbox.
                        if (topic.equals(JOB_TOPIC + filterSettings.getJobFilterCountryId()))
                            check_new_job_alert.setChecked(false);
                        Toast.makeText(getActivity(), "Success unsubscribe", Toast.LENGTH_SHORT).show();
                    });
                }
                return true;
            }

            if (id == R.id.action_refresh) {
                // Resets the filter to id 0, then refreshes the menu title, the checkbox and the
                // list in that order.
                filterSettings.saveJobFilterCountry(0, "الكل", "All");
                requireActivity().invalidateOptionsMenu();
                showSubScribeAlert();
                swipe(refreshLayout);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFilterDialog(String filter_type, int cat_id) {

        // Stored before the dialog opens so the later selection callback knows what was picked.
        FilterType = filter_type;
        FilterDialog dialog = new FilterDialog();
        dialog.setData(filter_type, cat_id, callback);
        dialog.show(requireActivity().getSupportFragmentManager(), null);
    }

    private void showSubScribeAlert() {

        // Label names the chosen country, or all countries when id is 0.
        if (filterSettings.getJobFilterCountryId() == 0)
            check_new_job_alert.setText(getString(R.string.turn_on_new_job_alerts_for_all));
        else
            check_new_job_alert.setText(getString(R.string.turn_on_new_job_alerts, (sp.getAppLanguage().equals("ar") ? filterSettings.getJobFilterCountryAr() : filterSettings.getJobFilterCountryEn())));

        // Ticked when the saved topics contain the current country's topic, e.g. country 5 with
        // saved {"CVSJobCountry5"} gives a ticked box.
        boolean CHECK = false;
        Set<String> jobAlertSubScribeTopics = filterSettings.getJobAlertSubScribeTopics();
        Iterator<String> iterator = jobAlertSubScribeTopics.iterator();
        while (iterator.hasNext()) {
            String topic = iterator.next();
            if (topic.equals(JOB_TOPIC + filterSettings.getJobFilterCountryId())) CHECK = true;
        }
        check_new_job_alert.setChecked(CHECK);
    }

    private void subScribe() {
        String topic = JOB_TOPIC + filterSettings.getJobFilterCountryId();
        // Only a successful subscription adds the topic to the saved set and refreshes the menu,
        // which enables the unsubscribe-all item.
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnSuccessListener(task ->
        {
            Set<String> jobAlertSubScribeTopics = filterSettings.getJobAlertSubScribeTopics();
            jobAlertSubScribeTopics.add(topic);
            filterSettings.saveJobAlertSubScribeTopics(jobAlertSubScribeTopics);
            check_new_job_alert.setChecked(true);
            // The reply may come after the user has left the screen; then there is nothing to show.
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), "Success subscribe", Toast.LENGTH_SHORT).show();
            requireActivity().invalidateOptionsMenu();
        });
    }

    private void unSubScribe() {
        String topic = JOB_TOPIC + filterSettings.getJobFilterCountryId();
        Set<String> jobAlertSubScribeTopics = filterSettings.getJobAlertSubScribeTopics();
        // Firebase is asked only when the topic is in the saved set; otherwise this method does
        // nothing.
        boolean isTopicExist = false;
        Iterator<String> iterator = jobAlertSubScribeTopics.iterator();
        while (iterator.hasNext()) {
            if (topic.equals(iterator.next())) {
                isTopicExist = true;
                break;
            }
        }
        if (isTopicExist) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnSuccessListener(task ->
            {
                jobAlertSubScribeTopics.remove(topic);
                filterSettings.saveJobAlertSubScribeTopics(jobAlertSubScribeTopics);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Success unsubscribe", Toast.LENGTH_SHORT).show();
                check_new_job_alert.setChecked(false);
                requireActivity().invalidateOptionsMenu();
            });
        }
    }

    @Override
    public void OnFilterDialogSelected(JobFilter data) {
        // A null selection is ignored; any other selection refreshes the checkbox, menu and list,
        // even when the type is not "countries".
        if (data != null) {
            if (("countries").equals(FilterType))
                filterSettings.saveJobFilterCountry(data.id, data.ar_name, data.en_name);
            showSubScribeAlert();
            requireActivity().invalidateOptionsMenu();
            swipe(refreshLayout);
        }
    }

    public void reload() {
        // Offline this does nothing and leaves the current rows on screen.
        if (isInternetAvailable()) {
            fab.show();
            v.findViewById(R.id.appbar).setVisibility(View.VISIBLE);
            swipe(refreshLayout);
        }
    }

    public void swipe(SwipeRefreshLayout refreshLayout) {
        // Called for every reload, so the refresh listener and colors are set again each time.
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));
        refreshLayout.setOnRefreshListener(this::load);
        // load is posted to run after the current UI work, while the spinner is shown at once.
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    private void load() {
        // A new list and adapter drop old rows and placeholders; loadMore stays false until the
        // first page arrives, so scrolling cannot page meanwhile.
        jobList = new ArrayList<>();
        jobAdapter = new JobAdapter(requireActivity(), jobList, this);
        recyclerView.setAdapter(jobAdapter);
        current_page = 1;
        loadMore = false;
        getJobs();
    }

    private void getJobs() {
        if (isInternetAvailable()) {
            fab.show();
            v.findViewById(R.id.appbar).setVisibility(View.VISIBLE);
            // Fixed query with active jobs only; the term is encoded, so "java dev" is sent as
            // "java%20dev".
            String link = apiLink.Job(0) + "&user_id=&country_id=" + filterSettings.getJobFilterCountryId() + "&start_at=&end_at=&is_active=1&search=" + Uri.encode(txtSearch) + "&page=" + current_page;
            // Sends a GET request for the link through ApiService.
            new ApiService(requireActivity(), apiInterface, ApiService.R_GET, link, null, false);
        } else {
            refreshLayout.setRefreshing(false);
            // Offline on a later page adds no placeholder; the loading item from setMore is
            // dropped and the page is asked for again later.
            if (current_page == 1) {
                // On the first page the add button and app bar are hidden and a connection-error
                // row fills the list.
                fab.hide();
                v.findViewById(R.id.appbar).setVisibility(View.GONE);
                // No-internet placeholder item
                jobList.add(new Job(RowListTypes.ROW_LIST_CONNECTION_ERROR));
                jobAdapter.notifyItemInserted(jobList.size() - 1);
            } else {
                dropLoadingRow();
            }
        }
    }

    private void dropLoadingRow() {
        // Posted so it runs after setMore's posted insert, keeping adapter notices in order; it
        // removes the last row, steps the page back and re-enables paging, e.g. a failed page 3
        // returns current_page to 2 so the next scroll asks for page 3 again.
        recyclerView.post(() -> {
            jobList.remove(jobList.size() - 1);
            jobAdapter.notifyItemRemoved(jobList.size());
            current_page--;
            loadMore = true;
        });
    }

    @Override
    public void OnApiResponse(@Nullable JSONObject Data) {
        try {
            refreshLayout.setRefreshing(false);
            if (Data != null) {
                if (current_page > 1) {
                    // Drop the loading item appended by setMore()
                    jobList.remove(jobList.size() - 1);
                    jobAdapter.notifyItemRemoved(jobList.size());
                }
                if (Data.has("status")) {
                    JSONObject jobs = Data.getJSONObject("jobs");
                    // A reply for another page is ignored, e.g. a page-2 reply arriving after load
                    // reset current_page to 1.
                    if (jobs.getInt("current_page") != current_page) {
                        return;
                    }
                    current_page = jobs.getInt("current_page");
                    last_page = jobs.getInt("last_page");
                    total = jobs.getInt("total");
                    // The total is saved and mainCallback told a page arrived.
                    sp.saveMainJobsCount(total);
                    if (mainCallback != null) mainCallback.OnMainCallback(true);
                    JSONArray array = jobs.getJSONArray("data");
                    if (array.length() > 0) {
                        // Page 1 starts from an empty list before its rows are added.
                        if (current_page == 1) {
                            jobList.clear();
                            jobAdapter.notifyDataSetChanged();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            jobList.add(Job.fromJson(array.getJSONObject(i)));
                            jobAdapter.notifyItemInserted(jobList.size() - 1);
                        }
                        // Paging is re-enabled only when the page had rows; an empty later page
                        // leaves it off.
                        loadMore = true;
                    } else if (current_page == 1) {
                        // Empty-state placeholder item
                        jobList.add(new Job(RowListTypes.ROW_LIST_NOT_FOUND));
                        jobAdapter.notifyItemInserted(jobList.size() - 1);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is only printed; rows added before the failure stay.
            e.printStackTrace();
        }
    }

    @Override
    public void OnApiError(String error) {
        // The spinner stops; a failed later page is rolled back through dropLoadingRow, while a
        // failed first page leaves the list as it is.
        refreshLayout.setRefreshing(false);
        if (current_page > 1) dropLoadingRow();
    }

    private void setMore() {
        try {
            // Needs loadMore and a further page, e.g. current 2 and last 5 asks for page 3; at
            // current 5 nothing happens.
            if (loadMore && current_page < last_page) {
                ++current_page;
                loadMore = false;
                // Loading placeholder item
                jobList.add(new Job(RowListTypes.ROW_LIST_LOAD_MORE));
                // Posted because setMore runs inside onScrolled, where RecyclerView rejects
                // adapter updates.
                recyclerView.post(() ->
                {
                    jobAdapter.notifyItemInserted(jobList.size() - 1);
                    recyclerView.scrollToPosition(jobList.size() - 1);
                });
                getJobs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loaded ad, or null while none is ready; onItemMenuClick shows an ad only when this is set.
    private InterstitialAd mInterstitialAd;

    private void showInterstitialAd() {
        try {
            // Loads rather than shows; the ad unit comes from sp, and the callbacks below load the
            // next ad each time one is used or fails.
            InterstitialAd.load(requireContext(), sp.getAdInterstitialKey(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("TAG", "The ad was dismissed.");
                            mInterstitialAd = null;
                            // Load New intersit
                            showInterstitialAd();
                            //ON SHOW Or DISMISS FULL SCREEN
                            onItemMenuClick(data);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                            // Once shown the ad is cleared and a new one loaded; then the stored
                            // job is opened, since press_number is 0 here and randomNum is at
                            // least 1.
                            mInterstitialAd = null;
                            // Load New intersit
                            showInterstitialAd();
                            //ON SHOW Or DISMISS FULL SCREEN
                            onItemMenuClick(data);
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.i("TAG", loadAdError.getMessage());
                    // A failed load starts a new load straight away.
                    mInterstitialAd = null;
                    // Load New intersit
                    showInterstitialAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Job whose opening waited for an ad; the ad callbacks open it.
    private Job data;
    // press_number counts job openings since the last ad and randomNum is the count that triggers
    // the next one, 4 at first.
    private int press_number = 0;
    private int randomNum = 4;
    private Random rand = new Random();

    private void onItemMenuClick(Job data) {
        try {
            // With target 4, clicks one to four open jobs and raise the count to 4, so the fifth
            // click shows the ad if one is loaded.
            if (press_number == randomNum && mInterstitialAd != null) {
                press_number = 0;
                // Generate new random number
                randomNum = rand.nextInt((10 - 1) + 1) + 1;
                Log.d("CVS", "RANDOM NUMBER : " + randomNum);
                this.data = data;
                // show random intersit ad
                mInterstitialAd.show(requireActivity());
                return;
            }
            press_number++;
            Log.d("CVS", "Job id : " + data.id);
            // Opens the job screen with the job id and an "is" flag set to true.
            startActivity(new Intent(getActivity(), JobActivity.class).putExtra("id", data.id).putExtra("is", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
