package lantevex.com.szhomeautomation.view.control;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.Fixtures;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.factory.DeviceFactory;

import static lantevex.com.szhomeautomation.Fixtures.record;
import static lantevex.com.szhomeautomation.Touch.drag;
import static lantevex.com.szhomeautomation.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DevControlItemTest {

    private static AbsDevice device(int pid, int did, String state) throws Exception {
        return DeviceFactory.create(record("00124B0001020304", 1, pid, did, state), false, "gw");
    }

    /**
     * The control panel an item shows for the device, or null when it shows none.
     */
    private static View panel(AbsDevice device) {
        DevControlItem item = new DevControlItem(RuntimeEnvironment.getApplication(), device);
        ViewGroup expand = (ViewGroup) item.findViewById(R.id.expand_view);
        return expand.getChildCount() == 0 ? null : expand.getChildAt(0);
    }

    /**
     * The item opened and laid out, so its sliders take touches.
     */
    private static View laidOut(AbsDevice device) {
        DevControlItem item = new DevControlItem(RuntimeEnvironment.getApplication(), device);
        item.findViewById(R.id.header).performClick();
        item.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
        return item;
    }

    /**
     * The commands for the gateway that were given while recording.
     */
    private static List<String> commands(Fixtures.Events events) {
        List<String> commands = new ArrayList<>();
        for (EventMessage message : events.messages) {
            if (message.getMessageType() == 13 && message.getBundle() != null) {
                commands.add(message.getBundle().getString("command"));
            }
        }
        return commands;
    }

    private static int visibility(View panel, int id) {
        return panel.findViewById(id).getVisibility();
    }

    @Test
    public void thePanelFollowsTheDescriptionThenProfileAndDeviceIds() throws Exception {
        assertNotNull(panel(device(0x0104, 0x51, "\"on\":true")).findViewById(R.id.child_lock));
        // a "lumi" description wins over the plug's pid and did
        View lumi = panel(device(0x0104, 0x51, "\"dsp\":\"lumi.plug\""));
        assertNull(lumi.findViewById(R.id.child_lock));
        assertEquals(View.VISIBLE, visibility(lumi, R.id.switch_layout));
        assertNotNull(panel(device(0x0104, 0x203, "\"pt\":40")).findViewById(R.id.percentage_seek_bar));
        assertNotNull(panel(device(0xc105, 2, "\"rwd\":\"01\"")).findViewById(R.id.et_rwd));
        assertNull(panel(device(0xc105, 3, "")));
        assertNull(panel(device(0x0104, 0x999, "")));

        View thermostat = panel(device(0x0104, 0x301, "\"tgtemp\":\"24\""));
        assertEquals(View.VISIBLE, visibility(thermostat, R.id.work_mode));
        assertEquals(View.GONE, visibility(thermostat, R.id.power_mode));
        View pump = panel(device(0x0104, 0x303, "\"temp\":\"30\""));
        assertEquals(View.GONE, visibility(pump, R.id.layout_1));
        assertEquals(View.VISIBLE, visibility(pump, R.id.power_mode));
    }

    @Test
    public void aLampPanelShowsOnlyTheBarsItsLampTypeTakes() throws Exception {
        View colour = panel(device(0xc05e, 0x200, "\"bri\":10,\"sat\":20"));
        assertEquals(View.VISIBLE, visibility(colour, R.id.hue_layout));
        assertEquals(View.VISIBLE, visibility(colour, R.id.sat_layout));
        assertEquals(View.GONE, visibility(colour, R.id.ctp_layout));
        View dimmable = panel(device(0x0104, 0x101, "\"bri\":10"));
        assertEquals(View.VISIBLE, visibility(dimmable, R.id.bri_layout));
        assertEquals(View.GONE, visibility(dimmable, R.id.hue_layout));
        assertEquals(View.GONE, visibility(dimmable, R.id.sat_layout));
        assertEquals(View.GONE, visibility(dimmable, R.id.ctp_layout));
    }

    @Test
    public void theWarningDevicesCancelSendsTheWarningOff() throws Exception {
        Fixtures.Events events = new Fixtures.Events();
        try {
            panel(device(0x0104, 0x403, "")).findViewById(R.id.tv_cancel).performClick();
            assertEquals(1, commands(events).size());
            assertTrue(commands(events).get(0).contains("\"set\""));
        } finally {
            events.stop();
        }
    }

    @Test
    public void aLampSliderTouchedWithoutMovingSendsNothing() throws Exception {
        View item = laidOut(device(0xc05e, 0x200, "\"bri\":10,\"sat\":0"));
        Fixtures.Events events = new Fixtures.Events();
        try {
            View bri = item.findViewById(R.id.bri_seek_bar);
            drag(bri, 0, bri.getWidth() - 1, bri.getHeight() / 2);
            assertTrue(commands(events).get(commands(events).size() - 1).contains("\"bri\":255"));
            View sat = item.findViewById(R.id.sat_seek_bar);
            tap(sat, 0, sat.getHeight() / 2);
            for (String command : commands(events)) {
                assertFalse(command, command.contains("\"sat\""));
            }
        } finally {
            events.stop();
        }
    }
}
