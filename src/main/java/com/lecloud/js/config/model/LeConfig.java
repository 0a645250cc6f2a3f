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

	public LeConfig(JSONObject o) {
		this.jsonObject = o;
		autoplay = o.optInt("autoplay");
		isSeek = o.optInt("IsSeek");
		start = o.optInt("start");
		rate = o.optInt("rate");
		// optDouble yields NaN, not 0, when "vol" is missing or not numeric.
		vol = o.optDouble("vol");
		bufferTime = o.optInt("bufferTime");
		JSONObject log = o.optJSONObject("log");
		if (log != null) {
			logEventMaxSize = log.optInt("maxNum");
			// retryTime arrives in seconds and is stored in milliseconds, e.g. 30 becomes 30000.
			// With no "log" object both log fields stay 0.
			logEventTime = log.optLong("retryTime") * 1000;
		}

		load = new LeConfigLoad(o.optJSONObject("load"));
		// Throws NullPointerException when "module" is absent, since optJSONObject returns null
		// there; "load" is passed through even when null.
		jsModel = new LeConfigJsModel(o.optJSONObject("module").optJSONObject("js"));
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
