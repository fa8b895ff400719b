/*
 * Converts dp to pixels, rounded to nearest: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1,
 * which is cut to 21.
 */
package com.velnofen.czwindows.util;

import android.content.Context;

import com.velnofen.czwindows.app.AppApplication;

/** dp 转像素 */
public class PixelUtil {

	public static int dp2px(float value) {
		return dp2px(value, AppApplication.getInstance());
	}

	public static int dp2px(float value, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}
}
