/*
 * Turns epoch milliseconds into a year-month-day, 24-hour time string in the device's locale and
 * time zone, using a new formatter on each call.
 */
package lantevex.com.szhomeautomation.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    public static String millisToFormatString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
