/*
 * A SurfaceView that hands all size and layout calculation to a VideoViewSizeHelper built in each
 * constructor. It measures itself from the helper's recorded video size. The interface's
 * layout-params and holder methods are met by the inherited View and SurfaceView methods.
 */
package com.letv.universal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * <pre>
 * 功能描述：加强的SurfaceView
 * </pre>
 */
public class ReSurfaceView extends SurfaceView implements ILeVideoView {
    private VideoViewSizeHelper helper;

    public ReSurfaceView(Context context) {
        super(context);
        helper = new VideoViewSizeHelper(context, this);
    }

    public ReSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        helper = new VideoViewSizeHelper(context, this);

    }

    public ReSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new VideoViewSizeHelper(context, this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the helper's video size only for an UNSPECIFIED spec and the spec's
        // size otherwise; before any video size arrives the helper reports 0.
        setMeasuredDimension(getDefaultSize(helper.mVideoWidth, widthMeasureSpec),
                getDefaultSize(helper.mVideoHeight, heightMeasureSpec));
    }

    @Override
    public void setVideoLayout(int videoLayout, float aspectRatio) {
        // Pass -1 as the layout to keep the current mode.
        helper.setVideoLayout(videoLayout, aspectRatio);
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
        helper.onVideoSizeChange(width, height);
    }

    @Override
    public void onVideoSizeChange(int videoLayout,int width, int height) {
        // Records the new size and refits the view in one step.
        helper.onVideoSizeChange(videoLayout, width, height);
    }

    @Override
    public void setVideoContainer(ViewGroup viewGroup) {
        helper.setVideoContainer(viewGroup);
    }

    @Override
    public View getMysef() {
        return this;
    }
}
