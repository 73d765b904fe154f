/*
 * Shows the rule list for one gateway taken from the launching intent and lets the user add, edit,
 * enable or disable, and delete rules. The list adapter reads the strategy list kept in the shared
 * GatewayListModel entry found by the gateway's ZigBee MAC; every action either writes into that
 * entry or fetches it again, then calls notifyDataSetChanged. User.isLogin() picks the path each
 * time: logged in, the rules web API is called through VolleyHelper; otherwise commands go to the
 * gateway through Strategy and Messenger. onStart reloads the list every time the screen becomes
 * visible, and REFRESH_STRATEGY events sent on the bus redraw it.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.StrategyListAdapter;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Strategy;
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

/**
 * 规则列表
 */
public class StrategyActivity extends BaseActivity {

    /**
     * Message type that onEventMainThread acts on, and only when the event type also equals this
     * class's full name.
     */
    public static final int REFRESH_STRATEGY = 10;
    private StrategyListAdapter listAdapter;
    /**
     * Read from the "gateway" intent extra; its ZigBee MAC selects the model entry and addresses
     * remote commands, and its id is sent as uid in the web list query.
     */
    private Gateway gateway;

    @Override
    void registerEvent() {
        // Subscribes this activity to the bus so onEventMainThread receives events;
        // unregisterEvent must undo it with the same object.
        Messenger.register(this);
    }

    @Override
    void unregisterEvent() {
        Messenger.unregister(this);
    }

    private Context mContext = null;
    //fab
    private FloatingActionButton fab;

