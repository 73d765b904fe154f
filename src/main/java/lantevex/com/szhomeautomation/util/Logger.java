/*
 * Wraps android.util.Log: d and v log only while MyApplication.isDebug is true, i and e always.
 */
package lantevex.com.szhomeautomation.util;

import android.util.Log;

import lantevex.com.szhomeautomation.MyApplication;

/**
 * Log wrapper: debug and verbose lines are written only while the debug switch in settings is on.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // The flag is read on each call, so a change takes effect on the next line.
        if (MyApplication.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (MyApplication.isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
