/*
 * Builds one expandable list row per device: a header showing the device id and endpoint, and a
 * hidden panel whose controls are chosen from the device's location description, profile id,
 * device id and runtime type. updateView always rebuilds in a fixed order. getChildView inflates
 * the row and assigns expandView, addExpandItem sends each device to one add method that clears
 * expandView and fills it, and a spacer is appended last. Controls act in three ways: through the
 * device model, through Messenger to the device's gateway, or, for a logged-in user, by a PUT of
 * the device's web control message carrying the access token and an st object. Calling update
 * swaps the device and repeats the whole rebuild.
 */
package lantevex.com.szhomeautomation.view.control;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCompoundButton;

import java.util.List;
import java.util.Timer;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.model.device.ColorLamp;
import lantevex.com.szhomeautomation.model.device.ColorTemperatureLamp;
import lantevex.com.szhomeautomation.model.device.DimmableLamp;
import lantevex.com.szhomeautomation.model.device.EnvironmentDetector;
import lantevex.com.szhomeautomation.model.device.ExtendedColorLamp;
import lantevex.com.szhomeautomation.model.device.HeatingCooling;
import lantevex.com.szhomeautomation.model.device.IasWarning;
import lantevex.com.szhomeautomation.model.device.IlluminationSensor;
import lantevex.com.szhomeautomation.model.device.InfraredRepeat;
import lantevex.com.szhomeautomation.model.device.IntruderAlarm;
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
import lantevex.com.szhomeautomation.model.device.TemperatureSensor;
import lantevex.com.szhomeautomation.model.device.ThermostatBean;
import lantevex.com.szhomeautomation.util.Logger;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.ColorPicker;

/**
 * A vertical LinearLayout that holds only the inflated row and a spacer beneath it. Everything it
 * shows is rebuilt from the device field on each updateView, so no control keeps state across an
 * update.
 */
public class DevControlItem extends LinearLayout {

    /**
     * The model currently shown. Listeners that read this field, rather than a captured local, act
     * on whichever device the last update assigned.
     */
    private AbsDevice device;
    /**
     * The panel that every add method clears and refills. getChildView assigns it, so it is null
     * until updateView has inflated the row.
     */
    private LinearLayout expandView;
    private Timer timer = null;
    /**
     * The inflated row layout, replaced on every rebuild.
     */
    private View childView;
    private static final int CLIENT_HEARTBEAT_INTERVAL = 3000; // 客户端心跳间隔时间
    private int count=0;
    private DevControlItem(Context context) {
        super(context);
    }

    /**
     * Stores the device before calling updateView, because every builder casts and reads the field
     * while building its panel.
     */
    public DevControlItem(Context context, final AbsDevice device) {
        super(context);
        this.device = device;
        setOrientation(VERTICAL);
        updateView(context);
    }

