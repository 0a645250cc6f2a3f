package com.lecloud.http;

import com.lecloud.log.LogDog;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Performs committed http jobs one at a time on a background thread. Jobs committed while the
 * worker is not running wait for startBackground.
 */
public class LeHttpJobManager {

	private static final String TAG = "LeHttpJobManager";

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	private static LeHttpJobManager sInstance;

	private final LinkedBlockingDeque<LeHttpJob> mJobs = new LinkedBlockingDeque<LeHttpJob>();

	/**
	 * volatile lets the worker thread see exit()'s null without taking the lock.
	 */
	private volatile Thread mWorker;

	public static synchronized LeHttpJobManager getInstance() {
		if (sInstance == null) {
			sInstance = new LeHttpJobManager();
		}
		return sInstance;
	}

	public void commitJob(LeHttpJob job) {
		// offer on this unbounded deque does not block and returns true. A null job throws
		// NullPointerException.
		mJobs.offer(job);
	}

	public synchronized void startBackground() {
		if (mWorker != null) {
			return;
		}
		mWorker = new Thread(TAG) {
			@Override
			public void run() {
				try {
					while (true) {
						LeHttpJob job = mJobs.take();
						// A worker that has been exited leaves the job to the next one.
						if (mWorker != this) {
							mJobs.putFirst(job);
							return;
						}
						// Every committed job is a GET (logRequest); its reply is not used.
						LogDog.executeHttpReuqest(job.uri);
					}
				} catch (InterruptedException e) {
					// exit() while waiting
				}
			}
		};
		mWorker.start();
	}

	public synchronized void exit() {
		if (mWorker != null) {
			// The interrupt wakes a take() that is waiting. The null lets startBackground start a
			// fresh thread.
			mWorker.interrupt();
			mWorker = null;
		}
	}
}
