package com.lecloud.base.net;

/**
 * The URL of a request and the raw text of its response.
 */
public class BaseHttpData {

    /**
     * Both fields stay null until set; nothing in this class fills them from a request.
     */
    private String url;

    private String body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
