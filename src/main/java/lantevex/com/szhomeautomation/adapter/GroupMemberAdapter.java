package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.device.AbsDevice;

/**
 * Lists the member units of one group: icon, id, endpoint and a 1-based counter.
 */
public class GroupMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AbsDevice> devices;

    public GroupMemberAdapter(Context context, List<AbsDevice> devices) {
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public AbsDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_group_item, null);
        }
        AbsDevice device = devices.get(position);
        view.findViewById(R.id.icon).setBackgroundResource(device.getDrawableResId());
        ((TextView) view.findViewById(R.id.item)).setText(device.getId());
        ((TextView) view.findViewById(R.id.sub_item)).setText("端口 " + String.valueOf(device.getEndpointId()));
        ((TextView) view.findViewById(R.id.index)).setText(String.valueOf(position + 1));
        return view;
    }
}
