/*
 * Stores and looks up custom device names in a private preferences file, keyed by device id.
 */
package lantevex.com.szhomeautomation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Names the user gave to devices, by device id.
 */
public class DeviceNameUtil {

    private static final String NAME = "device_name";
    private final SharedPreferences preferences;

    public DeviceNameUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored name, or null when the device was never renamed.
     */
    public String findName(String id) {
        return preferences.getString(id, null);
    }

    public void saveName(String id, String name) {
        // apply updates memory now and writes to disk in the background; a second save under the
        // same id overwrites the first.
        preferences.edit().putString(id, name).apply();
    }
}
