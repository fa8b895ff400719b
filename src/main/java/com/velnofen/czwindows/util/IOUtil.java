/*
 * Reads an input stream or an HTTP response body fully into one UTF-8 string and closes the stream
 * afterwards.
 */
package com.velnofen.czwindows.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class IOUtil {

	public static String readFromStream(InputStream in) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
		StringBuilder builder = new StringBuilder();
		String tmp = null;
		// readLine drops line terminators, so lines are joined with nothing between them: "a\nb"
		// becomes "ab".
		while ((tmp = br.readLine()) != null) {
			builder = builder.append(tmp);
		}
		br.close();
		in.close();
		return builder.toString();
	}

	public static String readFromResponse(HttpResponse response) throws Exception {
		return readFromStream(response.getEntity().getContent());
	}
}
