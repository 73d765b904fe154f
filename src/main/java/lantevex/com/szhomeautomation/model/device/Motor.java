/*
 * Curtain motor model that sends up, down and stop commands, or a target percentage, each as a
 * one-key payload passed through CommandProducer.setDevice to Messenger with the device's gateway
 * id. Only setTo changes local state; after up, down or stop, percentage keeps its last value
 * until setPercentage is called.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：窗帘
 */
public class Motor extends AbsDevice {
    private int percentage;
    private int workMode;

    /**
     * CONTROL values of the window covering cluster: 0 up, 1 down, 2 stop.
     */
    public void down() {
        JSONObject jsonObject = getJsonObject(CONTROL, 1);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    @Override
    public int getDevTypeResId() {
        return R.string.curtain;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_electric_motor_online;
        } else {
            return R.drawable.ic_electric_motor_offline;
        }
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    /**
     * Stores the target, then sends pt.
     */
    public void setTo(int percentage) {
        // Stored before sending, so setTo(40) makes getPercentage return 40 with no report
        // awaited.
        setPercentage(percentage);
        // No range check is made here; the value goes out as passed.
        JSONObject jsonObject = getJsonObject(PERCENTAGE, percentage);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public void stop() {
        // Code 2 of the CONTROL table given on down.
        JSONObject jsonObject = getJsonObject(CONTROL, 2);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void up() {
        JSONObject jsonObject = getJsonObject(CONTROL, 0);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }
}
