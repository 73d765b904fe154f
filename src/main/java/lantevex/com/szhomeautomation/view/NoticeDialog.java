/*
 * Shows a titled message dialog with up to four optional buttons. The constructor builds an
 * Android Dialog with DialogStyle and inflates dialog_view_notice, and each add method reveals one
 * button by its own id. Nothing here recolors the buttons, so they keep the look the layout and
 * WTextView give them. The class has no dismiss method, so a click closes the dialog through the
 * Dialog passed to its ButtonClickListener.
 */
package lantevex.com.szhomeautomation.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

/**
 * Desc：消息对话框
 */
public class NoticeDialog extends WDialog {

    private Dialog dialog;
    private View dialogView;

    public NoticeDialog(Context context) {
        this.dialog = new Dialog(context, R.style.DialogStyle);
        this.dialogView = View.inflate(context, R.layout.dialog_view_notice, null);
        this.dialog.setContentView(this.dialogView);
    }

    /**
     * Unlike the LoadingDialog version, this takes no ButtonType and applies no colors; it only
     * labels the view, shows it and forwards clicks with the wrapped Dialog.
     */
    private void setTextAndListenerForButton(final WTextView view, @StringRes int textId, final ButtonClickListener listener) {
        view.setText(textId);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, v);
            }
        });
    }

    /**
     * Each add method writes to a distinct view, so the four buttons can be combined; calling the
     * same method twice replaces that button's label and listener.
     */
    public void addDangerousButton(@StringRes int textId, final ButtonClickListener listener) {
        WTextView view = (WTextView) this.dialogView.findViewById(R.id.dangerous);
        setTextAndListenerForButton(view, textId, listener);
    }

    public void addNegativeButton(@StringRes int textId, final ButtonClickListener listener) {
        WTextView view = (WTextView) this.dialogView.findViewById(R.id.negative);
        setTextAndListenerForButton(view, textId, listener);
    }

    public void addNeutralButton(@StringRes int textId, final ButtonClickListener listener) {
        WTextView view = (WTextView) this.dialogView.findViewById(R.id.neutral);
        setTextAndListenerForButton(view, textId, listener);
    }

    public void addPositiveButton(@StringRes int textId, final ButtonClickListener listener) {
        WTextView view = (WTextView) this.dialogView.findViewById(R.id.positive);
        setTextAndListenerForButton(view, textId, listener);
    }

    /**
     * Delegates to Dialog.setCancelable under a different name, so it overrides nothing in
     * WDialog, while setCanceledOnTouchOutside does.
     */
    public void setCanceled(boolean canceled) {
        this.dialog.setCancelable(canceled);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setContent(@StringRes int stringId) {
        TextView content = (TextView) this.dialogView.findViewById(R.id.content);
        content.setText(stringId);
    }

    public void setContent(String content) {
        TextView textView = (TextView) this.dialogView.findViewById(R.id.content);
        textView.setText(content);
    }

    public void setTitle(@StringRes int stringId) {
        TextView textView = (TextView) this.dialogView.findViewById(R.id.title);
        textView.setText(stringId);
    }

    public void setTitle(String title) {
        TextView textView = (TextView) this.dialogView.findViewById(R.id.title);
        textView.setText(title);
    }

    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }
}
