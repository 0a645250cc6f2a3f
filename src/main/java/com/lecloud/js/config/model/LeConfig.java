/*
 * Parses a player configuration JSON object once, in the constructor, into playback fields, log
 * limits and the nested load and js-module configs. The getters then return those values
 * unchanged, and the source object is also kept. Absent keys fall back to the org.json defaults: 0
 * for ints and longs, NaN for vol.
 */
package com.lecloud.js.config.model;

import org.json.JSONObject;

public class LeConfig {
	private int autoplay;
	private int isSeek;
	private int start;
	private int rate;
	private double vol;
	private int bufferTime;

	// log数量
	private int logEventMaxSize;
	private long logEventTime;
	private LeConfigLoad load;
	private LeConfigJsModel jsModel;
	private JSONObject jsonObject;

	public LeConfig(JSONObject json) {
		this.jsonObject = json;
		autoplay = json.optInt("autoplay");
		isSeek = json.optInt("IsSeek");
		start = json.optInt("start");
		rate = json.optInt("rate");
		vol = json.optDouble("vol");
		bufferTime = json.optInt("bufferTime");
		JSONObject log = json.optJSONObject("log");
		if (log != null) {
			logEventMaxSize = log.optInt("maxNum");
			// retryTime is scaled by 1000, so 30 becomes 30000. Without a log object, both log
			// fields stay 0.
			logEventTime = log.optLong("retryTime") * 1000;
		}

		load = new LeConfigLoad(json.optJSONObject("load"));
		jsModel = new LeConfigJsModel(json.optJSONObject("module").optJSONObject("js"));
	}

	public int getAutoplay() {
		return autoplay;
	}

	public int getIsSeek() {
		return isSeek;
	}

	public int getStart() {
		return start;
	}

	public double getRate() {
		return rate;
	}

	public double getVol() {
		return vol;
	}

	public int getBufferTime() {
		return bufferTime;
	}

	public int getLogEventMaxSize() {
		return logEventMaxSize;
	}

	public long getLogEventTime() {
		return logEventTime;
	}

	public LeConfigLoad getLoad() {
		return load;
	}

	public LeConfigJsModel getJsModel() {
		return jsModel;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}
}
