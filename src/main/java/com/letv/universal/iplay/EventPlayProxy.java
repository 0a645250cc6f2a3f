/*
 * Defines the int event codes passed between the playback proxy and its listeners, grouped by
 * range: 4000s for proxy results and warnings, 4030s for proxy commands, 4100s for play modes, and
 * 4200s for ads, time shift and event-live notices. The code 105 stands apart from these ranges.
 */
package com.letv.universal.iplay;

/**
 * 播放代理转发事件
 * 
 */
public interface EventPlayProxy {
	/** 刷新播放器界面清晰度选择 */
	int PROXY_WAITING_SELECT_DEFNITION_PLAY = 4000;
	/** 等待选择活动直播播放 **/
	int PROXY_WATING_SELECT_ACTION_LIVE_PLAY = 4001;
	/** 代理:获取播放地址成功 */
	int PROXY_GET_URL_SUCCESS = 4002;

	/** 播放代理异常**/
	int PROXY_REQUEST_ERROR = 4003;
	/** 播放代理警告消息,一般展示在页面上**/
	int PROXY_REQUEST_WARNING = 4004;
	/** 播放器信息提示，展示在浮层上**/
	int PROXY_VIDEO_INFO_REFRESH = 4005;
	int PROXY_EVENT_REQUESTASYNC = 4030;
	int PROXY_EVENT_SETPARAMETERS = 4031;
	int PROXY_EVENT_STOP = 4032;
	int PROXY_EVENT_RELEASE = 4033;
	int PROXY_EVENT_REQUESTBYDEFINATION = 4034;

	/**
	 * PlayProxyModel matches its mode against PLAYER_VOD, PLAYER_LIVE and PLAYER_ACTION_LIVE.
	 * PROXY_GET_AD (4201) is declared among them but is not a mode value.
	 */
	int PLAYER_VOD = 4100;
	int PLAYER_LIVE = 4101;
	int PROXY_GET_AD = 4201;
	/** 活动直播**/
	int PLAYER_ACTION_LIVE = 4102;
	/** 预览播放器事件 **/
	int PLAYER_EVENT_PREPARE_VIDEO_VIEW = 4103;
	/** 设置活动直播当前播放ID**/
	int PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID = 4209;


	/** 播放器内置广告开始 */
	int PLAYER_PROXY_AD_START = 4211;
	/** 播放器内置广告结束 */
	int PLAYER_PROXY_AD_END = 4212;
	/** 播放器内置广告位置更新 */
	int PLAYER_PROXY_AD_POSITION = 4213;

	/** 时移获取播放器url **/
	int PLAYER_TIME_SHIRT = 4214;
	/** 时移拖拽 **/
	int PLAYER_TIME_SHIRT_SEEK = 4215;

	/**SeekComplete**/
	int PLAYER_TIME_SHIRT_SEEK_COMPLETE = 4216;
	int PLAYER_TIME_SHIRT_SEEK_ERROR=4217;

	/** 活动直播关键信息提示**/
	int PLAYER_ACTION_LIVE_STATUS = 4218;
	/**cde加速过载保护**/
	int CDE_ERROR_OVERLOAD_PROTECTION = 105;
}
