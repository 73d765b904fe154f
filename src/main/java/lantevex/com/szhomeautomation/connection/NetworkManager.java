/*
 * Answers connectivity questions through Android's ConnectivityManager and finds the device's
 * local IPv4 address. getNetworkState reports mobile, Wi-Fi or none as the TYPE_ constants,
 * isNetworkConnected looks only at the active network, and isWifiConnected only at Wi-Fi.
 * getLocalIPAddress walks every interface address and filters each one through the IPv4 pattern.
 * Nothing is cached, so each call queries the system afresh.
 */
package lantevex.com.szhomeautomation.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class NetworkManager {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0x00;
    public static final int TYPE_WIFI = 0x01;
    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^(" + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}" +

                    "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])"
                    + "$");

    /**
     * Check if the IP address is IPV4 or not.
     *
     * @param value The IP address.
     * @return true if value is a IPV4 address. Otherwise false.
     */
    public static boolean isIPv4Address(String value) {
        return IPV4_PATTERN.matcher(value).matches();
    }


    public static String getLocalIPAddress() {
        String ipAddress = "";
        try {
            for (Enumeration<NetworkInterface> enNetI =
                 NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Loopback and IPv6 addresses are skipped. When several IPv4 addresses
                    // qualify, the last one found wins because the loop keeps overwriting the
                    // result. No match, or a SocketException, leaves "" as the result.
                    if (!inetAddress.isLoopbackAddress()
                            && isIPv4Address(inetAddress.getHostAddress())) {
                        ipAddress = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    private static int getNetwork(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // mobile data network
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null) {
                State mobileState = mobileInfo.getState();
                if (mobileState == State.CONNECTED) {
                    System.out.println("20160120_netState = " + mobileState.name());
                    return TYPE_MOBILE;
                }
            }

            // wifi
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                State wifiState = wifiInfo.getState();
                if (wifiState == State.CONNECTED) {
                    System.out.println("20160120_wifiState = " + wifiState.name());
                    return TYPE_WIFI;
                }
            }
        }
        // Also reached when the connectivity service is unavailable.
        return TYPE_NONE;
    }

    public static int getNetworkState(Context context) {
        return getNetwork(context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Only the active network is considered, whatever its transport; no active network
            // means false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                State state = networkInfo.getState();
                if (state == State.CONNECTED) {
                    System.out.println("20160120_state = " + networkInfo.getState().name());
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                State state = networkInfo.getState();
                // Checks Wi-Fi whether or not it is the active network.
                return state == State.CONNECTED;
            }
        }
        return false;
    }
}
