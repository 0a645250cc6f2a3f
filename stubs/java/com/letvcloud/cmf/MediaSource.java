package com.letvcloud.cmf;

/**
 * Stand-in for the vendor's native engine source descriptor (com.letvcloud.cmf, not available):
 * holds the URL the engine stand-in fetches and the flags set on it.
 */
public class MediaSource {
    String source;
    boolean transfer;
    boolean encrypt;
    boolean overLoadProtect;

    public void setSource(String source) {
        this.source = source;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setOverLoadProtect(boolean overLoadProtect) {
        this.overLoadProtect = overLoadProtect;
    }
}
