/*
 * Lets the user block another user with an optional note: the send button reads the text, and
 * sendBlocked posts it with the target id. A successful reply that includes a user object removes
 * that user's chats from the local database and closes the host screen. A MessagesActivity host
 * gets RESULT_OK before it closes. Any success then shows a toast and dismisses the dialog.
 * getData must run first, because the post, the cleanup query and the reply handler all read its
 * fields.
 */
package com.brarevik.mod.cveditor.ui.dialogs;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseDialog;
import com.brarevik.mod.cveditor.core.views.LinedEditText;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.ui.activities.chats.MessagesActivity;
import com.brarevik.mod.cveditor.ui.activities.posts.PostActivity;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class DialogBlocked extends BaseDialog {

    private View view;
    private LinedEditText txt_message;
    /**
     * details holds the note from the latest send tap; screen becomes the note's second line.
     */
    private String details = "", screen;
    private int user_id;
    private Activity activity;

    public DialogBlocked() {
    }

    public void getData(Activity activity, int user_id, String screen) {
        this.activity = activity;
        this.user_id = user_id;
        this.screen = screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.dialog_blocked, container, false);
            txt_message = view.findViewById(R.id.txt_message);
            txt_message.requestFocus();

            view.findViewById(R.id.btn_send).setOnClickListener(v -> {
                details = txt_message.getText().toString();
                sendBlocked();
            });

            view.findViewById(R.id.txt_cancel).setOnClickListener(view -> {
                dismiss();
            });

            view.findViewById(R.id.back).getLayoutParams().width = getWidth();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void sendBlocked() {
        if (isInternetAvailable()) {
            String URL = apiLink.UserBlocked(0);
            Map<String, String> params = new Hashtable<>();
            // The target goes in blocked_id, and the report text is the typed note followed by the
            // screen label on a new line.
            params.put("blocked_id", String.valueOf(user_id));
            params.put("details", details + "\n" + screen);
            new ApiService(requireActivity(), apiInterface, ApiService.R_POST, URL, params);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            int status = response.getInt("status");
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                // Local cleanup and closing the host happen only when the reply carries a user
                // entry; a success without it just shows the toast and dismisses.
                if (response.has("user")) {
                    //delete chats from local database
                    deleteAllChatsFromDB();
                    if(activity instanceof PostActivity){
                        activity.finish();
                    }else if(activity instanceof MessagesActivity){
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
                showToast(activity.getString(R.string.save_successfully));
                dismiss();
            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                // A blocked_id entry in the validator message is shown as text, and anything else
                // as the raw JSON object; other statuses are ignored.
                JSONObject massage = response.getJSONObject("message");
                if (massage.has("blocked_id")) {
                    showAlertDialog(massage.getString("blocked_id"));
                }else
                    showAlertDialog(massage.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAllChatsFromDB() {
        // Walks every chats row whose user_id matches and deletes each one by its id. The
        // try-with-resources closes the cursor even if a delete throws, and failures are only
        // logged.
        try (Cursor cursor = resumeDB.select("SELECT * FROM chats WHERE user_id=" + user_id)) {
            if (cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    resumeDB.delete(id, "chats");
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
