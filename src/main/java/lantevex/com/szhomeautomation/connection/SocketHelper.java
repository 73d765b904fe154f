/*
 * Keeps one TCP connection to a gateway on port 13579 and exchanges line-based text over it. The
 * constructor starts the connect task on a cached pool. Once the streams exist, that task tells
 * the connect listener, schedules a link probe every 3 seconds and then runs the receive loop,
 * which splits incoming text into messages at each 200 ms pause. Outgoing commands go through a
 * single-thread queue. The volatile flags isRunning and isServerClosed are shared by the
 * heartbeat, the receive loop and close(), and any loss the receive loop sees ends in close()
 * followed by the disconnect listener.
 */
package lantevex.com.szhomeautomation.connection;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.util.Logger;

public class SocketHelper
{

    /**
     * Used for both the ethernet and the wifi address.
     */
    private static final int SERVER_PORT = 13579;
    /**
     * Applies to each attempt, so with the wifi fallback up to about 10 s can pass before failure
     * is reported.
     */
    private static final int CONNECT_TIMEOUT = 5000;   // ms
    /**
     * Message framing depends on this value. A read times out after 200 ms of silence, and the
     * receive loop treats that timeout as the end of one message.
     */
    private static final int SO_TIMEOUT = 200;         // ms
    private static final int SEND_BUFFER_SIZE = 2048;  // byte
    public static final String TAG = "Messenger";
    private static final int CLIENT_HEARTBEAT_INTERVAL = 3000;  //  3s
    /**
     * Divided by CLIENT_HEARTBEAT_INTERVAL this gives 20 probes between gateway heartbeat
     * commands.
     */
    private static final int SERVER_HEARTBEAT_INTERVAL = 60000; // 60s
    /**
     * Prefix for every log line from this class.
     */
    private final String CLASSNAME = "类名:" + this.getClass().getName() + "------------->";
    private Socket clientSocket;
    private BufferedReader input;
    private PrintWriter output;
    private Gateway gateway;
    private ExecutorService mPool;
    // one thread at most, so commands leave in the order they were given
    private final ExecutorService mSendPool = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private Thread receiveMessageThread;
    private Timer timer;
    /**
     * Counts successful urgent-data probes and is reset after the 20th; only the heartbeat task
     * touches it.
     */
    private int heartbeatCount = 0;
    /**
     * Cleared by close() or handleDisconnect() to end the receive loop; volatile because it is
     * written and read on different threads.
     */
    private volatile boolean isRunning = true;
    /**
     * Starts true and is set false only after the streams exist; a failed probe sets it true
     * again, and the receive loop treats that as a lost link on its next pass.
     */
    private volatile boolean isServerClosed = true;


    private ConnectStateListener connectStateListener;
    private SendStateListener sendStateListener;
    private DisconnectListener disconnectListener;
    private ReceiveStateListener receiveStateListener;


    public interface ConnectStateListener
    {
        /**
         * On failure socketHelper is null and errorMessage is set; on success errorMessage is null
         * and socketHelper is this instance.
         */
        void onConnectState(boolean state, Gateway gateway, String errorMessage, SocketHelper socketHelper);
    }


    public interface SendStateListener
    {
        /**
         * True after a message was written and flushed, false when the socket looked unusable.
         */
        void onSendState(boolean state);
    }


    public interface DisconnectListener
    {
        /**
         * Fired by a failed send and by the receive loop when it detects a lost link.
         */
        void onDisconnected(Gateway gateway);
    }


    public interface ReceiveStateListener
    {
        /**
         * Gets one framed message with tabs and line breaks already removed.
         */
        void onReceived(String receiveData, Gateway gateway);
    }


    /**
     * Returns before the connection exists; every result arrives later through the listeners, on
     * pool threads.
     */
    public SocketHelper(Gateway gateway, ConnectStateListener connectStateListener, SendStateListener sendStateListener, DisconnectListener disconnectListener, ReceiveStateListener receiveStateListener)
    {
        this.connectStateListener = connectStateListener;
        this.sendStateListener = sendStateListener;
        this.disconnectListener = disconnectListener;
        this.receiveStateListener = receiveStateListener;
        this.gateway = gateway;
        mPool = Executors.newCachedThreadPool();
        mPool.execute(new CreateConnectionRunnable());
    }

