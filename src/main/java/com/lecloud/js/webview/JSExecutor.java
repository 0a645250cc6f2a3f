/*
 * Runs script in the `CompatibleWebView` from a background thread and, when asked, blocks for its
 * answer. `executeOnChildThread` first polls until the view reports loaded, then registers a
 * `JSExecutResult` under its key. The script is wrapped in a self-invoking function that records
 * an error code and value and returns them through `prompt`, which the chrome client routes back
 * to that key. The wrapped script is posted to a main-looper `Handler` rather than loaded
 * directly, so the view is only driven from the main thread. The result is unregistered once it
 * arrives or times out.
 */
package com.lecloud.js.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lecloud.js.webview.entity.JavaJsResult;
import com.lecloud.leutils.LeLog;

import java.text.DecimalFormat;
import java.util.concurrent.TimeoutException;

public class JSExecutor {

    public static final String TAG = "JSExecutor";
    private final String BUNDLE_KEY = "script";
    CompatibleWebView mWebView;
    private Handler mainHandler;

    public JSExecutor(CompatibleWebView webView) {
        mWebView = webView;
        // Each message carries the full `javascript:` URL under `BUNDLE_KEY`; loading it on the
        // main looper runs the script.
        mainHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                try {
                    if(mWebView != null){
                        if (msg.getData() != null && (msg.getData() instanceof Bundle)) {
                            Bundle data = msg.getData();
                            String script = data.getString(BUNDLE_KEY);
                            mWebView.loadUrl(script);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * @param script 要执行的js语句
     * @param tag js执行记日志用
     * @param needNotified  是否需要等待返回结果
     * @return 执行结果的JSON字符串，不需要等待结果时为空串
     */
    public String executeOnChildThread(String script, String tag, boolean needNotified) {
        if (mWebView == null) {
            // Error strings copy the wrapper's `{error, result}` shape with code -2, the timeout
            // code, so callers parse them like script results.
            return "{\"error\":-2,\"result\":\"webview is destoryed!\"}";
        }
        try {
            waitingLoadBaseJs(tag);
        } catch (TimeoutException e) {
            return "{\"error\":-2,\"result\":\"JavaScript load timeout!\"}";
        }

        JSExecutResult result = null;
        if (needNotified) {
            result = new JSExecutResult();
            // 安装到容器，因为有回调等待接口，所以需加入容器
            mWebView.addJSExecutResult(result, result.getKey());
        }
        executeBaseScript(script, result);
        // Calls that don't wait return an empty string at once; the script has only been queued,
        // not yet run.
        if (!needNotified) {
            return "";
        }
        String res;
        try {
            res = result.waitForResult();
        } catch (TimeoutException e) {
            res = "{\"error\":-2,\"result\":\"JavaScript execute timeout!\"}";
            LeLog.ePrint(TAG, "execute js time out next remove interface:" + result.getKey());
        }
        // Removal runs after both success and timeout, so a finished call leaves no entry in the
        // map.
        mWebView.removeJSExecutResult(result.getKey());
        return res;
    }

    private void executeBaseScript(String script, JSExecutResult result) {
        if (mWebView == null) {
            return;
        }
        // Strips a leading `javascript:` and one trailing semicolon, because the script is placed
        // as an expression after `result.result=`; e.g. `javascript:a.b(1);` becomes `a.b(1)`.
        if (script.startsWith("javascript:")) {
            script = script.substring("javascript:".length());
        }
        if (script.endsWith(";")) {
            script = script.substring(0, script.length() - 1);
        }
        StringBuilder buf = new StringBuilder();
        buf.append("javascript:(");
        buf.append("function(){");
        buf.append("var result=new Object();");
        buf.append("try{");
        buf.append("result.error=").append(WebViewConfig.ERROR_JS_EXECUTOR_OK).append(";");
        buf.append("result.result=").append(script).append(";");
        buf.append("}catch(e){");
        buf.append("result.error=").append(WebViewConfig.ERROR_JS_EXECUTOR_JS).append(";");
        buf.append("result.result=e.name+':'+e.message;");
        buf.append("}");
        // With a result object the wrapper returns through `prompt`, whose message is
        // `{'name':'<key>'}` and whose default is the JSON-serialised result. Without one, errors
        // are only written to `console.error`.
        if (result != null) {
            buf.append(" return prompt(\"{'" + WebViewConfig.KEY_PROMPT_INTERFACE_NAME +
                    "':'" + result.getKey() + "'}\", JSON.stringify(result));");
        } else {
            // Shortens the echoed script to 50 characters plus `...` and swaps double quotes for
            // single, so it fits inside the `console.error` string literal.
            if (script.length() > 50) {
                script = script.substring(0, 50) + "...";
            }

            buf.append("if(result.error ==").append(WebViewConfig.ERROR_JS_EXECUTOR_JS).append(")")
                    .append("{")
                    .append("console.error(\"")
                    .append("run script error! script:\'").append(script.replaceAll("\"", "\'"))
                    .append("\"  ").append("+ result.result)}");
        }

        buf.append("})()");

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY, buf.toString());
        message.setData(bundle);
        mainHandler.sendMessage(message);

        buf.setLength(0);
    }


    /**
     * java和js通信初始化加载js、这里判断是否加载成功，之后交互才有效
     *
     * @throws java.util.concurrent.TimeoutException
     */

    private void waitingLoadBaseJs(String tag) throws TimeoutException {
        if (mWebView == null) {
            return;
        }
        int waitCount = 0;
        long startTime = System.currentTimeMillis();
        // Polls every `EXECUTOR_JS_PERIOD` ms and throws once `waitCount` times the period reaches
        // `EXECUTOR_JS_TIMEOUT`; 50 ms and 2000 ms allow at most 40 sleeps. An interrupted sleep
        // is not counted toward the limit.
        while (!mWebView.isLoaded()) {
            try {
                Thread.sleep(WebViewConfig.EXECUTOR_JS_PERIOD);
                waitCount++;
            } catch (Exception e) {

            }
            if (!mWebView.isLoaded() && waitCount * WebViewConfig.EXECUTOR_JS_PERIOD >= WebViewConfig.EXECUTOR_JS_TIMEOUT) {
                throw new TimeoutException("load base js Wait timed out");
            }
        }

        // Logs only when at least one wait happened, with two decimals, e.g. 1234 ms prints 1.23.
        if (waitCount != 0) {
            long endTime = System.currentTimeMillis();
            long totalTime = endTime - startTime;
            double seconds = totalTime / 1000.0;
            DecimalFormat format = new DecimalFormat("0.00");
            String elapsed = format.format(seconds);
            LeLog.dPrint("HttpJsProxy", "请求" + tag + "之前等待load js耗时:" + elapsed + "s");
        }
    }


    /**
     * Receives results on the main thread for calls made from it; `JavaJsProxyTask` posts them
     * there.
     */
    public interface JsReturnDataCallback {
        void result(JavaJsResult result);
    }

}
