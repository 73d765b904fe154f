/*
 * Builds the smart plug card: an on/off switch, a child-lock switch whose row can be shown or
 * hidden, a list of reading rows, and three edit fields (power, elec, voltage), each paired with
 * its own confirm view. Callers attach listeners through the setters and read the current field
 * text through the getters. Nothing here validates or sends those values. The block holding the
 * three fields is shown only when MyApplication.isXiMeng is true at construction.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;
import com.mixiaoxiao.smoothcompoundbutton.SmoothSwitch;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.view.WTextView;

public class SmartPlugView {
    private LinearLayout contentView;
    private WTextView elec_sure;
    private EditText et_elec;
    private EditText et_power;
    private EditText et_voltage;
    private LayoutInflater inflater;
    private LinearLayout ll_smart_isXiMeng;
    private WTextView power_sure;
    private WTextView voltage_sure;

    SmartPlugView(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.contentView = (LinearLayout) this.inflater.inflate(R.layout.control_item_smart_plug, null);
        this.ll_smart_isXiMeng = (LinearLayout) contentView.findViewById(R.id.ll_smart_isXiMeng);
        this.power_sure = (WTextView) contentView.findViewById(R.id.power_sure);
        this.elec_sure = (WTextView) contentView.findViewById(R.id.elec_sure);
        this.voltage_sure = (WTextView) contentView.findViewById(R.id.voltage_sure);
        this.et_power = (EditText) contentView.findViewById(R.id.et_power);
        this.et_elec = (EditText) contentView.findViewById(R.id.et_elec);
        this.et_voltage = (EditText) contentView.findViewById(R.id.et_voltage);
        // The flag is read once here, so changing it later does not show or hide the block on a
        // view already built. GONE frees the block's space instead of leaving a blank gap.
        if (MyApplication.isXiMeng) {
            this.ll_smart_isXiMeng.setVisibility(View.VISIBLE);
        } else {
            this.ll_smart_isXiMeng.setVisibility(View.GONE);
        }
    }

    /**
     * The row container item_view is looked up on every call rather than cached, so each call
     * walks the view tree again before appending.
     */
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
     * Returns the text as typed, neither trimmed nor parsed, so conversion and range checks are
     * the caller's job; the same holds for the power and voltage getters.
     */
    String getElecValue() {
        return this.et_elec.getText().toString();
    }

    String getPowerValue() {
        return this.et_power.getText().toString();
    }

    String getVoltageValue() {
        return this.et_voltage.getText().toString();
    }

    /**
     * hideChildLock and showChildLock only toggle the row's visibility; the child_lock switch
     * keeps its listener while the row is hidden.
     */
    void hideChildLock() {
        ((RelativeLayout) this.contentView.findViewById(R.id.rl_childLock)).setVisibility(View.GONE);
    }

    void setChildLockChecked(boolean isChecked) {
        ((SmoothSwitch) this.contentView.findViewById(R.id.child_lock)).setChecked(isChecked);
    }

    /**
     * Each confirm view takes its own listener, so power, elec and voltage confirmations can be
     * handled separately; another call replaces the earlier listener.
     */
    void setElecOnClickListenerImpl(OnClickListener listener) {
        this.elec_sure.setOnClickListener(listener);
    }

    void setOnChildLockListener(SmoothCompoundButton.OnCheckedChangeListener listener) {
        ((SmoothSwitch) this.contentView.findViewById(R.id.child_lock)).setOnCheckedChangeListener(listener);
    }

    /**
     * on_off and child_lock are separate switches with separate listeners, so toggling one never
     * reports through the other's listener.
     */
    void setOnSwitchListener(SmoothCompoundButton.OnCheckedChangeListener listener) {
        ((SmoothSwitch) this.contentView.findViewById(R.id.on_off)).setOnCheckedChangeListener(listener);
    }

    void setPowerOnListenerImpl(OnClickListener listener) {
        this.power_sure.setOnClickListener(listener);
    }

    void setSwitchChecked(boolean isChecked) {
        ((SmoothSwitch) this.contentView.findViewById(R.id.on_off)).setChecked(isChecked);
    }

    void setVoltageOnClickListenerImpl(OnClickListener listener) {
        this.voltage_sure.setOnClickListener(listener);
    }

    void showChildLock() {
        ((RelativeLayout) this.contentView.findViewById(R.id.rl_childLock)).setVisibility(View.VISIBLE);
    }
}
