package com.lecloud.js.event.callback;

public interface CurrentVideoCallback {
	
	/**
	 * 当前的播放的位置
	 * @return
	 */
	public long getCurrentPosition();
	
	/**
	 * 当前视频的播放百分比
	 * @return
	 */
	public float getCurrentPercent();
	
	/**
	 * 视频的宽度
	 * @return
	 */
	public int getVideoWidth();
	
	/**
	 * 视频的高度
	 * @return
	 */
	public int getVideoHeight();
}
