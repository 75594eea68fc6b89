/*
 * Robolectric tests of the home activity. Each test registers a user through TestSupport.post,
 * seeds the app_preferences file as a signed-in app would, launches HomeScreen, and then waits on
 * the fragment container, dialogs and the paused main looper. Together they cover the subscription
 * check on entry, the home feed rows and their taps, logout, and drawer, tab and back navigation.
 * Prefs and BillingClient test purchases are always set before launch(), because the assertions
 * that follow depend on what the activity finds while it starts.
 */
package com.app.velvifen;

import static com.app.velvifen.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.app.velvifen.activities.BasicActivity;
import com.app.velvifen.activities.HomeScreen;
import com.app.velvifen.activities.LoginActivity;
import com.app.velvifen.activities.PreviewActivity;
import com.app.velvifen.utils.Apputils;
import com.app.velvifen.utils.WallpaperReciever;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Shared by signIn and serverStatus, so the login in serverStatus uses the password every
     * account here was registered with.
     */
    static final String PASSWORD = "secret1";

    @Before
    public void setUp() throws Exception {
        // Runs before every test; users still differ between tests because signIn builds each
        // e-mail from System.nanoTime.
        TestSupport.setUpApp();
    }

    /**
     * All session and subscription assertions read this one private preferences file of the test
     * application.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Registers a fresh account, marks it paid on the server when asked, then clears prefs and
     * writes the session, names, e-mail, subscription flag and last check date. clear() ensures
     * that when a test signs in twice, nothing from the earlier user survives. A null checkTime
     * leaves that key absent, because SharedPreferences.Editor treats putString with null as a
     * remove.
     */
    static JSONObject signIn(String status, String checkTime) throws Exception {
        JSONObject u = TestSupport.post("register", "email", "h" + System.nanoTime() + "@test.example",
                "password", PASSWORD, "firstname", "Ann", "lastname", "Lee").getJSONObject("userData");
        // Only PAID triggers paymentFlagUpdate. For FREE the server keeps the account's default
        // status, which serverStatus later reads back as free.
        if (status.equals(Apputils.PAID)) TestSupport.post("paymentFlagUpdate", "session_id", u.getString("session_id"), "status", "paid");
        prefs().edit().clear().putString("session_id", u.getString("session_id")).putString("fname", "Ann").putString("lname", "Lee")
                .putString("email", u.getString("email")).putString(Apputils.USER_SUBSCRIBED, status)
                .putString(Apputils.CHECK_SUBSCRIPTION_TIME, checkTime).commit();
        return u;
    }

    /**
     * Logs in again to read user_status as the server holds it, not as prefs hold it. This lets
     * tests check what the activity reported.
     */
    static String serverStatus(JSONObject u) throws Exception {
        return TestSupport.post("login", "email", u.getString("email"), "password", PASSWORD)
                .getJSONObject("userData").getString("user_status");
    }

    /**
     * Builds a Play Billing Purchase from JSON. Only autoRenewing varies between calls; the order,
     * product, time and token are fixed.
     */
    static Purchase purchase(boolean renewing) throws Exception {
        return new Purchase("{\"orderId\":\"o1\",\"productId\":\"monthly\",\"purchaseTime\":1700000000000,"
                + "\"purchaseToken\":\"t\",\"autoRenewing\":" + renewing + "}", "sig");
    }

    static HomeScreen launch() {
        return Robolectric.buildActivity(HomeScreen.class).setup().get();
    }

    /**
     * The fragment now in the container, or null before one is attached. Tests identify the screen
     * by the fragment's tag.
     */
    static Fragment shown(HomeScreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Advances the paused main looper by 500 ms of fake time, so posted and delayed work due in
     * that span runs.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Draws the decor view into a 1x1 bitmap 60 times, 16 ms apart, about 960 ms of frames in all.
     * This lets the drawer's slide run to its end before isDrawerOpen is checked.
     */
    static void drawFrames(HomeScreen home) {
        for (int i = 0; i < 60; i++) {
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * The notice is told apart from other dialogs by its txtDesc view. Only a showing dialog
     * counts, so a dismissed notice gives null.
     */
    static Dialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.txtDesc) != null) return d;
        }
        return null;
    }

    /**
     * The holder at the given position must already be laid out; an unbound position would give
     * null and fail with a NullPointerException.
     */
    static void tap(View root, int recycler, int position) {
        RecyclerView rv = root.findViewById(recycler);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageview).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls walk through
     * started activities and return null once none are left.
     */
    static Intent next(HomeScreen home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test // a paid user without a purchase is set free; a free user gets Home; a non-renewing plan shows the notice
    public void subscriptionCheckOnEnteringHome() throws Exception {
        // Marked paid locally and on the server, with no check date and no purchase handed to
        // BillingClient. The activity downgrades this user.
        JSONObject paid = signIn(Apputils.PAID, null);
        HomeScreen home = launch();
        // The downgrade must show in three places: the USER_SUBSCRIBED pref, the server's
        // user_status and the logged reply.
        waitUntil(() -> Apputils.FREE.equals(prefs().getString(Apputils.USER_SUBSCRIBED, null)));
        waitUntil(() -> shown(home) != null);
        assertEquals("HomeFragment", shown(home).getTag());
        assertNotNull(prefs().getString(Apputils.CHECK_SUBSCRIPTION_TIME, null));
        assertEquals("free", serverStatus(paid));
        assertTrue(TestSupport.loggedReply("User status updated to free"));

        JSONObject free = signIn(Apputils.FREE, null);
        HomeScreen freeHome = launch();
        waitUntil(() -> shown(freeHome) != null);
        assertNull(prefs().getString(Apputils.CHECK_SUBSCRIPTION_TIME, null));
        assertEquals("free", serverStatus(free));

        // An old check date plus a non-renewing purchase: the user stays paid, the date becomes
        // getCurrentDate(), and a notice appears naming Ann and saying the plan was cancelled.
        signIn(Apputils.PAID, "01-Jan-2020");
        BillingClient.setTestPurchases(Collections.singletonList(purchase(false)));
        HomeScreen cancelled = launch();
        waitUntil(() -> notice() != null && shown(cancelled) != null);
        Dialog dialog = notice();
        String text = ((TextView) dialog.findViewById(R.id.txtDesc)).getText().toString();
        assertTrue(text, text.contains("Ann") && text.contains("cancelled"));
        assertEquals(Apputils.PAID, prefs().getString(Apputils.USER_SUBSCRIBED, null));
        assertEquals(cancelled.getCurrentDate(), prefs().getString(Apputils.CHECK_SUBSCRIPTION_TIME, null));
        // okBtn alone dismisses the notice.
        dialog.findViewById(R.id.okBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test // rule: HomeScreen's other subscription branches (first check, renewing plan, downgrade refused)
    public void subscriptionBranches() throws Exception {
        // Paid with no check date yet: even a non-renewing purchase brings no notice, and the
        // check only records today's date.
        signIn(Apputils.PAID, null);
        BillingClient.setTestPurchases(Collections.singletonList(purchase(false)));
        HomeScreen first = launch();
        waitUntil(() -> shown(first) != null);
        assertNull(notice());
        assertEquals(first.getCurrentDate(), prefs().getString(Apputils.CHECK_SUBSCRIPTION_TIME, null));

        // A stale date with a renewing purchase: no notice appears, and the flag stays paid.
        signIn(Apputils.PAID, "01-Jan-2020");
        BillingClient.setTestPurchases(Collections.singletonList(purchase(true)));
        HomeScreen renewing = launch();
        waitUntil(() -> shown(renewing) != null);
        assertNull(notice());
        assertEquals(Apputils.PAID, prefs().getString(Apputils.USER_SUBSCRIBED, null));

        // An unknown session with no purchases. The loader dialog appears and closes, no fragment
        // is ever attached, and prefs keep PAID with no check date. The downgrade was refused, so
        // nothing local changes.
        prefs().edit().clear().putString("session_id", "unknown").putString(Apputils.USER_SUBSCRIBED, Apputils.PAID).commit();
        BillingClient.setTestPurchases(null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        HomeScreen refused = launch();
        // Counting shown dialogs before launch lets this wait tell the new loader apart from
        // dialogs shown earlier in the test.
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertNull(shown(refused));
        assertEquals(Apputils.PAID, prefs().getString(Apputils.USER_SUBSCRIBED, null));
        assertNull(prefs().getString(Apputils.CHECK_SUBSCRIPTION_TIME, null));
    }

    @Test // rows from home_page (also after the first home view went, and in a new view), a row
          // per category, taps open Preview, "more" links open the lists
    public void homeFeed() throws Exception {
        signIn(Apputils.FREE, null);
        HomeScreen home = launch();
        waitUntil(() -> shown(home) != null);
        // runHomeFragment twice in a row replaces the first HomeFragment while its home_page
        // request is still pending. The wait below proves the surviving view is still filled.
        for (int i = 0; i < 2; i++) { // the first of these goes before its reply comes
            home.runHomeFragment();
            home.getSupportFragmentManager().executePendingTransactions();
        }
        waitUntil(() -> shown(home).getView() != null
                && shown(home).getView().findViewById(R.id.loadingLayer).getVisibility() == View.GONE);
        // The row count is saved so it can be compared after the view is rebuilt; a larger count
        // would mean rows were added twice.
        int rowViews = ((LinearLayout) shown(home).getView().findViewById(R.id.rootContentLayout)).getChildCount();
        assertTrue(TestSupport.loggedReply("Home page data"));
        // After WallpaperListsTest.newView and the next load, rootContentLayout must hold exactly
        // as many children as before.
        WallpaperListsTest.newView(home.getSupportFragmentManager(), shown(home));
        waitUntil(() -> shown(home).getView().findViewById(R.id.loadingLayer).getVisibility() == View.GONE);
        settle();
        View root = shown(home).getView();
        assertEquals(rowViews, ((LinearLayout) root.findViewById(R.id.rootContentLayout)).getChildCount());
        // Expected adapter sizes: 10 items in each of the three wallpaper rows and 6 categories.
        int[][] rows = {{R.id.top_picks_recyclerview, 10}, {R.id.live_wallpaper_recyclerview, 10},
                {R.id.free_wallpaper_recyclerview, 10}, {R.id.category_recyclerview, 6}};
        for (int[] row : rows) {
            assertEquals(row[1], ((RecyclerView) root.findViewById(row[0])).getAdapter().getItemCount());
        }
        LinearLayout content = root.findViewById(R.id.rootContentLayout);
        // The category rows are the last six children of rootContentLayout, in this order. With N
        // children, Nature sits at index N-6 and Festive at N-1.
        String[] names = {"Nature", "Abstract", "City", "Animals", "Space", "Festive"};
        for (int i = 0; i < names.length; i++) {
            View row = content.getChildAt(content.getChildCount() - names.length + i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.catName)).getText().toString());
        }

        // Tapping item 1 of top picks hands Preview the whole row: 10 image URLs, the id list
        // (second id "35") and selected index 1.
        tap(root, R.id.top_picks_recyclerview, 1);
        Intent preview = next(home);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(10, preview.getStringArrayListExtra(Apputils.IMAGESLIST).size());
        assertEquals("35", preview.getStringArrayListExtra(Apputils.IDLIST).get(1));
        assertEquals(1, preview.getIntExtra(Apputils.SELECTED_WALLPAPER, -1));
        tap(root, R.id.live_wallpaper_recyclerview, 0);
        // Every live wallpaper in the row carries live status "1", one entry per item.
        assertEquals(Collections.nCopies(10, "1"), next(home).getStringArrayListExtra(Apputils.LIVE_STATUS));
        View festive = content.getChildAt(content.getChildCount() - 1);
        // Festive's own live list holds 5 items, so Preview gets 5 ids rather than the 10 of the
        // main rows.
        tap(festive, R.id.live_wallpaper_recyclerview, 0);
        assertEquals(5, next(home).getStringArrayListExtra(Apputils.IDLIST).size());
        // A category tap passes that category's id; position 2 gives "3".
        tap(root, R.id.category_recyclerview, 2);
        assertEquals("3", next(home).getStringExtra("id"));

        // All three "more" links open BasicActivity with toppicks_fragment and differ only in the
        // type extra.
        int[] more = {R.id.topPicks_more, R.id.live_wallpaper_more, R.id.free_wallpaper_more};
        String[] types = {"toppicks", "livepics", "freeWall"};
        for (int i = 0; i < more.length; i++) {
            root.findViewById(more[i]).performClick();
            Intent list = next(home);
            assertEquals(BasicActivity.class.getName(), list.getComponent().getClassName());
            assertEquals("toppicks_fragment", list.getStringExtra("frag"));
            assertEquals(types[i], list.getStringExtra("type"));
        }
        root.findViewById(R.id.category_more).performClick();
        assertEquals("category_fragment", next(home).getStringExtra("frag"));
        // Each category row's more button opens that category's wallpapers; Festive has id "6".
        festive.findViewById(R.id.moreBtn).performClick();
        Intent category = next(home);
        assertEquals("categoryWallpapers", category.getStringExtra("type"));
        assertEquals("6", category.getStringExtra("id"));
    }

    @Test // log out from the drawer (no session: nothing happens)
    public void logout() throws Exception {
        // There is no signIn yet, so prefs hold no session_id and the logout tap starts nothing.
        HomeScreen noSession = launch();
        noSession.findViewById(R.id.logout_layout).performClick();
        settle();
        assertNull(next(noSession));

        JSONObject u = signIn(Apputils.FREE, null);
        Context app = RuntimeEnvironment.getApplication();
        // A repeating alarm for WallpaperReciever under Apputils.codeVal and a file in the cache
        // dir are set up first, so the test can see logout cancel the one and delete the other.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60000, PendingIntent.getBroadcast(app,
                Apputils.codeVal, new Intent(app, WallpaperReciever.class), 0));
        File cached = new File(app.getCacheDir(), "old.png");
        assertTrue(cached.createNewFile());
        HomeScreen home = launch();
        waitUntil(() -> shown(home) != null);
        home.findViewById(R.id.logout_layout).performClick();
        // Logout ends by finishing HomeScreen, so waiting on isFinishing means the whole sequence
        // has run.
        waitUntil(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(TestSupport.loggedReply("Logged out successfully"));
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(cached.exists());
        // The old session no longer works on the server: home_page with it returns status 0.
        assertEquals(0, TestSupport.post("home_page", "session_id", u.getString("session_id")).getInt("status"));
    }

    @Test // drawer from the hamburger, bottom tabs, search box on the search tab, back twice to exit
    public void navigation() {
        HomeScreen home = launch();
        waitUntil(() -> shown(home) != null);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The hamburger toggles the drawer. drawFrames runs the slide after each tap so the open
        // state is final when checked.
        home.findViewById(R.id.handBurgerIcon).performClick();
        drawFrames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.findViewById(R.id.handBurgerIcon).performClick();
        drawFrames(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        View search = home.findViewById(R.id.searchedittext);
        // Each row gives the tab id, the expected fragment tag, the search box visibility and the
        // title visibility. Only the search tab shows the search box, and only the profile tab
        // shows the title.
        Object[][] tabs = {{R.id.navigation_search, "SearchFragment", View.VISIBLE, View.GONE},
                {R.id.navigation_dashboard_profile, "ProfileFragment", View.GONE, View.VISIBLE},
                {R.id.navigation_home, "HomeFragment", View.GONE, View.GONE}};
        for (Object[] tab : tabs) {
            home.findViewById((Integer) tab[0]).performClick();
            settle();
            assertEquals(tab[1], shown(home).getTag());
            assertEquals(tab[2], search.getVisibility());
            assertEquals(tab[3], home.findViewById(R.id.titleTxt).getVisibility());
        }

        // The first back press only shows the toast. After 2100 ms of fake time the next press
        // counts as a first press again and does not finish. A second press right after it does
        // finish, so the exit window is shorter than 2100 ms.
        home.onBackPressed();
        assertEquals("Please click again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
