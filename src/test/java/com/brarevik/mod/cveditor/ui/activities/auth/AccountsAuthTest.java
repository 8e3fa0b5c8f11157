/*
 * Runs the account screens against the stub server and checks both the stored preferences and the
 * server's rows. The AccountsScreens helper types into fields, picks countries and clicks labels,
 * and it waits through this test's waitUntil and settle. storedUser reads a user's row back from
 * the server, and logIn calls the login endpoint directly. The screens' requests finish later, so
 * tests wait for the preferences to change before asserting.
 */
package com.brarevik.mod.cveditor.ui.activities.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.brarevik.mod.cveditor.AccountsScreens;
import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.ui.activities.LaunchActivity;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.UserPrivacyActivity;
import com.yalantis.ucrop.UCrop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Accounts: register, log in, reset the password, edit the account, log out, and a refused token. */
public class AccountsAuthTest extends AppTest {

    private final AccountsScreens ui = new AccountsScreens(this::waitUntil, this::settle);

    private JSONObject storedUser(int id) throws Exception {
        // server.rows gives the table as JSON array text. The user is matched by id, and the
        // method returns null when no row has it.
        JSONArray users = new JSONArray(server.rows("users"));
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getInt("id") == id) return users.getJSONObject(i);
        return null;
    }

    private JSONObject logIn(String email, String password) throws Exception {
        // Login is called without a token, and its status shows whether the password was accepted.
        return api("POST", "login", Map.of("email", email, "password", password), null);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        ui.type(register, R.id.txt_name, "Lina Haddad");
        // The mixed-case email is stored lowercased, as the server row checked below shows.
        ui.type(register, R.id.txt_email, "Lina@Example.test");
        ui.pickCountry(register, "Jordan");
        // Picking Jordan fills the phone field with its dial code.
        assertEquals("+962", ui.text(register, R.id.txt_phone));
        ui.type(register, R.id.txt_phone, "+962791234567");
        ui.type(register, R.id.txt_password, "secret123");
        ui.type(register, R.id.txt_password2, "secret123");
        // Register stays disabled until the terms box is checked.
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());
        register.findViewById(R.id.checkbox_terms).performClick();
        register.findViewById(R.id.btn_register).performClick();

        // A non-zero user id means the registration reply was stored.
        waitUntil(() -> sp().getUserID() != 0);
        assertEquals("Lina Haddad", sp().getUserName());
        assertEquals(MainActivity.class.getName(), ui.lastStarted(register).getComponent().getClassName());
        JSONObject stored = storedUser(sp().getUserID());
        assertEquals("lina@example.test", stored.getString("email"));
        assertEquals("+962791234567", stored.getString("phone"));
        // Picking Jordan is stored on the server as country id 4.
        assertEquals(4, stored.getInt("country_id"));
        // The registration token is kept so that the token from the later login can be told apart
        // from it.
        String registerToken = sp().getServerToken();

        LoginActivity login = start(LoginActivity.class);
        ui.type(login, R.id.txt_email, "lina@example.test");
        ui.type(login, R.id.txt_password, "secret123");
        // Remember makes the screen store the email for later logins.
        login.findViewById(R.id.checkbox_remember).performClick();
        ui.clickText(login, R.string.sign_in);
        waitUntil(() -> !registerToken.equals(sp().getServerToken()));
        assertEquals("lina@example.test", sp().getRememberEmail());
        // the app starts again from its launcher, now logged in
        assertEquals(LaunchActivity.class.getName(), ui.lastStarted(login).getComponent().getClassName());
        // The token from login is accepted: an authenticated call returns status 200.
        assertEquals(200, api("POST", "UserPrivacy", Map.of(), sp().getServerToken()).getInt("status"));
    }

    @Test
    public void registeringWithoutACountryKeepsThePhoneAsTyped() {
        RegisterActivity register = start(RegisterActivity.class);
        ui.type(register, R.id.txt_phone, "0791234567");
        register.findViewById(R.id.checkbox_terms).performClick();
        // Pressing register twice must leave a phone typed with no country chosen as it was, with
        // no dial code added.
        register.findViewById(R.id.btn_register).performClick();
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("0791234567", ui.text(register, R.id.txt_phone));
    }

    @Test
    public void offlineTheCountryListComesFromTheBundledFile() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the country list comes from the bundled file, and it still gives Kuwait
        // its dial code.
        shadowOf(cm).setActiveNetworkInfo(null);
        RegisterActivity register = start(RegisterActivity.class);
        ui.pickCountry(register, "Kuwait");
        assertEquals("+965", ui.text(register, R.id.txt_phone));
    }

    @Test
    public void loginRefusesAnEmptyEmailAndShowsTheServersWordOnAWrongPassword() throws Exception {
        newUser("Omar Saleh", "omar@example.test");
        LoginActivity login = start(LoginActivity.class);
        ui.type(login, R.id.txt_password, "secret123");
        // With the email empty, the form stops before sending and sets an error on the email
        // field.
        ui.clickText(login, R.string.sign_in);
        assertEquals(login.getString(R.string.please_enter_your_email), ui.error(login, R.id.txt_email));

        ui.type(login, R.id.txt_email, "omar@example.test");
        ui.type(login, R.id.txt_password, "wrong-password");
        ui.clickText(login, R.string.sign_in);
        waitUntil(() -> ui.error(login, R.id.txt_password) != null);
        // The server's message for a wrong password becomes the password field's error, and no
        // user id or token is stored.
        assertEquals("The password is incorrect.", ui.error(login, R.id.txt_password));
        assertEquals(0, sp().getUserID());
        assertEquals("", sp().getServerToken());
    }

    @Test
    public void resetPasswordFindsTheAccountConfirmsTheNameAndAsksTheServer() throws Exception {
        newUser("Omar Saleh", "omar@example.test");
        ResetPasswordActivity reset = start(ResetPasswordActivity.class,
                new Intent().putExtra("email", "nobody@example.test"));
        // An unknown email makes the screen offer sign-up instead of a reset. Pressing search
        // again returns to the search form.
        reset.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> reset.findViewById(R.id.btn_rest).getVisibility() == View.VISIBLE);
        assertEquals(reset.getString(R.string.this_email_not_used_in_any_account), ui.text(reset, R.id.txt_msg));
        assertEquals(reset.getString(R.string.sign_up), ui.text(reset, R.id.btn_rest));
        reset.findViewById(R.id.btn_search).performClick(); // back to the search

        ui.type(reset, R.id.txt_email, "omar@example.test");
        reset.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> reset.findViewById(R.id.btn_rest).getVisibility() == View.VISIBLE);
        // A known email finds the account, and the message ends with its name.
        assertTrue(ui.text(reset, R.id.txt_msg).endsWith("Omar Saleh"));

        reset.findViewById(R.id.btn_rest).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Omar Saleh");
        // The dialog asks for the account name. Confirming it makes the server record a password
        // reset for that email.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ui.text(reset, R.id.txt_msg).startsWith("A link to reset your password"));
        assertTrue(server.rows("password_resets").contains("omar@example.test"));
    }

    @Test
    public void editTheAccountStoresTheChangeOnTheServer() throws Exception {
        JSONObject user = newUser("Sara Ali", "sara@example.test");
        signIn(user);
        AccountActivity account = start(AccountActivity.class);
        assertEquals("Sara Ali", ui.text(account, R.id.txt_name));
        ui.type(account, R.id.txt_name, "Sara Ali Hasan");
        ui.type(account, R.id.txt_bio, "Civil engineer");
        ui.type(account, R.id.txt_phone2, "+962780000001");
        ui.pickCountry(account, "Jordan");
        // The password is changed in the same save, with the current password given first.
        ui.clickText(account, R.string.change_password);
        ui.type(account, R.id.txt_password, "secret123");
        ui.type(account, R.id.txt_new_password, "newSecret1");
        ui.type(account, R.id.txt_confirm_password, "newSecret1");
        ui.clickText(account, R.string.save);

        // The new name in preferences shows that the save's reply arrived.
        waitUntil(() -> "Sara Ali Hasan".equals(sp().getUserName()));
        JSONObject stored = storedUser(user.getInt("id"));
        assertEquals("Sara Ali Hasan", stored.getString("name"));
        assertEquals("Civil engineer", stored.getString("bio"));
        assertEquals("+962780000001", stored.getString("phone2"));
        // After the change only the new password logs in; the old one gets status 402.
        assertEquals(200, logIn("sara@example.test", "newSecret1").getInt("status"));
        assertEquals(402, logIn("sara@example.test", "secret123").getInt("status"));
        // the stored second phone is shown again, so a later save keeps it
        assertEquals("+962780000001", ui.text(start(AccountActivity.class), R.id.txt_phone2));
    }

    @Test
    public void aNewPhotoGoesToTheServerWithTheAccount() throws Exception {
        JSONObject user = newUser("Sara Ali", "sara@example.test");
        signIn(user);
        // The permissions are granted up front, so change photo goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AccountActivity account = start(AccountActivity.class);
        ui.clickText(account, R.string.change_photo);

        // the picker answers with an image, then the cropper with its output
        File image = new File(account.getCacheDir(), "picked.png");
        // A small red PNG in the cache dir is returned both as the picked image and as the
        // cropper's output.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker and then the cropper are started for results. Each result goes to the intent
        // that started it, so the crop intent exists only after the picker has answered.
        Intent picker = shadowOf(account).getNextStartedActivityForResult().intent;
        shadowOf(account).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(image)));

        ui.pickCountry(account, "Jordan");
        ui.clickText(account, R.string.save);
        // The save uploads the image. The stored url must match the server row and point at the
        // server's files path instead of its API path.
        waitUntil(() -> !sp().getUserImgUrl().isEmpty());
        String stored = storedUser(user.getInt("id")).getString("img_url");
        assertEquals(stored, sp().getUserImgUrl());
        assertTrue(stored, stored.startsWith(server.baseUrl().replace("api/app/v1/", "files/img-")));
    }

    @Test
    public void logOutFromTheDrawerEndsTheSessionOnBothSides() throws Exception {
        JSONObject user = newUser("Sara Ali", "sara@example.test");
        signIn(user);
        String token = user.getString("token");
        MainActivity main = start(MainActivity.class);
        // The drawer's logout asks first, and confirming it ends the session.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> sp().getUserID() == 0);
        assertEquals("", sp().getServerToken());
        assertEquals("", sp().getUserName());
        // The server refuses the old token with 403, so the session ended there too, and the app
        // restarts from its launcher.
        assertEquals(403, api("POST", "UserPrivacy", Map.of(), token).getInt("status"));
        assertEquals(LaunchActivity.class.getName(), ui.lastStarted(main).getComponent().getClassName());
    }

    @Test
    public void aRefusedTokenWipesTheLocalAccountAndAsksForLogin() throws Exception {
        JSONObject user = newUser("Sara Ali", "sara@example.test");
        signIn(user);
        // A token the server does not know makes the next authenticated request be refused.
        sp().saveServerToken("expired-token");
        UserPrivacyActivity privacy = start(UserPrivacyActivity.class);
        // Sending the privacy settings makes the refused request. The app then clears the local
        // account and asks the user to sign in again.
        shadowOf(privacy).clickMenuItem(R.id.action_send);

        waitUntil(() -> sp().getUserID() == 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(privacy.getString(R.string.you_must_sign_in_again), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once settled, the confirmed dialog has started the login screen.
        settle();
        assertEquals(LoginActivity.class.getName(), ui.lastStarted(privacy).getComponent().getClassName());
    }
}
