/*
 * Wireless plug model that keeps an on flag and a press count. When it is switched, it records the
 * new state locally and then sends it under the ON key to the device's gateway. The press count is
 * only stored and read, and nothing here sends it.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：无线插座
 */
public class LvmiPlug extends AbsDevice {
    private boolean on;
    private int pressCount;

    @Override
    public int getDevTypeResId() {
        return R.string.lvmi_plug;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_lvmi_plug_online;
        } else {
            return R.drawable.ic_lvmi_plug_offline;
        }
    }

    public int getPressCount() {
        return pressCount;
    }

    @Override
    public boolean isOn() {
        return on;
    }

    /**
     * Stores the requested state and sends on to the gateway.
     */
    @Override
    public void open(boolean on) {
        // The flag is set before sending, so isOn shows the requested state at once, with no reply
        // awaited.
        setOn(on);
        JSONObject jsonObject = getJsonObject(ON, on);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setPressCount(int pressCount) {
        this.pressCount = pressCount;
    }
}
