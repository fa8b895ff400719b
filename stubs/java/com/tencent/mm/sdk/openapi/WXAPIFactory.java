// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), which is not on Maven
// Central. The IWXAPI it makes plays the WeChat app's part in a sign-in: the signed-in WeChat user is the
// one that the system property "wx.identity" names as "openid,nickname" (e.g. -Dwx.identity=wx123,小李;
// WeChat's web API, whose stand-in is in the server stand-in, answers for the same user). Like WeChat, it
// answers a SendAuth.Req by opening the app's <package>.wxapi.WXEntryActivity with the answer: a fresh
// one-time code, or, when the property is unset, "the user cancelled". It makes no key and checks
// nothing of the app's.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

/** 创建微信 API（替身） */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) {
					return false;
				}
				String identity = System.getProperty("wx.identity");
				boolean signedIn = identity != null && identity.contains(",");
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("_wxapi_baseresp_errcode", signedIn ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
				intent.putExtra("_wxapi_sendauth_resp_token", signedIn ? UUID.randomUUID().toString().replace("-", "") : null);
				intent.putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("_wxapi_baseresp_errcode")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
				resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
				resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
