/*
 * Names each worker thread `JavaJsProxy` followed by a counter starting at 1, e.g. `JavaJsProxy1`,
 * then `JavaJsProxy2`.
 */
package com.lecloud.js.webview;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class JavaJsProxyThreadFactory implements ThreadFactory {
    final JavaJsProxy proxy;
    AtomicInteger count;

    JavaJsProxyThreadFactory( JavaJsProxy proxy) {
        this.proxy = proxy;
            count = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("JavaJsProxy" + String.valueOf(count.getAndIncrement()));
        return thread;
    }
}
