/*
 * Renders a feed of posts in a RecyclerView, where each Post's viewType picks between the full
 * post row built here and the empty-list or connection-error rows that BaseRAdapter supplies.
 * Binding fills in text, images, counters and a link preview. It also wires taps that open the
 * post, open the author's profile, confirm a delete or show a report/block menu. Liking and
 * deleting store the row position, post, like direction and a request code in fields before
 * sending an ApiService request, and OnApiResponse reads those fields to update postList and
 * notify the adapter. Since the fields describe one request at a time, isRunning drops further
 * like taps until OnApiResponse runs.
 */
package com.brarevik.mod.cveditor.ui.adapters.posts;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.link_preview.LinkPreviewView;
import com.brarevik.mod.cveditor.core.link_preview.ViewListener;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.core.utils.urlSpan.LinkTransformationMethod;
import com.brarevik.mod.cveditor.data.models.posts.Post;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.ui.activities.posts.PostActivity;
import com.brarevik.mod.cveditor.ui.activities.posts.PostsActivity;
import com.brarevik.mod.cveditor.ui.dialogs.DialogAddComplaints;
import com.brarevik.mod.cveditor.ui.dialogs.DialogBlocked;
import com.brarevik.mod.cveditor.ui.fragments.FragmentPosts;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Binds the posts feed. Rows with viewType ROW_LIST_DATA get the full post layout. ROW_LIST_NOT_FOUND gives an
 * empty-list row and ROW_LIST_CONNECTION_ERROR a connection-error row, both offering reload. Like and delete requests
 * report back through OnApiResponse.
 */
public class PostAdapter extends BaseRAdapter {

    /**
     * Stored by reference, so the sets and removals done here also change the caller's list.
     */
    private List<Post> postList;
    /**
     * Set when a like or delete request is sent and cleared at the start of OnApiResponse; only
     * the like tap reads it.
     */
    private boolean isRunning = false;
    /**
     * May be null, in which case the reload buttons fall back to a hosting PostsActivity.
     */
    private FragmentPosts fragmentPosts;

