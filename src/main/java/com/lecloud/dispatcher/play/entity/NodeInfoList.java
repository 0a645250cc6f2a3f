/*
 * Holds the pre-request result: the node list, a current time value, and an error code and
 * message, exposed through getters and setters.
 */
package com.lecloud.dispatcher.play.entity;

import java.util.List;

/** 前置请求返回结果实体 */
public class NodeInfoList {

	private List<Node> nodelist;
	
	/**
	 * Zero until setCurtime is called.
	 */
	private long curtime;
	
	private String ercode;
	
	private String errinfo;

	public List<Node> getNodelist() {
		return nodelist;
	}

	public void setNodelist(List<Node> nodelist) {
		this.nodelist = nodelist;
	}

	/**
	 * Accessor names differ from the fields: getErrCode and setErrCode use ercode, getErrMsg and
	 * setErrMsg use errinfo.
	 */
	public String getErrCode() {
		return ercode;
	}

	public void setErrCode(String ercode) {
		this.ercode = ercode;
	}

	public String getErrMsg() {
		return errinfo;
	}
	
	public void setErrMsg(String errinfo) {
		this.errinfo = errinfo;
	}
	
	public long getCurtime() {
		return curtime;
	}

	public void setCurtime(long curtime) {
		this.curtime = curtime;
	}

	/**
	 * Prints the raw field names ercode and errinfo, not the accessor names.
	 */
	@Override
	public String toString() {
		return "NodeInfoList [nodelist=" + nodelist + ", curtime=" + curtime
				+ ", ercode=" + ercode + ", errinfo=" + errinfo + "]";
	}

}
