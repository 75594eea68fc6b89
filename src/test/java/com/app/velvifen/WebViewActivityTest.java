/*
 * Opens WebViewActivity with a page-type extra and checks what its WebView receives. From the
 * drawer, privacy and terms must each load exactly the matching HTML file the test server serves,
 * under the right title, and the toolbar's back button must finish the activity. When the API base
 * URL points at a dead port or a missing path, the page must stay on its progress view with no
 * content and no toast.
 */
package com.app.velvifen;

import static com.app.velvifen.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.velvifen.activities.HomeScreen;
import com.app.velvifen.activities.WebViewActivity;
import com.app.velvifen.utils.Apputils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    String apiUrl;

    @Before
    public void setUp() throws Exception {
        apiUrl = TestSupport.setUpApp();
    }

    /**
     * Builds the activity through setup(), so it is created, started and resumed before it is
     * returned.
     */
    static WebViewActivity open(int pageType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(Apputils.PAGE_TYPE, pageType);
        return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
    }

    /**
     * Gives the data from the WebView's last loadDataWithBaseURL call, or null when there was no
     * such call; the tests read null as nothing loaded.
     */
    static String page(WebViewActivity w) {
        var load = shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    @Test // privacy policy and terms from the drawer, shown in WebViewActivity; the toolbar's back closes it
    public void privacyAndTerms() throws Exception {
        HomeScreen home = HomeScreenTest.launch();
        int[] rows = {R.id.privacy_layout, R.id.terms_layout};
        int[] titles = {R.string.privacy_policy, R.string.terms_and_conditions};
        String[] files = {"privacy.html", "terms.html"};
        for (int i = 0; i < 2; i++) {
            home.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // Row i opens page type i + 1: 1 for privacy, 2 for terms.
            assertEquals(i + 1, intent.getIntExtra(Apputils.PAGE_TYPE, 0));
            WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            waitUntil(() -> w.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
            assertEquals(w.getString(titles[i]), ((TextView) w.findViewById(R.id.titleTxt)).getText().toString());
            assertEquals(Files.readString(Path.of("stubs/server", files[i])), page(w));
            ViewGroup toolbar = w.findViewById(R.id.toolbar);
            // The back button is found by type among the toolbar's children rather than by id.
            for (int c = 0; c < toolbar.getChildCount(); c++) {
                if (toolbar.getChildAt(c) instanceof ImageButton) toolbar.getChildAt(c).performClick();
            }
            assertTrue(w.isFinishing());
        }
    }

    @Test // rule: WebApiCallback's error paths (server down, non-2xx answer) leave the page loading, with no message
    public void errorAnswersLeaveThePageLoading() throws Exception {
        int closed;
        // Binding port 0 takes a free port, and closing it at once leaves a port where nothing
        // listens, so connecting there is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String[] urls = {"http://127.0.0.1:" + closed + "/api/", apiUrl + "missing/"};
        for (String url : urls) {
            // The test relies on the next open() using this base URL.
            System.setProperty("velvifen.api.url", url);
            WebViewActivity w = open(1);
            // About 4 s of looper time and 2 s of real sleep give the background call time to
            // answer and post back before the checks run.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals(View.VISIBLE, w.findViewById(R.id.progressLayout).getVisibility());
            assertNull(page(w));
            assertNull(ShadowToast.getTextOfLatestToast());
            assertFalse(w.isFinishing());
        }
    }
}
