/*
 * Holds one gateway's addresses and the device, group, scene, strategy and white-list data read
 * from it, and turns every change into refresh messages for the screens that show that data.
 * Devices enter through addDevice or setDeviceList, and both rebuild three derived lists from
 * deviceList via sortByWhiteList while holding this object's lock: white-listed devices, the other
 * devices, and the endpoints of the white-listed devices. Refresh messages are posted after the
 * lock is released. This object observes the group, scene, strategy and white-list models, so
 * their changes come back through update, and a white-list change also rebuilds the derived lists.
 * That observation is set up in the constructor and set up again after deserialization.
 */
package lantevex.com.szhomeautomation.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lantevex.com.szhomeautomation.activity.DeviceControlActivity;
import lantevex.com.szhomeautomation.activity.GroupActivity;
import lantevex.com.szhomeautomation.activity.HomeActivity;
import lantevex.com.szhomeautomation.activity.LockControlActivity;
import lantevex.com.szhomeautomation.activity.SceneActivity;
import lantevex.com.szhomeautomation.activity.StrategyActivity;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.device.AbsDevice;

/**
 * Description：网关。Its addresses, and everything read from it: devices, white list, groups,
 * scenes and rules. The lists handed out are the live ones, refilled in place, so an adapter
 * holding one only needs notifying; each change posts the refresh event (code 10) of the screens
 * showing that list.
 */
public class Gateway implements Serializable, Observer {
    /**
     * One event code is shared by every receiver; the receiver is chosen by the class name each
     * message is addressed to.
     */
    private static final int REFRESH = 10;

    private String zigbeeMac;
    private String id;
    private String name;
    private String ethernetIp;
    private String ethernetMac;
    private String wifiIp;
    private String wifiMac;
    private int port;
    /**
     * The master list. inWhiteList, outOfWhiteList and deviceUnitList are derived from it by
     * sortByWhiteList and must be rebuilt after every change to it or to the white list.
     */
    private final List<Device> deviceList = new ArrayList<>();
    private final List<Device> inWhiteList = new ArrayList<>();
    private final List<Device> outOfWhiteList = new ArrayList<>();
    private final List<AbsDevice> deviceUnitList = new ArrayList<>();
    private final GroupListModel groupListModel = new GroupListModel();
    private final SceneListModel sceneListModel = new SceneListModel();
    private final StrategyListModel strategyListModel = new StrategyListModel();
    private final WhiteListModel whiteListModel = new WhiteListModel();

    public Gateway(String zigbeeMac) {
        this.zigbeeMac = zigbeeMac;
        observeModels();
    }

    /**
     * Replaces the device with the same id, or adds it.
     */
    public void addDevice(Device device) {
        // The lookup, the write and the rebuild happen under the same lock that getDeviceById and
        // update use, so the derived lists always match the list just written.
        synchronized (this) {
            // Matching goes through sameId, so a device with id "0xabcd" replaces an entry stored
            // as "ABCD", and the entry then carries the new device's id.
            int i = indexOf(device.getId());
            if (i < 0) {
                deviceList.add(device);
            } else {
                deviceList.set(i, device);
            }
            sortByWhiteList();
        }
        postDeviceChanged(device);
        Messenger.sendEmptyMessage(HomeActivity.class.getName(), REFRESH);
    }

    /**
     * Compares ignoring case and a leading "0x"; null when absent.
     */
    public Device getDeviceById(String id) {
        synchronized (this) {
            int i = indexOf(id);
            return i < 0 ? null : deviceList.get(i);
        }
    }

    /**
     * This is the live master list, not a copy. Changes made to it directly skip sortByWhiteList
     * and leave the derived lists out of step.
     */
    public List<Device> getDeviceList() {
        return deviceList;
    }

    /**
     * The devices shown on the home screen. When logged in the white list is not read, so every
     * device is in it.
     */
    public List<Device> getDeviceListInWhiteList() {
        if (User.getInstance().isLogin()) {
            return deviceList;
        }
        return inWhiteList;
    }

    /**
     * Devices that joined but are not on the white list yet.
     */
    public List<Device> getDeviceListOutOfWhiteList() {
        return outOfWhiteList;
    }

    /**
     * The endpoints of the devices on the white list.
     */
    public List<AbsDevice> getDeviceUnitList() {
        return deviceUnitList;
    }

    public String getEthernetIp() {
        return ethernetIp;
    }

    public Group getGroupById(int id) {
        return groupListModel.getGroupById(id);
    }

    public List<Group> getGroupList() {
        return groupListModel.getGroupList();
    }

    /**
     * The address for HTTP: ethernet when known, else wifi, as the socket connection prefers.
     */
    public String getHostIp() {
        // A blank ethernet address such as "  " counts as unknown. wifiIp is returned as it is,
        // even when it is null.
        if (ethernetIp != null && !ethernetIp.trim().isEmpty()) {
            return ethernetIp;
        }
        return wifiIp;
    }

