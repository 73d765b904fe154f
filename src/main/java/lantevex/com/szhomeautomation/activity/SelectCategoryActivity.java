/*
 * Offers the target kinds for a timed action and returns the chosen Strategy.TargetType under
 * "mTargetType". Rows come from the timing_mode_device_type string array. The tap handler maps row
 * 0 to DEVICE, 1 to SCENE and 2 to GROUP, so the array's order must match that mapping.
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
import lantevex.com.szhomeautomation.model.Strategy;
import lantevex.com.szhomeautomation.model.device.DeviceAttrCmdValueBean;

public class SelectCategoryActivity extends BaseActivity {

	private Context mContext = null;
    private List<DeviceAttrCmdValueBean> typeList = new ArrayList<>();
    private ListView lv_category;

    private Strategy.TargetType mTargetType = null;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcategory);
        if(null != getSupportActionBar()){
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	getSupportActionBar().setTitle(R.string.str_select_category);
        }
        mContext = this;
        init();
    }
    
    private void init(){
         lv_category = (ListView) findViewById(R.id.lv_category);
         String[] categorys = getResources().getStringArray(R.array.timing_mode_device_type);
         for(int i=0;i<categorys.length;i++){
         	// Each row's attribute type and value are both its index as a string; row 2, for
         	// example, gets "2" and "2". The click handler uses the position directly, not these
         	// values.
         	typeList.add(new DeviceAttrCmdValueBean(categorys[i], i+"", i+""));
         }
        AttrListAdapter adapter = new AttrListAdapter(mContext,typeList);
        lv_category.setAdapter(adapter);

        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Only positions 0 to 2 assign a type; any later row leaves mTargetType as it was.
            	if(position == 0){
            		mTargetType = Strategy.TargetType.DEVICE;
            	}else if(position == 1){
            		mTargetType = Strategy.TargetType.SCENE;
            	}else if(position == 2){
            		mTargetType = Strategy.TargetType.GROUP;
            	}
            	// As with the other pickers, the result goes to the caller rather than to the
            	// named component, and the activity closes at once.
            	setResult(Activity.RESULT_OK, new Intent(mContext, AddActionActivity.class)
                .putExtra("mTargetType", mTargetType));
                finish();
            }
        });
    }

	/**
	 * This screen has nothing to subscribe to.
	 */
	@Override
	void registerEvent() {
		
	}

	@Override
	void unregisterEvent() {
		
	}
	
	/**
	 * Returns true so the inflated group menu is shown.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.group, menu);
        return true;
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
