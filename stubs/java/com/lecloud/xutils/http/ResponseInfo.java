// Stand-in for xUtils 2's ResponseInfo: the result of a finished request.
package com.lecloud.xutils.http;

public class ResponseInfo<T> {

    /**
     * Only the result is held here, while xUtils 2 also gives the status code, headers and content
     * length.
     */
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
