/*
 * Builds the JSON-RPC text messages that the app sends for groups, scenes, devices, whitelists,
 * join permission, strategies, time sync and heartbeats. Each public builder fills a small
 * JSONObject payload and passes it to produceCommand, which wraps it in a shared envelope and
 * returns the serialized string. Strategy creation and modification share one serializer that
 * walks the strategy's conditions and actions in list order. The class keeps no state, so builders
 * can be called in any order; millisToFormatString supplies the timestamp text for time sync.
 */
package lantevex.com.szhomeautomation.command;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.Strategy;
import lantevex.com.szhomeautomation.model.StrategyAction;
import lantevex.com.szhomeautomation.model.StrategyCondition;
import lantevex.com.szhomeautomation.model.device.AbsDevice;

/**
 * Holds only constants and static builders, so every call works on fresh JSON objects and returns
 * a new string.
 */
public final class CommandProducer {

    /**
     * 心跳指令
     */
    public final static String HEARTBEAT = "heartbeat";

    /**
     * 服务器发送给手机的指令
     */
    public final static String CMD_NOTIFY = "cmd_notify";


    //组管理接口
    /**
     * 创建组命令,
     */
    public final static String GROUP_CREATE = "group_create";
    /**
     * 删除组名令,
     */
    public final static String GROUP_DELETE = "group_del";
    /**
     * 修改组信息命令
     */
    public final static String GROUP_CHANGE = "group_change";
    /**
     * 获取组列表命令
     */
    public final static String GROUP_LIST = "group_list";
    /**
     * 获取单个组信息命令
     */
    public final static String GET_SINGLE_GROUP = "get_group_info";
    /**
     * 修改组内设备状态
     */
    public final static String GROUP_SET = "group_set";

    //场景管理
    /**
     * 创建场景命令
     */
    public final static String SCENE_CREATE = "scene_create";
    /**
     * 删除场景命令
     */
    public final static String SCENE_DELETE = "scene_del";
    /**
     * 获取场景列表命令
     */
    public final static String SCENE_LIST = "scene_list";
    /**
     * 获取单个场景信息命令
     */
    public final static String GET_SINGLE_SCENE = "get_scene_info";

    /**
     * 场景设置命令
     */
    public final static String SCENE_SET = "scene_set";

    /**
     * 场景调用命令
     */
    public final static String SCENE_RECALL = "scene_recall";
    /**
     * 场景存储命令
     */
    public final static String SCENE_STORE = "scene_store";

    /**
     * 设备列表接口
     */

    public final static String DEVICE_LIST = "list";

    /**
     * 单个设备详情接口
     */
    public final static String GET_SINGLE_DEVICE = "get_node_info";

    //策略接口

    /**
     * 创建策略命令
     */
    public final static String STRATEGY_CREATE = "rule_create";

    /**
     * 获取策略列表命令
     */
    public final static String STRATEGY_LIST = "rule_list";

    /**
     * 修改策略命令
     */
    public final static String STRATEGY_CHANGE = "rule_change";

    /**
     * 获取单个策略详情命令
     */
    public final static String GET_SINGLE_STRATEGY = "get_rule_info";

    /**
     * 删除策略命令
     */
    public final static String STRATEGY_DELETE = "rule_del";

    /**
     * Command name for switching a strategy on or off; enableStrategy sends it with a numeric
     * state.
     */
    public final static String STRATEGY_ENABLE = "rule_enable";

    /**
     * 时间设置命令
     */
    public final static String TIME_SET = "time_set";

    /**
     * 允许设备加入
     */
    public final static String PERMIT_JOIN = "permit_join";


    /**
     * 获取白名单
     */
    public final static String GET_WHITE_LIST = "get_whitelist";

    /**
     * 写白名单
     */
    public final static String WRITE_WHITE_LIST = "write_whitelist";

    /**
     * 删除白名单
     */
    public final static String DELETE_WHITE_LIST = "delete_whitelist";

