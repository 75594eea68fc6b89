/*
 * Robolectric tests of LoginActivity's e-mail, Google and Facebook sign-in. Accounts are made
 * through TestSupport.post, the form is filled and tapped, and results are read from toasts,
 * dialogs, the app_preferences file, logs and the next activity's intent. Google and Facebook go
 * through the test hooks GoogleSignInAccount.zaa and LoginManager.setTestAccount; store purchases
 * go through BillingClient.setTestPurchases. One test redirects the API base URL to a local
 * HttpServer. ForgotPasswordActivityTest reuses newEmail, waitToast and next.
 */
package com.app.velvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.app.velvifen.activities.HomeScreen;
import com.app.velvifen.activities.LoginActivity;
import com.app.velvifen.activities.PaymentActivity;
import com.app.velvifen.utils.Apputils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
    }

    /**
     * nanoTime keeps each address unused. The plus tag, capitals and hyphenated subdomain also
     * show that the e-mail check accepts them, since sign-in with such an address succeeds.
     */
    static String newEmail() {
        return "u" + System.nanoTime() + "+t@Mail.sub-1.com";
    }

    /**
     * Mode 0 is MODE_PRIVATE; this is the same app_preferences file that HomeScreenTest reads.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", 0);
    }

    /**
     * Only the latest toast is compared, so a matching toast that a later one has replaced will
     * not end the wait.
     */
    static void waitToast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits (letting delayed posts run) for the next activity the given one starts. */
    static String next(Activity a) {
        // Each poll idles the main looper for 100 ms so delayed start posts can run. peek leaves
        // the intent queued for the get below.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns the class name, plus ":" and FROM_SCREEN when that extra is present; for example
        // PaymentActivity's name followed by ":login".
        return i.getComponent().getClassName() + (i.hasExtra("FROM_SCREEN") ? ":" + i.getStringExtra("FROM_SCREEN") : "");
    }

    private static LoginActivity open() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Returns only after the activity has written IS_FIRST_FREE, so a test's taps come after
        // that start-up write.
        TestSupport.waitUntil(() -> prefs().contains(Apputils.IS_FIRST_FREE));
        return a;
    }

    private static void signIn(LoginActivity a, String email, String password) {
        ((EditText) a.findViewById(R.id.email)).setText(email);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.loginBtn).performClick();
    }

    private static String register(String email) throws Exception {
        return TestSupport.post("register", "email", email, "password", "secret1", "firstname", "Ann",
                "lastname", "Lee").getJSONObject("userData").getString("session_id");
    }

    /**
     * A free user's payment screen is opened with FROM_SCREEN login, so next() reports it with
     * this suffix.
     */
    private static final String PAYMENT = PaymentActivity.class.getName() + ":login";
    private static final String HOME = HomeScreen.class.getName();

    // E-mail sign-in; a wrong password stays, a free user goes to payment, a paid user home.
    @Test
    public void emailSignIn() throws Exception {
        String free = newEmail(), paid = newEmail();
        register(free);
        // register returns the session id, which paymentFlagUpdate uses to mark the second account
        // paid before any login.
        TestSupport.post("paymentFlagUpdate", "session_id", register(paid), "status", "paid");
        LoginActivity a = open();
        // "wrong12" has six characters and passes form checks, so this reaches the server. Its
        // refusal leaves only a toast and no next activity.
        signIn(a, free, "wrong12");
        waitToast("Invalid email or password");
        assertNull(shadowOf(a).peekNextStartedActivity());
        signIn(a, free, "secret1");
        assertEquals(PAYMENT, next(a));
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.loggedReply("Login successful"));
        assertEquals(free, prefs().getString("email", null));
        assertEquals("Ann", prefs().getString("fname", null));
        assertEquals("free", prefs().getString(Apputils.USER_SUBSCRIBED, null));
        assertTrue(prefs().getString("session_id", "").length() > 0);
        assertTrue(a.isFinishing());
        // A second activity instance signs in the paid user; prefs are overwritten with its e-mail
        // and the paid flag.
        LoginActivity b = open();
        signIn(b, paid, "secret1");
        assertEquals(HOME, next(b));
        assertEquals(paid, prefs().getString("email", null));
        assertEquals("paid", prefs().getString(Apputils.USER_SUBSCRIBED, null));
    }

    // Rules of login: validation order and messages, no request on a bad form; a store subscription sends a free user home.
    @Test
    public void loginValidationAndSubscriptionBranch() throws Exception {
        String email = newEmail();
        register(email);
        LoginActivity a = open();
        // Each case is (e-mail, password, expected toast). The e-mail is checked before the
        // password. "ann@mail" and a double dot fail. A 5-character password fails while 6 or more
        // pass. A password of spaces counts as empty, while the padded address passes.
        String[][] cases = {{"", "secret1", "enter valid email"}, {"ann@mail", "", "enter valid email"},
                {"ann@mail..com", "secret1", "enter valid email"}, {email, "", "enter password"},
                {email, "12345", "enter password"}, {" " + email + " ", "  ", "enter password"}};
        for (String[] c : cases) {
            signIn(a, c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // The wait ends at once. The null dialog after it shows that no bad form opened the loader
        // or sent a request.
        TestSupport.waitUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        // With no store purchase, start-up writes FREE under IS_FIRST_FREE.
        assertEquals(Apputils.FREE, prefs().getString(Apputils.IS_FIRST_FREE, null));

        // An acknowledged, renewing purchase makes start-up write PAID. The account registered as
        // free then signs in, goes home rather than to payment, and is stored as paid.
        BillingClient.setTestPurchases(Collections.singletonList(new Purchase(
                "{\"orderId\":\"o1\",\"productId\":\"monthly\",\"purchaseTime\":1,\"purchaseState\":1,"
                        + "\"purchaseToken\":\"t1\",\"autoRenewing\":true,\"acknowledged\":true}", "sig")));
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.waitUntil(() -> Apputils.PAID.equals(prefs().getString(Apputils.IS_FIRST_FREE, null)));
        signIn(b, " " + email + " ", "secret1");
        assertEquals(HOME, next(b));
        assertEquals(Apputils.PAID, prefs().getString(Apputils.USER_SUBSCRIBED, null));
    }

    // Google sign-in; a cancelled result sends nothing, an account goes through social_login to payment.
    @Test
    public void googleSignIn() throws Exception {
        LoginActivity a = open();
        ShadowActivity.IntentForResult asked = askGoogle(a);
        // The Google intent is started for a result with request code 156.
        assertEquals(156, asked.requestCode);
        // A cancelled result only logs under the signIn tag; no loader dialog opens and nothing is
        // sent.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, new Intent());
        TestSupport.waitUntil(() -> !ShadowLog.getLogsForTag("signIn").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        String email = newEmail();
        // An account with a fresh e-mail, display name "Cy Do" and family name "Do". After
        // social_login, its e-mail and lname Do end up in prefs.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g" + System.nanoTime(), null, email, "Cy Do",
                "Cy", "Do", null, 0L, "obf", new HashSet<>());
        asked = askGoogle(a);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertEquals(PAYMENT, next(a));
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertEquals(email, prefs().getString("email", null));
        assertEquals("Do", prefs().getString("lname", null));
    }

    // Facebook; no account cancels, a profile with e-mail signs in, one without asks for the e-mail.
    @Test
    public void facebookSignIn() throws Exception {
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = first.get();
        // With no Facebook test account set, the tap only logs under getLoginDetails and starts
        // nothing.
        a.findViewById(R.id.Loginfacebook).performClick();
        TestSupport.waitUntil(() -> !ShadowLog.getLogsForTag("getLoginDetails").isEmpty());
        String email = newEmail();
        // The id, names and e-mail given here answer the next Facebook tap.
        LoginManager.setTestAccount("fb" + System.nanoTime(), "Di", "Ro", email);
        a.findViewById(R.id.Loginfacebook).performClick();
        assertEquals(PAYMENT, next(a));
        assertEquals(email, prefs().getString("email", null));
        // Once sign-in succeeds, no Facebook access token remains.
        assertNull(AccessToken.getCurrentAccessToken());

        // The first activity is destroyed before a second one is opened, so only one activity
        // reacts to the next Facebook results.
        first.destroy();
        LoginActivity b = open();
        String typed = newEmail();
        // No e-mail on the profile: the server reports the account unknown and a dialog asks for
        // an address. The typed address then completes sign-in with the Facebook first name Ed.
        LoginManager.setTestAccount("fb" + System.nanoTime(), "Ed", "Fu", null);
        b.findViewById(R.id.Loginfacebook).performClick();
        waitToast("Social account not registered");
        Dialog d = emailDialog();
        ((EditText) d.findViewById(R.id.txtDesc)).setText(typed);
        d.findViewById(R.id.okBtn).performClick();
        assertFalse(d.isShowing());
        assertEquals(PAYMENT, next(b));
        assertEquals(typed, prefs().getString("email", null));
        assertEquals("Ed", prefs().getString("fname", null));
        assertEquals(2, ShadowLog.getLogsForTag("loginAction").size()); // the destroyed one's tracker stopped
    }

    // Rules of Facebook without e-mail: cancelling the dialog sends nothing; a known social id uses its stored e-mail.
    @Test
    public void facebookWithoutEmailBranches() throws Exception {
        String socialId = "fb" + System.nanoTime(), email = newEmail();
        LoginManager.setTestAccount(socialId, "Gi", "Ho", null);
        LoginActivity a = open();
        a.findViewById(R.id.Loginfacebook).performClick();
        Dialog d = emailDialog();
        // Cancel closes the dialog without a request, a next activity or a saved session.
        d.findViewById(R.id.cnclBtn).performClick();
        TestSupport.waitUntil(() -> true);
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertFalse(prefs().contains("session_id"));

        // Linking the social id to an e-mail on the server first lets the next tap use that stored
        // e-mail. The "Social account found" toast appears, and the e-mail dialog count stays at 1
        // from the first tap.
        TestSupport.post("social_login", "socialId", socialId, "email", email, "socialType", "fb");
        a.findViewById(R.id.Loginfacebook).performClick();
        assertEquals(PAYMENT, next(a));
        assertEquals(email, prefs().getString("email", null));
        assertTrue(ShadowToast.showedToast("Social account found"));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.txtDesc) != null).count());
    }

    // Rules of sign-in replies: a successful e-mail or Google sign-in whose user has no user_status opens home.
    @Test
    public void signInReplyWithoutUserStatusOpensHome() throws Exception {
        LoginActivity a = open();
        // The local server answers every request with a verified user that has no user_status. The
        // finally block stops it even when an assertion fails.
        HttpServer server = answerWithoutUserStatus();
        try {
            signIn(a, "al@mail.com", "secret1");
            assertEquals(HOME, next(a));
            LoginActivity b = open();
            // The Google path gets the same reply shape as the e-mail path, and it too must open
            // home.
            shadowOf(b).receiveResult(askGoogle(b).intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                    GoogleSignInAccount.zaa("g1", null, "al@mail.com", "Al Bo", "Al", "Bo", null, 0L, "obf", new HashSet<>())));
            assertEquals(HOME, next(b));
        } finally {
            server.stop(0);
        }
    }

    // The FCM token fetch at sign-in fails offline: it is logged and nothing is saved under "fcmtoken".
    @Test
    public void fcmTokenFailureLogged() {
        open();
        // Offline, the token fetch fails; the wait ends once a tokenResult log carrying an
        // exception appears.
        TestSupport.waitUntil(() -> ShadowLog.getLogsForTag("tokenResult").stream().anyMatch(l -> l.throwable != null));
        assertEquals("Fetching FCM registration token failed", ShadowLog.getLogsForTag("tokenResult").get(0).msg);
        assertNull(prefs().getString("fcmtoken", null));
    }

    /** Points the app at a server whose every answer is a verified user with no user_status. */
    static HttpServer answerWithoutUserStatus() throws Exception {
        // The JSON keys are spelled as the app parses them, is_varified included. user_status is
        // left out on purpose.
        byte[] reply = ("{\"status\":1,\"message\":\"Login successful\",\"userData\":{\"session_id\":\"s1\","
                + "\"firstname\":\"Al\",\"lastname\":\"Bo\",\"email\":\"al@mail.com\",\"is_varified\":\"1\"}}").getBytes();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /api/ gets the same 200 reply, with the exact byte length as its
        // declared size; the method and body are never read.
        server.createContext("/api/", x -> {
            x.sendResponseHeaders(200, reply.length);
            x.getResponseBody().write(reply);
            x.close();
        });
        server.start();
        // The base URL reaches the app through the velvifen.api.url system property, so every
        // request after this goes to the local server.
        System.setProperty("velvifen.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        return server;
    }

    private static ShadowActivity.IntentForResult askGoogle(LoginActivity a) {
        a.findViewById(R.id.Logingoogle).performClick();
        // The Google intent is recorded among both plain and for-result starts. The plain copy is
        // removed here so that next() later sees only the activity that sign-in opens.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static Dialog emailDialog() {
        // The e-mail prompt is the latest dialog that has a txtDesc field; the wait returns it
        // once it exists.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtDesc) != null);
        return ShadowDialog.getLatestDialog();
    }
}
