/*
 * Stand-in for SpinKit's FadingCircle loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class FadingCircle extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        for (int i = 0; i < 12; i++) {
            p.setAlpha((int) (255 * wave(t, -i / 12f)));
            c.save();
            c.rotate(30 * i, s.exactCenterX(), s.exactCenterY());
            c.drawCircle(s.exactCenterX(), s.top + s.width() / 12f, s.width() / 12f, p);
            c.restore();
        }
        p.setAlpha(255);
    }
}
