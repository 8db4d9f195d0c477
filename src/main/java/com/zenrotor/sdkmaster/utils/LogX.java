/*
 * Wraps android.util.Log behind one process-wide minimum level: a call logs only when its priority
 * is at or above sLevel. Null messages are replaced by the text "null" before output. mask and
 * maskPhone shorten sensitive strings for log lines.
 */
package com.zenrotor.sdkmaster.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 * 
 */
public final class LogX {
	private LogX() {
	}

	public static final String TAG = "zenrotor";
	/**
	 * These values match the android.util.Log priority constants. NONE sits above all of them, so
	 * setting it silences every call.
	 */
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int VERBOSE = 2;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int NONE = 100;

	/**
	 * Defaults to WARN, so debug, info and verbose calls are dropped until setLevel lowers it.
	 */
	private static int sLevel = WARN;

	public static void setLevel(int level) {
		sLevel = level;
	}

	public static int getLevel() {
		return sLevel;
	}

	public static boolean isLoggable(int level) {
		return (level >= sLevel);
	}

	/**
	 * 脱敏日志输出：对手机号、身份证、邮箱等敏感字段进行掩码，避免明文出现在 logcat。
	 * 规则：长度不超过2时为 **；长度不超过6时保留首尾各1位；否则保留前3后3，中间统一为 ****。
	 */
	public static String mask(String sensitive) {
		// Null and empty input come back unchanged. A 2-character value becomes "**". A
		// 6-character value keeps its first and last character around "****". An 11-character
		// value keeps 3 characters at each end.
		if (TextUtils.isEmpty(sensitive)) return sensitive;
		int len = sensitive.length();
		if (len <= 2) return "**";
		if (len <= 6) return sensitive.charAt(0) + "****" + sensitive.charAt(len - 1);
		return sensitive.substring(0, 3) + "****" + sensitive.substring(len - 3);
	}

	/**
	 * 手机号脱敏：保留前3后4
	 */
	public static String maskPhone(String phone) {
		// Inputs under 7 characters, including null, fall back to mask. An 11-digit number keeps
		// its first 3 and last 4 digits.
		if (phone == null || phone.length() < 7) return mask(phone);
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isLoggable(DEBUG)) {
			Log.d(tag, safe(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isLoggable(ERROR)) {
			Log.e(tag, safe(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isLoggable(INFO)) {
			Log.i(tag, safe(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (isLoggable(VERBOSE)) {
			Log.v(tag, safe(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (isLoggable(WARN)) {
			Log.w(tag, safe(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isLoggable(DEBUG)) {
			Log.d(tag, safe(msg), tr);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isLoggable(ERROR)) {
			Log.e(tag, safe(msg), tr);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (isLoggable(INFO)) {
			Log.i(tag, safe(msg), tr);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (isLoggable(VERBOSE)) {
			Log.v(tag, safe(msg), tr);
		}
	}

	public static void w(String tag, Throwable tr) {
		if (isLoggable(WARN)) {
			Log.w(tag, tr);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (isLoggable(WARN)) {
			Log.w(tag, safe(msg), tr);
		}
	}

	private static String safe(String msg) {
		return msg == null ? "null" : msg;
	}
}
