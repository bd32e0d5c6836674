package com.ixnevio.gamecenter.net;

import com.ixnevio.gamecenter.utl.YLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests on a background thread. The callback runs on that thread with the answer's body,
 * or with "" when the request fails or the server answers with an error status.
 */
public class HttpConnect {
	private static HttpConnect httpConnect;

	public static HttpConnect getIntence() {
		if (httpConnect == null) {
			httpConnect = new HttpConnect();
		}
		return httpConnect;
	}

	public void get(final String url, final CallBack callBack) {
		new Thread(new Runnable() {
			public void run() {
				String body = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() / 100 == 2) {
						body = read(conn.getInputStream());
					}
					conn.disconnect();
				} catch (Exception e) {
					YLog.getInstance().ykLog("get " + url + " failed: " + e);
				}
				callBack.callBack(body);
			}
		}).start();
	}

	public static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
