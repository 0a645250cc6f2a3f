/*
 * Holds the current playback and user state for the JavaScript side and answers its
 * JsEventSettingCallback queries by serializing that state to JSON strings. The player calls the
 * setters as state changes, and reset puts every field back to an empty value. The get*Setting
 * methods read the fields at call time, pulling live position, percent and video size from the
 * optional CurrentVideoCallback and volume from the AudioManager obtained in the constructor.
 * logRequest is the reverse path: it takes a URL handed over by the script and submits it as an
 * HTTP GET job.
 */
package com.lecloud.js.event;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.lecloud.http.LeHttpJob;
import com.lecloud.http.LeHttpJobManager;
import com.lecloud.js.event.callback.CurrentVideoCallback;
import com.lecloud.js.webview.JsEventSettingCallback;
import com.lecloud.leutils.DataUtils;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.NetworkUtils;
import com.lecloud.leutils.ScreenResolution;
import com.lecloud.leutils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkPrividerJsContext implements JsEventSettingCallback {
	private String userId;
	private Context context;
	private String pid;
	private String activityId;
	private String definition;
	private String url;
	private boolean fullscreen;
	private CurrentVideoCallback currentCallback;
	private String liveid;
	private String vid;
	private String sid;
	private String title;
	private AudioManager mAudioManager;
	private String cid;
	private String defaultDefinition;
	private String duration;
	private String errorCode;
	private String errorMsg;

	private boolean isVodMode;
	private String jsUUID;

	// 标准直播点播c标识
	private String businessline;

	public SdkPrividerJsContext(Context context) {
		this.context = context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); // 音量获取
	}

	public void setCurrentVideoCallback(CurrentVideoCallback callback) {
		this.currentCallback = callback;
	}

	/**
	 * Sets every string field to an empty string rather than null, so later JSON output keeps the
	 * keys with empty values; fullscreen returns to true and VOD mode to off. Before the first
	 * reset the string fields are null, and org.json's put drops a key whose value is null.
	 */
	public void reset() {
		isVodMode = false;
		userId = "";
		activityId = "";
		pid = "";
		definition = "";
		url = "";
		fullscreen = true;
		liveid = "";
		sid = "";
		vid = "";
		title = "";
		cid = "";
		defaultDefinition = "";
		duration = "";
		jsUUID = "";
		errorCode = "";
		errorMsg = "";
		businessline = "";
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public String getLiveid() {
		return liveid;
	}

	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Returns sid; there is no separate stream id field.
	 */
	public String getStreamId() {
		return sid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setDefaultDefinition(String defaultDefinition) {
		this.defaultDefinition = defaultDefinition;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getJsUUID() {
		return jsUUID;
	}

	public void setJsUUID(String uuid) {
		this.jsUUID = uuid;
	}

	public boolean isVodMode() {
		return isVodMode;
	}

	public void setVodMode(boolean isVodMode) {
		this.isVodMode = isVodMode;
	}

	public void setBusinessline(String businessline) {
		this.businessline = businessline;
	}

	public String getBusinessline() {
		return businessline;
	}

	@Override
	public String getUserSetting() {
		// Yields {} when userId is null or empty, otherwise an object with only the userId key.
		JSONObject object = new JSONObject();
		if (!TextUtils.isEmpty(userId))
			try {
				object.put("userId", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return object.toString();
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public String getSystemSetting() {
		JSONObject object = new JSONObject();
		// One try covers every key, so an exception from any helper returns the keys put before it
		// and omits the rest.
		try {
			Pair<Integer, Integer> resolution = ScreenResolution.getResolution(context);
			object.put("height", resolution.second);
			object.put("width", resolution.first);
			object.put("deviceId", DataUtils.generateDeviceId(context));
			object.put("lo", "-");
			object.put("la", "-"); // 地址（经度，纬度），默认用-，游客可以不传
			object.put("xh", DataUtils.getDeviceName());
			object.put("bd", DataUtils.getBrandName());
			object.put("osv", DataUtils.getOSVersionName());
			object.put("os", "android");
			object.put("package", context.getPackageName());
			// Removes every double-quote character from the SSID, so a value wrapped in quotes is
			// sent bare.
			object.put("ssid", DataUtils.getSSID(context).replaceAll("\\\"", ""));
			object.put("nt", NetworkUtils.getNetType(context));
			object.put("cs", SystemUtils.getCPUClock());
			object.put("appv", "4.0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public String getVideoSetting() {
		JSONObject object = new JSONObject();
		try {
			// VOD mode reports pid, vid and cid; otherwise the live identifiers liveid and sid are
			// sent instead, never both sets.
			if (isVodMode) {
				object.put("pid", pid);
				object.put("vid", vid);
				object.put("cid", cid);
			} else {
				object.put("liveid", liveid);
				object.put("sid", sid);
			}
			object.put("percent", currentCallback == null ? 0 : currentCallback.getCurrentPercent());
			object.put("definition", definition);
			long position = currentCallback == null ? 0 : currentCallback.getCurrentPosition();
			// Position is taken as milliseconds and sent as whole seconds: 65432 becomes 65, while
			// 0 or a negative value becomes 0.
			object.put("time", (int) (position > 0 ? position / 1000 : 0));
			object.put("url", url);
			object.put("fullscreen", fullscreen);
			object.put("title", title);
			object.put("volume", getVolume());
			int width = currentCallback == null ? 0 : currentCallback.getVideoWidth();
			int height = currentCallback == null ? 0 : currentCallback.getVideoHeight();
			object.put("videoWidth", width);
			object.put("videoHeight", height);
			object.put("duration", duration);
			object.put("defaultDefinition", defaultDefinition);
			// definition is sent twice, under definition and under vtype.
			object.put("vtype", definition);
			object.put("activityId", activityId);
			object.put("uuid", jsUUID);
			object.put("p", businessline);
		} catch (Exception e) {
			LeLog.ePrint(SdkPrividerJsContext.class.getSimpleName(), "[getVideoSetting]", e);
		}
		return object.toString();
	}

	/**
	 * 获取系统声音
	 */
	private int getVolume() {
		if (null == mAudioManager) {
			return 0;
		}
		// Scales the music stream volume to 0-100 with integer division, so level 7 of a maximum
		// 15 gives 700 / 15 = 46.
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
				/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public String logRequest(String params) {
		// Accepts either a JSON object with a url key or, when parsing fails, treats the whole
		// string as the URL. A JSON object without url yields an empty string, and nothing is
		// sent. An empty or null params does nothing.
		if (!TextUtils.isEmpty(params)) {
			String url = null;
			try {
				JSONObject json = new JSONObject(params);
				url = json.optString("url");
			} catch (Exception e) {
				e.printStackTrace();
				url = params;
			}
			if (url != null && url.trim().length() > 0) {
				LeHttpJobManager manager = LeHttpJobManager.getInstance();
				LeHttpJob job = new LeHttpJob();
				job.action = LeHttpJob.ACTION_GET;
				// The trimmed URL is submitted as a GET job without waiting for it; the method
				// returns null in every case.
				job.uri = url.trim();
				manager.commitJob(job);
			}
		}
		return null;
	}

}
