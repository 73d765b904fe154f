/*
 * Builds gateway JSON texts by string concatenation, waits on a condition while running the main
 * looper, and records app events for assertions. Events registers itself with Messenger when
 * constructed and stays registered until stop() is called.
 */
package lantevex.com.szhomeautomation;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: gateway replies and records as the gateway sends them, an event recorder,
 * and a bounded wait.
 */
public class Fixtures {

    /**
     * {"jsonrpc":"2.0","id":id,"result":[0,payload]}
     */
    public static String reply(String id, String payload) {
        // The id is quoted but the payload is spliced in raw, so the payload must already be valid
        // JSON; reply("7", "[]") gives {"jsonrpc":"2.0","id":"7","result":[0,[]]}.
        return "{\"jsonrpc\":\"2.0\",\"id\":\"" + id + "\",\"result\":[0," + payload + "]}";
    }

    /**
     * A flat endpoint record of a node on line; state holds further "key":value pairs.
     */
    public static String record(String id, int ep, int pid, int did, String state) {
        // The id gets a 0x prefix and the record is always online. An empty state adds no comma,
        // so record("AB", 1, 2, 3, "") ends with "did":3,"ol":true}.
        return "{\"id\":\"0x" + id + "\",\"ep\":" + ep + ",\"pid\":" + pid + ",\"did\":" + did
                + ",\"ol\":true" + (state.isEmpty() ? "" : "," + state) + "}";
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Runs up to 200 rounds: each runs the due main-looper tasks, then sleeps 50 ms of real
        // time so other threads can progress, which is about 10 s before the wait fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Records every EventMessage posted while registered.
     */
    public static class Events {
        /**
         * A copy-on-write list, so onEvent can add a message while a test iterates the list on
         * another thread.
         */
        public final List<EventMessage> messages = new CopyOnWriteArrayList<>();

        public Events() {
            Messenger.register(this);
        }

        public boolean has(Class<?> receiver, int code) {
            return find(receiver, code) != null;
        }

        public EventMessage find(Class<?> receiver, int code) {
            for (EventMessage message : messages) {
                // Matches on the receiver's class name and the message code; the first recorded
                // match wins.
                if (message.getEventType().equals(receiver.getName()) && message.getMessageType() == code) {
                    return message;
                }
            }
            return null;
        }

        @Subscribe
        public void onEvent(EventMessage message) {
            messages.add(message);
        }

        public void stop() {
            Messenger.unregister(this);
        }
    }
}
