/*
 * Stand-in for the smoothcompoundbutton library's SmoothCheckBox (not served on Maven Central): a
 * square box, filled with a white tick when checked and an empty grey outline when not.
 */
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class SmoothCheckBox extends SmoothCompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (32 * density));
        setMinimumWidth((int) (32 * density));
        setMinHeight((int) (32 * density));
        setMinimumHeight((int) (32 * density));
        mPaint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) * 0.7f;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        if (isChecked()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFF009688);
            canvas.drawRect(left, top, left + size, top + size, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawLine(left + size * 0.2f, top + size * 0.5f, left + size * 0.42f, top + size * 0.72f, mPaint);
            canvas.drawLine(left + size * 0.42f, top + size * 0.72f, left + size * 0.8f, top + size * 0.3f, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawRect(left, top, left + size, top + size, mPaint);
        }
    }
}
