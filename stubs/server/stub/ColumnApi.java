// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The column tab, choosing my columns, browsing the newest videos, search, topics and the referral
 * code, on the server stand-in's {@link Store}.
 */
class ColumnApi {

	static void register(StubServer s) {
		final Store st = s.store;
		// the page TopicDetailsActivity shows in its WebView
		s.route("/topic/topicDetail/*", r -> {
			Map<String, Object> t = Store.find(st.topics, r.seg(0));
			return StubServer.html(t == null ? "话题不存在" : (String) t.get("tag"), t == null ? null : t.get("detail"));
		});

		// 2: every column (choosing my columns); 0 and 1: the columns of that type (the column tab)
		s.route("/column/listAllColumns/*", r -> {
			int type = r.segInt(0);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : st.columns) {
				if (type == 2 || Store.same(c.get("type"), type)) {
					out.add(c);
				}
			}
			return StubServer.ok(out);
		});

		// the user's columns in the order given: "id1,id2,...," (trailing comma, as the app sends it)
		s.route("/uesrColumn/editUesrColumn", r -> {
			Integer userId = r.integer("userId");
			if (userId == null || st.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
			String columns = r.str("columns");
			for (String id : (columns == null ? "" : columns).split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				if (Store.find(st.columns, id.trim()) == null) {
					return StubServer.fail("栏目不存在");
				}
				if (Store.find(chosen, "columnId", Integer.valueOf(id.trim())) == null) {
					chosen.add(Store.rec("userId", userId, "columnId", Integer.valueOf(id.trim())));
				}
			}
			st.userColumns.removeIf(u -> Store.same(u.get("userId"), userId));
			st.userColumns.addAll(chosen);
			return StubServer.ok(null, "保存成功");
		});

		s.route("/topic/listTopic", r -> StubServer.ok(Store.page(st.topics, r.integer("start"), r.integer("limit"))));

		// the users with the most fans first (then the most videos)
		s.route("/user/listHotUsers", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : st.users) {
				Map<String, Object> copy = new LinkedHashMap<String, Object>(u);
				copy.remove("password");
				copy.put("fansCount", Store.count(st.cares, "careUserId", u.get("id")));
				copy.put("videoCount", Store.count(st.videos, "author", u.get("id")));
				out.add(copy);
			}
			out.sort(Comparator.comparing((Map<String, Object> u) -> (Integer) u.get("fansCount"))
					.thenComparing(u -> (Integer) u.get("videoCount")).reversed());
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		s.route("/video/getNewestVideos", r -> {
			List<Map<String, Object>> out = withCounts(st, st.videos);
			out.sort(Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get("releaseDate"))).reversed());
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// a topic's videos: type 1 the newest first, 0 the most praised (then viewed) first
		s.route("/video/getVideosByActivityTag", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : withCounts(st, st.videos)) {
				if (Store.same(v.get("activityTag"), r.str("activityTag"))) {
					out.add(v);
				}
			}
			if (r.intOr("type", 1) == 0) {
				out.sort(Comparator.comparing((Map<String, Object> v) -> (Integer) v.get("praiseCount"))
						.thenComparing(v -> (Integer) v.get("viewCount")).reversed());
			} else {
				out.sort(Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get("releaseDate"))).reversed());
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// the hot words: the most searched keywords, then the columns' names
		s.route("/search/getSearchKeyWords", r -> {
			List<String> words = new ArrayList<String>(st.searched.keySet());
			words.sort(Comparator.comparing((String w) -> st.searched.get(w)).reversed());
			for (Map<String, Object> c : st.columns) {
				if (!words.contains(String.valueOf(c.get("name")))) {
					words.add(String.valueOf(c.get("name")));
				}
			}
			return StubServer.ok(Store.page(words, 0, 10));
		});

		// type 0: videos whose title, summary, tag or column has the keyword; type 1: events by title
		s.route("/search/search", r -> {
			String key = r.str("keyWord") == null ? "" : r.str("keyWord").trim();
			if (!key.isEmpty()) {
				st.searched.merge(key, 1, Integer::sum);
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			if (r.intOr("type", 0) == 1) {
				for (Map<String, Object> e : st.events) {
					if (has(e, key, "title")) {
						out.add(e);
					}
				}
			} else {
				for (Map<String, Object> v : withCounts(st, st.videos)) {
					if (has(v, key, "title", "summary", "tag", "columnName")) {
						out.add(v);
					}
				}
			}
			out.sort(Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get("releaseDate"))).reversed());
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// the code is the referrer's phone number; a user enters one code, never their own
		s.route("/recommend/doRecommend", r -> {
			Integer userId = r.integer("beRecommendUserId");
			if (userId == null || st.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			Map<String, Object> referrer = Store.find(st.users, "tel", r.str("code"));
			if (r.str("code") == null || referrer == null) {
				return StubServer.fail("推荐码不存在");
			}
			if (Store.same(referrer.get("id"), userId)) {
				return StubServer.fail("不能填写自己的推荐码");
			}
			if (Store.find(st.recommends, "beRecommendUserId", userId) != null) {
				return StubServer.fail("您已经填写过推荐码");
			}
			st.recommends.add(Store.rec("beRecommendUserId", userId, "recommendUserId", referrer.get("id"),
					"submitDate", Store.now()));
			return StubServer.ok(null, "提交成功");
		});
	}

	/** Copies of the videos with their praises and views counted from the state. */
	private static List<Map<String, Object>> withCounts(Store st, List<Map<String, Object>> videos) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : videos) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(v);
			copy.put("praiseCount", Store.count(st.praises, "objectType", 0, "objectId", v.get("id")));
			copy.put("viewCount", Store.count(st.views, "videoId", v.get("id")));
			out.add(copy);
		}
		return out;
	}

	private static boolean has(Map<String, Object> rec, String key, String... fields) {
		for (String f : fields) {
			if (rec.get(f) != null && String.valueOf(rec.get(f)).contains(key)) {
				return true;
			}
		}
		return false;
	}
}
