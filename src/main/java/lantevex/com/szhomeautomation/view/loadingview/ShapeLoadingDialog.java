/*
 * Shows a loading dialog with a themed layout and one line of text; the Builder gathers the text
 * and how the dialog may be dismissed, then build creates the dialog and applies those choices.
 */
package lantevex.com.szhomeautomation.view.loadingview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

/**
 * Desc：加载中对话框，由Builder设置文字及取消方式
 */
public class ShapeLoadingDialog extends Dialog {

    /**
     * The layout must hold a TextView with id content; the text is set once here.
     */
    private ShapeLoadingDialog(Context context, CharSequence loadText) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_view_shape_loading);
        ((TextView) findViewById(R.id.content)).setText(loadText);
    }

    public static class Builder {
        private Context mContext;
        private CharSequence loadText;
        /**
         * Both default to true, so a built dialog closes by back and by a touch outside unless
         * told otherwise.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder loadText(CharSequence loadText) {
            this.loadText = loadText;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ShapeLoadingDialog build() {
            ShapeLoadingDialog dialog = new ShapeLoadingDialog(mContext, loadText);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
