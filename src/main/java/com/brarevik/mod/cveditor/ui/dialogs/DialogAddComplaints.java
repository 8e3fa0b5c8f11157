/*
 * Lets the user report another user. getData stores the host activity, the target user id and a
 * screen label. The send button joins the checked reasons with the typed text, and sendComplaint
 * posts them. OnApiResponse then either shows a toast and closes the dialog, or shows the server's
 * validation message in an alert. getData must run before the dialog is shown, because the post
 * and the reply handler both read user_id, screen and activity.
 */
package com.brarevik.mod.cveditor.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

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

public class DialogAddComplaints extends BaseDialog {

    private View view;
    private CheckBox checkBox1, checkBox2, checkBox3;
    private LinedEditText txt_message;
    /**
     * type and details are rebuilt on each send tap and read by sendComplaint; screen is appended
     * as the last line of the report text.
     */
    private String type = "" , details = "", screen;
    private int user_id;
    private Activity activity;

    public DialogAddComplaints() {
    }

    public void getData(Activity activity, int user_id, String screen) {
        this.activity = activity;
        this.user_id = user_id;
        this.screen = screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.dialog_complaints, container, false);
            checkBox1 = view.findViewById(R.id.checkBox1);
            checkBox2 = view.findViewById(R.id.checkBox2);
            checkBox3 = view.findViewById(R.id.checkBox3);
            txt_message = view.findViewById(R.id.txt_message);
            txt_message.requestFocus();

            view.findViewById(R.id.btn_send).setOnClickListener(v -> {
                // Reset so repeated taps do not pile up labels. Checked boxes are joined in box
                // order with " - ": boxes 1 and 3 labelled A and C give "A - C", and no checked
                // box leaves an empty string.
                type = "";
                if (checkBox1.isChecked()) {
                    type = checkBox1.getText().toString();
                }
                if (checkBox2.isChecked()) {
                    type += (type.isEmpty() ? "" : " - ") + checkBox2.getText().toString();
                }
                if (checkBox3.isChecked()) {
                    type += (type.isEmpty() ? "" : " - ") + checkBox3.getText().toString();
                }

                details = txt_message.getText().toString();
                sendComplaint();
            });

            view.findViewById(R.id.txt_cancel).setOnClickListener(view -> {
                dismiss();
            });

            // Sizes the dialog's root container to the width computed by the base dialog.
            view.findViewById(R.id.back).getLayoutParams().width = getWidth();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void sendComplaint() {
        // When isInternetAvailable reports no connection, nothing is posted.
        if (isInternetAvailable()) {
            String URL = apiLink.UserComplaint(0);
            Map<String, String> params = new Hashtable<>();
            params.put("user_id", String.valueOf(user_id));
            params.put("type", String.valueOf(6));   //complaints
            // Packs the report into one field as three lines: the typed message, the joined
            // reasons, then the screen label.
            params.put("details", details + "\n" + type + "\n" + screen);
            // Fires the POST; the dialog stays open until a reply with a success status dismisses
            // it.
            new ApiService(requireActivity(), apiInterface, ApiService.R_POST, URL, params);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            int status = response.getInt("status");
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                //AddUserComplaint
                if (response.has("complaint")) {
                    if(activity instanceof PostActivity){
                    }else if(activity instanceof MessagesActivity){
                    }

                }

                showToast(activity.getString(R.string.save_successfully));
                dismiss();
            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                // The validator error carries a JSON object: a blocked_id entry is shown as its
                // text, otherwise the whole object is shown as raw JSON. Statuses other than
                // success and validator error are ignored, and any parse failure is only logged.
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

}
