/*
 * Presents a native player library to Java: each public method forwards to a private native
 * counterpart of the same purpose. postEventFromNative hands each event code and its object to the
 * registered PlayerCallback. The class loads the native library and runs its one-time setup when
 * the class is initialized, before any instance is used. The int constants are the event,
 * parameter and status codes exchanged through these calls.
 */
package com.letv.lecplayer;

import android.view.Surface;

public class LecPlayer {

	/** 准备完成回调 **/
	public static final int lec_player_event_prepareDone = 0;
	/** 播放结束回调 **/
	public static final int lec_player_event_eos = 1;
	/** 视频宽高回调 **/
	public static final int lec_player_event_video_size = 2;
	public static final int lec_player_event_firs_pic = 3;
	/** 缓冲开始回调 **/
	public static final int lec_player_event_buffering_start = 4;
	/** 缓冲结束回调 **/
	public static final int lec_player_event_buffering_end = 5;
	/** seek完成回调 **/
	public static final int lec_player_event_seek_completely = 6;
	public static final int lec_player_event_try_soft_decoder = 7;
	public static final int lec_player_event_buffering_update = 8;
	public static final int lec_player_event_network_finished = 9;

	/** 无码流错误 **/
	public static final int lec_player_event_no_stream = 100;
	/** 解码错误 **/
	public static final int lec_player_enent_decoder_error = 101;

	/** 播放器缓冲时间设置 **/
	public static final int lec_player_parameter_precache_ms = 0;
	public static final int lec_player_parameter_cache_watermark_ms = 1;
	public static final int lec_player_parameter_element = 2;
	/** 软解开关 **/
	public static final int lec_player_parameter_decoder_software = 3;
	public static final int lec_player_parameter_max_cache_ms = 4;
	/** 设置宽高 **/
	public static final int lec_player_parameter_window_changed = 5;
	public static final int lec_player_parameter_start_auto = 6;
	public static final int lec_player_parameter_loop_play = 7;
	/** 内存保护 **/
	public static final int lec_player_parameter_mem_protect = 8;

	public static final int lec_player_parameter_statis_fps = 100;
	public static final int lec_player_parameter_statis_download_speed = 101;
	public static final int lec_player_parameter_version = 300;
	public static final int lec_player_parameter_log_level = 301;

	/** 播放状态 初始化 **/
	public static final int lec_player_status_init = 0;
	/** 播放状态 准备完成 **/
	public static final int lec_player_status_prepared = 1;
	/** 播放状态 正在播放 **/
	public static final int lec_player_status_playing = 2;
	/** 播放状态 暂停 **/
	public static final int lec_player_status_paused = 3;
	/** 播放状态 停止 **/
	public static final int lec_player_status_stoped = 4;
	/** 播放状态 播放结束 **/
	public static final int lec_player_status_eos = 5;
	/** 播放状态 错误 **/
	public static final int lec_player_status_error = 6;

	/**
	 * Passed unchanged to _seek as the flag, together with the target time in milliseconds.
	 */
	public static final int SEEK_FLAG_PRE = 0;
	public static final int SEEK_FLAG_NXT = 1;

	private PlayerCallback callback = null;
	private boolean isStop = false;
	private boolean isStart = false;

	private int playerId;

	// C 结构体指针
	// used by native code
	long mNativeConetxt;

	private static final String TAG = "LECPlayer";

	/**
	 * Replaces any earlier callback. While none is set, postEventFromNative drops each event after
	 * writing it to the log.
	 */
	public void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public void postEventFromNative(int event, Object obj) {
		LogTool.d(TAG, "callback event:" + event);
		if (callback != null) {
			callback.callback(event, obj);
		}
	}

	public static String get_version() {
		return _getVersion();
	}

	static {
		// Runs once, when the class is loaded. If the library fails to load, the class fails to
		// initialize, and every native method below depends on this step.
		System.loadLibrary("lecplayer");
		_native_setup();
	}

	public void create() {
		_create();
	}

	public void release() {
		_release();
	}

	public void start() {
		_start();
		// Records only that start was called from Java, not the native player's state; getStatus
		// asks the native side for that state.
		isStart = true;
	}

	public void set_volume(float volume) {
		_set_volume(volume);
	}

	public void stop() {
		_stop();
		isStop = true;
	}

	public int prepare() {
		return _prepare();
	}

	public void setSurface(Surface surface) {
		_setSurface(surface);
	}

	public void setUrl(String url) {
		_setUrl(url);
	}

	/**
	 * Only the window-size id is written to the log. Every id is forwarded with both ints
	 * unchanged.
	 */
	public void setParameter(int id, int width, int height) {
		if (id == lec_player_parameter_window_changed) {
			LogTool.i(TAG, "setParameter->lec_player_parameter_window_changed"
					+ " width:" + width + ",height:" + height);
		}

		_setParameter(id, width, height);
	}

	public boolean isStop() {
		return isStop;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setNavieListener() {
		_setNavieListener();
	}

	public void seek(long msec, int flag) {
		_seek(msec, flag);
	}

	public long getCacheDuration() {
		return _getCacheDuration();
	}

	public long getDuration() {
		return _getDuration();
	}

	public long getPosition() {
		return _getPosition();
	}

	public long getParameter(int id) {
		return _getParameter(id);
	}

	public void pause() {
		_pause();
	}

	public int suspend(int timeoutMs) {
		return _suspend(timeoutMs);
	}

	public int getStatus() {
		return _getStatus();
	}

	private static native void _native_setup();

	private static native String _getVersion();

	private native int _create();

	private native int _create(LecAndroidMediaCodec lecAndroidMediaCodec);

	private native void _release();

	private native int _prepare();

	private native int _start();

	private native int _suspend(int timeoutMs);

	private native int _set_volume(float volume);

	private native void _stop();

	private native void _setSurface(Surface surface);

	private native void _setUrl(String url);

	private native void _setParameter(int id, int w, int h);

	private native long _getParameter(int id);

	private native void _setNavieListener();

	private native void _seek(long msec, int flag);

	private native long _getCacheDuration();

	private native long _getDuration();

	private native long _getPosition();

	private native void _pause();

	private native int _getStatus();

	 static native void print_native(int level,String tag, String msg);

	/**
	 * Receives each event code and its object from postEventFromNative, on the thread that called
	 * that method.
	 */
	public interface PlayerCallback {
		void callback(int event, Object obj);
	}

}
