// Stand-in for the QQ open SDK's user-info call (com.tencent.connect.UserInfo), which is not on Maven
// Central: only the members the app calls. It answers with the nickname of the QQ user that the system
// property "qq.identity" ("openid,nickname") names, for the openid the token holds; when the property
// is unset or names someone else, the call is cancelled.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/** QQ 用户信息（替身） */
public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** 取用户信息：随后在主线程回调 listener，response 带 nickname */
	public void getUserInfo(final IUiListener listener) {
		final String v = System.getProperty("qq.identity");
		final String[] identity = v == null || !v.contains(",") ? null : v.split(",", 2);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (identity == null || !identity[0].equals(token.getOpenId())) {
					listener.onCancel();
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("nickname", identity[1]));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
