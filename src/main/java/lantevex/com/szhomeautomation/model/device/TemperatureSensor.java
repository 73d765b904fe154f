/*
 * Temperature and humidity sensor model that collects its readings as Sensor units in insertion
 * order and shows its type label and an icon by online state.
 */
package lantevex.com.szhomeautomation.model.device;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.R;

/**
 * Description：温湿度传感器
 */
public class TemperatureSensor extends AbsDevice {
    private List<Sensor> sensorUnits = new ArrayList<>();

    public void addSensorUnit(Sensor sensorUnit) {
        sensorUnits.add(sensorUnit);
    }

    @Override
    public int getDevTypeResId() {
        return R.string.temperature_sensor;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_temperature_sensor_online;
        } else {
            return R.drawable.ic_temperature_sensor_offline;
        }
    }

    /**
     * Returns the live list, so callers that add to it or clear it change this device.
     */
    public List<Sensor> getSensorUnits() {
        return sensorUnits;
    }
}
