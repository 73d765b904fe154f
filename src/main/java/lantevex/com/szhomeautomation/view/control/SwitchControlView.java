/*
 * Builds the simple switch card: a SwitchCompat on/off control, a list of reading rows and, only
 * when MyApplication.isXiMeng is set at construction, one power edit field with its confirm view.
 * The caller drives the switch with setState, hears toggles through setStateChangeListener, and
 * reads the typed power text with getEditValue.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.view.WTextView;

class SwitchControlView {
    private View contentView;
    private EditText et_power;
    private LayoutInflater inflater;
    private LinearLayout ll_isXiMeng;
    private WTextView power_sure;

    SwitchControlView(Context context) {
        this.inflater = LayoutInflater.from(context);
        // contentView is held as a plain View, so addItem has to find the item_view LinearLayout
        // inside it on each call.
        this.contentView = this.inflater.inflate(R.layout.control_item_switch, null);
        // The confirm view is looked up by id elec_sure and kept as power_sure.
        // setOnClickListenerImpl attaches to it.
        this.power_sure = (WTextView) this.contentView.findViewById(R.id.elec_sure);
        this.ll_isXiMeng = (LinearLayout) this.contentView.findViewById(R.id.ll_isXiMeng);
        this.et_power = (EditText) this.contentView.findViewById(R.id.et_power);
        // Read once at construction; a later change to the flag does not affect a view already
        // built.
        if (MyApplication.isXiMeng) {
            this.ll_isXiMeng.setVisibility(View.VISIBLE);
        } else {
            this.ll_isXiMeng.setVisibility(View.GONE);
        }
    }

    void addItem(@StringRes int dsp_tip, String val, @StringRes int unit) {
        View item_view = this.inflater.inflate(R.layout.sensor_value_item, null);
        ((TextView) item_view.findViewById(R.id.dsp)).setText(dsp_tip);
        ((TextView) item_view.findViewById(R.id.value)).setText(val);
        ((TextView) item_view.findViewById(R.id.unit)).setText(unit);
        ((LinearLayout) this.contentView.findViewById(R.id.item_view)).addView(item_view);
    }

    View getContentView() {
        return this.contentView;
    }

    /**
     * Returns the power field text unparsed, as typed, so the caller must convert and check it.
     */
    String getEditValue() {
        return this.et_power.getText().toString();
    }

    void setOnClickListenerImpl(OnClickListener listener) {
        this.power_sure.setOnClickListener(listener);
    }

    /**
     * setChecked on a CompoundButton fires any attached OnCheckedChangeListener when the state
     * actually changes. Setting the state from device data after setStateChangeListener therefore
     * runs the listener as if the user had toggled. Setting the same state again fires nothing.
     */
    void setState(boolean isChecked) {
        ((SwitchCompat) this.contentView.findViewById(R.id.on_off)).setChecked(isChecked);
    }

    void setStateChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        ((SwitchCompat) this.contentView.findViewById(R.id.on_off)).setOnCheckedChangeListener(listener);
    }
}
