/*
 * Shows the members of a live chat room in a RecyclerView and lets room owners and admins moderate
 * them from each row. The binding step fills each row from a LiveUser and picks the controls from
 * the viewer's role and from LiveChatUsersActivity.LIST_TYPE, which decides whether the
 * active-user list or the block list is on screen. Each control opens a confirmation dialog. Kick,
 * block and role changes then send a form POST through one shared Volley queue, and only a
 * "success" reply updates the Firebase nodes under the given database reference. Unblocking writes
 * to Firebase directly, with no server call. After a change the hosting LiveChatUsersActivity is
 * asked to reload, so the adapter's context has to be that activity.
 */
package com.brarevik.mod.cveditor.ui.adapters.chats;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseRAdapter;
import com.brarevik.mod.cveditor.core.utils.AppLink;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.chats.LiveUser;
import com.brarevik.mod.cveditor.resumes.activities.user.UserActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.LiveChatUsersActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every row uses the layout for view type 1, and each per-row action works on the LiveUser
 * captured when that row was bound.
 */
public class LiveUserAdapter extends BaseRAdapter {
    /**
     * The caller's list is kept by reference, so whatever it holds at bind time is what gets
     * shown, and getItemCount reads its size.
     */
    private List<LiveUser> liveUserList;
    /**
     * Root of the room's Firebase data. The code writes under its "users" and "blocks" children,
     * keyed as "user" plus the user id.
     */
    private DatabaseReference database;
    /**
     * Created on the first server request and then reused by both kickedUser and updateUserState.
     */
    private RequestQueue requestQueue;

