/*
 * Edits the signed-in user's profile and sends it to the server. onCreate fills the fields from
 * stored preferences and the user's country from the local countries table, and wires image
 * picking so that a permission check then launches the image selector. save reads and validates
 * the fields into shared instance fields, and updateUser turns those fields into a PUT body.
 * OnApiResponse then either stores the returned user and goes back, or puts the first server
 * validation error on its field. Because updateUser only reads cached fields, it relies on save
 * having run first.
 */
package com.brarevik.mod.cveditor.ui.activities.auth;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.core.utils.ImageUtils;
import com.brarevik.mod.cveditor.data.models.Country;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.ui.activities.browsers.ImageActivity;
import com.brarevik.mod.cveditor.ui.dialogs.DialogCountries;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dravolin.base.core.utils.PermissionsManager;
import com.dravolin.base.core.utils.image.SelectImageManager;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AccountActivity extends BaseActivity {
    private ImageView user_image;
    private EditText txt_name, txt_email, txt_bio, txt_phone, txt_phone2;
    private EditText txt_password, txt_new_password, txt_confirm_password;
    /**
     * Set only after a picked image has been compressed and shown; updateUser uploads the image
     * only when this is true.
     */
    private Boolean isImageSelected = false;
    /**
     * Toggled by viewChangePassword; decides whether save validates and sends a new password.
     */
    boolean isChangePassword = false;
    /**
     * Stays 0 until setCountry receives a country, and is sent as country_id.
     */
    private int country_id = 0;
    private TextView txt_code;
    /**
     * Values cached by save for updateUser and OnApiResponse. A code of "0" or empty means no
     * country is chosen, and an empty password1 means the password is unchanged.
     */
    private String name, email, code = "0", phone, phone2, bio = "", password1 = "";
    private PermissionsManager permissionsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(R.string.edit_account);

        user_image = (ImageView) findViewById(R.id.user_image);
        // Tapping the avatar opens ImageActivity with the stored user name and this view.
        user_image.setOnClickListener(view -> ImageActivity.showImage(this, sp.getUserName(), "", "", user_image));

        // Loads the stored avatar URL only when one exists; isImageSelected is still false at this
        // point in onCreate.
        if (!sp.getUserImgUrl().isEmpty()) {
            if (!isImageSelected) {
                ImageUtils.getImageByVolley(this, ImageUtils.getFullImageUrl(sp.getUserImgUrl()), user_image);
            }
        }
        txt_name = (EditText) findViewById(R.id.txt_name);

        txt_email = (EditText) findViewById(R.id.txt_email);

        txt_code = (TextView) findViewById(R.id.txt_code);
        // Hidden, but it still holds the country code that save reads.
        txt_code.setVisibility(View.GONE);

        txt_phone = (EditText) findViewById(R.id.txt_phone);

        txt_phone2 = (EditText) findViewById(R.id.txt_phone2);

        txt_bio = (EditText) findViewById(R.id.txt_bio);

        txt_password = (EditText) findViewById(R.id.txt_password);

        txt_new_password = (EditText) findViewById(R.id.txt_new_password);

        txt_confirm_password = (EditText) findViewById(R.id.txt_confirm_password);

        txt_name.setText(sp.getUserName());
        txt_email.setText(sp.getUserEmail());
        txt_phone.setText(sp.getUserPhone());
        txt_phone2.setText(sp.getUserPhone2());
        txt_bio.setText(sp.getUserBio());

        // Runs after the phone field is filled, because setCountry inspects txt_phone and may
        // replace its text.
        getCurrentCountryFromDB();

        // On a null result the callback only shows a toast. Otherwise it compresses the picked
        // image, decodes it into the ImageView and marks it selected; a FileNotFoundException
        // leaves isImageSelected true but shows the error.
        SelectImageManager selectImageManager = new SelectImageManager().initFor(this, result -> {
            if (result != null) {
                try {
                    isImageSelected = true;
                    user_image.setImageBitmap(ImageUtils.getBitmapFromByte(ImageUtils.compressImage(AccountActivity.this, result)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
            return null;
        });
        // The selector starts only when permission is granted, so selectImage leads through check
        // to this callback and then to the selector.
        permissionsManager = new PermissionsManager().initFor(this, permissionGranted -> {
            if (permissionGranted) {
                selectImageManager.start(this);
            }
            return null;
        });
    }

    private void getCurrentCountryFromDB() {
        try {
            // The stored country id is concatenated directly into the SQL text.
            String sql = "SELECT * FROM countries WHERE id=" + sp.getUserCountryId();
            Cursor cursor = resumeDB.select(sql);
            try {
                // When no row matches, the country is not set, so the code field and country_id
                // keep their defaults.
                if (cursor.getCount() > 0) {
                    setCountry(Country.fromCursor(cursor));
                }
            } finally {
                // Closed in finally so the cursor is released even if Country.fromCursor throws.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAllCountry(View view) {
        try {
            DialogCountries newFragment = new DialogCountries(this);
            newFragment.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null country is ignored. Otherwise the code, flag image and country_id are updated before
     * the phone is checked.
     */
    public void setCountry(Country country) {
        if (country != null) {
            txt_code.setText(country.code);

            SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.image);
            if (!country.img_url.isEmpty()) {
                image.setImageURI(Uri.parse(country.img_url));
            } else {
                // An empty URI clears the flag image when the country has none.
                image.setImageURI("");
            }
            this.country_id = country.id;

            // Keeps the current phone if it already starts with the code, "+code" or "00code". For
            // code "20", "0020123" is kept, while "0123" becomes "+20" with the cursor at the end.
            String oldPhone = txt_phone.getText().toString();
            if (oldPhone.startsWith(country.code) ||
                    oldPhone.startsWith("+" + country.code) ||
                    oldPhone.startsWith("00" + country.code)) {
                return;
            }

            txt_phone.setText(String.format("+%s", country.code));
            txt_phone.setSelection(txt_phone.getText().length());
            txt_phone.requestFocus();
        }
    }

    public void viewChangePassword(View view) {
        isChangePassword = !isChangePassword;
        // The password section is shown or hidden to match the toggle.
        findViewById(R.id.linear_password).setVisibility(isChangePassword ? View.VISIBLE : View.GONE);
    }

    public void selectImage(View v) {
        if (permissionsManager != null) {
            // permissionsManager is assigned in onCreate; a null callback is passed, so the result
            // goes to the callback given in initFor.
            permissionsManager.check(AccountActivity.this, null);
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported: name, then email, then
     * country, then phone, then the phone's code prefix.
     */
    public void save(View view) {
        if (isInternetAvailable()) {
            name = txt_name.getText().toString().trim();
            email = txt_email.getText().toString().trim().toLowerCase();
            code = txt_code.getText().toString().trim();
            phone = txt_phone.getText().toString().trim();
            phone2 = txt_phone2.getText().toString().trim();
            bio = txt_bio.getText().toString().trim();

            // The normalized number is written back so the user sees what will be sent.
            phone = checkPrefixPhone(phone);
            txt_phone.setText(phone);

            if (name.isEmpty()) {
                txt_name.setError(getString(R.string.please_enter_your_name));
                txt_name.requestFocus();
            } else if (email.isEmpty() || !Helper.isValidEmail(email)) {
                txt_email.setError(getString(R.string.please_enter_your_email));
                txt_email.requestFocus();
            } else if (code.isEmpty() || code.equals("0")) {
                showAllCountry(view);
            } else if (phone.isEmpty()) {
                txt_phone.setError(getString(R.string.please_enter_your_phone));
                txt_phone.requestFocus();
                // Resets the empty field to "+code" so the user only types the local part.
                txt_phone.setText("+" + code);
            } else if (phone.startsWith(code) || phone.startsWith("+" + code) || phone.startsWith("00" + code)) {
                String newPassword, confirmPassword, password;
                // The current password is compared with the locally stored one, not checked by the
                // server.
                if (isChangePassword) {
                    password = txt_password.getText().toString().trim();
                    newPassword = txt_new_password.getText().toString().trim();
                    // Assigned before the checks, but it is sent only if updateUser is reached.
                    password1 = newPassword;
                    confirmPassword = txt_confirm_password.getText().toString().trim();

                    if (!password.equals(sp.getUserPassword())) {
                        txt_password.setError(getString(R.string.incorrect_password));
                        txt_password.requestFocus();
                    } else if (newPassword.isEmpty()) {
                        txt_new_password.setError(getString(R.string.please_enter_your_password));
                        txt_new_password.requestFocus();
                    } else if (!confirmPassword.equals(newPassword)) {
                        txt_confirm_password.setError(getString(R.string.password_does_not_match));
                        txt_confirm_password.requestFocus();
                    } else {
                        updateUser();
                    }
                } else {
                    // Cleared so that no password key is sent and the stored password is kept on
                    // success.
                    password1 = "";
                    updateUser();
                }
            } else {
                txt_phone.setError(getString(R.string.phone_number_must_be_in_with_your_country_code));
                txt_phone.requestFocus();
            }
        }
    }

    /**
     * Adds "+" or turns "00" into "+". With code "966", both "966501" and "00966501" become
     * "+966501". With an empty code only the "00" rule applies, so "00123" becomes "+123".
     */
    private String checkPrefixPhone(String phone) {
        if (!code.isEmpty() && phone.startsWith(code)) {
            phone = "+" + phone;
        } else if (phone.startsWith("00" + code)) {
            phone = "+" + phone.substring(2);
        }
        return phone;
    }

    void updateUser() {
        if (isInternetAvailable()) {
            String url = apiLink.User(sp.getUserID());

            // Hashtable rejects null values, so every value put here must be non-null.
            Map<String, String> requestBody = new Hashtable<>();
            requestBody.put("type", sp.getUserType());
            requestBody.put("name", name);
            requestBody.put("email", email);
            requestBody.put("phone", phone);
            requestBody.put("phone2", phone2);
            requestBody.put("bio", bio);
            requestBody.put("country_id", String.valueOf(country_id));
            try {
                if (isImageSelected) {
                    // The image is taken back from the ImageView's current bitmap; if this fails,
                    // the error is only printed and the request is sent without an image.
                    Bitmap orginalImage = ((BitmapDrawable) user_image.getDrawable()).getBitmap();
                    requestBody.put("image", ImageUtils.getStringFromBitmap(orginalImage));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The password key is included only when a new password passed validation in save.
            if (!password1.equals(""))
                requestBody.put("password", password1);

            // The request is sent as PUT to the current user's URL; the result arrives in
            // OnApiResponse.
            new ApiService(this, apiInterface, ApiService.R_PUT, url, requestBody, 100000);
        }
    }

    @Override
    public void OnApiResponse(JSONObject response) {
        try {
            if (response.has("status")) {
                int status = response.getInt("status");
                if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {
                    JSONObject user = response.getJSONObject("user");

                    // The returned profile fields are merged with the stored counters. The
                    // password kept is the new one if it was sent, and the stored one otherwise.
                    sp.saveUser(
                            user.getInt("id"),
                            user.getString("type"),
                            user.getString("name"),
                            user.getString("email"),
                            user.getString("phone"),
                            user.getString("phone2"),
                            user.getString("bio"),
                            user.getString("img_url"),
                            user.getInt("country_id"),
                            user.getString("ar_country"),
                            user.getString("en_country"),
                            password1.equals("") ? sp.getUserPassword() : password1,
                            sp.getUserResumes(),
                            sp.getUserPosts(),
                            sp.getUserJobs(),
                            sp.getUserBlockAds(),
                            user.getInt("is_active"),
                            sp.getUserViews()
                    );
                    sp.saveUpdateUserData(true);
                    showToast(R.string.save_successfully);
                    // After saving, the screen closes through the normal back handling.
                    onBackPressed();
                } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                    // Only the first matching key is shown, in the order name, email, phone,
                    // password. For email and phone, the array brackets are removed, so ["taken"]
                    // becomes taken.
                    JSONObject message = response.getJSONObject("message");

                    if (message.has("name")) {
                        txt_name.setError(message.getString("name"));
                        txt_name.requestFocus();
                    } else if (message.has("email")) {
                        txt_email.setError(message.getString("email").replace("[\"", "").replace("\"]", ""));
                        txt_email.requestFocus();
                    } else if (message.has("phone")) {
                        txt_phone.setError(message.getString("phone").replace("[\"", "").replace("\"]", ""));
                        txt_phone.requestFocus();
                    } else if (message.has("password")) {
                        txt_new_password.setError(message.getString("password"));
                        txt_new_password.requestFocus();
                    } else {
                        // Errors for other fields are shown whole in an alert.
                        showAlertDialog(message.toString());
                    }
                }
            }
        } catch (Exception e) {
            // Any missing key or type mismatch in the response ends here with a connection-error
            // toast.
            e.printStackTrace();
            showToast(R.string.connection_error);
        }
    }
}
