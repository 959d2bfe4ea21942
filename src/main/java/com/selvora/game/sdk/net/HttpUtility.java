/*
 * Sends one form request per call over HttpURLConnection and keeps a cookie store for the whole
 * process. Each request carries the stored cookies that match its URL, and each response's
 * Set-Cookie headers are parsed into the store. callHttpRequestAndResponse gives one of three
 * outcomes: a result with status and body, a result with state 408 on a timeout, or null on any
 * other failure. Every access to the cookie store holds the jar's lock, so threads take turns with
 * it.
 */
package com.selvora.game.sdk.net;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.cookie.Cookie;
import com.selvora.game.sdk.net.cookie.CookieJar;
import com.selvora.game.sdk.net.cookie.CookieParser;
import com.selvora.game.sdk.net.cookie.CookieUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpUtility {
	/**
	 * 15 s, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Cookies the servers set (PHP's session among them), sent back with later requests.
	 */
	private static final CookieJar cookieJar = new CookieJar();
	private static final CookieParser cookieParser = new CookieParser();

	public enum HttpMethod {
		GET, POST
	}

	/**
	 * The value of the cookie name that the servers set, or null.
	 */
	public static String getCookie(String name) {
		synchronized (cookieJar) {
			Cookie cookie = cookieJar.get(name);
			return cookie == null ? null : cookie.getValue();
		}
	}

	/**
	 * Sends formBody (url-encoded) and returns the status and body; null when no answer came.
	 */
	public HttpCallResult callHttpRequestAndResponse(String url, String charset, String formBody, HttpMethod method) {
		HttpURLConnection conn = null;
		try {
			// "utf8" in any letter case becomes "UTF-8"; other names pass through, and a name Java
			// does not know makes the call fail and return null.
			String cs = "utf8".equalsIgnoreCase(charset) ? "UTF-8" : charset;
			URL u = new URL(method == HttpMethod.GET && formBody != null && formBody.length() > 0
					? url + (url.contains("?") ? "&" : "?") + formBody : url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			// Cookies are chosen by the final URL's host, path and protocol.
			String cookies = cookieHeader(u);
			if (cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies);
			}
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + cs);
				OutputStream os = conn.getOutputStream();
				// A null body is sent as an empty one.
				os.write((formBody == null ? "" : formBody).getBytes(cs));
				os.close();
			}
			HttpCallResult result = new HttpCallResult();
			result.state = conn.getResponseCode();
			// Header names are compared ignoring case; the status line's null key never matches.
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					keepCookies(header.getValue(), u);
				}
			}
			// For status 400 and above the error stream is read, so error bodies still reach the
			// caller.
			InputStream is = result.state < 400 ? conn.getInputStream() : conn.getErrorStream();
			result.result = is == null ? null : read(is, cs);
			return result;
		} catch (SocketTimeoutException e) {
			HttpCallResult result = new HttpCallResult();
			result.state = 408;
			return result;
		} catch (Exception e) {
			Log.w("http fail: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, after the body has been read.
				conn.disconnect();
			}
		}
	}

	private static String cookieHeader(URL url) {
		StringBuilder sb = new StringBuilder();
		synchronized (cookieJar) {
			// Scanned under the jar's lock; secure cookies go only with https URLs.
			Iterator<Cookie> iterator = CookieUtils.getCookiesForURL(cookieJar, cookieParser, url, "https".equals(url.getProtocol())).iterator();
			while (iterator.hasNext()) {
				Cookie cookie = iterator.next();
				sb.append(sb.length() > 0 ? "; " : "").append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		return sb.toString();
	}

	private static void keepCookies(List<String> headers, URL url) {
		if (headers == null) {
			return;
		}
		synchronized (cookieJar) {
			for (String header : headers) {
				Cookie cookie = cookieParser.parse(header, url);
				if (cookie != null) {
					cookieJar.add(cookie);
				}
			}
		}
	}

	private static String read(InputStream is, String charset) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		is.close();
		// Decoded in one go after all bytes have arrived, so a multi-byte character split across
		// two reads still decodes whole.
		return bos.toString(charset);
	}
}
