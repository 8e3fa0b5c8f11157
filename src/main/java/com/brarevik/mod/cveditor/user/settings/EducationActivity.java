/*
 * Lists the user's education qualifications from the local database and lets the user add, edit
 * and delete them through the server. loadQualifications rebuilds the list from the Qualifications
 * table, while showAddForm, showEditForm and the per-row delete dialog start server actions. Each
 * action puts the endpoint, params, requestType and related id into shared fields and then calls
 * sendRequest, and handleResponse reads requestType to decide what the reply means. A successful
 * add or update chains a requestType 4 fetch of all qualifications, which rewrites the local table
 * and redraws the list.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EducationActivity extends BaseActivity {

    /**
     * Inputs used by both the add form and the edit form, which share the same views.
     */
    EditText nameEdit, placeEdit, degreeEdit;
    DatePicker graduateDatePicker;
    /**
     * name, place, graduateDate and average hold the values last sent, so handleResponse can write
     * them locally after a success. endpoint is the path that sendRequest appends to the base URL.
     */
    String name, place, graduateDate, average, endpoint;
    /**
     * showLayout and fabLayout are visible in list mode and addLayout in form mode; container
     * holds the rows built by loadQualifications.
     */
    LinearLayout showLayout, addLayout, fabLayout, container;
    /**
     * requestType picks the branch in handleResponse: 1 for add or update, 3 for delete and 4 for
     * the full reload. Any other value, including the initial 0, makes a non-empty reply end
     * silently. requestMode is 1 from the add form and 2 from the edit form and is passed on to
     * writeQualification. qualificationId is the row being updated or deleted.
     */
    int requestType = 0, requestMode, qualificationId;
    /**
     * Rebuilt as a new Hashtable before every request; Hashtable rejects null keys and values, so
     * every value put into it must be non-null.
     */
    Map<String, String> params;
    /**
     * Created on the first request and reused afterwards.
     */
    private r requestQueue;


    public EducationActivity() {

    }

    /**
     * No connectivity check is made here; each caller checks NetworkUtils before calling. Shows a
     * non-cancelable progress dialog, posts to the base URL plus the current endpoint, and routes
     * the reply to handleResponse. On error the retry dialog's connect button resends using
     * whatever endpoint and requestType are set at that moment.
     */
    private void sendRequest() {
        try {
            final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading), false, false);
            String url = UserSession.getBaseUrl() +endpoint;

            q<String> request = new QualificationRequest(this, 1, url,
                    response -> {
                        handleResponse(response);
                        dialog.dismiss();
                    }, error -> {
                try {
                    dialog.dismiss();
                    DialogUtils.buildRetryDialog(this)
                            .setPositiveButton(R.string.connect, (dialogInterface, i)
                                    -> sendRequest()).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            if (requestQueue == null) {
                requestQueue = o.a(this);
            }

            request.a(new f_2(20000, 1, 1.0f));
        requestQueue.a(request);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Dispatches on requestType as set by the action that sent the request. An empty reply shows
     * the connection-failed message, but a parse error or a missing key is only logged and shows
     * no message.
     */
    private void handleResponse(String response) {
        try {
            String msg;
            if (!response.equals("")) {
                switch (requestType) {
                    case 1:
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                        msg = jsonObject.getString("msg");

                        switch (msg) {
                            case "success":
                                // Writes the sent values locally with requestMode, so this one
                                // branch serves both add (1) and update (2).
                                DatabaseHelper.writeQualification(requestMode, qualificationId, UserSession.getUserId(), name,place,graduateDate,average);

                                // Returns to list mode and clears the text inputs; the date picker
                                // keeps its value.
                                showLayout.setVisibility(View.VISIBLE);
                                addLayout.setVisibility(View.GONE);
                                fabLayout.setVisibility(View.VISIBLE);

                                nameEdit.setText("");
                                placeEdit.setText("");
                                degreeEdit.setText("");

                                // Overwrites requestType, endpoint and params with the reload's
                                // values and sends again; the list is redrawn when that reply
                                // arrives in case 4.
                                if (NetworkUtils.isConnected(this)) {
                                    requestType = 4;
                                    endpoint = "CVS/getAllQualifications?";

                                    params = new Hashtable<>();
                                    params.put("akey", UserSession.getApiKey());
                                    params.put("user_id", String.valueOf(UserSession.getUserId()));

                                    sendRequest();
                                }

                                // Shown by the showMessage at the end, after the reload request
                                // has already been sent.
                                msg = getString(R.string.save_successful);
                                break;

                            // Returns early so no further message is shown after the invalid-key
                            // handling.
                            case "error key":
                                showMessage(getString(R.string.connection_filed));
                                DialogUtils.handleInvalidKey(this);
                                return;

                            case "error":
                                msg = getString(R.string.connection_filed);
                                break;

                            default:
                                msg = getString(R.string.connection_filed);
                        }
                        break;

                    case 3:
                        jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                        msg = jsonObject.getString("msg");

                        // On success the row is written with mode 3, using the qualificationId set
                        // by the delete dialog. The list is then redrawn and the method returns,
                        // so the message at the end is skipped; any other msg shows the
                        // connection-failed message.
                        if (msg.equals("success")) {

                            DatabaseHelper.writeQualification(3,qualificationId, UserSession.getUserId(),null,null,null,null);
                            showMessage(getString(R.string.delete_successful));
                            loadQualifications();
                            return;
                        } else {
                            msg = getString(R.string.connection_filed);
                        }
                        break;
                    case 4:
                        jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                        // A missing Qualifications key throws, and the exception is only logged.
                        JSONArray jsonArray = jsonObject.getJSONArray("Qualifications");
                        // Mode 4 is written once for the user before the rows, then each returned
                        // row is written with mode 1 using the server's own id and user_id. An
                        // empty array leaves only the mode 4 call.
                        DatabaseHelper.writeQualification(4, 0,UserSession.getUserId(),"","","","");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectUserDetail = jsonArray.getJSONObject(i);

                                int Id = jsonObjectUserDetail.getInt("id");
                                int userId = jsonObjectUserDetail.getInt("user_id");
                                String name1 = jsonObjectUserDetail.getString("name");
                                String place1 = jsonObjectUserDetail.getString("place_of_study");
                                String graduate = jsonObjectUserDetail.getString("graduate_date");
                                String averag1 = jsonObjectUserDetail.getString("average");

                                DatabaseHelper.writeQualification(1, Id,userId,name1,place1,graduate,averag1);
                            }
                        }
                        // Redraws from the database, not from the JSON, and returns without
                        // showing a message.
                        loadQualifications();

                        return;


                    default:
                        return;

                }
            } else {
                msg = getString(R.string.connection_filed);
            }

            showMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the form filled from a list row and installs a save handler that updates that row. The
     * id is held by the lambda and copied into the qualificationId field only when save is
     * pressed, because handleResponse reads the field. An empty graduation date leaves the picker
     * on whatever it showed before.
     */
    public void showEditForm(int qualificationId, String name, String place, String gu, String av) {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.GONE);

            nameEdit.setText(name);
            nameEdit.requestFocus();
            placeEdit.setText(place);
            degreeEdit.setText(av);

            // Uses the same unpadded day/month/year written on save; for example, "20/6/2015"
            // parses to Calendar month 5, which updateDate expects for June.
            if(!gu.equals("")){
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Calendar cal = Calendar.getInstance();
                cal.setTime(format.parse(gu));
                int day=cal.get(Calendar.DAY_OF_MONTH);
                int month=cal.get(Calendar.MONTH); // Note: zero based!
                int year=cal.get(Calendar.YEAR);
                graduateDatePicker.updateDate(year,month,day );
            }



            // setOnClickListener replaces the previous handler, so whichever of showAddForm or
            // showEditForm ran last decides whether save adds or updates.
            Button saveButton = (Button) findViewById(R.id.btn_save);
            saveButton.setOnClickListener(v -> {
                this.name = nameEdit.getText().toString();
                this.place = placeEdit.getText().toString();
                average = degreeEdit.getText().toString();
                // getMonth is zero-based, so +1 stores June as 6, giving for example "20/6/2015".
                graduateDate = graduateDatePicker.getDayOfMonth() + "/" + (graduateDatePicker.getMonth() + 1) + "/" + graduateDatePicker.getYear();

                // Name and place are required and are checked in that order; the first empty one
                // is focused and tinted red, and nothing is sent.
                if (this.name.equals("")) {
                    showMessage(getString(R.string.Please_enter_a_certificate_name));
                    nameEdit.requestFocus();
                    nameEdit.getBackground().mutate().setColorFilter(b.g.a.a_2.a(this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                    return;
                }
                if (this.place.equals("")) {
                    showMessage(getString(R.string.Please_enter_the_place_of_study));
                    placeEdit.requestFocus();
                    placeEdit.getBackground().mutate().setColorFilter(b.g.a.a_2.a(this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                    return;
                }


                // Offline, the handler does nothing and the form stays open.
                if (NetworkUtils.isConnected(this)) {
                    requestType = 1;
                    requestMode = 2;
                    this.qualificationId = qualificationId;

                    endpoint = "CVS/UpdateQualification?";

                    params = new Hashtable<>();
                    params.put("akey", UserSession.getApiKey());
                    params.put("id", String.valueOf(this.qualificationId));
                    params.put("user_id", String.valueOf(UserSession.getUserId()));
                    params.put("name", this.name);
                    params.put("place", this.place);
                    params.put("graduate", graduateDate);
                    params.put("average", average);

                    hideKeyboard(v);
                    sendRequest();
                }
            });

            ImageView imageBack = (ImageView)findViewById(R.id.image_back);
            // Back returns to list mode, clears the text inputs and redraws the list. This handler
            // is also replaced each time a form opens.
            imageBack.setOnClickListener(v -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                fabLayout.setVisibility(View.VISIBLE);

                nameEdit.setText("");
                placeEdit.setText("");
                degreeEdit.setText("");

                hideKeyboard(v);
                loadQualifications();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard(View view) {
        // Hides the soft keyboard for the window that holds the given view.
        InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts in list mode. container must be bound before loadQualifications, which clears and
        // fills it; the form views can be bound afterwards because only the form handlers use
        // them. setMaxDate blocks future graduation dates.
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_education);
            setTitle(R.string.education);

            if(s() != null) s().d(true);

            showLayout = (LinearLayout) findViewById(R.id.linear_show);
            addLayout = (LinearLayout) findViewById(R.id.linear_add);
            fabLayout = (LinearLayout)findViewById(R.id.linear_fab);

            showLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            fabLayout.setVisibility(View.VISIBLE);

            container = (LinearLayout) findViewById(R.id.container);

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(v -> showAddForm());

            loadQualifications();

            graduateDatePicker = (DatePicker)findViewById(R.id.datePicker);
            graduateDatePicker.setMaxDate(System.currentTimeMillis());
            DialogUtils.setupDatePicker(this, graduateDatePicker);

            nameEdit = (EditText)findViewById(R.id.txt_name);
            placeEdit= (EditText)findViewById(R.id.txt_where);
            degreeEdit = (EditText)findViewById(R.id.txt_degree);

            LinearLayout main=(LinearLayout)findViewById(R.id.main);
            DialogUtils.setupLayout(this, main,true,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean u() {
        // Closes the screen and returns true.
        finish();
        return true;
    }



    /**
     * Rebuilds the list from the local Qualifications table for the current user without
     * contacting the server. Each row gets a tap-to-expand header plus edit and delete icons.
     * After at least one row, a row_list_null view is added at the end; with no rows the container
     * stays empty. An exception is only logged.
     */
    public void loadQualifications() {
        try {
            container.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);

            String selectQuery = "select * from Qualifications where user_id="+ UserSession.getUserId();
            Cursor cursor= DatabaseHelper.rawQuery(selectQuery);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // These are final so that this row's edit and delete lambdas capture this
                    // row's data.
                    final int id = cursor.getInt(cursor.getColumnIndex("id"));
                    final String name = cursor.getString(cursor.getColumnIndex("name"));
                    final String place = cursor.getString(cursor.getColumnIndex("place_of_study"));
                    final String gu = cursor.getString(cursor.getColumnIndex("graduate_date"));
                    final String av = cursor.getString(cursor.getColumnIndex("average"));

                    View view = inflater.inflate(R.layout.row_list_4text, null);

                    LinearLayout linearSetting = (LinearLayout) view.findViewById(R.id.liner_setting);
                    linearSetting.setVisibility(View.VISIBLE);

                    final LinearLayout linear1 = (LinearLayout) view.findViewById(R.id.linear1);
                    final LinearLayout linear2 = (LinearLayout) view.findViewById(R.id.linear2);
                    final ImageView imageRow = (ImageView) view.findViewById(R.id.image_row);

                    // A one-element array is used because a lambda cannot reassign a local. 0
                    // means collapsed, and each tap flips it, either showing linear2 with an up
                    // arrow or hiding it with a down arrow.
                    final int[] count = {0};
                    linear1.setOnClickListener(v -> {

                        if (count[0] == 0) {
                            linear2.setVisibility(View.VISIBLE);
                            imageRow.setImageResource(R.drawable.ic_arrow_drop_up_primary_24dp);
                            count[0] = 1;

                        } else {
                            linear2.setVisibility(View.GONE);
                            imageRow.setImageResource(R.drawable.ic_arrow_drop_down_primary_24dp);
                            count[0] = 0;
                        }
                    });

                    TextView txt2 = (TextView) view.findViewById(R.id.txt2);
                    TextView txt3 = (TextView) view.findViewById(R.id.txt3);
                    TextView txt4 = (TextView) view.findViewById(R.id.txt4);

                    txt2.setText(getString(R.string.qualification_where));
                    txt3.setText(getString(R.string.Graduation_Year));
                    txt4.setText(getString(R.string.assessment));

                    TextView name1 = (TextView) view.findViewById(R.id.text1);
                    TextView place1 = (TextView) view.findViewById(R.id.text2);
                    TextView gu1 = (TextView) view.findViewById(R.id.text3);
                    TextView av1 = (TextView) view.findViewById(R.id.text4);

                    name1.setText(name);
                    place1.setText(place);
                    gu1.setText(gu);
                    av1.setText(av);

                    ImageView imageEdit = (ImageView) view.findViewById(R.id.image_edit);
                    imageEdit.setOnClickListener(v -> showEditForm(id, name, place, gu, av));

                    ImageView imageDelete = (ImageView) view.findViewById(R.id.image_delete);
                    // The confirmation can't be dismissed by tapping outside it. Yes sends a
                    // requestType 3 delete for this row's id when online, and the local row and
                    // the list change only when the server replies success.
                    imageDelete.setOnClickListener(v -> new AlertDialog.Builder(EducationActivity.this)
                            .setMessage(R.string.Delete)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                if (NetworkUtils.isConnected(EducationActivity.this)) {
                                    requestType = 3;
                                    qualificationId = id;

                                    endpoint = "CVS/DeleteQualification?";

                                    params = new Hashtable<>();
                                    params.put("akey", UserSession.getApiKey());
                                    params.put("user_id", String.valueOf(UserSession.getUserId()));
                                    params.put("id", String.valueOf(qualificationId));

                                    sendRequest();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                            .show());

                    container.addView(view);
                    cursor.moveToNext();
                }

                View view2 = inflater.inflate(R.layout.row_list_null, null);
                container.addView(view2);
            }
            cursor.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens the form for a new qualification. The text inputs aren't cleared here; they are empty
     * only because back and a successful save clear them, and the picker keeps the date it last
     * showed.
     */
    public void showAddForm() {
        try {
            showLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.GONE);

            nameEdit.requestFocus();



            Button saveButton = (Button) findViewById(R.id.btn_save);
            saveButton.setOnClickListener(v -> {
                name = nameEdit.getText().toString();
                place = placeEdit.getText().toString();
                average = degreeEdit.getText().toString();
                graduateDate = graduateDatePicker.getDayOfMonth() + "/" + (graduateDatePicker.getMonth() + 1) + "/" + graduateDatePicker.getYear();

                if (name.equals("")) {
                    showMessage(getString(R.string.Please_enter_a_certificate_name));
                    nameEdit.requestFocus();
                    nameEdit.getBackground().mutate().setColorFilter(b.g.a.a_2.a(this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                    return;
                }
                if (place.equals("")) {
                    showMessage(getString(R.string.Please_enter_the_place_of_study));
                    placeEdit.requestFocus();
                    placeEdit.getBackground().mutate().setColorFilter(b.g.a.a_2.a(this, R.color.red), PorterDuff.Mode.SRC_ATOP);
                    return;
                }


                // Sends requestType 1 with requestMode 1, so a success is written locally through
                // the add path.
                if (NetworkUtils.isConnected(this)) {
                    requestType = 1;
                    requestMode = 1;

                    endpoint = "CVS/AddQualification?";

                    params = new Hashtable<>();
                    params.put("akey", UserSession.getApiKey());
                    params.put("user_id", String.valueOf(UserSession.getUserId()));
                    params.put("name", name);
                    params.put("place", place);
                    params.put("graduate", graduateDate);
                    params.put("average", average);

                    sendRequest();
                    hideKeyboard(v);
                }
            });

            ImageView imageBack = (ImageView)findViewById(R.id.image_back);
            imageBack.setOnClickListener(v -> {
                showLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                fabLayout.setVisibility(View.VISIBLE);

                nameEdit.setText("");
                placeEdit.setText("");
                degreeEdit.setText("");

                hideKeyboard(v);
                loadQualifications();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
