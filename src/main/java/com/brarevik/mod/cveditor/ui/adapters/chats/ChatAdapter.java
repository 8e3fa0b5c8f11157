/*
 * Shows the user's chats in a RecyclerView, with each Chat carrying its own view type. Data rows
 * get an avatar, name, last-message preview, status icon and counters, while not-found and
 * connection-error rows ask ChatsActivity to reload. A data row with id 0 stands for the live chat
 * room and fills its text from a one-time Firebase read. Other rows open MessagesActivity on tap
 * and offer deletion on long press. Deletion spans two calls that share state: deleteChat saves
 * the position and chat id in fields and sends a DELETE through ApiService, and OnApiResponse then
 * uses those fields to remove the chat from resumeDB, the list and the view.
 */
package com.brarevik.mod.cveditor.ui.adapters.chats;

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
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.chats.Chat;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatUtility;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatsActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.LiveChatActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.MessagesActivity;
import com.dravolin.base.core.enums.RowListTypes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import org.json.JSONObject;

public class ChatAdapter extends BaseRAdapter {

    /**
     * Kept by reference, not copied: rows are read and removed from the caller's own list, so a
     * caller that changes it must also notify this adapter.
     */
    private List<Chat> chatList;
    /**
     * position and chat_id carry the last deletion request from deleteChat to OnApiResponse; a
     * second request sent before the first response replaces both values.
     */
    private int position,chat_id;

