/*
 * Lets the signed-in user edit personal account details and send them to the server. onCreate
 * fills the form from UserSession and restores the stored birth date into the picker. The map
 * button opens MapActivity with request code 111, and onActivityResult copies the returned
 * country, city, address and coordinates into the fields and the form. The send menu action copies
 * every input into the String fields, requires a major name, then calls sendSaveRequest, whose
 * reply goes to handleSaveResponse. On "success" those same field values are written to
 * UserSession and DatabaseHelper and the screen closes, so the fields must be filled before the
 * request goes out.
 */
package com.brarevik.mod.cveditor.user.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.base.BaseActivity;
import com.brarevik.mod.cveditor.util.ApiEndpoints;
import com.brarevik.mod.cveditor.util.DialogUtils;
import com.brarevik.mod.cveditor.util.NetworkUtils;
import com.brarevik.mod.cveditor.map.MapActivity;

import d.a.a.a.o;
import d.a.a.f_2;
import d.a.a.q;
import d.a.a.r;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class AccountDetailActivity extends BaseActivity {

    /**
     * Form inputs bound in onCreate; their text is read back only when the send action runs.
     */
    EditText placeOfBirthEdit,nationalityEdit,currentCountryEdit,currentCityEdit,addressEdit, majorNameEdit, genderEdit,experienceYearEdit,aboutEdit;
    /**
     * Values copied from the form by the send action, apart from latitude and longitude, which
     * come from UserSession or the map screen. handleSaveResponse reuses them to update the
     * session and database once the server confirms.
     */
    String birthDate,placeOfBirth,nationality,country,city,address,majorName,gender,experienceYear,about,latitude,longitude;
    DatePicker birthDatePicker;
    /**
     * Created on the first send and reused for later sends and retries.
     */
    private r requestQueue;

    public AccountDetailActivity() {
    }

    /**
     * Does nothing when NetworkUtils reports no connection, so an offline send gives no feedback.
     * Otherwise it shows a non-cancelable progress dialog and posts to the account-detail
     * endpoint, passing this activity to the request. On error the dialog closes and a retry
     * dialog is offered, whose connect button calls this method again with the values already held
     * in the fields.
     */
    private void sendSaveRequest() {
        try {
            if (NetworkUtils.isConnected(AccountDetailActivity.this)) {
                final ProgressDialog dialog = ProgressDialog.show(AccountDetailActivity.this, "", getString(R.string.loading), false, false);
                String endpoint = UserSession.getBaseUrl() + ApiEndpoints.accountDetailPath();
                q<String> request =new SaveAccountDetailRequest(this, 1, endpoint, response -> {
                    handleSaveResponse(response);
                    dialog.dismiss();
                }, error -> {
                    try {
                        dialog.dismiss();
                        DialogUtils.buildRetryDialog(AccountDetailActivity.this).setPositiveButton(R.string.connect, (dialogInterface, i) -> sendSaveRequest()).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                if (requestQueue == null) {
                    requestQueue = o.a(this);
                }

                request.a(new f_2(20000, 1, 1.0f));
                requestQueue.a(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the server reply into a message or a completed save. An empty reply, a msg of "error"
     * and any unknown msg all end in the connection-failed message.
     */
    private void handleSaveResponse(String response) {
        try {
            String msg;
            if (!response.equals("")) {
                    // Anything before the first "{" is dropped before parsing. If the response has
                    // no "{", indexOf gives -1, substring throws, and the catch shows the
                    // connection-failed message.
                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                    msg = jsonObject.getString("msg");

                    switch (msg) {
                        case "success":
                            // The session changes only after the server accepts, and it uses the
                            // values stored by the send action; two arguments are passed as empty
                            // strings.
                            UserSession.setAccountDetails(majorName,"",experienceYear,about,birthDate,placeOfBirth,nationality,gender,"",country,city,address,latitude,longitude);

                            // The same detail set is written twice for the current user id, first
                            // with mode 3 and then with mode 1.
                            DatabaseHelper.writeUserDetail(3, UserSession.getUserId(),birthDate,placeOfBirth,nationality,country,city,address,majorName,latitude,longitude,gender,experienceYear);
                            DatabaseHelper.writeUserDetail(1, UserSession.getUserId(),birthDate,placeOfBirth,nationality,country,city,address,majorName,latitude,longitude,gender,experienceYear);

                            Toast.makeText(this, R.string.save_successful, Toast.LENGTH_SHORT).show();
                            // finish closes the screen, and return skips the showMessage at the
                            // end, so only the toast appears.
                            finish();
                            return;

                        case "error key":
                            // Returns straight after the hand-off to DialogUtils.handleInvalidKey,
                            // so the message is not shown a second time at the end.
                            showMessage(getString(R.string.connection_filed));
                            DialogUtils.handleInvalidKey(this);
                            return;

                        case "error":
                            msg = getString(R.string.connection_filed);
                            break;

                        default:
                            msg = getString(R.string.connection_filed);
                    }

            } else {
                msg = getString(R.string.connection_filed);
            }

            showMessage(msg);
        } catch (Exception e) {
            // Any parse failure, a missing msg key or an exception in the success branch lands
            // here and shows the connection-failed message.
            e.printStackTrace();
            showMessage(getString(R.string.connection_filed));
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (111) :
                try {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        country = b.getString("Country");
                        city = b.getString("City");
                        address = b.getString("Address");
                        latitude = b.getString("Latitude");
                        longitude = b.getString("Longitude");
                    }

                    currentCountryEdit.setText(country);
                    currentCityEdit.setText(city);
                    addressEdit.setText(address);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.activity_account_detail);

            if(s() != null) {
                s().d(true);
            }
            setTitle(R.string.account_details);


            birthDatePicker = (DatePicker)findViewById(R.id.datePicker);
            birthDatePicker.setMaxDate(System.currentTimeMillis());
            DialogUtils.setupDatePicker(this, birthDatePicker);


            placeOfBirthEdit=(EditText)findViewById(R.id.txt_place_of_birth);
            nationalityEdit=(EditText)findViewById(R.id.txt_nationality);
            currentCountryEdit=(EditText)findViewById(R.id.txt_current_country);
            currentCityEdit=(EditText)findViewById(R.id.txt_current_city);
            addressEdit=(EditText)findViewById(R.id.txt_address);
            majorNameEdit=(EditText)findViewById(R.id.txt_major_name);
            genderEdit=(EditText)findViewById(R.id.txt_gender);
            experienceYearEdit=(EditText)findViewById(R.id.txt_experience_year);
            aboutEdit=(EditText)findViewById(R.id.txt_about);

            placeOfBirthEdit.setText(UserSession.getPlaceOfBirth());
            nationalityEdit.setText(UserSession.getNationality());
            currentCountryEdit.setText(UserSession.getCurrentCountry());
            currentCityEdit.setText(UserSession.getCurrentCity());
            addressEdit.setText(UserSession.getAddress());
            majorNameEdit.setText(UserSession.getMajorName());
            genderEdit.setText(UserSession.getGender());
            experienceYearEdit.setText(UserSession.getExperienceYear());
            aboutEdit.setText(UserSession.getAbout());

            // The coordinates have no input of their own, so they start from the session and a
            // save without visiting the map keeps the stored location.
            latitude=UserSession.getLatitude();
            longitude=UserSession.getLongitude();


            // Birth dates are stored as day/month/year without zero padding, as the send action
            // builds them, and parsing with dd/MM/yyyy accepts that form. For example, "5/3/1990"
            // gives day 5, Calendar month 2 and year 1990, and updateDate takes the same
            // zero-based month, so no adjustment is needed. An empty date leaves the picker on its
            // default.
            if(!UserSession.getBirthDate().equals("")){
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Calendar cal = Calendar.getInstance();
                cal.setTime(format.parse(UserSession.getBirthDate()));
                int day=cal.get(Calendar.DAY_OF_MONTH);
                int month=cal.get(Calendar.MONTH); // Note: zero based!
                int year=cal.get(Calendar.YEAR);
                birthDatePicker.updateDate(year,month,day );
            }

            Button mapBtn=(Button)findViewById(R.id.btn_map);
            mapBtn.setOnClickListener(v -> startActivityForResult(new Intent(this, MapActivity.class), 111));

            LinearLayout main=(LinearLayout)findViewById(R.id.main);
            DialogUtils.setupLayout(this, main,true,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the action_send item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.main_send, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_send:
                // The send action copies all inputs into fields before checking them, so
                // handleSaveResponse later sees exactly what was sent.
                int day=birthDatePicker.getDayOfMonth();
                int month=birthDatePicker.getMonth();
                int year =birthDatePicker.getYear();

                majorName=majorNameEdit.getText().toString();
                experienceYear=experienceYearEdit.getText().toString();
                country=currentCountryEdit.getText().toString();
                city=currentCityEdit.getText().toString();
                address=addressEdit.getText().toString();

                // DatePicker months are zero-based, so +1 gives the calendar month: picking 5
                // March 1990 gives getMonth 2 and the string "5/3/1990".
                birthDate=day+"/"+(month+1)+"/"+year;
                placeOfBirth=placeOfBirthEdit.getText().toString();
                nationality=nationalityEdit.getText().toString();
                gender=genderEdit.getText().toString();
                about=aboutEdit.getText().toString();

                // The major name is the only required input. An empty one shows a prompt, focuses
                // the field and tints its background red; mutate makes the tint change only this
                // field's drawable and not others that share its state.
                if (majorName.equals("")) {
                    showMessage(getString(R.string.major_name));
                    majorNameEdit.requestFocus();
                    majorNameEdit.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }


                sendSaveRequest();
                return true;

            // Closes the screen without saving.
            case android.R.id.home:

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
