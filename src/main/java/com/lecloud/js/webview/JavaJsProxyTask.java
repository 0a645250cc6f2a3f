/*
 * Runnable queued by `JavaJsProxy` for main-thread calls: it runs the script on the worker thread
 * through the proxy's `JSExecutor` and then posts the outcome back to the main thread.
 */
package com.lecloud.js.webview;

import com.lecloud.js.webview.entity.JavaJsResult;
import com.lecloud.js.webview.entity.JsResponseType;

class JavaJsProxyTask implements Runnable {
    String script;
    String tag;
    JSExecutor.JsReturnDataCallback callback;
    JsResponseType responseType;
    boolean needReturnResult;
    final JavaJsProxy proxy;

    public JavaJsProxyTask(JavaJsProxy proxy, String script, String tag,
                           JSExecutor.JsReturnDataCallback callback, JsResponseType responseType, boolean needReturnResult) {
        this.proxy = proxy;
        this.script = script;
        this.tag = tag;
        this.callback = callback;
        this.responseType = responseType;
        this.needReturnResult = needReturnResult;
    }


    @Override
    public void run() {
        // Blocks this worker until the result arrives or times out; with one executor thread,
        // later tasks wait behind it.
        String result = proxy.jsExecutor.executeOnChildThread(script, tag, needReturnResult);
            // With no callback the result is discarded, as for event posts.
            if (callback != null) {
                // 子线程回调给主线程
                proxy.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.result(new JavaJsResult(result, responseType));
                    }
                });
            }
    }
}
