/*
 * Plain settings for one menu button, filled by a menu creator and read once by SwipeMenuLayout
 * when it builds the row's buttons; title and background are resolved from resources when set.
 */
package lantevex.com.szhomeautomation.thirdparty.swipelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a swipe menu: a title on a background, width in px, title size in sp.
 */
public class SwipeMenuItem {

    private Context mContext;
    private int id;
    private String title;
    private int titleColor;
    /**
     * 0, the default, leaves the button's own text size in place.
     */
    private int titleSize;
    private Drawable background;
    /**
     * Pixels; this is the button's fixed width and its share of the menu width, so 0 gives an
     * invisible button that adds nothing.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(int resId) {
        title = mContext.getString(resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * Takes a drawable or colour resource.
     */
    public void setBackground(int resId) {
        background = ContextCompat.getDrawable(mContext, resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
