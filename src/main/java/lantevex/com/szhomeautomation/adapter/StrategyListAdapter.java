/*
 * Backs a list of strategies: each row shows name, id, trigger count and creation time, a toggle
 * action whose label follows the strategy's enabled flag, and an edit action. Clicks on the two
 * actions go with the row position to one optional SubItemClickListener as ACTIVE or EDIT. Row
 * views are reused through a ViewHolder kept in each view's tag.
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
import lantevex.com.szhomeautomation.model.Strategy;

public class StrategyListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private SubItemClickListener subItemClickListener;
    private List<Strategy> strategies;

    public StrategyListAdapter(Context context, List<Strategy> strategies) {
        inflater = LayoutInflater.from(context);
        this.strategies = strategies;
    }

    @Override
    public int getCount() {
        return strategies.size();
    }

    @Override
    public Strategy getItem(int position) {
        return strategies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and do not follow a strategy when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflated without a parent; the holder is tagged onto the view so recycled rows skip
            // the child lookups.
            view = inflater.inflate(R.layout.item_for_strategy, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Strategy strategy = strategies.get(position);
        // Texts, toggle label and listeners are set only for a non-null strategy.
        if (strategy != null) {
            holder.title.setText(strategy.getName());
            // Numbers are turned into strings first, because setText with an int would look up a
            // string resource instead.
            holder.subHead.setText("sid : " + String.valueOf(strategy.getId()));
            holder.content.setText("触发次数 : " + String.valueOf(strategy.getTriggerCount()));
            // The creation time string is shown as returned, with a fixed caption set on the tail
            // view.
            holder.textRight.setText(strategy.getCreateTime());
            holder.tail.setText("创建时间");

            //按钮显示点击后要切换到的状态
            if (strategy.isEnable()){
                holder.action_1.setText("关");
            }else {
                holder.action_1.setText("开");
            }

            // Listeners are replaced on every bind so each captures the position of the row now
            // shown rather than the one the recycled view held before.
            holder.action_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so one set later still receives
                    // clicks; with none set, clicks do nothing.
                    if (subItemClickListener != null) {
                        subItemClickListener.onClick(SubType.ACTIVE, v, position);
                    }
                }
            });
            holder.action_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subItemClickListener != null) {
                        subItemClickListener.onClick(SubType.EDIT, v, position);
                    }
                }
            });
        }
        return view;
    }

    private class ViewHolder {
        TextView title;
        TextView subHead;
        TextView content;
        TextView textRight;
        TextView action_1;
        TextView action_2;
        TextView tail;

        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            subHead = (TextView) view.findViewById(R.id.sub_head);
            content = (TextView) view.findViewById(R.id.content);
            textRight = (TextView) view.findViewById(R.id.text_right);
            action_1 = (TextView) view.findViewById(R.id.action_1);
            action_2 = (TextView) view.findViewById(R.id.action_2);
            tail = (TextView) view.findViewById(R.id.tail);
        }
    }

    public interface SubItemClickListener {
        void onClick(SubType type, View view, int position);
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null stops click reporting.
     */
    public void setSubItemClickListener(SubItemClickListener subItemClickListener) {
        this.subItemClickListener = subItemClickListener;
    }

    public enum SubType {
        ACTIVE, EDIT
    }
}
