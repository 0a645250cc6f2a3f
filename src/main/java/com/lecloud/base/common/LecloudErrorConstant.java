/*
 * Defines the integer error codes the SDK reports, grouped into numeric ranges by source: playback
 * restrictions (1 to 15), live server requests (50 to 54), live request errors (60 to 64), the CDE
 * playback engine (100 to 105), GPC requests (150 to 155), video data and lag (200 to 201),
 * dispatch (470 to 479), video playback (480 to 483), media player failures (601 to 603), user
 * feedback (991 to 994) and engine or definition state (1003 to 1004), with 1024 as an internal
 * default. The constants are not in numeric order in the file (601 to 603 come after 1004), so
 * check the whole file for collisions before adding a code.
 */
package com.lecloud.base.common;

/**
 * Some descriptions repeat, so choose codes by name and range, not by description: 53 and 63 are
 * both described as a live server parse failure, 1 and 1024 share one description, and
 * VIDEO_NOT_EXIST (10) and VIDEO_NOT_FOUND (480) both mean a missing video.
 */
public interface LecloudErrorConstant {

	/**
	 * 乐视云SDK内部使用返回信息，与业务无关
	 */
	public static final int LECLOUD_DEFUALT_CODE = 1024;

	/**
	 * 乐视云SDK内部使用返回信息，与业务无关
	 */
	public static final int SDK_PARAMS_ERROR = 1;

	/**
	 * 直播节目暂无排播计划，请稍后再试
	 */
	public static final int LIVE_NOT_START = 2;

	/**
	 *直播节目信号中断，请稍后再试
	 */
	public static final int LIVE_INTURRPT = 3;

	/**
	 *直播节目暂无直播计划
	 */
	public static final int LIVE_NO_PLAN = 4;

	/**
	 *该流人数达到上限
	 */
	public static final int PEOPLE_OUT_OF_NUM = 5;

	/**
	 *您不在该白名单列表
	 */
	public static final int WHITE_LIST_NOT_ACCESS = 6;

	/**
	 *视频不存在
	 */
	public static final int VIDEO_NOT_EXIST = 10;

	/**
	 *本地区不允许观看
	 */
	public static final int OVERSEAS_SHIELDING = 11;

	/**
	 *国家黑名单
	 */
	public static final int BLACK_LIST = 12;

	/**
	 *该区域未上线
	 */
	public static final int NOT_ONLINE = 13;

	/**
	 *版权到期
	 */
	public static final int COPYRIGHT_EXPIRES = 14;

	/**
	 *大陆区域屏蔽
	 */
	public static final int MAINLAND_SHIELD = 15;

	// live请求GCD错误码:
	/**
	 * Live服务器请求失败
	 */
	public static final int LIVE_SERVER_REQUESST_FAILED = 50;
	/**
	 * live服务器请求超时
	 */
	public static final int LIVE_SERVER_REQUESST_TIME_OUT = 51;
	/**
	 * Live服务器请求长度超过限制
	 */
	public static final int LIVE_SERVER_SAFE_ERROR = 52;
	/**
	 * Live服务器返回解析失败
	 */
	public static final int LIVE_SERVER_REQUEST_PARSE_ERROR = 53;

	/**
	 * 码率分辨率组合列表为空
	 */
	public static final int LIVE_DEFINITION_LIST_EMPTY = 54;
	
	// live请求出错：
	/**
	 * Live网络传输错误
	 */
	public static final int ACTION_LIVE_REQUEST_ERROR = 60;
	
	/**
	 * Live服务器返回解析失败
	 */
	public static final int ACTION_LIVE_REQUEST_PARSE_ERROR = 63;
	
	/**
	 * Belongs to the live request error group next to 60 and 63 but has no description of its own;
	 * 61 and 62 are not defined in this interface.
	 */
	public static final int ACTION_LIVE_NOT_USE_LIVE = 64;

	// CDE的错误信息：
	/**
	 * 播放引擎启动失败
	 */
	public static final int CDE_START_FAILED = 100;
	/**
	 * CDE请求出错
	 */
	public static final int CDE_REQUEST_ERROR = 101;
	
	/**
	 * CDE请求超时
	 */
	public static final int CDE_NO_RESPONSE = 102;
	
