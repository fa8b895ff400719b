/*
 * Drives the login screens under Robolectric against the stub Store: phone and password checks and
 * login, QQ sign-in that creates a user with no phone and hands off to the bind screen, WeChat
 * sign-in through WXEntryActivity, and binding a phone with an SMS code. A QQ or WeChat identity
 * is set as the system property qq.identity or wx.identity, in the form "openId,nickname". The
 * @After method clears both properties, so each test starts signed out of both. A login is checked
 * three ways: the user JSON kept in preferences (read by stored()), the records in store, and a
 * LOGIN broadcast.
 */
package com.velnofen.czwindows.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.activity.OtherLoginBindActivity;
import com.velnofen.czwindows.bean.User;
import com.velnofen.czwindows.util.GSONUtils;
import com.velnofen.czwindows.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.Store;

/** Log in by phone, by QQ and by WeChat, and bind a phone after a QQ/WeChat sign-in. */
public class LoginTest extends AppTestBase {

	@After
	public void signOutOfQQAndWeChat() {
		// Both properties are cleared even if a test set only one, because a leftover identity
		// would make a later test's first QQ or WeChat tap succeed instead of cancelling.
		System.clearProperty("qq.identity");
		System.clearProperty("wx.identity");
	}

	/**
	 * Fills a field by id; it throws ClassCastException if the view with that id is not an
	 * EditText.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Turns the field's error into a String, or null when no error is set, so assertEquals can
	 * compare it with the expected message.
	 */
	static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** The user that the app keeps as logged in, or null. */
	User stored() {
		// Reads key "user" from the "CZ_Windows" preferences in private mode (0) and parses it as
		// a User; the tests expect null here when nothing is saved.
		return GSONUtils.fromJson(context().getSharedPreferences("CZ_Windows", 0).getString("user", null), User.class);
	}

	boolean broadcast(String action) {
		// Scans every broadcast sent through the application, as recorded by Robolectric's shadow,
		// so a match shows the action was sent at least once, not how often.
		for (Intent i : shadowOf((android.app.Application) context()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aPhoneAndItsPasswordLogIn() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		// The clicks follow the screen's validation order: empty phone, then a 10-digit phone,
		// then a missing password; each click must stop at the first failing field.
		click(a, R.id.u_login);
		assertEquals("请输入手机号", error(a, R.id.u_phone));
		type(a, R.id.u_phone, "1380000000");
		click(a, R.id.u_login);
		assertEquals("请输入11位手机号", error(a, R.id.u_phone));
		type(a, R.id.u_phone, "13800000001");
		click(a, R.id.u_login);
		assertEquals("请输入密码", error(a, R.id.u_password));

		type(a, R.id.u_password, "654321");
		click(a, R.id.u_login);
		// A wrong password comes back as a toast rather than a field error, and no user is saved.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(stored());

		type(a, R.id.u_password, "123456");
		click(a, R.id.u_login);
		// On success the activity finishes, and the saved password is the MD5 of the typed one,
		// not the plain text.
		waitFor(a::isFinishing);
		assertEquals(1, (int) stored().id);
		assertEquals(Store.md5("123456"), stored().password);
		assertTrue(broadcast("android.intent.action.LOGIN"));
	}

	@Test
	public void aNewQQUserIsAskedToBindAPhone() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.qq_login); // nobody signed in to QQ: cancelled
		// settle() lets the cancelled attempt run to the end before the test checks that the
		// screen is still open.
		settle();
		assertFalse(a.isFinishing());

		System.setProperty("qq.identity", "qq-openid-7,小张");
		click(a, R.id.qq_login);
		waitFor(a::isFinishing);
		// The sign-in creates a store user found by openId, with loginType 0 and the nickname from
		// the property but no phone.
		Map<String, Object> u = Store.find(store.users, "openId", "qq-openid-7");
		assertEquals("小张", u.get("nicName"));
		assertEquals(0, u.get("loginType"));
		// With no phone, the screen must start OtherLoginBindActivity with the new user's id
		// instead of saving a login.
		Intent next = nextStarted(a);
		assertEquals(OtherLoginBindActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(u.get("id"), next.getIntExtra("userId", 0));
		assertNull(stored());
	}

	@Test
	public void aWeChatUserWithAPhoneIsLoggedIn() throws Exception {
		// loginType 1 and openId wx-9 match the wx.identity set next, so this existing user, who
		// has a phone, is the one expected to be logged in.
		store.users.add(Store.rec("id", 50, "name", "13900000050", "tel", "13900000050", "nicName", "老王",
				"password", Store.md5("123456"), "loginType", 1, "openId", "wx-9"));
		System.setProperty("wx.identity", "wx-9,老王");
		LoginActivity a = start(LoginActivity.class);
		// another app's broadcast of a WeChat identity logs nobody in
		context().sendBroadcast(new Intent("com.velnofen.wxdl").putExtra("josn", "{\"openid\":\"wx-9\",\"nickname\":\"老王\"}"));
		settle();
		assertNull(stored());
		click(a, R.id.weixin_login);
		// The WeChat button does not log in by itself; it starts WXEntryActivity, and the test
		// starts that intent explicitly to finish the round trip.
		Intent wx = nextStarted(a);
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());

		WXEntryActivity entry = start(WXEntryActivity.class, wx);
		// Both the entry activity and the login screen must finish before the saved user is
		// checked.
		waitFor(() -> entry.isFinishing() && a.isFinishing());
		assertEquals(50, (int) stored().id);
		assertEquals(1, (int) stored().loginType);
		assertEquals("wx-9", stored().openId);
		assertTrue(broadcast("android.intent.action.LOGIN"));
	}

