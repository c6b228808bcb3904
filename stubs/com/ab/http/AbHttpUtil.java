// Stand-in for AndBase's AbHttpUtil: posts multipart/form-data with HttpURLConnection on the caller's thread.
package com.ab.http;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

public class AbHttpUtil {
	private static final AbHttpUtil sInstance = new AbHttpUtil();
	private static final String BOUNDARY = "--AbBoundary7d93a2";

	/**
	 * The context argument is ignored in this stub, whereas AndBase's getInstance keeps the
	 * context it is given for the HTTP client it builds.
	 */
	public static AbHttpUtil getInstance(Context context) {
		return sInstance;
	}

	public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		listener.onStart();
		int status = 0;
		String body = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY.substring(2));
			try (OutputStream out = conn.getOutputStream()) {
				for (Map.Entry<String, String> e : params.mStrings.entrySet()) {
					out.write(part(e.getKey() + "\"\r\n\r\n" + e.getValue()));
				}
				for (Map.Entry<String, File> e : params.mFiles.entrySet()) {
					out.write(part(e.getKey() + "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
					Files.copy(e.getValue().toPath(), out);
				}
				out.write(("\r\n" + BOUNDARY + "--\r\n").getBytes(UTF_8));
			}
			status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			body = in == null ? "" : new String(in.readAllBytes(), UTF_8);
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			listener.onSuccess(status, body);
		} catch (IOException e) {
			listener.onFailure(status, body, e);
		}
		listener.onFinish();
	}

	private static byte[] part(String head) {
		return ("\r\n" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + head).getBytes(UTF_8);
	}
}
