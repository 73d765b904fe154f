/*
 * Builds a pass-through panel with one text field, a done button and a list area. The caller sets
 * a done listener, reads the field through getRwdValue, and adds description-value-unit rows to
 * show device data.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.view.WTextView;

/**
 * 透传控制器<br/>
 */
public class PenetrateControlView {
    private LayoutInflater inflater;
    private LinearLayout contentView;
    private LinearLayout ll_content;
    private WTextView tv_done;
    private EditText et_rwd;

    PenetrateControlView(Context context) {
        inflater = LayoutInflater.from(context);
        contentView = (LinearLayout) View.inflate(context, R.layout.control_item_penetrate, null);
        ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
        tv_done = (WTextView) contentView.findViewById(R.id.tv_done);
        et_rwd = (EditText) contentView.findViewById(R.id.et_rwd);
    }

    void setOnSureListener(View.OnClickListener listener) {
        tv_done.setOnClickListener(listener);
    }

    /**
     * Returns the field's text with the whitespace around it trimmed. It is empty when nothing is
     * typed, so any parsing is left to the caller.
     */
    String getRwdValue() {
        return et_rwd.getText().toString().trim();
    }

    /**
     * 添加条目<br/>
     *
     * @param dsp_tip 描述信息
     * @param val     当前的值
     * @param unit    单位
     */
    void addItem(@StringRes int dsp_tip, String val, @StringRes int unit) {
        // Each call inflates one new row and appends it to ll_content, after the rows already
        // there.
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
