package lantevex.com.szhomeautomation.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Desc：Dialog基类
 */
public class WDialog {

    public enum ButtonType {
        NEGATIVE,
        NEUTRAL,
        POSITIVE,
        DANGEROUS
    }

    /**
     * Subclasses pass these to Color.parseColor, so they must stay in #RRGGBB or #AARRGGBB form.
     */
    protected String colorNormal = "#ffffff";
    protected String colorNeagtive = "#9e9e9e";
    protected String colorNeutral = "#616161";
    protected String colorPositive = "#00897b";
    protected String colorDangerous = "#f44336";

    public interface ButtonClickListener {
        void onClick(Dialog dialog, View view);
    }

    public interface DialogDismissListener {
        void onDialogDismiss(DialogInterface dialog);
    }
}
