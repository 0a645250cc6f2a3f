/*
 * Serializable holder for the current video's metadata, passed between the workers and their
 * callback. LivePlayWorker writes title, time shift, server, begin, end and current live times,
 * cover config and businessline, and VodPlayWorker hands the object to GpcResultCallback. It has
 * no logic of its own; every field has a plain getter and setter.
 */
package com.lecloud.dispatcher.worker;

import com.lecloud.entity.CoverConfig;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    /**
     * Fixed serial version; changing the fields without changing it can make older serialized
     * forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * userId is read by LivePlayWorker and passed along with each live dispatch request.
     */
    private String videoTitle, duration, userId, videoId;
    private boolean canBeDownload;
    /**
     * In LivePlayWorker.checkState the begin, end and current live times are epoch milliseconds
     * from parseTime, while onWorkSuccess stores the server's begin-time number unconverted;
     * checkState sets abTimeShift to 1 when seekTime is 0.
     */
    private long serverTime, abTimeShift, liveBeginTime, liveEndTime, currentLiveTime;
    private CoverConfig coverConfig;
    private String businessline;
    /**
     * LivePlayWorker.checkState sets this true only while it passes the object to the callback,
     * then resets it together with currentLiveTime to 0.
     */
    private boolean notifyCurrentLiveTime;

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }
    
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isCanBeDownload() {
        return canBeDownload;
    }

    public void setCanBeDownload(boolean canBeDownload) {
        this.canBeDownload = canBeDownload;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getAbTimeShift() {
        return abTimeShift;
    }

    public void setAbTimeShift(long abTimeShift) {
        this.abTimeShift = abTimeShift;
    }

    public long getLiveBeginTime() {
        return liveBeginTime;
    }

    public void setLiveBeginTime(long liveBeginTime) {
        this.liveBeginTime = liveBeginTime;
    }

    public CoverConfig getCoverConfig() {
        return coverConfig;
    }

    public void setCoverConfig(CoverConfig coverConfig) {
        this.coverConfig = coverConfig;
    }

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public boolean isNotifyCurrentLiveTime() {
        return notifyCurrentLiveTime;
    }

    public void setNotifyCurrentLiveTime(boolean notifyCurrentLiveTime) {
        this.notifyCurrentLiveTime = notifyCurrentLiveTime;
    }

    public long getCurrentLiveTime() {
        return currentLiveTime;
    }

    public void setCurrentLiveTime(long currentLiveTime) {
        this.currentLiveTime = currentLiveTime;
    }

    public void setBusinessline(String businessline) {
        this.businessline = businessline;
    }

    public String getBusinessline() {
        return businessline;
    }
}
