/*
 * Receives the login callback: onCreate hands the launching Intent to the API object in
 * LoginActivity.WXapi, which calls onReq or onResp. A successful authorization starts two chained
 * requests: the first trades the code for an access token and openid, and the second fetches the
 * user's profile, whose raw body goes out as a local broadcast for the login screen. A request
 * failure or a missing token shows a toast and finishes; success finishes after the broadcast.
 */
package com.velnofen.czwindows.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.constant.Constant;
import com.velnofen.czwindows.util.AppToast;
import com.velnofen.czwindows.util.HttpUtil;
import com.velnofen.czwindows.util.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录回调：微信授权后打开本界面，用 code 向微信换取用户信息（openid、nickname），
 * 再以广播 com.velnofen.wxdl（extra "josn"）交给 LoginActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	/** 微信开放平台的 AppSecret */
	private static final String Wx_AppSecret = "00000000000000000000000000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginActivity.WXapi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from the app are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only an OK authorization response carries a code; any other type or error code closes
		// the screen.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			getAccessToken(((SendAuth.Resp) resp).code);
		} else {
			// 用户取消或拒绝授权
			finish();
		}
	}

	/** 用 code 换取 access_token 和 openid */
	private void getAccessToken(String code) {
		// Final so the callbacks can log it.
		final String url = "http://api.weixin.qq.com/sns/oauth2/access_token";
		RequestParams params = new RequestParams();
		params.put("appid", Constant.Wx_AppID);
		params.put("secret", Wx_AppSecret);
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				try {
					JSONObject json = new JSONObject(data);
					// A reply without access_token counts as a failure; if it has a token but no
					// openid, getString throws and the catch reports the failure as well.
					if (json.has("access_token")) {
						getUserInfo(json.getString("access_token"), json.getString("openid"));
						// Returns without finishing; getUserInfo's callbacks finish the activity.
						return;
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, url, e);
				}
				AppToast.toastShortMessage(WXEntryActivity.this, "微信登录失败");
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, url, throwable);
				AppToast.toastShortMessage(WXEntryActivity.this, "网络连接失败，请检查当前网络！");
				finish();
			}
		});
	}

	/** 取微信用户信息，交给 LoginActivity */
	private void getUserInfo(String accessToken, String openid) {
		final String url = "http://api.weixin.qq.com/sns/userinfo";
		RequestParams params = new RequestParams();
		params.put("access_token", accessToken);
		params.put("openid", openid);
		HttpUtil.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				// The body is sent unparsed, so the receiver parses it; LocalBroadcastManager
				// delivers it only inside this app.
				Intent intent = new Intent("com.velnofen.wxdl");
				intent.putExtra("josn", data);
				LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, url, throwable);
				AppToast.toastShortMessage(WXEntryActivity.this, "网络连接失败，请检查当前网络！");
				finish();
			}
		});
	}
}
