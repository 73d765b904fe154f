/*
 * Dimmable lamp model whose only control is brightness: adjustBri stores the value, calls open
 * depending on the level, then sends a bri command to the gateway.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：调光灯
 */
public class DimmableLamp extends Lamp {
    private int bri;

    @Override
    public void adjustBri(int brightness) {
        setBri(brightness);
        // A level of 1 or below counts as off, so a value of 1 still sends bri 1 after
        // open(false).
        if (brightness <= 1) {
            open(false);
        } else {
            open(true);
        }
        JSONObject jsonObject = getJsonObject(BRI, brightness);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public int getBri() {
        return bri;
    }

    @Override
    public int getDevTypeResId() {
        return R.string.brightness_lamp;
    }

    public void setBri(int bri) {
        this.bri = bri;
    }

}
