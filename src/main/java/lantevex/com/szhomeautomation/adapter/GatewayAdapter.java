/*
 * Lists gateways by name and ZigBee MAC address, one row per gateway. The list is kept by
 * reference, so deleteItem removes from the caller's list and refreshes the view. Rows reuse a
 * ViewHolder stored in the view's tag.
 */
package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.Gateway;

public class GatewayAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Gateway> gateways;

    public GatewayAdapter(Context context, List<Gateway> gateways) {
        this.inflater = LayoutInflater.from(context);
        this.gateways = gateways;
    }

    /**
     * The index must be in range for the shared list, or remove throws; the view is notified after
     * the change.
     */
    public void deleteItem(int position) {
        gateways.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public Gateway getItem(int i) {
        return gateways.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_gateway, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Looked up by index on every bind, so edits to the shared list show after the next
        // notify.
        holder.item.setText(gateways.get(i).getName());
        holder.subItem.setText(gateways.get(i).getZigbeeMac());
        return view;
    }

    private class ViewHolder {
        TextView item;
        TextView subItem;

        ViewHolder(View v) {
            item = (TextView) v.findViewById(R.id.item);
            subItem = (TextView) v.findViewById(R.id.sub_item);
        }
    }
}
