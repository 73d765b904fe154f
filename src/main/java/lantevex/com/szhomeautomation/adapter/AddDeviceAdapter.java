/*
 * Multi-select list of Device rows, each with an icon, the device id, a type line and a checkbox.
 * The selection is a SparseBooleanArray keyed by row position. itemClicked and selectAll change
 * it, and getSelections and isAllSelected read it against the current devices list.
 */
package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;

import java.util.LinkedList;
import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.Device;

public class AddDeviceAdapter extends BaseAdapter {
    private List<Device> devices;
    private LayoutInflater inflater;
    /**
     * Keyed by position, not by device; a missing key means not selected.
     */
    private SparseBooleanArray selection;

    public AddDeviceAdapter(Context context, List<Device> devices) {
        inflater = LayoutInflater.from(context);
        selection = new SparseBooleanArray();
        this.devices = devices;
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged for the checkboxes to update.
     */
    public void clearSelections() {
        selection.clear();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Device getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private List<Device> selectedDevs;

    /**
     * Refills one reused LinkedList in list order, so a list returned earlier changes on the next
     * call.
     */
    public List<Device> getSelections() {
        if (selectedDevs == null) {
            selectedDevs = new LinkedList<>();
        }
        selectedDevs.clear();
        for (int i = 0; i < devices.size(); i++) {
            if (selection.get(i, false)) {
                selectedDevs.add(devices.get(i));
            }
        }
        return selectedDevs;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        Device dev = devices.get(i);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_add_device, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If the device's drawable cannot be resolved or set, the row falls back to the
        // unknow_device icon.
        try {
            holder.icon.setBackgroundResource(dev.getDrawableResId());
        } catch (Exception e) {
            holder.icon.setBackgroundResource(R.drawable.unknow_device);
        }
        holder.item.setText(dev.getId());
        holder.subItem.setText("did:".concat(String.valueOf(dev.getDeviceType())));
        holder.checkBox.setChecked(selection.get(i, false));
        return convertView;
    }

    public void itemClicked(int position) {
        // Flips the flag; an unset or false position becomes true, a true one false.
        selection.put(position, !selection.get(position, false));
        notifyDataSetChanged();
    }

    public void selectAll(boolean isSelected) {
        for (int i = 0; i < devices.size(); i++) {
            selection.put(i, isSelected);
        }
        notifyDataSetChanged();

    }

    /**
     * 是否全选
     */
    public boolean isAllSelected() {
        // True for an empty list, because the loop never runs.
        for (int i = 0; i < devices.size(); i++) {
            if (!selection.get(i, false)){
                return false;
            }
        }
        return true;
    }

    private class ViewHolder {
        ImageView icon;
        TextView item;
        TextView subItem;
        SmoothCheckBox checkBox;

        ViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.icon);
            item = (TextView) v.findViewById(R.id.item);
            subItem = (TextView) v.findViewById(R.id.sub_item);
            checkBox = (SmoothCheckBox) v.findViewById(R.id.checkbox);
        }
    }

}
