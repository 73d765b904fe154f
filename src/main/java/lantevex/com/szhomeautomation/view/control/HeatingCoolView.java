/*
 * Builds a vertical list of read-only rows, each a description, a value and a unit, inside a
 * container inflated once per instance. Callers add rows and then fetch the container to place it.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

/**
 * 模式控制器<br/>
 */
public class HeatingCoolView {
    private LayoutInflater inflater;
    private LinearLayout contentView;

    HeatingCoolView(Context context) {
        inflater = LayoutInflater.from(context);
        contentView = (LinearLayout) View.inflate(context, R.layout.control_item_sensor, null);
    }

    /**
     * 添加条目<br/>
     *
     * @param dsp_tip 描述信息(是什么？)
     * @param val     当前的值(多少？)
     * @param unit    单位(度？个？……)
     */
    void addItem(@StringRes int dsp_tip, String val, @StringRes int unit) {
        // Each call inflates a fresh row and appends it, so rows appear in call order and earlier
        // ones are kept. The description and unit are string resource ids that setText resolves.
        View item = inflater.inflate(R.layout.sensor_value_item, null);
        ((TextView) item.findViewById(R.id.dsp)).setText(dsp_tip);
        ((TextView) item.findViewById(R.id.value)).setText(val);
        ((TextView) item.findViewById(R.id.unit)).setText(unit);
        contentView.addView(item);
    }

    /**
     * 获取创建的主View<br/>
     */
    View getContentView() {
        return contentView;
    }
}
