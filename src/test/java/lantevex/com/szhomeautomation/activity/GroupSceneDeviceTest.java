/*
 * Runs the group, scene and add-device screens under Robolectric against a GatewayStandIn that is
 * started before each test and stopped after the launcher finishes. Screens are reached through
 * open. It clicks a home-screen button, takes the activity that click started from the launcher,
 * then waits for two type-10 events named after that screen and for the list to hold the expected
 * rows. Effects of taps are read back from the app's gateway model through device, lamp and
 * percentage. Each check polls with waitUntil instead of asserting right after the click, because
 * the gateway's replies come later.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import lantevex.com.szhomeautomation.Fixtures;
import lantevex.com.szhomeautomation.Launcher;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.AddGroupMemberAdapter;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.Scene;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.CurtainMotor;
import lantevex.com.szhomeautomation.model.device.DimmableLamp;
import lantevex.com.szhomeautomation.model.device.ExtendedColorLamp;
import lantevex.com.szhomeautomation.model.device.Lamp;
import lantevex.com.szhomeautomation.service.ConnService;
import standin.GatewayStandIn;

import static lantevex.com.szhomeautomation.Launcher.waitUntil;
import static lantevex.com.szhomeautomation.Touch.drag;
import static lantevex.com.szhomeautomation.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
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


    /**
     * Polls until the adapter count equals count exactly, so a list that holds more rows keeps
     * waiting.
     */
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
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one; for example, position 3 with first visible position 1 is child 2, and
        // a row scrolled off screen gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The vertical middle of the row, used for both the drag and the tap.
        int y = row.getTop() + row.getHeight() / 2;
        int width = list.getWidth();
        // On a 480 px list this drags from 470 to 240 to slide the row open; the tap at 460 then
        // lands near the right edge, where the delete item shows.
        drag(list, width - 10, width / 2, y);
        tap(list, width - 20, y);
    }

    /**
     * Opens a list screen from the home screen's button and waits until the replies to both of
     * its list requests (onCreate and onResume) are in, so that no later refresh redraws the rows
     * under a swipe.
     */
    private <T extends BaseActivity> T open(HomeActivity home, View button, final Class<T> screen, int listId, int rows) {
        // Collection starts before the click, so neither list reply can come in unseen.
        final Fixtures.Events events = new Fixtures.Events();
        button.performClick();
        T opened = launcher.next(home, screen);
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // count tallies only type-10 events whose event type equals the screen's class
                // name.
                return count(events, screen) == 2;
            }
        });
        // Ends the capture started above, once both replies are in.
        events.stop();
        // The replies being in does not prove the adapter has been refilled, so the row count is
        // awaited as well.
        waitForCount((ListView) opened.findViewById(listId), rows);
        return opened;
    }

    private SceneActivity scenes(HomeActivity home) {
        return open(home, home.fabScene, SceneActivity.class, R.id.scene_list, 2);
    }

    /**
     * rows is a parameter because a test may create a group on the gateway first; the curtain test
     * expects three.
     */
    private GroupActivity groups(HomeActivity home, int rows) {
        return open(home, home.fabGroup, GroupActivity.class, R.id.group_list, rows);
    }

    private static Group group(ListView list, int position) {
        return (Group) list.getItemAtPosition(position);
    }

    /**
     * Matches on the fully qualified name that Class.getName returns and on message type 10; every
     * other event is ignored.
     */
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
        SceneActivity scenes = scenes(launcher.home());
        ListView list = (ListView) scenes.findViewById(R.id.scene_list);
        assertEquals("回家", ((Scene) list.getItemAtPosition(0)).getName());
        assertEquals(View.GONE, scenes.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aSceneAddedForAGroupShowsInTheListAndItsRecallSetsTheLampsBack() {
        HomeActivity home = launcher.home();
        SceneActivity scenes = scenes(home);
        scenes.findViewById(R.id.fab).performClick();
        AddSceneActivity add = launcher.next(scenes, AddSceneActivity.class);
        ((EditText) add.findViewById(R.id.name_editor)).setText("离家");
        add.findViewById(R.id.select_group).performClick();
        // The group picker is a dialog; getLatestDialog returns the one the click just showed.
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView groups = (ListView) pick.findViewById(R.id.list_view);
        assertEquals(2, groups.getCount());
        groups.performItemClick(null, 0, 0);
        pick.findViewById(R.id.positive).performClick();
        ListView members = (ListView) add.findViewById(R.id.list_view);
        assertEquals(2, members.getCount());
        // the scene's settings: the colour lamp switched off from the scene screen, the dimmable one off
        members.performItemClick(null, 0, 0);
        View lampPanel = ((LinearLayout) launcher.next(add, DeviceControlActivity.class).findViewById(R.id.content)).getChildAt(0);
        lampPanel.findViewById(R.id.header).performClick();
        lampPanel.findViewById(R.id.on_off).performClick();
        // The switch goes out to the gateway, so the test waits until the model records the lamp
        // as off.
        waitUntil(() -> !lamp("00124B0001A2B3C4").isOn());
        // Done saves the scene and finishes the add screen.
        shadowOf(add).clickMenuItem(R.id.done);
        assertTrue(add.isFinishing());

        launcher.back(scenes);
        ListView list = (ListView) scenes.findViewById(R.id.scene_list);
        waitForCount(list, 3);
        Scene added = (Scene) list.getItemAtPosition(2);
        assertEquals("离家", added.getName());
        // The scene is tied to the picked first group, whose id is 1.
        assertEquals(1, added.getGroupId());

        // Both lamps are switched on and the model is awaited, so the recall's switching back off
        // can be seen.
        lamp("00124B0001A2B3C4").open(true);
        lamp("00124B0001A2B3C5").open(true);
        waitUntil(() -> lamp("00124B0001A2B3C4").isOn() && lamp("00124B0001A2B3C5").isOn());
        // action_1 on the new row recalls the scene; the toast only confirms sending, and the
        // lamps going off confirms the effect.
        list.getChildAt(2).findViewById(R.id.action_1).performClick();
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !lamp("00124B0001A2B3C4").isOn() && !lamp("00124B0001A2B3C5").isOn());
    }

    @Test
    public void aSceneNeedsANameOfAtMostTwentyBytesAndAGroupAndWithoutGroupsOffersToCreateOne() {
        SceneActivity scenes = scenes(launcher.home());
        scenes.findViewById(R.id.fab).performClick();
        AddSceneActivity add = launcher.next(scenes, AddSceneActivity.class);
        // An empty name is rejected with the length toast.
        shadowOf(add).clickMenuItem(R.id.done);
        assertEquals("名称长度不符合要求", ShadowToast.getTextOfLatestToast());
        // seven Chinese characters are 21 bytes
        ((EditText) add.findViewById(R.id.name_editor)).setText("一二三四五六七");
        shadowOf(add).clickMenuItem(R.id.done);
        assertEquals("名称长度不符合要求", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.name_editor)).setText("离家");
        // The two-character name passes the length check, so this refusal is for the missing
        // group.
        shadowOf(add).clickMenuItem(R.id.done);
        assertEquals("请选择分组", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the screen open.
        assertFalse(add.isFinishing());

        // With the model's group list cleared, the picker's positive button leads to creating a
        // group.
        GatewayListModel.getInstance().getByZigBeeMac(GatewayStandIn.ZIGBEE_MAC).setGroupList(null);
        add.findViewById(R.id.select_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The started intent is checked, because Robolectric records the next activity without
        // launching it.
        assertEquals(AddGroupActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConfirmedSwipeDeleteRemovesTheScene() {
        SceneActivity scenes = scenes(launcher.home());
        ListView list = (ListView) scenes.findViewById(R.id.scene_list);
        // Swiping row 0 open and tapping delete shows a confirm dialog, whose dangerous button
        // confirms.
        swipeDelete(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dangerous).performClick();
        // One of the two scenes remains, and the former second scene is now first.
        waitForCount(list, 1);
        assertEquals("起床", ((Scene) list.getItemAtPosition(0)).getName());
    }

    @Test
    public void autoSearchListsTheNearbyDevicesAndTheTickedOnesJoinTheHomeScreen() {
        HomeActivity home = launcher.home();
        shadowOf(home).clickMenuItem(R.id.add);
        AddDeviceActivity add = launcher.next(home, AddDeviceActivity.class);
        add.findViewById(R.id.auto_search_button).performClick();
        ListView found = (ListView) add.findViewById(R.id.new_dev_list);
        waitForCount(found, 2);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_device_button).getVisibility());
        // Closes the dialog the search left showing before the add button is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();

        add.findViewById(R.id.add_device_button).performClick();
        // With nothing ticked, adding is refused.
        assertEquals("请至少选择一个设备", ShadowToast.getTextOfLatestToast());
        // Ticks rows 0 and 1, so both found devices are sent.
        found.performItemClick(null, 0, 0);
        found.performItemClick(null, 1, 1);
        add.findViewById(R.id.add_device_button).performClick();
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());

        launcher.back(home);
        // Back on home, the wait ends when the whole count label reads 10 devices.
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return home.tvDeviceCount.getText().toString().equals("设备总数：10");
            }
        });
    }

    @Test
    public void theGroupsOfTheGatewayAreListed() {
        GroupActivity groups = groups(launcher.home(), 2);
        ListView list = (ListView) groups.findViewById(R.id.group_list);
        assertEquals("客厅", group(list, 0).getName());
        assertEquals(2, group(list, 0).getMemberSize());
    }

    @Test
    public void aGroupAddedWithTickedMembersShowsInTheList() {
        HomeActivity home = launcher.home();
        GroupActivity groups = groups(home, 2);
        groups.findViewById(R.id.fab).performClick();
        AddGroupActivity add = launcher.next(groups, AddGroupActivity.class);
        ListView units = (ListView) add.findViewById(R.id.member_list);
        // Eleven selectable rows are offered as possible members.
        assertEquals(11, units.getCount());
        ((EditText) add.findViewById(R.id.name_editor)).setText("书房");
        units.performItemClick(null, 0, 0);
        // Rows 0 and 4 are ticked, which makes a two-member group.
        units.performItemClick(null, 4, 4);
        shadowOf(add).clickMenuItem(R.id.done);
        assertTrue(add.isFinishing());

        launcher.back(groups);
        ListView list = (ListView) groups.findViewById(R.id.group_list);
        // Three rows, with the new group appended at position 2.
        waitForCount(list, 3);
        assertEquals("书房", group(list, 2).getName());
        assertEquals(2, group(list, 2).getMemberSize());
    }

    @Test
    public void editingAGroupStartsFromItsNameAndMembersAndKeepsTheChanges() {
        GroupActivity groups = groups(launcher.home(), 2);
        final ListView list = (ListView) groups.findViewById(R.id.group_list);
        // action_2 on the first row opens AddGroupActivity filled from that group.
        list.getChildAt(0).findViewById(R.id.action_2).performClick();
        AddGroupActivity edit = launcher.next(groups, AddGroupActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.name_editor);
        ListView units = (ListView) edit.findViewById(R.id.member_list);
        assertEquals("客厅", name.getText().toString());
        // The group's two members start ticked.
        assertEquals(2, ((AddGroupMemberAdapter) units.getAdapter()).getSelectedCount());
        name.setText("客厅灯");
        // Ticking row 4 adds a third member, hence the wait for three below.
        units.performItemClick(null, 4, 4);
        shadowOf(edit).clickMenuItem(R.id.done);

        launcher.back(groups);
        // The edit is awaited by polling, since the list only changes once it is reloaded after
        // going back.
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "客厅灯".equals(group(list, 0).getName()) && group(list, 0).getMemberSize() == 3;
            }
        });
    }

    @Test
    public void aConfirmedSwipeDeleteRemovesTheGroup() {
        GroupActivity groups = groups(launcher.home(), 2);
        ListView list = (ListView) groups.findViewById(R.id.group_list);
        swipeDelete(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dangerous).performClick();
        // The row is gone at once, before any reply from the gateway.
        assertEquals(1, list.getCount());
        // listed again from the gateway, it is still gone
        final Fixtures.Events events = new Fixtures.Events();
        launcher.back(groups);
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Any type-10 event for GroupActivity after going back means a fresh list has come
                // in.
                return count(events, GroupActivity.class) > 0;
            }
        });
        events.stop();
        assertEquals(1, list.getCount());
        assertEquals("卧室", group(list, 0).getName());
    }

    /**
     * action_1 on the row opens the group's detail screen; position is a child index, so it is
     * valid only for rows on screen.
     */
    private GroupDetailActivity detail(GroupActivity groups, int position) {
        ((ListView) groups.findViewById(R.id.group_list)).getChildAt(position).findViewById(R.id.action_1).performClick();
        return launcher.next(groups, GroupDetailActivity.class);
    }

    private static Lamp lamp(String id) {
        // The device's first unit cast to Lamp; only for devices whose first unit is a lamp.
        return (Lamp) device(id).getUnits().get(0);
    }

    @Test
    public void aLampGroupSwitchesItsMembersAndItsControlDialogSetsTheirSharedBrightness() {
        GroupActivity groups = groups(launcher.home(), 2);
        GroupDetailActivity detail = detail(groups, 0);
        assertEquals(2, ((ListView) detail.findViewById(R.id.group_member_list)).getCount());
        // A lamp group shows op_layout_1, while the curtain group below hides it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.op_layout_1).getVisibility());
        // Close and open are separated by waits on the model, so each command is seen to take
        // effect before the next.
        detail.findViewById(R.id.close_button).performClick();
        waitUntil(() -> !lamp("00124B0001A2B3C4").isOn());
        detail.findViewById(R.id.open_button).performClick();
        waitUntil(() -> lamp("00124B0001A2B3C4").isOn() && lamp("00124B0001A2B3C5").isOn());

        // a colour lamp and a dimmable one share only brightness
        detail.findViewById(R.id.control_button).performClick();
        Dialog control = ShadowDialog.getLatestDialog();
        // Runs pending main-looper tasks, so the dialog's visibility and bar size are set before
        // they are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, control.findViewById(R.id.hue_layout).getVisibility());
        assertEquals(View.GONE, control.findViewById(R.id.ctp_layout).getVisibility());
        View bar = control.findViewById(R.id.bri_seek_bar);
        // Drags the bar from its middle to its right end; whatever value bri_value then shows is
        // expected on both lamps.
        drag(bar, bar.getWidth() / 2, bar.getWidth() - 1, bar.getHeight() / 2);
        final int bri = Integer.parseInt(((TextView) control.findViewById(R.id.bri_value)).getText().toString());
        waitUntil(() -> ((DimmableLamp) lamp("00124B0001A2B3C5")).getBri() == bri
                && ((ExtendedColorLamp) lamp("00124B0001A2B3C4")).getBri() == bri);

        // a switch and a curtain have nothing more in common
        GroupDetailActivity other = detail(groups, 1);
        other.findViewById(R.id.control_button).performClick();
        assertEquals("该分组不支持更多控制",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aCurtainGroupMovesItsMotorUpDownAndToAPercentage() throws JSONException {
        HomeActivity home = launcher.home();
        final AbsDevice motor = device("00124B0007B1B2B3").getUnits().get(0);
        // A group holding only the motor is created on the gateway before the group screen opens,
        // so three groups are expected and the new one is at position 2.
        Messenger.sendRemoteMessage(CommandProducer.createGroup(Collections.singletonList(motor), "窗帘", true),
                GatewayStandIn.ZIGBEE_MAC);
        GroupDetailActivity detail = detail(groups(home, 3), 2);
        assertEquals(View.GONE, detail.findViewById(R.id.op_layout_1).getVisibility());
        detail.findViewById(R.id.open).performClick();
        // Open is awaited as 100 percent and close as 0, both read from the model.
        waitUntil(() -> percentage() == 100);
        detail.findViewById(R.id.close).performClick();
        waitUntil(() -> percentage() == 0);

        // Stop leaves no state to wait for, so the outgoing command is caught instead: a
        // ConnService event of type 13 whose command text contains "ctrl":2.
        final Fixtures.Events events = new Fixtures.Events();
        detail.findViewById(R.id.stop).performClick();
        waitUntil(() -> {
            EventMessage sent = events.find(ConnService.class, 13);
            return sent != null && sent.getBundle().getString("command").contains("\"ctrl\":2");
        });
        events.stop();
        View bar = detail.findViewById(R.id.percentage_seek_bar);
        // Dragging from a quarter to half of the bar width is expected to set 50 percent.
        drag(bar, bar.getWidth() / 4, bar.getWidth() / 2, bar.getHeight() / 2);
        waitUntil(() -> percentage() == 50);
    }

    private static int percentage() {
        return ((CurtainMotor) device("00124B0007B1B2B3").getUnits().get(0)).getPercentage();
    }
}
