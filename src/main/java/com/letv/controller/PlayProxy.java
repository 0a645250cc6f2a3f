/*
 * Turns request parameters from a Bundle into a PlayProxyModel, then on requestAsync stops any
 * earlier worker and starts the one matching the model's mode: a Saas or regular on-demand worker,
 * a live worker for live and event child lives, or an event worker. Every worker reports through
 * one shared PlayProxyCallback, and the JS proxy and event helper come from the PlayContext passed
 * in, whose ad, error and time-shift fields this class reads and writes. Player events arriving
 * through update can refresh after a rate change, re-request at a time-shift point, or start
 * live-status polling after the first frame. Callers set parameters before requesting, and
 * startTimeShirt must have run before a definition switch in time-shift mode.
 */
package com.letv.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.dispatcher.cde.CDEHelper;
import com.lecloud.dispatcher.sass.SaasVodPlayWorker;
import com.lecloud.dispatcher.state.LiveStatusHeartBeats;
import com.lecloud.dispatcher.worker.ActionPlayWorker;
import com.lecloud.dispatcher.worker.BasePlayWorker;
import com.lecloud.dispatcher.worker.BaseWorkerRequestUseTime;
import com.lecloud.dispatcher.worker.DispacherCallback;
import com.lecloud.dispatcher.worker.LivePlayWorker;
import com.lecloud.dispatcher.worker.VodPlayWorker;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveStatus;
import com.lecloud.entity.LiveStatusCallback;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.event.SendJsEventHelper;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.leutils.LeLog;
import com.letv.controller.action.PlayCleaner;
import com.letv.controller.interfacev1.OnTimeShirtListener;
import com.letv.controller.model.PlayProxyModel;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.PlayProxyObservable;
import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PlayProxy implements IPlayProxy, Observer {
	public static final String KEY_ERROR_CODE = "errorCode";
	public static final String KEY_ERROR_MSG = "errorMessage";

	/**********************************************************
	 * 以下是bundle传参key值
	 *
	 ***********************************************************/
	public static final String PLAY_MODE = "playMode";
	public static final String PLAY_UUID = "uuid";
	public static final String PLAY_VUID = "vuid";
	public static final String PLAY_USERKEY = "userkey";
	public static final String PLAY_CHECK_CODE = "checkCode";
	public static final String PLAY_PLAYNAME = "playname";
	public static final String PLAY_SERVICE_NUMBER = "serviceNumber";
	public static final String PLAY_CUSTOMERID = "customerId";

	public static final String PLAY_LIVEID = "liveid";
	public static final String PLAY_USEHLS = "usehls";
	public static final String PLAY_ISLETV = "isletv";
	public static final String PLAY_ISRTMP = "isrtmp";

	public static final String PLAY_STREAMID = "streamid";

	public static final String PLAY_ACTIONID = "actionId";

	public static final String PLAY_PARAMS = "proxyParams";

	public static final String KEY_ADINFO = "adPlayInfo";

	// 以下是业务参数

	public static final String BUNDLE_KEY_USERID = "userId";

	public static final String BUNDLE_KEY_VIDEOID = "videoId";

	public static final String BUNDLE_KEY_CAN_BE_DOWNLOAD = "canBeDownload";

	public static final String BUNDLE_KEY_SET_DURATION = "duration";

	public static final String BUNDLE_KEY_USE_CDE = "useCde";

	/**
	 * Replaced by reportState on each first render and destroyed by release; null while no live
	 * status is being polled.
	 */
	LiveStatusHeartBeats heartBeats;// 直播状态心跳

	/**
	 * 业务层播放器接口
	 */
	private ISplayer player;
	PlayContext playContext;

	/**
	 * 请求视频的工作类，根据请求情况可以是直播，点播，活动直播的业务类。
	 */
	BaseWorkerRequestUseTime playWorker;

	/**
	 * Replaced by setParameter for any non-zero mode; getParameter returns this same instance, so
	 * switchMultLive and requestTimeShirtAsync edit it in place.
	 */
	PlayProxyModel model;

	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 播放代理状态的观察者通知
	 */
	PlayProxyObservable observable = new PlayProxyObservable();

	/**
	 * js注册类
	 */
	private JavaJsProxy jsProxy;
	SendJsEventHelper jsEventHelper;
	private SdkPrividerJsContext jsContext;

	private final boolean legacyMode = false;

	/**
	 * Created once by startTimeShirt; release stops its ticking but keeps the instance.
	 */
	private TimeShiftTracker timeShirt;
	/**
	 * Set by requestTimeShirtAsync to the requested time and by requestByDefination to the offset
	 * in seconds it computes.
	 */
	long timeShirtTime;
	private PlayCleaner liveObserver;

	/**
	 * The one callback instance registered with every worker this proxy creates.
	 */
	private DispacherCallback dispatcherCallback = new PlayProxyCallback(this);

	/**
	 * 初始化
	 */
	public PlayProxy(ISplayer player, PlayContext playContext) {
		LeLog.d("lecplayer", "PlayProxy() 创建播放代理");
		this.player = player;
		this.playContext = playContext;
		context = playContext.getContext();
		model = new PlayProxyModel();

		// Both come from the PlayContext; if that context was already destroyed the proxy and
		// jsContext stay null, and the on-demand path then skips setVodMode.
		jsProxy = playContext.getJsProxy();
		jsEventHelper = playContext.getSendJsEventHelper();
		if (jsEventHelper != null) {
			jsEventHelper.setCDEversion(CDEHelper.newInstance(context)
					.getCDEVersion());
		}
		if (jsProxy != null) {
			jsContext = jsProxy.getSdkPrividerJsContext();

		}

	}

	@Override
	public void addCallback(Observer callback) {
		observable.addObserver(callback);
	}

	/**
	 * Destroys and forgets only the request worker; observers, heartbeats and the time-shift
	 * tracker are left to release.
	 */
	@Override
	public void stop() {
		LeLog.d("lecplayer", "播放代理 stop()");
		if (playWorker != null) {
			playWorker.destory();
			playWorker = null;
		}
	}

	/**
	 * 退出所有观察者
	 *
	 */
	@Override
	public void release() {
		// Drops every observer of this proxy, including the tracker added by startTimeShirt, yet
		// the tracker stays in timeShirt and on the player's observable, so a later startTimeShirt
		// only restarts its ticking without adding it here again.
		LeLog.d("lecplayer", "播放代理 release()");
		observable.deleteObservers();

		if (timeShirt != null) {
			timeShirt.stopTicking();
		}
		if (heartBeats != null) {
			heartBeats.destory();
			heartBeats = null;
		}
	}

	/**
	 * 重置时移时间
	 *
	 */
	@Override
	public void reset() {
		// Zeroing the time-shift time makes startTimeShirt return early and sends
		// requestByDefination down its plain branch.
		if (playContext != null) {
			playContext.setTimeShiftTime(0);
		}
	}

	/**
	 * 码率请求发送
	 *
	 * @param definition
	 *            码率类型
	 */

	@Override
	public void requestByDefination(String definition) {
		// Only BasePlayWorker subclasses can switch definition; otherwise nothing happens. In
		// time-shift mode the worker is also cast to LivePlayWorker, and timeShirt must already
		// have been created by startTimeShirt.
		if (playWorker != null && playWorker instanceof BasePlayWorker) {
			LeLog.d("lecplayer", "requestByDefination() 码率请求:" + definition);
			if (playContext.getTimeShiftTime() != 0
					&& timeShirt.getCurrentDate() != null) {

				((LivePlayWorker) playWorker).checkState(definition);

				// Seconds from the tracker's current date to its end date: with end 10:00:00 and
				// current 09:58:20 the difference is -100000 ms, giving -(-100000 / 1000) = 100,
				// which is passed as the seek time.
				timeShirtTime = -((timeShirt.getCurrentDate().getTime() - timeShirt
						.getEndDate().getTime()) / 1000);
				LeLog.d("lecplayer",
						"requestByDefination() 时移模式->切换码率:"
								+ definition + ",seekTime:"
								+ timeShirtTime);
				((BasePlayWorker) playWorker).playVideoByDefinition(definition,
						(int) timeShirtTime);
			} else {
				((BasePlayWorker) playWorker).playVideoByDefinition(definition);
			}
		}

	}

	/**
	 * 直播切换，需要重新请求
	 *
	 */
	public void switchMultLive(String actionId, boolean usehls) {
		LeLog.d("lecplayer", "switchMultLive() 活动直播请求");

		// The old worker is destroyed first so its callbacks cannot race with the new request; it
		// stays in playWorker so that setPlayVideoLive can carry its ad state over.
		if (playWorker != null) {
			playWorker.destory();
		}
		// getParameter returns the live model itself, so this overwrites its live id, HLS flag and
		// mode, and later requests reuse these values.
		PlayProxyModel parameter = getParameter();
		parameter.setLiveId(actionId);
		parameter.setUseHls(usehls);
		parameter.setLetv(model.isLetv());
		parameter.setCateMode(EventPlayProxy.PLAYER_LIVE);

		setPlayVideoLive(parameter);
	}

	public void switchMultLive(String actionId) {
		// Needs an ActionInfo in the PlayContext with an entry for actionId; an ended entry forces
		// HLS on the shared model, otherwise the model's existing flag is used.
		if (playContext.getActionInfo().getLiveInfoById(actionId).isEnd()) {
			getParameter().setUseHls(true);
		}
		switchMultLive(actionId, getParameter().isUseHls());
	}

	/**
	 * 发送请求
	 *
	 */
	@Override
	public void requestAsync() {
		LeLog.d("lecplayer", "requestAsync() 播放代理发起请求");
		// Observers hear about the request before the old worker is stopped and the error state
		// cleared.
		observable.notifyObserverState(EventPlayProxy.PROXY_EVENT_REQUESTASYNC);
		stop();

		LeLog.clearLogCate();
		playContext.clearError();

		// The first matching mode wins; a model matching none of them leaves no worker running
		// after stop.
		if (model.isVod()) {
			// 点播
			setPlayVideoVod(model);
		} else if (model.isLive()) {
			// 直播
			setPlayVideoLive(model);
		} else if (model.isActionChildLive()) {
			// 活动直播子类
			setPlayVideoLive(model);
		} else if (model.isActionLive()) {
			// 活动直播
			setPlayVideoMultiLive(model);
		}

	}

	/**
	 * 请求点播
	 *
	 */
	public void setPlayVideoVod(PlayProxyModel model) {
		// A null model falls back to the current one. Both branches pass the URL-check flag to
		// setAD, the flag that setParameter derives from the vuid comparison and checkResumeAd.
		if (model == null) {
			model = getParameter();
		}
		if (jsContext != null) {
			jsContext.setVodMode(true);
		}

		if (playContext.isUseSaasMeizi()) {// Saas魅资
			SaasVodPlayWorker newWorker = new SaasVodPlayWorker(context.getApplicationContext(),
					jsProxy);
			newWorker.playVideo(model.getUuid(), model.getVuid(), "0",
					model.getBusinessline(), model.getCustomerid());
			newWorker.registerCallback(dispatcherCallback);
			playWorker = newWorker;
			newWorker.setAD(playContext.isaUrlCheck());
		} else { // 其它魅资
			VodPlayWorker newWorker = new VodPlayWorker(context.getApplicationContext(), jsProxy);
			newWorker.playVideo(model.getUuid(), model.getVuid(),
					model.getUserkey(), model.getCheckCode(),
					model.getPlayName(), model.getBusinessline(),
					model.getCustomerid());
			newWorker.registerCallback(dispatcherCallback);
			playWorker = newWorker;
			newWorker.setAD(playContext.isaUrlCheck());
		}

		if (jsEventHelper != null) {
			jsEventHelper.init("vod", model.getUuid(), model.getVuid(), null,
					null, null);
		}
	}

	/**
	 * 直播请求
	 *
	 */
	public void setPlayVideoLive(PlayProxyModel model) {
		LeLog.d("lecplayer", "setPlayVideoLive() 直播业务请求");
		if (model == null) {
			model = getParameter();
		}

		// Passed to the worker as is, and null after PlayContext.reset until new event info is
		// set.
		ActionInfo actionInfo = playContext.getActionInfo();

		LivePlayWorker newWorker = new LivePlayWorker(context.getApplicationContext(), jsProxy, actionInfo);
		newWorker.registerCallback(dispatcherCallback);
		// Ad timing carries over only when the previous event worker is still held in playWorker,
		// as switchMultLive arranges; requestAsync and requestTimeShirtAsync call stop first,
		// which nulls it, so nothing carries over from them.
		if (playWorker instanceof ActionPlayWorker) {

			int adJoint = playWorker.getAdJoint();
			newWorker.setRequestAdTime(playWorker.getAdRequestUseTime());
			newWorker.setAdJoint(adJoint);
		}

		playWorker = newWorker;
		newWorker.playVideo(model.getLiveId(), model.getStreamId(),
				model.isUseHls(), model.isLetv(), model.getBusinessline(),
				model.getCustomerid());

		// The event helper is not initialised again while PlayContext reports a time-shift seek.
		if (!playContext.isTimeShirtSeeking() && jsEventHelper != null) {
			jsEventHelper.init("live", null, null, model.getLiveId(),
					model.getStreamId(), null);
		}
	}

	public void setPlayVideoMultiLive(PlayProxyModel model) {
		LeLog.d("lecplayer", "setPlayVideoMultiLive() 活动直播请求参数设置");
		if (model == null) {
			model = getParameter();
		}

		ActionPlayWorker newWorker = new ActionPlayWorker(context.getApplicationContext(), dispatcherCallback, jsProxy);

		newWorker.playVideoByActionId(model.getActionId(),
				model.getBusinessline(), model.getCustomerid());
		newWorker.setAD(playContext.isaUrlCheck());

		playWorker = newWorker;

		if (jsEventHelper != null) {
			jsEventHelper.init("live", null, null, null, null,
					model.getActionId());
		}
	}

	@Override
	public PlayProxyModel getParameter() {
		return model;
	}

	@Override
	public void setParameter(Bundle bundle) {
		LeLog.d("lecplayer",
				"setParameter() 设置播放代理请求参数");
		// A missing or zero mode leaves the current model untouched; any other mode replaces it,
		// keeping the old one only for the vuid comparison below.
		int mode = bundle.getInt(PLAY_MODE);
		if (mode != 0) {
			PlayProxyModel previous = model;
			model = new PlayProxyModel();
			model.setMode(mode);
			switch (mode) {
			case EventPlayProxy.PLAYER_LIVE:
				model.setLiveId(bundle.getString(PLAY_LIVEID));
				model.setStreamId(bundle.getString(PLAY_STREAMID));
				break;
			case EventPlayProxy.PLAYER_ACTION_LIVE: {
				checkResumeAd();
				model.setActionId(bundle.getString(PLAY_ACTIONID));
				String serviceNumber = bundle.getString(PLAY_SERVICE_NUMBER);
				// An empty or absent service number defaults to "100" here; the on-demand branch
				// does the same with "101".
				serviceNumber = TextUtils.isEmpty(serviceNumber) ? "100" : bundle
						.getString(PLAY_SERVICE_NUMBER);
				model.setBusinessline(serviceNumber);
				model.setCustomerid(bundle.getString(PLAY_CUSTOMERID));

				break;
			}
			case EventPlayProxy.PLAYER_VOD: {
				String uuid = bundle.getString(PLAY_UUID);
				String vuid = bundle.getString(PLAY_VUID);
				// After an earlier video, another video asks for the URL check and the same one
				// does not.
				if(previous.getVuid() != null && !previous.getVuid().isEmpty()){
				if(!previous.getVuid().equals(vuid)){
					playContext.setUrlCheck(true);
				}else{
					playContext.setUrlCheck(false);
					}
				}
				// Runs after the vuid comparison, so an ad still marked as playing turns the URL
				// check off even for a different video; when the previous vuid was null or empty,
				// the check keeps its earlier value unless this changes it.
				checkResumeAd();
				model.setUuid(uuid);
				model.setVuid(vuid);
				model.setUserkey(bundle.getString(PLAY_USERKEY));
				model.setCheckCode(bundle.getString(PLAY_CHECK_CODE));
				model.setPlayName(bundle.getString(PLAY_PLAYNAME));
				String serviceNumber = bundle.getString(PLAY_SERVICE_NUMBER);
				serviceNumber = TextUtils.isEmpty(serviceNumber) ? "101" : bundle
						.getString(PLAY_SERVICE_NUMBER);
				model.setBusinessline(serviceNumber);
				model.setCustomerid(bundle.getString(PLAY_CUSTOMERID));
				break;
			}
			}
			// Read for every non-zero mode, with Bundle.getBoolean giving false for an absent key;
			// modes outside the three cases get only these flags and the mode.
			model.setUseHls(bundle.getBoolean(PLAY_USEHLS));
			model.setLetv(bundle.getBoolean(PLAY_ISLETV));
		}
	}

	public BaseWorkerRequestUseTime getPlayWorker() {
		return this.playWorker;
	}

	@Override
	public void removeCallback(Observer o) {
		LeLog.d("lecplayer", "removeCallback()");
		observable.deleteObserver(o);
	}

	/**
	 * Only ever turns the URL check off; without a playing ad the flag keeps its value.
	 */
	private void checkResumeAd() {
		if (playContext.isPlayingAd()) {
			LeLog.d("lecplayer", "checkResumeAd() 之前广告处于播放状态，准备恢复");
			playContext.setUrlCheck(false);
		}
	}

	final void startTimeShirt() {
		// Skipped when PlayContext disables the proxy, for on-demand models, or while there is no
		// time-shift data.
		if (!playContext.isUsePlayerProxy() || getParameter().isVod()
				|| playContext.getTimeShiftTime() == 0) {
			return;
		}
		LeLog.d("lecplayer", "startTimeShirt() 时移模式开启");
		// The tracker is built once from the live start and server times present now; later calls
		// reuse it and only restart ticking, even if those times have since changed.
		if (timeShirt == null) {
			timeShirt = new TimeShiftTracker(playContext.getLiveBeginTime(),
					playContext.getServerTime(), playContext);
			if (player != null) {
				// The player becomes the tracker's listener only when it implements
				// OnTimeShirtListener.
				if (player instanceof OnTimeShirtListener) {
					setTimeshirtListener((OnTimeShirtListener) player);

				}
				player.getPlayObservable().addObserver(timeShirt);
			}
			observable.addObserver(timeShirt);
		}

		timeShirt.startTicking();

	}

	/**
	 * Needs timeShirt to exist, so it can only follow a startTimeShirt call that created it.
	 */
	public void setTimeshirtListener(OnTimeShirtListener timeshirtListener) {
		timeShirt.setOnTimeShirtListener(timeshirtListener);

	}

	@Override
	public void update(Observable observable, Object data) {
		// The data must be a Bundle; only notifications from a PlayObservable are acted on.
		Bundle bundle = (Bundle) data;
		if (observable instanceof PlayObservable) {
			handleState(bundle);
		}

	}

	/**
	 * 时移请求，时移接口专用
	 *
	 * @param time
	 *            时移时间
	 */
	public void requestTimeShirtAsync(long time) {
		LeLog.d("lecplayer",
				"requestTimeShirtAsync() 发送时移请求,时移时间:" + time);

		LeLog.dPrint("lecplayer", "发送时移请求,时移时间:" + time);

		// stop() nulls playWorker first, so switchMultLive below destroys nothing and carries no
		// ad timing; models in other modes get no new request and stay stopped.
		this.timeShirtTime = time;
		stop();
		if (model.isActionChildLive()) {
			// For an event child live the model's live id is the child's id, and HLS is forced on
			// for the time-shift request.
			switchMultLive(model.getLiveId(), true);
		} else if (model.isLive()) {
			model.setUseHls(true);
			setPlayVideoLive(model);
		}

	}

	private void handleState(Bundle bundle) {
		int state = bundle.getInt("state");
		switch (state) {
		case ISplayer.PLAYER_EVENT_RATE_TYPE_CHANGE:
			if (playWorker != null && playWorker instanceof BasePlayWorker) {
				((BasePlayWorker) playWorker).refreshJsUUid();
			}
			break;
		case EventPlayProxy.PLAYER_TIME_SHIRT_SEEK:
			// The seek time is stored in the bundle under the event constant written as a decimal
			// string.
			requestTimeShirtAsync(bundle.getLong(String
					.valueOf(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK)));
			break;
		case IPlayer.MEDIA_EVENT_FIRST_RENDER:
			// The first rendered frame starts polling live status for the model's current event
			// and live ids, passing all four statuses to report.
			reportState(getParameter().getActionId(), getParameter().getLiveId(), LiveStatus.SATUS_NOT_START, LiveStatus.STATUS_END, LiveStatus.STATUS_LIVE_ING, LiveStatus.STATUS_INTERRUPTED);
			break;
		}
	}

	/**
	 * Watches the status of a live or event live from its first frame; the given statuses reach
	 * the player as 4218 when they change. On-demand has no live status.
	 */
	private void reportState(String actionId, String liveId, Integer... states) {
		// Any previous poller is destroyed first, so at most one runs; an empty live id, as in
		// on-demand, starts none.
		if (heartBeats != null) {
			heartBeats.destory();
			heartBeats = null;
		}
		if (TextUtils.isEmpty(liveId)) {
			return;
		}
		final List<Integer> reported = Arrays.asList(states);
		heartBeats = new LiveStatusHeartBeats(context, jsProxy, actionId, liveId, new LiveStatusCallback() {
			@Override
			public void onSuccess(LiveStatus liveStatus) {
				// Statuses outside the given list are dropped, and a failed request only logs.
				if (reported.contains(liveStatus.getStatus())) {
					Bundle bundle = new Bundle();
					bundle.putInt("state", EventPlayProxy.PLAYER_ACTION_LIVE_STATUS);
					bundle.putInt("status", liveStatus.getStatus());
					observable.notifyObserverPlus(bundle);
				}
			}

			@Override
			public void onFail(VolleyError error) {
				LeLog.d("lecplayer", "reportState() 直播状态请求失败");
			}
		});
		heartBeats.start();
	}

	void observeAction(String actionId) {
		// The cleaner is created once for the current player and subscribed to its events only
		// when the player is a LetvPlayer; every call hands it the given action id.
		if (liveObserver == null) {
			liveObserver = new PlayCleaner(playContext.getContext(), player);
			if (player instanceof LetvPlayer) {
				player.getPlayObservable().addObserver(
						liveObserver);
			}
		}
		liveObserver.watchAction(actionId);
	}

}
