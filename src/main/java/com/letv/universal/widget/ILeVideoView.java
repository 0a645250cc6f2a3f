/*
 * Describes a video surface whose layout follows the video: a layout mode with an aspect setting,
 * video size updates, access to layout params and the surface holder. getMysef returns the view
 * itself.
 */
package com.letv.universal.widget;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

/**
 * <pre>
 * 功能描述：ReSurfaceView接口类
 * </pre>
 */
public interface ILeVideoView {

    public void setVideoLayout(int videoLayout, float aspectRatio);

    public void onVideoSizeChange(int width, int height);

    public void onVideoSizeChange(int videoLayout,int width, int height);

    public void setLayoutParams(ViewGroup.LayoutParams params);

    public void setVideoContainer(ViewGroup viewGroup);

    public ViewGroup.LayoutParams getLayoutParams();

    public View getMysef();

    public SurfaceHolder getHolder();
}
