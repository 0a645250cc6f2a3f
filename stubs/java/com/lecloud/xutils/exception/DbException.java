// Stand-in for xUtils 2's DbException: any database failure of DbUtils.
package com.lecloud.xutils.exception;

public class DbException extends BaseException {

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