    private class CreateConnectionRunnable implements Runnable
    {
        @Override
        public void run()
        {
            String wifiIp;
            String ethIp;
            boolean hasTwoAddresses = false;
            String firstIp = null;
            String secondIp = null;

            ethIp = gateway.getEthernetIp();
            wifiIp = gateway.getWifiIp();
            if (ethIp != null && !ethIp.trim().isEmpty())
            {
                firstIp = ethIp;
            }
            if (wifiIp != null && !wifiIp.trim().isEmpty())
            {
                firstIp = wifiIp;
            }
            if (ethIp != null && !ethIp.trim().isEmpty())
            {
                if (wifiIp != null && !wifiIp.trim().isEmpty())
                {
                    hasTwoAddresses = true;
                    firstIp = ethIp;
                    secondIp = wifiIp;
                }
            }

            try
            {
                if (null != firstIp)
                {
                    Logger.e(TAG, CLASSNAME + "create first connection, ip = " + firstIp);
                    clientSocket = new Socket();
                    SocketAddress socketAddress
                            = new InetSocketAddress(InetAddress.getByName(firstIp), SERVER_PORT);
                    clientSocket.connect(socketAddress, CONNECT_TIMEOUT);
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                // Only a two-address gateway gets a retry; with one address the unconnected socket
                // is left for the check below to report.
                if (hasTwoAddresses)
                {
                    try
                    {
                        clientSocket.close();
                    } catch (Exception e2)
                    {
                        e2.printStackTrace();
                    }
                    clientSocket = null;
                    // The second address gets a fresh Socket instead of the one whose connect
                    // failed.
                    clientSocket = new Socket();
                    try
                    {
                        Logger.e(TAG, CLASSNAME + "create second connection, ip = " + secondIp);
                        SocketAddress socketAddress
                                = new InetSocketAddress(InetAddress.getByName(secondIp), SERVER_PORT);
                        clientSocket.connect(socketAddress, CONNECT_TIMEOUT);
                    } catch (IOException e3)
                    {
                        e3.printStackTrace();
                    }
                }
            }

            // Covers a gateway with no usable address (socket never created) and every failed
            // attempt.
            if (null == clientSocket || !clientSocket.isConnected())
            {
                connectStateListener.onConnectState(false, gateway, CLASSNAME + "Failed to create socket.", null);
            } else
            {
                try
                {
                    // Success is reported once the streams exist, so the listener may send at
                    // once. If setup throws, the catch below reports false instead.
                    Logger.e(TAG, CLASSNAME + "ip = " + clientSocket.getInetAddress().toString());
                    Logger.e(TAG, CLASSNAME + "port = " + clientSocket.getPort());
                    clientSocket.setKeepAlive(true);
                    clientSocket.setSoTimeout(SO_TIMEOUT);
                    clientSocket.setSendBufferSize(SEND_BUFFER_SIZE);
                    input = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                    // Auto-flush is on, so each println is pushed to the socket at once.
                    output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream())), true);
                    connectStateListener.onConnectState(true, gateway, null, SocketHelper.this);

                    // Must be false before the receive loop's first pass, or that pass would
                    // report a disconnect at once.
                    isServerClosed = false;

                    timer = new Timer();
                    TimerTask timerTask = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            mPool.execute(new SendHeartbeatRunnable());
                        }
                    };
                    Logger.e(TAG, CLASSNAME + "schedule sending heartbeat");
                    // First probe after 3 s, then every 3 s; the timer thread only hands the probe
                    // to mPool, so a slow probe does not hold up the timer.
                    timer.schedule(timerTask, CLIENT_HEARTBEAT_INTERVAL, CLIENT_HEARTBEAT_INTERVAL);

