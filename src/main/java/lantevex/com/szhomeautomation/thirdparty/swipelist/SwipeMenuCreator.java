/*
 * Called for each newly built row layout, with an empty menu that already carries the row's view
 * type.
 */
package lantevex.com.szhomeautomation.thirdparty.swipelist;

/**
 * Fills the menu that a left swipe reveals on a row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
