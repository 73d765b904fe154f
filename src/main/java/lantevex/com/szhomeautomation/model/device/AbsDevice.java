/*
 * Base for device models: holds identity fields, the online flag, the update time and a map of
 * every raw attribute last received, and builds JSON control messages from those fields.
 * setLocalAttrs and setWebAttrs fill the object from an attribute JSONObject. Subclasses then call
 * getJsonObject or sendMessage to form a command, which goes out through CommandProducer.setDevice
 * and Messenger.sendRemoteMessage to the device's gateway id. Here adjustBri, adjustCtp,
 * adjustHue, adjustSat, open and toggle do nothing and isOn returns false, unless a subclass
 * overrides them.
 */
package lantevex.com.szhomeautomation.model.device;

import android.graphics.Color;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.util.TimeFormatter;

public abstract class AbsDevice implements Serializable {
    /**
     * These constants are the JSON key names used both when reading attributes and when writing
     * commands.
     */
    public static final String ID = "id";
    public static final String UID = "uid";
    /**
     * Same key string as UID, so the web id is read from the "uid" attribute.
     */
    public static final String WEB_ID = "uid";
    public static final String ENDPOINT_ID = "ep";
    public static final String PROFILE_ID = "pid";
    public static final String DEVICE_ID = "did";
    public static final String ON = "on";
    public static final String RWD = "rwd";
    public static final String WD = "wd";
    public static final String POWER_MODE = "powermode";
    public static final String WARNING_MODE = "wm";
    public static final String WARNING_DURATION = "wdrt";
    public static final String BATTERY_PERCENTAGE = "batpt";
    //  状态
    public static final String STATUS = "sta";
    public static final String CHILD_LOCK = "childlock";
    public static final String INFRARED_CODE = "incd";
    public static final String INFRARED_LEARN = "inle";
    public static final String INFRARED_CONTROL = "inct";
    public static final String STATE = "st";
    public static final String SUPERVISION = "Supervision";
    public static final String PERCENTAGE = "pt";
    public static final String BRI = "bri";
    public static final String SWID = "swid";
    public static final String LOCAL_TEMPERATURE = "localtemp";
    public static final String MEA_TEMPERATURE = "meatemp";
    public static final String TEMPERATURE = "temp";
    public static final String HEATSET = "heatset";
    public static final String SIREN_LEVEL = "srlev";
    public static final String STROBE_DUTY = "stbdt";
    public static final String STROBE_LEVEL = "stblev";
    public static final String STROBE = "stb";
    public static final String MODE = "mode";
    public static final String LEVEL_STATUS = "llux";
    public static final String LOCAL_DESCRIPTION = "dsp";
    public static final String VALUE = "val";
    public static final String ZONE_ID = "zid";
    public static final String ZONE_TYPE = "type";
    public static final String ONLINE = "ol";
    public static final String USTA = "usta";
    public static final String FORMALDEHYDE = "formaldehyde";
    public static final String LINK_QUALITY_INDICATION = "lqi";
    public static final String FACTOR_POWER = "facp";
    public static final String TARGET_TEMPERATURE = "tgtemp";
    public static final String ENERGY = "energy";
    public static final String FAN = "fan";
    public static final String CURRENT = "curr";
    public static final String VOC_LEVEL = "voc";
    public static final String HUMIDITY = "humi";
    public static final String PIN = "pin";
    public static final String FAN_MODE = "fanMode";
    public static final String AMOUNT = "amount";
    public static final String LOCK = "lock";
    public static final String WORK_MODE = "workmode";
    public static final String PRESS_COUNT = "presscount";

    public static final String ARMMODE = "armmode";
    public static final String ARMCODE = "armcode";

    public static final String HUE = "hue";
    public static final String SAT = "sat";
    public static final String CTP = "ctp";
    
