/*
 * Robolectric tests for the push-message services and a small test activity: a seller service logs
 * each new token and message, and a subscription service reads a "currentStatus" JSON list,
 * logging each sku or one error. Each test builds RemoteMessages, passes them to a service's
 * onMessageReceived and then reads back what ShadowLog captured under one tag. The assertions
 * depend on entry order within that tag.
 */
package com.app.velvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.velvifen.firebase.SellerFirebaseService;
import com.app.velvifen.firebase.SubscriptionMessageServiceKt;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Tag that every subscription entry is read back under; the lists below count and index
     * entries by it.
     */
    private static final String TAG = "SubscriptionMsgService";
    private SubscriptionMessageServiceKt subscriptions;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpApp();
        // setupService creates the service and runs its lifecycle start, so onMessageReceived can
        // be called on it directly.
        subscriptions = Robolectric.setupService(SubscriptionMessageServiceKt.class);
    }

    private static List<String> logs(String tag) {
        // Keeps only the message texts, in logging order; a test that also checks the level reads
        // the full entries itself.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private void receive(String key, String value) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // A null key builds a message with no data at all, which checks that an empty message logs
        // nothing.
        if (key != null) b.addData(key, value);
        subscriptions.onMessageReceived(b.build());
    }

    // Push messages; the token and message are logged, each sku of currentStatus is logged, bad data is reported.
    @Test
    public void pushMessages() {
        SellerFirebaseService seller = Robolectric.setupService(SellerFirebaseService.class);
        seller.onNewToken("tok-1");
        seller.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("k", "v").build());
        // The trailing space is part of the tag looked up; entry 0 must be the token line and
        // entry 1 the message line.
        List<String> sellerLogs = logs("SellerFirebaseService ");
        assertEquals("Refreshed token :: tok-1", sellerLogs.get(0));
        assertTrue(sellerLogs.get(1).startsWith("Message :: "));

        receive("currentStatus", "[{\"sku\":\"monthly\"},{\"sku\":\"yearly\"}]");
        receive("currentStatus", "not a list");
        // The valid list gives one entry per sku, in list order, and then the non-list payload
        // adds one error, so index 2 is the error whose level is checked next.
        assertEquals(List.of("monthly", "yearly", "Invalid subscription data"), logs(TAG));
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(TAG).get(2).type);
    }

    // Rules of SubscriptionStatus: broken, non-list or missing currentStatus is invalid data; an empty message is ignored.
    @Test
    public void invalidSubscriptionData() {
        receive("currentStatus", "[{\"sku\":\"monthly\"");
        receive("currentStatus", "{\"sku\":\"monthly\"}");
        receive("currentStatus", "[1,2]");
        receive("currentStatus", "");
        receive("other", "[{\"sku\":\"monthly\"}]");
        // Each of the five fails once: truncated JSON, a bare object, a list of numbers, an empty
        // string and data lacking the currentStatus key.
        assertEquals(5, logs(TAG).stream().filter("Invalid subscription data"::equals).count());
        receive("currentStatus", "[]");
        receive(null, null);
        // An empty list logs no skus and the data-less message logs nothing, so the total stays at
        // the five errors.
        assertEquals(5, logs(TAG).size());
    }

    // testActivity shows its layout; getInt logs the boxed types in order.
    @Test
    public void testActivityOpensAndLogsTypes() {
        testActivity a = Robolectric.buildActivity(testActivity.class).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        a.getInt();
        // getInt logs one simple type name per value, and the list must match that order exactly.
        assertEquals(List.of("String", "Integer", "Double", "Character"), logs("getOutPut"));
    }
}
