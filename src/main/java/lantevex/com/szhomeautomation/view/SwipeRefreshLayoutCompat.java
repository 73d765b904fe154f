/*
 * Lets horizontally scrolling children work inside a pull-to-refresh layout by classifying each
 * gesture by direction. Once a move passes the touch slop and is more horizontal than vertical,
 * the layout stops intercepting until the finger lifts and leaves the gesture to the child.
 * Otherwise SwipeRefreshLayout decides as usual.
 */
package lantevex.com.szhomeautomation.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 修复SwipeRefreshLayout 和滑动控件触摸时的冲突
 */
public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {

    /**
     * System touch slop in pixels, scaled for the screen density; horizontal moves of this size or
     * smaller never count as a horizontal drag.
     */
    private int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * True once the current gesture has been classified horizontal; reset on down, up and cancel.
     */
    private boolean mDragger;

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mStartX = ev.getX();
                mDragger = false;
                intercept = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mDragger = false;
                intercept = super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mDragger) {
                    float endY = ev.getY();
                    float endX = ev.getX();
                    float distanceX = Math.abs(endX - mStartX);
                    float distanceY = Math.abs(endY - mStartY);
                    // With a slop of 8, a move of 20 px across and 5 px down sets mDragger and
                    // returns false. A move of 5 across and 30 down goes to super, which may start
                    // the refresh pull.
                    if (distanceX > mTouchSlop && distanceX > distanceY) {
                        mDragger = true;
                        intercept = false;
                    } else {
                        intercept = super.onInterceptTouchEvent(ev);
                    }
                } else {
                    intercept = false;
                }
                break;
            default:
                intercept = super.onInterceptTouchEvent(ev);

        }
        return intercept;
    }

}
