package lantevex.com.szhomeautomation.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.factory.DeviceFactory;

import static lantevex.com.szhomeautomation.Fixtures.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntersectionTest {

    private static AbsDevice device(int pid, int did, String state) throws Exception {
        return DeviceFactory.create(record("00124B0001020304", 1, pid, did, state), false, "gw");
    }

    @Test
    public void aLampGroupIsAdjustedInWhatAllItsMembersTake() throws Exception {
        AbsDevice extended = device(0xc05e, 0x210, "");
        AbsDevice colour = device(0xc05e, 0x200, "");
        AbsDevice temperature = device(0xc05e, 0x220, "");
        AbsDevice touchBoard = device(0x0104, 0, "");
        assertEquals(new HashSet<>(Arrays.asList(2, 3, 5)), Intersection.getLampGroupIntersection(Arrays.asList(extended, colour)));
        assertEquals(Collections.singleton(2), Intersection.getLampGroupIntersection(Arrays.asList(extended, colour, temperature)));
        assertTrue(Intersection.isColorLampGroup(Arrays.asList(colour, temperature)));
        assertFalse(Intersection.isColorLampGroup(Arrays.asList(colour, touchBoard)));
        assertFalse(Intersection.isColorLampGroup(Collections.emptyList()));
        assertFalse(Intersection.isColorLampGroup(null));
    }
}
