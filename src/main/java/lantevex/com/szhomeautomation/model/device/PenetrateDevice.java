/*
 * Pass-through device model that keeps the last rwd text it was given and sends text to the device
 * under the RWD key through its gateway. Sending does not touch the stored rwd, so getRwd keeps
 * the last stored value, not what was sent.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：透传设备
 */
public class PenetrateDevice extends AbsDevice {
    /**
     * The last data reported under rwd, "" when none.
     */
    private String rwd;

    @Override
    public int getDevTypeResId() {
        return R.string.penetrate_device;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_penetrate_device_online;
        } else {
            return R.drawable.ic_penetrate_device_offline;
        }
    }

    public String getRwd() {
        return rwd;
    }

    /**
     * Passes the text through to the device under the key it reports its data with.
     */
    public void sendRwdRemoteMessage(String rwd) {
        // The text goes out as given, with no length or format check.
        JSONObject jsonObject = getJsonObject(RWD, rwd);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void setRwd(String rwd) {
        this.rwd = rwd;
    }
}
