/*
 * Robolectric tests of the account screens. Each test drives an Activity through its widgets and
 * checks the toasts, field errors, the next started Intent and the test server's store. Steps that
 * depend on a server reply wait, with waitFor, on a field the reply sets or on the screen
 * finishing. Steps asserted right after a click get no wait for a reply. Multi-screen flows are
 * chained by starting each next Activity from the Intent the previous one started.
 */
package com.velnofen.czwindows.account;

import static com.velnofen.czwindows.account.LoginTest.error;
import static com.velnofen.czwindows.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.velnofen.czwindows.AppTestBase;
import com.velnofen.czwindows.R;
import com.velnofen.czwindows.activity.AboutActivity;
import com.velnofen.czwindows.activity.BingPhoneActivity;
import com.velnofen.czwindows.activity.BingTelFirstActivity;
import com.velnofen.czwindows.activity.BingTelFourthActivity;
import com.velnofen.czwindows.activity.BingTelSecondActivity;
import com.velnofen.czwindows.activity.BingTelThirdActivity;
import com.velnofen.czwindows.activity.ChangePassActivity;
import com.velnofen.czwindows.activity.ForgetPassFirstActivity;
import com.velnofen.czwindows.activity.ForgetPassFourthActivity;
import com.velnofen.czwindows.activity.ForgetPassSecondActivity;
import com.velnofen.czwindows.activity.ForgetPassthirdActivity;
import com.velnofen.czwindows.activity.LoginActivity;
import com.velnofen.czwindows.activity.PopSexActivity;
import com.velnofen.czwindows.activity.RegisterFirstActivity;
import com.velnofen.czwindows.activity.RegisterFourthActivity;
import com.velnofen.czwindows.activity.RegisterSecondActivity;
import com.velnofen.czwindows.activity.RegisterThirdActivity;
import com.velnofen.czwindows.activity.SetNetworkActivity;
import com.velnofen.czwindows.activity.SettingActivity;
import com.velnofen.czwindows.activity.XieYiActivity;
import com.velnofen.czwindows.constant.Code;
import com.velnofen.czwindows.constant.Utils;
import com.velnofen.czwindows.tabhost.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import stub.Store;

/** Register, reset the password, change the phone or the password, the settings and about. */
public class AccountTest extends AppTestBase {

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Compares class names because the Intent names its target by component.
	 */
	static void assertStarted(Class<?> cls, Intent i) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	@Test
	public void registerWithTheSMSCodeAndTheAgreementThenATakenPhoneIsRefused() throws Exception {
		RegisterFirstActivity a = start(RegisterFirstActivity.class);
		click(a, R.id.r_xieyi);
		XieYiActivity xieyi = start(XieYiActivity.class, nextStarted(a));
		assertEquals("用户协议", text(xieyi, R.id.header_htv_subtitle));

		// Nine digits give the field error right after the click, with no wait for a reply.
		type(a, R.id.input_phone, "139000000");
		click(a, R.id.u_code);
		assertEquals("请输入11位手机号", error(a, R.id.input_phone));
		type(a, R.id.input_phone, "13900000070");
		click(a, R.id.u_code);
		// The code arrives from another thread, so the test waits until the screen stores it and
		// then compares it with what the server sent.
		waitFor(() -> a.code != null);
		String code = store.smsCodes.get("13900000070");
		assertEquals(code, a.code);
		// back on this screen within 60 s: the seconds left are shown
		RegisterFirstActivity again = start(RegisterFirstActivity.class);
		type(again, R.id.input_phone, "13900000070");
		click(again, R.id.u_code);
		assertTrue(toast(), toast().matches(".*请(59|60)秒后再试"));

		type(a, R.id.input_code, code);
		// The agreement box starts ticked: this click unticks it, so the next step is refused
		// until a second click ticks it again.
		click(a, R.id.u_check);
		click(a, R.id.get_code);
		assertEquals("请阅读并接受协议", toast());
		click(a, R.id.u_check);
		click(a, R.id.get_code);
		Intent third = nextStarted(a);
		assertStarted(RegisterThirdActivity.class, third);
		assertEquals("13900000070", third.getStringExtra("tel"));

		RegisterThirdActivity t = start(RegisterThirdActivity.class, third);
		click(t, R.id.save_login);
		assertEquals("请输入昵称", error(t, R.id.u_username));
		type(t, R.id.u_username, "新人");
		type(t, R.id.u_userpass, "abc123");
		type(t, R.id.userpass, "abc123");
		// The fourth field takes a referrer's phone; user 1's number makes the new user's
		// recommendUserId 1.
		type(t, R.id.code, "13800000001");
		click(t, R.id.save_login);
		// The screen finishes once the registration is stored.
		waitFor(t::isFinishing);
		Map<String, Object> u = Store.find(store.users, "tel", "13900000070");
		assertEquals("新人", u.get("nicName"));
		// The password is stored as its MD5 hash, not as typed.
		assertEquals(Store.md5("abc123"), u.get("password"));
		assertEquals(1, u.get("recommendUserId"));

		// Registering the same phone again must leave the user count unchanged.
		int users = store.users.size();
		RegisterThirdActivity taken = start(RegisterThirdActivity.class, third);
		type(taken, R.id.u_username, "又一个");
		type(taken, R.id.u_userpass, "abc123");
		type(taken, R.id.userpass, "abc123");
		click(taken, R.id.save_login);
		waitFor(() -> "该手机号已被注册".equals(toast()));
		assertEquals(users, store.users.size());
	}

