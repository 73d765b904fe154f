package lantevex.com.szhomeautomation.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lantevex.com.szhomeautomation.MyApplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void settingsSwitchesSurviveARestart() {
        SharePreferencesUtil.getInstance().setValue("isDebug", true);
        MyApplication.isDebug = false;
        MyApplication.isShowJson = true;
        new MyApplication() {{ attachBaseContext(RuntimeEnvironment.getApplication()); }}.onCreate();
        assertTrue(MyApplication.isDebug);
        assertFalse(MyApplication.isShowJson);
    }
}

