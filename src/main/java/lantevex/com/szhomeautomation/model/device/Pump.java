/*
 * Circulation pump model that stores a fan mode, a local temperature text and a power mode, and
 * picks its icon by online state. A fan mode change goes through getLocalControlReq, which stores
 * the mode, sends it under the FAN key to the device's gateway and returns the payload. The other
 * fields change only through their setters.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：循环泵
 */
public class Pump extends AbsDevice {
    private ThermostatBean.FanMode fanMode;
    private String localTemperature;
    private PowerMode powerMode;

    /**
     * Reported powermode codes: 0 normal, 1 saving. A command carries the code, as reports do.
     */
    public enum PowerMode {
        NORMAL, SAVE;

        @Override
        public String toString() {
            // The ordinal is the code, so NORMAL gives "0" and SAVE gives "1"; reordering the
            // constants would change what is sent.
            return String.valueOf(ordinal());
        }
    }

    @Override
    public int getDevTypeResId() {
        return R.string.pump;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_pump_online;
        } else {
            return R.drawable.ic_pump_offline;
        }
    }

    /**
     * Stores the fan mode and sends its code (as the thermostat's fan commands are sent) to the
     * gateway. Returns the payload that was sent.
     */
    public JSONObject getLocalControlReq(ThermostatBean.FanMode fanMode) {
        // Stored before sending, so the model holds the requested mode with no reply awaited.
        setFanMode(fanMode);
        JSONObject jsonObject = getJsonObject(FAN, fanMode);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
        return jsonObject;
    }

    public String getLocalTemperature() {
        return localTemperature;
    }

    public void setFanMode(ThermostatBean.FanMode fanMode) {
        this.fanMode = fanMode;
    }

    public void setLocalTemperature(String localTemperature) {
        this.localTemperature = localTemperature;
    }

    public void setPowerMode(PowerMode powerMode) {
        this.powerMode = powerMode;
    }
}
