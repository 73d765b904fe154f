/*
 * Stand-in for SpinKit's ThreeBounce loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ThreeBounce extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        float w = s.width() / 3f;
        for (int i = 0; i < 3; i++) {
            c.drawCircle(s.left + w * i + w / 2, s.exactCenterY(), w / 2 * wave(t, -0.15f * i), p);
        }
    }
}
