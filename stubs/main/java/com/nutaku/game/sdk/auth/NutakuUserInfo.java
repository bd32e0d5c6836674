package com.nutaku.game.sdk.auth;

/**
 * Stand-in for the Nutaku sign-in: the signed-in user is the one that the run or test gives in the
 * system properties "nutaku.user" and "nutaku.token"; none ("") when it gives none.
 */
public class NutakuUserInfo {
	public static String getUserId() {
		return System.getProperty("nutaku.user", "");
	}

	public static String getAutoLoginToken() {
		return System.getProperty("nutaku.token", "");
	}
}
