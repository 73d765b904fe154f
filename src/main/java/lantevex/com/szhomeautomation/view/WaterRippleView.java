/*
 * A view with nothing beyond View's own drawing and touch handling, created only from a layout.
 */
package lantevex.com.szhomeautomation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lock screen's water ripple view: a plain view, named by a field of LockControlActivity.
 */
public class WaterRippleView extends View {

    public WaterRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
