package com.lecloud.http;

import com.lecloud.LeConstants;
import com.lecloud.leutils.LeLog;
import com.lecloud.log.LogDog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Performs committed http jobs one at a time on a background thread. Jobs committed while the
 * worker is not running wait for startBackground.
 */
public class LeHttpJobManager {

	private static final String TAG = "LeHttpJobManager";

	private static LeHttpJobManager sInstance;

	private final LinkedBlockingQueue<LeHttpJob> mJobs = new LinkedBlockingQueue<LeHttpJob>();

	private Thread mWorker;

	public static synchronized LeHttpJobManager getInstance() {
		if (sInstance == null) {
			sInstance = new LeHttpJobManager();
		}
		return sInstance;
	}

	public void commitJob(LeHttpJob job) {
		mJobs.offer(job);
	}

	public synchronized void startBackground() {
		if (mWorker != null) {
			return;
		}
		mWorker = new Thread(TAG) {
			@Override
			public void run() {
				while (!isInterrupted()) {
					try {
						perform(mJobs.take());
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		mWorker.start();
	}

	public synchronized void exit() {
		if (mWorker != null) {
			mWorker.interrupt();
			mWorker = null;
		}
	}

	private static void perform(LeHttpJob job) {
		LeLog.d(TAG, "perform " + job.toJson());
		if (job.action == LeHttpJob.ACTION_GET) {
			LogDog.executeHttpReuqest(job.uri);
			return;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(job.uri).openConnection();
			connection.setConnectTimeout(LeConstants.CONNECTION_TIMEOUT);
			connection.setReadTimeout(LeConstants.SO_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(job.body == null ? new byte[0] : job.body.getBytes("UTF-8"));
			out.close();
			LeLog.d(TAG, "post " + job.uri + " : " + connection.getResponseCode());
		} catch (Exception e) {
			LeLog.e(TAG, "post " + job.uri, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
