// Stand-in for xUtils 2's HttpUtils: file downloads over HttpURLConnection on one thread pool that all instances
// share, at most the last configRequestThreadPoolSize of them at once, resuming with an HTTP Range request when asked.
package com.lecloud.xutils.http;

import com.lecloud.download.exception.HttpException;
import com.lecloud.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    /** Core and maximum size are kept equal to the limit: extra threads end once they find no task. */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * A pool thread may still take a queued task after the limit is lowered, so each download also waits here
     * for a turn: at most {@code limit} run at once, and a lowered limit holds at once.
     */
    private static final Object TURNS = new Object();
    private static int limit = 3;
    private static int running;

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /**
     * Returns nothing here, unlike xUtils 2, which returns the HttpUtils so calls can be chained.
     */
    public void configRequestThreadPoolSize(int threadPoolSize) {
        synchronized (TURNS) {
            limit = threadPoolSize;
            TURNS.notifyAll();
        }
        // The core size may not pass the maximum, so the bound that moves away from the other goes first.
        if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
            EXECUTOR.setMaximumPoolSize(threadPoolSize);
            EXECUTOR.setCorePoolSize(threadPoolSize);
        } else {
            EXECUTOR.setCorePoolSize(threadPoolSize);
            EXECUTOR.setMaximumPoolSize(threadPoolSize);
        }
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, false, false, callback);
    }

    /** autoRename is ignored: nothing in this library asks for it. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(callback);
        EXECUTOR.execute(() -> {
            synchronized (TURNS) {
                while (running >= limit) {
                    try {
                        TURNS.wait();
                    } catch (InterruptedException e) {
                        // nothing here stops the pool: wait on for the turn
                    }
                }
                running++;
            }
            try {
                load(handler, url, new File(target), autoResume);
            } finally {
                synchronized (TURNS) {
                    running--;
                    TURNS.notifyAll();
                }
            }
        });
        return handler;
    }

    private static void load(HttpHandler<File> handler, String url, File file, boolean autoResume) {
        RequestCallBack<File> callback = handler.callback;
        if (handler.isCancelled()) {
            handler.publishCancelled();
            return;
        }
        handler.publish(HttpHandler.State.STARTED, callback::onStart);
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            long done = autoResume && file.isFile() ? file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? done : 0;
            long total = current + conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                loading(handler, total, current);
                long lastTick = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1 && !handler.isCancelled()) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - lastTick >= 1000) {
                        lastTick = System.currentTimeMillis();
                        loading(handler, total, current);
                    }
                }
            }
            if (handler.isCancelled()) {
                handler.publishCancelled();
                return;
            }
            loading(handler, total, current);
            ResponseInfo<File> info = new ResponseInfo<File>(file);
            handler.publish(HttpHandler.State.SUCCESS, () -> callback.onSuccess(info));
        } catch (IOException | HttpException e) {
            if (handler.isCancelled()) {
                handler.publishCancelled();
                return;
            }
            HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            handler.publish(HttpHandler.State.FAILURE, () -> callback.onFailure(error, e.getMessage()));
        }
    }

    private static void loading(HttpHandler<File> handler, long total, long current) {
        RequestCallBack<File> callback = handler.callback;
        handler.publish(HttpHandler.State.LOADING, () -> callback.onLoading(total, current, false));
    }
}
