package lantevex.com.szhomeautomation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.GatewayAdapter;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.NetworkManager;
import lantevex.com.szhomeautomation.connection.UdpBroadcast;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.LoadingDialog;

/**
 * 网关列表：查找局域网中的网关，点击进入该网关的首页
 */
public class MainActivity extends BaseActivity {
    public static final int CONNECT_FAILED = 11;

    private List<Gateway> gateways = new ArrayList<>();
    private GatewayAdapter adapter;
    private TextView notice;
    private boolean isShowing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        notice = (TextView) findViewById(R.id.notice);
        ListView listView = (ListView) findViewById(R.id.gateway_list);
        adapter = new GatewayAdapter(this, gateways);
        listView.setAdapter(adapter);
        listView.setEmptyView(notice);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                intent.putExtra("gateway", adapter.getItem(position));
                startActivity(intent);
            }
        });
        discoverGateways();
    }

    /**
     * Sends discovery requests for 3 s while replies are read; each gateway that answers is
     * registered in GatewayListModel with its addresses and listed.
     */
    private void discoverGateways() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setLoadingStyle(LoadingDialog.Type.WAVE);
        loadingDialog.setContent(R.string.discovering_gateway);
        notice.setText(R.string.discovering_gateway);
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
            @Override
            protected void onPreExecute() {
                loadingDialog.show();
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                String localIp = NetworkManager.getLocalIPAddress();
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
                notice.setText(R.string.no_gateway);
            }

            @Override
            protected void onProgressUpdate(Gateway... values) {
                Gateway gateway = GatewayListModel.getInstance().getByZigBeeMac(values[0].getZigbeeMac());
                gateway.setEthernetIp(values[0].getEthernetIp());
                gateway.setWifiIp(values[0].getWifiIp());
                if (!gateways.contains(gateway)) {
                    gateways.add(gateway);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                discoverGateways();
                return true;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.introduce:
                startActivity(new Intent(this, IntroduceActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // A screen opened from here shows the failure itself.
        if (event.getEventType().equals(MainActivity.class.getName())
                && event.getMessageType() == CONNECT_FAILED && isShowing) {
            ToastUtil.showShortToast(this, R.string.failed_to_connect);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    void registerEvent() {
        Messenger.register(this);
    }

    @Override
    void unregisterEvent() {
        Messenger.unregister(this);
    }
}
