/*
 * Wraps one core IPlayer (a MediaPlayerPlus) behind the ISplayer interface and republishes its
 * state both to a caller-supplied OnPlayStateListener and to a PlayObservable. That observable's
 * observers are a PlayerMonitor and, in proxy mode, a watermark observer, the PlayProxy and a
 * JsTrackerProxy. In direct mode setDataSource supplies the URL and prepareAsync hands it to the
 * core player. In proxy mode prepareAsync asks the PlayProxy to resolve the stream, and its
 * answers arrive through update, which picks a definition, switches live streams or plays the
 * resolved URL. setPlayContext must come first, since most methods read playContext without a null
 * check.
 */
package com.letv.controller;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.lecloud.base.common.LecloudErrorConstant;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.lecloud.entity.LiveStatus;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;
import com.lecloud.test.usetime.UseTimeResult;
import com.letv.controller.action.PlayCleaner;
import com.letv.controller.interfacev1.OnSubstanceListener;
import com.letv.controller.interfacev1.OnTimeShirtListener;
import com.letv.controller.model.PlayProxyModel;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.PlayProxyObservable;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.playercore.MediaPlayerPlus;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LetvPlayer implements OnTimeShirtListener, ISplayer, Observer {
	/**
	 * The core player, created in initPlayer and nulled at the end of releaseInternal; this is why
	 * most accessors fall back to 0, false or null after release.
	 */
	IPlayer player;

	private PlayCleaner playCleaner;

	/**
	 * Built lazily by setupPlayProxy when the context is in proxy mode; it stays null in direct
	 * mode, so paths that dereference it assume proxy mode and a prior setParameter.
	 */
	IPlayProxy<PlayProxyModel> playProxy;

	/**
	 * Event bus carrying either a bare state int or a bundle with a "state" key; releaseInternal
	 * detaches every observer from it.
	 */
	private PlayObservable observable = new PlayObservable();

	// -----声明状态上报类变量---//
	private PlayerMonitor stateReporter = null;

	// -----声明水印观察者类变量---//
	private PlayWatermarkObserver watermarkObserver;

	// -----声明字幕、js监听代理类变量---//
	private JsTrackerProxy proxyListener;

	// -----声明子播放器类变量---//
	IPlayer subPlayer;
	/**
	 * Last bundle given to setParameter; init reads the live cache tuning values from it.
	 */
	private Bundle params;

	/**
	 * Last URL played; resetPlay("replay") and direct-mode definition switches replay it, and a
	 * PROXY_GET_URL_SUCCESS event overwrites it.
	 */
	private String url;

	PlayContext playContext;

	Handler handler = new LetvPlayerHandler(this);

	OnPlayStateListener playStateListener;
	/**
	 * The core player is always given this internal wrapper rather than the caller's listener.
	 */
	OnPlayStateListener internalPlayStateListener = new InternalPlayStateListener(this);
	/**
	 * Handed to the AdSubPlayer created in registerSubPlayer.
	 */
	private OnSubstanceListener substanceListener = new LetvPlayerSubstanceListener(this);

	public LetvPlayer() {
		// Defaults to the hardware decoder.
		initPlayer(PlayerParamsHelper.HARDWARE_DECODER);
	}

	public LetvPlayer(int mCodecType) {
		initPlayer(mCodecType);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.letv.universal.iplay.ISplayer#setOnPlayStateListener(com.letv.universal
	 * .iplay.OnPlayStateListener)
	 */
	@Override
	public void setOnPlayStateListener(OnPlayStateListener listener) {
		// The caller's listener is kept for notifyVideoState; only the internal wrapper is
		// attached to the core player.
		playStateListener = listener;
		if (player != null) {
			player.setOnPlayStateListener(internalPlayStateListener);
		}
	}

	private void initPlayer(int mCodecType) {
		// 默认用mediaplayerplus

		player = new MediaPlayerPlus(mCodecType);

		// The monitor is the first observer and receives its PlayContext later, in setPlayContext.
		stateReporter = new PlayerMonitor();
		observable.addObserver(stateReporter);

		LeLog.dPrint("LetvPlayer",
				"===================================================================================================:S");
		LeLog.dPrint("LetvPlayer", "\u5f00\u59cb\u521b\u5efa\u64ad\u653e\u5668");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#prepareAsync()
	 */
	@Override
	public int prepareAsync() {
		LeLog.i("LetvPlayer", "prepareAsync()");

		// Clears the timing records, then starts the total timer that handlePlayerState ends on
		// MEDIA_EVENT_FIRST_RENDER.
		UseTimeResult.clear();

		UseTimeResult.startByTag("\u5f00\u59cb\u5230\u7b2c\u4e00\u5e27\u603b\u8017\u65f6");

		if (playContext.isUsePlayerProxy()) {
			// In proxy mode no core prepare happens here; it happens later in playByUrl, once the
			// proxy reports a URL through update.
			playProxy.requestAsync();
		} else {
			Bundle bundle = new Bundle();
			// The "state" key is required because notifyVideoState throws on a bundle without it.
			bundle.putInt("state", PLAYER_EVENT_PREPARE_VIDEO_VIEW);
			notifyVideoState(PLAYER_EVENT_PREPARE_VIDEO_VIEW, bundle); // 开始缓冲
			player.prepareAsync();
			observable.notifyObserverState(PLAYER_EVENT_PREPARE);
		}

		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#setDisplay(android.view.Surface)
	 */
	@Override
	public void setDisplay(Surface surface) {
		LeLog.i("LetvPlayer", "setDisplay()");
		if (player != null) {
			player.setDisplay(surface);
			// The surface is recorded on the context only while a core player exists.
			playContext.setSurface(surface);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#release()
	 */
	@Override
	public void release() {
		LeLog.i("LetvPlayer", "release()");
		// The proxy is released again inside releaseInternal, and it is stopped here in between.
		if (playProxy != null)
			playProxy.release();

		if (playProxy != null) {
			playProxy.stop();

		}

		releaseInternal();
		LeLog.dPrint("LetvPlayer",
				"===================================================================================================:End");
	}

	private void releaseInternal() {
		LeLog.i("LetvPlayer", "releaseInternal()");
		// RELEASE is published before deleteObservers so the observers still receive it.
		observable.notifyObserverState(PLAYER_EVENT_RELEASE);
		if (observable != null)
			observable.deleteObservers();

		if (playProxy != null)
			playProxy.release();

		if (playCleaner != null) {
			playCleaner.clean();
		}

		if (subPlayer != null) {
			subPlayer.release();
		}

		if (player != null) {
			player.release();
		}
		// From here on the accessors return their defaults, and stop, start and pause skip the
		// core player.
		player = null;
	}

	@Override
	public void stop() {
		if (subPlayer != null) {
			// The sub player is stopped even when the core player is already released.
			subPlayer.stop();
		}

		if (player != null) {
			// The position is saved before stopping, while getCurrentPosition is still meaningful.
			saveLastPosition();
			stopInternal();

			observable.notifyObserverState(PLAYER_EVENT_STOP);
		}
	}

	@Override
	public void start() {
		if (subPlayer != null) {
			subPlayer.start();
		}
		if (player != null) {
			LeLog.d("LetvPlayer", "\u5f00\u59cb\u64ad\u653e-------");

			// The status is read before player.start so observers see the state the player was
			// started from.
			int playerStatus = this.getStatus();

			LeLog.i("LetvPlayer", "start()");
			player.start();

			Bundle bundle = new Bundle();
			bundle.putInt("state", PLAYER_EVENT_START);
			bundle.putInt("status", playerStatus);

			observable.notifyObserverPlus(bundle);
		}
	}

	@Override
	public void pause() {
		if (subPlayer != null) {
			subPlayer.pause();
		}
		if (player != null) {
			LeLog.d("LetvPlayer", "pause()");

			player.pause();
			observable.notifyObserverState(PLAYER_EVENT_PAUSE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#getVideoWidth()
	 */
	@Override
	public int getVideoWidth() {
		if (player == null) {
			return 0;
		}

		return player.getVideoWidth();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#getVideoHeight()
	 */
	@Override
	public int getVideoHeight() {
		if (player == null) {
			return 0;
		}
		return player.getVideoHeight();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#isPlaying()
	 */
	@Override
	public boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		}

		return false;
	}

	@Override
	public void seekTo(long mesc) {
		LeLog.d("LetvPlayer", "seekTo msec:" + mesc);
		// A non-negative value is an ordinary seek. For example, seekTo(30000) seeks the core
		// player to 30 s and publishes a SEEK bundle with seekTime 30000 and the duration. The
		// seeking flag set here is cleared in handlePlayerState.
		if (mesc >= 0) {
			player.seekTo(mesc);

			Bundle bundle = new Bundle();
			bundle.putInt("state", PLAYER_EVENT_SEEK);
			bundle.putLong("seekTime", mesc);
			long duration = 0;

			if (player != null) {
				duration = player.getDuration();
			}

			bundle.putLong("duration", duration);

			observable.notifyObserverPlus(bundle);
			playContext.setSeeking(true);
		} else if (mesc < 0) {
			// A negative value requests time-shift: this player leaves the proxy callbacks until
			// resumeProxyCallback adds it back, and the core player is stopped.
			playProxy.removeCallback(this);
			saveLastPosition();
			stopInternal();

			Bundle bundle = new Bundle();
			bundle.putInt("state", EventPlayProxy.PLAYER_TIME_SHIRT_SEEK);
			// The offset is carried under the event code's string form as well as under "state".
			bundle.putLong(String.valueOf(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK), mesc);
			notifyVideoState(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK, bundle);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#getCurrentPosition()
	 */
	@Override
	public long getCurrentPosition() {
		if (player == null)
			return 0;
		return player.getCurrentPosition();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#getBufferPercentage()
	 */
	@Override
	public long getBufferPercentage() {
		if (player == null)
			return 0;
		return player.getBufferPercentage();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#getDuration()
	 */
	@Override
	public long getDuration() {
		if (player == null)
			return 0;
		return player.getDuration();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#reset()
	 */
	@Override
	public void reset() {
		if (player != null) {
			player.reset();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.letv.universal.iplay.ISplayer#setDataSource(java.lang.String)
	 */
	@Override
	public void setDataSource(final String videoUrl) {
		try {
			// Ignored in proxy mode, for a null URL or while no context is set; url is stored only
			// after the core player accepts the source, and exceptions are printed and swallowed.
			if (null != videoUrl && null != playContext && !playContext.isUsePlayerProxy()) {
				if (player instanceof MediaPlayerPlus) {
					((MediaPlayerPlus) player).setContext(playContext.getContext());
				}
				player.setDataSource(videoUrl);
				url = videoUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		player.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void init() {
		LeLog.i("LetvPlayer", "init()");
		player.init();

		if (null != params) {
			// The defaults 200, 800, 500, 10000 and 1000 apply when a key is absent. The cache
			// settings are applied only when playMode equals PLAYER_LIVE, and a missing playMode
			// reads as 0.
			int waterMarkMinTime = params.getInt("waterMarkMinTime", 200);
			int waterMarkMaxTime = params.getInt("waterMarkMaxTime", 800);
			int preCacheTime = params.getInt("preCacheTime", 500);
			int maxCacheTime = params.getInt("maxCacheTime", 10000);
			int maxDelayTime = params.getInt("maxDelayTime", 1000);

			int playMode = params.getInt("playMode");
			Log.e("LetvPlayer", "\u76f4\u64ad\u3002\u3002\u3002playMode=" + playMode);
			// 直播模式才设置缓存参数
			if (playMode == EventPlayProxy.PLAYER_LIVE) {
				Log.e("LetvPlayer", "\u76f4\u64ad\u3002\u3002\u3002");
				PlayerParamsHelper.setWaterMark(player, waterMarkMinTime, waterMarkMaxTime);
				PlayerParamsHelper.setPreCache(player, preCacheTime);
				PlayerParamsHelper.setMaxCache(player, maxCacheTime);
				PlayerParamsHelper.setMaxDelayTime(player, maxDelayTime);
			}
		}

		// The decoder is reapplied from the context on every init.
		PlayerParamsHelper.setDecoder(player, playContext.getDecoderMode());

		observable.notifyObserverState(PLAYER_EVENT_INIT);

	}

	@Override
	public String getPlayerId() {
		// Returns "core_1" in every case; setParameter maps that id back to "mediaplayerplus".
		String id = "core_1";
		if (player != null && player.getPlayerId().equals("mediaplayerplus")) {
			id = "core_1";
		}
		return id;
	}

	@Override
	public void setParameter(String id, Bundle params) {

		if (player == null) {
			return;
		}
		// The bundle is stored before branching so that init can read it even when it goes to the
		// proxy.
		this.params = params;
		if (id != null && id.equals("core_1"))
			id = "mediaplayerplus";

		// A bundle with player_param 1 goes straight to the player. Otherwise, only in proxy mode,
		// the watermark, proxy, sub player and proxy listener are built or reset, in that order,
		// because the sub player and listener register on the proxy.
		if (params != null && params.getInt("player_param") == 1) {
			LeLog.i("LetvPlayer", "setParameter() player params set");
			player.setParameter(id, params);
		} else if (playContext.isUsePlayerProxy()) {

			initWatermark();

			setupPlayProxy(params);

			registerSubPlayer();

			initProxyListener();
		}

	}

	/**
	 * 初始化 playerProxy,如果存在则重置
	 * 
	 * @param params
	 */
	private void setupPlayProxy(Bundle params) {
		// The first call creates the proxy, registers this player as a callback (its events reach
		// update) and adds the proxy as an observer when it implements Observer; later calls reset
		// it. The new parameters are applied in both cases.
		if (null == playProxy) {
			LeLog.d("LetvPlayer", "new PlayProxy");
			playProxy = new PlayProxy(this, playContext);
			playProxy.addCallback(this);
			if (playProxy instanceof Observer)
				observable.addObserver((Observer) playProxy);
		} else {
			playProxy.reset();
		}

		playProxy.setParameter(params);
	}

	/**
	 * 初始化水印
	 */
	private void initWatermark() {
		if (null == watermarkObserver) {
			// The watermark observer is created only once the context is initialised. Otherwise
			// it is retried on the next setParameter.
			if (playContext.isInitialized()) {
				watermarkObserver = new PlayWatermarkObserver(playContext);
				if (watermarkObserver instanceof Observer)
					observable.addObserver(watermarkObserver);
			}
		}
	}

	/**
	 * 注册字幕播放器
	 */
	private void registerSubPlayer() {
		// Created once and registered on the proxy's callbacks, which needs playProxy to be set;
		// setParameter ensures this by calling setupPlayProxy first. Later calls reset the sub
		// player and re-enable the URL check.
		if (subPlayer == null) {
			LeLog.d("LetvPlayer", "registerSubPlayer()");
			subPlayer = new AdSubPlayer(playContext, substanceListener);
			if (subPlayer instanceof Observer)
				playProxy.addCallback((Observer) subPlayer);
		} else {
			subPlayer.reset();
			playContext.setUrlCheck(true);
		}
	}

	/**
	 * 创建代理监听类
	 */
	private void initProxyListener() {
		if (null == proxyListener) {
			// Created once, it listens to both player events and proxy events; the cast requires
			// the proxy to be a PlayProxy.
			proxyListener = new JsTrackerProxy(this, (PlayProxy) playProxy);
			observable.addObserver(proxyListener);
			playProxy.addCallback(proxyListener);
		}

	}

	@Override
	public Object getAttribute() {
		if (player == null)
			return null;

		return player.getAttribute();
	}

	@Override
	public int getStatus() {
		// Returns 0 after release; playByDefinationInternal compares the value against
		// PLAYER_STATUS_INIT.
		int status = 0;
		if (player != null) {
			status = player.getStatus();
		}
		return status;
	}

	/**
	 * 切换到某个清晰度
	 * 
	 * @param type 清晰度类型
	 */
	@Override
	public void playedByDefination(int type) {
		LeLog.d("LetvPlayer", "playedByDefination() type:" + type);
		// The change is announced with the definition name before the switch starts.
		Bundle bundle = new Bundle();
		bundle.putInt("state", PLAYER_EVENT_RATE_TYPE_CHANGE);
		bundle.putInt(String.valueOf(PLAYER_EVENT_RATE_TYPE_CHANGE), type);
		bundle.putString("definationName", playContext.getDefinationIdByType(type));
		notifyVideoState(PLAYER_EVENT_RATE_TYPE_CHANGE, bundle);

		playByDefinationInternal(type);

	}

	/**
	 * @param index 清晰度类型
	 */
	private void playByDefinationInternal(int index) {

		// The type is recorded first so later lookups of the current definition see it. A player
		// past INIT has its position saved, is stopped and is reset so it can take a new source.
		// Proxy mode asks for the definition, whose URL comes back through PROXY_GET_URL_SUCCESS
		// to playByUrl; direct mode replays url.
		playContext.setCurrentDefinationType(index);

		LeLog.d("LetvPlayer", "playedByDefinationInternal() playstatus:" + getStatus());
		if (getStatus() != PLAYER_STATUS_INIT) {
			saveLastPosition();
			stopInternal();
			player.reset();
		}

		if (playContext.isUsePlayerProxy()) {

			LeLog.d("LetvPlayer", "playedByDefinationInternal() isUsePlayerProxy=true");
			String defination = playContext.getDefinationIdByType(index);
			playProxy.requestByDefination(defination);
		} else {
			LeLog.d("LetvPlayer", "playedByDefinationInternal==no proxy");
			playByUrl(url, null);
		}
	}

	private void saveLastPosition() {
		// Acts only in proxy mode. VOD stores the current position, or 0 at end of stream; other
		// content stores 0, so playByUrl does not seek on restart. Direct mode leaves the stored
		// value untouched.
		if (playContext.isUsePlayerProxy() && playProxy != null) {
			PlayProxyModel model = playProxy.getParameter();

			if (player != null && model.isVod()) {
				long lastPosition = getLastPosition();
				LeLog.d("LetvPlayer", "saveLastPositionInternal() lastposition:" + lastPosition);
				playContext.setLastPosition(lastPosition);
			} else {
				playContext.setLastPosition(0l);
			}
		}

	}

	private void stopInternal() {
		try {
			LeLog.i("LetvPlayer", "stopInternal() player state:" + getStatus());
			// After stopping, the decoder mode is reapplied so the next prepare uses the context's
			// current mode. Exceptions are logged and swallowed so callers such as switchMultLive
			// continue.
			player.stop();
			LeLog.d("LetvPlayer", "stop exe");

			// 设置解码方式
			PlayerParamsHelper.setDecoder(player, playContext.getDecoderMode());

		} catch (Exception e) {
			LeLog.ePrint("LetvPlayer", e.getMessage() + "");
		}
	}

	private void playByUrl(String videourl, Bundle bundle) {

		// Does nothing for a null or empty URL, or after release.
		if (null != videourl && !videourl.isEmpty() && null != player) {
			LeLog.i("LetvPlayer", "playedByUrl()");
			if (player != null && player instanceof MediaPlayerPlus) {
				((MediaPlayerPlus) player).setContext(playContext.getContext());
			}

			// A bundle flagged useCde is handed whole to MediaPlayerPlus instead of the plain URL.
			if (null != bundle && bundle.getBoolean("useCde")) {
				((MediaPlayerPlus) player).setDataSource(bundle);
			} else {
				player.setDataSource(videourl);
			}

			long lastPostion = playContext.getLastPosition();

			int state = getStatus();

			LeLog.d("LetvPlayer", "playedByUrl() before Prepared lastpostion:" + lastPostion + ",status:" + state);

			// Seeks before preparing. For example, a saved position of 45000 gives seekTo(45000),
			// then prepareAsync, so playback resumes near 45 s.
			if (lastPostion > 0) {
				player.seekTo(lastPostion);
			}

			// Starts the CDN timer that handlePlayerState ends on first render.
			UseTimeResult.startByTag("CDN\u8017\u65f6");
			player.prepareAsync();
		}
	}

	private long getLastPosition() {
		long position = player.getCurrentPosition();
		// At end of stream the position is reported as 0, so the next play starts from the
		// beginning.
		if (player.getPlayerId().equals("mediaplayerplus") && isComplete()) {
			position = 0l;
		}

		LeLog.d("LetvPlayer", "getLastPosition() lastPostion:" + position);
		return position;
	}

	@Deprecated
	@Override
	public PlayObservable getPlayObservable() {
		return observable;
	}

	@Override
	public void resetPlay(String url) {
		// The reset event is published before validation, so observers receive it even when a null
		// or empty url then throws.
		observable.notifyObserverState(PLAYER_EVENT_RESET_PLAY);
		if (null != url && !url.isEmpty()) {
			LeLog.i("LetvPlayer", "resetPlay()");

			if (url.equals("replay")) {
				// "replay" reuses the last URL played.
				url = this.url;
			}

			if (playContext.isUsePlayerProxy()) {
				PlayProxyModel model = playProxy.getParameter();
				// In proxy mode the url argument is not used: HLS is turned off for an action
				// child live, and prepareAsync re-requests through the proxy.
				if (model.isActionChildLive()) {
					model.setUseHls(false);
				}
				prepareAsync();
			} else {
				this.url = url;
				stopInternal();
				LeLog.d("LetvPlayer", "[LEPlayer] resetPlay==no proxy");
				playByUrl(url, null);
			}

		} else {
			throw new RuntimeException("url is not valid !");
		}
	}

	final boolean hasPlayWorker() {
		// True only in proxy mode, with a PlayProxy that currently has a play worker.
		return playContext.isUsePlayerProxy() && playProxy instanceof PlayProxy
				&& ((PlayProxy) playProxy).getPlayWorker() != null;
	}

	void handlePlayerState(Message msg) {

		Bundle bundle = null;
		// obj is used as the event bundle only when it is a Bundle; otherwise the event is
		// forwarded as a bare state.
		if (msg.obj != null && msg.obj instanceof Bundle) {
			bundle = (Bundle) msg.obj;
		}
		int what = msg.what;
		LeLog.d("LetvPlayer", "handlePlayerState() msg:" + what);

		switch (what) {
			case MEDIA_EVENT_FIRST_RENDER:
				// First render ends both timers started in prepareAsync and playByUrl.
				UseTimeResult.endByTag("CDN\u8017\u65f6");
				UseTimeResult.endByTag("\u5f00\u59cb\u5230\u7b2c\u4e00\u5e27\u603b\u8017\u65f6");
				break;
			case MEDIA_EVENT_SEEK_COMPLETE:
			case MEDIA_ERROR_PREPARE_ERROR:
				if (null != playContext && playContext.isSeeking()) {
					playContext.setSeeking(false);
				}
				break;
			case MEDIA_EVENT_PREPARE_COMPLETE:// 准备完成
				LeLog.dPrint("LetvPlayer", "\u64ad\u653e\u5668\u51c6\u5907\u5b8c\u6210");
				if (null != playContext && playContext.isSeeking()) {
					playContext.setSeeking(false);
				}
				break;
			case MEDIA_ERROR_DECODE_ERROR:
				if (null != playContext && playContext.isSeeking()) {
					playContext.setSeeking(false);
				}
				break;
			case EventPlayProxy.CDE_ERROR_OVERLOAD_PROTECTION:
				// Overload protection copies errorCode and errorMsg from the message bundle into
				// the context, then reports a proxy error.
				playContext.setErrorCode(bundle.getInt("errorCode"));
				playContext.setErrorMsg(bundle.getString("errorMsg"));
				notifyErrorState();
				break;
			default:
				break;
		}

		// Maps the three error events onto error codes: decode gives the decode constant, prepare
		// gives 100, and unknown gives the unknown constant. The code is stored on the context
		// together with a PlayError.
		if (what == MEDIA_ERROR_DECODE_ERROR || what == MEDIA_ERROR_PREPARE_ERROR || what == MEDIA_ERROR_UNKNOWN) {

			int errorCode = LecloudErrorConstant.MEDIA_ERROR_UNKNOWN;
			if (what == MEDIA_ERROR_DECODE_ERROR) {
				errorCode = LecloudErrorConstant.MEDIA_ERROR_DECODE_ERROR;
			} else if (what == MEDIA_ERROR_PREPARE_ERROR) {
				errorCode = 100;
			}
			playContext.setPlayError(new PlayError(errorCode, "\u64ad\u653e\u5668\u5185\u90e8\u9519\u8bef"));
			playContext.setErrorCode(errorCode);
			playContext.setErrorMsg("\u64ad\u653e\u5668\u5185\u90e8\u9519\u8bef");

		}

		// Every message, handled or not, is forwarded afterwards.
		notifyVideoState(what, bundle);
	}

	@Override
	public Object getPlayContext() {
		return playContext;
	}

	@Override
	public void setPlayContext(Object playContext) {
		LeLog.i("LetvPlayer", "setPlayContext() " + playContext);
		// The cast means that any object other than a PlayContext throws ClassCastException; the
		// state reporter gets the same context.
		this.playContext = (PlayContext) playContext;
		stateReporter.setPlayContext(this.playContext);
	}

	/**
	 * 对外的回调
	 * 
	 * @param state
	 * @param bundle
	 */
	void notifyVideoState(int state, Bundle bundle) {
		// The external listener is called first and the observers second.
		if (null != playStateListener) {
			playStateListener.videoState(state, bundle);
		}

		if (null != bundle) {
			int flag = bundle.getInt("state", -1);
			if (flag == -1) {
				// Every bundle must carry "state"; all the bundles built in this class set it
				// before calling.
				throw new RuntimeException("debug for state:" + state);
			}
			observable.notifyObserverPlus(bundle);
		} else {
			observable.notifyObserverState(state);
		}
	}

	@Override
	public void update(Observable observable, Object obj) {
		// Only events from a PlayProxyObservable are handled, and obj is taken to be a Bundle.
		if (observable instanceof PlayProxyObservable) {
			handlePlayProxyEvent((Bundle) obj);
		}
	}

	private void handlePlayProxyEvent(Bundle bundle) {
		int state = bundle.getInt("state");
		switch (state) {

			case EventPlayProxy.PROXY_WAITING_SELECT_DEFNITION_PLAY:
				// 清晰度列表获取成功
				notifyVideoState(state, bundle);

				// The definition list is ready, so the current definition type is played.
				playByDefinationInternal(playContext.getCurrentDefinationType());
				break;

			case EventPlayProxy.PROXY_WATING_SELECT_ACTION_LIVE_PLAY:
				// 获取直播流信息成功
				ActionInfo actionInfo = (ActionInfo) bundle.getSerializable("data");
				// The live action info is stored, and if the context already names a live id the
				// player switches to that stream.
				playContext.setActionInfo(actionInfo);
				notifyVideoState(EventPlayProxy.PROXY_WATING_SELECT_ACTION_LIVE_PLAY, bundle);
				if (!TextUtils.isEmpty(playContext.getLiveId())) {
					switchMultLive(playContext.getLiveId());
				}

				break;

			case EventPlayProxy.PROXY_GET_URL_SUCCESS:
				// LE.TV 的url解析完成。。
				url = bundle.getString("url");
				if (null != url && !url.isEmpty()) {
					LeLog.i("LetvPlayer", "4002");

					// 重新设置url

					playContext.setLehaiUrl(url);
					playByUrl(url, bundle);

					playContext.setSid(bundle.getString("sid"));
					// The same bundle is relabelled PLAYER_EVENT_PREPARE with getUrlFlag and goes
					// only to the observers, not to the external listener.
					bundle.putInt("state", PLAYER_EVENT_PREPARE);

					bundle.putBoolean("getUrlFlag", true);
					observable.notifyObserverPlus(bundle);
				}
				break;
			case EventPlayProxy.PROXY_REQUEST_ERROR:
				// 开始处理错误、重试、重置proxy,or：超时，通知vplayer超时，vplayer处理
				LeLog.d("LetvPlayer", "handlePlayProxyEvent() 4003");
				// The next live stream of the action is tried first; the error is reported only
				// when no further stream exists.
				if (retrySwitchMultLive()) {
					break;
				}

				notifyErrorState();
				break;

			case EventPlayProxy.PROXY_REQUEST_WARNING:
				// The proxy warning is relabelled as PLAY_WARNING before being forwarded.
				bundle.putInt("state", PLAY_WARNING);
				notifyVideoState(PLAY_WARNING, bundle);
				break;
			case EventPlayProxy.PROXY_VIDEO_INFO_REFRESH:
				notifyVideoState(state, bundle);
				break;
			case EventPlayProxy.PROXY_EVENT_REQUESTASYNC:
				observable.notifyObserverState(state);
				break;
			case EventPlayProxy.PLAYER_EVENT_PREPARE_VIDEO_VIEW:
				bundle.putInt("state", PLAYER_EVENT_PREPARE_VIDEO_VIEW);
				notifyVideoState(PLAYER_EVENT_PREPARE_VIDEO_VIEW, bundle);
				break;
			case EventPlayProxy.PLAYER_ACTION_LIVE_STATUS:

				// 判断与0，1两种状态。
				int status = bundle.getInt("status", -1);

				// 状态收集 -1，正在播放，且没收到回调。
				if (status != -1) {
					// Notifies only when the status contradicts playback. If playing and the
					// status is not live, it stops and notifies; if not playing and the status is
					// live, it notifies. Matching states are dropped.
					if (player.isPlaying()) {// 之前在播放
						// 不在播放中，
						if (status != LiveStatus.STATUS_LIVE_ING) {
							stop();// 当前不在播放

							notifyVideoState(state, bundle);
						}
					} else {
						if (status == LiveStatus.STATUS_LIVE_ING) {// 之前没有播放。 回调之前在播放
							// 当前在播放。。回调不在播放
							notifyVideoState(state, bundle);

						}
					}
				}

				break;
			default:
				break;
		}
	}

	private void notifyErrorState() {
		// The error bundle is built from the error code and message held on the context.
		Bundle bundle = new Bundle();
		bundle.putInt("state", PLAYER_PROXY_ERROR);
		bundle.putInt("errorCode", playContext.getErrorCode());
		bundle.putString("errorMsg", playContext.getErrorMsg());
		notifyVideoState(PLAYER_PROXY_ERROR, bundle);
	}

	public boolean retrySwitchMultLive() {
		LeLog.d("LetvPlayer", "retrySwitchMultLive()");
		// Tries the live stream after the current one. For example, with ids A, B and C and
		// current B at index 1, 3 > 2 switches to C and returns true. With current C at index 2, 3
		// > 3 fails and it returns false; an id not found also returns false.
		ActionInfo actionInfo = playContext.getActionInfo();

		if (actionInfo != null) {
			PlayProxyModel model = playProxy.getParameter();
			int indexOfLiveInfo = actionInfo.IndexOfLiveInfo(model.getLiveId());
			if (indexOfLiveInfo != -1) {
				if (actionInfo.getLiveNum() > indexOfLiveInfo + 1) {
					LiveInfo nextLiveInfo = actionInfo.getLiveInfo(indexOfLiveInfo + 1);
					if (null != nextLiveInfo) {
						switchMultLive(nextLiveInfo.getLiveId());
						return true;
					}
				}
			}
		}
		return false;
	}

	public void switchMultLive(String liveId) {
		LeLog.d("LetvPlayer", "switchMultLive()");
		// Stops the core player, records the id on the context, asks the proxy to switch (it must
		// be a PlayProxy) and announces the new id.
		stopInternal();

		playContext.setLiveId(liveId);
		((PlayProxy) playProxy).switchMultLive(liveId);

		Bundle bundle = new Bundle();
		bundle.putInt("state", EventPlayProxy.PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID);
		bundle.putString("liveId", liveId);

		notifyVideoState(EventPlayProxy.PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID, bundle);

	}

	@Override
	public boolean isComplete() {

		boolean isComplete = false;
		if (null != player) {
			// Complete means the core player reports PLAYER_STATUS_EOS; it returns false after
			// release.
			if (player.getStatus() == PLAYER_STATUS_EOS)
				isComplete = true;
		}
		return isComplete;
	}

	/**
	 * 时移
	 */
	@Override
	public void onGetTimeShirtPosition(Date beginTime, Date serverTime, Date currentTimeShirtTime) {
		Bundle bundle = new Bundle();
		bundle.putInt("state", EventPlayProxy.PLAYER_TIME_SHIRT);
		bundle.putSerializable("currentTimeShirt", currentTimeShirtTime);
		bundle.putSerializable("beginTime", beginTime);
		bundle.putSerializable("serverTime", serverTime);
		// endTime comes from the context's time-shift position, not from the callback.
		bundle.putLong("endTime", playContext.getTimeShiftPosition());

		notifyVideoState(EventPlayProxy.PLAYER_TIME_SHIRT, bundle);
	}

	/**
	 * 时移
	 */
	@Override
	public void onGetTimeShirtUrl(String url) {
		LeLog.d("LetvPlayer", "onGetTimeShirtUrl()");
		// A LetvPlayerPlayStateListener replaces the internal wrapper on the core player before
		// the time-shift URL plays; playByUrl also applies any saved position.
		player.setOnPlayStateListener(new LetvPlayerPlayStateListener(this));
		playByUrl(url, null);
	}

	/**
	 * 重新注册为 playProxy 的回调
	 */
	final void resumeProxyCallback() {
		LeLog.d("LetvPlayer", "resumeToPlayProxyCallback()");
		// Counterpart of the removeCallback in a negative seekTo.
		if (playContext.isUsePlayerProxy() && null != playProxy) {
			playProxy.addCallback(this);// 重新加入监听
		}
	}

	@Override
	public void onGetTimeShirtError(int state, Bundle bundle) {
		LeLog.d("LetvPlayer", "onGetTimeShirtError()");
		// Forwarded unchanged; a non-null bundle must carry "state" or notifyVideoState throws.
		notifyVideoState(state, bundle);// 请求错误
	}

	@Override
	public boolean suspend() {
		// Returns false once the core player is released.
		if (player != null)
			return player.suspend();

		return false;
	}

	@Override
	public void regain() {
		if (player != null)
			player.regain();

	}

}
