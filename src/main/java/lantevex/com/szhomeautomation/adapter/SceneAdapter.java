/*
 * Feeds scene cards into a CardStackView from the card stack library: onCreateView inflates one
 * card layout per holder, bindView fills it with a scene's name, id and group id, and expanding a
 * card shows its content area while collapsing removes it.
 */
package lantevex.com.szhomeautomation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopeer.cardstack.CardStackView;
import com.loopeer.cardstack.StackAdapter;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.Scene;

public class SceneAdapter extends StackAdapter<Scene> {

    public SceneAdapter(Context context) {
        super(context);
    }

    /**
     * The cast holds because onCreateView only ever creates SceneItemViewHolder.
     */
    @Override
    public void bindView(Scene data, int position, CardStackView.ViewHolder holder) {
        ((SceneItemViewHolder) holder).onBind(data, position);
    }

    @Override
    protected CardStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        return new SceneItemViewHolder(getLayoutInflater().inflate(R.layout.card_item_scene, parent, false));
    }

    private class SceneItemViewHolder extends CardStackView.ViewHolder {
        View container;
        TextView title;
        TextView name;
        TextView sid;
        TextView gid;

        public SceneItemViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container_list_content);
            title = (TextView) view.findViewById(R.id.text_list_card_title);
            name = (TextView) view.findViewById(R.id.scene_name);
            sid = (TextView) view.findViewById(R.id.scene_id);
            gid = (TextView) view.findViewById(R.id.group_id);
        }

        void onBind(Scene data, int position) {
            // The card title is the position number, not a field of the scene.
            title.setText(String.valueOf(position));
            name.setText(data.getName());
            sid.setText("sid : " + String.valueOf(data.getId()));
            gid.setText("gid : " + String.valueOf(data.getGroupId()));
        }

        @Override
        public void onItemExpand(boolean expand) {
            // GONE rather than INVISIBLE, so a collapsed card keeps no room for its content.
            container.setVisibility(expand ? View.VISIBLE : View.GONE);
        }
    }
}
