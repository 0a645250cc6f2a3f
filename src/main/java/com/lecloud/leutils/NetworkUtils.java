/*
 * Reads connectivity state through ConnectivityManager and finds a local IPv4 address through
 * NetworkInterface.
 */
package com.lecloud.leutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lecloud.LeConstants;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // No active network or one not yet connected both count as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isNetworkAvailable() {
        // Uses the context held by LeConstants rather than a caller's context.
        NetworkInfo info = getActiveInfo(LeConstants.getContext());
        return info != null && info.isConnected();
    }

    /** The first non-loopback IPv4 address of this device, or null. */
    public static String getIP() {
        try {
            // Interfaces and addresses are visited in the order the system lists them; the first
            // match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the search and the method returns null.
            LeLog.e("NetworkUtils", "getIP", e);
        }
        return null;
    }
}
