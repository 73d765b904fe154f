/*
 * Holds a warning-settings form with two text fields, four spinners, cancel and done buttons, and
 * a list area for description-value-unit rows. Every widget is looked up once in the constructor.
 * Callers attach click listeners to the two buttons and read the form through the getters, which
 * return trimmed text or spinner positions. Nothing here validates or parses the values.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

/**
 * IasWorn 布防器<br/>
 */
public class IasWornView {
    private LayoutInflater inflater;
    private LinearLayout contentView;
    /**
     * addItem puts rows in this inner container, not in the root, so they appear wherever the
     * layout places it.
     */
    private LinearLayout ll_content;
    private TextView tv_cancel;
    private TextView tv_done;
    private EditText et_warning_duration;
    private EditText et_strobe_duty;
    private Spinner warning_mode;
    private Spinner strobe;
    private Spinner siren_level;
    private Spinner strobe_level;

    IasWornView(Context context) {
        inflater = LayoutInflater.from(context);
        contentView = (LinearLayout) View.inflate(context, R.layout.control_item_iasworn, null);
        ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_done = (TextView) contentView.findViewById(R.id.tv_done);
        et_warning_duration = (EditText) contentView.findViewById(R.id.et_warning_duration);
        et_strobe_duty = (EditText) contentView.findViewById(R.id.et_strobe_duty);
        warning_mode = (Spinner) contentView.findViewById(R.id.warning_mode);
        strobe = (Spinner) contentView.findViewById(R.id.strobe);
        siren_level = (Spinner) contentView.findViewById(R.id.siren_level);
        strobe_level = (Spinner) contentView.findViewById(R.id.strobe_level);
    }

    /**
     * setOnClickListener replaces any earlier listener, so each button holds at most one.
     */
    void setOnCancelListener(View.OnClickListener listener) {
        tv_cancel.setOnClickListener(listener);
    }

    void setOnSureListener(View.OnClickListener listener) {
        tv_done.setOnClickListener(listener);

    }
    /**
     * Returns the trimmed raw text. An empty field gives an empty string, so converting it to a
     * number is left to the caller, and that conversion can fail.
     */
    String getWarnDuration(){
        return et_warning_duration.getText().toString().trim();
    }
    String getStrobe(){
        return et_strobe_duty.getText().toString().trim();
    }
    /**
     * Returns a zero-based index into the spinner's adapter, or AdapterView.INVALID_POSITION (-1)
     * when nothing is selected. The other three position getters behave the same way.
     */
    int getWarnPosition(){
        return warning_mode.getSelectedItemPosition();
    }
    int getStrobePosition(){
        return strobe.getSelectedItemPosition();
    }
    int getSirenLevelPosition(){
        return siren_level.getSelectedItemPosition();
    }
    int getStrobeLevelPosition(){
        return strobe_level.getSelectedItemPosition();
    }

    /**
     * 添加条目<br/>
     *
     * @param dsp_tip 描述信息
     * @param val     当前的值
     * @param unit    单位
     */
    void addItem(@StringRes int dsp_tip, String val, @StringRes int unit) {
        View item = inflater.inflate(R.layout.sensor_value_item, null);
        ((TextView) item.findViewById(R.id.dsp)).setText(dsp_tip);
        ((TextView) item.findViewById(R.id.value)).setText(val);
        ((TextView) item.findViewById(R.id.unit)).setText(unit);
        ll_content.addView(item);
    }

    /**
     * 获取创建的主View<br/>
     */
    View getContentView() {
        return contentView;
    }
}
