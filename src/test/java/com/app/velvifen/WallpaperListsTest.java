/*
 * Checks the wallpaper list screens, all opened as BasicActivity with a frag extra and optional
 * type and id: top picks, free, live and category lists with Latest/Popular sort, endless paging,
 * preview launching, offline behaviour, the live-wallpaper apply path and the categories grid. The
 * static helpers are shared with SearchAndProfileTest. settle, toEnd, online and awaitReplies
 * control time, scrolling and connectivity, and count and firstId read the adapter. online keeps
 * the first network it sees in a static field so it can restore it after going offline.
 */
package com.app.velvifen;

import static com.app.velvifen.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.velvifen.activities.BasicActivity;
import com.app.velvifen.activities.PreviewActivity;
import com.app.velvifen.adapter.LiveWallpaperPaginationListAdapter;
import com.app.velvifen.adapter.TopPicksPaginationListAdapter;
import com.app.velvifen.utils.AleaService;
import com.app.velvifen.utils.Apputils;
import com.app.velvifen.utils.application;
import com.app.velvifen.viewObjects.response.LiveWallpaperResponseVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListsTest {
    String session;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        session = HomeScreenTest.signIn(Apputils.FREE, null).getString("session_id");
    }

    /**
     * type and id are put only when non-null, so the fragment sees them absent rather than set to
     * null.
     */
    static BasicActivity open(String frag, String type, String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BasicActivity.class).putExtra("frag", frag);
        if (type != null) i.putExtra("type", type);
        if (id != null) i.putExtra("id", id);
        return Robolectric.buildActivity(BasicActivity.class, i).setup().get();
    }

    /**
     * Zero while no adapter is set yet, so it can be polled from the moment the activity starts.
     */
    static int count(RecyclerView grid) {
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    static String firstId(RecyclerView grid) {
        // Casts to TopPicksPaginationListAdapter, so it only works for grids that use that
        // adapter, not the live list.
        return count(grid) == 0 ? null : ((TopPicksPaginationListAdapter) grid.getAdapter()).getItem(0).getId();
    }

    /**
     * Moves the looper clock 500 ms ahead, so delayed UI work runs without real waiting.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Settles first so the items are laid out, then scrolls far more than the content, which lands
     * on the last item and fires the scroll listener.
     */
    static void toEnd(RecyclerView grid) {
        settle();
        grid.scrollBy(0, 100000);
    }

    /** Sets the network on (the one it had) or off. */
    static void online(boolean on) {
        // The first call, on or off, records the active network; every later call to turn on
        // restores that same one.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }
    private static NetworkInfo network;

    /** Idles the main looper for a real second, so replies already asked for come in. */
    static void awaitReplies() {
        // Real time is needed because the replies come over HTTP from another process, and idling
        // the looper does not advance that.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Detaches and attaches the fragment, so it makes a new view. */
    static void newView(FragmentManager fm, Fragment f) {
        // Each commitNow finishes before the next begins, so the view is fully destroyed and then
        // built anew.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
    }

    @Test // top picks, free, live and category lists; Latest/Popular; paging; taps open Preview; offline
    public void wallpaperLists() throws Exception {
        for (int i = 0; i < 40; i++) TestSupport.post("download_hit", "session_id", session, "wallpaper_id", "1");
        // Each row holds the list type, the category id or null, and the title expected in the top
        // bar.
        String[][] lists = {{"toppicks", null, "Top Picks"}, {"freeWall", null, "Free WallPaper"},
                {"livepics", null, "Live WallPaper"}, {"categoryWallpapers", "1", "Wallpaper"}};
        RecyclerView[] grids = new RecyclerView[4];
        for (int i = 0; i < 4; i++) {
            BasicActivity list = open("toppicks_fragment", lists[i][0], lists[i][1]);
            assertEquals(lists[i][2], ((TextView) list.findViewById(R.id.topbartext)).getText().toString());
            RecyclerView grid = grids[i] = list.findViewById(R.id.gridview);
            waitUntil(() -> count(grid) == 10);
        }
        for (String reply : new String[]{"Top picks", "Free wallpapers", "Live wallpapers"})
            assertTrue(reply, TestSupport.loggedReply(reply));
        // The live and category lists each have one item past the first page, so an end scroll
        // gives 11.
        toEnd(grids[2]);
        waitUntil(() -> count(grids[2]) == 11);
        toEnd(grids[3]);
        waitUntil(() -> count(grids[3]) == 11);

        // The sort cards sit two levels above the grid in the view tree.
        View top = (View) grids[0].getParent().getParent();
        assertEquals("37", firstId(grids[0]));
        top.findViewById(R.id.popularcard).performClick();
        // The 40 hits on wallpaper 1 put it first in Popular order, and the Popular label is shown
        // while the Latest one is hidden.
        waitUntil(() -> "1".equals(firstId(grids[0])));
        assertEquals(View.VISIBLE, top.findViewById(R.id.textpopularAlt).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.latesttextAlt).getVisibility());
        top.findViewById(R.id.latestcard).performClick();
        waitUntil(() -> "37".equals(firstId(grids[0])));
        assertEquals(10, count(grids[0]));
        settle();
        // Tapping position 2 must pass that position and the full id list, whose entry 2 is the
        // tapped item's id, 34.
        grids[0].findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra(Apputils.SELECTED_WALLPAPER, -1));
        assertEquals("34", preview.getStringArrayListExtra(Apputils.IDLIST).get(2));

        online(false);
        // Opened offline, the list shows the connection toast and its grid stays empty.
        BasicActivity offline = open("toppicks_fragment", "toppicks", null);
        settle();
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(offline.findViewById(R.id.gridview)));
    }

    @Test // rule: PaginationScrollListener loads a page only at the end, once while loading, and stops after an empty page
    public void endlessPaging() {
        RecyclerView grid = open("toppicks_fragment", "toppicks", null).findViewById(R.id.gridview);
        waitUntil(() -> count(grid) == 10);
        settle();
        // A small scroll away from the end must not load a page.
        grid.scrollBy(0, 10);
        settle();
        assertEquals(10, count(grid));
        toEnd(grid);
        grid.scrollBy(0, -50);
        // The end scroll loads a second page, giving 20; a first visible position above 0 shows
        // the grid was not reset to the top.
        waitUntil(() -> count(grid) == 20);
        settle();
        assertEquals(20, count(grid));
        assertTrue("a page keeps the grid where it was",
                ((LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        toEnd(grid);
        // The third page adds only 6, 26 in all, which is the end of the data.
        waitUntil(() -> count(grid) == 26);
        // The next end scroll shows one loading dialog for a page that comes back empty; after
        // that no scroll shows another, so the count rises by exactly one and the grid stays at
        // 26.
        int loads = ShadowDialog.getShownDialogs().size();
        toEnd(grid);
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > loads && !ShadowDialog.getLatestDialog().isShowing());
        toEnd(grid);
        settle();
        assertEquals(loads + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(26, count(grid));
    }

    @Test // rule: a sort change after a scroll restarts paging, so the new order pages on; an offline
          // scroll page is asked again; a page still coming at a sort change is dropped; offline, a sort
          // change empties the grid
    public void sortChangeAfterScrollPagesOn() {
        RecyclerView grid = open("toppicks_fragment", "toppicks", null).findViewById(R.id.gridview);
        View top = (View) grid.getParent().getParent();
        waitUntil(() -> count(grid) == 10);
        online(false);
        toEnd(grid);
        online(true);
        grid.scrollBy(0, -50);
        toEnd(grid);
        waitUntil(() -> count(grid) == 20);
        // Popular after a scroll starts again from one page of 10, and the next end scroll pages
        // on to 20.
        top.findViewById(R.id.popularcard).performClick();
        waitUntil(() -> count(grid) == 10);
        toEnd(grid);
        waitUntil(() -> count(grid) == 20);
        toEnd(grid);
        // The end scroll's page is still on its way when Latest is clicked; after the replies only
        // Latest's first 10 remain.
        top.findViewById(R.id.latestcard).performClick();
        awaitReplies();
        assertEquals(10, count(grid));
        online(false);
        top.findViewById(R.id.popularcard).performClick();
        toEnd(grid);
        assertEquals(0, count(grid));
    }

    @Test // from the live list: a tapped live item is applied through AleaService with its GIF
    public void liveListItemAppliesAsLiveWallpaper() {
        RecyclerView grid = open("toppicks_fragment", "livepics", null).findViewById(R.id.gridview);
        waitUntil(() -> count(grid) == 10);
        settle();
        // Item 1 is read from the live adapter so its thumb can be compared with what the app
        // stores after applying.
        LiveWallpaperResponseVo.LiveWallpaper aurora = ((LiveWallpaperPaginationListAdapter) grid.getAdapter()).getItem(1);
        assertEquals("1", aurora.getIsfree());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.applyWallpaper).performClick();
        // Apply starts the system chooser for AleaService as live wallpaper, and the application
        // object then holds the item's thumb as its GIF.
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, pick.getAction());
        assertEquals(new ComponentName(preview, AleaService.class),
                pick.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(aurora.getThumb(), ((application) RuntimeEnvironment.getApplication()).getGif());
    }

    @Test // the categories grid, also in a new view of the fragment; a tap opens that category's list
    public void allCategories() {
        BasicActivity categories = open("category_fragment", null, null);
        FragmentManager fm = categories.getSupportFragmentManager();
        // Detaching and attaching before any check means the grid must be filled again in the
        // rebuilt view.
        newView(fm, fm.findFragmentById(R.id.frame_layout));
        GridView grid = categories.findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null);
        settle();
        assertEquals(6, grid.getCount());
        settle();
        // The second category is Abstract, and tapping it opens its list with id 2.
        assertEquals("Abstract", ((TextView) grid.getChildAt(1).findViewById(R.id.categoryName)).getText().toString());
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("id"));
        RecyclerView list = Robolectric.buildActivity(BasicActivity.class, intent).setup().get().findViewById(R.id.gridview);
        // That category has five wallpapers; tapping the first passes all five ids in list order.
        waitUntil(() -> count(list) == 5);
        settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Arrays.asList("29", "10", "9", "8", "7"), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringArrayListExtra(Apputils.IDLIST));
    }
}
