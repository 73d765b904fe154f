package lantevex.com.szhomeautomation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.Lock;
import lantevex.com.szhomeautomation.util.ToastUtil;

/**
 * Sets a user's PIN on the lock: user number and PIN go to the gateway in a "set" of the lock, with
 * the user enabled (usta 1) and unrestricted (utp 0). The lock may be the one of the last lock
 * event, which carries only its id and endpoint, so the command goes to the gateway passed in.
 */
public class LockSettingActivity extends BaseActivity {
    private Lock lock;
    private Gateway gateway;
    private EditText et_user_id;
    private EditText et_pin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setting);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        lock = (Lock) getIntent().getSerializableExtra("lock");
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        et_user_id = (EditText) findViewById(R.id.et_user_id);
        et_pin = (EditText) findViewById(R.id.et_pin);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserPin();
            }
        });
    }

    private void setUserPin() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AbsDevice.ID, lock.getId());
            jsonObject.put(AbsDevice.ENDPOINT_ID, lock.getEndpointId());
            jsonObject.put(AbsDevice.UID, Integer.parseInt(et_user_id.getText().toString()));
            jsonObject.put(AbsDevice.PIN, Integer.parseInt(et_pin.getText().toString()));
            jsonObject.put(AbsDevice.USTA, 1);
            jsonObject.put(AbsDevice.UTP, 0);
            Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), gateway.getZigbeeMac());
            ToastUtil.showShortToast(this, R.string.sent);
        } catch (NumberFormatException e) {
            ToastUtil.showShortToast(this, R.string.invalid_user_pin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
}
