/*
 * Callback that receives a result message as a string.
 */
package com.ixnevio.gamecenter.utl.SreenListener;

public interface HandlerCallBack {
	void successCallBack(String msg);
}
