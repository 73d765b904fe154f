package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.Device;

/**
 * <pre>
 *   desc   : 设备网格适配器
 * </pre>
 */
public class DeviceGridAdapter extends MyBaseAdapter {

    private LayoutInflater inflater;

    public DeviceGridAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.grid_item_device, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device device = (Device) alObjects.get(position);
        if (null != device) {
            holder.icon.setBackgroundResource(device.getDrawableResId());
            holder.item.setText(device.getName());
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView item;

        ViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.icon);
            item = (TextView) v.findViewById(R.id.item);
        }
    }
}
