/* Stand-in for the Umeng social SDK's Log (not served by any registry): hands on to
 * android.util.Log. */
package com.umeng.socialize.utils;

public final class Log {
	private Log() {
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
