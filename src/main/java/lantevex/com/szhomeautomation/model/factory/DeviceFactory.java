/*
 * Turns one device record, given as JSON text or an already parsed JSONObject, into the matching
 * AbsDevice subclass filled with its state. The public create methods pass the record to one of
 * two builders chosen by the isFromWeb flag. localCreate reads status fields from the top level of
 * the record and stamps the given gatewayId on the result. webCreate reads many status values from
 * a nested "st" object and sets no gateway. Both builders pick the class from the integer pid and
 * did fields, and unmatched pairs yield UnknownDevice; most missing optional fields fall back to
 * default or sentinel values instead of failing.
 */
package lantevex.com.szhomeautomation.model.factory;

import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.ColorLamp;
import lantevex.com.szhomeautomation.model.device.ColorTemperatureLamp;
import lantevex.com.szhomeautomation.model.device.CurtainMotor;
import lantevex.com.szhomeautomation.model.device.DimmableLamp;
import lantevex.com.szhomeautomation.model.device.EnvironmentDetector;
import lantevex.com.szhomeautomation.model.device.ExtendedColorLamp;
import lantevex.com.szhomeautomation.model.device.HeatingCooling;
import lantevex.com.szhomeautomation.model.device.IasWarning;
import lantevex.com.szhomeautomation.model.device.IlluminationSensor;
import lantevex.com.szhomeautomation.model.device.InfraredRepeat;
import lantevex.com.szhomeautomation.model.device.IntruderAlarm;
import lantevex.com.szhomeautomation.model.device.Lamp;
import lantevex.com.szhomeautomation.model.device.LampController;
import lantevex.com.szhomeautomation.model.device.Lock;
import lantevex.com.szhomeautomation.model.device.LvmiMagnet;
import lantevex.com.szhomeautomation.model.device.LvmiMotion;
import lantevex.com.szhomeautomation.model.device.LvmiPlug;
import lantevex.com.szhomeautomation.model.device.LvmiSwitch;
import lantevex.com.szhomeautomation.model.device.Motor;
import lantevex.com.szhomeautomation.model.device.PenetrateDevice;
import lantevex.com.szhomeautomation.model.device.Pump;
import lantevex.com.szhomeautomation.model.device.SceneSelector;
import lantevex.com.szhomeautomation.model.device.Sensor;
import lantevex.com.szhomeautomation.model.device.SmartPlug;
import lantevex.com.szhomeautomation.model.device.SmartSocket;
import lantevex.com.szhomeautomation.model.device.TemperatureSensor;
import lantevex.com.szhomeautomation.model.device.ThermostatBean;
import lantevex.com.szhomeautomation.model.device.TouchBoard;
import lantevex.com.szhomeautomation.model.device.UnknownDevice;
import lantevex.com.szhomeautomation.util.Logger;

/**
 * Holds only static methods and no fields; every return path builds a new device object with new,
 * so one call never hands back an object made by an earlier call.
 */
public class DeviceFactory {
    /**
     * Parses the text with the JSONObject constructor, which throws JSONException on malformed
     * input or on text that is not a JSON object, then delegates to the JSONObject overload with
     * the same flag and gateway. Example: {"pid":260,"did":9} with isFromWeb false has no dsp, so
     * it reaches the pid dispatch in localCreate and the SmartSocket case, where on defaults to
     * false and actp and PDiv become empty strings.
     */
    public static AbsDevice create(String deviceAttrs, boolean isFromWeb, String gatewayId) throws JSONException {
        JSONObject jsonObject = new JSONObject(deviceAttrs);
        return create(jsonObject, isFromWeb, gatewayId);
    }

    /**
     * Dispatch only: true sends the record to webCreate and drops gatewayId, because the web
     * builder takes no gateway; false sends it to localCreate, which calls setGatewayId on every
     * device it returns. A JSONException from either builder reaches the caller unchanged.
     */
    public static AbsDevice create(JSONObject jsonObject, boolean isFromWeb, String gatewayId) throws JSONException {
        if (isFromWeb) {
            return webCreate(jsonObject);
        } else {
            return localCreate(jsonObject, gatewayId);
        }
    }

