/* Stand-in for the Tencent open SDK's Util (not served by any registry): the string check the
 * app uses. */
package com.tencent.open.utils;

public final class Util {
	private Util() {
	}

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
