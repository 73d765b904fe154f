/*
 * Shows a modal loading indicator. The constructor builds an Android Dialog with the DialogStyle
 * theme and inflates dialog_view_loading into it. Later calls look up views in that layout by id
 * to set the message, the spinner drawable and an optional single button. Button colors come from
 * the hex strings in WDialog, which WTextView turns into pressed and unpressed selectors. The
 * dialog closes through dismiss(), which swallows failures, or through the Dialog handed to a
 * button listener.
 */
package lantevex.com.szhomeautomation.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ChasingDots;
import com.github.ybq.android.spinkit.style.Circle;
import com.github.ybq.android.spinkit.style.CubeGrid;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.github.ybq.android.spinkit.style.FoldingCube;
import com.github.ybq.android.spinkit.style.Pulse;
import com.github.ybq.android.spinkit.style.RotatingCircle;
import com.github.ybq.android.spinkit.style.RotatingPlane;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.github.ybq.android.spinkit.style.WanderingCubes;
import com.github.ybq.android.spinkit.style.Wave;

import lantevex.com.szhomeautomation.R;

/**
 * Desc：加载中对话框
 */
public class LoadingDialog extends WDialog {

    /**
     * Picks which SpinKit drawable setLoadingStyle installs; each constant maps to the drawable
     * class with the matching name.
     */
    public enum Type {
        ROTATING_PLANE,
        DOUBLE_BOUNCE,
        WAVE,
        WANDERING_CUBES,
        PULSE,
        CHASING_DOTS,
        THREE_BOUNCE,
        CIRCLE,
        CUBE_GRID,
        FADING_CIRCLE,
        FOLDING_CUBE,
        ROTATING_CIRCLE
    }

    /**
     * The wrapped Android dialog that show, dismiss and the cancel settings act on; it is also the
     * object passed to button listeners, so a listener can dismiss it directly.
     */
    private Dialog dialog;
    /**
     * Root of the inflated layout; the setters look up their child views in it by id on every
     * call, so a missing id yields null from findViewById and the following call on it throws.
     */
    private View dialogView;

    public LoadingDialog(Context context) {
        this.dialog = new Dialog(context, R.style.DialogStyle);
        this.dialogView = View.inflate(context, R.layout.dialog_view_loading, null);
        this.dialog.setContentView(this.dialogView);
    }

