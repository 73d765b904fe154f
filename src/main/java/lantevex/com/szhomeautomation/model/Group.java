/*
 * Represents one gateway group of endpoints and sends its commands to the gateway that owns it.
 * Each command method builds a command string with CommandProducer for this group's numeric id and
 * hands it through send to Messenger.sendRemoteMessage with gatewayId. A JSONException while
 * building a command only prints the stack trace, and nothing is sent. Brightness, saturation and
 * colour temperature are stored locally before sending; hue, on/off and motor commands are not
 * stored.
 */
package lantevex.com.szhomeautomation.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.CurtainMotor;

/**
 * Description：分组。Commands go to the gateway as group_set, addressed by the group id.
 */
public class Group implements Serializable {
    private int id;
    private String webId;
    private String name;
    private boolean visible;
    private String gatewayId;
    private int bri;
    private int sat;
    private int ctp;
    /**
     * The member endpoints. setMotor looks only at the first one to pick the motor code set, and
     * getMemberSize reports the list's size.
     */
    private List<AbsDevice> deviceList = new ArrayList<>();

    public Group(int id, String name, boolean visible, String gatewayId) {
        this.id = id;
        this.name = name;
        this.visible = visible;
        this.gatewayId = gatewayId;
    }

    /**
     * Asks the gateway for its devices and then its groups, so the members can be matched with
     * the devices when the group list arrives.
     */
    public static void list(String gatewayId) {
        Messenger.sendRemoteMessage(CommandProducer.deviceList(), gatewayId);
        Messenger.sendRemoteMessage(CommandProducer.groupList(), gatewayId);
    }

    public void close() {
        setOnOff(false);
    }

    public int getBri() {
        return bri;
    }

    public int getCtp() {
        return ctp;
    }

    public List<AbsDevice> getDeviceList() {
        return deviceList;
    }

    public int getId() {
        return id;
    }

    public int getMemberSize() {
        return deviceList.size();
    }

    public String getName() {
        return name;
    }

    public int getSat() {
        return sat;
    }

    public String getWebId() {
        return webId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void open() {
        setOnOff(true);
    }

    public void setBri(int bri) {
        this.bri = bri;
        try {
            // bri is stored even when the command cannot be built, so getBri can show a value the
            // gateway never received.
            send(CommandProducer.setGroupBri(id, bri));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCtp(int ctp) {
        this.ctp = ctp;
        try {
            send(CommandProducer.setGroupCtp(id, ctp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param color the picked colour; the gateway takes its hue on the 0-255 scale
     */
    public void setHue(int color) {
        try {
            // Only the converted hue is sent; the group does not keep it.
            send(CommandProducer.setGroupHue(id, AbsDevice.getHue(color)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setGroupMotorDown() {
        // Down uses code 1 for window coverings and 0 for curtain motors. Up swaps these to 0 and
        // 1, and stop is 2 for both.
        setMotor(1, 0);
    }

    public void setGroupMotorPercent(int percentage) {
        try {
            send(CommandProducer.setGroupMotorPercent(id, percentage));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setGroupMotorStop() {
        setMotor(2, 2);
    }

    public void setGroupMotorUp() {
        setMotor(0, 1);
    }

    public void setSat(int sat) {
        this.sat = sat;
        try {
            send(CommandProducer.setGroupSat(id, sat));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    /**
     * A group of curtain motors takes that motor's control codes, others the window covering
     * ones (see Motor and CurtainMotor).
     */
    private void setMotor(int coveringCode, int curtainCode) {
        // An empty group, or one whose first member is not a CurtainMotor, gets the covering
        // codes. A mixed group is judged by its first member only.
        boolean curtain = !deviceList.isEmpty() && deviceList.get(0) instanceof CurtainMotor;
        try {
            send(CommandProducer.setGroupMotor(id, curtain ? curtainCode : coveringCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setOnOff(boolean on) {
        try {
            send(CommandProducer.setGroupOnOff(id, on));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every command of this group goes to the gateway id given at construction.
     */
    private void send(String command) {
        Messenger.sendRemoteMessage(command, gatewayId);
    }
}
