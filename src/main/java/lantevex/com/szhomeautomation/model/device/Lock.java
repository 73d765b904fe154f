/*
 * Models a smart lock. Reports fill its many state fields through the setters, and control sends
 * lock or unlock under the ON key. isOn reflects only the last setOn from a report, because open
 * does not store the requested state. toggle therefore inverts the reported state, not a pending
 * request.
 */
package lantevex.com.szhomeautomation.model.device;

import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;

/**
 * Description：智能门锁。on is the reported lock state: true means locked.
 */
public class Lock extends AbsDevice {
    /**
     * Changed only by setOn from reports; open leaves it untouched.
     */
    private boolean on;
    private int batpt;
    private int lqi;
    private int sta;
    private int clst;
    private int opesc;
    private int opecd;
    private int uid;
    private int pin;
    private int cmdid;
    private long zgblt;
    private int usta;
    private int utp;
    private int armcode;
    private int proesc;
    private int proecd;

    public int getArmcode() {
        return armcode;
    }

    public int getBatpt() {
        return batpt;
    }

    public int getCmdid() {
        return cmdid;
    }

    @Override
    public int getDevTypeResId() {
        return R.string.smart_lock;
    }

    @Override
    public int getDrawableResId() {
        if (isOnline()) {
            return R.drawable.ic_lock_online;
        } else {
            return R.drawable.ic_lock_offline;
        }
    }

    public int getLqi() {
        return lqi;
    }

    public int getOpecd() {
        return opecd;
    }

    public int getOpesc() {
        return opesc;
    }

    public int getProecd() {
        return proecd;
    }

    public int getProesc() {
        return proesc;
    }

    public int getSta() {
        return sta;
    }

    @Override
    public boolean isOn() {
        return on;
    }

    /**
     * open(true) locks, open(false) unlocks. The command uses the key the lock reports its state
     * under, so the next report shows the result.
     */
    @Override
    public void open(boolean lock) {
        JSONObject jsonObject = getJsonObject(ON, lock);
        Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
    }

    public void setArmcode(int armcode) {
        this.armcode = armcode;
    }

    public void setBatpt(int batpt) {
        this.batpt = batpt;
    }

    public void setClst(int clst) {
        this.clst = clst;
    }

    public void setCmdid(int cmdid) {
        this.cmdid = cmdid;
    }

    public void setLqi(int lqi) {
        this.lqi = lqi;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setOpecd(int opecd) {
        this.opecd = opecd;
    }

    public void setOpesc(int opesc) {
        this.opesc = opesc;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public void setProecd(int proecd) {
        this.proecd = proecd;
    }

    public void setProesc(int proesc) {
        this.proesc = proesc;
    }

    public void setSta(int sta) {
        this.sta = sta;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsta(int usta) {
        this.usta = usta;
    }

    public void setUtp(int utp) {
        this.utp = utp;
    }

    public void setZgblt(long zgblt) {
        this.zgblt = zgblt;
    }

    /**
     * Example: after a report with on=true, isOn is true, so toggle sends on=false, which unlocks.
     */
    @Override
    public void toggle() {
        // Two quick calls both read the same reported state until a new report arrives, so both
        // send the same command.
        open(!isOn());
    }
}
