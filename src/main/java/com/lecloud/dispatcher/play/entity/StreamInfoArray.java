/*
 * Live auth reply read by Gson: the live's streams, errCode and errMsg, customer id, title and
 * times.
 */
package com.lecloud.dispatcher.play.entity;

import java.util.List;

/** 直播鉴权返回结果实体 */
public class StreamInfoArray {

	private List<Stream> streams;
	/**
	 * Left null by Gson when the reply has no such key; callers check it.
	 */
	private String errCode;
	private String errMsg;
	private String customerId;
	private String title;
	private long abTimeShift;
	private String liveBeginTime;
	private long timestamp;

	public List<Stream> getStreams() {
		return streams;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getTitle() {
		return title;
	}

	public long getAbTimeShift() {
		return abTimeShift;
	}

	public String getLiveBeginTime() {
		return liveBeginTime;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
