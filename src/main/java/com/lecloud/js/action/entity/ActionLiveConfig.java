/*
 * Holds the per-activity player display settings that ActionConfigParser fills with Gson: switches
 * for the watermark, logo, share bar, online count and loading picture, plus their image URLs.
 * Gson sets these private fields directly by matching JSON keys to field names, so renaming a
 * field stops that key from being read. A key missing from the reply leaves its field null.
 */
package com.lecloud.js.action.entity;

public class ActionLiveConfig {
    /**
     * Every switch is kept as a String, not an int or boolean: Gson reads a JSON number 1 into
     * "1", so a check must compare text such as "1".
     */
    private String watermarkStatus;// 是否开启水印 1开启 0隐藏
    private String watermarkUrl;//水印url
    private String watermarkPos;//水印位置
    private String logoUrl;//logo url
    private String logoStatus;//logo 状态
    private String shareStatus;//是否显示分享栏
    private String personNumStatus;//是否显示在线人数
    private String loadingPicUrl;//加载图url
    private String loadingPicStatus;//是否显示加载图

    public String getWatermarkStatus() {
        return watermarkStatus;
    }

    public void setWatermarkStatus(String watermarkStatus) {
        this.watermarkStatus = watermarkStatus;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }

    public String getWatermarkPos() {
        return watermarkPos;
    }

    public void setWatermarkPos(String watermarkPos) {
        this.watermarkPos = watermarkPos;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoStatus() {
        return logoStatus;
    }

    public void setLogoStatus(String logoStatus) {
        this.logoStatus = logoStatus;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getPersonNumStatus() {
        return personNumStatus;
    }

    public void setPersonNumStatus(String personNumStatus) {
        this.personNumStatus = personNumStatus;
    }

    public String getLoadingPicUrl() {
        return loadingPicUrl;
    }

    public void setLoadingPicUrl(String loadingPicUrl) {
        this.loadingPicUrl = loadingPicUrl;
    }

    public String getLoadingPicStatus() {
        return loadingPicStatus;
    }

    public void setLoadingPicStatus(String loadingPicStatus) {
        this.loadingPicStatus = loadingPicStatus;
    }

    @Override
    public String toString() {
        // Lists all nine fields on one line; logoStatus, personNumStatus and loadingPicStatus
        // print without quotes, e.g. logoStatus=1, while the others appear as shareStatus='1'.
        return "ActionLiveConfig{" +
                "watermarkStatus='" + watermarkStatus + '\'' +
                ", watermarkUrl='" + watermarkUrl + '\'' +
                ", watermarkPos='" + watermarkPos + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", logoStatus=" + logoStatus +
                ", shareStatus='" + shareStatus + '\'' +
                ", personNumStatus=" + personNumStatus +
                ", loadingPicUrl='" + loadingPicUrl + '\'' +
                ", loadingPicStatus=" + loadingPicStatus +
                '}';
    }
}
