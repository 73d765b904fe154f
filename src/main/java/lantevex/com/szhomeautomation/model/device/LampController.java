/*
 * A Lamp that also carries a brightness, which adjustBri changes by sending both an on/off command
 * and a brightness command.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：电源转换器
 */
public class LampController extends Lamp {
    private int bri;

    /**
     * Like DimmableLamp: stores the brightness, switches on above 1 and off otherwise, then sends
     * bri.
     */
    @Override
    public void adjustBri(int brightness) {
        setBri(brightness);
        // Example: 1 sends on=false and then bri=1, while 2 sends on=true and then bri=2. Each
        // call sends two commands, the on/off command first.
        open(brightness > 1);
        JSONObject jsonObject = getJsonObject(BRI, brightness);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public int getBri() {
        return bri;
    }

    @Override
    public int getDevTypeResId() {
        return R.string.lamp_controller;
    }

    public void setBri(int bri) {
        this.bri = bri;
    }
}
