/*
 * Plays a block of ad elements in a video view laid over the host's video container, and reports
 * ad lifecycle and progress. Player and proxy events arrive through update as a Bundle state.
 * PROXY_GET_AD stores the ad info and builds or reuses the views, first render starts the
 * countdown timer, and completion or an error tears the views down and tells the listener. The
 * timer's ticks drive onTimer, which maps the playback position onto the element list to switch
 * the current element. The index, the saved position and the ad info are shared with PlayContext,
 * so a stopped block can resume.
 */
package com.letv.controller;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.ad.types.BaseAdElement;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.PxUtils;
import com.letv.controller.interfacev1.OnSubstanceListener;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.playercore.BasePlayer;
import com.letv.universal.playview.VideoView;
import com.letv.universal.widget.TimerView;

import java.util.Observable;
import java.util.Observer;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AdSubPlayer extends BasePlayer implements View.OnClickListener, TimerView.OnTimerListener, Observer {
    private static final String  TAG = AdSubPlayer.class.getSimpleName();
    private PlayContext          playContext;
    private OnSubstanceListener listener;
    private VideoView            videoView;
    private RelativeLayout containerLayout;
    private TimerView timerView;
    /**
     * Index of the element whose callbacks were fired last. onTimer mirrors it into the context's
     * ad request count, which PROXY_GET_AD reads back when resuming.
     */
    private int                  adIndex  = 0;
    /**
     * Set only from the PROXY_GET_AD bundle. onClick, getCurrentAdIndex and first render treat
     * null as no ad.
     */
    private AdPlayInfo adPlayInfo;
    private String               clickThroughUrl;
    /**
     * The element that receives the start, pause, resume, complete and error callbacks; null
     * between blocks.
     */
    private BaseAdElement currentAd;

    public AdSubPlayer(PlayContext playContext, OnSubstanceListener listener) {
        LeLog.d(TAG, "SubPlayer()");
        this.playContext = playContext;
        this.listener = listener;
    }

    @Override
    public void stop() {
        LeLog.d(TAG, "stop()");
        // The saved player position lets prepareVideoView resume from it, since it passes the
        // context's ad position to setDataSource.
        if (playContext != null && videoView != null && videoView.getPlayer() != null) {
            playContext.setAdPosition(videoView.getPlayer().getCurrentPosition());
        }
        // Only the timer is stopped and hidden here; the video view keeps playing state until
        // detachVideoView.
        stopInternal();
    }

    @Override
    public void release() {
        super.release();
        // Stops the video and empties the layout, but leaves the layout in the container; reset
        // also removes it.
        detachVideoView();
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the ad info, the playing flag, the request count and the index, so the next block
        // starts at element 0.
        applyAdInfo(null, false);
        detachVideoView();
        detachContainer();
    }

    /**
     * Publishes the ad info and the playing flag to the context. Only the null case rewinds the
     * index bookkeeping; a non-null info leaves it as it is.
     */
    private void applyAdInfo(AdPlayInfo adPlayInfo, boolean isPlayingAd) {
        playContext.setAdPlayInfo(adPlayInfo);
        playContext.setPlayingAd(isPlayingAd);
        if (adPlayInfo == null) {
            playContext.setAdRequestCount(0);
            // The next ad block starts again from its first element.
            adIndex = 0;
            currentAd = null;
        }
    }

    private void prepareVideoView() {
        if (videoView == null) {
            videoView = new VideoView(playContext.getContext());
        }

        // Needs adPlayInfo to be set, which PROXY_GET_AD does before attachVideoView. The saved ad
        // position makes a stopped ad continue where it left off instead of from zero.
        String adUrl = adPlayInfo.muri;
        videoView.setDataSource(adUrl, playContext.getAdPosition());
        videoView.addCallback(this);
    }

    /**
     * 判断VideoView是否被attachView了
     */
    private boolean isVideoViewAttached() {
        // Expects the container's tag to be null or a RelativeLayout, since any other type fails
        // the cast. The layout counts as attached only while its own tag holds a VideoView.
        RelativeLayout containerView = (RelativeLayout) playContext.getVideoContainer().getTag();
        return containerView != null && containerView.getTag() instanceof VideoView;
    }

    @Override
    public void pause() {
        if (timerView != null) {
            timerView.pause();
        }
        if (currentAd != null) {
            currentAd.onAdPaused();
        }
    }

    @Override
    public void start() {
        if (timerView != null) {
            timerView.resume();
        }
    }

    private void attachVideoView() {
        // Either builds a fresh layout or, when an attached one is found through the tags, reuses
        // its view and timer.
        if (!isVideoViewAttached()) {
            LeLog.d(TAG, "attachVideoView() need to attachView");
            ViewGroup videoContainer = playContext.getVideoContainer();
            prepareVideoView();
            if (containerLayout != null) {
                // The old layout is emptied because the reused VideoView can have only one parent;
                // adding it to the new layout would otherwise throw.
                containerLayout.removeAllViews();
            }
            containerLayout = new RelativeLayout(playContext.getContext());
            containerLayout.removeAllViews();
            // Must come after containerLayout is created, because addTimerView adds the timer to
            // it.
            addTimerView();
            videoView.setZOrderMediaOverlay(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            containerLayout.addView(videoView, layoutParams);
            containerLayout.setBackgroundColor(Color.BLACK);
            // The timer was added before the video, so it is raised above it to stay visible.
            containerLayout.bringChildToFront(timerView);
            // A tap anywhere on the ad goes to onClick for the click-through.
            containerLayout.setOnClickListener(this);
            // Only one ad layout may sit in the container. A layout left from an earlier attach is
            // removed before the new one is stored in the tag.
            ViewGroup viewGroup = (ViewGroup) playContext.getVideoContainer().getTag();
            if (viewGroup != null && viewGroup instanceof RelativeLayout) {
                LeLog.d(TAG, "attachVideoView() remove old container!");
                videoContainer.removeView(viewGroup);
                videoContainer.setTag(null);
            }
            // The tag is how isVideoViewAttached and detachContainer find this layout later.
            playContext.getVideoContainer().setTag(containerLayout);
            videoContainer.addView(containerLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

        } else {
            // Reuse path: the container's tag holds the layout, the layout's tag holds the
            // VideoView, and the VideoView's tag holds the TimerView. The timer is rebound to this
            // player and restarted.
            Object tag = playContext.getVideoContainer().getTag();
            if (tag instanceof RelativeLayout) {
                Object layoutTag = ((RelativeLayout) tag).getTag();
                if (layoutTag instanceof VideoView) {
                    videoView = (VideoView) layoutTag;
                    // Assumes the VideoView's tag is a TimerView; anything else fails the cast.
                    timerView = (TimerView) videoView.getTag();
                    timerView.setOnTimerListener(this);
                    timerView.setVisibility(View.VISIBLE);
                    timerView.bringToFront();
                    timerView.start();
                }
                containerLayout = (RelativeLayout) tag;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void addTimerView() {
        LeLog.d(TAG, "addTimerView()");
        timerView = new TimerView(playContext.getContext());
        timerView.setOnTimerListener(this);
        // Default skin: styling comes from the context. parseColor throws IllegalArgumentException
        // on a colour string it cannot read.
        if (playContext.isUseDefaultAdSkin()) {
            timerView.setGravity(Gravity.CENTER);
            timerView.setTextColor(Color.parseColor(playContext.getTimerTextColor()));
            timerView.setBackgroundColor(Color.parseColor(playContext.getTimerBackgroundColor()));
            timerView.setTextSize(playContext.getTimerTextSize());
            timerView.setVisibility(View.GONE);
            // 把屏幕坐标的dp，转换成 显示的 px
            int height = PxUtils.dip2px(playContext.getContext(), playContext.getTimerRectSize()[1]);
            RelativeLayout.LayoutParams timerViewLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, height);
            // The position value is passed straight in as a RelativeLayout rule.
            timerViewLayoutParams.addRule(playContext.getTimerPosition());
            timerViewLayoutParams.rightMargin = PxUtils.dip2px(playContext.getContext(), 5);

            containerLayout.addView(timerView, timerViewLayoutParams);
            timerView.setVisibility(View.VISIBLE);
        } else {
            // A custom skin still keeps the timer in the layout, because its ticks drive onTimer.
            // Zero text size keeps it from showing digits even after first render makes it
            // visible.
            containerLayout.addView(timerView);
            timerView.setVisibility(View.GONE);
            timerView.setTextSize(0);
        }
    }


    private void detachVideoView() {
        LeLog.d(TAG, "detattachVideoView() ");
        if (videoView != null) {
            // Stops playback. containerLayout stays in the video container, so detachContainer is
            // needed to take it out.
            videoView.stop();
        }
        if (containerLayout != null) {
            containerLayout.removeAllViews();
            LeLog.d(TAG, "");
        } else {
            LeLog.d(TAG, "videoView not remove??");
        }
        LeLog.d(TAG, "detattachVideoView() ok");
    }

    /**
     * Removes the tagged layout and containerLayout from the container. The container's tag still
     * points at the layout, but with the layout's tag cleared isVideoViewAttached reports false,
     * so the next attach builds a new layout and removes the stale one through that tag.
     */
    private void detachContainer() {
        LeLog.d(TAG, "dettachContainer()");
        ViewGroup videoContainer = playContext.getVideoContainer();
        if (videoContainer == null) {
            LeLog.ePrint(TAG, "videoContainer 为空，这个可能导致广告出现 BUG 。。。。。");
        } else {
            // Assumes the tag is a RelativeLayout or null.
            RelativeLayout tag = (RelativeLayout) videoContainer.getTag();
            if (tag != null) {
                videoContainer.removeView(tag);
            }
        }
        if (containerLayout != null) {
            if (videoContainer != null) {
                videoContainer.removeView(containerLayout);
            }
            containerLayout.setTag(null);
        }
    }

    private void stopInternal() {
        if (timerView != null) {
            timerView.stop();
            timerView.setVisibility(View.GONE);
            LeLog.d(TAG, "stopInternal()");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data must be a Bundle carrying a state int; any observable is accepted.
        handlePlayerState((Bundle) data);
    }

    private void handlePlayerState(Bundle bundle) {
        // A Bundle without the key reads as 0.
        int state = bundle.getInt("state");
        switch (state) {
            // Completion falls through into the error cases to share the teardown. The state check
            // below limits onAdLoadError to real errors.
            case IPlayer.MEDIA_EVENT_PLAY_COMPLETE:
                if (currentAd != null)
                    currentAd.onAdPlayComplete();
            case IPlayer.MEDIA_ERROR_PREPARE_ERROR:
            case IPlayer.MEDIA_ERROR_DECODE_ERROR:
                if (state == IPlayer.MEDIA_ERROR_PREPARE_ERROR || state == IPlayer.MEDIA_ERROR_DECODE_ERROR) {
                    LeLog.d(TAG, "[error] 广告播放异常！！！请检查");
                    if (currentAd != null) {
                        currentAd.onAdLoadError();
                    }
                }
                // Clearing the ad info also resets the ad request count, the index and the current
                // ad, so the next ad block starts from its first element.
                applyAdInfo(null, false);
                // The listener hears onPlayComplete both for a finished block and for a failed
                // one.
                if (listener != null) {
                    listener.onPlayComplete();
                }
                // Both detaches run, so the layout leaves the container and the next PROXY_GET_AD
                // builds it again.
                detachVideoView();
                detachContainer();
                break;
            case IPlayer.MEDIA_EVENT_FIRST_RENDER:
                if (videoView == null || videoView.getPlayer() == null) {
                    LeLog.ePrint(TAG, "奇特的现象，在IPlayer.MEDIA_EVENT_FIRST_RENDER 事件中，居然得到播放器为空");
                    return;
                }
                // Whole seconds by integer division: 7900 ms gives 7.
                int currentPosition = (int) (videoView.getPlayer().getCurrentPosition() / 1000);
                int adDuration = (int) (videoView.getPlayer().getDuration() / 1000);
                if (adPlayInfo != null) {
                    playContext.setAdPlayInfo(adPlayInfo);
                }
                // A block resumed from a saved position counts down only what is left: a 25 s ad
                // first rendered at 10 s sets 15.
                if (currentPosition > 0) {
                    timerView.setDuration(adDuration - currentPosition);
                } else {
                    timerView.setDuration(adDuration);
                }
                timerView.setVisibility(View.VISIBLE);
                timerView.start();
                // Element 0 is started only when no element is current. A resumed block, whose
                // element PROXY_GET_AD already picked, is not restarted.
                if (currentAd == null && adPlayInfo != null && adPlayInfo.adElementMimes != null && adPlayInfo.adElementMimes.size() > 0) {
                    currentAd = adPlayInfo.adElementMimes.get(0);
                    if (currentAd != null) {
                        currentAd.onAdPlayStart();
                    }
                }
                break;
            case IPlayer.MEDIA_EVENT_BUFFER_START:
                // timerView is set only by attachVideoView, so these buffer events and first
                // render expect PROXY_GET_AD to have come first.
                timerView.pause();
                break;
            case IPlayer.MEDIA_EVENT_BUFFER_END:
                timerView.resume();
                break;

            case EventPlayProxy.PROXY_GET_AD:
                adPlayInfo = (AdPlayInfo) bundle.getSerializable("adPlayInfo");

                // A block still marked as playing is a resume. The index comes back from the
                // request count that onTimer stored, and the new list must have an element at that
                // index.
                if (playContext.isPlayingAd()) {
                    adIndex = playContext.getAdRequestCount();
                    currentAd = adPlayInfo.adElementMimes.get(playContext.getAdRequestCount());
                    currentAd.onAdResumed();
                }

                // Set after the resume check, so a first delivery is not taken for a resume.
                playContext.setPlayingAd(true);
                attachVideoView(); // 加载视图容器
                if (listener != null) {
                    listener.onStartPlay();
                }
                break;
            default:
                break;
        }

    }

    public void onClick(View v) {
        if (adPlayInfo == null || adPlayInfo.adElementMimes == null) {
            return;
        }
        // The element tapped is the one under the current position, not adIndex.
        clickThroughUrl = adPlayInfo.adElementMimes.get(getCurrentAdIndex()).getClickThrough();
        // An element with no click-through URL ignores taps.
        if (clickThroughUrl == null || clickThroughUrl.isEmpty()) {
            return;
        }

          /* 点击广告 */
        adPlayInfo.adElementMimes.get(getCurrentAdIndex()).onAdClicked(playContext.getContext(), clickThroughUrl);
    }

    /**
     * The index is the first element whose cumulative end in seconds is at or past the position in
     * ms; with durations 15 and 10, position 20000 returns 1. A position past the last element
     * returns the last index, as that element is still playing.
     */
    private int getCurrentAdIndex() {
        // Returns 0 until the timer, the ad info and the player exist.
        if (timerView == null || adPlayInfo == null || adPlayInfo.adElementMimes == null
            || videoView.getPlayer() == null) {
            return 0;
        }
        int position = (int) videoView.getPlayer().getCurrentPosition();
        int totalTime = 0;
        for (int i = 0; i < adPlayInfo.adElementMimes.size(); i++) {
            totalTime += adPlayInfo.adElementMimes.get(i).duration;
            if (position <= totalTime * 1000) {
                return i;
            }
        }
        // An empty list gives max(0, -1), so 0.
        return Math.max(0, adPlayInfo.adElementMimes.size() - 1);

    }


    @Override
    public void onTimer(int duration) {
        if (videoView != null && videoView.getPlayer() != null) {
            // Remaining whole seconds: a duration of 25000 ms at position 7000 ms shows 18.
            int currentPosition = (int) (videoView.getPlayer().getCurrentPosition() / 1000);
            int adDuration = (int) (videoView.getPlayer().getDuration() / 1000);
            timerView.setTime(adDuration - currentPosition);
        }

        if (listener != null) {
            listener.onPlaying(duration);
        }
        // 切换广告位
        if (adIndex != getCurrentAdIndex()) {
            // The position has crossed an element's cumulative end. With durations 15 and 10, a
            // tick at 15500 ms moves the index from 0 to 1, completing element 0 and starting
            // element 1.
            if (currentAd != null)
                currentAd.onAdPlayComplete();
            adIndex = getCurrentAdIndex();
            // Stored so that a later PROXY_GET_AD can resume at this element.
            playContext.setAdRequestCount(adIndex);
            // Told again once the index has moved, so the position is that of the new element.
            if (listener != null) {
                listener.onPlaying(duration);
            }
            // If the index is past the end of the list, currentAd is left as it was.
            if (adPlayInfo != null && adPlayInfo.adElementMimes != null
                && adPlayInfo.adElementMimes.size() > adIndex) {
                currentAd = adPlayInfo.adElementMimes.get(adIndex);
            }
            if (currentAd != null) {
                currentAd.onAdPlayStart();
            }
        }
    }

    /**
     * 获取播放进度
     * 
     * @return 播放时间，注意的是并非视频点播中总的播放时间
     */

    public int getAdPosition() {
        if (videoView == null || videoView.getPlayer() == null) {
            return 0;
        }

        // Subtracts the ends of earlier elements from the player position to give milliseconds
        // into the current element. With durations 15 and 10, adIndex 1 and position 20000, it
        // returns 5000. When adIndex is above 0, adPlayInfo must be set.
        int totalPlayedTime = 0;
        for (int i = 0; i < adIndex; i++) {
            if (i < adPlayInfo.adElementMimes.size()) {
                totalPlayedTime += adPlayInfo.adElementMimes.get(i).duration;
            }
        }
        return (int) (videoView.getPlayer().getCurrentPosition() - totalPlayedTime * 1000);
    }
}
