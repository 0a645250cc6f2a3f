package com.lecloud.js.webview;

public class WebViewConfig {

    /**
     * Fixed at true, so the prompt() result path is always active.
     */
    public static boolean isUsePrompt() {
        return true;
    }

    /**
     * prompt 消息中接口名的键
     */
    public static final String KEY_PROMPT_INTERFACE_NAME = "name";

    /** 每次等待轮询时长 */
    public static final int EXECUTOR_JS_PERIOD = 50;
    /** 加载 base js 等待超时时长 */
    public static final int EXECUTOR_JS_TIMEOUT = 2000;

    /** 执行成功 */
    public static final int ERROR_JS_EXECUTOR_OK = 0;
    /** 执行失败 Javascript 报错 */
    public static final int ERROR_JS_EXECUTOR_JS = -1;
    /** 执行失败 超时 */
    public static final int ERROR_JS_EXECUTOR_TIMEOUT = -2;

}