    public PostAdapter(Activity context, List<Post> postList, FragmentPosts fragmentPosts) {
        super(context);
        this.postList = postList;
        this.fragmentPosts = fragmentPosts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null unless a data row inflates successfully.
        RecyclerView.ViewHolder vh = null;
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            try {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_post, parent, false);
                vh = new MainRowHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fall back to the base holders for other types or a failed inflation
        if (vh == null) {
            vh = super.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Any exception here, such as a null text field in the Post, is caught at the end of
            // the method, so the row keeps whatever was set before the failure.
            Post post = postList.get(position);
            switch (post.viewType) {
                case RowListTypes.ROW_LIST_DATA:
                    final MainRowHolder mainRowHolder = (MainRowHolder) holder;
                    if (position == 0) {
                        Helper.setFirstRowMargin(mainRowHolder.itemView, context);
                    }

                    mainRowHolder.user_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(post.user_img)));
                    mainRowHolder.txt_name.setText(post.user_name.trim());
                    // Authors with user_id below 30 get a yellow name and every other id gets the
                    // primary colour; both branches set it, so a recycled holder never keeps the
                    // previous colour.
                    if (post.user_id < 30)
                        mainRowHolder.txt_name.setTextColor(context.getResources().getColor(R.color.yellow));
                    else
                        mainRowHolder.txt_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                    mainRowHolder.txt_major_name.setText(post.user_bio.trim());
                    // The bio is hidden only when it is exactly empty, so a bio of spaces keeps
                    // the line visible.
                    mainRowHolder.txt_major_name.setVisibility(post.user_bio.isEmpty() ? View.GONE : View.VISIBLE);
                    mainRowHolder.txt_date.setText(DateUtility.getDateOrTimeFromUTC(post.created_at));
                    mainRowHolder.txt_post.setVisibility(post.details.isEmpty() ? View.GONE : View.VISIBLE);

                    // The length test uses the trimmed text but the cut uses the raw text: for 250
                    // characters, the first 200 raw characters are shown followed by "...".
                    if (post.details.trim().length() > 200)
                        mainRowHolder.txt_post.setText(String.format("%s...", post.details.substring(0, 200)));
                    else
                        mainRowHolder.txt_post.setText(post.details.trim());

                    // Both branches set visibility, so a recycled holder never keeps showing the
                    // previous post's image.
                    if (post.img_url.isEmpty()) {
                        mainRowHolder.post_image.setVisibility(View.GONE);
                    } else {
                        mainRowHolder.post_image.setVisibility(View.VISIBLE);
                        mainRowHolder.post_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(post.img_url)));
                    }

                    mainRowHolder.txt_like_count.setText(String.valueOf(post.likes));
                    // isLiked above 0 shows the red heart, and the same flag decides the direction
                    // of the next tap: 0 sends a like, anything else an unlike.
                    if (post.isLiked > 0)
                        mainRowHolder.image_like.setImageResource(R.drawable.ic_favorite_heart_border_red_24dp);
                    else
                        mainRowHolder.image_like.setImageResource(R.drawable.btn_press_like2);
                    // The position is read at tap time with getAdapterPosition, so it still
                    // matches this row after earlier rows were removed.
                    mainRowHolder.linear_like.setOnClickListener(view -> {
                        if (isThereLoggedUser(true) && !isRunning)
                            addPostLike(mainRowHolder.getAdapterPosition(), post, post.isLiked == 0);
                    });

                    mainRowHolder.txt_comment_count.setText(String.valueOf(post.comments));
                    // Tapping the comment counter and tapping the post body both open PostActivity
                    // with the same arguments.
                    mainRowHolder.linear_comment.setOnClickListener(view -> PostActivity.show(context, post, mainRowHolder.back));

                    mainRowHolder.txt_view_count.setText(String.valueOf(post.views));
                    mainRowHolder.linear_views.setOnClickListener(view -> showToast(context.getString(R.string.views, post.views)));
                    mainRowHolder.linear_views.setVisibility(View.GONE);

                    mainRowHolder.user_image.setOnClickListener(view -> {
                        if (isThereLoggedUser(true))
                            UserActivity.show(context, post.user_id, post.user_name, post.user_img);
                    });

                    mainRowHolder.back.setOnClickListener(view -> PostActivity.show(context, post, mainRowHolder.back));

                    // Own posts get a delete icon. Other authors' posts get the report/block menu
                    // with the icon saved in optionIcon, which restores it on holders that were
                    // earlier bound to an own post.
                    if (post.user_id == sp.getUserID()) {
                        mainRowHolder.image_option.setImageResource(R.drawable.btn_press_delete);
                        mainRowHolder.image_option.setOnClickListener(view -> {
                            if (isThereLoggedUser(true)) {
                                // Shown only to a logged-in user; the Delete button reads the
                                // row's position when it is pressed, not when the row was bound.
                                AlertDialog dialog = new AlertDialog.Builder(context)
                                        .setTitle(R.string.delete)
                                        .setMessage(R.string.do_you_want_to_delete_this_post)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.delete, (dialogInterface, i) -> deletePost(mainRowHolder.getAdapterPosition(), post.id))
                                        .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss()).show();
                                ((TextView) dialog.findViewById(android.R.id.message)).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                            }
                        });
                    } else {
                        mainRowHolder.image_option.setVisibility(View.VISIBLE);
                        mainRowHolder.image_option.setImageDrawable(mainRowHolder.optionIcon);
                        mainRowHolder.image_option.setOnClickListener(view -> {
                            if (isThereLoggedUser(true)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // The tapped item's index selects the action (0 report, 1 block, 2
                                // cancel), so the switch below must follow this array's order.
                                builder.setItems(new String[]{context.getString(R.string.report), context.getString(R.string.block), context.getString(android.R.string.cancel)}, (dialog, which) -> {
                                    switch (which) {
                                        case 0:
                                            DialogAddComplaints addComplaints = new DialogAddComplaints();
                                            // The complaint and block dialogs both receive the
                                            // author's id and a "Post <id>" label, e.g. "Post 42"
                                            // for post id 42.
                                            String Details = "Post " + post.id;
                                            addComplaints.getData(context, post.user_id, Details);
                                            // The adapter's Activity must be a FragmentActivity
                                            // for this cast to succeed.
                                            addComplaints.show(((FragmentActivity) context).getSupportFragmentManager(), null);
                                            break;
                                        case 1:
                                            DialogBlocked blocked = new DialogBlocked();
                                            blocked.getData(context, post.user_id, "Post " + post.id);
                                            blocked.show(((FragmentActivity) context).getSupportFragmentManager(), null);
                                            break;
                                        case 2:
                                            dialog.dismiss();
                                            break;
                                    }
                                });
                                builder.create().show();
                            }
                        });
                    }

                    // Every web URL in the full, untruncated details text is collected in order of
                    // appearance.
                    List<String> urlStrs = new ArrayList<>();
                    Matcher matcher = Patterns.WEB_URL.matcher(post.details);
                    while (matcher.find()) {
                        // Only the exact capitalisation "Http" is lowered; other forms stay as
                        // found.
                        String urlStr = matcher.group().replace("Http", "http");
                        showLogMessage("extractLinks", urlStr);
                        urlStrs.add(urlStr);
                    }
                    // Links in the text are made tappable only when at least one URL was found.
                    mainRowHolder.txt_post.setLinksClickable(urlStrs.size() > 0);
                    // Only the first URL is previewed, and only when it starts with http in any
                    // letter case and not with the fixed excluded prefix; a match without a scheme
                    // gets no preview.
                    if (urlStrs.size() > 0 && urlStrs.get(0).toLowerCase().startsWith("http") && !urlStrs.get(0).toLowerCase().startsWith("https://app-links.example/")) {
                        mainRowHolder.linkPreview.setVisibility(View.VISIBLE);
                        // The listener only logs the outcome; the preview stays visible whether
                        // loading succeeds or fails.
                        mainRowHolder.linkPreview.setLink(urlStrs.get(0), new ViewListener() {
                            @Override
                            public void onSuccess(boolean b) {
                                showLogMessage("linkPreview", "onSuccess");
                            }

                            @Override
                            public void onError(Exception e) {
                                showLogMessage("linkPreview", "onError");
                            }
                        });
                    } else {
                        // Hidden in every other case, so a recycled holder never shows the
                        // previous post's preview.
                        mainRowHolder.linkPreview.setVisibility(View.GONE);
                    }
                    break;

                case RowListTypes.ROW_LIST_NOT_FOUND:
                    NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                    notFoundHolder.txt_title.setText(R.string.there_is_no_data);
                    // Reload goes to the fragment when one was given, else to a PostsActivity
                    // host; with any other host the button does nothing.
                    notFoundHolder.linear_refresh.setOnClickListener(v -> {
                        if (fragmentPosts != null)
                            fragmentPosts.reload();
                        else if (context instanceof PostsActivity)
                            ((PostsActivity) context).reload();
                    });
                    break;
                case RowListTypes.ROW_LIST_CONNECTION_ERROR:
                    ConnectionErrorHolder connectionErrorHolder = (ConnectionErrorHolder) holder;
                    connectionErrorHolder.txt_title.setText(R.string.connection_error);
                    connectionErrorHolder.txt_details.setText(R.string.please_check_your_connection_and_try_again);
                    connectionErrorHolder.liner_try_again.setOnClickListener(v -> {
                        if (fragmentPosts != null)
                            fragmentPosts.reload();
                        else if (context instanceof PostsActivity)
                            ((PostsActivity) context).reload();
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns every web URL match in order, with "Http" rewritten to "http", or an empty list when
     * there is none.
     */
    public List<String> extractLinks(String text) {
        List<String> links = new ArrayList<>();
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            String url = m.group().replace("Http", "http");
            showLogMessage("extractLinks", url);
            links.add(url);
        }
        return links;
    }

    private List<String> pullLinks(String text) {
        List<String> links = new ArrayList<>();
        Pattern urlPattern = Pattern.compile("\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
        // The text is lowercased first, so every returned link is lowercase and an upper-case
        // scheme also matches.
        Matcher matcher = urlPattern.matcher(text.toLowerCase());
        while (matcher.find()) {
            String urlStr = matcher.group();
            // A match wrapped as "(...)" loses both parentheses; a single unmatched bracket is
            // kept.
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
            showLogMessage("urlStr", urlStr);
        }
        return links;
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each Post carries its own row type, so placeholder rows are entries of postList and
        // count in getItemCount.
        return postList.get(position).viewType;
    }

    /**
     * Non-static because its constructor uses the adapter's context for the link transformation.
     */
    class MainRowHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView user_image;
        TextView txt_name;
        TextView txt_major_name;
        TextView txt_date;
        LinearLayout back;
        TextView txt_post;
        SimpleDraweeView post_image;
        LinearLayout linear_btn;
        LinearLayout linear_like;
        LinearLayout linear_comment;
        LinearLayout linear_views;

        TextView txt_like_count;
        TextView txt_comment_count;
        TextView txt_view_count;
        ImageView image_like;
        ImageView image_option;
        Drawable optionIcon;
        LinkPreviewView linkPreview;

        MainRowHolder(View itemView) {
            super(itemView);
            try {
                user_image = itemView.findViewById(R.id.user_image);
                txt_name = itemView.findViewById(R.id.txt_name);
                txt_major_name = itemView.findViewById(R.id.txt_major_name);
                txt_date = itemView.findViewById(R.id.txt_date);
                back = itemView.findViewById(R.id.linear_post);
                txt_post = itemView.findViewById(R.id.txt_post);
                // The transformation and LinkMovementMethod are set once per holder, so links stay
                // tappable across rebinds.
                txt_post.setTransformationMethod(new LinkTransformationMethod(context));
                txt_post.setMovementMethod(LinkMovementMethod.getInstance());
                post_image = itemView.findViewById(R.id.post_image);

                txt_like_count = itemView.findViewById(R.id.txt_like_count);
                txt_comment_count = itemView.findViewById(R.id.txt_comment_count);
                txt_view_count = itemView.findViewById(R.id.txt_view_count);

                linear_btn = itemView.findViewById(R.id.linear_btn);
                linear_like = itemView.findViewById(R.id.linear_like);
                linear_comment = itemView.findViewById(R.id.linear_comment);
                linear_views = itemView.findViewById(R.id.linear_views);

                image_like = itemView.findViewById(R.id.image_like);
                image_option = itemView.findViewById(R.id.image_option);
                // Saves the layout's own option icon before any bind replaces it with the delete
                // icon.
                optionIcon = image_option.getDrawable();
                linkPreview = itemView.findViewById(R.id.linkPreview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ---    <<=>>           --- //
    //                  Api Calling
    // ---    <<=>>           --- //
    private int position;
    /**
     * These fields describe one request at a time; a new like or delete overwrites them before the
     * earlier response is handled.
     */
    private Post post;
    private boolean likePost;
    /**
     * 1 marks a like request; OnApiResponse treats any other value as a delete.
     */
    private int requestId;

    private void addPostLike(int position, Post post, boolean like) {
        // Without a connection nothing is stored or sent, and isRunning stays false.
        if (isInternetAvailable()) {
            this.position = position;
            this.post = post;
            likePost = like;

            isRunning = true;
            // A like builds the PostLike link with id 0 and sends it as POST. An unlike builds it
            // with the post's id and sends it as DELETE. Both carry post_id in the params.
            String url = apiLink.PostLike(likePost ? 0 : post.id);
            Map<String, String> params = new Hashtable<>();
            params.put("post_id", String.valueOf(post.id));
            requestId = 1;
            new ApiService(context, apiInterface, like ? ApiService.R_POST : ApiService.R_DELETE, url, params, false);
        }
    }

    /**
     * Sets only position and requestId, which are all the delete branch of OnApiResponse reads.
     */
    private void deletePost(int position, int postId) {
        if (isInternetAvailable()) {
            this.position = position;
            isRunning = true;
            String url = apiLink.Post(postId);
            requestId = 2;
            new ApiService(context, apiInterface, ApiService.R_DELETE, url, null);
        }
    }

    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {
            // Cleared first, so a failure below doesn't leave like taps blocked.
            isRunning = false;
            if (requestId == 1) {
                if (jsonObject.has("post_like")) {
                    JSONObject jLike = jsonObject.getJSONObject("post_like");
                }

                // Counts change locally rather than from the response: liking a post with 5 likes
                // gives 6 and isLiked 1, and unliking it then gives 5 and isLiked 0.
                int likes = likePost ? post.likes + 1 : post.likes - 1;
                post.likes = likes;
                post.isLiked = likePost ? 1 : 0;
                // Writes the updated post back at the stored position so the rebind shows the new
                // heart icon and count.
                postList.set(position, post);
                notifyItemChanged(position);
                notifyItemRangeChanged(position, postList.size());
            } else {
                // Rows after the removed one shift up and are rebound. For example, removing index 2
                // of 5 leaves 4 and rebinds 2 rows.
                postList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, postList.size() - position);
                Toast.makeText(context, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the image, name, title and details views of a preview row once, when the holder is
     * created.
     */
    static class PreviewRowHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        View back;
        TextView txt_name;
        TextView txt_title;
        TextView txt_details;

        PreviewRowHolder(View itemView) {
            super(itemView);
            try {
                back = itemView.findViewById(R.id.linear_post);
                image = itemView.findViewById(R.id.image);
                txt_name = itemView.findViewById(R.id.txt_name);
                txt_title = itemView.findViewById(R.id.txt_title);
                txt_details = itemView.findViewById(R.id.txt_details);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
