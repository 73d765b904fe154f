/*
 * Stand-in for SpinKit's FoldingCube loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class FoldingCube extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        float h = s.width() / 2f;
        c.save();
        c.rotate(45, s.exactCenterX(), s.exactCenterY());
        for (int i = 0; i < 4; i++) {
            if (wave(t, -0.25f * i) > 0.5f) {
                c.drawRect(s.left + h * (i % 2), s.top + h * (i / 2), s.left + h * (i % 2 + 1), s.top + h * (i / 2 + 1), p);
            }
        }
        c.restore();
    }
}
