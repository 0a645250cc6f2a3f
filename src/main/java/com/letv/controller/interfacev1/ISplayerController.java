/*
 * Declares the playback command set: transport controls, position and buffering queries,
 * definition switching, and access to the observer hub for player state. The int constants are
 * codes pushed through that hub; setScreenResolution passes its argument straight on, so callers
 * use these codes.
 */
package com.letv.controller.interfacev1;

import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.UIObserver;

/**
 * 播放器控制类
 */
public interface ISplayerController {
    /**
     * 屏幕方向
     */
    int SCREEN_ORIENTATION_PORTRAIT = 2000;
    /**
     * These codes are not contiguous: 2002 is taken by change_volume, and new codes must not reuse
     * any value already declared here.
     */
    int SCREEN_ORIENTATION_LANDSCAPE = 2001;
    int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 2008;
    int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 2009;
    int SCREEN_ORIENTATION_USER_LANDSCAPE = 2011;
    int SCREEN_ORIENTATION_USER_PORTRAIT = 2012;
    /**
     * 控制浮窗显示
     */
    int SHOW_FLOATING_VIEW = 2020;
    int HIDE_FLOATING_VIEW = 2021;
    /**
     * 改变全局音量
     */
    int change_volume = 2002;

    /**
     * 停止播放内容
     */
    public void stop();

    /**
     * 开始播放内容
     */
    public void start();

    /**
     * 暂停播放内容
     */
    public void pause();

    /**
     * 恢复暂停的播放内容
     */
    public void resume();

    /**
     * 定位读取内容
     *
     * @param msec:毫秒
     */
    public void seekTo(long msec);

    /**
     * 获取视频长度
     */
    public long getDuration();

    /**
     * 获取播放当前位置
     */
    public long getPosition();

    /**
     * 获取第二进度
     */
    public long getBufferPercentage();

    /**
     * 是否正在播放
     */
    public boolean isPlaying();

    /**
     * 是否可以向后播放
     */
    public boolean canSeekBackward();

    /**
     * 是否可以向前播放
     */
    public boolean canSeekForward();

    /**
     * 监听播放器
     */
    public void attachObserver(UIObserver observer);

    /**
     * 获取观察者
     */
    public PlayObservable getObserver();

    /**
     * 按清晰度播放
     */
    public void setDefination(int type);

    /**
     * 重置播放器
     */
    public void resetPlay();

    /**
     * 播放器是否播放完成
     */
    public boolean isPlayCompleted();

    /**
     * 根据屏幕尺寸，修改界面
     */
    public void setScreenResolution(int screenResolution);

    /**
     * 全局修改音量
     */
    public void setVolume();

}
