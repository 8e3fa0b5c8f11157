/*
 * Shows a paged list of the users who liked a profile entry; the entry's id comes from the "id"
 * intent extra. reloadLikes and loadMore each fill the shared params field with the key, the user
 * ids and the "last" offset, then call requestLikes, which hands the response text to parseLikes.
 * parseLikes drops the trailing placeholder row, appends one row per like and sets hasMore.
 * loadMore reads hasMore, receivedCount and pageOffset to decide whether to ask for the next block
 * of 10. The nested adapter turns each LikeItem's type into a user row, an empty-state row or a
 * loading row.
 */
package com.brarevik.mod.cveditor.user.profile;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.ProfileActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.model.LikeItem;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.ImageLoader;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.brarevik.mod.cveditor.util.UserPrefs;
import com.facebook.drawee.view.SimpleDraweeView;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikesActivity extends BaseActivity {

    /**
     * Created on the first requestLikes call and reused for every later page and retry.
     */
    private r requestQueue;
    /**
     * Backing list that the adapter holds by reference. reloadLikes replaces both the list and the
     * adapter, so row updates must go to the current pair.
     */
    ArrayList<LikeItem> items;
    private LikesActivity.LikesAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Rebuilt before every request. Its "last" entry always carries the current pageOffset.
     */
    Map<String, String> params;
    private int profileId;
    int offset = 0;

    /**
     * Offset of the page being requested. It is 0 for the first page and grows by 10 on each
     * loadMore, giving 0, 10, 20 and so on.
     */
    private int pageOffset = 0;
    /**
     * Number of likes in the latest response. loadMore continues only when this is at least 10.
     */
    private int receivedCount = 0;
    /**
     * parseLikes sets this to true after a non-empty page, and loadMore clears it as soon as it
     * starts a request. A second scroll-driven call therefore cannot start another request before
     * the response arrives.
     */
    private boolean hasMore = false;

    int requestCount = 0;


    /**
     * Handles the raw response text. An empty string is shown as a connection failure. Otherwise
     * parsing starts at the first "{", so any text before the JSON is skipped. A parsing error is
     * caught and printed, and the placeholder has already been removed by then.
     */
    private void parseLikes(String response) {
        try {
            if (!response.equals("")) {

                // remove the loading item
                if (items.size() > 0) {
                    // This assumes the last row is the placeholder added by reloadLikes (type 4)
                    // or loadMore (type 3). New rows then take its place at the end.
                    items.remove(items.size() - 1);
                    adapter.e(items.size());
                }


                JSONObject jObj = new JSONObject(response.substring(response.indexOf("{")));
                JSONArray jTw = jObj.getJSONArray("likes");
                // Kept for loadMore. For example, a page of 7 likes sets this to 7, which stops
                // further paging.
                receivedCount = jTw.length();
                if (jTw.length() > 0) {
                    for (int i = 0; i < jTw.length(); i++) {
                        JSONObject obj = jTw.getJSONObject(i);
                        int twitterId = obj.getInt("twitter_id");
                        int userId = obj.getInt("user_id");
                        String name = obj.getString("name");
                        String userName = obj.getString("major_name");
                        String userImg = obj.getString("user_img");

                        // Type 1 tells the adapter to bind this as a user row with name, major
                        // text and image.
                        items.add(new LikeItem(twitterId, userId, name, userName, userImg, 1));
                        adapter.d(items.size() - 1);

                    }
                    // Any non-empty page allows another attempt. loadMore still also requires a
                    // full page of at least 10 rows.
                    hasMore = true;
                } else {
                    // An empty first page shows the single "no likes" row (type 2). An empty later
                    // page adds nothing, so the list simply ends.
                    if (pageOffset == 0) {
                        items.add(new LikeItem(0, 0, "", "", "", 2));
                        adapter.d(items.size() - 1);
                    }
                }
            } else {
                showMessage(getString(R.string.connection_filed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the request with parseLikes as the success callback. On error a dialog offers a retry
     * that calls this method again with the unchanged params, so the same page is asked for again.
     */
    private void requestLikes() {
        try {
            q<String> request = new LikesRequest(this, 1, UserSession.getBaseUrl() + "Twitters/get_twitter_likes?",
                    this::parseLikes,
                    error -> {
                        try {
                            DialogUtils.connectionErrorDialog(this).setPositiveButton(R.string.connect, (dialog, which) -> requestLikes())
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

            if (requestQueue == null) {
                requestQueue = o.a(this);
            }
            request.a(new f_2(20000, 1, 1f));
            requestQueue.a(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the list over at the current pageOffset. The refresh listener sets it to 0 first, and
     * onCreate relies on the field's initial 0. When offline, nothing changes.
     */
    private void reloadLikes() {
        try {

            if (NetworkUtils.isConnected(LikesActivity.this)) {
                requestCount = 0;
                items.clear();
                // A fresh list and adapter replace the old ones instead of clearing rows in place.
                // Any later index updates therefore go to the new adapter.
                items = new ArrayList<>();
                adapter = new LikesActivity.LikesAdapter(items, this);
                recyclerView.setAdapter(adapter);

                // Initial loading row. parseLikes removes it as the last row when the response
                // arrives.
                items.add(new LikeItem(0, 0, "", "", "", 4));

                params = new Hashtable<>();
                params.put("akey", UserSession.getApiKey());
                params.put("user_id", String.valueOf(UserSession.getUserId()));
                params.put("id", String.valueOf(profileId));
                params.put("last", String.valueOf(pageOffset));

                requestLikes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the next page is requested only when the previous one came back full
    final void loadMore() {
        try {
            // The first two operands are plain fields, so & gives the same result as && for them.
            // Example: after a first page of 10 rows, pageOffset goes from 0 to 10 and the request
            // sends last=10.
            if (hasMore & receivedCount >= 10 && NetworkUtils.isConnected(LikesActivity.this)) {
                // The offset advances before params are built, so the request asks for the next
                // block. For example, the second page sends last=10 and the third sends last=20.
                pageOffset = pageOffset + 10;
                hasMore = false;
                // A type-3 loading row goes at the end. parseLikes removes it as the last row
                // before adding the new page.
                items.add(new LikeItem(0, 0, "", "", "", 3));
                adapter.d(items.size() - 1);
                recyclerView.h(items.size() - 1);

                if (NetworkUtils.isConnected(LikesActivity.this)) {
                    params = new Hashtable<>();
                    params.put("akey", UserSession.getApiKey());
                    params.put("user_id", String.valueOf(UserSession.getUserId()));
                    params.put("id", String.valueOf(profileId));
                    params.put("last", String.valueOf(pageOffset));

                    requestLikes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // set content view
            setContentView(R.layout.app_recycler_view_with_ads);
            setTitle(R.string.twitter_likes);
            if (s() != null) {
                s().d(true);
            }

            // get intent values
            Bundle bundle = getIntent().getExtras();
            // Without extras the profile id falls back to 0.
            profileId = bundle != null ? bundle.getInt("id") : 0;

            // UI
            swipeRefresh = findViewById(R.id.swipeRefreshLayout);
            swipeRefresh.setOnRefreshListener(() -> {
                // The refresh spinner is hidden at once. Progress is shown by the list's own
                // loading row instead.
                swipeRefresh.setRefreshing(false);
                if (NetworkUtils.isConnected(LikesActivity.this)) {
                    // Resetting both values before reloadLikes makes the request start again at
                    // last=0. It also keeps a stale hasMore from letting loadMore fire during the
                    // reload.
                    hasMore = false;
                    pageOffset = 0;
                    reloadLikes();
                }
            });
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.a(new LikesScrollListener(this, linearLayoutManager));

            items = new ArrayList<>();
            adapter = new LikesActivity.LikesAdapter(items, this);
            recyclerView.setAdapter(adapter);

            reloadLikes();

            LinearLayout layout = findViewById(R.id.main);
            DialogUtils.setupLayout(this, layout, true, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean u() {
        finish();
        return true;
    }

    /**
     * Chooses one of four row layouts from each LikeItem's type. It holds the activity's list by
     * reference, so rows appended there appear once the adapter is told about them.
     */
    public class LikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<LikeItem> items;
        private Context context;
        ImageLoader imageLoader;
        UserPrefs urlProvider;


        class UserViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            SimpleDraweeView avatar;
            TextView nameView, messageView;


            UserViewHolder(View itemView) {
                super(itemView);
                try {
                    avatar = itemView.findViewById(R.id.image_drawer);
                    nameView = itemView.findViewById(R.id.txt_name);
                    messageView = itemView.findViewById(R.id.txt_txt);
                    container = itemView.findViewById(R.id.back);
                    // The shared chat row layout has state, count and date views that this list
                    // does not use.
                    itemView.findViewById(R.id.image_state).setVisibility(View.GONE);
                    itemView.findViewById(R.id.txt_count).setVisibility(View.GONE);
                    itemView.findViewById(R.id.txt_date).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {
            TextView emptyText;

            EmptyViewHolder(View itemView) {
                super(itemView);
                try {
                    emptyText = itemView.findViewById(R.id.txt);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }

        class InitialLoadViewHolder extends RecyclerView.ViewHolder {
            TextView messageText;

            InitialLoadViewHolder(View itemView) {
                super(itemView);
                try {
                    messageText = itemView.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            LoadMoreViewHolder(View itemView) {
                super(itemView);
            }
        }


        LikesAdapter(List<LikeItem> items, Context context) {
            this.items = items;
            this.context = context;
            imageLoader = new ImageLoader(context);
            urlProvider = new UserPrefs(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type; // 1 user, 2 empty, 3 load more, 4 initial load
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                if (viewType == 1)
                    return new UserViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_list_chat, parent, false));
                else if (viewType == 2)
                    return new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_not_found, parent, false));
                else if (viewType == 3) {
                    return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_load, parent, false));
                } else if (viewType == 4) {
                    return new InitialLoadViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.load2, parent, false));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // Any type other than 1 to 4, or an inflate failure caught above, ends here with null.
            return null;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                LikeItem item = items.get(position);

                // Only user and empty rows need data. Loading rows of types 3 and 4 show their
                // layouts as inflated.
                if (item.type == 1) {
                    UserViewHolder userViewHolder = (UserViewHolder) holder;
                    userViewHolder.nameView.setText(item.name.trim());
                    userViewHolder.messageView.setText(item.major);

                    // The image path is appended to the images base URL from UserPrefs. An empty
                    // path leaves the avatar view as it is.
                    if (!item.image.isEmpty()) {
                        userViewHolder.avatar.setImageURI(Uri.parse(urlProvider.getImagesUrl() + item.image));
                    }

                    // Tapping the row opens that user's profile with the row's user id, name,
                    // image path and major text.
                    userViewHolder.container.setOnClickListener(v -> ProfileActivity.start(
                            context, item.userId, item.name, item.image, item.major));

                } else if (item.type == 2) {
                    EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    emptyViewHolder.emptyText.setText(R.string.there_is_no_likes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


}
