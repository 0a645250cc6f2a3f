package com.lecloud.leutils.timer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts down once per second from the starting value and pushes each new value to every
 * registered listener.
 */
public class LeTimer {
	protected static final String TAG = "LeTimer";
	private Timer timer;
	long time;
	List<ItimeChange> obs;
	private static final long DELAYMILLIS = 1000;

	/**
	 * Timer 构造
	 * 
	 * @param time
	 */
	public LeTimer(long time) {
		this.time = time;
		timer = new Timer();
		obs = new CopyOnWriteArrayList<ItimeChange>();
		start();
	}

	/**
	 * 重新设置不能小于原设置时间
	 * 
	 * @param newTime
	 */
	public void reSetTime(long newTime) {
		// Only a larger value restarts the count; an equal or smaller one is ignored.
		if (time < newTime) {
			pause();
			time = newTime;
			start();
		}
	}

	/**
	 * 开始计时操作
	 */
	public void start() {
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Pre-decrement, so listeners first see time minus one; the count keeps going
				// below zero. The list is walked as it stood, while others may register.
				long num = --time;
				for (ItimeChange ob : obs) {
					ob.changeTime(num);
				}
			}
		}, 0, DELAYMILLIS);
	}

	/**
	 * 暂停时钟，进行销毁操作 ，多次调用pause()方法需要重新调用 start()方法。如果仅仅是暂停时，不需调用pause()方法
	 */
	public void pause() {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so it is dropped and start() builds a
			// new one.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 添加监听，多次调用无效
	 * 
	 * @param listener
	 */
	public void registerChangeListener(ItimeChange listener) {
		if (!obs.contains(listener)) {
			obs.add(listener);
		}
	}

	/**
	 * 移除监听
	 * 
	 * @param listener
	 */
	public void unRegisterChangeListener(ItimeChange listener) {
		if (obs.contains(listener)) {
			obs.remove(listener);
		}
	}
}