    public static final String PM_2POINT5 = "pm25";
    public static final String CO2 = "CO2";
    public static final String MANUFACTURER_NAME = "facid";
    public static final String CMDID = "cmdid";
    public static final String NOW_LUX = "nlux";
    public static final String TARGET_LUX = "tlux";
    public static final String CMD_NUM = "cmdnum";
    public static final String PDIV = "PDiv";
    //控制窗帘
    public static final String CONTROL = "ctrl";
    public static final String OPECD = "opecd";
    public static final String OPESC = "opesc";
    public static final String PROECD = "proecd";
    public static final String PROESC = "proesc";
    public static final String VOLTAGE = "volt";
    public static final String ACTIVE_POWER = "actp";
    public static final String REACTIVE_POWER = "reactp";
    public static final String CLST = "clst";
    public static final String UTP = "utp";
    public static final String ZGBLT = "zgblt";

    private int deviceId;
    private int endpointId;
    private int profileId;
    /**
     * Milliseconds from System.currentTimeMillis, set on each attribute load; 0 means nothing has
     * been loaded yet.
     */
    private long updateTime;
    private boolean online;
    private String id;
    private String gatewayId;
    private String name;
    private String manufacturerName;
    private String webId;
    /**
     * Created lazily by the first setLocalAttrs or setWebAttrs call, so it is null until then;
     * iteration follows the order in which each key first arrived.
     */
    private LinkedHashMap<String, String> values;
    private String locationDescription;
    private String swid;
    private String actp;
    private String pdiv;

    /**
     * Base address of a local command: id, endpoint, profile and device id. It is built in a
     * HashMap, so key order in the result is not fixed.
     */
    private Map<String, Object> getLocalControlMessage() {
        // 组装消息内容
        Map<String, Object> msg = new HashMap<>();
        // 组装主消息
        msg.put(ID, getId());
        msg.put(ENDPOINT_ID, getEndpointId());
        msg.put(PROFILE_ID, getProfileId());
        msg.put(DEVICE_ID, getDeviceId());
        return msg;
    }

