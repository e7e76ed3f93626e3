/*
 * Compares dotted version strings numerically for the update check.
 */
package com.dravovel.txb.main;

import com.dravovel.txb.util.StringUtils;

/**
 * 版本比较
 */
public class CatogeryDataParseUtil {

	/**
	 * 服务器版本比已装版本新时为 true。按点分的数字逐段比较，缺的段当 0（"1.1" 与 "1.1.0" 相同）；
	 * 已装版本为空时当作更旧。
	 */
	public static boolean isUpdate(String installedVersion, String serverVersion) {
		if (StringUtils.isEmpty(serverVersion)) {
			return false;
		}
		if (StringUtils.isEmpty(installedVersion)) {
			return true;
		}
		String[] installed = installedVersion.trim().split("\\.");
		String[] server = serverVersion.trim().split("\\.");
		// Example: installed "1.9" against server "1.10" compares 1 with 1, then 9 with 10, so
		// true; "1.2.0" against "1.2" ends the loop equal and returns false.
		for (int i = 0; i < Math.max(installed.length, server.length); i++) {
			long a = i < installed.length ? toNumber(installed[i]) : 0;
			long b = i < server.length ? toNumber(server[i]) : 0;
			if (a != b) {
				return b > a;
			}
		}
		return false;
	}

	// 只取开头的数字，没有数字为 0
	private static long toNumber(String part) {
		int end = 0;
		// The 18-digit cap keeps Long.parseLong from overflowing; "3beta" gives 3 and "rc1" gives
		// 0.
		while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
	}
}
