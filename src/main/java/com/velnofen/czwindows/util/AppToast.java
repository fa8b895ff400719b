/*
 * Shows the given text as a toast using Toast.LENGTH_SHORT or Toast.LENGTH_LONG, built with the
 * caller's context.
 */
package com.velnofen.czwindows.util;

import android.content.Context;
import android.widget.Toast;

/** 提示信息 */
public class AppToast {

	public static void toastShortMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastLongMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
