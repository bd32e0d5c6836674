/*
 * Posts a file's bytes as an audio/mpeg request body on a new thread and hands the callback either
 * the server's reply or a failure string built here. The callback runs once per upload, on that
 * thread.
 */
package com.ixnevio.audiomp3;

import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a voice file on a background thread. The callback gets the server's answer, of the form
 * "[success~url]", or "[failed~reason]" when the upload fails.
 */
public class HttpVedioUtil {
	private static HttpVedioUtil httpVedioUtil;

	/**
	 * Creates the shared instance on the first call.
	 */
	public static HttpVedioUtil getIntence() {
		if (httpVedioUtil == null) {
			httpVedioUtil = new HttpVedioUtil();
		}
		return httpVedioUtil;
	}

	public void uploadFile(final String url, final String path, final CallBack callBack) {
		new Thread(new Runnable() {
			public void run() {
				String answer;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "audio/mpeg");
					OutputStream out = conn.getOutputStream();
					InputStream in = new FileInputStream(path);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					in.close();
					out.close();
					// A 2xx status yields the body as the server sent it; any other status gives a
					// string such as "[failed~HTTP 500]".
					answer = conn.getResponseCode() / 100 == 2 ? HttpConnect.read(conn.getInputStream())
							: "[failed~HTTP " + conn.getResponseCode() + "]";
					conn.disconnect();
				} catch (Exception e) {
					// Connection, file and read errors all land here, so the callback is still
					// called.
					answer = "[failed~" + e + "]";
				}
				callBack.callBack(answer);
			}
		}).start();
	}
}
