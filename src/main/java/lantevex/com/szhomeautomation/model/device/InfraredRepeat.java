/*
 * Models an infrared repeater that can learn codes, replay them and send raw codes. Each command
 * is a single key in a set-device payload sent to the device's gateway. No reply is awaited and
 * nothing is stored on this object.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：红外转发器
 */
public class InfraredRepeat extends AbsDevice {
    /**
     * Both fields are reported by the device; the commands below do not change them.
     */
    private int cmdNum;
    private int workMode;

    /**
     * Replays the stored code with this number (1 to 29).
     */
    public void control(int code) {
        // A number only replays what learn stored under that same number earlier.
        JSONObject jsonObject = getJsonObject(INFRARED_CONTROL, code);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public int getCmdNum() {
        return cmdNum;
    }

    @Override
    public int getDevTypeResId() {
        return R.string.infrared_repeat;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_infrared_repeat_online;
        } else {
            return R.drawable.ic_infrared_repeat_offline;
        }
    }

    public int getWorkMode() {
        return workMode;
    }

    /**
     * Learns the next received code under this number (1 to 29).
     */
    public void learn(int code) {
        JSONObject jsonObject = getJsonObject(INFRARED_LEARN, code);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    /**
     * Sends a raw infrared code given as hex text.
     */
    public void sendCode(String code) {
        // The text goes into the payload unchanged and is not checked here.
        JSONObject jsonObject = getJsonObject(INFRARED_CODE, code);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void setCmdNum(int cmdNum) {
        this.cmdNum = cmdNum;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }
}
