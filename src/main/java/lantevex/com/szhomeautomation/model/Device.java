package lantevex.com.szhomeautomation.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.device.AbsDevice;

/**
 * Description：设备。One ZigBee node (one IEEE id) of a gateway; its endpoints are the units. The
 * first unit stands for the node where one value is asked for.
 */
public class Device implements Serializable {
    private String id;
    private String gatewayId;
    private String name;
    private List<AbsDevice> units = new ArrayList<>();

    /**
     * @param id        IEEE id without "0x"
     * @param gatewayId ZigBee MAC of the gateway, or null for a device read from the web
     */
    public Device(String id, String gatewayId) {
        this.id = id;
        this.gatewayId = gatewayId;
    }

    public void addUnit(AbsDevice unit) {
        units.add(unit);
    }

    /**
     * Takes the device off the gateway's white list.
     */
    public void delete() throws JSONException {
        Messenger.sendRemoteMessage(CommandProducer.deleteWhiteList(getId()), gatewayId);
    }

    public int getDeviceType() {
        return units.get(0).getDeviceId();
    }

    public int getDrawableResId() {
        return units.get(0).getDrawableResId();
    }

    public int getEndpointId() {
        return units.get(0).getEndpointId();
    }

    public String getId() {
        return id;
    }

    /**
     * The name given with setName, else the first unit's name.
     */
    public String getName() {
        if (name != null) {
            return name;
        }
        return units.get(0).getName();
    }

    public String getSwid() {
        return units.get(0).getSwid();
    }

    public List<AbsDevice> getUnits() {
        return units;
    }

    /**
     * The time of the newest unit report.
     */
    public String getUpdateTime() {
        AbsDevice latest = units.get(0);
        for (AbsDevice unit : units) {
            if (unit.getUpdateTime() > latest.getUpdateTime()) {
                latest = unit;
            }
        }
        return latest.getStringUpdateTime();
    }

    public String getWebId() {
        return units.get(0).getWebId();
    }

    /**
     * Online when any endpoint is.
     */
    public boolean isOnline() {
        for (AbsDevice unit : units) {
            if (unit.isOnline()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renames the device and keeps the name, so the units built from the next report carry it.
     */
    public void setName(String name) {
        this.name = name;
        MyApplication.getDeviceNameUtil().saveName(id, name);
    }

    public int unitSize() {
        return units.size();
    }
}
