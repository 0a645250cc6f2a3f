/*
 * Holds the mutable state one playback session shares between the player controller and its
 * request layer: container views, the definition list and selected level, timer overlay style,
 * error details, time-shift and ad progress, and the source type string kept in meizi. The
 * constructor builds a JavaJsProxy and a SendJsEventHelper around it, and PlayProxy reads both
 * through getters when it is created, so a PlayContext must exist before its PlayProxy.
 * Package-private setters are written from within this package during requests, while public
 * setters carry caller configuration. destory releases the JS proxy and clears the error fields,
 * and nothing here creates the proxy again afterwards.
 */
package com.letv.controller;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.CoverConfig;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.event.SendJsEventHelper;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.leutils.LeLog;
import com.letv.controller.model.PlayDefination;
import com.letv.universal.play.util.PlayerParamsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayContext {
	public static final String MEIZI_LETV = "letv";
	public static final String MEIZI_CLOUD = "cloud";
	public static final String MEIZI_SAAS = "saas";
	public static final String MEIZI_OTHER = "oth";

	private long lastPosition = 0;
	private boolean reservedOn = true;
	private boolean reservedOff = false;
	private boolean reservedOnExtra = true;
	private Surface surface;

	private boolean usePlayerProxy = true;
	private Context context;
	private WeakReference<ViewGroup> videoContainer;
	private ArrayList<PlayDefination> definationsList;
	/**
	 * -1 until setDefinationsList or setCurrentDefinationType picks a level.
	 */
	private int currentDefinationType = -1;
	private int sourceType = 0;
	private String videoTitle;
	private ActionInfo actionInfo;
	private String liveId;
	private String streamId;
	private String timerBackgroundColor = "#60000000";
	private String timerTextColor = "#ffffff";
	private int timerPosition = RelativeLayout.ALIGN_PARENT_RIGHT;
	/**
	 * Width then height; setTimerRectSize writes into this same array and getTimerRectSize hands
	 * it out directly, so a caller holding the array sees later changes.
	 */
	private int[] timerRectSize = new int[] { 32, 32 };
	private float timerTextSize = 14;
	private boolean useDefaultAdSkin = true;
	private int errorCode = -1;
	private String errorMsg = null;
	private boolean urlCheck = true;
	private boolean canBeDownload = false;
	private boolean useTimeShift = true;
	private int decoderMode = PlayerParamsHelper.HARDWARE_DECODER;// 默认硬解

	// .............时移..............
	private long timeShiftTime;// 时移时间，0表示不支持时移
	private long liveBeginTime;// 开播时间
	private long timeShiftPosition;
	private long serverTime;// 服务器时间
	private long playTime;// 播放时间

	// .............广告....................
	private boolean playingAd = false;
	private long adPosition = 0;
	// ...............乐嗨.................
	private String lehaiUrl;
	private String sid;

	private boolean seeking = false;
	private JavaJsProxy jsProxy;
	private SendJsEventHelper jsEventHelper;
	private CoverConfig coverConfig;
	private boolean timeShirtSeeking = false;

	private View videoContentView;
	// 魅资类型，默认是cloud
	private String meizi = MEIZI_CLOUD;
	private AdPlayInfo adPlayInfo;
	private int adRequestCount;

	private PlayError playError;
	private boolean initialized = true;

	/**
	 * The JS proxy and its event helper exist as soon as the constructor returns, which PlayProxy
	 * relies on when it copies them.
	 */
	public PlayContext(Context context) {
		this.context = context;

		initJsProxy();
	}

	public Surface getSurface() {
		return surface;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	public long getLastPosition() {
		LeLog.d("PlayContext", "getLastPosition()");
		return lastPosition;
	}

	public void setLastPosition(long lastPostion) {
		LeLog.d("PlayContext",
				"setLastPosition() lastPostion:" + lastPostion);
		this.lastPosition = lastPostion;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public boolean isUsePlayerProxy() {
		return usePlayerProxy;
	}

	public void setUsePlayerProxy(boolean usePlayerProxy) {
		this.usePlayerProxy = usePlayerProxy;
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Returns the container held weakly by setVideoContainer; if it was collected, or
	 * setVideoContentView found no parent, the result is null. Only when no container was ever set
	 * does it return a new, unattached RelativeLayout built on the stored context, a different
	 * instance on each call.
	 */
	public ViewGroup getVideoContainer() {
		if (videoContainer != null) {
			return videoContainer.get();
		}
		return new RelativeLayout(context);
	}

	public void setVideoContainer(ViewGroup videoContainer) {
		this.videoContainer = new WeakReference<>(videoContainer);
	}

	/**
	 * Walks the list from its last entry to its first into a LinkedHashMap, so the map iterates in
	 * reverse list order: [(1,"A"),(2,"B")] gives {2:"B", 1:"A"}. With two entries on one level,
	 * the key keeps the later entry's position while the earlier entry's name ends up as the
	 * value. Returns null, not an empty map, when no list was set.
	 */
	public Map<Integer, String> getDefinationsMap() {
		Map<Integer, String> definationsMap = null;
		if (definationsList != null) {
			definationsMap = new LinkedHashMap<>();
			for (int i = definationsList.size() - 1; i >= 0; i--) {
				PlayDefination defination = definationsList.get(i);
				definationsMap.put(defination.level, defination.name);

			}
		}
		return definationsMap;
	}

	public ArrayList<PlayDefination> getDefinationsList() {
		return definationsList;
	}

	/**
	 * 设置清晰度
	 */
	public void setDefinationsList(ArrayList<PlayDefination> definations,
			String definationId) {
		this.definationsList = definations;
		applyDefination(definations, definationId);
	}

	/**
	 * Keeps the current level when the new list already holds it; otherwise takes the level of the
	 * entry whose id equals definationId, falling back to the first entry's level when the id is
	 * null, empty or unmatched. With current level -1 and entries (level 1, id "a") and (level 2,
	 * id "b"), the id "b" selects 2 and the id "x" selects 1. The fallback reads index 0, so it
	 * needs a non-empty list.
	 */
	private void applyDefination(ArrayList<PlayDefination> definations,
			String definationId) {
		if (definations == null || containsCurrentDefination(definations)) {
			return;
		}
		boolean selectDefination = false;
		int definationLevel = -1;
		if (definationId != null && definationId.length() > 0) {
			for (PlayDefination defination : definations) {
				if (definationId.equals(defination.id)) {
					selectDefination = true;
					definationLevel = defination.level;
					break;
				}
			}
		}
		if (!selectDefination) {
			definationLevel = definations.get(0).level;
		}
		setCurrentDefinationType(definationLevel);
	}

	/**
	 * Matches on level only; ids play no part in whether the existing selection survives a new
	 * list.
	 */
	private boolean containsCurrentDefination(
			ArrayList<PlayDefination> definations) {
		for (PlayDefination defination : definations) {
			if (currentDefinationType == defination.level) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the id of the first entry with a matching level, or null when the list is unset or
	 * holds no such level.
	 */
	public String getDefinationIdByType(int definationType) {
		if (definationsList != null) {
			String definationId = null;
			for (int i = 0; i < definationsList.size(); i++) {
				PlayDefination defination = definationsList.get(i);
				if (defination.level == definationType) {
					definationId = defination.id;
					break;
				}
			}
			return definationId;
		}
		return null;

	}

	public ActionInfo getActionInfo() {
		return actionInfo;
	}

	void setActionInfo(ActionInfo actionInfo) {
		this.actionInfo = actionInfo;
	}

	public int getCurrentDefinationType() {
		return currentDefinationType;
	}

	public void setCurrentDefinationType(int currentDefinationType) {
		this.currentDefinationType = currentDefinationType;
	}

	public String getTimerBackgroundColor() {
		return timerBackgroundColor;
	}

	public void setTimerBackgroundColor(String backgroundColor) {
		this.timerBackgroundColor = backgroundColor;
	}

	public String getTimerTextColor() {
		return timerTextColor;
	}

	public void setTimerTextColor(String textColor) {
		this.timerTextColor = textColor;
	}

	public int getTimerPosition() {
		return timerPosition;
	}

	public void setTimerPosition(int rule) {
		this.timerPosition = rule;
	}

	public int[] getTimerRectSize() {
		return timerRectSize;
	}

	/**
	 * Overwrites the existing array in place, so any reference obtained from getTimerRectSize sees
	 * the new size.
	 */
	public void setTimerRectSize(int x, int y) {
		if (timerRectSize == null) {
			timerRectSize = new int[2];
		}
		this.timerRectSize[0] = x;
		this.timerRectSize[1] = y;
	}

	public float getTimerTextSize() {
		return timerTextSize;
	}

	public void setTimerTextSize(float textSize) {
		this.timerTextSize = textSize;
	}

	public int getErrorCode() {
		return errorCode;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public boolean isaUrlCheck() {
		return urlCheck;
	}

	void setUrlCheck(boolean urlCheck) {
		this.urlCheck = urlCheck;
	}

	public boolean isCanbeDownload() {
		return canBeDownload;
	}

	void setCanBeDownload(boolean canBeDownload) {
		this.canBeDownload = canBeDownload;
	}

	/**
	 * True only when time-shift data is present (timeShiftTime non-zero) and the caller has not
	 * turned the feature off; PlayProxy.reset zeroes timeShiftTime and so turns this off whatever
	 * the flag says.
	 */
	public boolean isUseTimeShift() {
		return timeShiftTime != 0 && useTimeShift;
	}

	public void setUseTimeShift(boolean useTimeShift) {
		this.useTimeShift = useTimeShift;
	}

	public int getDecoderMode() {
		return decoderMode;
	}

	public void setDecoderMode(int decoderMode) {
		this.decoderMode = decoderMode;
	}

	long getTimeShiftTime() {
		return timeShiftTime;
	}

	void setTimeShiftTime(long timeShiftTime) {
		this.timeShiftTime = timeShiftTime;
	}

	public long getLiveBeginTime() {
		return liveBeginTime;
	}

	void setLiveBeginTime(long liveBeginTime) {
		this.liveBeginTime = liveBeginTime;
	}

	long getTimeShiftPosition() {
		return timeShiftPosition;
	}

	void setTimeShiftPosition(long timeShiftPosition) {
		this.timeShiftPosition = timeShiftPosition;
	}

	public long getServerTime() {
		return serverTime;
	}

	void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	long getPlayTime() {
		return playTime;
	}

	/**
	 * The boxed Long is unboxed into the primitive field, so passing null throws a
	 * NullPointerException.
	 */
	void setPlayTime(Long playTime) {
		this.playTime = playTime;
	}

	public boolean isSeeking() {
		return seeking;
	}

	void setSeeking(boolean seeking) {
		this.seeking = seeking;
	}

	public boolean isPlayingAd() {
		return playingAd;
	}

	/**
	 * Leaving the ad state also rewinds adPosition to 0, so no stale ad position outlives the ad.
	 */
	void setPlayingAd(boolean playingAd) {
		this.playingAd = playingAd;
		if (!playingAd) {
			setAdPosition(0);
		}
	}

	int getSourceType() {
		return sourceType;
	}

	void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public boolean isUseDefaultAdSkin() {
		return useDefaultAdSkin;
	}

	public void setUseDefaultAdSkin(boolean useDefaultAdSkin) {
		this.useDefaultAdSkin = useDefaultAdSkin;
	}

	/**
	 * Writes playingAd directly rather than through setPlayingAd, so adPosition, the error fields,
	 * definitions and time-shift values are left as they were.
	 */
	public void reset() {
		this.actionInfo = null;
		this.seeking = false;
		this.playingAd = false;
	}

	public boolean isTimeShirtSeeking() {
		return timeShirtSeeking;
	}

	void setTimeShirtSeeking(boolean timeShirtSeeking) {
		this.timeShirtSeeking = timeShirtSeeking;
	}

	/**
	 * The null check makes a second call a no-op; the event helper is built on the same proxy, so
	 * both use one JS bridge.
	 */
	private void initJsProxy() {
		if (this.jsProxy != null) {
			return;
		}

		this.jsProxy = new JavaJsProxy(new SdkPrividerJsContext(this.context), this.context);

		// 实例化发送事件对象
		this.jsEventHelper = new SendJsEventHelper(context, jsProxy);

	}

	public JavaJsProxy getJsProxy() {
		return jsProxy;
	}

	SendJsEventHelper getSendJsEventHelper() {
		return jsEventHelper;
	}

	/**
	 * Clears the error state first, then destroys and drops the JS proxy; jsEventHelper is kept,
	 * and since initJsProxy runs only from the constructor, getJsProxy returns null from here on.
	 */
	public void destory() {
		clearError();
		if (jsProxy != null) {
			jsProxy.destory();
			jsProxy = null;
		}
	}

	public CoverConfig getCoverConfig() {
		return coverConfig;
	}

	void setCoverConfig(CoverConfig coverConfig) {
		this.coverConfig = coverConfig;
	}

	long getAdPosition() {
		return adPosition;
	}

	void setAdPosition(long adPosition) {
		this.adPosition = adPosition;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getStreamId() {
		return streamId;
	}

	void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public View getVideoContentView() {
		return videoContentView;
	}

	/**
	 * The view must be non-null; its current parent becomes the container, so a view not yet
	 * attached leaves getVideoContainer returning null.
	 */
	public void setVideoContentView(View videoContentView) {
		this.videoContentView = videoContentView;
		ViewGroup videoContainer = (ViewGroup) videoContentView.getParent();
		setVideoContainer(videoContainer);
	}

	/**
	 * Stores the value only when the hosting app's package name equals the given one; in any other
	 * app the field keeps its previous value.
	 */
	void setLehaiUrl(String lehaiUrl) {
		if (context.getPackageName().equals("com.letv.whatslive")) {
			this.lehaiUrl = lehaiUrl;
		}
	}

	public String getLehaiurl() {
		return lehaiUrl;
	}

	void setSid(String sid) {
		this.sid = sid;
	}

	public String getMeizi() {
		return meizi;
	}

	public void setMeizi(String meizi) {
		this.meizi = meizi;
	}

	public boolean isUseLetvMeizi() {
		return MEIZI_LETV.equals(meizi);
	}

	public boolean isUseCloudMeizi() {
		return MEIZI_CLOUD.equals(meizi);
	}

	public boolean isUseSaasMeizi() {
		return MEIZI_SAAS.equals(meizi);
	}

	public boolean isUseOtherMeizi() {
		return MEIZI_OTHER.equals(meizi);
	}

	AdPlayInfo getAdPlayInfo() {
		return adPlayInfo;
	}

	void setAdPlayInfo(AdPlayInfo adPlayInfo) {
		this.adPlayInfo = adPlayInfo;
	}

	int getAdRequestCount() {
		return adRequestCount;
	}

	void setAdRequestCount(int adRequestCount) {
		this.adRequestCount = adRequestCount;
	}

	public PlayError getPlayError() {
		return playError;
	}

	void setPlayError(PlayError playError) {
		this.playError = playError;
	}

	/**
	 * Sets errorCode to 0 and errorMsg to an empty string, not back to the -1 and null the fields
	 * start with.
	 */
	void clearError() {
		this.playError = null;
		this.errorCode = 0;
		this.errorMsg = "";
	}

	boolean isInitialized() {
		return initialized;
	}
}
