/*
 * Holds the details of one failed dispatch: an event number plus an optional HTTP status, business
 * error code and message. Fields that no constructor or setter fills stay null. The HTTP status is
 * never passed in as text; setHttpCode takes a Volley error and stores what
 * DispatcherEvent.getHttpStatusCode derives from it.
 */
package com.lecloud.dispatcher.event;

import com.android.volley.VolleyError;

/**
 * @Description: 返回的错误信息
 */
public class DispacherError {

    private int event;

    /**
     * 服务器返回的错误码
     */
    private String httpCode;

    /**
     * 业务错误码
     */
    private String errorCode;

    /**
     * 错误信息
     */
    private String errorMs;

    public DispacherError(int event) {
        this.event = event;
    }

    public DispacherError(int event, String errorMs) {
        this.event = event;
        this.errorMs = errorMs;
    }

    public DispacherError(int event, String errorCode, String errorMs) {
        this.event = event;
        this.errorCode = errorCode;
        this.errorMs = errorMs;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getHttpCode() {
        return httpCode;
    }

    /**
     * Stores the response status as text, such as "404", or an empty string when the error is null
     * or has no network response.
     */
    public void setHttpCode(VolleyError error) {
        this.httpCode = DispatcherEvent.getHttpStatusCode(error);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMs() {
        return errorMs;
    }

    public void setErrorMs(String errorMs) {
        this.errorMs = errorMs;
    }
}
