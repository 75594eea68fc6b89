// Stand-in for com.captaindroid.tvg (not served): paints a TextView's text with a horizontal gradient.
package com.captaindroid.tvg;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

public final class Tvg {
    private Tvg() {
    }

    public static void change(TextView textView, int[] colors) {
        float width = textView.getPaint().measureText(textView.getText().toString());
        Shader shader = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }
}
