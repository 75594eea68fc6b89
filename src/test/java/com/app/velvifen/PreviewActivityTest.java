/*
 * Tests PreviewActivity, which pages through wallpapers passed as parallel string lists in its
 * Intent. Items come from the backend split by their isfree flag. Tests swipe the ViewPager, tap
 * apply and pick a dialog option, then check the locks, the WallpaperManager shadow, download
 * counts, payment hand-off, decryption callbacks and the live-wallpaper flow. Work runs on
 * background threads and the main looper, so every wait goes through until, which advances the
 * looper while it polls. Some tests set a system property for activity contexts, and tearDown
 * clears it.
 */
package com.app.velvifen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.app.velvifen.activities.PaymentActivity;
import com.app.velvifen.activities.PreviewActivity;
import com.app.velvifen.utils.AleaService;
import com.app.velvifen.utils.Apputils;
import com.app.velvifen.utils.WallpaperReciever;
import com.app.velvifen.utils.WallpaperUtil;
import com.app.velvifen.utils.application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private Application app;
    private String session;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        app = RuntimeEnvironment.getApplication();
        JSONObject u = TestSupport.post("register", "email", "pv" + System.nanoTime() + "@example.com",
                "password", "secret12").getJSONObject("userData");
        session = u.getString("session_id");
        app.getSharedPreferences("app_preferences", 0).edit().putString("session_id", session)
                .putString(Apputils.USER_SUBSCRIBED, Apputils.FREE).commit();
    }

    @After
    public void tearDown() {
        // The property is process-wide, so clearing it keeps it from leaking into later tests in
        // the same JVM.
        System.clearProperty("robolectric.createActivityContexts");
    }

    /**
     * Polls for up to 20 seconds. Each round moves the paused main looper on by 50 ms and sleeps
     * 10 ms of real time, so both posted tasks and background threads progress; the assertion
     * fails with "timed out" at the deadline.
     */
    static void until(BooleanSupplier c) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !c.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Fetches the first page of "latest" items from path and keeps those whose isfree equals the
     * given string: "1" gives free items, "0" gives items that show the premium lock.
     */
    private List<JSONObject> items(String path, String key, String isfree) throws Exception {
        JSONArray all = TestSupport.post(path, "session_id", session, "type", "latest", "index", "0")
                .getJSONObject("data").getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("isfree").equals(isfree)) out.add(all.getJSONObject(i));
        return out;
    }

    /**
     * Builds one list per extra key, where list k holds field k of every item. Two items give four
     * lists of two entries each, or five when live adds LIVE_STATUS. The selected page is always
     * index 0.
     */
    private PreviewActivity launch(boolean live, JSONObject... items) throws Exception {
        String[] keys = {Apputils.IMAGESLIST, Apputils.FULLIMAGES, Apputils.IDLIST, Apputils.CONTENT_STATUS,
                Apputils.LIVE_STATUS};
        String[] fields = {"thumb", "image", "id", "isfree", "isLive"};
        Intent intent = new Intent(app, PreviewActivity.class).putExtra(Apputils.SELECTED_WALLPAPER, 0);
        for (int k = 0; k < (live ? 5 : 4); k++) {
            ArrayList<String> list = new ArrayList<>();
            for (JSONObject item : items) list.add(item.getString(fields[k]));
            intent.putStringArrayListExtra(keys[k], list);
        }
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /**
     * Counts only the pager children that currently exist, each one whose premium overlay is
     * visible.
     */
    private static int locks(ViewPager pager) {
        int n = 0;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).findViewById(R.id.premiumContentLayout).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /**
     * Waits until the current page shows a decoded bitmap, since applying earlier would have
     * nothing to apply. It then taps apply, picks the option and requires the dialog to close.
     */
    private static Bitmap apply(PreviewActivity a, int option) throws Exception {
        ImageView shown = a.getAdapter().getCurrentView().findViewById(R.id.fullImagePreview);
        until(() -> shown.getDrawable() instanceof BitmapDrawable);
        // The toast count is taken first, so a new success toast is told apart from an identical
        // one left by an earlier apply.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.applyWallpaper).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        assertFalse(dialog.isShowing());
        // Cancel shows no toast, so only the real options wait for success.
        if (option != R.id.cnclBtn) until(() -> ShadowToast.shownToastCount() > toasts
                && "Wallpaper applied successfully".equals(ShadowToast.getTextOfLatestToast()));
        return ((BitmapDrawable) shown.getDrawable()).getBitmap();
    }

    private Bitmap wallpaper(int which) {
        // Unwraps the stored wallpaper to the bitmap it was created from, so tests can compare
        // identity with the bitmap on screen.
        return shadowOf(shadowOf(WallpaperManager.getInstance(app)).getBitmap(which)).getCreatedFromBitmap();
    }

    private int hits(String id) throws Exception {
        // Reads the download count the server returns for the id; it is read before and after the
        // applies.
        return TestSupport.post("download_hit", "session_id", session, "wallpaper_id", id)
                .getJSONObject("data").getInt("downloads");
    }

    // Swipe, premium lock for a free user → PaymentActivity, its RESULT_OK rebuilds the pages unlocked.
    @Test
    public void premiumItemSendsToPaymentAndPurchaseUnlocksPages() throws Exception {
        PreviewActivity a = launch(false, items("top_pics", "topPics", "0").get(0),
                items("top_pics", "topPics", "1").get(0));
        ViewPager pager = a.findViewById(R.id.imagesScreens);
        // Both pages must exist before the locks are counted.
        until(() -> pager.getChildCount() == 2);
        // Only the premium item, placed first, carries the lock.
        assertEquals(1, locks(pager));
        pager.setCurrentItem(1, false);
        // The free page opens the option dialog instead of payment, so nothing is started; cancel
        // closes the dialog.
        a.findViewById(R.id.applyWallpaper).performClick();
        assertNull(shadowOf(a).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.cnclBtn).performClick();

        pager.setCurrentItem(0, false);
        a.findViewById(R.id.applyWallpaper).performClick();
        // The locked page starts PaymentActivity for a result with PREMIUM_RESULT as its request
        // code.
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(Apputils.PREMIUM_RESULT, pay.requestCode);

        // Queued before the payment screen is built, so the billing flow it starts delivers this
        // purchase.
        BillingClient.setTestPurchaseToDeliver(new Purchase(
                "{\"orderId\":\"GPA.12\",\"productId\":\"monthly_subscription\",\"purchaseToken\":\"t12\"}", ""));
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
        until(() -> p.getList().size() == 2);
        p.findViewById(R.id.firstPay).performClick();
        p.findViewById(R.id.selectPackBtn).performClick();
        until(p::isFinishing);
        // The payment result is passed back by hand, using the finished activity's code and
        // Intent, so PreviewActivity's result handling rebuilds the pages.
        shadowOf(a).receiveResult(pay.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        until(() -> pager.getChildCount() == 2);
        // After the purchase the rebuilt pages show no lock.
        assertEquals(0, locks(pager));
    }

    // Apply to home, lock and both through the option dialog; each apply counts a download hit.
    // (Activity contexts as on a device: WallpaperUtil reads Context.getDisplay.)
    @Test
    public void appliesToHomeLockAndBothCountingDownloads() throws Exception {
        List<JSONObject> free = items("top_pics", "topPics", "1");
        String id = free.get(0).getString("id");
        int before = hits(id);
        System.setProperty("robolectric.createActivityContexts", "true");
        PreviewActivity a = launch(false, free.get(0), free.get(1));
        apply(a, R.id.cnclBtn);
        // Cancel writes no system wallpaper.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        Bitmap first = apply(a, R.id.HomeScreen);
        // The system wallpaper is the very bitmap object shown on the page, and the lock screen
        // then gets the same one.
        assertSame(first, wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertSame(first, apply(a, R.id.lockScreen));
        assertSame(first, wallpaper(WallpaperManager.FLAG_LOCK));

        ((ViewPager) a.findViewById(R.id.imagesScreens)).setCurrentItem(1, false);
        // The second page's bitmap goes to both system and lock, replacing the first.
        Bitmap second = apply(a, R.id.bothScreen);
        assertNotSame(first, second);
        assertSame(second, wallpaper(WallpaperManager.FLAG_SYSTEM));
        assertSame(second, wallpaper(WallpaperManager.FLAG_LOCK));
        assertEquals(before + 3, hits(id));
    }

    // Rules of the download hit: a refused hit, or none for want of a network, still hides the loader.
    @Test
    public void failedDownloadHitHidesLoader() throws Exception {
        System.setProperty("robolectric.createActivityContexts", "true");
        PreviewActivity a = launch(false, items("top_pics", "topPics", "1").get(0));
        ImageView shown = a.getAdapter().getCurrentView().findViewById(R.id.fullImagePreview);
        until(() -> shown.getDrawable() instanceof BitmapDrawable);
        // The server refuses the replaced session, so the first pass covers a refused hit.
        app.getSharedPreferences("app_preferences", 0).edit().putString("session_id", "ended").commit();
        for (int option : new int[]{R.id.HomeScreen, R.id.lockScreen}) {
            a.findViewById(R.id.applyWallpaper).performClick();
            ShadowDialog.getLatestDialog().findViewById(option).performClick();
            Dialog loader = ShadowDialog.getLatestDialog();
            assertTrue(loader.isShowing());
            // The loader must close even when the hit fails.
            until(() -> !loader.isShowing());
            // After the first pass the API points at a local address that nothing should answer,
            // so the second option covers the case where no reply arrives at all.
            System.setProperty("velvifen.api.url", "http://127.0.0.1:1/api/");
        }
    }

    // Image slider: a decrypted file reaches the page's listener on the main thread, after the page's thumb
    // points at it; a file that cannot be decrypted fails with the decryption's own error.
    @Test
    public void sliderDecryptionCallsBackOnMainAfterThumbIsSet() throws Exception {
        PreviewActivity a = launch(false, items("top_pics", "topPics", "1").get(0));
        // Builds a file the adapter can decrypt: 100 zero bytes are encrypted with
        // AES/CBC/PKCS5Padding and Base64-encoded. The key and IV must be the ones the adapter
        // uses, or this file would fail too.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_32_BYTE_AES_KEY_PLACEHOLDER".getBytes("UTF-8"), "AES"),
                new IvParameterSpec("1234567890123456".getBytes("UTF-8")));
        // The bad file holds 32 zero bytes that were never encrypted, so decrypting them fails in
        // the padding check.
        File good = new File(app.getCacheDir(), "good"), bad = new File(app.getCacheDir(), "bad");
        Files.write(good.toPath(), Base64.getEncoder().encode(c.doFinal(new byte[100])));
        Files.write(bad.toPath(), Base64.getEncoder().encode(new byte[32]));
        List<String> seen = new ArrayList<>();
        // The callback records whether it runs on the main looper and whether the page thumb
        // already equals the file's path, which must give "true true".
        a.getAdapter().decryption(good, 0, (url, ps) -> seen.add((Looper.myLooper() == Looper.getMainLooper())
                + " " + url.getPath().equals(a.getImageList().get(0).getThumb())));
        until(() -> !seen.isEmpty());
        assertEquals("true true", seen.get(0));
        a.getAdapter().decryption(bad, 0, (url, ps) -> fail());
        // Waits for the failure log, then requires the decryption exception's own name in one of
        // the status entries.
        until(() -> ShadowLog.getLogsForTag("status").stream().anyMatch(l -> l.msg.startsWith("failed")));
        assertTrue(ShadowLog.getLogsForTag("status").stream().anyMatch(l -> l.msg.contains("BadPaddingException")));
    }

    // WallpaperUtil answers the manager when it has written the wallpaper, and null when it has not (no image).
    @Test
    public void wallpaperUtilTellsWrittenFromFailed() throws Exception {
        System.setProperty("robolectric.createActivityContexts", "true");
        PreviewActivity a = launch(false, items("top_pics", "topPics", "1").get(0));
        // A 4×4 bitmap is enough to give the util something to write.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageView shown = new ImageView(a);
        shown.setImageBitmap(b);
        // An ImageView with no image yields null because nothing was written; one holding the
        // bitmap yields the manager.
        assertNull(WallpaperUtil.Companion.setMainScreenWallpaper(a, new ImageView(a), ""));
        assertNotNull(WallpaperUtil.Companion.setMainScreenWallpaper(a, shown, ""));
        assertNotNull(WallpaperUtil.Companion.setLockScreenWallpaper(a, shown, ""));
        assertNotNull(WallpaperUtil.Companion.setMainScreenWallpaperByBitmap(a, b));
        assertNotNull(WallpaperUtil.Companion.setLockScreenWallpaperByBitmap(a, b));
    }

    // A live item opens the live-wallpaper picker for AleaService; its RESULT_OK turns the rotation off.
    @Test
    public void liveGifAppliesThroughAleaServiceAndStopsRotation() throws Exception {
        // Turns two display settings on first, so resetting them to "0" later shows up.
        TestSupport.post("settings_update", "session_id", session, "display_photo_wallpaper", "1",
                "display_patwa_wallpaper", "1");
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A repeating alarm for WallpaperReciever under codeVal stands for the running rotation,
        // which a successful live apply must cancel.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60000,
                PendingIntent.getBroadcast(app, Apputils.codeVal, new Intent(app, WallpaperReciever.class), 0));
        // A cached gif that the successful apply is expected to delete.
        File cached = new File(app.getCacheDir(), "old.gif");
        assertTrue(cached.createNewFile());
        JSONObject live = items("live_wallpapers", "liveWallpapers", "1").get(0);
        PreviewActivity a = launch(true, live);

        a.findViewById(R.id.applyWallpaper).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, pick.intent.getAction());
        assertEquals(new ComponentName(app, AleaService.class),
                pick.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Before the picker opens, the application object already holds the live item's thumb as
        // its gif.
        assertEquals(live.getString("thumb"), ((application) app).getGif());

        // A cancelled picker leaves the rotation alarm in place.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
        // This toast differs from the photo apply toast by its capital A, so the exact text
        // matters.
        until(() -> "Wallpaper Applied successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(cached.exists());
        // After the live apply the server shows all four display flags reset to "0".
        JSONObject s = TestSupport.post("settings", "session_id", session).getJSONArray("data").getJSONObject(0);
        for (String k : new String[]{"display_live_wallpaper", "display_photo_wallpaper",
                "display_inspiration_wallpaper", "display_patwa_wallpaper"}) assertEquals("0", s.getString(k));
    }
}
