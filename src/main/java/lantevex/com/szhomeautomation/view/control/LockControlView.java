/*
 * Builds a lock panel with lock, unlock and toggle buttons, a state icon and a list area for
 * description-value-unit rows. Callers attach a click listener to each button, update the icon
 * through setState, and fetch the root view to display it.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

public class LockControlView {
    private LayoutInflater inflater;
    private View contentView;
    private LinearLayout ll_content;

    LockControlView(Context context) {
        inflater = LayoutInflater.from(context);
        contentView = View.inflate(context, R.layout.control_item_lock, null);
        ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
    }

    void setOnLockListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.lock).setOnClickListener(listener);
    }

    void setOnToggleListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.toggle).setOnClickListener(listener);
    }

    void setOnUnlockListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.unlock).setOnClickListener(listener);
    }

    /**
     * true shows the closed-padlock drawable and false the open one. It is applied as the
     * background, replacing whatever was shown before.
     */
    void setState(boolean isClose) {
        ImageView lock_state_img = (ImageView) contentView.findViewById(R.id.lock_state_img);
        int resId = isClose ? R.drawable.ic_lock_outline_black_24dp : R.drawable.ic_lock_open_black_24dp;
        lock_state_img.setBackgroundResource(resId);
    }

    /**
     * 添加条目<br/>
     *
     * @param dsp_tip 描述信息
     * @param val     当前的值
     * @param unit    单位
     */
    void addItem(@StringRes int dsp_tip, String val, @StringRes int unit) {
        // Rows are appended to ll_content in call order. This class offers no way to remove them,
        // so each call adds another row.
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
