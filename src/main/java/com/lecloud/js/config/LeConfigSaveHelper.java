/*
 * Stores settings in the "le_config" store through SPHelper: the last config JSON as text under
 * one key, plus the extracted page's path and the MD5 of the zip it came from, both of which
 * LeJsUpgradeManager reads and writes.
 */
package com.lecloud.js.config;

import android.content.Context;

import com.lecloud.js.config.model.LeConfig;
import com.lecloud.leutils.SPHelper;

import org.json.JSONObject;

public class LeConfigSaveHelper {
    public static final String XMLNAME = "le_config";
    public static final String CONFIG_KEY = "config";
    public static final String CONFIG_LOCAL_JS_PATH = "local_js_path";// 本地js路径
    public static final String CONFIG_LOCAL_JS_MD5 = "local_js_md5";// 本地md5
    private Context context;

    public LeConfigSaveHelper(Context context) {
        this.context = context;
    }

    public void saveConfig(LeConfig config) {
        // A null config, or one without JSON, is ignored, so the previously stored text stays.
        if (null != config && null != config.getJsonObject()) {
            SPHelper sp = new SPHelper(context, XMLNAME);
            sp.putString(CONFIG_KEY, config.getJsonObject().toString());
        }
    }

    public LeConfig getConfig() {
        SPHelper sp = new SPHelper(context, XMLNAME);
        // With nothing stored, the default "" reaches new JSONObject, which throws, so the method
        // returns null; a failure in LeConfig's constructor also ends in null.
        String configString = sp.getString(CONFIG_KEY,"");
        try {
            JSONObject jsonObject = new JSONObject(configString);
            return new LeConfig(jsonObject);
        } catch (Exception e) {
        }
        return null;
    }

    public static String getLocalJsPath(Context context) {
        SPHelper sp = new SPHelper(context, XMLNAME);
        // This is null until a page has been extracted, and that null makes checkInitlocalJs copy
        // the bundled one.
        return sp.getString(CONFIG_LOCAL_JS_PATH,null);
    }

    public static void setLocalJsPath(Context context, String path) {
        SPHelper sp = new SPHelper(context, XMLNAME);
        sp.putString(CONFIG_LOCAL_JS_PATH,path);
    }

    public static String getLocalJsMd5(Context context) {
        SPHelper sp = new SPHelper(context, XMLNAME);
        return sp.getString(CONFIG_LOCAL_JS_MD5,null);
    }

    public static void setLocalJsMd5(Context context, String md5) {
        SPHelper sp = new SPHelper(context, XMLNAME);
        sp.putString(CONFIG_LOCAL_JS_MD5,md5);
    }
}
