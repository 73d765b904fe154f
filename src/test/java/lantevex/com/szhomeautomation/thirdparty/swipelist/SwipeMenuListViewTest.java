package lantevex.com.szhomeautomation.thirdparty.swipelist;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lantevex.com.szhomeautomation.R;

import static android.os.Looper.getMainLooper;
import static lantevex.com.szhomeautomation.Touch.drag;
import static lantevex.com.szhomeautomation.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    private SwipeMenuListView list;
    private final List<String> events = new ArrayList<>();
    private int width;
    private int rowY;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        list = new SwipeMenuListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                events.add("item " + parent.getItemAtPosition(position));
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                events.add("menu " + position + " " + menu.getMenuItem(index).getId());
            }
        });
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();
        width = list.getWidth();
        rowY = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2;
    }

    private void setTwoItemMenu() {
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                for (int id = 7; id <= 8; id++) {
                    SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
                    item.setId(id);
                    item.setTitle(R.string.delete);
                    item.setTitleColor(Color.WHITE);
                    item.setBackground(R.color.md_color_red);
                    item.setWidth(width / 4);
                    menu.addMenuItem(item);
                }
            }
        });
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aLeftSwipeShowsTheRowsMenuAndATapOnAnItemReportsRowAndItem() {
        setTwoItemMenu();
        drag(list, width - 10, width / 3, rowY);
        assertEquals(width / 2, list.getChildAt(1).getScrollX());
        tap(list, width - width / 8, rowY);
        tap(list, width / 2, rowY);
        assertEquals(Arrays.asList("menu 1 8", "item b"), events);
        assertEquals(0, list.getChildAt(1).getScrollX());
    }

    @Test
    public void aTapBesideAnOpenMenuOnlyClosesIt() {
        setTwoItemMenu();
        drag(list, width - 10, width / 3, rowY);
        tap(list, width / 4, rowY);
        assertEquals(0, list.getChildAt(1).getScrollX());
        assertEquals(Arrays.asList(), events);
    }

    @Test
    public void aShortSwipeSpringsBackAndWithoutACreatorTheListIsPlain() {
        setTwoItemMenu();
        drag(list, width - 10, width - 10 - width / 5, rowY);
        assertEquals(0, list.getChildAt(1).getScrollX());

        list.setMenuCreator(null);
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, Arrays.asList("x", "y")));
        shadowOf(getMainLooper()).idle();
        drag(list, width - 10, width / 3, rowY);
        // a plain list takes a sideways drag within the row as a press on it
        assertEquals(0, list.getChildAt(1).getScrollX());
        assertEquals(Arrays.asList("item y"), events);
    }
}
