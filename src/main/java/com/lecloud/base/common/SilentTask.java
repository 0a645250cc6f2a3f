/*
 * Base for fire-and-forget tasks. run applies the stored thread priority, marks the task RUNNING,
 * and calls runInBackground unless cancel came first. Any Exception from the body is logged, and
 * none reaches the executing thread.
 */
package com.lecloud.base.common;

import com.lecloud.leutils.LeLog;

/**
 * 执行某个任务，不对任务结果进行回调
 *
 */
public abstract class SilentTask implements ITask {

	private static final String TAG = "SilentTask";

	protected volatile boolean mCanceled = false;

	protected volatile int mThreadPriority;
	protected int mStatus = Status.PENDING;

	public SilentTask() {
		// The default is Android's background priority. To change it, call setThreadPriority
		// before run, because run reads the value once at its start.
		mThreadPriority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
	}

	@Override
	public void run() {

		android.os.Process.setThreadPriority(mThreadPriority);

		mStatus = Status.RUNNING;

		try {
			// Canceling only stops a task that has not started yet. Once runInBackground is
			// executing, the body must check mCanceled itself to stop early.
			if (!mCanceled) {
				runInBackground();
			}
		} catch (Exception e) {
			LeLog.ePrint(TAG, "run", e);
		}
	}

	/**
	 * 执行任务逻辑
	 */
	public abstract void runInBackground();

	@Override
	public int getStatus() {
		return mStatus;
	}

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}

	@Override
	public final void cancel() {
		mCanceled = true;
	}

	@Override
	public void setThreadPriority(int priority) {
		this.mThreadPriority = priority;
	}

}
