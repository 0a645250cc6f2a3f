/*
 * Exposed to page scripts under the name `JSBridge`; `callVideoSdk` dispatches a string key to the
 * matching `JsEventSettingCallback` method and returns its string to the script.
 */
package com.lecloud.js.webview;

import android.webkit.JavascriptInterface;

import com.lecloud.leutils.LeLog;

/**
 * js 回调java接口
 */
public class JSBridge {
    public static final String JS_NAME = "JSBridge";

    private JsEventSettingCallback settingCallback;

    public JSBridge(JsEventSettingCallback settingCallback) {
        this.settingCallback = settingCallback;
    }

    /**
     * Only four keys are recognised; an unknown key, or any exception thrown by the callback,
     * yields null to the script, and exceptions are logged.
     */
    @JavascriptInterface
    public String callVideoSdk(String key, String msg) {
        try {
            LeLog.dPrint(JS_NAME, "[callVideoSdk]" + key);

            if ("getSystemSetting".equals(key)) {
                return settingCallback.getSystemSetting();
            } else if ("getUserSetting".equals(key)) {
                return settingCallback.getUserSetting();
            } else if ("getVideoSetting".equals(key)) {
                return settingCallback.getVideoSetting();
            } else if ("logRequest".equals(key)) {
                return settingCallback.logRequest(msg);
            }
        } catch (Exception e) {
            LeLog.ePrint(JS_NAME, "[callVideoSdk]" + key, e);
        }
        return null;
    }
}
