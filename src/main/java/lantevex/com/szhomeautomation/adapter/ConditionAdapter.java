/*
 * Feeds a list view with strategy conditions, one row per condition showing its index and a
 * one-line description. The caller's list is kept by reference, so removeItem changes that same
 * list and then refreshes the view. Rows are recycled through a holder that the holder's own
 * constructor stores in the view's tag. Timer conditions show their action time, and trigger
 * conditions get a sentence built from device address, endpoint, attribute, operator and value.
 */
package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.StrategyCondition;

public class ConditionAdapter extends BaseAdapter {

    /**
     * Kept as passed in, not copied, so changes made by the caller or by removeItem are shared.
     */
    List<StrategyCondition> conditions;
    Context context;

    public ConditionAdapter(List<StrategyCondition> conditions, Context context) {
        this.conditions = conditions;
        this.context = context;
    }

    @Override
    public int getCount() {
        return conditions.size();
    }

    @Override
    public StrategyCondition getItem(int position) {
        return conditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_for_condition, null);
            // the holder attaches itself to the view as its tag
            holder = new ViewHolder(convertView);
        }
        // The holder is read back from the tag on both paths, which works only because the
        // ViewHolder constructor calls setTag on a freshly inflated view.
        holder = (ViewHolder) convertView.getTag();
        holder.position.setVisibility(View.GONE);
        holder.position.setVisibility(View.VISIBLE);
        StrategyCondition condition = conditions.get(position);
        // A null entry leaves the index and content text that the recycled row last showed.
        if (condition != null) {
            holder.position.setText(condition.getIndex() + "");
            switch (condition.getCondType()) {
                case TIMER:
                    holder.content.setText(condition.getActTime());
                    break;
                case TRIGGER:
                    // The sentence has the form "当 address(端口:endpoint) 的 attribute operator value
                    // 时", with each part taken from the condition's getters.
                    holder.content.setText("当 " + condition.getIeeeAddr() + "(端口:" + condition.getEndpointId() + ") 的 " + condition.getAttrType().getAttributeName() + " " + condition.getOperatorType().getName() + " " + condition.getAttrValue() + " 时");
                    break;
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView position;
        TextView content;

        public ViewHolder(View v) {
            position = (TextView) v.findViewById(R.id.position);
            content = (TextView) v.findViewById(R.id.content);
            v.setTag(this);
        }
    }

    /**
     * The position must be a valid index into the shared list; the view is refreshed right after
     * the removal.
     */
    public void removeItem(int position) {
        conditions.remove(position);
        notifyDataSetChanged();
    }
}