    /**
     * The gateway's id on the web service.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Scene> getSceneList() {
        return sceneListModel.getSceneList();
    }

    public List<Strategy> getStrategyList() {
        return strategyListModel.getStrategyList();
    }

    public String getWifiIp() {
        return wifiIp;
    }

    public String getZigbeeMac() {
        return zigbeeMac;
    }

    public void removeGroup(int id) {
        groupListModel.remove(id);
    }

    public void removeStrategy(int id) {
        strategyListModel.remove(id);
    }

    /**
     * Replaces the devices; every device posts its own refresh to the open control screens.
     */
    public void setDeviceList(List<Device> devices) {
        synchronized (this) {
            // The list is cleared rather than replaced, so adapters holding it keep a valid
            // reference. A null argument leaves it empty.
            deviceList.clear();
            if (devices != null) {
                deviceList.addAll(devices);
            }
            sortByWhiteList();
        }
        // Only the passed devices get a control-screen message. Devices dropped by the replacement
        // are covered only by the home refresh that follows.
        for (Device device : devices == null ? new ArrayList<Device>() : devices) {
            postDeviceChanged(device);
        }
        Messenger.sendEmptyMessage(HomeActivity.class.getName(), REFRESH);
    }

    public void setEthernetIp(String ethernetIp) {
        this.ethernetIp = ethernetIp;
    }

    public void setEthernetMac(String ethernetMac) {
        this.ethernetMac = ethernetMac;
    }

    public void setGroupList(List<Group> groups) {
        groupListModel.setGroupList(groups);
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSceneList(List<Scene> scenes) {
        sceneListModel.setSceneList(scenes);
    }

    public void setStrategyList(List<Strategy> strategies) {
        strategyListModel.setStrategyList(strategies);
    }

    public void setWhiteList(List<String> ids) {
        whiteListModel.setWhiteList(ids);
    }

    public void setWifiIp(String wifiIp) {
        this.wifiIp = wifiIp;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * Turns a change of one of the list models into the refresh event of its screens.
     */
    @Override
    public void update(Observable model, Object data) {
        // Models are told apart by identity. An Observable that observeModels did not register
        // falls through every branch and is ignored.
        if (model == whiteListModel) {
            // Only the white list affects the device lists, so only this branch needs the lock and
            // the rebuild.
            synchronized (this) {
                sortByWhiteList();
            }
            Messenger.sendEmptyMessage(HomeActivity.class.getName(), REFRESH);
        } else if (model == groupListModel) {
            Messenger.sendEmptyMessage(GroupActivity.class.getName(), REFRESH);
        } else if (model == sceneListModel) {
            Messenger.sendEmptyMessage(SceneActivity.class.getName(), REFRESH);
        } else if (model == strategyListModel) {
            Messenger.sendEmptyMessage(StrategyActivity.class.getName(), REFRESH);
        }
    }

    public void updateGroup(Group group) {
        groupListModel.add(group);
    }

    public void updateScene(Scene scene) {
        sceneListModel.add(scene);
    }

    public void updateStrategy(Strategy strategy) {
        strategyListModel.add(strategy);
    }

    private int indexOf(String id) {
        // This is a linear scan and the first match wins. A null id, or a stored device with a
        // null id, never matches. Callers hold this object's lock.
        for (int i = 0; i < deviceList.size(); i++) {
            if (sameId(deviceList.get(i).getId(), id)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isInWhiteList(String id) {
        // This runs once per device during sortByWhiteList, so one rebuild costs the number of
        // devices times the number of white-list entries in comparisons.
        for (String whiteId : whiteListModel.getWhiteList()) {
            if (sameId(whiteId, id)) {
                return true;
            }
        }
        return false;
    }

    private void observeModels() {
        groupListModel.addObserver(this);
        sceneListModel.addObserver(this);
        strategyListModel.addObserver(this);
        whiteListModel.addObserver(this);
    }

    private void postDeviceChanged(Device device) {
        // Both control screens receive every device change, with the device as the message object.
        Messenger.sendMessage(DeviceControlActivity.class.getName(), REFRESH, device);
        Messenger.sendMessage(LockControlActivity.class.getName(), REFRESH, device);
    }

    /**
     * Observers are not serialized, so a copy read back observes its own models again.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        observeModels();
    }

    /**
     * A null on either side counts as no match, even when both are null. Example: "0xAbCd" strips
     * to "AbCd", which equals "abcd" ignoring case.
     */
    private static boolean sameId(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return strip(a).equalsIgnoreCase(strip(b));
    }

    /**
     * Refills the white list views of the devices in place.
     */
    private void sortByWhiteList() {
        // Callers must hold this object's lock. The three lists are cleared and refilled rather
        // than replaced, so the references handed out stay live.
        inWhiteList.clear();
        outOfWhiteList.clear();
        deviceUnitList.clear();
        for (Device device : deviceList) {
            if (isInWhiteList(device.getId())) {
                inWhiteList.add(device);
                // Endpoints come only from white-listed devices and keep the device order.
                deviceUnitList.addAll(device.getUnits());
            } else {
                outOfWhiteList.add(device);
            }
        }
    }

    /**
     * Only a lower-case "0x" prefix is removed, and only once. "0X1F" is kept whole, so it does
     * not match "1F" in sameId.
     */
    private static String strip(String id) {
        return id.startsWith("0x") ? id.substring(2) : id;
    }
}
