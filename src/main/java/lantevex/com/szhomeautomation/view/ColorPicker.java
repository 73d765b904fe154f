/*
 * Draws a horizontal rainbow gradient inside the padding and a white outlined marker at the chosen
 * hue, kept in mHue as degrees. A touch's x is turned into a hue by its share of the padded width,
 * the view redraws, and the listener gets full-saturation, full-value colours. The first touch
 * also stops ancestors from intercepting, so a scrolling parent cannot take over the drag.
 */
package lantevex.com.szhomeautomation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue picker: a bar of every hue at full saturation and value, left to right. A finger on the bar
 * picks the hue under it: each move reports the colour to onColorSelected, and lifting the finger
 * reports the final one to afterColorSelected.
 */
public class ColorPicker extends View {

    /**
     * Seven evenly spaced stops, 60 degrees of hue apart, starting and ending on red, match
     * Color.HSVToColor's hue circle, so the marker sits on the colour reported.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Degrees from 0 up to 359.9, starting at red.
     */
    private float mHue = 0;
    private ColorListener mColorListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke.
        mMarkPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mMarkPaint.setColor(Color.WHITE);
    }

    public void setColorListener(ColorListener colorListener) {
        mColorListener = colorListener;
    }

    private int getColor() {
        return Color.HSVToColor(new float[]{mHue, 1f, 1f});
    }

    private void pick(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // With no room between the paddings the hue falls to 0 rather than dividing by zero.
        // Example: width 600, left padding 20, x 320 gives (320 - 20) / 600 = 0.5, hue 180, cyan.
        float fraction = width <= 0 ? 0 : (x - getPaddingLeft()) / width;
        // 360 is the same red as 0
        mHue = Math.max(0f, Math.min(359.9f, fraction * 360f));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            // Down falls through to this case, so the first touch also picks and reports a colour.
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                if (mColorListener != null) {
                    mColorListener.onColorSelected(getColor());
                }
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX());
                if (mColorListener != null) {
                    mColorListener.onColorSelected(getColor());
                    mColorListener.afterColorSelected(getColor());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel reports nothing and keeps the last picked hue.
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp plus vertical padding is the wanted height; the width takes what the parent
        // offers.
        int height = (int) (40 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient depends on the width, so it is rebuilt on each size change; before the
        // first one the paint has no shader.
        mPaint.setShader(new LinearGradient(getPaddingLeft(), 0, w - getPaddingRight(), 0, HUES, null,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, bottom, mPaint);
        float x = left + (right - left) * mHue / 360f;
        // The marker is 8 px wide, centred on the hue's x.
        canvas.drawRect(x - 4, top, x + 4, bottom, mMarkPaint);
    }

    public interface ColorListener {
        /**
         * Called on each move of the finger, with the colour under it.
         */
        void onColorSelected(int color);

        /**
         * Called once when the finger lifts, with the colour picked.
         */
        void afterColorSelected(int color);
    }
}
