package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import lantevex.com.szhomeautomation.Launcher;
import lantevex.com.szhomeautomation.MyApplication;
import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.LockMessage;
import standin.GatewayStandIn;

import static lantevex.com.szhomeautomation.Launcher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The lock's jobs, from the launcher's gateway and its home screen, against the stand-in lock.
 */
@RunWith(RobolectricTestRunner.class)
public class LockControlTest {

    private static final String LOCK = "00124B0005E6F708";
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

    /**
     * Opens the lock's device screen from home as a LockControlActivity.
     */
    private LockControlActivity lockScreen() {
        return launcher.openDevice(launcher.home(), LOCK, LockControlActivity.class);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Both labels must match in the same poll, so a check taken between their two updates does not
     * pass.
     */
    private static void waitForState(LockControlActivity screen, String state, String control) {
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_lock_state).equals(state)
                && text(screen.getWindow().getDecorView(), R.id.tv_control_lock).equals(control));
    }

    @Test
    public void theLockShowsBatteryAndStateAndATapUnlocksOrLocksItAsTheGatewayReports() {
        LockControlActivity screen = lockScreen();
        // The battery label is read at once with no wait, while the state waits for the gateway's
        // report.
        assertEquals("90%", text(screen.getWindow().getDecorView(), R.id.tv_battery));
        waitForState(screen, "正常锁门", "点击开锁");

        // A tap toggles the lock, so locked becomes unlocked.
        screen.findViewById(R.id.rl_lock).performClick();
        waitForState(screen, "门未上锁", "点击上锁");
        // the lock event after the report leaves the event's lock in the screen; it still commands
        View tip = screen.findViewById(R.id.tv_message_tip);
        // Waits for the event that follows the unlock, so the next tap comes after it.
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.rl_lock).performClick();
        waitForState(screen, "正常锁门", "点击开锁");
    }

    @Test
    public void aLockEventIsShownStoredAndListedAndTheTipGoesOnceRead() {
        LockControlActivity screen = lockScreen();
        View tip = screen.findViewById(R.id.tv_message_tip);
        // No tip shows before any event.
        assertEquals(View.GONE, tip.getVisibility());
        screen.findViewById(R.id.rl_lock).performClick();
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);

        Dialog event = ShadowDialog.getLatestDialog();
        assertEquals("操作事件", text(event.getWindow().getDecorView(), R.id.title));
        // The event code and the event source are joined with \r\n.
        assertEquals("事件代码:解锁\r\n事件源:远程用户", text(event.getWindow().getDecorView(), R.id.content));
        // Dismissing the event dialog hides the tip.
        event.findViewById(R.id.negative).performClick();
        assertEquals(View.GONE, tip.getVisibility());

        screen.findViewById(R.id.rl_lock).performClick();
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        // Opening the message list also hides the tip.
        screen.findViewById(R.id.ll_message).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        ListView messages = (ListView) launcher.next(screen, LockMessageActivity.class).findViewById(R.id.message_list);
        // Both events are stored, newest first: the lock at position 0, then the unlock.
        assertEquals(2, messages.getCount());
        // The row is built straight from the adapter, so it does not need to be laid out on
        // screen.
        View newest = messages.getAdapter().getView(0, null, messages);
        assertEquals("事件代码:上锁", text(newest, R.id.content));
        assertEquals("事件源:远程用户", text(newest, R.id.user_type));
        assertEquals("事件代码:解锁", text(messages.getAdapter().getView(1, null, messages), R.id.content));
    }

    @Test
    public void renamingTakesOneToThirtyBytesAndShowsAndKeepsTheName() {
        LockControlActivity screen = lockScreen();
        screen.findViewById(R.id.tv_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText editor = (EditText) rename.findViewById(R.id.editor);
        // An empty name is refused with the length toast, and the dialog stays open.
        editor.setText("");
        rename.findViewById(R.id.positive).performClick();
        assertEquals("名称长度不符合要求", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());

        editor.setText("前门");
        rename.findViewById(R.id.positive).performClick();
        assertEquals("前门", text(screen.getWindow().getDecorView(), R.id.tv_name));
        // The name is kept in the app's name store under the lock's id, not only on screen.
        assertEquals("前门", MyApplication.getDeviceNameUtil().findName(LOCK));
    }

    @Test
    public void theSettingsSetAUserPinOnTheLock() {
        LockControlActivity screen = lockScreen();
        screen.findViewById(R.id.ll_setting).performClick();
        LockSettingActivity settings = launcher.next(screen, LockSettingActivity.class);
        ((EditText) settings.findViewById(R.id.et_user_id)).setText("3");
        ((EditText) settings.findViewById(R.id.et_pin)).setText("123456");
        settings.findViewById(R.id.btn_save).performClick();
        // The save is awaited until the model's unit shows the PIN, then the user id is checked
        // under "uid".
        waitUntil(() -> "123456".equals(GatewayListModel.getInstance().getByZigBeeMac(GatewayStandIn.ZIGBEE_MAC)
                .getDeviceById(LOCK).getUnits().get(0).getValues().get("pin")));
        assertEquals("3", GatewayListModel.getInstance().getByZigBeeMac(GatewayStandIn.ZIGBEE_MAC)
                .getDeviceById(LOCK).getUnits().get(0).getValues().get("uid"));
        // the lock's program event that follows is shown on the lock screen and kept
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("程序事件", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        assertEquals("事件代码:PIN添加", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
        // The newest stored message for the lock carries this title.
        assertEquals("添加用户", LockMessage.findByMac(LOCK).get(0).getTitle());
    }
}
