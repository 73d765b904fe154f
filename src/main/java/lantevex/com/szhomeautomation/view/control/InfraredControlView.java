/*
 * Builds an infrared control panel with a command-number field, learn and control buttons,
 * projector and TV buttons, and a list area for status rows. The learn and control buttons read
 * the field's current text when clicked and pass it to the matching callback interface, if one is
 * set. The projector and TV buttons take plain click listeners, set directly on them. Because the
 * callbacks are read on each click, they can be set or swapped after construction.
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

/**
 * 红外线控制器<br/>
 */
public class InfraredControlView {
    /**
     * Either of these may be null, and clicks on its button are then ignored.
     */
    private OnControlListener controlListener;
    private OnLearnListener learnListener;

    private LayoutInflater inflater;
    private View contentView;

    InfraredControlView(Context context) {
        inflater = LayoutInflater.from(context);
        contentView = View.inflate(context, R.layout.control_item_infrared, null);

        // 设置监听：学习按键
        contentView.findViewById(R.id.repeat_button_study).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取得编辑框数据输入按键
                String cmd_num = ((EditText) contentView.findViewById(R.id.cmd_editor)).getText().toString();

                //处理学习到的按键
                if (learnListener != null)
                    learnListener.onLearn(cmd_num);
            }
        });

        // 设置监听：控制键
        contentView.findViewById(R.id.repeat_button_control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the same field as the learn button, so learning and control both use
                // whatever number is typed at that moment.
                String cmd_num = ((EditText) contentView.findViewById(R.id.cmd_editor)).getText().toString();
                if (controlListener != null)
                    controlListener.onControl(cmd_num);
            }
        });
    }

    /**
     * 设置投影仪<br/>
     */
    void setOnProjectorListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.repeat_button_projector).setOnClickListener(listener);
    }

    /**
     * 设置电视<br/>
     */
    void setOnTvListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.repeat_button_tv).setOnClickListener(listener);
    }


    /**
     * 添加条目<br/>
     *
     * @param dsp_tip 描述信息
     * @param val     当前的值
     * @param unit    单位
     */
    void addItem(@StringRes int dsp_tip, String val, @StringRes int unit) {
        // Each call appends one new row to the item_view container, which is looked up again on
        // every call.
        View item = inflater.inflate(R.layout.sensor_value_item, null);
        ((TextView) item.findViewById(R.id.dsp)).setText(dsp_tip);
        ((TextView) item.findViewById(R.id.value)).setText(val);
        ((TextView) item.findViewById(R.id.unit)).setText(unit);
        ((LinearLayout) contentView.findViewById(R.id.item_view)).addView(item);
    }

    /**
     * 获取创建的主View<br/>
     */
    View getContentView() {
        return contentView;
    }


    interface OnControlListener {
        void onControl(String cmd_num);
    }

    void setOnControlListener(OnControlListener listener) {
        controlListener = listener;
    }

    interface OnLearnListener {
        void onLearn(String cmd_num);
    }

    void setOnLearnListener(OnLearnListener listener) {
        learnListener = listener;
    }
}
