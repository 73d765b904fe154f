package lantevex.com.szhomeautomation.service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.BindException;
import java.util.HashMap;
import java.util.Map;

import lantevex.com.szhomeautomation.Fixtures;
import lantevex.com.szhomeautomation.activity.MainActivity;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import standin.GatewayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ConnServiceTest {

    private ServiceController<ConnService> service;
    private Fixtures.Events events;

    @Before
    public void setUp() {
        service = Robolectric.buildService(ConnService.class).create();
        events = new Fixtures.Events();
    }

    @After
    public void tearDown() {
        events.stop();
        service.destroy();
    }

    @Test
    public void devicesAndWhiteListAreFetchedFromTheGateway() throws Exception {
        GatewayStandIn standIn = new GatewayStandIn();
        for (int i = 0; ; i++) {
            try {
                standIn.start();
                break;
            } catch (BindException e) {
                // the ports are this machine's: wait for another run to let them go
                if (i == 100) throw e;
                Thread.sleep(300);
            }
        }
        try {
            final Gateway gateway = GatewayListModel.getInstance().getByZigBeeMac(GatewayStandIn.ZIGBEE_MAC);
            gateway.setWifiIp("127.0.0.1");
            Messenger.sendRemoteMessage(CommandProducer.whiteList(), GatewayStandIn.ZIGBEE_MAC);
            Messenger.sendRemoteMessage(CommandProducer.deviceList(), GatewayStandIn.ZIGBEE_MAC);
            Fixtures.waitFor("the whitelisted devices", () -> gateway.getDeviceListInWhiteList().size() == 8);

            Map<String, String> classes = new HashMap<>();
            for (Device device : gateway.getDeviceListInWhiteList()) {
                StringBuilder names = new StringBuilder();
                for (AbsDevice unit : device.getUnits()) {
                    names.append(unit.getClass().getSimpleName()).append(' ');
                    assertEquals(GatewayStandIn.ZIGBEE_MAC, unit.getGatewayId());
                }
                classes.put(device.getId(), names.toString().trim());
            }
            assertEquals("ExtendedColorLamp", classes.get("00124B0001A2B3C4"));
            assertEquals("DimmableLamp", classes.get("00124B0001A2B3C5"));
            assertEquals("TouchBoard TouchBoard", classes.get("00124B0006A1A2A3"));
            assertEquals("SmartPlug", classes.get("00124B0002B3C4D5"));
            assertEquals("CurtainMotor IlluminationSensor", classes.get("00124B0007B1B2B3"));
            assertEquals("TemperatureSensor", classes.get("00124B0003C4D5E6"));
            assertEquals("Lock", classes.get("00124B0005E6F708"));
            assertEquals("ThermostatBean Pump", classes.get("00124B0008C1C2C3"));
            assertSame(gateway, GatewayListModel.getInstance().getByZigBeeMac(GatewayStandIn.ZIGBEE_MAC.toLowerCase()));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void aFailedConnectIsPostedToTheGatewayScreenAndTheNextCommandConnectsAgain() throws Exception {
        // a gateway with no address known yet: its connection cannot be made
        String mac = "00124B00FFFF0001";
        Gateway gateway = GatewayListModel.getInstance().getByZigBeeMac(mac);
        Messenger.sendRemoteMessage(CommandProducer.deviceList(), mac);
        Fixtures.waitFor("the failure event", () -> events.has(MainActivity.class, MainActivity.CONNECT_FAILED));
        EventMessage failure = events.find(MainActivity.class, MainActivity.CONNECT_FAILED);
        assertSame(gateway, failure.getEventData());

        events.messages.clear();
        Messenger.sendRemoteMessage(CommandProducer.deviceList(), mac);
        Fixtures.waitFor("a second attempt", () -> events.has(MainActivity.class, MainActivity.CONNECT_FAILED));
    }
}
