/*
 * Process-wide Volley engine. getInstance lazily creates a single instance under double-checked
 * locking; that instance starts a RequestQueue backed by a disk cache and a BasicNetwork over
 * HttpClient. submit queues a request for asynchronous handling. execute instead performs a
 * request on the calling thread through the same network, skipping the queue and cache. shutdown
 * cancels queued requests but leaves the queue running.
 */
package com.lecloud.base.net;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * 网络执行引擎
 *
 */
public class VolleyExecutor implements NetworkExecutor {

    private static final String DEFAULT_CACHE_DIR = "volley";
    
    private RequestQueue mRequestQueue = null;

    /**
     * Set by newRequestQueue and shared by the queue and execute, so both paths use the same HTTP
     * stack.
     */
    public Network mNetwork = null;
  
    // 引擎实例
    private static volatile VolleyExecutor mInstance = null;

    private VolleyExecutor(Context context) {
        mRequestQueue = newRequestQueue(context);
    }
    
    /**
     * The context matters only on the first call. Later calls return the existing instance,
     * whatever context is passed.
     */
    public static VolleyExecutor getInstance(Context context) {
        
        if (context == null) {
            throw new IllegalArgumentException("argument is null");
        }
        
        if (mInstance == null) {
            synchronized (VolleyExecutor.class) {
                if (mInstance == null) {
                    mInstance = new VolleyExecutor(context);
                }
            }
        }
        return mInstance;
    }
    
    @Override
    public void submit(Request<?> request) {
        mRequestQueue.add(request);
    }
    
    @Override
    public Response<?> execute(Request<?> request) {
        try {
            // Blocks the caller on network I/O, so do not call it on the main thread. The cast
            // fails for any request that is not a NetworkRequest. The parsed Response is returned
            // directly, and the request's callback is never invoked.
            return ((NetworkRequest<?>) request).parseNetworkResponse(mNetwork.performRequest(request));
        } catch (VolleyError e) {
            return Response.error(e);
        }
    }

    @Override
    public void shutdown() {
        // The filter accepts every request, so all pending ones are canceled and get no delivery.
        // The queue itself is not stopped, so submit still works afterwards.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * 创建请求队列
     */
    public RequestQueue newRequestQueue(Context context) {
        // Cached responses live in a "volley" folder under the app's cache directory.
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        HttpClient stack = new HttpClient();

        mNetwork = new BasicNetwork(stack);

        // Use a DiskBasedCache so responses sent to Volley won't repeatedly be
        // requested over the wire.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
                mNetwork);
        queue.start();

        return queue;
    }

}
