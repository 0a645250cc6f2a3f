/*
 * Mutable holder for the parameters of one NodeInfoList request, filled through setters and read
 * through getters with no validation. Apart from ap, every field starts at its Java default until
 * set.
 */
package com.lecloud.dispatcher.play.entity;

/**
 * 请求 NodeInfoList 的参数封装
 */
public class Config {

	private String liveId;

	private String streamId;

	private String userKey;

	private String userUnique;

	private String videoUnique;

	private String videoName;

	/**
	 * The only field with a non-default start: true until setAp changes it.
	 */
	private boolean ap = true;

	/**
	 * False until set; read and written through isPlayHd and setPlayHd.
	 */
	private boolean isPlayHd;
	
	/**
	 * Zero unless set; the setter accepts any int, negatives included.
	 */
	private int seek;
	
	private String payerName;
	
	private String checkCode;
	
	/**
	 * Spelled defination here and in its accessors, so callers must use getDefination and
	 * setDefination as written.
	 */
	private String defination;
	
	/**
	 * Read through isContinue and written through setContinue.
	 */
	private boolean isContinue;
        
    /**
     * Null until setBusinessline is called, like every String field here.
     */
    private String businessline;
    
    private String customerId;

	public boolean isAp() {
		return ap;
	}

	public void setAp(boolean ap) {
		this.ap = ap;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getLiveId() {
		return liveId;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserUnique() {
		return userUnique;
	}

	public void setUserUnique(String userUnique) {
		this.userUnique = userUnique;
	}

	public String getVideoUnique() {
		return videoUnique;
	}

	public void setVideoUnique(String videoUnique) {
		this.videoUnique = videoUnique;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public boolean isPlayHd() {
		return isPlayHd;
	}

	public void setPlayHd(boolean isPlayHd) {
		this.isPlayHd = isPlayHd;
	}

	public int getSeek() {
		return seek;
	}

	public void setSeek(int seek) {
		this.seek = seek;
	}

	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getDefination() {
		return defination;
	}

	public void setDefination(String defination) {
		this.defination = defination;
	}

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}
        
        public String getBusinessline() {
            return businessline;
        }
        
        public void setBusinessline(String businessline) {
            this.businessline = businessline;
        }
        
        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }
        
        public String getCustomerId() {
            return customerId;
        }
        
        /**
         * Lists all fifteen fields, including userKey and checkCode, with String values in single
         * quotes and unset ones printed as null.
         */
        @Override
        public String toString() {
	        return "Config{" +
	                "liveId='" + liveId + '\'' +
	                ", streamId='" + streamId + '\'' +
	                ", userKey='" + userKey + '\'' +
	                ", userUnique='" + userUnique + '\'' +
	                ", videoUnique='" + videoUnique + '\'' +
	                ", videoName='" + videoName + '\'' +
	                ", ap=" + ap +
	                ", isPlayHd=" + isPlayHd +
	                ", seek=" + seek +
	                ", payerName='" + payerName + '\'' +
	                ", checkCode='" + checkCode + '\'' +
	                ", defination='" + defination + '\'' +
	                ", isContinue=" + isContinue +
	                ", businessline='" + businessline + '\'' +
	                ", customerId='" + customerId + '\'' +
	                '}';
        }
}
