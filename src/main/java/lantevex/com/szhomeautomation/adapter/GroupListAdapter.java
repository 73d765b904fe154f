/*
 * Lists groups with name, gid, visibility, member count and a 1-based counter. Each row has two
 * action views: action_1 reports CTRL and action_2 reports EDIT to one SubItemClickListener with
 * the row's position. When isShowAction is false, both actions are hidden and the visibility text
 * becomes invisible. The two-argument constructor leaves that flag true. The group list is kept by
 * reference, and rows are recycled through a ViewHolder kept in the view's tag.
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
import lantevex.com.szhomeautomation.model.Group;

/**
 * <pre>
 *   desc    : 组列表适配器
 * </pre>
 */
public class GroupListAdapter extends BaseAdapter {

    public enum SubType {
        CTRL, EDIT
    }

    private LayoutInflater inflater;
    private List<Group> groups;
    private SubItemClickListener subItemClickListener;
    /**
     * Fixed per adapter by the constructor; true unless the three-argument constructor passes
     * false.
     */
    private boolean isShowAction = true;

    public GroupListAdapter(Context context, List<Group> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    public GroupListAdapter(Context context, List<Group> groups, boolean isShowAction) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.isShowAction = isShowAction;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Group getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_group, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Group group = groups.get(position);
        holder.title.setText(group.getName());
        holder.subHead.setText("gid : " + String.valueOf(group.getId()));
        holder.content.setText(group.isVisible() ? "Visible" : "Invisible");
        // Shows getMemberSize, the group's own member count, as opposed to counting rows.
        holder.textRight.setText(String.valueOf(group.getMemberSize()));
        // The counter is 1-based, so position 0 shows "1".
        holder.counter.setText(String.valueOf(position + 1));
        // Both branches set every visibility, so a recycled row never keeps a state from an
        // earlier bind.
        if (!isShowAction) {
            holder.action_1.setVisibility(View.GONE);
            holder.action_2.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the text's space, so the row layout stays the same
            // height.
            holder.content.setVisibility(View.INVISIBLE);
        } else {
            holder.action_1.setVisibility(View.VISIBLE);
            holder.action_2.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);
        }
        // Handlers are replaced on each bind so the captured position matches the current row; the
        // listener field is read when a click happens, and null is ignored.
        holder.action_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subItemClickListener != null) {
                    subItemClickListener.onClick(SubType.CTRL, view, position);
                }
            }
        });
        holder.action_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subItemClickListener != null) {
                    subItemClickListener.onClick(SubType.EDIT, view, position);
                }
            }
        });
        return view;
    }

    private class ViewHolder {

        TextView title;
        TextView subHead;
        TextView content;
        TextView textRight;
        TextView counter;
        View action_1;  // 控制
        View action_2;  // 编辑

        ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.title);
            subHead = (TextView) v.findViewById(R.id.sub_head);
            content = (TextView) v.findViewById(R.id.content);
            textRight = (TextView) v.findViewById(R.id.text_right);
            counter = (TextView) v.findViewById(R.id.counter);
            action_1 = v.findViewById(R.id.action_1);
            action_2 = v.findViewById(R.id.action_2);
        }
    }

    public void setSubItemClickListener(SubItemClickListener subItemClickListener) {
        this.subItemClickListener = subItemClickListener;
    }

    /**
     * Receives which action was pressed, the clicked view and the row position.
     */
    public interface SubItemClickListener {
        void onClick(SubType type, View view, int position);
    }
}
