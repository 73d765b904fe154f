/*
 * Smart socket model that keeps an on flag and shows its type label and an icon picked by
 * isOnline. It switches the socket by storing the flag and sending it to the device's gateway.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：智能插座
 */
public class SmartSocket extends AbsDevice {
    private boolean on;

    @Override
    public int getDevTypeResId() {
        return R.string.smart_socket;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_smart_socket_online;
        } else {
            return R.drawable.ic_smart_socket_offline;
        }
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
        // Set before sending, so isOn reflects the request at once, with no reply awaited.
        setOn(on);
        JSONObject jsonObject = getJsonObject(ON, on);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
