/*
 * Tests of sign-in, the server list, the game-server login that loads the goods lists, login
 * status and logout, and the role and step reports. Sign-in takes its user from the system
 * property the base setup sets to 7, so each expected user id ends in _7, and clearing that
 * property makes sign-in fail. Requests are checked through awaitRequest, which looks only at
 * requests made since the test began.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnevio.gamecenter.utl.IxnevioCommProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends GameCenterTestBase {

	@Test
	public void signInShowsProgressAndGivesTheSessionUrls() throws Exception {
		activity.login("1");
		// The progress dialog must be up while sign-in is pending and gone once login_success has
		// arrived and the looper has run 100 ms more.
		assertTrue(ShadowDialog.getLatestDialog() instanceof IxnevioCommProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await("login_success");
		run(100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("nutaku_7", activity.mPlatformUserId);
		assertTrue(activity.createOrderUrl.endsWith("/order"));
	}

	@Test
	public void signInWithoutAUserFails() throws Exception {
		System.clearProperty("nutaku.user");
		activity.loginEx("1", 0);
		await("login_failed");
	}

	@Test
	public void serverListNeedsTheLogin() throws Exception {
		// Without a login the server list must fail; after login the server button must give a
		// list whose first server is sid 10001.
		activity.getServerList();
		await("get_server_list_failed");
		activity.login("1");
		await("login_success");
		click("server");
		JSONObject list = new JSONObject(await("get_server_list_success"));
		assertEquals("nutaku_7", list.getString("userid"));
		assertEquals("10001", list.getJSONArray("servers").getJSONObject(0).getString("sid"));
	}

	@Test
	public void gameServerLoginFillsTheGoodsLists() throws Exception {
		activity.login("1");
		await("login_success");
		// quickLogin logs in to game server 10002; its request must carry that sid with the
		// platform, game and user ids, and a device report with the same sid follows.
		click("quickLogin");
		assertTrue(await("pay_goods_list").contains("com.nutaku.gold.120"));
		assertTrue(await("pay_goods_list_pro").contains("com.nutaku.gold.600"));
		assertEquals(3, activity.mProductList.length());
		assertTrue(awaitRequest("GET /index.php/p3/login/pid/3/gid/7/sid/10002/o_system/android?platformuserid=nutaku_7") != null);
		assertTrue(awaitRequest("GET /report/device?").contains("sid=10002"));
	}

	@Test
	public void loginStatusAndLogout() throws Exception {
		activity.isLogin();
		assertEquals("false", await("auth_status"));
		// Logout must finish the activity and clear the user property, so a later sign-in in this
		// process would fail as in signInWithoutAUserFails.
		activity.loginout();
		await("auth_logout");
		assertTrue(activity.isFinishing());
		assertNull(System.getProperty("nutaku.user"));
	}

	@Test
	public void userInfoAndPlatformIds() throws Exception {
		activity.login("1");
		await("login_success");
		activity.updateInfo();
		assertEquals("Player nutaku_7", new JSONObject(await("user_info")).getString("nickname"));
		activity.getPlatform();
		assertEquals("3", await("get_platform_success"));
		activity.getPlatformUserId();
		assertEquals("nutaku_7", await("get_platform_userid_success"));
	}

	@Test
	public void roleAndStepReportsReachTheServer() throws Exception {
		signInAndLoginServer();
		// The space in the role name must be percent-encoded as %20, and sid must be the one
		// chosen by quickLogin.
		activity.gameRoleInfo("r1", "Hero One", "5", "z1", "Zone 1", "123", "ex");
		assertTrue(awaitRequest("GET /report/role?").contains("sid=10002&role_id=r1&role_name=Hero%20One&role_level=5"));
		activity.gameStepInfoFlag("4", "10");
		assertTrue(awaitRequest("GET /report/step?step=4&level=10&platformuserid=nutaku_7") != null);
	}
}
