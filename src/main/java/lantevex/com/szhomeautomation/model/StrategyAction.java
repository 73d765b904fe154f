/*
 * Holds one rule action: the target, chosen by targetType as a device IEEE address plus endpoint,
 * a group network address or a scene id, the attribute to set with its value and display label,
 * and a delay. Strategy fills it from JSON and rewrites index on every list change. Only the
 * fields for the chosen target type are set; the others keep their defaults of 0 or null.
 */
package lantevex.com.szhomeautomation.model;

import java.io.Serializable;

public class StrategyAction implements Serializable {

    /**
     * One-based position in the owning Strategy's action list, rewritten by addAction and
     * removeAction.
     */
    private int index;
    private Strategy.TargetType targetType;
    private String ieeeAddr;
    private int targetEp;
    private int nwkAddr;
    private String attrType;
    /**
     * Object because its type depends on the command: Boolean for "on", Integer for level values,
     * String for alarm and strobe settings, or whatever get returned for local JSON.
     */
    private Object attrValue;
    private int delay;
    private String attrName;
    private int sceneId;

    public StrategyAction() {

    }

    public String getAttrName() {
        return attrName;
    }

    public String getAttrType() {
        return attrType;
    }

    public Object getAttrValue() {
        return attrValue;
    }

    public int getDelay() {
        return delay;
    }

    public String getIeeeAddr() {
        return ieeeAddr;
    }

    public int getIndex() {
        return index;
    }

    public int getNwkAddr() {
        return nwkAddr;
    }

    public int getSceneId() {
        return sceneId;
    }

    public int getTargetEp() {
        return targetEp;
    }

    public Strategy.TargetType getTargetType() {
        return targetType;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public void setAttrType(String attrType) {
        this.attrType = attrType;
    }

    public void setAttrValue(Object attrValue) {
        this.attrValue = attrValue;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setIeeeAddr(String ieeeAddr) {
        this.ieeeAddr = ieeeAddr;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNwkAddr(int nwkAddr) {
        this.nwkAddr = nwkAddr;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setTargetEp(int targetEp) {
        this.targetEp = targetEp;
    }

    public void setTargetType(Strategy.TargetType targetType) {
        this.targetType = targetType;
    }
}
