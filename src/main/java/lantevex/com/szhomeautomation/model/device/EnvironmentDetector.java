/*
 * Environment detector model that holds the battery percentage, link quality and a list of Sensor
 * units; it sends no commands and picks its icon from the online flag.
 */
package lantevex.com.szhomeautomation.model.device;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.R;

/**
 * Description：环境监测仪
 */
public class EnvironmentDetector extends AbsDevice {
    private int batteryPt;
    private int lqi;
    /**
     * Starts empty rather than null. setSensorUnits replaces the reference, and later
     * addSensorUnit calls append to the list that was passed in.
     */
    private List<Sensor> sensorUnits = new ArrayList<>();

    public void addSensorUnit(Sensor sensorUnit) {
        sensorUnits.add(sensorUnit);
    }

    public int getBatteryPt() {
        return batteryPt;
    }

    @Override
    public int getDevTypeResId() {
        return R.string.environment_detector;
    }

    @Override
    public int getDrawableResId() {
        if(isOnline()){
            return R.drawable.ic_environment_detector_online;
        }else{
            return R.drawable.ic_environment_detector_offline;
        }
    }

    public int getLqi() {
        return lqi;
    }

    public List<Sensor> getSensorUnits() {
        return sensorUnits;
    }

    public void setBatteryPt(int batteryPt) {
        this.batteryPt = batteryPt;
    }

    public void setLqi(int lqi) {
        this.lqi = lqi;
    }

    public void setSensorUnits(List<Sensor> sensorUnits) {
        this.sensorUnits = sensorUnits;
    }
}
