/*
 * Settings screen that shows the app version and three switches tied to static flags in
 * MyApplication. onCreate binds views with ButterKnife after setContentView, sets the debug and
 * JSON switches from the current flags, then attaches listeners. The debug and JSON flags are also
 * stored through SharePreferencesUtil under "isDebug" and "isShowJson", while isXiMeng is only
 * changed in memory. GeneralPrefFragment loads its preferences from R.xml.pref_general.
 */
package lantevex.com.szhomeautomation.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.util.AppUtils;
import lantevex.com.szhomeautomation.util.SharePreferencesUtil;

public class SettingsActivity extends BaseActivity {

    @Bind(R.id.switch_debug)
    SwitchCompat switchDebug;
    @Bind(R.id.switch_showJson)
    SwitchCompat switchShowJson;
    @Bind(R.id.switch_xi_meng)
    SwitchCompat switch_xi_meng;
    @Bind(R.id.tv_versionName)
    TextView tvVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView because ButterKnife looks the views up in the content
        // just set; the annotated fields stay null until then.
        ButterKnife.bind(this);
        tvVersionName.setText(AppUtils.getVersionName(this));

        //判断是否是测试环境
        if (MyApplication.isDebug) {
            switchDebug.setChecked(true);
        } else {
            switchDebug.setChecked(false);
        }
        //json
        if (MyApplication.isShowJson) {
            switchShowJson.setChecked(true);
        } else {
            switchShowJson.setChecked(false);
        }
        // Listeners are attached only after the initial setChecked calls, so restoring the
        // switches from the flags does not fire them and write the preferences again.
        switchShowJson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The in-memory flag and the stored "isShowJson" value are changed together,
                    // which keeps them equal.
                    MyApplication.isShowJson = true;
                    SharePreferencesUtil.getInstance().setValue("isShowJson", true);
                } else {
                    MyApplication.isShowJson = false;
                    SharePreferencesUtil.getInstance().setValue("isShowJson", false);
                }
            }
        });
        switch_xi_meng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // This flag is only changed in memory; nothing is written to preferences for
                    // it.
                    MyApplication.isXiMeng = true;
                } else {
                    MyApplication.isXiMeng = false;
                }
            }
        });
        //debug
        switchDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.isDebug = true;
                    SharePreferencesUtil.getInstance().setValue("isDebug", true);
                } else {
                    MyApplication.isDebug = false;
                    SharePreferencesUtil.getInstance().setValue("isDebug", false);
                }
            }
        });
    }

    /**
     * The up arrow enabled in onCreate simply closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void registerEvent() {

    }

    @Override
    void unregisterEvent() {

    }

    /**
     * Must be static so the framework can create it without an outer activity instance.
     */
    public static class GeneralPrefFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
        }
    }
}
