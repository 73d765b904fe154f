/*
 * Builds a TextView button whose text color and background change when pressed, with everything
 * drawn in code. All constructors go through init, which either applies fixed defaults or reads
 * four custom attributes. The selector methods then build a ColorStateList for the text and a
 * StateListDrawable of two GradientDrawables for the background.
 */
package lantevex.com.szhomeautomation.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

/**
 * Description：自定义控件-按钮
 */
public class WTextView extends TextView {

    public WTextView(Context context) {
        super(context);
        init(null);
    }

    public WTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * With no attributes, as with the one-argument constructor, the view gets 16 sp text, default
     * colors, 1 dp corners and a 1 px stroke.
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = null;
        if (attrs != null) {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WTextView);
        }
        if (typedArray == null) {
            setTextSize(16);
            setTextColorSelector("#03a9f4", "#FFFFFF");
            setBackgroundSelector("#FFFFFF", "#03a9f4", 1, 1);
        } else {
            // Values are read by position, so indices 0 to 3 must follow the declared order of the
            // WTextView styleable: normal color, pressed color, stroke width, corner radius. The
            // text pair is passed reversed, which gives pressed-color text on a normal-color fill.
            int index = 0;
            int colorNormal = typedArray.getColor(index++, Color.parseColor("#FFFFFF"));
            int colorPressed = typedArray.getColor(index++, Color.parseColor("#03a9f4"));
            int strokeWidth = typedArray.getDimensionPixelSize(index++, 0);
            int cornerRadius = typedArray.getDimensionPixelSize(index++, 1);
            setTextColorSelector(colorPressed, colorNormal);
            // The radius arrives in pixels and is turned into dp here, then back into pixels
            // later; at density 2 a 5 px radius becomes 3 dp and then 6 px, because both
            // conversions round.
            setBackgroundSelector(colorNormal, colorPressed, px2Dp(cornerRadius), strokeWidth);
            typedArray.recycle();
        }
    }

    /**
     * Adding 0.5 before the cast rounds non-negative results to the nearest integer; at density
     * 2.75, 1 dp gives 3.25 and so 3 px.
     */
    int dp2Px(float dpVal) {
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

    int px2Dp(float pxVal) {
        return (int) (pxVal / getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设置按钮背景颜色选择器
     *
     * @param normalColor    默认颜色
     * @param pressedColor   点击颜色
     * @param cornerRadiusDp 控件圆角大小,dp单位
     * @param strokeWidthPx  边框宽度,px单位
     */
    @SuppressWarnings("deprecation")
    public void setBackgroundSelector(@ColorInt int normalColor, @ColorInt int pressedColor, float cornerRadiusDp, int strokeWidthPx) {
        // GradientDrawable takes eight radii, an x and y value for each corner, so the same pixel
        // value fills all of them.
        float[] cornerRadius = new float[8];
        for (int i = 0; i < cornerRadius.length; i++) {
            cornerRadius[i] = dp2Px(cornerRadiusDp);
        }
        setBackgroundSelector(normalColor, pressedColor, cornerRadius, strokeWidthPx);
    }

    @SuppressWarnings("deprecation")
    public void setBackgroundSelector(@ColorInt int normalColor, @ColorInt int pressedColor, float[] radius, int strokeWidthPx) {
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(normalColor);
        normal.setCornerRadii(radius);
        // Only the unpressed drawable gets a stroke, and it is drawn in the pressed color.
        normal.setStroke(strokeWidthPx, pressedColor);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(pressedColor);
        pressed.setCornerRadii(radius);

        StateListDrawable background = new StateListDrawable();
        // The pressed entry comes first because StateListDrawable uses the first entry whose
        // states match.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{-android.R.attr.state_pressed}, normal);
        // setBackground exists from API 16; older versions use setBackgroundDrawable, a deprecated
        // method whose warning the annotation silences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    public void setBackgroundSelector(String normalColor, String pressedColor, float cornerRadiusDp, int strokeWidthPx) {
        setBackgroundSelector(Color.parseColor(normalColor), Color.parseColor(pressedColor), cornerRadiusDp, strokeWidthPx);
    }

    public void setBackgroundSelector(String normalColor, String pressedColor, float[] radius, int strokeWidthPx) {
        setBackgroundSelector(Color.parseColor(normalColor), Color.parseColor(pressedColor), radius, strokeWidthPx);
    }

    public void setTextColorSelector(@ColorInt int normal, @ColorInt int pressed) {
        // ColorStateList takes the first matching row. An enabled, pressed view fails rows 0 and 1
        // and matches row 2, so it gets the pressed color. A disabled view matches row 1 and keeps
        // the normal color even when pressed.
        int[] colors = new int[]{normal, normal, pressed, pressed};
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_enabled, -android.R.attr.state_focused, -android.R.attr.state_pressed};
        states[1] = new int[]{-android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_pressed};
        states[3] = new int[]{android.R.attr.state_focused};
        ColorStateList colorList = new ColorStateList(states, colors);
        setTextColor(colorList);
    }

    public void setTextColorSelector(String normalColor, String pressedColor) {
        setTextColorSelector(Color.parseColor(normalColor), Color.parseColor(pressedColor));
    }
}
