/*
 * Blocking HTTP helpers built on HttpURLConnection for GET, form-encoded POST and multipart POST;
 * Android requires that they run off the main thread. Each public method builds a request body if
 * it needs one and hands it to request. request sends the cookies and body and returns the bytes
 * of a 2xx answer, or null otherwise. toResponse then decodes those bytes into a GB_Response.
 * Errors are logged through GB_DalviNorConfig.Log and give a null result instead of an exception.
 */
package com.dalvinor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;

/**
 * <b>功能描述:</b> Http请求工具类，失败时返回null<br>
 */
public class GB_HttpUtils {

	/**
	 * Connect timeout and read timeout, 15 seconds each, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	/*
	 * 网络是否可用
	 */
	public static boolean hasNetwork() {
		// Without a context the system cannot be asked, so the network counts as unavailable.
		Context context = GB_DalviNorStatic.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Bitmap getBitmapFromGetUrl(String url, List<Cookie> cookies) {
		byte[] data = request(url, "GET", cookies, null, null);
		// decodeByteArray itself returns null when the bytes are not an image it can decode.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static GB_Response getResponseFromGetUrl(String url, List<Cookie> cookies, String encoding) {
		return toResponse(request(url, "GET", cookies, null, null), encoding);
	}

	public static GB_Response getResponseFromPostUrl(String url, List<NameValuePair> params, List<Cookie> cookies, String encoding) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					// Pairs are joined as name=value&name=value, each part URL-encoded in the
					// given charset. A null value is sent as an empty value, e.g. (q, null)
					// becomes q=.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), encoding)).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), encoding));
				}
			}
			// Encoding the body with the same charset keeps its bytes consistent with the
			// Content-Type. An unknown encoding throws UnsupportedEncodingException, an
			// IOException, so null is returned.
			return toResponse(request(url, "POST", cookies, "application/x-www-form-urlencoded; charset=" + encoding,
					body.toString().getBytes(encoding)), encoding);
		} catch (IOException e) {
			GB_DalviNorConfig.Log("GB_HttpUtils: " + e);
			return null;
		}
	}

	public static GB_Response getResponseFromMultipartPostUrl(String url, List<NameValuePair> params, Map<String, GB_File> files, String mimeType, String encoding) {
		// The boundary is built from the current time; the same string opens each part and, with a
		// trailing --, closes the body.
		String boundary = "----DalviNor" + System.currentTimeMillis();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (params != null) {
				for (NameValuePair pair : params) {
					// Text fields come first, each as its own form-data part with the value as raw
					// text.
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
							+ "\"\r\n\r\n" + (pair.getValue() == null ? "" : pair.getValue()) + "\r\n").getBytes(encoding));
				}
			}
			// files is used without a null check, unlike params. Each entry becomes a part named
			// by its key, carrying the file's own name and the one mimeType given for every file.
			for (Map.Entry<String, GB_File> entry : files.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ entry.getValue().getFile().getName() + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes(encoding));
				// The file's bytes are buffered in memory together with the rest of the body,
				// which request then sends with a fixed length.
				InputStream in = new FileInputStream(entry.getValue().getFile());
				copy(in, body);
				in.close();
				body.write("\r\n".getBytes(encoding));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(encoding));
			// Multipart requests are sent without cookies.
			return toResponse(request(url, "POST", null, "multipart/form-data; boundary=" + boundary, body.toByteArray()), encoding);
		} catch (IOException e) {
			GB_DalviNorConfig.Log("GB_HttpUtils: " + e);
			return null;
		}
	}

	private static GB_Response toResponse(byte[] data, String encoding) {
		try {
			// A null encoding falls back to UTF-8; null data from a failed request passes through
			// as null.
			return data == null ? null : new GB_Response(new String(data, encoding == null ? "UTF-8" : encoding));
		} catch (IOException e) {
			return null;
		}
	}

	/*
	 * 发出请求，返回状态码为2xx时的内容，否则为null
	 */
	private static byte[] request(String url, String method, List<Cookie> cookies, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			// All cookies go into one Cookie header as name=value pairs separated by "; ".
			if (cookies != null && !cookies.isEmpty()) {
				StringBuilder cookie = new StringBuilder();
				for (Cookie c : cookies) {
					cookie.append(cookie.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
				}
				conn.setRequestProperty("Cookie", cookie.toString());
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Fixed-length streaming sends the known byte count as Content-Length instead of
				// chunking the body.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200–299, e.g. 404 or 500, is logged with the URL and gives null;
			// the error body is not read.
			if (code < 200 || code >= 300) {
				GB_DalviNorConfig.Log("GB_HttpUtils: " + url + " answered " + code);
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, bos);
			in.close();
			return bos.toByteArray();
		} catch (IOException e) {
			GB_DalviNorConfig.Log("GB_HttpUtils: " + e);
			return null;
		} finally {
			// disconnect runs in finally, so the connection is released whether the request
			// succeeded, failed on its status or threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		// Copies in 4 KB chunks until read reports the end of the stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
