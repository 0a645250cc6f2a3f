/*
 * Keeps elapsed-time records for the steps of starting playback in a static map keyed by step
 * label, and formats them into a text report. getTagByUrl turns a request URL into a step label by
 * prefix, and print sums every step except the start-to-first-frame total, then sets that sum
 * against the total. All state is static and shared across callers; clear empties it.
 */
package com.lecloud.test.usetime;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UseTimeResult {
	public static final boolean DEBUG = false;
	public static final String TAG_ACTION= "活动接口耗时";
	public static final String TAG_CONFIG= "活动配置接口耗时";
	public static final String TAG_LIVE= "直播媒资接口耗时";
	public static final String TAG_DISPACHER= "调度耗时";
	public static final String TAG_GPC= "GPC点播媒资耗时";
	public static final String TAG_CDN= "CDN耗时";
	public static final String TAG_JS_REQUEST = "http发起前，js等待过滤耗时";
	public static final String TAG_JS_PARSER = "js过滤服务器返回数据耗时";
	public static final String TAG_TOTAL = "开始到第一帧总耗时";

	/**
	 * These are prefixes: getTagByUrl matches any URL that starts with one, so query strings still
	 * map to the label.
	 */
	public static final String ACTION_API = "http://api.live.streamhost.example/rtmp/getActivityInfoForPlayer";
	public static final String LIVE_API = "http://api.live.streamhost.example/v3/rtmp/rtmplive/playInfo";
	public static final String DISPACHER_API = "http://live.coop.gslb.dispatch.example";
	public static final String GPC_API = "http://api.streamhost.example/gpc.php";
	public static final String ACTION_INFORM_URL = "http://api.live.streamhost.example/rtmp/reportActivity";

	/**
	 * A HashMap keeps no order, so print lists steps in no fixed order.
	 */
	private static Map<String,UseTime> map = new HashMap<String,UseTime>();

	public UseTimeResult() {
	}

	public static void clear() {
		map.clear();
	}

	/**
	 * Prefixes are checked in order and the first match wins; an unmatched or empty URL becomes
	 * its own label, and null stays null.
	 */
	private static String getTagByUrl(String url){
		String tag = null;
		if (!TextUtils.isEmpty(url)) {
			if(url.startsWith(ACTION_API)){
				tag = TAG_ACTION;
			}else if(url.startsWith(LIVE_API)){
				tag = TAG_LIVE;
			}else if(url.startsWith(DISPACHER_API)){
				tag = TAG_DISPACHER;
			}else if(url.startsWith(GPC_API)){
				tag= TAG_GPC;
			}else if(url.startsWith(ACTION_INFORM_URL)){
				tag = TAG_CONFIG;
			}
		}
		if(tag == null)
			tag = url;
		return tag;
	}

	/**
	 * 开始计时（当前未启用）
	 * 
	 * @param tag
	 *            代表要计算耗时的过程
	 */
	public static void startByTag(String tag) {
	}

	/**
	 * 结束计时（当前未启用）
	 * 
	 * @param tag
	 */
	public static void endByTag(String tag) {
	}

	/**
	 * 开始计时（当前未启用）
	 * 
	 * @param url
	 *            网络请求的url
	 */
	public static void startByUrl(String url) {
	}

	/*
	 * 结束计时（当前未启用）
	 */
	public static void endByUrl(String url) {
	}

	/**
	 * 输出结果
	 * 
	 * @return
	 */
	public static String print() {
		StringBuilder builder = new StringBuilder("");
		long stepsTotal = 0;
		UseTime totalTime = null;
		for (String key : map.keySet()) {
			UseTime useTime =map.get(key);
			// The total record is set aside rather than summed, so it never counts toward the step
			// sum.
			if(key.equals(TAG_TOTAL)){
				totalTime = useTime;
				continue;
			}
			stepsTotal+= useTime.use;
			builder.append(useTime.toString()).append("\n");
		}
		builder.append("以上耗时:").append(stepsTotal).append("\n");
		if (totalTime != null) {
			builder.append(totalTime.toString()).append("\n");//总耗时
			// Remaining time is total minus the step sum: a total of 900 with steps of 300 and 400
			// gives 200, and it turns negative when the steps sum above the total.
			builder.append("其他耗时:").append(totalTime.use - stepsTotal).append("\n");
		}
		return builder.toString();
	}

}
