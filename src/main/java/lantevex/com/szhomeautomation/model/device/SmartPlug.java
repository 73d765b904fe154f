/*
 * Metering smart plug model with an on flag, a child lock and six int readings: voltage, current,
 * active, reactive and factor power, and energy. open and openChildLock each store the requested
 * value first and then send it under one key to the device's gateway. The readings change only
 * through their setters. The lock is kept twice: childLock, read by isChildLock(), holds its
 * state, while the int returned by getIsChildLock() is set separately.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：智能插座（计量）。The int readings are -1 when not reported.
 */
public class SmartPlug extends AbsDevice {
    private boolean on;
    /**
     * 1 once a childlock value was reported, 0 otherwise.
     */
    private int isChildLock;
    /**
     * setChildLock and openChildLock change this without touching the int isChildLock field.
     */
    private boolean childLock;
    /**
     * Readings are stored as given, with no unit or scale applied here.
     */
    private int voltage;
    private int current;
    private int activePower;
    private int energy;
    private int reactivePower;
    private int factorPower;

    public int getActivePower() {
        return activePower;
    }

    public int getCurrent() {
        return current;
    }

    @Override
    public int getDevTypeResId() {
        return R.string.smart_plug;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_smart_plug_online;
        } else {
            return R.drawable.ic_smart_plug_offline;
        }
    }

    public int getEnergy() {
        return energy;
    }

    public int getFactorPower() {
        return factorPower;
    }

    public int getIsChildLock() {
        return isChildLock;
    }

    public int getReactivePower() {
        return reactivePower;
    }

    public int getVoltage() {
        return voltage;
    }

    public boolean isChildLock() {
        return childLock;
    }

    @Override
    public boolean isOn() {
        return on;
    }

    /**
     * Stores the requested state and sends on to the gateway.
     */
    @Override
    public void open(boolean on) {
        // Local state is set first, so isOn shows the request at once, with no reply awaited.
        setOn(on);
        JSONObject jsonObject = getJsonObject(ON, on);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    /**
     * Stores the requested child lock and sends childlock to the gateway.
     */
    public void openChildLock(boolean childLock) {
        setChildLock(childLock);
        // Same order as open: isChildLock() returns the requested lock before any report.
        JSONObject jsonObject = getJsonObject(CHILD_LOCK, childLock);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void setActivePower(int activePower) {
        this.activePower = activePower;
    }

    public void setChildLock(boolean childLock) {
        this.childLock = childLock;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public void setFactorPower(int factorPower) {
        this.factorPower = factorPower;
    }

    public void setIsChildLock(int isChildLock) {
        this.isChildLock = isChildLock;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setReactivePower(int reactivePower) {
        this.reactivePower = reactivePower;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}
