/*
 * Shows a paged, searchable feed of posts with a horizontal strip of users above it, filled from
 * GET requests whose replies are handled in OnApiResponse or OnApiError. swipe() queues load(),
 * which swaps in a fresh list and adapter, resets paging to page 1 and requests it; a page 1 reply
 * then triggers the user strip request. Scrolling to the last row calls setMore(), which appends a
 * loading row and asks for the next page, and the reply removes that row before adding posts.
 * current_page, last_page, loadMore and txtSearch are shared by all these paths, and the search
 * box and onResume change txtSearch before reloading.
 */
package com.brarevik.mod.cveditor.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseFragment;
import com.brarevik.mod.cveditor.core.utils.HidingScrollListener;
import com.brarevik.mod.cveditor.data.models.posts.Post;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.activities.user.UsersActivity;
import com.brarevik.mod.cveditor.resumes.models.User;
import com.brarevik.mod.cveditor.ui.activities.jobs.MainCallback;
import com.brarevik.mod.cveditor.ui.activities.posts.AddPostActivity;
import com.brarevik.mod.cveditor.ui.adapters.posts.PostAdapter;
import com.brarevik.mod.cveditor.ui.adapters.users.UserAdapter;
import com.dravolin.base.core.enums.RowListTypes;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPosts extends BaseFragment {

    private View rootView;
    private PostAdapter postAdapter;
    /**
     * Rows shown by postAdapter; load() replaces both. Besides posts it may hold one marker row
     * for loading more, nothing found or a connection error.
     */
    private ArrayList<Post> postList;
    private FloatingActionButton fab;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
   
    /**
     * Page most recently requested: setMore() raises it before the request, and OnApiError lowers
     * it again when a later page fails.
     */
    private int current_page = 1;
    /**
     * Highest page reported by the server. Because it starts at 0, setMore() requests nothing
     * until a first page has been parsed (1 < 0 is false).
     */
    private int last_page = 0;
    private int total = 0;
    /**
     * Set to the list size on every scroll event; the end-of-list test compares the last visible
     * position with this size minus one.
     */
    private int recyclerPosition = 0;
    /**
     * True after a non-empty page was added or a later page failed. setMore() clears it, so a
     * burst of scroll events starts at most one request.
     */
    private boolean loadMore = false;
    /**
     * Counts searches submitted since the search view was last closed; closing reloads the feed
     * only when it is above zero.
     */
    private int searchCount = 0;
    /**
     * Query sent, URI-encoded, with every posts and users request; empty means no filter.
     */
    private String txtSearch = "";
    /**
     * Optional, set through init(); it is told true each time a posts page carrying a status field
     * is parsed.
     */
    private MainCallback mainCallback;
    private AppBarLayout appBarLayout;

    /*
     *  Set the main callback
     */
    public void init(MainCallback mainCallback) {
        this.mainCallback = mainCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu, which wires the search view, is not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while building the view is only printed, and the possibly partial rootView
        // is still returned.
        try {
            rootView = inflater.inflate(R.layout.fragment_posts, container, false);

            fab = rootView.findViewById(R.id.fab);

            fab.setOnClickListener(v -> {
                if (isThereLoggedUser(true)) {
                    // Request code ADD_POST_KEY is matched in onActivityResult to insert the new post.
                    startActivityForResult(new Intent(getActivity(), AddPostActivity.class), AddPostActivity.ADD_POST_KEY);
                }
            });

            appBarLayout = rootView.findViewById(R.id.app_bar);

            recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setItemAnimator(null);

            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int position = layoutManager.findLastVisibleItemPosition();
                    recyclerPosition = postList.size();

                    // Example: with 10 rows, reaching row index 9 counts as the end and calls
                    // setMore(), which decides on its own whether a request is made.
                    if (position == recyclerPosition - 1) {
                        setMore();
                    }
                }
            });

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

            refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            // Starts the first load as soon as the view is built.
            swipe(refreshLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Returns the feed to its first row and expands the app bar without animation; the null checks
     * let it be called before the view exists.
     */
    public void scroll() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }

        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, false);
        }
    }

    /*
     *  Clear the search text
     */
    @Override
    public void onResume() {
        super.onResume();
        // The feed reloads only when a search was active, so returning to the screen drops the
        // filter without refetching on every resume.
        boolean hadSearch = !txtSearch.isEmpty();
        txtSearch = "";
        if (hadSearch && refreshLayout != null) {
            swipe(refreshLayout);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_serach, menu);

        // The shared search menu also carries a settings item, which this screen removes.
        menu.removeItem(R.id.action_settings);

        SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // Searchable info is attached only when the search service is available; the listeners
        // below are set either way.
        if (null != searchManager) {

            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                try {
                    // Each submit counts toward searchCount and reloads from page 1 with the new
                    // query.
                    searchCount = searchCount + 1;
                    txtSearch = s;
                    swipe(refreshLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the SearchView also perform its default action for the
                // query.
                return false;

            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        //  Close the search and reload the list
        searchView.setOnCloseListener(() -> {

            txtSearch = "";

            // A reload on close is needed only if a query was submitted; opening and closing
            // without submitting leaves the feed as it is.
            if (searchCount > 0) {
                swipe(refreshLayout);
            }
            searchCount = 0;

            return false;
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only results from the add-post screen are handled; a missing intent or a missing post
        // extra changes nothing.
        if (requestCode == AddPostActivity.ADD_POST_KEY) {
            if (intent == null) return;

            try {
                if (intent.hasExtra("post")) {
                    Post post = (Post) intent.getSerializableExtra("post");

                    // The new post goes to index 0 and the view jumps there; the paging counters
                    // are left as they are.
                    postList.add(0, post);
                    postAdapter.notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reload() {
        // When offline, nothing happens: the fab and the current list stay unchanged.
        if (isInternetAvailable()) {
            fab.show();
            swipe(refreshLayout);
        }
    }


    /**
     * Each call sets the colors and the pull-to-refresh listener again, queues one load() on the
     * UI thread and shows the spinner until a reply, an error or the offline path stops it.
     */
    public void swipe(SwipeRefreshLayout refreshLayout) {

        // for refresh color
        refreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.androidColors));

        // when refresh layout
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.post(this::load);
        refreshLayout.setRefreshing(true);
    }

    public void load() {
        // A new list and adapter replace the old ones, so rows from an earlier query or a stale
        // marker row do not carry over; loadMore stays false until the first page brings posts.
        postList = new ArrayList<>();
        postAdapter = new PostAdapter(requireActivity(), postList, this);
        recyclerView.setAdapter(postAdapter);

        current_page = 1;
        loadMore = false;

        getAllPosts();
    }

    /*
     *  Get posts by api and load it
     */
    private void getAllPosts() {

        if (isInternetAvailable()) {
            fab.show();

            // Only active posts are requested, and the other filters are left empty; Uri.encode
            // escapes the query, so a search for a b is sent as a%20b.
            String api = apiLink.Post(0) + "&user_id=&country_id=&start_at=&end_at=&is_active=1&search="
                    + Uri.encode(txtSearch) + "&page=" + current_page;

            // Nothing is returned here; the reply is handled by OnApiResponse or OnApiError.
            new ApiService(requireActivity(), apiInterface, ApiService.R_GET, api, null, false);
        } else {
            // Offline, the spinner stops. On the first page the fab is also hidden and a single
            // Post(ROW_LIST_CONNECTION_ERROR) entry is added in place of data.
            refreshLayout.setRefreshing(false);
            if (current_page == 1) {
                fab.hide();
                postList.add(new Post(RowListTypes.ROW_LIST_CONNECTION_ERROR));
                postAdapter.notifyItemInserted(postList.size() - 1);
            }
        }
    }

    private void getUsers() {

        if (isInternetAvailable()) {

            // Asks for page 1 of users matching the same query; when offline, no request is sent
            // and the strip keeps its last state.
            String api = apiLink.User(0) + "&user_id=&country_id=&type=user&gender=&is_completed=1&is_full=1&is_random=1&is_active=1&search="
                    + Uri.encode(txtSearch) + "&page=1";

            new ApiService(requireActivity(), apiInterface, ApiService.R_GET, api, null, false);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {

            // The spinner stops on any reply, including the users reply.
            refreshLayout.setRefreshing(false);

            if (response.has("posts")) {

                // Pages after the first end with the Post(ROW_LIST_LOAD_MORE) entry that setMore() appended.
                // It is removed before the new rows go in.
                if (current_page > 1) {
                    int lastIndex = postList.size() - 1;
                    postList.remove(lastIndex);
                    postAdapter.notifyItemRemoved(lastIndex);
                }

                if (response.has("status")) {

                    JSONObject json = response.getJSONObject("posts");
                    // A reply for a page other than current_page is ignored. By this point any
                    // loading row has already been removed above.
                    if (json.getInt("current_page") != current_page) {
                        return;
                    }
                    current_page = json.getInt("current_page");
                    last_page = json.getInt("last_page");
                    total = json.getInt("total");

                    if (mainCallback != null) {
                        mainCallback.OnMainCallback(true);
                    }

                    JSONArray jsonArray = json.getJSONArray("data");
                    if (jsonArray.length() > 0) {

                        // Clears any row added since load(), such as a post returned by the add
                        // screen, before page 1 is filled.
                        if (current_page == 1) {
                            postList.clear();
                            postAdapter.notifyDataSetChanged();
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            postList.add(Post.fromJson(jsonObject));
                            // Each row is announced on its own at the end, so earlier rows keep
                            // their positions.
                            postAdapter.notifyItemInserted(postList.size() - 1);
                        }
                        loadMore = true;
                    } else {
                        // An empty first page shows a single Post(ROW_LIST_NOT_FOUND) entry.
                        if (current_page == 1) {
                            postList.add(new Post(RowListTypes.ROW_LIST_NOT_FOUND));
                            postAdapter.notifyItemInserted(postList.size() - 1);
                        }
                    }
                }

                // The user strip is fetched after any posts reply for page 1, with the same search
                // text.
                if (current_page == 1) {
                    getUsers();
                }
            } else if (response.has("users")) {

                // The strip's page numbers are not the feed's: current_page and last_page stay the
                // posts' ones, so the feed keeps paging.
                JSONObject json = response.getJSONObject("users");

                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    rootView.findViewById(R.id.linear_users).setVisibility(View.VISIBLE);

                    RecyclerView recyclerView2 = rootView.findViewById(R.id.recyclerView2);
                    recyclerView2.setItemAnimator(null);

                    // Horizontal list; each reload sets a fresh adapter, which replaces the
                    // strip's contents.
                    recyclerView2.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));


                    ArrayList<User> userList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        userList.add(User.fromJson(jsonArray.getJSONObject(i)));
                    }

                    UserAdapter userAdapter = new UserAdapter(requireActivity(), userList, 3);
                    recyclerView2.setAdapter(userAdapter);


                    rootView.findViewById(R.id.txt_view_all_users).setOnClickListener(v -> startActivity(new Intent(requireActivity(), UsersActivity.class)));
                } else {
                    // An empty user result hides the whole strip section.
                    rootView.findViewById(R.id.linear_users).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnApiError(String error) {
        // On page 1 only the spinner stops. Example: page 3 fails, the loading row is removed,
        // current_page returns to 2, and the next scroll to the end asks for page 3 again.
        refreshLayout.setRefreshing(false);
        if (current_page > 1) {
            // drop the loading row added by setMore() and allow the page to be requested again
            postList.remove(postList.size() - 1);
            // After the removal, the list size equals the old index of the removed row.
            postAdapter.notifyItemRemoved(postList.size());
            current_page = current_page - 1;
            loadMore = true;
        }
    }


    /*
     *  Load more data if the end of the list
     */
    private void setMore() {
        try {
            // Example: with last_page 3 and current_page 3 nothing is requested; loadMore blocks
            // repeat calls while a page is pending.
            if (loadMore && current_page < last_page && isInternetAvailable()) {
                current_page++;
                loadMore = false;
                postList.add(new Post(RowListTypes.ROW_LIST_LOAD_MORE));

                // The insert notification and scroll are posted to a later frame, so the adapter
                // is not notified from inside the scroll callback that called setMore().
                recyclerView.post(() -> {
                    postAdapter.notifyItemInserted(postList.size() - 1);
                    recyclerView.scrollToPosition(postList.size() - 1);
                });

                // The loading row is already in the list when the request goes out; OnApiResponse
                // or OnApiError removes it.
                getAllPosts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
