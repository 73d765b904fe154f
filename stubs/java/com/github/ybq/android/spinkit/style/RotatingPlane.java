/*
 * Stand-in for SpinKit's RotatingPlane loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RotatingPlane extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        c.save();
        c.rotate(360 * t, s.exactCenterX(), s.exactCenterY());
        c.drawRect(s.left + s.width() / 4, s.top + s.height() / 4, s.right - s.width() / 4, s.bottom - s.height() / 4, p);
        c.restore();
    }
}
