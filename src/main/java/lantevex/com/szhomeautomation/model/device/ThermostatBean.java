/*
 * Radiator valve controller model that stores a target temperature text and work, fan and setpoint
 * modes, and picks its icon by online state. WorkMode and FanMode turn into their codes through
 * toString by ordinal, and Mode through its fixed value. Nothing in this class sends a command.
 */
package lantevex.com.szhomeautomation.model.device;

import lantevex.com.szhomeautomation.R;

/**
 * Description：暖气阀门控制器
 */
public class ThermostatBean extends AbsDevice {
    /**
     * Target temperature as integer text, "" when not reported.
     */
    private String localTemperature;
    private WorkMode workMode;
    private FanMode fanMode;
    private Mode mode;

    /**
     * Reported workmode codes 0 to 5, in order. A command carries the code, as reports do.
     */
    public enum WorkMode {
        AUTO, COLD, HOT, WIND, DHDY, CLOSE;

        @Override
        public String toString() {
            // The ordinal is the code, e.g. HOT gives "2" and CLOSE gives "5", so the constants
            // must keep this order.
            return String.valueOf(ordinal());
        }
    }

    /**
     * Reported fanMode codes 0 to 5, in order. The pump uses the same table. A command carries
     * the code, as reports do.
     */
    public enum FanMode {
        AUTO, MUTE, LOW, MIDDLE, HIGH, CLOSE;

        @Override
        public String toString() {
            // Same rule: LOW gives "2" and HIGH gives "4".
            return String.valueOf(ordinal());
        }
    }

    /**
     * Which setpoint a temperature change applies to: heating, cooling or both.
     */
    public enum Mode {
        /**
         * Codes are given explicitly, so reordering these constants would not change them.
         */
        HOT(0), COLD(1), AUTO(2);

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Gives the explicit code, e.g. COLD becomes "1".
            return String.valueOf(value);
        }
    }

    @Override
    public int getDevTypeResId() {
        return R.string.thermostat;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_thermostat_online;
        } else {
            return R.drawable.ic_thermostat_offline;
        }
    }

    public String getLocalTemperature() {
        return localTemperature;
    }

    public Mode getMode() {
        return mode;
    }

    public void setFanMode(FanMode fanMode) {
        this.fanMode = fanMode;
    }

    public void setLocalTemperature(String localTemperature) {
        this.localTemperature = localTemperature;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setWorkMode(WorkMode workMode) {
        this.workMode = workMode;
    }
}
