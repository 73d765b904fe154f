/*
 * Placeholder device model with a fixed type label and one icon that does not change with online
 * state.
 */
package lantevex.com.szhomeautomation.model.device;

import lantevex.com.szhomeautomation.R;

/**
 * Description：未知设备。Any record whose type is not recognised, and group members that are not
 * among the gateway's devices.
 */
public class UnknownDevice extends AbsDevice {

    @Override
    public int getDevTypeResId() {
        return R.string.unknown_device;
    }

    @Override
    public int getDrawableResId() {
        return R.drawable.unknow_device;
    }
}
