/*
 * Android service that holds one socket connection per gateway and routes commands onto it.
 * onEvent accepts commands, and send finds or starts the gateway's Connection. That Connection's
 * callbacks flush its queue on connect, drop the entry on failure or disconnect, and hand received
 * text to the main thread. mConnections and each Connection's queue and connected flag are only
 * changed while holding the service's own lock.
 */
package lantevex.com.szhomeautomation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lantevex.com.szhomeautomation.activity.MainActivity;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.SocketHelper;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.util.Logger;

/**
 * Carries commands to the gateways and their replies back. Commands come as ConnService events
 * (code 13: command and gateway_id, the gateway's ZigBee MAC). Each gateway has one connection;
 * commands wait in its queue until the connection is up, a failed connect posts MainActivity/11,
 * and after a disconnect the next command connects again. Whatever a gateway sends goes to
 * Messenger.dispatchRemoteMessage on the main thread.
 */
public class ConnService extends Service {

    private static final String TAG = "ConnService";
    private static final int REMOTE_MESSAGE = 13;
    private static final int WEB_MESSAGE = 14;
    private static final int CONNECT_FAILED = 11;

    /**
     * Keyed by the Gateway object, so lookups rely on Gateway's equals and hashCode. An entry
     * lives from the first command until the connect fails, the link drops or the service ends.
     */
    private final Map<Gateway, Connection> mConnections = new HashMap<>();
    // the lists the screens show are refilled by the dispatch, so it runs where they are drawn
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Messenger.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new commands from creating connections while the map is being
        // cleared.
        Messenger.unregister(this);
        synchronized (this) {
            for (Connection connection : mConnections.values()) {
                // Closed under the lock; any callback that comes afterwards finds no entry and
                // returns.
                connection.helper.close();
            }
            mConnections.clear();
        }
        super.onDestroy();
    }

    /**
     * BACKGROUND delivery may run this off the main thread, so send takes the service lock.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventMessage message) {
        // Only events addressed to this class are handled; all others are ignored.
        if (!message.getEventType().equals(ConnService.class.getName())) {
            return;
        }
        Bundle data = message.getBundle();
        switch (message.getMessageType()) {
            case REMOTE_MESSAGE:
                String command = data.getString("command");
                String gatewayId = data.getString("gateway_id");
                // A command missing its text or its gateway id is dropped without notice.
                if (command != null && gatewayId != null) {
                    send(GatewayListModel.getInstance().getByZigBeeMac(gatewayId), command);
                }
                break;
            case WEB_MESSAGE:
                // Web messages are only logged; nothing is sent.
                Logger.e(TAG, "no web connection for " + data.getString("receiver_name"));
                break;
        }
    }

    private synchronized void send(Gateway gateway, String command) {
        // With no entry, a new connection starts with the command queued; if connected, the
        // command is sent at once; if still connecting, it joins the queue. E.g. three commands
        // sent before the connect are flushed in the order they were sent.
        Connection connection = mConnections.get(gateway);
        if (connection == null) {
            connection = new Connection();
            connection.queue.add(command);
            mConnections.put(gateway, connection);
            // The listeners wait on this service's lock, so helper is set before they run.
            connection.helper = new SocketHelper(gateway, connection, connection, connection, connection);
        } else if (connection.connected) {
            connection.helper.sendMessageToGateway(command);
        } else {
            connection.queue.add(command);
        }
    }

    /**
     * One gateway connection with the commands waiting for it. Callbacks of a connection that
     * was already dropped are ignored.
     */
    private class Connection implements SocketHelper.ConnectStateListener, SocketHelper.SendStateListener,
            SocketHelper.DisconnectListener, SocketHelper.ReceiveStateListener {
        private final List<String> queue = new ArrayList<>();
        private SocketHelper helper;
        /**
         * Set once the connect succeeds and never cleared; a dropped connection is removed
         * instead.
         */
        private boolean connected;

        @Override
        public void onConnectState(boolean state, Gateway gateway, String errorMessage, SocketHelper socketHelper) {
            synchronized (ConnService.this) {
                // A callback from a replaced connection must not flush into or remove its
                // successor.
                if (mConnections.get(gateway) != this) {
                    return;
                }
                if (state) {
                    connected = true;
                    // Flushing under the lock keeps any command sent meanwhile behind the queued
                    // ones.
                    for (String command : queue) {
                        helper.sendMessageToGateway(command);
                    }
                    queue.clear();
                    return;
                }
                // Queued commands are dropped with the entry; the next command opens a new
                // connection.
                mConnections.remove(gateway);
            }
            helper.close();
            Messenger.sendErrorMessage(MainActivity.class.getName(), CONNECT_FAILED, gateway, errorMessage);
        }

        @Override
        public void onDisconnected(Gateway gateway) {
            synchronized (ConnService.this) {
                if (mConnections.get(gateway) != this) {
                    return;
                }
                mConnections.remove(gateway);
            }
            helper.close();
        }

        @Override
        public void onReceived(final String receiveData, final Gateway gateway) {
            // Posted to the main thread; the gateway is passed on only as its ZigBee MAC.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Messenger.dispatchRemoteMessage(receiveData, gateway.getZigbeeMac());
                }
            });
        }

        @Override
        public void onSendState(boolean state) {
            // A failed send is only logged, not retried or queued again.
            Logger.d(TAG, "sent: " + state);
        }
    }
}
