/*
 * Shows users in a RecyclerView in a mode fixed by showAsFull. Mode 1 inflates a full layout with
 * a message button, mode 2 a regular layout with an unblock button, and any other value a small
 * layout; mode 3 gets the same open-profile click as mode 1. The mode decides the layout, the
 * views the holder looks up and the click handlers that binding attaches. Unblocking goes through
 * a confirmation dialog and a DELETE request, then OnApiResponse removes the row whose position
 * deleteUserBlocked stored. Placeholder rows call reload on UsersActivity or UserBlockedActivity.
 */
package com.brarevik.mod.cveditor.ui.adapters.users;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.resumes.activities.user.UserBlockedActivity;
import com.brarevik.mod.cveditor.resumes.activities.user.UsersActivity;
import com.brarevik.mod.cveditor.resumes.models.User;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatUtility;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class UserAdapter extends BaseRAdapter {

    /**
     * Local Variable
     */
    private int position;
    /**
     * Set when a request starts and cleared when a response arrives.
     */
    private boolean isRunning = false;
    private List<User> userList;
    /**
     * Read by the inner MainRowHolder through the outer instance, which is why that holder class
     * is not static.
     */
    private int showAsFull = 0;

    public UserAdapter(Activity mContext, List<User> userList, int showAsFull) {
        super(mContext);
        this.userList = userList;
        this.showAsFull = showAsFull;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == RowListTypes.ROW_LIST_DATA) {
            try {
                if (showAsFull == 1) {
                    return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_user_full, parent, false));
                } else if (showAsFull == 2) {
                    return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_user, parent, false));
                } else {
                    return new MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_user_small, parent, false));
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
            final User user = userList.get(position);

            switch (user.viewType) {

                case RowListTypes.ROW_LIST_DATA: {
                    final MainRowHolder mainRowHolder = (MainRowHolder) holder;

                    // Only mode 2 adds the first-row margin, and only at position 0.
                    if (showAsFull == 2 && position == 0) {
                        Helper.setFirstRowMargin(mainRowHolder.itemView, context);
                    }

                    // An empty img_url clears both the avatar and the blurred background.
                    if (!user.img_url.isEmpty()) {
                        // The avatar loads img_url as given, while the background below passes the
                        // same value through ImageUtils.getFullImageUrl.
                        mainRowHolder.image_drawer.setImageURI(Uri.parse(user.img_url));
                        // Fresco blurs the decoded background with a box-blur post-processor of
                        // radius 7 before display.
                        ImageRequest imageRequest =
                                ImageRequestBuilder
                                        .newBuilderWithSource(Uri.parse(ImageUtils.getFullImageUrl(user.img_url)))
                                        .setPostprocessor(new IterativeBoxBlurPostProcessor(7))
                                        .build();

                        // Passing the old controller lets Fresco reuse it for this recycled view
                        // instead of starting from nothing on each bind.
                        AbstractDraweeController controller = Fresco
                                .newDraweeControllerBuilder()
                                .setImageRequest(imageRequest)
                                .setOldController(mainRowHolder.user_back_image.getController())
                                .build();
                        mainRowHolder.user_back_image.setController(controller);
                        mainRowHolder.user_back_image.setAlpha(0.9f);
                    } else {
                        mainRowHolder.image_drawer.setImageURI((Uri) null);
                        // Dropping the controller stops a recycled row from keeping the previous
                        // user's blurred background.
                        mainRowHolder.user_back_image.setController(null);
                    }

                    mainRowHolder.txt_name.setText(user.name.trim());
                    // Both branches set the colour because recycled holders keep the last one; for
                    // example, id 12 gets yellow and id 45 gets colorPrimary.
                    if (user.id < 30)
                        mainRowHolder.txt_name.setTextColor(context.getResources().getColor(R.color.yellow));
                    else
                        mainRowHolder.txt_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                    // Visibility is set in both branches so a recycled holder that was hidden
                    // shows the major again when one is present.
                    if (user.major_name.equals("")) {
                        mainRowHolder.txt_major_name.setVisibility(View.GONE);
                    } else {
                        mainRowHolder.txt_major_name.setVisibility(View.VISIBLE);
                        mainRowHolder.txt_major_name.setText(user.major_name.trim());
                    }

                    // The address is hidden only when both parts are empty. The comma appears only
                    // when both are present, so country "A" and city "B" give "A ,  B", while a
                    // lone country "A" gives "A" followed by two spaces.
                    if (user.current_country.equals("") && user.current_city.equals("")) {
                        mainRowHolder.txt_address.setVisibility(View.GONE);
                    } else {
                        mainRowHolder.txt_address.setVisibility(View.VISIBLE);
                        mainRowHolder.txt_address.setText(String.format("%s %s %s",
                                user.current_country.trim(),
                                (user.current_country.equals("") || user.current_city.equals("")) ? "" : ", ",
                                user.current_city.trim()));
                    }

                    // No case matches a mode other than 1, 2 or 3, so such rows get no click
                    // handler at all.
                    switch (showAsFull) {
                        case 1: {
                            // btn_message is looked up only in mode 1, which matches this case.
                            mainRowHolder.btn_message.setOnClickListener(view1 -> {
                                if(isThereLoggedUser(true)) {
                                    ChatUtility.AddNewChat(context, user.id);
                                }
                            });

                        }
                        // falls through: full rows also open the user on click
                        case 3: {
                            mainRowHolder.back.setOnClickListener(view -> {
                                if(isThereLoggedUser(true)) {
                                    UserActivity.show(context, user, mainRowHolder.back);
                                }
                            });
                            break;
                        }
                        case 2: {
                            // The delete icon is made visible only here, so in modes 1 and 3 it
                            // keeps its layout default.
                            mainRowHolder.image_delete.setVisibility(View.VISIBLE);
                            // Unblocking asks for confirmation first, and the login check runs
                            // only after the user confirms.
                            mainRowHolder.image_delete.setOnClickListener(view -> new AlertDialog.Builder(context)
                                    .setTitle(R.string.are_you_sure)
                                    .setMessage(R.string.do_you_want_to_unblock_this_account)
                                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                        if(isThereLoggedUser(true)) {
                                            // Passes the position captured at bind time;
                                            // OnApiResponse later removes the row at that index.
                                            deleteUserBlocked(position, user.id);
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                                    .show());
                            break;
                        }
                    }


                    // txt_ad is looked up on each bind rather than kept in the holder; an is_ad of
                    // 1 shows it and any other value hides it.
                    mainRowHolder.itemView.findViewById(R.id.txt_ad).setVisibility(user.is_ad == 1 ? View.VISIBLE : View.GONE);
                    break;
                }

                case RowListTypes.ROW_LIST_NOT_FOUND: {
                    final NotFoundHolder notFoundHolder = (NotFoundHolder) holder;
                    notFoundHolder.txt_title.setText(R.string.there_is_no_data);
                    notFoundHolder.linear_refresh.setOnClickListener(view -> {
                        // Only UsersActivity and UserBlockedActivity are recognised; in other
                        // activities the refresh tap does nothing.
                        if (context instanceof UsersActivity) {
                            ((UsersActivity) context).reload();
                        } else if (context instanceof UserBlockedActivity) {
                            ((UserBlockedActivity) context).reload();
                        }
                    });
                    break;
                }

                case RowListTypes.ROW_LIST_CONNECTION_ERROR: {
                    final ConnectionErrorHolder connectionErrorHolder = (ConnectionErrorHolder) holder;
                    connectionErrorHolder.txt_title.setText(R.string.connection_error);
                    connectionErrorHolder.txt_details.setText(R.string.connection_error_please_try_again);
                    // Same reload choice as the not-found row, so both placeholders retry through
                    // the host activity.
                    connectionErrorHolder.liner_try_again.setOnClickListener(view -> {
                        if (context instanceof UsersActivity) {
                            ((UsersActivity) context).reload();
                        } else if (context instanceof UserBlockedActivity) {
                            ((UserBlockedActivity) context).reload();
                        }
                    });
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return userList.get(position).viewType;
    }

    /**
     * Delete UserBlocks
     * user_id
     */
    private void deleteUserBlocked(int position, int user_id) {
        // Without a connection nothing is sent and no position is stored, so the row stays in the
        // list.
        if(isInternetAvailable()) {
            this.position = position;
            isRunning = true;
            // apiLink builds the endpoint for this user's block entry, and the request is sent as
            // a DELETE with an empty parameter table.
            String url = apiLink.UserBlocked(user_id);
            Hashtable<String, String> hashtable = new Hashtable<>();
            new ApiService(context, apiInterface, ApiService.R_DELETE, url, hashtable);
        }
    }

    @Override
    public void OnApiResponse(JSONObject jsonObject) {
        try{
            isRunning = false;
            userList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, userList.size());
            Toast.makeText(context, R.string.delete_successfully, Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // View Holder

    class MainRowHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_major_name, txt_address;
        SimpleDraweeView image_drawer, user_back_image;
        ImageView image_delete;
        LinearLayout back;
        View btn_message;
        /**
         * The mode decides which optional button is found: btn_message in mode 1 and image_delete
         * in every other mode, so the other field stays null.
         */
        MainRowHolder(View view) {
            super(view);
            try {
                image_drawer = view.findViewById(R.id.image_drawer);
                txt_name = view.findViewById(R.id.txt_drawer_name);
                txt_major_name = view.findViewById(R.id.txt_drawer_major);
                txt_address = view.findViewById(R.id.txt_drawer_address);
                back = view.findViewById(R.id.back);
                if (showAsFull == 1) {
                    btn_message = view.findViewById(R.id.btn_message);
                } else {
                    image_delete = view.findViewById(R.id.image_delete);
                }
                user_back_image = view.findViewById(R.id.user_back_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
