// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The server stand-in's state: records as maps whose keys are the field names of the app's beans,
 * and a small seed so that the screens have something to show. Each *Api keeps the further state of
 * its own area beside these shared lists.
 */
public class Store {

	public final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> columns = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
	// State that several areas share (the owner of each path is named in its *Api):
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
	/** Headlines (bean/HeadLine): HomeApi seeds and serves them, the collect list (CenterApi) shows them. */
	public final List<Map<String, Object>> headlines = new ArrayList<Map<String, Object>>();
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

	public static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
		for (Map<String, Object> m : list) {
			if (same(m.get(key), value)) {
				return m;
			}
		}
		return null;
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
			try {
				ByteArrayOutputStream raw = new ByteArrayOutputStream();
				for (int y = 0; y < 16; y++) {
					raw.write(0);
					for (int x = 0; x < 16; x++) {
						raw.write(new byte[] { (byte) 0x9e, (byte) 0x9e, (byte) 0x9e });
					}
				}
				Deflater d = new Deflater();
				d.setInput(raw.toByteArray());
				d.finish();
				byte[] buf = new byte[4096];
				int n = d.deflate(buf);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
				chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
				chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
				chunk(out, "IEND", new byte[0]);
				png = out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return png;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("ISO-8859-1");
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
