/*
 * Models a switchable lamp whose on state is kept locally. open records the wanted state and sends
 * it, and setOn lets a report overwrite that state.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：灯
 */
public class Lamp extends AbsDevice {
    private boolean on;

    @Override
    public int getDevTypeResId() {
        return R.string.lamp;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_lamp_online;
        } else {
            return R.drawable.ic_lamp_offline;
        }
    }

    @Override
    public boolean isOn() {
        // Reflects whichever came later, the last open call or the last report, not a confirmed
        // device state.
        return on;
    }

    /**
     * Stores the requested state and sends on to the gateway.
     */
    @Override
    public void open(boolean on) {
        setOn(on);
        JSONObject jsonObject = getJsonObject(ON, on);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
