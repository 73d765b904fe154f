package lantevex.com.szhomeautomation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Decorative water ripples: rings that spread from the centre and fade, drawn anew each frame.
 */
public class WaterRippleView extends View {
    private static final int RINGS = 3;
    private static final long PERIOD = 3000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < RINGS; i++) {
            float phase = ((now + i * PERIOD / RINGS) % PERIOD) / (float) PERIOD;
            mPaint.setAlpha((int) (255 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * phase, mPaint);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
