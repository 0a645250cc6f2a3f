package com.lecloud.base.net.json;

/**
 * Parsed result of a request.
 */
public class ResultJson<T> {

    /**
     * Null when parsing failed; callbacks check it before use.
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
