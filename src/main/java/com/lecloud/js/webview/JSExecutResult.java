package com.lecloud.js.webview;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One pending prompt() reply: the worker thread waits on it, the chrome client confirms it on the
 * UI thread (possibly before the wait starts).
 */
public class JSExecutResult {

    private final String key;
    /**
     * A count of one means a confirm before the wait still releases it, because await then returns
     * at once.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile String result;

    public JSExecutResult() {
        // Embedded in a JS string, so only [A-Za-z0-9_-].
        key = "r_" + UUID.randomUUID().toString().replace("-", "");
    }

    public String getKey() {
        return key;
    }

    public void confirm(String json) {
        result = json;
        // A second confirm replaces the result, but the latch stays released.
        latch.countDown();
    }

    public String waitForResult() throws TimeoutException {
        try {
            if (latch.await(WebViewConfig.EXECUTOR_JS_TIMEOUT, TimeUnit.MILLISECONDS)) {
                return result;
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller, and the interrupted wait is reported
            // as a timeout.
            Thread.currentThread().interrupt();
        }
        throw new TimeoutException("execute js Wait timed out");
    }
}
