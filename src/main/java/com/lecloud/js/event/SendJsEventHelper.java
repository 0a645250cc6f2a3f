/*
 * Translates player lifecycle events into named events for the JavaScript layer. Each method
 * builds a JSON payload where one is needed and hands the name, payload and a flag to
 * JavaJsProxy.postEvent. init sends device, network and video identity. The post methods then
 * report start, play timing, CDN connection, buffering, seeking, pause and resume, definition
 * change, stop, completion and errors. setCDEversion must be called before init for cdev to be
 * included.
 */
package com.lecloud.js.event;

import android.content.Context;
import android.util.Pair;

import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.leutils.DataUtils;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.NetworkUtils;
import com.lecloud.leutils.ScreenResolution;
import com.lecloud.leutils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendJsEventHelper {
	private Context context;
	private JavaJsProxy jsProxy;
	private String cdeVersion;

	public SendJsEventHelper(Context context, JavaJsProxy jsProxy) {
		this.context = context;
		this.jsProxy = jsProxy;
	}

	public void setCDEversion(String version) {
		this.cdeVersion = version;
	}

	public void init(String payType, String uu, String vu, String liveId, String streamId, String activityId) {
		JSONObject object = new JSONObject();
		try {
			object.put("deviceId", DataUtils.generateDeviceId(context));
			object.put("os", "android");
			object.put("osv", DataUtils.getOSVersionName());
			object.put("package", context.getPackageName());

			Pair<Integer, Integer> resolution = ScreenResolution.getResolution(context);
			object.put("height", resolution.second);
			object.put("width", resolution.first);
			object.put("appv", "4.0");
			object.put("nt", NetworkUtils.getNetType(context));
			object.put("bd", DataUtils.getBrandName());
			object.put("xh", DataUtils.getDeviceName());
			object.put("cs", SystemUtils.getCPUClock());
			object.put("ssid", DataUtils.getSSID(context).replaceAll("\\\"", ""));
			object.put("lo", "-");
			object.put("la", "-");
			// cdeVersion is null until setCDEversion runs, and org.json's put then leaves cdev out
			// entirely.
			object.put("cdev", cdeVersion);
			object.put("ptype", payType);

			// 把是否自动播放配置传回js
			object.put("autoplay", 1);

			object.put("uu", uu);
			object.put("vu", vu);

			object.put("liveId", liveId);
			object.put("streamId", streamId);
			object.put("activityId", activityId);

			LeLog.d(SendJsEventHelper.class.getSimpleName(), "uu:" + uu + " vu:" + vu + " liveId:" + liveId
					+ " streamId:" + streamId + " activityId:" + activityId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init, start, play, connect, seek, definition and error pass true as the third argument;
		// buffer, pause, resume, stop and completion events pass false.
		jsProxy.postEvent("init", object, true);
	}

	public void postStartEvent() {
		jsProxy.postEvent("start", null, true);
	}

	/**
	 * The payload nests the four timing values under cv.stc next to cv.joint, as in
	 * {"cv":{"stc":{"mr":..,"gslbr":..,"adr":..,"pr":..},"joint":1}}, and is passed as JSON text
	 * rather than as a JSONObject.
	 */
	public void postPlayEvent(long mr, long gslbr, long adr, long pr, int joint) {
		JSONObject object = new JSONObject();
		try {
			JSONObject cv = new JSONObject();
			JSONObject stc = new JSONObject();
			stc.put("mr", mr);
			stc.put("gslbr", gslbr);
			stc.put("adr", adr);
			stc.put("pr", pr);
			cv.put("stc", stc);
			cv.put("joint", joint);
			object.put("cv", cv);
		} catch (Exception E) {
		}
		jsProxy.postEvent("play", object.toString(), true);
	}

	public void postConnectCdnEvent(String cdnUrl) {
		jsProxy.postEvent("connect", getParamsJson("url", cdnUrl), true);
	}

	public void postBufferEmptyEvent() {
		jsProxy.postEvent("bufferEmpty", null, false);
	}

	public void postBufferFullEvent() {
		jsProxy.postEvent("bufferFull", null, false);
	}

	public void postSeekEvent(int time) {
		jsProxy.postEvent("seek", getParamsJson("time", time), true);
	}

	public void postPauseEvent() {
		jsProxy.postEvent("pause", null, false);
	}

	public void postResumeEvent() {
		jsProxy.postEvent("resume", null, false);
	}

	public void postChangeDefinitionEvent(String definition) {
		jsProxy.postEvent("definition", getParamsJson("definition", definition), true);
	}

	public void postStopPlayEvent() {
		jsProxy.postEvent("stopPlay", null, false);
	}

	/**
	 * Posts playStop, which is distinct from the stopPlay event sent by postStopPlayEvent.
	 */
	public void postPlayCompleteEvent() {
		jsProxy.postEvent("playStop", null, false);
	}

	/**
	 * errcode and message are strings; a null code or message leaves that key out.
	 */
	public void postError(String code, String errorMsg) {
		JSONObject object = new JSONObject();
		try {
			object.put("errcode", code);
			object.put("message", errorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsProxy.postEvent("error", object, true);
	}

	/**
	 * Wraps one key/value pair in a new object, so (time, 42) gives {"time":42}; a null value
	 * gives {}.
	 */
	private JSONObject getParamsJson(String key, Object value) {
		JSONObject object = new JSONObject();
		try {
			object.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

}
