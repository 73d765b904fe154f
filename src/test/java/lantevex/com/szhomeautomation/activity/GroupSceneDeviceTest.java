package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import lantevex.com.szhomeautomation.Fixtures;
import lantevex.com.szhomeautomation.Launcher;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Scene;
import lantevex.com.szhomeautomation.model.device.Lamp;
import standin.GatewayStandIn;

import static lantevex.com.szhomeautomation.Launcher.waitUntil;
import static lantevex.com.szhomeautomation.Touch.drag;
import static lantevex.com.szhomeautomation.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group, scene and add-device jobs, each run from the launcher against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSceneDeviceTest {

    private final GatewayStandIn standIn = new GatewayStandIn();
    private final Launcher launcher = new Launcher();

    @Before
    public void setUp() throws IOException {
        standIn.start();
    }

    @After
    public void tearDown() {
        launcher.finish();
        standIn.stop();
    }

    private HomeActivity home() {
        launcher.start();
        final HomeActivity home = launcher.openGateway(0, HomeActivity.class);
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return home.tvDeviceCount.getText().toString().equals("设备总数：8");
            }
        });
        return home;
    }

    private static void waitForCount(final ListView list, final int count) {
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getCount() == count;
            }
        });
    }

    private static Device device(String id) {
        return GatewayListModel.getInstance().getByZigBeeMac(GatewayStandIn.ZIGBEE_MAC).getDeviceById(id);
    }

    /**
     * Swipes the row at position open and taps its delete item.
     */
    private static void swipeDelete(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int y = row.getTop() + row.getHeight() / 2;
        int width = list.getWidth();
        drag(list, width - 10, width / 2, y);
        tap(list, width - 20, y);
    }

    /**
     * Waits until the replies to both list requests (onCreate and onResume) are in, so that no
     * later refresh redraws the rows under a swipe.
     */
    private SceneActivity scenes(HomeActivity home) {
        final Fixtures.Events events = new Fixtures.Events();
        home.fabScene.performClick();
        SceneActivity scenes = launcher.next(home, SceneActivity.class);
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return count(events, SceneActivity.class) == 2;
            }
        });
        events.stop();
        waitForCount((ListView) scenes.findViewById(R.id.scene_list), 2);
        return scenes;
    }

    private static int count(Fixtures.Events events, Class<?> screen) {
        int n = 0;
        for (EventMessage message : events.messages) {
            if (message.getEventType().equals(screen.getName()) && message.getMessageType() == 10) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theScenesOfTheGatewayAreListed() {
        SceneActivity scenes = scenes(home());
        ListView list = (ListView) scenes.findViewById(R.id.scene_list);
        assertEquals("回家", ((Scene) list.getItemAtPosition(0)).getName());
        assertEquals(View.GONE, scenes.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aSceneAddedForAGroupShowsInTheList() {
        HomeActivity home = home();
        SceneActivity scenes = scenes(home);
        scenes.findViewById(R.id.fab).performClick();
        AddSceneActivity add = launcher.next(scenes, AddSceneActivity.class);
        ((EditText) add.findViewById(R.id.name_editor)).setText("离家");
        add.findViewById(R.id.select_group).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView groups = (ListView) pick.findViewById(R.id.list_view);
        assertEquals(2, groups.getCount());
        groups.performItemClick(null, 1, 1);
        pick.findViewById(R.id.positive).performClick();
        ListView members = (ListView) add.findViewById(R.id.list_view);
        assertEquals(2, members.getCount());
        shadowOf(add).clickMenuItem(R.id.done);
        assertEquals(true, add.isFinishing());

        launcher.back(scenes);
        ListView list = (ListView) scenes.findViewById(R.id.scene_list);
        waitForCount(list, 3);
        Scene added = (Scene) list.getItemAtPosition(2);
        assertEquals("离家", added.getName());
        assertEquals(2, added.getGroupId());
    }

    @Test
    public void activatingASceneTurnsItsGroupOn() {
        SceneActivity scenes = scenes(home());
        assertFalse(((Lamp) device("00124B0001A2B3C5").getUnits().get(0)).isOn());
        ((ListView) scenes.findViewById(R.id.scene_list)).getChildAt(0).findViewById(R.id.action_1).performClick();
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((Lamp) device("00124B0001A2B3C5").getUnits().get(0)).isOn();
            }
        });
    }

    @Test
    public void aConfirmedSwipeDeleteRemovesTheScene() {
        SceneActivity scenes = scenes(home());
        ListView list = (ListView) scenes.findViewById(R.id.scene_list);
        swipeDelete(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dangerous).performClick();
        waitForCount(list, 1);
        assertEquals("起床", ((Scene) list.getItemAtPosition(0)).getName());
    }

    @Test
    public void autoSearchListsTheNearbyDevicesAndTheTickedOnesJoinTheHomeScreen() {
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.add);
        AddDeviceActivity add = launcher.next(home, AddDeviceActivity.class);
        add.findViewById(R.id.auto_search_button).performClick();
        ListView found = (ListView) add.findViewById(R.id.new_dev_list);
        waitForCount(found, 2);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_device_button).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();

        found.performItemClick(null, 0, 0);
        found.performItemClick(null, 1, 1);
        add.findViewById(R.id.add_device_button).performClick();
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());

        launcher.back(home);
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return home.tvDeviceCount.getText().toString().equals("设备总数：10");
            }
        });
    }
}
