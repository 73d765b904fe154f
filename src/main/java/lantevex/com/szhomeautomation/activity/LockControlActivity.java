/*
 * Drives a single lock screen: the gateway, device and lock arrive as intent extras, setLockState
 * turns the lock's state and battery fields into the battery, state and button texts, and taps on
 * the views open dialogs, other screens or call lock.open. Updates arrive as EventMessage objects
 * on the main thread, filtered to this class's name. A REFRESH_DEVICE message replaces the device
 * and the lock unit, then redraws the state. A LOCK_STATE message replaces the lock, builds a
 * LockMessage record from its event codes, and only when that record saves shows the new-message
 * tip and the event dialog.
 */
package lantevex.com.szhomeautomation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.LockMessage;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.Lock;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.InputDialog;
import lantevex.com.szhomeautomation.view.NoticeDialog;
import lantevex.com.szhomeautomation.view.WDialog;
import lantevex.com.szhomeautomation.view.WaterRippleView;

public class LockControlActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message type for a full device update; onEventMainThread compares it with
     * EventMessage.getMessageType().
     */
    public static final int REFRESH_DEVICE = 10;
    /**
     * Message type for a single lock event, whose event data is expected to be a Lock.
     */
    public static final int LOCK_STATE = 11;
    private LinearLayout ll_setting;
    private TextView tv_name;
    private ImageView iv_back;
    private LinearLayout ll_message;
    private TextView tv_battery;
    private TextView tv_lock_state;
    private TextView tv_control_lock;
    private RelativeLayout rl_lock;
    private TextView tv_message_tip;
    /**
     * True only after setLockState sees state 2 (shown as unlocked, button reads "click to lock");
     * states 0, 1 and 3 set it false, and any other state leaves the previous value. It is the
     * argument passed to lock.open.
     */
    private boolean isOpen;
    /**
     * Both device and lock start as intent extras and can be replaced by REFRESH_DEVICE messages;
     * lock is also replaced by every LOCK_STATE message.
     */
    private Device device;
    private Lock lock;
    private Gateway gateway;
    private WaterRippleView wrv_water;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_for_lock_v2);
        // The extras are read without null checks, and setLockState below dereferences lock at
        // once, so the "lock" extra must be present.
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        device = (Device) getIntent().getSerializableExtra("device");
        lock = (Lock) getIntent().getSerializableExtra("lock");
        tv_battery = (TextView) findViewById(R.id.tv_battery);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        ll_setting = (LinearLayout)findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);

        iv_back = (ImageView)findViewById(R.id.iv_back);
        ll_message = (LinearLayout)findViewById(R.id.ll_message);
        ll_message.setOnClickListener(this);
        tv_message_tip = (TextView)findViewById(R.id.tv_message_tip);
        tv_lock_state = (TextView)findViewById(R.id.tv_lock_state);
        tv_control_lock = (TextView)findViewById(R.id.tv_control_lock);
        rl_lock = (RelativeLayout)findViewById(R.id.rl_lock);
        rl_lock.setOnClickListener(this);
        // Must run after the findViewById calls above, because it writes to tv_battery,
        // tv_control_lock and tv_lock_state.
        setLockState();

        //返回退出
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Each recognised state writes both texts and isOpen together, so the label and the boolean
     * passed to lock.open stay in step. A state outside 0 to 3 changes none of the three, leaving
     * whatever the previous call showed.
     */
    private void setLockState(){
        // The raw battery value is halved with integer division before the percent sign is added,
        // e.g. 200 shows "100%" and 151 shows "75%".
        tv_battery.setText(String.valueOf(lock.getBatpt()/2)+"%");
        if (lock.getSta()==0){
            tv_control_lock.setText("点击开锁");
            tv_lock_state.setText("正常锁门");
            isOpen=false;
        }else if (lock.getSta()==1){
            isOpen=false;
            tv_control_lock.setText("点击开锁");
            tv_lock_state.setText("门外反锁");
        }else if (lock.getSta()==2){
            isOpen=true;
            tv_control_lock.setText("点击上锁");
            tv_lock_state.setText("门未上锁");
        }else if (lock.getSta()==3){
            isOpen=false;
            tv_control_lock.setText("点击开锁");
            tv_lock_state.setText("门内反锁");
        }
    }

    /**
     * Builds the rename dialog, prefilled with the current name. The title text is formatted with
     * the current name through the %-placeholder in R.string.rename_device.
     */
    private void showEditNameDialog() {
        InputDialog dialog = new InputDialog(this);
        dialog.setTitle(R.string.rename);

        String content = getResources().getString(R.string.rename_device);
        content = String.format(content, device.getName());
        dialog.setContent(content);
        dialog.setEditorHint(R.string.input_new_name);
        dialog.setEditorContent(device.getName());
        dialog.addFinishButton(R.string.done, new InputDialog.InputFinishListener() {
            @Override
            public void onFinish(Dialog dialog, EditText editText, View finishButton) {
                String name = editText.getText().toString();
                // Length is counted in bytes, not characters. On Android the default charset is
                // UTF-8, so 30 ASCII letters pass but only 10 Chinese characters (3 bytes each)
                // do; an empty name is rejected too, and the dialog stays open after the toast.
                if (name.getBytes().length == 0 || name.getBytes().length > 30) {
                    ToastUtil.showShortToast(LockControlActivity.this, R.string.invalid_name_length);
                    return;
                }

                device.setName(name);
                // Only the local device object and the tv_name view are updated here.
                TextView textView = (TextView) LockControlActivity.this.findViewById(R.id.tv_name);
                textView.setText(device.getName());
                dialog.dismiss();
            }
        });
        dialog.addNegativeButton(R.string.cancel, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View button) {
                dialog.dismiss();
            }
        });
        // Touching outside cancels without calling either listener, so the name is left as it was.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Builds the event dialog from the current lock field, which onEventMainThread has just
     * replaced. The title and first line come from cmdid and the matching code, and the second
     * line comes from opesc.
     */
    private void showLockDialog() {
        StringBuffer stringBuffer=new StringBuffer();
        String opeCd="";
        String title="";
        // For cmdid 0x20 the operation code picks the text; a code outside 0 to 15 leaves both the
        // title and the code text set, but the code text empty.
        if (lock.getCmdid()==0x20){
            title="操作事件";
            switch (lock.getOpecd()){
                case 0:
                    opeCd="事件代码:不明身份";
                    break;
                case 1:
                    opeCd="事件代码:上锁";
                    break;
                case 2:
                    opeCd="事件代码:解锁";
                    break;
                case 3:
                    opeCd="事件代码:锁门失败，无效的PIN或者ID";
                    break;
                case 4:
                    opeCd="事件代码:锁门失败，无效的时间";
                    break;
                case 5:
                    opeCd="事件代码:解锁失败，无效的PIN或者ID";
                    break;
                case 6:
                    opeCd="事件代码:解锁失败，无效的时间";
                    break;
                case 7:
                    opeCd="事件代码:有人触摸了锁";
                    break;
                case 8:
                    opeCd="事件代码:密码上锁";
                    break;
                case 9:
                    opeCd="事件代码:密码解锁";
                    break;
                case 10:
                    opeCd="事件代码:自动上锁";
                    break;
                case 11:
                    opeCd="事件代码:定时上锁";
                    break;
                case 12:
                    opeCd="事件代码:定时解锁";
                    break;
                case 13:
                    opeCd="事件代码:手动上锁";
                    break;
                case 14:
                    opeCd="事件代码:手动解锁";
                    break;
                case 15:
                    opeCd="事件代码:非法用户操作";
                    break;
            }
        }else if (lock.getCmdid()==0x21){
            title="程序事件";
            switch (lock.getProecd()){
                case 0:
                    opeCd="事件代码:不明身份";
                    break;
                case 1:
                    opeCd="事件代码:密码改变";
                    break;
                case 2:
                    opeCd="事件代码:PIN添加";
                    break;
                case 3:
                    opeCd="事件代码:PIN删除";
                    break;
                case 4:
                    opeCd="事件代码:PIN改变";
                    break;
                case 5:
                    opeCd="事件代码:RFID密码添加";
                    break;
                case 6:
                    opeCd="事件代码:RFID密码删除";
                    break;
            }
        }
        stringBuffer.append(opeCd);
        String opeSc="";
        // The line break is appended only together with a known source, so when opesc is outside 0
        // to 4 the content ends with the code text and no trailing break.
        if (lock.getOpesc()==0){
            stringBuffer.append("\r\n");
            opeSc="事件源:密码用户";
        }else if (lock.getOpesc()==1){
            stringBuffer.append("\r\n");
            opeSc="事件源:远程用户";
        }else if (lock.getOpesc()==2){
            stringBuffer.append("\r\n");
            opeSc="事件源:钥匙用户";
        }else if (lock.getOpesc()==3){
            stringBuffer.append("\r\n");
            opeSc="事件源:卡用户";
        }else if (lock.getOpesc()==4){
            stringBuffer.append("\r\n");
            opeSc="事件源:指纹用户";
        }
        stringBuffer.append(opeSc);

        NoticeDialog dialog = new NoticeDialog(this);
        dialog.setTitle(title);
        dialog.setContent(stringBuffer.toString());
        dialog.addNegativeButton(R.string.cancel, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View button) {
                // Only this button clears the new-message tip; cancelling by touching outside
                // keeps it visible.
                tv_message_tip.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device_control, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up/home item closes the screen; every other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    void registerEvent() {
        // Hands this activity to Messenger so the @Subscribe method below can receive EventMessage
        // posts; unregisterEvent undoes it.
        Messenger.register(this);
    }

    @Override
    void unregisterEvent() {
        Messenger.unregister(this);
    }

    /**
     * Formats the current local time with Chinese unit markers and no zero padding, e.g. 5 March,
     * 9:05:07 gives year + "年3月5日9时5分7秒".
     */
    @SuppressLint("NewApi")
    public String getStringDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);//获取年份
        // Calendar.MONTH counts from 0, which is why the return adds 1 to it.
        int month=cal.get(Calendar.MONTH);//获取月份
        int day=cal.get(Calendar.DATE);//获取日
        int hour=cal.get(Calendar.HOUR_OF_DAY);;//小时
        int minute=cal.get(Calendar.MINUTE);//分
        int second=cal.get(Calendar.SECOND);//秒
        return year + "年"+(month+1)+"月"+day+"日"+hour+"时"+minute+"分"+second+"秒";
    }
    /**
     * ThreadMode.MAIN delivers on the UI thread, so the handler can touch views directly. Null
     * messages and messages whose event type is not this class's full name are ignored, so other
     * screens' events on the same bus pass through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg == null) {
            return;
        }
        if (!msg.getEventType().equals(LockControlActivity.class.getName())) {
            return;
        }

        switch (msg.getMessageType()) {
            case REFRESH_DEVICE:

                Object model = msg.getEventData();
                if (model instanceof Device) {
                    // 更新设备
                    Device device = (Device) model;

                    // Ids are compared after lowercasing both sides, so "AB12" and "ab12" count as
                    // the same device; a message for any other device is dropped.
                    if (device.getId().toLowerCase().equals(this.device.getId().toLowerCase())) {
                        // The device is replaced before the search, so even when no lock unit is
                        // found the new device object is kept while the lock and its texts stay as
                        // they were.
                        this.device = device;

                        boolean updated = false;
                        // Takes the first unit with profile id 0x0104 and device id 0x000A, the
                        // ones marked as the door lock, and casts it to Lock; later matching units
                        // are ignored.
                        for (AbsDevice unit : this.device.getUnits()) {
                            if (unit.getProfileId() == 0x0104 && unit.getDeviceId() == 0x000A) {// 门锁
                                lock = (Lock) unit;
                                updated = true;
                                break;
                            }
                        }

                        if (updated) {
                            setLockState();
                        }
                    }
                }
                break;
            case LOCK_STATE:
                // The field is overwritten before the null check, so a message with no data leaves
                // lock null and nothing is saved or shown.
                lock =(Lock)msg.getEventData();
                if (lock!=null){
                    LockMessage lockMessage=new LockMessage();
                    String opeCd="";
                    String title="";
                    if (lock.getCmdid()==0x20){
                        title="操作事件";
                        switch (lock.getOpecd()){
                            case 0:
                                opeCd="事件代码:不明身份";
                                break;
                            case 1:
                                opeCd="事件代码:上锁";
                                break;
                            case 2:
                                opeCd="事件代码:解锁";
                                break;
                            case 3:
                                opeCd="事件代码:锁门失败，无效的PIN或者ID";
                                break;
                            case 4:
                                opeCd="事件代码:锁门失败，无效的时间";
                                break;
                            case 5:
                                opeCd="事件代码:解锁失败，无效的PIN或者ID";
                                break;
                            case 6:
                                opeCd="事件代码:解锁失败，无效的时间";
                                break;
                            case 7:
                                opeCd="事件代码:有人触摸了锁";
                                break;
                            case 8:
                                opeCd="事件代码:密码上锁";
                                break;
                            case 9:
                                opeCd="事件代码:密码解锁";
                                break;
                            case 10:
                                opeCd="事件代码:自动上锁";
                                break;
                            case 11:
                                opeCd="事件代码:定时上锁";
                                break;
                            case 12:
                                opeCd="事件代码:定时解锁";
                                break;
                            case 13:
                                opeCd="事件代码:手动上锁";
                                break;
                            case 14:
                                opeCd="事件代码:手动解锁";
                                break;
                            case 15:
                                opeCd="事件代码:非法用户操作";
                                break;
                        }
                    }else if (lock.getCmdid()==0x21){
                        if (lock.getProesc()==0){
                            opeCd="事件代码:密码";
                        }else if (lock.getProesc()==1){
                            opeCd="事件代码:无线";
                        }else if (lock.getProesc()==2){
                            opeCd="事件代码:机械钥匙";
                        }else if (lock.getProesc()==3){
                            opeCd="事件代码:卡";
                        }else if (lock.getProesc()==4){
                            opeCd="事件代码:指纹";
                        }
                        if (lock.getProecd()==0x02){
                            title="添加用户";
                        }else if (lock.getProecd()==0x03){
                            title="删除用户";
                        }else if (lock.getProecd()==0x04){
                            title="修改用户";
                        }
                    }else  if (lock.getCmdid()==0){
                        title="报警信息";
                        switch (lock.getArmcode()){
                            case 0:
                                opeCd="门栓阻塞报警";
                                break;
                            case 1:
                                opeCd="恢复出厂设置报警";
                                break;
                            case 2:
                                opeCd="Reserved";
                                break;
                            case 3:
                                opeCd="电源重启/换电池报警（定义为低电压报警）";
                                break;
                            case 4:
                                opeCd="尝试开锁次数过多，门锁冻结报警";
                                break;
                            case 5:
                                opeCd="门锁被撬报警";
                                break;
                            case 6:
                                opeCd="强行开门锁提醒";
                                break;
                            case 7:
                                opeCd="暴力敲击门锁报警";
                                break;
                            case 8:
                                opeCd="门锁内部温度过高报警";
                                break;
                            case 9:
                                opeCd="用户输入挟持密码报警";
                                break;
                            case 10:
                                opeCd="钥匙忘记拔提醒";
                                break;
                            case 11:
                                opeCd="门口有人敲门提醒";
                                break;
                            case 12:
                                opeCd="门常开1分钟提醒";
                                break;
                            case 13:
                                opeCd="门内开门提醒";
                                break;
                        }
                    }
                    // Same source mapping as showLockDialog; an opesc outside 0 to 4 stores an
                    // empty user type.
                    String userType="";
                    if (lock.getOpesc()==0){
                        userType="事件源:密码用户";
                    }else if (lock.getOpesc()==1){
                        userType="事件源:远程用户";
                    }else if (lock.getOpesc()==2){
                        userType="事件源:钥匙用户";
                    }else if (lock.getOpesc()==3){
                        userType="事件源:卡用户";
                    }else if (lock.getOpesc()==4){
                        userType="事件源:指纹用户";
                    }
                    // The record is keyed by the lock's id, and its time is the phone's clock when
                    // the event is handled, formatted by getStringDate.
                    lockMessage.setMac(lock.getId());
                    lockMessage.setTitle(title);
                    lockMessage.setContent(opeCd);
                    lockMessage.setUserType(userType);
                    lockMessage.setTime(getStringDate());
                    // The new-message tip and the event dialog only appear when the record is
                    // saved. A failed save drops the event without any notice.
                    if (lockMessage.save()){
                        tv_message_tip.setVisibility(View.VISIBLE);
                        // showLockDialog reads the lock field just replaced above, so the dialog
                        // describes this same event, using its own mapping for program events.
                        showLockDialog();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Taps on the lock area, name, message bar and settings bar all come here; the back arrow
        // has its own listener in onCreate.
        switch (v.getId()){
            case R.id.rl_lock:
                ToastUtil.showToast(this,"点击",Toast.LENGTH_LONG);
               // Passes the flag set by the last setLockState; the texts change only when a later
               // event redraws them.
               lock.open(isOpen);
                break;
            case R.id.tv_name:
                showEditNameDialog();
                break;
            case R.id.ll_message://报警信息
                // Opening the message list counts as reading the new messages, so the tip is
                // hidden first.
                if (tv_message_tip.getVisibility()== View.VISIBLE){
                    tv_message_tip.setVisibility(View.GONE);
                }
                LockMessageActivity.startMyActivity(mContext,lock);
                break;
            case R.id.ll_setting://设置
                intent=new Intent(this,LockSettingActivity.class);
                // The settings screen gets the lock as it is now, including any replacement made
                // by events.
                intent.putExtra("lock",lock);
                intent.putExtra("gateway",gateway);
                startActivity(intent);
                break;
        }
    }
}
