/*
 * One node of a dispatch reply, with only its location, read by Gson.
 */
package com.lecloud.dispatcher.play.entity;

/** 调度返回的节点 */
public class Node {

	private String location;

	public String getLocation() {
		return location;
	}
}
