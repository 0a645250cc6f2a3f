/*
 * Turns Volley request failures into strings. parseVolleyError builds a readable message from the
 * error type and the raw response, and getHttpStatusCode takes out only the status number, which
 * DispacherError stores.
 */
package com.lecloud.dispatcher.event;

import com.lecloud.base.common.LecloudErrorConstant;
import com.android.volley.AuthFailureError;
import com.lecloud.volley.NotFoundError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * @Description: 调度返回码及错误信息
 */
public class DispatcherEvent implements LecloudErrorConstant {

    /**
     * 解析Volley返回的错误
     */
    public static String parseVolleyError(VolleyError volleyError) {
        // Starts empty, so a null error, or one of no listed type and with no response, yields "".
        // A timeout with no response yields only the timeout label and a newline.
        StringBuilder errorSb = new StringBuilder("");
        if (volleyError != null) {
            if (volleyError instanceof TimeoutError) {
                errorSb.append("请求超时\n");
            } else if (volleyError instanceof NotFoundError) {
                errorSb.append("404\n");
            } else if (volleyError instanceof AuthFailureError) {
                errorSb.append("安全认证失败\n");
            }
            // For status 500 with body "x" this appends "http 状态码：500 x". The body is decoded with
            // the platform default charset, and a decoding exception is swallowed so the status
            // part is kept.
            if (volleyError.networkResponse != null) {
                errorSb.append("http 状态码：").append(volleyError.networkResponse.statusCode).append(" ");
                try {
                    if (volleyError.networkResponse.data != null)
                        errorSb.append(new String(volleyError.networkResponse.data));
                } catch (Exception e) {
                }
            }
        }
        return errorSb.toString();
    }

    public static String getHttpStatusCode(VolleyError volleyError) {
        if (volleyError != null && volleyError.networkResponse != null) {
            return String.valueOf(volleyError.networkResponse.statusCode);
        }
        return "";
    }

}
