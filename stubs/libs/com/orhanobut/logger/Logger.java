/* Stand-in for the Logger library's Logger (not served by any registry): init only keeps the
 * tag that log lines would carry; the app logs through android.util.Log itself. */
package com.orhanobut.logger;

public final class Logger {
	private static String tag = "Logger";

	private Logger() {
	}

	public static void init() {
		init("Logger");
	}

	public static void init(String tag) {
		Logger.tag = tag;
	}
}
