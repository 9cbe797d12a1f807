package com.brilaren.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP helper for the fund's web service. Every failure (a bad URL, an I/O error, a status other
 * than 200) answers "-5", which each caller checks.
 */
public class WebUtitle {
	private static final String FAILED = "-5";

	public static String doGet(String url) {
		return request(url, "GET");
	}

	/** The query stays in the URL; the body is empty. */
	public static String doPost(String url) {
		return request(url, "POST");
	}

	private static String request(String url, String method) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.getOutputStream().close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILED;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
