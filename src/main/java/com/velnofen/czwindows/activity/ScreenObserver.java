/*
 * Wraps a broadcast receiver for screen on/off events. requestScreenStateUpdate stores the
 * listener and registers the receiver on the given context, and stopScreenStateUpdate unregisters
 * it. The receiver forwards each event to whichever listener was stored last.
 */
package com.velnofen.czwindows.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** 监听屏幕亮屏/锁屏 */
public class ScreenObserver {

	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	public ScreenObserver(Context context) {
		mContext = context;
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	/** 开始监听屏幕状态 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Calls must be paired: stopScreenStateUpdate has to follow a request, because Android's
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	/** 停止监听屏幕状态 */
	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two registered actions are matched; any other intent is ignored.
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				mScreenStateListener.onScreenOff();
			}
		}
	}

	/** 屏幕状态回调 */
	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}
}
