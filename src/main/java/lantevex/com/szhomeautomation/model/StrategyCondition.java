/*
 * Holds one rule condition: either a timer with an activation time string, or a trigger that
 * compares a device endpoint attribute against a value using an operator. condType decides which
 * fields are meaningful; for a timer, ieeeAddr, attribute and operator stay null. Strategy fills
 * these fields from JSON and keeps index equal to list position plus one.
 */
package lantevex.com.szhomeautomation.model;

import java.io.Serializable;

public class StrategyCondition implements Serializable {

    /**
     * Rewritten by Strategy.addCondition and removeCondition, so any value set before adding is
     * discarded.
     */
    private int index;
    private Strategy.ConditionType condType;
    private String actTime;
    private String ieeeAddr;
    private int endpointId;
    private Strategy.AttributeType attrType;
    /**
     * Kept as a string even for numeric attributes, as read from the "val" key.
     */
    private String attrValue;
    private Strategy.OperatorType operatorType;
    /**
     * Read from the condition "trig" key.
     */
    private int repeatTimes;

    public StrategyCondition() {

    }

    public String getActTime() {
        return actTime;
    }

    public Strategy.AttributeType getAttrType() {
        return attrType;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public Strategy.ConditionType getCondType() {
        return condType;
    }

    public int getEndpointId() {
        return endpointId;
    }

    public String getIeeeAddr() {
        return ieeeAddr;
    }

    public int getIndex() {
        return index;
    }

    public Strategy.OperatorType getOperatorType() {
        return operatorType;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setActTime(String actTime) {
        this.actTime = actTime;
    }

    public void setAttrType(Strategy.AttributeType attrType) {
        this.attrType = attrType;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public void setCondType(Strategy.ConditionType condType) {
        this.condType = condType;
    }

    public void setEndpointId(int endpointId) {
        this.endpointId = endpointId;
    }

    public void setIeeeAddr(String ieeeAddr) {
        this.ieeeAddr = ieeeAddr;
    }
    public void setIndex(int index) {
        this.index = index;
    }

    public void setOperatorType(Strategy.OperatorType operatorType) {
        this.operatorType = operatorType;
    }
    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }
}
