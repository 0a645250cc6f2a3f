/*
 * Times the two request phases a worker runs (media info and dispatch) and carries the ad request
 * time and ad joint value, so they can be reported with the play event. Subclasses call each start
 * method before its matching done method; done stores the elapsed wall-clock milliseconds, which
 * the getters then return. The context, JS proxy, callback and ad flag are protected for
 * subclasses to use.
 */
package com.lecloud.dispatcher.worker;

import android.content.Context;

import com.lecloud.js.webview.JavaJsProxy;

/**
 * Common part of every worker: the callback, the destroyed flag and the request times reported
 * with the play event (media info, dispatch, ad).
 */
public class BaseWorkerRequestUseTime {

    protected Context context;
    protected JavaJsProxy jsProxy;
    protected DispacherCallback workerCallback;
    protected boolean isAD;

    /**
     * Once true it is never reset here; subclasses check it through isDestoryed.
     */
    private boolean destoryed;
    /**
     * Zero until startRequestMeizi runs, so calling requestMeiziDone first yields the whole epoch
     * time in milliseconds.
     */
    private long meiziStartTime;
    private long requestMeiziTime;
    private long dispacherStartTime;
    private long requestDispacherTime;
    private long requestAdTime;
    private int adJoint;

    public BaseWorkerRequestUseTime(Context context, JavaJsProxy jsProxy) {
        this.context = context;
        this.jsProxy = jsProxy;
    }

    public void registerCallback(DispacherCallback callback) {
        this.workerCallback = callback;
    }

    public void setAD(boolean isAD) {
        this.isAD = isAD;
    }

    /**
     * After this the worker delivers nothing more.
     */
    public void destory() {
        destoryed = true;
    }

    public boolean isDestoryed() {
        return destoryed;
    }

    public void playAdDone() {
    }

    protected void startRequestMeizi() {
        meiziStartTime = System.currentTimeMillis();
    }

    protected void requestMeiziDone() {
        // Elapsed time from the matching start: started at 1000 ms and done at 1350 ms stores 350.
        requestMeiziTime = System.currentTimeMillis() - meiziStartTime;
    }

    protected void startRequestDispacher() {
        dispacherStartTime = System.currentTimeMillis();
    }

    protected void requestDispacherDone() {
        // Same pattern as requestMeiziDone; calling it twice keeps only the later, longer span.
        requestDispacherTime = System.currentTimeMillis() - dispacherStartTime;
    }

    public long getRequestMeiziTime() {
        return requestMeiziTime;
    }

    public long getRequestDispacherTime() {
        return requestDispacherTime;
    }

    public long getAdRequestUseTime() {
        return requestAdTime;
    }

    public void setRequestAdTime(long requestAdTime) {
        this.requestAdTime = requestAdTime;
    }

    public int getAdJoint() {
        return adJoint;
    }

    public void setAdJoint(int adJoint) {
        this.adJoint = adJoint;
    }
}
