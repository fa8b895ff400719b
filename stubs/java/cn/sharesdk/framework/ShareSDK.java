// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which is not on Maven Central: only the
// member the app calls. Sharing itself is OnekeyShare's stand-in; nothing is sent anywhere.
package cn.sharesdk.framework;

import android.content.Context;

/** 分享 SDK 入口（替身） */
public class ShareSDK {

	/** 初始化：替身不连接任何平台，无事可做 */
	public static void initSDK(Context context) {
	}
}
