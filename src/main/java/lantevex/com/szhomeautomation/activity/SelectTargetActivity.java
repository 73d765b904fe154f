/*
 * Lets the user pick one scene, group or device of the gateway passed in the launching intent and
 * returns the tapped item to the caller. The `mTargetType` extra decides which of the three lists
 * is built. When the user is logged in, the list is fetched over HTTPS with the access token and
 * gateway id, parsed, and stored in the `GatewayListModel` entry keyed by the gateway's ZigBee
 * MAC. Otherwise a list request is sent through the gateway's MAC instead. Each adapter is handed
 * the list held by that model entry and is redrawn with `notifyDataSetChanged` when the web reply
 * arrives or when an event-bus refresh message comes in.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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
import lantevex.com.szhomeautomation.adapter.AbsDeviceAdapter;
import lantevex.com.szhomeautomation.adapter.GroupListAdapter;
import lantevex.com.szhomeautomation.adapter.SceneListAdapter;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.Scene;
import lantevex.com.szhomeautomation.model.Strategy;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.parser.Parser;
import lantevex.com.szhomeautomation.view.LoadingDialog;

public class SelectTargetActivity extends BaseActivity {
    /**
     * Reassigned in onCreate and used as the `Context` for dialogs, toasts, result intents and
     * Messenger registration.
     */
    private Context mContext = this;
    private ListView lv_select_target;

    /**
     * Only the adapter matching `mTargetType` is ever created and the other two stay null, which
     * is why the event handler null-checks each one.
     */
    private AbsDeviceAdapter deviceListAdapter = null;
    private SceneListAdapter sceneListAdapter;
    private GroupListAdapter groupListAdapter;
    private Strategy.TargetType mTargetType = null;

    /**
     * Read from the "gateway" extra. Its id is sent as the uid query parameter, and its ZigBee MAC
     * both keys the `GatewayListModel` entry and addresses offline list requests.
     */
    private Gateway gateway = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_target);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.str_select_target);
        }
        mContext = this;
        // `init` runs after `setContentView` because it looks up the `ListView` with
        // `findViewById`.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu's items other than home fall through to the superclass in
        // `onOptionsItemSelected`.
        getMenuInflater().inflate(R.menu.group, menu);
        return true;
    }

    private void init() {
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        mTargetType = (Strategy.TargetType) getIntent().getSerializableExtra("mTargetType");
        lv_select_target = (ListView) findViewById(R.id.lv_select_target);
        // Target types other than the three handled here leave the list without an adapter.
        switch (mTargetType) {
            case SCENE:
                setSceneList();
                break;
            case GROUP:
                setGroupList();
                break;
            case DEVICE:
                setDeviceList();
                break;
            default:
                break;
        }
    }

    private void getDeviceListFromWeb() {
        // Without a gateway there is no uid to query, so no dialog is shown and nothing is
        // requested.
        if (null == gateway) {
            return;
        }
        // Both the success and error listeners dismiss this dialog, so it closes however the
        // request ends.
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setLoadingStyle(LoadingDialog.Type.WAVE);
        loadingDialog.setContent(R.string.connecting);
        loadingDialog.show();

        StringBuilder stringBuilder = new StringBuilder();
        // The query is "devices" with access_token and uid parameters, the token taken from the
        // current `User` and the uid from the gateway id.
        stringBuilder.append("https://203.0.113.10:1338/api/")
                .append("devices").append("?")
                .append("access_token").append("=")
                .append(User.getInstance().getAccessToken()).append("&")
                .append("uid").append("=")
                .append(gateway.getId());

        @SuppressWarnings("rawtypes")
        JsonRequest request = new JsonRequest<Boolean>
                (Request.Method.GET, stringBuilder.toString(), "", new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        loadingDialog.dismiss();
                        try {
                            // Volley delivers this on the main thread, so the adapter can be
                            // refreshed directly. An exception here is only logged.
                            deviceListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @SuppressWarnings("unchecked")
            @Override
            protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
                // Bytes are decoded with the platform default charset.
                String json = new String(response.data);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Log.d("volley", json);
                    boolean result = jsonObject.getBoolean("result");
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The parsed devices replace the device list of the model entry found by the
                    // gateway's ZigBee MAC, before success is delivered to the main thread.
                    List deviceList = Parser.parseDeviceListWeb(json);
                    GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).setDeviceList(deviceList);
                    // A null cache entry means Volley stores nothing for this response.
                    return Response.success(result, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }
            }
        };
        MyApplication.getHttpQueue().add(request);
    }

    /**
     * The adapter is built right after the request is sent, so it first shows whatever the model
     * entry already holds and is refreshed later by the web reply or a REFRESH_DEVICE event.
     */
    private void setDeviceList() {
        if (User.getInstance().isLogin()) {
            getDeviceListFromWeb();
        } else {
            Messenger.sendRemoteMessage(CommandProducer.deviceList(), gateway.getZigbeeMac());
        }
        deviceListAdapter = new AbsDeviceAdapter(mContext,
                GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getDeviceUnitList());
        lv_select_target.setAdapter(deviceListAdapter);
        lv_select_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // `setResult` hands the extras to whichever activity started this one for a
                // result; the component class set on the intent is not what routes it.
                AbsDevice item = (AbsDevice) lv_select_target.getItemAtPosition(position);
                if (null != item) {
                    Intent intent = new Intent(mContext, AddActionActivity.class);
                    intent.putExtra("device", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
    /**
     * Same pattern as the device list, but the request goes through `VolleyHelper`, with parsing
     * in `onParse` and a redraw in `onResponse`.
     */
    private void setGroupList() {

        if (User.getInstance().isLogin()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("https://203.0.113.10:1338/api/")
                    .append("groups").append("?")
                    .append("access_token").append("=")
                    .append(User.getInstance().getAccessToken()).append("&")
                    .append("uid").append("=")
                    .append(gateway.getId());
            VolleyHelper.sendRequest(Request.Method.GET, mContext, stringBuilder.toString(), "", new VolleyHelper.ResponseListener() {
                @Override
                public void onResponse(Boolean response) {
                    groupListAdapter.notifyDataSetChanged();
                }

            }, new VolleyHelper.ParseResponse() {
                @Override
                public boolean onParse(String response) {
                    // When the parser returns null, `onParse` returns false and the model keeps
                    // its previous group list.
                    List<Group> groupList = Parser.parseGroupListFromWeb(response);
                    if (null != groupList) {
                        GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).setGroupList(groupList);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // When not logged in, the group list is requested through the gateway's ZigBee MAC
            // instead of the web API.
            Group.list(gateway.getZigbeeMac());
        }

        groupListAdapter = new GroupListAdapter(mContext,
                GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getGroupList(),
                false);
        lv_select_target.setAdapter(groupListAdapter);
        lv_select_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen group goes back to the caller under the "group" extra with
                // `RESULT_OK`.
                Group item = (Group) lv_select_target.getItemAtPosition(position);
                if (null != item) {
                    Intent intent = new Intent(mContext, AddActionActivity.class);
                    intent.putExtra("group", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Mirrors `setGroupList`, except that the scene parser also receives the gateway id along with
     * the response text.
     */
    private void setSceneList() {

        if (User.getInstance().isLogin()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("https://203.0.113.10:1338/api/")
                    .append("scenes").append("?")
                    .append("access_token").append("=")
                    .append(User.getInstance().getAccessToken()).append("&")
                    .append("uid").append("=")
                    .append(gateway.getId());
            VolleyHelper.sendRequest(Request.Method.GET, mContext, stringBuilder.toString(), "",
                    new VolleyHelper.ResponseListener() {
                        @Override
                        public void onResponse(Boolean response) {
                            sceneListAdapter.notifyDataSetChanged();
                        }
                    }, new VolleyHelper.ParseResponse() {
                        @Override
                        public boolean onParse(String response) {
                            List<Scene> sceneList = Parser.parseSceneListFromWeb(response, gateway.getId());
                            if (null != sceneList) {
                                GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac())
                                        .setSceneList(sceneList);
                                return true;
                            }
                            return false;
                        }
                    });
        } else {
            // When not logged in, the scene list is requested through the gateway's ZigBee MAC
            // instead of the web API.
            Scene.list(gateway.getZigbeeMac());
        }

        sceneListAdapter = new SceneListAdapter(mContext,
                GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getSceneList(), false);
        lv_select_target.setAdapter(sceneListAdapter);
        lv_select_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The chosen scene goes back to the caller under the "scene" extra with
                // `RESULT_OK`.
                Scene item = (Scene) lv_select_target.getItemAtPosition(position);
                if (null != item) {
                    Intent intent = new Intent(mContext, AddActionActivity.class);
                    intent.putExtra("scene", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Leaving through the home arrow sets no result, so the caller receives
            // `RESULT_CANCELED`.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void registerEvent() {
        // Registering this activity is what lets the `@Subscribe` method below receive event-bus
        // messages. `unregisterEvent` undoes it.
        Messenger.register(mContext);
    }

    /**
     * `ThreadMode.MAIN` keeps adapter refreshes on the UI thread. Events are routed by the
     * sender's class name, and then by that sender's message code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        int type = event.getMessageType();
        if (event.getEventType().equals(HomeActivity.class.getName())) {
            switch (type) {
                case HomeActivity.REFRESH_DEVICE:
                    // only the list of the chosen target type has an adapter
                    if (deviceListAdapter != null) deviceListAdapter.notifyDataSetChanged();
                    break;
            }

        } else if (event.getEventType().equals(GroupActivity.class.getName())) {
            switch (type) {
                case GroupActivity.REFRESH_GROUP:
                    if (groupListAdapter != null) groupListAdapter.notifyDataSetChanged();
                    break;
            }

        } else if (event.getEventType().equals(SceneActivity.class.getName())) {
            switch (type) {
                case SceneActivity.REFRESH_SCENE:
                    if (sceneListAdapter != null) sceneListAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Override
    void unregisterEvent() {
        Messenger.unregister(mContext);
    }
}
