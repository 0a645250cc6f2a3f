/*
 * Holds player settings in one process-wide instance that getInstance creates lazily, with setters
 * that return the instance so calls can be chained. A fresh instance has developer mode on,
 * SD-card logging off, the app platform, SSL_AUTH 1 and live-to-VOD off.
 * CDEParamsUtils.genCdeInitParams reads developerMode and SSL_AUTH when it builds the CDE start-up
 * string.
 */
package com.lecloud.config;

/**
 * desc: 播放器配置信息
 */
public class LeCloudPlayerConfig {

    /**
     * When true, genCdeInitParams adds log_type, log_file and log_size_capacity to the CDE init
     * string, provided a log file path could be created.
     */
    private boolean developerMode = true;
    private boolean printSdcardLog = false;

    /**
     * 设置播放器纬度，App、Tv 、Pad
     */
    private String spf;
    /**
     * Always set together with spf by the constructor and by setIsApp, setIsTv and setIsPad, so
     * the two values always describe the same platform.
     */
    private String cf;

    public final static String SPF_APP = "0";
    public final static String SPF_TV  = "1";
    public final static String SPF_PAD = "2";

    public final static String CF_APP = "android-app";
    public final static String CF_TV  = "android-tv";
    public final static String CF_PAD = "android-pad";

    /**
     * 直播转点播 默认为false
     */
    private boolean useLiveToVod;


    private static LeCloudPlayerConfig leCloudPlayerConfig;

    /**
     * Sent as ssl_auth in the CDE init string. CDEHelper builds that string only once, when its
     * single instance is constructed, so a change made after that point does not reach an already
     * started CDE.
     */
    private int SSL_AUTH = 1;

    /**
     * 构造方法
     */
    private LeCloudPlayerConfig() {
        spf = SPF_APP;
        cf = CF_APP;
    }


    /**
     * Synchronized so that two threads making the first call at the same time still end up sharing
     * one instance.
     */
    public static synchronized LeCloudPlayerConfig getInstance(){
        if (leCloudPlayerConfig==null){
            leCloudPlayerConfig = new LeCloudPlayerConfig();
        }
        return leCloudPlayerConfig;
    }

    /**
     * 是否开启开发者模式
     */
    public boolean isDeveloperMode() {
        return developerMode;
    }

    /**
     * 是否开启开发者模式
     */
    public LeCloudPlayerConfig setDeveloperMode(boolean developerMode) {
        this.developerMode = developerMode;
        return this;
    }

    /**
     * 是否打印输出底层的log日志，默认不打印 输出
     */
    public boolean isPrintSdcardLog() {
        return printSdcardLog;
    }

    /**
     * 是否打印输出底层的log日志，默认不打印 输出
     */
    public LeCloudPlayerConfig setPrintSdcardLog(boolean printSdcardLog) {
        this.printSdcardLog = printSdcardLog;
        return this;
    }

    public String getSpf() {
        return spf;
    }

    /**
     * Setting spf and cf together keeps them matched, for example "1" always goes with
     * "android-tv".
     */
    public LeCloudPlayerConfig setIsApp() {
        spf = SPF_APP;
        cf = CF_APP;
        return this;
    }

    public LeCloudPlayerConfig setIsTv() {
        spf = SPF_TV;
        cf = CF_TV;
        return this;
    }

    public LeCloudPlayerConfig setIsPad() {
        spf = SPF_PAD;
        cf = CF_PAD;
        return this;
    }

    public boolean isUseLiveToVod() {
        return useLiveToVod;
    }

    /**
     * 用于支持直转点的场景
     */
    public LeCloudPlayerConfig setUseLiveToVod(boolean useLiveToVod) {
        this.useLiveToVod = useLiveToVod;
        return this;
    }

    public int getSSL_AUTH() {
        return SSL_AUTH;
    }

    public LeCloudPlayerConfig setSSL_AUTH(int SSL_AUTH) {
        this.SSL_AUTH = SSL_AUTH;
        return this;
    }

    public String getCf() {
        return cf;
    }
}
