package com.letv.controller.interfacev1;

import android.os.Bundle;

import java.util.Date;

/**
 * This listener reports time-shift bounds, the time-shift URL, or a time-shift error.
 */
public interface OnTimeShirtListener {
    /**
     * 获取时移限制起始时间和终止时间
     *
     * @param startTime
     * @param endTime
     * @param now
     */
    void onGetTimeShirtPosition(Date startTime, Date endTime, Date now);

    /**
     * 获取到时移链接
     *
     * @param url
     */
    void onGetTimeShirtUrl(String url);

    /**
     * 时移错误
     *
     * @param what
     * @param extra
     */
    void onGetTimeShirtError(int what, Bundle extra);
}
