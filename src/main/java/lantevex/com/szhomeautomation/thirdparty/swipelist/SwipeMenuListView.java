/*
 * Watches touches before and after its rows see them, deciding from the first movement past the
 * touch slop whether a gesture is a vertical scroll, left to the ListView, or a horizontal swipe
 * of the row under the finger. A swipe drags that row's SwipeMenuLayout and, when the finger
 * lifts, settles it open or closed; the open row is remembered in mOpenView. setAdapter and
 * setMenuCreator together keep the adapter wrapped in SwipeMenuAdapter while a creator is set,
 * which is what makes the rows SwipeMenuLayouts.
 */
package lantevex.com.szhomeautomation.thirdparty.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows show a menu when swiped to the left. A tap on a menu item reports the
 * row's adapter position and closes the menu; a tap elsewhere while a menu is open only closes
 * it. Without a menu creator it is a plain ListView.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Gesture direction, reset to NONE on every down and decided once by startsSwipe; only X moves
     * a row.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * True from a down that closed an open menu until that gesture's up or cancel, so the whole
     * gesture is eaten.
     */
    private boolean mSwallow;
    /**
     * The row under the finger at down, or null when no row is there or it is not a
     * SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wraps only when a creator is set; with none, or a null adapter, the adapter goes to
        // ListView unchanged.
        super.setAdapter(mMenuCreator != null && adapter != null ? new SwipeMenuAdapter(adapter, this) : adapter);
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        ListAdapter adapter = getAdapter();
        // An adapter set before the creator is wrapped now; an already wrapped one is left alone
        // so it is not wrapped twice.
        if (adapter != null && !(adapter instanceof SwipeMenuAdapter)) {
            setAdapter(adapter);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        // The menu closes before the listener runs, so the listener sees the row already closed.
        layout.close();
        if (mOpenView == layout) {
            mOpenView = null;
        }
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMenuCreator == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                mSwallow = false;
                // pointToPosition gives -1 off any row, and getChildAt returns null for an index
                // outside the children, so mTouchView is null there.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                // A touch anywhere but on the open row's menu only closes the menu; returning true
                // takes the gesture from the rows, so nothing under the finger is clicked.
                if (mOpenView != null && mOpenView.isOpen() && !(mTouchView == mOpenView && mOpenView.isInMenu(mDownX))) {
                    mOpenView.close();
                    mOpenView = null;
                    mSwallow = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a swipe is decided, intercepting routes the rest of the gesture here and
                // sends a cancel to the child that had it.
                if (mTouchState == TOUCH_STATE_NONE && startsSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuCreator == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (mSwallow) {
            mSwallow = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_NONE) {
                    // Reached when no child took the down and the list gets the moves directly.
                    startsSwipe(ev);
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // The offset is measured from the down point, not the last move, so swipe
                    // recomputes the scroll from the row's open state each time.
                    mTouchView.swipe((int) (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchState = TOUCH_STATE_NONE;
                    mOpenView = mTouchView.settle() ? mTouchView : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides the gesture once it passes the touch slop: mostly sideways over a row is a swipe,
     * which takes the gesture from the list's own click and scroll handling.
     */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Ties go to vertical, and a swipe also needs a row under the finger. Example: slop 16,
        // moved 20 sideways and 5 down is a swipe; 10 sideways and 20 down is a scroll.
        if (dy > mTouchSlop && dy >= dx) {
            mTouchState = TOUCH_STATE_Y;
        } else if (mTouchView != null && dx > mTouchSlop && dx > dy) {
            mTouchState = TOUCH_STATE_X;
            // The cancel clears the list's own pressed state and any pending click or long press
            // for this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (getParent() != null) {
                // Keeps ancestors from taking the rest of the gesture as their own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mTouchState == TOUCH_STATE_X;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
