/*
 * Shows the devices of one gateway, which arrives in the intent under "gateway", as a swipeable
 * list or a grid, with total, online and offline counts above them. onCreate binds the views,
 * wires the listeners and both adapters, picks the view mode and calls update. update either sends
 * whitelist and device-list commands through Messenger or, for a logged-in user, fetches the list
 * from the web API into GatewayListModel. onEvent, registered through Messenger, rebuilds both
 * adapters and the counts from the model when a REFRESH_DEVICE event for this class arrives. The
 * isFirst flag lets onEvent tell a user-started refresh, which needs its spinner stopped and a
 * toast, from any other reload.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.DeviceGridAdapter;
import lantevex.com.szhomeautomation.adapter.DeviceListAdapter;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.NetworkManager;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.Lock;
import lantevex.com.szhomeautomation.model.parser.Parser;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenu;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuCreator;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuItem;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuListView;
import lantevex.com.szhomeautomation.util.Logger;
import lantevex.com.szhomeautomation.util.Pixel;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.LoadingDialog;
import lantevex.com.szhomeautomation.view.NoticeDialog;
import lantevex.com.szhomeautomation.view.SwipeRefreshLayoutCompat;
import lantevex.com.szhomeautomation.view.WDialog;
import lantevex.com.szhomeautomation.view.WTextView;
import lantevex.com.szhomeautomation.view.loadingview.ShapeLoadingDialog;

public class HomeActivity extends BaseActivity {
    /**
     * Message type that onEvent handles only when the event type equals this class's name. It
     * reloads the device views from the model.
     */
    public static final int REFRESH_DEVICE = 10;
    /**
     * Message type that onEvent handles only when the event type equals MainActivity's name. It is
     * treated as a failed connection.
     */
    public static final int READ_ATTR = 11;

    /**
     * Device last tapped in the list or grid. Both item-click listeners set it just before calling
     * checkDeviceIsOnline, which reads it.
     */
    private Device device = null;
    /**
     * Stays null until update builds it, and update builds it only while MyApplication.isReStart
     * is true. onEvent dismisses it.
     */
    private ShapeLoadingDialog shapeLoadingDialog = null;

    @Bind(R.id.ll_device_count_layout)
    LinearLayout ll_device_count_layout;
    @Bind(R.id.tv_device_count)
    TextView tvDeviceCount;
    @Bind(R.id.tv_online_device_count)
    TextView tvOnlineDeviceCount;
    @Bind(R.id.tv_offline_device_count)
    TextView tvOfflineDeviceCount;
    @Bind(R.id.device_grid)
    GridView gridView;
    @Bind(R.id.device_list)
    SwipeMenuListView listView;

    @Bind(R.id.fab_group)
    FloatingActionButton fabGroup;
    @Bind(R.id.fab_scene)
    FloatingActionButton fabScene;
    @Bind(R.id.fab_strategy)
    FloatingActionButton fabStrategy;
    @Bind(R.id.fab_clear)
    FloatingActionButton fabClear;
    @Bind(R.id.fab_layout)
    LinearLayout fabLayout;
    @Bind(R.id.expand_menu)
    LinearLayout expandMenu;
    @Bind(R.id.fab)
    FloatingActionButton fabMore;


    @Bind(R.id.view_empty)
    RelativeLayout view_empty;
    @Bind(R.id.notice)
    TextView notice;
    @Bind(R.id.button_left)
    WTextView button_left;
    @Bind(R.id.ll_has_data)
    LinearLayout ll_has_data;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayoutCompat swipeRefresh;

    private DeviceListAdapter listAdapter;
    private DeviceGridAdapter gridAdapter;
    /**
     * Read from the intent in onCreate. Its ZigBee MAC selects the model entry and message target,
     * its id is the uid of web requests, and every screen started from here receives it.
     */
    private Gateway gateway;

    /**
     * The same view as the bound expandMenu field, because it is found by the same id. It is the
     * overlay that showExpandMenu fades in and out.
     */
    private View expandMenuView;

    /**
     * Set to false by pull-to-refresh and the refresh menu item. Set back to true by onEvent once
     * it has reacted, and by onRestart.
     */
    private boolean isFirst = true;  //是否第一次加载(用于判断下拉刷新时Progress的显示和隐藏)


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView has to run before ButterKnife.bind, because binding looks up ids in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // update does nothing unless this flag is true, so it is set before the first update at
        // the end of onCreate.
        MyApplication.isReStart = true;
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setSize(SwipeRefreshLayout.LARGE);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When there is no network, the spinner is stopped at once, because no event will
                // arrive to stop it.
                if (NetworkManager.isNetworkConnected(MyApplication.getContext())) {
                    isFirst = false;
                    update();
                } else {
                    ToastUtil.showShortToast(MyApplication.getContext(), "请检查网络设置");
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        // The starting activity has to put a Gateway under "gateway". Every later request, model
        // lookup and started screen uses it.
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        Log.i("TAG", this.getClass().getName() + "gateway" + gateway.getName());


        expandMenuView = findViewById(R.id.expand_menu);
        expandMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes clicks on the menu overlay
            }
        });

        fabClear.setLongClickable(false);
        fabGroup.setLongClickable(false);
        fabScene.setLongClickable(false);
        fabStrategy.setLongClickable(false);
        fabMore.setLongClickable(false);
        // Each menu button first collapses the expanded menu, then opens its screen with the
        // gateway.
        fabGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpandMenu(false);
                Intent intent = new Intent(HomeActivity.this, GroupActivity.class);
                intent.putExtra("gateway", gateway);
                startActivity(intent);
            }
        });

        // A logged-in user gets the group list from the web first, and the scene screen opens only
        // after that succeeds. Otherwise the scene screen opens directly.
        fabScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpandMenu(false);
                if (User.getInstance().isLogin()) {
                    getGroupListFromWeb();
                } else {
                    startSceneActivity();
                }
            }
        });

        fabStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpandMenu(false);
                Intent intent = new Intent(HomeActivity.this, StrategyActivity.class);
                intent.putExtra("gateway", gateway);
                startActivity(intent);
                Log.i("TAG", this.getClass().getName() + "gateway" + gateway.getName());
            }
        });

        // onEvent shows this button only when the gateway has no devices. It opens the add-device
        // screen.
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, AddDeviceActivity.class);
                intent.putExtra("gateway", gateway);
                startActivity(intent);
            }
        });


        fabClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpandMenu(false);
            }
        });

        fabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpandMenu(true);
            }
        });

        //设备列表
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            // One listener serves both the list and the grid. onScroll stores the latest
            // positions, and onScrollStateChanged reads them once scrolling stops.
            private int visibleItemCount; // 当前窗口可见项总数
            private int totalItemCount; // 当前ListView中的item总数
            private int firstVisibleItem; // 当前窗口可见的第一个项

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                Logger.e("onScrollStateChanged", "i = " + scrollState);
                if (scrollState == SCROLL_STATE_IDLE) {// SCROLL_STATE_IDLE不滚动时状态
                    // The "+" hides only when the last row is reached in a list that does not fit
                    // on one screen. First 5, visible 5, total 10: 5+5 == 10 and 5-5 != 10, so it
                    // hides. First 0, visible 10, total 10: 10-0 == 10, so it stays shown.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && visibleItemCount - firstVisibleItem != totalItemCount) {
                        // 如果最后的可见行项索引等于总条目数-1，最后一页

                        fabMore.hide();

                    } else {
                        // It is re-shown only if neither "+" nor the expanded menu's clear button
                        // is visible, so it does not appear while the menu is open.
                        if (!fabMore.isShown() && !fabClear.isShown()) {
                            fabMore.show();
                        }
                    }
                }
            }


            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                Logger.e("onScroll", "i = " + firstVisibleItem + ",i1 = " + visibleItemCount + ",i2 = " + totalItemCount);
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;
                //下拉刷新
                if (listView != null && listView.getChildCount() > 0 && listView.getVisibility() == View.VISIBLE) {
                    // 取listview的第一个子view
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // 第一个子view的两个上边缘和父控件（也就是这是listview）的两个上边缘的坐标一样，则认为是listview 滑到最顶部了
                    boolean top = listView.getChildAt(0).getTop() == 0;
                    // Pull-to-refresh is enabled only when position 0 is the first visible item
                    // and its top edge is at 0. With position 0 at top -20, it stays disabled, so
                    // a downward drag scrolls the list instead of refreshing.
                    swipeRefresh.setEnabled(firstItemVisible && top);
                } else if (gridView != null && gridView.getChildCount() > 0 && gridView.getVisibility() == View.VISIBLE) {
                    // 取gridview的第一个子view
                    boolean firstItemVisible = gridView.getFirstVisiblePosition() == 0;
                    // 第一个子view的两个上边缘和父控件（也就是这是gridview）的两个上边缘的坐标一样，则认为是gridview 滑到最顶部了
                    boolean top = gridView.getChildAt(0).getTop() == 0;
                    // The grid is checked only when the list is hidden or has no children, which
                    // matches the view mode chosen in selectViewMode.
                    swipeRefresh.setEnabled(firstItemVisible && top);
                }
            }
        };

        listAdapter = new DeviceListAdapter(this);
        listView.setAdapter(listAdapter);

        /**
         * SwipeMenuCreator added swipe menu to ListView items
         */
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Every row gets a single red delete item, 80dp wide after Pixel.dip2px. Its id 0
                // is what the menu-click listener matches.
                SwipeMenuItem deleteItem = new SwipeMenuItem(HomeActivity.this);
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(Color.parseColor("#FFFFFF"));
                deleteItem.setBackground(R.color.md_color_red);
                deleteItem.setTitleSize(16);
                deleteItem.setWidth(Pixel.dip2px(HomeActivity.this, 80));
                deleteItem.setId(0);

                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(menuCreator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row position indexes listAdapter. Only item id 0 leads to the delete
                // confirmation, and any other id does nothing.
                Device device = (Device) listAdapter.getItem(position);
                switch (menu.getMenuItem(index).getId()) {
                    case 0:
                        showConfirmDeleteDeviceDialog(device);
                        break;
                    default:
                        break;
                }
            }
        });

        listView.setOnScrollListener(onScrollListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped device is stored in the field because checkDeviceIsOnline takes no
                // argument.
                device = (Device) listAdapter.getItem(position);
                checkDeviceIsOnline();
            }
        });

        //设备网格
        gridAdapter = new DeviceGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnScrollListener(onScrollListener);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                device = (Device) gridAdapter.getItem(position);
                checkDeviceIsOnline();

            }
        });

        // The view mode is chosen before the first load so that only the list or only the grid is
        // visible when data arrives.
        selectViewMode();
        update();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }


    /**
     * Runs on the main thread, so it may change views directly. Events are routed by their type
     * string, which is compared with a class name, and then by their message-type code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event.getEventType().equals(HomeActivity.class.getName())) {

            // The loading dialog is dismissed for any message carrying this class's type, even one
            // with a code other than REFRESH_DEVICE.
            if (shapeLoadingDialog != null) {
                shapeLoadingDialog.dismiss();
            }
            switch (event.getMessageType()) {
                // When isFirst is false, the refresh was started by the user, so the spinner is
                // stopped, "refresh succeeded" is shown and the flag is reset.
                case REFRESH_DEVICE:
                    //控制 下拉刷新不显示加载图标

                    if (!isFirst) {
                        //关闭加载动画
                        swipeRefresh.setRefreshing(false);
                        isFirst = true;
                        ToastUtil.showShortToast(MyApplication.getContext(), "刷新成功");
                    }

                    // The devices come from the gateway's entry in GatewayListModel, looked up by
                    // ZigBee MAC and limited to the whitelist, and not from the event itself.
                    List<Device> deviceList = GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getDeviceListInWhiteList();

                    // A non-empty list shows the data area and "+". Otherwise the empty view with
                    // "add" text replaces it and "+" hides.
                    if (deviceList != null && deviceList.size() > 0) {
                        view_empty.setVisibility(View.GONE);

                        button_left.setVisibility(View.GONE);
                        ll_has_data.setVisibility(View.VISIBLE);
                        fabMore.show();//控制底部弹出的“+”显示

                    } else {
                        view_empty.setVisibility(View.VISIBLE);
                        notice.setText("你还未添加设备...");
                        button_left.setText("点击添加");
                        button_left.setVisibility(View.VISIBLE);
                        ll_has_data.setVisibility(View.GONE);
                        fabMore.hide();//控制底部弹出的“+”显示

                    }

                    // For example, 5 devices with 3 online give a total of 5, 3 online and 5-3 = 2
                    // offline.
                    int onlineCount = 0;

                    for (Device device : deviceList) {
                        if (device.isOnline()) {
                            onlineCount++;
                        }
                    }
                    int offlineCount = deviceList.size() - onlineCount;

                    // Both adapters are cleared and given the same list, so switching between grid
                    // and list needs no reload.
                    gridAdapter.clear();
                    gridAdapter.setList(deviceList, true);
                    listAdapter.clear();
                    listAdapter.setList(deviceList, true);
                    //给界面上方的字体显示  设置
                    int deviceCount = deviceList.size();

                    // Each resource string is a format with one integer slot for its count.
                    tvDeviceCount.setText(String.format(getResources().getString(R.string.str_device_count), deviceCount));
                    tvOnlineDeviceCount.setText(String.format(getResources().getString(R.string.str_online_device_count), onlineCount));
                    tvOfflineDeviceCount.setText(String.format(getResources().getString(R.string.str_offline_device_count), offlineCount));
                    ll_device_count_layout.setVisibility(View.VISIBLE);

                    break;

            }
        } else if (event.getEventType().equals(MainActivity.class.getName())) {
            // A READ_ATTR event from MainActivity stops the loading dialog and spinner and reports
            // a connection failure. Other codes are ignored.
            switch (event.getMessageType()) {
                case READ_ATTR:
                    //关闭加载动画
                    if (shapeLoadingDialog != null) {
                        shapeLoadingDialog.dismiss();
                    }
                    swipeRefresh.setRefreshing(false);
                    ToastUtil.showShortToast(MyApplication.getContext(), "连接失败");
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // Clearing isFirst makes onEvent stop the spinner and toast when the reload arrives.
            // This case breaks to the superclass call instead of returning true.
            case R.id.refresh:
                isFirst = false;
                update();
                break;
            // Flips the stored "device_show_grid" flag, which defaults to list mode, and applies
            // it at once through selectViewMode. onPrepareOptionsMenu updates the menu title to
            // match.
            case R.id.show_grid:
                boolean isGrid = MyApplication.getDefaultPreference().getBoolean("device_show_grid", false);
                SharedPreferences.Editor editor = MyApplication.getDefaultPreference().edit();
                editor.putBoolean("device_show_grid", !isGrid);
                editor.apply();
                selectViewMode();
                return true;
            case R.id.add:
                Intent intent = new Intent(this, AddDeviceActivity.class);
                intent.putExtra("gateway", gateway);
                startActivity(intent);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Takes the item at index 1, so the grid/list toggle has to be the second item in
        // R.menu.home.
        MenuItem item = menu.getItem(1);

        // The title offers the other mode: with grid stored it reads "show list", otherwise "show
        // grid".
        if (MyApplication.getDefaultPreference().getBoolean("device_show_grid", false)) {

            item.setTitle(R.string.show_list_view);
        } else {
            item.setTitle(R.string.show_grid_view);

        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reads the same preference as the menu toggle, with the same false default, and shows exactly
     * one of the two views.
     */
    private void selectViewMode() {
        boolean isGrid = MyApplication.getDefaultPreference().getBoolean("device_show_grid", false);
        listView.setVisibility(isGrid ? View.GONE : View.VISIBLE);
        gridView.setVisibility(isGrid ? View.VISIBLE : View.GONE);
    }

    /**
     * Only runs while MyApplication.isReStart is true. The shape dialog it shows is dismissed only
     * by onEvent, so it stays up until an event for this class arrives.
     */
    private void update() {
        if (MyApplication.isReStart) {
            shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                    .loadText("加载中...")
                    .cancelable(true)
                    .canceledOnTouchOutside(false)
                    .build();
            shapeLoadingDialog.show();

            // Without login, the whitelist command is sent before the device-list command, both
            // addressed by the gateway's ZigBee MAC. With login, the list comes from the web API
            // instead.
            if (!User.getInstance().isLogin()) {
                Messenger.sendRemoteMessage(CommandProducer.whiteList(), gateway.getZigbeeMac());
                Messenger.sendRemoteMessage(CommandProducer.deviceList(), gateway.getZigbeeMac());
            } else {
                getDeviceListFromWeb();
            }
        }
    }

    /**
     * A null or offline device only shows "device offline". An online one gets an attribute read
     * and opens a control screen.
     */
    private void checkDeviceIsOnline() {
        if (device != null && device.isOnline()) {
            try {
                JSONObject payload = new JSONObject();
                payload.put("id", device.getId());
                payload.put("ep", device.getEndpointId());
                // Cluster 0 and attribute 0x4000 go with the device id and endpoint in the read
                // payload.
                payload.put("cluster", 0);
                payload.put("attribute", 0x4000);
                // the read goes to the gateway on the LAN; a logged-in user's screens use the web
                if (!User.getInstance().isLogin()) {
                    Messenger.sendRemoteMessage(CommandProducer.readDevice(payload), gateway.getZigbeeMac());
                }

                // Scans the device's units for the first one whose profile id and device id match
                // the pair checked here. That unit is cast to Lock and sent to the lock screen.
                boolean hasLock = false;
                Lock lock = null;
                for (AbsDevice absDevice : device.getUnits()) {
                    if (absDevice.getProfileId() == 0x0104 && absDevice.getDeviceId() == 0x0A) {
                        hasLock = true;
                        lock = (Lock) absDevice;
                        break;
                    }
                }
                // The lock screen also receives the lock unit. Every other device opens the
                // general control screen.
                if (hasLock) {
                    Intent intent = new Intent(this, LockControlActivity.class);
                    intent.putExtra("gateway", gateway);
                    intent.putExtra("device", device);
                    intent.putExtra("lock", lock);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, DeviceControlActivity.class);
                    intent.putExtra("gateway", gateway);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                // If building the payload throws, neither control screen opens.
                e.printStackTrace();
            }
            return;
        }
        ToastUtil.showShortToast(MyApplication.getContext(), "设备已离线");
    }


    /**
     * Fetches the gateway's devices with the user's access token and the gateway id as uid. The
     * wave dialog is dismissed on both success and error.
     */
    private void getDeviceListFromWeb() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setLoadingStyle(LoadingDialog.Type.WAVE);
        dialog.setContent(R.string.connecting);
        dialog.show();

        StringBuilder url = new StringBuilder();

        url.append("https://203.0.113.10:1338/api/").append("devices")
                .append("?")
                .append("access_token").append("=").append(User.getInstance().getAccessToken())
                .append("&").append("uid").append("=").append(gateway.getId());

        // A GET request with an empty body. Volley delivers the listener and error listener on the
        // main thread after parsing.
        final JsonRequest<Boolean> request = new JsonRequest<Boolean>(Request.Method.GET, url.toString(), "",
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean success) {
                        dialog.dismiss();
                        try {
                            gridAdapter.notifyDataSetChanged();
                            listAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(HomeActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Parsed on the network thread; the listener only refreshes the adapters
            @Override
            protected Response<Boolean> parseNetworkResponse(NetworkResponse networkResponse) {
                // The body is decoded with the platform default charset. A body that is not JSON,
                // or that has no boolean "result", raises JSONException and becomes a ParseError
                // for the error listener.
                String response = new String(networkResponse.data);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("volley", response);
                    boolean success = jsonObject.getBoolean("result");
                    try {
                        // Waits 500 ms on the network thread before parsing, which delays the
                        // response by that much.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    List<Device> list = Parser.parseDeviceListWeb(response);


                    // The parsed list replaces the device list of this gateway's model entry,
                    // which onEvent later reads.
                    GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).setDeviceList(list);

                    // Passes "result" on as the response value. The null cache entry keeps the
                    // response out of Volley's cache.
                    return Response.success(success, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        };

        MyApplication.getHttpQueue().add(request);
    }

    /**
     * Fetches the gateway's groups with the same token and uid query as the device request.
     */
    private void getGroupListFromWeb() {
        StringBuilder url = new StringBuilder();
        url.append("https://203.0.113.10:1338/api/").append("groups")
                .append("?")
                .append("access_token").append("=").append(User.getInstance().getAccessToken())
                .append("&").append("uid").append("=").append(gateway.getId());

        VolleyHelper.sendRequest(Request.Method.GET, this, url.toString(), "",
                new VolleyHelper.ResponseListener() {
                    @Override
                    public void onResponse(Boolean success) {
                        // The scene screen opens only when success is true. Otherwise "failed to
                        // connect" is shown.
                        if (success) {
                            startSceneActivity();
                        } else {
                            ToastUtil.showShortToast(HomeActivity.this, R.string.failed_to_connect);
                        }
                    }
                },
                new VolleyHelper.ParseResponse() {
                    @Override
                    public boolean onParse(String response) {
                        // Stores the groups in the gateway's model entry only when parsing gives a
                        // non-null list, and returns whether it did.
                        List groups = Parser.parseGroupListFromWeb(response);
                        if (groups != null) {
                            GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).setGroupList(groups);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }

    /**
     * Used by the scene button both directly and after the web group load.
     */
    private void startSceneActivity() {
        Intent intent = new Intent(this, SceneActivity.class);
        intent.putExtra("gateway", gateway);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before deleting. Cancel only closes the dialog, and tapping outside it
     * also closes it.
     */
    private void showConfirmDeleteDeviceDialog(final Device device) {
        NoticeDialog dialog = new NoticeDialog(HomeActivity.this);
        dialog.setTitle(R.string.delete_device);
        dialog.setContent(String.format(getResources().getString(R.string.confirm_to_delete), device.getName()));

        dialog.addNegativeButton(R.string.cancel,
                new WDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
        dialog.addDangerousButton(R.string.delete,
                new WDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        // A logged-in user deletes through the web API by the device's web id.
                        // Otherwise device.delete() is called, and any exception it throws is
                        // printed and ignored.
                        if (User.getInstance().isLogin()) {
                            String url = "https://203.0.113.10:1338/api/devices/" + device.getWebId()
                                    + "?" + "access_token" + "=" + User.getInstance().getAccessToken();
                            VolleyHelper.deleteRequest(HomeActivity.this, url);

                        } else {
                            try {
                                device.delete();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The reload is started right after the delete is issued, in both
                        // branches, without waiting for the delete to finish.
                        update();
                    }
                });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Showing the menu hides "+", shows the overlay and the four menu buttons, and fades the
     * overlay in. Hiding reverses this.
     */
    private void showExpandMenu(boolean show) {
        if (show) {
            fabMore.hide();
            expandMenuView.setVisibility(View.VISIBLE);
            fabClear.show();
            fabGroup.show();
            fabScene.show();
            fabStrategy.show();
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(300);
            // setFillAfter keeps the overlay at its final alpha after the 300 ms fade.
            animation.setFillAfter(true);
            expandMenuView.startAnimation(animation);
        } else {
            fabMore.show();
            fabClear.hide();
            fabGroup.hide();
            fabScene.hide();
            fabStrategy.hide();
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The overlay becomes GONE only after the fade-out ends, so it stays visible
                    // while fading.
                    expandMenuView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            expandMenuView.startAnimation(animation);
        }
    }


    @Override
    void registerEvent() {
        // Registers this activity with Messenger so that onEvent receives EventMessages.
        Messenger.register(this);
    }

    @Override
    void unregisterEvent() {
        // Unregisters from Messenger, after which onEvent stops receiving messages.
        Messenger.unregister(this);
    }

    @Override
    protected void onRestart() {
        // Setting isFirst to true means this reload on return shows no "refresh succeeded" toast.
        super.onRestart();

        // 返回本页面时刷新数据
        isFirst = true;
        update();

    }


    /**
     * Only calls the superclass and logs.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Log.i("onStart()", "onStart()");

    }
}
