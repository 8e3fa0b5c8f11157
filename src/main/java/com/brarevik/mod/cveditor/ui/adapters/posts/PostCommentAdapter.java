/*
 * Renders the comments of a post; each PostComment's viewType picks either a comment row built
 * here or BaseRAdapter's empty-list row. Binding sets the author's picture, name, bio, date and
 * comment text, and a tap on the row opens the author's profile. The current user's own comments
 * also get a delete button behind a confirmation dialog. deletePostComment stores the row position
 * in a field and sends a DELETE request, and OnApiResponse removes that row from postCommentList
 * and notifies the adapter.
 */
package com.brarevik.mod.cveditor.ui.adapters.posts;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.posts.PostComment;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds the comment list of a post. Rows with viewType ROW_LIST_DATA show a comment, and ROW_LIST_NOT_FOUND shows the
 * empty-list message. Only the comment's author can delete it.
 */
public class PostCommentAdapter extends BaseRAdapter {

    /**
     * Stored by reference, so removals after a delete also change the caller's list.
     */
    private List<PostComment> postCommentList;
    private boolean isRunning = false;

    public PostCommentAdapter(Activity context, List<PostComment> postCommentList) {
        super(context);
        this.postCommentList = postCommentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null unless a comment row inflates; every other type uses BaseRAdapter's holders.
        RecyclerView.ViewHolder vh = null;
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            try {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_post_like_or_comment, parent, false);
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
            // Any exception here, such as a null text field, is caught below and ends the binding
            // of that row where it occurred.
            PostComment postComment = postCommentList.get(position);
            switch (postComment.viewType) {
                case RowListTypes.ROW_LIST_DATA:
                    final MainRowHolder mainRowHolder = (MainRowHolder) holder;
                    if (position == 0) {
                        Helper.setFirstRowMargin(mainRowHolder.itemView, context);
                    }

                    // An empty image path clears the image view.
                    if (!postComment.user_img.isEmpty())
                        mainRowHolder.image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(postComment.user_img)));
                    else
                        mainRowHolder.image.setImageURI((Uri) null);
                    mainRowHolder.txt_name.setText(postComment.user_name.trim());
                    mainRowHolder.txt_major_name.setText(postComment.user_bio.trim());
                    mainRowHolder.txt_date.setText(DateUtility.getDateOrTimeFromUTC(postComment.created_at));
                    mainRowHolder.txt_comment.setText(postComment.comment.trim());
                    // Ids below 30 get a yellow name and all others black; both branches set it,
                    // so a recycled row never keeps the previous colour.
                    if (postComment.user_id < 30) {
                        mainRowHolder.txt_name.setTextColor(context.getResources().getColor(R.color.yellow));
                    } else {
                        mainRowHolder.txt_name.setTextColor(Color.BLACK);
                    }
                    // A tap anywhere on the row opens the author's profile, but only for a
                    // logged-in user.
                    mainRowHolder.back.setOnClickListener(v -> {
                        if (isThereLoggedUser(true))
                            UserActivity.show(context, postComment.user_id, postComment.user_name, postComment.user_img);
                    });
                    // The button is hidden again for other authors because holders are reused
                    // between rows.
                    if (sp.getUserID() == postComment.user_id) {
                        mainRowHolder.image_delete.setVisibility(View.VISIBLE);
                        mainRowHolder.image_delete.setOnClickListener(v -> new AlertDialog.Builder(context)
                                .setTitle(R.string.delete)
                                .setMessage(R.string.are_you_sure)
                                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                                    // Login is checked when OK is pressed, and the position is
                                    // read then too, so it accounts for rows removed since
                                    // binding.
                                    if (isThereLoggedUser(true))
                                        deletePostComment(mainRowHolder.getAdapterPosition(), postComment.id);
                                })
                                .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss()).show());
                    } else {
                        mainRowHolder.image_delete.setVisibility(View.GONE);
                    }
                    break;

                case RowListTypes.ROW_LIST_NOT_FOUND:
                    NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                    // The empty row has no reload action in this adapter.
                    notFoundHolder.txt_title.setText(R.string.there_is_no_data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return postCommentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder rows are list entries too, so they count in getItemCount.
        return postCommentList.get(position).viewType;
    }

    /**
     * Static because, unlike the post row holder, it only looks up views and never uses the
     * adapter's context.
     */
    static class MainRowHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        TextView txt_name;
        TextView txt_major_name;
        TextView txt_date;
        LinearLayout back;
        TextView txt_comment;
        ImageView image_delete;
        LinearLayout linear_user;

        MainRowHolder(View itemView) {
            super(itemView);
            try {
                image = itemView.findViewById(R.id.image);
                txt_name = itemView.findViewById(R.id.txt_name);
                txt_major_name = itemView.findViewById(R.id.txt_major_name);
                txt_date = itemView.findViewById(R.id.txt_date);
                txt_comment = itemView.findViewById(R.id.txt_comment);
                back = itemView.findViewById(R.id.back);
                linear_user = itemView.findViewById(R.id.linear_user);
                // The author block is made visible on every row this adapter builds.
                linear_user.setVisibility(View.VISIBLE);
                image_delete = itemView.findViewById(R.id.image_delete);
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
     * Only the latest position is kept, so a second delete sent before the first response replaces
     * it. Without a connection nothing is sent.
     */
    private void deletePostComment(int position, int commentId) {
        if (isInternetAvailable()) {
            this.position = position;
            isRunning = true;
            String url = apiLink.PostComment(commentId);
            Map<String, String> params = new Hashtable<>();
            // The params map is empty; the comment id travels in the URL.
            new ApiService(context, apiInterface, ApiService.R_DELETE, url, params);
        }
    }

    /**
     * Every response is treated as a successful delete of the remembered row. Later rows are
     * rebound. For example, removing index 1 of 4 rebinds 2 rows.
     */
    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try {
            isRunning = false;
            // If the stored position is out of range, remove throws and the catch skips the
            // notifications and the toast.
            postCommentList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, postCommentList.size() - position);
            Toast.makeText(context, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
