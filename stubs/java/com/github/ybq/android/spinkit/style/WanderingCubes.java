/*
 * Stand-in for SpinKit's WanderingCubes loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class WanderingCubes extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        float q = s.width() / 4f;
        float x = s.left + (s.width() - q) * wave(t, 0);
        c.drawRect(x, s.top, x + q, s.top + q, p);
        c.drawRect(s.right - q - (x - s.left), s.bottom - q, s.right - (x - s.left), s.bottom, p);
    }
}