    /**
     * Builds a device from a record whose status fields sit at its top level. pid and did are read
     * first with getInt, so a record missing either, or holding a non-numeric value, throws
     * JSONException even on the lumi path, which never uses them. Most optional fields are wrapped
     * in try/catch and replaced with a default. Fields guarded by has() instead, such as the
     * lock's counters and the lamps' on and bri, still throw if present with the wrong type.
     */
    private static AbsDevice localCreate(JSONObject jsonObject, String gatewayId) throws JSONException {
        int pid = jsonObject.getInt("pid");
        int did = jsonObject.getInt("did");
        String name = null;
        // dsp is optional. When it is absent the name becomes the four-letter string "null", which
        // does not start with "lumi", so such records always go on to the pid/did dispatch below.
        if (jsonObject.has("dsp")) name = jsonObject.getString("dsp");
        if(name==null) name="null";
        Logger.d("lvmi",name);
        // Names beginning with "lumi" are routed by their name alone: pid and did are ignored, and
        // every outcome of this branch returns before the pid checks run. The prefix test is
        // case-sensitive, so "Lumi.plug" goes to the pid dispatch instead.
        if(name!=null && name.startsWith("lumi")){
            Logger.d("lvmi","lvmidevices");
            Logger.d("lvmi",""+name.contains("."));
            Logger.d("lvmi",""+name.contains("\\."));

            // Without a dot there is no second part to match, so a bare "lumi" or "lumiX" name
            // falls straight through to the UnknownDevice below.
            if(name.contains(".")) {
                // String.split takes a regular expression, so the dot is escaped; an unescaped "."
                // would match every character and leave no parts. Example:
                // "lumi.sensor_magnet.aq2" gives ["lumi", "sensor_magnet", "aq2"], and parts[1] is
                // "sensor_magnet".
                String[] parts = name.split("\\.");
                // A name like "lumi." splits to just ["lumi"], because split drops trailing empty
                // strings. This guard keeps parts[1] from throwing ArrayIndexOutOfBoundsException
                // in that case, and such a name ends as UnknownDevice.
                if (parts.length>1) {
                    String type = parts[1];
                    // The type is lower-cased before each comparison, so "lumi.Sensor_Magnet.v1"
                    // matches here just like the all-lowercase form. Only the second part counts,
                    // so any third part is ignored.
                    if (type.toLowerCase().equals("sensor_magnet")) {//这是门磁
                        LvmiMagnet magnet = new LvmiMagnet();
                        // setLocalAttrs runs before the type-specific setters, so the on value
                        // written below comes after whatever the shared attributes step did.
                        magnet.setLocalAttrs(jsonObject);
                        try {
                            // getBoolean throws JSONException when "on" is missing or cannot be
                            // read as a boolean. The catch turns both cases into false, so an
                            // absent field reads the same as off.
                            magnet.setOn(jsonObject.getBoolean("on"));
                        } catch (JSONException e) {
                            magnet.setOn(false);
                        }
                        magnet.setGatewayId(gatewayId);
                        return magnet;
                    }else if (type.toLowerCase().equals("sensor_switch")){
                        // Same shape as the magnet case: shared attributes first, then on
                        // defaulting to false, then the gateway.
                        LvmiSwitch lvmiSwitch = new LvmiSwitch();
                        lvmiSwitch.setLocalAttrs(jsonObject);
                        try {
                            lvmiSwitch.setOn(jsonObject.getBoolean("on"));
                        } catch (JSONException e) {
                            lvmiSwitch.setOn(false);
                        }
                        lvmiSwitch.setGatewayId(gatewayId);
                        return lvmiSwitch;
                    }else if (type.toLowerCase().equals("plug")){
                        LvmiPlug plug = new LvmiPlug();
                        plug.setLocalAttrs(jsonObject);
                        try {
                            plug.setOn(jsonObject.getBoolean("on"));
                        } catch (JSONException e) {
                            plug.setOn(false);
                        }
                        try {
                            // presscount is read under a lower-case key. A missing or non-integer
                            // value becomes 0, so a real count of zero cannot be told apart from
                            // an absent field.
                            plug.setPressCount(jsonObject.getInt("presscount"));
                        } catch (JSONException e) {
                            plug.setPressCount(0);
                        }
                        plug.setGatewayId(gatewayId);
                        return plug;
                    }else if (type.toLowerCase().equals("sensor_motion")){
                        LvmiMotion motion = new LvmiMotion();
                        motion.setLocalAttrs(jsonObject);
                        try {
                            // occupancy falls back to -1 rather than 0, so callers can tell a
                            // record with no reading from one that reports 0.
                            motion.setOccupancy(jsonObject.getInt("occupancy"));
                        } catch (JSONException e) {
                            motion.setOccupancy(-1);
                        }
                        motion.setGatewayId(gatewayId);
                        return motion;
                    }
                }
            }
            // Reached for any lumi name without a dot, with no usable second part, or whose second
            // part matched none of the four types above. For example "lumi.weather" yields an
            // UnknownDevice carrying the shared attributes and the gateway, but no type-specific
            // state.
            UnknownDevice unknownDevice = new UnknownDevice();
            unknownDevice.setLocalAttrs(jsonObject);
            unknownDevice.setGatewayId(gatewayId);
            return unknownDevice;
        }else {
            // Everything not named "lumi…" is routed by pid first and then by did. The three pid
            // values handled are 260, 0xC105 (49413) and 0xC05E (49246); any other pid becomes
            // UnknownDevice at the very end.
            if (pid == 260) {
                // did labels here mix decimal and hex literals. For example 0x0202 is 514 and sits
                // just before 515, 0x0300 and 0x0301 are 768 and 769, and 0x0402 and 0x0403 are
                // 1026 and 1027, so no two labels share a value.
                switch (did) {
                    // did 0 and 256 fall into the same block and both produce a TouchBoard with
                    // identical field handling.
                    case 0//触摸开关
                            :
                    case 256://触摸开关
                    {
                        TouchBoard touchBoard = new TouchBoard();
                        touchBoard.setLocalAttrs(jsonObject);
                        try {
                            // This catch takes any Exception, while the SmartSocket case below
                            // catches only JSONException; in both, a missing or unreadable "on"
                            // gives false.
                            touchBoard.setOn(jsonObject.getBoolean("on"));
                        } catch (Exception e) {
                            touchBoard.setOn(false);
                        }
                        try {
                            // actp is read as an int and then turned into a decimal string, so 15
                            // is stored as "15". A missing or non-numeric value stores the empty
                            // string, which callers get in place of a number.
                            touchBoard.setActp(jsonObject.getInt("actp") + "");
                        } catch (JSONException e) {
                            touchBoard.setActp("");
                        }
                        try {
                            // The key is "PDiv" with capitals and is matched exactly; a record
                            // using "pdiv" lands in the catch and stores the empty string.
                            touchBoard.setPdiv(jsonObject.getInt("PDiv") + "");
                        } catch (JSONException e) {
                            touchBoard.setPdiv("");
                        }
                        touchBoard.setGatewayId(gatewayId);
                        return touchBoard;
                    }
                    case 4://情景控制器
                    {
                        SceneSelector sceneSelector = new SceneSelector();
                        sceneSelector.setLocalAttrs(jsonObject);
                        try {
                            // val falls back to -1 when absent or unreadable, which keeps that
                            // case apart from a real value of 0.
                            sceneSelector.setValue(jsonObject.getInt("val"));
                        } catch (Exception e) {
                            sceneSelector.setValue(-1);
                        }
                        sceneSelector.setGatewayId(gatewayId);
                        return sceneSelector;
                    }
                    case 9://智能插座
                    {
                        // SmartSocket reads the same three fields as the touch board, on, actp and
                        // PDiv, with the same defaults: false and two empty strings.
                        SmartSocket smartSocket = new SmartSocket();
                        smartSocket.setLocalAttrs(jsonObject);
                        try {
                            smartSocket.setOn(jsonObject.getBoolean("on"));
                        } catch (JSONException e) {
                            smartSocket.setOn(false);
                        }
                        try {
                            smartSocket.setActp(jsonObject.getInt("actp") + "");
                        } catch (JSONException e) {
                            smartSocket.setActp("");
                        }
                        try {
                            smartSocket.setPdiv(jsonObject.getInt("PDiv") + "");
                        } catch (JSONException e) {
                            smartSocket.setPdiv("");
                        }
                        smartSocket.setGatewayId(gatewayId);
                        return smartSocket;
                    }
                    case 10://智能门锁
                    {

                        // Lock fields are guarded with has() instead of try/catch. A missing key
                        // gets a default, but a present key whose value is not an integer makes
                        // getInt throw, and that aborts the whole create call with JSONException.
                        Lock lock = new Lock();
                        lock.setLocalAttrs(jsonObject);
                        try {
                            lock.setOn(jsonObject.getBoolean("on"));
                        } catch (JSONException e) {
                            lock.setOn(false);
                        }
                        // batpt, lqi and dsta default to 0 when absent. Every field after them
                        // defaults to -100, so a stored -100 means the key was absent unless the
                        // record itself carried -100.
                        if (jsonObject.has("batpt")) {
                            lock.setBatpt(jsonObject.getInt("batpt"));
                        } else {
                            lock.setBatpt(0);
                        }
                        if (jsonObject.has("lqi")) {
                            lock.setLqi(jsonObject.getInt("lqi"));
                        } else {
                            lock.setLqi(0);
                        }
                        if (jsonObject.has("dsta")) {
                            // The record's "dsta" key feeds setSta; a "sta" key is not read for
                            // locks.
                            lock.setSta(jsonObject.getInt("dsta"));
                        } else {
                            lock.setSta(0);
                        }
                        if (jsonObject.has("clst")) {
                            lock.setClst(jsonObject.getInt("clst"));
                        } else {
                            lock.setClst(-100);
                        }
                        if (jsonObject.has("opesc")) {
                            lock.setOpesc(jsonObject.getInt("opesc"));
                        } else {
                            lock.setOpesc(-100);
                        }
                        if (jsonObject.has("opecd")) {
                            lock.setOpecd(jsonObject.getInt("opecd"));
                        } else {
                            lock.setOpecd(-100);
                        }
                        if (jsonObject.has("uid")) {
                            lock.setUid(jsonObject.getInt("uid"));
                        } else {
                            lock.setUid(-100);
                        }
                        if (jsonObject.has("pin")) {
                            lock.setPin(jsonObject.getInt("pin"));
                        } else {
                            lock.setPin(-100);
                        }
                        if (jsonObject.has("cmdid")) {
                            lock.setCmdid(jsonObject.getInt("cmdid"));
                        } else {
                            lock.setCmdid(-100);
                        }
                        if (jsonObject.has("zgblt")) {
                            // zgblt is the one lock field read as a long, so values beyond the int
                            // range are kept. Its default is -100L, matching the other sentinels.
                            lock.setZgblt(jsonObject.getLong("zgblt"));
                        } else {
                            lock.setZgblt(-100L);
                        }
                        if (jsonObject.has("usta")) {
                            lock.setUsta(jsonObject.getInt("usta"));
                        } else {
                            lock.setUsta(-100);
                        }
                        if (jsonObject.has("utp")) {
                            lock.setUtp(jsonObject.getInt("utp"));
                        } else {
                            lock.setUtp(-100);
                        }
                        if (jsonObject.has("armcode")) {
                            lock.setArmcode(jsonObject.getInt("armcode"));
                        } else {
                            lock.setArmcode(-100);
                        }
                        if (jsonObject.has("proesc")) {
                            lock.setProesc(jsonObject.getInt("proesc"));
                        } else {
                            lock.setProesc(-100);
                        }
                        if (jsonObject.has("proecd")) {
                            lock.setProecd(jsonObject.getInt("proecd"));
                        } else {
                            lock.setProecd(-100);
                        }
                        lock.setGatewayId(gatewayId);
                        return lock;
                    }
                    case 12://环境检测器
                    {
                        EnvironmentDetector environmentDetector = new EnvironmentDetector();
                        environmentDetector.setLocalAttrs(jsonObject);
                        try {
                            // Battery percentage and lqi fall back to -1 when missing or
                            // unreadable, whereas the lock and the IAS warning device store 0 for
                            // the same absent keys.
                            environmentDetector.setBatteryPt(jsonObject.getInt("batpt"));
                        } catch (JSONException e) {
                            environmentDetector.setBatteryPt(-1);
                        }
                        try {
                            environmentDetector.setLqi(jsonObject.getInt("lqi"));
                        } catch (JSONException e) {
                            environmentDetector.setLqi(-1);
                        }
                        // Each reading present in the record becomes one Sensor unit, added in
                        // this fixed order: CO2, formaldehyde, temp, humi, voc, pm25, meatemp. A
                        // record with only temp and humi gives two units, temp first; a record
                        // with none of these keys gets no units added here.
                        if (jsonObject.has("CO2")) {
                            environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.CO2_SENSOR, "CO2", jsonObject.getString("CO2")));
                        }
                        if (jsonObject.has("formaldehyde")) {
                            environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.FORMALDEHYDE_SENSOR, "formaldehyde", jsonObject.getString("formaldehyde")));
                        }
                        if (jsonObject.has("temp")) {
                            environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.TEMPERATURE_SENSOR, "temp", jsonObject.getString("temp")));
                        }
                        if (jsonObject.has("humi")) {
                            environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.HUMIDITY_SENSOR, "humi", jsonObject.getString("humi")));
                        }
                        if (jsonObject.has("voc")) {
                            environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.VOC_SENSOR, "voc", jsonObject.getString("voc")));
                        }
                        if (jsonObject.has("pm25")) {
                            environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.PM_SENSOR, "pm25", jsonObject.getString("pm25")));
                        }
                        if (jsonObject.has("meatemp")) {
                            // meatemp is given TEMPERATURE_SENSOR, the same type as temp, so a
                            // detector can hold two units of one type that differ only by their
                            // name string.
                            environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.TEMPERATURE_SENSOR, "meatemp", jsonObject.getString("meatemp")));
                        }
                        environmentDetector.setGatewayId(gatewayId);
                        return environmentDetector;
                    }
                    case 81://智能插座
                    {
                        SmartPlug smartPlug = new SmartPlug();
                        smartPlug.setLocalAttrs(jsonObject);
                        // isChildLock starts at 0 and becomes 1 only after childlock was read
                        // successfully, so it records whether the field was present and boolean,
                        // apart from the lock value itself.
                        smartPlug.setIsChildLock(0);
                        try {
                            smartPlug.setOn(jsonObject.getBoolean("on"));
                        } catch (JSONException e) {
                            smartPlug.setOn(false);
                        }
                        //判断是否有童锁
                        try {
                            // Order matters here: if getBoolean throws, control jumps to the catch
                            // before setIsChildLock(1) runs, leaving the flag at 0 and the child
                            // lock false.
                            smartPlug.setChildLock(jsonObject.getBoolean("childlock"));
                            smartPlug.setIsChildLock(1);
                        } catch (JSONException e) {
                            smartPlug.setChildLock(false);
                        }

                        try {
                            // volt, curr, actp, energy, reactp and facp are each read as an int in
                            // their own try, so one bad field does not reset the others; each
                            // falls back to -1. Here actp is stored as a number, while the socket
                            // and touch board keep it as a string.
                            smartPlug.setVoltage(jsonObject.getInt("volt"));
                        } catch (JSONException e) {
                            smartPlug.setVoltage(-1);
                        }
                        try {
                            smartPlug.setCurrent(jsonObject.getInt("curr"));
                        } catch (JSONException e) {
                            smartPlug.setCurrent(-1);
                        }
                        try {
                            smartPlug.setActivePower(jsonObject.getInt("actp"));
                        } catch (JSONException e) {
                            smartPlug.setActivePower(-1);
                        }
                        try {
                            smartPlug.setEnergy(jsonObject.getInt("energy"));
                        } catch (JSONException e) {
                            smartPlug.setEnergy(-1);
                        }
                        try {
                            smartPlug.setReactivePower(jsonObject.getInt("reactp"));
                        } catch (JSONException e) {
                            smartPlug.setReactivePower(-1);
                        }
                        try {
                            smartPlug.setFactorPower(jsonObject.getInt("facp"));
                        } catch (JSONException e) {
                            smartPlug.setFactorPower(-1);
                        }
                        smartPlug.setGatewayId(gatewayId);
                        return smartPlug;
                    }
                    case 82://红外转发器
                    {
                        InfraredRepeat infraredRepeat = new InfraredRepeat();
                        infraredRepeat.setLocalAttrs(jsonObject);
                        try {
                            // cmdnum and workmode each fall back to -1 when absent or unreadable.
                            infraredRepeat.setCmdNum(jsonObject.getInt("cmdnum"));
                        } catch (Exception e) {
                            infraredRepeat.setCmdNum(-1);
                        }
                        try {
                            infraredRepeat.setWorkMode(jsonObject.getInt("workmode"));
                        } catch (Exception e) {
                            infraredRepeat.setWorkMode(-1);
                        }
                        infraredRepeat.setGatewayId(gatewayId);
                        return infraredRepeat;
                    }
                    // Three did values share this block. Here 260 is a did, not the pid tested
                    // above, so a record with pid 260 and did 260 lands here.
                    case 259://单灯电源转换器
                    case 260://双灯电源转换器
                    case 255://三灯电源转换器
                    {
                        LampController controller = new LampController();
                        controller.setLocalAttrs(jsonObject);
                        // on and bri use has() checks, so a present value of the wrong type throws
                        // out of create instead of defaulting.
                        if (jsonObject.has("on")) {
                            controller.setOn(jsonObject.getBoolean("on"));
                        } else {
                            controller.setOn(false);
                        }
                        // When bri is absent setBri is not called, leaving the controller's bri as
                        // it was after setLocalAttrs; the colour lamps below set an explicit 0
                        // instead.
                        if (jsonObject.has("bri")) {
                            controller.setBri(jsonObject.getInt("bri"));
                        }
                        try {
                            // Same string conversion as the touch board: an actp of 40 is stored
                            // as "40", and a missing one as "".
                            controller.setActp(jsonObject.getInt("actp") + "");
                        } catch (JSONException e) {
                            controller.setActp("");
                        }
                        try {
                            controller.setPdiv(jsonObject.getInt("PDiv") + "");
                        } catch (JSONException e) {
                            controller.setPdiv("");
                        }
                        controller.setGatewayId(gatewayId);
                        return controller;
                    }
                    case 257://可调光灯泡
                    {
                        // Only on and bri are read, and bri is left untouched when absent. The
                        // same class is built for pid 0xC05E with did 0x100 further down, which
                        // reads the same two fields.
                        DimmableLamp lamp = new DimmableLamp();
                        lamp.setLocalAttrs(jsonObject);
                        if (jsonObject.has("on")) {
                            lamp.setOn(jsonObject.getBoolean("on"));
                        } else {
                            lamp.setOn(false);
                        }
                        if (jsonObject.has("bri")) {
                            lamp.setBri(jsonObject.getInt("bri"));
                        }
                        lamp.setGatewayId(gatewayId);
                        return lamp;
                    }
                    case 258://彩色灯泡
                    {
                        // bri, sat and ctp default to 0 when absent. hue is not read in this case,
                        // while the did 0x210 branch under pid 0xC05E builds the same class and
                        // does read hue.
                        ExtendedColorLamp lamp = new ExtendedColorLamp();
                        lamp.setLocalAttrs(jsonObject);
                        if (jsonObject.has("on")) {
                            lamp.setOn(jsonObject.getBoolean("on"));
                        } else {
                            lamp.setOn(false);
                        }
                        if (jsonObject.has("bri")) {
                            lamp.setBri(jsonObject.getInt("bri"));
                        } else {
                            lamp.setBri(0);
                        }
                        if (jsonObject.has("sat")) {
                            lamp.setSat(jsonObject.getInt("sat"));
                        } else {
                            lamp.setSat(0);
                        }
                        if (jsonObject.has("ctp")) {
                            lamp.setCtp(jsonObject.getInt("ctp"));
                        } else {
                            lamp.setCtp(0);
                        }
                        lamp.setGatewayId(gatewayId);
                        return lamp;
                    }
                    case 262://光照传感器
                    {
                        IlluminationSensor illuminationSensor = new IlluminationSensor();
                        illuminationSensor.setLocalAttrs(jsonObject);
                        try {
                            // nlux and tlux are kept as strings and default to the empty string;
                            // llux is read as an int into setLevelStatus and defaults to -1.
                            illuminationSensor.setNowLux(jsonObject.getString("nlux"));
                        } catch (Exception e) {
                            illuminationSensor.setNowLux("");
                        }
                        try {
                            illuminationSensor.setLevelStatus(jsonObject.getInt("llux"));
                        } catch (Exception e) {
                            illuminationSensor.setLevelStatus(-1);
                        }
                        try {
                            illuminationSensor.setTargetLux(jsonObject.getString("tlux"));
                        } catch (Exception e) {
                            illuminationSensor.setTargetLux("");
                        }
                        illuminationSensor.setGatewayId(gatewayId);
                        return illuminationSensor;
                    }
                    // 0x0202 is 514, one below the 515 case, and the two read the same fields into
                    // different classes. pt defaults to 0 on any exception, workmode to -1 only on
                    // JSONException.
                    case 0x0202://窗帘
                    {
                        Motor motor = new Motor();
                        motor.setLocalAttrs(jsonObject);
                        try {
                            // pt goes to setPercentage. A missing value stores 0, which reads the
                            // same as a record reporting 0.
                            motor.setPercentage(jsonObject.getInt("pt"));
                        } catch (Exception e) {
                            motor.setPercentage(0);
                        }
                        try {
                            motor.setWorkMode(jsonObject.getInt("workmode"));
                        } catch (JSONException e) {
                            motor.setWorkMode(-1);
                        }
                        motor.setGatewayId(gatewayId);
                        return motor;
                    }
                    // This case has no braces, so its motor variable is scoped to the rest of the
                    // switch block. It compiles because the Motor above lives inside its own
                    // block; another unbraced declaration named motor further down would clash
                    // with this one.
                    case 515://窗帘电机
                        CurtainMotor motor = new CurtainMotor();
                        motor.setLocalAttrs(jsonObject);
                        try {
                            motor.setPercentage(jsonObject.getInt("pt"));
                        } catch (Exception e) {
                            motor.setPercentage(0);
                        }
                        try {
                            motor.setWorkMode(jsonObject.getInt("workmode"));
                        } catch (JSONException e) {
                            motor.setWorkMode(-1);
                        }
                        motor.setGatewayId(gatewayId);
                        return motor;
                    case 0x0300://暖气阀门
                    {
                        // meatemp and heatset stay strings and default to "0.00"; Supervision,
                        // with a capital S, defaults to 0. webCreate has no label for this did, so
                        // the same device read from the web layout becomes UnknownDevice.
                        HeatingCooling heatingCooling = new HeatingCooling();
                        heatingCooling.setLocalAttrs(jsonObject);
                        try {
                            heatingCooling.setMeatemp(jsonObject.getString("meatemp"));
                        } catch (JSONException e) {
                            heatingCooling.setMeatemp("0.00");
                        }
                        try {
                            heatingCooling.setHeatset(jsonObject.getString("heatset"));
                        } catch (JSONException e) {
                            heatingCooling.setHeatset("0.00");
                        }
                        try {
                            heatingCooling.setSupervision(jsonObject.getInt("Supervision"));
                        } catch (JSONException e) {
                            heatingCooling.setSupervision(0);
                        }
                        heatingCooling.setGatewayId(gatewayId);
                        return heatingCooling;
                    }
                    case 0x0301://暖气阀门控制器
                    {
                        ThermostatBean thermostatBean = new ThermostatBean();
                        thermostatBean.setLocalAttrs(jsonObject);
                        try {
                            // tgtemp is stored through setLocalTemperature. When it is missing,
                            // the empty string is stored and the stack trace is printed to
                            // standard error.
                            thermostatBean.setLocalTemperature(jsonObject.getString("tgtemp"));
                        } catch (JSONException e) {
                            thermostatBean.setLocalTemperature("");
                            e.printStackTrace();
                        }
                        try {
                            // workmode codes map 0 to AUTO, 1 COLD, 2 HOT, 3 WIND, 4 DHDY and 5
                            // CLOSE. Any other code, such as 9 or -1, and a missing field both
                            // give CLOSE.
                            int workmode = jsonObject.getInt("workmode");
                            switch (workmode){
                                case 0:
                                    thermostatBean.setWorkMode(ThermostatBean.WorkMode.AUTO);
                                    break;
                                case 1:
                                    thermostatBean.setWorkMode(ThermostatBean.WorkMode.COLD);
                                    break;
                                case 2:
                                    thermostatBean.setWorkMode(ThermostatBean.WorkMode.HOT);
                                    break;
                                case 3:
                                    thermostatBean.setWorkMode(ThermostatBean.WorkMode.WIND);
                                    break;
                                case 4:
                                    thermostatBean.setWorkMode(ThermostatBean.WorkMode.DHDY);
                                    break;
                                case 5:
                                    thermostatBean.setWorkMode(ThermostatBean.WorkMode.CLOSE);
                                    break;
                                default:
                                    thermostatBean.setWorkMode(ThermostatBean.WorkMode.CLOSE);
                                    break;
                            }
                        } catch (JSONException e) {
                            thermostatBean.setWorkMode(ThermostatBean.WorkMode.CLOSE);
                            e.printStackTrace();
                        }
                        try {
                            // The key is "fanMode" in camel case. Codes 0 to 5 map to AUTO, MUTE,
                            // LOW, MIDDLE, HIGH and CLOSE, so 3 gives MIDDLE; anything outside
                            // 0..5, or a missing field, gives CLOSE.
                            int fanMode = jsonObject.getInt("fanMode");
                            switch (fanMode){
                                case 0:
                                    thermostatBean.setFanMode(ThermostatBean.FanMode.AUTO);
                                    break;
                                case 1:
                                    thermostatBean.setFanMode(ThermostatBean.FanMode.MUTE);
                                    break;
                                case 2:
                                    thermostatBean.setFanMode(ThermostatBean.FanMode.LOW);
                                    break;
                                case 3:
                                    thermostatBean.setFanMode(ThermostatBean.FanMode.MIDDLE);
                                    break;
                                case 4:
                                    thermostatBean.setFanMode(ThermostatBean.FanMode.HIGH);
                                    break;
                                case 5:
                                    thermostatBean.setFanMode(ThermostatBean.FanMode.CLOSE);
                                    break;
                                default:
                                    thermostatBean.setFanMode(ThermostatBean.FanMode.CLOSE);
                                    break;
                            }

                        } catch (JSONException e) {
                            thermostatBean.setFanMode(ThermostatBean.FanMode.CLOSE);
                            e.printStackTrace();
                        }
                        // Mode is always AUTO; no field of the record is consulted for it.
                        thermostatBean.setMode(ThermostatBean.Mode.AUTO);
                        thermostatBean.setGatewayId(gatewayId);
                        return thermostatBean;
                    }
                    case 770://温湿度传感器
                    {
                        TemperatureSensor temperatureSensor = new TemperatureSensor();
                        temperatureSensor.setLocalAttrs(jsonObject);
                        // Units are added only for keys present, in the order temp, meatemp, humi,
                        // lqi. humi is stored with RELATIVE_TEMPERATURE_SENSOR here rather than
                        // the HUMIDITY_SENSOR type the environment detector uses, and lqi becomes
                        // a Sensor unit rather than a device field.
                        if (jsonObject.has("temp")) {
                            temperatureSensor.addSensorUnit(new Sensor(Sensor.SensorType.TEMPERATURE_SENSOR, "temp", jsonObject.getString("temp")));
                        }
                        if (jsonObject.has("meatemp")) {
                            temperatureSensor.addSensorUnit(new Sensor(Sensor.SensorType.MEASURE_TEMPERATURE_SENSOR, "meatemp", jsonObject.getString("meatemp")));
                        }
                        if (jsonObject.has("humi")) {
                            temperatureSensor.addSensorUnit(new Sensor(Sensor.SensorType.RELATIVE_TEMPERATURE_SENSOR, "humi", jsonObject.getString("humi")));
                        }
                        if (jsonObject.has("lqi")) {
                            temperatureSensor.addSensorUnit(new Sensor(Sensor.SensorType.LQI_SENSOR, "lqi", jsonObject.getString("lqi")));
                        }
                        temperatureSensor.setGatewayId(gatewayId);
                        return temperatureSensor;
                    }
                    case 771://循环泵
                    {
                        Pump pump = new Pump();
                        pump.setLocalAttrs(jsonObject);
                        try {
                            // The pump reuses ThermostatBean.FanMode and the same 0..5 mapping as
                            // the thermostat, with CLOSE for unknown or missing codes.
                            int fanMode = jsonObject.getInt("fanMode");
                            switch (fanMode){
                                case 0:
                                    pump.setFanMode(ThermostatBean.FanMode.AUTO);
                                    break;
                                case 1:
                                    pump.setFanMode(ThermostatBean.FanMode.MUTE);
                                    break;
                                case 2:
                                    pump.setFanMode(ThermostatBean.FanMode.LOW);
                                    break;
                                case 3:
                                    pump.setFanMode(ThermostatBean.FanMode.MIDDLE);
                                    break;
                                case 4:
                                    pump.setFanMode(ThermostatBean.FanMode.HIGH);
                                    break;
                                case 5:
                                    pump.setFanMode(ThermostatBean.FanMode.CLOSE);
                                    break;
                                default:
                                    pump.setFanMode(ThermostatBean.FanMode.CLOSE);
                                    break;
                            }
                        } catch (JSONException e) {
                            pump.setFanMode(ThermostatBean.FanMode.CLOSE);
                            e.printStackTrace();
                        }
                        try {
                            // If temp is missing only a stack trace is printed, and
                            // setLocalTemperature is never called, so no default temperature is
                            // written.
                            pump.setLocalTemperature(jsonObject.getString("temp"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // powermode 1 gives SAVE; 0, any other code, or a missing field give
                            // NORMAL.
                            int powermode = jsonObject.getInt("powermode");
                            switch (powermode){
                                case 0:
                                    pump.setPowerMode(Pump.PowerMode.NORMAL);
                                    break;
                                case 1:
                                    pump.setPowerMode(Pump.PowerMode.SAVE);
                                    break;
                                default:
                                    pump.setPowerMode(Pump.PowerMode.NORMAL);
                                    break;
                            }

                        } catch (JSONException e) {
                            pump.setPowerMode(Pump.PowerMode.NORMAL);
                            e.printStackTrace();
                        }
                        pump.setGatewayId(gatewayId);
                        return pump;
                    }
                    case 0x0402://入侵探测器
                    {
                        IntruderAlarm intruderAlarm = new IntruderAlarm();
                        intruderAlarm.setLocalAttrs(jsonObject);
                        try {
                            // The record's "type" key feeds the zone type and "zid" the zone id.
                            // All five fields here fall back to -1 when missing or unreadable.
                            intruderAlarm.setZonetype(jsonObject.getInt("type"));
                        } catch (Exception e) {
                            intruderAlarm.setZonetype(-1);
                        }
                        try {
                            intruderAlarm.setZoneId(jsonObject.getInt("zid"));
                        } catch (Exception e) {
                            intruderAlarm.setZoneId(-1);
                        }
                        try {
                            intruderAlarm.setStatus(jsonObject.getInt("sta"));
                        } catch (Exception e) {
                            intruderAlarm.setStatus(-1);
                        }
                        try {
                            intruderAlarm.setBatteryPt(jsonObject.getInt("batpt"));
                        } catch (Exception e) {
                            intruderAlarm.setBatteryPt(-1);
                        }
                        try {
                            intruderAlarm.setLqi(jsonObject.getInt("lqi"));
                        } catch (Exception e) {
                            intruderAlarm.setLqi(-1);
                        }
                        intruderAlarm.setGatewayId(gatewayId);
                        return intruderAlarm;
                    }
                    case 0x0403://IAS区域类警报设备
                    {
                        IasWarning iasWarning = new IasWarning();
                        iasWarning.setLocalAttrs(jsonObject);
                        // sta defaults to -1, but lqi and batpt default to 0 here. Because these
                        // reads use has(), a present non-integer value throws out of create.
                        if (jsonObject.has("sta")) {
                            iasWarning.setStatus(jsonObject.getInt("sta"));
                        } else {
                            iasWarning.setStatus(-1);
                        }
                        if (jsonObject.has("lqi")) {
                            iasWarning.setLqi(jsonObject.getInt("lqi"));
                        } else {
                            iasWarning.setLqi(0);
                        }
                        if (jsonObject.has("batpt")) {
                            iasWarning.setBatteryPt(jsonObject.getInt("batpt"));
                        } else {
                            iasWarning.setBatteryPt(0);
                        }
                        iasWarning.setGatewayId(gatewayId);
                        return iasWarning;
                    }
                    // Any did not listed for pid 260 still yields a device, with the shared
                    // attributes and the gateway but no type-specific state.
                    default:
                        UnknownDevice unknownDevice = new UnknownDevice();
                        unknownDevice.setLocalAttrs(jsonObject);
                        unknownDevice.setGatewayId(gatewayId);
                        return unknownDevice;
                }
            } else if (pid == 0xC105) {
                // Only did 0x02 is recognised under this pid. Its rwd value is read as a string
                // and stored empty when absent.
                switch (did) {
                    case 0x02://透传设备
                    {
                        PenetrateDevice penetrateDevice = new PenetrateDevice();
                        penetrateDevice.setLocalAttrs(jsonObject);
                        if (jsonObject.has("rwd")) {
                            penetrateDevice.setRwd(jsonObject.getString("rwd"));
                        } else {
                            penetrateDevice.setRwd("");
                        }
                        penetrateDevice.setGatewayId(gatewayId);
                        return penetrateDevice;
                    }
                    default:
                        UnknownDevice unknownDevice = new UnknownDevice();
                        unknownDevice.setLocalAttrs(jsonObject);
                        unknownDevice.setGatewayId(gatewayId);
                        return unknownDevice;
                }
            } else if (pid == 0xC05E) {
                // Under this pid did 0x100, which is 256, builds a DimmableLamp, while 256 under
                // pid 260 builds a TouchBoard; a did value has meaning only together with its pid.
                switch (did) {
                    case 0x100://可调光灯泡
                    {
                        DimmableLamp lamp = new DimmableLamp();
                        lamp.setLocalAttrs(jsonObject);
                        if (jsonObject.has("on")) {
                            lamp.setOn(jsonObject.getBoolean("on"));
                        } else {
                            lamp.setOn(false);
                        }
                        if (jsonObject.has("bri")) {
                            lamp.setBri(jsonObject.getInt("bri"));
                        }
                        lamp.setGatewayId(gatewayId);
                        return lamp;
                    }
                    case 0x200://彩色灯泡
                    {
                        // ColorLamp reads on, bri, hue and sat. Each absent numeric field is set
                        // to 0 explicitly, unlike the dimmable lamp above, which leaves bri
                        // untouched.
                        ColorLamp lamp = new ColorLamp();
                        lamp.setLocalAttrs(jsonObject);
                        if (jsonObject.has("on")) {
                            lamp.setOn(jsonObject.getBoolean("on"));
                        } else {
                            lamp.setOn(false);
                        }
                        if (jsonObject.has("bri")) {
                            lamp.setBri(jsonObject.getInt("bri"));
                        } else {
                            lamp.setBri(0);
                        }
                        if (jsonObject.has("hue")) {
                            lamp.setHue(jsonObject.getInt("hue"));
                        } else {
                            lamp.setHue(0);
                        }
                        if (jsonObject.has("sat")) {
                            lamp.setSat(jsonObject.getInt("sat"));
                        } else {
                            lamp.setSat(0);
                        }
                        lamp.setGatewayId(gatewayId);
                        return lamp;
                    }
                    case 0x210://彩色灯泡
                    {
                        // 0x210 builds the same class as did 258 under pid 260 but also reads hue,
                        // so the two routes fill different fields of an ExtendedColorLamp.
                        ExtendedColorLamp lamp = new ExtendedColorLamp();
                        lamp.setLocalAttrs(jsonObject);
                        if (jsonObject.has("on")) {
                            lamp.setOn(jsonObject.getBoolean("on"));
                        } else {
                            lamp.setOn(false);
                        }
                        if (jsonObject.has("bri")) {
                            lamp.setBri(jsonObject.getInt("bri"));
                        } else {
                            lamp.setBri(0);
                        }
                        if (jsonObject.has("hue")) {
                            lamp.setHue(jsonObject.getInt("hue"));
                        } else {
                            lamp.setHue(0);
                        }
                        if (jsonObject.has("sat")) {
                            lamp.setSat(jsonObject.getInt("sat"));
                        } else {
                            lamp.setSat(0);
                        }
                        if (jsonObject.has("ctp")) {
                            lamp.setCtp(jsonObject.getInt("ctp"));
                        } else {
                            lamp.setCtp(0);
                        }
                        lamp.setGatewayId(gatewayId);
                        return lamp;
                    }

                    case 0x220://白光灯泡
                    {
                        // Reads bri and ctp but no hue or sat, and sets each absent value to 0.
                        ColorTemperatureLamp lamp = new ColorTemperatureLamp();
                        lamp.setLocalAttrs(jsonObject);
                        if (jsonObject.has("on")) {
                            lamp.setOn(jsonObject.getBoolean("on"));
                        } else {
                            lamp.setOn(false);
                        }
                        if (jsonObject.has("bri")) {
                            lamp.setBri(jsonObject.getInt("bri"));
                        } else {
                            lamp.setBri(0);
                        }
                        if (jsonObject.has("ctp")) {
                            lamp.setCtp(jsonObject.getInt("ctp"));
                        } else {
                            lamp.setCtp(0);
                        }
                        lamp.setGatewayId(gatewayId);
                        return lamp;
                    }
                    default:
                        UnknownDevice unknownDevice = new UnknownDevice();
                        unknownDevice.setLocalAttrs(jsonObject);
                        unknownDevice.setGatewayId(gatewayId);
                        return unknownDevice;
                }
            } else {
                // A pid other than the three handled above gives an UnknownDevice whatever the
                // did.
                UnknownDevice unknownDevice = new UnknownDevice();
                unknownDevice.setLocalAttrs(jsonObject);
                unknownDevice.setGatewayId(gatewayId);
                return unknownDevice;
            }
        }
    }

    /**
     * Builds a device from a record in the web layout, where many status values sit under a nested
     * "st" object. pid, did and st are all required: getJSONObject throws when st is missing or
     * not an object, so such a record fails even when its pid would have led to UnknownDevice. No
     * gateway is set on any device built here.
     */
    private static AbsDevice webCreate(JSONObject jsonObject) throws JSONException {
        int pid = jsonObject.getInt("pid");
        int did = jsonObject.getInt("did");
        // st is read once up front so every case can use it, but several cases still read their
        // values from the top-level record; the comments on each case say which object it reads.
        JSONObject st = jsonObject.getJSONObject("st");
        // The pid tests run in a different order from localCreate, 260 then 0xC05E then 0xC105;
        // the values are distinct, so the order does not change which branch is taken.
        if (pid == 260) {
            switch (did) {
                case 0//触摸开关
                        :
                case 256://触摸开关
                {
                    TouchBoard touchBoard = new TouchBoard();
                    touchBoard.setWebAttrs(jsonObject);
                    try {
                        // on comes from st, but actp and PDiv below are still read from the
                        // top-level record, with the same string conversion and empty-string
                        // defaults as the local path.
                        touchBoard.setOn(st.getBoolean("on"));
                    } catch (Exception e) {
                        touchBoard.setOn(false);
                    }
                    try {
                        touchBoard.setActp(jsonObject.getInt("actp") + "");
                    } catch (JSONException e) {
                        touchBoard.setActp("");
                    }
                    try {
                        touchBoard.setPdiv(jsonObject.getInt("PDiv") + "");
                    } catch (JSONException e) {
                        touchBoard.setPdiv("");
                    }
                    return touchBoard;
                }
                case 4://情景控制器
                {
                    SceneSelector sceneSelector = new SceneSelector();
                    sceneSelector.setWebAttrs(jsonObject);
                    try {
                        // val is read from st and defaults to -1.
                        sceneSelector.setValue(st.getInt("val"));
                    } catch (Exception e) {
                        sceneSelector.setValue(-1);
                    }
                    return sceneSelector;
                }
                case 9://智能插座
                {
                    SmartSocket smartSocket = new SmartSocket();
                    smartSocket.setWebAttrs(jsonObject);
                    try {
                        // on comes from st and this catch takes any Exception; actp and PDiv come
                        // from the top level, as for the touch board.
                        smartSocket.setOn(st.getBoolean("on"));
                    } catch (Exception e) {
                        smartSocket.setOn(false);
                    }
                    try {
                        smartSocket.setActp(jsonObject.getInt("actp") + "");
                    } catch (JSONException e) {
                        smartSocket.setActp("");
                    }
                    try {
                        smartSocket.setPdiv(jsonObject.getInt("PDiv") + "");
                    } catch (JSONException e) {
                        smartSocket.setPdiv("");
                    }
                    return smartSocket;
                }
                case 10://智能门锁
                {

                    Lock lock = new Lock();
                    lock.setWebAttrs(jsonObject);
                    try {
                        // Only on, from st, is read for a lock in this path; none of the counters
                        // or -100 sentinel fields that localCreate fills are set here.
                        lock.setOn(st.getBoolean("on"));
                    } catch (JSONException e) {
                        lock.setOn(false);
                    }
                    return lock;
                }
                case 12://环境检测器
                {
                    EnvironmentDetector environmentDetector = new EnvironmentDetector();
                    environmentDetector.setWebAttrs(jsonObject);
                    try {
                        // Battery, lqi and all seven sensor readings come from st, with the same
                        // defaults and the same unit order as the local detector.
                        environmentDetector.setBatteryPt(st.getInt("batpt"));
                    } catch (JSONException e) {
                        environmentDetector.setBatteryPt(-1);
                    }
                    try {
                        environmentDetector.setLqi(st.getInt("lqi"));
                    } catch (JSONException e) {
                        environmentDetector.setLqi(-1);
                    }
                    if (st.has("CO2")) {
                        environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.CO2_SENSOR, "CO2", st.getString("CO2")));
                    }
                    if (st.has("formaldehyde")) {
                        environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.FORMALDEHYDE_SENSOR, "formaldehyde", st.getString("formaldehyde")));
                    }
                    if (st.has("temp")) {
                        environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.TEMPERATURE_SENSOR, "temp", st.getString("temp")));
                    }
                    if (st.has("humi")) {
                        environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.HUMIDITY_SENSOR, "humi", st.getString("humi")));
                    }
                    if (st.has("voc")) {
                        environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.VOC_SENSOR, "voc", st.getString("voc")));
                    }
                    if (st.has("pm25")) {
                        environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.PM_SENSOR, "pm25", st.getString("pm25")));
                    }
                    if (st.has("meatemp")) {
                        environmentDetector.addSensorUnit(new Sensor(Sensor.SensorType.TEMPERATURE_SENSOR, "meatemp", st.getString("meatemp")));
                    }
                    return environmentDetector;
                }
                case 81://智能插座
                {
                    SmartPlug smartPlug = new SmartPlug();
                    smartPlug.setWebAttrs(jsonObject);
                    try {
                        smartPlug.setOn(st.getBoolean("on"));
                    } catch (JSONException e) {
                        smartPlug.setOn(false);
                    }
                    try {
                        // Readings come from st. childlock is read, but setIsChildLock is never
                        // called in this path, so the flag keeps whatever value setWebAttrs left.
                        smartPlug.setChildLock(st.getBoolean("childlock"));
                    } catch (JSONException e) {
                        smartPlug.setChildLock(false);
                    }
                    try {
                        smartPlug.setVoltage(st.getInt("volt"));
                    } catch (JSONException e) {
                        smartPlug.setVoltage(-1);
                    }
                    try {
                        smartPlug.setCurrent(st.getInt("curr"));
                    } catch (JSONException e) {
                        smartPlug.setCurrent(-1);
                    }
                    try {
                        smartPlug.setActivePower(st.getInt("actp"));
                    } catch (JSONException e) {
                        smartPlug.setActivePower(-1);
                    }
                    try {
                        smartPlug.setEnergy(st.getInt("energy"));
                    } catch (JSONException e) {
                        smartPlug.setEnergy(-1);
                    }
                    try {
                        smartPlug.setReactivePower(st.getInt("reactp"));
                    } catch (JSONException e) {
                        smartPlug.setReactivePower(-1);
                    }
                    try {
                        smartPlug.setFactorPower(st.getInt("facp"));
                    } catch (JSONException e) {
                        smartPlug.setFactorPower(-1);
                    }
                    return smartPlug;
                }
                case 82://红外转发器
                {
                    InfraredRepeat infraredRepeat = new InfraredRepeat();
                    infraredRepeat.setWebAttrs(jsonObject);
                    try {
                        // cmdnum and workmode come from st and fall back to -1.
                        infraredRepeat.setCmdNum(st.getInt("cmdnum"));
                    } catch (Exception e) {
                        infraredRepeat.setCmdNum(-1);
                    }
                    try {
                        infraredRepeat.setWorkMode(st.getInt("workmode"));
                    } catch (Exception e) {
                        infraredRepeat.setWorkMode(-1);
                    }
                    return infraredRepeat;
                }
                // Only did 259 and 260 reach the controller here; did 255, which localCreate
                // handles, has no label in this switch and falls to UnknownDevice.
                case 259://单灯电源转换器
                case 260://双灯电源转换器
                {
                    LampController controller = new LampController();
                    controller.setWebAttrs(jsonObject);
                    // on and bri come from st, with on defaulting to false and bri left unset when
                    // absent; actp and PDiv are not read for controllers in this path.
                    if (st.has("on")) {
                        controller.setOn(st.getBoolean("on"));
                    } else {
                        controller.setOn(false);
                    }
                    if (st.has("bri")) {
                        controller.setBri(st.getInt("bri"));
                    }
                    return controller;
                }
                case 257://可调光灯泡
                {
                    DimmableLamp lamp = new DimmableLamp();
                    lamp.setWebAttrs(jsonObject);
                    // on and bri come from st; an absent bri leaves setBri uncalled, as in the
                    // local path.
                    if (st.has("on")) {
                        lamp.setOn(st.getBoolean("on"));
                    } else {
                        lamp.setOn(false);
                    }
                    if (st.has("bri")) {
                        lamp.setBri(st.getInt("bri"));
                    }
                    return lamp;
                }
                case 258://彩色灯泡
                {
                    ExtendedColorLamp lamp = new ExtendedColorLamp();
                    lamp.setWebAttrs(jsonObject);
                    // This case reads on, bri, sat and ctp from the top-level record rather than
                    // from st, so values present only inside st are ignored and the defaults false
                    // and 0 apply.
                    if (jsonObject.has("on")) {
                        lamp.setOn(jsonObject.getBoolean("on"));
                    } else {
                        lamp.setOn(false);
                    }
                    if (jsonObject.has("bri")) {
                        lamp.setBri(jsonObject.getInt("bri"));
                    } else {
                        lamp.setBri(0);
                    }
                    if (jsonObject.has("sat")) {
                        lamp.setSat(jsonObject.getInt("sat"));
                    } else {
                        lamp.setSat(0);
                    }
                    if (jsonObject.has("ctp")) {
                        lamp.setCtp(jsonObject.getInt("ctp"));
                    } else {
                        lamp.setCtp(0);
                    }
                    return lamp;
                }
                case 262://光照传感器
                {
                    IlluminationSensor illuminationSensor = new IlluminationSensor();
                    illuminationSensor.setWebAttrs(jsonObject);
                    try {
                        // nlux and tlux come from st. Missing values become the string "-1" here
                        // rather than the empty string used locally, and llux is not read.
                        illuminationSensor.setNowLux(st.getString("nlux"));
                    } catch (JSONException e) {
                        illuminationSensor.setNowLux("-1");
                    }
                    try {
                        illuminationSensor.setTargetLux(st.getString("tlux"));
                    } catch (JSONException e) {
                        illuminationSensor.setTargetLux("-1");
                    }
                    return illuminationSensor;
                }
                case 0x0202://窗帘
                {
                    Motor motor = new Motor();
                    motor.setWebAttrs(jsonObject);
                    try {
                        // pt and workmode come from st; the defaults, 0 and -1, match the local
                        // path.
                        motor.setPercentage(st.getInt("pt"));
                    } catch (Exception e) {
                        motor.setPercentage(0);
                    }
                    try {
                        motor.setWorkMode(st.getInt("workmode"));
                    } catch (JSONException e) {
                        motor.setWorkMode(-1);
                    }
                    return motor;
                }
                // Braced here, unlike the local 515 case, so this motor variable is confined to
                // its own block.
                case 515://窗帘电机
                {
                    CurtainMotor motor = new CurtainMotor();
                    motor.setWebAttrs(jsonObject);
                    try {
                        motor.setPercentage(st.getInt("pt"));
                    } catch (Exception e) {
                        motor.setPercentage(0);
                    }
                    try {
                        motor.setWorkMode(st.getInt("workmode"));
                    } catch (JSONException e) {
                        motor.setWorkMode(-1);
                    }
                    return motor;
                }
                // 0x0301 is the only heating-related did in this path, since 0x0300 has no label.
                // tgtemp, workmode and fanMode are all read from the top-level record, not from
                // st.
                case 0x0301://暖气阀门控制器
                {
                    ThermostatBean thermostatBean = new ThermostatBean();
                    thermostatBean.setWebAttrs(jsonObject);
                    try {
                        thermostatBean.setLocalTemperature(jsonObject.getString("tgtemp"));
                    } catch (JSONException e) {
                        thermostatBean.setLocalTemperature("");
                        e.printStackTrace();
                    }
                    try {
                        // Same code-to-mode mapping as the local thermostat: 0..5 as listed there,
                        // CLOSE for any other code or a missing field.
                        int workmode = jsonObject.getInt("workmode");
                        switch (workmode){
                            case 0:
                                thermostatBean.setWorkMode(ThermostatBean.WorkMode.AUTO);
                                break;
                            case 1:
                                thermostatBean.setWorkMode(ThermostatBean.WorkMode.COLD);
                                break;
                            case 2:
                                thermostatBean.setWorkMode(ThermostatBean.WorkMode.HOT);
                                break;
                            case 3:
                                thermostatBean.setWorkMode(ThermostatBean.WorkMode.WIND);
                                break;
                            case 4:
                                thermostatBean.setWorkMode(ThermostatBean.WorkMode.DHDY);
                                break;
                            case 5:
                                thermostatBean.setWorkMode(ThermostatBean.WorkMode.CLOSE);
                                break;
                            default:
                                thermostatBean.setWorkMode(ThermostatBean.WorkMode.CLOSE);
                                break;
                        }
                    } catch (JSONException e) {
                        thermostatBean.setWorkMode(ThermostatBean.WorkMode.CLOSE);
                        e.printStackTrace();
                    }
                    try {
                        // Same fan-mode mapping as the local thermostat, read from the top-level
                        // "fanMode" key; e.g. 4 gives HIGH, 7 gives CLOSE.
                        int fanMode = jsonObject.getInt("fanMode");
                        switch (fanMode){
                            case 0:
                                thermostatBean.setFanMode(ThermostatBean.FanMode.AUTO);
                                break;
                            case 1:
                                thermostatBean.setFanMode(ThermostatBean.FanMode.MUTE);
                                break;
                            case 2:
                                thermostatBean.setFanMode(ThermostatBean.FanMode.LOW);
                                break;
                            case 3:
                                thermostatBean.setFanMode(ThermostatBean.FanMode.MIDDLE);
                                break;
                            case 4:
                                thermostatBean.setFanMode(ThermostatBean.FanMode.HIGH);
                                break;
                            case 5:
                                thermostatBean.setFanMode(ThermostatBean.FanMode.CLOSE);
                                break;
                            default:
                                thermostatBean.setFanMode(ThermostatBean.FanMode.CLOSE);
                                break;
                        }

                    } catch (JSONException e) {
                        thermostatBean.setFanMode(ThermostatBean.FanMode.CLOSE);
                        e.printStackTrace();
                    }
                    // As in the local path, the mode is fixed at AUTO.
                    thermostatBean.setMode(ThermostatBean.Mode.AUTO);
                    return thermostatBean;
                }
                case 770://温湿度传感器
                {
                    TemperatureSensor temperatureSensor = new TemperatureSensor();
                    temperatureSensor.setWebAttrs(jsonObject);
                    // Readings come from the top-level record, not st, in the same order and with
                    // the same sensor types as the local case.
                    if (jsonObject.has("temp")) {
                        temperatureSensor.addSensorUnit(new Sensor(Sensor.SensorType.TEMPERATURE_SENSOR, "temp", jsonObject.getString("temp")));
                    }
                    if (jsonObject.has("meatemp")) {
                        temperatureSensor.addSensorUnit(new Sensor(Sensor.SensorType.MEASURE_TEMPERATURE_SENSOR, "meatemp", jsonObject.getString("meatemp")));
                    }
                    if (jsonObject.has("humi")) {
                        temperatureSensor.addSensorUnit(new Sensor(Sensor.SensorType.RELATIVE_TEMPERATURE_SENSOR, "humi", jsonObject.getString("humi")));
                    }
                    if (jsonObject.has("lqi")) {
                        temperatureSensor.addSensorUnit(new Sensor(Sensor.SensorType.LQI_SENSOR, "lqi", jsonObject.getString("lqi")));
                    }
                    return temperatureSensor;
                }
                case 771://循环泵
                {
                    Pump pump = new Pump();
                    pump.setWebAttrs(jsonObject);
                    try {
                        // fanMode, temp and powermode are all read from the top-level record. A
                        // missing temp only prints a stack trace and leaves the temperature unset.
                        int fanMode = jsonObject.getInt("fanMode");
                        switch (fanMode){
                            case 0:
                                pump.setFanMode(ThermostatBean.FanMode.AUTO);
                                break;
                            case 1:
                                pump.setFanMode(ThermostatBean.FanMode.MUTE);
                                break;
                            case 2:
                                pump.setFanMode(ThermostatBean.FanMode.LOW);
                                break;
                            case 3:
                                pump.setFanMode(ThermostatBean.FanMode.MIDDLE);
                                break;
                            case 4:
                                pump.setFanMode(ThermostatBean.FanMode.HIGH);
                                break;
                            case 5:
                                pump.setFanMode(ThermostatBean.FanMode.CLOSE);
                                break;
                            default:
                                pump.setFanMode(ThermostatBean.FanMode.CLOSE);
                                break;
                        }
                    } catch (JSONException e) {
                        pump.setFanMode(ThermostatBean.FanMode.CLOSE);
                        e.printStackTrace();
                    }
                    try {
                        pump.setLocalTemperature(jsonObject.getString("temp"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // powermode 1 means SAVE; every other code, and a missing field, give
                        // NORMAL.
                        int powermode = jsonObject.getInt("powermode");
                        switch (powermode){
                            case 0:
                                pump.setPowerMode(Pump.PowerMode.NORMAL);
                                break;
                            case 1:
                                pump.setPowerMode(Pump.PowerMode.SAVE);
                                break;
                            default:
                                pump.setPowerMode(Pump.PowerMode.NORMAL);
                                break;
                        }

                    } catch (JSONException e) {
                        pump.setPowerMode(Pump.PowerMode.NORMAL);
                        e.printStackTrace();
                    }
                    return pump;
                }
                case 0x0402://入侵探测器
                {
                    IntruderAlarm intruderAlarm = new IntruderAlarm();
                    intruderAlarm.setWebAttrs(jsonObject);
                    try {
                        // Fields come from st under the same keys as the local case, each
                        // defaulting to -1. 0x0403 has no label in this path, so IAS warning
                        // devices in the web layout become UnknownDevice.
                        intruderAlarm.setZonetype(st.getInt("type"));
                    } catch (Exception e) {
                        intruderAlarm.setZonetype(-1);
                    }
                    try {
                        intruderAlarm.setZoneId(st.getInt("zid"));
                    } catch (Exception e) {
                        intruderAlarm.setZoneId(-1);
                    }
                    try {
                        intruderAlarm.setStatus(st.getInt("sta"));
                    } catch (Exception e) {
                        intruderAlarm.setStatus(-1);
                    }
                    try {
                        intruderAlarm.setBatteryPt(st.getInt("batpt"));
                    } catch (Exception e) {
                        intruderAlarm.setBatteryPt(-1);
                    }
                    try {
                        intruderAlarm.setLqi(st.getInt("lqi"));
                    } catch (Exception e) {
                        intruderAlarm.setLqi(-1);
                    }
                    return intruderAlarm;
                }
                // Unlisted did values under pid 260 give an UnknownDevice with only the web
                // attributes applied.
                default:
                    UnknownDevice unknownDevice = new UnknownDevice();
                    unknownDevice.setWebAttrs(jsonObject);
                    return unknownDevice;
            }
        } else if (pid == 0xC05E) {
            switch (did) {
                case 0x100://可调光灯泡
                {
                    // did 0x100 here builds a plain Lamp rather than the DimmableLamp of the local
                    // path, and reads only on, from the top-level record; bri is not read.
                    Lamp lamp = new Lamp();
                    lamp.setWebAttrs(jsonObject);
                    if (jsonObject.has("on")) {
                        lamp.setOn(jsonObject.getBoolean("on"));
                    } else {
                        lamp.setOn(false);
                    }
                    return lamp;
                }
                case 0x200://彩色灯泡
                {
                    ColorLamp lamp = new ColorLamp();
                    lamp.setWebAttrs(jsonObject);
                    // on, bri, hue and sat come from st, and each absent numeric value is set to
                    // 0.
                    if (st.has("on")) {
                        lamp.setOn(st.getBoolean("on"));
                    } else {
                        lamp.setOn(false);
                    }
                    if (st.has("bri")) {
                        lamp.setBri(st.getInt("bri"));
                    } else {
                        lamp.setBri(0);
                    }
                    if (st.has("hue")) {
                        lamp.setHue(st.getInt("hue"));
                    } else {
                        lamp.setHue(0);
                    }
                    if (st.has("sat")) {
                        lamp.setSat(st.getInt("sat"));
                    } else {
                        lamp.setSat(0);
                    }
                    return lamp;
                }
                case 0x210://彩色灯泡
                {
                    ExtendedColorLamp lamp = new ExtendedColorLamp();
                    lamp.setWebAttrs(jsonObject);
                    // All five values come from st, so this case and did 258 under pid 260 read
                    // different objects to fill the same class.
                    if (st.has("on")) {
                        lamp.setOn(st.getBoolean("on"));
                    } else {
                        lamp.setOn(false);
                    }
                    if (st.has("bri")) {
                        lamp.setBri(st.getInt("bri"));
                    } else {
                        lamp.setBri(0);
                    }
                    if (st.has("hue")) {
                        lamp.setHue(st.getInt("hue"));
                    } else {
                        lamp.setHue(0);
                    }
                    if (st.has("sat")) {
                        lamp.setSat(st.getInt("sat"));
                    } else {
                        lamp.setSat(0);
                    }
                    if (st.has("ctp")) {
                        lamp.setCtp(st.getInt("ctp"));
                    } else {
                        lamp.setCtp(0);
                    }
                    return lamp;
                }

                case 0x220://白光灯泡
                {
                    ColorTemperatureLamp lamp = new ColorTemperatureLamp();
                    lamp.setWebAttrs(jsonObject);
                    // bri and ctp come from st, each defaulting to 0; hue and sat are not read.
                    if (st.has("on")) {
                        lamp.setOn(st.getBoolean("on"));
                    } else {
                        lamp.setOn(false);
                    }
                    if (st.has("bri")) {
                        lamp.setBri(st.getInt("bri"));
                    } else {
                        lamp.setBri(0);
                    }
                    if (st.has("ctp")) {
                        lamp.setCtp(st.getInt("ctp"));
                    } else {
                        lamp.setCtp(0);
                    }
                    return lamp;
                }
                // Unlisted did values under this pid give an UnknownDevice with only the web
                // attributes.
                default:
                    UnknownDevice unknownDevice = new UnknownDevice();
                    unknownDevice.setWebAttrs(jsonObject);
                    return unknownDevice;
            }
        } else if (pid == 0xC105) {
            switch (did) {
                case 0x02://透传设备
                {
                    PenetrateDevice penetrateDevice = new PenetrateDevice();
                    penetrateDevice.setWebAttrs(jsonObject);
                    // rwd is read from the top-level record, not from st, and stored as the empty
                    // string when absent.
                    if (jsonObject.has("rwd")) {
                        penetrateDevice.setRwd(jsonObject.getString("rwd"));
                    } else {
                        penetrateDevice.setRwd("");
                    }
                    return penetrateDevice;
                }
                default:
                    UnknownDevice unknownDevice = new UnknownDevice();
                    unknownDevice.setWebAttrs(jsonObject);
                    return unknownDevice;
            }
        } else {
            // Any other pid becomes UnknownDevice. st was already read at the top, so a record
            // without it throws before reaching this line.
            UnknownDevice unknownDevice = new UnknownDevice();
            unknownDevice.setWebAttrs(jsonObject);
            return unknownDevice;
        }
    }
}
