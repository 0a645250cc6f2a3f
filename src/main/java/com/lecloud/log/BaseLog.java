package com.lecloud.log;

import android.util.Log;

/**
 * Common parts of the boxed log printers (JsonLog, XmlLog).
 */
public class BaseLog {

    /**
     * On Android this is "\n".
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /** Prints the top or the bottom border of the box. */
    public static void printLine(String tag, boolean isTop) {
        if (isTop) {
            Log.d(tag, "╔═══════════════════════════════════════════════════════════════════════════════════════");
        } else {
            Log.d(tag, "╚═══════════════════════════════════════════════════════════════════════════════════════");
        }
    }

    /** True for null and for blank lines. */
    public static boolean isEmpty(String line) {
        // Whitespace-only lines count as empty, so the printers can skip them.
        return line == null || line.trim().length() == 0;
    }
}
