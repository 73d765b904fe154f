/*
 * Multi-select list of AbsDevice rows showing icon, id and endpoint, used to pick group members.
 * Selection flags are kept by row position in a SparseBooleanArray. itemClicked and selectAll set
 * them, getSelections and getSelectedCount read them, and updateData swaps the list and resets all
 * of them.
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
import lantevex.com.szhomeautomation.model.device.AbsDevice;

public class AddGroupMemberAdapter extends BaseAdapter {
    private List<AbsDevice> devices;
    private LayoutInflater inflater;
    private SparseBooleanArray selection;

    /**
     * The list is stored as given, so the adapter reflects later changes to it after a redraw.
     */
    public AddGroupMemberAdapter(Context context,List<AbsDevice> devices){
        inflater = LayoutInflater.from(context);
        selection = new SparseBooleanArray();
        this.devices = devices;
    }

    public void clearSelections(){
        selection.clear();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public AbsDevice getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private List<AbsDevice> selectedDevs;

    /**
     * Builds the full selection list just to count it, so it also refills the reused selectedDevs
     * list.
     */
    public int getSelectedCount(){
        return getSelections().size();
    }

    /**
     * Each call clears and refills the same LinkedList in list order; keep a copy if an earlier
     * result is needed.
     */
    public List<AbsDevice> getSelections() {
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        AbsDevice dev = devices.get(i);
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_add_device, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        // Any failure to set the device's drawable falls back to the unknow_device icon.
        try {
            holder.icon.setBackgroundResource(dev.getDrawableResId());
        } catch (Exception e) {
            holder.icon.setBackgroundResource(R.drawable.unknow_device);
        }
        holder.item.setText(dev.getId());
        // The endpoint goes in sub_item_2, which is made visible explicitly on every bind.
        holder.subItem.setText("端口:".concat(String.valueOf(dev.getEndpointId())));
        holder.subItem.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(selection.get(i, false));
        return view;
    }

    public void itemClicked(int position) {
        // Toggles the row: unset or false becomes true, true becomes false, then redraws.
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
        // An empty list counts as all selected.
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
            // This holder binds sub_item_2, not the sub_item field AddDeviceAdapter uses in the
            // same layout.
            subItem = (TextView) v.findViewById(R.id.sub_item_2);
            checkBox = (SmoothCheckBox) v.findViewById(R.id.checkbox);
        }
    }

    /**
     * Selection must be cleared together with the list swap, because position-keyed flags would
     * otherwise carry over to whichever new devices sit at those positions.
     */
    public void updateData(List<AbsDevice> devices) {
        this.devices = devices;//更新数据
        this.selection.clear();//清除选中
        if (this.selectedDevs != null) {
            this.selectedDevs.clear();//清除选中
        }
        this.notifyDataSetChanged();//刷新列表

    }
}
