package com.lecloud.js.config.model;

import org.json.JSONObject;

/**
 * The config's "module.js" section: md5 and url of the newest page zip.
 */
public class LeConfigJsModel {
	private String md5;
	private String url;

	public LeConfigJsModel(JSONObject json) {
		if (json != null) {
			// The null fallback leaves a missing key as null, not "". A null json leaves both
			// fields null.
			md5 = json.optString("md5", null);
			url = json.optString("url", null);
		}
	}

	public String getMd5() {
		return md5;
	}

	public String getUrl() {
		return url;
	}
}
