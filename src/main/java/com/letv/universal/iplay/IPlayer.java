package com.letv.universal.iplay;

import android.os.Bundle;
import android.view.Surface;

import com.letv.universal.notice.PlayObservable;

import java.io.Serializable;

/**
 * 播放接口
 * 
 */
public interface IPlayer extends Serializable {
    /** 播放器内核1 */
    String PLAYER_CORE_1 = "core_1";
    /** 播放器内核2 */
    String PLAYER_CORE_2 = "core_2";
    /** 播放器内核3 */
    String PLAYER_CORE_3 = "core_3";

    /** 参数键值 */
    String PLAYER_PARAM = "player_param";
    /** 命令键值 */
    String PARAM_KEY_CMD = "cmd";
    /** 参数1 */
    String PARAM_KEY_ARG1 = "arg1";
    /** 参数2 */
    String PARAM_KEY_ARG2 = "arg2";
    /**
     * The argN keys are the slots for arguments in a setParameter Bundle. Their meaning depends on
     * the command.
     */
    String PARAM_KEY_ARG3 = "arg3";
    String PARAM_KEY_ARG4 = "arg4";
    String PARAM_KEY_ARG5 = "arg5";
    String PARAM_KEY_ARG6 = "arg6";
    String PARAM_KEY_ARG7 = "arg7";
    String PARAM_KEY_ARG8 = "arg8";
    /**
     * The event, error and status codes below are separate numeric spaces. For example, 0 is both
     * MEDIA_EVENT_VIDEO_SIZE and PLAYER_STATUS_INIT, so always read a value with its channel.
     */
    String PARAM_KEY_ARG9 = "arg9";

    /**
     * 设置播放surface画面大小
     * [arg1]= width
     * [arg2]= height
     */
    public static final int PARAM_SURFACE_SIZE = 301;

    /**
     * 播放器确认
     */
    public static final int PARAM_PLAYER_CONFIRM = 0x01;

    /********* 播放器相关事件定义值 *******************/
    /**
     * 视频尺寸获取
     */
    int MEDIA_EVENT_VIDEO_SIZE = 0;


    /**
     * 媒体播放完成
     */
    int MEDIA_EVENT_PLAY_COMPLETE = 1;
    /**
     * 媒体渲染第一帧
     */
    int MEDIA_EVENT_FIRST_RENDER = 2;
    /**
     * 拖动完成
     */
    int MEDIA_EVENT_SEEK_COMPLETE = 3;
    /**
     * 准备完成
     */
    int MEDIA_EVENT_PREPARE_COMPLETE = 4;
    /**
     * 缓冲开始
     */
    int MEDIA_EVENT_BUFFER_START = 5;
    /**
     * 缓冲结束
     */
    int MEDIA_EVENT_BUFFER_END = 6;

    /**
     * 已废弃，同 MEDIA_ERROR_PREPARE_ERROR
     */
    @Deprecated
    int MEDIA_ERROR_NO_STREAM = 100;
    /**
     * 准备出错
     */
    int MEDIA_ERROR_PREPARE_ERROR = 100;

    /**
     * Warning: an decode error.
     */
    int MEDIA_ERROR_DECODE_ERROR = 101;

    /**
     * Warning: an unknown error.
     */
    int MEDIA_ERROR_UNKNOWN = 102;

    /**
     * 准备中
     */
    int PLAYER_EVENT_PREPARE = 200;
    /**
     * 停止播放
     */
    int PLAYER_EVENT_STOP = 201;
    /**
     * 开始播放
     */
    int PLAYER_EVENT_START = 202;
    /**
     * 暂停播放
     */
    int PLAYER_EVENT_PAUSE = 203;
    /**
     * 释放
     */
    int PLAYER_EVENT_RELEASE = 204;
    /**
     * 初始化
     */
    int PLAYER_EVENT_INIT = 205;
    /**
     * 拖动
     */
    int PLAYER_EVENT_SEEK = 206;
    /********* 播放器相关事件定义值 *******************/

    /********* 播放器状态相关事件定义值 *******************/
    /**
     * 初始状态
     */
    int PLAYER_STATUS_INIT = 0;
    /**
     * 已准备
     */
    int PLAYER_STATUS_PREPARED = 1;
    /**
     * 播放中
     */
    int PLAYER_STATUS_PLAYING = 2;
    /**
     * 已暂停
     */
    int PLAYER_STATUS_PAUSED = 3;
    /**
     * 已停止
     */
    int PLAYER_STATUS_STOPED = 4;
    /**
     * 播放结束
     */
    int PLAYER_STATUS_EOS = 5;
    /**
     * 错误
     */
    int PLAYER_STATUS_ERROR = 6;
    /********* 播放器状态相关事件定义值 *******************/

    /**
     * 注册播放状态监听接口
     */
    void setOnPlayStateListener(OnPlayStateListener listener);

    /**
     * 准备数据inputsource
     */
    public int prepareAsync();

    /**
     * 设置播放画面布局，播放画面容器
     * @param surface
     */
    public void setDisplay(Surface surface);


    /**
     * 停止播放
     */
    public void stop();

    /**
     * 开始播放
     */
    public void start();

    /**
     * 暂停播放，使播放停留在当前帧
     */
    public void pause();

    /**
     * 获取视频宽度
     *
     * @return
     */
    public int getVideoWidth();

    /**
     * 获取视频高度
     *
     * @return
     */
    public int getVideoHeight();


    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlaying();


    /**
     * 拖动到某个时间
     *
     * @param msec
     */
    void seekTo(long msec);


    /**
     * 获取当前播放时间点
     *
     * @return
     */
    public long getCurrentPosition();

    /**
     * 获取缓冲
     * @return
     */
    public long getBufferPercentage();

    /**
     * 获取视频总时长
     *
     * @return
     */
    public long getDuration();

    /**
     * 釋放播放器，釋放資源
     */
    public void release();

    /**
     * 重置播放器，釋放資源
     */
    public void reset();

    /**
     * 设置输入源，播放连接
     * 
     * @param url
     */
    public void setDataSource(String url);

    /**
     * 设置音量
     */
    public void setVolume(float leftVolume, float rightVolume);

    /**
     * 初始化播放器
     */
    public void init();

    /**
     * 播放器ID
     */
    public String getPlayerId();

    /**
     * 设置参数
     * 
     * @param key (PLAYER_PARAM,PARAM_KEY_CMD)
     * @param value
     */
    public void setParameter(String key, Bundle value);

    /**
     * 获取播放器内核对象
     */
    public Object getAttribute();

    /**
     * 获取状态改变事件
     */
    @Deprecated
    public PlayObservable getPlayObservable();

    /**
     * 获取播放器状态(PLAYER_STATUS_*)
     */
    public int getStatus();

    /**
     * 挂起播放器
     * 
     * @return
     */
    public boolean suspend();

    /**
     * 重新激活
     */
    public void regain();
}