	@Test
	public void aQQUserBindsAPhoneWithTheSMSCode() throws Exception {
		// User 60 has no phone and no password, like a QQ user who has just signed in.
		store.users.add(Store.rec("id", 60, "nicName", "小张", "tel", null, "password", null, "loginType", 0, "openId", "qq-1"));
		OtherLoginBindActivity a = start(OtherLoginBindActivity.class,
				new Intent(context(), OtherLoginBindActivity.class).putExtra("userId", 60));
		// A 10-digit number is refused on screen before any code is requested.
		type(a, R.id.input_phone, "1390000006");
		click(a, R.id.u_code);
		assertEquals("请输入11位手机号", error(a, R.id.input_phone));
		type(a, R.id.input_phone, "13900000060");
		click(a, R.id.u_code);
		// The code the screen keeps must equal the one the stub store issued for that phone; the
		// rest of the test types this code back.
		waitFor(() -> a.code != null);
		String code = store.smsCodes.get("13900000060");
		assertEquals(code, a.code);

		// within 60 s another bind screen reuses that code and says how long to wait; a taken phone is refused
		OtherLoginBindActivity b = start(OtherLoginBindActivity.class,
				new Intent(context(), OtherLoginBindActivity.class).putExtra("userId", 60));
		type(b, R.id.input_phone, "13800000002");
		click(b, R.id.u_code);
		// The toast must end with a wait of 59 or 60 seconds, since the countdown may or may not
		// have ticked once between the two requests.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(".*请(59|60)秒后再试"));
		type(b, R.id.input_code, code);
		type(b, R.id.u_userpass, "abcdef");
		type(b, R.id.userpass, "abcdef");
		click(b, R.id.save_login);
		// The phone 13800000002 already belongs to another user, so the bind is refused and user
		// 60 keeps a null tel.
		waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(store.user(60).get("tel"));

		// A wrong code is caught on screen as a field error, before the passwords are compared.
		type(a, R.id.input_code, "x" + code);
		click(a, R.id.save_login);
		assertEquals("验证码错误", error(a, R.id.input_code));
		type(a, R.id.input_code, code);
		type(a, R.id.u_userpass, "abcdef");
		type(a, R.id.userpass, "abcdeg");
		click(a, R.id.save_login);
		// Mismatched passwords show a toast, not a field error.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.userpass, "abcdef");
		click(a, R.id.save_login);
		// After a valid bind, the store record and the saved login both carry the new phone, and
		// the password is stored as MD5.
		waitFor(a::isFinishing);
		assertEquals("13900000060", store.user(60).get("tel"));
		assertEquals(Store.md5("abcdef"), store.user(60).get("password"));
		assertEquals("13900000060", stored().tel);
		assertTrue(broadcast("android.intent.action.LOGIN"));
	}
}
