/*
 * Shows the users who liked a post in a RecyclerView, using one of two row layouts chosen by the
 * showDetails flag. Each PostLike item carries its own viewType, and getItemViewType returns it.
 * onCreateViewHolder inflates only data rows and passes every other type to the base adapter, and
 * onBindViewHolder casts the holder to match that same viewType. Both the holder, when it finds
 * its views, and the binder read showDetails, so the flag has to stay as the constructor set it.
 * Tapping a row opens that user's profile when isThereLoggedUser(true) allows it.
 */
package com.brarevik.mod.cveditor.ui.adapters.posts;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.posts.PostLike;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PostLikeAdapter extends BaseRAdapter {

    /**
     * When true, the detailed layout is used and name, bio and date are bound; when false, the
     * small layout is used and only the image and row click are bound.
     */
    private boolean showDetails = true;
    /**
     * Stored as given, not copied; count and view types are read straight from it, so any change
     * to the list must be followed by a notify call.
     */
    private List<PostLike> postLikeList;

    public PostLikeAdapter(Activity mContext, List<PostLike> postLikeList, boolean showDetails) {
        super(mContext);
        this.postLikeList = postLikeList;
        this.showDetails = showDetails;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only data rows are built here. If inflating throws, the exception is printed and control
        // falls through to the base adapter's onCreateViewHolder.
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            try {
                if (showDetails) {
                    return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_post_like_or_comment, parent, false));
                } else {
                    return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_post_small_like, parent, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The item's viewType picks the cast below, so it must agree with getItemViewType for
            // this position; otherwise the cast throws and the catch leaves the row unbound.
            final PostLike postLike = postLikeList.get(position);

            if (postLike.viewType == RowListTypes.ROW_LIST_DATA) {
                final MainRowHolder mainRowHolder = (MainRowHolder) holder;
                // An empty image name clears the image view.
                if (!postLike.user_img.isEmpty()) {
                    mainRowHolder.image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(postLike.user_img)));
                } else {
                    // Cleared on purpose because holders are recycled; without this, a row could
                    // keep the previous user's avatar.
                    mainRowHolder.image.setImageURI((Uri) null);
                }
                mainRowHolder.back.setOnClickListener(view -> {
                    // The profile opens only when isThereLoggedUser(true) returns true; otherwise
                    // the tap does nothing here.
                    if(isThereLoggedUser(true)) {
                        UserActivity.show(context, postLike.user_id, postLike.user_name, postLike.user_img);
                    }
                });
                if (showDetails) {
                    // Only position 0 is passed to Helper.setFirstRowMargin; other positions keep
                    // the layout's own margins.
                    if (position == 0) {
                        Helper.setFirstRowMargin(mainRowHolder.itemView, context);
                    }
                    mainRowHolder.txt_name.setText(postLike.user_name.trim());
                    mainRowHolder.txt_major_name.setText(postLike.user_bio.trim());
                    mainRowHolder.txt_date.setText(DateUtility.getDateOrTimeFromUTC(postLike.created_at));
                    // Both branches set a colour because a recycled holder keeps the last one
                    // applied; for example, user_id 12 gets yellow and user_id 45 gets black.
                    if (postLike.user_id < 30) {
                        mainRowHolder.txt_name.setTextColor(context.getResources().getColor(R.color.yellow));
                    } else {
                        mainRowHolder.txt_name.setTextColor(Color.BLACK);
                    }
                }
            } else if (postLike.viewType == RowListTypes.ROW_LIST_NOT_FOUND) {
                final NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                notFoundHolder.txt_title.setText(R.string.there_is_no_data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return postLikeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return postLikeList.get(position).viewType;
    }

    // View Holder

    class MainRowHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        View back;
        View linear_user;
        TextView txt_name, txt_major_name, txt_date;

        /**
         * The detail views are looked up only in detailed mode, so txt_name, txt_major_name and
         * txt_date stay null in the small layout. In the like-or-comment layout, txt_comment is
         * hidden and linear_user is made visible for like rows.
         */
        MainRowHolder(View view) {
            super(view);
            try {
                image = view.findViewById(R.id.image);
                back = view.findViewById(R.id.back);
                if (showDetails) {
                    txt_name = view.findViewById(R.id.txt_name);
                    txt_major_name = view.findViewById(R.id.txt_major_name);
                    txt_date = view.findViewById(R.id.txt_date);
                    view.findViewById(R.id.txt_comment).setVisibility(View.GONE);
                    linear_user = view.findViewById(R.id.linear_user);
                    linear_user.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
