/*
 * Lets the signed-in user list, add, edit and delete skill entries (a name plus a level), keeping
 * a local Skills table in step with a remote API. The list is drawn from the local table by
 * loadSkills, and the add and edit forms are shown by toggling three layouts and rebinding the
 * shared save button. Each network action first fills the shared fields (pendingAction,
 * requestPath, requestParams, skillId, skillName, skillLevel, saveMode) and then calls
 * sendRequest, and handleResponse reads pendingAction to decide what the reply means. Because this
 * state lives in fields, starting a new request overwrites the previous one's state. A successful
 * add or edit chains a reload of all skills from the server, which rewrites the local rows and
 * redraws the list.
 */
package com.brarevik.mod.cveditor.user.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillsActivity extends BaseActivity {


    int pendingAction = 0; // what to do with the response: 1 = add/update, 3 = delete, 4 = reload all skills
    /**
     * showLayout holds the list, addLayout the entry form and addFooterLayout the footer shown
     * with the list; they always switch together, with list mode as show and footer visible and
     * the form gone, and form mode as the reverse.
     */
    LinearLayout showLayout, addLayout, addFooterLayout, listContainer;
    EditText nameInput,whereInput;
    /**
     * skillName and skillLevel are read from the inputs when save is pressed and are kept so
     * handleResponse can write the same values to the local table once the server confirms.
     */
    String skillName, skillLevel, requestPath ;
    Map<String, String> requestParams ;
    /**
     * skillId and saveMode survive from request to response; saveMode is 1 for add and 2 for edit
     * and is passed on as the table update mode.
     */
    int skillId ,saveMode;

    /**
     * Created lazily on the first send and cancelled as a whole in onDestroy.
     */
    private RequestQueue requestQueue;

    private void handleResponse(String responseString) {
        try {
            // An empty body is treated as a failed connection, whatever action was pending.
            if (responseString.equals("")) {
                showMessage(getString(R.string.connection_filed));
                return;
            }

            if (pendingAction == 1) {
                // The JSON is cut from the first brace, so leading text is skipped; for example
                // "ok{"msg":"success"}" parses from index 2. If there is no brace, indexOf gives
                // -1, substring throws, and the catch below swallows it.
                String jsonData = responseString.substring(responseString.indexOf("{"));
                JSONObject jsonObject = new JSONObject(jsonData);
                String response = jsonObject.getString("msg");
                switch (response) {
                    case "success":
                        // The local table is changed only after the server reports success, so a
                        // failed save leaves local rows untouched.
                        DB.updateSkillTable(saveMode,skillId, UserSession.getUserId(), skillName, skillLevel);
                        showLayout.setVisibility(View.VISIBLE);
                        addLayout.setVisibility(View.GONE);
                        addFooterLayout.setVisibility(View.VISIBLE);
                        nameInput.setText("");
                        whereInput.setText("");
                        // Only the connected path redraws the list, through the action 4 reply;
                        // the next request replaces pendingAction and requestPath before it is
                        // sent.
                        if (NetworkUtils.isConnected(this)) {
                            pendingAction = 4; // reload all skills
                            requestPath = "CVS/getAllSkill?";
                            requestParams = new Hashtable<>();
                            requestParams.put("akey", UserSession.getApiKey());
                            requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                            sendRequest();
                        }
                        showMessage(getString(R.string.save_successful));
                        break;
                    case "error key":
                        showMessage(getString(R.string.connection_filed));
                        // A rejected API key gets its own handling on top of the generic failure
                        // message.
                        DialogUtils.handleInvalidKey(SkillsActivity.this);
                        break;
                    case "error":
                    default:
                        showMessage(getString(R.string.connection_filed));
                }
            } else if (pendingAction == 3) {
                String jsonData = responseString.substring(responseString.indexOf("{"));
                JSONObject jsonObject = new JSONObject(jsonData);
                String response = jsonObject.getString("msg");
                if (response.equals("success")) {
                    // Mode 3 removes the row for skillId, which the delete confirmation set just
                    // before sending.
                    DB.updateSkillTable(3, skillId, UserSession.getUserId(), skillName, skillLevel);
                    showMessage(getString(R.string.delete_successful));
                     loadSkills();
                } else {
                    showMessage(getString(R.string.connection_filed));
                }
            }else if (pendingAction == 4) {
                String jsonData = responseString.substring(responseString.indexOf("{"));
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONArray dataArray = jsonObject.getJSONArray("Skills");
                // Mode 4 is called with only the user id before any server rows are written, so
                // the loop below re-inserts the whole list. An empty "Skills" array leaves nothing
                // added back.
                DB.updateSkillTable(4, 0, UserSession.getUserId(),"","");
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        int id = object.getInt("id");
                        int user_id = object.getInt("user_id");
                        String skill = object.getString("skill");
                        String level = object.getString("level");
                        // Each row is stored with mode 1 using the server's own id and user_id, so
                        // local ids match the ones later sent for edit and delete.
                        DB.updateSkillTable(1, id, user_id, skill, level);
                    }
                }
                loadSkills();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRequest() {
        try {
            ProgressDialog progress;
            // Non-cancelable, so the user cannot start another action while this request is in
            // flight.
            progress = ProgressDialog.show(this, "", getString(R.string.loading), false, false);
            Request<String> stringRequest = new SkillsRequest(this, Request.Method.POST, UserSession.getBaseUrl() + requestPath,
                    response -> {

                        // handleResponse runs before the dialog is dismissed. When it chains the
                        // reload, a second dialog is already showing by the time this one closes.
                        handleResponse(response);
                        progress.dismiss();
                    },
                    volleyError -> {
                        try {
                            progress.dismiss();
                            // The retry button calls sendRequest again with whatever the shared
                            // fields hold now, which is normally the same path and action as the
                            // failed call.
                            DialogUtils.connectionErrorDialog(SkillsActivity.this).
                                    setPositiveButton(R.string.connect, (dialog, i) -> sendRequest()).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            );

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            // Allows a 20000 ms timeout per attempt, with Volley's default retry count and
            // backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // All setup shares one try, so an exception part way leaves later views unassigned,
            // and the methods that use them then fail in their own catch blocks.
            setContentView(R.layout.activity_skills);
            setTitle(R.string.personal_skills);
            if (s() != null) {
                s().d(true);
            }

            showLayout = (LinearLayout) findViewById(R.id.linear_show);
            addLayout = (LinearLayout) findViewById(R.id.linear_add);
            addFooterLayout = (LinearLayout) findViewById(R.id.linear_add2);

            // Starts in list mode.
            showLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            addFooterLayout.setVisibility(View.VISIBLE);

            listContainer = (LinearLayout) findViewById(R.id.container);


            ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(view -> showAddForm());

            // Runs before the inputs are looked up, which works because loadSkills only uses
            // listContainer and the database.
            loadSkills();


            nameInput = (EditText) findViewById(R.id.txt_name);

            whereInput = (EditText) findViewById(R.id.txt_where);

            DialogUtils.setupMainLayout(SkillsActivity.this, (LinearLayout) findViewById(R.id.main), true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean u() {
        finish();
        return true;

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // The filter matches every request, so no reply is delivered to this activity after it
            // is destroyed.
            requestQueue.cancelAll(request -> true);
        }
        super.onDestroy();
    }

    public void loadSkills() {
        try {
            LayoutInflater inflater = LayoutInflater.from(SkillsActivity.this);
            // The outer holder is inflated with listContainer as parent for its layout params but
            // not attached, and it becomes the container's only child after the clear.
            LinearLayout liner = (LinearLayout) inflater.inflate(R.layout.liner_sub_continer, listContainer, false);


            listContainer.removeAllViews();
            listContainer.addView(liner);


            // A second copy of the same layout is inflated without a parent and nested in the
            // first; rows go into its "sub" view.
            final View view = LayoutInflater.from(SkillsActivity.this).inflate(R.layout.liner_sub_continer, null);
            LinearLayout sub = (LinearLayout) view.findViewById(R.id.sub);


            liner.removeAllViews();
            liner.addView(view);

            sub.removeAllViews();
            // Reads only the current user's rows, so entries stored for other ids never appear.
            Cursor cur = DB.query("select * from Skills where user_id=" + UserSession.getUserId());
            {
                // With zero rows, sub stays empty and the trailing row_list_null view is not added
                // either.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        // The values are captured as final locals so each row's edit and delete
                        // listeners keep their own id, name and level.
                        final int id = cur.getInt(cur.getColumnIndex("id"));
                        final String name = cur.getString(cur.getColumnIndex("skill"));
                        final String where = cur.getString(cur.getColumnIndex("level"));

                        final View view22 = LayoutInflater.from(this).inflate(R.layout.row_list_1text, null);

                        TextView t = (TextView) view22.findViewById(R.id.text_name);

                        // Shows each row as "name - level", for example "Java - Expert".
                        t.setText(String.format("%s - %s", name, where));

                        LinearLayout setting = (LinearLayout) view22.findViewById(R.id.liner_setting);
                        setting.setVisibility(View.VISIBLE);
                        ImageView edit = (ImageView) view22.findViewById(R.id.image_edit);
                        edit.setOnClickListener(editView -> showEditForm(id, name, where));
                        ImageView delete = (ImageView) view22.findViewById(R.id.image_delete);
                        delete.setOnClickListener(deleteView -> {
                            new AlertDialog.Builder(SkillsActivity.this)
                                    .setMessage(R.string.Delete)
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                        // Offline, confirming does nothing and shows no message.
                                        if (NetworkUtils.isConnected(SkillsActivity.this)) {
                                            pendingAction = 3; // delete
                                            skillId = id;
                                            requestPath = "CVS/DeleteSkill?";
                                            requestParams = new Hashtable<>();
                                            requestParams.put("akey", UserSession.getApiKey());
                                            requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                                            requestParams.put("id", String.valueOf(skillId));
                                            sendRequest();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
                        });
                        sub.addView(view22);
                        cur.moveToNext();
                    }
                    View view2 = inflater.inflate(R.layout.row_list_null, null);
                    sub.addView(view2);
                }
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to form mode prefilled with one row's values and rebinds the save and back handlers
     * to update that row. Because showAddForm binds the same button, whichever form was opened
     * last decides what save does.
     */
    public void showEditForm(final int id, final String name, final String where) {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            addFooterLayout.setVisibility(View.GONE);

            nameInput.setText(name);
            nameInput.requestFocus();
            whereInput.setText(where);


            Button btn = (Button) findViewById(R.id.btn_save);
            btn.setOnClickListener(view -> {
                skillName = nameInput.getText().toString();
                skillLevel = whereInput.getText().toString();
                // Only an empty name is rejected; the level may be blank.
                if (skillName.equals("")) {
                    showMessage(getString(R.string.Please_enter_your_personal_skills));
                    nameInput.requestFocus();
                    // mutate() gives this background its own drawable state, so the red tint does
                    // not spread to other views sharing that drawable. Nothing shown here clears
                    // the tint again.
                    nameInput.getBackground().mutate().setColorFilter(ContextCompat.getColor(SkillsActivity.this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                } else {
                    // When offline, save does nothing and the form stays open.
                    if (NetworkUtils.isConnected(SkillsActivity.this)) {
                        pendingAction = 1; // edit
                        saveMode=2;
                        // The id is copied into the field only at save time so handleResponse
                        // updates the right local row.
                        skillId=id;
                        requestPath = "CVS/UpdateSkill?";
                        requestParams = new Hashtable<>();
                        requestParams.put("akey", UserSession.getApiKey());
                        requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                        requestParams.put("id", String.valueOf(skillId));
                        requestParams.put("skill", skillName);
                        requestParams.put("level", skillLevel);

                        sendRequest();

                        hideKeyboard(view);
                    }
                }

            });

            ImageView imageBack = (ImageView) findViewById(R.id.image_back);
            // Leaving the form discards the typed text and redraws the list from the local table
            // without contacting the server.
            imageBack.setOnClickListener(view -> {


                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                addFooterLayout.setVisibility(View.VISIBLE);
                nameInput.setText("");
                whereInput.setText("");

                hideKeyboard(view);
                loadSkills();

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard(View view) {

        // Hides the soft keyboard using the window token of the view that was tapped.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Same flow as showEditForm, but the inputs keep whatever text they already hold and no id is
     * sent, so the server assigns one.
     */
    public void showAddForm() {
        try {

            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            addFooterLayout.setVisibility(View.GONE);

            nameInput.requestFocus();

            Button btn = (Button) findViewById(R.id.btn_save);
            btn.setOnClickListener(view -> {
                skillName = nameInput.getText().toString();
                skillLevel = whereInput.getText().toString();
                if (skillName.equals("")) {
                    showMessage(getString(R.string.Please_enter_your_personal_skills));
                    nameInput.requestFocus();
                    nameInput.getBackground().mutate().setColorFilter(ContextCompat.getColor(SkillsActivity.this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                } else {
                    if (NetworkUtils.isConnected(SkillsActivity.this)) {
                        pendingAction = 1; // insert new
                        // saveMode 1 tells handleResponse to store the entry as a new local row;
                        // skillId is not reset here.
                        saveMode=1;

                        requestPath = "CVS/AddSkill?";
                        requestParams = new Hashtable<>();
                        requestParams.put("akey", UserSession.getApiKey());
                        requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                        requestParams.put("skill", skillName);
                        requestParams.put("level", skillLevel);

                        hideKeyboard(view);
                        sendRequest();


                    }
                }

            });

            ImageView imageBack = (ImageView) findViewById(R.id.image_back);
            // Same reset as the edit form's back button: clear the inputs, return to list mode and
            // redraw from the local table.
            imageBack.setOnClickListener(view -> {

                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                addFooterLayout.setVisibility(View.VISIBLE);
                nameInput.setText("");
                whereInput.setText("");

                hideKeyboard(view);
                loadSkills();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
