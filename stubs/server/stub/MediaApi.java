// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Watching (video, audio and live details, the view history, the audio play list), comments and their
 * supports, praises, collects, follows and reports, on the server stand-in's {@link Store}. Object types
 * as the app sends them: 0 video (or audio), 1 event, 2 headline.
 */
class MediaApi {

	static void register(StubServer s) {
		final Store st = s.store;

		// ---- videos and audios (bean/Video), with their praises and comments counted ----

		s.route("/video/getVideoById2/*/*", r -> {
			Map<String, Object> v = Store.find(st.videos, r.seg(0));
			return v == null ? StubServer.fail("视频不存在") : StubServer.ok(video(st, v, r.integer("userId"), r.host));
		});

		s.route("/video/getVideoByIdentifier2/*/*", r -> {
			Map<String, Object> v = Store.find(st.videos, "identifier", r.seg(0));
			return v == null ? StubServer.fail("视频不存在") : StubServer.ok(video(st, v, r.integer("userId"), r.host));
		});

		// the user's view history keeps one entry per video, the latest view last
		s.route("/video/addViewHistory", r -> {
			Integer userId = r.integer("userId");
			Integer videoId = r.integer("videoId");
			if (st.user(userId) == null || Store.find(st.videos, videoId) == null) {
				return StubServer.fail("参数错误");
			}
			st.views.removeIf(h -> Store.same(h.get("userId"), userId) && Store.same(h.get("videoId"), videoId));
			st.views.add(Store.rec("id", st.id(), "userId", userId, "videoId", videoId, "submitDate", Store.now()));
			return StubServer.ok(null);
		});

		// the audios before (direction 0) or after (1) beginId, in play order (by id), at most limit
		s.route("/video/getAudioPlayList", r -> {
			int beginId = r.intOr("beginId", 0);
			boolean after = r.intOr("direction", 1) == 1;
			List<Map<String, Object>> audios = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> v : st.videos) {
				int id = ((Number) v.get("id")).intValue();
				if (Store.same(v.get("type"), 1) && (after ? id > beginId : id < beginId)) {
					audios.add(video(st, v, null, r.host));
				}
			}
			audios.sort(Comparator.comparing(v -> ((Number) v.get("id")).intValue()));
			int limit = r.intOr("limit", 10);
			int from = after ? 0 : Math.max(0, audios.size() - limit);
			return StubServer.ok(Store.page(audios, from, limit));
		});

		s.route("/live/liveDetail/*", r -> {
			Map<String, Object> l = Store.find(st.lives, r.seg(0));
			return l == null ? StubServer.fail("直播不存在") : StubServer.ok(l);
		});

		// ---- praises: once per user and object ----

