/*
 * Shows the current user's training courses and lets the user add, edit or delete one through a
 * form that shares the screen with the list. The list is built from a TrainingCourses query
 * filtered by the user id. Each Save or confirmed delete stores the pending request in the fields
 * actionMode, endpoint, params, trainingId, courseName and placeName. It then calls sendRequest,
 * and handleResponse reads those same fields back to decide how to parse the reply. A successful
 * save starts a second request for the full course list, and that reply rebuilds the screen
 * through loadTrainings.
 */
package com.brarevik.mod.cveditor.user.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d.a.a.q;
import d.a.a.r;
import d.a.a.a.o;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingActivity extends BaseActivity {

    /**
     * showLayout holds the list and addLayout the form, and every screen switch below sets them to
     * opposite visibility; fabLayout, with the add button, is always shown or hidden together with
     * the list.
     */
    LinearLayout showLayout, addLayout, fabLayout, container;
    EditText nameInput, placeInput;

    /**
     * Created on the first sendRequest call and reused for every later request from this activity.
     */
    private r requestQueue;
    /**
     * endpoint and params describe the request that is pending; each action overwrites both, and a
     * retry resends whatever they hold at that moment.
     */
    String endpoint;
    Map<String, String> params;

    // Pending request: 1 = save, 3 = delete, 4 = reload list
    int actionMode = 0, actionType, trainingId;
    /**
     * courseName and placeName are read from the form at Save time, so handleResponse passes on
     * exactly the values that were sent, even if the inputs have changed since.
     */
    String graduateDate = "", average = "", courseName, placeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs in one try block, so an exception stops setup at the failing step and
        // leaves later views unassigned and later listeners unset.
        super.onCreate(savedInstanceState);

        // Init Activity
        try {
            setContentView(R.layout.activity_training);
            setTitle(R.string.training_courses);
            if (s() != null) {
                s().d(true);
            }
            this.showLayout = findViewById(R.id.linear_show);
            this.addLayout = findViewById(R.id.linear_add);
            this.fabLayout = findViewById(R.id.linear_fab);

            this.showLayout.setVisibility(View.VISIBLE);
            this.addLayout.setVisibility(View.GONE);
            this.fabLayout.setVisibility(View.VISIBLE);

            this.container = findViewById(R.id.container);

            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(view -> showAddForm());

            // Calling this before nameInput and placeInput are assigned works because
            // loadTrainings never reads them; the edit and save listeners that do read them only
            // run on later clicks.
            loadTrainings();

            this.nameInput = findViewById(R.id.txt_name);
            this.placeInput = findViewById(R.id.txt_where);

            LinearLayout mainLayout = findViewById(R.id.main);
            DialogUtils.setupLayout(this, mainLayout, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean u() {
        finish();
        return true;
    }

    /**
     * Rebuilds the whole list on every call, so rows from an earlier call never pile up.
     */
    public void loadTrainings() {
        try {
            final LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with container as the parent but not attached, so its layout parameters are
            // resolved before addView attaches it.
            final LinearLayout linCont2 = (LinearLayout) inflater.inflate(R.layout.liner_sub_continer, container, false);
            container.removeAllViews();
            container.addView(linCont2);
            // A second copy of the same layout is nested inside, and course rows go into that
            // copy's sub view.
            View row = LayoutInflater.from(this).inflate(R.layout.liner_sub_continer, null);
            final LinearLayout sub = row.findViewById(R.id.sub);
            linCont2.removeAllViews();
            linCont2.addView(row);
            sub.removeAllViews();
            Cursor cursor = q.c("select * from TrainingCourses where user_id=" + UserSession.getUserId());
            // With zero rows, nothing at all is added, not even the trailing row at the end of the
            // list.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    View row2 = LayoutInflater.from(this).inflate(R.layout.row_list_4text2, null);
                    LinearLayout liner_setting = (LinearLayout) row2.findViewById(R.id.liner_setting);
                    liner_setting.setVisibility(View.VISIBLE);
                    final LinearLayout linear1 = row2.findViewById(R.id.linear1);
                    final LinearLayout linear2 = row2.findViewById(R.id.linear2);
                    final ImageView image = (ImageView) row2.findViewById(R.id.image_row);
                    // A one-element array lets the click lambda change the expanded flag, which a
                    // captured local could not do; 0 means collapsed and each click flips it.
                    final int[] plus = {0};
                    linear1.setOnClickListener(view -> {
                        if (plus[0] == 0) {
                            linear2.setVisibility(View.VISIBLE);
                            image.setImageResource(R.drawable.ic_arrow_drop_up_primary_24dp);
                            plus[0] = 1;
                        } else {
                            linear2.setVisibility(View.GONE);
                            image.setImageResource(R.drawable.ic_arrow_drop_down_primary_24dp);
                            plus[0] = 0;
                        }
                    });
                    // Only the first two detail lines of the row layout are used, so the third and
                    // fourth are hidden.
                    row2.findViewById(R.id.liner3).setVisibility(View.GONE);
                    row2.findViewById(R.id.liner4).setVisibility(View.GONE);

                    TextView tag2 = row2.findViewById(R.id.txt2);
                    TextView tag3 = row2.findViewById(R.id.txt3);
                    TextView tag4 = row2.findViewById(R.id.txt4);
                    tag2.setText(getString(R.string.qualification_where));
                    tag3.setText(getString(R.string.Graduation_Year));
                    tag4.setText(getString(R.string.assessment));

                    TextView grantName = row2.findViewById(R.id.text1);
                    TextView issueValue = row2.findViewById(R.id.text2);
                    TextView expireValue = row2.findViewById(R.id.text3);
                    TextView IdNumber = row2.findViewById(R.id.text4);

                    // These locals are new on each pass, so the edit and delete listeners of each
                    // row keep that row's own id, name and place. The local average shadows the
                    // field of the same name and leaves the field unchanged.
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String place = cursor.getString(cursor.getColumnIndex("place_of_study"));
                    String graduate = cursor.getString(cursor.getColumnIndex("graduate_date"));
                    String average = cursor.getString(cursor.getColumnIndex("average"));

                    grantName.setText(name);
                    issueValue.setText(place);
                    expireValue.setText(graduate);
                    IdNumber.setText(average);

                    final ImageView edit = row2.findViewById(R.id.image_edit);
                    // Only name and place are handed to the form; graduation date and assessment
                    // are not editable here.
                    edit.setOnClickListener(view -> showEditForm(id, name, place));

                    ImageView delete = row2.findViewById(R.id.image_delete);
                    // The request is built only if Yes is pressed while a connection is present;
                    // with no connection, nothing is sent and no message is shown.
                    delete.setOnClickListener(view -> new AlertDialog.Builder(TrainingActivity.this).setMessage(R.string.Delete).setCancelable(false).setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        if (NetworkUtils.isConnected(TrainingActivity.this)) {
                            actionMode = 3;
                            trainingId = id;
                            endpoint = "CVS/DeleteTraining?";
                            params = new Hashtable<>();
                            params.put("akey", UserSession.getApiKey());
                            params.put("user_id", String.valueOf(UserSession.getUserId()));
                            params.put("id", String.valueOf(trainingId));
                            sendRequest();
                        }
                    }).setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss()).show());
                    sub.addView(row2);
                    cursor.moveToNext();
                }
                // Added once, after the last course row.
                sub.addView(inflater.inflate(R.layout.row_list_null, null));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call sets a new Save listener on the shared btn_save, replacing the earlier one, so
     * whichever form was opened last decides whether Save updates or adds.
     */
    public void showEditForm(final int id, final String name, final String place) {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.GONE);

            nameInput.setText(name);
            nameInput.requestFocus();
            placeInput.setText(place);

            Button save = findViewById(R.id.btn_save);
            save.setOnClickListener(v -> {
                // Get the values of the form
                courseName = nameInput.getText().toString();
                placeName = placeInput.getText().toString();
                // Only exact empty strings are rejected, so a field holding only spaces passes.
                // mutate() makes the red tint apply to this field's own background drawable rather
                // than a drawable shared with other views.
                if (courseName.equals("")) {
                    showMessage((getString(R.string.Please_enter_the_name_of_the_course)));
                    nameInput.requestFocus();
                    nameInput.getBackground().mutate().setColorFilter(b.g.a.a_2.a(this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                } else if (placeName.equals("")) {
                    showMessage((getString(R.string.Please_enter_the_place_of_study)));
                    placeInput.requestFocus();
                    placeInput.getBackground().mutate().setColorFilter(b.g.a.a_2.a(this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                } else if (NetworkUtils.isConnected(TrainingActivity.this)) {
                    actionMode = 1;
                    // actionType 2 marks an update and 1 an add; handleResponse passes it on after
                    // a successful reply.
                    actionType = 2;
                    trainingId = id;
                    // Prepare data
                    endpoint = "CVS/UpdateTraining?";
                    params = new Hashtable<>();
                    params.put("akey", UserSession.getApiKey());
                    params.put("id", String.valueOf(trainingId));
                    params.put("user_id", String.valueOf(UserSession.getUserId()));
                    params.put("name", courseName);
                    params.put("place", placeName);
                    params.put("graduate", graduateDate);
                    params.put("average", average);
                    // The keyboard is hidden before the progress dialog appears over the form.
                    hideKeyboard(v);
                    sendRequest();
                }
            });
            ImageView back = findViewById(R.id.image_back);
            // Back returns to the list without sending anything: it empties both inputs and
            // rebuilds the list.
            back.setOnClickListener(v -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                fabLayout.setVisibility(View.VISIBLE);
                nameInput.setText("");
                placeInput.setText("");
                hideKeyboard(v);
                loadTrainings();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showEditForm, but sets actionType 1, sends no id and leaves trainingId as it is.
     */
    public void showAddForm() {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.GONE);

            nameInput.requestFocus();

            Button save = findViewById(R.id.btn_save);
            save.setOnClickListener(v -> {
                // Get the values of the form
                courseName = nameInput.getText().toString();
                placeName = placeInput.getText().toString();
                if (courseName.equals("")) {
                    showMessage((getString(R.string.Please_enter_the_name_of_the_course)));
                    nameInput.requestFocus();
                    nameInput.getBackground().mutate().setColorFilter(b.g.a.a_2.a(this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                } else if (placeName.equals("")) {
                    showMessage((getString(R.string.Please_enter_the_place_of_study)));
                    placeInput.requestFocus();
                    placeInput.getBackground().mutate().setColorFilter(b.g.a.a_2.a(this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                } else if (NetworkUtils.isConnected(this)) {
                    actionMode = 1;
                    actionType = 1;
                    // Create data input model
                    endpoint = "CVS/AddTraining?";
                    params = new Hashtable<>();
                    params.put("akey", UserSession.getApiKey());
                    params.put("user_id", String.valueOf(UserSession.getUserId()));
                    params.put("name", courseName);
                    params.put("place", placeName);
                    params.put("graduate", graduateDate);
                    params.put("average", average);
                    hideKeyboard(v);
                    sendRequest();
                }
            });
            ImageView back = findViewById(R.id.image_back);
            back.setOnClickListener(v -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                fabLayout.setVisibility(View.VISIBLE);
                nameInput.setText("");
                placeInput.setText("");
                hideKeyboard(v);
                loadTrainings();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the window token of the clicked view; it only acts while that view is attached to a
     * window.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads endpoint and the other pending fields at call time. The progress dialog cannot be
     * cancelled by the user and closes only in one of the two callbacks.
     */
    private void sendRequest() {
        try {
            final ProgressDialog dialog = ProgressDialog.show(TrainingActivity.this, "", getString(R.string.loading), false, false);
            TrainingRequest request = new TrainingRequest(TrainingActivity.this, 1, (UserSession.getBaseUrl() + endpoint), response -> {
                // handleResponse runs before this dialog closes; if it starts the list reload, the
                // reload's own dialog opens first and this one closes right after.
                handleResponse(response);
                dialog.dismiss();
            }, error -> {
                try {
                    dialog.dismiss();
                    // The reconnect button calls sendRequest again, which resends the current
                    // contents of the shared fields rather than a saved copy of the failed
                    // request.
                    DialogUtils.connectionErrorDialog(TrainingActivity.this).setPositiveButton(R.string.connect, (dialog1, id1) -> TrainingActivity.this.sendRequest()).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Created lazily, only once, and then kept for the life of the activity.
            if (requestQueue == null) {
                requestQueue = o.a(this);
            }
            request.a(new d.a.a.f_2(20000, 1, 1.0f));
            requestQueue.a(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on actionMode as it stands when the reply arrives, and any thrown exception ends in
     * the connection-failed message.
     */
    private void handleResponse(String response) {
        try {
            String message;
            if (!response.equals("")) {
                if (actionMode == 1) {
                    // Everything before the first "{" is dropped before parsing. If there is no
                    // "{", indexOf gives -1, substring throws, and the outer catch shows the
                    // connection-failed message.
                    response = response.substring(response.indexOf("{"));
                    JSONObject result = new JSONObject(response);
                    // A missing "msg" key throws JSONException, which the outer catch turns into
                    // the connection-failed message.
                    switch (result.getString("msg")) {
                        case "success": {
                            // actionType, trainingId and the saved form values are passed on only
                            // when the server replies "success".
                            q.c(actionType, trainingId, UserSession.getUserId(), courseName, placeName, graduateDate, average);
                            showLayout.setVisibility(View.VISIBLE);
                            addLayout.setVisibility(View.GONE);
                            fabLayout.setVisibility(View.VISIBLE);
                            nameInput.setText("");
                            placeInput.setText("");
                            // This overwrites actionMode, endpoint and params with the list
                            // request, so the next reply is parsed by the actionMode 4 branch.
                            if (NetworkUtils.isConnected(this)) {
                                actionMode = 4;
                                endpoint = "CVS/getAllTraining?";
                                params = new Hashtable<>();
                                params.put("akey", UserSession.getApiKey());
                                params.put("user_id", String.valueOf(UserSession.getUserId()));
                                sendRequest();
                            }
                            // The success message is shown whether or not the reload request could
                            // be sent.
                            message = getString(R.string.save_successful);
                            break;
                        }
                        // Returns early so the failure message is not shown a second time by the
                        // shared showMessage below the switch.
                        case "error key": {
                            message = getString(R.string.connection_filed);
                            showMessage(message);
                            DialogUtils.handleInvalidKey(this);
                            return;
                        }
                        case "error":
                        default:
                            message = getString(R.string.connection_filed);
                    }
                    showMessage(message);
                    return;
                }
                // Any "msg" value other than "success" counts as a failure; on success the list is
                // rebuilt from the query right away, without asking the server.
                if (actionMode == 3) {
                    response = response.substring(response.indexOf("{"));
                    JSONObject result = new JSONObject(response);
                    if (result.getString("msg").equals("success")) {
                        q.c(3, trainingId, UserSession.getUserId(), null, null, null, null);
                        message = getString(R.string.delete_successful);
                        showMessage(message);
                        loadTrainings();
                        return;
                    }
                    message = getString(R.string.connection_filed);
                    showMessage(message);
                    return;
                }
                // The call with first argument 4 runs once before the loop, then one call with
                // first argument 1 per array element. Example: a "Trainings" array of two objects
                // gives one 4-call and two 1-calls, then loadTrainings; an empty array gives only
                // the 4-call. Any element missing one of the six keys throws, and the list is not
                // rebuilt.
                if (actionMode == 4) {
                    response = response.substring(response.indexOf("{"));
                    JSONObject result = new JSONObject(response);
                    JSONArray trainings = result.getJSONArray("Trainings");
                    q.c(4, 0, UserSession.getUserId(), "", "", "", "");
                    if (trainings.length() > 0) {
                        for (int i = 0; i < trainings.length(); i++) {
                            JSONObject trainingVal = trainings.getJSONObject(i);
                            int ids = trainingVal.getInt("id");
                            int uid = trainingVal.getInt("user_id");
                            String name = trainingVal.getString("name");
                            String place = trainingVal.getString("place_of_study");
                            String graduate = trainingVal.getString("graduate_date");
                            String average = trainingVal.getString("average");
                            q.c(1, ids, uid, name, place, graduate, average);
                        }
                    }
                    loadTrainings();
                    return;
                }

                // Reached for an actionMode other than 1, 3 or 4, for example the initial 0; it
                // returns without any message.
                return;
            }
            // An empty reply counts as a failure in every mode.
            message = getString(R.string.connection_filed);
            showMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            // The same message covers JSON parse errors, replies with no "{" and failures inside
            // the success handling, so the user sees no difference between them.
            showMessage(getString(R.string.connection_filed));
        }
    }
}
