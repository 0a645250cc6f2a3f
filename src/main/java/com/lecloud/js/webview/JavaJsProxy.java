/*
 * Turns request, response and event calls into `lecloudMobileSdk.JsBridge.call(...)` scripts and
 * runs them in a hidden `CompatibleWebView` built in the constructor. Off the main thread a call
 * blocks in `JSExecutor` and returns its `JavaJsResult`. On the main thread the call is queued on
 * a single worker thread, and its result comes back through the callback on the main thread. The
 * single-thread executor runs scripts in submission order. `destory` posts the view teardown to
 * the main thread and shuts the executor down; main-thread calls after that are rejected and
 * dropped without notice.
 */
package com.lecloud.js.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.webview.entity.JavaJsResult;
import com.lecloud.js.webview.entity.JsResponseType;
import com.lecloud.leutils.LeLog;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class JavaJsProxy {

    public static final String TAG = "JavaJsProxy";
    private static final String JS_HOME = "lecloudMobileSdk.JsBridge";

    public static final String ACTION_INIT = "init";
    public static final String ACTION_START = "start";
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_CONNECT = "connect";
    public static final String ACTION_BUFFEREMPTY = "bufferEmpty";
    public static final String ACTION_BUFFERFULL = "bufferFull";
    public static final String ACTION_SEEK = "seek";    //跳转
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_RESUME = "resume";
    public static final String ACTION_DEFINITION = "definition";
    public static final String ACTION_STOPPLAY = "stopPlay";
    public static final String ACTION_PLAYSTOP = "playStop";
    public static final String ACTION_ERROR = "error";

    JSExecutor jsExecutor;
    Handler mainHandler;
    CompatibleWebView mWebView;
    private ExecutorService singleThreadService;
    private SdkPrividerJsContext jsContext;

    public JavaJsProxy(SdkPrividerJsContext settingCallback, Context context) {
        this.jsContext = settingCallback;
        mainHandler = new Handler(Looper.getMainLooper());
        mWebView = new CompatibleWebView(context);
        // The view gets the same object that `getSdkPrividerJsContext` returns, so `JSBridge`
        // queries from page scripts reach it.
        mWebView.init(settingCallback);
        jsExecutor = new JSExecutor(mWebView);
        singleThreadService = Executors.newSingleThreadExecutor(new JavaJsProxyThreadFactory(this));
    }

    /**
     * js请求
     * 先调用js 做过滤
     *
     * @param tag        日志标记
     * @param jsonObject 请求参数
     * @param callback   过滤结果回调
     */
    public void request(final String tag, JSONObject jsonObject, JSExecutor.JsReturnDataCallback callback) {
        // For a `jsonObject` `{"a":1}` the script is
        // `lecloudMobileSdk.JsBridge.call('request','{"a":1}')`.
        String script = makeJs("request", jsonObject, true);
        final long builderTime = System.currentTimeMillis();
        // Wraps the caller's callback to log the time from script build to result; a null callback
        // still gets the timing log.
        JSExecutor.JsReturnDataCallback timedCallback = new JSExecutor.JsReturnDataCallback() {
            @Override
            public void result(JavaJsResult result) {
                long executeOverTime = System.currentTimeMillis();
                long totalTime = executeOverTime - builderTime;
                double seconds = totalTime / 1000.0;
                DecimalFormat format = new DecimalFormat("0.00");
                String elapsed = format.format(seconds);
                LeLog.dPrint("HttpJsProxy", "请求" + tag + "之前js过滤http耗时:" + elapsed + "s");
                if (callback != null) {
                    callback.result(result);
                }
            }
        };
        // Off the main thread runJs returns the result at once instead of calling back.
        JavaJsResult result = runJs(script, tag, timedCallback, JsResponseType.REQUEST, true);
        // Null when called on the main thread, where the task delivers the result later through
        // `timedCallback`.
        if (result != null) {
            timedCallback.result(result);
        }
    }

    /**
     * js返回
     * 做后过滤
     *
     * @param tag        日志标记
     * @param jsonObject 返回数据
     * @param callback   过滤结果回调
     */
    public JavaJsResult response(String tag, JSONObject jsonObject, JSExecutor.JsReturnDataCallback callback) {
        String script = makeJs("response", jsonObject, true);
        long builderTime = System.currentTimeMillis();
        // On the main thread this returns null and the result arrives only through the callback,
        // so the logged time then covers just the queueing.
        JavaJsResult result = runJs(script, tag, callback, JsResponseType.RESPONSE, true);
        long executeOverTime = System.currentTimeMillis();
        long totalTime = executeOverTime - builderTime;
        double seconds = totalTime / 1000.0;
        DecimalFormat format = new DecimalFormat("0.00");
        String elapsed = format.format(seconds);
        LeLog.dPrint("HttpJsProxy", "请求" + tag + "后js过滤结果耗时:" + elapsed + "s");
        return result;
    }

    /**
     * 事件上报
     *
     * @param jsName   事件名
     * @param object   事件参数
     * @param withArgument 是否附带参数
     */
    public void postEvent(String jsName, Object object, boolean withArgument) {
        String script = makeJs(jsName, object, withArgument);
        // Passes false so nothing waits for a result, and with a null callback nothing is reported
        // back.
        runJs(script, null, null, null, false);
    }


    /**
     * 执行js
     *
     * @param script               要执行的js语句
     * @param tag                  用来打日志
     * @param callback             主线程调用时的结果回调
     * @param responseType         用于区分 返回的类型
     * @param isNeedReturnRes      是否需要返回结果，事件上报传false其他都传true
     * @return 子线程调用时的执行结果，主线程调用时为null
     */
    private JavaJsResult runJs(String script, String tag, JSExecutor.JsReturnDataCallback callback, JsResponseType responseType, boolean isNeedReturnRes) {
        if (mWebView == null) {
            return null;
        }
        // Picks the mode by calling thread: blocking on the main thread would stall the very
        // `Handler` that loads the script, so main-thread calls go to the worker.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String res = jsExecutor.executeOnChildThread(script, tag, isNeedReturnRes);
            return new JavaJsResult(res, responseType);
        } else {  //主线程，子线程处理js请求
            try {
                singleThreadService.execute(new JavaJsProxyTask(this, script, tag, callback, responseType, isNeedReturnRes));
            } catch (Exception e) {

            }
        }
        return null;
    }

    private String makeJs(String jsName, Object object, boolean withArgument) {
        StringBuilder builder = new StringBuilder();
        // Builds `JS_HOME.call('name'[,arg])`: strings and `JSONObject`s become quoted, escaped
        // literals, e.g. `it's` becomes `'it\'s'`. Any other object is appended through
        // `toString`, and a null argument as the bare word `null`.
        builder.append(JS_HOME).append(".call(").append("'").append(jsName).append("'");
        if (withArgument) {
            builder.append(",");
            if (object instanceof String || object instanceof JSONObject) {
                builder.append("'");
                if (object != null) {
                    // 转义反斜杠、单引号和换行，避免破坏js字符串
                    builder.append(object.toString().replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r"));
                }
                builder.append("'");
            } else {
                builder.append(object);
            }
        }
        builder.append(")");
        return builder.toString();
    }

    public SdkPrividerJsContext getSdkPrividerJsContext() {
        return jsContext;
    }


    public void destory() {
        try {
            if (mWebView != null) {
                // The teardown is posted to the main thread, while the executor is shut down at
                // once; tasks already queued still run.
                mainHandler.post(new JavaJsProxyDestroyTask(this));
            }
        } catch (Exception e) {
            LeLog.ePrint(".JavaJsProxy.", "javajsProxy:[destory]\n", e);
        }
        shutDown();
    }

    private void shutDown() {
        try{
            if (singleThreadService != null && !singleThreadService.isShutdown()) {
                singleThreadService.shutdown();
            }
        }catch (Exception e){

        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Also shuts the executor down when the proxy is finalised, covering a proxy collected
        // without `destory`.
        shutDown();
    }
}
