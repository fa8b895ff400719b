// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request: the values of the path's "*" segments, the query and form fields, the uploaded files. */
public class Req {

	public final String method;
	/** The host name and port the app asked for. */
	public final String host;
	private final List<String> segs;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Req(HttpExchange ex, List<String> segs) throws IOException {
		this.method = ex.getRequestMethod();
		this.host = ex.getRequestHeaders().getFirst("Host");
		this.segs = segs;
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = StubServer.readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The value of the i-th "*" segment of the route. */
	public String seg(int i) {
		return segs.get(i);
	}

	public int segInt(int i) {
		return Integer.parseInt(seg(i));
	}

	/** A field, or null when it is absent or empty. */
	public String str(String name) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? null : v;
	}

	/** A whole-number field, or null when it is absent, empty or "null". */
	public Integer integer(String name) {
		String v = str(name);
		return v == null || "null".equals(v) ? null : Integer.valueOf(v.trim());
	}

	public int intOr(String name, int def) {
		Integer v = integer(name);
		return v == null ? def : v;
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String data = part.substring(headEnd + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				files.put(name, bytes);
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
