/*
 * Stand-in for SpinKit's Pulse loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Pulse extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        p.setAlpha((int) (255 * (1 - t)));
        c.drawCircle(s.exactCenterX(), s.exactCenterY(), s.width() / 2f * t, p);
        p.setAlpha(255);
    }
}
