/*
 * Backs a list of scenes where each row shows name, id, group id and device count, plus two action
 * views whose clicks go to one optional SubItemClickListener as ACTIVE or EDIT together with the
 * row position. Whether the actions appear is fixed per adapter at construction and defaults to
 * shown. Row views are recycled through a ViewHolder kept in each view's tag.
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
import lantevex.com.szhomeautomation.model.Scene;

public class SceneListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private SubItemClickListener subItemClickListener;
    /**
     * Only the three-argument constructor changes this; the two-argument one keeps the actions
     * visible.
     */
    private boolean isShowAction = true;
    private List<Scene> scenes;

    public SceneListAdapter(Context context, List<Scene> scenes) {
        inflater = LayoutInflater.from(context);
        this.scenes = scenes;
    }

    public SceneListAdapter(Context context, List<Scene> scenes, boolean isShowAction) {
        inflater = LayoutInflater.from(context);
        this.scenes = scenes;
        this.isShowAction = isShowAction;
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Scene getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and do not follow a scene when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflated without a parent, then the holder is tagged onto the view so later binds of
            // this recycled row reuse its lookups.
            view = inflater.inflate(R.layout.list_item_scene, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Scene scene = scenes.get(position);
        holder.title.setText(scene.getName());
        holder.subHead.setText("sid : " + String.valueOf(scene.getId()));
        holder.content.setText("gid : " + String.valueOf(scene.getGroupId()));
        // The count is turned into text first, because setText with an int would look up a string
        // resource instead.
        holder.textRight.setText(String.valueOf(scene.getDeviceSize()));

        // Both branches set visibility so each row matches isShowAction whatever state the layout
        // starts in.
        if (!isShowAction) {
            holder.action_1.setVisibility(View.GONE);
            holder.action_2.setVisibility(View.GONE);
        } else {
            holder.action_1.setVisibility(View.VISIBLE);
            holder.action_2.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind so the captured position is that of the row now
        // shown, not the one the recycled view held before.
        holder.action_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after the list is shown
                // still gets clicks; with none set, clicks do nothing.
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
        return view;
    }

    private class ViewHolder {
        TextView title;
        TextView subHead;
        TextView content;
        TextView textRight;
        View action_1;
        View action_2;

        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            subHead = (TextView) view.findViewById(R.id.sub_head);
            content = (TextView) view.findViewById(R.id.content);
            textRight = (TextView) view.findViewById(R.id.text_right);
            action_1 = view.findViewById(R.id.action_1);
            action_2 = view.findViewById(R.id.action_2);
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
