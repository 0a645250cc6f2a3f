/*
 * Wraps the CmfHelper CDE service in a lazily created singleton. The first newInstance call
 * initializes CDE with the parameters from CDEParamsUtils and starts it; later calls return that
 * same object and ignore their Context until destroyCde clears it. getUrl supports two flows. For
 * a live stream whose URL is not yet LinkShell-encoded, it encodes the URL through CDE and
 * requests the dispatch server via LeJsHttp, with the caller's parser and callback. Otherwise it
 * appends the live or VOD parameters and hands the URL straight back to the listener, marked with
 * useCde.
 */
package com.lecloud.dispatcher.cde;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.base.common.LecloudErrorConstant;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.lecloud.test.usetime.UseTimeResult;
import com.letvcloud.cmf.CmfHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CDEHelper {
    public static final String TAG = CDEHelper.class.getSimpleName();
    /**
     * volatile makes the double-checked locking in newInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile CDEHelper mCDEHelper;
    private final Context mContext;
    private CmfHelper cmfCde;

    public static CDEHelper newInstance(Context context) {
        if (mCDEHelper == null) {
            synchronized (CDEHelper.class) {
                if (mCDEHelper == null) {
                    mCDEHelper = new CDEHelper(context);
                }
            }
        }
        return mCDEHelper;
    }

    /**
     * Initialization must come before startCde, because startCde takes the CmfHelper instance that
     * CmfHelper.init has set up.
     */
    private CDEHelper(Context context) {
        mContext = context;
        //第一步：初始化CDE
        init(mContext);
        //启动cde
        startCde();
    }


    /**
     * 停止CDE
     */
    public void stopCde() {
        if (cmfCde != null) {
            cmfCde.stop(false);
        }
    }

    /**
     * Unlike stopCde, this passes true to stop and also clears the static reference, so the next
     * newInstance call initializes and starts CDE again.
     */
    public void destroyCde() {
        if (cmfCde != null) {
            cmfCde.stop(true);
        }
        cmfCde = null;
        mCDEHelper = null;
    }

    /**
     * 初始化CDE
     */
    private void init(Context context) {
        LeLog.d(TAG, "cde init()");
        CmfHelper.init(mContext, CDEParamsUtils.genCdeInitParams());
    }

    /**
     * 启动CDE服务
     */
    private void startCde() {
        LeLog.d(TAG, "startCde");
        cmfCde = CmfHelper.getInstance();
        cmfCde.setOnServerConnectionListener(new CmfHelper.OnServerConnectionListener() {

            @Override
            public void onServerDisconnected(int code) {
                LeLog.d(TAG, "onCreate. service disconnected. code:" + code);
                LeLog.d(TAG, "onServiceConnected");
            }

            @Override
            public void onServerConnected(boolean cdeReady, boolean linkShellReady) {
                LeLog.d(TAG, "onCreate. service connected. CDE is ready: " + cdeReady + ", LinkShell is ready: " + linkShellReady);
                LeLog.d(TAG, "onServiceDisconnected");
            }
        });
        cmfCde.start();
        LeLog.dPrint(TAG, "[startCde]");
    }

    /**
     * Relies on cmfCde, which is null once destroyCde has run on this object.
     */
    public String getCDEVersion() {
        return cmfCde.getCdeVersion();
    }

    /**
     * 获取linkshell加密后的地址，CDE未就绪时返回null
     */
    public String getLinkShellUrl(String url) {
        // Has three outcomes: "" for an empty input, null while CDE is not ready, and otherwise
        // the URL returned by CDE. The CDE call is timed under the "linkShell" tag.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (cdeIsReady() && cmfCde != null) {
            UseTimeResult.startByTag("linkShell");
            String m3u8 = cmfCde.getLinkShellUrl(url, true);
            UseTimeResult.endByTag("linkShell");
            return m3u8;
        } else {
            return null;
        }
    }

    /**
     * 获取调度服务器地址
     */
    public void getUrl(String url, String uuid, boolean isLinkShell, boolean liveplay, boolean livePellBack, String id,
                       JavaJsProxy javaJsProxy, String customerId, WorkerListener listener, BaseJsonParser jsonParser, BaseCallback callback) {

        //直播且isLinkShell为false时，先做linkshell加密再请求调度
        if (liveplay && !isLinkShell) {

            // TextUtils.isEmpty treats both the "" and the null results of getLinkShellUrl as
            // failure. Either one reports ERROR_CODE_CDE_LINKSHELL, and no dispatch request is
            // made.
            String linkshell_url = getLinkShellUrl(url);
            LeLog.dPrint(TAG, "Linkshell_url:" + linkshell_url + "linkshell status:" + cmfCde.linkShellReady());
            if (TextUtils.isEmpty(linkshell_url)) {
                listener.onWorkFail(new PlayError(LecloudErrorConstant.ERROR_CODE_CDE_LINKSHELL, "LinkShell加密失败"));
                return;
            }
            String params = CDEParamsUtils.genLiveParams(id, customerId, uuid);
            url = linkshell_url + "&" + params;
            loadUrlFromCdn(url, javaJsProxy, jsonParser, callback);
        } else {
            String params = "";
            if (liveplay) {
                params = CDEParamsUtils.genLiveParams(id, customerId, uuid);
            } else {
                params = CDEParamsUtils.genVodParams(id, customerId, uuid);
            }
            url = url + "&" + params;
            Bundle bundle = new Bundle();
            bundle.putBoolean("useCde", true);
            listener.getUrlSuceeful(url, bundle);
        }
    }

    /**
     * 真实的播放地址
     */
    private void loadUrlFromCdn(String url, JavaJsProxy javaJsProxy, BaseJsonParser jsonParser, BaseCallback callback) {
        LeLog.dPrint(TAG, "linkshell加密后的调度地址" + url);
        LeLog.dPrint(TAG, "访问网络 得到真实的播放地址");
        LeLog.dPrint(TAG, "开始访问调度服务器");
        List<UrlBody> urlBodyList = new ArrayList<UrlBody>();
        // Splits the encoded URL into a host and a parameter map, so LeJsHttp can send the
        // parameters as request variables. The parser and callback the caller passed to getUrl
        // handle the reply.
        Map<String, String> params = LeJsHttp.getVariables(url);
        String apiHost = LeJsHttp.getAPIHost(url);
        urlBodyList.add(new UrlBody(apiHost, "GET", params, null, 1, 5000, 1));
        new LeJsHttp<>(mContext, "调度", javaJsProxy, urlBodyList, callback, jsonParser).doWork();
    }

    /**
     * Passes false to stop, the same as stopCde, and keeps cmfCde for later use.
     */
    public void stopCdePlay(String playUrl) {
        if (cmfCde != null) {
            cmfCde.stop(false);
        }
    }

    public boolean cdeIsReady() {
        if (cmfCde != null) {
            return cmfCde.cdeReady();
        }
        return false;
    }
}
