/*
 * Lists key names for passing business settings to the SDK, not the settings themselves: each
 * constant's value is the same text as its own name. The lastContinue note shows several of these
 * keys used together in one JSON payData string for a second playback.
 */
package com.lecloud;

public interface LetvBusinessConst {

	/**
	 *AK开发包key 【base和媒资平台提供，用来验证eid和apiKey】
	 */
	public final static String uu = "uu";

	/**
	 *数据加密key 【base和媒资平台提供，用来加密和解密业务中的部分敏感数据】
	 */
	public final static String vu = "vu";

	/**
	 * 数据加密key【企业提供，用来加密和解密用户信息】
	 */
	public final static String userKey = "userKey";
	/**
	 * 校验码【加密形成的文件】
	 */
	public final static String checkCode = "checkCode";

	/**
	 * 点播的视频名
	 */
	public final static String videoName = "videoName";

	/**
	 * 上次点播/直播播放时间 当播放器进行二次播放时，需要设置String类型payData
	 * {"lastContinue":"true","liveId":"4","useHls"
	 * :"true","useSkin":"true",(直播有效)"StrawberryMusic":"true"}
	 */
	public final static String lastContinue = "lastContinue";
	/**
	 * 是否使用播放器皮肤
	 */
	@Deprecated
	public final static String useSkin = "useSkin";

	/**
	 * 直播的频道Id
	 */
	public final static String liveId = "liveId";

	/**
	 * 是否使用http live straming协议
	 */
	public final static String useHls = "useHls";
	/**
	 * 直播陪看音乐模式【草莓有效】
	 */
	public final static String StrawberryMusic = "StrawberryMusic";
	
	/**
	 * Has no doc comment, unlike its neighbours, but follows the same rule: its value matches its
	 * name.
	 */
	public final static String definition = "definition";
}
