/*
 * Holds two children: the row's content view, which sets the row's size, and a horizontal bar of
 * menu buttons placed just past the content's right edge. Swiping scrolls the whole layout between
 * 0 and the menu's summed width, so the bar slides in where the content was. SwipeMenuListView
 * drives swipe, settle and close from its touch handling and tracks which layout is open; mOpen
 * becomes true only through settle.
 */
package lantevex.com.szhomeautomation.thirdparty.swipelist;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of SwipeMenuListView: the adapter's view, with the menu laid out past its right edge. The
 * menu comes into sight by scrolling the row to the left.
 */
class SwipeMenuLayout extends ViewGroup {

    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private int mPosition;
    private boolean mOpen;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        List<SwipeMenuItem> items = menu.getMenuItems();
        // One TextView per item, in menu order, each as wide as the item and as tall as the row.
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(item.getTitleSize());
            }
            button.setBackground(item.getBackground());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        // The content must be in place before the first measure, since onMeasure and onLayout size
        // everything from it.
        setContentView(contentView);
        addView(mMenuView);
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        // Index 0 keeps the content as the first child, ahead of the menu bar, even when it
        // replaces an earlier content view.
        addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    boolean isOpen() {
        return mOpen;
    }

    /**
     * Whether x, in the list's coordinates, falls on the shown menu.
     */
    boolean isInMenu(float x) {
        // Example: with the row's right edge at 1080 and a 300 px menu, x from 780 on is on the
        // menu.
        return mOpen && x >= getRight() - getMenuWidth();
    }

    /**
     * Follows a drag of dx px from where the gesture began (negative is to the left).
     */
    void swipe(int dx) {
        // Example: menu 300 px, open, finger moved 100 px right gives a scroll of 300 - 100 = 200;
        // closed and moved 400 px left gives 400, clamped to 300.
        int start = mOpen ? getMenuWidth() : 0;
        scrollTo(Math.max(0, Math.min(getMenuWidth(), start - dx)), 0);
    }

    /**
     * Ends a drag: the menu opens when more than half of it shows, otherwise it closes.
     */
    boolean settle() {
        // Example: menu 300 px; a scroll of 160 opens (320 > 300), a scroll of 150 closes; a menu
        // of width 0 never opens.
        mOpen = getScrollX() * 2 > getMenuWidth();
        scrollTo(mOpen ? getMenuWidth() : 0, 0);
        return mOpen;
    }

    void close() {
        mOpen = false;
        scrollTo(0, 0);
    }

    private int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is measured with the list's specs and alone decides the row's size; the menu
        // bar is then forced to the summed item width and the content height.
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(mContentView.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        // The bar starts at the content's right edge, outside the layout's own bounds, and only
        // shows once the layout is scrolled left.
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }
}
