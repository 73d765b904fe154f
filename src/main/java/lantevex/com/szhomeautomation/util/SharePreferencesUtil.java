/*
 * Reads and writes boolean values in a private preferences file shared by every instance.
 */
package lantevex.com.szhomeautomation.util;

import android.content.Context;
import android.content.SharedPreferences;

import lantevex.com.szhomeautomation.MyApplication;

/**
 * The app's own settings (the debug and JSON switches), kept apart from the default preferences.
 */
public class SharePreferencesUtil {

    private static final String NAME = "settings";
    private final SharedPreferences preferences;

    private SharePreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharePreferencesUtil getInstance() {
        // Builds a new wrapper on the application context each call; every one opens the same
        // file, so values agree.
        return new SharePreferencesUtil(MyApplication.getContext());
    }

    public void setValue(String key, boolean value) {
        // apply updates memory at once and writes to disk later.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
