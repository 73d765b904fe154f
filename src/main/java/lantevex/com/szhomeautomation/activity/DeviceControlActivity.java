/*
 * Shows and edits one device handed in through the launching intent as the serialized "gateway"
 * and "device" extras. onCreate reads both, then updateViews fills the name, id, update time,
 * optional software version, type in decimal and hex (258 reads "258 (HEX:0x102)") and one
 * DevControlItem row per unit. While registered with Messenger, main-thread EventMessages
 * addressed to this class's name either swap in a refreshed copy of the same device and redraw, or
 * pop up a lock event notice. Menu actions rename the device in memory, or delete it through a web
 * request when a user is logged in and otherwise through a whitelist-removal command sent to the
 * gateway.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.Lock;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.InputDialog;
import lantevex.com.szhomeautomation.view.NoticeDialog;
import lantevex.com.szhomeautomation.view.WDialog;
import lantevex.com.szhomeautomation.view.control.DevControlItem;

public class DeviceControlActivity extends BaseActivity {
    /**
     * Message type whose event data is expected to be a Device; data of any other type is ignored.
     */
    public static final int REFRESH_DEVICE = 10;
    /**
     * Event data for this type is cast straight to Lock, so it must be a Lock or null.
     */
    public static final int LOCK_STATE = 11;//门锁状态刷新
    /**
     * Current device shown on screen; refresh events replace the whole object, and every label and
     * unit row is read from it.
     */
    private Device device;
    /**
     * Used only for its Zigbee MAC, as the target of the delete command when no user is logged in.
     */
    private Gateway gateway;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Both extras must come from the launching intent; a missing "device" extra makes
        // updateViews below fail on a null device.
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        device = (Device) getIntent().getSerializableExtra("device");
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Renaming goes through a dialog and does not touch the other views.
        findViewById(R.id.edit_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog();
            }
        });
        // Initial render, which must come after the device extra has been read.
        updateViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device_control, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen, delete asks for confirmation first, and anything else is left to
        // the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.delete:
                showConfirmDeleteDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    void registerEvent() {
        // Pairs with unregisterEvent so this activity receives EventMessage posts only while it is
        // registered.
        Messenger.register(this);
    }

    @Override
    void unregisterEvent() {
        Messenger.unregister(this);
    }

    /**
     * Delivered on the main thread so the handler can update views and show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg == null) return;
        String eventType = msg.getEventType();
        // Events are routed by the full class name as event type; messages meant for other screens
        // fall through untouched.
        if (eventType.equals(DeviceControlActivity.class.getName())) {
            switch (msg.getMessageType()) {
                case REFRESH_DEVICE:
                    Object data = msg.getEventData();
                    if (data instanceof Device) {
                        //只接收自己的，不做视图切换
                        Device desDev = ((Device) data);
                        // Ids are compared case-insensitively, so "00AB" matches "00ab"; updates
                        // for any other device are dropped.
                        if (desDev.getId().toLowerCase().equals(device.getId().toLowerCase())) {
                            device = desDev;
                            updateViews();
                        }
                    }
                    break;
                case LOCK_STATE:
                    Lock lock = (Lock) msg.getEventData();
                    if (null != lock) {
                        showLockDialog(lock);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showEditNameDialog() {
        final InputDialog dialog = new InputDialog(this);
        dialog.setTitle(R.string.rename);
        // The prompt embeds the current name through the string resource's format placeholder.
        dialog.setContent(String.format(getResources().getString(R.string.rename_device), device.getName()));

        dialog.setEditorHint(R.string.input_new_name);
        dialog.setEditorContent(device.getName());

        dialog.addFinishButton(R.string.done, new InputDialog.InputFinishListener() {
            @Override
            public void onFinish(Dialog dialog, EditText editor, View view) {
                String name = editor.getText().toString();
                // The limit counts bytes in the platform default charset, not characters: under
                // UTF-8, ten CJK characters are 30 bytes and pass, eleven are 33 and are rejected.
                // Empty input is rejected too, and returning before dismiss keeps the dialog open
                // for another try.
                if (name.getBytes().length == 0 || name.getBytes().length > 30) {
                    ToastUtil.showShortToast(DeviceControlActivity.this, R.string.invalid_name_length);
                    return;
                }
                // Only the in-memory device and the name label change here, so the unit rows are
                // not rebuilt.
                device.setName(name);
                ((TextView)findViewById(R.id.dev_name)).setText(device.getName());
                dialog.dismiss();
            }
        });
        dialog.addNegativeButton(R.string.cancel, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        // Tapping outside the dialog cancels it, just as the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    private void showConfirmDeleteDialog() {
        final NoticeDialog dialog = new NoticeDialog(this);
        dialog.setTitle(R.string.delete_device);
        dialog.setContent(String.format(getResources().getString(R.string.confirm_to_delete), device.getName()));

        dialog.addNegativeButton(R.string.cancel, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });

        dialog.addDangerousButton(R.string.delete, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                // The dialog is closed before either delete path runs.
                dialog.dismiss();
                // Logged-in users delete through the web API, addressed by the device's web id
                // with the access token passed as a query parameter; returning here skips finish,
                // so the screen stays open.
                if (User.getInstance().isLogin()) {
                    // a logged-in user's device is deleted on the web, as on the home screen
                    VolleyHelper.deleteRequest(DeviceControlActivity.this, "https://203.0.113.10:1338/api/devices/" + device.getWebId()
                            + "?" + "access_token" + "=" + User.getInstance().getAccessToken());
                    return;
                }

                try {
                    Thread.sleep(200);
                    // The whitelist command takes a list, so the single device id is wrapped in
                    // one.
                    List<String> devList = new ArrayList<>();
                    devList.add(device.getId());
                    // The command is sent to the gateway identified by its Zigbee MAC.
                    Messenger.sendRemoteMessage(CommandProducer.deleteWhiteList(devList), gateway.getZigbeeMac());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The screen closes whether or not the command was sent.
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds a notice from the lock's cmdid, opecd (proecd for a program event) and opesc codes.
     * The title is the event category, and the body is the event code followed by the event source.
     */
    private void showLockDialog(Lock lock) {
        // Stays empty when the cmdid or the event code matches no case, so the body may hold only
        // the source line.
        String msgStr = "";
        String title = "";
        StringBuffer content = new StringBuffer();
        // 0x20 selects operation events and 0x21 program events. Any other cmdid leaves the title
        // and message empty, as does an event code with no case.
        switch (lock.getCmdid()) {
            case 0x20:
                title = "操作事件";
                switch (lock.getOpecd()) {
                    case 0:
                        msgStr = "事件代码:不明身份";
                        break;
                    case 1:
                        msgStr = "事件代码:上锁";
                        break;
                    case 2:
                        msgStr = "事件代码:解锁";
                        break;
                    case 3:
                        msgStr = "事件代码:锁门失败，无效的PIN或者ID";
                        break;
                    case 4:
                        msgStr = "事件代码:锁门失败，无效的时间";
                        break;
                    case 5:
                        msgStr = "事件代码:解锁失败，无效的PIN或者ID";
                        break;
                    case 6:
                        msgStr = "事件代码:解锁失败，无效的时间";
                        break;
                    case 7:
                        msgStr = "事件代码:有人触摸了锁";
                        break;
                    case 8:
                        msgStr = "事件代码:密码上锁";
                        break;
                    case 9:
                        msgStr = "事件代码:密码解锁";
                        break;
                    case 10:
                        msgStr = "事件代码:自动上锁";
                        break;
                    case 11:
                        msgStr = "事件代码:定时上锁";
                        break;
                    case 12:
                        msgStr = "事件代码:定时解锁";
                        break;
                    case 13:
                        msgStr = "事件代码:手动上锁";
                        break;
                    case 14:
                        msgStr = "事件代码:手动解锁";
                        break;
                    case 15:
                        msgStr = "事件代码:非法用户操作";
                        break;
                }
                break;
            case 0x21:
                title = "程序事件";
                switch (lock.getProecd()) {
                    case 0:
                        msgStr = "事件代码:不明身份";
                        break;
                    case 1:
                        msgStr = "事件代码:密码改变";
                        break;
                    case 2:
                        msgStr = "事件代码:PIN添加";
                        break;
                    case 3:
                        msgStr = "事件代码:PIN删除";
                        break;
                    case 4:
                        msgStr = "事件代码:PIN改变";
                        break;
                    case 5:
                        msgStr = "事件代码:RFID密码添加";
                        break;
                    case 6:
                        msgStr = "事件代码:RFID密码删除";
                        break;
                }
                break;
        }
        // Example: cmdid 0x20, opecd 1 and opesc 2 give the operation-event title and a body made
        // of the case-1 event text, a CRLF, then the case-2 source text.
        content.append(msgStr);

        // A line break is only added when a known event source follows
        String sourceStr = "";
        switch (lock.getOpesc()) {
            case 0:
                content.append("\r\n");
                sourceStr = "事件源:密码用户";
                break;
            case 1:
                content.append("\r\n");
                sourceStr = "事件源:远程用户";
                break;
            case 2:
                content.append("\r\n");
                sourceStr = "事件源:钥匙用户";
                break;
            case 3:
                content.append("\r\n");
                sourceStr = "事件源:卡用户";
                break;
            case 4:
                content.append("\r\n");
                sourceStr = "事件源:指纹用户";
                break;
        }
        // For an opesc with no case, sourceStr stays empty and no line break was added, so the
        // body is the event text alone.
        content.append(sourceStr);

        final NoticeDialog dialog = new NoticeDialog(this);
        // The title is empty when the cmdid is neither 0x20 nor 0x21.
        dialog.setTitle(title);
        dialog.setContent(content.toString());
        dialog.addNegativeButton(R.string.cancel, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //刷新内部的设备实例属性
    private void updateViews() {
        ((TextView) findViewById(R.id.update_time)).setText(device.getUpdateTime());
        ((TextView) findViewById(R.id.dev_name)).setText(device.getName());
        ((TextView) findViewById(R.id.dev_id)).setText(device.getId());
        // The version row is hidden when swid is null or empty and shown with its value otherwise;
        // both branches set visibility, since a refresh may turn the row on or off.
        if (TextUtils.isEmpty(device.getSwid())){
            ((LinearLayout) findViewById(R.id.ll_version)).setVisibility(View.GONE);
        }else {
            ((LinearLayout) findViewById(R.id.ll_version)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_version_code_value)).setText(device.getSwid());
        }
        ((TextView) findViewById(R.id.dev_type)).setText(String.valueOf(device.getDeviceType()).
                concat(" (HEX:0x").concat(Integer.toHexString(device.getDeviceType())).concat(")"));

        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        // Existing rows are cleared first so that each refresh rebuilds the list rather than
        // appending duplicates.
        content.removeAllViews();
        // Each unit gets its own control row; a device with no units leaves this area blank.
        for (AbsDevice dev : device.getUnits()) {
            content.addView(new DevControlItem(this, dev));
        }
    }
}
