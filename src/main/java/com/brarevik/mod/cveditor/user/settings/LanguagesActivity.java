/*
 * Lets the user list, add, edit and delete language entries, each a name with a level, keeping
 * local rows and a remote service in step. loadList reads the Languages rows for UserSession's
 * user id through q.c and draws each one as "name - level" with edit and delete buttons.
 * showAddForm and showEditForm open the input form, check both fields and set the shared fields
 * actionType, operation, languageId, languageName, languageLevel and requestPath before
 * sendRequest. handleResponse reads those same fields when the reply arrives, so they must be set
 * before every send. A successful add or update chains a refetch of all languages, passes each
 * entry to q.a and redraws the list.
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

/**
 * Unlike the hobbies screen, loadList here never changes panel visibility, so callers that need
 * list mode must switch the panels themselves.
 */
public class LanguagesActivity extends BaseActivity {

    /**
     * List mode shows showLayout and addSecondaryLayout and hides addLayout; form mode does the
     * reverse.
     */
    LinearLayout showLayout, addLayout, addSecondaryLayout, listContainer;
    /**
     * levelInput is bound to the R.id.txt_where field.
     */
    EditText nameInput, levelInput;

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
     * languageId, languageName and languageLevel hold the record of the pending request so
     * handleResponse can pass them to q.a once the server answers.
     */
    int languageId;
    String languageName, languageLevel;
    // 1: add, 2: update
    int operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits in one try block, so a failure skips every later step and is only
        // printed.
        try {
            this.setContentView(R.layout.activity_languages);
            setTitle(R.string.languages);

            if (s() != null) {
                s().d(true);
            }

            showLayout = (LinearLayout) findViewById(R.id.linear_show);
            addLayout = (LinearLayout) findViewById(R.id.linear_add);
            addSecondaryLayout = (LinearLayout) findViewById(R.id.linear_add2);

            // Sets list mode here because loadList does not.
            showLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            addSecondaryLayout.setVisibility(View.VISIBLE);

            listContainer = (LinearLayout) findViewById(R.id.container);

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(view -> showAddForm());
            // Draws the list from local data before any server call.
            loadList();
            nameInput = (EditText) findViewById(R.id.txt_name);
            levelInput = (EditText) findViewById(R.id.txt_where);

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
     * Rebuilds the list: clears listContainer, nests a fresh liner_sub_continer inside another,
     * and adds one row view per cursor record into the inner R.id.sub layout.
     */
    public void loadList() {
        try {

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.liner_sub_continer, listContainer, false);
            this.listContainer.removeAllViews();
            this.listContainer.addView(ll);

            View subContainer = LayoutInflater.from(this).inflate(R.layout.liner_sub_continer, null);
            LinearLayout subLayout = (LinearLayout) subContainer.findViewById(R.id.sub);
            ll.removeAllViews();
            ll.addView(subContainer);
            subLayout.removeAllViews();

            // The session's user id is concatenated into the query text, so only rows whose
            // user_id matches it are read.
            String query = "select * from Languages where user_id=" + UserSession.getUserId();
            Cursor cursor = q.c(query);
            // With zero rows nothing is added, not even the row_list_null trailer.
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // Copied into final locals so each row's click lambdas keep their own record
                    // rather than the cursor's later position.
                    final int id = cursor.getInt(cursor.getColumnIndex("id"));
                    final String name = cursor.getString(cursor.getColumnIndex("name"));
                    final String level = cursor.getString(cursor.getColumnIndex("level"));


                    View row_answer = LayoutInflater.from(this).inflate(R.layout.row_list_1text, null);
                    TextView text_name = (TextView) row_answer.findViewById(R.id.text_name);

                    // For name English and level B2 the row reads "English - B2".
                    text_name.setText(String.format("%s - %s", name, level));
                    LinearLayout linear_setting = (LinearLayout) row_answer.findViewById(R.id.liner_setting);
                    linear_setting.setVisibility(View.VISIBLE);

                    ImageView image_edit = (ImageView) row_answer.findViewById(R.id.image_edit);
                    image_edit.setOnClickListener(v -> showEditForm(id, name, level));

                    ImageView image_delete = (ImageView) row_answer.findViewById(R.id.image_delete);
                    // Delete asks for confirmation first; setCancelable(false) means the user must
                    // choose yes or cancel to close it.
                    image_delete.setOnClickListener(v -> new AlertDialog.Builder(LanguagesActivity.this)
                            .setMessage(R.string.Delete)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                                // With no connection, yes does nothing and no request is queued.
                                if (NetworkUtils.isConnected(LanguagesActivity.this)) {
                                    // actionType 3 routes the reply to the delete branch of
                                    // handleResponse, which calls q.a only when msg is success.
                                    actionType = 3;
                                    languageId = id;
                                    requestPath = "CVS/DeleteLanguage?";
                                    requestParams = new Hashtable<String, String>();
                                    requestParams.put("akey", UserSession.getApiKey());
                                    requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                                    requestParams.put("id", String.valueOf(languageId));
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
     * Opens the form with whatever text the inputs still hold and installs new save and back
     * handlers, so the form opened last decides what save sends.
     */
    public void showAddForm() {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            addSecondaryLayout.setVisibility(View.GONE);
            nameInput.requestFocus();

            Button btnSave = (Button) findViewById(R.id.btn_save);
            btnSave.setOnClickListener(view -> {
                // Holds the field that failed validation; it stays null only on the path that
                // returns early.
                EditText editTextToFocus = null;
                languageName = nameInput.getText().toString();
                languageLevel = levelInput.getText().toString();

                // Name is checked before level, so when both are empty only the name error is
                // shown and the name field is marked.
                if (languageName.equals("")) {
                    showMessage(getString(R.string.Please_enter_a_language_name));
                    editTextToFocus = nameInput;

                } else {
                    if (languageLevel.equals("")) {
                        showMessage(getString(R.string.Please_enter_a_level));
                        editTextToFocus = levelInput;
                    } else {
                        // Offline, nothing is sent, but the return below still runs, so no field
                        // is tinted.
                        if (NetworkUtils.isConnected(LanguagesActivity.this)) {
                            // actionType 1 sends the reply to the add/update branch, and operation
                            // 1 is the code handed to q.a on success.
                            actionType = 1;
                            operation = 1;
                            requestPath = "CVS/AddLanguage?";
                            requestParams = new Hashtable<String, String>();
                            requestParams.put("akey", UserSession.getApiKey());
                            requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                            requestParams.put("name", languageName);
                            requestParams.put("level", languageLevel);
                            hideKeyboard(view);
                            sendRequest();
                        }
                        // Returns after a valid pair so the red-tint code below runs only for a
                        // failed check.
                        return;
                    }
                }

                // Reached only after a failed check, so editTextToFocus is set to the empty field.
                editTextToFocus.requestFocus();
                int color = ContextCompat.getColor(LanguagesActivity.this, R.color.red);
                // mutate() gives the field its own drawable, so the red tint does not reach views
                // sharing the same background state.
                editTextToFocus.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            });
            ImageView btnNo = (ImageView) findViewById(R.id.image_back);
            // Back clears both inputs, switches to list mode explicitly and redraws from local
            // data without a server call.
            btnNo.setOnClickListener(v -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                addSecondaryLayout.setVisibility(View.VISIBLE);
                nameInput.setText("");
                levelInput.setText("");
                hideKeyboard(v);
                loadList();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reuses the input form prefilled with the row's name and level; save sends an update for the
     * given id.
     */
    public void showEditForm(final int id, String name, String level) {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            addSecondaryLayout.setVisibility(View.GONE);
            nameInput.setText(name);
            nameInput.requestFocus();
            levelInput.setText(level);

            Button btnSave = (Button) findViewById(R.id.btn_save);
            btnSave.setOnClickListener(view -> {
                // Same validation order as the add form: name first, then level.
                EditText editTextToFocus = null;
                languageName = nameInput.getText().toString();
                languageLevel = levelInput.getText().toString();

                if (languageName.equals("")) {
                    showMessage(getString(R.string.Please_enter_a_language_name));
                    editTextToFocus = nameInput;

                } else {
                    if (languageLevel.equals("")) {
                        showMessage(getString(R.string.Please_enter_a_level));
                        editTextToFocus = levelInput;

                    } else {
                        if (NetworkUtils.isConnected(LanguagesActivity.this)) {
                            actionType = 1;
                            operation = 2;
                            // languageId is set only after both checks and the connection check
                            // pass, so it holds the id of the request actually sent.
                            languageId = id;
                            requestPath = "CVS/UpdateLanguage?";
                            requestParams = new Hashtable<String, String>();
                            requestParams.put("akey", UserSession.getApiKey());
                            requestParams.put("id", String.valueOf(languageId));
                            requestParams.put("user_id", String.valueOf(UserSession.getUserId()));
                            requestParams.put("name", languageName);
                            requestParams.put("level", languageLevel);
                            hideKeyboard(view);
                            sendRequest();
                        }

                        // Skips the tint code whether or not a request was sent.
                        return;
                    }
                }

                editTextToFocus.requestFocus();
                int color = ContextCompat.getColor(LanguagesActivity.this, R.color.red);
                editTextToFocus.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            });

            ImageView btnNo = (ImageView) findViewById(R.id.image_back);
            // Back clears both inputs and returns to list mode before redrawing from local data.
            btnNo.setOnClickListener(v -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                addSecondaryLayout.setVisibility(View.VISIBLE);
                nameInput.setText("");
                levelInput.setText("");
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
            // second progress dialog opens first.
            s.b_2<String> listener = response -> {
                handleResponse(response);
                pd.dismiss();
            };

            LanguageRequest jsObjRequest = new LanguageRequest(this, 1, UserSession.getBaseUrl() + requestPath, listener, error -> {
                try {
                    pd.dismiss();
                    // The connect button calls sendRequest again, which rereads the shared fields
                    // and repeats whatever action they describe at that moment.
                    DialogUtils.connectionErrorDialog(LanguagesActivity.this)
                            .setPositiveButton(R.string.connect, (dialog, which) -> sendRequest())
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

            // Built only once, on the first send.
            if (requestQueue == null)
                requestQueue = o.a(LanguagesActivity.this);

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
     * Dispatches on the actionType stored before the request, not on the reply's contents.
     */
    private void handleResponse(String response) {
        try {
            // An empty body counts as a failure for every action.
            if (!response.equals("")) {

                if (this.actionType == 1) {
                    // Text before the first '{' is dropped; with no '{', indexOf returns -1,
                    // substring throws, and the outer catch only prints it.
                    JSONObject jsonObj = new JSONObject((response).substring(response.indexOf("{")));
                    String status = jsonObj.getString("msg");

                    // Only the exact values error, error key and success are told apart; anything
                    // else shows the same message as error.
                    switch (status) {
                        case "error": {
                            showMessage(getString(R.string.connection_filed));
                        }
                        break;
                        case "error key": {
                            showMessage(getString(R.string.connection_filed));
                            DialogUtils.handleInvalidKey(LanguagesActivity.this);
                        }
                        break;
                        case "success": {
                            // operation passes 1 after an add or 2 after an update, with the id,
                            // user id, name and level stored before the send.
                            q.a(operation,
                                    languageId,
                                    UserSession.getUserId(),
                                    languageName,
                                    languageLevel);

                            // Returns to list mode here because the refetch ends in loadList,
                            // which does not change the panels.
                            showLayout.setVisibility(View.VISIBLE);
                            addLayout.setVisibility(View.GONE);
                            addSecondaryLayout.setVisibility(View.VISIBLE);
                            nameInput.setText("");
                            levelInput.setText("");

                            if (NetworkUtils.isConnected(LanguagesActivity.this)) {
                                // actionType becomes 4, so the reply to this refetch goes to the
                                // list branch below.
                                this.actionType = 4;
                                requestPath = "CVS/getAllLanguage?";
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

                    // On success the list is redrawn, but the panels are left as they were, since
                    // loadList does not switch them.
                    if (status.equals("success")) {
                        q.a(3,
                                languageId,
                                UserSession.getUserId(),
                                languageName,
                                languageLevel);
                        showMessage(getString(R.string.delete_successful));
                        loadList();
                    } else {
                        showMessage(getString(R.string.connection_filed));
                    }

                }  else if (this.actionType == 4) {

                    // The reply must hold an array under Languages; a missing key throws, so
                    // neither q.a nor loadList runs.
                    JSONObject jObj = new JSONObject((response).substring(response.indexOf("{")));
                    JSONArray languages = jObj.getJSONArray("Languages");
                    // q.a is called first with code 4, id 0 and empty name and level, then once
                    // per entry with code 1 and that entry's id, user id, name and level; three
                    // entries give four calls.
                    q.a(4, 0, UserSession.getUserId(), "", "");
                    if (languages.length() > 0) {
                        for (int i = 0; i < languages.length(); i++) {
                            JSONObject languages1 = languages.getJSONObject(i);
                            final int id = languages1.getInt("id");
                            final int user_id = languages1.getInt("user_id");
                            final String name = languages1.getString("name");
                            final String level = languages1.getString("level");



                            q.a(1,
                                    id,
                                    user_id,
                                    name,
                                    level);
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
