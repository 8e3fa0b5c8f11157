/*
 * Shows the comments on one post as a paged list fetched with Volley POST requests, and lets the
 * signed-in author delete their own comments. reloadComments and loadMoreComments each append one
 * placeholder row, rebuild the shared params map and call fetchComments, whose response goes to
 * parseComments. parseComments drops that trailing placeholder before adding the fetched comments.
 * lastCommentId is the paging offset and grows in steps of 10, while hasMore and fetchedCount
 * decide whether another page may be requested. A successful delete resets paging and reloads from
 * the first page, and the adapter picks one of four row layouts from each Comment's type.
 */
package com.brarevik.mod.cveditor.user.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarevik.mod.cveditor.ProfileActivity;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.model.Comment;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.DateUtils;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.ImageLoader;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.brarevik.mod.cveditor.util.UserPrefs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsActivity extends BaseActivity {


    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created on the first request and shared by the fetch and delete requests; onDestroy stops
     * it.
     */
    RequestQueue requestQueue;
    private RecyclerView recyclerView;
    private CommentsAdapter adapter;
    /**
     * Backing list for the adapter; reloadComments replaces this list and the adapter together, so
     * the two always refer to the same list.
     */
    ArrayList<Comment> comments;
    /**
     * Request parameters, rebuilt from scratch before every fetchComments call by reloadComments
     * and loadMoreComments.
     */
    Map<String, String> params;
    /**
     * Post id from the launching intent's "id" extra; stays 0 when the intent carries no extras.
     */
    private int postId;
    int commentCount = 0;
    /**
     * Sent as "last": 0 asks for the first page, and each loadMoreComments call adds 10.
     * reloadComments sends it unchanged, so callers must reset it to start over.
     */
    private int lastCommentId = 0;
    /**
     * Number of comments in the latest parsed response; a page shorter than 10 stops further
     * loadMoreComments calls.
     */
    private int fetchedCount = 0;
    /**
     * Set true only after a non-empty page is parsed and cleared as soon as a load starts, so a
     * second page request can't begin while one is pending.
     */
    private boolean hasMore = false;
    int loadOffset = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.app_recycler_view_with_ads);
            setTitle(R.string.twitter_comments);
            if (s() != null) {
                s().d(true);
            }

            // With no extras, postId keeps the 0 set on the next line.
            Bundle extras = getIntent().getExtras();
            this.postId = 0;
            if (extras != null) {
                postId = extras.getInt("id");
            }

            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
            // The spinner is hidden at once because the placeholder row shows progress instead;
            // paging is reset to the first page before reloading, and nothing happens while
            // offline.
            swipeRefresh.setOnRefreshListener(() -> {
                swipeRefresh.setRefreshing(false);
                if (NetworkUtils.isConnected(CommentsActivity.this)) {
                    hasMore = false;
                    lastCommentId = 0;
                    reloadComments();
                }
            });
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            CommentsScrollListener recyclerViewOnScrollListener =
                    new CommentsScrollListener(this, layoutManager);

            recyclerView.a(recyclerViewOnScrollListener);
            // List and adapter exist before the first reloadComments call, which clears this list.
            comments = new ArrayList<Comment>();
            adapter = new CommentsAdapter(comments, this);
            recyclerView.setAdapter(adapter);
            reloadComments();

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main);
            DialogUtils.setupAds(this, linearLayout, true, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Functions
    private void reloadComments() {
        // Starts a fresh list for the current lastCommentId and requests that page; it does
        // nothing while offline. Swipe refresh and a successful delete reset lastCommentId to 0
        // first, and in onCreate it is still 0.
        try {
            if (NetworkUtils.isConnected(this)) {
                loadOffset = 0;
                comments.clear();
                // The old list is cleared and replaced, and a new adapter is bound to the new
                // list, so the RecyclerView drops every earlier row.
                comments = new ArrayList<Comment>();
                adapter = new CommentsAdapter(comments, this);
                recyclerView.setAdapter(adapter);
                // Type-4 placeholder shown while the first page loads; parseComments removes it as
                // the last item.
                comments.add(new Comment(0, "", "", 0, "", "", 4));
                params = new Hashtable<>();
                params.put("akey", session.getApiKey());
                params.put("user_id", String.valueOf(session.getUserId()));
                params.put("id", String.valueOf(postId));
                params.put("last", String.valueOf(lastCommentId));
                fetchComments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadMoreComments() {
        try {
            // All three conditions must hold. Example: a first page of 10 comments leaves
            // fetchedCount 10 and hasMore true, so scrolling loads more; if that page returns 4,
            // fetchedCount is 4 and no further page is requested.
            if (hasMore & fetchedCount >= 10 && NetworkUtils.isConnected(CommentsActivity.this)) {
                // Moves the offset to the next block of 10, so 0 becomes 10, then 20.
                lastCommentId += 10;
                hasMore = false;
                // Type-3 loading row; parseComments removes it once the response for this page
                // arrives.
                comments.add(new Comment(0, "", "", 0, "", "", 3));
                adapter.d(comments.size() - 1);
                recyclerView.h(comments.size() - 1);
                if (NetworkUtils.isConnected(CommentsActivity.this)) {
                    params = new Hashtable<>();
                    params.put("akey", session.getApiKey());
                    params.put("user_id", String.valueOf(session.getUserId()));
                    params.put("id", String.valueOf(postId));
                    params.put("last", String.valueOf(lastCommentId));
                    fetchComments();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Volley Requests

    private void fetchComments() {
        // Posts to the base URL plus the comments path. A response goes to parseComments, and a
        // failure shows a connection dialog whose button calls fetchComments again. The retry adds
        // no placeholder, so the one left from the failed attempt is still last and gets removed
        // by parseComments.
        try {
            final CommentsActivity activity = this;
            String url = session.getBaseUrl() + "Twitters/get_twitter_comments?";
            Request<String> request = new FetchCommentsRequest(
                    this,
                    Request.Method.POST, url,
                    response -> activity.parseComments(response),
                    error -> {
                        try {
                            AlertDialog.Builder alertDialogBuilder = DialogUtils.connectionErrorDialog(CommentsActivity.this);
                            alertDialogBuilder.setPositiveButton(R.string.connect,
                                    (arg0, arg1) -> fetchComments());
                            alertDialogBuilder.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            );

            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(this);
            // 20000 ms initial timeout, one retry and a backoff multiplier of 1, so Volley gives
            // the retry 20000 + 20000 × 1 = 40000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1F
            ));
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete one comment while a non-cancelable progress dialog is shown; both
     * the response and the error callback dismiss that dialog first.
     */
    public void deleteComment(final int commentID) {
        try {
            final ProgressDialog progressDialog = ProgressDialog.show(this, "", this.getString(R.string.loading), false, false);
            String url = session.getBaseUrl() + "Notification/DeleteComment?";
            Request<String> request = new DeleteCommentRequest(
                    this,
                    Request.Method.POST, url,
                    response -> {
                        try {
                            progressDialog.dismiss();
                            String message;
                            if (!response.equals("")) {
                                // The JSON is read from the first "{", skipping anything before
                                // it. A response without a brace makes substring(-1) throw, which
                                // the catch below logs after the dialog is already gone.
                                JSONObject responseObject = new JSONObject(response.substring(response.indexOf("{")));
                                message = responseObject.getString("msg");
                                int n = -1;
                                // The hash picks a case and equals confirms the exact text. When
                                // equals fails, control falls through into the next case's check,
                                // and a message matching none leaves n at -1.
                                switch (message.hashCode()) {
                                    case -1867169789:
                                        if (message.equals("success")) {
                                            n = 0;
                                            break;
                                        }
                                    case 327989319:
                                        if (message.equals("error key")) {
                                            n = 1;
                                            break;
                                        }
                                    case 96784904:
                                        if (message.equals("error")) {
                                            n = 2;
                                            break;
                                        }
                                }
                                // n 0 reloads from the first page (when online) and shows a toast,
                                // and n 1 shows the message and runs the invalid-key handling. n 2
                                // and -1 have no case and reach the generic connection message.
                                switch (n) {
                                    case 0: {
                                        if (NetworkUtils.isConnected(this)) {
                                            hasMore = false;
                                            lastCommentId = 0;
                                            reloadComments();
                                        }
                                        Toast.makeText(this, R.string.delete_successful, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    case 1: {
                                        showMessage(this.getString(R.string.connection_filed));
                                        DialogUtils.handleInvalidKey(this);
                                        return;
                                    }
                                }
                                message = this.getString(R.string.connection_filed);
                            } else {
                                message = this.getString(R.string.connection_filed);
                            }
                            showMessage(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    },
                    error -> {
                        try {
                            // Hide Progress Dialog here
                            progressDialog.dismiss();
                            AlertDialog.Builder alertDialogBuilder = DialogUtils.connectionErrorDialog(CommentsActivity.this);
                            // The retry button sends the same delete again for the same comment
                            // id.
                            alertDialogBuilder.setPositiveButton(R.string.connect,
                                    (arg0, arg1) -> deleteComment(commentID));
                            alertDialogBuilder.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    commentID
            );

            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(this);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1F
            ));
            requestQueue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ///Parsers
    private void parseComments(String response) {
        // An empty response only shows the connection message, and the placeholder row stays in
        // the list.
        try {
            if (!response.equals("")) {
                // Removes the placeholder added before this request (type 4 on reload, type 3 on
                // load more); the size check keeps an empty list from throwing.
                if (comments.size() > 0) {
                    comments.remove(comments.size() - 1);
                    adapter.e(comments.size());
                }
                JSONObject jobj = new JSONObject(response.substring(response.indexOf("{")));
                JSONArray responseCommentsArray = jobj.getJSONArray("comments");
                // Recorded before the loop so loadMoreComments can tell a full page of 10 from a
                // short final one.
                fetchedCount = responseCommentsArray.length();
                if (responseCommentsArray.length() > 0) {
                    for (int i = 0; i < responseCommentsArray.length(); i++) {
                        JSONObject responseObj = responseCommentsArray.getJSONObject(i);
                        int commentID = responseObj.getInt("twitter_id");
                        String comment = responseObj.getString("comment");
                        String date = responseObj.getString("date");
                        int userID = responseObj.getInt("user_id");
                        String userName = responseObj.getString("name");
                        String photoURL = responseObj.getString("user_img");
                        comments.add(new Comment(commentID, comment, date, userID, userName, photoURL, 1));
                        adapter.d(comments.size() - 1);
                    }
                    hasMore = true;
                } else if (this.lastCommentId == 0) {
                    comments.add(new Comment(0, "", "", 0, "", "", 2));
                    adapter.d(comments.size() - 1);
                }
            } else {
                showMessage(getString(R.string.connection_filed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Adapter
    public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Same list object the activity holds, so rows added or removed in parseComments show up
         * here.
         */
        private List<Comment> comments;
        private Context context;
        ImageLoader imageLoader;
        UserPrefs userPrefs;

        CommentsAdapter(List<Comment> comments, Context context) {
            this.comments = comments;
            this.context = context;
            imageLoader = new ImageLoader(context);
            userPrefs = new UserPrefs(this.context);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        /**
         * The row type is Comment.type: 1 comment, 2 nothing found, 3 loading, 4 footer
         * placeholder.
         */
        @Override
        public int getItemViewType(int position) {
            Comment comment = comments.get(position);
            return comment.type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than 1 to 4, or an inflation failure, returns null.
            try {
                if (viewType == 1) {
                    return new CommentHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_list_comment, parent, false));
                } else if (viewType == 2) {
                    return new NotFoundHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_not_found, parent, false));
                } else if (viewType == 3) {
                    return new LoadingHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_load, parent, false));
                } else if (viewType == 4) {
                    return new FooterTextHolder(LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.load2, parent, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only types 1 and 2 bind data; the loading and footer rows have fixed layouts.
            try {
                Comment comment = comments.get(position);
                if (comment.type == 1) {
                    CommentHolder commentHolder = ((CommentHolder) holder);
                    commentHolder.nameText.setText(comment.userName);
                    commentHolder.commentText.setText(comment.text);
                    commentHolder.dateText.setText(DateUtils.formatDate(comment.date));
                    // An empty image path clears the image view instead of loading the
                    // bare base URL.
                    if (!comment.userImage.isEmpty())
                        commentHolder.userImage.setImageURI(Uri.parse(userPrefs.getImageBaseUrl() + comment.userImage));
                    else
                        commentHolder.userImage.setImageURI((Uri) null);
                    // Tapping the avatar opens the author's profile with the name and image path
                    // from this comment.
                    commentHolder.userImage.setOnClickListener(view ->
                            ProfileActivity.start(context, comment.userId, comment.userName, comment.userImage, "")
                    );
                    commentHolder.commentLayout.setOnClickListener(view -> {
                    });
                    // Only the author of a comment can delete it
                    if (comment.userId == userPrefs.getUserId()) {
                        // Visibility is set in both branches because a recycled holder keeps the
                        // previous row's state.
                        commentHolder.deleteImage.setVisibility(View.VISIBLE);
                        commentHolder.deleteImage.setOnClickListener(view -> {
                            AlertDialog alertDialog = new AlertDialog.Builder(CommentsActivity.this)
                                    .setMessage(CommentsActivity.this.getString(R.string.delete_comment))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.delete, (dialog, id) ->
                                            CommentsActivity.this.deleteComment(comment.id)
                                    )
                                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
                            // The message view exists only after show(), so the lookup and
                            // recoloring must follow it.
                            TextView messageText = alertDialog.findViewById(android.R.id.message);
                            messageText.setTextColor(CommentsActivity.this.getResources().getColor(R.color.colorPrimary));
                        });
                    } else
                        commentHolder.deleteImage.setVisibility(View.GONE);
                } else if (comment.type == 2) {
                    ((NotFoundHolder) holder).text.setText(R.string.there_is_no_comments);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * Views are looked up once per holder; a failed lookup is logged and leaves that field
         * null.
         */
        class CommentHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView userImage;
            TextView nameText;
            TextView commentText;
            TextView dateText;
            ImageView deleteImage;
            LinearLayout commentLayout;

            CommentHolder(View view) {
                super(view);
                try {
                    userImage = (SimpleDraweeView) view.findViewById(R.id.user_image);
                    nameText = (TextView) view.findViewById(R.id.txt_name);
                    commentText = (TextView) view.findViewById(R.id.txt_comment);
                    dateText = (TextView) view.findViewById(R.id.txt_date);
                    deleteImage = (ImageView) view.findViewById(R.id.image_delete);
                    commentLayout = (LinearLayout) view.findViewById(R.id.liner_comment);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        class NotFoundHolder extends RecyclerView.ViewHolder {
            TextView text;

            NotFoundHolder(View view) {
                super(view);
                try {
                    text = (TextView) view.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Holds no views because the loading row shows nothing that depends on data.
         */
        class LoadingHolder extends RecyclerView.ViewHolder {
            LoadingHolder(View view) {
                super(view);
            }

        }

        /**
         * The text view is looked up but onBindViewHolder never sets it for type 4.
         */
        class FooterTextHolder extends RecyclerView.ViewHolder {
            TextView text;

            FooterTextHolder(View view) {
                super(view);
                try {
                    text = (TextView) view.findViewById(R.id.txt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    @Override
    protected void onDestroy() {
        // Stops the shared queue, if one was created, so no queued request is processed after the
        // screen is gone.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Closes the screen and reports the event as handled by returning true.
     */
    @Override
    public boolean u() {
        finish();
        return true;
    }
}
