// Stand-in for com.rw.keyboardlistener (not served): tells when the soft keyboard shows or hides,
// judged from the visible display height of the activity's root view (shown below 85% of it).
package com.rw.keyboardlistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public final class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private KeyboardUtils() {
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        View root = activity.getWindow().getDecorView().getRootView();
        boolean[] shown = {false};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int height = root.getHeight();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            if (height == 0 || visible.isEmpty()) return; // no layout or window frame yet
            boolean now = visible.height() < height * 0.85f;
            if (now != shown[0]) {
                shown[0] = now;
                listener.onToggleSoftKeyboard(now);
            }
        });
    }
}
