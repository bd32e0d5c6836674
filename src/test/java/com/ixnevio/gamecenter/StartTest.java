/*
 * Tests of start-up: the activity shows ten debug buttons with non-empty labels and reports step
 * -1 with game 7 and platform 3. It passes any key and value on to the game unchanged, and exit
 * finishes it.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;

public class StartTest extends GameCenterTestBase {

	@Test
	public void startShowsTheDebugButtonsAndReportsTheFirstStep() throws Exception {
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(10, screen.getChildCount());
		for (int i = 0; i < screen.getChildCount(); i++) {
			assertTrue(((Button) screen.getChildAt(i)).getText().length() > 0);
		}
		assertTrue(awaitRequest("GET /report/step?step=-1&").contains("gid=7&pid=3"));
	}

	@Test
	public void messagesReachTheGameObjectWithKeyAndValue() throws Exception {
		// Bars and colons in the value must reach the game untouched.
		activity.sendMessageToUnityPlayer("some_key", "a value|with:signs");
		assertEquals("a value|with:signs", await("some_key"));
	}

	@Test
	public void exitFinishesTheActivity() {
		activity.exit();
		assertTrue(activity.isFinishing());
	}
}