	@Test
	public void theOlderRegisterStepsAskForThePictureCodeAndEndAtLogin() throws Exception {
		RegisterSecondActivity a = start(RegisterSecondActivity.class,
				new Intent(context(), RegisterSecondActivity.class).putExtra("name", "13900000080"));
		// A wrong picture code gets a toast right after the click, with no wait for a reply.
		type(a, R.id.imgCode, "0000");
		click(a, R.id.u_code);
		assertEquals("校验码输入错误", toast());
		// The right code, typed in lower case, passes.
		type(a, R.id.imgCode, Code.getInstance().getCode().toLowerCase());
		click(a, R.id.u_code);
		waitFor(() -> a.code != null);
		type(a, R.id.input_code, store.smsCodes.get("13900000080"));
		click(a, R.id.go_check);
		Intent third = nextStarted(a);
		assertStarted(RegisterThirdActivity.class, third);
		assertEquals("13900000080", third.getStringExtra("tel"));

		RegisterFourthActivity done = start(RegisterFourthActivity.class);
		// The last step forwards to login after a delay; three seconds of looper time is enough
		// for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertStarted(LoginActivity.class, nextStarted(done));
	}

	@Test
	public void resetThePasswordWithTheSMSCode() throws Exception {
		ForgetPassFirstActivity f = start(ForgetPassFirstActivity.class);
		type(f, R.id.register_phone, "1380000000");
		// Ten digits are refused the same way.
		click(f, R.id.get_code);
		assertEquals("请输入11位手机号", error(f, R.id.register_phone));
		type(f, R.id.register_phone, "13800000001");
		click(f, R.id.get_code);
		// A valid phone moves on with no wait, because the second step requests the code when it
		// starts.
		Intent second = nextStarted(f);
		assertStarted(ForgetPassSecondActivity.class, second);

		ForgetPassSecondActivity s = start(ForgetPassSecondActivity.class, second); // asks for the code at once
		waitFor(() -> s.number != null);
		assertEquals(store.smsCodes.get("13800000001"), s.number);
		start(ForgetPassSecondActivity.class, second); // within 60 s: the seconds left
		assertTrue(toast(), toast().matches(".*请(59|60)秒后再试"));

		// A code with an extra digit fails the comparison with the code the screen stored.
		type(s, R.id.input_code, "1" + s.number);
		click(s, R.id.go_check);
		assertEquals("验证码错误", error(s, R.id.input_code));
		type(s, R.id.input_code, s.number);
		type(s, R.id.u_userpass, "newpw1");
		type(s, R.id.userpass, "newpw1");
		click(s, R.id.go_check);
		waitFor(s::isFinishing);
		// The reset phone belongs to user 1 in the seed.
		assertEquals(Store.md5("newpw1"), store.user(1).get("password"));
	}

	@Test
	public void anUnknownPhoneGetsNoResetCodeAndTheOlderStepsSetThePassword() throws Exception {
		ForgetPassSecondActivity s = start(ForgetPassSecondActivity.class,
				new Intent(context(), ForgetPassSecondActivity.class).putExtra("number", "13900000099"));
		// A phone with no account gets a failure toast and no stored code.
		waitFor(() -> "验证码获取失败，请稍后重试".equals(toast()));
		assertNull(s.number);

		ForgetPassthirdActivity t = start(ForgetPassthirdActivity.class,
				new Intent(context(), ForgetPassthirdActivity.class).putExtra("tel", "13800000002"));
		// Three characters are too short and get the field error.
		type(t, R.id.input_pass, "abc");
		click(t, R.id.save_login);
		assertEquals("请输入密码", error(t, R.id.input_pass));
		type(t, R.id.input_pass, "abcdef");
		type(t, R.id.passAgain, "abcdef");
		click(t, R.id.save_login);
		waitFor(t::isFinishing);
		assertEquals(Store.md5("abcdef"), store.user(2).get("password"));
		ForgetPassFourthActivity four = start(ForgetPassFourthActivity.class, nextStarted(t));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertStarted(LoginActivity.class, nextStarted(four));
	}