    private void addExpandItem(Context context) {
        // A location description containing "lumi" takes precedence over the profile and device
        // ids. A null description skips straight to the id checks.
        if (device.getLocationDescription()!=null&&device.getLocationDescription().contains("lumi")) {
            addLvmiControlView(context);
        } else if (device.getProfileId() == 0x0104) {
            // Device ids not listed here fall to default. They leave expandView empty apart from
            // the optional JSON dump below.
            switch (device.getDeviceId()) {
                case 0:
                case 9:
                case 0x100:
                case 0x103:
                    addSwitchControlView(context);
                    break;
                // Ids 4, 12 and 0x106 share the sensor panel with 770 further down. Which rows
                // then appear depends on the device's runtime type, not on the id.
                case 4:
                case 12:
                case 0x106:
                    addSensorValueView(context);
                    break;
                case 0xA:
                    addLockControlView(context);
                    break;
                // These four ids, and the lamp ids under the next profile, all use the lamp panel.
                // That panel adapts its sliders to the runtime lamp class.
                case 0xFF:
                case 0x101:
                case 0x102:
                case 0x104:
                    addLampControlView(context);
                    break;
                case 0x301: // 温控器
                    addThermostatControlView(context);
                    break;
                case 0x303:
                    addPumpControlView(context);
                    break;
                case 0x202:
                case 0x203: // 电机
                    addMotorControlView(context);
                    break;
                case 770: // 温湿度传感器
                    addSensorValueView(context);
                    break;
                case 0x51:
                    addSmartPlugView(context);
                    break;
                case 0x52:
                    addInfraredView(context);
                    break;
                case 0x300:
                    addHeatValueView(context);
                    break;
                case 1026: // IAS zone device
                    addIasZoneView(context);
                    break;
                case 1027: // ias  WD
                    addIasWornView(context);
                    break;
                default:
                    break;
            }

        } else if (device.getProfileId() == 0xc105) { // 穿透设备
            // Under this profile only device id 2 gets a panel. Every other id shows an empty
            // panel.
            if(device.getDeviceId() == 2) {
                addPenetrate(context);
            }
        } else if (device.getProfileId() == 0xc05e) { // 彩灯设备
                // There is no default branch, so any other id under this profile gets no control
                // panel.
                switch (device.getDeviceId()) {
                    case 0x0100:
                    case 0x0200:
                    case 0x0210:
                    case 0x0220:
                        addLampControlView(context);
                        break;
                }
        }
        // This runs after the builder because every builder begins with
        // expandView.removeAllViews(); if added earlier, the dump would be erased. Each entry
        // becomes key:value plus four spaces, in keySet order. For example, values {bri=10,
        // on=true} show as "bri:10    on:true    ". A null map gives an empty gray line.
        if (MyApplication.isShowJson) {
            TextView tv = new TextView(context);
            StringBuilder values = new StringBuilder();
            if (device.getValues() != null){
                for (String key : device.getValues().keySet()) {
                    values.append(key).append(":").append(device.getValues().get(key)).append("    ");
                }
            }
            tv.setText(values);
            tv.setTextColor(Color.GRAY);
            tv.setPadding(20, 10, 10, 20);
            expandView.addView(tv);
        }
    }
    /**
     * Heating/cooling panel: an on/off switch plus two read-only rows, measured temperature and
     * heat setpoint, both in the temperature unit.
     */
    private void addHeatValueView(Context context) {
        expandView.removeAllViews();
        SwitchControlView switchControlView = new SwitchControlView(context);
        final HeatingCooling heatingCooling = (HeatingCooling) device;
        SensorValueView temperature = new SensorValueView(context);
        temperature.addItem(R.string.str_measure_temp, heatingCooling.getMeatemp(), R.string.unit_temperature);
        temperature.addItem(R.string.str_heatset, heatingCooling.getHeatset(), R.string.unit_temperature);
        // The switch gets the device state before its listener is attached, so loading the initial
        // state is not sent back as a command.
        switchControlView.setState(device.isOn());
        switchControlView.setStateChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Logged-in users go through the web API. The device's web control message gets
                // the access token and st {"on": isChecked}, then is sent as a PUT to the path
                // built from the web id. Without a login the model switches itself through open.
                // JSON errors are only printed.
                if (User.getInstance().isLogin()) {
                    try {
                        JSONObject message = device.getWebControlMessage();
                        message.put("access_token", User.getInstance().getAccessToken());
                        JSONObject st = new JSONObject();
                        st.put("on", isChecked);
                        message.put("st", st);
                        VolleyHelper.putRequest(context, "https://203.0.113.10:1338/api/devices/" + device.getWebId(), message.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    device.open(isChecked);
                }
            }
        });
        expandView.addView(switchControlView.getContentView());
        expandView.addView(temperature.getContentView());
    }
    /**
     * Warning-device panel: a status row, a link-quality row, and cancel and confirm buttons. Both
     * buttons send a local settings command to the device's gateway.
     */
    private void addIasWornView(Context context) {
        expandView.removeAllViews();
        final IasWarning warn = (IasWarning) device;
        final IasWornView view = new IasWornView(context);
        // Status 0x0004 shows a fixed text. Any other status shows as its decimal number, so a
        // status of 5 shows "5".
        if (warn.getStatus()==0x0004){
            view.addItem(R.string.current_status, "防拆打开", R.string.unit_empty);
        } else {
            view.addItem(R.string.current_status, String.valueOf(warn.getStatus()), R.string.unit_empty);

        }
        view.addItem(R.string.lqi,String.valueOf(warn.getLqi()),R.string.unit_empty);
        view.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends the same settings command as confirm, with all six values set to
                // zero.
                Messenger.sendRemoteMessage(CommandProducer.setDevice(warn.getLocalSet(0,0,0,0,0,0)), warn.getGatewayId());
            }
        });
        view.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int warnDurationS = 0;
                int strobeCycleMs = 0;
                String warnDuration = view.getWarnDuration();
                String strobeCycle = view.getStrobe();
                // The duration text is clamped to 0..65535. Empty text gives 0 and "70000" gives
                // 65535. The length test runs first and short-circuits, so a ten-digit entry such
                // as "1234567890" becomes 65535 without ever being parsed into an int.
                if (warnDuration.length()==0){
                    warnDurationS = 0;
                } else if (warnDuration.length()>9 || Integer.valueOf(warnDuration)>65535){
                    warnDurationS = 65535;
                } else {
                    warnDurationS = Integer.valueOf(warnDuration);
                }
                // The strobe cycle follows the same pattern with a ceiling of 100. "250" gives
                // 100, "40" stays 40, and empty text gives 0.
                if (strobeCycle.length()==0){
                    strobeCycleMs=0;
                } else if (strobeCycle.length()>9 || Integer.valueOf(strobeCycle)>100){
                    strobeCycleMs = 100;
                }else {
                    strobeCycleMs = Integer.valueOf(strobeCycle);
                }
                // Argument order matters: warning position, strobe position, siren level, duration
                // in seconds, strobe cycle, then strobe level. It matches the six zeros that
                // cancel sends.
                Messenger.sendRemoteMessage(CommandProducer.setDevice(warn.getLocalSet(view.getWarnPosition(),
                        view.getStrobePosition(),view.getSirenLevelPosition(),
                        warnDurationS,strobeCycleMs,
                        view.getStrobeLevelPosition())), warn.getGatewayId());
            }
        });
        expandView.addView(view.getContentView());
    }
    /**
     * IAS zone panel: read-only rows for zone id, status and zone type, each shown as a decimal
     * string.
     */
    private void addIasZoneView(Context context) {
        expandView.removeAllViews();
        // This local shadows the field, so the rest of the method reads the cast IntruderAlarm
        // without casting again.
        IntruderAlarm device = (IntruderAlarm) this.device;
        SensorValueView sensor = new SensorValueView(context);
        sensor.addItem(R.string.ias_zone_id,String.valueOf(device.getZoneId()),R.string.unit_empty);
        sensor.addItem(R.string.ias_status,String.valueOf(device.getStatus()),R.string.unit_empty);
        sensor.addItem(R.string.ias_zone_type,String.valueOf(device.getZonetype()),R.string.unit_empty);
        // Battery and link-quality rows appear only for these three zone types. Every other zone
        // type shows just the first three rows.
        if (device.getZonetype() == 0x0015 || device.getZonetype() == 0x000d
                || device.getZonetype() == 0x0028){
            sensor.addItem(R.string.battery_pt, String.valueOf(device.getBatteryPt()), R.string.unit_empty);
            sensor.addItem(R.string.lqi, String.valueOf(device.getLqi()), R.string.unit_empty);
        }
        expandView.addView(sensor.getContentView());
    }
    /**
     * Infrared repeater panel. It shows the command count and work mode, has two preset buttons
     * that send fixed code strings unchanged through sendCode, and has learn and control actions
     * that take a typed command number.
     */
    private void addInfraredView(Context context) {
        expandView.removeAllViews();
        final InfraredRepeat device = (InfraredRepeat) this.device;
        InfraredControlView infraredControlView = new InfraredControlView(context);
        infraredControlView.addItem(R.string.infrared_cmd_num, String.valueOf(device.getCmdNum()), R.string.unit_empty);
        infraredControlView.addItem(R.string.infrared_work_mode, String.valueOf(device.getWorkMode()), R.string.unit_empty);
        infraredControlView.setOnProjectorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.sendCode("30000102fd0030000060");
            }
        });
        infraredControlView.setOnTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.sendCode("3000120bf40200000043");
            }
        });
        infraredControlView.setOnLearnListener(new InfraredControlView.OnLearnListener() {
            @Override
            public void onLearn(String cmd_num) {
                // Accepted numbers run from 1 to 29: "5" calls learn(5), while "0" and "30" show
                // the invalid-code toast. Non-numeric text is caught by the broad catch and shows
                // the same toast.
                try {
                    int code = Integer.valueOf(cmd_num);
                    if (code > 0 && code < 30) {
                        device.learn(code);
                    } else {
                        ToastUtil.showShortToast(getContext(), R.string.invalid_infrared_code);
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast(getContext(), R.string.invalid_infrared_code);
                }
            }
        });
        infraredControlView.setOnControlListener(new InfraredControlView.OnControlListener() {
            @Override
            public void onControl(String cmd_num) {
                // The same 1..29 rule as learning applies, but a valid number calls control
                // instead of learn.
                try {
                    int code = Integer.valueOf(cmd_num);
                    if (code > 0 && code < 30) {
                        device.control(code);
                    } else {
                        ToastUtil.showShortToast(getContext(), R.string.invalid_infrared_code);
                    }
                } catch (Exception e) {
                    ToastUtil.showShortToast(getContext(), R.string.invalid_infrared_code);
                }
            }
        });
        expandView.addView(infraredControlView.getContentView());
    }

    /**
     * Lamp panel shared by every lamp-like type. The instanceof chain at the end of the method
     * decides which sliders are visible and preloaded.
     */
    private void addLampControlView(final Context context) {
        expandView.removeAllViews();

        final LampControlView lampControlView = new LampControlView(context);
        lampControlView.setOnOffListener(new SmoothCompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCompoundButton button, boolean isChecked) {
                // The same login split as the other switches: logged in sends a web PUT with st
                // {"on": isChecked}, otherwise open runs locally.
                if (User.getInstance().isLogin()) {
                    try {
                        JSONObject message = device.getWebControlMessage();
                        message.put("access_token", User.getInstance().getAccessToken());
                        JSONObject st = new JSONObject();
                        st.put("on", isChecked);
                        message.put("st", st);
                        VolleyHelper.putRequest(context, "https://203.0.113.10:1338/api/devices/" + device.getWebId(), message.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    device.open(isChecked);
                }
            }
        });
        // onColorSelected only previews the colour in the view. The command is sent from
        // afterColorSelected once a colour is settled. AbsDevice.getHue converts the colour, which
        // becomes st.hue remotely or the argument to adjustHue locally.
        lampControlView.setOnHueChangeListener(new ColorPicker.ColorListener() {
            @Override
            public void afterColorSelected(int color) {
                // The raw colour int and the converted hue are logged on both paths, which lets
                // the remote and local values be compared.
                Logger.e("20170301ColorTest", "color : " + color);
                if (User.getInstance().isLogin()) {
                    try {
                        Logger.e("20170301ColorTest", "remote hue : " + AbsDevice.getHue(color));
                        JSONObject message = device.getWebControlMessage();
                        message.put("access_token", User.getInstance().getAccessToken());
                        JSONObject st = new JSONObject();
                        st.put("hue", AbsDevice.getHue(color));
                        message.put("st", st);
                        VolleyHelper.putRequest(context, "https://203.0.113.10:1338/api/devices/" + device.getWebId(), message.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Logger.e("20170301ColorTest", "local hue : " + AbsDevice.getHue(color));
                    device.adjustHue(AbsDevice.getHue(color));
                }
            }

            @Override
            public void onColorSelected(int color) {
                lampControlView.showHue(color);
            }
        });
        lampControlView.setProgressChangedListener(new LampControlView.ProgressChangedListener() {
            // One counter is shared by the brightness, colour-temperature and saturation sliders,
            // since a single listener serves all three. -1 means no value has arrived since the
            // last release.
            int progress = -1;

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The latest value is recorded whether or not the user moved the slider. Only the
                // value held at release time is sent.
                progress = value;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar, LampControlView.TYPE type) {
                // On release, the slider type picks the field. For example, BRI at 40 sends st
                // {"bri": 40} remotely or calls adjustBri(40) locally. CTP and SAT map to
                // ctp/adjustCtp and sat/adjustSat the same way.
                if (progress > -1) {
                    if (User.getInstance().isLogin()) {
                        try {
                            JSONObject message = device.getWebControlMessage();
                            JSONObject st = new JSONObject();
                            switch (type) {
                                case BRI:
                                    st.put("bri", progress);
                                    break;
                                case CTP:
                                    st.put("ctp", progress);
                                    break;
                                case SAT:
                                    st.put("sat", progress);
                                    break;
                            }
                            message.put("access_token", User.getInstance().getAccessToken());
                            message.put("st", st);
                            VolleyHelper.putRequest(context, "https://203.0.113.10:1338/api/devices/" + device.getWebId(), message.toString());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        switch (type) {
                            case BRI:
                                device.adjustBri(progress);
                                break;
                            case CTP:
                                device.adjustCtp(progress);
                                break;
                            case SAT:
                                device.adjustSat(progress);
                                break;
                        }
                    }
                }
                // a slider touched next without moving sends nothing
                progress = -1;
            }
        });

        // The first matching instanceof decides the layout. Colour lamps hide colour temperature,
        // colour-temperature lamps hide hue and saturation, and extended colour lamps keep every
        // slider. Dimmable lamps and lamp controllers keep only brightness. A device matching none
        // keeps every slider at the view's defaults.
        if (device instanceof ColorLamp) {
            lampControlView.setCtpVisibility(View.GONE);
            ColorLamp lamp = (ColorLamp) device;
            lampControlView.setBri(lamp.getBri());
            lampControlView.setSat(lamp.getSat());
            lampControlView.setOn(lamp.isOn());
        } else if (device instanceof ColorTemperatureLamp) {
            lampControlView.setHueVisibility(View.GONE);
            lampControlView.setSatVisibility(View.GONE);
            ColorTemperatureLamp lamp = (ColorTemperatureLamp) device;
            lampControlView.setBri(lamp.getBri());
            lampControlView.setCtp(lamp.getCtp());
            lampControlView.setOn(lamp.isOn());
        } else if (device instanceof ExtendedColorLamp) {
            ExtendedColorLamp lamp = (ExtendedColorLamp) device;
            lampControlView.setBri(lamp.getBri());
            lampControlView.setSat(lamp.getSat());
            lampControlView.setCtp(lamp.getCtp());
            lampControlView.setOn(lamp.isOn());
        } else if (device instanceof DimmableLamp) {
            lampControlView.setHueVisibility(View.GONE);
            lampControlView.setSatVisibility(View.GONE);
            lampControlView.setCtpVisibility(View.GONE);
            DimmableLamp lamp = (DimmableLamp) device;
            lampControlView.setBri(lamp.getBri());
            lampControlView.setOn(lamp.isOn());
        } else if (device instanceof LampController) {
            lampControlView.setHueVisibility(View.GONE);
            lampControlView.setSatVisibility(View.GONE);
            lampControlView.setCtpVisibility(View.GONE);
            LampController lamp = (LampController) device;
            lampControlView.setBri(lamp.getBri());
            lampControlView.setOn(lamp.isOn());
        }
        expandView.addView(lampControlView.getContentView());
    }

    /**
     * Lock panel: battery, status-text and link-quality rows, plus lock, unlock and toggle
     * buttons.
     */
    private void addLockControlView(final Context context) {
        expandView.removeAllViews();
        final Lock device = (Lock) this.device;
        LockControlView lockControlView = new LockControlView(context);
        lockControlView.setState(this.device.isOn());
        // The battery reading is halved before display, using integer division. 200 shows "100%"
        // and 135 shows "67%".
        lockControlView.addItem(R.string.battery_pt, String.valueOf(device.getBatpt() / 2) + "%", R.string.unit_empty);
        // Only states 0 to 3 add a status row. Any other value leaves the status row out entirely.
        if (device.getSta() == 0) {
            lockControlView.addItem(R.string.current_status, "正常锁门", R.string.unit_empty);
        } else if (device.getSta() == 1) {
            lockControlView.addItem(R.string.current_status, "门外反锁", R.string.unit_empty);
        } else if (device.getSta() == 2) {
            lockControlView.addItem(R.string.current_status, "门未上锁", R.string.unit_empty);
        } else if (device.getSta() == 3) {
            lockControlView.addItem(R.string.current_status, "门内反锁", R.string.unit_empty);
        }
        lockControlView.addItem(R.string.lqi, String.valueOf(device.getLqi()), R.string.unit_empty);
        // Locking always goes through the local model with open(true), whatever the login state.
        lockControlView.setOnLockListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                device.open(true);
            }
        });
        lockControlView.setOnUnlockListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking follows the login split. Logged in sends st {"lock": false} through
                // the web PUT; otherwise open(false) runs locally.
                if (User.getInstance().isLogin()) {
                    try {
                        JSONObject message = device.getWebControlMessage();
                        message.put("access_token", User.getInstance().getAccessToken());
                        JSONObject st = new JSONObject();
                        st.put("lock", false);

                        message.put("st", st);
                        Logger.i("body.toString()", st.toString());
                        VolleyHelper.putRequest(context, "https://203.0.113.10:1338/api/devices/" + device.getWebId(), message.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    device.open(false);
                }
            }
        });
        // Toggle hands off entirely to the model; the current lock state is not read here.
        lockControlView.setOnToggleListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                device.toggle();
            }
        });
        expandView.addView(lockControlView.getContentView());
    }

    /**
     * Panel for devices whose location description contains "lumi". A device of none of the four
     * checked types gets an empty panel.
     */
    private void addLvmiControlView(Context context) {
        expandView.removeAllViews();
        LvmiControlView lvmiControlView = new LvmiControlView(context);
        if (device instanceof LvmiMagnet) {
            String onOff = ((LvmiMagnet) device).isOn() ? "ON" : "OFF";
            lvmiControlView.addTextView(R.string.current_status, onOff);
        } else if (device instanceof LvmiPlug) {
            // The shadowing local supplies the press count. The switch listener below instead
            // reads the outer field through DevControlItem.this, so it acts on whatever device the
            // item holds when toggled.
            final LvmiPlug device = (LvmiPlug) this.device;
            lvmiControlView.addSwitchView(new SmoothCompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCompoundButton button, boolean isChecked) {
                    DevControlItem.this.device.open(isChecked);
                }
            });
            lvmiControlView.addTextView("Press Count", String.valueOf(device.getPressCount()));
        } else if (device instanceof LvmiSwitch) {
            String onOff = ((LvmiSwitch) device).isOn() ? "ON" : "OFF";
            lvmiControlView.addTextView(R.string.current_status, onOff);
        } else if (device instanceof LvmiMotion) {
            lvmiControlView.addTextView("Occupancy", String.valueOf(((LvmiMotion) device).getOccupancy()));
        }
        expandView.addView(lvmiControlView.getContentView());
    }

    /**
     * Motor panel: open, close and stop map to up, down and stop, and a percentage slider moves
     * the motor to a position.
     */
    private void addMotorControlView(Context context) {
        expandView.removeAllViews();
        MotorControlView motorControlView = new MotorControlView(context);
        final Motor motor = (Motor) device;
        motorControlView.addOpenListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                motor.up();
            }
        });
        motorControlView.addCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                motor.down();
            }
        });
        motorControlView.addStopListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                motor.stop();
            }
        });
        motorControlView.addPercentageListener(new DiscreteSeekBar.OnProgressChangeListener() {
            int progress = -1;

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Only user-driven changes are kept, so the programmatic setProgressValue below
                // never arms a send.
                if (fromUser) {
                    progress = value;
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // On release, a kept value is sent with setTo and written back to the slider.
                // Until the user first moves the slider, progress stays -1 and releasing sends
                // nothing.
                if (progress >= 0) {
                    motor.setTo(progress);
                    seekBar.setProgress(progress);
                }
            }
        });
        // The slider starts at the motor's stored percentage. The listener is already attached,
        // but it ignores this value because the change is not from the user.
        motorControlView.setProgressValue(motor.getPercentage());
        expandView.addView(motorControlView.getContentView());
    }

    /**
     * Pass-through panel: shows the current rwd value and sends a typed rwd through
     * sendRwdRemoteMessage.
     */
    private void addPenetrate(final Context context){
        expandView.removeAllViews();
        final PenetrateControlView view = new PenetrateControlView(context);
        final PenetrateDevice penetrateDevice = (PenetrateDevice) device;
        view.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rwd = view.getRwdValue();
                // Empty input only shows a prompt toast. Non-empty input is sent, and the success
                // toast follows as soon as the call returns.
                if (TextUtils.isEmpty(rwd)){
                    ToastUtil.showShortToast(context, "请输入rwd");
                }else {
                    penetrateDevice.sendRwdRemoteMessage(rwd);
                    ToastUtil.showShortToast(context, "发送成功");
                }
            }
        });
        view.addItem(R.string.current_rwd, penetrateDevice.getRwd(), R.string.unit_empty);
        expandView.addView(view.getContentView());
    }
    /**
     * Pump panel with a single click listener shared by all its buttons, dispatched on the clicked
     * view's id.
     */
    private void addPumpControlView(final Context context) {
        expandView.removeAllViews();
        final Pump pump = (Pump) device;
        PumpControlView pumpControlView = new PumpControlView(context, new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The body starts with the device id and endpoint. Only the two power-mode
                    // branches add to it and send it.
                    JSONObject body = new JSONObject();
                    body.put(AbsDevice.ID, pump.getId()).put(AbsDevice.ENDPOINT_ID, pump.getEndpointId());
                    switch (v.getId()) {
                        case R.id.on_off:
                            // Fan buttons pass their FanMode to getLocalControlReq. Nothing goes
                            // through Messenger in these branches.
                            pump.getLocalControlReq(ThermostatBean.FanMode.CLOSE);
                            break;
                        case R.id.auto:
                            pump.getLocalControlReq(ThermostatBean.FanMode.AUTO);
                            break;
                        case R.id.mute: //  静音
                            pump.getLocalControlReq(ThermostatBean.FanMode.MUTE);
                            break;
                        case R.id.low:
                            pump.getLocalControlReq(ThermostatBean.FanMode.LOW);
                            break;
                        case R.id.middle:
                            pump.getLocalControlReq(ThermostatBean.FanMode.MIDDLE);
                            break;
                        case R.id.high:
                            pump.getLocalControlReq(ThermostatBean.FanMode.HIGH);
                            break;
                        case R.id.normal:
                            // Power-mode buttons store the mode in the model, then send
                            // "powermode" with the id and endpoint to the pump's gateway.
                            body.put("powermode", Pump.PowerMode.NORMAL);
                            pump.setPowerMode(Pump.PowerMode.NORMAL);
                            Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                    pump.getGatewayId());
                            break;
                        case R.id.save:
                            body.put("powermode", Pump.PowerMode.SAVE);
                            pump.setPowerMode(Pump.PowerMode.SAVE);
                            Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                    pump.getGatewayId());
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Read-only current-temperature row in the temperature unit.
        pumpControlView.addItem(R.string.current_temp, pump.getLocalTemperature(),
                R.string.unit_temperature);
        expandView.addView(pumpControlView.getContentView());
    }

    /**
     * Read-only sensor panel. The first matching instanceof decides the rows, and a device of none
     * of these types gets an empty panel.
     */
    private void addSensorValueView(Context context) {
        expandView.removeAllViews();
        SensorValueView sensorValueView = new SensorValueView(context);
        // Illumination rows show current and target lux exactly as the model's strings give them.
        if (device instanceof IlluminationSensor) {
            IlluminationSensor illuminationSensor = (IlluminationSensor) device;
            sensorValueView.addItem(R.string.current_illumination, illuminationSensor.getNowLux(), R.string.unit_illumination);
            sensorValueView.addItem(R.string.target_illumination, illuminationSensor.getTargetLux(), R.string.unit_illumination);
        } else if (device instanceof SceneSelector) {
            sensorValueView.addItem(R.string.scene_selector_value, String.valueOf(((SceneSelector) device).getValue()), R.string.unit_empty);
        } else if (device instanceof EnvironmentDetector) {
            EnvironmentDetector environmentDetector = (EnvironmentDetector) this.device;
            // Battery and link-quality rows appear only when the value is zero or more; a negative
            // reading leaves the row out.
            if(environmentDetector.getBatteryPt() >= 0){
                sensorValueView.addItem(R.string.battery_pt, String.valueOf(environmentDetector.getBatteryPt()), R.string.unit_empty);
            }
            if(environmentDetector.getLqi() >= 0){
                sensorValueView.addItem(R.string.lqi, String.valueOf(environmentDetector.getLqi()), R.string.unit_empty);

            }
            // One row follows per sensor unit, each carrying its own description, value and unit.
            List<Sensor> sensors = environmentDetector.getSensorUnits();
            for (int i = 0; i < sensors.size(); i++) {
                Sensor item = sensors.get(i);
                sensorValueView.addItem(item.getDsp(), item.getSensorValue(), item.getUnit());
            }
        } else if (device instanceof TemperatureSensor) {
            // Temperature sensors list only their sensor units, with no battery or link-quality
            // rows.
            TemperatureSensor sensor = (TemperatureSensor) device;
            List<Sensor> sensors = sensor.getSensorUnits();
            for (int i = 0; i < sensors.size(); i++) {
                Sensor item = sensors.get(i);
                sensorValueView.addItem(item.getDsp(), item.getSensorValue(), item.getUnit());
            }
        }

        expandView.addView(sensorValueView.getContentView());
    }
    /**
     * Smart plug panel: switch, child lock, three calibration inputs and six read-only electrical
     * rows.
     */
    private void addSmartPlugView(Context context) {
        expandView.removeAllViews();
        final SmartPlugView smartPlugView = new SmartPlugView(context);
        final SmartPlug smartPlug = (SmartPlug) device;
        // The child-lock control is shown only when getIsChildLock() returns 1. Its checked state
        // comes separately, from isChildLock() below.
        if (smartPlug.getIsChildLock() == 1){
            smartPlugView.showChildLock();
        } else {
            smartPlugView.hideChildLock();
        }
        smartPlugView.setVoltageOnClickListenerImpl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calibration inputs must be positive integers. "3" sends ("VDiv", 3), "0" or "-2"
                // shows the error toast, and empty text shows the prompt toast. The current and
                // power inputs work the same way with CDiv and PDiv.
                String coefficientText = smartPlugView.getVoltageValue();
                if (TextUtils.isEmpty(coefficientText)) {
                    ToastUtil.showShortToast(context, "请输入电压系数");
                } else {
                    int coefficient = Integer.valueOf(coefficientText);
                    if (coefficient>0){
                        smartPlug.sendMessage("VDiv", coefficient);
                    } else {
                        ToastUtil.showShortToast(context, "电压系数必须是大于0的数");
                    }
                }
            }
        });
        smartPlugView.setElecOnClickListenerImpl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coefficientText = smartPlugView.getElecValue();
                if (TextUtils.isEmpty(coefficientText)) {
                    ToastUtil.showShortToast(context, "请输入电流系数");
                } else {
                    int coefficient = Integer.valueOf(coefficientText);
                    if (coefficient>0){
                        smartPlug.sendMessage("CDiv", coefficient);
                    } else {
                        ToastUtil.showShortToast(context, "电流系数必须是大于0的数");
                    }
                }
            }
        });
        smartPlugView.setPowerOnListenerImpl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coefficientText = smartPlugView.getPowerValue();
                if (TextUtils.isEmpty(coefficientText)) {
                    ToastUtil.showShortToast(context, "请输入功率系数");
                } else {
                    int coefficient = Integer.valueOf(coefficientText);
                    if (coefficient>0){
                        smartPlug.sendMessage("PDiv", coefficient);
                    } else {
                        ToastUtil.showShortToast(context, "功率系数必须是大于0的数");
                    }
                }
            }
        });
        // Checked states are set before the listeners below are attached, so loading the current
        // state does not call open or openChildLock.
        smartPlugView.setSwitchChecked(smartPlug.isOn());
        smartPlugView.setChildLockChecked(smartPlug.isChildLock());
        smartPlugView.setOnSwitchListener(new SmoothCompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCompoundButton button, boolean isChecked) {
                smartPlug.open(isChecked);
            }
        });
        smartPlugView.setOnChildLockListener(new SmoothCompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCompoundButton button, boolean isChecked) {
                smartPlug.openChildLock(isChecked);
            }
        });
        // Rows for voltage, current, energy, active power, reactive power and power factor, each
        // shown as String.valueOf of its getter.
        smartPlugView.addItem(R.string.voltage, String.valueOf(smartPlug.getVoltage()), R.string.unit_voltage);
        smartPlugView.addItem(R.string.current, String.valueOf(smartPlug.getCurrent()), R.string.unit_current);
        smartPlugView.addItem(R.string.energy, String.valueOf(smartPlug.getEnergy()), R.string.unit_energy);
        smartPlugView.addItem(R.string.activePower, String.valueOf(smartPlug.getActivePower()), R.string.unit_power);
        smartPlugView.addItem(R.string.reactivePower, String.valueOf(smartPlug.getReactivePower()), R.string.unit_power);
        smartPlugView.addItem(R.string.factorPower, String.valueOf(smartPlug.getFactorPower()), R.string.unit_empty);
        expandView.addView(smartPlugView.getContentView());
    }

    /**
     * Switch panel: optional active-power and power-coefficient rows, a coefficient input, and an
     * on/off switch.
     */
    private void addSwitchControlView(Context context) {
        expandView.removeAllViews();
        final SwitchControlView switchControlView = new SwitchControlView(context);
        // Each row is added only when its string is non-empty, so a device without these readings
        // shows just the switch and input.
        if(!TextUtils.isEmpty(device.getActp())){
            switchControlView.addItem(R.string.activePower, String.valueOf(device.getActp()), R.string.unit_power);
        }
        if(!TextUtils.isEmpty(device.getPdiv())){
            switchControlView.addItem(R.string.str_power_coefficient, String.valueOf(device.getPdiv()), R.string.unit_power);
        }
        // The same positive-integer rule as the smart plug's power input applies. The value is
        // sent as PDiv through the base device's sendMessage.
        switchControlView.setOnClickListenerImpl(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String coefficientText = switchControlView.getEditValue();
                if (TextUtils.isEmpty(coefficientText)) {
                    ToastUtil.showShortToast(context, "请输入功率系数");
                } else {
                    int coefficient = Integer.valueOf(coefficientText);
                    if (coefficient>0){
                        device.sendMessage("PDiv", coefficient);
                    } else {
                        ToastUtil.showShortToast(context, "功率系数必须是大于0的数");
                    }
                }
            }
        });
        // State is loaded before the listener is attached. Toggling then follows the same login
        // split as the other switches.
        switchControlView.setState(device.isOn());
        switchControlView.setStateChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (User.getInstance().isLogin()) {
                    try {
                        JSONObject message = device.getWebControlMessage();
                        message.put("access_token", User.getInstance().getAccessToken());
                        JSONObject st = new JSONObject();
                        st.put("on", isChecked);
                        message.put("st", st);
                        VolleyHelper.putRequest(context, "https://203.0.113.10:1338/api/devices/" + device.getWebId(), message.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    device.open(isChecked);
                }
            }
        });
        expandView.addView(switchControlView.getContentView());
    }

    /**
     * Thermostat panel. One listener serves the fan, mode and work-mode buttons, and separate add
     * and minus buttons step the setpoint.
     */
    private void addThermostatControlView(final Context context) {
        expandView.removeAllViews();
        final ThermostatBean thermostatBean = (ThermostatBean) device;
        final ThermostatControlView thermostatView = new ThermostatControlView(context,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Every button builds a fresh body holding the id and endpoint, adds
                            // one setting, and sends it to the thermostat's gateway.
                            final JSONObject body = new JSONObject();
                            body.put(AbsDevice.ID, thermostatBean.getId()).put(AbsDevice.ENDPOINT_ID, thermostatBean.getEndpointId());
                            switch (v.getId()) {
                                case R.id.on_off:
                                    // Fan buttons put a FanMode constant under "fan" and leave the
                                    // local model unchanged.
                                    body.put("fan", ThermostatBean.FanMode.CLOSE);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                                case R.id.auto:
                                    body.put("fan", ThermostatBean.FanMode.AUTO);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;

                                case R.id.mute: //  静音
                                    body.put("fan", ThermostatBean.FanMode.MUTE);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                                case R.id.low:
                                    body.put("fan", ThermostatBean.FanMode.LOW);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                                case R.id.middle:
                                    body.put("fan", ThermostatBean.FanMode.MIDDLE);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                                case R.id.high:
                                    body.put("fan", ThermostatBean.FanMode.HIGH);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                                case R.id.hot_temp:
                                    // Mode buttons also store the mode in the model first, because
                                    // the add and minus handlers read getMode() to tag their step.
                                    // Amount 0 sends the mode without moving the setpoint.
                                    thermostatBean.setMode(ThermostatBean.Mode.HOT);
                                    body.put("mode", ThermostatBean.Mode.HOT
                                            .getValue());
                                    body.put("amount", 0);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                                case R.id.cold_temp:
                                    thermostatBean.setMode(ThermostatBean.Mode.COLD);
                                    body.put("mode", ThermostatBean.Mode.COLD.getValue());
                                    body.put("amount", 0);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                                case R.id.auto_temp:
                                    thermostatBean.setMode(ThermostatBean.Mode.AUTO);
                                    body.put("mode", ThermostatBean.Mode.AUTO.getValue());
                                    body.put("amount", 0);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;

                                // Work-mode buttons put a WorkMode constant under "workmode" and
                                // leave the model unchanged.
                                case R.id.work_auto: // 空调工作模式 全自动
                                    body.put("workmode", ThermostatBean.WorkMode.AUTO);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;

                                case R.id.work_cold: // 空调工作模式 制冷
                                    body.put("workmode", ThermostatBean.WorkMode.COLD);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;

                                case R.id.work_hot: // 空调工作模式 制热
                                    body.put("workmode", ThermostatBean.WorkMode.HOT);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;

                                case R.id.work_wind: // 空调工作模式 通风
                                    body.put("workmode", ThermostatBean.WorkMode.WIND);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                                case R.id.work_dhdy:
                                    body.put("workmode", ThermostatBean.WorkMode.DHDY);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                                case R.id.work_close:// 空调工作模式 关闭
                                    body.put("workmode", ThermostatBean.WorkMode.CLOSE);
                                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                                            thermostatBean.getGatewayId());
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The large display starts from the device's local temperature string.
        thermostatView.setValue(thermostatBean.getLocalTemperature());
        thermostatView.setAddListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display shows the stored local temperature plus one, always counted from the
                // model rather than the screen. With 24 stored, two taps both show 25 until the
                // model changes. The body sends amount 0x0A, which is 10, together with the
                // current mode.
                int oldTemperature = Integer.parseInt(thermostatBean.getLocalTemperature());
                thermostatView.setValue((++oldTemperature) + "");
                JSONObject body = new JSONObject();
                try {
                    body.put(AbsDevice.ID, thermostatBean.getId()).put(AbsDevice.ENDPOINT_ID, thermostatBean.getEndpointId());
                    body.put("amount", 0x0A);
                    body.put("mode", thermostatBean.getMode());
                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                            thermostatBean.getGatewayId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        thermostatView.setMinusListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the add button: it shows the stored temperature minus one and sends
                // amount -10 with the current mode.
                int oldTemperature = Integer.parseInt(thermostatBean.getLocalTemperature());
                thermostatView.setValue((--oldTemperature) + "");
                JSONObject body = new JSONObject();
                try {
                    body.put(AbsDevice.ID, thermostatBean.getId()).put(AbsDevice.ENDPOINT_ID, thermostatBean.getEndpointId());
                    body.put("amount", -10);
                    body.put("mode", thermostatBean.getMode());
                    Messenger.sendRemoteMessage(CommandProducer.setDevice(body),
                            thermostatBean.getGatewayId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Read-only current-temperature row, built from the same string that seeds the display.
        thermostatView.addItem(R.string.current_temp, thermostatBean.getLocalTemperature(),
                R.string.unit_temperature);
        expandView.addView(thermostatView.getContentView());
    }

    /**
     * Inflates the row, fills in the id and endpoint text, and wires the header to show or hide
     * expandView. It must run before addExpandItem because it is what assigns expandView.
     */
    private View getChildView(Context context) {
        childView = View.inflate(context, R.layout.list_item_device_control, null);
        expandView = (LinearLayout) childView.findViewById(R.id.expand_view);
        final ImageView expandIndicator = (ImageView) childView.findViewById(R.id.expand_indicator);

        ((TextView) childView.findViewById(R.id.dev_id)).setText(device.getId());

        ((TextView) childView.findViewById(R.id.dev_ep)).setText(context.getResources().getString(R.string.endpoint).concat(String.valueOf(device.getEndpointId())));

        childView.findViewById(R.id.header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding makes the panel visible and fades it in over 500 ms. The indicator
                // turns from 180 to 360 degrees in 300 ms around its centre, and fillAfter keeps
                // both end states.
                if (expandView.getVisibility() != View.VISIBLE) {
                    expandView.setVisibility(VISIBLE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    expandView.startAnimation(alphaAnimation);

                    RotateAnimation animation = new RotateAnimation(180, 360, expandIndicator.getWidth() / 2, expandIndicator.getHeight() / 2);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    expandIndicator.startAnimation(animation);
                } else {
                    // Collapsing fades out over 500 ms and sets GONE only in onAnimationEnd, so
                    // the panel stays laid out while it fades. The indicator turns back from 360
                    // to 180 over 500 ms.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            expandView.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    expandView.startAnimation(alphaAnimation);

                    RotateAnimation animation = new RotateAnimation(360, 180, expandIndicator.getWidth() / 2, expandIndicator.getHeight() / 2);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    expandIndicator.startAnimation(animation);
                }
            }
        });

        return childView;
    }

    /**
     * Transparent spacer, at least 20 pixels high, placed below the row.
     */
    private View getDivider(Context context) {
        View divider = new View(context);
        divider.setMinimumHeight(20);
        divider.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        return divider;
    }

    /**
     * Full rebuild in a fixed order: clear, add the row (which assigns expandView), fill
     * expandView, then add the spacer.
     */
    private void updateView(Context context) {
        removeAllViews();
        addView(getChildView(context));
        addExpandItem(context);
        addView(getDivider(context));
    }

    /**
     * Replaces the device and rebuilds. removeAllViews drops the previous device's views together
     * with their listeners.
     */
    public void update(AbsDevice device, Context context) {
        this.device = device;
        updateView(context);
    }
}
