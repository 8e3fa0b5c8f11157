/*
 * Robolectric tests walk through SettingsActivity and the screens it opens, checking both the
 * stored preferences in sp() and what the test server holds afterwards. A shared AccountsScreens
 * helper, given this class's waitUntil and settle, reads text, types, clicks by text and reports
 * the last started intent. Tests that need an account call signedIn first; tests that skip it run
 * as a guest, which changes which rows show. confirm accepts whichever alert dialog is newest and
 * then lets the looper settle.
 */
package com.brarevik.mod.cveditor.ui.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.mod.cveditor.AccountsScreens;
import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.resumes.activities.user.UserBlockedActivity;
import com.brarevik.mod.cveditor.ui.activities.LaunchActivity;
import com.brarevik.mod.cveditor.ui.activities.chats.MessagesActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Map;

/** The settings hub and the screens it opens, plus support, about and the update screen. */
public class AccountsSettingsTest extends AppTest {

    /**
     * Built with this test's own waiting methods so its helpers poll and idle the same way as the
     * tests.
     */
    private final AccountsScreens ui = new AccountsScreens(this::waitUntil, this::settle);

    /**
     * Creates the user on the server and signs it in; the returned JSON gives tests its token and
     * id.
     */
    private JSONObject signedIn() throws Exception {
        JSONObject user = newUser("Sara Ali", "sara@example.test");
        signIn(user);
        return user;
    }

    private void confirm() {
        // Always presses the newest alert dialog, so dialogs shown one after another are accepted
        // in order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void languageSwitchStoresTheChoiceAndTheAppRestartsInArabic() {
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.linear_languages).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // English is the preselected language before any change.
        assertTrue(((RadioButton) choose.findViewById(R.id.radio_english)).isChecked());
        choose.findViewById(R.id.radio_arabic).performClick();
        confirm();

