/*
 * Sends synthetic touch events straight to a view's dispatchTouchEvent, then advances the main
 * looper by 500 ms so that handlers the view posts with a delay also run.
 */
package lantevex.com.szhomeautomation;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finger gestures on a laid-out view, in its own coordinates, and the main looper run past the
 * delays a tap waits for.
 */
public class Touch {

    public static void tap(View view, float x, float y) {
        send(view, MotionEvent.ACTION_DOWN, x, y);
        send(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * A slow sideways drag from x0 to x1 at height y.
     */
    public static void drag(View view, float x0, float x1, float y) {
        drag(view, x0, y, x1, y);
    }

    /**
     * A slow drag from (x0, y0) to (x1, y1), in ten steps.
     */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        send(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            // Step i puts the finger i tenths of the way along: from x0 100 to x1 200 the moves
            // are 110, 120, and so on up to 200, so the last move lands on the end point before
            // ACTION_UP.
            send(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        send(view, MotionEvent.ACTION_UP, x1, y1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void send(View view, int action, float x, float y) {
        // Uses the looper-driven uptime clock, so all events of one gesture share one time; each
        // event's down time equals its event time.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }
}
