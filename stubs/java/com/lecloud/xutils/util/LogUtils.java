// Stand-in for xUtils 2's LogUtils: error logging through android.util.Log.
package com.lecloud.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg, Throwable tr) {
        // The tag here is always "xUtils", while xUtils 2 builds it from the calling class and
        // method.
        Log.e("xUtils", msg, tr);
    }
}
