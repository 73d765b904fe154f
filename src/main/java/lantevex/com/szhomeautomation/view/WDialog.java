/*
 * Base type for the dialogs, holding the button color strings and listener interfaces that its
 * subclasses share, plus no-op methods that each subclass overrides as it needs.
 */
package lantevex.com.szhomeautomation.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * Desc：Dialog基类
 */
public class WDialog {

    /**
     * Chooses which color from the fields below LoadingDialog applies to its button.
     */
    public enum ButtonType {
        NEGATIVE,
        NEUTRAL,
        POSITIVE,
        DANGEROUS
    }

    /**
     * Hex strings parsed with Color.parseColor in WTextView; a replacement must use a format
     * parseColor accepts, or coloring a button throws IllegalArgumentException.
     */
    protected String colorNormal = "#ffffff";
    protected String colorNegative = "#9e9e9e";
    protected String colorNeutral = "#616161";
    protected String colorPositive = "#00897b";
    protected String colorDangerous = "#f44336";

    // Each dialog overrides the calls it supports; the others do nothing.
    public void addNegativeButton(@StringRes int textId, ButtonClickListener listener) {
    }

    public void addPositiveButton(@StringRes int textId, ButtonClickListener listener) {
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
    }

    public void setContent(@StringRes int stringId) {
    }

    public void setContent(String content) {
    }

    /**
     * Neither dialog here overrides this, so it has no effect on them.
     */
    public void setContentTextColor(@ColorInt int color) {
    }

    public void setTitle(@StringRes int stringId) {
    }

    public void setTitle(String title) {
    }

    public void show() {
    }

    /**
     * Receives the wrapped Android Dialog, not the WDialog, along with the clicked view.
     */
    public interface ButtonClickListener {
        void onClick(Dialog dialog, View view);
    }

    public interface DialogDismissListener {
        void onDialogDismiss(DialogInterface dialog);
    }
}
