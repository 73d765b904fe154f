/*
 * Models an IAS warning device that keeps its reported status, link quality and battery level. It
 * builds the set payload for a warning but does not send it; sending is left to the caller.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;

/**
 * Description：IAS区域类警报设备
 */
public class IasWarning extends AbsDevice {
    private int status;
    private int lqi;
    private int batteryPt;

    @Override
    public int getDevTypeResId() {
        return R.string.ias_warning;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_ias_warning_online;
        } else {
            return R.drawable.ic_ias_warning_offline;
        }
    }

    /**
     * The set payload that starts a warning with these settings; all zeros stop it. The duration
     * is in seconds.
     */
    public JSONObject getLocalSet(int warningMode, int strobe, int sirenLevel, int warningDuration,
                                  int strobeDutyCycle, int strobeLevel) {
        // The payload starts from the object getJsonObject builds with the warning mode, and the
        // other five settings are added to it.
        JSONObject jsonObject = getJsonObject(WARNING_MODE, warningMode);
        try {
            jsonObject.put(STROBE, strobe);
            jsonObject.put(SIREN_LEVEL, sirenLevel);
            jsonObject.put(WARNING_DURATION, warningDuration);
            jsonObject.put(STROBE_DUTY, strobeDutyCycle);
            jsonObject.put(STROBE_LEVEL, strobeLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getLqi() {
        return lqi;
    }

    public int getStatus() {
        return status;
    }

    public void setBatteryPt(int batteryPt) {
        this.batteryPt = batteryPt;
    }

    public void setLqi(int lqi) {
        this.lqi = lqi;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
