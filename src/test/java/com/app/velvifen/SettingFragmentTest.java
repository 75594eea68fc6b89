/*
 * Tests the settings screen, opened as BasicActivity with frag set to settingFragment, against the
 * API server: the wallpaper-type switches, the period dialog, the server's display flags and the
 * rotation alarm in AlarmManager. setUp registers a fresh user, clears the Apputils type flags and
 * the shared BACKGROUND_IMAGES_URLS list, and turns the photo type on at the server, so every test
 * starts with photo rotation only. open stores the session and subscription status, builds the
 * activity, and waits until the photo switch is checked and photo images are listed. The other
 * helpers drive that screen and read the alarm, the list and the server row.
 */
package com.app.velvifen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import com.app.velvifen.activities.BasicActivity;
import com.app.velvifen.activities.PaymentActivity;
import com.app.velvifen.utils.Apputils;
import com.app.velvifen.utils.WallpaperReciever;
import com.app.velvifen.viewModels.BGImageModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Milliseconds in an hour, the unit for the expected alarm intervals; for example, 24 * HOUR
     * is 86,400,000 ms.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private Application app;
    private SharedPreferences prefs;
    private String session;
    private BasicActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("app_preferences", 0);
        // A nanoTime-based address gives a new account on every run, so no earlier test's settings
        // on the server carry over.
        session = TestSupport.post("register", "email", "set" + System.nanoTime() + "@example.com",
                "password", "secret12").getJSONObject("userData").getString("session_id");
        // Apputils keeps these flags and the image list in static state that lasts across tests,
        // so both are reset before every test.
        Apputils.Companion.setLivewallpaper("0");
        Apputils.Companion.setPhotowallpaper("0");
        Apputils.Companion.setInspirationwallpaper("0");
        Apputils.Companion.setPatwaWallpaper("0");
        Apputils.Companion.getBACKGROUND_IMAGES_URLS().clear();
        TestSupport.post("settings_update", "session_id", session, "display_photo_wallpaper", "1");
    }

    /**
     * May be called more than once in a test; each call builds a new activity and replaces the
     * field, which lets a test check whether reopening duplicates images.
     */
    private Switch open(String status) {
        prefs.edit().putString("session_id", session).putString(Apputils.USER_SUBSCRIBED, status).commit();
        activity = Robolectric.buildActivity(BasicActivity.class,
                new Intent(app, BasicActivity.class).putExtra("frag", "settingFragment")).setup().get();
        Switch photo = activity.findViewById(R.id.switchphotowalllpaper);
        TestSupport.waitUntil(() -> photo.isChecked() && !tagged("photo").isEmpty());
        return photo;
    }

    /**
     * waitUntil with an always-true condition just idles the main looper once, so the click
     * handler and any work it posts have run before the caller checks.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
    }

    /**
     * Acts on the most recently shown dialog, the period chooser; choosing a period and pressing
     * OK must close it.
     */
    private void choosePeriod(int label) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(label).performClick();
        d.findViewById(R.id.okBtn).performClick();
        assertFalse(d.isShowing());
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Fails unless exactly one alarm exists and its PendingIntent targets WallpaperReciever with
     * Apputils.codeVal as request code; returns that alarm's repeat interval in ms.
     */
    private long interval() {
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms();
        assertEquals(1, all.size());
        assertEquals(Apputils.codeVal, shadowOf(all.get(0).operation).getRequestCode());
        assertEquals(WallpaperReciever.class.getName(),
                shadowOf(all.get(0).operation).getSavedIntent().getComponent().getClassName());
        return all.get(0).interval;
    }

    /**
     * Copies the entries of the shared rotation list whose tag matches (photo, patwa or
     * inspiration) into a new list, so callers can count them without changing the shared list.
     */
    private static List<BGImageModel> tagged(String tag) {
        List<BGImageModel> out = new java.util.ArrayList<>();
        for (BGImageModel m : Apputils.Companion.getBACKGROUND_IMAGES_URLS()) if (tag.equals(m.getTag())) out.add(m);
        return out;
    }

    /**
     * Reads one field of the first settings row from the server as a string, so flags are checked
     * where they are stored and not in the UI.
     */
    private String server(String key) throws Exception {
        JSONObject s = TestSupport.post("settings", "session_id", session).getJSONArray("data").getJSONObject(0);
        return s.getString(key);
    }

    // Load the flags, a free user is sent to payment, a type needs a period first, toggles update
    // the server and schedule/cancel the rotation alarm.
    @Test
    public void loadsTogglesAndSchedules() throws Exception {
        // The photo rotation set up in setUp gives even a free user one alarm, which interval()
        // confirms.
        Switch photo = open(Apputils.FREE);
        assertTrue(TestSupport.loggedReply("Random wallpapers") && TestSupport.loggedReply("\"Settings\""));
        assertEquals("Get Premium", ((TextView) activity.findViewById(R.id.changeTimeTxt)).getText().toString());
        interval();
        // For a free user, tapping the patwa row starts PaymentActivity instead of toggling; the
        // result with CHANGED_FREE, after the status is set to paid, lets the same tap work next
        // time.
        tap(R.id.patwaLay);
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), pay.intent.getComponent().getClassName());
        prefs.edit().putString(Apputils.USER_SUBSCRIBED, Apputils.PAID).commit();
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("CHANGED_FREE", true));

        Switch patwa = activity.findViewById(R.id.switchPatwaWallpaper);
        tap(R.id.patwaLay);
        // The first paid tap opens the period dialog and leaves the switch off; OK without a
        // period only shows a toast, so a period can still be chosen in the same dialog.
        assertFalse(patwa.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertEquals("please select a time period", ShadowToast.getTextOfLatestToast());
        choosePeriod(R.id.txtEveryDay);
        assertEquals(24 * HOUR, interval());

        // Adding patwa must add patwa images without adding photo images again, so the photo count
        // stays the same.
        int photos = tagged("photo").size();
        tap(R.id.patwaLay);
        TestSupport.waitUntil(() -> !tagged("patwa").isEmpty());
        assertEquals(photos, tagged("photo").size());
        assertEquals("1", server("display_patwa_wallpaper"));
        assertTrue(TestSupport.loggedReply("Settings updated"));
        // Turning photo and then patwa off leaves no type on, which cancels the alarm, empties the
        // list and sets both server flags to 0.
        tap(R.id.phtLay);
        TestSupport.waitUntil(() -> tagged("photo").isEmpty());
        tap(R.id.patwaLay);
        TestSupport.waitUntil(() -> alarms().isEmpty());
        assertFalse(photo.isChecked());
        assertEquals("Autometically wallpaper has been canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(Apputils.Companion.getBACKGROUND_IMAGES_URLS().isEmpty());
        assertEquals("0", server("display_photo_wallpaper"));
        assertEquals("0", server("display_patwa_wallpaper"));
    }

    // Rule: period → interval (none chosen 4 hours, 4 hours, a week); the rotation list holds each image
    // once however often the screen opens; a type joins or leaves the rotation list without touching a
    // running alarm while another type stays on; a failed image fetch hides the loader.
    @Test
    public void periodIntervalsAndPartialToggles() throws Exception {
        // Opening the screen twice checks that images already in the list are not added again.
        open(Apputils.PAID);
        int photos = tagged("photo").size();
        open(Apputils.PAID);
        assertEquals(photos, tagged("photo").size());
        // With no period chosen, the alarm repeats every four hours.
        assertEquals(4 * HOUR, interval());
        tap(R.id.timeChangeBtn);
        choosePeriod(R.id.txtFourHour);
        assertEquals(4 * HOUR, interval());
        tap(R.id.timeChangeBtn);
        choosePeriod(R.id.txtEveryWeek);
        assertEquals(7 * 24 * HOUR, interval());

        // Inspiration joins while photo leaves; because one type stays on, the alarm keeps the
        // weekly interval chosen just before.
        tap(R.id.insLay);
        TestSupport.waitUntil(() -> !tagged("inspiration").isEmpty());
        tap(R.id.phtLay);
        TestSupport.waitUntil(() -> tagged("photo").isEmpty());
        assertFalse(tagged("inspiration").isEmpty());
        assertEquals(7 * 24 * HOUR, interval());
        assertEquals("1", server("display_inspiration_wallpaper"));

        // An unknown session makes the image fetch fail; the wait passes only once the loading
        // dialog has been dismissed.
        prefs.edit().putString("session_id", "unknown").commit();
        Robolectric.buildActivity(BasicActivity.class,
                new Intent(app, BasicActivity.class).putExtra("frag", "settingFragment")).setup();
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
