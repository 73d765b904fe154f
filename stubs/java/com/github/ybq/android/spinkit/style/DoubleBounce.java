/*
 * Stand-in for SpinKit's DoubleBounce loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DoubleBounce extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        c.drawCircle(s.exactCenterX(), s.exactCenterY(), s.width() / 2f * wave(t, 0), p);
        c.drawCircle(s.exactCenterX(), s.exactCenterY(), s.width() / 2f * wave(t, 0.5f), p);
    }
}
