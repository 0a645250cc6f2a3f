/*
 * Host-supplied string answers for the four keys that `JSBridge` accepts.
 */
package com.lecloud.js.webview;

public interface JsEventSettingCallback {
    String getSystemSetting();

    String getUserSetting();

    String getVideoSetting();

    String logRequest(String msg);
}
