/*
 * Stand-in for the discrete-seekbar library's DiscreteSeekBar (not served on Maven Central): a
 * horizontal slider over whole values from android:min to android:max (0..100 by default),
 * starting at android:progress. A drag moves the thumb and reports start, each changed value and
 * stop; setProgress clamps and reports a change only when the value differs.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DiscreteSeekBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMin = 0;
    private int mMax = 100;
    private int mValue = 0;
    private boolean mTracking = false;
    private OnProgressChangeListener mListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the platform android:min, android:max and android:progress attributes, whereas the
        // discrete-seekbar library's view reads its own dsb_min, dsb_max and dsb_value attributes.
        mMin = readInt(context, attrs, android.R.attr.min, mMin);
        mMax = Math.max(mMin, readInt(context, attrs, android.R.attr.max, mMax));
        mValue = clamp(readInt(context, attrs, android.R.attr.progress, mMin));
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private static int readInt(Context context, AttributeSet attrs, int attr, int defValue) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int value = a.getInt(0, defValue);
        a.recycle();
        return value;
    }

    private int clamp(int value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    public void setMax(int max) {
        mMax = Math.max(mMin, max);
        setValue(mValue, false);
        invalidate();
    }

    public void setProgress(int progress) {
        setValue(progress, false);
    }

    private void setValue(int value, boolean fromUser) {
        value = clamp(value);
        if (value != mValue) {
            mValue = value;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, value, fromUser);
            }
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + getHeight() / 2f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - getHeight() / 2f;
    }

    private int valueAt(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        return clamp(mMin + Math.round(fraction * (mMax - mMin)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setValue(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    setValue(valueAt(event.getX()), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setValue(valueAt(event.getX()), true);
                    }
                    mTracking = false;
                    invalidate();
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this);
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = trackLeft();
        float right = trackRight();
        float x = mMax == mMin ? left : left + (right - left) * (mValue - mMin) / (mMax - mMin);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, cy, right, cy, mPaint);
        mPaint.setColor(isEnabled() ? 0xFF009688 : Color.GRAY);
        canvas.drawLine(left, cy, x, cy, mPaint);
        float radius = getHeight() / (mTracking ? 2.5f : 4f);
        canvas.drawCircle(x, cy, radius, mPaint);
        // The value is drawn inside the enlarged thumb here, while the discrete-seekbar library
        // shows it in a floating indicator above the thumb.
        if (mTracking) {
            // the current value in the enlarged thumb while dragging
            mPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(mValue), x, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
