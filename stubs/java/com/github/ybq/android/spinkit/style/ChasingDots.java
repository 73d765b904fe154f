/*
 * Stand-in for SpinKit's ChasingDots loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ChasingDots extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        float r = s.width() / 6f;
        c.save();
        c.rotate(360 * t, s.exactCenterX(), s.exactCenterY());
        c.drawCircle(s.exactCenterX(), s.top + r, r * (0.5f + wave(t, 0) / 2), p);
        c.drawCircle(s.exactCenterX(), s.bottom - r, r * (0.5f + wave(t, 0.5f) / 2), p);
        c.restore();
    }
}