	@Test
	public void changeTheBoundPhoneThenLogInAgain() throws Exception {
		// The change flow runs with a logged-in user, which login stores as the login screen
		// would.
		login(1);
		BingTelFirstActivity one = start(BingTelFirstActivity.class);
		click(one, R.id.next);
		assertEquals("请输入手机号", error(one, R.id.oldTel));
		type(one, R.id.oldTel, "13800000001");
		click(one, R.id.next);

		BingTelSecondActivity two = start(BingTelSecondActivity.class, nextStarted(one));
		// Without a picture code the SMS request is not sent.
		click(two, R.id.u_code);
		assertEquals("校验码不能为空", toast());
		type(two, R.id.imgCode, Code.getInstance().getCode());
		click(two, R.id.u_code);
		waitFor(() -> two.number != null);
		// The first SMS code goes to the old phone.
		type(two, R.id.input_code, store.smsCodes.get("13800000001"));
		click(two, R.id.go_check);

		BingTelThirdActivity three = start(BingTelThirdActivity.class, nextStarted(two));
		type(three, R.id.newTel, "13900000090");
		click(three, R.id.next);
		Intent fourth = nextStarted(three);
		// The fourth step still carries the old phone; the new one is confirmed by its own SMS
		// code.
		assertEquals("13800000001", fourth.getStringExtra("tel"));

		BingTelFourthActivity four = start(BingTelFourthActivity.class, fourth);
		type(four, R.id.imgCode, Code.getInstance().getCode());
		click(four, R.id.u_code);
		waitFor(() -> four.number != null);
		type(four, R.id.input_code, "0" + four.number);
		click(four, R.id.go_check);
		assertEquals("验证码错误", error(four, R.id.input_code));
		type(four, R.id.input_code, store.smsCodes.get("13900000090"));
		click(four, R.id.go_check);
		waitFor(four::isFinishing);
		assertEquals("绑定成功，请重新登录", toast());
		// The new phone is saved on user 1, and the user is sent to log in again.
		assertEquals("13900000090", store.user(1).get("tel"));
		assertStarted(LoginActivity.class, nextStarted(four));
	}

	@Test
	public void theBindPhonePromptChecksTheNumberOrSkips() throws Exception {
		BingPhoneActivity a = start(BingPhoneActivity.class);
		click(a, R.id.bing_phone);
		assertEquals("手机号不能为空", toast());
		// Eleven digits alone are not enough: this number is refused and the screen stays open.
		type(a, R.id.number, "12345678901");
		click(a, R.id.bing_phone);
		assertEquals("输入的手机号码不正确", toast());
		assertFalse(a.isFinishing());
		// Skipping goes straight to the main tabs.
		click(a, R.id.no_bing);
		assertStarted(TabActivity.class, nextStarted(a));
	}

	@Test
	public void changeThePasswordThenLogInAgain() throws Exception {
		login(1);
		ChangePassActivity c = start(ChangePassActivity.class);
		// A wrong old password gets its toast with no wait for a reply; the seed's password is
		// 123456.
		type(c, R.id.old_pass, "111111");
		click(c, R.id.save);
		assertEquals("原密码输入错误", toast());
		type(c, R.id.old_pass, "123456");
		// Three characters are refused and six are accepted.
		type(c, R.id.new_pass, "abc");
		type(c, R.id.new_pass2, "abc");
		click(c, R.id.save);
		assertEquals("请输入密码", error(c, R.id.new_pass));
		type(c, R.id.new_pass, "abcdef");
		type(c, R.id.new_pass2, "abcdef");
		click(c, R.id.save);
		waitFor(c::isFinishing);
		assertEquals(Store.md5("abcdef"), store.user(1).get("password"));
		assertStarted(LoginActivity.class, nextStarted(c));
	}

