/*
 * Lists the names of DeviceAttrCmdValueBean entries as single-text rows. The adapter copies the
 * given entries into its own list, so changes to the caller's list show only after
 * setDataAndNotifyChanged.
 */
package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.device.DeviceAttrCmdValueBean;

public class AttrListAdapter extends BaseAdapter {
    private Context mContext = null;
    List<DeviceAttrCmdValueBean> data = new ArrayList<>();

    public AttrListAdapter(Context context, List<DeviceAttrCmdValueBean> attrCmdValueList) {
        mContext = context;
        if (attrCmdValueList != null) {
            setData(attrCmdValueList);
        }
    }

    /**
     * Clears and refills the adapter's own list; the caller's list is only read.
     */
    private void setData(List<DeviceAttrCmdValueBean> attrCmdValueList) {
        data.clear();
        for (DeviceAttrCmdValueBean bean : attrCmdValueList) {
            data.add(bean);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DeviceAttrCmdValueBean getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view.
        view = View.inflate(mContext, R.layout.item_for_single_textview, null);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText(data.get(i).getName());
        return view;
    }

    /**
     * A null list is ignored; current rows stay and no redraw happens.
     */
    public void setDataAndNotifyChanged(List<DeviceAttrCmdValueBean> attrCmdValueList) {
        if (attrCmdValueList != null) {
            setData(attrCmdValueList);
            notifyDataSetChanged();
        }
    }
}