    /**
     * 暂时禁止白名单
     */
    public final static String DISABLE_WHITE_LIST = "disable_whitelist";

    /**
     * 获取协调器信息
     */
    public final static String GET_COORDINATOR_INFO = "get_coordinfo";


    /**
     * Command name used by writeDevice, which sends the caller's payload unchanged.
     */
    public final static String WRITEATT = "writeatt";

    /**
     * Command name used by readDevice, which also sends the caller's payload unchanged.
     */
    public final static String READATT = "readatt";

    /**
     * Command name used by setDevice for caller-built device payloads.
     */
    public final static String DEVICE_SET = "set";

    /**
     * Reads the current wall-clock time once and sends it as the "time" field of a TIME_SET
     * command, formatted by millisToFormatString.
     */
    public static String updateTime() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        String timeStr = millisToFormatString(System.currentTimeMillis());
        jsonObject.put("time", timeStr);
        return produceCommand(TIME_SET, jsonObject);
    }

    /**
     * Sends an empty payload, so the message is just the envelope carrying the heartbeat command
     * name.
     */
    public static String heartbeat() {
        JSONObject jsonObject = new JSONObject();
        return produceCommand(HEARTBEAT, jsonObject);
    }

    //组接口
    public static String createGroup(List<AbsDevice> members, String name, boolean visible) throws JSONException {
        // "visible" is always sent, while "name" is added only when it is non-null, so a null name
        // leaves the key out of the payload.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("visible", visible);
        if (name != null) {
            jsonObject.put("name", name);
        }
        // Each member becomes an {id, ep} pair in list order; an empty members list yields an
        // empty "device" array rather than omitting the key.
        JSONArray jsonArray = new JSONArray();
        for (AbsDevice device : members) {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("id", device.getId());
            deviceJson.put("ep", device.getEndpointId());
            jsonArray.put(deviceJson);
        }
        jsonObject.put("device", jsonArray);
        return produceCommand(GROUP_CREATE, jsonObject);
    }

    public static String deleteGroup(int id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        return produceCommand(GROUP_DELETE, jsonObject);
    }

    /**
     * Produces the same body as createGroup, plus the group "id", but sends it as GROUP_CHANGE;
     * the full member list is sent each time.
     */
    public static String modifyGroup(List<AbsDevice> members, int groupId, String name, boolean visible) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", groupId);
        jsonObject.put("visible", visible);
        if (name != null) {
            jsonObject.put("name", name);
        }
        JSONArray jsonArray = new JSONArray();
        for (AbsDevice device : members) {
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("id", device.getId());
            deviceJson.put("ep", device.getEndpointId());
            jsonArray.put(deviceJson);
        }
        jsonObject.put("device", jsonArray);
        return produceCommand(GROUP_CHANGE, jsonObject);
    }

    public static String groupList() {
        JSONObject jsonObject = new JSONObject();
        return produceCommand(GROUP_LIST, jsonObject);
    }

    //组内设备设置
    /**
     * 设置组内设备状态
     */
    public static String setGroupState(JSONObject jsonObject) throws JSONException {
        // Passes the caller's object through unchanged, so several state fields can be combined in
        // one GROUP_SET message; the setGroup* helpers below each send only the group id plus one
        // field.
        return produceCommand(GROUP_SET, jsonObject);
    }

    /**
     * 设置灯开关
     */
    public static String setGroupOnOff(int id, boolean on) throws JSONException {
        // "on" is written as a JSON boolean, unlike enableStrategy, which converts its flag to 1
        // or 0.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("on", on);
        return setGroupState(jsonObject);
    }

    /**
     * 设置灯亮度
     */
    public static String setGroupBri(int id, int bri) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("bri", bri);
        return setGroupState(jsonObject);
    }

    /**
     * 设置灯色温
     */
    public static String setGroupCtp(int id, int ctp) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("ctp", ctp);
        return setGroupState(jsonObject);
    }

    /**
     * 设置灯色调
     */
    public static String setGroupHue(int id, int hue) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("hue", hue);
        return setGroupState(jsonObject);
    }

    /**
     * 设置灯饱和度
     */
    public static String setGroupSat(int id, int sat) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("sat", sat);
        return setGroupState(jsonObject);
    }

    /**
     * 设置窗帘控制
     */
    public static String setGroupMotor(int id, int ctrl) throws JSONException {

        // "ctrl" is sent as a plain integer chosen by the caller; no range is checked here.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("ctrl", ctrl);
        return setGroupState(jsonObject);
    }

    /**
     * 设置窗帘百分比
     */

    public static String setGroupMotorPercent(int id, int pt) throws JSONException {
        // "pt" is passed through unchecked, so keeping it within the device's accepted range is
        // the caller's job.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("pt", pt);
        return setGroupState(jsonObject);
    }


    //设备接口

    /**
     * 获取设备列表
     */
    public static String deviceList() {
        JSONObject jsonObject = new JSONObject();
        return produceCommand(DEVICE_LIST, jsonObject);
    }

    /**
     * 写白名单
     *
     * @throws JSONException
     */
    public static String addWhiteList(List<String> ids) throws JSONException {
        // Each id string is wrapped in its own {"id": ...} object, giving an array of objects
        // rather than a bare array of strings.
        JSONArray idJSONArray = new JSONArray();
        for (String id : ids) {
            JSONObject idJson = new JSONObject();
            idJson.put("id", id);
            idJSONArray.put(idJson);
        }
        JSONObject writeJson = new JSONObject();
        writeJson.put("whitelist", idJSONArray);
        return produceCommand(WRITE_WHITE_LIST, writeJson);
    }

    /**
     * Takes only each device's id, then reuses addWhiteList so both entry points produce the same
     * "whitelist" array layout.
     */
    public static String addWhiteLists(List<Device> devices) throws JSONException {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < devices.size(); i++) {
            ids.add(devices.get(i).getId());
        }
        return addWhiteList(ids);
    }


    /**
     * 获取白名单
     */
    public static String whiteList() {
        JSONObject jsonObject = new JSONObject();
        return produceCommand(GET_WHITE_LIST, jsonObject);
    }

    /**
     * 删除白名单
     *
     * @throws JSONException
     */
    public static String deleteWhiteList(String id) throws JSONException {
        // Wraps the single id in a one-element list, so a single delete and a batch delete send
        // the same array shape.
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        return deleteWhiteList(ids);
    }

    /**
     * 批量删除白名单
     *
     * @throws JSONException
     */
    public static String deleteWhiteList(List<String> ids) throws JSONException {
        // Ids are written in list order; an empty list still sends an empty "whitelist" array.
        JSONArray idJSONArray = new JSONArray();
        for (String id : ids) {
            JSONObject idJson = new JSONObject();
            idJson.put("id", id);
            idJSONArray.put(idJson);
        }
        JSONObject deleteJson = new JSONObject();
        deleteJson.put("whitelist", idJSONArray);
        return produceCommand(DELETE_WHITE_LIST, deleteJson);
    }

    /**
     * 暂时禁止白名单
     *
     * @throws JSONException
     */
    public static String disableWhiteList(int seconds) throws JSONException {
        // The limit is enforced before any JSON is built. For example, 300 throws
        // IllegalArgumentException, which is unchecked, while 0 and 255 are both accepted.
        if (seconds < 0 || seconds > 255) {
            throw new IllegalArgumentException("Seconds should be in section [0,255],but now is " + seconds);
        }
        JSONObject disableJson = new JSONObject();
        disableJson.put("time", seconds);
        return produceCommand(DISABLE_WHITE_LIST, disableJson);
    }

    /**
     * 允许设备加入
     *
     * @throws JSONException
     */
    public static String enablePermitJoin(int seconds) throws JSONException {
        // Uses the same inclusive [0,255] check as disableWhiteList; both put the value under the
        // key "time".
        if (seconds < 0 || seconds > 255) {
            throw new IllegalArgumentException("Seconds should be in section [0,255],but now is " + seconds);
        }
        JSONObject permitJson = new JSONObject();
        permitJson.put("time", seconds);
        return produceCommand(PERMIT_JOIN, permitJson);
    }


    /**
     * 获取场景列表
     */
    public static String sceneList() {
        JSONObject jsonObject = new JSONObject();
        return produceCommand(SCENE_LIST, jsonObject);
    }

    /**
     * 创建场景名
     */
    public static String createScene(String sceneName, int gid) throws JSONException {
        // A scene is created against a group id; the name is written as given.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gid", gid);
        jsonObject.put("name", sceneName);
        return produceCommand(SCENE_CREATE, jsonObject);
    }

    /**
     * 修改场景名
     */
    public static String modifyScene(int id, String sceneName, int gid) throws JSONException {
        // Unlike createScene, this builder also sends the scene "id" and a fixed "icon" value of
        // 1, and it goes out as SCENE_SET.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("name", sceneName);
        jsonObject.put("icon", 1);
        jsonObject.put("gid", gid);

        return produceCommand(SCENE_SET, jsonObject);
    }

    public static String deleteScene(int id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        return produceCommand(SCENE_DELETE, jsonObject);
    }

    /**
     * Recall and store send the same {"id"} payload and differ only in the command name passed to
     * produceCommand.
     */
    public static String recallScene(int id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        return produceCommand(SCENE_RECALL, jsonObject);
    }

    public static String storeScene(int id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        return produceCommand(SCENE_STORE, jsonObject);
    }

    //策略

    public static String createStrategy(Strategy strategy) throws JSONException {
        // Delegates with modify=false, so the payload carries no strategy id and the message goes
        // out as STRATEGY_CREATE.
        return getStrategyMessage(strategy, false);
    }


    public static String strategyList() {
        return produceCommand(STRATEGY_LIST, new JSONObject());
    }

    public static String modifyStrategy(Strategy strategy) throws JSONException {

        // Delegates with modify=true, which adds the strategy "id" and switches the command to
        // STRATEGY_CHANGE.
        return getStrategyMessage(strategy, true);
    }

    /**
     * Shared serializer for strategy creation and modification: writes the header fields, then a
     * "cond" array and an "act" array, each built in list order, then picks the command from the
     * modify flag.
     */
    private static String getStrategyMessage(Strategy strategy, boolean modify) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", strategy.getName());
        jsonObject.put("ct", strategy.getCreateTime());
        jsonObject.put("exp", strategy.getConditionsExpression());
        if (modify) {
            jsonObject.put("id", strategy.getId());
        }
        JSONArray conditions = new JSONArray();
        // getConditions() is called on every pass, so the list must not change size while the loop
        // runs.
        for (int i = 0; i < strategy.getConditions().size(); i++) {
            StrategyCondition condition = strategy.getConditions().get(i);
            JSONObject conditionJSON = new JSONObject();
            conditionJSON.put("idx", condition.getIndex());
            conditionJSON.put("trig", condition.getRepeatTimes());

            // Only TIMER and TRIGGER add fields here; a condition type that matches neither case
            // is sent with just "idx" and "trig".
            switch (condition.getCondType()) {
                case TIMER:
                    conditionJSON.put("type", condition.getCondType().getValue());
                    conditionJSON.put("time", condition.getActTime());
                    break;
                case TRIGGER:
                    conditionJSON.put("type", condition.getCondType().getValue());
                    conditionJSON.put("id", condition.getIeeeAddr());
                    conditionJSON.put("ep", condition.getEndpointId());
                    conditionJSON.put("op", condition.getOperatorType().getValue());
                    // The condition's "cmd" uses getAttributeType() of the attribute type, while
                    // actions put getAttrType() itself.
                    conditionJSON.put("cmd", condition.getAttrType().getAttributeType());
                    // The value is converted with String.valueOf, so numeric values reach the
                    // payload as strings.
                    conditionJSON.put("val", String.valueOf(condition.getAttrValue()));
                    break;
            }
            conditions.put(conditionJSON);
        }
        jsonObject.put("cond", conditions);

        JSONArray actions = new JSONArray();
        for (int i = 0; i < strategy.getActions().size(); i++) {
            StrategyAction action = strategy.getActions().get(i);
            JSONObject actionJSON = new JSONObject();
            actionJSON.put("idx", action.getIndex());
            // The target type decides which address key is written: "id" with "ep" for a device,
            // "gid" for a group, "sid" for a scene.
            switch (action.getTargetType()) {
                case DEVICE:
                    actionJSON.put("id", action.getIeeeAddr());
                    actionJSON.put("ep", action.getTargetEp());
                    break;
                case GROUP:
                    actionJSON.put("gid", action.getNwkAddr());
                    break;
                case SCENE:
                    actionJSON.put("sid", action.getSceneId());
                    break;

            }
            // These four fields are written for every action, whichever case the switch took
            // above.
            actionJSON.put("delay", action.getDelay());
            actionJSON.put("type", action.getTargetType().getValue());
            actionJSON.put("cmd", action.getAttrType());
            actionJSON.put("val", String.valueOf(action.getAttrValue()));
            actions.put(actionJSON);
        }
        jsonObject.put("act", actions);

        if (modify) {
            return produceCommand(STRATEGY_CHANGE, jsonObject);
        } else {
            return produceCommand(STRATEGY_CREATE, jsonObject);
        }
    }

    public static String enableStrategy(int id, boolean enable) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        // The flag is sent as the integer 1 or 0, not as a JSON boolean.
        jsonObject.put("state", enable ? 1 : 0);
        return produceCommand(STRATEGY_ENABLE, jsonObject);
    }

    public static String deleteStrategy(int id) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        return produceCommand(STRATEGY_DELETE, jsonObject);
    }

    /**
     * The caller supplies the entire payload; no fields are added or checked here.
     */
    public static String writeDevice(JSONObject json) {
        return produceCommand(WRITEATT, json);
    }

    public static String readDevice(JSONObject json) {
        return produceCommand(READATT, json);
    }


    public static String setDevice(JSONObject json) {
        return produceCommand(DEVICE_SET, json);
    }

    /**
     * Envelope shared by every builder: "id" is set to the command name, so two messages for the
     * same command carry the same id. "params" is positional: two fixed leading entries, then the
     * command name, then the payload.
     */
    public static String produceCommand(String command, JSONObject jsonObject) {
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("id", command);
            envelope.put("jsonrpc", "2.0");
            envelope.put("method", "call");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("");
            jsonArray.put("zha");
            jsonArray.put(command);
            jsonArray.put(jsonObject);
            envelope.put("params", jsonArray);
            return envelope.toString();
        } catch (JSONException e) {
            // A JSONException is printed and swallowed, so the method then returns null and
            // callers must expect a null string instead of an exception.
            e.printStackTrace();
        }

        return null;
    }

    public static String millisToFormatString(long millis) {
        StringBuilder stringBuilder = new StringBuilder();
        // Android's Time holds a zero-based month, which is why one is added before formatting.
        Time time = new Time();
        time.set(millis);
        int month = time.month + 1;
        int day = time.monthDay;
        int hour = time.hour;
        int minute = time.minute;
        int sec = time.second;
        // Builds a year-month-day "T" hour:minute:second string, padding each field below 10 with
        // a leading zero. For example, a month index of 2 is written as "03", and hour 7 is
        // written as "07".
        stringBuilder.append(time.year).append("-");
        if (month < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(month).append("-");
        if (day < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(day).append("T");
        if (hour < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(hour).append(":");
        if (minute < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(minute).append(":");
        if (sec < 10) {
            stringBuilder.append("0");
        }
        return stringBuilder.append(sec).toString();
    }
}
