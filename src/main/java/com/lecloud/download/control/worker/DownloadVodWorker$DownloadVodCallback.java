/*
 * Callback that a VOD download worker uses to report whether a video can be downloaded, the
 * fetched videos with two extra strings, or an error.
 */
package com.lecloud.download.control.worker;

import com.lecloud.dispatcher.play.entity.Video;

import java.util.LinkedHashMap;

public interface DownloadVodWorker$DownloadVodCallback {
    void canBeDownload(boolean canDownload);

    void getVideoInfo(LinkedHashMap<String, Video> videos, String info, String extra);

    void onError();
}
