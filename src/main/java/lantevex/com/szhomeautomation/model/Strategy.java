/*
 * Models one automation rule: its conditions (timer or attribute trigger), its actions on devices,
 * groups or scenes, a condition expression, and its state and trigger counters. The JSON
 * constructor walks the "cond" array into StrategyCondition objects and the "act" array into
 * StrategyAction objects. Along the way it maps short command keys to enum constants, or to
 * attribute codes and Chinese display labels. addCondition, addAction and the two remove methods
 * rewrite every element's index to its list position plus one after each edit. The static list and
 * instance active methods build gateway commands with CommandProducer and send them through
 * Messenger.
 */
package lantevex.com.szhomeautomation.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Serializable so a whole rule can be serialized; StrategyCondition and StrategyAction are
 * Serializable too, and enums always are.
 */
public class Strategy implements Serializable {

    /**
     * Taken from the cloud "uid" key. Only the cloud branch of the JSON constructor sets it, so it
     * stays null for rules parsed from local JSON.
     */
    private String webId;
    /**
     * Rule number, read from "rid" in cloud JSON and from "id" in local JSON.
     */
    private int id;
    private String name;
    /**
     * isEnable treats only 1 as enabled; any other value, such as 2, reads as disabled.
     */
    private int state;  // 0 disable, 1 active
    /**
     * createTime, lastTrigger and triggerCount come from "ct", "ltrig" and "ctrig". These keys are
     * optional in cloud JSON, so a missing one leaves null, or 0 for the count as set by init.
     */
    private String createTime;
    private String lastTrigger;
    private int triggerCount;
    /**
     * Raw "exp" string. getConditionsExpression turns null into an empty string.
     */
    private String conditionsExpression;
    /**
     * Both lists are created by init and kept numbered 1..n in order by the add and remove
     * methods.
     */
    private List<StrategyCondition> conditions;
    private List<StrategyAction> actions;

    /**
     * Attribute kinds for conditions, keyed by the short code used in the condition JSON "cmd"
     * field. The constructor maps each code to its constant by matching these same strings.
     */
    public enum AttributeType {
        SWITCH("on"),
        BRIGHTNESS("bri"),
        HUE("hue"),
        SATURATION("sat"),
        COLORTEMP("ctp"),
        ILLUMINATION("nlux"),
        SCENE("scene"),
        STATUS("sta"),
        CONTROL("ctrl");

        private final String attribute;

        AttributeType(String attribute) {
            this.attribute = attribute;
        }

        /**
         * Gives a Chinese label for six of the nine codes. The hue, sat and ctp codes fall through
         * to null, so callers showing the label must handle null.
         */
        public String getAttributeName() {
            if (this.attribute.equals("on")) {
                return "开/关";
            } else if (this.attribute.equals("bri")) {
                return "亮度";
            } else if (this.attribute.equals("nlux")) {
                return "光照度";
            } else if (this.attribute.equals("scene")) {
                return "场景激活";
            } else if (this.attribute.equals("sta")){
                return "感应";
            } else if (this.attribute.equals("ctrl")){
                return "控制";
            }else {
                return null;
            }

        }

        /**
         * Returns the raw code, for example "bri" for BRIGHTNESS, not the display label.
         */
        public String getAttributeType() {
            return attribute;
        }
    }

    /**
     * Values match the condition JSON "type" field: 1 for a timer, 2 for an attribute trigger.
     */
    public enum ConditionType {
        TIMER(1), TRIGGER(2);

        private final int value;

        ConditionType(int value) {
            this.value = value;
        }

