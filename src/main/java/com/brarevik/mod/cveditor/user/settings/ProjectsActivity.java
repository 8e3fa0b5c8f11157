/*
 * Shows the signed-in user's projects from the local Projects table as expandable rows, and lets
 * the user add, edit or delete one through a form that shares the screen with the list. Every
 * change goes to the server first. The click handlers store requestMode, requestPath,
 * requestParams and the form values on the activity, then call sendRequest. When the reply
 * arrives, handleResponse reads those same fields to pick the local save and the refresh. An add
 * success starts a full reload from the server (mode 4), which writes each returned row locally
 * and then calls loadProjects; update and delete refresh straight from the local table. Starting a
 * second request before the first reply is handled overwrites the fields that reply will read.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.d.BaseActivity;
import com.brarevik.mod.cveditor.e.DialogUtils;
import com.brarevik.mod.cveditor.e.NetworkUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity switches between a list view and an add/edit form, and uses one set of fields for
 * all four request kinds.
 */
public class ProjectsActivity extends BaseActivity {

    /**
     * Exactly one of showLayout (the list) and addLayout (the form) is visible at a time: the form
     * opens from showAddForm or editProject, and closes on the back image or on an add or update
     * success.
     */
    LinearLayout showLayout, addLayout;
    LinearLayout container;
    FloatingActionButton fab;

