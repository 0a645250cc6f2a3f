/*
 * Play error record built through several constructors and chainable setters, each setter
 * returning this so calls can be strung together. It keeps an event code plus an optional HTTP
 * code, error code, message, API url and response body. getReportBody turns the non-empty text
 * fields into a JSON string and leaves the event out, while toString includes every field.
 */
package com.lecloud.entity.event;

import android.text.TextUtils;

import com.lecloud.base.net.BaseHttpData;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayError {

    private int event;
    private String httpCode;
    private String errorCode;
    private String errorMs;
    private String api;
    private String response;


    public PlayError(int event) {
        this.event = event;
    }

    /**
     * Takes the url and body from the HTTP data, so a null baseHttpData throws
     * NullPointerException.
     */
    public PlayError(BaseHttpData baseHttpData, int event, String errorMs) {
        this.event = event;
        this.errorMs = errorMs;
        this.api = baseHttpData.getUrl();
        this.response = baseHttpData.getBody();
    }

    public PlayError(int event, String errorMs) {
        this.event = event;
        this.errorMs = errorMs;
    }

    /**
     * The event stays 0 here and in the api/response constructor until setEvent is called.
     */
    public PlayError(BaseHttpData baseHttpData) {
        this.api = baseHttpData.getUrl();
        this.response = baseHttpData.getBody();
    }

    public PlayError(String api, String response) {
        this.api = api;
        this.response = response;
    }

    public int getEvent() {
        return event;
    }

    public PlayError setEvent(int event) {
        this.event = event;
        return this;
    }

    public String getHttpCode() {
        return httpCode;
    }

    /**
     * Stores an empty string when the error or its response is null, and getReportBody then leaves
     * that key out.
     */
    public PlayError setHttpCode(VolleyError error) {
        this.httpCode = DispatcherEvent.getHttpStatusCode(error);
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public PlayError setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorMs() {
        return errorMs;
    }

    public PlayError setErrorMs(String errorMs) {
        this.errorMs = errorMs;
        return this;
    }

    public String getApi() {
        return api;
    }

    public PlayError setApi(String api) {
        this.api = api;
        return this;
    }

    public String getResponse() {
        return response;
    }

    public PlayError setResponse(String response) {
        this.response = response;
        return this;
    }

    /**
     * Keys are added only for non-empty values, so a record with no text fields set reports "{}".
     * A JSONException is printed, and the fields added up to that point are still returned.
     */
    public String getReportBody() {
        JSONObject jo = new JSONObject();
        try {
            if (!TextUtils.isEmpty(httpCode)) {
                jo.put("httpCode", httpCode);
            }
            if (!TextUtils.isEmpty(errorCode)) {
                jo.put("errorCode", errorCode);
            }
            if (!TextUtils.isEmpty(errorMs)) {
                jo.put("errorMs", errorMs);
            }
            if (!TextUtils.isEmpty(api)) {
                jo.put("api", api);
            }
            if (!TextUtils.isEmpty(response)) {
                jo.put("response", response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }


    @Override
    public String toString() {
        return "PlayError{" +
                "event=" + event +
                ", httpCode='" + httpCode + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMs='" + errorMs + '\'' +
                ", api='" + api + '\'' +
                ", response='" + response + '\'' +
                '}';
    }
}
