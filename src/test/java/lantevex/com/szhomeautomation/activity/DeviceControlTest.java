package lantevex.com.szhomeautomation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mixiaoxiao.smoothcompoundbutton.SmoothSwitch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import lantevex.com.szhomeautomation.Fixtures;
import lantevex.com.szhomeautomation.Launcher;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.ExtendedColorLamp;
import lantevex.com.szhomeautomation.model.device.Motor;
import lantevex.com.szhomeautomation.model.device.ThermostatBean;
import lantevex.com.szhomeautomation.service.ConnService;
import standin.GatewayStandIn;

import static lantevex.com.szhomeautomation.Launcher.waitUntil;
import static lantevex.com.szhomeautomation.Touch.drag;
import static lantevex.com.szhomeautomation.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device screen's jobs, from the launcher through the home screen against the gateway
 * stand-in: every control sends its set, and the stand-in's push redraws the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    /**
     * Ids of the whitelisted devices the tests open, one for each kind of control.
     */
    private static final String LAMP = "00124B0001A2B3C4";
    private static final String SWITCH = "00124B0006A1A2A3";
    private static final String PLUG = "00124B0002B3C4D5";
    private static final String MOTOR = "00124B0007B1B2B3";
    private static final String THERMOSTAT = "00124B0008C1C2C3";

    private final GatewayStandIn standIn = new GatewayStandIn();
    private final Launcher launcher = new Launcher();
    /**
     * Created for each test in setUp and unregistered in tearDown.
     */
    private Fixtures.Events events;

    @Before
    public void setUp() throws IOException {
        events = new Fixtures.Events();
        standIn.start();
    }

    @After
    public void tearDown() {
        // Unregisters the recorder first, so traffic during teardown is not recorded.
        events.stop();
        launcher.finish();
        standIn.stop();
    }

    /**
     * Taps the device on the gateway's home screen and builds the control screen it opens.
     */
    private DeviceControlActivity open(String id) {
        // Goes through launcher.home(), so each call starts the app and waits for the eight
        // devices before tapping.
        return launcher.openDevice(launcher.home(), id, DeviceControlActivity.class);
    }

    /**
     * The panel of the endpoint at index, opened and laid out.
     */
    private static View panel(Activity screen, int index) {
        View item = ((LinearLayout) screen.findViewById(R.id.content)).getChildAt(index);
        // Expands a collapsed panel by clicking its header and leaves an expanded one alone.
        if (item.findViewById(R.id.expand_view).getVisibility() != View.VISIBLE) {
            item.findViewById(R.id.header).performClick();
        }
        // A width above zero means the expanded part has been laid out, so its controls can take
        // touches.
        waitUntil(() -> item.findViewById(R.id.expand_view).getWidth() > 0);
        return item;
    }

    /**
     * Waits until the stand-in's push has redrawn the panel at index, and returns the new one.
     */
    private static View redrawn(final Activity screen, final int index, final View old) {
        // The wait relies on a report putting a new view at index; the old view stays there until
        // then.
        waitUntil(() -> ((LinearLayout) screen.findViewById(R.id.content)).getChildAt(index) != old);
        return panel(screen, index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The payload of the last command of this name sent to the gateway, or null.
     */
    private JSONObject lastSent(String command) throws JSONException {
        JSONObject last = null;
        for (EventMessage message : events.messages) {
            // Reads only messages addressed to ConnService with code 13, each carrying its JSON
            // text under the bundle key command.
            if (message.getEventType().equals(ConnService.class.getName()) && message.getMessageType() == 13) {
                // params[2] is the command name and params[3] its payload object. The last match
                // in recording order is kept, and null is returned when nothing matched.
                JSONArray params = new JSONObject(message.getBundle().getString("command")).getJSONArray("params");
                if (params.getString(2).equals(command)) {
                    last = params.getJSONObject(3);
                }
            }
        }
        return last;
    }

    private static AbsDevice unit(String id) {
        return GatewayListModel.getInstance().getByZigBeeMac(GatewayStandIn.ZIGBEE_MAC).getDeviceById(id).getUnits().get(0);
    }

    @Test
    public void theScreenShowsTheDevicesInfoAndOnePanelPerEndpoint() throws Exception {
        DeviceControlActivity screen = open(SWITCH);
        assertEquals(SWITCH, text(screen.getWindow().getDecorView(), R.id.dev_id));
        // The name shown is the last eight characters of the id.
        assertEquals("06A1A2A3", text(screen.getWindow().getDecorView(), R.id.dev_name));
        // A device type of 0 is shown in both decimal and hex.
        assertEquals("0 (HEX:0x0)", text(screen.getWindow().getDecorView(), R.id.dev_type));
        assertFalse(text(screen.getWindow().getDecorView(), R.id.update_time).isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_version).getVisibility());
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.content)).getChildCount());
        assertEquals("端口：2", text(panel(screen, 1), R.id.dev_ep));
        // endpoint 2 is on: showing it sends nothing
        assertTrue(((SwitchCompat) panel(screen, 1).findViewById(R.id.on_off)).isChecked());
        // null proves that no set command went out while the panels were being built.
        assertNull(lastSent("set"));
    }

    @Test
    public void aSwitchSendsItsStateAndTheGatewaysPushRedrawsIt() throws Exception {
        DeviceControlActivity screen = open(SWITCH);
        View panel = panel(screen, 0);
        // Switching endpoint 1 on sends set with this id, ep 1 and on true.
        panel.findViewById(R.id.on_off).performClick();
        JSONObject sent = lastSent("set");
        assertEquals(SWITCH, sent.getString("id"));
        assertEquals(1, sent.getInt("ep"));
        assertTrue(sent.getBoolean("on"));
        assertTrue(((SwitchCompat) redrawn(screen, 0, panel).findViewById(R.id.on_off)).isChecked());
    }

    @Test
    public void aLampIsSwitchedDimmedAndColoured() throws Exception {
        DeviceControlActivity screen = open(LAMP);
        View panel = panel(screen, 0);
        // The lamp starts at brightness 180, and clicking its switch turns it off.
        assertEquals("180", text(panel, R.id.bri_value));
        panel.findViewById(R.id.on_off).performClick();
        assertFalse(lastSent("set").getBoolean("on"));
        panel = redrawn(screen, 0, panel);
        assertFalse(((SmoothSwitch) panel.findViewById(R.id.on_off)).isChecked());

        View bar = panel.findViewById(R.id.bri_seek_bar);
        // Drags from the bar's middle to its last pixel; the end of the bar maps to 255.
        drag(bar, bar.getWidth() / 2, bar.getWidth() - 1, bar.getHeight() / 2);
        assertEquals(255, lastSent("set").getInt("bri"));
        // the lamp is switched on before the brightness is sent, so the second push shows it
        final View dragged = panel;
        waitUntil(() -> {
            View item = ((LinearLayout) screen.findViewById(R.id.content)).getChildAt(0);
            return item != dragged && text(item, R.id.bri_value).equals("255");
        });
        panel = panel(screen, 0);
        assertTrue(((SmoothSwitch) panel.findViewById(R.id.on_off)).isChecked());
        // The model holds the new brightness once the report has come in.
        assertEquals(255, ((ExtendedColorLamp) unit(LAMP)).getBri());

        View picker = panel.findViewById(R.id.color_picker);
        tap(picker, picker.getWidth() / 2, picker.getHeight() / 2);
        // the middle of the hue bar is 180 degrees, 127 of 255
        assertEquals(127, lastSent("set").getInt("hue"));
    }

    @Test
    public void aPlugIsSwitchedOff() throws Exception {
        DeviceControlActivity screen = open(PLUG);
        View panel = panel(screen, 0);
        // The plug starts on; after the click and the report, both the switch and the model show
        // it off.
        assertTrue(((SmoothSwitch) panel.findViewById(R.id.on_off)).isChecked());
        panel.findViewById(R.id.on_off).performClick();
        panel = redrawn(screen, 0, panel);
        assertFalse(((SmoothSwitch) panel.findViewById(R.id.on_off)).isChecked());
        assertFalse(unit(PLUG).isOn());
    }

    @Test
    public void aCurtainMotorOpens() throws Exception {
        DeviceControlActivity screen = open(MOTOR);
        View panel = panel(screen, 0);
        panel.findViewById(R.id.open).performClick();
        // The open button sends ctrl 1, and after the report the motor stands at 100 percent.
        assertEquals(1, lastSent("set").getInt("ctrl"));
        redrawn(screen, 0, panel);
        assertEquals(100, ((Motor) unit(MOTOR)).getPercentage());
    }

    @Test
    public void theThermostatsSetpointIsRaised() throws Exception {
        DeviceControlActivity screen = open(THERMOSTAT);
        View panel = panel(screen, 0);
        assertEquals("24", text(panel, R.id.value));
        panel.findViewById(R.id.add).performClick();
        // The screen shows 25 before any report arrives, and the set carries amount 10 for this
        // one-step raise.
        assertEquals("25", text(panel, R.id.value));
        JSONObject sent = lastSent("set");
        assertEquals(THERMOSTAT, sent.getString("id"));
        assertEquals(10, sent.getInt("amount"));
        panel = redrawn(screen, 0, panel);
        assertEquals("25", text(panel, R.id.value));
        // After the report, the model's local temperature reads 25 as well.
        assertEquals("25", ((ThermostatBean) unit(THERMOSTAT)).getLocalTemperature());

        // work mode 制冷 and fan 低 go out as the codes the reports carry, and the next report has them
        panel.findViewById(R.id.work_cold).performClick();
        assertEquals(1, lastSent("set").getInt("workmode"));
        // Both reports must land before the wait ends, so it polls the model's values map for
        // workmode 1 and fanMode 2 together.
        panel.findViewById(R.id.low).performClick();
        waitUntil(() -> "1".equals(unit(THERMOSTAT).getValues().get("workmode")) && "2".equals(unit(THERMOSTAT).getValues().get("fanMode")));
        // so does the pump's (endpoint 2) power mode 节能
        panel(screen, 1).findViewById(R.id.save).performClick();
        // Endpoint 2 is unit index 1 of the device.
        waitUntil(() -> "1".equals(GatewayListModel.getInstance().getByZigBeeMac(GatewayStandIn.ZIGBEE_MAC)
                .getDeviceById(THERMOSTAT).getUnits().get(1).getValues().get("powermode")));
    }

    @Test
    public void theDeviceIsRenamedWithANameOfOneTo30Bytes() {
        DeviceControlActivity screen = open(LAMP);
        screen.findViewById(R.id.edit_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editor = (EditText) dialog.findViewById(R.id.editor);
        // the eye shows the text as plain text
        dialog.findViewById(R.id.view_psd).performClick();
        // After the eye click, the input type is plain text with the visible-password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, editor.getInputType());
        // An empty name is rejected with a toast, and the dialog stays open.
        editor.setText("");
        dialog.findViewById(R.id.positive).performClick();
        assertEquals("名称长度不符合要求", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // These three characters take nine bytes in UTF-8 and six in GBK, both within 1 to 30, so
        // the name is accepted and shown.
        editor.setText("客厅灯");
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("客厅灯", text(screen.getWindow().getDecorView(), R.id.dev_name));
    }

    @Test
    public void aConfirmedDeleteTakesTheDeviceOffTheWhiteListAndCloses() throws Exception {
        DeviceControlActivity screen = open(LAMP);
        shadowOf(screen).clickMenuItem(R.id.delete);
        // The dangerous button confirms the delete; delete_whitelist then lists the lamp's id
        // first, and the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dangerous).performClick();
        assertEquals(LAMP, lastSent("delete_whitelist").getJSONArray("whitelist").getJSONObject(0).getString("id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLocksEventNoticeShowsWhatHappenedAndWho() {
        open(SWITCH);
        // A notice for the lock device, passed as the result after being turned into a JSON string
        // with JSONObject.quote.
        String notify = "[0,{\"devices\":[{\"id\":\"0x00124B0005E6F708\",\"ep\":1,\"cmdid\":32,\"opecd\":2,\"opesc\":4}]}]";
        Messenger.dispatchRemoteMessage("{\"id\":\"cmd_notify\",\"result\":" + JSONObject.quote(notify) + "}", GatewayStandIn.ZIGBEE_MAC);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("操作事件", text(dialog.getWindow().getDecorView(), R.id.title));
        // The two lines of the dialog text are separated by \r\n.
        assertEquals("事件代码:解锁\r\n事件源:指纹用户", text(dialog.getWindow().getDecorView(), R.id.content));
    }

    @Test
    public void theLightScreenReturnsThePickedBrightnessAndColour() {
        Intent intent = new Intent().putExtra("device", new ExtendedColorLamp());
        LightControlActivity screen = Robolectric.buildActivity(LightControlActivity.class, intent).setup().visible().get();
        final View bar = screen.findViewById(R.id.bri_seek_bar);
        waitUntil(() -> bar.getWidth() > 0);
        // Dragging across the whole bar picks brightness 255.
        drag(bar, 0, bar.getWidth() - 1, bar.getHeight() / 2);
        // the saturation bar touched where it stands changes nothing
        View sat = screen.findViewById(R.id.sat_seek_bar);
        tap(sat, 0, sat.getHeight() / 2);
        View picker = screen.findViewById(R.id.color_picker);
        // The left edge of the hue bar is hue 0, which comes back as opaque red, 0xFFFF0000.
        tap(picker, 0, picker.getHeight() / 2);
        shadowOf(screen).clickMenuItem(R.id.done);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(255, result.getIntExtra("bri", 0));
        assertEquals(0xFFFF0000, result.getIntExtra("color", 0));
        // sat and ctp come back as -1 and flag as false, which are the values the test expects for
        // what was not picked.
        assertEquals(-1, result.getIntExtra("sat", 0));
        assertEquals(-1, result.getIntExtra("ctp", 0));
        assertFalse(result.getBooleanExtra("flag", true));
        // The done menu item sets RESULT_OK and finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
