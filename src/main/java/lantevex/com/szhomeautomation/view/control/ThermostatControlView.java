/*
 * Builds the thermostat card from control_item_thermostat. It shows the work-mode rows, hides
 * layout_3 and the power-mode block, and sends clicks from fifteen mode and level buttons to one
 * listener from the caller. The minus and add buttons are wired separately through their own
 * setters. The text in tv_value is read and written as a plain string through getValue and
 * setValue. Reading rows are appended to ll_content by addItem.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

public class ThermostatControlView {
    private Button add;
    private LinearLayout contentView;
    private LayoutInflater inflater;
    private LinearLayout ll_content;
    private Button minus;
    private TextView tv_value;

    ThermostatControlView(Context context, OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.contentView = (LinearLayout) this.inflater.inflate(R.layout.control_item_thermostat, null);
        this.ll_content = (LinearLayout) this.contentView.findViewById(R.id.ll_content);
        // tv_value is found before any addItem call. Rows from sensor_value_item also carry an id
        // named value, so a later lookup on the root could hit one of those instead; caching it
        // here pins the layout's own value view.
        this.tv_value = (TextView) this.contentView.findViewById(R.id.value);
        // layout_3 and the power-mode block are hidden, while both work-mode rows are forced
        // visible whatever the XML default.
        this.contentView.findViewById(R.id.layout_3).setVisibility(View.GONE);
        this.contentView.findViewById(R.id.power_mode).setVisibility(View.GONE);
        this.contentView.findViewById(R.id.work_mode).setVisibility(View.VISIBLE);
        this.contentView.findViewById(R.id.work_mode_layout_1).setVisibility(View.VISIBLE);
        this.contentView.findViewById(R.id.work_mode_layout_2).setVisibility(View.VISIBLE);
        // Fifteen buttons get this same listener, so its onClick must branch on the clicked view's
        // id.
        this.contentView.findViewById(R.id.auto_temp).setOnClickListener(listener);
        this.contentView.findViewById(R.id.hot_temp).setOnClickListener(listener);
        this.contentView.findViewById(R.id.cold_temp).setOnClickListener(listener);
        // minus and add are kept but get no listener here. They do nothing until setMinusListener
        // and setAddListener are called.
        this.minus = (Button) this.contentView.findViewById(R.id.minus);
        this.add = (Button) this.contentView.findViewById(R.id.add);
        this.contentView.findViewById(R.id.on_off).setOnClickListener(listener);
        this.contentView.findViewById(R.id.auto).setOnClickListener(listener);
        this.contentView.findViewById(R.id.mute).setOnClickListener(listener);
        this.contentView.findViewById(R.id.low).setOnClickListener(listener);
        this.contentView.findViewById(R.id.middle).setOnClickListener(listener);
        this.contentView.findViewById(R.id.high).setOnClickListener(listener);
        this.contentView.findViewById(R.id.work_auto).setOnClickListener(listener);
        this.contentView.findViewById(R.id.work_cold).setOnClickListener(listener);
        this.contentView.findViewById(R.id.work_hot).setOnClickListener(listener);
        this.contentView.findViewById(R.id.work_wind).setOnClickListener(listener);
        this.contentView.findViewById(R.id.work_dhdy).setOnClickListener(listener);
        this.contentView.findViewById(R.id.work_close).setOnClickListener(listener);
    }

    /**
     * Rows go into ll_content, not the card root, so they stay inside that section of the layout.
     */
    void addItem(@StringRes int dsp_tip, String val, @StringRes int unit) {
        View item_view = this.inflater.inflate(R.layout.sensor_value_item, null);
        ((TextView) item_view.findViewById(R.id.dsp)).setText(dsp_tip);
        ((TextView) item_view.findViewById(R.id.value)).setText(val);
        ((TextView) item_view.findViewById(R.id.unit)).setText(unit);
        this.ll_content.addView(item_view);
    }

    View getContentView() {
        return this.contentView;
    }

    /**
     * Returns the displayed text as it stands; any number parsing is left to the caller.
     */
    public String getValue() {
        return this.tv_value.getText().toString();
    }

    /**
     * A view holds one click listener, so each call replaces the previous listener on add;
     * setMinusListener works the same way for minus.
     */
    public void setAddListener(OnClickListener listener) {
        this.add.setOnClickListener(listener);
    }

    public void setMinusListener(OnClickListener listener) {
        this.minus.setOnClickListener(listener);
    }

    /**
     * Only the TextView changes; no listener is called and nothing is sent, so the caller must
     * apply the new value elsewhere itself.
     */
    public void setValue(String value) {
        this.tv_value.setText(value);
    }
}
