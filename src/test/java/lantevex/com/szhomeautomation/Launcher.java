/*
 * Drives the app's screens under Robolectric in the order a user would. start() creates the
 * ConnService from the intent the application queued, opens MainActivity and waits for the gateway
 * list; each later screen is built from the intent the one before it started. Every
 * ActivityController is kept in screens in opening order, so screens.get(0) is the launcher, and
 * finish() destroys the screens newest first before the service. All waiting goes through
 * waitUntil, which advances the main looper's clock and sleeps so the connection threads can
 * answer.
 */
package lantevex.com.szhomeautomation;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lantevex.com.szhomeautomation.activity.HomeActivity;
import lantevex.com.szhomeautomation.activity.MainActivity;
import lantevex.com.szhomeautomation.connection.UdpBroadcast;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.service.ConnService;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher under Robolectric: the connection service the application
 * starts, then MainActivity until a gateway is listed; screens that one starts are built from
 * the intents it sent. finish() ends the discovery and tears everything down.
 */
public class Launcher {

    /**
     * Controllers in opening order; index 0 is the MainActivity from start(), which openGateway
     * pauses.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<ConnService> service;
    private MainActivity main;

    public MainActivity start() {
        // Takes off the queue the service intent the application started at launch; the service is
        // only created and is not sent a start command.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(ConnService.class, started).create();
        main = open(MainActivity.class, null);
        final ListView gateways = (ListView) main.findViewById(R.id.gateway_list);
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The list fills once discovery has found a gateway.
                return gateways.getCount() > 0;
            }
        });
        return main;
    }

    public Gateway gateway(int position) {
        return (Gateway) ((ListView) main.findViewById(R.id.gateway_list)).getItemAtPosition(position);
    }

    /**
     * Taps the gateway at position and builds the screen that opens; the launcher pauses under it.
     */
    public <T extends Activity> T openGateway(int position, Class<T> screen) {
        ListView gateways = (ListView) main.findViewById(R.id.gateway_list);
        // getChildAt(position) is the row's view only while the list is unscrolled, because child
        // indexes count the visible rows.
        gateways.performItemClick(gateways.getChildAt(position), position, position);
        // Pauses the launcher as the gateway screen comes up over it.
        screens.get(0).pause();
        // Builds the screen from the intent the launcher started on the tap; reading that intent
        // removes it from the queue.
        return next(main, screen);
    }

    /**
     * Opens the first gateway's home screen and waits until its 8 whitelisted devices are counted.
     */
    public HomeActivity home() {
        // home begins with start itself, so it needs no earlier start call.
        start();
        final HomeActivity home = openGateway(0, HomeActivity.class);
        final TextView count = (TextView) home.findViewById(R.id.tv_device_count);
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The label reads 设备总数：8 once the eight devices have loaded.
                return count.getText().toString().equals("设备总数：8");
            }
        });
        return home;
    }

    /**
     * Taps the device with this id on the home screen and builds the screen that opens.
     */
    public <T extends Activity> T openDevice(HomeActivity home, String id, Class<T> screen) {
        ListView list = (ListView) home.findViewById(R.id.device_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Device) list.getItemAtPosition(i)).getId().equals(id)) {
                // Clicks every row whose device id matches, passing a null view.
                list.performItemClick(null, i, i);
            }
        }
        return next(home, screen);
    }

    /**
     * Builds the screen that from started last.
     */
    public <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // built once.
        return open(screen, shadowOf(from).getNextStartedActivity());
    }

    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create and resume, and visible() attaches the window so
        // the views are measured and laid out.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Brings screen to the front again, as when the screen above it closes: stopped, restarted
     * and resumed.
     */
    public void back(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                // Matches by identity, so only the controller of this very activity is cycled.
                controller.pause().stop().restart().resume();
            }
        }
    }

    /**
     * Runs the main looper, with its clock going on as animations need, until the condition
     * holds; fails after 15 s.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The 15000 ms deadline runs on the wall clock, not on the looper clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Advances the paused main-looper clock by 20 ms and runs whatever comes due, so
            // delayed posts and animations progress; the condition is checked only after this,
            // even when it already holds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The real sleep lets background threads deliver replies between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void finish() {
        if (main != null) {
            // the discovery ends once its sender stops; then its port is free for the next run
            UdpBroadcast.stopSendDiscoveryBroadcast();
            final TextView notice = (TextView) main.findViewById(R.id.notice);
            waitUntil(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    // The notice switches to the no-gateway string once discovery has ended.
                    return notice.getText().toString().equals(main.getString(R.string.no_gateway));
                }
            });
        }
        // Destroys the newest screen first, as screens close one above another; the service goes
        // last.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        if (service != null) {
            // service is null when start() never ran.
            service.destroy();
        }
    }
}
