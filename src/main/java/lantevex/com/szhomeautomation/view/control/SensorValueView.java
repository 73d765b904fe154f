/*
 * Shows a list of sensor readings. The root of control_item_sensor is itself the container, and
 * each addItem call inflates one label/value/unit row and appends it in call order. Nothing here
 * removes or updates a row.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

public class SensorValueView {
    private LinearLayout contentView;
    private LayoutInflater inflater;

    SensorValueView(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.contentView = (LinearLayout) View.inflate(context, R.layout.control_item_sensor, null);
    }

    /**
     * dsp_tip and unit go to setText(int), so they must be valid string resource ids; any other
     * int fails with a resource lookup error.
     */
    void addItem(@StringRes int dsp_tip, String val, @StringRes int unit) {
        View item_view = this.inflater.inflate(R.layout.sensor_value_item, null);
        ((TextView) item_view.findViewById(R.id.dsp)).setText(dsp_tip);
        ((TextView) item_view.findViewById(R.id.value)).setText(val);
        ((TextView) item_view.findViewById(R.id.unit)).setText(unit);
        this.contentView.addView(item_view);
    }

    View getContentView() {
        return this.contentView;
    }
}