    public ChatAdapter(Activity context, List<Chat> chatList) {
        super(context);
        this.chatList = chatList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ROW_LIST_DATA is the chat row. Every other type, including the empty-state and error types
        // bound below, is inflated by BaseRAdapter.
        if (viewType == RowListTypes.ROW_LIST_DATA) {
            return new ChatAdapter.MainRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_chat, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int i) {
        // Any exception while binding is printed and swallowed, so the row keeps whatever was set
        // before the failure.
        try {
            Chat object = chatList.get(i);
            final int type = object.viewType;
            if (type == RowListTypes.ROW_LIST_DATA) {
                final MainRowHolder holder = (MainRowHolder) h;
                // Helper.setFirstRowMargin is applied only to the holder bound at position 0.
                if (i == 0) {
                    Helper.setFirstRowMargin(holder.itemView, context);
                }

                if (!object.user_img.isEmpty()) {
                    // Values starting with http or asset, in any case, are parsed as full URIs.
                    // Anything else is treated as a relative path and expanded by ImageUtils. An
                    // empty value clears the image.
                    if (object.user_img.toLowerCase().startsWith("http") || object.user_img.toLowerCase().startsWith("asset")) {
                        holder.image_drawer.setImageURI(Uri.parse(object.user_img));
                    } else {
                        holder.image_drawer.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(object.user_img)));
                    }
                } else {
                    holder.image_drawer.setImageURI((Uri) null);
                }
                holder.txt_name.setText(object.user_name.trim());

                // An id of 0 marks the live chat entry instead of a stored conversation: it opens
                // LiveChatActivity when online, hides date, status and both counters, and shows
                // how many users are online.
                if (object.id == 0) {
                    holder.txt_date.setVisibility(View.GONE);
                    holder.txt_message.setText(object.updated_at);
                    holder.back.setOnClickListener(view -> {
                        if (isInternetAvailable()) {
                            LiveChatActivity.show(context);
                        }
                    });
                    // Clears any long-click handler left on a recycled holder by a conversation
                    // row, so the live entry offers no delete dialog.
                    holder.back.setOnLongClickListener(null);
                    holder.image_status.setVisibility(View.GONE);
                    holder.txt_new_message_count.setVisibility(View.GONE);
                    holder.txt_messages_count.setVisibility(View.GONE);
                    // Shows a count of 0 until the Firebase read returns, replacing the updated_at
                    // text set above.
                    holder.txt_message.setText(context.getString(R.string.users_online,0));
                    // A single-value read: the count is fetched once per bind and does not update
                    // while the row stays on screen.
                    FirebaseDatabase.getInstance().getReference("LiveChat").child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // The read finishes asynchronously, and by then the holder may be
                            // recycled for another row, so the count is applied only if the holder
                            // still sits at a valid position whose chat has id 0.
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION || pos >= chatList.size() || chatList.get(pos).id != 0) {
                                return;
                            }
                            // Each child under LiveChat/users counts as one online user; three
                            // child nodes show 3.
                            int users_on = (int) snapshot.getChildrenCount();
                            holder.txt_message.setText(context.getString(R.string.users_online,users_on));
                        }

                        // On a cancelled or failed read the text keeps the 0 set before the
                        // request.
                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
                } else {
                    // Date and total count are hidden on the live entry, so they are turned back
                    // on for a holder recycled from it.
                    holder.txt_date.setVisibility(View.VISIBLE);
                    holder.txt_messages_count.setVisibility(View.VISIBLE);
                    // updated_at is handed to DateUtility.getDateOrTimeFromUTC, which produces the
                    // text shown in the date field.
                    holder.txt_date.setText(DateUtility.getDateOrTimeFromUTC(object.updated_at));
                    // Without a last message the preview is made INVISIBLE, keeping its space in
                    // the layout, and the status icon is hidden.
                    if (object.message != null) {
                        String message = "";
                        // Image, video, audio and file messages show a localized label instead of
                        // content; every other type shows the trimmed text.
                        if (object.message.type == ChatUtility.MESSAGE_TYPE_IMAGE) {
                            message = context.getString(R.string.image);
                        } else if (object.message.type == ChatUtility.MESSAGE_TYPE_VIDEO) {
                            message = context.getString(R.string.video);
                        } else if (object.message.type == ChatUtility.MESSAGE_TYPE_AUDIO) {
                            message = context.getString(R.string.audio);
                        } else if (object.message.type == ChatUtility.MESSAGE_TYPE_FILE) {
                            message = context.getString(R.string.file);
                        } else {
                            message = object.message.message.trim();
                        }
                        holder.txt_message.setVisibility(View.VISIBLE);
                        holder.txt_message.setText(message);
                        // The status icon appears only on the current user's own last message.
                        // New, sent and arrived messages each have an icon, and every other status
                        // uses the primary one.
                        if (object.message.user_id == sp.getUserID()) {
                            holder.image_status.setVisibility(View.VISIBLE);
                            if (object.message.status == ChatUtility.MESSAGE_STATUS_NEW) {
                                holder.image_status.setImageResource(R.drawable.ic_clear_red_24dp);
                            } else if (object.message.status == ChatUtility.MESSAGE_STATUS_SENT) {
                                holder.image_status.setImageResource(R.drawable.ic_done_black_24dp);
                            } else if (object.message.status == ChatUtility.MESSAGE_STATUS_ARRIVED) {
                                holder.image_status.setImageResource(R.drawable.ic_done_all_black_24dp);
                            } else {
                                holder.image_status.setImageResource(R.drawable.ic_done_all_primary_24dp);
                            }
                        } else {
                            holder.image_status.setVisibility(View.GONE);
                        }
                    } else {
                        holder.image_status.setVisibility(View.GONE);
                        holder.txt_message.setVisibility(View.INVISIBLE);
                    }

                    // Opens the conversation and clears the unread badge; new_messages is also
                    // zeroed on the model so later rebinds of this row keep the badge hidden.
                    holder.back.setOnClickListener(view -> {
                        MessagesActivity.show(context, object);
                        object.new_messages = 0;
                        holder.txt_new_message_count.setVisibility(View.GONE);
                    });

                    // Long press asks for confirmation before deleting. The message view is looked
                    // up and recolored after show(), once the dialog has built its views; any
                    // failure there is printed and ignored. Returning false marks the long click
                    // as not consumed.
                    holder.back.setOnLongClickListener(view -> {
                        try {
                            TextView textView = new AlertDialog.Builder(context)
                                    .setTitle(R.string.are_you_sure)
                                    .setMessage(R.string.do_you_want_to_delete_chat)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.delete, (dialog, which) -> {
                                        // i is the position at bind time, captured by this lambda
                                        // and later used by OnApiResponse to remove the row.
                                        deleteChat(i, object.id);
                                    })
                                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show()
                                    .findViewById(android.R.id.message);
                            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    });
                    // The badge appears only for a positive unread count; zero or less hides it,
                    // which also resets a recycled holder.
                    if (object.new_messages > 0) {
                        holder.txt_new_message_count.setVisibility(View.VISIBLE);
                        holder.txt_new_message_count.setText(String.valueOf(object.new_messages));
                    } else {
                        holder.txt_new_message_count.setVisibility(View.GONE);
                    }

                    holder.txt_messages_count.setText(String.valueOf(object.all_messages));
                }

            } else if (type == RowListTypes.ROW_LIST_NOT_FOUND) {
                // Refresh is forwarded only when the adapter's context is ChatsActivity; in any
                // other activity the tap does nothing. The connection-error row below behaves the
                // same way.
                NotFoundHolder holder = (NotFoundHolder) h;
                holder.txt_title.setText(R.string.you_do_not_have_chats);
                holder.linear_refresh.setOnClickListener(view -> {
                    if (context instanceof ChatsActivity) {
                        ChatsActivity activity = (ChatsActivity) context;
                        activity.reload();
                    }
                });
            } else if (type == RowListTypes.ROW_LIST_CONNECTION_ERROR) {
                ConnectionErrorHolder holder = (ConnectionErrorHolder) h;
                holder.txt_title.setText(R.string.connection_error);
                holder.txt_details.setText(R.string.please_check_your_connection_and_try_again);
                holder.liner_try_again.setOnClickListener(view -> {
                    if (context instanceof ChatsActivity) {
                        ChatsActivity activity = (ChatsActivity) context;
                        activity.reload();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts placeholder rows too, because the not-found and connection-error entries are Chat
        // items in the same list.
        return chatList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the model, so a Chat must carry ROW_LIST_DATA, ROW_LIST_NOT_FOUND or ROW_LIST_CONNECTION_ERROR to be bound
        // here.
        return chatList.get(position).viewType;
    }

    /**
     * Does nothing offline. Otherwise it stores the row and chat id in fields and sends a DELETE
     * for the chat's API link through ApiService with the adapter's apiInterface; the removal
     * itself happens in OnApiResponse.
     */
    private void deleteChat(int position,int chat_id){
        if (isInternetAvailable()){
            this.position = position;
            this.chat_id = chat_id;
            new ApiService(context,apiInterface,ApiService.R_DELETE, apiLink.Chat(chat_id),null);
        }
    }

    @Override
    public void OnApiResponse(JSONObject body) {
        try {
            // The body is not read: any response reaching here deletes the stored chat from the
            // local "chats" table first, then drops the row; e.g. with 5 rows and position 2 the
            // list shrinks to 4 and rows from index 2 on are rebound.
            resumeDB.delete(chat_id,"chats");
            chatList.remove(position);
            notifyItemRemoved(position);
            // rebind the following rows so their stored positions stay current
            notifyItemRangeChanged(position,chatList.size());
            Toast.makeText(context, R.string.delete_successfully, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row_list_chat views once per holder so binding needs no further searches; a
     * failed cast is printed and leaves the remaining fields null.
     */
    static class MainRowHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image_drawer;
        TextView txt_name, txt_date, txt_message, txt_new_message_count,
                txt_messages_count;
        LinearLayout back;
        ImageView image_status;


        MainRowHolder(View itemView) {
            super(itemView);
            try {
                image_drawer = (SimpleDraweeView) itemView.findViewById(R.id.image_drawer);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                txt_date = (TextView) itemView.findViewById(R.id.txt_date);
                image_status = (ImageView) itemView.findViewById(R.id.image_status);
                txt_message = (TextView) itemView.findViewById(R.id.txt_message);
                txt_new_message_count = (TextView) itemView.findViewById(R.id.txt_new_message_count);
                txt_messages_count = (TextView) itemView.findViewById(R.id.txt_messages_count);
                back = (LinearLayout) itemView.findViewById(R.id.back);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
