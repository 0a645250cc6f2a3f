/*
 * Single-method callback for receiving a download URL once it is obtained.
 */
package com.lecloud.download.control;

public interface DownloadCallback {

    public void onDownloadUrlSuccess(String downloadUrl);
}