	/**
	 * CDE传入数据错误
	 */
	public static final int CDE_PASSING_DATA_ERROR = 103;
	
	/**
	 * Codes 104 and 105 extend the CDE range after 103 but use an ERROR prefix and carry no doc
	 * comment.
	 */
	public static final int ERROR_CODE_CDE_LINKSHELL = 104;

	/**
	 * This is the last CDE code; the next range, GPC, starts at 150.
	 */
	public static final int ERROR_CDE_OVERLOAD_PROTECTION = 105;

	// gpc请求错误码
	/**
	 * GPC请求失败
	 */
	public static final int GPC_REQUEST_FAILED = 150;

	/**
	 * GPC请求超时
	 */
	public static final int GPC_REQUEST_TIMEOUT = 151;
	
	/**
	 * GPC请求长度超过限制
	 */
	public static final int GPC_SAFE_ERROR = 152;
	/**
	 * GPC返回的数据非法
	 */
	public static final int GPC_RETURN_DATA_ILLEGAL = 153;
	/**
	 * GPC返回的数据解析失败
	 */
	public static final int GPC_RETURN_DATA_PARSE_FAILED = 154;
	/**
	 * Closes the GPC range and mirrors LIVE_DEFINITION_LIST_EMPTY (54). GPC has an extra slot, 153
	 * for illegal data, so the two ranges differ in offset by one after that point.
	 */
	public static final int GPC_DEFINITION_LIST_EMPTY = 155;

	/**
	 * 分析视频数据错误
	 */
	public static final int ANALYSIS_VIDEO_DATA_ERROR = 200;
	/**
	 * 播放卡顿超时
	 */
	public static final int PLAY_LAG_TIMEOUT = 201;

	/**
	 * 获取视频地址参数拼接错误
	 */
	public static final int DISPATCH_NETWORK_ERROR = 470;
	
	/**
	 * 播放调度超时
	 */
	public static final int DISPATCH_TIMEOUT = 471;
	/**
	 * 播放调度长度超限
	 */
	public static final int DISPATCH_SAFETY_ERROR = 472;
	
	/**
	 * 解析视频数据失败
	 */
	public static final int DISPATCH_PARSE_DATA_ERROR = 473;
	/**
	 * 请求视频数据返回其他错误
	 */
	public static final int DISPATCH_DATA_OTHER_ERROR = 474;
	/**
	 * 解析视频其他错误
	 */
	public static final int DISPATCH_OTHER_ERROR = 479;

	/**
	 * 视频未找到
	 */
	public static final int VIDEO_NOT_FOUND = 480;
	
	/**
	 * 播放超时
	 */
	public static final int VIDEO_PLAY_TIMEOUT = 481;
	/**
	 * 播放长度超过限制
	 */
	public static final int VIDEO_PLAY_SAFETY_ERROR = 482;
	/**
	 * 播放非法
	 */
	public static final int VIDEO_PLAY_ILLEGAL = 483;

	/**
	 * 用户反馈：播放断流问题
	 */
	public static final int USER_FEEDBACK_PLAY_ERROR = 991;
	/**
	 * 用户反馈：播放卡顿错误
	 */
	public static final int USER_FEEDBACK_PLAY_LAG = 992;
	/**
	 * 用户反馈：播放画质错误
	 */
	public static final int USER_FEEDBACK_PLAY_IN_BAD_MODE = 993;
	/**
	 * 用户关闭播放器
	 */
	public static final int USER_FEEDBACK_PLAY_LIMIT = 994;

	/**
	 * 播放引擎未初始化
	 */
	public static final int PLAY_ERROR_CDE_NOT_INIT = 1003;

	/**
	 * 不可用的码率分辨率组合信息
	 */
	public static final int UNAVAILABLE_DEFINITION = 1004;
		
	/**
	 * 媒体错误：解码错误
	 */
	public static final int MEDIA_ERROR_DECODE_ERROR = 601;

	/**
	 * 媒体错误：准备错误
	 */
	public static final int MEDIA_ERROR_PREPARE_ERROR = 602;

	/**
	 * 媒体错误：未知错误
	 */
	public static final int MEDIA_ERROR_UNKNOWN = 603;
}
