/*
 * Lets the user pick one action value for a strategy target and returns it as the "attr" result.
 * The "mTargetType" extra picks the source. A DEVICE uses the "device" extra's device id, a GROUP
 * uses the first member of the "group" extra, and a SCENE always gets a single entry. Known switch
 * ids yield two SWITCH entries and known curtain ids three CONTROL entries; any other id shows a
 * toast and leaves the list without an adapter. Tapping an entry sets RESULT_OK with that entry
 * and closes the screen.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.AttrListAdapter;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.Strategy;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.DeviceAttrCmdValueBean;
import lantevex.com.szhomeautomation.util.ToastUtil;

public class SelectAttrActivity extends BaseActivity {
	
	private Context mContext = null;
    /**
     * Filled by getAttribute and handed to the adapter. It is cleared first, so building it twice
     * would not duplicate entries.
     */
    private List<DeviceAttrCmdValueBean> attrList = new ArrayList<>();

    private ListView lv_device;
    /**
     * Only read in the DEVICE branch; for GROUP and SCENE targets the intent need not carry it.
     */
    private AbsDevice device = null;
    
    /**
     * Chosen by the caller. getAttribute switches on it, so it must be non-null before that call.
     */
    private Strategy.TargetType mTargetType = null;
    

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectattr);
        if(null != getSupportActionBar()){
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	getSupportActionBar().setTitle(R.string.str_select_attr);
        }
        mContext = this;
        init();
    }

    /**
     * Reads both extras and finds the list view before getAttribute, which needs all three.
     */
    private void init(){
    	mTargetType = (Strategy.TargetType) getIntent().getSerializableExtra("mTargetType");
    	device = (AbsDevice) getIntent().getSerializableExtra("device");
         lv_device = (ListView) findViewById(R.id.lv_device);
         getAttribute();
    }

    /**
     * Fills attrList for the current target and then binds it. The early returns in the default
     * cases skip both the adapter and the click listener, so an unsupported device leaves an empty
     * list that ignores taps, behind the toast.
     */
    private void getAttribute() {
        attrList.clear();
        switch (mTargetType){
            case DEVICE:{
                switch (device.getDeviceId()){
                    // Every id in this run of cases gets the same SWITCH pair: one entry with
                    // value true and one with false.
                    case 0x00:
                    case 0x04:
                    case 0x09:
                    case 0x51:
                    case 0xFF:
                    case 0x100:
                    case 0x101:
                    case 0x102:
                    case 0x103:
                    case 0x200:
                    case 0x210:
                    case 0x220:
                    case 0x402:
                    case 0x403:{
                        // 所有开关
                        DeviceAttrCmdValueBean On = new DeviceAttrCmdValueBean("开", Strategy.AttributeType.SWITCH.getAttributeType(), true);
                        DeviceAttrCmdValueBean Off = new DeviceAttrCmdValueBean("关", Strategy.AttributeType.SWITCH.getAttributeType(), false);
                        attrList.add(On);
                        attrList.add(Off);
                        break;
                    }
                    case 0x202:
                    case 0x203:{
                        // 窗帘属性: 0x202 opens with 0 and closes with 1, as for its groups below
                        int openValue = device.getDeviceId() == 0x202 ? 0 : 1;
                        DeviceAttrCmdValueBean open = new DeviceAttrCmdValueBean("开", Strategy.AttributeType.CONTROL.getAttributeType(), openValue);
                        DeviceAttrCmdValueBean close = new DeviceAttrCmdValueBean("关", Strategy.AttributeType.CONTROL.getAttributeType(), 1 - openValue);
                        DeviceAttrCmdValueBean stop = new DeviceAttrCmdValueBean("停", Strategy.AttributeType.CONTROL.getAttributeType(), 2);
                        attrList.add(open);
                        attrList.add(close);
                        attrList.add(stop);
                        break;
                    }

                    default:{
                        ToastUtil.showShortToast(mContext,R.string.no_operational_attribute);
                        return ;
                    }
                }
                break;
            }
            case GROUP:{
                // The group and its members come from the Serializable extra. Only the first
                // device decides the entries, so a mixed group gets the options of whichever
                // device comes first.
                Group group = (Group) getIntent().getSerializableExtra("group");
                if(group != null && group.getDeviceList() != null && group.getDeviceList().size() > 0){
                    // Only profile 0x0104 is handled. Any other profile, or an empty or missing
                    // group, falls through to the binding below with an empty list and no toast.
                    switch (group.getDeviceList().get(0).getProfileId()){
                        case 0x0104:{
                            switch (group.getDeviceList().get(0).getDeviceId()){
                                case 0x00:
                                case 0x04:
                                case 0x09:
                                case 0x51:
                                case 0xFF:
                                case 0x100:
                                case 0x101:
                                case 0x102:
                                case 0x103:
                                case 0x200:
                                case 0x210:
                                case 0x220:
                                case 0x402:
                                case 0x403:{
                                    // 所有开关
                                    DeviceAttrCmdValueBean On = new DeviceAttrCmdValueBean("开", Strategy.AttributeType.SWITCH.getAttributeType(), true);
                                    DeviceAttrCmdValueBean Off = new DeviceAttrCmdValueBean("关", Strategy.AttributeType.SWITCH.getAttributeType(), false);
                                    attrList.add(On);
                                    attrList.add(Off);
                                    break;
                                }
                                // Same values as a single 0x202 device (open 0, close 1, stop 2),
                                // but with different labels.
                                case 0x202:{
                                    // 窗帘属性
                                    DeviceAttrCmdValueBean open = new DeviceAttrCmdValueBean("打开", Strategy.AttributeType.CONTROL.getAttributeType(), 0x00);
                                    DeviceAttrCmdValueBean close = new DeviceAttrCmdValueBean("收起", Strategy.AttributeType.CONTROL.getAttributeType(), 0x01);
                                    DeviceAttrCmdValueBean stop = new DeviceAttrCmdValueBean("停止", Strategy.AttributeType.CONTROL.getAttributeType(), 0x02);
                                    attrList.add(open);
                                    attrList.add(close);
                                    attrList.add(stop);
                                    break;
                                }
                                case 0x203: {
                                    DeviceAttrCmdValueBean open = new DeviceAttrCmdValueBean("开", Strategy.AttributeType.CONTROL.getAttributeType(), 1);
                                    DeviceAttrCmdValueBean close = new DeviceAttrCmdValueBean("关", Strategy.AttributeType.CONTROL.getAttributeType(), 0);
                                    DeviceAttrCmdValueBean stop = new DeviceAttrCmdValueBean("停", Strategy.AttributeType.CONTROL.getAttributeType(), 2);
                                    attrList.add(open);
                                    attrList.add(close);
                                    attrList.add(stop);
                                    break;
                                }
                                default:{
                                    ToastUtil.showShortToast(mContext,R.string.no_operational_attribute);
                                    return ;
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case SCENE:{
                // A scene target offers exactly one entry, whose value is the string "recall".
                DeviceAttrCmdValueBean sceneBean = new DeviceAttrCmdValueBean("激活", Strategy.AttributeType.SCENE.getAttributeType(),"recall");
                attrList.add(sceneBean);
                break;
            }
        }
        AttrListAdapter adapter = new AttrListAdapter(mContext,attrList);
        lv_device.setAdapter(adapter);

        // 点击监听
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter, so the item is the
                // DeviceAttrCmdValueBean shown at that row.
                DeviceAttrCmdValueBean attr = (DeviceAttrCmdValueBean) lv_device.getItemAtPosition(position);
                if(attr != null) {
                    // The component named on the result Intent plays no part in delivery. The
                    // result, under the "attr" key, goes back to whichever activity started this
                    // one for a result.
                    setResult(Activity.RESULT_OK, new Intent(mContext, AddActionActivity.class).putExtra("attr", attr));
                    finish();
                }
            }
        });
    }

	/**
	 * This screen subscribes to no events, so both hooks are empty.
	 */
	@Override
	void registerEvent() {
		
	}

	@Override
	void unregisterEvent() {
		
	}
	
	/**
	 * Inflates the group menu into the action bar and leaves the return value to the superclass.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.group, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
