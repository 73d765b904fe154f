/*
 * Stand-in for SpinKit's CubeGrid loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CubeGrid extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        float w = s.width() / 3f;
        for (int i = 0; i < 9; i++) {
            float k = w / 2 * wave(t, -0.1f * (i % 3 + i / 3));
            float cx = s.left + w * (i % 3) + w / 2;
            float cy = s.top + w * (i / 3) + w / 2;
            c.drawRect(cx - k, cy - k, cx + k, cy + k, p);
        }
    }
}
