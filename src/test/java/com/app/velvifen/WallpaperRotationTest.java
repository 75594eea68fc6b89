/*
 * Drives the wallpaper receiver by hand against the test server and checks what it puts on the
 * home screen. setUp registers a fresh account, stores its session and resets the static Apputils
 * flags, position and shared image list. Each test then fills that list, calls receive() and waits
 * with waitUntil, because only a change in position or list size shows that a step has finished.
 * The encrypted helper reads the same catalogue the receiver is expected to refetch, so the
 * expected sizes come from it.
 */
package com.app.velvifen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.app.velvifen.activities.TestBgActivity;
import com.app.velvifen.utils.Apputils;
import com.app.velvifen.utils.WallpaperReciever;
import com.app.velvifen.viewModels.BGImageModel;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperRotationTest {
    private Application app;
    private String session;
    /**
     * The tests fill, clear and watch this list, expecting the receiver to walk and refill this
     * same list object; it is read once per test instance, before setUp runs.
     */
    private final List<BGImageModel> list = Apputils.Companion.getBACKGROUND_IMAGES_URLS();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        app = RuntimeEnvironment.getApplication();
        // A nanoTime-based email gives each test its own account instead of reusing an address an
        // earlier test registered.
        session = TestSupport.post("register", "email", "rot" + System.nanoTime() + "@example.com",
                "password", "secret12").getJSONObject("userData").getString("session_id");
        // commit() writes synchronously, so the session is stored before the test goes on.
        app.getSharedPreferences("app_preferences", 0).edit().putString("session_id", session).commit();
        // These values are static, so every test starts with no type enabled and position 0
        // whatever an earlier test left; a refetch then adds only the types a test switches on.
        Apputils.Companion.setLivewallpaper("0");
        Apputils.Companion.setPhotowallpaper("0");
        Apputils.Companion.setInspirationwallpaper("0");
        Apputils.Companion.setPatwaWallpaper("0");
        Apputils.Companion.setBGPOSITION(0);
        list.clear();
    }

    /**
     * Posts random_wallpapers with this test's session and returns the named array under data;
     * each entry's image field is the URL the tests put in the list.
     */
    private JSONArray encrypted(String key) throws Exception {
        return TestSupport.post("random_wallpapers", "session_id", session).getJSONObject("data").getJSONArray(key);
    }

    private void receive() {
        new WallpaperReciever().onReceive(app, new Intent(app, WallpaperReciever.class));
    }

    /**
     * True for an empty list, so callers pair it with a size check.
     */
    private static boolean allTagged(List<BGImageModel> l, String tag) {
        for (BGImageModel m : l) if (!tag.equals(m.getTag())) return false;
        return true;
    }

    // Each alarm downloads and decrypts the next image, sets it on the home screen and advances;
    // past the end the lists are fetched again, and later rounds go on through the refetched list.
    @Test
    public void receiverAppliesNextImageAndRefetchesAtEnd() throws Exception {
        Apputils.Companion.setPhotowallpaper("1");
        JSONArray photos = encrypted("photoWallpapers");
        for (int i = 0; i < 2; i++) list.add(new BGImageModel(photos.getJSONObject(i).getString("image"), "", false, "photo"));
        receive();
        TestSupport.waitUntil(() -> Apputils.Companion.getBGPOSITION() == 1);
        BGImageModel first = list.get(0);
        assertTrue(first.getDownloaded());
        Bitmap decrypted = BitmapFactory.decodeFile(first.getDecrytedImage());
        Bitmap home = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(0xff, Color.alpha(decrypted.getPixel(0, 0)));
        // The centre of the home bitmap only matches the decoded file's corner pixel when each
        // catalogue image is one colour throughout; the alpha check first makes sure the decode
        // gave an opaque pixel.
        assertEquals(decrypted.getPixel(0, 0), home.getPixel(home.getWidth() / 2, home.getHeight() / 2));

        receive();
        // With two items the second alarm uses the last one; the test then expects the whole photo
        // catalogue in the list and the position back at 0.
        TestSupport.waitUntil(() -> list.size() == photos.length());
        assertTrue(TestSupport.loggedReply("Random wallpapers"));
        assertEquals(0, Apputils.Companion.getBGPOSITION());
        assertTrue(allTagged(list, Apputils.PHOTO_WALLPAPER));

        // Two full rounds in a row: files kept from an earlier round are set from their decrypted copies.
        for (int k = 0; k < 2 * photos.length(); k++) {
            // The URL is read before receive(), since reaching the end refills the list. With
            // three photos, k = 2 sets item 2 and waits for position 0, and k = 3 uses item 0
            // again, whose files remain from the first round.
            String url = list.get(k % photos.length()).getLockedImage();
            int next = (k + 1) % photos.length();
            receive();
            TestSupport.waitUntil(() -> Apputils.Companion.getBGPOSITION() == next);
            // The decrypted copy is expected at Downloads/<last URL segment>.jpg in the cache,
            // beside the downloaded file under the bare name.
            Bitmap image = BitmapFactory.decodeFile(app.getCacheDir() + "/Downloads/" + url.substring(url.lastIndexOf('/') + 1) + ".jpg");
            home = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
            int shown = home.getPixel(home.getWidth() / 2, home.getHeight() / 2);
            // decoding a File rounds a channel by one at most; the catalogue's colours lie 12 or more apart
            for (int shift = 0; shift < 32; shift += 8)
                assertEquals((image.getPixel(0, 0) >> shift) & 0xff, (shown >> shift) & 0xff, 2);
        }
    }

    // An empty list or a position past the end (refetch pending) crashes nothing; a cached file never
    // decrypted is decrypted and set; one that cannot be decrypted is skipped.
    @Test
    public void receiverWrapsAndDecryptsOrSkipsCachedFiles() throws Exception {
        receive();
        JSONArray photos = encrypted("photoWallpapers");
        File dir = new File(app.getCacheDir(), "Downloads");
        dir.mkdirs();
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            urls[i] = photos.getJSONObject(i).getString("image");
            File cached = new File(dir, urls[i].substring(urls[i].lastIndexOf('/') + 1));
            // File 0 is the server's download saved under the bare name with no .jpg copy, so the
            // receiver must decrypt it; file 1 holds content that decryption rejects.
            if (i == 0) try (InputStream in = new URL(urls[i]).openStream()) { Files.copy(in, cached.toPath()); }
            else Files.write(cached.toPath(), Base64.getEncoder().encode(new byte[32])); // bad padding
        }
        for (String u : urls) list.add(new BGImageModel(u, "", false, "photo"));
        // Position 2 equals the list size, so the test expects the receiver to start again at item
        // 0, decrypt its cached file and move on to 1.
        Apputils.Companion.setBGPOSITION(2);
        receive();
        TestSupport.waitUntil(() -> Apputils.Companion.getBGPOSITION() == 1);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        receive();
        TestSupport.waitUntil(list::isEmpty); // skipped past the end: refetched, no type enabled
    }

    // Rule: a failed download skips the item without a wallpaper; the refetch fills only the enabled types.
    @Test
    public void failedDownloadSkipsAndRefetchKeepsEnabledTypes() throws Exception {
        Apputils.Companion.setPatwaWallpaper("1");
        String url = encrypted("patwaWallpapers").getJSONObject(0).getString("image");
        // This uses the folder of a real patwa image with a file name the test expects the server
        // not to have, so the download fails. The item is tagged photo while only patwa is
        // enabled, so the tag check shows the whole list was replaced.
        list.add(new BGImageModel(url.substring(0, url.lastIndexOf('/') + 1) + "9999", "", false, "photo"));
        receive();
        int patwa = encrypted("patwaWallpapers").length();
        TestSupport.waitUntil(() -> list.size() == patwa && allTagged(list, Apputils.PATWA_WALLPAPER));
        assertEquals(0, Apputils.Companion.getBGPOSITION());
        // Null means nothing was set as wallpaper at any point in this test.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    // TestBgActivity starts the 1-minute change (alarm, request code 256) and stops it (alarm gone,
    // cache emptied); stopping when nothing runs is harmless.
    @Test
    public void testBgStartsAndStopsOneMinuteChange() throws Exception {
        TestBgActivity a = Robolectric.buildActivity(TestBgActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        a.findViewById(R.id.cnclChngWallAutoBtn).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        a.findViewById(R.id.chngWallAutoBtn).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(60000, alarm.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(256, shadowOf(alarm.operation).getRequestCode());
        assertEquals(WallpaperReciever.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("every 1 minute"));

        // An arbitrary file in the cache dir; its deletion shows that cancelling clears the cache.
        File cached = new File(a.getCacheDir(), "enc.jpg");
        assertTrue(cached.createNewFile());
        a.findViewById(R.id.cnclChngWallAutoBtn).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(cached.exists());
        assertEquals("Autometically wallpaper has been canceled", ShadowToast.getTextOfLatestToast());
    }
}
