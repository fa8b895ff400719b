// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My centre: follows and fans (both read from the one list of follows), collects, the daily check-in
 * and its points, the points list, notices, private letters, a user's page, the view history.
 * A check-in gives {@link #SIGN_IN_POINTS} once a day; notices are made from the state (a new fan, a
 * comment on one's video, a letter) and turn read when the notice list has shown them; letters turn
 * read when their receiver opens the conversation.
 */
class CenterApi {

	/**
	 * The points one check-in is worth: signIn adds it both as a new points record and to the
	 * user's "integral" total, and quotes it in the success message.
	 */
	static final int SIGN_IN_POINTS = 1;
	/**
	 * The summary of a check-in's points record; signedInToday recognises today's check-in only by
	 * this exact text, so changing it stops existing records of the day from counting.
	 */
	static final String SIGN_IN = "每日签到";

	/**
	 * Every handler reads and changes, at request time, the one Store that the server also hands
	 * to the other route classes.
	 */
	static void register(StubServer s) {
		final Store st = s.store;

		// ---- follows (bean/Care) and fans (bean/Fans): one record "userId follows careUserId" is both ----

		s.route("/care/listMyCare", r -> {
			// Follows are filtered to this user's and to followed users that still exist before
			// paging, so start and limit count only the rows returned.
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newestFirst(st.cares)) {
				Map<String, Object> u = st.user(c.get("careUserId"));
				if (Store.same(c.get("userId"), r.integer("userId")) && u != null) {
					out.add(Store.rec("id", c.get("id"), "userId", c.get("userId"), "careUserId", c.get("careUserId"),
							"nicName", u.get("nicName"), "header", u.get("header"), "sex", u.get("sex")));
				}
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		s.route("/care/listMyFance", r -> {
			Integer me = r.integer("userId");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newestFirst(st.cares)) {
				Map<String, Object> u = st.user(c.get("userId"));
				if (Store.same(c.get("careUserId"), me) && u != null) {
					out.add(Store.rec("id", c.get("id"), "userId", c.get("userId"), "careUserId", me, "nicName",
							u.get("nicName"), "header", u.get("header"), "sex", u.get("sex"), "beCare",
							Store.find(st.cares, "userId", me, "careUserId", c.get("userId")) != null ? 1 : 0));
				}
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// ---- collects (bean/MyCollect): objectType 0 a video or audio, 1 a headline ----

		s.route("/collect/listCollect", r -> {
			// Type 1 looks the object up among headlines, any other type among videos; collects
			// whose object is gone are skipped before paging, so pages stay full.
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newestFirst(st.collects)) {
				if (!Store.same(c.get("userId"), r.integer("userId"))) {
					continue;
				}
				// A copy, so attaching the headline or video summary leaves the stored collect
				// unchanged.
				Map<String, Object> item = new LinkedHashMap<String, Object>(c);
				if (Store.same(c.get("objectType"), 1)) {
					Map<String, Object> h = Store.find(st.headlines, c.get("objectId"));
					if (h == null) {
						continue;
					}
					item.put("headline", h);
				} else {
					Map<String, Object> v = Store.find(st.videos, c.get("objectId"));
					if (v == null) {
						continue;
					}
					// Only a summary of the video is attached, its praiseCount counted from the
					// praises of objectType 0 at request time.
					item.put("video", Store.rec("type", v.get("type"), "praiseCount",
							Store.count(st.praises, "objectType", 0, "objectId", v.get("id")), "cover", v.get("cover"), "title",
							v.get("title"), "columnName", v.get("columnName")));
				}
				out.add(item);
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// ---- the daily check-in and the points it gives (kept in st.points) ----

		s.route("/user/hasSignIn", r -> StubServer.ok(signedInToday(st, r.integer("userId"))));

		s.route("/user/signIn", r -> {
			Map<String, Object> u = st.user(r.integer("userId"));
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			// The two checks run before any change, so a refused check-in leaves points and totals
			// untouched.
			if (signedInToday(st, u.get("id"))) {
				return StubServer.fail("今天已经签到过了");
			}
			st.points.add(Store.rec("id", st.id(), "userId", u.get("id"), "integral", SIGN_IN_POINTS, "summary", SIGN_IN,
					"submitDate", Store.now()));
			// number treats a missing total as 0, so a record without "integral" holds 1 after its
			// first check-in.
			u.put("integral", number(u.get("integral")) + SIGN_IN_POINTS);
			u.put("signInCount", number(u.get("signInCount")) + 1);
			return StubServer.ok(AccountApi.withCounts(st, u), "签到成功，积分+" + SIGN_IN_POINTS);
		});

		// bean/IntegralDetail, the newest first
		s.route("/integralDetail/listIntegralDetail", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : newestFirst(st.points)) {
				if (Store.same(p.get("userId"), r.integer("userId"))) {
					// The stored "summary" is sent under the name "detail".
					out.add(Store.rec("id", p.get("id"), "submitDate", p.get("submitDate"), "detail", p.get("summary"),
							"integral", p.get("integral")));
				}
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// ---- notices (bean/Notice) ----

		s.route("/notice/unReadNoticeAllCount", r -> {
			// Notices are rebuilt from the state on each call; one counts as unread until its
			// identifier is in readNotices.
			int n = 0;
			for (Map<String, Object> m : notices(st, r.integer("userId"))) {
				n += Boolean.TRUE.equals(m.get("hasRead")) ? 0 : 1;
			}
			return StubServer.ok(n);
		});

		// a page of the user's notices, the newest first; the ones shown turn read
		s.route("/notice/listNotice", r -> {
			// The page is built before its identifiers are added to readNotices, so this reply
			// still shows them unread; the next call shows them read, and the unread count falls
			// by the page's size.
			List<Map<String, Object>> out = Store.page(notices(st, r.integer("userId")),
					r.integer("start"), r.integer("limit"));
			for (Map<String, Object> m : out) {
				st.readNotices.add((String) m.get("identifier"));
			}
			return StubServer.ok(out);
		});

		// ---- private letters (bean/PersonalLetter) ----

		// one row per person the user exchanged letters with: the last letter, and the unread ones from them
		s.route("/personalLetter/listPersonalLetter", r -> {
			Integer me = r.integer("receiveUserId");
			Map<Object, Map<String, Object>> rows = new LinkedHashMap<Object, Map<String, Object>>();
			for (Map<String, Object> l : newestFirst(st.letters)) {
				boolean toMe = Store.same(l.get("receiveUserId"), me);
				if (!toMe && !Store.same(l.get("sendUserId"), me)) {
					continue;
				}
				// The person on the far side, whichever way the letter went; the row names them as
				// sendUserId even when the last letter was mine.
				Object other = toMe ? l.get("sendUserId") : l.get("receiveUserId");
				Map<String, Object> row = rows.get(other);
				if (row == null) {
					Map<String, Object> u = st.user(other);
					row = Store.rec("id", l.get("id"), "sendUserId", other, "receiveUserId", me, "sendUserHeader",
							u.get("header"), "sendUserNicName", u.get("nicName"), "submitDate", l.get("submitDate"),
							"content", l.get("content"), "hasRead", l.get("hasRead"), "unReadCount", 0);
					rows.put(other, row);
				}
				// Only letters to me count as unread here; my own unread letters to the other
				// person add nothing.
				if (toMe && !Boolean.TRUE.equals(l.get("hasRead"))) {
					row.put("unReadCount", (Integer) row.get("unReadCount") + 1);
				}
			}
			return StubServer.ok(Store.page(new ArrayList<Map<String, Object>>(rows.values()), r.integer("start"),
					r.integer("limit")));
		});

		// Marks read only the letters from sendUserId to userId and returns how many changed, so a
		// repeated call returns 0.
		s.route("/personalLetter/readPersonalLetter", r -> {
			int n = 0;
			for (Map<String, Object> l : st.letters) {
				if (Store.same(l.get("receiveUserId"), r.integer("userId")) && Store.same(l.get("sendUserId"),
						r.integer("sendUserId")) && !Boolean.TRUE.equals(l.get("hasRead"))) {
					l.put("hasRead", true);
					n++;
				}
			}
			return StubServer.ok(n);
		});

		// the letters between the two, the newest first (the app shows a page above the ones it has)
		s.route("/personalLetter/personalLetterDetail", r -> {
			// The two parameters just name the two sides: letters in either direction between them
			// match.
			Integer me = r.integer("receiveUserId");
			Integer other = r.integer("sendUserId");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : newestFirst(st.letters)) {
				if (Store.same(l.get("receiveUserId"), me) && Store.same(l.get("sendUserId"), other)
						|| Store.same(l.get("receiveUserId"), other) && Store.same(l.get("sendUserId"), me)) {
					out.add(letter(st, l));
				}
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		s.route("/personalLetter/sendPersonalLetter", r -> {
			Map<String, Object> from = st.user(r.integer("sendUserId"));
			Map<String, Object> to = st.user(r.integer("receiveUserId"));
			if (from == null) {
				return StubServer.fail("请先登录");
			}
			if (to == null) {
				return StubServer.fail("用户不存在");
			}
			// Records are compared by identity, so this catches a sender and receiver id that give
			// the same user record.
			if (from == to) {
				return StubServer.fail("不能给自己发私信");
			}
			// Content of only whitespace is refused, but the stored content keeps the text
			// untrimmed.
			if (r.str("content") == null || r.str("content").trim().isEmpty()) {
				return StubServer.fail("私信内容不能为空");
			}
			// A new letter starts unread; through notices it also becomes a notice for the
			// receiver.
			Map<String, Object> l = Store.rec("id", st.id(), "sendUserId", from.get("id"), "receiveUserId", to.get("id"),
					"content", r.str("content"), "submitDate", Store.now(), "hasRead", false);
			st.letters.add(l);
			return StubServer.ok(letter(st, l), "发送成功");
		});

		// ---- a user's page ----

		s.route("/user/getUserInforById", r -> {
			Map<String, Object> u = st.user(r.integer("id"));
			if (u == null) {
				return StubServer.fail("用户不存在");
			}
			Map<String, Object> copy = AccountApi.withCounts(st, u);
			// The password is removed from the copy only; the stored record keeps it.
			copy.remove("password");
			return StubServer.ok(copy);
		});

		// bean/Video, the user's newest first
		s.route("/video/getUserVideos", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : newestFirst(st.videos)) {
				if (Store.same(v.get("author"), r.integer("userId"))) {
					Map<String, Object> copy = new LinkedHashMap<String, Object>(v);
					copy.put("praiseCount", Store.count(st.praises, "objectType", 0, "objectId", v.get("id")));
					out.add(copy);
				}
			}
			// The list is re-sorted by releaseDate compared as text, newest first; List.sort is
			// stable, so videos with equal dates keep their newest-added-first order.
			out.sort((a, b) -> String.valueOf(b.get("releaseDate")).compareTo(String.valueOf(a.get("releaseDate"))));
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// ---- the view history (st.views: one entry per video, the latest last) as bean/NewestData ----

		s.route("/video/getHistoryVideosByUserId", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> h : newestFirst(st.views)) {
				Map<String, Object> v = Store.find(st.videos, h.get("videoId"));
				if (Store.same(h.get("userId"), r.integer("userId")) && v != null) {
					// "id" is the video's id, while "historyId" is the view record's id, the one
					// delViewHistory takes.
					out.add(Store.rec("id", v.get("id"), "identifier", v.get("identifier"), "videoId", v.get("videoId"),
							"title", v.get("title"), "cover", v.get("cover"), "columnName", v.get("columnName"),
							"uploadDate", v.get("releaseDate"), "praiseCount",
							Store.count(st.praises, "objectType", 0, "objectId", v.get("id")), "historyId", h.get("id"), "type",
							v.get("type")));
				}
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		s.route("/video/delViewHistory/*", r -> {
			// The path segment after delViewHistory/ is a view record's id; one call removes that
			// one entry.
			Map<String, Object> h = Store.find(st.views, r.seg(0));
			if (h == null) {
				return StubServer.fail("该记录不存在");
			}
			st.views.remove(h);
			return StubServer.ok(null, "已删除");
		});
	}

	/** The user's notices, the newest first: new fans, comments on the user's videos, letters to the user. */
	private static List<Map<String, Object>> notices(Store st, Object me) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		// Each notice's identifier is its source list's prefix plus the record's id, so care-5 and
		// letter-5 stay apart in readNotices.
		for (Map<String, Object> c : st.cares) {
			Map<String, Object> u = st.user(c.get("userId"));
			if (Store.same(c.get("careUserId"), me) && u != null) {
				out.add(notice(st, "care-" + c.get("id"), 0, c, u, "新的粉丝", u.get("nicName") + " 关注了你"));
			}
		}
		for (Map<String, Object> c : st.comments) {
			// Only comments on videos (objectType 0) count, and a user's own comments on their own
			// videos make no notice.
			Map<String, Object> v = Store.same(c.get("objectType"), 0) ? Store.find(st.videos, c.get("objectId")) : null;
			Map<String, Object> u = st.user(c.get("userId"));
			if (v != null && u != null && Store.same(v.get("author"), me) && !Store.same(c.get("userId"), me)) {
				out.add(notice(st, "comment-" + c.get("id"), 1, c, u, "新的评论",
						u.get("nicName") + " 评论了《" + v.get("title") + "》：" + c.get("content")));
			}
		}
		for (Map<String, Object> l : st.letters) {
			Map<String, Object> u = st.user(l.get("sendUserId"));
			if (Store.same(l.get("receiveUserId"), me) && u != null) {
				out.add(notice(st, "letter-" + l.get("id"), 2, l, u, "新的私信", u.get("nicName") + "：" + l.get("content")));
			}
		}
		// Sorted by submitDate as text, newest first; the stable sort keeps equal dates in the
		// order follows, comments, letters.
		out.sort((a, b) -> String.valueOf(b.get("submitDate")).compareTo(String.valueOf(a.get("submitDate"))));
		return out;
	}

	private static Map<String, Object> notice(Store st, String key, int type, Map<String, Object> source,
			Map<String, Object> from, String title, String content) {
		// hasRead is fixed when the notice is built, from readNotices at that moment.
		return Store.rec("hasRead", st.readNotices.contains(key), "id", source.get("id"), "identifier", key, "type", type,
				"header", from.get("header"), "submitDate", source.get("submitDate"), "title", title, "content", content);
	}

	/** A letter with the names and avatars of both sides. */
	private static Map<String, Object> letter(Store st, Map<String, Object> l) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(l);
		Map<String, Object> from = st.user(l.get("sendUserId"));
		Map<String, Object> to = st.user(l.get("receiveUserId"));
		copy.put("sendUserHeader", from.get("header"));
		copy.put("sendUserNicName", from.get("nicName"));
		copy.put("receiveUserHeader", to.get("header"));
		copy.put("receiveUserNicName", to.get("nicName"));
		return copy;
	}

	private static boolean signedInToday(Store st, Object userId) {
		// The first ten characters of Store.now() stand for today; a points record counts when its
		// submitDate begins with them.
		String today = Store.now().substring(0, 10);
		for (Map<String, Object> p : st.points) {
			if (Store.same(p.get("userId"), userId) && SIGN_IN.equals(p.get("summary"))
					&& String.valueOf(p.get("submitDate")).startsWith(today)) {
				return true;
			}
		}
		return false;
	}

	private static int number(Object o) {
		// A missing value reads as 0; any other value must be a Number.
		return o == null ? 0 : ((Number) o).intValue();
	}

	private static <T> List<T> newestFirst(List<T> list) {
		// Reverses a copy, leaving the stored list as it is; the result is newest first because
		// the records are appended in the order they are made, as every add in these files does.
		List<T> out = new ArrayList<T>(list);
		java.util.Collections.reverse(out);
		return out;
	}
}
