/*
 * Wraps a styled Dialog around an inflated input layout that has a title, a message, a text editor
 * and an eye icon toggling whether password input is shown. The add methods label a button, make
 * it visible and forward its clicks together with the dialog. The dialog is never dismissed by
 * this class, so listeners decide when to close it. The finish button hands over the EditText
 * itself, so the caller reads and checks the text.
 */
package lantevex.com.szhomeautomation.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

public class InputDialog extends WDialog {
    private Dialog dialog;
    private View dialogView;
    private EditText editor;
    private ImageView viewPsd;

    public InputDialog(Context context) {
        dialog = new Dialog(context, R.style.DialogStyle);
        dialogView = View.inflate(context, R.layout.dialog_view_input, null);
        dialog.setContentView(dialogView);
        editor = (EditText) dialogView.findViewById(R.id.editor);
        viewPsd = (ImageView) dialogView.findViewById(R.id.view_psd);
        // The icon starts unselected with the hidden-eye drawable, and the click handler relies on
        // this pairing.
        viewPsd.setBackgroundResource(R.drawable.ic_visibility_off_black_24dp);
        viewPsd.setSelected(false);
        viewPsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state flips first, and both the icon and the input type are then
                // derived from the new state. Selected shows the password as plain text, and
                // unselected masks it again.
                viewPsd.setSelected(!viewPsd.isSelected());
                viewPsd.setBackgroundResource(viewPsd.isSelected() ? R.drawable.ic_visibility_black_24dp : R.drawable.ic_visibility_off_black_24dp);
                editor.setInputType(viewPsd.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }

    /**
     * Shared by the add methods: it applies the label and makes the button visible before a click
     * listener is attached.
     */
    private void setTextForButton(WTextView button, @StringRes int res) {
        button.setText(res);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * The listener receives the dialog, the editor and the clicked view, and it must dismiss the
     * dialog itself if it should close.
     */
    public void addFinishButton(@StringRes int res, final InputFinishListener listener) {
        final WTextView button = (WTextView) dialogView.findViewById(R.id.positive);
        setTextForButton((WTextView) dialogView.findViewById(R.id.positive), res);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFinish(dialog, editor, view);
            }
        });
    }

    @Override
    public void addNegativeButton(@StringRes int res, final ButtonClickListener listener) {
        WTextView button = (WTextView) dialogView.findViewById(R.id.negative);
        setTextForButton(button, res);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is forwarded with the dialog and nothing closes it here.
                listener.onClick(dialog, view);
            }
        });
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void setContent(@StringRes int res) {
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setText(res);
    }

    @Override
    public void setContent(String text) {
        TextView content = (TextView) dialogView.findViewById(R.id.content);
        content.setText(text);
    }

    @Override
    public void setContentTextColor(@ColorInt int color) {
        TextView text = (TextView) dialogView.findViewById(R.id.content);
        text.setTextColor(color);
    }

    public void setEditorContent(String content) {
        editor.setText(content);
    }

    public void setEditorHint(@StringRes int res) {
        editor.setHint(res);
    }

    /**
     * A type set here lasts only until the eye icon is tapped, because the toggle replaces it with
     * a text-password or visible-password type.
     */
    public void setEditorInputType(int type) {
        editor.setInputType(type);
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

    public void showViewPsd(boolean show) {
        // Hiding the icon leaves the editor's current input type as it is.
        viewPsd.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The editor is passed instead of its text so the caller can read, validate or mark errors on
     * it before choosing to dismiss.
     */
    public interface InputFinishListener {
        void onFinish(Dialog dialog, EditText editor, View view);
    }
}
