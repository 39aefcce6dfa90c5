package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for xUtils' HttpUtils: send() really posts the params (text and file parts, as
 * multipart/form-data) over HttpURLConnection on a worker thread, and calls the callback on the
 * main thread.
 */
public class HttpUtils {
	private static final String BOUNDARY = "----xutils-stand-in-boundary";

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Progress is never reported here: onLoading is not called during upload or download,
		// unlike xUtils, which calls it as the bytes move.
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = post(method, url, params);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.toString());
						}
					});
				}
			}
		}).start();
	}

	private static String post(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method.name());
		conn.setDoOutput(true);
		// Every request is sent as multipart/form-data, even with text parts only; xUtils sends
		// text-only params URL-encoded and switches to multipart only when a file is attached.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, Object> part : params.getBodyParams()) {
			out.writeBytes("--" + BOUNDARY + "\r\n");
			if (part.getValue() instanceof File) {
				File file = (File) part.getValue();
				out.write(("Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + part.getKey() + "\"\r\n\r\n"
						+ (part.getValue() == null ? "" : part.getValue())).getBytes("UTF-8"));
			}
			out.writeBytes("\r\n");
		}
		out.writeBytes("--" + BOUNDARY + "--\r\n");
		out.close();
		if (conn.getResponseCode() >= 300) {
			throw new HttpException("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, buf);
		in.close();
		return buf.toString("UTF-8");
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
	}
}
