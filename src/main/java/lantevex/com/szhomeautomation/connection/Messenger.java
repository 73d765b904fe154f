/*
 * Routes messages between the gateway connection, the data model and screens over the default
 * EventBus. Raw text from a gateway enters dispatchRemoteMessage, which splits concatenated JSON
 * objects. dispatchSingleRemoteMessage then switches on each object's "id" field: it either stores
 * parsed lists and items in the GatewayListModel entry found by the gateway id, or posts an
 * EventMessage to a screen. The send methods wrap their arguments in an EventMessage whose
 * eventType is the addressee's class name; sendRemoteMessage and sendWebMessage address
 * ConnService with a command Bundle. Subscribers receive these posts only after register.
 */
package lantevex.com.szhomeautomation.connection;

import android.os.Bundle;
import android.util.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.activity.AddStrategyActivity;
import lantevex.com.szhomeautomation.activity.DeviceControlActivity;
import lantevex.com.szhomeautomation.activity.HomeActivity;
import lantevex.com.szhomeautomation.activity.LockControlActivity;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.Scene;
import lantevex.com.szhomeautomation.model.Strategy;
import lantevex.com.szhomeautomation.model.device.Lock;
import lantevex.com.szhomeautomation.model.parser.Parser;
import lantevex.com.szhomeautomation.service.ConnService;

public class Messenger {

    private final static String TAG = "Messenger";

    /**
     * 分发服务器的消息
     *
     * @param message  服务器返回的消息
     * @param gatewayId  服务器返回消息的网关Id
     */
    public static void dispatchRemoteMessage(String message, String gatewayId) {
        // A complete packet starts with { and ends with }. Back-to-back objects are split on "}{",
        // which strips the braces at each boundary, so each piece gets back the braces it lost.
        // Example: "{a}{b}{c}" splits into "{a", "b", "c}" and is dispatched as "{a}", "{b}",
        // "{c}".
        if (message.startsWith("{") && message.endsWith("}")) {
            Log.e(TAG, "dispatch--完整包");
            if (message.contains("}{")) {
                String []strings = message.split("\\}\\{");
                for (int i = 0; i < strings.length; i++) {
                    if (i == 0) {
                        dispatchSingleRemoteMessage(strings[i] + "}", gatewayId);
                    } else if (i == strings.length - 1) {
                        dispatchSingleRemoteMessage("{" + strings[i], gatewayId);
                    } else {
                        dispatchSingleRemoteMessage("{" + strings[i] + "}", gatewayId);
                    }
                }
            } else {
                dispatchSingleRemoteMessage(message, gatewayId);
            }
        } else {
            // For text that does not both start with { and end with }, the first piece gets a
            // closing brace and every later piece gets both. For example, "{a}{b" becomes "{a}"
            // and "{b}", and "{a" with no "}{" is sent once as "{a}".
            Log.e(TAG, "dispatch--不完整包");
            String []strings = message.split("\\}\\{");
            for (int i = 0; i < strings.length; i++) {
                if (i == 0) {
                    dispatchSingleRemoteMessage(strings[i] + "}", gatewayId);
                } else {
                    dispatchSingleRemoteMessage("{" + strings[i] + "}", gatewayId);
                }
            }
        }
    }

