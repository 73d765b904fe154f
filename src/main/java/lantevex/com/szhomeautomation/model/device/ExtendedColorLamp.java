/*
 * Lamp model combining color and color temperature control: brightness, temperature, hue and
 * saturation each go out as one key in a set command built by getJsonObject and sent to the
 * gateway id. Only adjustBri also records its value locally; ctp, hue and sat change only through
 * their setters. getColor turns the stored 0–255 hue back into an Android color.
 */
package lantevex.com.szhomeautomation.model.device;

import android.graphics.Color;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：彩温彩色灯
 */
public class ExtendedColorLamp extends Lamp {
    private int bri;
    private int ctp;
    private int hue;
    private int sat;

    @Override
    public void adjustBri(int brightness) {
        setBri(brightness);
        // At 1 or below open(false) runs before the bri command, otherwise open(true); the command
        // is sent in either case.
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
        // Integer math: hue 85 gives 360*85/255 = 120 degrees, which is green, and values that do
        // not divide evenly are truncated.
        hsv[0] = 360 * hue / 255;
        // Saturation and value are both passed as 255 whatever sat holds, so the stored saturation
        // does not affect the returned color.
        hsv[1] = 255;
        hsv[2] = 255;
        return Color.HSVToColor(hsv);
    }

    public int getCtp() {
        return ctp;
    }

    @Override
    public int getDevTypeResId() {
        return R.string.extended_color_lamp;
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

    public void setCtp(int ctp) {
        this.ctp = ctp;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }

}