    /**
     * Converts an ARGB color to a hue scaled from 0–360 degrees down to 0–255; pure green, hue
     * 120, gives 255*120/360 = 85, and the short cast drops any fraction.
     */
    public static short getHue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return (short) (255 * hsv[0] / 360);
    }

    public void adjustBri(int brightness) {}

    public void adjustCtp(int colorTemperature) {}

    public void adjustHue(int hue) {}

    public void adjustSat(int saturation) {}

    public String getActp() {
        return actp;
    }

    public abstract int getDevTypeResId();

    public int getDeviceId() {
        return deviceId;
    }

    public abstract int getDrawableResId();

    public int getEndpointId() {
        return endpointId;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getId() {
        return id;
    }

    /**
     * Adds one key and value to the base address; a key equal to id, ep, pid or did overwrites
     * that address field. Any entry that JSONObject.put rejects is printed and left out, so the
     * result may be incomplete instead of throwing.
     */
    JSONObject getJsonObject(String key, Object value) {
        Map<String, Object> msg = getLocalControlMessage();
        // 组装内容消息
        msg.put(key, value);
        JSONObject jsonObject = new JSONObject();
        for (String msgKey : msg.keySet()) {
            try {
                jsonObject.put(msgKey, msg.get(msgKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getName() {
        return name;
    }

    public String getPdiv() {
        return pdiv;
    }

    public int getProfileId() {
        return profileId;
    }

    /**
     * Returns an empty string before any attribute load, because updateTime is still 0.
     */
    public String getStringUpdateTime() {
        if (updateTime > 0) {
            return TimeFormatter.millisToFormatString(updateTime);
        }
        return "";
    }

    public String getSwid() {
        return swid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Returns the live map, which is null before the first load.
     */
    public LinkedHashMap<String, String> getValues() {
        return values;
    }

    /**
     * Unlike getLocalControlMessage, this form carries no id field, only endpoint, profile and
     * device id.
     */
    public JSONObject getWebControlMessage() throws JSONException {
        // 组装消息内容
        JSONObject msg = new JSONObject();
        msg.put(ENDPOINT_ID, getEndpointId());
        msg.put(PROFILE_ID, getProfileId());
        msg.put(DEVICE_ID, getDeviceId());
        return msg;
    }

    public String getWebId() {
        return webId;
    }

    public boolean isOn() {
        return false;
    }

    public boolean isOnline() {
        return online;
    }

    public void open(boolean open) {}

    /**
     * Sends only the id, the endpoint and the one given key, without profile or device id; on a
     * JSONException the trace is printed and nothing is sent.
     */
    public void sendMessage(String key, int value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ID, getId());
            jsonObject.put(ENDPOINT_ID, getEndpointId());
            jsonObject.put(key, value);
            Messenger.sendRemoteMessage(CommandProducer.setDevice(jsonObject), getGatewayId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setActp(String actp) {
        this.actp = actp;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndpointId(int endpointId) {
        this.endpointId = endpointId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalAttrs(JSONObject attrs) throws JSONException {
        // The stamp is set before parsing, so it changes even when a later required key throws.
        updateTime = System.currentTimeMillis();
        if (values == null) {
            values = new LinkedHashMap<>();
        }
        // id, ol, ep, pid and did are read with get calls that throw JSONException when the key is
        // missing. That aborts the load part-way, with the earlier fields already set.
        String id = attrs.getString(ID);
        // Strips a leading 0x; for example 0x1122334455667788 becomes 1122334455667788.
        if (id.startsWith("0x")) {
            id = id.substring(2, id.length());
        }
        setId(id);
        // A stored name wins; otherwise the id after its first eight characters is used, so
        // 1122334455667788 shows as 55667788.
        String name = MyApplication.getDeviceNameUtil().findName(getId());
        if (name == null) {
            // 去掉前八位字符
            name = getId().substring(8);
        }
        setName(name);
        setOnline(attrs.getBoolean(ONLINE));
        setEndpointId(attrs.getInt(ENDPOINT_ID));
        setProfileId(attrs.getInt(PROFILE_ID));
        setDeviceId(attrs.getInt(DEVICE_ID));
        // Optional keys fall back to empty strings, so after a load these fields hold "" rather
        // than null.
        if (attrs.has(MANUFACTURER_NAME)) {
            setManufacturerName(attrs.getString(MANUFACTURER_NAME));
        } else {
            setManufacturerName("");
        }
        if (attrs.has(LOCAL_DESCRIPTION)) {
            setLocationDescription(attrs.getString(LOCAL_DESCRIPTION));
        } else {
            setLocationDescription("");
        }
        if (attrs.has(SWID)) {
            setSwid(attrs.getString(SWID));
        } else {
            setSwid("");
        }
        // Copies every attribute as a string, including the ones already parsed above; keys absent
        // from this message keep their earlier values.
        Iterator<String> iterator = attrs.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            values.put(key, String.valueOf(attrs.get(key)));
        }
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPdiv(String pdiv) {
        this.pdiv = pdiv;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setSwid(String swid) {
        this.swid = swid;
    }

    /**
     * Web variant of setLocalAttrs with the same steps, except that it also requires the uid key
     * for the web id and handles the optional keys with caught exceptions instead of has checks.
     */
    public void setWebAttrs(JSONObject attrs) throws JSONException {
        if (values == null) {
            values = new LinkedHashMap<>();
        }
        updateTime = System.currentTimeMillis();
        setOnline(attrs.getBoolean(ONLINE));
        setDeviceId(attrs.getInt(DEVICE_ID));
        String id = attrs.getString(ID);
        if (id.startsWith("0x")) {
            id = id.substring(2, id.length());
        }
        setId(id);
        String name = MyApplication.getDeviceNameUtil().findName(getId());
        if (name == null) {
            // 去掉前八位字符
            name = getId().substring(8);
        }
        setName(name);
        setWebId(attrs.getString(WEB_ID));
        setEndpointId(attrs.getInt(ENDPOINT_ID));
        setProfileId(attrs.getInt(PROFILE_ID));
        // Any exception, not only a missing key, falls back to an empty string.
        try {
            setManufacturerName(attrs.getString(MANUFACTURER_NAME));
        } catch (Exception e) {
            setManufacturerName("");
        }
        try {
            setSwid(attrs.getString(SWID));
        } catch (Exception e) {
            setSwid("");
        }
        try {
            setLocationDescription(attrs.getString(LOCAL_DESCRIPTION));
        } catch (Exception e) {
            setLocationDescription("");
        }
        Iterator<String> iterator = attrs.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            values.put(key, String.valueOf(attrs.get(key)));
        }
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public void toggle() {}

}
