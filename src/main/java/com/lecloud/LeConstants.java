/*
 * Holds SDK-wide constants (version strings, connect and read timeouts in milliseconds, a log
 * switch) and one static Context shared by every caller in the process, which getContext returns
 * as null until setContext stores one.
 */
package com.lecloud;

import android.content.Context;

public class LeConstants {

	public static final String ARK_VERSION = "LeCloud_Android_SDK_4.0";

	public static final String BUILD_VERSION = "2016-04-25-17";

	public static final String VERSION = "4.0";

	/**
	 * 连接超时时长，默认 5000 ms
	 */
	public static final int CONNECTION_TIMEOUT = 5000;

	/**
	 * SO超时时长，默认 8000 ms
	 */
	public static final int SO_TIMEOUT = 8000;

	// 是否打开log
	public static final boolean DEBUG = false;

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		LeConstants.context = context;
	}

}
