// Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq), which is not on
// Maven Central: the app only names the type.
package com.tencent.mm.sdk.modelbase;

/** 发给微信的请求（替身） */
public abstract class BaseReq {
}
