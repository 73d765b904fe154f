/*
 * Drives the rule screens end to end under Robolectric, from the home screen's strategy button
 * through the add, condition, action and picker screens, against a GatewayStandIn that is started
 * before each test and stopped after it. Screens are chained by hand. launcher.next fetches the
 * activity a screen has just started. The test clicks a row in it, and result hands the picker's
 * outcome back to its caller. These calls must therefore follow the exact order in which the
 * screens start one another. Fixtures.Events records posted events, and waitForEvent blocks on one
 * receiver and code pair, then clears the log. Changes on the gateway are checked by calling
 * Strategy.list again and reading the reloaded rows.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import lantevex.com.szhomeautomation.Fixtures;
import lantevex.com.szhomeautomation.Launcher;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.Strategy;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.DeviceAttrCmdValueBean;
import lantevex.com.szhomeautomation.model.factory.DeviceFactory;
import standin.GatewayStandIn;

import static lantevex.com.szhomeautomation.Launcher.waitUntil;
import static lantevex.com.szhomeautomation.Touch.drag;
import static lantevex.com.szhomeautomation.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules' jobs, from the home screen's strategy button against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

    private static final String LAMP = "00124B0001A2B3C4";
    private static final String CURTAIN = "00124B0007B1B2B3";

    private final GatewayStandIn standIn = new GatewayStandIn();
    private final Launcher launcher = new Launcher();
    /**
     * Set only inside strategies(). It stays null for a test that never opens the rule list, which
     * is why tearDown checks it.
     */
    private Fixtures.Events events;
    private HomeActivity home;

    @Before
    public void setUp() throws IOException {
        standIn.start();
    }

    @After
    public void tearDown() {
        if (events != null) {
            events.stop();
        }
        launcher.finish();
        standIn.stop();
    }

    /**
     * The rule list opened from the home screen, once the stand-in's rules are in.
     */
    private StrategyActivity strategies() {
        home = launcher.home();
        events = new Fixtures.Events();
        home.findViewById(R.id.fab_strategy).performClick();
        StrategyActivity strategies = launcher.next(home, StrategyActivity.class);
        waitForEvent(StrategyActivity.class, StrategyActivity.REFRESH_STRATEGY);
        return strategies;
    }

    /**
     * Polls until an event for this receiver and code has been recorded, then clears every
     * recorded message. A later wait for the same code therefore needs a new event and cannot
     * match the old one.
     */
    private void waitForEvent(final Class<?> receiver, final int code) {
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return events.has(receiver, code);
            }
        });
        events.messages.clear();
    }

    /**
     * Compares against the latest toast only, so a toast shown earlier with the same text
     * satisfies the wait at once.
     */
    private static void waitForToast(final String text) {
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The rule list screen keeps its rows in the view with id scene_list.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.scene_list);
    }

    /**
     * Reads the Strategy model from the adapter rather than from a row view, so it works before
     * the list has laid out any children.
     */
    private static Strategy rule(Activity strategies, int position) {
        return (Strategy) list(strategies).getItemAtPosition(position);
    }

    /**
     * Clicks through performItemClick with no row view, passing the position as the row id too.
     */
    private static void pick(Activity picker, int listId, int position) {
        ((ListView) picker.findViewById(listId)).performItemClick(null, position, position);
    }

    /**
     * Hands the result the finished picker set back to the screen that started it.
     */
    private static void result(Activity from, Activity picker) {
        // The picker must already have called finish. receiveResult then delivers its request
        // intent, result code and result intent to the caller's onActivityResult, which is how
        // each step's choice reaches the screen that asked for it.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Scans rows from 0 until both the device id and the endpoint match. There is no upper bound,
     * so the endpoint must be in the list.
     */
    private static int position(ListView devices, String id, int ep) {
        for (int i = 0; ; i++) {
            AbsDevice unit = (AbsDevice) devices.getItemAtPosition(i);
            if (unit.getId().equals(id) && unit.getEndpointId() == ep) {
                return i;
            }
        }
    }

    /**
     * Starts a trigger condition on the endpoint and picks its first attribute and first
     * operator; the value step is the next screen the returned one starts.
     */
    private AddConditionsActivity trigger(AddStrategyActivity add, String id, int ep) {
        add.findViewById(R.id.add_condition).performClick();
        AddConditionsActivity conditions = launcher.next(add, AddConditionsActivity.class);
        conditions.findViewById(R.id.tv_trigger).performClick();
        SelectTargetActivity target = launcher.next(conditions, SelectTargetActivity.class);
        // The target list is searched only after HomeActivity's REFRESH_DEVICE event has arrived.
        waitForEvent(HomeActivity.class, HomeActivity.REFRESH_DEVICE);
        pick(target, R.id.lv_select_target, position((ListView) target.findViewById(R.id.lv_select_target), id, ep));
        result(conditions, target);
        // After each result the conditions screen starts the next picker, so launcher.next runs
        // once per step: target, then attribute, then operator. The last two are both
        // SelectTypeActivity.
        SelectTypeActivity attr = launcher.next(conditions, SelectTypeActivity.class);
        pick(attr, R.id.lv_select_type, 0);
        result(conditions, attr);
        SelectTypeActivity operator = launcher.next(conditions, SelectTypeActivity.class);
        pick(operator, R.id.lv_select_type, 0);
        result(conditions, operator);
        // The value picker has been started but not handled. Callers fetch it with launcher.next
        // and finish the condition themselves.
        return conditions;
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter and reads its content text, so the check covers
        // the text a user would see in that row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void theListShowsTheGatewaysRules() {
        StrategyActivity strategies = strategies();
        assertEquals(1, list(strategies).getCount());
        assertEquals("早上开灯", rule(strategies, 0).getName());
        assertEquals("07:30", rule(strategies, 0).getConditions().get(0).getActTime());
        assertEquals(View.GONE, strategies.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void theRowsSwitchTurnsTheRuleOffAndTheListReloads() {
        final StrategyActivity strategies = strategies();
        // getChildAt only sees row views the list has created, so the test waits until the single
        // row exists.
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list(strategies).getChildCount() == 1;
            }
        });
        TextView action = (TextView) list(strategies).getChildAt(0).findViewById(R.id.action_1);
        // The switch reads 关 while the rule is on. The 已发送 toast appears at once, but the model's
        // enabled flag changes only later, once the list reloads.
        assertEquals("关", action.getText().toString());
        action.performClick();
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !rule(strategies, 0).isEnable();
            }
        });
    }

    @Test
    public void aConfirmedSwipeDeletesTheRuleOnTheGateway() {
        final StrategyActivity strategies = strategies();
        final ListView list = list(strategies);
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getChildCount() == 1;
            }
        });
        View row = list.getChildAt(0);
        // y is the vertical middle of the first row. The drag runs from 10 px inside the right
        // edge to the list's middle to open the swipe menu, and the tap lands 20 px inside the
        // right edge.
        int y = row.getTop() + row.getHeight() / 2;
        drag(list, list.getWidth() - 10, list.getWidth() / 2, y);
        tap(list, list.getWidth() - 20, y);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The delete goes out only after the dialog's dangerous button is clicked, and the row
        // leaves the local list at once.
        confirm.findViewById(R.id.dangerous).performClick();
        assertEquals(0, list.getCount());

        Strategy.list(GatewayStandIn.ZIGBEE_MAC);
        waitForEvent(StrategyActivity.class, StrategyActivity.REFRESH_STRATEGY);
        assertEquals(0, list.getCount());
    }

    @Test
    public void aNewRuleWithATimerAndADeviceActionIsCreatedAndListed() {
        StrategyActivity strategies = strategies();
        strategies.findViewById(R.id.fab).performClick();
        AddStrategyActivity add = launcher.next(strategies, AddStrategyActivity.class);
        ((EditText) add.findViewById(R.id.name_editor)).setText("晚上关灯");

        add.findViewById(R.id.add_condition).performClick();
        AddConditionsActivity conditions = launcher.next(add, AddConditionsActivity.class);
        conditions.findViewById(R.id.tv_timer).performClick();
        AddTimerActivity timer = launcher.next(conditions, AddTimerActivity.class);
        ((TimePicker) timer.findViewById(R.id.time_picker)).setCurrentHour(22);
        ((TimePicker) timer.findViewById(R.id.time_picker)).setCurrentMinute(0);
        // done finishes the timer. Its result goes to the conditions screen, and then the
        // conditions screen's result goes to the add screen. The time is stored later as act time
        // 22:00.
        shadowOf(timer).clickMenuItem(R.id.done);
        result(conditions, timer);
        result(add, conditions);
        // a light level is typed in: less than 300 lux on the curtain's light sensor
        conditions = trigger(add, CURTAIN, 2);
        // For this attribute the value picker shows the rl_input box instead of a fixed list, and
        // the typed 300 is confirmed with btn_sure.
        SelectTypeActivity level = launcher.next(conditions, SelectTypeActivity.class);
        assertEquals(View.VISIBLE, level.findViewById(R.id.rl_input).getVisibility());
        ((EditText) level.findViewById(R.id.et_editor)).setText("300");
        level.findViewById(R.id.btn_sure).performClick();
        result(conditions, level);
        result(add, conditions);

        add.findViewById(R.id.add_action).performClick();
        AddActionActivity action = launcher.next(add, AddActionActivity.class);
        action.findViewById(R.id.tv_attr).performClick();
        SelectCategoryActivity category = launcher.next(action, SelectCategoryActivity.class);
        // Category 0 leads to a device target list, whose rows fill after HomeActivity's
        // REFRESH_DEVICE event.
        pick(category, R.id.lv_category, 0);
        result(action, category);
        SelectTargetActivity target = launcher.next(action, SelectTargetActivity.class);
        waitForEvent(HomeActivity.class, HomeActivity.REFRESH_DEVICE);
        pick(target, R.id.lv_select_target, position((ListView) target.findViewById(R.id.lv_select_target), LAMP, 11));
        result(action, target);
        SelectAttrActivity attr = launcher.next(action, SelectAttrActivity.class);
        // Row 1 of the lamp's attributes is the switch command. The row text shows 关 with value
        // false, and the saved action's attribute type is "on".
        pick(attr, R.id.lv_device, 1);
        result(action, attr);
        // a lamp's colour and levels come from the light control screen
        action.findViewById(R.id.tv_light).performClick();
        // Only the start of the light control screen is checked. Its result is never delivered, so
        // the action keeps the switch choice made above.
        assertEquals(LightControlActivity.class.getName(), shadowOf(action).getNextStartedActivity().getComponent().getClassName());
        ((EditText) action.findViewById(R.id.et_delay)).setText("5");
        shadowOf(action).clickMenuItem(R.id.done);
        result(add, action);
        assertEquals("设备 " + LAMP + "(端口:11)关 为 false, 延时5秒", row((ListView) add.findViewById(R.id.action_list), 0));

        shadowOf(add).clickMenuItem(R.id.done);
        // Saving sends the rule to the gateway, and the add screen finishes once the success toast
        // is shown.
        waitForToast("成功");
        assertTrue(add.isFinishing());
        Strategy.list(GatewayStandIn.ZIGBEE_MAC);
        waitForEvent(StrategyActivity.class, StrategyActivity.REFRESH_STRATEGY);
        assertEquals(2, list(strategies).getCount());
        Strategy created = rule(strategies, 1);
        assertEquals("晚上关灯", created.getName());
        // Two conditions under the default all-conditions mode give the expression 1&2.
        assertEquals("1&2", created.getConditionsExpression());
        assertEquals("22:00", created.getConditions().get(0).getActTime());
        assertEquals(Strategy.AttributeType.ILLUMINATION, created.getConditions().get(1).getAttrType());
        assertEquals(Strategy.OperatorType.LESS_THAN, created.getConditions().get(1).getOperatorType());
        assertEquals("300", created.getConditions().get(1).getAttrValue());
        assertEquals(LAMP, created.getActions().get(0).getIeeeAddr());
        assertEquals("on", created.getActions().get(0).getAttrType());
        assertEquals(5, created.getActions().get(0).getDelay());
    }

    @Test
    public void aTriggerConditionIsPickedStepByStepAndConditionsCombineAsChosen() {
        StrategyActivity strategies = strategies();
        strategies.findViewById(R.id.fab).performClick();
        AddStrategyActivity add = launcher.next(strategies, AddStrategyActivity.class);

        AddConditionsActivity conditions = trigger(add, LAMP, 11);
        SelectTypeActivity value = launcher.next(conditions, SelectTypeActivity.class);
        // Row 1 of the switch values is true, as the condition's row text then shows.
        pick(value, R.id.lv_select_type, 1);
        result(conditions, value);
        result(add, conditions);
        ListView conditionList = (ListView) add.findViewById(R.id.condition_list);
        assertEquals("当 " + LAMP + "(端口:11) 的 开/关 等于 true 时", row(conditionList, 0));

        add.findViewById(R.id.add_condition).performClick();
        conditions = launcher.next(add, AddConditionsActivity.class);
        conditions.findViewById(R.id.tv_timer).performClick();
        AddTimerActivity timer = launcher.next(conditions, AddTimerActivity.class);
        TimePicker time = (TimePicker) timer.findViewById(R.id.time_picker);
        time.setCurrentHour(7);
        time.setCurrentMinute(5);
        timer.findViewById(R.id.tv_repeat).performClick();
        SelectTimesActivity repeat = launcher.next(timer, SelectTimesActivity.class);
        // The custom choice returns with no days ticked, so done is refused with 请至少选择一天 until at
        // least one weekday is chosen.
        repeat.findViewById(R.id.tv_custom).performClick();
        result(timer, repeat);
        shadowOf(timer).clickMenuItem(R.id.done);
        assertEquals("请至少选择一天", ShadowToast.getTextOfLatestToast());
        LinearLayout weekdays = (LinearLayout) timer.findViewById(R.id.ll_weekdays);
        // Children 0 and 4 of ll_weekdays become days 1 and 5, giving the row text 07:05 1,5.
        weekdays.getChildAt(0).performClick();
        weekdays.getChildAt(4).performClick();
        shadowOf(timer).clickMenuItem(R.id.done);
        result(conditions, timer);
        result(add, conditions);
        assertEquals("07:05 1,5", row(conditionList, 1));

        TextView mode = (TextView) add.findViewById(R.id.condition_mode);
        // The mode text carries the expression. With two conditions, all gives 1&2 and any gives
        // 1|2.
        assertEquals("满足所有条件 (1&2)", mode.getText().toString());
        mode.performClick();
        SelectConditionActivity combine = launcher.next(add, SelectConditionActivity.class);
        combine.findViewById(R.id.tv_any_conditions).performClick();
        result(add, combine);
        assertEquals("满足任一条件 (1|2)", mode.getText().toString());

        // a long press takes a condition out; the rest are numbered again
        conditionList.getOnItemLongClickListener().onItemLongClick(conditionList, null, 0, 0);
        assertEquals(1, conditionList.getCount());
        // After the removal the chosen any mode stays, and the expression lists only the one
        // remaining condition.
        assertEquals("满足任一条件 (1)", mode.getText().toString());
    }

    /**
     * The pickers for a device the stand-in lacks, as the rule screens start them.
     */
    private static ListView picker(Class<? extends Activity> screen, int listId, Intent intent) {
        return (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(listId);
    }

    private static Object value(ListView list, int position) {
        // The corresponding id is the value the rule carries for that row, such as 0 or 1 for a
        // motor, or true for a switch.
        return ((DeviceAttrCmdValueBean) list.getItemAtPosition(position)).getCorrespondingId();
    }

    @Test
    public void aMotorsActionAndALampControllersSwitchConditionOfferTheirValues() throws Exception {
        // a 0x202 motor opens with 0 and closes with 1, as Motor.up and down send them
        AbsDevice motor = DeviceFactory.create(Fixtures.record("00124B000A0B0C0D", 1, 260, 0x202, ""), false, GatewayStandIn.ZIGBEE_MAC);
        // mTargetType DEVICE plus the device extra makes SelectAttrActivity list that device's
        // action values.
        ListView attrs = picker(SelectAttrActivity.class, R.id.lv_device,
                new Intent().putExtra("mTargetType", Strategy.TargetType.DEVICE).putExtra("device", motor));
        assertEquals(0, value(attrs, 0));
        assertEquals(1, value(attrs, 1));
        // a 0x103 lamp controller's switch condition takes off or on
        AbsDevice controller = DeviceFactory.create(Fixtures.record("00124B000A0B0C0E", 1, 260, 0x103, ""), false, GatewayStandIn.ZIGBEE_MAC);
        // type "value" with the SWITCH attribute and the EQUAL operator asks the picker for the
        // values of that condition. The controller gets two rows, and the second one is true.
        ListView values = picker(SelectTypeActivity.class, R.id.lv_select_type, new Intent().putExtra("type", "value")
                .putExtra("device", controller).putExtra("mSelectedAttr", Strategy.AttributeType.SWITCH)
                .putExtra("mSelectedOp", Strategy.OperatorType.EQUAL));
        assertEquals(2, values.getCount());
        assertEquals(true, value(values, 1));
    }

    @Test
    public void aGroupActionOnALampGroupOffersTheGroupsSwitch() {
        StrategyActivity strategies = strategies();
        strategies.findViewById(R.id.fab).performClick();
        AddStrategyActivity add = launcher.next(strategies, AddStrategyActivity.class);
        add.findViewById(R.id.add_action).performClick();
        AddActionActivity action = launcher.next(add, AddActionActivity.class);
        action.findViewById(R.id.tv_attr).performClick();
        SelectCategoryActivity category = launcher.next(action, SelectCategoryActivity.class);
        // Category 2 leads to the group target list, which is picked from after GroupActivity's
        // REFRESH_GROUP event.
        pick(category, R.id.lv_category, 2);
        result(action, category);
        SelectTargetActivity target = launcher.next(action, SelectTargetActivity.class);
        waitForEvent(GroupActivity.class, GroupActivity.REFRESH_GROUP);
        pick(target, R.id.lv_select_target, 0);
        result(action, target);
        SelectAttrActivity attr = launcher.next(action, SelectAttrActivity.class);
        assertEquals(2, ((ListView) attr.findViewById(R.id.lv_device)).getCount());
    }

    @Test
    public void aRuleTheGatewayRefusesSaysSoAndStaysOpen() {
        StrategyActivity strategies = strategies();
        strategies.findViewById(R.id.fab).performClick();
        AddStrategyActivity add = launcher.next(strategies, AddStrategyActivity.class);
        // With an empty name the screen refuses locally with a toast, before anything is sent.
        shadowOf(add).clickMenuItem(R.id.done);
        assertEquals("名称长度不符合要求", ShadowToast.getTextOfLatestToast());

        // the stand-in refuses a rule without conditions and actions
        ((EditText) add.findViewById(R.id.name_editor)).setText("空规则");
        shadowOf(add).clickMenuItem(R.id.done);
        waitForToast("失败");
        // After the failure toast the screen stays open, so the entered rule is not lost.
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEditedRuleIsChangedOnTheGatewayAndTheListShowsIt() {
        final StrategyActivity strategies = strategies();
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list(strategies).getChildCount() == 1;
            }
        });
        // action_2 on a row opens AddStrategyActivity filled in from that rule: its name, its mode
        // 1, and its actions.
        list(strategies).getChildAt(0).findViewById(R.id.action_2).performClick();
        AddStrategyActivity edit = launcher.next(strategies, AddStrategyActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.name_editor);
        assertEquals("早上开灯", name.getText().toString());
        assertEquals("满足所有条件 (1)", ((TextView) edit.findViewById(R.id.condition_mode)).getText().toString());
        assertEquals("设备 " + CURTAIN + "(端口:1)控制 为 1, 延时0秒", row((ListView) edit.findViewById(R.id.action_list), 1));
        name.setText("早上开灯2");
        shadowOf(edit).clickMenuItem(R.id.done);
        waitForToast("成功");
        assertTrue(edit.isFinishing());

        Strategy.list(GatewayStandIn.ZIGBEE_MAC);
        waitForEvent(StrategyActivity.class, StrategyActivity.REFRESH_STRATEGY);
        // The count stays 1 and the id stays 1, so the gateway changed the existing rule instead
        // of adding a new one. The ctrl action survives the round trip.
        assertEquals(1, list(strategies).getCount());
        assertEquals("早上开灯2", rule(strategies, 0).getName());
        assertEquals(1, rule(strategies, 0).getId());
        assertEquals("ctrl", rule(strategies, 0).getActions().get(1).getAttrType());
    }
}
