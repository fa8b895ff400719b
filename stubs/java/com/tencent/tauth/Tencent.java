// Stand-in for the QQ open SDK's entry (com.tencent.tauth.Tencent), which is not on Maven Central: only
// the members the app calls. It plays the QQ app's part in a sign-in: the signed-in QQ user is the one
// that the system property "qq.identity" names as "openid,nickname" (e.g. -Dqq.identity=qq123,小张).
// When the property is unset, the user cancels. It makes no key and checks nothing of the app's.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/** QQ 登录入口（替身） */
public class Tencent {

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** 登录：随后在主线程回调 listener，成功时 response 带 openid */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final String[] identity = identity();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (identity == null) {
					listener.onCancel();
					return;
				}
				token.setOpenId(identity[0]);
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("openid", identity[0]));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return 0;
	}

	public QQToken getQQToken() {
		return token;
	}

	/** The QQ user signed in on this device: {openid, nickname}, or null. */
	static String[] identity() {
		String v = System.getProperty("qq.identity");
		if (v == null || !v.contains(",")) {
			return null;
		}
		return v.split(",", 2);
	}
}
