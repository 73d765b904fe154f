package lantevex.com.szhomeautomation.view.control;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.factory.DeviceFactory;

import static lantevex.com.szhomeautomation.Fixtures.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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
}
