/*
 * Wraps a lamp panel that has an on/off switch, a colour picker with a preview swatch, and seek
 * bars for brightness, saturation and colour temperature. Each section sits in a layout whose
 * visibility can be set on its own. Each bar gets its own inner listener tagged 0, 1 or 2. That
 * listener updates the bar's value label and forwards the event to one shared
 * ProgressChangedListener, adding a TYPE on release so the caller can tell the bars apart. The set
 * methods push values from the device into the bars and labels.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;
import com.mixiaoxiao.smoothcompoundbutton.SmoothSwitch;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.view.ColorPicker;

/**
 * 类 作用：<br/>
 * LampControlView
 */
public class LampControlView {
    private View contentView;

    /**
     * init must run right after inflation, because every other method uses the fields it fills.
     */
    public LampControlView(Context context) {
        contentView = View.inflate(context, R.layout.control_item_lamp, null);
        init();
    }

    private TextView tv_bri_value;
    private TextView tv_sat_value;
    private TextView tv_ctp_value;
    private DiscreteSeekBar seekBarBri;
    private DiscreteSeekBar seekBarSat;
    private DiscreteSeekBar seekBarCtp;
    /**
     * One callback is shared by all three bars. While it is null, dragging a bar neither updates
     * the bar's label nor reports anything.
     */
    private ProgressChangedListener progressChangedListener;

    private void init() {
        tv_bri_value = ((TextView) contentView.findViewById(R.id.bri_value));
        tv_sat_value = ((TextView) contentView.findViewById(R.id.sat_value));
        tv_ctp_value = ((TextView) contentView.findViewById(R.id.ctp_value));

        seekBarBri = ((DiscreteSeekBar) contentView.findViewById(R.id.bri_seek_bar));
        // The int tag picks the label and the TYPE: 0 is brightness, 1 saturation and 2 colour
        // temperature.
        seekBarBri.setOnProgressChangeListener(new OnProgressListenerImpl(0));

        seekBarSat = ((DiscreteSeekBar) contentView.findViewById(R.id.sat_seek_bar));
        seekBarSat.setOnProgressChangeListener(new OnProgressListenerImpl(1));

        seekBarCtp = ((DiscreteSeekBar) contentView.findViewById(R.id.ctp_seek_bar));
        seekBarCtp.setOnProgressChangeListener(new OnProgressListenerImpl(2));
    }

    /**
     * Lets the release callback report which bar the user let go of.
     */
    public enum TYPE {
        BRI, SAT, CTP
    }

    private class OnProgressListenerImpl implements DiscreteSeekBar.OnProgressChangeListener {
        int type = 0;

        public OnProgressListenerImpl(int type) {
            this.type = type;
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            if (progressChangedListener != null) {
                if (type == 0) {
                    tv_bri_value.setText(value + "");
                } else if (type == 1) {
                    tv_sat_value.setText(value + "");
                } else if (type == 2) {
                    tv_ctp_value.setText(value + "");
                }
                progressChangedListener.onProgressChanged(seekBar, value, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            if (progressChangedListener != null) {
                progressChangedListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            if (progressChangedListener != null) {
                if (type == 0)
                    progressChangedListener.onStopTrackingTouch(seekBar, TYPE.BRI);
                else if (type == 1)
                    progressChangedListener.onStopTrackingTouch(seekBar, TYPE.SAT);
                else if (type == 2)
                    progressChangedListener.onStopTrackingTouch(seekBar, TYPE.CTP);
            }
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Writes the label directly as well, so the shown value matches even when no listener is
     * registered.
     */
    public void setBri(int bri) {
        seekBarBri.setProgress(bri);
        tv_bri_value.setText(bri + "");
    }

    public void setBriVisibility(int visibility) {
        contentView.findViewById(R.id.bri_layout).setVisibility(visibility);
    }

    public void setCtp(int ctp) {
        seekBarCtp.setProgress(ctp);
        tv_ctp_value.setText(ctp + "");
    }

    public void setCtpVisibility(int visibility) {
        contentView.findViewById(R.id.ctp_layout).setVisibility(visibility);
    }

    public void setHue() {
        final ColorPicker colorPicker= ((ColorPicker) contentView.findViewById(R.id.color_picker));
    }

    public void setHueVisibility(int visibility) {
        contentView.findViewById(R.id.hue_layout).setVisibility(visibility);
    }

    void setOn(boolean on) {
        ((SmoothSwitch) contentView.findViewById(R.id.on_off)).setChecked(on, true, false);
    }

    public void setOnHueChangeListener(ColorPicker.ColorListener colorListener) {
        ((ColorPicker) contentView.findViewById(R.id.color_picker)).setColorListener(colorListener);
    }

    public void setOnOffListener(SmoothCompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        ((SmoothSwitch) contentView.findViewById(R.id.on_off)).setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setOnOffVisibility(int visibility) {
        contentView.findViewById(R.id.on_off_layout).setVisibility(visibility);
    }

    public void setProgressChangedListener(ProgressChangedListener progressChangedListener) {
        this.progressChangedListener = progressChangedListener;
    }

    public void setSat(int sat) {
        seekBarSat.setProgress(sat);
        tv_sat_value.setText(sat + "");
    }

    public void setSatVisibility(int visibility) {
        contentView.findViewById(R.id.sat_layout).setVisibility(visibility);
    }

    /**
     * Paints the preview swatch with an ARGB colour int.
     */
    public void showHue(@ColorInt int color) {
        contentView.findViewById(R.id.show_hue).setBackgroundColor(color);
    }


    /**
     * Implemented by the caller to receive all three bars' events through one object.
     */
    public interface ProgressChangedListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar, TYPE type);
    }
}
