/*
 * Wraps Android logging and System.out behind one switch, showLogEnabled, which starts true and is
 * not changed in this class. The single-argument forms log under the fixed tag, while the
 * overloads that take a tag pass it through. Each method does nothing when the switch is off.
 */
package com.velnofen.czwindows.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "CZSC";
	private static boolean showLogEnabled = true;

	public static void out(String msg) {
		if (showLogEnabled) {
			// Goes to standard output rather than the Android log, so it has no tag or level.
			System.out.println(msg);
		}
	}

	public static void d(String msg) {
		if (showLogEnabled) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (showLogEnabled) {
			Log.i(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (showLogEnabled) {
			Log.v(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (showLogEnabled) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (showLogEnabled) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String msg, Throwable e) {
		if (showLogEnabled) {
			Log.e(TAG, msg, e);
		}
	}

	public static void d(String tag, String msg) {
		if (showLogEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (showLogEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (showLogEnabled) {
			Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (showLogEnabled) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (showLogEnabled) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable e) {
		if (showLogEnabled) {
			Log.e(tag, msg, e);
		}
	}
}
