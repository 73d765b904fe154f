/*
 * Lets the user choose a lamp's color, brightness, saturation and color temperature, and hands the
 * choices back to the caller as a result intent. init builds a LampControlView whose listeners
 * copy each committed setting into the activity's fields. The Done menu item packs those fields
 * into the result and closes the screen. mContext is set in onCreate before init runs, because the
 * view is built from it.
 */
package lantevex.com.szhomeautomation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.view.ColorPicker;
import lantevex.com.szhomeautomation.view.control.LampControlView;

public class LightControlActivity extends BaseActivity {
    private Context mContext = null;
    private AbsDevice device = null;
    private LinearLayout ll_content;
    private Button btn_sure = null;
    private boolean isOn = false;
    /**
     * -1 means the user has not set this value; color, bri, sat and ctp all start there.
     */
    private int color = -1;
    private int bri = -1;
    private int sat = -1;
    private int ctp = -1;


    private void init() {
        device = (AbsDevice) getIntent().getSerializableExtra("device");
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        final LampControlView lcv = new LampControlView(mContext);
        // The switch is hidden but its listener is still wired, so isOn changes only if that
        // listener fires.
        lcv.setOnOffVisibility(View.GONE);
        lcv.setOnOffListener(new SmoothCompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCompoundButton smoothCompoundButton, boolean isChecked) {
                if (isChecked) {
                    isOn = true;
                } else {
                    isOn = false;
                }
            }
        });
        // onColorSelected only previews the hue while the user picks; afterColorSelected stores
        // the result, so color holds the last finished selection.
        lcv.setOnHueChangeListener(new ColorPicker.ColorListener() {
            @Override
            public void afterColorSelected(int color) {
                LightControlActivity.this.color = color;
            }

            @Override
            public void onColorSelected(int color) {
                lcv.showHue(color);
            }
        });
        lcv.setProgressChangedListener(new LampControlView.ProgressChangedListener() {
            // One counter serves every slider. It holds the value the slider being touched
            // reported, and is cleared when that touch ends.
            int progress = -1;

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                this.progress = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar, LampControlView.TYPE type) {
                // For example, dragging brightness to 40 and releasing gives progress 40 with type
                // BRI, so bri becomes 40. Releasing without a change leaves progress at -1, and
                // the stored value is kept.
                if (progress > -1) {
                    switch (type) {
                        case BRI:
                            bri = progress;
                            break;
                        case SAT:
                            sat = progress;
                            break;
                        case CTP:
                            ctp = progress;
                            break;
                    }
                }
                // a slider touched next without moving keeps its own value
                progress = -1;
            }
        });
        // Clearing the container first leaves the lamp view as its only child.
        ll_content.removeAllViews();
        ll_content.addView(lcv.getContentView());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_control);
        // mContext must be assigned before init, which builds LampControlView from it.
        mContext = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.str_light_control);
        }
        init();
    }

    @Override
    void registerEvent() {

    }

    @Override
    void unregisterEvent() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add_group menu is reused; its done item is handled in onOptionsItemSelected.
        this.getMenuInflater().inflate(R.menu.add_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                // Every extra is always sent, with -1 for any value the user did not touch. isOn
                // is false unless the on/off listener fired.
                Intent intent = new Intent(mContext, AddActionActivity.class);
                intent.putExtra("color", color);
                intent.putExtra("bri", bri);
                intent.putExtra("sat", sat);
                intent.putExtra("ctp", ctp);
                intent.putExtra("flag", isOn);
                // The result must be set before finish so the caller receives RESULT_OK with these
                // extras.
                setResult(RESULT_OK, intent);
                finish();
                return true;
            // Going up closes the screen without setting a result, so the caller gets the default
            // canceled result and none of the values.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