    /**
     * The add and edit flows share these inputs. The close handlers and the add and update success
     * branches clear the text fields, but none of them reset the radio buttons or the checkbox,
     * which keep their last state.
     */
    EditText nameText, sectorTypeText, shortDescText, longDescText, amountOfFundingText, revenuesText, expectedAnnualRevenuesText, capitalRecoveryPeriodText, noteText;
    CheckBox stateCheckBox;
    RadioButton commercialRadio, serviceRadio;
    /**
     * projectId is the id handed to DatabaseHelper.saveProject after a reply: max(id)+1 for an
     * add, the row's id for an update or delete. state is 0 when the checkbox is ticked and 1 when
     * it is not.
     */
    int projectId, state;
    /**
     * Each save click copies the form into these fields and handleResponse reads them back.
     * commercialPeriodUnused carries the amount-of-funding text, which is sent and stored as
     * amount_of_funding.
     */
    String name, type, sectorType, shortDesc, longDesc, commercialPeriodUnused, revenues, expectedAnnualRevenues, capitalRecoveryPeriod, note;
    // 1 = add, 2 = update, 3 = delete, 4 = reload all projects
    int requestMode = 0;
    /**
     * Created on the first sendRequest call and reused for every later request from this activity.
     */
    private RequestQueue requestQueue;
    /**
     * requestPath is appended to UserSession.getBaseUrl() in sendRequest. requestParams is rebuilt
     * as a new Hashtable before each request, so no keys carry over from an earlier one.
     */
    String requestPath;
    Map<String, String> requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, so a missing view leaves the screen partly
        // wired with no message to the user.
        try {
            setContentView(R.layout.activity_projects);
            setTitle(R.string.projects_idea);

            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            showLayout = (LinearLayout) findViewById(R.id.linear_show);
            addLayout = (LinearLayout) findViewById(R.id.linear_add);
            // The screen starts on the list; the form stays hidden until the floating button or a
            // row's edit icon opens it.
            showLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            container = (LinearLayout) findViewById(R.id.container);

            fab = (FloatingActionButton) findViewById(R.id.fab);

            // The floating button always opens an empty form for a new project.
            fab.setOnClickListener((View.OnClickListener) view -> showAddForm());

            nameText = (EditText) findViewById(R.id.txt_name);
            sectorTypeText = (EditText) findViewById(R.id.txt_sector_type);
            shortDescText = (EditText) findViewById(R.id.txt_short_desc);
            longDescText = (EditText) findViewById(R.id.txt_long_desc);
            amountOfFundingText = (EditText) findViewById(R.id.txt_amount_of_funding);
            revenuesText = (EditText) findViewById(R.id.txt_revenues);
            expectedAnnualRevenuesText = (EditText) findViewById(R.id.txt_expected_annual_revenues);
            capitalRecoveryPeriodText = (EditText) findViewById(R.id.txt_Capital_recovery_period);
            noteText = (EditText) findViewById(R.id.txt_note);
            stateCheckBox = (CheckBox) findViewById(R.id.checkBox1);

            commercialRadio = (RadioButton) findViewById(R.id.radio1);
            serviceRadio = (RadioButton) findViewById(R.id.radio2);

            // The list is built from the local table only; nothing is fetched from the server on
            // startup.
            loadProjects();

            LinearLayout relative = (LinearLayout) findViewById(R.id.main);
            DialogUtils.setupLayout(this, relative, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the action bar's up arrow as leaving the activity instead of navigating to a
        // parent.
        finish();
        return true;
    }


    public void loadProjects() {
        try {
            // Clearing first lets every refresh rebuild the whole list without duplicating rows.
            container.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            // Selects every column for the current user's projects; the row views below read
            // columns by name.
            Cursor cursor = DatabaseHelper.query("select * from Projects where user_id=" + UserSession.getUserId());
            // With no rows the method returns before adding the trailing row_list_null view, so an
            // empty list shows nothing at all.
            if (cursor.getCount() <= 0) {
                cursor.close();
                return;
            }

            cursor.moveToFirst();
            // Walks the cursor from the first row until it moves past the last, inflating one row
            // view per project.
            while (!cursor.isAfterLast()) {

                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String sectorType = cursor.getString(cursor.getColumnIndex("sector_type"));
                String shortDesc = cursor.getString(cursor.getColumnIndex("short_desc"));
                String longDesc = cursor.getString(cursor.getColumnIndex("long_desc"));
                String amountOfFunding = cursor.getString(cursor.getColumnIndex("amount_of_funding"));
                String revenues = cursor.getString(cursor.getColumnIndex("revenues"));
                String expectedAnnualRevenues = cursor.getString(cursor.getColumnIndex("expected_annual_revenues"));
                String capitalRecoveryPeriod = cursor.getString(cursor.getColumnIndex("Capital_recovery_period"));
                String note = cursor.getString(cursor.getColumnIndex("note"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                // Inflated with no parent; the view is attached later by container.addView.
                View view = inflater.inflate(R.layout.row_list_10text, null);

                LinearLayout viewHide = view.findViewById(R.id.liner_setting);
                viewHide.setVisibility(View.VISIBLE);
                LinearLayout linear1 = (LinearLayout) view.findViewById(R.id.linear1);
                LinearLayout linear2 = (LinearLayout) view.findViewById(R.id.linear2);
                ImageView imgView = (ImageView) view.findViewById(R.id.image_row);
                // The one-element array is a mutable flag the click lambda can change, since
                // captured locals must be effectively final. 0 means collapsed and 1 means
                // expanded.
                final int[] isExpanded = {0};
                // Tapping linear1 shows or hides linear2 and swaps the arrow icon to match, so
                // each row expands on its own.
                linear1.setOnClickListener((clickedView) -> {
                        if (isExpanded[0] == 0) {
                            linear2.setVisibility(View.VISIBLE);
                            imgView.setImageResource(R.drawable.ic_arrow_drop_up_primary_24dp);
                            isExpanded[0] = 1;
                        } else {
                            linear2.setVisibility(View.GONE);
                            imgView.setImageResource(R.drawable.ic_arrow_drop_down_primary_24dp);
                            isExpanded[0] = 0;
                        }
                    });
                TextView text1 = (TextView) view.findViewById(R.id.text1);
                TextView text2 = (TextView) view.findViewById(R.id.text2);
                TextView text3 = (TextView) view.findViewById(R.id.text3);
                TextView text4 = (TextView) view.findViewById(R.id.text4);
                TextView text5 = (TextView) view.findViewById(R.id.text5);
                TextView text6 = (TextView) view.findViewById(R.id.text6);
                TextView text7 = (TextView) view.findViewById(R.id.text7);
                TextView text8 = (TextView) view.findViewById(R.id.text8);
                TextView text9 = (TextView) view.findViewById(R.id.text9);
                TextView text10 = (TextView) view.findViewById(R.id.text10);
                TextView text11 = (TextView) view.findViewById(R.id.text11);

                // The name is set in both text1 and text2; the other nine values fill text3 to
                // text11 in column order.
                text1.setText(name);
                text2.setText(name);
                text3.setText(type);
                text4.setText(sectorType);
                text5.setText(shortDesc);
                text6.setText(longDesc);
                text7.setText(amountOfFunding);
                text8.setText(revenues);
                text9.setText(expectedAnnualRevenues);
                text10.setText(capitalRecoveryPeriod);
                text11.setText(note);

                ImageView edit = view.findViewById(R.id.image_edit);
                // The listener receives this row's values as they were read from the cursor, so
                // edits appear in the row only after the next loadProjects rebuild.
                edit.setOnClickListener(new ProjectEditListener( this,id, name, type, sectorType, shortDesc, longDesc, amountOfFunding, revenues, expectedAnnualRevenues, capitalRecoveryPeriod, note, state));

                ImageView delet = view.findViewById(R.id.image_delete);
                // Deleting asks for confirmation in a non-cancelable dialog; only the positive
                // button starts the request.
                delet.setOnClickListener((View.OnClickListener) view1 -> {
                    new AlertDialog.Builder(ProjectsActivity.this)
                            .setMessage(R.string.Delete)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                // With no network the dialog just closes and nothing is sent or
                                // shown.
                                if (NetworkUtils.isNetworkAvailable(ProjectsActivity.this)) {
                                    requestMode = 3;
                                    // projectId stores the captured row id so handleResponse's
                                    // mode 3 branch passes the right id to the local save.
                                    projectId = id;
                                    requestPath = "CVS/DeleteProject?";
                                    requestParams = new Hashtable<String, String>();
                                    requestParams.put("akey", UserSession.getAccessKey());
                                    requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                                    requestParams.put("id", String.valueOf(id));
                                    sendRequest();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss()).show();

                });

                container.addView(view);
                cursor.moveToNext();
            }
            cursor.close();

            // row_list_null is appended after the last project row and only when at least one row
            // exists.
            View v = inflater.inflate(R.layout.row_list_null, null);

            container.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The save listener set here replaces any one set earlier by editProject, so the button adds a
     * new project until editProject runs again.
     */
    public void showAddForm() {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);

            fab.b();

            // Focus goes to the name field, the first one the validation checks.
            nameText.requestFocus();
            Button saveButton = (Button) findViewById(R.id.btn_save);
            saveButton.setOnClickListener((View v) -> {
                hideKeyboard(v);
                name = nameText.getText().toString();
                // If neither radio is checked, type is not assigned and keeps the value from the
                // previous save, or null if there was none.
                if (commercialRadio.isChecked()) {
                    type = "Commercial";
                } else if (serviceRadio.isChecked()) {
                    type = "Service";
                }
                sectorType = sectorTypeText.getText().toString();
                shortDesc = shortDescText.getText().toString();
                longDesc = longDescText.getText().toString();
                commercialPeriodUnused = amountOfFundingText.getText().toString();
                revenues = revenuesText.getText().toString();
                expectedAnnualRevenues = expectedAnnualRevenuesText.getText().toString();
                capitalRecoveryPeriod = capitalRecoveryPeriodText.getText().toString();
                note = noteText.getText().toString();
                // A ticked checkbox stores state 0 and an unticked one stores 1, which is the
                // reverse of a plain boolean mapping.
                if (stateCheckBox.isChecked()) {
                    state = 0;
                } else {
                    state = 1;
                }
                // Only name, sector type, short description and revenues are required, checked in
                // that order. The first empty one gets focus and a red tint, and the rest are not
                // checked on that click.
                if (name.equals("")) {
                    nameText.requestFocus();
                    // mutate() gives this field's background its own drawable state, so the red
                    // tint does not spread to other views that share the drawable.
                    nameText.getBackground().mutate().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_ATOP);

                } else if (sectorType.equals("")) {
                    sectorTypeText.requestFocus();
                    sectorTypeText.getBackground().mutate().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_ATOP);

                } else if (shortDesc.equals("")) {
                    shortDescText.requestFocus();
                    shortDescText.getBackground().mutate().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_ATOP);

                } else if (revenues.equals("")) {
                    revenuesText.requestFocus();
                    revenuesText.getBackground().mutate().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_ATOP);

                } else {

                    // When offline, a valid form does nothing and stays open without a message.
                    if (NetworkUtils.isNetworkAvailable(ProjectsActivity.this)) {
                        requestMode = 1;
                        // The new id is taken from the local table before the server replies. For
                        // example, if the highest stored id is 7, projectId becomes 8, and that id
                        // is used for the local save on success.
                        Cursor cursor = DatabaseHelper.query("select max(id) as 'id' from Projects");
                        cursor.moveToFirst();
                        projectId = cursor.getInt(cursor.getColumnIndex("id")) + 1;
                        cursor.close();
                        requestPath = "CVS/AddProject?";
                        requestParams = new Hashtable<>();
                        requestParams.put("akey", UserSession.getAccessKey());
                        requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                        requestParams.put("name", name);
                        requestParams.put("type", type);
                        requestParams.put("sector_type", sectorType);
                        requestParams.put("short_desc", shortDesc);
                        requestParams.put("long_desc", longDesc);
                        requestParams.put("amount_of_funding", commercialPeriodUnused);
                        requestParams.put("revenues", revenues);
                        requestParams.put("expected_annual_revenues", expectedAnnualRevenues);
                        requestParams.put("Capital_recovery_period", capitalRecoveryPeriod);
                        requestParams.put("note", note);
                        requestParams.put("state", String.valueOf(state));
                        // The keyboard was already hidden at the start of the click; this second
                        // call uses the same view token.
                        hideKeyboard(v);
                        // sendRequest reads the requestPath and mode set just above, so those
                        // fields must be set before this call.
                        sendRequest();

                    }
                }
            });
            ImageView close = (ImageView) findViewById(R.id.image_back);
            // Closing restores the list and clears the text inputs, then reloads from the local
            // table. The type radios and the state checkbox are left as they were.
            close.setOnClickListener((View v) -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                fab.d();
                nameText.setText("");
                sectorTypeText.setText("");
                shortDescText.setText("");
                longDescText.setText("");
                amountOfFundingText.setText("");
                revenuesText.setText("");
                expectedAnnualRevenuesText.setText("");
                capitalRecoveryPeriodText.setText("");
                noteText.setText("");
                hideKeyboard(v);
                loadProjects();

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared form with one project's values and rebinds save and close. Saving then
     * updates that project (mode 2) instead of adding a new one.
     */
    public void editProject(int id, String projectName, String projectType, String projectSectorType, String projectShortDesc, String projectLongDesc, String projectAmountOfFunding, String projectRevenues, String projectExpectedAnnualRevenues, String projectCapitalRecoveryPeriod, String projectNote, int projectState) {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);

            fab.b();

            nameText.setText(projectName);
            nameText.requestFocus();
            // Only the exact strings "Commercial" and "Service" select a radio. Any other value
            // leaves both radios as the previous form left them.
            if (projectType.equals("Commercial")) {
                commercialRadio.setChecked(true);
            } else if (projectType.equals("Service")) {
                serviceRadio.setChecked(true);
            }
            sectorTypeText.setText(projectSectorType);
            shortDescText.setText(projectShortDesc);
            longDescText.setText(projectLongDesc);
            amountOfFundingText.setText(projectAmountOfFunding);
            revenuesText.setText(projectRevenues);
            expectedAnnualRevenuesText.setText(projectExpectedAnnualRevenues);
            capitalRecoveryPeriodText.setText(projectCapitalRecoveryPeriod);
            noteText.setText(projectNote);
            // Reverses the save mapping: state 0 ticks the checkbox and 1 clears it. Other values
            // leave the checkbox unchanged.
            if (projectState == 0) {
                stateCheckBox.setChecked(true);
            } else if (projectState == 1) {
                stateCheckBox.setChecked(false);
            }

            Button saveButton = (Button) findViewById(R.id.btn_save);
            // Validates the same way as the add handler. On success it sends the update with the
            // id captured from the caller, not a new max(id)+1.
            saveButton.setOnClickListener((View v2) -> {
                hideKeyboard(v2);
                name = nameText.getText().toString();
                if (commercialRadio.isChecked()) {
                    type = "Commercial";
                } else if (serviceRadio.isChecked()) {
                    type = "Service";
                }
                sectorType = sectorTypeText.getText().toString();
                shortDesc = shortDescText.getText().toString();
                longDesc = longDescText.getText().toString();
                commercialPeriodUnused = amountOfFundingText.getText().toString();
                revenues = revenuesText.getText().toString();
                expectedAnnualRevenues = expectedAnnualRevenuesText.getText().toString();
                capitalRecoveryPeriod = capitalRecoveryPeriodText.getText().toString();
                note = noteText.getText().toString();
                if (stateCheckBox.isChecked()) {
                    state = 0;
                } else {
                    state = 1;
                }
                if (name.equals("")) {
                    nameText.requestFocus();
                    nameText.getBackground().mutate().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_ATOP);

                } else if (sectorType.equals("")) {
                    sectorTypeText.requestFocus();
                    sectorTypeText.getBackground().mutate().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_ATOP);

                } else if (shortDesc.equals("")) {
                    shortDescText.requestFocus();
                    shortDescText.getBackground().mutate().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_ATOP);

                } else if (revenues.equals("")) {
                    revenuesText.requestFocus();
                    revenuesText.getBackground().mutate().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_ATOP);


                } else {
                    if (NetworkUtils.isNetworkAvailable(ProjectsActivity.this)) {
                        requestMode = 2;
                        // The id is kept in projectId so the mode 2 success branch updates the
                        // same local row the server changed.
                        projectId = id;
                        requestPath = "CVS/UpdateProject?";
                        requestParams = new Hashtable<>();
                        requestParams.put("akey", UserSession.getAccessKey());
                        // Unlike the add request, the update request includes the project id so
                        // the server knows which record to change.
                        requestParams.put("id", String.valueOf(id));
                        requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                        requestParams.put("name", name);
                        requestParams.put("type", type);
                        requestParams.put("sector_type", sectorType);
                        requestParams.put("short_desc", shortDesc);
                        requestParams.put("long_desc", longDesc);
                        requestParams.put("amount_of_funding", commercialPeriodUnused);
                        requestParams.put("revenues", revenues);
                        requestParams.put("expected_annual_revenues", expectedAnnualRevenues);
                        requestParams.put("Capital_recovery_period", capitalRecoveryPeriod);
                        requestParams.put("note", note);
                        requestParams.put("state", String.valueOf(state));
                        hideKeyboard(v2);
                        sendRequest();
                    }
                }
            });
            ImageView close = (ImageView) findViewById(R.id.image_back);
            // Same cleanup as the add form's close handler; the save listener bound for this
            // project stays until showAddForm or editProject rebinds it.
            close.setOnClickListener((View v2) -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                fab.d();
                nameText.setText("");
                sectorTypeText.setText("");
                shortDescText.setText("");
                longDescText.setText("");
                amountOfFundingText.setText("");
                revenuesText.setText("");
                expectedAnnualRevenuesText.setText("");
                capitalRecoveryPeriodText.setText("");
                noteText.setText("");


                hideKeyboard(v2);
                loadProjects();

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards every argument except the trailing View to editProject.
     */
    public void showEditForm(int id, String projectName, String projectType, String projectSectorType, String projectShortDesc, String projectLongDesc, String projectAmountOfFunding, String projectRevenues, String projectExpectedAnnualRevenues, String projectCapitalRecoveryPeriod, String projectNote, int projectState, View v) {
        editProject(id, projectName, projectType, projectSectorType, projectShortDesc, projectLongDesc, projectAmountOfFunding, projectRevenues, projectExpectedAnnualRevenues, projectCapitalRecoveryPeriod, projectNote, projectState);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; any view in the window
     * works.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sends a request built from requestPath and the current mode. The request object receives the
     * activity itself; requestParams is left set on the activity.
     */
    private void sendRequest() {
        try {
            // The progress dialog can't be cancelled by the user. It closes only in the success or
            // error callback, so a reply or an error must arrive to dismiss it.
            ProgressDialog pr = ProgressDialog.show(ProjectsActivity.this, "", getString(R.string.loading), false, false);
            // Method 1 is Volley's POST constant. The success callback passes the raw response to
            // handleResponse before dismissing the dialog.
            Request<String> s = new ProjectRequest(this, 1, UserSession.getBaseUrl() + requestPath,
                    (response) -> {
                        handleResponse(response);
                        pr.dismiss();
                    }, (error) -> {
                try {
                    pr.dismiss();
                    // The connect button calls sendRequest again, which rebuilds the request from
                    // requestPath and requestMode as they stand at the moment of the click.
                    DialogUtils.createConnectionDialog(ProjectsActivity.this).setPositiveButton(R.string.connect, (dd, ii) -> {
                                sendRequest();
                            }
                    ).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Creating the queue only once avoids starting a new set of Volley worker threads for
            // every request.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            // 20000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits up to
            // 20 seconds and a failed call can take about 40 seconds before the error callback
            // runs.
            s.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            requestQueue.add(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses what to do from requestMode, which the last click set, then parses the reply's "msg"
     * field. Only update failures and empty replies reach the shared showMessage at the end; the
     * other branches show their own result or nothing, and return first.
     */
    private void handleResponse(String response) {
        String message;
        try {
            // An empty body is treated as a connection failure, with no change to local data.
            if (!response.equals("")) {
                if (requestMode == 1) {
                    // Parsing starts at the first "{" so any text before the JSON object is
                    // skipped. If the reply has no "{", indexOf returns -1, substring throws, and
                    // the catch only prints the error.
                    JSONObject jsonData = new JSONObject(response.substring(response.indexOf("{")));
                    String msgType = jsonData.getString("msg");
                    switch (msgType) {
                        case "success": {
                            // Mode 1 is passed to the local save together with the id computed
                            // before sending, so the local row gets projectId and not an id from
                            // the server.
                            DatabaseHelper.saveProject(1, projectId, UserSession.getUserId(), name, type, sectorType, shortDesc, longDesc, commercialPeriodUnused, revenues, expectedAnnualRevenues, capitalRecoveryPeriod, note, state);
                            showLayout.setVisibility(View.VISIBLE);
                            addLayout.setVisibility(View.GONE);

                            fab.d();

                            nameText.setText("");
                            sectorTypeText.setText("");
                            shortDescText.setText("");
                            longDescText.setText("");
                            amountOfFundingText.setText("");
                            revenuesText.setText("");
                            expectedAnnualRevenuesText.setText("");
                            capitalRecoveryPeriodText.setText("");
                            noteText.setText("");

                            // After an add, the whole list is fetched again (mode 4) instead of
                            // calling loadProjects. This overwrites requestMode, so this reply's
                            // handling must finish before the new one arrives.
                            if (NetworkUtils.isNetworkAvailable(ProjectsActivity.this)) {
                                requestMode = 4;
                                requestPath = "CVS/getAllProject?";
                                requestParams = new Hashtable<>();
                                requestParams.put("akey", UserSession.getAccessKey());
                                requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                                sendRequest();
                            }

                            // The success message is set while the reload request is still
                            // running; it reaches no showMessage call and is not displayed.
                            message = getString(R.string.save_successful);
                            break;
                        }
                        // A key error shows the failure text and the key error dialog, then
                        // returns so the shared message at the end is not shown as well.
                        case "error key": {
                            showMessage(getString(R.string.connection_filed));
                            DialogUtils.showKeyErrorDialog(this);
                            return;
                        }
                        // A plain "error" and any unknown msg value lead to the same failure text.
                        case "error": {
                            message = getString(R.string.connection_filed);
                            break;
                        }
                        default:
                            message = getString(R.string.connection_filed);
                            break;
                    }
                } else if (requestMode == 2) {
                    JSONObject jsonData = new JSONObject(response.substring(response.indexOf("{")));
                    String msgType = jsonData.getString("msg");
                    switch (msgType) {
                        case "success": {
                            // Mode 2 is passed with the stored projectId and the edited field
                            // values, and the list is then rebuilt from the local table.
                            DatabaseHelper.saveProject(2, projectId, UserSession.getUserId(), name, type, sectorType, shortDesc, longDesc, commercialPeriodUnused, revenues, expectedAnnualRevenues, capitalRecoveryPeriod, note, state);
                            showLayout.setVisibility(View.VISIBLE);
                            addLayout.setVisibility(View.GONE);

                            fab.d();

                            nameText.setText("");
                            sectorTypeText.setText("");
                            shortDescText.setText("");
                            longDescText.setText("");
                            amountOfFundingText.setText("");
                            revenuesText.setText("");
                            expectedAnnualRevenuesText.setText("");
                            capitalRecoveryPeriodText.setText("");
                            noteText.setText("");
                            loadProjects();
                            // The success message is set but is not shown by this branch's return
                            // path.
                            message = getString(R.string.save_successful);


                            break;
                        }
                        case "error key": {
                            showMessage(getString(R.string.connection_filed));
                            DialogUtils.showKeyErrorDialog(this);
                            return;
                        }
                        case "error": {
                            message = getString(R.string.connection_filed);
                            break;
                        }
                        default:
                            message = getString(R.string.connection_filed);
                            break;
                    }
                } else if (requestMode == 3) {
                    JSONObject jsonData = new JSONObject(response.substring(response.indexOf("{")));
                    String msgType = jsonData.getString("msg");
                    switch (msgType) {
                        case "success": {
                            // Delete passes mode 3 with the row's id. The other field values are
                            // whatever the last save left in the fields.
                            DatabaseHelper.saveProject(3, projectId, UserSession.getUserId(), name, type, sectorType, shortDesc, longDesc, commercialPeriodUnused, revenues, expectedAnnualRevenues, capitalRecoveryPeriod, note, state);
                            // The delete branch shows its own message and returns, so the shared
                            // showMessage at the end is skipped.
                            showMessage(getString(R.string.delete_successful));
                            loadProjects();
                            return;
                        }
                        case "error key": {
                            showMessage(getString(R.string.connection_filed));
                            DialogUtils.showKeyErrorDialog(this);
                            return;
                        }
                        case "error": {
                            message = getString(R.string.connection_filed);
                            break;
                        }
                        default:
                            message = getString(R.string.connection_filed);
                            break;

                    }
                } else if (requestMode == 4) {
                    // Mode 4 expects the reply to hold a "Projects" array with one object per
                    // project row.
                    JSONObject jsonData = new JSONObject(response.substring(response.indexOf("{")));
                    JSONArray jsonArray = jsonData.getJSONArray("Projects");

                    // Mode 4 is passed once, together with the fields' current values, before any
                    // server row is written.
                    DatabaseHelper.saveProject(4, projectId, UserSession.getUserId(), name, type, sectorType, shortDesc, longDesc, commercialPeriodUnused, revenues, expectedAnnualRevenues, capitalRecoveryPeriod, note, state);
                    if (jsonArray.length() > 0) {
                        // These locals shadow the activity fields of the same names, so the reload
                        // writes server values without changing the fields a later reply would
                        // read.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);

                            int id = jobj.getInt("id");
                            int user_id = jobj.getInt("user_id");
                            String name = jobj.getString("name");
                            String type = jobj.getString("type");
                            String sectorType = jobj.getString("sector_type");
                            String shortDesc = jobj.getString("short_desc");
                            String longDesc = jobj.getString("long_desc");
                            String commercialPeriod = jobj.getString("amount_of_funding");
                            String b = jobj.getString("revenues");
                            String c = jobj.getString("expected_annual_revenues");
                            String d = jobj.getString("Capital_recovery_period");
                            String e = jobj.getString("note");
                            int state = jobj.getInt("state");

                            // Each server row is saved with mode 1, the same mode an add uses,
                            // with the id and user_id taken from the server object.
                            DatabaseHelper.saveProject(1, id, user_id, name, type, sectorType, shortDesc, longDesc, commercialPeriod, b, c, d, e, state);
                        }
                    }
                    // Rebuilds the list from the local table after all returned rows are saved;
                    // with an empty array the list is still rebuilt.
                    loadProjects();
                    return;

                } else {
                    // A mode other than 1 to 4 (for example the initial 0) ignores the reply
                    // without a message.
                    return;
                }
            } else {
                // An empty response shows the connection failure text.
                message = getString(R.string.connection_filed);
            }

            // Reached by the mode 1 and mode 2 paths and by an empty response.
            showMessage(message);
        } catch (Exception e) {
            // Parse errors and missing JSON keys end here: they are printed, and the user sees no
            // message.
            e.printStackTrace();
        }
    }

}
