/*
 * Adapts a LecPlayer to the IPlayer interface. Control calls go to lecplayer behind null checks.
 * Player events arrive through leCallback, are re-sent as Messages to handler, and
 * handlPlayerState turns each one into an IPlayer event code for the OnPlayStateListener. The
 * handler also caches the video size that getVideoWidth and getVideoHeight return, so both stay 0
 * until the size event arrives. init must run after construction so the player is created and the
 * callback is attached before prepareAsync.
 */
package com.letv.universal.playercore;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.lecloud.log.KLog;
import com.letv.lecplayer.LecPlayer;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.notice.PlayObservable;

public class LecPlayerPlus implements IPlayer {

	private static final long serialVersionUID = -84366818818011309L;
	protected static final String TAG = "LecPlayerPlus";

	private LecPlayer lecplayer;

	private OnPlayStateListener playStateListener;

	public static final String LECPLAYER = "lecplayer";
	private int decode_mode_flag = 1;
	/**
	 * Set only by the video size event; 0 until then.
	 */
	private int height = 0;
	private int width = 0;

	public LecPlayerPlus() {
		lecplayer = new LecPlayer();
	}

	@Override
	public void init() {
		if (lecplayer != null) {
			// create comes first so that the callback and listener are attached to a player that
			// already exists.
			lecplayer.create();
			lecplayer.setCallback(leCallback);
			lecplayer.setNavieListener();
		}
	}

	@Override
	public int prepareAsync() {
		// Returns 0 as soon as preparation is requested; readiness is reported later through
		// native event 0.
		if (lecplayer != null) {
			lecplayer.prepare();
			return 0;
		} else
			return -1;

	}

	@Override
	public void setDisplay(Surface surface) {
		if (lecplayer != null) {
			lecplayer.setSurface(surface);
		}
	}

	@Override
	public void stop() {
		if (lecplayer != null) {
			lecplayer.stop();
		}

	}

	@Override
	public void start() {
		if (lecplayer != null) {
			lecplayer.start();
		}
	}

	@Override
	public void pause() {
		if (lecplayer != null) {
			lecplayer.pause();
		}
	}

	@Override
	public int getVideoWidth() {
		return width;
	}

	@Override
	public int getVideoHeight() {
		return height;
	}

	@Override
	public boolean isPlaying() {
		// True only when the status equals the playing constant; a null player counts as not
		// playing.
		if (lecplayer != null && lecplayer.getStatus() == LecPlayer.lec_player_status_playing) {
			return true;
		}
		return false;
	}

	@Override
	public void seekTo(long msec) {
		if (lecplayer != null) {
			// The seek flag depends on direction. At position 10000 ms, seeking to 30000 uses
			// SEEK_FLAG_NXT, while seeking to 5000, or to exactly 10000, uses SEEK_FLAG_PRE.
			if (msec > lecplayer.getPosition()) {
				lecplayer.seek(msec,LecPlayer.SEEK_FLAG_NXT);
			} else {
				lecplayer.seek(msec,LecPlayer.SEEK_FLAG_PRE);
			}
		}
	}

	@Override
	public long getCurrentPosition() {
		if (lecplayer != null) {
			return lecplayer.getPosition();
		} else {
			KLog.d("lecplayer is null ! position is 0 !");
			return 0;
		}
	}

	@Override
	public long getDuration() {
		if (lecplayer != null)
			return lecplayer.getDuration();
		else
			return 0;
	}

	@Override
	public void release() {
		if (lecplayer != null) {
			lecplayer.release();
		}
	}

