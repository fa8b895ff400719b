// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * The server stand-in's state, all of it: records as maps whose keys are the field names of the app's
 * beans, and a small seed so that the screens have something to show. The *Api classes work on it.
 */
public class Store {

	public final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> columns = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
	/** Banners (bean/AdDate): type 0 web page (content = url), 1 video, 2 event, 3 live (content = its identifier). */
	public final List<Map<String, Object>> adverts = new ArrayList<Map<String, Object>>();
	/** Promotions in the recommended feed (bean/Recommend), routed by type as the banners; only onOff ones show. */
	public final List<Map<String, Object>> promotions = new ArrayList<Map<String, Object>>();
	/** Follows: userId follows careUserId. */
	public final List<Map<String, Object>> cares = new ArrayList<Map<String, Object>>();
	/** Collects: id, userId, objectId, objectType, submitDate. */
	public final List<Map<String, Object>> collects = new ArrayList<Map<String, Object>>();
	/** Comments on videos, events, headlines: id, userId, objectId, objectType, parentId, content, submitDate. */
	public final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	/** Praises: userId, objectId, objectType (a praise counts once per user). */
	public final List<Map<String, Object>> praises = new ArrayList<Map<String, Object>>();
	/** Viewing history: id, userId, videoId, submitDate. */
	public final List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
	/** Points given: id, userId, integral, summary, submitDate. */
	public final List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
	/** Headlines (bean/HeadLine) in groups of the same headlineListId. */
	public final List<Map<String, Object>> headlines = new ArrayList<Map<String, Object>>();
	/** Supports of comments: commentId, userId (once per user). */
	public final List<Map<String, Object>> supports = new ArrayList<Map<String, Object>>();
	/** Reports: objectId, objectType, type, submitDate. */
	public final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
	/** Enrolments in events: id, activityId, userId, submitDate. */
	public final List<Map<String, Object>> enrolls = new ArrayList<Map<String, Object>>();
	/** Votes, one per user and video of an event: activityId, videoId, userId. */
	public final List<Map<String, Object>> votes = new ArrayList<Map<String, Object>>();
	/** Private letters: id, sendUserId, receiveUserId, content, submitDate, hasRead. */
	public final List<Map<String, Object>> letters = new ArrayList<Map<String, Object>>();
	/** The notices already shown, by their identifier. */
	public final Set<String> readNotices = new HashSet<String>();
	/** Who entered whose referral code: beRecommendUserId, recommendUserId, submitDate. */
	public final List<Map<String, Object>> recommends = new ArrayList<Map<String, Object>>();
	/** How often each keyword was searched: the hot words. */
	public final Map<String, Integer> searched = new HashMap<String, Integer>();
	/** The SMS codes issued, by phone: the last one per phone. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** WeChat's web API: the sign-in codes used, and the openid of each token. */
	public final Set<String> wxCodes = new HashSet<String>();
	public final Map<String, String> wxTokens = new HashMap<String, String>();
	/** Each user's own columns, in order: userId, columnId (written by ColumnApi's
	 * /uesrColumn/editUesrColumn; a user with none here has the columns marked isDefault). */
	public final List<Map<String, Object>> userColumns = new ArrayList<Map<String, Object>>();
	/** The newest version of the app (bean/VersionData); the app's own versionCode is 1. */
	public final Map<String, Object> version = rec("id", "1", "name", "czwindows-1.0.apk", "code", "1",
			"url", "/upload/apk/czwindows-1.0.apk", "summary", "当前版本", "submitDate", now());
	/** Files the app uploaded, served back under their path. */
	public final Path files;
	private int lastId = 1000;

