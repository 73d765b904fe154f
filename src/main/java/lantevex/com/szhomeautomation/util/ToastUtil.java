/*
 * Shows a toast at once, from a string resource or plain text, with short length or a duration the
 * caller gives.
 */
package lantevex.com.szhomeautomation.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortToast(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text, int duration) {
        // duration is passed as is, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(context, text, duration).show();
    }
}
