// Stand-in for the QQ open SDK's session token (com.tencent.connect.auth.QQToken), which is not on Maven
// Central: it holds the openid of the signed-in user for the stand-in's UserInfo.
package com.tencent.connect.auth;

/** QQ 登录凭证（替身） */
public class QQToken {

	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
