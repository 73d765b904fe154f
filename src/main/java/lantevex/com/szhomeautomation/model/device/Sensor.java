/*
 * One detector reading, kept as its type, the key it came under and its value text. getDsp labels
 * it by key and getUnit by type, and each falls back to a generic resource for anything not
 * listed.
 */
package lantevex.com.szhomeautomation.model.device;

import java.io.Serializable;

import lantevex.com.szhomeautomation.R;

/**
 * Description：传感器读数。One reading of a detector; name is the key it was reported under.
 */
public class Sensor implements Serializable {
    private SensorType type;
    private String name;
    private String value;

    public enum SensorType {
        CO2_SENSOR, FORMALDEHYDE_SENSOR, TEMPERATURE_SENSOR, HUMIDITY_SENSOR, VOC_SENSOR, PM_SENSOR,
        MEASURE_TEMPERATURE_SENSOR, RELATIVE_TEMPERATURE_SENSOR, LQI_SENSOR
    }

    /**
     * Nothing is checked here; a null name or type fails only later, in getDsp or getUnit.
     */
    public Sensor(SensorType type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /**
     * The label, by reported key: temp and meatemp share a type in the environment detector.
     */
    public int getDsp() {
        // name must not be null, since a switch on a null String throws NullPointerException; an
        // unlisted key gets the unknown label.
        switch (name) {
            case AbsDevice.CO2:
                return R.string.sensor_co2;
            case AbsDevice.FORMALDEHYDE:
                return R.string.sensor_formaldehyde;
            case AbsDevice.TEMPERATURE:
                return R.string.sensor_temperature;
            case AbsDevice.MEA_TEMPERATURE:
                return R.string.sensor_measure_temperature;
            case AbsDevice.HUMIDITY:
                return R.string.sensor_humidity;
            case AbsDevice.VOC_LEVEL:
                return R.string.sensor_voc;
            case AbsDevice.PM_2POINT5:
                return R.string.sensor_pm25;
            case AbsDevice.LINK_QUALITY_INDICATION:
                return R.string.sensor_lqi;
            default:
                return R.string.sensor_unknown;
        }
    }

    public String getSensorValue() {
        // The text as given to the constructor, unparsed and without a unit.
        return value;
    }

    public int getUnit() {
        // type must not be null either; LQI_SENSOR has no case, so it gets the empty unit.
        switch (type) {
            case CO2_SENSOR:
            case VOC_SENSOR:
                return R.string.unit_ppm;
            case FORMALDEHYDE_SENSOR:
                return R.string.unit_mg_per_m3;
            case PM_SENSOR:
                return R.string.unit_ug_per_m3;
            case TEMPERATURE_SENSOR:
            case MEASURE_TEMPERATURE_SENSOR:
                return R.string.unit_temperature;
            case HUMIDITY_SENSOR:
            case RELATIVE_TEMPERATURE_SENSOR:
                return R.string.unit_humidity;
            default:
                return R.string.unit_empty;
        }
    }
}
