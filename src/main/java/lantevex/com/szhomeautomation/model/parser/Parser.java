/*
 * Static helpers that turn gateway replies and web response bodies into Device, Group, Scene,
 * Strategy and id lists, or into single items. Gateway replies all pass through payload, which
 * takes element 1 of result; list then requires the named array, while single accepts either a
 * list (taking its first item) or the payload itself. Web bodies pass through webList, which takes
 * the first array-valued key. Device records become one AbsDevice per endpoint via DeviceFactory
 * and are merged into Devices by node id. Gateway group members are resolved against the devices
 * GatewayListModel already holds, so a member whose device is not yet held comes out as an
 * UnknownDevice.
 */
package lantevex.com.szhomeautomation.model.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.Scene;
import lantevex.com.szhomeautomation.model.Strategy;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.UnknownDevice;
import lantevex.com.szhomeautomation.model.factory.DeviceFactory;

/**
 * Turns gateway replies and web responses into models.
 * <p>
 * A gateway reply carries its payload in result: [status, {payload}], where the payload holds
 * one list: {"devices":[…]}, {"whitelist":[{"id":…}]}, {"groups":[…]}, {"scenes":[…]} or
 * {"rules":[…]}. A reply about a single item holds a one-item list, or the item itself. A web
 * response is {"result":bool, name:[…]}; its list is taken whatever its name.
 */
public class Parser {

    /**
     * Endpoint records of a list or get_node_info reply, grouped into one Device per node id.
     */
    public static List<Device> parseDeviceList(JSONObject reply, String gatewayId) throws JSONException {
        // Records are read as gateway records (fromWeb false), and the gateway id goes to
        // DeviceFactory and to each new Device.
        return toDevices(list(reply, "devices"), false, gatewayId);
    }

    public static List<Device> parseDeviceList(String reply, String gatewayId) throws JSONException {
        return parseDeviceList(new JSONObject(reply), gatewayId);
    }

    public static List<Device> parseDeviceListWeb(String body) throws JSONException {
        // Web records carry no gateway, so the factory and every Device get a null gateway id.
        return toDevices(webList(body), true, null);
    }

    /**
     * Null when the reply holds no group.
     */
    public static Group parseGroup(JSONObject reply, String gatewayId) throws JSONException {
        // single yields the first group of a list, so any extra groups in the reply are ignored.
        JSONObject group = single(reply, "groups");
        return group == null ? null : toGroup(group, gatewayId);
    }

