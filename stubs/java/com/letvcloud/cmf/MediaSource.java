// Stand-in for the vendor's native engine source descriptor (com.letvcloud.cmf, not available):
// holds the URL the engine stand-in fetches; the transfer, encrypt and overload flags mean nothing to it.
package com.letvcloud.cmf;

public class MediaSource {
    String source;

    public void setSource(String source) {
        this.source = source;
    }

    public void setTransfer(boolean transfer) {
    }

    public void setEncrypt(boolean encrypt) {
    }

    public void setOverLoadProtect(boolean overLoadProtect) {
    }
}
