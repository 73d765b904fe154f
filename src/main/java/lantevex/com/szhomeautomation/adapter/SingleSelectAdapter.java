package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.Group;

/**
 * Lists groups by name with a radio mark; at most one is selected.
 */
public class SingleSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Group> groups;
    private int selectedPosition = -1;

    public SingleSelectAdapter(Context context, List<Group> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Group getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null while nothing is selected.
     */
    public Group getSelectedItem() {
        return selectedPosition < 0 ? null : groups.get(selectedPosition);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_single_select, null);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(groups.get(position).getName());
        ((RadioButton) view.findViewById(R.id.radio)).setChecked(position == selectedPosition);
        return view;
    }
}
