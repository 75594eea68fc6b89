// Stand-in for the Facebook SDK's AccessTokenTracker (not usable here): tracks from construction and
// is told on the main looper whenever the current AccessToken changes, until stopTracking.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<WeakReference<AccessTokenTracker>> trackers = new ArrayList<>();

    public AccessTokenTracker() {
        synchronized (trackers) {
            trackers.add(new WeakReference<>(this));
        }
    }

    public void stopTracking() {
        synchronized (trackers) {
            trackers.removeIf(t -> t.get() == this);
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void tellAll(AccessToken old, AccessToken now) {
        List<AccessTokenTracker> live = new ArrayList<>();
        synchronized (trackers) {
            for (int i = trackers.size() - 1; i >= 0; i--) {
                AccessTokenTracker t = trackers.get(i).get();
                if (t == null) trackers.remove(i);
                else live.add(0, t);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AccessTokenTracker t : live) t.onCurrentAccessTokenChanged(old, now);
        });
    }

    /**
     * Test only: forgets every tracker made so far (e.g. by earlier tests' activities) and clears
     * the current token without telling anyone.
     */
    public static void resetForTest() {
        synchronized (trackers) {
            trackers.clear();
        }
        AccessToken.current = null;
    }
}
