package com.lecloud.js.event.entity;

/**
 * An event log line kept in the local database until it is sent.
 */
public class JsLogEvent {
	/**
	 * The fields are public and mutable; the constructor only gives their first values.
	 */
	public int id;
	public String url;
	public long time;

	public JsLogEvent(int id, String url, long time) {
		this.id = id;
		this.url = url;
		this.time = time;
	}
}
