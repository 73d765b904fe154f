/*
 * Holds the buttons a SwipeMenuCreator adds for one row, with the row's adapter view type;
 * SwipeMenuLayout reads the items in order to build the buttons and to sum the menu width.
 */
package lantevex.com.szhomeautomation.thirdparty.swipelist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, in the order they are shown from left to right.
 */
public class SwipeMenu {

    private Context mContext;
    /**
     * Insertion order is display order, left to right, and duplicates are kept.
     */
    private List<SwipeMenuItem> mItems = new ArrayList<>();
    /**
     * Stays 0 until setViewType is called.
     */
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /**
     * Returns the live list, so changes made through it reach the menu itself.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    /**
     * The adapter's view type of the row the menu belongs to, so a creator can vary by type.
     */
    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
