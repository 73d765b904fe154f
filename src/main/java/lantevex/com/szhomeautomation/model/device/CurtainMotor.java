/*
 * Curtain motor model: up, down and stop send the ctrl key with codes 1, 0 and 2, and setTo sends
 * a target position under the pt key. Each command is built by getJsonObject with the device
 * address and sent to the gateway id. The drawable shown depends on the online flag.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：窗帘电机
 */
public class CurtainMotor extends Motor {
    /**
     * Last position given to setTo or setPercentage; nothing here reads it back from the device.
     */
    private int percentage;

    @Override
    public void down() {
        JSONObject jsonObject = getJsonObject(CONTROL, 0);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    @Override
    public int getDevTypeResId() {
        return R.string.motor;
    }

    @Override
    public int getDrawableResId() {
        if(isOnline()){
            return R.drawable.ic_electric_motor_online;
        }else{
            return R.drawable.ic_electric_motor_offline;
        }
    }

    @Override
    public int getPercentage() {
        return percentage;
    }

    @Override
    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    @Override
    public void setTo(int percentage) {
        // The value is stored before sending, so getPercentage returns the requested position even
        // if the command never arrives.
        setPercentage(percentage);
        JSONObject jsonObject = getJsonObject(PERCENTAGE, percentage);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    @Override
    public void stop() {
        JSONObject jsonObject = getJsonObject(CONTROL, 2);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    @Override
    public void up() {
        JSONObject jsonObject = getJsonObject(CONTROL, 1);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

}