    public LiveUserAdapter(Activity context, List<LiveUser> liveUserList, DatabaseReference database) {
        super(context);
        this.liveUserList = liveUserList;
        this.database = database;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns 1, so this branch always runs and the call to super is
        // only a fallback.
        if (viewType == 1) {
            return new MainMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_chat_live_user, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception here is only printed, for example a NumberFormatException from a
        // non-numeric user_id or a failed holder cast. The row then stays partly bound with
        // whatever a recycled view already showed.
        try {
            final LiveUser liveUser = liveUserList.get(position);
            switch (getItemViewType(position)) {
                case 1:
                    MainMessageHolder holder0 = (MainMessageHolder) holder;

                    // The first-row margin comes from Helper and is applied only when binding
                    // position 0.
                    if (position == 0) {
                        Helper.setFirstRowMargin(holder0.itemView, context);
                    }

                    // The viewer's own row reads "you" in place of their name. user_id is a string
                    // and is parsed on every comparison.
                    if (sp.getUserID() == Integer.parseInt(liveUser.user_id)) {
                        holder0.txt_name.setText(R.string.you);
                    } else {
                        holder0.txt_name.setText(liveUser.user_name);
                    }

                    // With an empty image name the view is cleared, so a recycled row does not
                    // keep the previous image.
                    if (!liveUser.user_img.isEmpty()) {
                        holder0.image.setImageURI(Uri.parse(ImageUtils.getFullImageUrl(liveUser.user_img)));
                    } else {
                        holder0.image.setImageURI((Uri) null);
                    }

                    // Any user_type other than "owner" or "admin", including an unknown value,
                    // falls through to the plain user label in black.
                    switch (liveUser.user_type) {
                        case "owner":
                            holder0.txt_details.setText(R.string.owner);
                            holder0.txt_details.setTextColor(context.getResources().getColor(R.color.red));
                            break;
                        case "admin":
                            holder0.txt_details.setText(R.string.admin);
                            holder0.txt_details.setTextColor(context.getResources().getColor(R.color.yellow));
                            break;
                        default:
                            holder0.txt_details.setText(R.string.user);
                            holder0.txt_details.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    // The viewer's role picks the controls. An owner on the user list gets edit
                    // (role change), kick and block. An admin there gets kick and block but no
                    // edit. On the block list either role gets only the close icon, which
                    // unblocks. Everyone else gets no controls. INVISIBLE keeps txt_count's space
                    // in the layout, while GONE removes it.
                    switch (sp.getUserType()) {
                        case "owner":
                            holder0.liner_setting.setVisibility(View.VISIBLE);
                            holder0.txt_count.setVisibility(View.INVISIBLE);

                            if (LiveChatUsersActivity.LIST_TYPE == LiveChatUsersActivity.LIST_TYPE_USERS) {
                                holder0.image_edit.setImageResource(R.drawable.ic_new_releases_primary_24dp);
                                holder0.image_edit.setVisibility(View.VISIBLE);
                                holder0.image_edit.setOnClickListener(view -> changeState(liveUser, liveUser.user_type));

                                holder0.image_delete.setImageResource(R.drawable.ic_close_primary_24dp);
                                holder0.image_delete.setOnClickListener(view -> kickUser(liveUser));

                                holder0.image_block.setVisibility(View.VISIBLE);
                                holder0.image_block.setOnClickListener(view -> blockUser(liveUser));
                            } else {
                                holder0.image_block.setVisibility(View.GONE);
                                holder0.image_edit.setVisibility(View.GONE);
                                holder0.image_delete.setImageResource(R.drawable.ic_close_primary_24dp);
                                holder0.image_delete.setOnClickListener(view -> unblockUser(liveUser));
                            }
                            break;
                        case "admin":
                            holder0.liner_setting.setVisibility(View.VISIBLE);
                            holder0.txt_count.setVisibility(View.INVISIBLE);
                            if (LiveChatUsersActivity.LIST_TYPE == LiveChatUsersActivity.LIST_TYPE_USERS) {
                                holder0.image_edit.setVisibility(View.GONE);
                                holder0.image_delete.setImageResource(R.drawable.ic_close_primary_24dp);
                                holder0.image_delete.setOnClickListener(view -> kickUser(liveUser));
                                holder0.image_block.setVisibility(View.VISIBLE);
                                holder0.image_block.setOnClickListener(view -> blockUser(liveUser));
                            } else {
                                holder0.image_block.setVisibility(View.GONE);
                                holder0.image_edit.setVisibility(View.GONE);
                                holder0.image_delete.setImageResource(R.drawable.ic_close_primary_24dp);
                                holder0.image_delete.setOnClickListener(view -> unblockUser(liveUser));
                            }
                            break;
                        default:
                            holder0.liner_setting.setVisibility(View.GONE);
                            holder0.txt_count.setVisibility(View.GONE);
                    }

                    // This check must run after the role switch because it overrides what that
                    // switch set. The room owner's row and the viewer's own row never show
                    // moderation controls, whatever the viewer's role.
                    if (Integer.parseInt(liveUser.user_id) == LiveChatUsersActivity.owner_id || Integer.parseInt(liveUser.user_id) == sp.getUserID()) {
                        holder0.liner_setting.setVisibility(View.GONE);
                        holder0.txt_count.setVisibility(View.GONE);
                    }

                    // Tapping the row opens the user's profile only when isThereLoggedUser(true)
                    // returns true.
                    holder0.back.setOnClickListener(view -> {
                        if (isThereLoggedUser(true)) {
                            UserActivity.show(context, Integer.parseInt(liveUser.user_id), liveUser.user_name, liveUser.user_img);
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before removing a user from the room. The dialog cannot be cancelled
     * by touching outside it, so the user has to press a button. Confirming calls kickedUser with
     * state "kick".
     */
    private void kickUser(LiveUser liveUser) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.ask_remove_user_from_rom)
                    .setCancelable(false)
                    .setPositiveButton(R.string.update_now,
                            (dialog, whichButton) -> kickedUser(liveUser, "kick"))
                    .setNegativeButton(android.R.string.cancel,
                            (dialog, whichButton) -> dialog.dismiss()).show();

            // The message view is looked up after show() because the dialog's views exist only
            // once it is shown. If it comes back null, the NullPointerException is caught below,
            // and the dialog is already on screen.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same confirmation flow as kickUser, but confirming sends state "block". On success the user
     * is also added to the block list.
     */
    private void blockUser(LiveUser liveUser) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.ask_block_user_from_rom)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes,
                            (dialog, whichButton) -> kickedUser(liveUser, "block"))
                    .setNegativeButton(android.R.string.cancel,
                            (dialog, whichButton) -> dialog.dismiss()).show();

            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike kick and block, unblocking makes no server call. It only deletes the
     * "blocks/user<id>" node, and on success the activity reloads the block list.
     */
    private void unblockUser(LiveUser liveUser) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.ask_unblock_user_from_rom)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes,
                            (dialog, whichButton) -> database.child("blocks").child("user" + liveUser.user_id).removeValue().addOnSuccessListener(aVoid -> ((LiveChatUsersActivity) context).getBlocks()).addOnFailureListener(Throwable::printStackTrace))
                    .setNegativeButton(android.R.string.cancel,
                            (dialog, whichButton) -> dialog.dismiss()).show();

            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return liveUserList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Sends a kick or block for one user to the server, with state as "kick" or "block". A
     * non-cancellable progress dialog stays up until the reply or the error arrives. A network
     * error offers a retry with the same arguments.
     */
    private void kickedUser(LiveUser liveUser, String state) {
        try {
            final ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.loading), false, false);

            StringRequest request = new StringRequest(Request.Method.POST, sp.getBaseApi() + AppLink.kickedUser(),
                    response -> {
                        dialog.dismiss();

                        try {
                            // An empty reply only closes the progress dialog and shows nothing to
                            // the user.
                            if (!response.equals("")) {
                                // Anything before the first "{" is dropped, so a reply like
                                // "<br>{\"msg\":\"success\"}" parses from index 4. A reply with no
                                // "{" makes indexOf return -1, and substring(-1) throws, which is
                                // caught below.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                                switch (jsonObject.getString("msg")) {
                                    case "success":
                                        // Removes the user from the room's live user list. For
                                        // user_id "15" the node is "users/user15".
                                        database.child("users").child("user" + liveUser.user_id).removeValue();
                                        if (state.equals("block")) {
                                            Map<String, Object> blocks = new HashMap<>();
                                            // The block entry copies the user's id, name and image
                                            // but resets the type to "user".
                                            blocks.put("user" + liveUser.user_id, new LiveUser(liveUser.user_id, liveUser.user_name, liveUser.user_img, "user"));
                                            database.child("blocks").updateChildren(blocks);
                                        }
                                        // Reloads whichever list is on screen, so the changed row
                                        // disappears. The cast requires the context to be
                                        // LiveChatUsersActivity.
                                        if (LiveChatUsersActivity.LIST_TYPE == LiveChatUsersActivity.LIST_TYPE_USERS) {
                                            ((LiveChatUsersActivity) context).getUsers();
                                        } else {
                                            ((LiveChatUsersActivity) context).getBlocks();
                                        }
                                        break;
                                    default:
                                        showToast(context.getString(R.string.connection_error));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                dialog.dismiss();
                try {
                    // The retry button calls kickedUser again with the same user and state, which
                    // shows a new progress dialog and sends a fresh request.
                    Helper.DialogCallAgain(context)
                            .setPositiveButton(R.string.connect,
                                    (dialog1, which) -> kickedUser(liveUser, state)).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // A Hashtable throws NullPointerException on a null value, so the user key and
                    // the target user_id must be non-null. user_id is the acting viewer and id is
                    // the target.
                    Map<String, String> param = new Hashtable<>();
                    param.put("akey", sp.getUserKey());
                    param.put("user_id", String.valueOf(sp.getUserID()));
                    param.put("id", liveUser.user_id);
                    param.put("room_id", String.valueOf(LiveChatUsersActivity.room_id));
                    param.put("state", state);
                    return param;
                }
            };
            // Sets a 40 s first timeout with one retry. With a backoff multiplier of 1.0, Volley
            // adds 40000 × 1.0 to the timeout, so the retry waits 80 s.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            // The queue is built on first use from the adapter's context and shared with
            // updateUserState.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets an owner pick a new role for a user from three radio buttons built in code. Each button
     * gets a resource id so RadioGroup.check can select it by id.
     */
    private void changeState(LiveUser liveUser, String userType) {
        try {
            RadioGroup radioGroup = new RadioGroup(context);
            // The padding is in pixels, not dp.
            radioGroup.setPadding(60, 0, 60, 0);

            RadioButton rdbtn_1 = new RadioButton(context);
            rdbtn_1.setId(R.id.radioButton1);
            rdbtn_1.setText(R.string.owner);
            radioGroup.addView(rdbtn_1);

            RadioButton rdbtn_2 = new RadioButton(context);
            rdbtn_2.setId(R.id.radioButton2);
            rdbtn_2.setText(R.string.admin);
            radioGroup.addView(rdbtn_2);

            RadioButton rdbtn_3 = new RadioButton(context);
            rdbtn_3.setId(R.id.radioButton3);
            rdbtn_3.setText(R.string.user);
            radioGroup.addView(rdbtn_3);

            // Preselects the user's current role. Any type other than "owner" or "admin"
            // preselects "user".
            switch (userType) {
                case "owner":
                    radioGroup.check(R.id.radioButton1);
                    radioGroup.check(R.id.radioButton1);
                    break;
                case "admin":
                    radioGroup.check(R.id.radioButton2);
                    break;
                default:
                    radioGroup.check(R.id.radioButton3);
            }

            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.user_state)
                    .setView(radioGroup)
                    .setCancelable(false)
                    .setPositiveButton(R.string.update_now,
                            (dialog, whichButton) -> {
                                // Only one button in a RadioGroup can be checked. A request is
                                // sent only when the choice differs from the current role. For
                                // example, a current "admin" who stays on Admin sends nothing,
                                // while choosing User sends "user".
                                if (rdbtn_1.isChecked()) {
                                    if (!userType.equals("owner")) {
                                        updateUserState(liveUser, "owner");
                                    }
                                } else if (rdbtn_2.isChecked()) {
                                    if (!userType.equals("admin")) {
                                        updateUserState(liveUser, "admin");
                                    }
                                } else if (rdbtn_3.isChecked()) {
                                    if (!userType.equals("user")) {
                                        updateUserState(liveUser, "user");
                                    }
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            (dialog, whichButton) -> dialog.dismiss()).show();

            // As in kickUser, the message view exists only after show(), so the colour is set
            // afterwards.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a role change to the server, with state as "owner", "admin" or "user". The progress,
     * retry and timeout behaviour matches kickedUser. On success it rewrites the user's Firebase
     * node instead of reloading the list.
     */
    private void updateUserState(LiveUser liveUser, String state) {
        try {
            final ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.loading), false, false);

            StringRequest request = new StringRequest(Request.Method.POST, sp.getBaseApi() + AppLink.updateRoomUserState(),
                    response -> {
                        dialog.dismiss();

                        try {
                            // Unlike kickedUser, an empty reply here is shown as a connection
                            // error.
                            if (!response.equals("")) {
                                // Uses the same parsing as kickedUser: the text from the first "{"
                                // onward is read as JSON, and a reply with no "{" throws and is
                                // caught.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                                switch (jsonObject.getString("msg")) {
                                    case "success":
                                        showToast(context.getString(R.string.save_successfully));
                                        Map<String, Object> liveUserMap = new HashMap<>();
                                        // updateChildren replaces the whole "users/user<id>" node
                                        // with a new LiveUser carrying the same id, name and image
                                        // and the new role. Any other fields stored there are
                                        // lost.
                                        liveUserMap.put("user" + liveUser.user_id, new LiveUser(String.valueOf(liveUser.user_id), liveUser.user_name, liveUser.user_img, state));
                                        database.child("users").updateChildren(liveUserMap);
                                        break;
                                    default:
                                        showToast(context.getString(R.string.connection_error));
                                }
                            } else {
                                showToast(context.getString(R.string.connection_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                dialog.dismiss();
                try {
                    // Retrying repeats the same role change for the same user.
                    Helper.DialogCallAgain(context)
                            .setPositiveButton(R.string.connect,
                                    (dialog1, which) -> updateUserState(liveUser, state)).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The server reads the new role from "type". In kickedUser the action is sent
                    // as "state". Null values make the Hashtable throw, as there.
                    Map<String, String> param = new Hashtable<>();
                    param.put("akey", sp.getUserKey());
                    param.put("user_id", String.valueOf(sp.getUserID()));
                    param.put("room_id", String.valueOf(LiveChatUsersActivity.room_id));
                    param.put("id", liveUser.user_id);
                    param.put("type", state);
                    return param;
                }
            };
            // Uses the same timing as kickedUser: 40 s first, then one retry at 80 s.
            request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so binding avoids repeated
     * findViewById calls.
     */
    static class MainMessageHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView txt_name, txt_count, txt_details;
        LinearLayout back, liner_setting;
        /**
         * image_delete does double duty. Depending on the list shown, it either kicks or unblocks.
         */
        ImageView image_edit, image_delete, image_block, image_state;

        /**
         * findViewById returns null for an id missing from the layout. That null surfaces only
         * later, when onBindViewHolder uses the field, and is caught there.
         */
        MainMessageHolder(View v) {
            super(v);
            try {
                image = v.findViewById(R.id.image);
                txt_name = v.findViewById(R.id.txt_name);
                txt_count = v.findViewById(R.id.txt_new_message_count);
                txt_details = v.findViewById(R.id.txt_details);
                back = v.findViewById(R.id.back);
                liner_setting = v.findViewById(R.id.liner_setting);
                image_edit = v.findViewById(R.id.image_edit);
                image_delete = v.findViewById(R.id.image_delete);
                image_block = v.findViewById(R.id.image_block);
                image_state = v.findViewById(R.id.image_status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
