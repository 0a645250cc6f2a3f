package com.letv.universal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lecloud.receiver.ScreenObserver;

/**
 * Countdown text view for an ad; it ticks once per second and reports each remaining value to the
 * listener.
 */
public class TimerView extends TextView implements ScreenObserver.ScreenStateListener{
    int time;
    private int adDuration;

    public interface OnTimerListener {
        void onTimer(int time);
    }

    OnTimerListener onTimerListener;

    public void setOnTimerListener(OnTimerListener onTimerListener) {
        this.onTimerListener = onTimerListener;
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor registers the screen observer; views inflated from XML get no screen
     * callbacks.
     */
    public TimerView(Context context) {
        super(context);
        screenObserver = new ScreenObserver(context);
        screenObserver.startObserver(this);
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
        // The field always updates, but the text only changes while the view is shown.
        if (isShown())
            setText("广告 " + time + "s");
    }

    public int getDuration() {
        return adDuration;
    }

    public void setDuration(int duration) {
        this.adDuration = duration;
        setTime(adDuration);
    }

    Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            // The old value is displayed, then lowered, and the listener gets the new one, e.g.
            // showing 5 reports 4.
            setTime(time);
            time--;
            if (onTimerListener != null)
                onTimerListener.onTimer(time);
            // The last tick displays 0 and reports -1, then stops posting.
            if (time < 0) {
                stop();
                return;
            }
            postDelayed(this, 1000);
        }
    };
    private ScreenObserver screenObserver;
    /** Set while the countdown runs: between start or resume and pause, stop or its end. */
    private boolean counting;

    public void start() {
        counting = true;
        post(timeRunnable);
    }

    public void resume() {
        counting = true;
        try {
            // Removing first keeps a second copy of the runnable from running and doubling the
            // tick rate.
            removeCallbacks(timeRunnable);
        } catch (Exception e) {
        }
        post(timeRunnable);

    }

    public void pause() {
        counting = false;
        removeCallbacks(timeRunnable);

    }

    public void stop() {
        counting = false;
        removeCallbacks(timeRunnable);

    }


    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onUserPresent() {
        // Only a running countdown goes on; resume() removes the pending tick first, so it keeps
        // one tick a second. A paused or finished one stays as it is.
        if (counting) {
            resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (screenObserver != null) {
            screenObserver.stopObserver();
            screenObserver = null;
        }
        super.onDetachedFromWindow();
    }
}
