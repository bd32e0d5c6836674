package com.ixnevio.gamecenter.net;

public interface CallBack {
	/**
	 * Receives the answer's body, or "" when the request failed.
	 */
	void callBack(String str);
}
