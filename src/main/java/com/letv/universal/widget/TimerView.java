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

    public void start() {
        post(timeRunnable);
    }

    public void resume() {
        try {
            // Removing first keeps a second copy of the runnable from running and doubling the
            // tick rate.
            removeCallbacks(timeRunnable);
        } catch (Exception e) {
        }
        post(timeRunnable);

    }

    public void pause() {
        removeCallbacks(timeRunnable);

    }

    public void stop() {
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
        // resume() removes the pending tick first, so unlocking while counting keeps one tick a second.
        resume();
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
