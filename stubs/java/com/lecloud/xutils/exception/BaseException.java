// Stand-in for xUtils 2 (com.lidroid.xutils) BaseException, the root of its checked exceptions.
package com.lecloud.xutils.exception;

public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseException(Throwable throwable) {
        super(throwable);
    }
}
