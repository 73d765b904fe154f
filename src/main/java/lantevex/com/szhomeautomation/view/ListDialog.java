/*
 * Wraps a styled Dialog around a list layout with a title, a ListView that the caller fills, and
 * optional negative and positive buttons. Callers fetch the ListView to attach an adapter and item
 * listeners. Button clicks are forwarded together with the dialog, and a dismiss listener lets the
 * caller react however the dialog closed.
 */
package lantevex.com.szhomeautomation.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

public class ListDialog extends WDialog {
    private Dialog dialog;
    private View dialogView;

    public ListDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogStyle);
        dialogView = View.inflate(context, R.layout.dialog_view_list, null);
        dialog.setContentView(dialogView);
        // Tapping outside closes the dialog by default, and setCanceledOnTouchOutside can change
        // this.
        dialog.setCanceledOnTouchOutside(true);
    }

    private void setTextForButton(WTextView button, @StringRes int res) {
        button.setText(res);
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void addNegativeButton(@StringRes int res, final ButtonClickListener listener) {
        final WTextView button = (WTextView) dialogView.findViewById(R.id.negative);
        setTextForButton(button, res);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are forwarded with the dialog, and closing it is left to the listener.
                listener.onClick(dialog, view);
            }
        });
    }

    @Override
    public void addPositiveButton(@StringRes int res, final ButtonClickListener listener) {
        final WTextView button = (WTextView) dialogView.findViewById(R.id.positive);
        setTextForButton(button, res);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(dialog, view);
            }
        });
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public ListView getListView() {
        // Looked up from the inflated view on each call, so it can be filled before or after show.
        return (ListView) dialogView.findViewById(R.id.list_view);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // This fires for every dismissal, including a tap outside and dismissals made by button
        // listeners.
        dialog.setOnDismissListener(listener);
    }

    @Override
    public void setTitle(@StringRes int res) {
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(res);
    }

    @Override
    public void setTitle(String title) {
        TextView text = (TextView) dialogView.findViewById(R.id.title);
        text.setText(title);
    }

    @Override
    public void show() {
        if (dialog != null) dialog.show();
    }
}
