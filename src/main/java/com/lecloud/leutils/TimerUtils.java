package com.lecloud.leutils;

import java.util.Date;

public class TimerUtils {

    /** The date of a time given as milliseconds since the epoch in decimal text. */
    public static Date stringToTimestamp(String millis) {
        // Null, blank or non-integer text such as "1.5" throws NumberFormatException.
        return new Date(Long.parseLong(millis));
    }
}
