/*
 * Static wrappers over android.util.Log at info, debug and error levels.
 */
package com.seltalix.gapi.core.logger;

/**
 * The library's logging, over android.util.Log.
 */
public final class Log {

	private Log() {
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void e(String tag, Throwable error) {
		// A null exception message is logged as the text "null"; the stack trace goes with it.
		android.util.Log.e(tag, String.valueOf(error.getMessage()), error);
	}
}
