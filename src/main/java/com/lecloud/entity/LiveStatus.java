/*
 * Live activity status, parsed from a JSON object in the constructor, which reads the activity id,
 * status, begin and end times and error fields. The status arrives as a string and is mapped to
 * one of four int constants. The stream and live ids are not read from JSON and stay null until
 * set.
 */
package com.lecloud.entity;

import org.json.JSONObject;

public class LiveStatus {

    public static final int SATUS_NOT_START = 0; //未开始
    public static final int STATUS_LIVE_ING = 1; //直播中
    public static final int STATUS_INTERRUPTED = 2; //已中断
    public static final int STATUS_END = 3;   //已结束


    private String activityId;
    private String liveId;
    private String streamId;
    /**
     * The -1 initializer never survives construction, because the constructor always overwrites it
     * with 0 before parsing.
     */
    private int status = -1;
    private long beginTime;
    private long endTime;
    private String errCode;
    private String errMsg;

    /**
     * Uses the opt getters, so missing keys give empty strings and 0 instead of throwing; a null
     * jsonObject throws NullPointerException.
     */
    public LiveStatus(JSONObject jsonObject) {
        this.activityId = jsonObject.optString("activityId");
        // Defaulting to not-started means a missing or unknown status, for example "5", ends up as
        // 0 rather than -1. A numeric 1 in the JSON is also read as "1" by optString.
        this.status = SATUS_NOT_START;
        String status = jsonObject.optString("status");
        if ("0".equals(status)) {
            this.status = SATUS_NOT_START;
        } else if ("1".equals(status)) {
            this.status = STATUS_LIVE_ING;
        } else if ("2".equals(status)) {
            this.status = STATUS_INTERRUPTED;
        } else if ("3".equals(status)) {
            this.status = STATUS_END;
        }
        // Times are stored as given, with no unit conversion; missing or non-numeric values become
        // 0.
        this.beginTime = jsonObject.optLong("beginTime");
        this.endTime = jsonObject.optLong("endTime");
        this.errCode = jsonObject.optString("errCode");
        this.errMsg = jsonObject.optString("errMsg");

    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "LiveStatus{" +
                "activityId='" + activityId + '\'' +
                ", liveId='" + liveId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", status=" + status +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
