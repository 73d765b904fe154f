/*
 * Scene controller model that only stores the last scene value reported for it and shows its type
 * label and an icon picked by isOnline.
 */
package lantevex.com.szhomeautomation.model.device;

import lantevex.com.szhomeautomation.R;

/**
 * Description：情景控制器
 */
public class SceneSelector extends AbsDevice {
    /**
     * The last scene value, -1 when not reported.
     */
    private int value;

    @Override
    public int getDevTypeResId() {
        return R.string.scene_selector;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_scene_selector_online;
        } else {
            return R.drawable.ic_scene_selector_offline;
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Stored as given; nothing here sends it.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
