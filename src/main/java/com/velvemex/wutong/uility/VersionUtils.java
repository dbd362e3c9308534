package com.velvemex.wutong.uility;

import android.os.Build;

public class VersionUtils {

	/**
	 * True from API 11 (Honeycomb) on.
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
