package com.ixnevio.gamecenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnevio.host.GameHost;
import com.ixnevio.host.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * Starts the stand-in game server and the activity as the host does, and waits for what the game
 * and the server receive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCenterTestBase {
	protected ActivityController<GameCenterActivity> controller;
	protected GameCenterActivity activity;
	private int requestsBefore;
	private int seen;

	@BeforeClass
	public static void startServer() throws Exception {
		GameServer.start();
	}

	@Before
	public void startActivity() {
		System.setProperty("nutaku.user", "7");
		GameHost.device(RuntimeEnvironment.getApplication(), 80);
		requestsBefore = GameServer.requests.size();
		controller = Robolectric.buildActivity(GameCenterActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopActivity() {
		// Runs what the app has posted (a progress dialog's dismissal, say), so no static state of
		// the app's carries over to the next test.
		shadowOf(Looper.getMainLooper()).idle();
		controller.destroy();
	}

	/** Lets the main looper and the background work run for about millis. */
	protected void run(long millis) throws InterruptedException {
		for (long i = 0; i < millis; i += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Waits for the game's next message under key and returns its value. */
	protected String await(String key) throws InterruptedException {
		String prefix = "GameCenter." + key + "(";
		for (int i = 0; i < 1000; i++) {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
			while (seen < logs.size()) {
				String message = logs.get(seen++).msg;
				if (message.startsWith(prefix)) {
					return message.substring(prefix.length(), message.length() - 1);
				}
			}
			run(10);
		}
		fail("the game received no " + key);
		return null;
	}

	/** How many messages under key the game received. */
	protected int received(String key) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("GameCenter." + key + "(")) {
				count++;
			}
		}
		return count;
	}

	/** Waits for a request to the stand-in server, since this test began, that starts with prefix. */
	protected String awaitRequest(String prefix) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			String request = request(prefix);
			if (request != null) {
				return request;
			}
			run(10);
		}
		fail("the server received no " + prefix);
		return null;
	}

	protected String request(String prefix) {
		List<String> requests = GameServer.requests;
		for (int i = requestsBefore; i < requests.size(); i++) {
			if (requests.get(i).startsWith(prefix)) {
				return requests.get(i);
			}
		}
		return null;
	}

	protected void click(String button) {
		activity.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
	}

	protected void signInAndLoginServer() throws InterruptedException {
		activity.login("1");
		await("login_success");
		click("quickLogin");
		await("pay_goods_list");
	}
}
