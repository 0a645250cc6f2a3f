/*
 * One stream of a live as Gson reads it from the live auth reply: id, URL, rate, state and time
 * window.
 */
package com.lecloud.dispatcher.play.entity;

/** 直播的一路流 */
public class Stream {

	/**
	 * Values to compare with getStreamState.
	 */
	public static final int STATE_LIVE_NOT_BEGINING = 0;
	public static final int STATE_LIVE_PlAYING = 1;
	public static final int STATE_LIVE_IDIE = 2;
	public static final int STATE_LIVE_END = 3;

	private String streamId;
	private String streamUrl;
	private String rateType;
	private String rateName;
	private int streamState;
	/** "yyyyMMddHHmmss" */
	private String startTime;
	/**
	 * Read as text exactly as the reply gives it; no format is checked here.
	 */
	private String endTime;

	public String getStreamId() {
		return streamId;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public String getRateType() {
		return rateType;
	}

	public String getRateName() {
		return rateName;
	}

	public int getStreamState() {
		return streamState;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
