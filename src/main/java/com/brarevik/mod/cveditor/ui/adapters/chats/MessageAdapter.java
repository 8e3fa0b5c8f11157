/*
 * Shows one chat's messages in a RecyclerView, picking a text or file row, sent or received, from
 * each message's type and whether its user_id is the logged-in user. Binding also drives sending.
 * An outgoing text with status 0 is posted through ApiService with its local id, and OnApiResponse
 * or OnApiError writes the result to the local database and the list. An outgoing file with status
 * 0 starts an upload task, and a remote received file gets a button that starts a download task,
 * both kept in static maps by message id. The public progress and completion methods change
 * status, isProcess and progress and notify the row, so the next bind redraws it.
 */
package com.brarevik.mod.cveditor.ui.adapters.chats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.DateUtility;
import com.brarevik.mod.cveditor.core.utils.FileUtility;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.chats.Chat;
import com.brarevik.mod.cveditor.data.models.chats.Message;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatUtility;
import com.brarevik.mod.cveditor.ui.adapters.chats.server.DownloadFileFromServer;
import com.brarevik.mod.cveditor.ui.adapters.chats.server.UploadFileToServer;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Relies on members from the base adapter that are not declared here: context, sp, resumeDB,
 * apiLink, apiInterface, isInternetAvailable and showLogMessage. It also overrides the base
 * adapter's OnApiResponse and OnApiError to receive replies to text sends.
 */
public class MessageAdapter extends BaseRAdapter {

    /**
     * View-type codes are 1 to 5 for rows the current user sent and 6 to 10 for received rows,
     * each in the order text, image, video, audio, file. Codes 7 to 10 are the same numbers that
     * getItemViewType returns unchanged for message types of 7 or more.
     */
    private static final int D_TEXT_SENT = 1;
    private static final int D_IMG_SENT = 2;
    private static final int D_VIDEO_SENT = 3;
    private static final int D_SOUND_SENT = 4;
    private static final int D_FILE_SENT = 5;
    private static final int D_TEXT_RECEIVED = 6;
    private static final int D_IMG_RECEIVED = 7;
    private static final int D_VIDEO_RECEIVED = 8;
    private static final int D_SOUND_RECEIVED = 9;
    private static final int D_FILE_RECEIVED = 10;

    /**
     * The list passed in by the caller, not a copy. The adapter changes it in place through set,
     * remove and field writes, so the caller's list sees every change and must stay the same list
     * the adapter was notified about.
     */
    private List<Message> messageList;
    /**
     * The chat these messages belong to. Its all_messages count and updated_at are changed after
     * each successful text send or file upload, then saved to the chats table.
     */
    private Chat chat;

    /**
     * Static, so the map is shared by every adapter instance and outlives a single screen. Upload
     * tasks are stored by message id when SendFile starts them. An entry is removed only when the
     * cancel button stops a task that is still RUNNING.
     */
    private static SparseArray<UploadFileToServer> upload = new SparseArray<UploadFileToServer>();
    /**
     * Download tasks by message id, shared statically like the upload map. A new download for the
     * same id replaces the older entry. An entry is removed only when a RUNNING task is cancelled.
     */
    private static SparseArray<DownloadFileFromServer> download = new SparseArray<DownloadFileFromServer>();