        /**
         * The default branch is reached only for a value other than 1 or 2, which neither constant
         * holds.
         */
        public String getName() {
            switch(this.value) {
                case 1:
                    return "定时";
                case 2:
                    return "条件";
                default:
                    return null;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Values match the condition JSON "op" field, and the constructor matches against these exact
     * strings.
     */
    public enum OperatorType {
        LESS_THAN("less"), EQUAL("equal"), GRATE_THAN("great"), CHANGE("change");

        private final String value;

        OperatorType(String value) {
            this.value = value;
        }

        public String getName() {
            switch(this.value) {
                case "less":
                    return "小于";
                case "equal":
                    return "等于";
                case "great":
                    return "大于";
                case "change":
                    return "改变";
                default:
                    return null;
            }
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values match the action JSON "type" field: 1 targets a device by IEEE address and endpoint,
     * 2 a group by network address, 3 a scene by id.
     */
    public enum TargetType {
        DEVICE(1), GROUP(2), SCENE(3);

        private final int value;

        TargetType(int value) {
            this.value = value;
        }

        public String getName() {
            switch(this.value) {
                case 1:
                    return "设备";
                case 2:
                    return "分组";
                case 3:
                    return "场景";
                default:
                    return null;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Builds an empty rule with empty lists and a trigger count of 0, ready for addCondition and
     * addAction.
     */
    public Strategy() {
        init();
    }

    /**
     * isFromWeb picks one of two JSON layouts. Cloud objects carry "uid" and "rid", and "ct",
     * "ltrig" and "ctrig" are optional. Local objects carry "id" and must have all three. Any
     * missing required key or wrong value type throws JSONException, which is caught and printed,
     * so the object keeps whatever fields were set before the failure.
     */
    public Strategy(JSONObject jsonObject, boolean isFromWeb) {
        // Must run before parsing, because addCondition and addAction append to the lists that
        // init creates.
        init();

        if (isFromWeb) {  // strategy from cloud
            try {
                setWebId(jsonObject.getString("uid"));
                setId(jsonObject.getInt("rid"));
                setName(jsonObject.getString("name"));
                setState(jsonObject.getInt("state"));
                // has() guards make these three keys optional only in the cloud layout.
                if (jsonObject.has("ct")) {
                    setCreateTime(jsonObject.getString("ct"));
                }
                if (jsonObject.has("ltrig")) {
                    setLastTrigger(jsonObject.getString("ltrig"));
                }
                if (jsonObject.has("ctrig")) {
                    setTriggerCount(jsonObject.getInt("ctrig"));
                }
                // "exp", "cond" and "act" are required. If any is absent, parsing stops here,
                // before any condition or action is added.
                setConditionsExpression(jsonObject.getString("exp"));
                JSONArray conditions = jsonObject.getJSONArray("cond");
                JSONArray actions = jsonObject.getJSONArray("act");
                // conditions
                for (int i=0; i<conditions.length(); i++) {
                    JSONObject condition = conditions.getJSONObject(i);
                    StrategyCondition strategyCondition = new StrategyCondition();
                    // This idx is overwritten when addCondition renumbers the list by position.
                    strategyCondition.setIndex(condition.getInt("idx"));
                    // The "trig" value is stored as repeatTimes.
                    strategyCondition.setRepeatTimes(condition.getInt("trig"));
                    // Type 1 reads only "time". Type 2 reads "id", "ep", "val", "op" and "cmd".
                    // Any other type leaves condType null and adds the condition with no fields
                    // set except index and repeatTimes.
                    switch (condition.getInt("type")) {
                        case 1:
                            strategyCondition.setCondType(ConditionType.TIMER);
                            strategyCondition.setActTime(condition.getString("time"));
                            break;
                        case 2:
                            strategyCondition.setCondType(ConditionType.TRIGGER);
                            strategyCondition.setIeeeAddr(condition.getString("id"));
                            strategyCondition.setEndpointId(condition.getInt("ep"));
                            // The compared value is kept as a string even for numeric attributes.
                            strategyCondition.setAttrValue(condition.getString("val"));
                            // An unknown "op" string leaves operatorType null without raising an
                            // error.
                            switch (condition.getString("op")) {
                                case "less":
                                    strategyCondition.setOperatorType(OperatorType.LESS_THAN);
                                    break;
                                case "great":
                                    strategyCondition.setOperatorType(OperatorType.GRATE_THAN);
                                    break;
                                case "equal":
                                    strategyCondition.setOperatorType(OperatorType.EQUAL);
                                    break;
                                case "change":
                                    strategyCondition.setOperatorType(OperatorType.CHANGE);
                                    break;
                                default:
                                    break;
                            }
                            // "cmd" is matched against the AttributeType codes; an unknown code
                            // leaves attrType null.
                            switch (condition.getString("cmd")) {
                                case "on":
                                    strategyCondition.setAttrType(AttributeType.SWITCH);
                                    break;
                                case "bri":
                                    strategyCondition.setAttrType(AttributeType.BRIGHTNESS);
                                    break;
                                case "hue":
                                    strategyCondition.setAttrType(AttributeType.HUE);
                                    break;
                                case "sat":
                                    strategyCondition.setAttrType(AttributeType.SATURATION);
                                    break;
                                case "scene":
                                    strategyCondition.setAttrType(AttributeType.SCENE);
                                    break;
                                case "ctp":
                                    strategyCondition.setAttrType(AttributeType.COLORTEMP);
                                    break;
                                case "nlux":
                                    strategyCondition.setAttrType(AttributeType.ILLUMINATION);
                                    break;
                                case "sta":
                                    strategyCondition.setAttrType(AttributeType.STATUS);
                                    break;
                                case "ctrl":
                                    strategyCondition.setAttrType(AttributeType.CONTROL);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // addCondition drops earlier timer conditions before appending and then
                    // renumbers every index.
                    this.addCondition(strategyCondition);
                }
                // actions
                for (int i=0; i<actions.length(); i++) {
                    JSONObject action = actions.getJSONObject(i);
                    StrategyAction strategyAction = new StrategyAction();
                    // "delay" and "idx" are required. idx is later replaced by addAction's
                    // renumbering.
                    strategyAction.setDelay(action.getInt("delay"));
                    strategyAction.setIndex(action.getInt("idx"));
                    // In the cloud layout every target sits under "id": a string IEEE address for
                    // a device, an int network address for a group, an int scene id for a scene.
                    switch (action.getInt("type")) {
                        case 1:
                            strategyAction.setTargetType(TargetType.DEVICE);
                            strategyAction.setIeeeAddr(action.getString("id"));
                            strategyAction.setTargetEp(action.getInt("ep"));
                            break;
                        case 2:
                            strategyAction.setTargetType(TargetType.GROUP);
                            strategyAction.setNwkAddr(action.getInt("id"));
                            break;
                        case 3:
                            strategyAction.setTargetType(TargetType.SCENE);
                            strategyAction.setSceneId(action.getInt("id"));
                            break;
                        default:
                            break;
                    }
                    // Cloud command keys do not always match the stored attrType. For example,
                    // "now_lux" is stored as "nlux", "status" as "sta", "llux" as "level_status"
                    // and "tlux" as "target_lux". Each case reads "val" with the type that command
                    // uses. An unknown command leaves attrType, attrName and attrValue null.
                    switch (action.getString("cmd")) {
                        case "on":
                            strategyAction.setAttrType("on");
                            // For "on" the boolean is stored as the value and also picks one of
                            // two labels. A non-boolean "val" throws JSONException.
                            boolean isOpen = action.getBoolean("val");
                            strategyAction.setAttrValue(isOpen);
                            if (isOpen){
                                strategyAction.setAttrName("开");
                            }else {
                                strategyAction.setAttrName("关");
                            }

                            break;
                        case "bri":
                            strategyAction.setAttrType("bri");
                            strategyAction.setAttrName("亮度");
                            // bri, hue, sat, ctp, status, zid and llux read "val" as an int. The
                            // lux, alarm and strobe commands read it as a string.
                            strategyAction.setAttrValue(action.getInt("val"));
                            break;
                        case "hue":
                            strategyAction.setAttrType("hue");
                            strategyAction.setAttrName("颜色");
                            strategyAction.setAttrValue(action.getInt("val"));
                            break;
                        case "sat":
                            strategyAction.setAttrType("sat");
                            strategyAction.setAttrName("饱和度");
                            strategyAction.setAttrValue(action.getInt("val"));
                            break;
                        case "scene":
                            strategyAction.setAttrType("scene");
                            strategyAction.setAttrName("场景");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "ctp":
                            strategyAction.setAttrType("ctp");
                            strategyAction.setAttrName("色温");
                            strategyAction.setAttrValue(action.getInt("val"));
                            break;
                        case "now_lux":
                            strategyAction.setAttrType("nlux");
                            strategyAction.setAttrName("当前光照度");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "status":
                            strategyAction.setAttrType("sta");
                            strategyAction.setAttrName("红外感应");
                            strategyAction.setAttrValue(action.getInt("val"));
                            break;
                        case "zid":
                            strategyAction.setAttrType("zid");
                            strategyAction.setAttrName("设备区域");
                            strategyAction.setAttrValue(action.getInt("val"));
                            break;
                        case "llux":
                            strategyAction.setAttrType("level_status");
                            strategyAction.setAttrName("光照度等级");
                            strategyAction.setAttrValue(action.getInt("val"));
                            break;
                        case "tlux":
                            strategyAction.setAttrType("target_lux");
                            strategyAction.setAttrName("目标光照度");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "wd":
                            strategyAction.setAttrType("wd");
                            strategyAction.setAttrName("警报持续时间");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "wm":
                            strategyAction.setAttrType("wm");
                            strategyAction.setAttrName("警报类型");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "srlev":
                            strategyAction.setAttrType("srlev");
                            strategyAction.setAttrName("警报声音");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "stb":
                            strategyAction.setAttrType("stb");
                            strategyAction.setAttrName("闪光类型");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "stbdt":
                            strategyAction.setAttrType("stbdt");
                            strategyAction.setAttrName("闪光周期");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "stblev":
                            strategyAction.setAttrType("stblev");
                            strategyAction.setAttrName("闪光强度");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        default:
                            break;
                    }
                    // Appended after the command switch, so an action with an unknown type or
                    // command is still kept.
                    this.addAction(strategyAction);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {  // strategy from local
            try {
                setName(jsonObject.getString("name"));
                setId(jsonObject.getInt("id"));
                setState(jsonObject.getInt("state"));
                // Unlike the cloud branch these reads have no has() guard, so a missing "ct",
                // "ltrig" or "ctrig" throws and stops parsing before any condition is read.
                setCreateTime(jsonObject.getString("ct"));
                setLastTrigger(jsonObject.getString("ltrig"));
                setTriggerCount(jsonObject.getInt("ctrig"));
                setConditionsExpression(jsonObject.getString("exp"));
                JSONArray conditions = jsonObject.getJSONArray("cond");
                JSONArray actions = jsonObject.getJSONArray("act");
                // conditions
                for (int i=0; i<conditions.length(); i++) {
                    JSONObject condition = conditions.getJSONObject(i);
                    StrategyCondition strategyCondition = new StrategyCondition();
                    // As in the cloud branch, idx is replaced by addCondition's renumbering.
                    strategyCondition.setIndex(condition.getInt("idx"));
                    strategyCondition.setRepeatTimes(condition.getInt("trig"));
                    // Condition parsing matches the cloud branch: type 1 is a timer with "time",
                    // and type 2 is a trigger with id, endpoint, value, operator and attribute
                    // code.
                    switch (condition.getInt("type")) {
                        case 1:
                            strategyCondition.setCondType(ConditionType.TIMER);
                            strategyCondition.setActTime(condition.getString("time"));
                            break;
                        case 2:
                            strategyCondition.setCondType(ConditionType.TRIGGER);
                            strategyCondition.setIeeeAddr(condition.getString("id"));
                            strategyCondition.setEndpointId(condition.getInt("ep"));
                            strategyCondition.setAttrValue(condition.getString("val"));
                            switch (condition.getString("op")) {
                                case "less":
                                    strategyCondition.setOperatorType(OperatorType.LESS_THAN);
                                    break;
                                case "great":
                                    strategyCondition.setOperatorType(OperatorType.GRATE_THAN);
                                    break;
                                case "equal":
                                    strategyCondition.setOperatorType(OperatorType.EQUAL);
                                    break;
                                case "change":
                                    strategyCondition.setOperatorType(OperatorType.CHANGE);
                                    break;
                                default:
                                    break;
                            }
                            switch (condition.getString("cmd")) {
                                case "on":
                                    strategyCondition.setAttrType(AttributeType.SWITCH);
                                    break;
                                case "bri":
                                    strategyCondition.setAttrType(AttributeType.BRIGHTNESS);
                                    break;
                                case "hue":
                                    strategyCondition.setAttrType(AttributeType.HUE);
                                    break;
                                case "sat":
                                    strategyCondition.setAttrType(AttributeType.SATURATION);
                                    break;
                                case "scene":
                                    strategyCondition.setAttrType(AttributeType.SCENE);
                                    break;
                                case "ctp":
                                    strategyCondition.setAttrType(AttributeType.COLORTEMP);
                                    break;
                                case "nlux":
                                    strategyCondition.setAttrType(AttributeType.ILLUMINATION);
                                    break;
                                case "sta":
                                    strategyCondition.setAttrType(AttributeType.STATUS);
                                    break;
                                case "ctrl":
                                    strategyCondition.setAttrType(AttributeType.CONTROL);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // Timer conditions replace earlier timer conditions here as well.
                    this.addCondition(strategyCondition);
                }
                // actions
                for (int i=0; i<actions.length(); i++) {
                    JSONObject action = actions.getJSONObject(i);
                    StrategyAction strategyAction = new StrategyAction();
                    // "delay" and "idx" are required. idx is replaced by addAction's renumbering.
                    strategyAction.setDelay(action.getInt("delay"));
                    strategyAction.setIndex(action.getInt("idx"));
                    // Stores "val" before the switch with whatever JSON type it has, for example
                    // Boolean, Integer or String. The alarm and strobe cases below replace it with
                    // the value read by getString.
                    strategyAction.setAttrValue(action.get("val"));
                    // Unlike the cloud layout, groups use "gid" and scenes use "sid", while
                    // devices still use "id" and "ep".
                    switch (action.getInt("type")) {
                        case 1:
                            strategyAction.setTargetType(TargetType.DEVICE);
                            strategyAction.setIeeeAddr(action.getString("id"));
                            strategyAction.setTargetEp(action.getInt("ep"));
                            break;
                        case 2:
                            strategyAction.setTargetType(TargetType.GROUP);
                            strategyAction.setNwkAddr(action.getInt("gid"));
                            break;
                        case 3:
                            strategyAction.setTargetType(TargetType.SCENE);
                            strategyAction.setSceneId(action.getInt("sid"));
                            break;
                        default:
                            break;
                    }
                    // Local command keys are the short codes themselves, and "ctrl" is accepted
                    // here. "sta" is stored as "status". An unknown command leaves attrType and
                    // attrName null, but attrValue is already set from "val".
                    switch (action.getString("cmd")) {
                        case "on":
                            strategyAction.setAttrType("on");
                            // Reads "val" again as a boolean only to choose the label; the value
                            // was already stored above.
                            boolean isOpen = action.getBoolean("val");
                            if (isOpen) {
                                strategyAction.setAttrName("开");
                            } else {
                                strategyAction.setAttrName("关");
                            }
                            break;
                        case "bri":
                            strategyAction.setAttrType("bri");
                            strategyAction.setAttrName("亮度");
                            break;
                        case "hue":
                            strategyAction.setAttrType("hue");
                            strategyAction.setAttrName("颜色");
                            break;
                        case "sat":
                            strategyAction.setAttrType("sat");
                            strategyAction.setAttrName("饱和度");
                            break;
                        case "scene":
                            strategyAction.setAttrType("scene");
                            strategyAction.setAttrName("场景");
                            break;
                        case "ctp":
                            strategyAction.setAttrType("ctp");
                            strategyAction.setAttrName("色温");
                            break;
                        case "nlux":
                            strategyAction.setAttrType("nlux");
                            strategyAction.setAttrName("光照度");
                            break;
                        case "sta":
                            strategyAction.setAttrType("status");
                            strategyAction.setAttrName("红外感应");
                            break;
                        case "ctrl":
                            strategyAction.setAttrType("ctrl");
                            strategyAction.setAttrName("控制");
                            break;
                        case "wd":
                            strategyAction.setAttrType("wd");
                            strategyAction.setAttrName("警报持续时间");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "wm":
                            strategyAction.setAttrType("wm");
                            strategyAction.setAttrName("警报类型");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "srlev":
                            strategyAction.setAttrType("srlev");
                            strategyAction.setAttrName("警报声音");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "stb":
                            strategyAction.setAttrType("stb");
                            strategyAction.setAttrName("闪光类型");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "stbdt":
                            strategyAction.setAttrType("stbdt");
                            strategyAction.setAttrName("闪光周期");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        case "stblev":
                            strategyAction.setAttrType("stblev");
                            strategyAction.setAttrName("闪光强度");
                            strategyAction.setAttrValue(action.getString("val"));
                            break;
                        default:
                            break;
                    }
                    // Each action is appended, and the whole action list is renumbered from 1.
                    this.addAction(strategyAction);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called first by both constructors. It resets triggerCount to 0 and creates fresh empty
     * lists.
     */
    private void init() {
        this.triggerCount = 0;
        conditions = new ArrayList<>();
        actions = new ArrayList<>();
    }

    /**
     * Asks gateway gatewayId for its rule list. Nothing is sent while the user is logged in.
     */
    public static void list(String gatewayId) {
        if (User.getInstance().isLogin()) {
            return;
        }
        // The request carries no rule data; CommandProducer.strategyList builds it and Messenger
        // sends it to the given gateway id.
        Messenger.sendRemoteMessage(CommandProducer.strategyList(), gatewayId);
    }

    /**
     * Sends enable or disable for rule rid to gatewayId. This object's state is not changed here.
     */
    public void active(String gatewayId, int rid, boolean on) throws JSONException {
        // Uses the rid argument, not this object's id, so the target rule depends only on the
        // caller's arguments.
        Messenger.sendRemoteMessage(CommandProducer.enableStrategy(rid, on), gatewayId);
    }

    /**
     * Appends, then rewrites every action's index as its position plus one, so the caller's index
     * is discarded. For example, adding to a list of two gives the new action index 3.
     */
    public void addAction(StrategyAction action) {
        actions.add(action);
        for (int i=0; i<actions.size(); i++) {
            actions.get(i).setIndex(i + 1);
        }
    }

    /**
     * A new timer condition first removes earlier timer conditions; trigger conditions are
     * appended directly. For example, [timer 1, trigger 2] plus a new timer removes the old timer,
     * giving [trigger], then appends the new one and renumbers to [trigger 1, timer 2].
     */
    public void addCondition(StrategyCondition condition) {
        switch (condition.getCondType()) {
            case TIMER:
                for (int i=0; i<conditions.size(); i++) {
                    if (conditions.get(i).getCondType() == ConditionType.TIMER) {
                        conditions.remove(i);
                    }
                }
                break;
            default:
                break;
        }
        // Indexes are rewritten after every addition, so they always follow list order rather than
        // the values read from JSON.
        conditions.add(condition);
        for (int i=0; i<conditions.size(); i++) {
            conditions.get(i).setIndex(i + 1);
        }
    }

    /**
     * Returns the live list. Adding or removing through it skips renumbering, so indexes can stop
     * matching positions.
     */
    public List<StrategyAction> getActions() {
        return actions;
    }

    /**
     * Returns the live list as well, with the same renumbering caveat as getActions.
     */
    public List<StrategyCondition> getConditions() {
        return conditions;
    }

    /**
     * Never returns null; an unset expression reads as an empty string.
     */
    public String getConditionsExpression() {
        if (conditionsExpression == null) {
            return "";
        }
        return conditionsExpression;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getLastTrigger() {
        return lastTrigger;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getTriggerCount() {
        return triggerCount;
    }

    public String getWebId() {
        return webId;
    }

    /**
     * Only state 1 counts as enabled. Both 0 and any unexpected value give false.
     */
    public boolean isEnable() {
        if (this.state == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * loc is a zero-based list position, while stored indexes are one-based. For example, loc 0
     * removes the action with index 1, and the former index 2 becomes 1. When loc is at or past
     * the list size it returns false and changes nothing.
     */
    public boolean removeAction(int loc) {
        if (loc < actions.size()) {
            actions.remove(loc);
            for (int i=0; i<actions.size(); i++) {
                actions.get(i).setIndex(i + 1);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rules as removeAction: a zero-based loc, renumbering after removal, and false with no
     * change when loc is at or past the size.
     */
    public boolean removeCondition(int loc) {
        if (loc < conditions.size()) {
            conditions.remove(loc);
            for (int i=0; i<conditions.size(); i++) {
                conditions.get(i).setIndex(i + 1);
            }
            return true;
        } else {
            return false;
        }
    }

    public void setConditionsExpression(String conditionsExpression) {
        this.conditionsExpression = conditionsExpression;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastTrigger(String lastTrigger) {
        this.lastTrigger = lastTrigger;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No range check is made; any value other than 1 makes isEnable return false.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Overrides the 0 that init sets; the JSON constructor calls it only when "ctrig" is
     * available.
     */
    public void setTriggerCount(int triggerCount) {
        this.triggerCount = triggerCount;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }
}
