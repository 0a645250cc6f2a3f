/*
 * Handles the dispatch server's reply that lists CDN nodes for a media item. onSuccess parses the
 * reply's error code. For 0, and 445 which falls through to it, it takes the first node's
 * location, stores the server time on the MediaInfo, and calls refreshMediaInfo and then
 * getUrlSuceeful. For 444 it reports an overload error, and every other code or a non-numeric code
 * becomes a parse error. onFail maps Volley errors to timeout, safety or network events.
 * isNeedRetry returns false for 444 and otherwise returns true exactly when the reply holds no
 * nodes.
 */
package com.lecloud.dispatcher.cde;

import com.lecloud.base.common.LecloudErrorConstant;
import com.lecloud.base.net.BaseNeedRetryCallback;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.dispatcher.play.entity.Node;
import com.lecloud.dispatcher.play.entity.NodeInfoList;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.event.DispatcherEvent;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;
import com.android.volley.AuthFailureError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.List;

public class NodeCallBack extends BaseNeedRetryCallback<NodeInfoList> {

    private WorkerListener workerListener;
    private static final String TAG = NodeCallBack.class.getSimpleName();
    private MediaInfo mediaInfo;

    public NodeCallBack(WorkerListener listener, MediaInfo mediaInfo) {
        this.workerListener = listener;
        this.mediaInfo = mediaInfo;
    }


    @Override
    public void onSuccess(ResultJson<NodeInfoList> response) {
        if (null == response || null == response.getData()) {
            LeLog.ePrint(TAG, "CDN节点请求成功了，但是拿不到任何的结果");
            workerListener.onWorkFail(new PlayError(this).setEvent(LecloudErrorConstant.DISPATCH_PARSE_DATA_ERROR).setErrorMs("CDN 请求到的数据为空"));
            return;
        }

        String errCode = response.getData().getErrCode();
        String errMsg = response.getData().getErrMsg();
        int errCodeInt = -1;
        try {
            // A null or non-numeric errCode throws NumberFormatException here, and the catch
            // reports it as a parse error.
            errCodeInt = Integer.valueOf(errCode);
        } catch (Exception ex) {
            LeLog.ePrint(TAG, "CDN节点请求成功了，但是拿到的erCode不是数字");
            workerListener.onWorkFail(new PlayError(this).setEvent(LecloudErrorConstant.DISPATCH_PARSE_DATA_ERROR)
                    .setErrorCode(errCode).setErrorMs("CDN节点请求成功了，但是拿到的erCode不是数字" + errMsg));
            return;
        }
        List<Node> nodeList = response.getData().getNodelist();

        switch (errCodeInt) {
            // There is no break, so 445 runs the same branch as 0. The only difference is the
            // extra log line.
            case 445: //服务器自动降级码率，但是视频是可以播放的
                LeLog.dPrint(TAG, "服务器自动降解码率，但是视频是可以播放的");
            case 0:
                if(nodeList!=null && nodeList.size()>0) {
                    // Only the first node is used; any further nodes are ignored. The server time
                    // is stored before refreshMediaInfo and getUrlSuceeful run.
                    String url = nodeList.get(0).getLocation();
                    LeLog.dPrint(TAG, "url:" + url);
                    mediaInfo.setServerTime(response.getData().getCurtime());
                    workerListener.refreshMediaInfo();
                    workerListener.getUrlSuceeful(url,null);
                }else {
                    LeLog.ePrint(TAG, "CDN请求成功了，但是奇怪的是没有拿到播放地址....");
                    workerListener.onWorkFail(new PlayError(this).setEvent(LecloudErrorConstant.DISPATCH_PARSE_DATA_ERROR).setErrorCode(errCode).setErrorMs(errMsg));
                }
                break;
            case 444:
                LeLog.ePrint(TAG, "CDN过载保护 ,直播无法播放");
                // Uses the code-and-message constructor, so this error carries
                // ERROR_CDE_OVERLOAD_PROTECTION and not a DISPATCH event.
                workerListener.onWorkFail(new PlayError(LecloudErrorConstant.ERROR_CDE_OVERLOAD_PROTECTION, "点播视频过载保护中,无法播放"));
                break;
            default:
                workerListener.onWorkFail(new PlayError(this).setEvent(LecloudErrorConstant.DISPATCH_PARSE_DATA_ERROR).setErrorCode(errCode).setErrorMs(errMsg));
                break;
        }
    }

    @Override
    public void onFail(VolleyError error) {
        LeLog.ePrint(TAG, "CDN 请求网络失败:\n"
                + DispatcherEvent.parseVolleyError(error), error);
        int what = -1;
        // A timeout and an authentication failure get their own events, and any other Volley error
        // becomes DISPATCH_NETWORK_ERROR. The original error is attached through setHttpCode.
        if (error instanceof TimeoutError) {
            what = LecloudErrorConstant.DISPATCH_TIMEOUT;
        } else if (error instanceof AuthFailureError) {
            what = LecloudErrorConstant.DISPATCH_SAFETY_ERROR;
        } else {
            what = LecloudErrorConstant.DISPATCH_NETWORK_ERROR;
        }
        PlayError playError = new PlayError(this);
        playError.setEvent(what);
        playError.setHttpCode(error);
        workerListener.onWorkFail(playError);
    }

    /**
     * True only when the reply, its data and a non-empty node list are all present.
     */
    private boolean isNotEmpty(ResultJson<NodeInfoList> response) {
        if (response != null && response.getData()!=null) {
            NodeInfoList data = response.getData();
            List<Node> nodeList = data.getNodelist();
            if (nodeList != null && nodeList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNeedRetry(ResultJson<NodeInfoList> response) {
        // A missing reply or missing data is read as "-1". A non-numeric code also leaves errCode
        // at -1, because the catch below is empty.
        String errCodeText = (response!=null && response.getData()!=null) ? response.getData().getErrCode() : "-1";
        int errCode = -1;
        try {
            errCode = Integer.valueOf(errCodeText);
        }catch (Exception ex){

        }
        LeLog.dPrint(TAG, "CDN 请求errCode值是:" + errCodeText);

        // Example: code "0" with an empty node list returns true, code "444" returns false
        // whatever its nodes, and code "abc" with nodes present returns false.
        switch (errCode) {
            case 444:
                return false;
            default:
                return !isNotEmpty(response);
        }
    }
}
