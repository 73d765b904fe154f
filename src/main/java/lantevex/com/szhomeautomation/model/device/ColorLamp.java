/*
 * Color lamp model that turns brightness, hue and saturation adjustments into single-key set
 * commands built by getJsonObject and sent to the gateway. The stored bri, hue and sat change only
 * through their setters; the adjust methods send commands without updating them. getColor rebuilds
 * an Android color from the stored hue.
 */
package lantevex.com.szhomeautomation.model.device;

import android.graphics.Color;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：彩色灯
 */
public class ColorLamp extends Lamp {
    private int bri;
    private int hue;
    private int sat;

    @Override
    public void adjustBri(int brightness) {
        // Brightness of 1 or lower calls open(false) first, and the bri command is still sent with
        // the given value; 2 and above call open(true).
        if (brightness <= 1) {
            open(false);
        } else {
            open(true);
        }
        JSONObject jsonObject = getJsonObject(BRI, brightness);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    @Override
    public void adjustHue(int hue) {
        JSONObject jsonObject = getJsonObject(HUE, hue);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());

    }

    @Override
    public void adjustSat(int saturation) {
        JSONObject jsonObject = getJsonObject(SAT, saturation);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public int getBri() {
        return bri;
    }

    public int getColor() {
        float[] hsv = new float[3];
        // Maps the 0–255 device hue back to degrees in integer arithmetic, so hue 100 gives
        // 36000/255 = 141 rather than 141.18.
        hsv[0] = 360 * hue / 255;
        hsv[1] = 255;
        hsv[2] = 255;
        return Color.HSVToColor(hsv);
    }

    @Override
    public int getDevTypeResId() {
        return R.string.color_lamp;
    }

    public int getHue() {
        return hue;
    }

    public int getSat() {
        return sat;
    }

    public void setBri(int bri) {
        this.bri = bri;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }

}
