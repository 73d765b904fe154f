/*
 * Runs each user-level feature end to end against a GatewayStandIn that is started before every
 * test. Launcher opens the launcher and usually the first gateway's home screen. Tests act through
 * menu clicks, list clicks, touch gestures and switch clicks, then wait on toasts or list contents
 * with waitUntil, because replies arrive from other threads. Preferences and static flags written
 * by a test are asserted directly inside that test.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import lantevex.com.szhomeautomation.Launcher;
import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.util.SharePreferencesUtil;
import standin.GatewayStandIn;

import static lantevex.com.szhomeautomation.Launcher.waitUntil;
import static lantevex.com.szhomeautomation.Touch.drag;
import static lantevex.com.szhomeautomation.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, each run from the launcher against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final GatewayStandIn standIn = new GatewayStandIn();
    private final Launcher launcher = new Launcher();

    @Before
    public void setUp() throws IOException {
        standIn.start();
    }

    @After
    public void tearDown() {
        launcher.finish();
        standIn.stop();
    }


    private static void waitForToast(final String text) {
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Compares only the latest toast, so an earlier toast with the same text satisfies
                // the wait at once unless ShadowToast is reset first.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void endAnimation(View view) {
        try {
            // View.onAnimationEnd is not public, so it is looked up and invoked by reflection; if
            // the method is missing, the test fails.
            Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            onAnimationEnd.setAccessible(true);
            onAnimationEnd.invoke(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int positionOf(ListView list, String deviceId) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((Device) list.getItemAtPosition(i)).getId().equals(deviceId)) {
                return i;
            }
        }
        // Returns -1 when no listed device has the id, which the delete test waits for.
        return -1;
    }

    @Test
    public void theLauncherListsTheGatewayAndItsHomeShowsTheWhitelistedDevicesWithCounts() {
        HomeActivity home = launcher.home();
        assertEquals(GatewayStandIn.ZIGBEE_MAC, launcher.gateway(0).getZigbeeMac());
        // The list row holds the very Gateway object that GatewayListModel keeps, which assertSame
        // checks by identity.
        assertSame(GatewayListModel.getInstance().getByZigBeeMac(GatewayStandIn.ZIGBEE_MAC), launcher.gateway(0));
        assertEquals("127.0.0.1", launcher.gateway(0).getWifiIp());
        assertEquals(8, home.listView.getCount());
        // The eight devices split into seven online and one offline.
        assertEquals("在线：7", home.tvOnlineDeviceCount.getText().toString());
        assertEquals("离线：1", home.tvOfflineDeviceCount.getText().toString());
        assertEquals(View.VISIBLE, home.ll_device_count_layout.getVisibility());
        assertEquals(View.GONE, home.view_empty.getVisibility());
    }

    @Test
    public void pullToRefreshAndTheMenusRefreshLoadTheListAgain() {
        HomeActivity home = launcher.home();
        // A downward pull from y 10 to y 450 in ten steps of 44 px starts the refresh.
        drag(home.swipeRefresh, 100, 10, 100, 450);
        assertTrue(home.swipeRefresh.isRefreshing());
        // Robolectric runs no view animation to its end, where the spinner reports the pull
        endAnimation(home.swipeRefresh.getChildAt(1));
        waitForToast("刷新成功");
        assertFalse(home.swipeRefresh.isRefreshing());

        // Clears the first toast so that the menu refresh must produce its own.
        ShadowToast.reset();
        shadowOf(home).clickMenuItem(R.id.refresh);
        waitForToast("刷新成功");
        // Refreshing loads the same eight devices again, without adding duplicates.
        assertEquals(8, home.listView.getCount());
    }

    @Test
    public void theMenuSwitchesListAndGridAndTheChoiceIsKept() {
        HomeActivity home = launcher.home();
        shadowOf(home).clickMenuItem(R.id.show_grid);
        assertEquals(View.VISIBLE, home.gridView.getVisibility());
        assertEquals(View.GONE, home.listView.getVisibility());
        assertEquals(8, home.gridView.getCount());

        // Opening the gateway again builds a new HomeActivity, which reads the grid choice that
        // was kept.
        HomeActivity again = launcher.openGateway(0, HomeActivity.class);
        assertEquals(View.VISIBLE, again.gridView.getVisibility());
        shadowOf(again).clickMenuItem(R.id.show_grid);
        assertEquals(View.VISIBLE, again.listView.getVisibility());
        // The default of true passed to getBoolean shows that the false was written.
        assertFalse(MyApplication.getDefaultPreference().getBoolean("device_show_grid", true));
    }

    @Test
    public void aConfirmedSwipeDeleteTakesTheDeviceOffTheWhiteList() {
        final HomeActivity home = launcher.home();
        final String id = ((Device) home.listView.getItemAtPosition(0)).getId();
        View row = home.listView.getChildAt(0);
        // The vertical middle of the first row, in the list's coordinates.
        int y = row.getTop() + row.getHeight() / 2;
        int width = home.listView.getWidth();
        // Dragging from near the right edge to the middle slides the row; the tap 20 px from the
        // right edge then opens the confirm dialog.
        drag(home.listView, width - 10, width / 2, y);
        tap(home.listView, width - 20, y);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dangerous).performClick();
        assertFalse(confirm.isShowing());

        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Waits both for a count of 7 and for that id to be gone, so the removal of some
                // other device would not pass.
                return home.listView.getCount() == 7 && positionOf(home.listView, id) < 0;
            }
        });
        assertEquals("设备总数：7", home.tvDeviceCount.getText().toString());
    }

    @Test
    public void anOfflineDeviceSaysSoAndOnlineOnesOpenTheirControlScreens() {
        HomeActivity home = launcher.home();
        int offline = positionOf(home.listView, "00124B0003C4D5E6");
        home.listView.performItemClick(null, offline, offline);
        // The offline device only shows a toast; no control screen is queued.
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        int lamp = positionOf(home.listView, "00124B0001A2B3C4");
        home.listView.performItemClick(null, lamp, lamp);
        // Each click queues one intent, and getNextStartedActivity takes it off the queue, so
        // every click is checked on its own.
        Intent control = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceControlActivity.class.getName(), control.getComponent().getClassName());
        // The device is passed to the control screen as a serializable extra named device.
        assertEquals("00124B0001A2B3C4", ((Device) control.getSerializableExtra("device")).getId());

        int lock = positionOf(home.listView, "00124B0005E6F708");
        home.listView.performItemClick(null, lock, lock);
        assertEquals(LockControlActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGatewayThatDoesNotAnswerShowsTheConnectionFailed() {
        launcher.start();
        standIn.stop();
        launcher.openGateway(0, HomeActivity.class);
        waitForToast("连接失败");
        // The latest dialog, shown while the gateway was opening, is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSettingsSwitchesSetTheFlagsKeepThemAndTheVersionShows() {
        MainActivity main = launcher.start();
        shadowOf(main).clickMenuItem(R.id.settings);
        SettingsActivity settings = launcher.next(main, SettingsActivity.class);
        // The version label shows the version name 1.0.
        assertEquals("1.0", settings.tvVersionName.getText().toString());

        settings.switchDebug.performClick();
        settings.switchShowJson.performClick();
        assertTrue(MyApplication.isDebug);
        assertTrue(MyApplication.isShowJson);
        // The defaults passed to getBoolean are the opposite of the expected values, which proves
        // the preferences were written.
        assertTrue(SharePreferencesUtil.getInstance().getBoolean("isDebug", false));
        assertTrue(SharePreferencesUtil.getInstance().getBoolean("isShowJson", false));

        // A second click turns debug off again, both in the static flag and in the preference.
        settings.switchDebug.performClick();
        assertFalse(MyApplication.isDebug);
        assertFalse(SharePreferencesUtil.getInstance().getBoolean("isDebug", true));

        // the grid preference below the switches: on, a gateway opens with its devices in a grid
        ListView prefs = (ListView) settings.findViewById(android.R.id.list);
        // Row 0 of the settings' preference list is the grid choice; one click sets it, so the
        // next home screen shows the grid.
        prefs.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, launcher.openGateway(0, HomeActivity.class).gridView.getVisibility());
    }

    @Test
    public void theIntroductionPagesThroughAndItsLastButtonClosesIt() {
        MainActivity main = launcher.start();
        shadowOf(main).clickMenuItem(R.id.introduce);
        IntroduceActivity introduce = launcher.next(main, IntroduceActivity.class);
        assertEquals(4, introduce.viewpager.getAdapter().getCount());
        // Steps through pages 1 to 3 one at a time, ending on the last of the four pages.
        for (int page = 1; page < 4; page++) {
            introduce.viewpager.setCurrentItem(page);
        }
        // Paging alone does not close the screen.
        assertFalse(introduce.isFinishing());
        introduce.findViewById(R.id.btn_start).performClick();
        assertTrue(introduce.isFinishing());
    }
}
