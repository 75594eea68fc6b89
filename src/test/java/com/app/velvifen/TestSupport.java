/*
 * setUpApp must run before the other members, because post builds its URLs from the recorded
 * apiUrl, and the app reads the same URL from the velvifen.api.url property. waitUntil moves
 * asynchronous app work forward by idling Robolectric's main looper between short real sleeps.
 * loggedReply and post let tests check results in the log and on the server directly.
 */
package com.app.velvifen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessTokenTracker;
import com.facebook.login.LoginManager;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and StartApp: starts the API replacement (stubs/server) once per sandbox on a
 * loopback port, points the app at it through velvifen.api.url, plays the host's start-up (the
 * manifest's FirebaseInitProvider), and waits on the main looper.
 */
public final class TestSupport {
    /**
     * Null until the first setUpApp; being static, later calls in the same sandbox reuse the
     * server that is already running.
     */
    private static String apiUrl;

    private TestSupport() {}

    /** Starts the API replacement if needed, resets the stand-ins, runs Firebase's init provider. */
    public static synchronized String setUpApp() throws Exception {
        if (apiUrl == null) {
            // The script is started with port 0; the process must print a line holding the URL
            // first, and everything from "http" on is kept. A line without "http" makes
            // substring(-1) throw, and an early exit gives a null line.
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/ApiServer.java", "0").redirectErrorStream(true).start();
            // The server process is destroyed when the JVM shuts down.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            apiUrl = line.substring(line.indexOf("http"));
        }
        // Set on every call, not only when the server starts, so the property is present for every
        // test.
        System.setProperty("velvifen.api.url", apiUrl);
        // These test hooks are cleared each time, so purchases, accounts and token state do not
        // carry over from one test to the next.
        BillingClient.setTestPurchases(null);
        BillingClient.setTestPurchaseToDeliver(null);
        LoginManager.setTestAccount(null, null, null, null);
        AccessTokenTracker.resetForTest();
        // Registers the provider under the app's authority, which runs Firebase's start-up as the
        // app would at launch.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.app.velvifen.firebaseinitprovider");
        return apiUrl;
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The condition is checked before each idle, so one that is already true costs only the
        // final idle; a reply 150 ms away takes about 15 rounds of 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever work is still posted when the condition is first met.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when a view model has logged a reply body ("getFullRes") holding the text. */
    public static boolean loggedReply(String text) {
        return ShadowLog.getLogsForTag("getFullRes").stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Posts a form straight to the API replacement (test set-up only) and returns its JSON answer. */
    public static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments alternate key and value, and only values are URL-encoded; an odd count throws
        // at keysAndValues[i + 1]. For example, ("email", "a@b", "password", "x") gives
        // email=a%40b&password=x.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        // path is appended to apiUrl with no separator, and setDoOutput makes the request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(apiUrl + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder body = new StringBuilder();
        // Lines are joined without line breaks, which the JSON parse does not need; an error
        // status makes getInputStream throw.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = in.readLine()) != null; ) body.append(l);
        }
        return new JSONObject(body.toString());
    }
}
