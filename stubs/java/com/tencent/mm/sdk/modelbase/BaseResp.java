// Stand-in for the WeChat SDK's answer base (com.tencent.mm.sdk.modelbase.BaseResp), which is not on
// Maven Central: only the members the app reads.
package com.tencent.mm.sdk.modelbase;

/** 微信的应答（替身） */
public abstract class BaseResp {

	/** 应答的结果码 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
