/*
 * Stand-in for the smoothcompoundbutton library's SmoothSwitch (not served on Maven Central): a
 * switch drawn as a rounded track, coloured when on and grey when off, with its knob at the
 * right when on and at the left when off.
 */
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SmoothSwitch extends SmoothCompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SmoothSwitch(Context context) {
        this(context, null);
    }

    public SmoothSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (52 * density));
        setMinimumWidth((int) (52 * density));
        setMinHeight((int) (32 * density));
        setMinimumHeight((int) (32 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = getHeight() / 6f;
        mTrack.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        float radius = mTrack.height() / 2;
        mPaint.setColor(isChecked() ? 0xFF009688 : Color.LTGRAY);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float cx = isChecked() ? mTrack.right - radius : mTrack.left + radius;
        canvas.drawCircle(cx, mTrack.centerY(), radius * 0.8f, mPaint);
    }
}
