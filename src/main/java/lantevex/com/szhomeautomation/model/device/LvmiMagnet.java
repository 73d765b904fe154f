/*
 * Door magnet model that holds the last on flag it was given and shows its type label and an icon
 * picked by isOnline.
 */
package lantevex.com.szhomeautomation.model.device;

import lantevex.com.szhomeautomation.R;

/**
 * Description：门磁
 */
public class LvmiMagnet extends AbsDevice {
    /**
     * Only setOn changes it, and this class never sends it to the gateway.
     */
    private boolean on;

    @Override
    public int getDevTypeResId() {
        return R.string.lvmi_magnet;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_lvmi_magnet_online;
        } else {
            return R.drawable.ic_lvmi_magnet_offline;
        }
    }

    @Override
    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
