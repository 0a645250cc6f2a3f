/*
 * Returns the pair (width, height), in that order, from the display metrics of the given context's
 * resources.
 */
package com.lecloud.leutils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class ScreenResolution {

    /** Screen width and height in pixels. */
    public static Pair<Integer, Integer> getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
    }
}