		s.route("/comment/addPraise", r -> {
			Integer userId = r.integer("userId");
			if (st.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			if (praised(st, userId, r.integer("objectType"), r.integer("objectId"))) {
				return StubServer.fail("您已经赞过了");
			}
			st.praises.add(Store.rec("userId", userId, "objectId", r.integer("objectId"), "objectType",
					r.integer("objectType")));
			return StubServer.ok(null, "点赞成功");
		});

		s.route("/comment/hasPraise", r -> StubServer
				.ok(praised(st, r.integer("userId"), r.integer("objectType"), r.integer("objectId"))));

		// ---- comments (bean/CommentData, bean/CommentDetail) ----

		s.route("/comment/sendComment", r -> {
			Integer userId = r.integer("userId");
			String content = r.str("content");
			Integer parentId = r.integer("parentId");
			if (st.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			if (content == null || content.trim().isEmpty()) {
				return StubServer.fail("发表内容不能为空");
			}
			if (parentId != null && Store.find(st.comments, parentId) == null) {
				return StubServer.fail("回复的评论不存在");
			}
			st.comments.add(Store.rec("id", st.id(), "userId", userId, "objectId", r.integer("objectId"), "objectType",
					r.integer("objectType"), "parentId", parentId, "content", content, "submitDate", Store.now()));
			return StubServer.ok(null, "发表成功");
		});

		// the comments on one object, newest first (orderTpye 0) or most supported first (1)
		s.route("/comment/listComments", r -> {
			Integer userId = r.integer("userId");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : st.comments) {
				if (on(c, r)) {
					out.add(commentData(st, c, userId));
				}
			}
			Comparator<Map<String, Object>> newest = Comparator.comparing(c -> -((Number) c.get("id")).intValue());
			if (r.intOr("orderTpye", 0) == 1) {
				out.sort(Comparator.comparing((Map<String, Object> c) -> -((Number) c.get("supportCount")).intValue())
						.thenComparing(newest));
			} else {
				out.sort(newest);
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// the user's own comments on one object, newest first
		s.route("/comment/listMyComments", r -> {
			Integer userId = r.integer("userId");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int i = st.comments.size() - 1; i >= 0; i--) {
				Map<String, Object> c = st.comments.get(i);
				if (on(c, r) && Store.same(c.get("userId"), userId)) {
					out.add(commentData(st, c, userId));
				}
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// all the user's comments, newest first: what was commented (the title) and, for a reply, the
		// comment replied to
		s.route("/comment/listMyComments2", r -> {
			Integer userId = r.integer("userId");
			Map<String, Object> u = st.user(userId);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int i = st.comments.size() - 1; i >= 0; i--) {
				Map<String, Object> c = st.comments.get(i);
				if (!Store.same(c.get("userId"), userId)) {
					continue;
				}
				Map<String, Object> parent = c.get("parentId") == null ? null : Store.find(st.comments, c.get("parentId"));
				List<Map<String, Object>> objects = Store.same(c.get("objectType"), 0) ? st.videos
						: Store.same(c.get("objectType"), 1) ? st.events : Store.same(c.get("objectType"), 2) ? st.headlines : null;
				Map<String, Object> object = objects == null ? null : Store.find(objects, c.get("objectId"));
				out.add(Store.rec("id", c.get("id"), "myCommentContent", c.get("content"), "nicName", u.get("nicName"),
						"header", u.get("header"), "submitDate", c.get("submitDate"), "content",
						parent == null ? null : parent.get("content"), "title", object == null ? null : object.get("title"),
						"objectId", c.get("objectId"), "type", c.get("objectType")));
			}
			return StubServer.ok(Store.page(out, r.integer("start"), r.integer("limit")));
		});

		// a user supports a comment once
		s.route("/comment/judgeComment", r -> {
			Integer userId = r.integer("userId");
			Integer commentId = r.integer("commentId");
			if (st.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			if (Store.find(st.comments, commentId) == null) {
				return StubServer.fail("评论不存在");
			}
			if (Store.find(st.supports, "commentId", commentId, "userId", userId) != null) {
				return StubServer.fail("您已经赞过了");
			}
			st.supports.add(Store.rec("commentId", commentId, "userId", userId));
			return StubServer.ok(null, "点赞成功");
		});

		s.route("/comment/reportComment", r -> {
			if (Store.find(st.comments, r.integer("commentId")) == null) {
				return StubServer.fail("评论不存在");
			}
			st.reports.add(Store.rec("objectId", r.integer("commentId"), "objectType", 1, "type", null, "submitDate",
					Store.now()));
			return StubServer.ok(null, "举报成功");
		});

		// ---- collects ----

		s.route("/collect/hasCollect", r -> StubServer.ok(collect(st, r) != null));

		s.route("/collect/addCollect", r -> {
			if (st.user(r.integer("userId")) == null) {
				return StubServer.fail("请先登录");
			}
			if (collect(st, r) == null) {
				st.collects.add(Store.rec("id", st.id(), "userId", r.integer("userId"), "objectId", r.integer("objectId"),
						"objectType", r.integer("objectType"), "submitDate", Store.now()));
			}
			return StubServer.ok(null, "收藏成功");
		});

		s.route("/collect/delCollect", r -> st.collects.remove(collect(st, r)) ? StubServer.ok(null, "已取消收藏")
				: StubServer.fail("该收藏不存在"));

		// ---- follows: doCare turns following on or off and answers the new state ----

		s.route("/care/hasCare", r -> StubServer
				.ok(Store.find(st.cares, "userId", r.integer("userId"), "careUserId", r.integer("careUserId")) != null));

		s.route("/care/doCare", r -> {
			Integer userId = r.integer("userId");
			Integer careUserId = r.integer("careUserId");
			if (st.user(userId) == null) {
				return StubServer.fail("请先登录");
			}
			if (st.user(careUserId) == null) {
				return StubServer.fail("用户不存在");
			}
			if (Store.same(userId, careUserId)) {
				return StubServer.fail("不能关注自己");
			}
			Map<String, Object> c = Store.find(st.cares, "userId", userId, "careUserId", careUserId);
			if (c != null) {
				st.cares.remove(c);
				return StubServer.ok(false, "已取消关注");
			}
			st.cares.add(Store.rec("id", st.id(), "userId", userId, "careUserId", careUserId, "submitDate", Store.now()));
			return StubServer.ok(true, "关注成功");
		});

		// ---- reports: type 0 false advert, 1 porn, 2 politics, 3 abuse, 4 stolen work, 5 other ----

		s.route("/report/report", r -> {
			Integer type = r.integer("type");
			if (type == null || type < 0 || type > 5) {
				return StubServer.fail("请选择举报原因");
			}
			st.reports.add(Store.rec("objectId", r.integer("objectId"), "objectType", r.integer("objectType"), "type",
					type, "submitDate", Store.now()));
			return StubServer.ok(true, "举报成功");
		});
	}

	/**
	 * A copy of a video with its praises and comments counted, whether userId praised it (0/1), and
	 * the addresses of its files whole, as the player opens them (on the host the app asked).
	 */
	private static Map<String, Object> video(Store st, Map<String, Object> v, Integer userId, String host) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(v);
		for (String key : new String[] { "android_url_s", "android_url_b" }) {
			if (copy.get(key) instanceof String && ((String) copy.get(key)).startsWith("/")) {
				copy.put(key, "http://" + host + "/czsc/rest" + copy.get(key));
			}
		}
		copy.put("praiseCount", Store.count(st.praises, "objectType", 0, "objectId", v.get("id")));
		copy.put("commentCount", Store.count(st.comments, "objectType", 0, "objectId", v.get("id")));
		copy.put("hasPraise", userId != null && praised(st, userId, 0, (Integer) v.get("id")) ? 1 : 0);
		return copy;
	}

	private static boolean praised(Store st, Integer userId, Integer objectType, Integer objectId) {
		return Store.find(st.praises, "userId", userId, "objectType", objectType, "objectId", objectId) != null;
	}

	/** Whether comment c is on the object the request names (objectId, objectType). */
	private static boolean on(Map<String, Object> c, Req r) {
		return Store.same(c.get("objectId"), r.integer("objectId")) && Store.same(c.get("objectType"), r.integer("objectType"));
	}

	/** A comment as bean/CommentData: its author, supports, replies and, for a reply, the parent. */
	private static Map<String, Object> commentData(Store st, Map<String, Object> c, Integer userId) {
		Map<String, Object> u = st.user(c.get("userId"));
		Map<String, Object> d = Store.rec("id", c.get("id"), "header", u.get("header"), "nicName", u.get("nicName"),
				"submitDate", c.get("submitDate"), "content", c.get("content"), "supportCount",
				Store.count(st.supports, "commentId", c.get("id")), "replayCount",
				Store.count(st.comments, "parentId", c.get("id")), "hasSupport",
				Store.find(st.supports, "commentId", c.get("id"), "userId", userId) != null, "status", 0);
		Map<String, Object> parent = c.get("parentId") == null ? null : Store.find(st.comments, c.get("parentId"));
		if (parent != null) {
			Map<String, Object> pu = st.user(parent.get("userId"));
			d.put("parentContent", parent.get("content"));
			d.put("parentHeader", pu.get("header"));
			d.put("parentNicName", pu.get("nicName"));
			d.put("parentSubmitDate", parent.get("submitDate"));
		}
		return d;
	}

	private static Map<String, Object> collect(Store st, Req r) {
		return Store.find(st.collects, "userId", r.integer("userId"), "objectId", r.integer("objectId"), "objectType",
				r.integer("objectType"));
	}
}
