/*
 * Lets the user pick one step of a strategy condition (an attribute, a comparison operator or a
 * value) and hands the pick back to the calling screen as an activity result. The "type" extra
 * chooses the mode in init. "attr" lists the attributes allowed for the device id, "condition"
 * lists the operators for the "mSelectedAttr" extra, and "value" lists or asks for values given
 * "mSelectedAttr" and "mSelectedOp". Each mode fills its own list field, binds a matching adapter
 * to the single ListView and installs a click listener. That listener puts the chosen item into an
 * Intent, calls setResult with RESULT_OK and finishes. For typed values the list is hidden, the
 * input row is shown, and onClick for btn_sure builds the result instead.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.Strategy;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.DeviceAttrCmdValueBean;
import lantevex.com.szhomeautomation.util.ToastUtil;

public class SelectTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before init runs. It is used for result Intents, toasts and row
     * inflation in all three adapters.
     */
    private Context mContext=null;
    private Gateway gateway =null;
    private AbsDevice device=null;
    /**
     * Mode key from the "type" extra. A null or unrecognised value matches no branch in init, so
     * the ListView never gets an adapter and shows nothing.
     */
    private String type;
    private ListView lv_select_type = null;
    private EditText et_editor;
    /**
     * Backing lists for the three modes. Click handlers index these fields by row position, so row
     * order must match list order. ValueAdapter and OperatorAdapter share the same list object,
     * while AttrListAdapter keeps a copy.
     */
    private List<Strategy.AttributeType> attrList = new ArrayList<>();
    private List<Strategy.OperatorType> opList = new ArrayList<>();
    private List<DeviceAttrCmdValueBean> valueList = new ArrayList<>();
    /**
     * Picks from earlier steps, read from the "mSelectedAttr" and "mSelectedOp" extras.
     * mSelectedAttr decides the operator and value choices and tags typed input in onClick.
     */
    private Strategy.AttributeType mSelectedAttr = null;
    private Strategy.OperatorType mSelectedOp = null;
    /**
     * Input row with et_editor and btn_sure. showValueList makes it visible for ILLUMINATION and
     * STATUS and hides the ListView in its place.
     */
    private RelativeLayout rl_input;
    private Button btn_sure;

    /**
     * setContentView must come before init, or init's findViewById calls would return null.
     * mContext is set first because init may already toast or build adapters with it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        mContext =this;
        init();
    }

    /**
     * Binds the views, reads the device, gateway and mode extras, then fills the list for the
     * mode. The views must be found before the show methods run, because those methods set
     * adapters and visibility on them.
     */
    private void init() {
        // The action bar can be absent depending on the theme, hence the null check before
        // enabling the up arrow that onOptionsItemSelected handles.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.str_select_type);
        }
        lv_select_type = (ListView) findViewById(R.id.lv_select_type);
        et_editor = (EditText) findViewById(R.id.et_editor);
        rl_input = (RelativeLayout) findViewById(R.id.rl_input);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        // A missing "device" extra gives null, which showAttrList treats as having no attributes.
        device = (AbsDevice) getIntent().getSerializableExtra("device");
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        type = getIntent().getStringExtra("type");
        // With the literal first, a null type simply matches nothing instead of throwing.
        if ("attr".equals(type)) {
            showAttrList();
        } else if ("condition".equals(type)) {
            // Condition mode needs only the attribute; value mode needs both the operator and the
            // attribute.
            mSelectedAttr = (Strategy.AttributeType) getIntent().getSerializableExtra("mSelectedAttr");
            showOperatorList();
        } else if ("value".equals(type)) {
            mSelectedOp = (Strategy.OperatorType) getIntent().getSerializableExtra("mSelectedOp");
            mSelectedAttr = (Strategy.AttributeType) getIntent().getSerializableExtra("mSelectedAttr");
            showValueList();
        }
    }

    /**
     * Offers exactly one attribute per supported device id. Clearing first keeps a repeated call
     * from adding a duplicate row. For example, id 0x0106 yields one ILLUMINATION row, while an id
     * outside every case shows a toast and returns before any adapter is set.
     */
    private void showAttrList() {
        attrList.clear();
        // No device means no attributes: the list stays empty and no toast is shown.
        if (null == device) {
            return;
        }
        switch (device.getDeviceId()) {
            case 0x0:
            case 0x0004:
            case 0x0009:
            case 0x0051:
            case 0x00ff:
            case 0x0100:
            case 0x0101:
            case 0x0102:
            case 0x0103:
            case 0x0200:
            case 0x0210:
            case 0x0220:
                attrList.add(Strategy.AttributeType.SWITCH);
                break;
            case 0x000c:
            case 0x0106:
                attrList.add(Strategy.AttributeType.ILLUMINATION);
                break;
            case 0x0202:
            case 0x0203:
                attrList.add(Strategy.AttributeType.CONTROL);
                break;
            case 0x0402:
            case 0x0403:
                attrList.add(Strategy.AttributeType.STATUS);
                break;
            default:
                ToastUtil.showShortToast(mContext, R.string.no_operational_attribute);
                return;
        }
        // The adapter copies attrList at this point, so attrList must already be filled.
        AttrListAdapter attrAdapter = new AttrListAdapter(attrList);
        lv_select_type.setAdapter(attrAdapter);
        lv_select_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into attrList because the adapter copied it in the same
                // order. The pick is returned under the key "name".
                Strategy.AttributeType attr = attrList.get(position);
                if (attr != null) {
                    Intent intent = new Intent(mContext, AddConditionsActivity.class).putExtra("name", attr);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
    /**
     * Maps the chosen attribute to its allowed operators. ILLUMINATION and BRIGHTNESS get three
     * rows in the order LESS_THAN, EQUAL, GRATE_THAN, while SWITCH, STATUS and CONTROL get EQUAL
     * only. Any other attribute leaves the list empty.
     */
    private void showOperatorList() {

        opList.clear();
        switch (mSelectedAttr) {
            case SWITCH:
                opList.add(Strategy.OperatorType.EQUAL);
                break;
            case ILLUMINATION:
            case BRIGHTNESS:
                opList.add(Strategy.OperatorType.LESS_THAN);
                opList.add(Strategy.OperatorType.EQUAL);
                opList.add(Strategy.OperatorType.GRATE_THAN);
                break;
            case STATUS:
                opList.add(Strategy.OperatorType.EQUAL);
                break;
            case CONTROL:
                opList.add(Strategy.OperatorType.EQUAL);
                break;
        }
        // The adapter keeps a reference to opList, so its rows and the click lookup below read the
        // same list.
        OperatorAdapter operatorAdapter = new OperatorAdapter(opList);
        lv_select_type.setAdapter(operatorAdapter);
        lv_select_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Strategy.OperatorType operator = opList.get(position);
                if (operator != null) {
                    // The operator goes back under the key "mSelectedOp", the same key init reads
                    // in value mode.
                    Intent intent = new Intent(mContext, AddConditionsActivity.class).putExtra("mSelectedOp", operator);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
    /**
     * Builds the value choices from the device id and the chosen attribute, and only when an
     * operator was passed in. Each branch ends in one of three states: a fixed list whose row
     * click returns the bean, the text input row for typed values, or no change when the id and
     * attribute pair has no case.
     */
    private void showValueList() {
        valueList.clear();
        if (mSelectedOp != null) {
            switch (device.getDeviceId()) {
                case 0x0:
                case 0x0004:
                case 0x0009:
                case 0x0052:
                case 0x00ff:
                case 0x0100:
                case 0x0101:
                case 0x0102:
                case 0x0103:
                case 0x0200:
                case 0x0210:
                case 0x0220:
                    switch (mSelectedAttr) {

                        case SWITCH:
                            // Row 0 carries false and row 1 carries true, both tagged with the
                            // SWITCH attribute type, so row order fixes which value a tap returns.
                            valueList.add(new DeviceAttrCmdValueBean("关", Strategy.AttributeType.SWITCH.getAttributeType(), false));
                            valueList.add(new DeviceAttrCmdValueBean("开", Strategy.AttributeType.SWITCH.getAttributeType(), true));
                            ValueAdapter valueAdapter = new ValueAdapter(valueList);
                            lv_select_type.setAdapter(valueAdapter);
                            lv_select_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The tapped bean goes back under "mSelectedValue", the same
                                    // key btn_sure uses for typed values.
                                    DeviceAttrCmdValueBean value = valueList.get(position);
                                    if (value != null) {
                                        Intent intent = new Intent(mContext, AddConditionsActivity.class).putExtra("mSelectedValue", value);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            });
                            break;
                    }
                    break;
                case 0x000c:
                case 0x0106:
                case 0x0051: {
                    switch (mSelectedAttr) {
                        // No rows are added here; the result comes only from btn_sure in onClick.
                        case ILLUMINATION:
                            // light levels are typed in, as the status values are
                            rl_input.setVisibility(View.VISIBLE);
                            lv_select_type.setVisibility(View.GONE);
                            break;

                        case SWITCH:
                            valueList.add(new DeviceAttrCmdValueBean("关", Strategy.AttributeType.SWITCH.getAttributeType(), false));
                            valueList.add(new DeviceAttrCmdValueBean("开", Strategy.AttributeType.SWITCH.getAttributeType(), true));
                            ValueAdapter valueAdapter = new ValueAdapter(valueList);
                            lv_select_type.setAdapter(valueAdapter);
                            lv_select_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    DeviceAttrCmdValueBean value = valueList.get(position);
                                    if (value != null) {
                                        Intent intent = new Intent(mContext, AddConditionsActivity.class).putExtra("mSelectedValue", value);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            });
                            break;
                    }
                    break;
                }
                case 0x0202:
                case 0x0203: {
                    switch (mSelectedAttr) {
                        case CONTROL: {
                            // Three CONTROL values in row order: "开" with 1, "关" with 0, "停" with
                            // 2. Tapping row 2, for example, returns the bean whose value is 2.
                            DeviceAttrCmdValueBean openValue = new DeviceAttrCmdValueBean("开", Strategy.AttributeType.CONTROL.getAttributeType(), 1);
                            DeviceAttrCmdValueBean closeValue = new DeviceAttrCmdValueBean("关",Strategy.AttributeType.CONTROL.getAttributeType(),0);
                            DeviceAttrCmdValueBean stopValue = new DeviceAttrCmdValueBean("停",Strategy.AttributeType.CONTROL.getAttributeType(),2);
                            valueList.add(openValue);
                            valueList.add(closeValue);
                            valueList.add(stopValue);
                            ValueAdapter adapter = new ValueAdapter(valueList);
                            lv_select_type.setAdapter(adapter);
                            lv_select_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    DeviceAttrCmdValueBean value = valueList.get(position);
                                    if (value != null) {
                                        Intent intent = new Intent(mContext, AddConditionsActivity.class).putExtra("mSelectedValue", value);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            });
                            break;
                        }
                    }
                    break;
                }
                case 0x0402:
                    switch (mSelectedAttr) {
                        case STATUS:
                            // status values are typed in instead of picked from the list
                            rl_input.setVisibility(View.VISIBLE);
                            lv_select_type.setVisibility(View.GONE);
                            List<String> inputList = new ArrayList<>();

                            if (device != null) {
                                // i runs from 0 to 33, adding 34 STATUS beans whose name is the
                                // number as text, e.g. name "7" with value 7.
                                for (int i = 0; i < 34; i++) {
                                    DeviceAttrCmdValueBean value = new DeviceAttrCmdValueBean(String.valueOf(i), Strategy.AttributeType.STATUS.getAttributeType(), i);
                                    valueList.add(value);
                                    inputList.add(String.valueOf(i));
                                }
                            }
                            break;
                    }
                    break;

            }

        }
    }

    /**
     * Shows each DeviceAttrCmdValueBean by its name. It holds the list it was given rather than a
     * copy, so it sees changes to valueList, but nothing here calls notifyDataSetChanged.
     */
    private class ValueAdapter extends BaseAdapter {
        List<DeviceAttrCmdValueBean> data;

        public ValueAdapter(List<DeviceAttrCmdValueBean> list) {
            this.data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public DeviceAttrCmdValueBean getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; the click handlers use position, not id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row from item_for_single_textview, whose tv_name TextView
            // receives the text.
            View view = View.inflate(mContext, R.layout.item_for_single_textview, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(data.get(position).getName());
            return view;
        }


    }

    /**
     * Shows attributes by getAttributeName. Unlike the other adapters it copies the given list
     * into its own, so its rows only change through setDataAndNotifyChanged. A null list leaves it
     * empty.
     */
    private class AttrListAdapter extends BaseAdapter {

        List<Strategy.AttributeType> data = new ArrayList<Strategy.AttributeType>();

        public AttrListAdapter(List<Strategy.AttributeType> list) {
            if (list != null) {
                setData(list);
            }
        }

        /**
         * Replaces the contents; clearing first keeps entries from piling up across calls.
         */
        private void setData(List<Strategy.AttributeType> list) {
            data.clear();
            for (Strategy.AttributeType attr : list) {
                data.add(attr);
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Strategy.AttributeType getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = View.inflate(mContext, R.layout.item_for_single_textview, null);
            TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
            tv_name.setText(data.get(position).getAttributeName());
            return item;
        }

        /**
         * Null input is ignored and the old rows stay; otherwise the rows are replaced and the
         * ListView is told to redraw.
         */
        public void setDataAndNotifyChanged(List<Strategy.AttributeType> list) {
            if (list != null) {
                setData(list);
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Shows operators by getName and reads opList by reference, as ValueAdapter does with
     * valueList.
     */
    private class OperatorAdapter extends BaseAdapter {
        List<Strategy.OperatorType> data;

        public OperatorAdapter(List<Strategy.OperatorType> list) {
            this.data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Strategy.OperatorType getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_for_single_textview, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(data.get(position).getName());
            return view;
        }

    }

    /**
     * BaseActivity hooks left empty; this screen registers no events through them.
     */
    @Override
    void registerEvent() {

    }

    @Override
    void unregisterEvent() {

    }

    /**
     * Inflates the group menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group, menu);
        return true;
    }

    /**
     * The up arrow enabled in init finishes without setResult, so the caller gets the default
     * cancelled result and no pick.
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

    /**
     * init sets this listener on btn_sure. The tv_condition branch opens AddConditionsActivity as
     * a new screen and finishes this one without setting a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_condition:
                startActivity(new Intent(mContext, AddConditionsActivity.class));
                finish();
                break;
            // Blank or whitespace-only input is rejected with a toast. Otherwise the text is
            // returned untrimmed as both name and value, tagged with the chosen attribute's type.
            case R.id.btn_sure:
                String value = et_editor.getText().toString();
                if (value.trim().isEmpty()) {
                    ToastUtil.showShortToast(mContext, R.string.please_input_correct_value);
                    return;
                }
                // mSelectedAttr must be non-null here. It is read from the extras in value mode,
                // the only mode that shows the input row.
                DeviceAttrCmdValueBean inputValue = new DeviceAttrCmdValueBean(value, mSelectedAttr.getAttributeType(), value);
                Intent intent = new Intent(mContext, AddConditionsActivity.class).putExtra("mSelectedValue", inputValue);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
        }
    }
}