	public Store() {
		try {
			files = Files.createTempDirectory("stub-files").toRealPath();
			Path apk = files.resolve("upload/apk/czwindows-1.0.apk");
			Files.createDirectories(apk.getParent());
			Files.write(apk, new byte[4096]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		seed();
	}

	private void seed() {
		users.add(rec("id", 1, "name", "13800000001", "tel", "13800000001", "nicName", "小明", "password", md5("123456"),
				"header", "/upload/header/1.png", "sex", 1, "birthday", "1990-01-01 00:00:00", "loginType", null,
				"integral", 10, "signInCount", 0));
		users.add(rec("id", 2, "name", "13800000002", "tel", "13800000002", "nicName", "阿花", "password", md5("123456"),
				"header", "/upload/header/2.png", "sex", 0, "birthday", "1992-05-06 00:00:00", "loginType", null,
				"integral", 0, "signInCount", 0));
		// id 200 is above the Integer cache on purpose: ids are compared as numbers, not as objects
		String[][] cols = { { "1", "直播" }, { "2", "美食" }, { "3", "旅行" }, { "4", "音乐" }, { "200", "纪录片" } };
		for (String[] c : cols) {
			columns.add(rec("id", Integer.valueOf(c[0]), "name", c[1], "ico", "/upload/column/" + c[0] + ".png",
					"cover", "/upload/column/" + c[0] + ".png", "type", "0", "isDefault", true));
		}
		String[][] vids = { { "2", "0", "家常红烧肉" }, { "2", "0", "街边小吃" }, { "3", "0", "雪山徒步" }, { "4", "1", "晚风吉他曲" },
				{ "4", "1", "清晨钢琴" }, { "200", "0", "古城纪事" } };
		for (int i = 0; i < vids.length; i++) {
			int id = i + 1;
			Map<String, Object> col = find(columns, Integer.valueOf(vids[i][0]));
			videos.add(rec("id", id, "videoId", id, "identifier", "v" + id, "title", vids[i][2], "summary",
					vids[i][2] + "的介绍", "tag", "生活", "activityTag", null, "cover", "/upload/cover/" + id + ".png",
					"columnId", col.get("id"), "columnName", col.get("name"), "type", Integer.valueOf(vids[i][1]),
					"author", 2, "nicName", "阿花", "authorHeader", "/upload/header/2.png",
					"releaseDate", date(-(vids.length - i) * 3600_000L), "praiseCount", 0, "commentCount", 0,
					"viewCount", 0, "voteCount", 0, "duration", 60,
					"android_url_s", "/upload/video/" + id + ".mp4", "android_url_b", "/upload/video/" + id + ".mp4"));
		}
		topics.add(rec("id", 1, "tag", "家乡味道", "cover", "/upload/topic/1.png", "alowUpload", true,
				"detail", "<p>拍下家乡的味道</p>"));
		topics.add(rec("id", 2, "tag", "城市夜景", "cover", "/upload/topic/2.png", "alowUpload", false,
				"detail", "<p>城市的夜晚</p>"));
		events.add(rec("id", 1, "identifier", "e1", "title", "家乡美食短片大赛", "slogan", "拍出家乡味", "tag", "美食",
				"activityTag", "家乡味道", "cover", "/upload/event/1.png", "type", 1, "status", 1,
				"detail", "<p>活动详情</p>", "prize", "<p>奖品</p>", "releaseDate", date(-86400_000L),
				"beginDate", date(-86400_000L), "endDate", date(7 * 86400_000L), "videoCount", 0,
				"commentCount", 0, "praiseCount", 0, "allowCount", 50, "hasEnrollCount", 0, "endVote", false));
		lives.add(rec("id", 1, "userId", 2, "userName", "阿花", "userHeader", "/upload/header/2.png", "title",
				"夜市直播", "cover", "/upload/live/1.png", "url", "rtmp://live.example/live/1", "status", 1,
				"summary", "夜市现场", "startDate", date(-600_000L), "submitDate", date(-600_000L), "viewCount", 0,
				"canComment", true, "isOff", false, "videoId", null));
		adverts.add(rec("id", 1, "remark", "美食", "cover", "/upload/advert/1.png", "type", 1, "content", "v1",
				"url", "http://www.czwindows.example:80/czsc/rest/video/videoShare?identifier=v1"));
		adverts.add(rec("id", 2, "remark", "夜市直播", "cover", "/upload/advert/2.png", "type", 3, "content", "1",
				"url", "http://www.czwindows.example:80/czsc/rest/live/liveShare/1"));
		promotions.add(rec("id", 1, "place", 1, "onOff", true, "title", "家乡美食短片大赛", "cover",
				"/upload/recommend/1.png", "type", 2, "videoType", null, "content", "e1"));
		String[][] heads = { { "1", "城市夜市开张" }, { "1", "夜市小吃排行" }, { "1", "夜市交通提示" }, { "2", "古城修缮完工" },
				{ "2", "古城开放时间" } };
		for (int i = 0; i < heads.length; i++) {
			headlines.add(rec("id", i + 1, "headlineListId", Integer.valueOf(heads[i][0]), "cover",
					"/upload/headline/" + (i + 1) + ".png", "title", heads[i][1], "submitDate",
					date(-(heads.length - i) * 3600_000L), "userId", 2, "userHeader", "/upload/header/2.png",
					"username", "阿花", "content", "<p>" + heads[i][1] + "</p>"));
		}
	}

	public synchronized int id() {
		return ++lastId;
	}

	/** A record from key, value pairs. */
	public static Map<String, Object> rec(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The record whose "id" is id (compared as numbers), or null. */
	public static Map<String, Object> find(List<Map<String, Object>> list, Object id) {
		return find(list, "id", id);
	}

	/** The first record whose fields hold the key, value pairs (compared as {@link #same}), or null. */
	public static Map<String, Object> find(List<Map<String, Object>> list, Object... kv) {
		List<Map<String, Object>> out = where(list, kv);
		return out.isEmpty() ? null : out.get(0);
	}

	/** The records whose fields hold the key, value pairs, e.g. the praises of one object:
	 * {@code where(praises, "objectType", 0, "objectId", id)}. */
	public static List<Map<String, Object>> where(List<Map<String, Object>> list, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : list) {
			boolean all = true;
			for (int i = 0; i < kv.length; i += 2) {
				all &= same(m.get(kv[i]), kv[i + 1]);
			}
			if (all) {
				out.add(m);
			}
		}
		return out;
	}

	public static int count(List<Map<String, Object>> list, Object... kv) {
		return where(list, kv).size();
	}

	/** Equal values, numbers compared by value and "12" equal to 12. */
	public static boolean same(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number || b instanceof Number) {
			try {
				return Double.parseDouble(a.toString()) == Double.parseDouble(b.toString());
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return a.toString().equals(b.toString());
	}

	/** The page [start, start + size) of a list; start and size may be null (from 0, all). */
	public static <T> List<T> page(List<T> list, Integer start, Integer size) {
		int from = Math.min(start == null ? 0 : start, list.size());
		int to = size == null ? list.size() : Math.min(from + size, list.size());
		return new ArrayList<T>(list.subList(from, to));
	}

	public Map<String, Object> user(Object id) {
		return find(users, id);
	}

	public static String now() {
		return date(0);
	}

	/** The date that is offsetMillis from now, in the app's format. */
	public static String date(long offsetMillis) {
		return new SimpleDateFormat(Json.DATE).format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] png;

	/** A 16x16 plain grey PNG, served for every image path the app asks for. */
	public static synchronized byte[] placeholderPng() {
		if (png == null) {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 16; y++) {
				for (int x = 0; x < 16; x++) {
					img.setRGB(x, y, 0x9e9e9e);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			png = out.toByteArray();
		}
		return png;
	}
}
