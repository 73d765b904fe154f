/*
 * Binds groups to the cards of a CardStackView from the cardstack library, and each card lists the
 * group's devices, visibility, id and device count. Every card has three buttons that report EDIT,
 * DEL or CTRL with the card's position to one shared SubItemClickListener. That listener field is
 * read when a click happens, so it can be set before or after binding. If it is null, clicks do
 * nothing. The device list area is shown only while the card is expanded.
 */
package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.StackAdapter;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.device.AbsDevice;

/**
 * <pre>
 *   desc    : 组列表卡片式列表适配器
 * </pre>
 */
public class GroupCardAdapter extends StackAdapter<Group> {

    /**
     * Tells the listener which card button was pressed: detail gives EDIT, delete gives DEL,
     * control gives CTRL.
     */
    public enum Type {
        EDIT, DEL, CTRL
    }

    /**
     * Null until setSubItemClickListener is called, and each click handler checks for null first.
     */
    private SubItemClickListener subItemClickListener;

    public GroupCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(Group data, final int position, CardStackView.ViewHolder holder) {
        GroupItemViewHolder groupItemViewHolder = (GroupItemViewHolder) holder;
        groupItemViewHolder.onBind(data, position);
        groupItemViewHolder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subItemClickListener != null) {
                    subItemClickListener.onClick(Type.EDIT, view, position);
                }
            }
        });
        groupItemViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subItemClickListener != null) {
                    subItemClickListener.onClick(Type.DEL, view, position);
                }
            }
        });
        groupItemViewHolder.control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subItemClickListener != null) {
                    subItemClickListener.onClick(Type.CTRL, view, position);
                }
            }
        });
    }

    @Override
    protected CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the card its layout params
        // without adding it to the stack.
        return new GroupItemViewHolder(getLayoutInflater().inflate(R.layout.card_item_group, parent, false));
    }

    private class GroupItemViewHolder extends CardStackView.ViewHolder {

        View detail;
        View mLayout;
        View mContainerContent;
        TextView title;
        TextView groupName;
        TextView visible;
        TextView count;
        TextView groupId;
        LinearLayout items;
        View delete;
        View control;

        public GroupItemViewHolder(View view) {
            super(view);
            mLayout = view.findViewById(R.id.frame_list_card_item);
            mContainerContent = view.findViewById(R.id.container_list_content);
            title = view.findViewById(R.id.text_list_card_title);
            detail = view.findViewById(R.id.detail);
            groupName = view.findViewById(R.id.group_name);
            visible = view.findViewById(R.id.visible);
            count = view.findViewById(R.id.item_count);
            groupId = view.findViewById(R.id.group_id);
            items = view.findViewById(R.id.items);
            delete = view.findViewById(R.id.delete);
            control = view.findViewById(R.id.control);
        }

        public void onBind(Group data, int position) {
            // The title shows the 0-based position, so the first card reads "0".
            title.setText(String.valueOf(position));
            groupName.setText(data.getName());
            // Recycled cards still hold the device rows from their last bind, so they are cleared
            // before being rebuilt.
            items.removeAllViews();
            for (int i = 0; i < data.getDeviceList().size(); i++) {
                // One row is inflated for each device on every bind; a group with 3 devices adds 3
                // rows.
                View item = getLayoutInflater().inflate(R.layout.list_item_group_item, null);
                AbsDevice device = data.getDeviceList().get(i);
                item.findViewById(R.id.icon).setBackgroundResource(device.getDrawableResId());
                ((TextView) item.findViewById(R.id.item)).setText(device.getId());
                ((TextView) item.findViewById(R.id.sub_item)).setText("端口 " + String.valueOf(device.getEndpointId()));
                ((TextView) item.findViewById(R.id.index)).setText(String.valueOf(i));
                // Within the card the device index is 0-based, so the first device reads "0".
                items.addView(item);
            }
            visible.setText(data.isVisible() ? "Visible" : "Invisible");
            groupId.setText("gid : " + String.valueOf(data.getId()));
            count.setText(String.valueOf(data.getDeviceList().size()));
        }

        @Override
        public void onItemExpand(boolean expand) {
            // Called by the card stack when the card expands or collapses; GONE removes the
            // content from the layout while it is collapsed.
            mContainerContent.setVisibility(expand ? View.VISIBLE : View.GONE);
        }
    }

    public void setSubItemClickListener(SubItemClickListener subItemClickListener) {
        this.subItemClickListener = subItemClickListener;
    }

    /**
     * Receives the button type, the clicked view and the card's adapter position.
     */
    public interface SubItemClickListener {
        void onClick(Type type, View view, int position);
    }
}
