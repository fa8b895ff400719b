// Stand-in for the QQ open SDK's callback (com.tencent.tauth.IUiListener), which is not on Maven
// Central: the three callbacks the app implements.
package com.tencent.tauth;

/** QQ 登录、取用户信息的回调（替身） */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
