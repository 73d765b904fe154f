/*
 * Color temperature lamp model that sends brightness and color temperature as single-key set
 * commands, built by getJsonObject, to the gateway. adjustBri records the new brightness locally,
 * while adjustCtp only sends and leaves the stored ctp unchanged.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：彩温灯
 */
public class ColorTemperatureLamp extends Lamp {
    private int bri;
    private int ctp;

    @Override
    public void adjustBri(int brightness) {
        setBri(brightness);
        // Values of 0 or 1 call open(false) before the bri command goes out, and 2 or more call
        // open(true).
        if (brightness <= 1) {
            open(false);
        } else {
            open(true);
        }
        JSONObject jsonObject = getJsonObject(BRI, brightness);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    @Override
    public void adjustCtp(int colorTemperature) {
        JSONObject jsonObject = getJsonObject(CTP, colorTemperature);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public int getBri() {
        return bri;
    }

    public int getCtp() {
        return ctp;
    }

    @Override
    public int getDevTypeResId() {
        return R.string.color_temp_lamp;
    }

    public void setBri(int bri) {
        this.bri = bri;
    }

    public void setCtp(int ctp) {
        this.ctp = ctp;
    }

}