    /**
     * Sets the label, makes the view visible and forwards clicks with the wrapped Dialog rather
     * than this object. The switch then colors the button so its look inverts on press: unpressed
     * it has a colorNormal fill with text in the type's color, and pressed it has a fill in the
     * type's color with colorNormal text. Corners are 1 dp and the stroke is 0 px. A null type
     * makes the switch throw NullPointerException.
     */
    private void setTextAndListenerForButton(final WTextView view, @StringRes int textId, final ButtonClickListener listener, ButtonType type) {
        view.setText(textId);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, v);
            }
        });
        switch (type) {
            case NEGATIVE:
                view.setBackgroundSelector(this.colorNormal, this.colorNegative, 1, 0);
                view.setTextColorSelector(this.colorNegative, this.colorNormal);
                break;
            case NEUTRAL:
                view.setBackgroundSelector(this.colorNormal, this.colorNeutral, 1, 0);
                view.setTextColorSelector(this.colorNeutral, this.colorNormal);
                break;
            case POSITIVE:
                view.setBackgroundSelector(this.colorNormal, this.colorPositive, 1, 0);
                view.setTextColorSelector(this.colorPositive, this.colorNormal);
                break;
            case DANGEROUS:
                view.setBackgroundSelector(this.colorNormal, this.colorDangerous, 1, 0);
                view.setTextColorSelector(this.colorDangerous, this.colorNormal);
                break;
        }
    }

    /**
     * Both add methods target the same R.id.button view, so the layout holds a single button and a
     * second call relabels it, recolors it and replaces its listener.
     */
    public void addButton(@StringRes int textId, ButtonType type, final ButtonClickListener listener) {
        WTextView view = (WTextView) this.dialogView.findViewById(R.id.button);
        setTextAndListenerForButton(view, textId, listener, type);
    }

    /**
     * Same as addButton with NEGATIVE colors; it overrides the no-op version in WDialog.
     */
    public void addNegativeButton(@StringRes int textId, final ButtonClickListener listener) {
        WTextView view = (WTextView) this.dialogView.findViewById(R.id.button);
        setTextAndListenerForButton(view, textId, listener, ButtonType.NEGATIVE);
    }

    /**
     * 取消加载中对话框
     */
    public void dismiss() {
        // Any exception thrown by Dialog.dismiss is caught and only printed, so callers never
        // receive it.
        try {
            this.dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断摸个Dialog是否正在显示
     */
    public boolean isShowing() {
        // The null check returns false instead of throwing; otherwise this reports
        // Dialog.isShowing.
        if (this.dialog != null && this.dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Controls whether the back key may cancel the dialog, while setCanceledOnTouchOutside governs
     * taps outside it.
     */
    public void setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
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

    public void setLoadingStyle(Type type) {
        // Falls back to a fixed hex color string, parsed again on each call.
        setLoadingStyle(type, Color.parseColor("#ffc107"));
    }

    public void setLoadingStyle(Type type, @ColorInt int intColor) {
        // Every case builds a fresh drawable and sets its color before handing it to the
        // ProgressBar, so a later call replaces the animation instead of recoloring it.
        ProgressBar progressBar = (ProgressBar) this.dialogView.findViewById(R.id.progress);
        switch (type) {
            case ROTATING_PLANE:
                RotatingPlane rotatingPlane = new RotatingPlane();
                rotatingPlane.setColor(intColor);
                progressBar.setIndeterminateDrawable(rotatingPlane);
                break;
            case DOUBLE_BOUNCE:
                DoubleBounce doubleBounce = new DoubleBounce();
                doubleBounce.setColor(intColor);
                progressBar.setIndeterminateDrawable(doubleBounce);
                break;
            case WANDERING_CUBES:
                WanderingCubes wanderingCubes = new WanderingCubes();
                wanderingCubes.setColor(intColor);
                progressBar.setIndeterminateDrawable(wanderingCubes);
                break;
            case WAVE:
                Wave wave = new Wave();
                wave.setColor(intColor);
                progressBar.setIndeterminateDrawable(wave);
                break;
            case PULSE:
                Pulse pulse = new Pulse();
                pulse.setColor(intColor);
                progressBar.setIndeterminateDrawable(pulse);
                break;
            case CHASING_DOTS:
                ChasingDots chasingDots = new ChasingDots();
                chasingDots.setColor(intColor);
                progressBar.setIndeterminateDrawable(chasingDots);
                break;
            case THREE_BOUNCE:
                ThreeBounce threeBounce = new ThreeBounce();
                threeBounce.setColor(intColor);
                progressBar.setIndeterminateDrawable(threeBounce);
                break;
            case CIRCLE:
                Circle circle = new Circle();
                circle.setColor(intColor);
                progressBar.setIndeterminateDrawable(circle);
                break;
            case CUBE_GRID:
                CubeGrid cubeGrid = new CubeGrid();
                cubeGrid.setColor(intColor);
                progressBar.setIndeterminateDrawable(cubeGrid);
                break;
            case FADING_CIRCLE:
                FadingCircle fadingCircle = new FadingCircle();
                fadingCircle.setColor(intColor);
                progressBar.setIndeterminateDrawable(fadingCircle);
                break;
            case FOLDING_CUBE:
                FoldingCube foldingCube = new FoldingCube();
                foldingCube.setColor(intColor);
                progressBar.setIndeterminateDrawable(foldingCube);
                break;
            case ROTATING_CIRCLE:
                RotatingCircle rotatingCircle = new RotatingCircle();
                rotatingCircle.setColor(intColor);
                progressBar.setIndeterminateDrawable(rotatingCircle);
                break;
            // Reached only by a Type constant without its own case; it installs Wave, the same as
            // the WAVE case.
            default:
                Wave fallbackWave = new Wave();
                fallbackWave.setColor(intColor);
                progressBar.setIndeterminateDrawable(fallbackWave);
                break;
        }
    }

    /**
     * Replaces any dismiss listener set earlier. Because cancel also dismisses an Android dialog,
     * it fires for back-key cancels as well as for dismiss(). A null listener shows up only when
     * the dialog closes, as a NullPointerException.
     */
    public void setOnDialogDismissListener(final DialogDismissListener listener) {
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDialogDismiss(dialogInterface);
            }
        });
    }

    /**
     * 显示加载中对话框
     */
    public void show() {
        // Unlike the other setters, show checks dialog for null before using it.
        if (this.dialog != null) {
            this.dialog.show();
        }
    }
}