	@Override
	public void reset() {
		if (lecplayer != null) {
			// reset only detaches the callback, so later player events stop reaching the listener;
			// the URL, surface and cached size stay as they were.
			lecplayer.setCallback(null);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void setDataSource(String url) {
		// A null or empty url is ignored and leaves any earlier source in place.
		if (lecplayer != null && url != null && !url.isEmpty())
			lecplayer.setUrl(url);
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (lecplayer != null ) {
			// Only leftVolume is passed on; rightVolume has no effect.
			lecplayer.set_volume(leftVolume);
		}
	}

	public int suspend(int timeoutMs) {
		if (lecplayer != null) {
			return lecplayer.suspend(timeoutMs);
		}
		// -1 means there is no player to suspend.
		return -1;
	}

	

	LecPlayer.PlayerCallback leCallback = new LecPlayer.PlayerCallback() {

		@Override
		public void callback(int event, Object obj) {
			Log.d(TAG, "callback event:" + event);
			// The event is not handed to the listener here. It goes through handler, so the
			// listener runs on the handler's thread and not on the thread that raised the
			// callback.
			Message msg = handler.obtainMessage();
			msg.what = event;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handlPlayerState(msg);
		}

	};

	final void handlPlayerState(Message msg) {

		// Events with no case here, such as unknown codes, are dropped silently.
		switch (msg.what) {
		case LecPlayer.lec_player_event_video_size: { // video size
			// obj is an int array with the width at index 0 and the height at index 1.
			int[] size = (int[]) msg.obj;
			width = size[0];
			height = size[1];
			if (playStateListener != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("state",MEDIA_EVENT_VIDEO_SIZE);
				bundle.putInt("width",width);
				bundle.putInt("height",height);
				playStateListener.videoState(MEDIA_EVENT_VIDEO_SIZE,bundle);
			}
			break;
		}
		case LecPlayer.lec_player_event_eos: { // complete
			if (playStateListener != null) {
				playStateListener.videoState(MEDIA_EVENT_PLAY_COMPLETE,null);
			}
			break;
		}
		case LecPlayer.lec_player_event_prepareDone: { // prepare
			if (playStateListener != null) {
				playStateListener.videoState(MEDIA_EVENT_PREPARE_COMPLETE,null);
			}
			break;
		}
		case LecPlayer.lec_player_event_firs_pic: { // first frame rendered
			Log.d(TAG, "first render");
			if (playStateListener != null) {
				playStateListener.videoState(MEDIA_EVENT_FIRST_RENDER,null);
			}
			break;
		}
		case LecPlayer.lec_player_event_buffering_start: { // buffering start
			Log.d(TAG, "buffering start");
			if (playStateListener != null) {
				playStateListener.videoState(MEDIA_EVENT_BUFFER_START,null);
			}
			break;
		}
		case LecPlayer.lec_player_event_buffering_end: { // buffering end
			Log.d(TAG, "buffering end");
			if (playStateListener != null) {
				playStateListener.videoState(MEDIA_EVENT_BUFFER_END,null);
			}
			break;
		}
		case LecPlayer.lec_player_event_seek_completely: { // video seek complete
			Log.d(TAG, "seek completely");
			if (playStateListener != null) {
                playStateListener.videoState(MEDIA_EVENT_SEEK_COMPLETE,null);
			}
			break;
		}
		// Only logged; the listener is not told of the switch to software decoding.
		case LecPlayer.lec_player_event_try_soft_decoder: {
			Log.d(TAG, "switch soft decoder!!");
			break;
		}
		case LecPlayer.lec_player_event_buffering_update: {
			if (playStateListener != null) {
				int [] state = (int[]) msg.obj;
				Bundle bundle = new Bundle();
				// The literal 8 is used as the state, as the bundle key (as the string "8") and as
				// the event code; state[0] is the buffering value.
				bundle.putInt("state",8);
				bundle.putInt(String.valueOf(8),state[0]);
				playStateListener.videoState(8,bundle);
			}
			break;
		}

		case LecPlayer.lec_player_event_no_stream: {
			if (playStateListener != null) {
				playStateListener.videoState(MEDIA_ERROR_PREPARE_ERROR,null);
			}
			break;
		}
		case LecPlayer.lec_player_enent_decoder_error: {
			if (playStateListener != null) {
				playStateListener.videoState(MEDIA_ERROR_DECODE_ERROR,null);
			}
			break;
		}
		}
	}

	@Override
	public void setOnPlayStateListener(OnPlayStateListener listener) {
		 this.playStateListener = listener;
	}

	@Override
	public String getPlayerId() {
		return LECPLAYER;
	}

	/**
	 * Passes a native player command to lecplayer; the bundle carries
	 * "cmd", "arg1" and "arg2". Ignored unless type is "lecplayer".
	 */
	@Override
	public void setParameter(String type, Bundle param) {

		if (lecplayer != null && type != null && type.equals(LECPLAYER)) {
			// A missing cmd reads as -1 and nothing is sent; a missing arg1 or arg2 defaults to 0.
			int cmd = param.getInt("cmd", -1);
			if (cmd != -1) {
				int arg1 = param.getInt("arg1", 0);
				int arg2 = param.getInt("arg2", 0);
				Log.d(TAG, "[setParams] cmd:" + cmd + ",arg1:" + arg1
						+ ",arg2:" + arg2);
				lecplayer.setParameter(cmd, arg1, arg2);
			}
		}
	}

	@Override
	public long getBufferPercentage() {
		// Returns the player's cache duration unchanged, with no scaling to a percentage.
		if (lecplayer != null)
			return lecplayer.getCacheDuration();
		else
			return 0;
	}

	@Override
	public Object getAttribute() {
		// Stays null when there is no player; otherwise the bundle holds "downloadspeed", "fps"
		// and "version".
		Bundle bundle = null;
		if (lecplayer != null) {
			bundle = new Bundle();
			long bytesrateval = lecplayer.getParameter(LecPlayer.lec_player_parameter_statis_download_speed);
			long fpsval = lecplayer.getParameter(LecPlayer.lec_player_parameter_statis_fps);
			String version = LecPlayer.get_version();
			bundle.putLong("downloadspeed", bytesrateval);
			bundle.putLong("fps", fpsval);
			bundle.putString("version", version);
		}
		return bundle;
	}

	@Override
	public int getStatus() {
		return lecplayer.getStatus();
	}

	@Override
	public PlayObservable getPlayObservable() {
		return null;
	}
}