    /**
     * Members are matched with the gateway's devices by id and endpoint; a member not among them
     * stays an UnknownDevice with its id and endpoint.
     */
    public static List<Group> parseGroupList(JSONObject reply, String gatewayId) throws JSONException {
        JSONArray groups = list(reply, "groups");
        List<Group> groupList = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) {
            // Unlike device records, one group that cannot be read makes the whole call throw.
            groupList.add(toGroup(groups.getJSONObject(i), gatewayId));
        }
        return groupList;
    }

    /**
     * Web groups name their web id uid and their gateway group id gid. Null on any error.
     */
    public static List<Group> parseGroupListFromWeb(String body) {
        try {
            JSONArray groups = webList(body);
            List<Group> groupList = new ArrayList<>();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject json = groups.getJSONObject(i);
                // Web groups take their number from gid instead of id, get a null gateway id, and
                // count as visible when visible is missing.
                Group group = new Group(json.getInt("gid"), json.getString("name"),
                        json.optBoolean("visible", true), null);
                group.setWebId(json.getString("uid"));
                // A null gateway id skips the device lookup, so every web member becomes an
                // UnknownDevice.
                addMembers(group, json, null);
                groupList.add(group);
            }
            return groupList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null when the reply holds no scene.
     */
    public static Scene parseScene(JSONObject reply, String gatewayId) throws JSONException {
        JSONObject json = single(reply, "scenes");
        if (json == null) {
            return null;
        }
        Scene scene = new Scene(json, false);
        scene.setGatewayId(gatewayId);
        return scene;
    }

    public static List<Scene> parseSceneList(JSONObject reply, String gatewayId) throws JSONException {
        return toScenes(list(reply, "scenes"), false, gatewayId);
    }

    /**
     * Web scenes point at their gateway by its web id. Null on any error.
     */
    public static List<Scene> parseSceneListFromWeb(String body, String gatewayWebId) {
        try {
            // The web id goes into setGatewayId, the same field that holds the ZigBee MAC for
            // gateway scenes.
            return toScenes(webList(body), true, gatewayWebId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null when the reply holds no rule.
     */
    public static Strategy parseStrategy(JSONObject reply) throws JSONException {
        JSONObject json = single(reply, "rules");
        return json == null ? null : new Strategy(json, false);
    }

    public static List<Strategy> parseStrategyList(JSONObject reply) throws JSONException {
        return toStrategies(list(reply, "rules"), false);
    }

    /**
     * Web rules. Null on any error.
     */
    public static List<Strategy> parseStrategyList(String body) {
        try {
            return toStrategies(webList(body), true);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The white listed node ids, without "0x".
     */
    public static List<String> parseWhiteList(JSONObject reply) throws JSONException {
        JSONArray whiteList = list(reply, "whitelist");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < whiteList.length(); i++) {
            // Each entry must be an object with an id; e.g. "0x1a2b" is listed as "1a2b".
            ids.add(stripId(whiteList.getJSONObject(i).getString(AbsDevice.ID)));
        }
        return ids;
    }

    private static void addMembers(Group group, JSONObject json, String gatewayId) throws JSONException {
        // A missing device key, or one that is not an array, leaves the group with no members.
        JSONArray members = json.optJSONArray("device");
        if (members == null) {
            return;
        }
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            // Stripped like whitelist ids before the lookup; the endpoint must be present as an
            // int.
            String id = stripId(member.getString(AbsDevice.ID));
            int ep = member.getInt(AbsDevice.ENDPOINT_ID);
            AbsDevice unit = gatewayId == null ? null : findUnit(gatewayId, id, ep);
            // The placeholder keeps the member's id, endpoint and gateway id, the last being null
            // for web groups.
            if (unit == null) {
                unit = new UnknownDevice();
                unit.setId(id);
                unit.setEndpointId(ep);
                unit.setGatewayId(gatewayId);
            }
            group.getDeviceList().add(unit);
        }
    }

    private static AbsDevice findUnit(String gatewayId, String id, int ep) {
        // The gateway is found by its ZigBee MAC and the node by its id; the first unit whose
        // endpoint matches wins.
        Device device = GatewayListModel.getInstance().getByZigBeeMac(gatewayId).getDeviceById(id);
        if (device != null) {
            for (AbsDevice unit : device.getUnits()) {
                if (unit.getEndpointId() == ep) {
                    return unit;
                }
            }
        }
        // Returns null both for an unknown node and for a missing endpoint, so the caller builds
        // an UnknownDevice either way.
        return null;
    }

    /**
     * The named list in the payload of a gateway reply. result may also come as text that holds
     * the array.
     */
    private static JSONArray list(JSONObject reply, String name) throws JSONException {
        return payload(reply).getJSONArray(name);
    }

    private static JSONObject payload(JSONObject reply) throws JSONException {
        Object result = reply.get("result");
        // result may be the array itself or its text, e.g. the string "[0,{…}]" parses to the same
        // array. Element 0 is skipped, and element 1 must be an object or a JSONException follows.
        JSONArray array = result instanceof JSONArray ? (JSONArray) result : new JSONArray(result.toString());
        return array.getJSONObject(1);
    }

    private static JSONObject single(JSONObject reply, String name) throws JSONException {
        JSONObject payload = payload(reply);
        JSONArray items = payload.optJSONArray(name);
        // With no array under the name, the payload is taken to be the item itself.
        if (items == null) {
            return payload;
        }
        // An empty list gives null, which the single-item methods return as not found.
        return items.length() > 0 ? items.getJSONObject(0) : null;
    }

    private static String stripId(String id) {
        // Only the lowercase prefix is removed, so "0X12" stays as it is.
        return id.startsWith("0x") ? id.substring(2) : id;
    }

    /**
     * A record that cannot be read is left out; the others still count.
     */
    private static List<Device> toDevices(JSONArray records, boolean fromWeb, String gatewayId) {
        List<Device> devices = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            AbsDevice unit;
            try {
                // Only a JSONException skips a record; any other exception from the factory still
                // ends the call.
                unit = DeviceFactory.create(records.getJSONObject(i), fromWeb, gatewayId);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            Device device = null;
            for (Device d : devices) {
                // Ids match ignoring case, so records "1A2B" and "1a2b" join one Device.
                if (d.getId().equalsIgnoreCase(unit.getId())) {
                    device = d;
                }
            }
            if (device == null) {
                device = new Device(unit.getId(), gatewayId);
                devices.add(device);
            }
            // Units keep record order, so a Device lists its endpoints as the reply did.
            device.addUnit(unit);
        }
        return devices;
    }

    private static Group toGroup(JSONObject json, String gatewayId) throws JSONException {
        // Gateway groups take their number from id; visible defaults to true when absent.
        Group group = new Group(json.getInt(AbsDevice.ID), json.getString("name"),
                json.optBoolean("visible", true), gatewayId);
        addMembers(group, json, gatewayId);
        return group;
    }

    private static List<Scene> toScenes(JSONArray scenes, boolean fromWeb, String gatewayId) throws JSONException {
        List<Scene> sceneList = new ArrayList<>();
        for (int i = 0; i < scenes.length(); i++) {
            // Any scene record that cannot be read throws and drops the whole list.
            Scene scene = new Scene(scenes.getJSONObject(i), fromWeb);
            scene.setGatewayId(gatewayId);
            sceneList.add(scene);
        }
        return sceneList;
    }

    private static List<Strategy> toStrategies(JSONArray rules, boolean fromWeb) throws JSONException {
        List<Strategy> strategies = new ArrayList<>();
        for (int i = 0; i < rules.length(); i++) {
            strategies.add(new Strategy(rules.getJSONObject(i), fromWeb));
        }
        return strategies;
    }

    /**
     * The first list in a web response body.
     */
    private static JSONArray webList(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            // Non-array values such as the result flag are skipped; the first array met is
            // returned.
            JSONArray list = json.optJSONArray(keys.next());
            if (list != null) {
                return list;
            }
        }
        // A body without any array fails here. The web methods that catch this return null, while
        // parseDeviceListWeb passes the exception on.
        throw new JSONException("no list in " + body);
    }
}
