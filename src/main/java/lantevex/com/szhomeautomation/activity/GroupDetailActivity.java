/*
 * Shows one group's members and lets the user switch the group on and off, open a colour control
 * dialog, or drive window coverings. The gateway and group come in as intent extras, and the first
 * member device decides which extra controls are added to the layout. Each command goes through
 * the web API when the user is logged in and otherwise through the Group object itself, and every
 * button first refuses a group with no members. Editing, from the menu or the empty-list button,
 * hands both extras to AddGroupActivity.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.GroupMemberAdapter;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuListView;
import lantevex.com.szhomeautomation.util.Intersection;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.GroupControlDialog;
import lantevex.com.szhomeautomation.view.NoticeDialog;
import lantevex.com.szhomeautomation.view.WDialog;
import lantevex.com.szhomeautomation.view.control.MotorControlView;

public class GroupDetailActivity extends BaseActivity {

    /**
     * Only passed on to AddGroupActivity; commands are sent through the group.
     */
    private Gateway gateway;
    private Group group;
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @Bind(R.id.op_layout_1)LinearLayout op_layout_1;
    @Bind(R.id.operations_layout)LinearLayout operations_layout;

    /**
     * Picks extra controls from the first member's profile and device id. For the window covering
     * ids the default operation row is hidden and a motor panel with up, down, stop and a
     * percentage bar is added. Other device ids inside the profile add nothing and keep the
     * default row, and any other profile hides the default row with nothing in its place.
     */
    private void addControlView(int profileId, int deviceId){
        switch (profileId){
            // ZigBee Home Automation profile
            case 260:
                switch (deviceId){
                    // window covering devices get the motor controls
                    case 514:
                    case 515:
                        op_layout_1.setVisibility(View.GONE);
                        MotorControlView motorControlView = new MotorControlView(MyApplication.getContext());
                        motorControlView.addOpenListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                group.setGroupMotorUp();
                            }
                        });
                        motorControlView.addCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                group.setGroupMotorDown();
                            }
                        });
                        motorControlView.addStopListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                group.setGroupMotorStop();
                            }
                        });
                        motorControlView.addPercentageListener(
                                new DiscreteSeekBar.OnProgressChangeListener() {
                                    // -1 means the user has not moved the bar since this panel was
                                    // built, so releasing it sends nothing. Example: the user
                                    // drags to 40 and lets go, onProgressChanged stores 40 and
                                    // onStopTrackingTouch sends 40 percent to the group. The value
                                    // is kept afterwards, so a later touch that does not move the
                                    // bar sends 40 again.
                                    int progress = -1;
                                    @Override
                                    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                                        // Only drags by the user are stored; programmatic changes,
                                        // including the setProgress below, are ignored.
                                        if (fromUser){
                                            this.progress = value;
                                        }
                                    }

                                    @Override
                                    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

                                    }

                                    @Override
                                    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                                        if (progress >= 0) {
                                            group.setGroupMotorPercent(progress);
                                            discreteSeekBar.setProgress(progress);
                                        }
                                    }
                                });
                        operations_layout.addView(motorControlView.getContentView());
                        break;
                }
                break;
            default:
                op_layout_1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends one state change for the whole group as an HTTP PUT on groups/{webId}. The body
     * carries the access token and an "st" object holding the single element, e.g. element "on"
     * with value true gives {"access_token": token, "st": {"on": true}}. If building the JSON
     * fails the error is printed and no request is sent.
     */
    private void groupControlWeb(String element, Object value){
        try{
            JSONObject body = new JSONObject();
            body.put("access_token", User.getInstance().getAccessToken());
            JSONObject content = new JSONObject();
            content.put(element, value);
            body.put("st", content);
            StringBuilder urlStringBuilder = new StringBuilder();
            urlStringBuilder.append("https://203.0.113.1:1338/api/")
                    .append("groups")
                    .append("/").append(group.getWebId());
            VolleyHelper.putRequest(GroupDetailActivity.this, urlStringBuilder.toString(), body.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void showDevControlDialog(){
        new GroupControlDialog(this, group).show();
    }

    /**
     * Shown instead of the control dialog when the group is not a colour lamp group.
     */
    private void showNoticeDialog(){
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.setTitle(R.string.notice);
        dialog.setContent(R.string.notice_no_more_group_control);
        dialog.addNeutralButton(R.string.confirm, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        // Must follow setContentView, because binding looks the annotated fields up in the content
        // view.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        group = (Group) getIntent().getSerializableExtra("group");
        setTitle(group.getName());
        SwipeMenuListView memberList = (SwipeMenuListView) findViewById(R.id.group_member_list);
        View emptyView = findViewById(R.id.empty_view);
        memberList.setEmptyView(emptyView);
        ((TextView)findViewById(R.id.notice)).setText(R.string.notice_group_no_member);
        findViewById(R.id.button_left).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.button_left)).setText(R.string.click_to_add);
        findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupDetailActivity.this, AddGroupActivity.class);
                intent.putExtra("gateway", gateway);
                intent.putExtra("group", group);
                startActivity(intent);
            }
        });
        memberList.setAdapter(new GroupMemberAdapter(this, group.getDeviceList()));
        // Controls are chosen from the first device only; a null or empty list adds none and
        // leaves the default row visible.
        if (group.getDeviceList() != null && group.getDeviceList().size() > 0) {
            AbsDevice device = group.getDeviceList().get(0);
            addControlView(device.getProfileId(), device.getDeviceId());
        }
        findViewById(R.id.open_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A group with no members gets a toast instead of a command; the close and control
                // buttons repeat the same guard.
                if (group == null || group.getMemberSize() <= 0){
                    ToastUtil.showShortToast(GroupDetailActivity.this, R.string.notice_group_no_member);
                }else{
                    // Logged in, the web API sets "on" to true; otherwise the Group object opens
                    // it directly.
                    if (User.getInstance().isLogin()){
                        groupControlWeb("on", true);
                    }else {
                        group.open();
                    }
                }
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (group == null || group.getMemberSize() <= 0){
                    ToastUtil.showShortToast(GroupDetailActivity.this, R.string.notice_group_no_member);
                }else{
                    if (User.getInstance().isLogin()){
                        groupControlWeb("on", false);
                    }else {
                        group.close();
                    }
                }
            }
        });
        findViewById(R.id.control_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (group == null || group.getMemberSize() <= 0){
                    ToastUtil.showShortToast(GroupDetailActivity.this, R.string.notice_group_no_member);
                }else {
                    // The colour dialog is offered only when Intersection.isColorLampGroup accepts
                    // the member list; otherwise a notice dialog is shown.
                    if (Intersection.isColorLampGroup(group.getDeviceList())){
                        showDevControlDialog();
                    }else {
                        showNoticeDialog();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still fall through to the superclass and return its result.
        switch (item.getItemId()){
            case android.R.id.home:{
                finish();
                break;
            }
            case R.id.edit_group:{
                Intent intent = new Intent(GroupDetailActivity.this, AddGroupActivity.class);
                intent.putExtra("group", group);
                intent.putExtra("gateway", gateway);
                startActivity(intent);
                break;
            }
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