    public MessageAdapter(Activity context, Chat chat, List<Message> messageList) {
        super(context);
        this.chat = chat;
        this.messageList = messageList;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            Message message = messageList.get(position);
            // Message types from 7 upward are used directly as view types
            if (message.type >= 7) {
                return message.type;
            }
            // Below type 7 the row depends on both the sender and the type. For example, an image
            // from another user gives D_IMG_RECEIVED (7), and the same image from the logged-in
            // user gives D_IMG_SENT (2).
            if (message.user_id == sp.getUserID()) {
                if (message.type == ChatUtility.MESSAGE_TYPE_TEXT) {
                    return D_TEXT_SENT;
                } else if (message.type == ChatUtility.MESSAGE_TYPE_IMAGE) {
                    return D_IMG_SENT;
                } else if (message.type == ChatUtility.MESSAGE_TYPE_VIDEO) {
                    return D_VIDEO_SENT;
                } else if (message.type == ChatUtility.MESSAGE_TYPE_AUDIO) {
                    return D_SOUND_SENT;
                } else if (message.type == ChatUtility.MESSAGE_TYPE_FILE) {
                    return D_FILE_SENT;
                }
            } else {
                if (message.type == ChatUtility.MESSAGE_TYPE_TEXT) {
                    return D_TEXT_RECEIVED;
                } else if (message.type == ChatUtility.MESSAGE_TYPE_IMAGE) {
                    return D_IMG_RECEIVED;
                } else if (message.type == ChatUtility.MESSAGE_TYPE_VIDEO) {
                    return D_VIDEO_RECEIVED;
                } else if (message.type == ChatUtility.MESSAGE_TYPE_AUDIO) {
                    return D_SOUND_RECEIVED;
                } else if (message.type == ChatUtility.MESSAGE_TYPE_FILE) {
                    return D_FILE_RECEIVED;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A type that no branch matches, or an exception such as an out-of-range position, falls
        // back to the base adapter's view type. onCreateViewHolder then also defers to the base
        // adapter, and onBindViewHolder binds nothing for that code.
        return super.getItemViewType(position);
    }

    // Inflates the appropriate layout according to the ViewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The four sent file kinds share one layout and one holder class, and so do the four
            // received file kinds. The holder created for each code must match the cast that
            // onBindViewHolder makes for the same code.
            switch (viewType) {
                case D_TEXT_SENT:
                    return new SentMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_sent_text, parent, false));
                case D_IMG_SENT:
                case D_VIDEO_SENT:
                case D_SOUND_SENT:
                case D_FILE_SENT:
                    return new SendFileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_sent_file, parent, false));
                case D_TEXT_RECEIVED:
                    return new ReceivedMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_received_text, parent, false));
                case D_IMG_RECEIVED:
                case D_VIDEO_RECEIVED:
                case D_SOUND_RECEIVED:
                case D_FILE_RECEIVED:
                    return new ReceivedFileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_received_file, parent, false));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached for codes that no case handles, or when inflation throws.
        return super.onCreateViewHolder(parent, viewType);
    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Stores the adapter position on the message before binding. The switch calls
            // getItemViewType again, so each code reaches the binder whose holder type
            // onCreateViewHolder created for it. A mismatch would throw ClassCastException, which
            // is caught and printed, leaving the row unbound.
            messageList.get(position).setPosition(position);
            switch (getItemViewType(position)) {
                case D_TEXT_SENT:
                    SendMessage((SentMessageHolder) holder, messageList.get(position), position);
                    break;
                case D_IMG_SENT:
                case D_VIDEO_SENT:
                case D_SOUND_SENT:
                case D_FILE_SENT:
                    SendFile((SendFileHolder) holder, messageList.get(position), position);
                    break;
                case D_TEXT_RECEIVED:
                    ReceiveMessage((ReceivedMessageHolder) holder, messageList.get(position));
                    break;
                case D_IMG_RECEIVED:
                case D_VIDEO_RECEIVED:
                case D_SOUND_RECEIVED:
                case D_FILE_RECEIVED:
                    ReceiveFile((ReceivedFileHolder) holder, messageList.get(position));
                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * SendMessage
     **/
    static class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView txt_message, txt_date;
        ImageView image_status;
        ProgressBar progressBar;
        LinearLayout linear_message;

        SentMessageHolder(View itemView) {
            super(itemView);
            try {
                txt_message = itemView.findViewById(R.id.txt_message);
                txt_date = itemView.findViewById(R.id.txt_date);
                image_status = itemView.findViewById(R.id.image_status);
                progressBar = itemView.findViewById(R.id.progressBar);
                linear_message = itemView.findViewById(R.id.linear_message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fills a sent text row and chooses the status icon from message.status. The click listener is
     * cleared first because a recycled holder may still hold the resend listener of another
     * message's status-4 row.
     */
    private void SendMessage(SentMessageHolder holder, final Message message, final int position) {
        try {
            holder.txt_message.setText(message.message);
            holder.txt_date.setText(DateUtility.getDateOrTimeFromUTC(message.created_at));
            holder.progressBar.setVisibility(View.GONE);
            holder.image_status.setVisibility(View.VISIBLE);
            holder.image_status.setOnClickListener(null);
            switch (message.status) {
                // Status 0 is an unsent text. The flag lives on the Message object, so rebinding
                // the same object does not post it again. The network overload swaps the icon for
                // a spinner until the server reply or a failure updates the row.
                case 0:
                    if (!message.isMessageSendInFirstTimeAutomatically) {
                        message.isMessageSendInFirstTimeAutomatically = true;
                        resumeDB.messageToSending(2, message.id, 1);
                        SendMessage(position, message, holder);
                    }
                    break;
                case 1:
                    holder.image_status.setImageResource(R.drawable.ic_done_black_24dp);
                    break;
                case 2:
                    holder.image_status.setImageResource(R.drawable.ic_done_all_black_24dp);
                    break;
                case 3:
                    holder.image_status.setImageResource(R.drawable.ic_done_all_primary_24dp);
                    break;
                case 4:
                    holder.image_status.setImageResource(R.drawable.ic_replay_red_24dp);
                    // Status 4 shows a replay icon. Confirming the dialog calls the network
                    // overload again with the position and holder captured when this row was
                    // bound.
                    holder.image_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(context)
                                    .setMessage(context.getString(R.string.do_you_want_to_resend))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.send,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    SendMessage(position, message, holder);
                                                }
                                            })
                                    .setNegativeButton(android.R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        }
                    });
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the chat id, type and text to the chat message endpoint and passes message.id as the
     * last ApiService argument. OnApiResponse and OnApiError treat their tag as the local message
     * id, so that value links the reply back to this row.
     */
    private void SendMessage(final int position, final Message message, final SentMessageHolder holder) {
        if (isInternetAvailable() && message != null) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.image_status.setVisibility(View.GONE);
            String url = apiLink.ChatMessage(0);
            Map<String, String> params = new Hashtable<>();
            params.put("chat_id", String.valueOf(message.chat_id));
            params.put("type", String.valueOf(message.type));
            params.put("message", message.message);
            new ApiService(context, apiInterface, ApiService.R_POST, url, params, false, true, message.id);
        } else {
            // With no connection, or a null message, the row is set to status 4, so the next bind
            // shows the replay icon with its resend dialog. The change is posted to the UI thread
            // because RecyclerView notify calls must run there.
            context.runOnUiThread(() -> {
                messageList.get(position).setStatus(4);
                notifyItemChanged(position);
                notifyItemRangeChanged(position, messageList.size());
            });
        }
    }

    /**
     * SendFile
     **/
    static class ReceivedFileHolder extends RecyclerView.ViewHolder {
        /**
         * Views shared by sent and received file rows. SendFileHolder adds the sent layout's
         * status icon and spinner, so every id looked up here is expected in both file layouts.
         * Otherwise findViewById leaves the field null and later calls throw into the binders'
         * catch blocks.
         */
        View linear_message, linear_actions, linear_btn;
        ImageView image, image_icon, image_send, image_cancel, image_view_more;
        TextView txt_name, txt_type, txt_progress, txt_date;
        ProgressBar progress;

        ReceivedFileHolder(View itemView) {
            super(itemView);
            try {
                linear_message = itemView.findViewById(R.id.linear_message);
                linear_actions = itemView.findViewById(R.id.linear_actions);
                linear_btn = itemView.findViewById(R.id.linear_btn);
                image = itemView.findViewById(R.id.image);
                image_icon = itemView.findViewById(R.id.image_icon);
                image_send = itemView.findViewById(R.id.image_send);
                image_cancel = itemView.findViewById(R.id.image_cancel);
                image_view_more = itemView.findViewById(R.id.image_view_more);
                txt_name = itemView.findViewById(R.id.txt_name);
                txt_type = itemView.findViewById(R.id.txt_type);
                txt_progress = itemView.findViewById(R.id.txt_progress);
                txt_date = itemView.findViewById(R.id.txt_date);
                progress = itemView.findViewById(R.id.progress);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    static class SendFileHolder extends ReceivedFileHolder {
        ImageView image_status;
        ProgressBar progressBar;

        SendFileHolder(View itemView) {
            super(itemView);
            try {
                image_status = itemView.findViewById(R.id.image_status);
                progressBar = itemView.findViewById(R.id.progressBar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void SendFile(SendFileHolder holder, final Message message, final int position) {
        try {
            // The icon and label stay 0 unless the type is one of the four file types from
            // ChatUtility. The same mapping is repeated in ReceiveFile.
            int res = 0;
            int img = 0;
            if (message.type == ChatUtility.MESSAGE_TYPE_IMAGE) {
                img = R.drawable.ic_image_primary_24dp;
                res = R.string.image;
            } else if (message.type == ChatUtility.MESSAGE_TYPE_VIDEO) {
                img = R.drawable.ic_video_library_primary_24dp;
                res = R.string.video;
            } else if (message.type == ChatUtility.MESSAGE_TYPE_AUDIO) {
                img = R.drawable.ic_audio_track_primary_24dp;
                res = R.string.audio;
            } else if (message.type == ChatUtility.MESSAGE_TYPE_FILE) {
                img = R.drawable.ic_insert_drive_file_primary_24dp;
                res = R.string.file;
            }
            holder.image_icon.setImageResource(img);
            // For a path such as /sdcard/Docs/cv.pdf, the name is cv.pdf and the type line is the
            // label, a colon and pdf. If there is no dot, lastIndexOf gives -1 and the whole text
            // follows the label. Text without a slash shows only the label in both fields.
            if (!message.message.isEmpty() && message.message.contains("/")) {
                holder.txt_name.setText(message.message.substring(message.message.lastIndexOf("/") + 1));
                holder.txt_type.setText(String.format("%s: %s", context.getString(res), message.message.substring(message.message.lastIndexOf(".") + 1)).trim());
            } else {
                holder.txt_name.setText(context.getString(res));
                holder.txt_type.setText(context.getString(res));
            }
            holder.txt_date.setText(DateUtility.getDateOrTimeFromUTC(message.created_at));
            // Hidden until showMsgOption makes it visible for a finished send. This keeps delete
            // away from rows that are uploading or failed.
            holder.image_view_more.setVisibility(View.GONE);
            switch (message.status) {
                // Status 0 is an unfinished upload. With isProcess 0, no task has been started for
                // this row yet. One is created, stored in the static map under the message id and
                // run. isProcess is set to 1 in both the database and the list, so later rebinds
                // draw progress instead of starting a second upload.
                case 0:
                    if (message.isProcess == 0) {
                        showLoadCase(holder);
                        message.isProcess = 1;
                        resumeDB.update(message.id, "chat_messages", message.toContentValues());
                        messageList.get(position).isProcess = 1;
                        upload.put(message.id, new UploadFileToServer(context, message));
                        upload.get(message.id).execute();
                    } else {
                        holder.linear_actions.setVisibility(View.VISIBLE);
                        if (message.progress == -1) {
                            showFailCase(holder);
                        } else if (message.progress >= 0 && message.progress <= 100) {
                            showLoadCase(holder);
                            holder.progress.setProgress(message.progress);
                            holder.txt_progress.setText(context.getString(R.string.sending, message.progress, "%"));
                            btnCancelSending(holder, message);
                        }
                        if (message.progress == 100) {
                            holder.image_cancel.setVisibility(View.GONE);
                        }
                    }
                    // Returning here skips the preview, the options menu and the success view that
                    // statuses 1 to 3 get below.
                    return;
                case 1:
                    holder.image_status.setImageResource(R.drawable.ic_done_black_24dp);
                    break;
                case 2:
                    holder.image_status.setImageResource(R.drawable.ic_done_all_black_24dp);
                    break;
                case 3:
                    holder.image_status.setImageResource(R.drawable.ic_done_all_primary_24dp);
                    break;
                case 4:
                    holder.linear_actions.setVisibility(View.VISIBLE);
                    showFailCase(holder);
                    // Tapping send on a failed upload resets isProcess to 0 in the database and
                    // the list and sets status to 0. The rebind then enters the status-0 branch
                    // above, which starts a fresh upload task.
                    holder.image_send.setOnClickListener(v -> {
                        message.isProcess = 0;
                        resumeDB.update(message.id, "chat_messages", message.toContentValues());
                        messageList.get(position).isProcess = 0;
                        messageList.get(position).setStatus(0);
                        notifyItemChanged(position);
                        notifyItemRangeChanged(position, messageList.size());
                    });
                    return;
            }
            // Statuses 1 to 3, and any status without a case, fall through to here and show the
            // file as sent with its preview and options.
            showSendFilePreview(holder, message);
            showMsgOption(holder.image_view_more, message);
            showSuccessCase(holder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves the stored local path to a FileProvider URI. When none comes back, the row keeps
     * what SendFile already set. Images replace the action area with the picture and open
     * ImageActivity on tap. Videos add their duration before the date and show a micro thumbnail
     * if one can be made from the path. Other files hide the image. Every non-image row opens the
     * file when tapped.
     */
    private void showSendFilePreview(SendFileHolder holder, final Message message) {
        try {
            Uri uriFilePath = FileUtility.getFileUriFromFileProvider(context, message.message.trim());
            if (uriFilePath != null) {
                if (message.type == ChatUtility.MESSAGE_TYPE_IMAGE) {
                    holder.linear_actions.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageURI(uriFilePath);
                    holder.image.setOnClickListener(view -> {
                        ImageActivity.showImage(context, sp.getUserName(), "", "", holder.image);
                    });
                } else {
                    holder.linear_actions.setVisibility(View.VISIBLE);
                    if (message.type == ChatUtility.MESSAGE_TYPE_VIDEO) {
                        holder.txt_date.setText(String.format(Locale.ENGLISH, "%s     %s", getVideoDuration(uriFilePath), DateUtility.getDateOrTimeFromUTC(message.created_at)));
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(message.message.trim(), MediaStore.Images.Thumbnails.MICRO_KIND);
                        if (thumb != null) {
                            holder.linear_actions.setVisibility(View.GONE);
                            holder.image.setVisibility(View.VISIBLE);
                            holder.image.setImageBitmap(thumb);
                        } else {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {
                        holder.image.setVisibility(View.GONE);
                    }
                    btnLaunchFile(holder.linear_message, uriFilePath);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The click switches to the failed view at once. It cancels the upload task and drops it from
     * the map only if the task is still RUNNING, then stores status 4 in the database and the
     * list. Old and new id are the same because only the status changes. The rebind then lands in
     * SendFile's status-4 branch with its send button.
     */
    private void btnCancelSending(final SendFileHolder holder, final Message message) {
        holder.image_cancel.setOnClickListener(view -> {
            showFailCase(holder);
            if (upload.get(message.id) != null) {
                if (upload.get(message.id).getStatus() == AsyncTask.Status.RUNNING) {
                    upload.get(message.id).cancelled(true);
                    upload.remove(message.id);
                }
            }
            message.status = 4;
            resumeDB.update(message.id, "chat_messages", message.toContentValues());
            updateMessageIDAndStateAndIsLoad(message.id, message.id, message.status);
        });
    }

    /**
     * Logs the URI path and hands the URI to FileUtility.openFile. The URI is captured per bind,
     * so a recycled row opens the file of its newest message.
     */
    private void btnLaunchFile(View linear_message, Uri uri) {
        linear_message.setOnClickListener(view -> {
            showLogMessage("fileStringUrl", uri.getPath());
            FileUtility.openFile(context, uri);
        });
    }

    /**
     * The three view-state helpers each have two overloads, and Java picks one from the holder's
     * declared type at compile time. SendFile, whose holder is declared SendFileHolder, gets these
     * versions, which also toggle the sent row's spinner and status icon. ReceiveFile gets the
     * ReceivedFileHolder versions below.
     */
    private void showLoadCase(SendFileHolder holder) {
        holder.linear_btn.setVisibility(View.VISIBLE);
        holder.image_send.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.VISIBLE);
        holder.txt_progress.setVisibility(View.VISIBLE);
        holder.image_status.setVisibility(View.GONE);
        holder.image_cancel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the send button for a retry, hides the progress views and clears the percentage text.
     * The status icon is set to the replay image but stays hidden, and the cancel button is
     * removed.
     */
    private void showFailCase(SendFileHolder holder) {
        holder.linear_btn.setVisibility(View.VISIBLE);
        holder.image_send.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        holder.txt_progress.setVisibility(View.INVISIBLE);
        holder.txt_progress.setText("");
        holder.image_status.setVisibility(View.GONE);
        holder.image_status.setImageResource(R.drawable.ic_replay_red_24dp);
        holder.image_cancel.setVisibility(View.GONE);
    }

    /**
     * Leaves image_status visible with whatever check icon SendFile chose for statuses 1 to 3.
     */
    private void showSuccessCase(SendFileHolder holder) {
        holder.linear_btn.setVisibility(View.GONE);
        holder.txt_progress.setVisibility(View.INVISIBLE);
        holder.txt_progress.setText("");
        holder.progressBar.setVisibility(View.GONE);
        holder.image_status.setVisibility(View.VISIBLE);
    }


    /**
     * ReceiveMessage
     **/
    static class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView txt_message, txt_date;

        ReceivedMessageHolder(View itemView) {
            super(itemView);
            try {
                txt_message = itemView.findViewById(R.id.txt_message);
                txt_date = itemView.findViewById(R.id.txt_date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Received text rows only get their text and date. Their layout has no status icon or spinner.
     */
    private void ReceiveMessage(ReceivedMessageHolder holder, final Message message) {
        try {
            holder.txt_date.setText(DateUtility.getDateOrTimeFromUTC(message.created_at));
            holder.txt_message.setText(message.message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ReceiveFile
     **/
    private void ReceiveFile(ReceivedFileHolder holder, final Message message) {
        try {
            int res = 0;
            int img = 0;
            // Folder category handed to the download task. It is Images, Videos or Audios for
            // those types, and stays Files for file messages and any unmatched type.
            String dirType = "Files";
            if (message.type == ChatUtility.MESSAGE_TYPE_IMAGE) {
                img = R.drawable.ic_image_primary_24dp;
                res = R.string.image;
                dirType = "Images";
            } else if (message.type == ChatUtility.MESSAGE_TYPE_VIDEO) {
                img = R.drawable.ic_video_library_primary_24dp;
                res = R.string.video;
                dirType = "Videos";
            } else if (message.type == ChatUtility.MESSAGE_TYPE_AUDIO) {
                img = R.drawable.ic_audio_track_primary_24dp;
                res = R.string.audio;
                dirType = "Audios";
            } else if (message.type == ChatUtility.MESSAGE_TYPE_FILE) {
                img = R.drawable.ic_insert_drive_file_primary_24dp;
                res = R.string.file;
            }
            holder.image_icon.setImageResource(img);
            if (!message.message.isEmpty() && message.message.contains("/")) {
                holder.txt_name.setText(message.message.substring(message.message.lastIndexOf("/") + 1));
                holder.txt_type.setText(String.format("%s: %s", context.getString(res), message.message.substring(message.message.lastIndexOf(".") + 1)).trim());
            } else {
                holder.txt_name.setText(context.getString(res));
                holder.txt_type.setText(context.getString(res));
            }
            holder.txt_date.setText(DateUtility.getDateOrTimeFromUTC(message.created_at));
            // A received file counts as remote while its status is not 5 and its text starts with
            // msg/ or, ignoring case, http. For example, msg/photo.jpg with status 3 shows the
            // download controls. Once downloadCompleted stores status 5, the same row goes to the
            // preview branch instead.
            if (message.status != 5 && (message.message.startsWith("msg/") || message.message.toLowerCase().startsWith("http"))) {
                holder.linear_actions.setVisibility(View.VISIBLE);
                holder.image_view_more.setVisibility(View.GONE);
                // Same progress rules as an upload: -1 shows the failed view with the download
                // button, 0 to 100 shows the bar and downloading text, and 100 hides cancel.
                if (message.progress == -1) {
                    showFailCase(holder);
                } else if (message.progress >= 0 && message.progress <= 100) {
                    showLoadCase(holder);
                    holder.progress.setProgress(message.progress);
                    holder.txt_progress.setText(context.getString(R.string.downloading, message.progress, "%"));
                }
                if (message.progress == 100) {
                    holder.image_cancel.setVisibility(View.GONE);
                }
                // Both listeners are attached again on each remote bind, capturing this message
                // and its folder.
                btnDownloadFromServer(holder, message, dirType);
                btnCancelDownloading(holder, message);
            } else {
                // The text is treated as a local path, so the button area is hidden and the file
                // is previewed and offered for deletion.
                showSuccessCase(holder);
                showReceiveFilePreview(holder, message);
                showMsgOption(holder.image_view_more, message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same preview rules as showSendFilePreview, but for the received layout, which has no status
     * icon. The thumbnail is made from the message text as stored.
     */
    private void showReceiveFilePreview(ReceivedFileHolder holder, final Message message) {
        try {
            Uri uriFilePath = FileUtility.getFileUriFromFileProvider(context, message.message.trim());
            if (uriFilePath != null) {
                if (message.type == ChatUtility.MESSAGE_TYPE_IMAGE) {
                    holder.linear_actions.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageURI(uriFilePath);
                    holder.image.setOnClickListener(view -> {
                        ImageActivity.showImage(context, sp.getUserName(), "", "", holder.image);
                    });
                } else {
                    holder.linear_actions.setVisibility(View.VISIBLE);
                    if (message.type == ChatUtility.MESSAGE_TYPE_VIDEO) {
                        holder.txt_date.setText(String.format(Locale.ENGLISH, "%s     %s", getVideoDuration(uriFilePath), DateUtility.getDateOrTimeFromUTC(message.created_at)));
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(message.message, MediaStore.Images.Thumbnails.MICRO_KIND);
                        if (thumb != null) {
                            holder.linear_actions.setVisibility(View.GONE);
                            holder.image.setVisibility(View.VISIBLE);
                            holder.image.setImageBitmap(thumb);
                        } else {
                            holder.image.setVisibility(View.GONE);
                        }
                    } else {
                        holder.image.setVisibility(View.GONE);
                    }
                    btnLaunchFile(holder.linear_message, uriFilePath);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each tap creates a new DownloadFileFromServer for this message and folder and replaces any
     * earlier map entry for the same id. The task runs on the value ImageUtils.getFullImageUrl
     * returns for the message text.
     */
    private void btnDownloadFromServer(final ReceivedFileHolder holder, final Message message, final String dirType) {
        holder.image_send.setOnClickListener(view -> {
            showLoadCase(holder);
            download.put(message.id, new DownloadFileFromServer(context, message, dirType));
            download.get(message.id).execute(ImageUtils.getFullImageUrl(message.message));
        });
    }

    /**
     * Cancels a task only while it is RUNNING, then removes it. Setting progress to -1 makes the
     * next bind of this row pick the failed view with its download button.
     */
    private void btnCancelDownloading(final ReceivedFileHolder holder, final Message message) {
        holder.image_cancel.setOnClickListener(view -> {
            if (download.get(message.id) != null) {
                if (download.get(message.id).getStatus() == AsyncTask.Status.RUNNING) {
                    download.get(message.id).cancelled(true);
                    download.remove(message.id);
                }
            }
            message.setProgress(-1);
            showFailCase(holder);
        });
    }

    /**
     * Received rows have no spinner or status icon, so only the button area, the bar, its text and
     * the cancel button change here.
     */
    private void showLoadCase(ReceivedFileHolder holder) {
        holder.linear_btn.setVisibility(View.VISIBLE);
        holder.image_send.setVisibility(View.GONE);
        holder.progress.setVisibility(View.VISIBLE);
        holder.txt_progress.setVisibility(View.VISIBLE);
        holder.image_cancel.setVisibility(View.VISIBLE);
    }

    /**
     * Also resets the bar to 0, so a retried download starts from an empty bar.
     */
    private void showFailCase(ReceivedFileHolder holder) {
        holder.linear_btn.setVisibility(View.VISIBLE);
        holder.image_send.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);
        holder.progress.setProgress(0);
        holder.txt_progress.setVisibility(View.INVISIBLE);
        holder.txt_progress.setText("");
        holder.image_cancel.setVisibility(View.GONE);
    }

    /**
     * Hides the button area and clears the percentage. The preview is drawn separately by
     * showReceiveFilePreview.
     */
    private void showSuccessCase(ReceivedFileHolder holder) {
        holder.linear_btn.setVisibility(View.GONE);
        holder.txt_progress.setVisibility(View.INVISIBLE);
        holder.txt_progress.setText("");
    }

    /**
     * Runs on the UI thread. It finds the first row whose id equals oldID, gives it newID and the
     * new status, and redraws from there. Passing the same id twice changes only the status. After
     * a successful text send the server's id replaces the local one, so later lookups by id must
     * use the server id.
     */
    private void updateMessageIDAndStateAndIsLoad(int oldID, int newID, int state) {
        context.runOnUiThread(() -> {
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).id == oldID) {
                    messageList.get(i).id = newID;
                    messageList.get(i).setStatus(state);
                    notifyItemChanged(i);
                    notifyItemRangeChanged(i, messageList.size());
                    break;
                }
            }
        });
    }

    /**
     * Only the delete item is handled, and returning false for any other item leaves the click
     * unconsumed. Deletion looks up the row by id when the user confirms, so it still finds the
     * right row if rows were removed or moved after binding. It removes the message from the
     * database and from the list.
     */
    private void showMsgOption(View imageView_MoreOption, final Message message) {
        imageView_MoreOption.setVisibility(View.VISIBLE);
        imageView_MoreOption.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(context, view);
            popup.getMenuInflater().inflate(R.menu.menu_msg_option, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.action_select_delete) {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.delete_message))
                            .setMessage(context.getString(R.string.are_you_sure))
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes,
                                    (dialog, id) -> {
                                        for (int i = 0; i < messageList.size(); i++) {
                                            if (messageList.get(i).id == message.id) {
                                                resumeDB.delete(message.id, "chat_messages");
                                                messageList.remove(i);
                                                notifyItemRemoved(i);
                                                notifyItemRangeChanged(i, messageList.size());
                                                break;
                                            }
                                        }
                                    })
                            .setNegativeButton(android.R.string.no,
                                    (dialog, id) -> {
                                        dialog.dismiss();
                                    }).show();
                } else {
                    return false;
                }
                return true;
            });
            popup.show();
        });
    }

    /**
     * Builds minutes and leftover seconds without zero padding. For example, 125000 ms gives 2
     * minutes and 125 − 120 = 5 seconds, so "2:5 " followed by the minutes label.
     * MediaPlayer.create returns null for a URI it cannot play, and an empty string is returned.
     */
    private String getVideoDuration(Uri uri) {
        MediaPlayer mp = MediaPlayer.create(context, uri);
        if (mp == null) {
            return "";
        }
        int duration = mp.getDuration();
        // Each call creates a new MediaPlayer while a row is bound, so the player is released as
        // soon as the duration is read.
        mp.release();
        return String.format(Locale.ENGLISH, "%d:%d " + context.getString(R.string.min), TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Handles the reply to a text send started by SendMessage, where tag is the local message id.
     * On a success status with a message object, the server's version overwrites the database row
     * for tag. Only if that update returns true does the chat count rise, updated_at follow the
     * message and the list row take the server id and status. Any other status sets the row to 4.
     * A reply without a status field changes nothing.
     */
    @Override
    public void OnApiResponse(JSONObject response, int tag) {
        try {
            if (response.has("status")) {
                if (response.getInt("status") == ServerUtils.RESPONSE_CODE_SUCCESS) {
                    if (response.has("message")) {
                        Message message = Message.fromJson(response.getJSONObject("message"));
                        if (resumeDB.update(tag, "chat_messages", message.toContentValues())) {
                            chat.all_messages += 1;
                            chat.updated_at = message.created_at;
                            resumeDB.update(chat.id, "chats", chat.toContentValues());
                            updateMessageIDAndStateAndIsLoad(tag, message.id, message.status);
                            resumeDB.messageToSending(3, tag, 0);
                        }
                    }
                } else {
                    updateMessageIDAndStateAndIsLoad(tag, tag, 4);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void OnApiError(String error, int tag) {
        updateMessageIDAndStateAndIsLoad(tag, tag, 4);
        resumeDB.messageToSending(2, tag, 0);
    }

    /**
     * Sets status 0, isProcess 1 and the new progress on every row with this id. SendFile then
     * takes its already-started branch and draws the bar instead of starting another upload. A
     * progress of -1 draws the failed view. It calls notifyItemChanged directly, so callers must
     * be on the UI thread.
     */
    public void uploadUpdateProgress(int messageID, int progress) {
        try {
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).id == messageID) {
                    messageList.get(i).setStatus(0);
                    messageList.get(i).isProcess = 1;
                    messageList.get(i).setProgress(progress);
                    notifyItemChanged(i);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null message or result changes nothing. For the matching row, success counts the message
     * in the chat, saves the chat and puts the given message in the row with isProcess 0 and its
     * own status. The result error puts it in with status 4, so the send button appears. Any other
     * result deletes the message from the database and the list.
     */
    public void uploadCompleted(int messageID, Message message, String resultMessage) {
        try {
            showLogMessage("A result - ", messageID + " - " + resultMessage);
            if (!(message == null || resultMessage == null)) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).id == messageID) {
                        showLogMessage("A result - ", messageList.get(i).id + " - " + resultMessage);
                        showLogMessage("FCM Upload", message.toContentValues().toString());
                        if (resultMessage.equals("success")) {
                            chat.all_messages += 1;
                            chat.updated_at = message.created_at;
                            resumeDB.update(chat.id, "chats", chat.toContentValues());
                            message.setStatus(message.status);
                            message.isProcess = 0;
                            messageList.set(i, message);
                            notifyItemChanged(i);
                        } else if (resultMessage.equals("error")) {
                            message.setStatus(4);
                            message.isProcess = 0;
                            messageList.set(i, message);
                            notifyItemChanged(i);
                        } else {
                            resumeDB.delete(message.id, "chat_messages");
                            messageList.remove(i);
                            notifyItemRemoved(i);
                            notifyItemRangeChanged(i, messageList.size() - i);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Status 3 keeps the row in ReceiveFile's remote branch, which needs any status but 5, as long
     * as its text still starts with msg/ or http. isProcess and progress then drive the bar and
     * percentage.
     */
    public void downloadUpdateProgress(int messageID, int progress) {
        try {
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).id == messageID) {
                    messageList.get(i).setStatus(3);
                    messageList.get(i).isProcess = 1;
                    messageList.get(i).setProgress(progress);
                    notifyItemChanged(i);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Success stores status 5 on the message passed in and puts it in the row, which sends it to
     * ReceiveFile's local-preview branch. Any other result stores status 3 and shows a
     * connection-error toast, leaving the download controls in place for another try.
     */
    public void downloadCompleted(int messageID, Message message, String resultMessage) {
        try {
            showLogMessage("A result - ", messageID + " " + message + " - " + resultMessage);
            if (!(message == null || resultMessage == null)) {
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).id == messageID) {
                        showLogMessage("A result - ", messageID + " " + message.user_name + " - " + resultMessage);
                        if (resultMessage.equals("success")) {
                            message.setStatus(5);
                            message.isProcess = 0;
                            messageList.set(i, message);
                            notifyItemChanged(i);
                            notifyItemRangeChanged(i, messageList.size());
                        } else {
                            message.setStatus(3);
                            message.isProcess = 0;
                            messageList.set(i, message);
                            notifyItemChanged(i);
                            notifyItemRangeChanged(i, messageList.size());
                            Toast.makeText(context, R.string.connection_error_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