	@Test
	public void editTheNicknameSexAndBirthday() throws Exception {
		login(1);
		SettingActivity s = start(SettingActivity.class);
		// The fields show the seed's user 1 as stored by login.
		assertEquals("13800000001", text(s, R.id.username_text));
		assertEquals("男", text(s, R.id.sex_text));
		assertEquals("1990-01-01", text(s, R.id.birthday_text));
		// Spaces alone count as no nickname.
		type(s, R.id.nick_name, "  ");
		click(s, R.id.finish);
		assertEquals("请输入昵称", toast());

		type(s, R.id.nick_name, "明明");
		click(s, R.id.sex_layout);
		// Sex is picked on a screen started for a result; Robolectric does not link the two
		// screens, so the test starts it and hands its result back with receiveResult.
		ShadowActivity.IntentForResult forSex = shadowOf(s).getNextStartedActivityForResult();
		PopSexActivity pop = start(PopSexActivity.class, forSex.intent);
		click(pop, R.id.woman);
		assertTrue(pop.isFinishing());
		shadowOf(s).receiveResult(forSex.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		assertEquals("女", text(s, R.id.sex_text));
		click(s, R.id.birthday_layout);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 5 is June and the field shows 1995-06-20.
		date.updateDate(1995, 5, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1995-06-20", text(s, R.id.birthday_text));

		click(s, R.id.finish);
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("明明", store.user(1).get("nicName"));
		// Woman is stored as sex 0, and the birthday is stored with a midnight time.
		assertEquals(0, store.user(1).get("sex"));
		assertEquals("1995-06-20 00:00:00", store.user(1).get("birthday"));
	}

	@Test
	public void aNewAvatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
		login(1);
		shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		SettingActivity s = start(SettingActivity.class);
		click(s, R.id.header_layout);
		PopupWindow pop = shadowOf((Application) context()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.layout_choose).performClick();

		// the gallery answers with a picture, then the crop app writes its square where it was asked to
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The same bytes serve as both the picked photo and the cropped result, so the uploaded
		// file's size can be compared with them.
		byte[] jpeg = Store.placeholderPng();
		File picture = new File(context().getCacheDir(), "picked.jpg");
		Files.write(picture.toPath(), jpeg);
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is requested on the picked file itself.
		assertEquals(Uri.fromFile(picture), crop.getData());
		write((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), jpeg);
		shadowOf(s).receiveResult(crop, Activity.RESULT_OK, new Intent());

		waitFor(() -> "头像修改成功".equals(toast()));
		String header = (String) store.user(1).get("header");
		assertTrue(header, header.startsWith("/upload/header/1_"));
		// The leading slash is dropped so that resolve keeps the path under the store's files
		// directory; an absolute path would replace it.
		assertEquals(jpeg.length, Files.size(store.files.resolve(header.substring(1))));
	}

	/**
	 * Creates the parent folders first, since the crop target's directory may not exist yet.
	 */
	private static void write(Uri uri, byte[] bytes) throws Exception {
		File f = new File(uri.getPath());
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
	}

	@Test
	public void theWifiSwitchIsKeptAboutShowsTheVersionAndLogOutForgetsTheUser() throws Exception {
		login(1);
		SettingActivity s = start(SettingActivity.class);
		// The Wi-Fi switch starts on from its default and is saved under "open".
		assertTrue(((ToggleButton) s.findViewById(R.id.set_wifi_button)).isChecked());
		click(s, R.id.set_wifi_button);
		assertFalse(Utils.get("open", true));

		click(s, R.id.about);
		AboutActivity about = start(AboutActivity.class, nextStarted(s));
		assertEquals("V1.0", text(about, R.id.version));

		click(s, R.id.tc);
		assertTrue(s.isFinishing());
		assertNull(context().getSharedPreferences("CZ_Windows", 0).getString("user", null));
		assertTrue(shadowOf((Application) context()).getBroadcastIntents().stream()
				.anyMatch(i -> "android.intent.action.EXIT_LOGIN".equals(i.getAction())));

		// A fresh screen with no user hides the logout button and still reads the saved switch as
		// off.
		SettingActivity out = start(SettingActivity.class);
		assertEquals(View.GONE, out.findViewById(R.id.tc).getVisibility());
		assertFalse(((ToggleButton) out.findViewById(R.id.set_wifi_button)).isChecked());
	}

	@Test
	public void theOlderNetworkPageSwitchesThePlaybackSettings() throws Exception {
		SetNetworkActivity a = start(SetNetworkActivity.class);
		// One click turns the shengliuliang switch off: its label reads off and the setting is
		// saved as false.
		click(a, R.id.set_shengliuliang_button);
		assertEquals("关", text(a, R.id.set_shengliuliang_text));
		assertFalse(Utils.get("shengliuliang", true));
	}
}
