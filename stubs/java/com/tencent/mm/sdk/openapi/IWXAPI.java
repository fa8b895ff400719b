// Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), which is not on Maven Central:
// only the members the app calls; WXAPIFactory makes the one that plays WeChat's part.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** 微信 API（替身） */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
