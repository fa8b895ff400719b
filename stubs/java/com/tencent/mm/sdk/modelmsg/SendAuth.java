// Stand-in for the WeChat SDK's sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth), which is not on
// Maven Central: only the members the app uses.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** 微信授权登录（替身） */
public final class SendAuth {

	private SendAuth() {
	}

	/** 授权请求 */
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** 授权应答：code 用来向微信换取用户信息 */
	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
