/*
 * Works out layout params for a video view from the video's pixel size, a layout mode and an
 * optional forced aspect ratio. The available window is the nearest ancestor with a positive
 * explicit width or height, or the screen resolution once the parent chain stops being Views.
 * onVideoSizeChange stores the size and ratio and then reapplies the layout. Layout requests do
 * nothing until a non-zero video size is known. The last mode and aspect ratio are remembered, so
 * a mode of -1 and the two-argument size update reuse them.
 */
package com.letv.universal.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.ScreenResolution;

/**
 * <pre>
 * 功能描述：VideoView大小自适应计算类
 * 使用方法：
 * setVideoLayout(int videoLayout, float aspectRatio)   播放区域模式-play region mode
 * onVideoSizeChange(int width, int height)             视频的宽高的转换
 * </pre>
 */

public class VideoViewSizeHelper {
    /**
     * 视频区域模式
     */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    /**
     * 播放区域模式-默认值
     */
    private float mAspectRatio = 0.0f;
    /**
     * Starts as scale-to-fit; updated after each successful layout.
     */
    private int mVideoLayout = VIDEO_LAYOUT_SCALE;

    /**
     * 播放的区域的实际宽度
     */
    public int mSurfaceWidth;
    /**
     * 播放的区域的高度
     */
    public int mSurfaceHeight;

    /**
     * 视频的宽度
     */
    public int mVideoWidth;
    /**
     * 视频的高度
     */
    public int mVideoHeight;
    /**
     * Width divided by height of the current video, used when no forced ratio is given.
     */
    private float mVideoAspectRatio;
    private ViewGroup viewGroup;
    private Context context;
    private ILeVideoView videoView;

    public VideoViewSizeHelper(Context context, ILeVideoView videoView) {
        this.context = context;
        this.videoView = videoView;

        mVideoWidth = 0;
        mVideoHeight = 0;
    }
    /**
     * 获取xml文件中指定父控件的宽度-px
     *
     * @return
     */
    private int getParentWidth(View view) {
        // MATCH_PARENT and WRAP_CONTENT are negative, so such ancestors are skipped and the search
        // climbs further up.
        if (view.getParent() instanceof View) {//若父控件不为View，则返回屏幕宽度
            View v = (View) view.getParent();
            int parentWidth = v.getLayoutParams().width;
            if (parentWidth > 0) {
                return parentWidth;
            } else {
                return getParentWidth(v);
            }
        } else {
            return ScreenResolution.getResolution(context).first;
        }

    }

    /**
     * 获取xml文件中指定父控件的高度-px
     *
     * @return
     */
    private int getParentHeight(View view) {
        if (view.getParent() != null && view.getParent() instanceof View) {//若父控件不为View，则返回屏幕高度
            View v = (View) view.getParent();
            int parentHeight = v.getLayoutParams().height;
            if (parentHeight > 0) {
                return parentHeight;
            } else {
                return getParentHeight(v);
            }
        } else {
            return ScreenResolution.getResolution(context).second;
        }

    }

    public void setVideoLayout(int videoLayout, float aspectRatio) {
        int windowWidth = 0, windowHeight = 0;

        // Unattached views keep a window size of 0, which is logged below and leaves the layout
        // unchanged.
        if (videoView != null && videoView instanceof View && ((View) videoView).getParent() != null
                && ((View) videoView).getParent() instanceof View) {
            windowWidth = getParentWidth((View) videoView);
            windowHeight = getParentHeight((View) videoView);

        }

        if (windowWidth == 0 || windowHeight == 0) {
            LeLog.ePrint("VideoViewSizeHelper : ", "windowWidth or windowHeight is 0");
        } else {
            setVideoLayout(videoLayout, aspectRatio, windowWidth, windowHeight);
        }

    }

    /**
     * 设置VideoView宽高
     *
     * @param videoLayout
     * @param aspectRatio
     */
    public void setVideoLayout(int videoLayout, float aspectRatio, int windowWidth, int windowHeight) {
        ViewGroup.LayoutParams lp;
        // -1 means reuse the last applied mode.
        if (videoLayout == -1) {
            videoLayout = mVideoLayout;
        }

        // Without a known video size the params are not touched and the mode and ratio are not
        // recorded.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        lp = videoView.getLayoutParams();

        float windowRatio = windowWidth / (float) windowHeight;
        float videoRatio = 0f;
        // Ratios of 0.01 or less count as "none given", e.g. 0 uses the video's own ratio.
        if (aspectRatio <= 0.01f) {
            videoRatio = mVideoAspectRatio;
        } else {
            videoRatio = aspectRatio;
        }

        mSurfaceHeight = mVideoHeight;
        mSurfaceWidth = mVideoWidth;

        // ORIGIN applies only when the video is smaller than the window in both dimensions; for
        // example a 640x360 video in 1920x1080 at ratio 16/9 stays 640x360. A larger video falls
        // through to the scale-to-fit branch.
        if (VIDEO_LAYOUT_ORIGIN == videoLayout && mSurfaceWidth < windowWidth
                && mSurfaceHeight < windowHeight) {
            lp.width = (int) (mSurfaceHeight * videoRatio);
            lp.height = mSurfaceHeight;
        } else if (videoLayout == VIDEO_LAYOUT_ZOOM) {
            // Fills the window and lets one side overflow: a 1920x1080 window (about 1.78) with a
            // 4:3 video (about 1.33) gives 1920 wide by 1920/1.33 = 1440 high.
            lp.width = windowRatio > videoRatio ? windowWidth : (int) (videoRatio * windowHeight);
            lp.height = windowRatio < videoRatio ? windowHeight : (int) (windowWidth / videoRatio);
        } else {
            // Scale fits inside the window: the same 1920x1080 window and 4:3 video give 1.33*1080
            // = 1440 by 1080. Stretch ignores the ratio and gives 1920x1080.
            boolean full = videoLayout == VIDEO_LAYOUT_STRETCH;
            lp.width = (full || windowRatio < videoRatio) ? windowWidth : (int) (videoRatio * windowHeight);
            lp.height = (full || windowRatio > videoRatio) ? windowHeight : (int) (windowWidth / videoRatio);
        }
        videoView.setLayoutParams(lp);

        // Stored only after a layout is applied, so later -1 requests and size updates repeat this
        // choice.
        mVideoLayout = videoLayout;
        mAspectRatio = aspectRatio;

    }

    /**
     * 视频宽高的设置
     *
     * @param width
     * @param height
     */
    public void onVideoSizeChange(int width, int height) {
        onVideoSizeChange(mVideoLayout, width, height);
    }

    public void onVideoSizeChange(int videoLayout,int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // A zero dimension is still stored, which keeps later setVideoLayout calls returning early
        // until a real size arrives.
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            // For example 1280x720 gives 1280/720, about 1.78.
            mVideoAspectRatio = mVideoWidth / (float) mVideoHeight;
        } else {
            return;
        }
        setVideoLayout(videoLayout, mAspectRatio);
    }

    public void setVideoContainer(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

}
