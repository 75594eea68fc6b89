/*
 * Drives the home screen's Search and Profile tabs under Robolectric against the API server that
 * TestSupport starts. setUp signs in a free user, launches HomeScreen and waits until a fragment
 * is shown. tab clicks a navigation item and returns the view of the fragment then shown, and
 * search types into the search box and fires the IME search action. The search test covers
 * results, the empty-result layout, paging retries and dropped late replies. The profile test
 * edits names, photo and password, then confirms each change on the server by logging in directly
 * through TestSupport.post.
 */
package com.app.velvifen;

import static com.app.velvifen.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.velvifen.activities.HomeScreen;
import com.app.velvifen.ui.fragments.SearchFragment;
import com.app.velvifen.utils.Apputils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SearchAndProfileTest {
    /**
     * The JSON that HomeScreenTest.signIn returns; its session_id and email are reused to post
     * hits and to log in straight to the server.
     */
    JSONObject user;
    HomeScreen home;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        user = HomeScreenTest.signIn(Apputils.FREE, null);
        home = HomeScreenTest.launch();
        // tab and the tests read HomeScreenTest.shown(home), so the first fragment must be on
        // screen before any test starts.
        waitUntil(() -> HomeScreenTest.shown(home) != null);
    }

    /**
     * Clicks the navigation item, lets queued UI work run, and returns the root view of whichever
     * fragment is shown afterwards, so the id passed must be one that switches fragments.
     */
    View tab(int id) {
        home.findViewById(id).performClick();
        HomeScreenTest.settle();
        return HomeScreenTest.shown(home).getView();
    }

    /**
     * The text is set first and the search is then started by the IME search action, as the
     * keyboard's search key would do; each call replaces the current results.
     */
    void search(String text) {
        EditText box = home.findViewById(R.id.searchedittext);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns null on an empty list instead of throwing, so it can be polled inside waitUntil
     * while results are still loading.
     */
    static String firstId(SearchFragment f) {
        return f.getSearchList().isEmpty() ? null : f.getSearchList().get(0).getId();
    }

    @Test // search by the IME key, Popular then Latest, paging, and the no-results layout
    public void search() throws Exception {
        // Forty download hits on wallpaper 1 make it the most downloaded, so Popular order puts id
        // 1 first, as checked after the nature search.
        for (int i = 0; i < 40; i++) TestSupport.post("download_hit", "session_id", user.getString("session_id"), "wallpaper_id", "1");
        View root = tab(R.id.navigation_search);
        SearchFragment f = (SearchFragment) HomeScreenTest.shown(home);
        RecyclerView grid = root.findViewById(R.id.gridview);
        search("zzz");
        waitUntil(() -> "No wallpaper found".equals(ShadowToast.getTextOfLatestToast()));
        // An empty result hides the grid and shows NoItemFoundLayout instead; the nature search
        // below must reverse both.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.NoItemFoundLayout).getVisibility());
        search("nature");
        waitUntil(() -> grid.getAdapter().getItemCount() == 10);
        assertTrue(TestSupport.loggedReply("Search results"));
        assertEquals("1", firstId(f));
        assertEquals(View.GONE, root.findViewById(R.id.NoItemFoundLayout).getVisibility());
        WallpaperListsTest.online(false); // a scroll page asked offline is asked again on the next scroll
        WallpaperListsTest.toEnd(grid);
        WallpaperListsTest.online(true);
        // Scrolling back a little and then to the end again makes a new end-of-list scroll, which
        // asks for the page again; the count reaching 11 shows the retried page arrived.
        grid.scrollBy(0, -50);
        WallpaperListsTest.toEnd(grid);
        waitUntil(() -> grid.getAdapter().getItemCount() == 11);
        HomeScreenTest.settle();
        // The loading dialog must be dismissed before the loop below counts shown dialogs, or the
        // first pass could match the old one.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 2; i++) { // so is a scroll page that failed (past the end)
            // Each pass records the dialog count and then waits for a new loading dialog to be
            // shown and dismissed, which proves a request past the end was made and finished.
            int dialogs = ShadowDialog.getShownDialogs().size();
            grid.scrollBy(0, -50);
            WallpaperListsTest.toEnd(grid);
            waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing());
        }
        // Back to the top before changing sort, so that later end scrolls count as new ones.
        grid.scrollToPosition(0);
        HomeScreenTest.settle();
        root.findViewById(R.id.latestcard).performClick();
        // Latest order puts id 37 first; the size check after settling shows that the sort change
        // reloaded a single page of 10.
        waitUntil(() -> "37".equals(firstId(f)));
        HomeScreenTest.settle();
        assertEquals(10, f.getSearchList().size());
        WallpaperListsTest.online(false); // offline, a sort change empties the grid
        root.findViewById(R.id.popularcard).performClick();
        WallpaperListsTest.toEnd(grid);
        WallpaperListsTest.online(true);
        // Offline, the Popular request gets no answer, so the adapter stays empty and the end
        // scroll adds nothing.
        assertEquals(0, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) { // a new search after a scroll pages on again
            grid.scrollToPosition(0);
            HomeScreenTest.settle();
            search("e");
            waitUntil(() -> grid.getAdapter().getItemCount() == 10);
            WallpaperListsTest.toEnd(grid);
            waitUntil(() -> grid.getAdapter().getItemCount() == 20);
        }
        WallpaperListsTest.toEnd(grid); // a page still coming at a new search is dropped
        search("e");
        WallpaperListsTest.awaitReplies();
        // After the replies come in, only the new search's first page of 10 is shown, so the
        // scroll page asked before it was not appended.
        assertEquals(10, grid.getAdapter().getItemCount());
        search("nature"); // a reply that comes after the search tab went is dropped
        // The home fragment replaces Search while the nature reply is still on its way; awaiting
        // the replies lets that reply arrive after the tab is gone.
        home.runHomeFragment();
        home.getSupportFragmentManager().executePendingTransactions();
        WallpaperListsTest.awaitReplies();
    }

    @Test // the Profile tab shows the profile and updates names, photo and password (blank password kept)
    public void profile() throws Exception {
        // The fields are filled from the signed-in user's profile, and the email must match the
        // one in the sign-in JSON.
        View root = tab(R.id.navigation_dashboard_profile);
        assertEquals(user.getString("email"), ((TextView) root.findViewById(R.id.profileEmail)).getText().toString());
        EditText first = root.findViewById(R.id.profileFirstName);
        assertEquals("Ann", first.getText().toString());
        assertEquals("Lee", ((TextView) root.findViewById(R.id.profileLastName)).getText().toString());

        root.findViewById(R.id.changePhotoBtn).performClick();
        // The photo button starts a GET_CONTENT picker for a result; the test answers it with a
        // file URI pointing at bytes it wrote into the app's files directory.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        byte[] photo = "a picked photo".getBytes();
        File picked = new File(home.getFilesDir(), "picked.png");
        Files.write(picked.toPath(), photo);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        first.setText("Anna");
        root.findViewById(R.id.updateProfileBtn).performClick();
        // One toast marks the finished update; the image URL saved in the prefs is then fetched
        // and must return exactly the picked bytes, which shows the photo was uploaded.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna", HomeScreenTest.prefs().getString("fname", null));
        try (InputStream in = new URL(HomeScreenTest.prefs().getString("image", null)).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        // Logging in with the old password shows both that the server stored the new first name
        // and that the blank password field left the password unchanged.
        JSONObject u = TestSupport.post("login", "email", user.getString("email"), "password", HomeScreenTest.PASSWORD);
        assertEquals("Anna", u.getJSONObject("userData").getString("firstname"));

        ((EditText) root.findViewById(R.id.profilePassword)).setText("newpass1");
        root.findViewById(R.id.updateProfileBtn).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        // A status of 1 on login with newpass1 shows that the second update changed the password.
        assertEquals(1, TestSupport.post("login", "email", user.getString("email"), "password", "newpass1").getInt("status"));
    }
}
