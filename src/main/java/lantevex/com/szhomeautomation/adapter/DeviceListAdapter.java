/*
 * Shows devices that are stored in the inherited alObjects list, one row each with an icon, a
 * name, an id, a 1-based counter and the device's unit count. Every entry is cast to Device in
 * getView, so only Device objects should be loaded through the base class's add and set methods.
 * Rows are recycled by keeping a ViewHolder in the view's tag.
 */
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
 *   desc   : 设备列表适配器
 * </pre>
 */
public class DeviceListAdapter extends MyBaseAdapter {

    /**
     * Created once from the constructor's context and reused for every row that is inflated.
     */
    private LayoutInflater inflater;

    public DeviceListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return alObjects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null ;
        if(null == convertView){
            convertView = inflater.inflate(R.layout.list_item_device, null);
            holder = new ViewHolder(convertView);
            // The tag is set only on first inflation; later calls take the else branch and reuse
            // it.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // A non-Device entry here throws ClassCastException; a null entry leaves the recycled
        // row's old contents.
        Device device = (Device) alObjects.get(position);
        if(null != device){
            holder.icon.setBackgroundResource(device.getDrawableResId());
            holder.item.setText(device.getName());
            holder.subItem.setText(device.getId());
            // The counter is 1-based, so position 0 shows "1".
            holder.counter.setText(String.valueOf(position + 1));
            holder.textRight.setText(String.valueOf(device.unitSize()));
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView icon ;
        TextView item ;
        TextView subItem ;
        TextView counter ;
        TextView textRight;
        ViewHolder(View v){
            icon = (ImageView)v.findViewById(R.id.icon);
            item = (TextView)v.findViewById(R.id.item);
            subItem = (TextView)v.findViewById(R.id.sub_item);
            counter = (TextView)v.findViewById(R.id.index);
            textRight = (TextView)v.findViewById(R.id.text_right);
        }
    }
}
