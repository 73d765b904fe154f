/*
 * Binds a list of StrategyAction objects to rows of item_for_condition, each showing the action's
 * index and a sentence built from its target, attribute, value and delay. The list is held by
 * reference, so removeItem changes the caller's list too. Rows are reused through a ViewHolder
 * kept in the view tag.
 */
package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.StrategyAction;

public class ActionAdapter extends BaseAdapter {
    private Context context;

    /**
     * The list is stored as given, not copied.
     */
    public ActionAdapter(List<StrategyAction> actions, Context context) {
        this.actions = actions;
        this.context = context;
    }

    private List<StrategyAction> actions;

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public StrategyAction getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_for_condition, null);
            // The ViewHolder constructor stores itself as the view's tag, which is why its return
            // value is dropped and getTag works below.
            new ViewHolder(view);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.position.setVisibility(View.GONE);
        viewHolder.position.setVisibility(View.VISIBLE);
        StrategyAction strategyAction = actions.get(i);
        viewHolder.position.setText(strategyAction.getIndex() + "");
        // Delay in seconds splits into minutes and seconds. For example, 125 gives 2 minutes 5
        // seconds, and 45 gives minute 0, so only the seconds are shown.
        int delay = strategyAction.getDelay();
        int minute = delay / 60;
        int sec = delay % 60;
        // The target type picks the identifier: IEEE address and endpoint for a device, scene id
        // for a scene, network address for a group. Any other type leaves the content text as it
        // was.
        switch (strategyAction.getTargetType()) {
            case DEVICE:
                if (minute == 0) {
                    viewHolder.content.setText("设备 " + strategyAction.getIeeeAddr() + "(端口:" + strategyAction.getTargetEp() + ")" + strategyAction.getAttrName() + " 为 " + strategyAction.getAttrValue() + ", 延时" + sec + "秒");
                } else {
                    viewHolder.content.setText("设备 " + strategyAction.getIeeeAddr() + "(端口:" + strategyAction.getTargetEp() + ")" + strategyAction.getAttrName() + " 为 " + strategyAction.getAttrValue() + ", 延时" + minute + "分" + sec + "秒");
                }
                break;
            case SCENE:
                if (minute == 0) {
                    viewHolder.content.setText("场景 " + strategyAction.getSceneId() + " " + strategyAction.getAttrName() + " 为 " + strategyAction.getAttrValue() + ", 延时" + sec + "秒");
                } else {
                    viewHolder.content.setText("场景 " + strategyAction.getSceneId() + " " + strategyAction.getAttrName() + " 为 " + strategyAction.getAttrValue() + ", 延时" + minute + "分" + sec + "秒");
                }
                break;
            case GROUP:
                if (minute == 0) {
                    viewHolder.content.setText("分组 " + strategyAction.getNwkAddr() + " " + strategyAction.getAttrName() + " 为 " + strategyAction.getAttrValue() + ", 延时" + sec + "秒");
                } else {
                    viewHolder.content.setText("分组 " + strategyAction.getNwkAddr() + " " + strategyAction.getAttrName() + " 为 " + strategyAction.getAttrValue() + ", 延时" + minute + "分" + sec + "秒");
                }
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Removes by position and redraws; later actions move up one position.
     */
    public void removeItem(int i) {
        this.actions.remove(i);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView position;
        TextView content;

        public ViewHolder(View view) {
            position = (TextView) view.findViewById(R.id.position);
            content = (TextView) view.findViewById(R.id.content);
            view.setTag(this);
        }
    }
}
