/*
 * Fetches a URL with a plain GET and parses the whole body as one JSON object, returning null on
 * any exception.
 */
package com.telsara.gd;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JsonUtil {

	public static JSONObject getJSON(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = null;
			try {
				in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				// Decoding waits until all bytes are read; a body that is not a JSON object makes
				// the constructor throw, which also yields null.
				return new JSONObject(out.toString("UTF-8"));
			} finally {
				if (in != null) {
					in.close();
				}
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
