/*
 * Static helpers that turn a Volley error into text: a readable summary for display or logs, and
 * the bare HTTP status code.
 */
package com.lecloud.entity.event;

import com.lecloud.base.common.LecloudErrorConstant;
import com.android.volley.AuthFailureError;
import com.lecloud.volley.NotFoundError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class DispatcherEvent implements LecloudErrorConstant {


    /**
     * 解析调度错误信息
     */
    public static String parseVolleyError(VolleyError error) {
        // The summary is a label chosen by error type, then the status code and response body. A
        // timeout with no response gives just the timeout label and a newline, and a null error
        // gives an empty string.
        StringBuilder sb = new StringBuilder("");
        if (error != null) {
            if (error instanceof TimeoutError) {
                sb.append("请求超时\n");
            } else if (error instanceof NotFoundError) {
                sb.append("404\n");
            } else if (error instanceof AuthFailureError) {
                sb.append("安全认证失败\n");
            }
            if (error.networkResponse != null) {
                sb.append("http 状态码：").append(error.networkResponse.statusCode).append(" ");
                try {
                    if (error.networkResponse.data != null) {
                        // Decodes the body with the platform default charset; any failure here is
                        // dropped, and the summary keeps what was already built.
                        sb.append(new String(error.networkResponse.data));
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return sb.toString();
    }

    public static String getHttpStatusCode(VolleyError error) {
        // Returns an empty string, not null, when there is no error or no response, as with a
        // timeout that got no reply.
        if (error != null && error.networkResponse != null) {
            return String.valueOf(error.networkResponse.statusCode);
        }
        return "";
    }
}
