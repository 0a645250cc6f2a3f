/*
 * Holds one download's state as plain fields: the source URL, the target file name and path, the
 * vu and uu values, progress against file length, the resume and rename flags, a state code with a
 * retry count, and spare string and int columns. The setters store what they are given without
 * checks, so any consistency between fields is up to whoever fills and saves the record.
 */
package com.lecloud.download.info;

import com.lecloud.xutils.http.HttpHandler;

/**
 * One download record. Every field is a column of the download table; id is its key.
 */
public class LeDownloadInfo {

    /**
     * Record key; this class has no accessor for it.
     */
    private long id;
    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    private String vu;
    private String uu;
    /**
     * Nothing here compares it with fileLength, so a value above fileLength is stored unchanged.
     */
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;
    /**
     * Kept apart from state; setting one never updates the other.
     */
    private int downloadState;
    /**
     * No upper bound is enforced here.
     */
    private int retryCount;
    /**
     * Only written through setState; this class has no getter for it.
     */
    private HttpHandler.State state;
    // Columns added by the schema upgrades (see LeDownloadManager); a new table gets them too.
    private String userKey;
    private String rateText;
    private String payerName;
    private String checkCode;
    private String eString1;
    private String eString2;
    private String eString3;
    private String eString4;
    private int eInt1;
    private int eInt2;
    private int eInt3;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getUserKey() {
        return userKey;
    }
}
