/*
 * Stand-in for SpinKit's RotatingCircle loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RotatingCircle extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        float r = s.width() / 2f;
        c.drawOval(s.exactCenterX() - r * Math.abs((float) Math.cos(Math.PI * t)), s.top, s.exactCenterX() + r * Math.abs((float) Math.cos(Math.PI * t)), s.bottom, p);
    }
}
