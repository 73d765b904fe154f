/*
 * Motion sensor model that stores the last occupancy reading and shows its type label and an
 * online or offline icon picked by isOnline.
 */
package lantevex.com.szhomeautomation.model.device;

import lantevex.com.szhomeautomation.R;

/**
 * Description：人体传感器
 */
public class LvmiMotion extends AbsDevice {
    /**
     * -1 when not reported.
     */
    private int occupancy;

    @Override
    public int getDevTypeResId() {
        return R.string.lvmi_motion;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_lvmi_motion_online;
        } else {
            return R.drawable.ic_lvmi_motion_offline;
        }
    }

    public int getOccupancy() {
        return occupancy;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }
}
