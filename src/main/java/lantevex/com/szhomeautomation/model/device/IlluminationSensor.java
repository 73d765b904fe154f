/*
 * Models an illumination sensor that holds its current and target light levels as reported text,
 * plus a level status. It sends no commands.
 */
package lantevex.com.szhomeautomation.model.device;

import lantevex.com.szhomeautomation.R;

/**
 * Description：光照传感器
 */
public class IlluminationSensor extends AbsDevice {
    private String nowLux;
    private String targetLux;
    private int levelStatus;

    @Override
    public int getDevTypeResId() {
        return R.string.illumination_sensor;
    }

    @Override
    public int getDrawableResId() {
        // The online state comes from AbsDevice and only chooses the icon.
        if (isOnline()) {
            return R.drawable.ic_illumination_sensor_online;
        } else {
            return R.drawable.ic_illumination_sensor_offline;
        }
    }

    public String getNowLux() {
        return nowLux;
    }

    public String getTargetLux() {
        return targetLux;
    }

    public void setLevelStatus(int levelStatus) {
        this.levelStatus = levelStatus;
    }

    public void setNowLux(String nowLux) {
        this.nowLux = nowLux;
    }

    public void setTargetLux(String targetLux) {
        this.targetLux = targetLux;
    }
}
