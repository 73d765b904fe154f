/*
 * Builds the pump control card from one inflated layout and hides its two rows and temperature
 * caption. Clicks from nineteen buttons, including save, go to the single listener the caller
 * passes in. Readings appear as rows appended to the inner ll_content container through addItem.
 * Three setters later swap the listener on the add, minus and auto_temp buttons only. Each swap
 * replaces what the constructor attached, so those clicks move to the new handler while every
 * other button keeps the shared one.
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

public class PumpControlView {
    private LinearLayout contentView;
    private LayoutInflater inflater;
    private LinearLayout ll_content;
    private OnClickListener listener = null;

    /**
     * Every button gets the same listener, so its onClick must tell the sources apart by the
     * clicked view, for example by View.getId().
     */
    PumpControlView(Context context, OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied here;
        // whoever attaches getContentView() to a container supplies the layout params.
        this.contentView = (LinearLayout) this.inflater.inflate(R.layout.control_item_pump, null);
        // ll_content is looked up once and cached, so every addItem row lands in this inner
        // container rather than in the card root.
        this.ll_content = (LinearLayout) this.contentView.findViewById(R.id.ll_content);
        // The two rows and the temperature caption are hidden for pumps and take no space.
        this.contentView.findViewById(R.id.layout_1).setVisibility(View.GONE);
        this.contentView.findViewById(R.id.layout_2).setVisibility(View.GONE);
        this.contentView.findViewById(R.id.temp_adjust_text).setVisibility(View.GONE);
        this.listener = listener;
        Button minus = (Button) this.contentView.findViewById(R.id.minus);
        Button add = (Button) this.contentView.findViewById(R.id.add);
        Button auto_temp = (Button) this.contentView.findViewById(R.id.auto_temp);
        Button hot_temp = (Button) this.contentView.findViewById(R.id.hot_temp);
        Button cold_temp = (Button) this.contentView.findViewById(R.id.cold_temp);
        Button on_off = (Button) this.contentView.findViewById(R.id.on_off);
        Button auto = (Button) this.contentView.findViewById(R.id.auto);
        Button low = (Button) this.contentView.findViewById(R.id.low);
        Button mute = (Button) this.contentView.findViewById(R.id.mute);
        Button middle = (Button) this.contentView.findViewById(R.id.middle);
        Button high = (Button) this.contentView.findViewById(R.id.high);
        Button work_auto = (Button) this.contentView.findViewById(R.id.work_auto);
        Button work_cold = (Button) this.contentView.findViewById(R.id.work_cold);
        Button work_hot = (Button) this.contentView.findViewById(R.id.work_hot);
        Button work_wind = (Button) this.contentView.findViewById(R.id.work_wind);
        Button work_dhdy = (Button) this.contentView.findViewById(R.id.work_dhdy);
        Button work_close = (Button) this.contentView.findViewById(R.id.work_close);
        Button normal = (Button) this.contentView.findViewById(R.id.normal);
        ((Button) this.contentView.findViewById(R.id.save)).setOnClickListener(listener);
        normal.setOnClickListener(listener);
        work_close.setOnClickListener(listener);
        work_dhdy.setOnClickListener(listener);
        work_wind.setOnClickListener(listener);
        work_hot.setOnClickListener(listener);
        work_cold.setOnClickListener(listener);
        work_auto.setOnClickListener(listener);
        high.setOnClickListener(listener);
        middle.setOnClickListener(listener);
        mute.setOnClickListener(listener);
        low.setOnClickListener(listener);
        auto.setOnClickListener(listener);
        on_off.setOnClickListener(listener);
        cold_temp.setOnClickListener(listener);
        hot_temp.setOnClickListener(listener);
        auto_temp.setOnClickListener(listener);
        add.setOnClickListener(listener);
        minus.setOnClickListener(listener);
    }

    /**
     * Appends one label/value/unit row to ll_content on every call. Nothing checks for a repeated
     * label, so adding the same reading twice shows it twice. dsp_tip and unit are string resource
     * ids; val is shown as given.
     */
    void addItem(@StringRes int dsp_tip, String val, @StringRes int unit) {
        // Each row is a fresh inflation of sensor_value_item. Its dsp, value and unit ids are
        // looked up inside item_view only, so rows never pick up each other's views.
        View item_view = this.inflater.inflate(R.layout.sensor_value_item, null);
        ((TextView) item_view.findViewById(R.id.dsp)).setText(dsp_tip);
        ((TextView) item_view.findViewById(R.id.value)).setText(val);
        ((TextView) item_view.findViewById(R.id.unit)).setText(unit);
        // addView with no params gives the row the container's default LinearLayout params,
        // because the row was inflated without a parent.
        this.ll_content.addView(item_view);
    }

    View getContentView() {
        return this.contentView;
    }

    /**
     * A view holds one click listener, so this replaces the constructor's listener on add; passing
     * null leaves add with no click handler.
     */
    void setAddListener(OnClickListener listener) {
        ((Button) this.contentView.findViewById(R.id.add)).setOnClickListener(listener);
    }

    /**
     * Same replacement rule as setAddListener, for minus.
     */
    void setMinusListener(OnClickListener listener) {
        ((Button) this.contentView.findViewById(R.id.minus)).setOnClickListener(listener);
    }

    /**
     * Targets the auto_temp button, not the auto button, so the shared constructor listener stays
     * on auto.
     */
    void setAutoListener(OnClickListener listener) {
        ((Button) this.contentView.findViewById(R.id.auto_temp)).setOnClickListener(listener);
    }
}
