/*
 * Models a heating or cooling valve that reports its measured and set temperatures as text. Its on
 * state is read from the values map of the last report rather than from a field of its own.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：暖气阀门
 */
public class HeatingCooling extends AbsDevice {
    private String meatemp;
    private String heatset;
    private int supervision;

    @Override
    public int getDevTypeResId() {
        return R.string.heating_cooling;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_heating_cooling_online;
        } else {
            return R.drawable.ic_heating_cooling_offline;
        }
    }

    public String getHeatset() {
        return heatset;
    }

    public String getMeatemp() {
        return meatemp;
    }

    /**
     * The on value of the last report, false when there was none.
     */
    @Override
    public boolean isOn() {
        // A missing ON entry, or any text other than "true" ignoring case, gives false.
        return getValues() != null && Boolean.parseBoolean(getValues().get(ON));
    }

    @Override
    public void open(boolean on) {
        // Unlike Lamp, nothing is stored locally, so isOn changes only when a new report arrives.
        JSONObject jsonObject = getJsonObject(ON, on);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void setHeatset(String heatset) {
        this.heatset = heatset;
    }

    public void setMeatemp(String meatemp) {
        this.meatemp = meatemp;
    }

    public void setSupervision(int supervision) {
        this.supervision = supervision;
    }
}
