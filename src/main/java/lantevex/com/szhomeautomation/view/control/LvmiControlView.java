/*
 * Builds a panel with an optional switch section and an optional text section, both hidden at
 * construction and shown only when a caller adds them. There is a single text section, so each
 * addTextView call overwrites the earlier description and value instead of appending a new pair.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;
import com.mixiaoxiao.smoothcompoundbutton.SmoothSwitch;

import lantevex.com.szhomeautomation.R;

/**
 * loverme 设备<br/>
 */
public class LvmiControlView {
    private View contentView;

    LvmiControlView(Context context) {
        contentView = View.inflate(context, R.layout.control_item_lvmi_devs, null);
        // Both sections stay hidden until addSwitchView or addTextView shows them.
        contentView.findViewById(R.id.switch_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.text_layout).setVisibility(View.GONE);
    }

    void addSwitchView(SmoothCompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        contentView.findViewById(R.id.switch_layout).setVisibility(View.VISIBLE);
        ((SmoothSwitch) contentView.findViewById(R.id.on_off)).setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * The description comes from a string resource id, and a null value is shown as empty text.
     */
    void addTextView(@StringRes int infoDspId, String valueString) {
        contentView.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.info_text)).setText(infoDspId);
        TextView textView = ((TextView) contentView.findViewById(R.id.value_text));
        if (valueString == null) {
            valueString = "";
        }
        textView.setText(valueString);
    }

    /**
     * Works like the resource overload but takes a literal description. A null in either argument
     * becomes an empty string before display.
     */
    void addTextView(String infoString, String valueString) {
        contentView.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
        TextView infoText = ((TextView) contentView.findViewById(R.id.info_text));
        if (infoString == null) {
            infoString = "";
        }
        infoText.setText(infoString);
        TextView valueText = ((TextView) contentView.findViewById(R.id.value_text));
        if (valueString == null) {
            valueString = "";
        }
        valueText.setText(valueString);
    }

    /**
     * 获取创建的主View<br/>
     */
    View getContentView() {
        return contentView;
    }
}
