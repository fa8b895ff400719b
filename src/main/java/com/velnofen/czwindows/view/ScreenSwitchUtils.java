/*
 * Turns the sensor angle into a requested screen orientation for the activity registered by start,
 * until stop clears it. One shared instance holds the listener, built with the context from the
 * first init call.
 */
package com.velnofen.czwindows.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/** 根据重力感应切换横竖屏 */
public class ScreenSwitchUtils {

	private static ScreenSwitchUtils mInstance;
	private Activity mActivity;
	private OrientationEventListener mOrientationListener;

	private ScreenSwitchUtils(Context context) {
		mOrientationListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (mActivity == null || orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				// Angles near 90 or 270 degrees request landscape, and angles near 0 request
				// portrait: 100 gives landscape and 30 gives portrait, while 180 and the exact
				// borders 45, 135, 225 and 315 change nothing.
				if ((orientation > 45 && orientation < 135) || (orientation > 225 && orientation < 315)) {
					// Requesting only when the orientation differs avoids calling
					// setRequestedOrientation again on every sensor callback.
					if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else if (orientation < 45 || orientation > 315) {
					if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}
		};
	}

	/** 单例 */
	public static ScreenSwitchUtils init(Context context) {
		if (mInstance == null) {
			mInstance = new ScreenSwitchUtils(context);
		}
		return mInstance;
	}

	/** 开始监听方向 */
	public void start(Activity activity) {
		mActivity = activity;
		mOrientationListener.enable();
	}

	/** 停止监听方向 */
	public void stop() {
		mOrientationListener.disable();
		mActivity = null;
	}
}
