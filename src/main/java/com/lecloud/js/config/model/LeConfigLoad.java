package com.lecloud.js.config.model;

import org.json.JSONObject;

/**
 * The config's "load" section (may be null); nothing reads its values.
 */
public class LeConfigLoad {

	/**
	 * The json is accepted and ignored, and the object holds no state.
	 */
	public LeConfigLoad(JSONObject json) {
	}
}
