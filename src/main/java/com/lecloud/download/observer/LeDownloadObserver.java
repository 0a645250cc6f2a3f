/*
 * Listener for download lifecycle events, each given the LeDownloadInfo entry concerned, plus the
 * integer state codes shared by implementers. The failure and init callbacks also carry a message
 * string, and the rate callback passes a list of strings.
 */
package com.lecloud.download.observer;

import com.lecloud.download.info.LeDownloadInfo;

import java.util.List;

public interface LeDownloadObserver {
    /**
     * State codes run from 0 to 8 with no gaps; 9 is not used and the deprecated cancel state is
     * 10.
     */
    int DOWLOAD_STATE_WAITING = 0;
    int DOWLOAD_STATE_DOWNLOADING = 1;
    int DOWLOAD_STATE_STOP = 2;
    int DOWLOAD_STATE_SUCCESS = 3;
    int DOWLOAD_STATE_FAILED = 4;
    int DOWLOAD_STATE_NO_DISPATCH = 5;
    int DOWLOAD_STATE_URL_REQUEST_FAILED = 6;
    int DOWLOAD_STATE_NO_PERMISSION = 7;
    int DOWLOAD_STATE_DISPATCHING = 8;
    @Deprecated
    int DOWLOAD_STATE_CANCEL = 10;

    void onDownloadStart(LeDownloadInfo entry);

    void onDownloadProgress(LeDownloadInfo entry);

    void onDownloadStop(LeDownloadInfo entry);

    void onDownloadSuccess(LeDownloadInfo entry);

    void onDownloadFailed(LeDownloadInfo entry, String failMs);

    void onDownloadCancel(LeDownloadInfo entry);

    void onDownloadInit(LeDownloadInfo entry, String failMs);

    void onDownloadWait(LeDownloadInfo entry);

    void onGetVideoInfoRate(LeDownloadInfo entry, List<String> vtypes);
}
