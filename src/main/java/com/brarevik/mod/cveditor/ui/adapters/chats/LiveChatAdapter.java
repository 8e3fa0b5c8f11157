/*
 * Renders live-chat messages held as LiveMessage objects, whose user_id is a string, in three
 * layouts: the signed-in user's messages (type 1), other users' messages (type 2) and notices with
 * user_id "0" (type 3). getItemViewType decides the type by string comparison and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder recomputes the type for the
 * same index before casting the holder. Message rows show name, avatar and text, with the name
 * colored by user_type; notice rows take their text from user_name instead of message.
 */
package com.brarevik.mod.cveditor.ui.adapters.chats;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.chats.LiveMessage;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LiveChatAdapter extends BaseRAdapter {

    /**
     * Kept by reference, not copied; changes made by the caller appear once the adapter is
     * notified.
     */
    private List<LiveMessage> liveMessageList;

    public LiveChatAdapter(Activity context, List<LiveMessage> liveMessageList) {
        super(context);
        this.liveMessageList = liveMessageList;
    }

    @Override
    public int getItemCount() {
        return liveMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            LiveMessage message = liveMessageList.get(position);
            // Ids are compared as text: the user's numeric id goes through String.valueOf, so "42"
            // matches id 42 but "042" or " 42" does not and is shown as received.
            if (message.user_id.equals("0")) {
                return 3;
            } else if (message.user_id.equals(String.valueOf(sp.getUserID()))) {
                return 1;
            } else {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when reading the item throws, for example on a null user_id; BaseRAdapter then
        // supplies the type.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must use the same numbers as getItemViewType; any other type is inflated by
        // BaseRAdapter.
        switch (viewType) {
            case 1:
                return new MainMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_room_sent_text, parent, false));
            case 2:
                return new MainMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_room_receive_text, parent, false));
            case 3:
                return new ActionMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_room_inter, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int i) {
        try {
            // Recomputed from the list so the cast below matches the holder made for this type.
            int type = getItemViewType(i);
            LiveMessage message = liveMessageList.get(i);
            switch (type) {
                case 1:
                case 2:
                    MainMessageHolder holder = (MainMessageHolder) h;
                    holder.txt_name.setText(message.user_name);
                    // An empty user_img clears the image; otherwise ImageUtils expands it into a
                    // full URL.
                    if (!message.user_img.isEmpty()) {
                        holder.user_image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(message.user_img)));
                    } else {
                        holder.user_image.setImageURI((Uri) null);
                    }
                    // Opens the sender's profile only when isThereLoggedUser(true) passes; user_id
                    // is parsed as a decimal int for UserActivity.
                    holder.user_image.setOnClickListener(view -> {
                        if (isThereLoggedUser(true)) {
                            UserActivity.show(context, Integer.parseInt(message.user_id),
                                    message.user_name, message.user_img);
                        }
                    });
                    holder.txt_message.setText(message.message);
                    // owner names are red, admin yellow, and every other user_type black; notices
                    // below follow the same colors.
                    switch (message.user_type) {
                        case "owner":
                            holder.txt_name.setTextColor(context.getResources().getColor(R.color.red));
                            break;
                        case "admin":
                            holder.txt_name.setTextColor(context.getResources().getColor(R.color.yellow));
                            break;
                        default:
                            holder.txt_name.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    break;
                case 3:
                    ActionMessageHolder holder1 = (ActionMessageHolder) h;
                    // A notice's text is in user_name (the name with "entered" or "left").
                    holder1.txt_msg.setText(message.user_name);
                    switch (message.user_type) {
                        case "owner":
                            holder1.txt_msg.setTextColor(context.getResources().getColor(R.color.red));
                            break;
                        case "admin":
                            holder1.txt_msg.setTextColor(context.getResources().getColor(R.color.yellow));
                            break;
                        default:
                            holder1.txt_msg.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shared by the sent and received layouts, so both must define the same ids; a failed cast is
     * printed and leaves later fields null.
     */
    static class MainMessageHolder extends RecyclerView.ViewHolder {
        LinearLayout liner_msg;
        TextView txt_name, txt_message;
        com.facebook.drawee.view.SimpleDraweeView user_image;

        MainMessageHolder(View itemView) {
            super(itemView);
            try {
                liner_msg = (LinearLayout) itemView.findViewById(R.id.linear_message);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                txt_message = (TextView) itemView.findViewById(R.id.txt_message);
                user_image = (com.facebook.drawee.view.SimpleDraweeView) itemView.findViewById(R.id.image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Holds the only text view of the row_room_inter notice layout.
     */
    static class ActionMessageHolder extends RecyclerView.ViewHolder {
        TextView txt_msg;

        ActionMessageHolder(View itemView) {
            super(itemView);
            try {
                txt_msg = (TextView) itemView.findViewById(R.id.txt_msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
