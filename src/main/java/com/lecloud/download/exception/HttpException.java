/*
 * Exception for HTTP failures that can carry an integer code next to the message and cause that
 * the base exception holds. Each constructor passes its message or cause to the matching base
 * constructor, and the code-taking ones also store the code.
 */
package com.lecloud.download.exception;

import com.lecloud.xutils.exception.BaseException;

public class HttpException extends BaseException {

    private static final long serialVersionUID = 1L;
    /**
     * Stays 0 when a constructor without a code argument is used, so an unset code cannot be told
     * apart from an explicit 0.
     */
    private int exceptionCode;

    public HttpException() {
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The base no-argument constructor runs implicitly here, so no message or cause is passed up.
     */
    public HttpException(int exceptionCode){
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode,String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode,String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode,Throwable throwable) {
        super(throwable);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
