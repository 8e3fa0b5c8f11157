/*
 * Collects a support request, made of a type, a message and, for guests, a name, email and phone,
 * then validates it and posts it to the server. It also loads the support contact details and
 * social links. onCreate reveals the guest fields only when no user is logged in, and sendSupport
 * checks the same condition before reading them. The chosen type and the composed message are kept
 * in fields until sendSupportMessage builds the POST parameters. Both requests answer through
 * OnApiResponse, which tells them apart by whether a "contact" key is present.
 */
package com.brarevik.mod.cveditor.ui.activities.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.core.base.BaseActivity;
import com.brarevik.mod.cveditor.core.utils.Helper;
import com.brarevik.mod.cveditor.data.server.ApiService;
import com.brarevik.mod.cveditor.data.server.ServerUtils;
import com.brarevik.mod.cveditor.ui.activities.chats.ChatUtility;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class AddSupportActivity extends BaseActivity {

    /**
     * The three user fields are bound only for guests and stay null for a logged-in user;
     * sendSupport reads them only under the same guest check.
     */
    EditText txt_message, txt_user_name, txt_user_email, txt_user_phone;
    /**
     * type is sent as a string; its default "1" matches the fallback in onSupportTypeClicked.
     * message is rebuilt by sendSupport before each send.
     */
    private String type = "1", message;

    /**
     * Open activity
     *
     * @param context : Activity context
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, AddSupportActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_support);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.support);

        txt_message = findViewById(R.id.txt_message);

        // Guests must identify themselves, so their name, email and phone rows are made visible
        // and bound here.
        if (!isThereLoggedUser(false)) {
            txt_user_name = findViewById(R.id.txt_user_name);
            txt_user_email = findViewById(R.id.txt_user_email);
            txt_user_phone = findViewById(R.id.txt_user_phone);

            findViewById(R.id.txt_user_name_i).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_user_email_i).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_user_phone_i).setVisibility(View.VISIBLE);
        }

        // Requests the contact details; the reply arrives in OnApiResponse and is passed to
        // setContactInfo.
        getContactInfo();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send, menu);
        // The shared send menu is reused as a live-chat entry: its title is replaced and its icon
        // removed.
        menu.findItem(R.id.action_send).setTitle(R.string.live_chat);
        menu.findItem(R.id.action_send).setIcon(null);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The id is tested first, so the login check with its true argument runs only for this
        // item; other items fall through to the default handling.
        if (id == R.id.action_send && isThereLoggedUser(true))
            ChatUtility.AddNewChat(this, 8);

        return super.onOptionsItemSelected(item);
    }


    public void onSupportTypeClicked(View view) {

        int id = view.getId();

        // Each radio button calls this: idea maps to "3", suggestion to "2", and any other view,
        // including the default choice, to "1".
        if (id == R.id.radio_type_idea)
            type = "3";
        else if (id == R.id.radio_type_suggestion)
            type = "2";
        else
            type = "1";
    }


    public void sendSupport(View view) {

        // Guest checks run in the order name, email, phone and stop at the first failure, marking
        // that field with an error and focusing it; a logged-in user skips them.
        if (!isThereLoggedUser(false)) {
            String name = txt_user_name.getText().toString().trim();
            // Email is trimmed and lower-cased before validation and before it goes into the
            // message.
            String email = txt_user_email.getText().toString().trim().toLowerCase();
            String phone = txt_user_phone.getText().toString().trim();

            if (name.isEmpty()) {
                txt_user_name.setError(getString(R.string.please_enter_your_name));
                txt_user_name.requestFocus();
                return;
            }

            if (email.isEmpty() || !Helper.isValidEmail(email)) {
                txt_user_email.setError(getString(R.string.please_enter_your_email));
                txt_user_email.requestFocus();
                return;
            }

            // Any phone shorter than 4 characters after trimming is rejected, e.g. "123".
            if (phone.isEmpty() || phone.length() < 4) {
                txt_user_phone.setError(getString(R.string.please_enter_your_phone));
                txt_user_phone.requestFocus();
                return;
            }

            // The guest header is kept in the message field so the content can be appended once it
            // passes its own check.
            message = "Name: " + name + "\nEmail: " + email + "\nPhone: " + phone;
        }

        String content = txt_message.getText().toString().trim();

        // The content needs at least 10 characters after trimming; e.g. "Help me!" has 8 and is
        // rejected, so nothing is sent.
        if (content.isEmpty() || content.length() < 10) {
            txt_message.setError(getString(R.string.please_enter_your_message));
            txt_message.requestFocus();
            return;
        }

        // A guest request becomes the header plus a "Message:" line; a logged-in user's request is
        // the bare content, since the user id is sent as its own parameter.
        if (!isThereLoggedUser(false))
            message = message + "\nMessage: " + content;
        else
            message = content;

        sendSupportMessage();
    }


    /**
     * Get contact info from server
     */
    private void getContactInfo() {

        if (isInternetAvailable()) {
            String url = apiLink.Contact(1);
            new ApiService(this, apiInterface, ApiService.R_GET, url, null, false);
        }
    }


    /**
     * Send request to server to send new user support
     */
    void sendSupportMessage() {

        // When offline nothing is sent and no message is shown; the form stays filled so the user
        // can press send again.
        if (isInternetAvailable()) {

            String url = apiLink.UserSupport(0);
            // Hashtable rejects null keys and values, so message and the Firebase token must be
            // non-null here or put throws a NullPointerException.
            Map<String, String> params = new Hashtable<>();

            // user_id is added only for a logged-in user; guests are identified by the details
            // inside message.
            if (isThereLoggedUser(false))
                params.put("user_id", String.valueOf(sp.getUserID()));

            params.put("type", type);
            params.put("source", String.valueOf(1));
            params.put("message", message);
            params.put("fcm_token", sp.getFirebaseToken());

            new ApiService(this, apiInterface, ApiService.R_POST, url, params);
        }
    }


    /**
     * Get api response after api calling
     *
     * @param response : json object response
     */
    @Override
    public void OnApiResponse(JSONObject response) {

        try {

            int status = response.getInt("status");

            // Both requests share this handler: a success reply with a "contact" key is the
            // contact lookup, and any other success is the send, which shows a toast and closes
            // the screen.
            if (status == ServerUtils.RESPONSE_CODE_SUCCESS) {

                if (response.has("contact")) {
                    setContactInfo(response);

                } else {
                    showToast(R.string.sent_successfully);
                    finish();
                }

            } else if (status == ServerUtils.RESPONSE_CODE_VALIDATOR_ERROR) {
                // Validation errors show the error object's title if it has one, else its message,
                // else the whole object as text; a "message" that is not an object throws and is
                // caught. Other status codes are ignored.
                JSONObject jsonError = response.getJSONObject("message");
                if (jsonError.has("title"))
                    showAlertDialog(jsonError.getString("title"));
                else if (jsonError.has("message"))
                    showAlertDialog(jsonError.getString("message"));
                else
                    showAlertDialog(jsonError.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setContactInfo(JSONObject jsonResponse) {

        try {

            JSONObject jsonObject = jsonResponse.getJSONObject("contact");

            // An empty contact object leaves the contact section untouched. Otherwise every key
            // read below must exist, because getString throws on a missing one and the rest of the
            // setup is skipped.
            if (jsonObject.length() > 0) {

                findViewById(R.id.linear_social_media).setVisibility(View.VISIBLE);

                String phone = jsonObject.getString("phone");
                String email = jsonObject.getString("email");

                String facebook = jsonObject.getString("facebook");
                String twitter = jsonObject.getString("twitter");
                String instagram = jsonObject.getString("instagram");

                String linkedin = jsonObject.getString("linkedin");
                String snapchat = jsonObject.getString("snapchat");
                String youtube = jsonObject.getString("youtube");

                String whatsapp = jsonObject.getString("whatsapp");
                String telegram = jsonObject.getString("telegram");

                ((TextView) findViewById(R.id.txt_phone)).setText(phone);
                // Each value counts as absent when it is empty or the text "null". The phone text
                // is set before this test, but its row and copy action appear only for a real
                // value.
                if (!phone.isEmpty() && !phone.equals("null")) {
                    findViewById(R.id.linear_phone).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_phone).setOnClickListener(v -> {
                        // Tapping copies the number to the clipboard under a phone-number label
                        // and confirms with a toast; nothing happens if the clipboard service is
                        // unavailable.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(getString(R.string.phone_number), phone);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                            showToast(getString(R.string.phone_number_copied, phone));
                        }
                    });
                }

                if (!email.isEmpty() && !email.equals("null")) {
                    findViewById(R.id.linear_email).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txt_email)).setText(email);

                    findViewById(R.id.image_email).setOnClickListener(v -> {
                        String emailSubject = sp.getUserName() + " - CVS App support";
                        String emailBody = "This is " + sp.getUserName() + " from ...";

                        // Builds a mailto URI with the subject and body encoded by Uri.encode, so
                        // spaces and the dash survive; the user name is read from preferences at
                        // tap time.
                        String uriText = "mailto:" + email +
                                "?&subject=" + Uri.encode(emailSubject) +
                                "&body=" + Uri.encode(emailBody);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uriText));
                        startActivity(intent);
                    });
                }

                // Every social link follows the same rule: a present value shows its icon, wires
                // it to view() and reveals the shared social row, and an absent one hides only its
                // own icon. The shared row is only ever made visible here, never hidden.
                if (!facebook.isEmpty() && !facebook.equals("null")) {
                    findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_facebook).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_facebook).setOnClickListener(view -> view(facebook));
                } else
                    findViewById(R.id.image_facebook).setVisibility(View.GONE);

                if (!twitter.isEmpty() && !twitter.equals("null")) {
                    findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_twitter).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_twitter).setOnClickListener(view -> view(twitter));
                } else
                    findViewById(R.id.image_twitter).setVisibility(View.GONE);

                if (!instagram.isEmpty() && !instagram.equals("null")) {
                    findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_instagram).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_instagram).setOnClickListener(view -> view(instagram));
                } else
                    findViewById(R.id.image_instagram).setVisibility(View.GONE);

                if (!linkedin.isEmpty() && !linkedin.equals("null")) {
                    findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_linkedin).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_linkedin).setOnClickListener(view -> view(linkedin));
                } else
                    findViewById(R.id.image_linkedin).setVisibility(View.GONE);

                if (!snapchat.isEmpty() && !snapchat.equals("null")) {
                    findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_snapchat).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_snapchat).setOnClickListener(view -> view(snapchat));
                } else
                    findViewById(R.id.image_snapchat).setVisibility(View.GONE);

                if (!youtube.isEmpty() && !youtube.equals("null")) {
                    findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_youtube).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_youtube).setOnClickListener(view -> view(youtube));
                } else
                    findViewById(R.id.image_youtube).setVisibility(View.GONE);

                if (!whatsapp.isEmpty() && !whatsapp.equals("null")) {
                    findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_whatsapp).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_whatsapp).setOnClickListener(view -> view(whatsapp));
                } else
                    findViewById(R.id.image_whatsapp).setVisibility(View.GONE);

                if (!telegram.isEmpty() && !telegram.equals("null")) {
                    findViewById(R.id.linear_social).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_telegram).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_telegram).setOnClickListener(view -> view(telegram));
                } else
                    findViewById(R.id.image_telegram).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void view(String url) {
        try {
            // Only values starting with "http" in any case, which includes https, are opened
            // through a chooser; any other string is ignored without notice.
            if (url.toLowerCase().startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(Intent.createChooser(intent, getString(R.string.show)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
