// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The upload paths (the tags a new video may join, adding the video) and the sessions of the upload
 * socket, on the server stand-in's {@link Store}.
 */
class UploadApi {

	static void register(StubServer s) {
		final Store st = s.store;
		// the tags a new video may join: the events' tags and those of the topics that take uploads
		s.route("/video/getActivityTags", r -> {
			List<String> tags = new ArrayList<String>();
			for (Map<String, Object> e : st.events) {
				if (e.get("activityTag") != null && !tags.contains(e.get("activityTag"))) {
					tags.add((String) e.get("activityTag"));
				}
			}
			for (Map<String, Object> t : st.topics) {
				if (Boolean.TRUE.equals(t.get("alowUpload")) && !tags.contains(t.get("tag"))) {
					tags.add((String) t.get("tag"));
				}
			}
			return StubServer.ok(tags);
		});
		// a video whose bytes came through the upload socket, with its cover (multipart)
		s.route("/video/addVideo", r -> {
			Map<String, Object> u = st.user(r.integer("userId"));
			String src = r.str("srcUrl");
			if (u == null) {
				return StubServer.fail("用户不存在");
			}
			if (src == null || !Files.isRegularFile(st.files.resolve(src.substring(1)))) {
				return StubServer.fail("视频文件未上传");
			}
			int id = st.id();
			String cover = null;
			if (r.files.containsKey("cover")) {
				cover = "/upload/cover/" + id + ".jpg";
				Path f = st.files.resolve(cover.substring(1));
				Files.createDirectories(f.getParent());
				Files.write(f, r.files.get("cover"));
			}
			String tag = r.str("tag");
			String activityTag = null;
			for (String t : tag == null ? new String[0] : tag.split(",")) {
				if (activityTag == null && (Store.find(st.events, "activityTag", t) != null
						|| Store.find(st.topics, "tag", t) != null)) {
					activityTag = t;
				}
			}
			st.videos.add(Store.rec("id", id, "videoId", id, "identifier", "v" + id, "title", r.str("title"),
					"summary", r.str("summary"), "tag", tag, "activityTag", activityTag, "cover", cover,
					"columnId", null, "columnName", null, "type", 0, "author", u.get("id"), "nicName",
					u.get("nicName"), "authorHeader", u.get("header"), "releaseDate", Store.now(),
					"praiseCount", 0, "commentCount", 0, "viewCount", 0, "voteCount", 0,
					"duration", r.integer("duration"), "android_url_s", src, "android_url_b", src));
			return StubServer.ok(String.valueOf(id));
		});
	}

	/**
	 * One connection to the upload socket: the file's info (JSON, writeUTF), back the path the file
	 * has here and the count of its bytes already held, then the rest of the bytes until the client
	 * closes. The bytes are kept under that path, so an interrupted upload resumes where it stopped.
	 */
	static void session(Store store, Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		Map<?, ?> info = (Map<?, ?>) Json.read(in.readUTF());
		String name = String.valueOf(info.get("fileSrcPath"));
		name = name.substring(name.lastIndexOf('/') + 1);
		String path = "/upload/video/" + info.get("ID") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		Path file = store.files.resolve(path.substring(1));
		Files.createDirectories(file.getParent());
		out.writeUTF(path);
		out.writeLong(Files.exists(file) ? Files.size(file) : 0);
		out.flush();
		try (OutputStream o = new FileOutputStream(file.toFile(), true)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				o.write(buf, 0, n);
			}
		}
	}
}
