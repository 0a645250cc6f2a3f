package com.lecloud.leutils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device facts sent with the page's events.
 */
public class DataUtils {

    /** A stable id for this device: a name-based (MD5) UUID of the Android id and the model. */
    public static String generateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID concatenates as "null", so an id still comes out but is the same for
        // every device of that make and model. getBytes uses the default charset.
        return UUID.nameUUIDFromBytes((androidId + Build.MANUFACTURER + Build.MODEL).getBytes()).toString();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** The SSID of the connected Wi-Fi, "" when unknown. */
    public static String getSSID(Context context) {
        // The application context is used for the Wi-Fi service. The returned SSID is usually
        // quoted, or "<unknown ssid>" when it can't be read.
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }
}
