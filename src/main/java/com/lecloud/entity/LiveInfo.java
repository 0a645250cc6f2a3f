/*
 * Serializable record of one live stream within an activity, holding its id, machine, preview
 * stream details and an integer status. The three is-methods compare that status with the named
 * constants, and ActionInfo relies on them to pick playable entries.
 */
package com.lecloud.entity;

import java.io.Serializable;

public class LiveInfo implements Serializable {

	/**
	 * 未使用
	 */
	public static final int STATUS_NOT_USE = 0;
	/**
	 * 正在使用中
	 */
	public static final int STATUS_ON_USE = 1;
	/**
	 * 已结束
	 */
	public static final int STATUS_END = 3;
	private static final long serialVersionUID = 644078140365951232L;
	private String liveId;
	private int machine;
	private String previewStreamId;
	private String previewStreamPlayUrl;
	/**
	 * Only 0, 1 and 3 have constants. A status of 2 or any other value makes all three is-methods
	 * return false.
	 */
	private int status;

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public int getMachine() {
		return machine;
	}

	public void setMachine(int machine) {
		this.machine = machine;
	}

	public String getPreviewStreamId() {
		return previewStreamId;
	}

	public void setPreviewStreamId(String previewStreamId) {
		this.previewStreamId = previewStreamId;
	}

	public String getPreviewStreamPlayUrl() {
		return previewStreamPlayUrl;
	}

	public void setPreviewStreamPlayUrl(String previewStreamPlayUrl) {
		this.previewStreamPlayUrl = previewStreamPlayUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isOnUse() {
		return this.status == STATUS_ON_USE;
	}

	public boolean isEnd() {
		return this.status == STATUS_END;
	}

	public boolean isOnNotUse() {
		return this.status == STATUS_NOT_USE;
	}

	/**
	 * Leaves out the preview play URL and the status.
	 */
	@Override
	public String toString() {
		return "LiveInfo [liveId=" + liveId + ", machine=" + machine
				+ ", previewStreamId=" + previewStreamId + "]";
	}

}