        // The choice is stored as the language code, and the app restarts through LaunchActivity.
        assertEquals("ar", sp().getAppLanguage());
        assertEquals(LaunchActivity.class.getName(), ui.lastStarted(settings).getComponent().getClassName());
        SettingsActivity again = start(SettingsActivity.class);
        // A fresh settings screen shows the language title in Arabic, so the stored language is
        // applied.
        assertEquals("لغة التطبيق", ui.text(again, R.id.txt_language_title));
    }

    @Test
    public void darkModeSwitchStoresTheMode() {
        SettingsActivity settings = start(SettingsActivity.class);
        // (the screen then rebuilds itself in the new theme, which Robolectric's looper is not idled for here)
        settings.findViewById(R.id.switch_mode).performClick();
        // One tap of the switch stores night mode and also sets AppCompat's default night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, sp().getAppMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the app's theme in the night configuration that AppCompat now gives each screen is dark
        Configuration night = new Configuration(settings.getResources().getConfiguration());
        // Sets the night bit while keeping every other uiMode bit, by clearing only the night-mask
        // bits first.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
        TypedValue background = new TypedValue();
        new ContextThemeWrapper(settings.createConfigurationContext(night), R.style.AppTheme).getTheme()
                .resolveAttribute(android.R.attr.colorBackground, background, true);
        // A background luminance under 0.5 counts as dark; the hex colour is the failure message.
        assertTrue(Integer.toHexString(background.data), Color.luminance(background.data) < 0.5f);
    }

    @Test
    public void rateAndShareOpenTheStoreAndTheShareSheet() {
        SettingsActivity settings = start(SettingsActivity.class);
        // a guest sees no account rows
        assertEquals(View.GONE, settings.findViewById(R.id.linear_delete_account).getVisibility());
        settings.findViewById(R.id.linear_rate_app).performClick();
        // Rate opens the store page built from this app's package name.
        assertEquals("market://details?id=" + settings.getPackageName(), ui.lastStarted(settings).getDataString());
        settings.findViewById(R.id.linear_share_app).performClick();
        Intent share = ui.lastStarted(settings);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends the app's share-link string as plain text.
        assertEquals(settings.getString(R.string.app_share_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteTheAccountRemovesItOnTheServerAndLocally() throws Exception {
        signedIn();
        SettingsActivity settings = start(SettingsActivity.class);
        // Deleting asks twice; each confirm accepts the dialog that is newest at that moment.
        settings.findViewById(R.id.linear_delete_account).performClick();
        confirm();
        confirm();

        // A user id of 0 marks the local sign-out, set after the server delete succeeds.
        waitUntil(() -> sp().getUserID() == 0);
        // The server's users table no longer contains the email, and the stored token is emptied.
        assertFalse(server.rows("users").contains("sara@example.test"));
        assertEquals("", sp().getServerToken());
        assertEquals(LaunchActivity.class.getName(), ui.lastStarted(settings).getComponent().getClassName());
    }

    @Test
    public void blockedUsersAreListedAndCanBeUnblocked() throws Exception {
        JSONObject me = signedIn();
        JSONObject other = newUser("Karim Nabil", "karim@example.test");
        // The block is created straight on the server with the signed-in user's token.
        api("POST", "UserBlocked", Map.of("blocked_id", other.getString("id"), "details", "spam"), me.getString("token"));

        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.linear_block_list).performClick();
        UserBlockedActivity blocked = follow(settings, UserBlockedActivity.class);
        RecyclerView list = blocked.findViewById(R.id.recyclerView);
        // A one-element array lets the lambda keep the row it finds for use after the wait.
        View[] row = new View[1];
        waitUntil(() -> (row[0] = AccountsScreens.rowWithText(list, R.id.txt_drawer_name, "Karim Nabil")) != null);

        row[0].findViewById(R.id.image_delete).performClick();
        confirm();
        // The server's blocks table empties first, then the row leaves the list.
        waitUntil(() -> server.rows("blocks").equals("[]"));
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void notificationSwitchesAreStoredAndTheAdSwitchShowsForEveryone() throws Exception {
        NotificationSettingsActivity guest = start(NotificationSettingsActivity.class);
        // A guest sees no message-notification row, since it applies only to an account.
        assertEquals(View.GONE, guest.findViewById(R.id.linear_msg).getVisibility());

        signedIn();
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.linear_notifications).performClick();
        NotificationSettingsActivity notifications = follow(settings, NotificationSettingsActivity.class);
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.linear_msg).getVisibility());
        // Each switch is tapped once from its default, which is on.
        notifications.findViewById(R.id.switch_msg).performClick();
        notifications.findViewById(R.id.switch_ad).performClick();
        // Messages and ads end up off, while the overall notification setting stays on.
        assertFalse(sp().isUserNeedMessageNotification());
        assertTrue(sp().isUserNeedAnyNotification());
        assertFalse(sp().isUserAdNotification());
    }

    @Test
    public void profilePrivacyIsSavedOnTheServer() throws Exception {
        JSONObject user = signedIn();
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.linear_privacy_settings).performClick();
        UserPrivacyActivity privacy = follow(settings, UserPrivacyActivity.class);
        privacy.findViewById(R.id.radioType2).performClick();
        privacy.findViewById(R.id.radioState3).performClick();
        // Saving is a menu action, and the screen closes once the server accepts it.
        shadowOf(privacy).clickMenuItem(R.id.action_send);

        waitUntil(privacy::isFinishing);
        JSONObject stored = api("GET", "UserPrivacy", null, user.getString("token")).getJSONObject("privacy");
        // The second type radio and the third state radio are both stored as 1, on the server and
        // in sp().
        assertEquals(1, stored.getInt("type"));
        assertEquals(1, stored.getInt("state"));
        assertEquals(1, sp().getUserTypePrivacyIsPrivate());
        assertEquals(1, sp().getUserStatePrivacyIsPrivate());
    }

    @Test
    public void privacyPagesListWhatTheServerHolds() {
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.linear_privacy_policy).performClick();
        PrivacyActivity policy = follow(settings, PrivacyActivity.class);
        RecyclerView list = policy.findViewById(R.id.recyclerView);
        // The policy page lists exactly one entry, titled "Privacy policy".
        waitUntil(() -> AccountsScreens.rowWithText(list, R.id.txt_name, "Privacy policy") != null);
        assertEquals(1, list.getAdapter().getItemCount());

        // The same activity shows the FAQ when the type extra says so; the server has three
        // questions.
        PrivacyActivity faq = start(PrivacyActivity.class, new Intent().putExtra("type", PrivacyActivity.TYPE_FAQ));
        RecyclerView questions = faq.findViewById(R.id.recyclerView);
        waitUntil(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 3);
        View row = AccountsScreens.rowWithText(questions, R.id.txt_name, "Is the app free?");
        assertEquals("Yes, with optional extra packages.", ((TextView) row.findViewById(R.id.txt_details)).getText().toString());
    }

    @Test
    public void aboutShowsTheProjectsBackgroundAndTheRights() {
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.linear_about).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);
        // The about page shows its content only after the project data is loaded into sp().
        waitUntil(() -> !sp().getProjectData().isEmpty());
        assertEquals(View.VISIBLE, about.findViewById(R.id.image).getVisibility());
        // The rights text includes the current year.
        assertTrue(ui.text(about, R.id.txt_details).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
    }

    @Test
    public void supportShowsTheContactsAndSendsTheMessage() throws Exception {
        JSONObject user = signedIn();
        AddSupportActivity support = start(AddSupportActivity.class);
        // The contact rows appear once the server's contact data has loaded.
        waitUntil(() -> support.findViewById(R.id.linear_social_media).getVisibility() == View.VISIBLE);
        assertEquals("+10000000000", ui.text(support, R.id.txt_phone));
        assertEquals("contact@cveditor.test", ui.text(support, R.id.txt_email));
        // A signed-in user is not asked for a name.
        assertEquals(View.GONE, support.findViewById(R.id.txt_user_name_i).getVisibility());

        // The suggestion radio is stored as type "2" on the server.
        support.findViewById(R.id.radio_type_suggestion).performClick();
        ui.type(support, R.id.txt_message, "Please add a dark resume theme.");
        ui.clickText(support, R.string.send);
        waitUntil(support::isFinishing);
        // The first stored support row carries the message, the type and the sender's user id.
        JSONObject sent = new JSONArray(server.rows("supports")).getJSONObject(0);
        assertEquals("Please add a dark resume theme.", sent.getString("message"));
        assertEquals("2", sent.getString("type"));
        assertEquals(user.getInt("id"), sent.getInt("user_id"));
    }

    @Test
    public void supportAsksAGuestForANameAndOpensAChatWithSupportForAUser() throws Exception {
        AddSupportActivity guest = start(AddSupportActivity.class);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.txt_user_name_i).getVisibility());
        ui.type(guest, R.id.txt_message, "The app closes when I share.");
        ui.clickText(guest, R.string.send);
        // A guest must enter a name; without one the name field shows an error and nothing is
        // sent.
        assertEquals(guest.getString(R.string.please_enter_your_name), ui.error(guest, R.id.txt_user_name));
        assertEquals("[]", server.rows("supports"));

        signedIn();
        AddSupportActivity support = start(AddSupportActivity.class);
        // For a signed-in user the send menu action opens a chat instead of a support form.
        shadowOf(support).clickMenuItem(R.id.action_send);
        Intent[] next = new Intent[1];
        // A one-element array keeps the intent found inside the lambda.
        waitUntil(() -> (next[0] = ui.lastStarted(support)) != null);
        assertEquals(MessagesActivity.class.getName(), next[0].getComponent().getClassName());
        // The chat is created on the server with this receiver id.
        assertEquals(8, new JSONArray(server.rows("chats")).getJSONObject(0).getInt("receiver_id"));
    }

    @Test
    public void updateScreenShowsTheServersNewsAndKeepsARemovedAppFromBeingSkipped() {
        // The update id and the status are written before the screen starts, since it reads them
        // on opening.
        prefs().edit().putInt("apiUpdateId", 7).commit();
        sp().saveProjectData("{\"status\":2}");
        UpdateActivity update = start(UpdateActivity.class);
        waitUntil(() -> ui.text(update, R.id.txt_details).startsWith("A new version is available"));
        // With status 2 the cancel row is shown, so the update can be skipped.
        assertEquals(View.VISIBLE, update.findViewById(R.id.liner_cancel).getVisibility());

        sp().saveProjectData("{\"status\":3}");
        UpdateActivity removed = start(UpdateActivity.class);
        // With status 3 the cancel row is hidden, so the user cannot skip past it.
        assertEquals(View.GONE, removed.findViewById(R.id.liner_cancel).getVisibility());
    }
}
