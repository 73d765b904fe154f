/*
 * Lists the groups of one gateway and lets the user add, edit, open, refresh and delete them. The
 * gateway arrives as the "gateway" intent extra. The list shown is the group list of the matching
 * gateway in GatewayListModel, looked up by ZigBee MAC, and every load or deletion writes into
 * that shared model before calling notifyDataSetChanged. Login state picks the path on each call:
 * a logged-in user loads and deletes through the web API, otherwise the list is loaded locally and
 * deletions go to the gateway as a command. The list reloads in onCreate, on every onResume and
 * from the refresh menu item, and a REFRESH_GROUP event posted through Messenger under this
 * class's name redraws it.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.loopeer.cardstack.CardStackView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.GroupListAdapter;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.parser.Parser;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenu;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuCreator;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuItem;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuListView;
import lantevex.com.szhomeautomation.util.Pixel;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.NoticeDialog;
import lantevex.com.szhomeautomation.view.WDialog;

public class GroupActivity extends BaseActivity implements CardStackView.ItemExpendListener {

    /**
     * Message type that, inside an EventMessage whose event type is this class's name, makes
     * onEventMainThread redraw the list.
     */
    public static final int REFRESH_GROUP = 10;

    /**
     * Only its id and ZigBee MAC are read here, since the groups live on the model gateway with
     * the same MAC; it is passed on unchanged to AddGroupActivity and GroupDetailActivity.
     */
    private Gateway gateway;
    /**
     * Built in onCreate, so it is non-null in every callback that runs after that.
     */
    private GroupListAdapter groupListAdapter;
    /**
     * Assigned near the end of onCreate, after the scroll listener that uses it; that listener
     * only reads it on later scrolling, when the field is already set.
     */
    private FloatingActionButton fab;

    /**
     * Sends only the gateway extra, while the edit path in onCreate sends the same extra plus a
     * "group" extra.
     */
    private void addGroup(){
        Intent intent = new Intent(this, AddGroupActivity.class);
        intent.putExtra("gateway", gateway);
        startActivity(intent);
    }

    /**
     * Sends an HTTP DELETE on groups/{id} with the access token in the query string and an empty
     * body. The parser reads the boolean "result" field of the reply, so a reply that is not JSON
     * or lacks that field counts as failure. On success the list is fetched again so the removed
     * group disappears; on failure only a toast is shown and the model is left as it was.
     */
    private void deleteGroupFromWeb(String id){
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append("https://203.0.113.1:1338/api/")
                .append("groups")
                .append("/").append(id)
                .append("?")
                .append("access_token").append("=").append(User.getInstance().getAccessToken());
        VolleyHelper.sendRequest(Request.Method.DELETE, this, urlStringBuilder.toString(), "",
                new VolleyHelper.ResponseListener() {
                    @Override
                    public void onResponse(Boolean isSuccessful) {
                        if (isSuccessful){
                            ToastUtil.showShortToast(GroupActivity.this, R.string.success);
                            getGroupList();
                        }else {
                            ToastUtil.showShortToast(GroupActivity.this, R.string.failed);
                        }
                    }
                }, new VolleyHelper.ParseResponse() {
                    @Override
                    public boolean onParse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            return object.getBoolean("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
    }

    /**
     * Login state is checked at call time, so logging in or out while this screen is open changes
     * where the next refresh reads from.
     */
    private void getGroupList(){
        if (User.getInstance().isLogin()){
            getGroupListFromWeb();
        }else {
            getGroupListLocal();
        }
    }

    /**
     * Sends a GET on groups filtered by uid set to the gateway id. A parsed list replaces the
     * group list on the model gateway found by ZigBee MAC, not on the gateway field; a null parse
     * result leaves the model unchanged.
     */
    private void getGroupListFromWeb(){
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append("https://203.0.113.1:1338/api/")
                .append("groups")
                .append("?")
                .append("access_token").append("=").append(User.getInstance().getAccessToken())
                .append("&").append("uid").append("=").append(gateway.getId());
        VolleyHelper.sendRequest(Request.Method.GET, this, urlStringBuilder.toString(), "",
                new VolleyHelper.ResponseListener() {
                    @Override
                    public void onResponse(Boolean isSuccessful) {
                        // Runs on success and on failure alike, so the list is redrawn from
                        // whatever the model holds either way.
                        groupListAdapter.notifyDataSetChanged();
                    }
                }, new VolleyHelper.ParseResponse() {
                    @Override
                    public boolean onParse(String response) {
                        List groupList = Parser.parseGroupListFromWeb(response);
                        if (groupList != null){
                            Gateway modelGateway = GatewayListModel.getInstance()
                                    .getByZigBeeMac(GroupActivity.this.gateway.getZigbeeMac());
                            modelGateway.setGroupList(groupList);
                            return true;
                        }
                        return false;
                    }
                });
    }

    private void getGroupListLocal(){
        Group.list(gateway.getZigbeeMac());
    }

    /**
     * Cancel or a touch outside only closes the dialog; nothing is deleted unless the delete
     * button is pressed.
     */
    private void showConfirmDeletionDialog(final Group group){
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.setTitle(R.string.delete_group);
        dialog.setContent(String.format(getResources().getString(R.string.confirm_to_delete), group.getName()));
        dialog.addNegativeButton(R.string.cancel, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.addDangerousButton(R.string.delete, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                // if online, delete group on web
                if (User.getInstance().isLogin()) {
                    // The web API addresses groups by their web id, while the gateway command
                    // below uses the group's own id.
                    deleteGroupFromWeb(group.getWebId());
                }else {
                    // delete group info on gateway, then drop it from the local model
                    try {
                        Messenger.sendRemoteMessage(
                                CommandProducer.deleteGroup(group.getId()), gateway.getZigbeeMac());
                        // Reached only if sending the command did not throw, so the model loses
                        // the group only after the command was sent.
                        Gateway modelGateway = GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac());
                        modelGateway.removeGroup(group.getId());
                        groupListAdapter.notifyDataSetChanged();
                    }catch (JSONException e){
                        // A JSONException leaves the model and the list as they were.
                        ToastUtil.showShortToast(GroupActivity.this, R.string.failed_to_send);
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Read before the adapter is built, since the adapter and every later load look groups up
        // by this gateway's ZigBee MAC.
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");

        View emptyView = findViewById(R.id.empty_view);
        SwipeMenuListView groupList = (SwipeMenuListView) findViewById(R.id.group_list);
        groupList.setEmptyView(emptyView);
        ((TextView)emptyView.findViewById(R.id.notice)).setText(R.string.notice_no_group);
        TextView leftButton = (TextView) emptyView.findViewById(R.id.button_left);
        leftButton.setText(R.string.click_to_add);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGroup();
            }
        });
        // The adapter is given the list the model gateway holds at this moment.
        groupListAdapter = new GroupListAdapter(this,
                GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getGroupList());
        groupListAdapter.setSubItemClickListener(new GroupListAdapter.SubItemClickListener() {
            @Override
            public void onClick(GroupListAdapter.SubType subType, View view, int position) {
                // The tapped row is resolved to its group first; EDIT reopens AddGroupActivity
                // with that group, CTRL opens GroupDetailActivity for it.
                final Group group = groupListAdapter.getItem(position);
                switch (subType){
                    case EDIT:{
                        // goto edit group
                        Intent intent = new Intent(GroupActivity.this, AddGroupActivity.class);
                        intent.putExtra("gateway", gateway);
                        intent.putExtra("group", group);
                        startActivity(intent);
                        break;
                    }
                    case CTRL:{
                        Intent intent = new Intent(GroupActivity.this, GroupDetailActivity.class);
                        intent.putExtra("gateway", gateway);
                        intent.putExtra("group", group);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        groupList.setAdapter(groupListAdapter);

        // Every row gets one swipe action, a red Delete item with id 0 whose 80 dp width is
        // converted to pixels for this screen.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(GroupActivity.this);
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(Color.parseColor("#FFFFFF"));
                deleteItem.setBackground(R.color.md_color_red);
                deleteItem.setTitleSize(16);
                deleteItem.setWidth(Pixel.dip2px(GroupActivity.this, 80));
                deleteItem.setId(0);
                menu.addMenuItem(deleteItem);
            }
        };
        groupList.setMenuCreator(creator);
        groupList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // With only one swipe item, the index is not checked: any swipe action on a row
                // asks to delete that row's group.
                Group group = groupListAdapter.getItem(position);
                showConfirmDeletionDialog(group);
            }
        });

        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // when scrolling stops, hide the button at the bottom of the list, show it elsewhere
        groupList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last values reported by onScroll, read once scrolling settles.
            private int firstVisible;
            private int visibleCount;
            private int totalCount;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Hides the button only when the last row is visible, the list is not empty
                    // and not every row fits on screen. Example: 20 rows, first visible 12 and 8
                    // visible gives 12 + 8 = 20 and 8 - 12 = -4, so the button hides; 5 rows all
                    // visible from 0 gives 5 - 0 = 5, so it stays shown.
                    if (firstVisible + visibleCount == totalCount && totalCount != 0 && visibleCount - firstVisible != totalCount) {
                        fab.hide();
                    } else {
                        if (!fab.isShown()) {
                            fab.show();
                        }
                    }
                }
            }
        });
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGroup();
            }
        });
        // First load; onResume runs right after onCreate and loads again.
        getGroupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.group, menu);
        return true;
    }

    @Override
    void registerEvent() {
        // Lets onEventMainThread receive Messenger events; unregisterEvent undoes it.
        Messenger.register(this);
    }

    @Override
    void unregisterEvent() {
        Messenger.unregister(this);
    }

    /**
     * Runs on the main thread, so touching the adapter here is allowed; events for other screens
     * are skipped by comparing the event type with this class's name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage){
        if (eventMessage.getEventType().equals(GroupActivity.class.getName())){
            switch (eventMessage.getMessageType()){
                case REFRESH_GROUP:{
                    groupListAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemExpend(boolean expend) {
        // Hides the add button while a card is expanded and shows it again once collapsed.
        fab.setVisibility(expend ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                finish();
                return true;
            }
            case R.id.add:{
                addGroup();
                return true;
            }
            case R.id.refresh:{
                getGroupList();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reloading on every return to the front makes changes made in the screens opened from
        // here show up.
        super.onResume();
        getGroupList();
    }
}