    /**
     * 分发服务器的消息
     *
     * @param message  服务器返回的单条消息
     * @param gatewayId  服务器返回消息的网关Id
     */
    private static void dispatchSingleRemoteMessage(String message, String gatewayId) {
        Log.e(TAG, "dispatch message = " + message);
        try {
            // A parse failure or a missing "id" throws JSONException, caught below, so only this
            // piece is logged and dropped; the other pieces are dispatched by their own calls.
            JSONObject jsonObject = new JSONObject(message);
            String id = jsonObject.getString("id");
            boolean success;
            switch (id) {
                // Each of the four list replies replaces the whole stored list of the gateway
                // looked up by the id that came with the message.
                case "list":
                    // 设备列表
                    GatewayListModel.getInstance().getByZigBeeMac(gatewayId).setDeviceList(Parser.parseDeviceList(jsonObject, gatewayId));
                    break;
                case "group_list":
                    // 分组列表
                    GatewayListModel.getInstance().getByZigBeeMac(gatewayId).setGroupList(Parser.parseGroupList(jsonObject, gatewayId));
                    break;
                case "scene_list":
                    // 场景列表
                    GatewayListModel.getInstance().getByZigBeeMac(gatewayId).setSceneList(Parser.parseSceneList(jsonObject, gatewayId));
                    break;
                case "rule_list":
                    // 策略列表
                    GatewayListModel.getInstance().getByZigBeeMac(gatewayId).setStrategyList(Parser.parseStrategyList(jsonObject));
                    break;
                // Create and change acknowledgements for groups and scenes are consumed without
                // any action.
                case "group_create":
                case "group_change":
                    // 分组修改
                    break;
                case "scene_create":
                case "scene_set":
                    //  场景修改
                    break;
                case "rule_create":
                case "rule_change":
                    // 策略创建或修改
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        success = (int) jsonArray.get(0) == 0;
                        if (success) {
                            Messenger.sendEmptyMessage(AddStrategyActivity.class.getName(), AddStrategyActivity.CREATE_SUCCESS);
                        } else {
                            Messenger.sendEmptyMessage(AddStrategyActivity.class.getName(), AddStrategyActivity.CREATE_FAILED);
                        }
                    } else {
                        Messenger.sendEmptyMessage(AddStrategyActivity.class.getName(), AddStrategyActivity.CREATE_FAILED);
                    }

                    break;
                case "get_whitelist":
                    // 获取白名单
                    GatewayListModel.getInstance().getByZigBeeMac(gatewayId).setWhiteList(Parser.parseWhiteList(jsonObject));
                    break;
                case "cmd_notify":
                    // "result" arrives as a JSON string and is parsed again into an array. The
                    // lock report is the first device of the object at index 1, so the array needs
                    // at least two entries or a JSONException drops the message.
                    JSONArray result = new JSONArray(jsonObject.getString("result"));
                    JSONObject notifyEntry = result.getJSONObject(1);
                    JSONObject lockJson = notifyEntry.getJSONArray("devices").getJSONObject(0);
                    Lock lock = new Lock();
                    lock.setGatewayId(gatewayId);
                    // Fields absent from the report are set to -100. The exceptions are dsta,
                    // which falls back to 0, and id and ep, which keep whatever the new Lock
                    // already holds.
                    if (lockJson.has("clst")) lock.setClst(lockJson.getInt("clst"));
                    else lock.setClst(-100);
                    if (lockJson.has("opesc")) lock.setOpesc(lockJson.getInt("opesc"));
                    else lock.setOpesc(-100);
                    if (lockJson.has("id")) lock.setId(lockJson.getString("id"));
                    if (lockJson.has("ep")) lock.setEndpointId(lockJson.getInt("ep"));
                    if (lockJson.has("dsta")) lock.setSta(lockJson.getInt("dsta"));
                    else lock.setSta(0);
                    if (lockJson.has("opecd")) lock.setOpecd(lockJson.getInt("opecd"));
                    else lock.setOpecd(-100);
                    if (lockJson.has("uid")) lock.setUid(lockJson.getInt("uid"));
                    else lock.setUid(-100);
                    if (lockJson.has("pin")) lock.setPin(lockJson.getInt("pin"));
                    else lock.setPin(-100);
                    if (lockJson.has("cmdid")) lock.setCmdid(lockJson.getInt("cmdid"));
                    else lock.setCmdid(-100);
                    if (lockJson.has("zgblt")) lock.setZgblt(lockJson.getLong("zgblt"));
                    else lock.setZgblt(-100);
                    if (lockJson.has("usta")) lock.setUsta(lockJson.getInt("usta"));
                    else lock.setUsta(-100);
                    if (lockJson.has("utp")) lock.setUtp(lockJson.getInt("utp"));
                    else lock.setUtp(-100);
                    if (lockJson.has("armcode")) lock.setArmcode(lockJson.getInt("armcode"));
                    else lock.setArmcode(-100);
                    if (lockJson.has("proesc")) lock.setProesc(lockJson.getInt("proesc"));
                    else lock.setProesc(-100);
                    if (lockJson.has("proecd")) lock.setProecd(lockJson.getInt("proecd"));
                    else lock.setProecd(-100);

                    // The same Lock instance goes out in two posts, one addressed to
                    // DeviceControlActivity and one to LockControlActivity, so both screens see
                    // one shared object.
                    sendMessage(DeviceControlActivity.class.getName(), DeviceControlActivity.LOCK_STATE, lock);
                    sendMessage(LockControlActivity.class.getName(), LockControlActivity.LOCK_STATE, lock);
                    break;

                case "readatt":
                    Messenger.sendEmptyMessage(HomeActivity.class.getName(), HomeActivity.READ_ATTR);
                    break;

                case "get_node_info":
                    // 获取设备
                    List<Device> deviceList = Parser.parseDeviceList(jsonObject, gatewayId);
                    if (deviceList != null && deviceList.size() > 0) {
                        GatewayListModel.getInstance().getByZigBeeMac(gatewayId).addDevice(deviceList.get(0));
                    }
                    break;
                case "get_group_info":
                    // 获取分组
                    Group group = Parser.parseGroup(jsonObject, gatewayId);
                    if (group != null) {
                        GatewayListModel.getInstance().getByZigBeeMac(gatewayId).updateGroup(group);
                    }
                    break;
                case "get_scene_info":
                    // 获取场景
                    Scene scene = Parser.parseScene(jsonObject, gatewayId);
                    if (scene != null) {
                        GatewayListModel.getInstance().getByZigBeeMac(gatewayId).updateScene(scene);
                    }
                    break;
                case "get_rule_info":
                    // 获取策略
                    Strategy strategy = Parser.parseStrategy(jsonObject);
                    if (strategy != null) {
                        GatewayListModel.getInstance().getByZigBeeMac(gatewayId).updateStrategy(strategy);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void register(Object subscriber) {
        // EventBus throws when the same subscriber registers twice, so this check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * Clears sticky events on the whole default bus, not only events posted through this class.
     */
    public static void removeAllStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    public static void sendEmptyMessage(String eventType, int messageType) {
        EventBus.getDefault().post(new EventMessage(eventType, messageType));
    }

    public static void sendErrorMessage(String eventType, int messageType, Object eventData, String exception) {
        EventBus.getDefault().post(new EventMessage(eventType, messageType, eventData, exception));
    }

    public static void sendMessage(String eventType, int messageType, Bundle bundle) {
        EventBus.getDefault().post(new EventMessage(eventType, messageType, bundle));
    }

    public static void sendMessage(String eventType, int messageType, Object eventData) {
        EventBus.getDefault().post(new EventMessage(eventType, messageType, eventData));
    }

    public static void sendRemoteMessage(String command, String gatewayId) {
        // Packs the command and gateway id under "command" and "gateway_id" and posts them
        // addressed to ConnService with message type 13.
        Bundle data = new Bundle();
        data.putString("command", command);
        data.putString("gateway_id", gatewayId);
        EventBus.getDefault().post(new EventMessage(ConnService.class.getName(), 13, data));
    }


    public static void sendResIdMessage(String eventType, int messageType, int strId) {
        EventBus.getDefault().post(new EventMessage(eventType, messageType, strId));
    }

    public static void sendStringMessage(String eventType, int messageType, String message) {
        EventBus.getDefault().post(new EventMessage(eventType, messageType, message));
    }

    public static void sendWebMessage(String command, String receiverName, int receiverType) {
        // Like sendRemoteMessage, but posts message type 14 and names the receiver by name and
        // type instead of a gateway id.
        Bundle data = new Bundle();
        data.putString("command", command);
        data.putString("receiver_name", receiverName);
        data.putInt("receiver_type", receiverType);
        EventBus.getDefault().post(new EventMessage(ConnService.class.getName(), 14, data));
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
