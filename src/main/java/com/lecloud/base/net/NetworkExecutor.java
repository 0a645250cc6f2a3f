package com.lecloud.base.net;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * 网络请求接口，以便对内部的http client、网络库等实现细节进行封装和替换，并对请求接口进行统一的设置、监控、策略等
 * 本版本使用volley网络访问库来实现
 *
 */
public interface NetworkExecutor {
    
    /**
     * 提交请求
     */
    void submit(Request<?> request);

    /**
     * 执行请求
     */
    Response<?> execute(Request<?> request);
    
    /**
     * 关闭
     */
    void shutdown();
}
