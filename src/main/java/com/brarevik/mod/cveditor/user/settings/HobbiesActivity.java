/*
 * Lets the user list, add, edit and delete hobby entries, pairing local rows with calls to a
 * remote service. loadList reads the Hobbies rows for UserSession's user id through q.c and draws
 * one row per record, each with edit and delete buttons. showAddForm and showEditForm swap the
 * list panel for an input form and attach the save handler. Each write sets the shared fields
 * actionType, operation, hobbyId, hobbyName and requestPath before sendRequest, and handleResponse
 * reads those same fields when the reply arrives, so they must be set before every send. A
 * successful add or update chains a second request that refetches all hobbies, passes each one to
 * q.a and redraws the list.
 */
package com.brarevik.mod.cveditor.user.settings;

import android.app.Activity;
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
import com.brarevik.mod.cveditor.d.BaseActivity;
import com.brarevik.mod.cveditor.e.DialogUtils;
import com.brarevik.mod.cveditor.e.NetworkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d.a.a.a.o;
import d.a.a.q;
import d.a.a.r;
import d.a.a.s;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HobbiesActivity extends BaseActivity {

    /**
     * The code switches between two modes: list mode shows showLayout and addSecondaryLayout and
     * hides addLayout, and form mode does the reverse.
     */
    LinearLayout showLayout, addLayout, addSecondaryLayout, listContainer;
    EditText nameInput;


    /**
     * Created on the first sendRequest and reused for every later request from this activity.
     */
    private r requestQueue;
    /**
     * requestPath is appended to UserSession.getBaseUrl() in sendRequest; requestParams is
     * replaced with a new Hashtable for each action.
     */
    String requestPath;
    Map<String, String> requestParams;
    // 1: add or update, 3: delete, 4: reload the list from the server
    int actionType = 0;
    /**
     * hobbyId and hobbyName hold the record of the pending request, so handleResponse can pass
     * them to q.a once the server answers.
     */
    int hobbyId;
    String hobbyName;
    // 1: add, 2: update
    int operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits in one try block, so a failed lookup or cast skips every step after it
        // and the exception is only printed.
        try {
            this.setContentView(R.layout.activity_hoppies);
            setTitle(R.string.hobbies);

            if (s() != null) {
                s().d(true);
            }

            showLayout = (LinearLayout) findViewById(R.id.linear_show);
            addLayout = (LinearLayout) findViewById(R.id.linear_add);
            addSecondaryLayout = (LinearLayout) findViewById(R.id.linear_add2);

            listContainer = (LinearLayout) findViewById(R.id.container);

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(view -> showAddForm());
            // The list is drawn from local data at once, before any server call is made.
            loadList();
            nameInput = (EditText) findViewById(R.id.txt_name);


            LinearLayout layoutMain = (LinearLayout) findViewById(R.id.main);
            DialogUtils.setupMainLayout(this, layoutMain, true, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean u() {
        finish();
        return true;
    }

    /**
     * Rebuilds the visible list from local data. It clears listContainer, nests a fresh
     * liner_sub_continer inside another, and adds one row_list_1text view per cursor record into
     * the inner R.id.sub layout.
     */
    public void loadList() {
        try {

            // Resets to list mode, so any caller of loadList also closes the input form.
            showLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            addSecondaryLayout.setVisibility(View.VISIBLE);

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.liner_sub_continer, listContainer, false);
            this.listContainer.removeAllViews();
            this.listContainer.addView(ll);

            View subContainer = LayoutInflater.from(this).inflate(R.layout.liner_sub_continer, null);
            LinearLayout subLayout = (LinearLayout) subContainer.findViewById(R.id.sub);
            ll.removeAllViews();
            ll.addView(subContainer);
            subLayout.removeAllViews();

            // The session's user id is concatenated into the query text, so the cursor holds only
            // rows whose user_id matches it.
            String query = "select * from Hobbies where user_id=" + UserSession.getUserId();
            Cursor cursor = q.c(query);
            // With zero rows nothing is added, not even the row_list_null trailer, and the sub
            // layout stays empty.
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    View row_answer = LayoutInflater.from(this).inflate(R.layout.row_list_1text, null);
                    TextView text_name = (TextView) row_answer.findViewById(R.id.text_name);

                    // Copied into final locals so each row's click lambdas keep their own record
                    // rather than the cursor's later position.
                    final int id = cursor.getInt(cursor.getColumnIndex("id"));
                    final String name = cursor.getString(cursor.getColumnIndex("hoppy"));


                    text_name.setText(name);
                    LinearLayout linear_setting = (LinearLayout) row_answer.findViewById(R.id.liner_setting);
                    linear_setting.setVisibility(View.VISIBLE);
                    ImageView image_edit = (ImageView) row_answer.findViewById(R.id.image_edit);
                    image_edit.setOnClickListener(v -> showEditForm(id, name));

                    ImageView image_delete = (ImageView) row_answer.findViewById(R.id.image_delete);
                    // Delete asks for confirmation first; setCancelable(false) means the user must
                    // choose yes or cancel to close the dialog.
                    image_delete.setOnClickListener(v -> new AlertDialog.Builder(HobbiesActivity.this)
                            .setMessage(R.string.Delete)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                                // With no connection, yes does nothing: no request is queued and
                                // the row stays in place.
                                if (NetworkUtils.isConnected(HobbiesActivity.this)) {
                                    // actionType 3 routes the reply to the delete branch of
                                    // handleResponse, which calls q.a only when msg is success.
                                    actionType = 3;
                                    hobbyId = id;
                                    requestPath = "CVS/DeleteHobby?";
                                    requestParams = new Hashtable<String, String>();
                                    requestParams.put("akey", UserSession.getApiKey());
                                    requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                                    requestParams.put("id", String.valueOf(hobbyId));
                                    sendRequest();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> {
                                dialog.dismiss();
                            }).show());

                    subLayout.addView(row_answer);
                    cursor.moveToNext();
                }
                // One row_list_null view is appended after the last real row.
                View row = layoutInflater.inflate(R.layout.row_list_null, null);
                subLayout.addView(row);
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the form with whatever text nameInput still holds and installs new save and back
     * handlers, so the form opened last decides what save sends.
     */
    public void showAddForm() {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            addSecondaryLayout.setVisibility(View.GONE);
            nameInput.requestFocus();

            // setOnClickListener replaces any handler left by showEditForm, so a save from this
            // form always sends an add.
            Button btnSave = (Button) findViewById(R.id.btn_save);
            btnSave.setOnClickListener(view -> {
                hobbyName = nameInput.getText().toString();

                // An empty name is rejected locally with a message and a red tint on the field;
                // whitespace-only text passes this check.
                if (hobbyName.equals("")) {
                    showMessage(getString(R.string.Please_enter_your_hobbies));
                    nameInput.requestFocus();
                    int color = ContextCompat.getColor(HobbiesActivity.this, R.color.red);
                    // mutate() gives this field its own drawable, so the tint does not reach other
                    // views that share the same background state.
                    nameInput.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                } else {
                    // Offline, the tap is ignored and the form stays open with its text.
                    if (NetworkUtils.isConnected(HobbiesActivity.this)) {
                        // actionType 1 sends the reply to the add/update branch, and operation 1
                        // is the code handed to q.a on success.
                        actionType = 1;
                        operation = 1;
                        requestPath = "CVS/AddHobby?";
                        requestParams = new Hashtable<String, String>();
                        requestParams.put("akey", UserSession.getApiKey());
                        requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                        requestParams.put("hoppy", hobbyName);
                        sendRequest();

                        hideKeyboard(view);
                    }
                }
            });
            ImageView btnNo = (ImageView) findViewById(R.id.image_back);
            // Back clears the input and redraws the list from local data without contacting the
            // server.
            btnNo.setOnClickListener(v -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                addSecondaryLayout.setVisibility(View.VISIBLE);
                nameInput.setText("");
                hideKeyboard(v);
                loadList();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reuses the input form prefilled with the row's name; save sends an update for the given id.
     */
    public void showEditForm(final int id, String name) {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            addSecondaryLayout.setVisibility(View.GONE);
            nameInput.setText(name);
            nameInput.requestFocus();

            Button btnSave = (Button) findViewById(R.id.btn_save);
            btnSave.setOnClickListener(view -> {
                hobbyName = nameInput.getText().toString();
                if (hobbyName.equals("")) {
                    showMessage(getString(R.string.Please_enter_your_hobbies));
                    nameInput.requestFocus();
                    int color = ContextCompat.getColor(HobbiesActivity.this, R.color.red);
                    nameInput.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                } else {
                    if (NetworkUtils.isConnected(HobbiesActivity.this)) {
                        actionType = 1;
                        operation = 2;
                        // hobbyId is set only after validation and the connection check pass, so
                        // it holds the id of the request actually sent.
                        hobbyId = id;
                        requestPath = "CVS/UpdateHobby?";
                        requestParams = new Hashtable<String, String>();
                        requestParams.put("akey", UserSession.getApiKey());
                        requestParams.put("id", String.valueOf(hobbyId));
                        requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                        requestParams.put("hoppy", hobbyName);
                        sendRequest();

                        hideKeyboard(view);
                    }
                }
            });
            ImageView btnNo = (ImageView) findViewById(R.id.image_back);
            btnNo.setOnClickListener(v -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                addSecondaryLayout.setVisibility(View.VISIBLE);
                nameInput.setText("");
                hideKeyboard(v);
                loadList();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends whatever action the shared fields currently describe; every caller sets actionType,
     * requestPath and the record fields first.
     */
    private void sendRequest() {
        try {
            // The progress dialog cannot be cancelled by the user and stays up until the reply or
            // error handler dismisses it.
            final ProgressDialog pd = ProgressDialog.show(this, "", getString(R.string.loading), false, false);
            // handleResponse runs before this dialog is dismissed; when it chains the refetch, a
            // second progress dialog opens before this one closes.
            s.b_2<String> listener = response -> {
                handleResponse(response);
                pd.dismiss();
            };

            HobbyRequest jsObjRequest = new HobbyRequest(this, 1, UserSession.getBaseUrl() + requestPath, listener, error -> {
                try {
                    pd.dismiss();
                    // The connect button calls sendRequest again, which rereads the shared fields,
                    // so it repeats whatever action they describe at that moment.
                    DialogUtils.connectionErrorDialog(HobbiesActivity.this)
                            .setPositiveButton(R.string.connect, (dialog, which) -> sendRequest())
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

            // Built only once, on the first send.
            if (requestQueue == null)
                requestQueue = o.a(HobbiesActivity.this);

            jsObjRequest.a(new d.a.a.f_2(20000,
                    1,
                    1.0f));
            requestQueue.a(jsObjRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard of the window that holds v.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Dispatches on the actionType stored before the request, not on anything in the reply, so a
     * change to actionType between send and reply changes how the reply is read.
     */
    private void handleResponse(String response) {
        try {
            // An empty body counts as a failure for every action.
            if (!response.equals("")) {

                if (this.actionType == 1) {
                    // Text before the first '{' is dropped before parsing; if there is no '{',
                    // indexOf returns -1, substring throws, and the outer catch only prints it.
                    JSONObject jsonObj = new JSONObject((response).substring(response.indexOf("{")));
                    String status = jsonObj.getString("msg");

                    // Only the exact values error, error key and success are told apart; any other
                    // msg shows the same message as error.
                    switch (status) {
                        case "error": {
                            showMessage(getString(R.string.connection_filed));
                        }
                        break;
                        case "error key": {
                            showMessage(getString(R.string.connection_filed));
                            DialogUtils.handleInvalidKey(HobbiesActivity.this);
                        }
                        break;
                        case "success": {
                            // operation passes 1 after an add or 2 after an update, along with the
                            // id, user id and name stored before the send.
                            q.a(operation,
                                    hobbyId,
                                    UserSession.getUserId(),
                                    hobbyName);

                            showLayout.setVisibility(View.VISIBLE);
                            addLayout.setVisibility(View.GONE);
                            addSecondaryLayout.setVisibility(View.VISIBLE);
                            nameInput.setText("");
                            // actionType becomes 4, so the reply to this refetch goes to the list
                            // branch below.
                            if (NetworkUtils.isConnected(HobbiesActivity.this)) {
                                this.actionType = 4;
                                requestPath = "CVS/getAllHobby?";
                                requestParams = new Hashtable<String, String>();
                                requestParams.put("akey", UserSession.getApiKey());
                                requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                                sendRequest();
                            }
                            // Shown at once, before the refetch answers.
                            showMessage(getString(R.string.save_successful));
                        }
                        break;
                        default: {
                            showMessage(getString(R.string.connection_filed));
                        }
                        break;
                    }
                } else if (this.actionType == 3) {
                    JSONObject jsonObj = new JSONObject((response).substring(response.indexOf("{")));
                    String status = jsonObj.getString("msg");

                    if (status.equals("success")) {
                        q.a(3,
                                hobbyId,
                                UserSession.getUserId(),
                                hobbyName);
                        showMessage(getString(R.string.delete_successful));
                        loadList();
                    } else {
                        showMessage(getString(R.string.connection_filed));
                    }

                } else if (this.actionType == 4) {

                    // The reply must hold an array under Hoppies; a missing key throws, so neither
                    // q.a nor loadList runs.
                    JSONObject jObj = new JSONObject((response).substring(response.indexOf("{")));
                    JSONArray hoppies = jObj.getJSONArray("Hoppies");
                    // q.a is called first with code 4, id 0 and an empty name, then once per entry
                    // with code 1 and that entry's id, user id and hoppy; two entries give three
                    // calls.
                    q.a(4, 0, UserSession.getUserId(), "");
                    if (hoppies.length() > 0) {
                        for (int i = 0; i < hoppies.length(); i++) {
                            JSONObject hoppie = hoppies.getJSONObject(i);
                            final int id = hoppie.getInt("id");
                            final int user_id = hoppie.getInt("user_id");
                            final String hoppy = hoppie.getString("hoppy");

                            q.a(1,
                                    id,
                                    user_id,
                                    hoppy);
                        }
                    }
                    // Redrawn even when the array is empty.
                    loadList();

                }
            } else {
                showMessage(getString(R.string.connection_filed));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



}
