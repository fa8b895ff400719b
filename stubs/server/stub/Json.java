// Part of the stand-in for the app's server (see StubServer and the README): not the real server.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The JSON the server stand-in writes and reads, by Gson. */
public class Json {

	/** The date format of the app's Gson (util/GSONUtils). */
	public static final String DATE = "yyyy-MM-dd HH:mm:ss";

	private static final Gson GSON = new GsonBuilder().setDateFormat(DATE).serializeNulls().disableHtmlEscaping()
			.create();

	public static String write(Object o) {
		return GSON.toJson(o);
	}

	/** Reads JSON into maps, lists, strings, doubles, booleans and null. */
	public static Object read(String s) {
		return GSON.fromJson(s, Object.class);
	}
}
