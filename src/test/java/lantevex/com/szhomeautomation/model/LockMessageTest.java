/*
 * Saves three lock messages and reads them back by MAC. findByMac treats a 0x prefix and letter
 * case as making no difference, and returns the matching messages newest first.
 */
package lantevex.com.szhomeautomation.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockMessageTest {

    private static void save(String mac, String content) {
        LockMessage message = new LockMessage();
        message.setMac(mac);
        message.setTitle("操作事件");
        message.setContent(content);
        message.setUserType("事件源:远程用户");
        message.setTime("2024年1月2日3时4分5秒");
        assertTrue(message.save());
    }

    @Test
    public void messagesAreKeptPerLockWithOrWithout0xNewestFirst() {
        save("0x00124B0005E6F708", "事件代码:解锁");
        save("00124B0000000001", "事件代码:上锁");
        // This MAC differs from the first one only in its prefix and case, so both count as the
        // same lock.
        save("00124b0005e6f708", "事件代码:密码解锁");

        List<LockMessage> messages = LockMessage.findByMac("00124B0005E6F708");
        assertEquals(2, messages.size());
        // The last message saved comes back first.
        assertEquals("事件代码:密码解锁", messages.get(0).getContent());
        assertEquals("事件代码:解锁", messages.get(1).getContent());
        assertEquals("2024年1月2日3时4分5秒", messages.get(1).getTime());
        assertEquals(1, LockMessage.findByMac("0x00124B0000000001").size());
    }
}
