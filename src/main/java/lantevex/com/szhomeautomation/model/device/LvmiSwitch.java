/*
 * Wireless switch model that holds the last on flag it was given and shows its type label and an
 * icon picked by isOnline.
 */
package lantevex.com.szhomeautomation.model.device;

import lantevex.com.szhomeautomation.R;

/**
 * Description：无线开关
 */
public class LvmiSwitch extends AbsDevice {
    private boolean on;

    @Override
    public int getDevTypeResId() {
        return R.string.lvmi_switch;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_lvmi_switch_online;
        } else {
            return R.drawable.ic_lvmi_switch_offline;
        }
    }

    @Override
    public boolean isOn() {
        return on;
    }

    /**
     * Only updates the local flag; no command goes out from here.
     */
    public void setOn(boolean on) {
        this.on = on;
    }
}
