/*
 * Sends page console output to the log by level and intercepts `prompt()` calls as the return
 * channel for scripts built by `JSExecutor`. The prompt's message names a pending result key and
 * its default value carries the JSON result. That result is handed to the `JSExecutResult`
 * registered under that key in the view's map.
 */
package com.lecloud.js.webview;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lecloud.leutils.LeLog;

public class CompatibleWebViewChromeClient extends WebChromeClient {

    final CompatibleWebView view;
    private CompatibleWebView webView;

    public CompatibleWebViewChromeClient(CompatibleWebView view, CompatibleWebView webView) {
        super();
        this.view = view;
        this.webView = webView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String tag = "console";

        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            LeLog.ePrint(tag, consoleMessage.message());
        }
        else {
            LeLog.iPrint(tag, consoleMessage.message());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // While prompt mode is on, every prompt is consumed: the dialog is confirmed and true
        // returned, so no dialog shows, even when the message fails to parse.
        if (WebViewConfig.isUsePrompt()) {
            CompatibleWebViewMessage msg = CompatibleWebViewMessage.obtain(message, defaultValue);
            if (msg.veryfy()) {
                try {
                    // A key with no registered result gives null here; the exception that follows
                    // lands in the catch and is only logged.
                    JSExecutResult jsCallback = webView.mJSExecutResults.get(msg.interfaceName);
                    jsCallback.confirm(defaultValue);
                } catch (Exception e) {
                    LeLog.ePrint(CompatibleWebView.TAG, "执行JAVA Native接口失败" + msg.toString() + " val:" + defaultValue);
                }
            } else {
                LeLog.ePrint(CompatibleWebView.TAG, "JS执行错误");

            }
            result.confirm();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