                    receiveMessageThread = new Thread(new ReceiveMessageRunnable());
                    receiveMessageThread.run();


                } catch (IOException e)
                {
                    Logger.e(TAG, e.toString());
                    e.printStackTrace();
                    connectStateListener.onConnectState(false, gateway, e.toString(), null);
                }
            }


        }
    }

    /**
     * Asynchronous: resources are released on a pool thread after this returns.
     */
    public void close()
    {
        // the receive loop ends without reporting a disconnect for a close that was asked for
        isRunning = false;
        mPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Each step has its own try so that a null field (close before the connection was
                // made) or a failing close does not skip the later steps.
                try
                {
                    timer.cancel();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    receiveMessageThread.interrupt();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    // Closing the socket makes a blocked read throw; the receive loop then stops
                    // because isRunning is already false.
                    clientSocket.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    input.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    output.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    public String getZigbeeMac()
    {
        return gateway.getZigbeeMac();
    }


    /**
     * Queued, not sent here; the outcome is reported through sendStateListener.
     */
    public void sendMessageToGateway(final String message)
    {
        mSendPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e(TAG, CLASSNAME + "socket is null -->" + (clientSocket == null));
                if (clientSocket != null)
                {
                    Log.e(TAG, CLASSNAME + "socket is connected -->" + clientSocket.isConnected());
                    Log.e(TAG, CLASSNAME + "socket is closed -->" + clientSocket.isClosed());
                    Log.e(TAG, CLASSNAME + "socket is output shutdown -->" + clientSocket.isOutputShutdown());
                }
                // These checks see only the local socket state, so a gateway that vanished without
                // a close still passes them.
                if (clientSocket != null && clientSocket.isConnected() && !clientSocket.isClosed() && !clientSocket.isOutputShutdown())
                {
                    output.println(message);
                    Logger.e(TAG, CLASSNAME + "output.println(message)");
                    output.flush();
                    Logger.e(TAG, CLASSNAME + "send message : " + message);
                    sendStateListener.onSendState(true);

                } else
                {
                    // Reports the disconnect before the failed send, and does not call close().
                    disconnectListener.onDisconnected(gateway);
                    sendStateListener.onSendState(false);
                }
            }
        });
    }


    /**
     * Runs on mPool once per timer tick and probes the link without disturbing the text stream.
     */
    private class SendHeartbeatRunnable implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                // Throws when the link is broken, which lands in the catch below.
                clientSocket.sendUrgentData(0);
                heartbeatCount++;
                // every SERVER_HEARTBEAT_INTERVAL also send a heartbeat command to the gateway
                if (heartbeatCount == SERVER_HEARTBEAT_INTERVAL / CLIENT_HEARTBEAT_INTERVAL)
                {
                    output.println(CommandProducer.heartbeat());
                    output.flush();
                    heartbeatCount = 0;
                }
                Logger.v(TAG, CLASSNAME + "send heart beat");
                isServerClosed = false;
            } catch (Exception e)
            {
                // The receive loop picks this up on its next pass, at most one 200 ms read timeout
                // later.
                isServerClosed = true;
            }
        }
    }


    private class ReceiveMessageRunnable implements Runnable
    {

        /**
         * Stops the loop first, so close() and the listener each run once for this loss.
         */
        private void handleDisconnect()
        {
            isRunning = false;
            close();
            disconnectListener.onDisconnected(gateway);
        }

        @Override
        public void run()
        {
            StringBuilder sb = new StringBuilder();
            String receiveData;
            Log.e(TAG, CLASSNAME + "start receive message");
            while (isRunning)
            {
                // Checks run in order on every pass; all but the input-shutdown case end the loop
                // through handleDisconnect().
                if (isServerClosed)
                {
                    handleDisconnect();
                } else if (clientSocket == null)
                {
                    Log.e(TAG, CLASSNAME + "Socket is null");
                    handleDisconnect();
                } else if (!clientSocket.isConnected())
                {
                    Log.e(TAG, CLASSNAME + "Socket disconnected");
                    handleDisconnect();
                } else if (clientSocket.isClosed())
                {
                    Log.e(TAG, CLASSNAME + "Socket closed");
                    handleDisconnect();
                } else if (clientSocket.isInputShutdown())
                {
                    Log.e(TAG, CLASSNAME + "Input shutdown");
                } else
                {

                    try
                    {
                        // Cleared so that each message starts empty.
                        sb.delete(0, sb.length());
                        // Whatever has arrived is kept, a last line without its line break too.
                        char[] buffer = new char[1024];
                        int count;
                        // read returns -1 only at end of stream; otherwise this loop is left when
                        // a read throws, normally by timing out after SO_TIMEOUT.
                        while ((count = input.read(buffer)) != -1)
                        {
                            sb.append(buffer, 0, count);
                        }
                        // end of stream: the gateway closed its side
                        throw new EOFException();

                    } catch (Exception e1)
                    {
                        // read timeout or end of stream: the collected text forms one message
                        receiveData = sb.toString();
                        // Tabs and line breaks are stripped, so the lines of one message are
                        // joined with no separator, and a message that is blank after trimming is
                        // not delivered.
                        receiveData = receiveData.replaceAll("\t", "");
                        // For example, "A\r\nB\n" arriving within 200 ms is delivered as the
                        // single message "AB".
                        receiveData = receiveData.replaceAll("\n", "");
                        receiveData = receiveData.replaceAll("\r", "");
                        if (!receiveData.trim().isEmpty())
                        {
                            Log.e(TAG, CLASSNAME + "Received data : " + receiveData);
                            receiveStateListener.onReceived(receiveData, gateway);
                        }
                        // Any other exception is handled like a timeout: the text is delivered and
                        // the state checks on the next pass decide whether to go on.
                        if (e1 instanceof EOFException)
                        {
                            handleDisconnect();
                        }
                    }
                }
            }
        }
    }
}
