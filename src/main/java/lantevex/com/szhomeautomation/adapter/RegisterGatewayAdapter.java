/*
 * Backs a checkable list of gateways, one row per gateway showing its Zigbee MAC next to a check
 * box. Selection is kept apart from the data in a position-keyed boolean map: itemClicked and
 * selectAll write it and refresh the list, getView reads it to set each check box, and
 * getSelections and isAllSelected scan it against the current gateway list. Replacing the list
 * through updateData drops every selection, since old positions would now point at different
 * gateways.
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
import lantevex.com.szhomeautomation.model.Gateway;

public class RegisterGatewayAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Maps a list position to whether that row is checked; positions never written read as
	 * unchecked through the false default used on every get.
	 */
	private SparseBooleanArray selection;
	private List<Gateway> gateways;
	/**
	 * Reused result of getSelections, created on first call and refilled on each call, so a list
	 * handed out earlier changes when getSelections or updateData runs again.
	 */
	private List<Gateway> selectedGateways;

	public RegisterGatewayAdapter(Context context, List<Gateway> gateways) {
		inflater = LayoutInflater.from(context);
		selection = new SparseBooleanArray();
		this.gateways = gateways;
	}

	public void clearSelections() {
		selection.clear();
	}

	@Override
	public int getCount() {
		return gateways.size();
	}

	@Override
	public Gateway getItem(int position) {
		return gateways.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not stay with a gateway once the list is
		// replaced.
		return position;
	}

	/**
	 * Rebuilds the whole selection list just to count it, so the cost grows with the gateway count.
	 */
	public int getSelectedCount() {
		return getSelections().size();
	}

	public List<Gateway> getSelections() {
		if (selectedGateways == null)
			selectedGateways = new LinkedList<Gateway>();
		selectedGateways.clear();
		for (int i = 0; i < gateways.size(); i++) {
			if (selection.get(i, false)) {
				selectedGateways.add(gateways.get(i));
			}
		}
		return selectedGateways;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		Gateway gateway = gateways.get(position);
		if (view == null) {
			// Inflated without a parent; the holder goes into the view's tag so a recycled row
			// skips the child lookups.
			view = inflater.inflate(R.layout.list_item_add_device, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.icon.setBackgroundResource(R.drawable.ic_gateway_online);
		holder.item.setText(gateway.getZigbeeMac());
		// The second sub-line is hidden for gateways, leaving only the MAC text.
		holder.subItem.setVisibility(View.INVISIBLE);
		// Set on every bind because a recycled row still carries the check state of the gateway it
		// showed before.
		holder.checkBox.setChecked(selection.get(position, false));
		return view;
	}

	/**
	 * An empty gateway list counts as all selected, since the loop finds no unchecked row.
	 */
	public boolean isAllSelected() {
		for (int i = 0; i < gateways.size(); i++) {
			if (!selection.get(i, false)) {
				return false;
			}
		}
		return true;
	}

	public void itemClicked(int position) {
		// Toggles the stored flag: clicking position 1 twice stores true, then false.
		boolean selected = selection.get(position, false);
		selection.put(position, !selected);
		notifyDataSetChanged();
	}

	public void selectAll(boolean isSelected) {
		for (int i = 0; i < gateways.size(); i++) {
			// Writes false explicitly instead of clearing, which reads the same through the false
			// default.
			selection.put(i, isSelected);
		}
		notifyDataSetChanged();
	}

	public void updateData(List<Gateway> gateways) {
		this.gateways = gateways;
		selection.clear();
		if (selectedGateways != null)
			selectedGateways.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView icon;
		TextView item;
		TextView subItem;
		SmoothCheckBox checkBox;

		ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			item = (TextView) view.findViewById(R.id.item);
			subItem = (TextView) view.findViewById(R.id.sub_item_2);
			checkBox = (SmoothCheckBox) view.findViewById(R.id.checkbox);
		}
	}
}
