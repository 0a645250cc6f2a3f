package com.lecloud.common.plugin;

/**
 * desc: 本地播放插件
 */
public interface DonwloadPlugin {
    /**
     * 下载视频
     */
    void downloadVideo(String vid, String rate, String uid);

    /**
     * 是否已下载完成
     */
    boolean isDownloadCompleted(String url);

    /**
     * 获取已经下载视频路径
     */
    String getDownloadFilePath(String url);

    /**
     * 设置下载网速文本
     */
    void setDownloadRateText(String rateText);
}
