/*
 * Singleton that shows short toasts through the first context it was given, unless messages have
 * been switched off.
 */
package com.lecloud.download.control;

import android.content.Context;
import android.widget.Toast;

/**
 * Desc : 显示提示信息
 */
public class DownloadToastUtil {

    private Context mContext;

    private static DownloadToastUtil sInstance;

    /**
     * Starts out enabled; while false, showToast does nothing.
     */
    private boolean isShowMsg = true;

    private DownloadToastUtil(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is stored; later contexts are ignored.
     */
    public static synchronized DownloadToastUtil getInstances(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadToastUtil(context);
        }

        return sInstance;
    }

    public void showToast(String message) {
        if (isShowMsg) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void allowShowMsg(boolean isShowMsg) {
        this.isShowMsg = isShowMsg;
    }

    public boolean isShosMsg() {
        return isShowMsg;
    }

}
