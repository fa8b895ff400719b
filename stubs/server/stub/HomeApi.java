// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab (my columns, the recommended feed, a column's videos, the lives), the old home page
 * (banners, columns, videos by column) and the headlines, on the server stand-in's {@link Store}.
 */
class HomeApi {

	static void register(StubServer s) {
		final Store st = s.store;
		// the user's own columns in their order; without userId, or for a user with none, the default ones
		s.route("/uesrColumn/listUesrColumn", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			Integer userId = r.integer("userId");
			for (Map<String, Object> uc : st.userColumns) {
				if (userId != null && Store.same(uc.get("userId"), userId)) {
					out.add(Store.find(st.columns, uc.get("columnId")));
				}
			}
			if (out.isEmpty()) {
				for (Map<String, Object> c : st.columns) {
					if (Boolean.TRUE.equals(c.get("isDefault"))) {
						out.add(c);
					}
				}
			}
			return StubServer.ok(out);
		});

		// the recommended feed (bean/HomePage): the lives on air, the promotions, then the newest videos
		s.route("/homePage/listHomePage", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : st.lives) {
				if (Store.same(l.get("status"), 1)) {
					out.add(Store.rec("objectType", 0, "live", l));
				}
			}
			for (Map<String, Object> p : st.promotions) {
				if (Boolean.TRUE.equals(p.get("onOff"))) {
					out.add(Store.rec("objectType", 1, "recommend", p));
				}
			}
			for (Map<String, Object> v : newest(st, st.videos, null)) {
				out.add(Store.rec("objectType", 2, "video", v));
			}
			return list(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		s.route("/video/getVideosByColumn",
				r -> list(Store.page(newest(st, st.videos, r.integer("columnId")), r.integer("start"), r.integer("limit"))));

		// the lives, the latest started first
		s.route("/live/listLive", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(st.lives);
			out.sort(Comparator.comparing((Map<String, Object> l) -> String.valueOf(l.get("startDate"))).reversed());
			return list(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		s.route("/advertPush/getAdvertPushs2", r -> StubServer.ok(st.adverts));

		s.route("/column/listColumns", r -> StubServer.ok(st.columns));

		// each column with its four newest videos (bean/NewestData); the column "直播" also holds the lives
		s.route("/video/getAllColumnVideo2", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : st.columns) {
				Map<String, Object> col = new LinkedHashMap<String, Object>(c);
				List<Map<String, Object>> vedios = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> v : Store.page(newest(st, st.videos, (Integer) c.get("id")), 0, 4)) {
					v.put("uploadDate", v.get("releaseDate"));
					vedios.add(v);
				}
				col.put("vedios", vedios);
				col.put("lives", "直播".equals(c.get("name")) ? st.lives : new ArrayList<Object>());
				out.add(col);
			}
			return StubServer.ok(out);
		});

		// groups of headlines, the newest group first, each headline with its praises counted
		s.route("/headline/listHeadline", r -> {
			Map<Object, List<Map<String, Object>>> groups = new LinkedHashMap<Object, List<Map<String, Object>>>();
			for (int i = st.headlines.size() - 1; i >= 0; i--) {
				Map<String, Object> h = new LinkedHashMap<String, Object>(st.headlines.get(i));
				h.put("praiseCount", Store.count(st.praises, "objectType", 2, "objectId", h.get("id")));
				groups.computeIfAbsent(h.get("headlineListId"), k -> new ArrayList<Map<String, Object>>()).add(0, h);
			}
			return list(Store.page(new ArrayList<List<Map<String, Object>>>(groups.values()), r.integer("start"),
					r.integer("limit")));
		});

		// the page HeadLineDetailActivity shows in its WebView
		s.route("/headline/headlineDetail", r -> {
			Map<String, Object> h = Store.find(st.headlines, r.integer("id"));
			return h == null ? StubServer.html("头条不存在", null) : StubServer.html((String) h.get("title"), h.get("content"));
		});
	}

	/** A page of a list; past its end the message the lists show when there is no more. */
	private static Map<String, Object> list(List<?> page) {
		return StubServer.ok(page, page.isEmpty() ? "没有更多数据" : "成功");
	}

	/** Copies of the videos (of one column, or all when columnId is null), newest first, praises counted. */
	private static List<Map<String, Object>> newest(Store st, List<Map<String, Object>> videos, Integer columnId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> v : videos) {
			if (columnId == null || Store.same(v.get("columnId"), columnId)) {
				Map<String, Object> copy = new LinkedHashMap<String, Object>(v);
				copy.put("praiseCount", Store.count(st.praises, "objectType", 0, "objectId", v.get("id")));
				// read as bean/NewestData too (VideoDetailsActivity's related videos)
				copy.put("uploadDate", v.get("releaseDate"));
				out.add(copy);
			}
		}
		out.sort(Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get("releaseDate"))).reversed());
		return out;
	}
}
