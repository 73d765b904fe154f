/*
 * Exercises the model layer without screens. It covers Parser on each reply kind, Messenger on
 * joined and cut reply streams, Gateway's white-list lists and refresh events, and DeviceFactory's
 * choice of class. Fixtures.record and Fixtures.reply build the JSON. A Fixtures.Events made
 * before each test and stopped after it records posted events for the has and find checks.
 * GatewayListModel.getInstance is shared across tests and returns a gateway even for an unseen
 * MAC, so each test that uses it works under its own MAC.
 */
package lantevex.com.szhomeautomation.model;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lantevex.com.szhomeautomation.Fixtures;
import lantevex.com.szhomeautomation.activity.DeviceControlActivity;
import lantevex.com.szhomeautomation.activity.GroupActivity;
import lantevex.com.szhomeautomation.activity.HomeActivity;
import lantevex.com.szhomeautomation.activity.LockControlActivity;
import lantevex.com.szhomeautomation.activity.SceneActivity;
import lantevex.com.szhomeautomation.activity.StrategyActivity;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.Lock;
import lantevex.com.szhomeautomation.model.device.UnknownDevice;
import lantevex.com.szhomeautomation.model.factory.DeviceFactory;
import lantevex.com.szhomeautomation.model.parser.Parser;

import static lantevex.com.szhomeautomation.Fixtures.record;
import static lantevex.com.szhomeautomation.Fixtures.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private static final String SWITCH = "00124B0006A1A2A3";
    private static final String SENSOR = "00124B0003C4D5E6";
    /**
     * One list reply holds three records: SWITCH endpoints 1 and 2, and SENSOR endpoint 1 with
     * device id 770. Parsing it gives two devices.
     */
    private static final String DEVICES = reply("list", "{\"devices\":[" + record(SWITCH, 1, 260, 0, "\"on\":true")
            + "," + record(SWITCH, 2, 260, 0, "") + "," + record(SENSOR, 1, 260, 770, "\"temp\":\"23.50\"") + "]}");

    private Fixtures.Events events;

    @Before
    public void setUp() {
        events = new Fixtures.Events();
    }

    @After
    public void tearDown() {
        events.stop();
    }

    @Test
    public void parserReadsEachReplyKind() throws Exception {
        String mac = "00124B00AAAA0001";
        // An extra record holding only an id is added before the closing brackets. The count stays
        // at 2, so that record yields no device.
        List<Device> devices = Parser.parseDeviceList(DEVICES.replace("]}]}", ",{\"id\":\"0x1\"}]}]}"), mac);
        assertEquals(2, devices.size());
        assertEquals(SWITCH, devices.get(0).getId());
        assertEquals(2, devices.get(0).unitSize());
        assertEquals(mac, devices.get(1).getUnits().get(0).getGatewayId());
        // The parsed devices are stored on the shared gateway so the group parse below can resolve
        // its members to them.
        GatewayListModel.getInstance().getByZigBeeMac(mac).setDeviceList(devices);

        // White-list ids come back without the 0x prefix, whether or not the reply had it.
        assertEquals(Arrays.asList(SWITCH, SENSOR), Parser.parseWhiteList(new JSONObject(reply("get_whitelist",
                "{\"whitelist\":[{\"id\":\"0x" + SWITCH + "\"},{\"id\":\"" + SENSOR + "\"}]}"))));

        String group = "{\"id\":3,\"name\":\"客厅\",\"visible\":false,\"device\":[{\"id\":\"" + SWITCH
                + "\",\"ep\":2},{\"id\":\"00124B00DEADBEEF\",\"ep\":1}]}";
        Group parsed = Parser.parseGroupList(new JSONObject(reply("group_list", "{\"groups\":[" + group + "]}")), mac).get(0);
        assertEquals(3, parsed.getId());
        // The member for SWITCH endpoint 2 resolves to the very unit object parsed above. An
        // address the gateway does not know becomes an UnknownDevice that keeps its endpoint 1.
        assertSame(devices.get(0).getUnits().get(1), parsed.getDeviceList().get(0));
        assertTrue(parsed.getDeviceList().get(1) instanceof UnknownDevice);
        assertEquals(1, parsed.getDeviceList().get(1).getEndpointId());
        GatewayListModel.getInstance().getByZigBeeMac(mac).setGroupList(Collections.singletonList(parsed));
        // a single item comes as a one-item list or as the payload itself, and result may be text
        assertEquals("客厅", Parser.parseGroup(new JSONObject("{\"id\":\"get_group_info\",\"result\":"
                + JSONObject.quote("[0," + group + "]") + "}"), mac).getName());
        // An empty groups array gives null rather than an exception.
        assertNull(Parser.parseGroup(new JSONObject(reply("get_group_info", "{\"groups\":[]}")), mac));

        Scene scene = Parser.parseSceneList(new JSONObject(reply("scene_list",
                "{\"scenes\":[{\"id\":2,\"gid\":3,\"name\":\"回家\",\"icon\":1}]}")), mac).get(0);
        assertEquals(mac, scene.getGatewayId());
        // gid 3 points at the group stored just above, whose two members give a device size of 2.
        assertEquals(2, scene.getDeviceSize());

        Strategy rule = Parser.parseStrategy(new JSONObject(reply("get_rule_info", "{\"rules\":[{\"name\":\"开灯\",\"id\":4,"
                + "\"state\":1,\"ct\":\"\",\"ltrig\":\"\",\"ctrig\":0,\"exp\":\"1\",\"cond\":[{\"idx\":1,\"trig\":0,\"type\":1,"
                + "\"time\":\"07:30\"}],\"act\":[{\"idx\":1,\"gid\":3,\"delay\":0,\"type\":2,\"cmd\":\"on\",\"val\":\"true\"}]}]}")));
        assertEquals(4, rule.getId());
        // The action's gid 3 is read into the nwk address.
        assertEquals(3, rule.getActions().get(0).getNwkAddr());
    }

    @Test
    public void messengerDispatchesJoinedAndCutObjects() throws Exception {
        String mac = "00124B00AAAA0002";
        Gateway gateway = GatewayListModel.getInstance().getByZigBeeMac(mac);
        String whiteList = reply("get_whitelist", "{\"whitelist\":[{\"id\":\"" + SWITCH + "\"}]}");
        // Two replies joined with no separator are both dispatched, so the device list and the
        // white list are both filled.
        Messenger.dispatchRemoteMessage(whiteList + DEVICES, mac);
        assertEquals(2, gateway.getDeviceList().size());
        assertEquals(1, gateway.getDeviceListInWhiteList().size());

        // the tail of a cut object is dropped, the whole object after it still counts
        String both = reply("get_whitelist", "{\"whitelist\":[{\"id\":\"" + SWITCH + "\"},{\"id\":\"" + SENSOR + "\"}]}");
        // substring(40) removes the head of the device reply. The leftover tail is ignored, while
        // the complete white-list reply after it still raises the white-listed count to 2.
        Messenger.dispatchRemoteMessage(DEVICES.substring(40) + both, mac);
        assertEquals(2, gateway.getDeviceListInWhiteList().size());
        // a whole object before a cut one counts, the cut one is dropped
        Messenger.dispatchRemoteMessage(whiteList + DEVICES.substring(0, 60), mac);
        assertEquals(1, gateway.getDeviceListInWhiteList().size());
        assertEquals(2, gateway.getDeviceList().size());

        String notify = "[0,{\"devices\":[{\"id\":\"0x00124B0005E6F708\",\"ep\":1,\"cmdid\":32,\"opecd\":2,\"dsta\":2}]}]";
        // The notice's result is a quoted string rather than nested JSON. The lock it yields is
        // posted as the same object to both LockControlActivity and DeviceControlActivity.
        Messenger.dispatchRemoteMessage("{\"id\":\"cmd_notify\",\"result\":" + JSONObject.quote(notify) + "}", mac);
        Lock lock = (Lock) events.find(LockControlActivity.class, LockControlActivity.LOCK_STATE).getEventData();
        assertSame(lock, events.find(DeviceControlActivity.class, DeviceControlActivity.LOCK_STATE).getEventData());
        assertEquals(2, lock.getSta());
        assertEquals(32, lock.getCmdid());
        assertEquals(-100, lock.getOpesc());
    }

    @Test
    public void gatewayKeepsWhiteListedDevicesInLiveListsAndPostsRefreshes() throws Exception {
        Gateway gateway = new Gateway("00124B00AAAA0003");
        // These lists are fetched before setDeviceList and are then checked as it runs, so the
        // gateway must update them in place rather than replace them.
        List<Device> in = gateway.getDeviceListInWhiteList();
        List<Device> out = gateway.getDeviceListOutOfWhiteList();
        List<AbsDevice> units = gateway.getDeviceUnitList();
        gateway.setDeviceList(Parser.parseDeviceList(DEVICES, gateway.getZigbeeMac()));
        assertEquals(0, in.size());
        assertEquals(2, out.size());

        // The 0x-prefixed lower-case id still matches the upper-case SWITCH.
        gateway.setWhiteList(Collections.singletonList("0x" + SWITCH.toLowerCase()));
        assertEquals(SWITCH, in.get(0).getId());
        assertEquals(1, in.size());
        assertEquals(SENSOR, out.get(0).getId());
        // The unit list holds only the white-listed switch's two endpoints, not the sensor's.
        assertEquals(2, units.size());
        assertTrue(events.has(HomeActivity.class, HomeActivity.REFRESH_DEVICE));
        // The REFRESH_DEVICE event for LockControlActivity carries the white-listed switch.
        assertEquals(SWITCH, ((Device) events.find(LockControlActivity.class, LockControlActivity.REFRESH_DEVICE).getEventData()).getId());

        Device newer = Parser.parseDeviceList(DEVICES, gateway.getZigbeeMac()).get(0);
        gateway.addDevice(newer);
        // A device with an existing id replaces the old one at the same place, so the device count
        // stays at 2.
        assertSame(newer, in.get(0));
        assertEquals(2, gateway.getDeviceList().size());

        gateway.setGroupList(Collections.singletonList(new Group(1, "客厅", true, gateway.getZigbeeMac())));
        gateway.setSceneList(Collections.<Scene>emptyList());
        gateway.setStrategyList(Collections.<Strategy>emptyList());
        assertTrue(events.has(GroupActivity.class, GroupActivity.REFRESH_GROUP));
        assertTrue(events.has(SceneActivity.class, SceneActivity.REFRESH_SCENE));
        assertTrue(events.has(StrategyActivity.class, StrategyActivity.REFRESH_STRATEGY));

        // screens pass the gateway in an Intent: it serializes without its observers
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(gateway);
        Gateway copy = (Gateway) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(1, copy.getDeviceListInWhiteList().size());
        assertEquals(1, copy.getGroupList().size());
    }

    @Test
    public void deviceFactoryPicksTheClassByPidDidAndDsp() throws Exception {
        // Each case lists pid, did, dsp and the expected simple class name. When a dsp is present
        // it decides the class, and a pair or dsp not listed gives UnknownDevice.
        Object[][] cases = {
                {260, 0, "", "TouchBoard"}, {260, 256, "", "TouchBoard"}, {260, 4, "", "SceneSelector"},
                {260, 9, "", "SmartSocket"}, {260, 10, "", "Lock"}, {260, 12, "", "EnvironmentDetector"},
                {260, 81, "", "SmartPlug"}, {260, 82, "", "InfraredRepeat"}, {260, 255, "", "LampController"},
                {260, 259, "", "LampController"}, {260, 260, "", "LampController"}, {260, 257, "", "DimmableLamp"},
                {260, 258, "", "ExtendedColorLamp"}, {260, 262, "", "IlluminationSensor"}, {260, 514, "", "Motor"},
                {260, 515, "", "CurtainMotor"}, {260, 768, "", "HeatingCooling"}, {260, 769, "", "ThermostatBean"},
                {260, 770, "", "TemperatureSensor"}, {260, 771, "", "Pump"}, {260, 1026, "", "IntruderAlarm"},
                {260, 1027, "", "IasWarning"}, {260, 99, "", "UnknownDevice"}, {0xC105, 2, "", "PenetrateDevice"},
                {0xC105, 3, "", "UnknownDevice"}, {0xC05E, 0x100, "", "DimmableLamp"}, {0xC05E, 0x200, "", "ColorLamp"},
                {0xC05E, 0x210, "", "ExtendedColorLamp"}, {0xC05E, 0x220, "", "ColorTemperatureLamp"},
                {0xC05E, 0x230, "", "UnknownDevice"}, {7, 0, "", "UnknownDevice"},
                {260, 10, "lumi.sensor_magnet.aq2", "LvmiMagnet"}, {260, 0, "lumi.sensor_switch", "LvmiSwitch"},
                {260, 0, "lumi.plug", "LvmiPlug"}, {260, 0, "lumi.sensor_motion.aq2", "LvmiMotion"},
                {260, 0, "lumi.weather", "UnknownDevice"}, {260, 0, "lumi", "UnknownDevice"}};
        for (Object[] c : cases) {
            // An empty dsp adds no field at all to the record.
            String dsp = c[2].equals("") ? "" : "\"dsp\":\"" + c[2] + "\"";
            AbsDevice unit = DeviceFactory.create(record(SWITCH, 1, (Integer) c[0], (Integer) c[1], dsp), false, "mac");
            // The failure message names the pid, did and dsp of the case that failed.
            assertEquals(c[0] + "/" + c[1] + " " + c[2], c[3], unit.getClass().getSimpleName());
        }
    }
}
