/*
 * Implements the download observer by passing a fixed label to c.b for each download lifecycle
 * callback. Where the callback supplies them, it adds the progress and file length, the failure
 * message or the rate list. It keeps no state and never acts on the download, so each callback
 * returns right after that one call.
 */
package com.lecloud.download.observer;

import com.a.a.f.c;
import com.lecloud.download.info.LeDownloadInfo;

import java.util.List;

/**
 * @Description: 下载任务观察者
 */
public class DownloadDemoObserver implements LeDownloadObserver {

    @Override
    public void onDownloadStart(LeDownloadInfo downloadInfo) {
        c.b("onDownloadStart");
    }

    @Override
    public void onDownloadProgress(LeDownloadInfo downloadInfo) {
        c.b("onDownloadProgress:" + downloadInfo.getProgress() + "," + downloadInfo.getFileLength());
    }

    @Override
    public void onDownloadStop(LeDownloadInfo downloadInfo) {
        c.b("onDownloadStop");
    }

    @Override
    public void onDownloadSuccess(LeDownloadInfo downloadInfo) {
        c.b("onDownloadSuccess");
    }

    @Override
    public void onDownloadFailed(LeDownloadInfo downloadInfo, String failMs) {
        c.b("onDownloadFailed:" + failMs);
    }

    @Override
    public void onDownloadCancel(LeDownloadInfo downloadInfo) {
        c.b("onDownloadCancel");
    }

    @Override
    public void onDownloadInit(LeDownloadInfo downloadInfo, String failMs) {
        c.b("onDownloadInit:" + failMs);
    }

    @Override
    public void onDownloadWait(LeDownloadInfo downloadInfo) {
        c.b("onDownloadWait");
    }

    @Override
    public void onGetVideoInfoRate(LeDownloadInfo downloadInfo, List<String> vtypes) {
        // vtypes is joined through List.toString, so ["a","b"] gives "onGetVideoInfoRate:[a, b]"
        // and a null list gives "onGetVideoInfoRate:null".
        c.b("onGetVideoInfoRate:" + vtypes);
    }

    public void onDownloadMsg(String msg) {
        c.b("onDownloadMsg:" + msg);
    }

    public void onRequestDownloadUrlFailed(String eid, String errorCode, String msg) {
        c.b("onRequestDownloadUrlFailed:" + msg);
    }
}
