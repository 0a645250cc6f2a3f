/*
 * Starts VOD playback. playVideo packs the ids and credentials into a new Config, and startAuth
 * installs a GpcResultCallback bound to mediaInfo before requestGpc sends the request through
 * GpcHelper. URLs given to requestDispacher are treated as Base64 and decoded before the base
 * class handles them. isDrmVideo classifies a video by its store path.
 */
package com.lecloud.dispatcher.worker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.lecloud.config.LeCloudPlayerConfig;
import com.lecloud.dispatcher.gpc.BaseVodPlayWorker;
import com.lecloud.dispatcher.gpc.GpcHelper;
import com.lecloud.dispatcher.gpc.GpcResultCallback;
import com.lecloud.dispatcher.play.entity.Config;
import com.lecloud.dispatcher.play.entity.Video;
import com.lecloud.js.webview.JavaJsProxy;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class VodPlayWorker extends BaseVodPlayWorker {

    public VodPlayWorker(Context context, JavaJsProxy jsProxy) {
        super(context, jsProxy);
    }

    public void playVideo(String uuid, String vuid, String userKey, String checkCode, String payerName, String businessline, String customerId) {
        // A new Config on each call, so no credential from an earlier video carries over.
        mConfig = new Config();
        mConfig.setUserKey(userKey);
        mConfig.setUserUnique(uuid);
        mConfig.setVideoUnique(vuid);
        mConfig.setCheckCode(checkCode);
        mConfig.setPayerName(payerName);
        mConfig.setBusinessline(businessline);
        mConfig.setCustomerId(customerId);
        startAuth();
    }

    @Override
    protected void startAuth() {
        super.startAuth();

        // gpcCallback must exist before requestGpc, which passes it to GpcHelper; it is rebuilt on
        // each auth.
        gpcCallback = new GpcResultCallback(mediaInfo, this, new MyGpcResultCallback() {

            @Override
            protected boolean onPlayWhileDownloading() {
                // Delegates to the player callback; with no callback attached the answer is false.
                if (workerCallback != null) {
                    return workerCallback.onPlayWhileDownloading();
                }
                return false;
            }
        });


        requestGpc();
    }

    final void requestGpc() {
        Map<String, String> params = new HashMap<String, String>();
        // p carries the businessline from Config, playid is fixed at "0", and spf comes from the
        // global player config.
        params.put("p", mConfig.getBusinessline());
        params.put("playid", "0");
        params.put("pf", "android");
        params.put("spf", LeCloudPlayerConfig.getInstance().getSpf());

        new GpcHelper().request(context, jsProxy, mConfig, params, gpcCallback);
    }

    @Override
    protected void requestDispacher(String url) {
        // Decodes with Base64.DEFAULT and reads the bytes as UTF-8; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException before the base class runs.
        super.requestDispacher(new String(Base64.decode(url, Base64.DEFAULT), Charset.forName("UTF-8")));
    }



    @Override
    public boolean isDrmVideo(Video video) {
        if (video != null) {
            String storePath = video.getStorePath();
            // For example, "a/b_s.mp4" is DRM and "a/b.mp4" is not; a null video or an empty path
            // is never DRM.
            if (!TextUtils.isEmpty(storePath) && storePath.indexOf("_s.") != -1) {
                return true;
            }
        }
        return false;
    }
}
