/*
 * Stand-in for SpinKit's Wave loading drawable (see SpinKitDrawable).
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Wave extends SpinKitDrawable {

    @Override
    void drawFrame(Canvas c, Paint p, Rect s, float t) {
        float w = s.width() / 5f;
        for (int i = 0; i < 5; i++) {
            float h = s.height() * (0.4f + 0.6f * wave(t, -0.1f * i)) / 2;
            c.drawRect(s.left + i * w + w / 8, s.exactCenterY() - h, s.left + (i + 1) * w - w / 8, s.exactCenterY() + h, p);
        }
    }
}
