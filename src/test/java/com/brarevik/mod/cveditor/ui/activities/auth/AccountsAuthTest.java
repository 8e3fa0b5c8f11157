package com.brarevik.mod.cveditor.ui.activities.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarevik.mod.cveditor.AccountsScreens;
import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.ui.activities.LaunchActivity;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.brarevik.mod.cveditor.ui.activities.settings.UserPrivacyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Accounts: register, log in, reset the password, edit the account, log out, and a refused token. */
public class AccountsAuthTest extends AppTest {

    private final AccountsScreens ui = new AccountsScreens(this::waitUntil, this::settle);

    private JSONObject storedUser(int id) throws Exception {
        JSONArray users = new JSONArray(server.rows("users"));
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getInt("id") == id) return users.getJSONObject(i);
        return null;
    }

    private JSONObject logIn(String email, String password) throws Exception {
        return api("POST", "login", Map.of("email", email, "password", password), null);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        ui.type(register, R.id.txt_name, "Lina Haddad");
        ui.type(register, R.id.txt_email, "Lina@Example.test");
        ui.pickCountry(register, "Jordan");
        assertEquals("+962", ui.text(register, R.id.txt_phone));
        ui.type(register, R.id.txt_phone, "+962791234567");
        ui.type(register, R.id.txt_password, "secret123");
        ui.type(register, R.id.txt_password2, "secret123");
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());
        register.findViewById(R.id.checkbox_terms).performClick();
        register.findViewById(R.id.btn_register).performClick();

        waitUntil(() -> sp().getUserID() != 0);
        assertEquals("Lina Haddad", sp().getUserName());
        assertEquals(MainActivity.class.getName(), ui.lastStarted(register).getComponent().getClassName());
        JSONObject stored = storedUser(sp().getUserID());
        assertEquals("lina@example.test", stored.getString("email"));
        assertEquals("+962791234567", stored.getString("phone"));
        assertEquals(4, stored.getInt("country_id"));
        String registerToken = sp().getServerToken();

        LoginActivity login = start(LoginActivity.class);
        ui.type(login, R.id.txt_email, "lina@example.test");
        ui.type(login, R.id.txt_password, "secret123");
        login.findViewById(R.id.checkbox_remember).performClick();
        ui.clickText(login, R.string.sign_in);
        waitUntil(() -> !registerToken.equals(sp().getServerToken()));
        assertEquals("lina@example.test", sp().getRememberEmail());
        // the app starts again from its launcher, now logged in
        assertEquals(LaunchActivity.class.getName(), ui.lastStarted(login).getComponent().getClassName());
        assertEquals(200, api("POST", "UserPrivacy", Map.of(), sp().getServerToken()).getInt("status"));
    }

    @Test
    public void loginRefusesAnEmptyEmailAndShowsTheServersWordOnAWrongPassword() throws Exception {
        newUser("Omar Saleh", "omar@example.test");
        LoginActivity login = start(LoginActivity.class);
        ui.type(login, R.id.txt_password, "secret123");
        ui.clickText(login, R.string.sign_in);
        assertEquals(login.getString(R.string.please_enter_your_email), ui.error(login, R.id.txt_email));

        ui.type(login, R.id.txt_email, "omar@example.test");
        ui.type(login, R.id.txt_password, "wrong-password");
        ui.clickText(login, R.string.sign_in);
        waitUntil(() -> ui.error(login, R.id.txt_password) != null);
        assertEquals("The password is incorrect.", ui.error(login, R.id.txt_password));
        assertEquals(0, sp().getUserID());
        assertEquals("", sp().getServerToken());
    }

    @Test
    public void resetPasswordFindsTheAccountConfirmsTheNameAndAsksTheServer() throws Exception {
        newUser("Omar Saleh", "omar@example.test");
        ResetPasswordActivity reset = start(ResetPasswordActivity.class,
                new Intent().putExtra("email", "omar@example.test"));
        reset.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> reset.findViewById(R.id.btn_rest).getVisibility() == View.VISIBLE);
        assertTrue(ui.text(reset, R.id.txt_msg).endsWith("Omar Saleh"));

        reset.findViewById(R.id.btn_rest).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Omar Saleh");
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
        ui.clickText(account, R.string.change_password);
        ui.type(account, R.id.txt_password, "secret123");
        ui.type(account, R.id.txt_new_password, "newSecret1");
        ui.type(account, R.id.txt_confirm_password, "newSecret1");
        ui.clickText(account, R.string.save);

        waitUntil(() -> "Sara Ali Hasan".equals(sp().getUserName()));
        JSONObject stored = storedUser(user.getInt("id"));
        assertEquals("Sara Ali Hasan", stored.getString("name"));
        assertEquals("Civil engineer", stored.getString("bio"));
        assertEquals("+962780000001", stored.getString("phone2"));
        assertEquals(200, logIn("sara@example.test", "newSecret1").getInt("status"));
        assertEquals(402, logIn("sara@example.test", "secret123").getInt("status"));
    }

    @Test
    public void logOutFromTheDrawerEndsTheSessionOnBothSides() throws Exception {
        JSONObject user = newUser("Sara Ali", "sara@example.test");
        signIn(user);
        String token = user.getString("token");
        MainActivity main = start(MainActivity.class);
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> sp().getUserID() == 0);
        assertEquals("", sp().getServerToken());
        assertEquals("", sp().getUserName());
        assertEquals(403, api("POST", "UserPrivacy", Map.of(), token).getInt("status"));
        assertEquals(LaunchActivity.class.getName(), ui.lastStarted(main).getComponent().getClassName());
    }

    @Test
    public void aRefusedTokenWipesTheLocalAccountAndAsksForLogin() throws Exception {
        JSONObject user = newUser("Sara Ali", "sara@example.test");
        signIn(user);
        sp().saveServerToken("expired-token");
        UserPrivacyActivity privacy = start(UserPrivacyActivity.class);
        shadowOf(privacy).clickMenuItem(R.id.action_send);

        waitUntil(() -> sp().getUserID() == 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(privacy.getString(R.string.you_must_sign_in_again), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), ui.lastStarted(privacy).getComponent().getClassName());
    }
}
