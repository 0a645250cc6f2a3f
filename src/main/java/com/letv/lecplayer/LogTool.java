package com.letv.lecplayer;

import android.util.Log;

/**
 * Log output of the native player wrapper.
 */
class LogTool {
	static void d(String tag, String msg) {
		// Logs always; unlike LeLog there is no DEBUG switch.
		Log.d(tag, msg);
	}

	static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
