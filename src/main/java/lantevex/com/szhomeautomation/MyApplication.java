package lantevex.com.szhomeautomation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lantevex.com.szhomeautomation.service.ConnService;
import lantevex.com.szhomeautomation.util.DeviceNameUtil;
import lantevex.com.szhomeautomation.util.SharePreferencesUtil;

public class MyApplication extends Application {

    public static boolean isDebug;
    public static boolean isShowJson;
    public static boolean isXiMeng;
    public static boolean isReStart;

    private static Context context;
    private static RequestQueue httpQueue;
    private static ExecutorService cachedPool;
    private static DeviceNameUtil deviceNameUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        httpQueue = Volley.newRequestQueue(context);
        cachedPool = Executors.newCachedThreadPool();
        deviceNameUtil = new DeviceNameUtil(context);
        SharePreferencesUtil preferences = SharePreferencesUtil.getInstance();
        isDebug = preferences.getBoolean("isDebug", false);
        isShowJson = preferences.getBoolean("isShowJson", false);
        // Started before any screen, so no command is posted while nobody listens.
        startService(new Intent(this, ConnService.class));
    }

    public static Context getContext() {
        return context;
    }

    public static RequestQueue getHttpQueue() {
        return httpQueue;
    }

    public static ExecutorService getCachedPool() {
        return cachedPool;
    }

    public static SharedPreferences getDefaultPreference() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static DeviceNameUtil getDeviceNameUtil() {
        return deviceNameUtil;
    }
}
