/*
 * Builds a motor panel with open, close and stop buttons and a percentage seek bar, each wired to
 * a listener the caller supplies. setProgressValue pushes a position from the device into the bar.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.view.View;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import lantevex.com.szhomeautomation.R;

/**
 * 类 作用：<br/>
 * MotorControlView
 */
public class MotorControlView  {
    private View contentView;

    public MotorControlView(Context context) {
        contentView = View.inflate(context, R.layout.control_item_motor, null);
    }

    public void addCloseListener(View.OnClickListener onClickListener) {
        contentView.findViewById(R.id.close).setOnClickListener(onClickListener);
    }

    public void addOpenListener(View.OnClickListener onClickListener) {
        contentView.findViewById(R.id.open).setOnClickListener(onClickListener);
    }

    public void addPercentageListener(DiscreteSeekBar.OnProgressChangeListener onProgressChangeListener) {
        ((DiscreteSeekBar) contentView.findViewById(R.id.percentage_seek_bar)).setOnProgressChangeListener(onProgressChangeListener);
    }

    public void addStopListener(View.OnClickListener onClickListener) {
        contentView.findViewById(R.id.stop).setOnClickListener(onClickListener);
    }

    public View getContentView() {
        return contentView;
    }



    /**
     * Sets the maximum to 100 on every call before the progress, so position is read as a
     * percentage. For example, 35 puts the thumb at 35 of 100.
     */
    public void setProgressValue(int position) {
        final DiscreteSeekBar discreteSeekBar=((DiscreteSeekBar) contentView.findViewById(R.id.percentage_seek_bar));
        discreteSeekBar.setMax(100);
        discreteSeekBar.setProgress(position);
    }
}
