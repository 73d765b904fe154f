/*
 * Models an intruder detector holding its zone type, zone id, alarm status, battery level and link
 * quality as reported. It sends no commands, and its icon depends only on whether it is online.
 */
package lantevex.com.szhomeautomation.model.device;

import lantevex.com.szhomeautomation.R;

/**
 * Description：入侵探测器。Every reading is -1 when not reported.
 */
public class IntruderAlarm extends AbsDevice {
    private int zonetype;
    private int zoneId;
    private int status;
    private int batteryPt;
    private int lqi;

    /**
     * Returns what setBatteryPt last stored, without any range check.
     */
    public int getBatteryPt() {
        return batteryPt;
    }

    @Override
    public int getDevTypeResId() {
        return R.string.intruder_alarm;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_intruder_alarm_online;
        } else {
            return R.drawable.ic_intruder_alarm_offline;
        }
    }

    public int getLqi() {
        return lqi;
    }

    public int getStatus() {
        return status;
    }

    public int getZoneId() {
        return zoneId;
    }

    public int getZonetype() {
        return zonetype;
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

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setZonetype(int zonetype) {
        this.zonetype = zonetype;
    }
}
