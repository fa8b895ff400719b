// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The account paths: log in (by phone and the MD5 hash the app sends, or by a QQ/WeChat openid), SMS
 * codes, register, bind a phone, change the profile, the phone, the password and the avatar. A user
 * record keeps the password as that hash; a phone belongs to one user only.
 * Also WeChat's web API, which the app's WXEntryActivity asks after a WeChat sign-in (see below).
 */
class AccountApi {

	static void register(StubServer s) {
		final Store st = s.store;
		final Random random = new Random();

		s.route("/user/login", r -> {
			Map<String, Object> u = Store.find(st.users, "tel", r.str("tel"));
			if (r.str("tel") == null || u == null) {
				return StubServer.fail("该手机号未注册");
			}
			if (!Store.same(u.get("password"), r.str("password"))) {
				return StubServer.fail("密码错误");
			}
			return StubServer.ok(withCounts(st, u), "登录成功");
		});

		// loginType 0 QQ, 1 WeChat: the first sign-in of an openid makes its user (no phone yet)
		s.route("/user/loginByOther", r -> {
			Integer type = r.integer("loginType");
			String openId = r.str("openId");
			if (type == null || openId == null) {
				return StubServer.fail("登录失败，请重试");
			}
			Map<String, Object> u = null;
			for (Map<String, Object> x : st.users) {
				if (Store.same(x.get("loginType"), type) && Store.same(x.get("openId"), openId)) {
					u = x;
				}
			}
			if (u == null) {
				u = Store.rec("id", st.id(), "name", null, "tel", null, "nicName", r.str("nickName"), "password", null,
						"header", null, "sex", null, "birthday", null, "loginType", type, "openId", openId,
						"integral", 0, "signInCount", 0);
				st.users.add(u);
			}
			return StubServer.ok(withCounts(st, u), "登录成功");
		});

		s.route("/user/updateRegistrationId", r -> {
			Map<String, Object> u = st.user(r.integer("id"));
			if (u == null) {
				return StubServer.fail("用户不存在");
			}
			u.put("registrationId", r.str("registrationId"));
			return StubServer.ok(null);
		});

		// type 0 to register (the phone must be free), 1 to reset the password (it must be taken),
		// 2 to register, bind or change a phone (either); the code is kept for the phone and sent back
		s.route("/user/getSMSCode", r -> {
			String tel = r.str("tel");
			int type = r.intOr("type", 2);
			if (tel == null || !tel.matches("\\d{11}")) {
				return StubServer.fail("手机号格式不正确");
			}
			Map<String, Object> owner = Store.find(st.users, "tel", tel);
			if (type == 0 && owner != null) {
				return StubServer.fail("该手机号已被注册");
			}
			if (type == 1 && owner == null) {
				return StubServer.fail("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			st.smsCodes.put(tel, code);
			return StubServer.ok(code, "验证码已发送");
		});

		// code: a referral code, the phone of the user who recommended the app (optional)
		s.route("/user/register", r -> {
			String tel = r.str("tel");
			if (tel == null || r.str("password") == null) {
				return StubServer.fail("注册信息不完整");
			}
			if (Store.find(st.users, "tel", tel) != null) {
				return StubServer.fail("该手机号已被注册");
			}
			Map<String, Object> referrer = r.str("code") == null ? null : Store.find(st.users, "tel", r.str("code"));
			Map<String, Object> u = Store.rec("id", st.id(), "name", tel, "tel", tel, "nicName", r.str("nicName"),
					"password", r.str("password"), "header", null, "sex", null, "birthday", null, "loginType", null,
					"integral", 0, "signInCount", 0, "recommendUserId", referrer == null ? null : referrer.get("id"));
			st.users.add(u);
			return StubServer.ok(null, "注册成功");
		});

		// a QQ/WeChat user gets a phone and a password; code is a referral code as at register
		s.route("/user/bind", r -> {
			Map<String, Object> u = st.user(r.integer("id"));
			String tel = r.str("tel");
			if (u == null) {
				return StubServer.fail("用户不存在");
			}
			Map<String, Object> owner = Store.find(st.users, "tel", tel);
			if (tel == null || (owner != null && owner != u)) {
				return StubServer.fail("该手机号已被注册");
			}
			Map<String, Object> referrer = r.str("code") == null ? null : Store.find(st.users, "tel", r.str("code"));
			u.put("tel", tel);
			u.put("name", tel);
			u.put("password", r.str("password"));
			if (referrer != null && referrer != u) {
				u.put("recommendUserId", referrer.get("id"));
			}
			return StubServer.ok(withCounts(st, u), "绑定成功");
		});

		// the account of the phone tel: type "password" (value: the new hash) or "tel" (value: the new phone)
		s.route("/user/changeUserInfor", r -> {
			Map<String, Object> u = Store.find(st.users, "tel", r.str("tel"));
			String value = r.str("value");
			if (r.str("tel") == null || u == null) {
				return StubServer.fail("该手机号未注册");
			}
			if (value == null) {
				return StubServer.fail("修改内容不能为空");
			}
			if ("password".equals(r.str("type"))) {
				u.put("password", value);
			} else if ("tel".equals(r.str("type"))) {
				Map<String, Object> owner = Store.find(st.users, "tel", value);
				if (owner != null && owner != u) {
					return StubServer.fail("该手机号已被注册");
				}
				u.put("tel", value);
				u.put("name", value);
			} else {
				return StubServer.fail("不支持的修改类型");
			}
			return StubServer.ok(null, "修改成功");
		});

		s.route("/user/changeUserInfor1", r -> {
			Map<String, Object> u = st.user(r.integer("userId"));
			if (u == null) {
				return StubServer.fail("用户不存在");
			}
			if (r.str("nicName") == null) {
				return StubServer.fail("昵称不能为空");
			}
			u.put("nicName", r.str("nicName"));
			if (r.integer("sex") != null) {
				u.put("sex", r.integer("sex"));
			}
			String birthday = r.str("birthday");
			if (birthday != null) {
				u.put("birthday", birthday.length() == 10 ? birthday + " 00:00:00" : birthday);
			}
			return StubServer.ok(null, "修改成功");
		});

		s.route("/user/changePassword", r -> {
			Map<String, Object> u = Store.find(st.users, "tel", r.str("tel"));
			if (r.str("tel") == null || u == null) {
				return StubServer.fail("该手机号未注册");
			}
			if (!Store.same(u.get("password"), r.str("oldPassword"))) {
				return StubServer.fail("原密码错误");
			}
			if (r.str("newPassword") == null) {
				return StubServer.fail("新密码不能为空");
			}
			u.put("password", r.str("newPassword"));
			return StubServer.ok(null, "修改成功");
		});

		// the picture in the form field "file" (util/HttpUtil.upLoad) becomes the user's header
		s.route("/user/changeHeader", r -> {
			Map<String, Object> u = st.user(r.integer("userId"));
			byte[] picture = r.files.get("file");
			if (u == null) {
				return StubServer.fail("用户不存在");
			}
			if (picture == null || picture.length == 0) {
				return StubServer.fail("请选择头像图片");
			}
			String header = "/upload/header/" + u.get("id") + "_" + st.id() + ".jpg";
			Path f = st.files.resolve(header.substring(1));
			Files.createDirectories(f.getParent());
			Files.write(f, picture);
			u.put("header", header);
			return StubServer.ok(header, "头像修改成功");
		});

		// WeChat's web API, an outside service like the WeChat SDK whose stand-in is in stubs/java: the
		// code from a sign-in buys a token, the token the user's info. The WeChat user is the one that the
		// system property "wx.identity" names as "openid,nickname", as for the SDK's stand-in; a code
		// serves once. Replies are WeChat's JSON, not the app's Message.
		s.route("/sns/oauth2/access_token", r -> {
			String[] identity = wxIdentity();
			String code = r.str("code");
			if (identity == null || code == null || !st.wxCodes.add(code)) {
				return Store.rec("errcode", 40029, "errmsg", "invalid code");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			st.wxTokens.put(token, identity[0]);
			return Store.rec("access_token", token, "expires_in", 7200, "openid", identity[0], "scope", "snsapi_userinfo");
		});
		s.route("/sns/userinfo", r -> {
			String[] identity = wxIdentity();
			String openid = st.wxTokens.get(r.str("access_token"));
			if (identity == null || openid == null || !openid.equals(r.str("openid")) || !openid.equals(identity[0])) {
				return Store.rec("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
			}
			return Store.rec("openid", openid, "nickname", identity[1]);
		});
	}

	/** The WeChat user signed in on the device: {openid, nickname}, or null. */
	private static String[] wxIdentity() {
		String v = System.getProperty("wx.identity");
		return v == null || !v.contains(",") ? null : v.split(",", 2);
	}

	/** A copy of the user with the counts computed from the state. */
	static Map<String, Object> withCounts(Store st, Map<String, Object> u) {
		Object id = u.get("id");
		Map<String, Object> copy = new LinkedHashMap<String, Object>(u);
		int videos = 0;
		int videoComments = 0;
		int videoPraises = 0;
		for (Map<String, Object> v : st.videos) {
			if (Store.same(v.get("author"), id)) {
				videos++;
				videoComments += Store.count(st.comments, "objectType", 0, "objectId", v.get("id"));
				videoPraises += Store.count(st.praises, "objectType", 0, "objectId", v.get("id"));
			}
		}
		copy.put("videoCount", videos);
		copy.put("careCount", Store.count(st.cares, "userId", id));
		copy.put("fansCount", Store.count(st.cares, "careUserId", id));
		copy.put("vedioCommentCount", videoComments);
		copy.put("vedioPraiseCount", videoPraises);
		if (copy.get("integral") == null) {
			copy.put("integral", 0);
		}
		return copy;
	}
}
