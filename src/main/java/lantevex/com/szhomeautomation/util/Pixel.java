/*
 * Converts density-independent pixels to screen pixels.
 */
package lantevex.com.szhomeautomation.util;

import android.content.Context;

public class Pixel {

    /**
     * dp to px for the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        // Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px after the cast.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
