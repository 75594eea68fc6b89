/*
 * Tests PaymentActivity against the backend reached through TestSupport.post. Each run registers a
 * fresh user and stores its session and FREE status in app_preferences. It then opens the activity
 * with an optional FROM_SCREEN extra and clicks plan cards and the select button. Finally it
 * checks toasts, the finish result, local prefs and the user_status the server reports on a new
 * login. A purchase is queued with BillingClient.setTestPurchaseToDeliver before the click that
 * starts billing, so the queued Purchase JSON decides what gets acknowledged and reported.
 */
package com.app.velvifen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.app.velvifen.activities.HomeScreen;
import com.app.velvifen.activities.PaymentActivity;
import com.app.velvifen.utils.Apputils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private String email;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("app_preferences", 0);
        // nanoTime keeps the address unique per run, so registration never meets an e-mail left by
        // an earlier test.
        email = "pay" + System.nanoTime() + "@example.com";
        String session = TestSupport.post("register", "email", email, "password", "secret12")
                .getJSONObject("userData").getString("session_id");
        // commit writes synchronously, so the activity already finds the session and FREE status
        // when it is created.
        prefs.edit().putString("session_id", session).putString(Apputils.USER_SUBSCRIBED, Apputils.FREE).commit();
    }

    /**
     * Logs in again to read the server's status rather than the local prefs, which can differ from
     * it.
     */
    private String serverStatus() throws Exception {
        return TestSupport.post("login", "email", email, "password", "secret12")
                .getJSONObject("userData").getString("user_status");
    }

    private PaymentActivity open(String from) {
        Intent intent = new Intent(app, PaymentActivity.class);
        if (from != null) intent.putExtra("FROM_SCREEN", from);
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Waits for both plans to load; clicking a card before that would have no plan behind it.
        TestSupport.waitUntil(() -> p.getList().size() == 2);
        return p;
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
    }

    private static Purchase purchase(String extra) throws Exception {
        // Builds a fresh orderId for each call; extra is spliced raw inside the JSON object, so it
        // must begin with a comma, e.g. ",\"acknowledged\":true".
        return new Purchase("{\"orderId\":\"GPA." + System.nanoTime() + "\",\"productId\":\"yearly_subscription\","
                + "\"purchaseToken\":\"tok\",\"autoRenewing\":true" + extra + "}", "sig");
    }

    private static void assertLeftWithChange(PaymentActivity p) {
        TestSupport.waitUntil(p::isFinishing);
        // The change is reported only as RESULT_OK together with a CHANGED_FREE extra set to true.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertTrue(shadowOf(p).getResultIntent().getBooleanExtra("CHANGED_FREE", false));
    }

    // No plan chosen does nothing; a paid plan gets the unpaid billing answer; a delivered purchase
    // is acknowledged and reported (user paid); the cross records free and goes home.
    @Test
    public void paidPlansPurchaseAndCrossToFree() throws Exception {
        PaymentActivity p = open("preview");
        // With no card chosen the button does nothing, so no toast exists yet.
        click(p, R.id.selectPackBtn);
        assertNull(ShadowToast.getLatestToast());
        // No purchase is queued at this point, so the paid plan gets the billing failure toast,
        // the screen stays open and the server keeps FREE.
        click(p, R.id.firstPay, R.id.selectPackBtn);
        assertEquals("Something went wrong please try later", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertEquals(Apputils.FREE, serverStatus());

        // The purchase must be queued before the click, because the click is what starts the
        // billing flow that delivers it.
        BillingClient.setTestPurchaseToDeliver(purchase(""));
        click(p, R.id.secondPay, R.id.selectPackBtn);
        assertLeftWithChange(p);
        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.loggedReply("Payment recorded"));
        assertEquals(Apputils.PAID, prefs.getString(Apputils.USER_SUBSCRIBED, null));
        assertEquals(Apputils.PAID, serverStatus());

        // Coming from login, the cross records FREE on the server, undoing the PAID set just
        // above, and moves on to HomeScreen.
        PaymentActivity login = open("login");
        click(login, R.id.cross_icon);
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(HomeScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Apputils.FREE, prefs.getString(Apputils.USER_SUBSCRIBED, null));
        assertEquals(Apputils.FREE, serverStatus());
    }

    // Rule: one card is highlighted at a time; the free plan records free and returns the change; back
    // without FROM_SCREEN records free but stays.
    @Test
    public void planSelectionAndFreeRecording() throws Exception {
        // Marks the user paid on the server first, so choosing the free plan visibly changes it
        // back.
        TestSupport.post("paymentFlagUpdate", "session_id", prefs.getString("session_id", ""), "status", "paid");
        PaymentActivity p = open("settings");
        click(p, R.id.thirdPay);
        // A selected card shows its Alt amount and hides the normal one; selecting another card
        // restores the first, so only one is highlighted.
        assertEquals(View.VISIBLE, p.findViewById(R.id.thirdPayAmountAlt).getVisibility());
        click(p, R.id.firstPay);
        assertEquals(View.VISIBLE, p.findViewById(R.id.firstPayAmountAlt).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.firstPayAmount).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.thirdPayAmountAlt).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.thirdPayAmount).getVisibility());
        // The third card is the free plan: it records FREE and finishes with the change flag
        // without any billing.
        click(p, R.id.thirdPay, R.id.selectPackBtn);
        assertLeftWithChange(p);
        assertEquals(Apputils.FREE, serverStatus());

        prefs.edit().putString(Apputils.USER_SUBSCRIBED, Apputils.PAID).commit();
        // Without FROM_SCREEN, back writes FREE asynchronously, hence the polling wait, yet the
        // activity stays open.
        PaymentActivity plain = open(null);
        plain.onBackPressed();
        TestSupport.waitUntil(() -> Apputils.FREE.equals(prefs.getString(Apputils.USER_SUBSCRIBED, null)));
        assertFalse(plain.isFinishing());
    }

    // Rule: acknowledged or pending purchases are neither acknowledged nor reported; an open one is.
    @Test
    public void onlyUnacknowledgedPurchasedOrdersAreReported() throws Exception {
        PaymentActivity p = open("preview");
        click(p, R.id.secondPay);
        // Both variants are skipped: one already acknowledged, the other with purchaseState 2,
        // which the test's own comment calls pending.
        for (String skipped : new String[]{",\"acknowledged\":true", ",\"purchaseState\":2"}) {
            BillingClient.setTestPurchaseToDeliver(purchase(skipped));
            click(p, R.id.selectPackBtn);
            // No dialog and no finish show that the purchase was neither acknowledged nor
            // reported, and the server status stays FREE.
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(p.isFinishing());
        }
        assertEquals(Apputils.FREE, serverStatus());
        // purchaseState 1 with no acknowledged flag is the open case, which is acknowledged,
        // reported and turns the server status PAID.
        BillingClient.setTestPurchaseToDeliver(purchase(",\"purchaseState\":1"));
        click(p, R.id.selectPackBtn);
        assertLeftWithChange(p);
        assertEquals(Apputils.PAID, serverStatus());
    }
}
