/*
 * Process-wide singleton download center that extends the base center's dispatch step. After the
 * base handling, each dispatched record gets a new VOD worker. The worker is given a callback
 * bound to this center and that record.
 */
package com.lecloud.download.control;

import android.content.Context;

import com.lecloud.download.control.worker.DownloadVodWorker;
import com.lecloud.download.info.LeDownloadInfo;

/**
 * Desc : 下载管理的中心类，所有的逻辑处理都要通过这个来处理
 */
public class DownloadCenter extends BaseDownloadCenter {

    private static DownloadCenter sInstance;

    private DownloadCenter(Context context) {
        mContext = context;
        mDownloadMgr = LeDownloadService.getDownloadManager(context);
        allowShowMsg(true);
    }

    /**
     * Creates the single instance lazily under the class lock, so the context from the first call
     * is kept and contexts passed later are ignored.
     */
    public static synchronized DownloadCenter getInstances(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadCenter(context);
        }
        return sInstance;
    }

    @Override
    protected void dispatchWorker(LeDownloadInfo downloadInfo) {
        super.dispatchWorker(downloadInfo);
        // A new worker is built on each dispatch, so no worker is reused between records.
        DownloadVodWorker vodWorker = new DownloadVodWorker(mContext, new BaseDownloadCallback(this, downloadInfo), getJsProxy());
        vodWorker.playVideo(downloadInfo.getUu(), downloadInfo.getVu(), downloadInfo.getUserKey(), downloadInfo.getCheckCode(), downloadInfo.getPayerName(), "", "");
    }
}
