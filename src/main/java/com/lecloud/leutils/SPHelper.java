/*
 * Stores and reads strings in one private preferences file selected by name.
 */
package com.lecloud.leutils;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file. */
public class SPHelper {

    private SharedPreferences sp;

    public SPHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks the caller until the value is stored.
        sp.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
