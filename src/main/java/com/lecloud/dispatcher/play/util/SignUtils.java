package com.lecloud.dispatcher.play.util;

import android.content.Context;

import com.lecloud.dispatcher.gpc.LetvSign;

public class SignUtils {

    /**
     * Key of a live request: md5 of the package name and the time in seconds.
     */
    public static String getLiveKey(Context context) {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives 12345, so the key
        // changes once a second.
        return LetvSign.md5(context.getPackageName() + (System.currentTimeMillis() / 1000));
    }
}
