/*
 * Robolectric tests of the packages screen, reached through the upgrade button in the main
 * screen's navigation header. One sign-in path creates the user on the stub server. The other only
 * stores the account on the device, for when the server is down. Both follow the button to
 * PackagesActivity, wait for rows, and check the row texts, the dialog shown, or the server's
 * user_packages table. The tall-screen qualifier lets all three rows be laid out together, which
 * matters because waitForRows and getChildAt count laid-out children, not adapter items.
 */
package com.brarevik.mod.cveditor.ui.activities.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import com.brarevik.mod.cveditor.AppTest;
import com.brarevik.mod.cveditor.R;
import com.brarevik.mod.cveditor.ui.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** The packages screen: the server's packages, bought through Play Billing (unavailable here). */
@Config(qualifiers = "w360dp-h1000dp")
public class PackagesTest extends AppTest {

    /**
     * Set by openFromTheUpgradeButton for later api calls; openAsAStoredAccount leaves it unset.
     */
    private String token;

    /** Signs in and opens the packages screen from the main screen's upgrade button. */
    private PackagesActivity openFromTheUpgradeButton() throws Exception {
        JSONObject me = newUser("Lina Haddad", "lina@example.com");
        token = me.getString("token");
        signIn(me);
        MainActivity main = start(MainActivity.class);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.btn_upgrade).performClick();
        return follow(main, PackagesActivity.class);
    }

    private static RecyclerView list(PackagesActivity packages) {
        return packages.findViewById(R.id.recyclerView);
    }

    /**
     * Counts laid-out children rather than adapter items, idling the looper 50 ms on each poll so
     * that rows get bound.
     */
    private void waitForRows(PackagesActivity packages, int count) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list(packages).getChildCount() == count;
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theUpgradeButtonListsTheServersPackages() throws Exception {
        PackagesActivity packages = openFromTheUpgradeButton();
        waitForRows(packages, 3);
        RecyclerView list = list(packages);
        View basic = list.getChildAt(0);
        assertEquals("Basic", text(basic, R.id.txt_title));
        assertEquals("More resumes, posts and jobs", text(basic, R.id.txt_details));
        // Counts show with a leading plus, so a package adding 10 posts reads +10.
        assertEquals("+10", text(basic, R.id.txt_user_posts));
        assertEquals("+5", text(basic, R.id.txt_user_jobs));
        assertEquals("+5", text(basic, R.id.txt_user_resumes));
        // The button joins the purchase string with the price in brackets.
        assertEquals(packages.getString(R.string.purchase) + " (0.99$)", text(basic, R.id.btn_purchase));
        assertEquals("Premium", text(list.getChildAt(1), R.id.txt_title));
        View ads = list.getChildAt(2);
        assertEquals("Ads", text(ads, R.id.txt_title));
        // a package that adds no resumes hides that count
        assertEquals(View.GONE, ads.findViewById(R.id.linear_resumes).getVisibility());
        assertEquals(packages.getString(R.string.upgrade), packages.getTitle().toString());
    }

    @Test
    public void buyingWithoutPlayBillingSaysSoAndRecordsNoPurchase() throws Exception {
        PackagesActivity packages = openFromTheUpgradeButton();
        waitForRows(packages, 3);
        list(packages).getChildAt(1).findViewById(R.id.btn_purchase).performClick();
        // Two seconds lets the billing connection attempt end. Play Billing is unavailable here,
        // so the attempt fails and the screen reports a connection error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(said.isShowing());
        assertEquals(packages.getString(R.string.connection_error_please_try_again), shadowOf(said).getMessage().toString());
        assertEquals("[]", server.rows("user_packages"));
        // The server also reports package 2 as not purchased.
        assertFalse(api("GET", "Package/2", null, token).getJSONObject("package").getBoolean("isPurchased"));

        // a purchase Play has not consumed is not recorded either
        Purchase paid = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"" + packages.getPackageName()
                + "\",\"productId\":\"premium_upgrade\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");
        // Calls the billing callback directly with an OK result and one unacknowledged purchase.
        packages.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(paid));
        // settle lets any request the callback started finish before the table is checked again.
        settle();
        assertEquals("[]", server.rows("user_packages"));
    }

    @Test
    public void withTheServerUnreachableTheScreenOffersAReloadThatListsThePackages() throws Exception {
        // The port is kept so that the restarted server answers at the address the app already
        // uses.
        int port = server.port();
        server.stop();
        PackagesActivity packages = openAsAStoredAccount();
        // With no server reachable, the list holds a single row: the connection error with its
        // try-again view.
        waitForRows(packages, 1);
        assertEquals(packages.getString(R.string.connection_error), text(list(packages).getChildAt(0), R.id.txt_title));

        server = StubServer.start(port);
        // Try again reloads, and the three packages replace the error row.
        list(packages).getChildAt(0).findViewById(R.id.linear_try_again).performClick();
        waitForRows(packages, 3);
        assertEquals("Basic", text(list(packages).getChildAt(0), R.id.txt_title));
    }

    /** As openFromTheUpgradeButton, for an account only stored on the device (the server is down). */
    private PackagesActivity openAsAStoredAccount() {
        // The account is written straight into local storage because the server is stopped and
        // newUser cannot be used. token therefore stays unset.
        sp().saveUser(1001, "user", "Lina Haddad", "lina@example.com", "+962790000001", "", "", "", 4, "", "", "secret123",
                0, 0, 0, 0, 1, 0);
        MainActivity main = start(MainActivity.class);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.btn_upgrade).performClick();
        return follow(main, PackagesActivity.class);
    }
}
