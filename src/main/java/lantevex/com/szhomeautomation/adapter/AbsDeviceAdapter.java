package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.device.AbsDevice;

/**
 * <pre>
 *   desc   : 设备单元（端口）列表适配器，一行一个端口
 * </pre>
 * Holds the caller's list itself, so notifyDataSetChanged shows the list as it is now.
 */
public class AbsDeviceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AbsDevice> devices;

    public AbsDeviceAdapter(Context context, List<AbsDevice> devices) {
        inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_device, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AbsDevice device = devices.get(position);
        holder.icon.setBackgroundResource(device.getDrawableResId());
        holder.item.setText(device.getName());
        holder.subItem.setText(device.getId());
        holder.counter.setText(String.valueOf(position + 1));
        holder.textRight.setText("端口:" + device.getEndpointId());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView item;
        TextView subItem;
        TextView counter;
        TextView textRight;

        ViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.icon);
            item = (TextView) v.findViewById(R.id.item);
            subItem = (TextView) v.findViewById(R.id.sub_item);
            counter = (TextView) v.findViewById(R.id.index);
            textRight = (TextView) v.findViewById(R.id.text_right);
        }
    }
}
