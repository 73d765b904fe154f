package lantevex.com.szhomeautomation.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import lantevex.com.szhomeautomation.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void dip2pxScalesByDensityAndRounds() {
        assertEquals(160, Pixel.dip2px(RuntimeEnvironment.getApplication(), 80));
        assertEquals(3, Pixel.dip2px(RuntimeEnvironment.getApplication(), 1.3f));
    }

    @Test
    public void millisAreFormattedInLocalTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2016, Calendar.JANUARY, 20, 9, 5, 7);
        assertEquals("2016-01-20 09:05:07", TimeFormatter.millisToFormatString(calendar.getTimeInMillis()));
    }

    @Test
    public void settingsSwitchesSurviveARestart() {
        SharePreferencesUtil.getInstance().setValue("isDebug", true);
        MyApplication.isDebug = false;
        MyApplication.isShowJson = true;
        new MyApplication() {{ attachBaseContext(RuntimeEnvironment.getApplication()); }}.onCreate();
        assertTrue(MyApplication.isDebug);
        assertFalse(MyApplication.isShowJson);
    }

    @Test
    public void versionNameComesFromTheManifest() {
        assertEquals("1.0", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
    }
}
