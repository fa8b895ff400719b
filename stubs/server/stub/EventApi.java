// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events ("activities"): the event list, an event's details for a user, enrolment, my enrolled
 * events, an event's videos, and votes for them, on the server stand-in's {@link Store}.
 * Event status: 0 sign-up open, 1 sign-up closed, 2 in progress, 3 ended; type 0 online, 1 offline.
 */
class EventApi {

	/** Comments and praises of an event carry this objectType. */
	static final int EVENT = 1;

	static void register(StubServer s) {
		final Store st = s.store;
		// the pages the event screens show in their WebViews
		s.route("/activity/activityDetail", r -> {
			Map<String, Object> e = Store.find(st.events, r.integer("id"));
			return StubServer.html(e == null ? "活动不存在" : (String) e.get("title"), e == null ? null : e.get("detail"));
		});
		s.route("/activity/activityPrize", r -> {
			Map<String, Object> e = Store.find(st.events, r.integer("id"));
			return StubServer.html(e == null ? "活动不存在" : (String) e.get("title"), e == null ? null : e.get("prize"));
		});

		// newest first
		s.route("/activity/listActivitys", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(st.events);
			out.sort(Comparator.comparing((Map<String, Object> e) -> String.valueOf(e.get("releaseDate"))).reversed());
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		s.route("/activity/getActivityById/*", r -> details(st, Store.find(st.events, r.seg(0)), r.integer("userId")));
		s.route("/activity/getActivityByIdentifier/*",
				r -> details(st, Store.find(st.events, "identifier", r.seg(0)), r.integer("userId")));

		s.route("/activity/activityEnroll", r -> {
			Map<String, Object> e = Store.find(st.events, r.integer("activityId"));
			Integer userId = r.integer("userId");
			if (e == null) {
				return StubServer.fail("活动不存在");
			}
			if (userId == null || st.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			if (!Store.same(e.get("type"), 1) || !Store.same(e.get("status"), 0)) {
				return StubServer.fail("该活动不在报名中");
			}
			if (Store.find(st.enrolls, "activityId", e.get("id"), "userId", userId) != null) {
				return StubServer.fail("您已报名该活动");
			}
			Object allow = e.get("allowCount");
			if (allow != null && Store.count(st.enrolls, "activityId", e.get("id")) >= ((Number) allow).intValue()) {
				return StubServer.fail("报名人数已满");
			}
			st.enrolls.add(Store.rec("id", st.id(), "activityId", e.get("id"), "userId", userId, "submitDate", Store.now()));
			return details(st, e, userId);
		});

		// the events the user enrolled in, latest enrolment first
		s.route("/activity/listMyEnrollActivitys", r -> {
			Integer userId = r.integer("userId");
			if (userId == null || st.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int i = st.enrolls.size() - 1; i >= 0; i--) {
				Map<String, Object> en = st.enrolls.get(i);
				Map<String, Object> e = Store.find(st.events, en.get("activityId"));
				if (Store.same(en.get("userId"), userId) && e != null) {
					out.add(e);
				}
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// the videos uploaded to the event's tag, searched by title; orderType 0 newest, 1 most votes
		s.route("/video/getVideosByActivityTag2", r -> {
			String tag = r.str("activityTag");
			String search = r.str("search");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : st.videos) {
				if (tag != null && tag.equals(v.get("activityTag"))
						&& (search == null || String.valueOf(v.get("title")).contains(search))) {
					out.add(v);
				}
			}
			Comparator<Map<String, Object>> newest = Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get("releaseDate")));
			if (r.intOr("orderType", 0) == 1) {
				out.sort(Comparator.comparing((Map<String, Object> v) -> votes(v)).thenComparing(newest).reversed());
			} else {
				out.sort(newest.reversed());
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// a vote (bean VoteData: activityId, videoId, userId) for a video of the event
		s.route("/activity/vote", r -> {
			Map<String, Object> e = Store.find(st.events, r.integer("activityId"));
			Map<String, Object> v = Store.find(st.videos, r.integer("videoId"));
			Integer userId = r.integer("userId");
			if (userId == null || st.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			if (e == null || v == null || e.get("activityTag") == null || !e.get("activityTag").equals(v.get("activityTag"))) {
				return StubServer.fail("该视频不在此活动中");
			}
			if (Boolean.TRUE.equals(e.get("endVote"))) {
				return StubServer.fail("投票已结束");
			}
			if (Store.find(st.votes, "activityId", e.get("id"), "videoId", v.get("id"), "userId", userId) != null) {
				return StubServer.fail("您已为该视频投过票");
			}
			Map<String, Object> vote = Store.rec("activityId", e.get("id"), "videoId", v.get("id"), "userId", userId);
			st.votes.add(vote);
			v.put("voteCount", votes(v) + 1);
			return StubServer.ok(vote, "投票成功");
		});
	}

	private static int votes(Map<String, Object> video) {
		Object n = video.get("voteCount");
		return n == null ? 0 : ((Number) n).intValue();
	}

	/** The event as bean/EventDetails: its counts from the state, and whether this user enrolled or praised it. */
	private static Map<String, Object> details(Store st, Map<String, Object> e, Integer userId) {
		if (e == null) {
			return StubServer.fail("活动不存在");
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>(e);
		int videos = 0;
		for (Map<String, Object> v : st.videos) {
			if (e.get("activityTag") != null && e.get("activityTag").equals(v.get("activityTag"))) {
				videos++;
			}
		}
		Object id = e.get("id");
		d.put("videoCount", videos);
		d.put("commentCount", Store.count(st.comments, "objectType", EVENT, "objectId", id));
		d.put("praiseCount", Store.count(st.praises, "objectType", EVENT, "objectId", id));
		d.put("hasPraise",
				userId != null && Store.find(st.praises, "objectType", EVENT, "objectId", id, "userId", userId) != null ? 1 : 0);
		d.put("hasEnrollCount", Store.count(st.enrolls, "activityId", id));
		d.put("hasEnroll", userId != null && Store.find(st.enrolls, "activityId", id, "userId", userId) != null);
		return StubServer.ok(d);
	}
}
