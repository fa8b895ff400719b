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
		// banners (bean/AdDate): type 0 web page (content = url), 1 video, 2 event, 3 live (content = its identifier)
		final List<Map<String, Object>> adverts = new ArrayList<Map<String, Object>>();
		adverts.add(Store.rec("id", 1, "remark", "美食", "cover", "/upload/advert/1.png", "type", 1, "content", "v1",
				"url", "http://www.czwindows.example:80/czsc/rest/video/videoShare?identifier=v1"));
		adverts.add(Store.rec("id", 2, "remark", "夜市直播", "cover", "/upload/advert/2.png", "type", 3, "content", "1",
				"url", "http://www.czwindows.example:80/czsc/rest/live/liveShare/1"));
		// promotions in the recommended feed (bean/Recommend), routed by type as the banners; only onOff ones show
		final List<Map<String, Object>> promotions = new ArrayList<Map<String, Object>>();
		promotions.add(Store.rec("id", 1, "place", 1, "onOff", true, "title", "家乡美食短片大赛", "cover",
				"/upload/recommend/1.png", "type", 2, "videoType", null, "content", "e1"));
		// headlines (bean/HeadLine) in groups of the same headlineListId
		final List<Map<String, Object>> headlines = st.headlines;
		String[][] heads = { { "1", "城市夜市开张" }, { "1", "夜市小吃排行" }, { "1", "夜市交通提示" }, { "2", "古城修缮完工" },
				{ "2", "古城开放时间" } };
		for (int i = 0; i < heads.length; i++) {
			headlines.add(Store.rec("id", i + 1, "headlineListId", Integer.valueOf(heads[i][0]), "cover",
					"/upload/headline/" + (i + 1) + ".png", "title", heads[i][1], "submitDate",
					Store.date(-(heads.length - i) * 3600_000L), "userId", 2, "userHeader", "/upload/header/2.png",
					"username", "阿花", "content", "<p>" + heads[i][1] + "</p>"));
		}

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
			for (Map<String, Object> p : promotions) {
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

		s.route("/advertPush/getAdvertPushs2", r -> StubServer.ok(adverts));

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
			for (int i = headlines.size() - 1; i >= 0; i--) {
				Map<String, Object> h = headline(st, headlines.get(i));
				groups.computeIfAbsent(h.get("headlineListId"), k -> new ArrayList<Map<String, Object>>()).add(0, h);
			}
			return list(Store.page(new ArrayList<List<Map<String, Object>>>(groups.values()), r.integer("start"),
					r.integer("limit")));
		});

		// the page HeadLineDetailActivity shows in its WebView
		s.route("/headline/headlineDetail", r -> {
			Map<String, Object> h = Store.find(headlines, r.integer("id"));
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
				copy.put("praiseCount", praises(st, 0, v.get("id")));
				// read as bean/NewestData too (VideoDetailsActivity's related videos)
				copy.put("uploadDate", v.get("releaseDate"));
				out.add(copy);
			}
		}
		out.sort(Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get("releaseDate"))).reversed());
		return out;
	}

	private static Map<String, Object> headline(Store st, Map<String, Object> h) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(h);
		copy.put("praiseCount", praises(st, 2, h.get("id")));
		return copy;
	}

	private static int praises(Store st, int objectType, Object objectId) {
		int n = 0;
		for (Map<String, Object> p : st.praises) {
			if (Store.same(p.get("objectType"), objectType) && Store.same(p.get("objectId"), objectId)) {
				n++;
			}
		}
		return n;
	}
}
