/*
 * Lets the user find ZigBee devices that have joined one gateway but are not yet on its white
 * list, and add the chosen ones. A logged-in user goes through the local network: a UDP discovery
 * locates the gateway, then chained HTTP POSTs to its /ubus endpoint enable permit-join, disable
 * the white list and poll the device list. Otherwise commands go out through
 * Messenger.sendRemoteMessage, and a background runnable ticks once per second, driving mHandler,
 * which refreshes newDevices from GatewayListModel. Both paths end in a countdown of ADD_DEV_TIME
 * seconds, after which finishAdd resets state and closes the activity; newDevices is changed only
 * on the main thread.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.AddDeviceAdapter;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.NetworkManager;
import lantevex.com.szhomeautomation.connection.UdpBroadcast;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.parser.Parser;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuListView;
import lantevex.com.szhomeautomation.util.Logger;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.LoadingDialog;
import lantevex.com.szhomeautomation.view.WDialog;
import lantevex.com.szhomeautomation.view.WTextView;

public class AddDeviceActivity extends BaseActivity {

    /**
     * Length in seconds of the permit-join window and of the remote polling loop, which runs one
     * iteration per second, so elapsed seconds map to percent as time / 120 * 100.
     */
    private final int SEARCH_TIME = 120;
    /**
     * Countdown length in seconds; the white list is disabled for ADD_DEV_TIME + 1 seconds so that
     * it outlasts the countdown by one second.
     */
    private final int ADD_DEV_TIME = 60;
    private AddDeviceAdapter addDeviceAdapter;
    /**
     * Backs addDeviceAdapter and is cleared and refilled in place, never reassigned after
     * onCreate, because the adapter holds this same list instance.
     */
    private List<Device> newDevices;
    /**
     * Taken from the intent; its ZigBee MAC addresses every remote message and its host IP builds
     * every local /ubus URL.
     */
    private Gateway gateway;
    private WTextView autoSearchButton;
    private WTextView addDeviceButton;
    private LoadingDialog connectToGatewayDialog;
    /**
     * Read by the polling runnable on its own thread at each one-second step; the Stop button of
     * the remote search sets it to false.
     */
    private boolean keepSearching = true;
    /**
     * Loop condition of the countdown in showCounterView; finishAdd clears it so a running
     * countdown ends within a second.
     */
    private boolean keepCounting = true;
    /**
     * Remaining local device-list polls: reset to 60 before the LAN chain, decremented once per
     * parsed reply in getDeviceList, and forced to 0 by the Stop button.
     */
    private int searchCount = 60;
    /**
     * Progress dialog of the remote search, created in showLoadingDialog; mHandler writes to it,
     * so messages arrive only after it exists.
     */
    private LoadingDialog loadingDialog = null;
    private WTextView counterView;
    /**
     * Built during construction on the main thread, so handleMessage and the runnables posted from
     * getDeviceList run there; message 0 carries the elapsed seconds as an Integer.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int time = (Integer) msg.obj;
                    // Example: time 30 gives 100 * (30 / 120f) = 25.0, shown as " (25%)"; time 120
                    // gives exactly 100.0, which ends the search below.
                    float progress = 100 * (time / (float)SEARCH_TIME);
                    String content = getResources().getString(R.string.auto_searching);
                    // The count shown is the size before the refresh just below, so the text
                    // trails the list by one tick.
                    content = String.format(content, newDevices.size());

                    String desc = " (" + (int)progress + "%" + ")";
                    loadingDialog.setContent(content + desc);

                    newDevices.clear();
                    // The gateway is looked up by MAC and dereferenced directly, so it must
                    // already be present in GatewayListModel.
                    newDevices.addAll(GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getDeviceListOutOfWhiteList());
                    addDeviceAdapter.notifyDataSetChanged();

                    // As soon as any device is listed, the search button gives way to the add
                    // button.
                    if (newDevices.size() > 0) {
                        addDeviceButton.setVisibility(View.VISIBLE);
                        autoSearchButton.setVisibility(View.GONE);
                    }

                    // Reached only on the last tick. Permit-join is closed with duration 0; if
                    // devices were found the white list stays disabled for ADD_DEV_TIME + 1
                    // seconds and the countdown starts, otherwise it is disabled for just 1 second
                    // and searching can be restarted.
                    if (progress == 100.0f) {
                        try {
                            Messenger.sendRemoteMessage(CommandProducer.enablePermitJoin(0), gateway.getZigbeeMac());
                            if(newDevices.size() > 0) {
                                autoSearchButton.setVisibility(View.GONE);

                                Messenger.sendRemoteMessage(CommandProducer.disableWhiteList(ADD_DEV_TIME + 1), gateway.getZigbeeMac());

                                showCounterView();
                            }else{
                                autoSearchButton.setVisibility(View.VISIBLE);

                                Messenger.sendRemoteMessage(CommandProducer.disableWhiteList(1), gateway.getZigbeeMac());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Executed on a plain thread started by showLoadingDialog; keepSearching is rechecked on every
     * step, so Stop ends the loop within about one second.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(keepSearching){
                for (int i = 0; i < SEARCH_TIME; i++) {
                    if(!keepSearching){
                        break;
                    }

                    // poll the device list every third second
                    if (i % 3 == 0) {
                        // The reply is not read here; mHandler reads the device list from
                        // GatewayListModel on every tick instead.
                        Messenger.sendRemoteMessage(CommandProducer.deviceList(), gateway.getZigbeeMac());
                    }

                    try {
                        Thread.sleep(1000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }

                    // Counting from 1 makes the last iteration report SEARCH_TIME exactly, which
                    // is the value mHandler treats as the end of the search.
                    int time = i + 1;

                    // Message.obtain takes a message from the shared pool rather than allocating
                    // one per second.
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = time;
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The caller must pass a Serializable gateway under the key "gateway"; every later request
        // dereferences it.
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");

        newDevices = new ArrayList<>();

        findViewById(R.id.auto_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users search over the local network via UDP discovery; others use the
                // remote-message path.
                if (User.getInstance().isLogin()) {
                    showDiscoveryGatewayDialog();
                } else {
                    showLoadingDialog();
                }
            }
        });

        SwipeMenuListView mSwipeListView = (SwipeMenuListView) findViewById(R.id.new_dev_list);
        mSwipeListView.setEmptyView(findViewById(R.id.empty_view));

        // Given the same list instance that the handlers clear and refill, so notifyDataSetChanged
        // is enough to refresh.
        addDeviceAdapter = new AddDeviceAdapter(this, newDevices);
        mSwipeListView.setAdapter(addDeviceAdapter);

        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addDeviceAdapter.itemClicked(position);
            }
        });

        autoSearchButton = (WTextView) findViewById(R.id.auto_search_button);
        addDeviceButton = (WTextView) findViewById(R.id.add_device_button);
        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addDeviceAdapter.getSelections().size() == 0) {
                    ToastUtil.showShortToast(AddDeviceActivity.this, R.string.no_device_selected);
                } else {
                    if (User.getInstance().isLogin()) {
                        // Logged in: the gateway first white-lists the selection, then it is
                        // registered with the server.
                        showRegisterDeviceDialog(addDeviceAdapter.getSelections());
                    } else {
                        try {
                            // Remote path: finishAdd runs right after sending without waiting for
                            // any reply; the catch only covers building the command.
                            Messenger.sendRemoteMessage(CommandProducer.addWhiteLists(addDeviceAdapter.getSelections()), gateway.getZigbeeMac());
                            finishAdd();
                            ToastUtil.showShortToast(AddDeviceActivity.this,R.string.sent);
                        } catch (JSONException e) {
                            ToastUtil.showShortToast(AddDeviceActivity.this, R.string.failed_to_send);
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        counterView = (WTextView) findViewById(R.id.counter_view);


    }

    /**
     * Second step of the local chain, run after permit-join succeeded. The white list is disabled
     * for SEARCH_TIME + 30 = 150 seconds, longer than the 120-second join window. On a zero result
     * a Stop button is added and device-list polling starts; any other outcome closes the dialog
     * and ends the chain.
     */
    private void disableWhiteList() {
        try{
            String postBody = CommandProducer.disableWhiteList(SEARCH_TIME + 30);
            JsonRequest<Boolean> request = new JsonRequest<Boolean>(Request.Method.POST, "http://" + gateway.getHostIp() + "/ubus", postBody, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    if (response != null && response) {
                        connectToGatewayDialog.setContent(R.string.get_device_list);
                        connectToGatewayDialog.addButton(R.string.stop, WDialog.ButtonType.DANGEROUS, new WDialog.ButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                if (view instanceof TextView) {
                                    TextView textView = (TextView) view;
                                    textView.setClickable(false);
                                    textView.setText(R.string.stopping);
                                    // With searchCount at 0 the next parse takes it to -1, so the
                                    // reply in flight ends polling instead of issuing another
                                    // request.
                                    searchCount = 0;
                                }
                            }
                        });
                        getDeviceList();
                    } else if (connectToGatewayDialog != null) {
                        connectToGatewayDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (connectToGatewayDialog != null)
                        connectToGatewayDialog.dismiss();
                }
            }) {
                @Override
                protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
                    String jsonString = new String(response.data);
                    boolean result;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Log.d("volley", jsonString);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Success means the first element of "result" is 0: a body of
                        // {"result":[0]} gives true, [2] gives false, and a missing key falls into
                        // the catch.
                        result = jsonArray.getInt(0) == 0;
                        return Response.success(result, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };

            MyApplication.getHttpQueue().add(request);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_device, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.select_all:
                if (addDeviceAdapter != null) {
                    // isChecked carries the action chosen in onPrepareOptionsMenu: checked means
                    // select all, unchecked means deselect all.
                    addDeviceAdapter.selectAll(item.isChecked());
                }
                break;
            case android.R.id.home:
                // finish is called first; finishAdd then stops the countdown, clears selections
                // and schedules a second finish.
                finish();
                finishAdd();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Relies on the select-all entry being the first item of the add_device menu.
        MenuItem selectAll = menu.getItem(0);
        if (addDeviceAdapter != null) {
            // The checked flag is the inverse of the current state, so when everything is selected
            // the next tap deselects.
            if (addDeviceAdapter.isAllSelected()) {
                selectAll.setChecked(false);
                selectAll.setTitle(R.string.deselect_all);
            } else {
                selectAll.setChecked(true);
                selectAll.setTitle(R.string.select_all);
            }
        } else {
            selectAll.setChecked(true);
            selectAll.setTitle(R.string.select_all);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Stops the countdown, restores the search button, empties list and selections, and closes the
     * activity after 500 ms. Because clearing keepCounting ends a running countdown whose
     * onPostExecute calls finishAdd, this can run twice, each run scheduling its own finish.
     */
    private void finishAdd() {
        keepCounting = false;
        counterView.setVisibility(View.INVISIBLE);
        autoSearchButton.setVisibility(View.VISIBLE);

        newDevices.clear();
        addDeviceAdapter.clearSelections();
        addDeviceAdapter.notifyDataSetChanged();

        // A fresh Timer per call; cancelling it inside its one task lets its thread end after the
        // delayed finish.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
                timer.cancel();
            }
        }, 500);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAdd();
    }

    /**
     * Third step of the local chain. Each reply is parsed on the Volley thread, new devices are
     * posted to the main thread, and the listener sends another request while searchCount is
     * positive. Starting from 60, the 60th parsed reply takes it to 0 and stops; the 2-second
     * sleep in parsing spaces polls at least that far apart.
     */
    private void getDeviceList() {
        String postBody = CommandProducer.deviceList();
        JsonRequest<Boolean> request = new JsonRequest<Boolean>(Request.Method.POST, "http://" + gateway.getHostIp() + "/ubus", postBody, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                if (response != null && response) {
                    // The list swap was posted to the main queue during parsing, before this reply
                    // was delivered there, so newDevices already holds this round's result.
                    addDeviceAdapter.notifyDataSetChanged();
                    String desc = getResources().getString(R.string.found_new_devices);
                    desc = String.format(desc, newDevices.size());
                    connectToGatewayDialog.setContent(desc);
                    // searchCount was already decremented while parsing this reply.
                    if (searchCount > 0) {
                        getDeviceList();
                    } else {
                        if (connectToGatewayDialog != null) {
                            connectToGatewayDialog.dismiss();
                        }
                        // Devices found leads to the countdown; none brings the search button
                        // back.
                        if (newDevices.size() > 0) {
                            autoSearchButton.setVisibility(View.GONE);
                            showCounterView();
                        } else {
                            autoSearchButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (connectToGatewayDialog != null) {
                    connectToGatewayDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
                boolean result = false;
                // Decremented before parsing, so even a reply that fails to parse uses up one
                // poll.
                searchCount--;
                try {
                    String jsonString = new String(response.data);
                    List<Device> gatewayDevices = Parser.parseDeviceList(jsonString, gateway.getZigbeeMac());

                    List<Device> localDevices = GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getDeviceList();
                    // filled here on the network thread, handed to the list on the main thread
                    final List<Device> found = new ArrayList<>();
                    // keep only devices the gateway reports that are not yet known locally
                    for (int i = 0; i < gatewayDevices.size(); i++) {
                        Device gatewayDevice = gatewayDevices.get(i);
                        String gatewayDeviceId = gatewayDevice.getId();
                        boolean matched = false;
                        for (int j = 0; j < localDevices.size(); j++) {
                            Device localDevice = localDevices.get(j);
                            String localDeviceId = localDevice.getId();
                            // Devices are matched only by id; a null gateway id would throw, land
                            // in the catch below and produce no response.
                            if (gatewayDeviceId.equals(localDeviceId)) {
                                Logger.e("20160425-->", "id = " + gatewayDeviceId + ", mWebDeviceList = " + localDevices.get(j));
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            Logger.e("20160425-->", "id = " + gatewayDeviceId + ", mWebDeviceList = " + gatewayDevice.getId());
                            found.add(gatewayDevice);
                        }
                    }
                    // newDevices backs the adapter, so it is replaced on the main thread rather
                    // than here on the network thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            newDevices.clear();
                            newDevices.addAll(found);
                        }
                    });
                    result = true;

                    // Blocks the Volley network thread, which is what spaces the repeated polls.
                    Thread.sleep(2000);

                    return Response.success(result, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        };

        MyApplication.getHttpQueue().add(request);
    }

    /**
     * First step of the local chain: resets searchCount to 60, shows a dialog the user cannot
     * dismiss, and asks the gateway for a SEARCH_TIME-second permit-join window; a zero result
     * moves on to disableWhiteList, anything else closes the dialog.
     */
    private void showConnectToGatewayDialog() {
        searchCount = 60;
        connectToGatewayDialog = new LoadingDialog(this);
        connectToGatewayDialog.setCanceledOnTouchOutside(false);
        connectToGatewayDialog.setCancelable(false);
        connectToGatewayDialog.setContent(R.string.enable_permit_join);
        connectToGatewayDialog.setLoadingStyle(LoadingDialog.Type.WAVE);
        connectToGatewayDialog.show();
        try {
            final String postBody = CommandProducer.enablePermitJoin(SEARCH_TIME);
            Logger.e("host ip ", gateway.getHostIp());
            Logger.e("request body ", postBody);
            JsonRequest<Boolean> request = new JsonRequest<Boolean>(Request.Method.POST, "http://" + gateway.getHostIp() + "/ubus", postBody, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    if (response != null && response) {

                        connectToGatewayDialog.setContent(R.string.disable_white_list);
                        disableWhiteList();
                    } else if (connectToGatewayDialog != null) {
                        connectToGatewayDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (connectToGatewayDialog != null) {
                        connectToGatewayDialog.dismiss();
                    }
                }
            }) {
                @Override
                protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
                    String jsonString = new String(response.data);
                    boolean result;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Log.d("volley", jsonString);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        result = jsonArray.getInt(0) == 0;
                        return Response.success(result, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };

            MyApplication.getHttpQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes 60, 59, ... 1 once per second from a background thread, shown for example as
     * "60(s)"; when the count reaches 0 or keepCounting is cleared, onPostExecute calls finishAdd,
     * which closes the activity.
     */
    private void showCounterView() {
        keepCounting = true;
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                int count = ADD_DEV_TIME;
                while (count > 0 && keepCounting) {
                    publishProgress(count);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count--;
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                counterView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finishAdd();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                counterView.setText(values[0] + "(s)");
            }
        }.execute();
    }

    /**
     * Sends a UDP discovery broadcast on the cached pool while an AsyncTask listens for replies.
     * Each reported gateway reaches onProgressUpdate on the main thread; only one whose MAC
     * matches this gateway counts, and its Ethernet and Wi-Fi addresses are copied in before the
     * HTTP chain calls gateway.getHostIp().
     */
    private void showDiscoveryGatewayDialog() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setLoadingStyle(LoadingDialog.Type.WAVE);
        loadingDialog.setContent(R.string.discovering_gateway);
        MyApplication.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                UdpBroadcast.sendDiscoveryBroadcast(3, new UdpBroadcast.Publisher() {
                    @Override
                    public void sendProgress(int progress) {

                    }
                });
            }
        });
        new AsyncTask<Void, Gateway, Integer>() {
            // Written in onProgressUpdate and read in onPostExecute, both on the main thread; it
            // turns true only on a MAC match.
            boolean findGateway = false;

            @Override
            protected void onPreExecute() {
                loadingDialog.show();
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                String localIp = NetworkManager.getLocalIPAddress();
                // doInBackground lasts as long as receiveDiscoveryBroadcast blocks; onPostExecute,
                // which decides the outcome, follows only after that.
                UdpBroadcast.receiveDiscoveryBroadcast(localIp, new UdpBroadcast.GatewayPublisher() {
                    @Override
                    public void sendGateway(Gateway result) {
                        publishProgress(result);
                    }
                });
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                loadingDialog.dismiss();
                if (findGateway) {
                    showConnectToGatewayDialog();
                } else {
                    ToastUtil.showShortToast(AddDeviceActivity.this, R.string.gateway_not_near);
                }
            }

            @Override
            protected void onProgressUpdate(Gateway... values) {
                Gateway gateway = values[0];
                // Both MACs are upper-cased so letter case does not matter; replies from other
                // gateways are ignored.
                if (AddDeviceActivity.this.gateway.getZigbeeMac().toUpperCase().equals(gateway.getZigbeeMac().toUpperCase())) {
                    AddDeviceActivity.this.gateway.setEthernetIp(gateway.getEthernetIp());
                    AddDeviceActivity.this.gateway.setWifiIp(gateway.getWifiIp());
                    findGateway = true;
                }
            }
        }.execute();
    }

    /**
     * Remote search: sends the white-list command, opens permit-join for SEARCH_TIME seconds and
     * disables the white list for 150 seconds, then shows the progress dialog and starts the
     * polling thread. A failure to build a command is only logged; the search still starts.
     */
    private void showLoadingDialog() {
        keepSearching = true;
        try {
            Messenger.sendRemoteMessage(CommandProducer.whiteList(), gateway.getZigbeeMac());
            Messenger.sendRemoteMessage(CommandProducer.enablePermitJoin(SEARCH_TIME), gateway.getZigbeeMac());
            Messenger.sendRemoteMessage(CommandProducer.disableWhiteList(SEARCH_TIME + 30), gateway.getZigbeeMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingStyle(LoadingDialog.Type.WAVE);
        String desc = getResources().getString(R.string.auto_searching);
        desc = String.format(desc, 0);
        loadingDialog.setContent(desc);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        // Stop repeats the closing sequence of mHandler's final tick: permit-join is closed, and
        // found devices either start the countdown or the search button returns.
        loadingDialog.addButton(R.string.stop, WDialog.ButtonType.DANGEROUS, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                if (view instanceof WTextView) {
                    WTextView textView = (WTextView) view;
                    textView.setText(R.string.stopping);
                    view.setClickable(false);
                }

                loadingDialog.dismiss();

                // Cleared after the dialog is dismissed; the polling thread sees it at its next
                // step and leaves the loop.
                AddDeviceActivity.this.keepSearching = false;

                try {
                    Messenger.sendRemoteMessage(CommandProducer.enablePermitJoin(0), gateway.getZigbeeMac());
                    if(newDevices.size() > 0) {
                        autoSearchButton.setVisibility(View.GONE);

                        Messenger.sendRemoteMessage(CommandProducer.disableWhiteList(ADD_DEV_TIME + 1), gateway.getZigbeeMac());

                        showCounterView();
                    }else{
                        autoSearchButton.setVisibility(View.VISIBLE);

                        Messenger.sendRemoteMessage(CommandProducer.disableWhiteList(1), gateway.getZigbeeMac());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        loadingDialog.show();

        new Thread(runnable).start();
    }

    /**
     * The parameter shadows the field and holds the adapter's selections. One server entry is
     * built per unit, with its id prefixed by "0x"; a device with two units gives two entries. The
     * gateway white-lists the selection first, and only then is the server request sent.
     */
    private void showRegisterDeviceDialog(final List<Device> newDevices) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setContent(R.string.connecting);
        loadingDialog.setLoadingStyle(LoadingDialog.Type.WAVE);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        try {
            JSONObject reqBodyObj = new JSONObject();
            reqBodyObj.put("access_token", User.getInstance().getAccessToken());
            reqBodyObj.put("uid", gateway.getId());
            JSONArray devices = new JSONArray();
            for (Device device : newDevices) {
                for (AbsDevice unit : device.getUnits()) {
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("id", "0x" + unit.getId());
                    deviceInfo.put("ep", unit.getEndpointId());
                    deviceInfo.put("pid", unit.getProfileId());
                    deviceInfo.put("did", unit.getDeviceId());
                    devices.put(deviceInfo);
                }
            }
            reqBodyObj.put("devices", devices);

            // The server reply is not inspected: any body becomes success after a 1-second pause,
            // and the listener closes the dialog and calls finishAdd.
            final JsonRequest<Boolean> registRequest = new JsonRequest<Boolean>(Request.Method.POST, "https://203.0.113.10:1338/api/devices"
                    , reqBodyObj.toString(), new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    loadingDialog.dismiss();
                    finishAdd();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                }
            }) {
                @Override
                protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
                    String jsonString = new String(response.data);
                    try {
                        Log.d("volley", jsonString);
                        Thread.sleep(1000);
                        return Response.success(true, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            };

            // register at the server only after the gateway accepted the white list
            String postBody = CommandProducer.addWhiteLists(newDevices);
            JsonRequest<Boolean> addWhiteLists = new JsonRequest<Boolean>(Request.Method.POST, "http://" + gateway.getHostIp() + "/ubus", postBody, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    // Only a zero gateway result sends the registration request.
                    if (response != null && response) {
                        MyApplication.getHttpQueue().add(registRequest);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                }
            }) {
                @Override
                protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
                    String jsonString = new String(response.data);
                    boolean result;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Log.d("volley", jsonString);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        result = jsonArray.getInt(0) == 0;
                        return Response.success(result, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            MyApplication.getHttpQueue().add(addWhiteLists);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The activity listens to no events, so both BaseActivity hooks are left empty.
     */
    @Override
    void registerEvent() {

    }

    @Override
    void unregisterEvent() {

    }
}