    /**
     * Opens the editor with only the gateway; the edit path also passes a "strategy" extra. The
     * fab and the empty-view button both call this.
     */
    private void addStrategy() {
        Intent intent = new Intent(StrategyActivity.this, AddStrategyActivity.class);
        intent.putExtra("gateway", gateway);
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy);
        mContext = this;
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        // The extra must be present, because the next line and the adapter setup dereference
        // gateway straight away.
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        Log.i("TAG", this.getClass().getName() + "gateway" + gateway.getName());
        //添加规则
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addStrategy();
            }
        });
        // The shared empty view gets a notice and a visible left button that opens the editor; the
        // list shows it whenever the adapter has no rows.
        View emptyView = findViewById(R.id.empty_view);
        TextView noticeTv = ((TextView) emptyView.findViewById(R.id.notice));
        noticeTv.setText(R.string.strategy_no_scene);
        TextView addStrategyTv = (TextView) emptyView.findViewById(R.id.button_left);
        addStrategyTv.setVisibility(View.VISIBLE);
        addStrategyTv.setText(R.string.click_to_add);
        addStrategyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addStrategy();
            }
        });
        //列表
        SwipeMenuListView strategyList = (SwipeMenuListView) findViewById(R.id.scene_list);
        strategyList.setEmptyView(emptyView);
        // getByZigBeeMac is dereferenced directly, so the gateway must already be in
        // GatewayListModel when this screen opens.
        listAdapter = new StrategyListAdapter(mContext, GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getStrategyList());
        strategyList.setAdapter(listAdapter);
        listAdapter.setSubItemClickListener(new StrategyListAdapter.SubItemClickListener() {
            @Override
            public void onClick(StrategyListAdapter.SubType type, View view, int position) {
                final Strategy strategy = listAdapter.getItem(position);
                switch (type) {
                    case ACTIVE:
                        if (User.getInstance().isLogin()) {
                            // The inverted enable flag is sent, so an enabled rule is sent false
                            // (state 0 on the web path) and a disabled one true.
                            activeStrategyFromWeb(strategy.getWebId(), !strategy.isEnable());
                        } else {
                            try {
                                // Offline toggle: the command goes to the gateway, then the list
                                // is requested again to show the new state. A JSONException while
                                // building it shows the failure toast and skips the refresh.
                                strategy.active(gateway.getZigbeeMac(), strategy.getId(), !strategy.isEnable());
                                ToastUtil.showShortToast(mContext, R.string.sent);
                                getStrategyList();
                            } catch (JSONException e) {
                                ToastUtil.showShortToast(mContext, R.string.failed_to_send);
                            }
                        }
                        break;
                    case EDIT:
                        Intent intent = new Intent(mContext, AddStrategyActivity.class);
                        intent.putExtra("gateway", gateway);
                        intent.putExtra("strategy", strategy);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Every row gets one swipe item, a red delete button 80dp wide (converted to pixels) with
        // id 0, which the click listener below checks.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(Color.parseColor("#FFFFFF"));
                deleteItem.setBackground(R.color.md_color_red);
                deleteItem.setTitleSize(16);
                // set item width
                deleteItem.setWidth(Pixel.dip2px(mContext, 80));
                // add to menu
                deleteItem.setId(0);
                menu.addMenuItem(deleteItem);
            }
        };
        strategyList.setMenuCreator(creator);
        strategyList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Dispatch is on the item id, not its index; only id 0, delete, is handled, and it
                // asks for confirmation first.
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        final Strategy strategy = listAdapter.getItem(position);
                        showConfirmDeletionDialog(strategy);
                        break;
                }
            }
        });
    }

    /**
     * Nothing is deleted until the dangerous button is pressed; cancel or a tap outside only
     * closes the dialog.
     */
    private void showConfirmDeletionDialog(final Strategy strategy) {
        NoticeDialog dialog = new NoticeDialog(mContext);
        dialog.setTitle(R.string.str_delete_strategy);
        dialog.setContent(String.format(getResources().getString(R.string.confirm_to_delete), strategy.getName()));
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
                // Logged in, the rule is deleted by its web id and the list is fetched again on
                // success. Offline, the delete command is sent and the rule is removed from the
                // model at once, without waiting for the gateway.
                if (User.getInstance().isLogin()) {
                    deleteStrategyFromWeb(strategy.getWebId());
                } else {
                    try {
                        Messenger.sendRemoteMessage(CommandProducer.deleteStrategy(strategy.getId()),
                                gateway.getZigbeeMac());
                        GatewayListModel.getInstance().
                                getByZigBeeMac(gateway.getZigbeeMac()).
                                removeStrategy(strategy.getId());
                        listAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(mContext, R.string.failed_to_send);
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Sends DELETE to rules/{sid} with the access token in the query. Success is the boolean
     * "result" field of the JSON reply; an unparsable reply counts as failure and shows the failed
     * toast.
     */
    private void deleteStrategyFromWeb(String sid) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://203.0.113.10:1338/api/");
        sb.append("rules");
        sb.append("/");
        sb.append(sid);
        sb.append("?").append("access_token").append("=").append(User.getInstance().getAccessToken());
        VolleyHelper.sendRequest(Request.Method.DELETE, mContext, sb.toString(), "", new VolleyHelper.ResponseListener() {
            @Override
            public void onResponse(Boolean isSuccess) {
                if (isSuccess) {
                    ToastUtil.showShortToast(mContext, R.string.success);
                    getStrategyList();
                } else {
                    ToastUtil.showShortToast(mContext, R.string.failed);
                }
            }
        }, new VolleyHelper.ParseResponse() {
            @Override
            public boolean onParse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    return jsonObj.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
    }

    /**
     * Sends a PUT to rules/{sid} whose JSON body holds the token and state 1 or 0. No reply is
     * handled here, so this method does not refresh the list.
     */
    private void activeStrategyFromWeb(String sid, boolean isActive) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("https://203.0.113.10:1338/api/");
            sb.append("rules");
            sb.append("/").append(sid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", User.getInstance().getAccessToken());
            jsonObject.put("state", isActive ? 1 : 0);
            VolleyHelper.putRequest(mContext, sb.toString(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the rules for uid = gateway id. A parsed non-null list replaces the model entry's
     * strategy list; onResponse redraws whatever the parse result.
     */
    private void getStrategyListFromWeb() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://203.0.113.10:1338/api/");
        sb.append("rules");
        sb.append("?").append("access_token").append("=").append(User.getInstance().getAccessToken());
        sb.append("&").append("uid").append("=").append(gateway.getId());
        VolleyHelper.sendRequest(Request.Method.GET, mContext, sb.toString(), "", new VolleyHelper.ResponseListener() {
            @Override
            public void onResponse(Boolean isSuccess) {
                listAdapter.notifyDataSetChanged();
            }
        }, new VolleyHelper.ParseResponse() {
            @Override
            public boolean onParse(String response) {
                List<Strategy> strategies =
                        Parser.parseStrategyList(response);
                if (strategies != null) {
                    GatewayListModel.getInstance().
                            getByZigBeeMac(gateway.getZigbeeMac()).
                            setStrategyList(strategies);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Only sends the list request for this gateway's MAC; no result comes back to this method.
     */
    private void getStrategyListLocal() {
        Strategy.list(gateway.getZigbeeMac());
    }

    /**
     * Chooses the source for every reload: the web API when logged in, the gateway otherwise.
     */
    private void getStrategyList() {
        if (User.getInstance().isLogin()) {
            getStrategyListFromWeb();
        } else {
            getStrategyListLocal();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("TAG", "onStart()");
        // Runs on each start, including the return from AddStrategyActivity, so changes made in
        // the editor show up.
        getStrategyList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TAG", "onResume()");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("TAG", "onRestart()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * MAIN thread mode lets the adapter be redrawn from here; events are filtered by the class
     * name first, then by message type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg.getEventType().equals(StrategyActivity.class.getName())) {
            switch (msg.getMessageType()) {
                case REFRESH_STRATEGY:
                    listAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
