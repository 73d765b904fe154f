/*
 * Builds a scene from one of two JSON shapes and sends scene commands to a gateway through
 * Messenger, using CommandProducer. Its device count comes from looking up the owning gateway in
 * GatewayListModel and then the group named by groupId. For that lookup, gatewayId must be set
 * with setGatewayId, which the constructor never calls.
 */
package lantevex.com.szhomeautomation.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * 表示一个“情景”<br>
 *
 */
public class Scene implements Serializable {
    private static final long serialVersionUID = 4409896683425161216L;
    /**
     * Holds a web ID when the user is logged in and a ZigBee MAC otherwise, matching the two
     * lookups in getDeviceSize.
     */
    private String gatewayId;
    private int groupId;//group ID
    private String groupWebId;//group webID
    private int iconIv;
    private int id;//scene id
    private String name;
    private String webId;//scene webID

    /**
     * Web data uses uid, guid, gid, sid and name, and local data uses id, gid and name, with icon
     * optional in both. A missing required key throws inside the try and the trace is printed.
     * Fields not yet set keep 0 or null, so a web object without sid also leaves name null.
     */
    public Scene(JSONObject sceneDetail, boolean fromWeb) {
        try {
            if (fromWeb) {
                setWebId(sceneDetail.getString("uid"));
                setGroupWebId(sceneDetail.getString("guid"));
                setGroupId(sceneDetail.getInt("gid"));
                setId(sceneDetail.getInt("sid"));
                setName(sceneDetail.getString("name"));
                if (!sceneDetail.has("icon")) {
                    return;
                }
                setIconIv(sceneDetail.getInt("icon"));

            } else {
                setId(sceneDetail.getInt("id"));
                setGroupId(sceneDetail.getInt("gid"));
                if (sceneDetail.has("icon")) {
                    setIconIv(sceneDetail.getInt("icon"));
                }
                setName(sceneDetail.getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void list(String sessionOrGwId) {
        // Requests the group list before the scene list, over the same session or gateway ID.
        Messenger.sendRemoteMessage(CommandProducer.groupList(), sessionOrGwId);
        Messenger.sendRemoteMessage(CommandProducer.sceneList(), sessionOrGwId);
    }

    public void active(String sessionOrGwId) throws JSONException {
        Messenger.sendRemoteMessage(CommandProducer.recallScene(this.id), sessionOrGwId);
    }

    public void delete(String sessionOrGwId) throws JSONException {
        Messenger.sendRemoteMessage(CommandProducer.deleteScene(this.id), sessionOrGwId);
    }

    public int getDeviceSize() {
        Group group = null;
        // Login state decides which kind of ID gatewayId is looked up by.
        if (User.getInstance().isLogin()) {
            group = GatewayListModel.getInstance().getByWebId(gatewayId).getGroupById(this.groupId);
        } else {
            group = GatewayListModel.getInstance().getByZigBeeMac(gatewayId).getGroupById(this.groupId);
        }
        if (group != null) {
            return group.getMemberSize();
        } else {
            // No matching group counts as zero devices.
            return 0;
        }
    }

    public String getGatewayId() {
        return gatewayId;
    }
    public int getGroupId() {
        return groupId;
    }
    public String getGroupWebId() {
        return groupWebId;
    }

    public int getIconIv() {
        return iconIv;
    }
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getWebId() {
        return webId;
    }
    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public void setGroupWebId(String groupWebId) {
        this.groupWebId = groupWebId;
    }

    public void setIconIv(int iconIv) {
        this.iconIv = iconIv;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }
}
