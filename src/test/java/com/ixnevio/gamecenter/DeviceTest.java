/*
 * Tests of the device and platform bridge calls. Each test sets a device or server condition,
 * calls the activity or clicks a debug button, and reads the game's answer through await. await
 * returns the text inside the next GameCenter.key(...) message logged under the Unity tag. Its
 * cursor only moves forward, so repeated awaits of one key take successive messages.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;

public class DeviceTest extends GameCenterTestBase {

	@Test
	public void batteryMemoryAndPhoneInfoComeFromTheDevice() throws Exception {
		// Level 30 out of scale 40 must come back as 75, that is 30 * 100 / 40, so the answer is a
		// percentage rather than the raw level.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
				.putExtra(BatteryManager.EXTRA_SCALE, 40));
		activity.getBattery();
		assertEquals("75", await("current_battery"));

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1234;
		memory.totalMem = 5678;
		// The shadow hands these numbers to getMemoryInfo, so the JSON fields must echo them
		// exactly.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		activity.getMemory();
		JSONObject json = new JSONObject(await("get_memory"));
		assertEquals(1234, json.getLong("availMem"));
		assertEquals(5678, json.getLong("totalMem"));

		activity.getPhoneInfo();
		json = new JSONObject(await("get_app_info"));
		assertEquals("1.0", json.getString("app_version"));
		// The device id is compared with the activity's own deviceId field, which pins the report
		// to that field without fixing how it is built.
		assertEquals(activity.deviceId, json.getString("device_id"));
	}

	@Test
	public void crcIsOfTheAppsOwnCode() throws Exception {
		CRC32 crc = new CRC32();
		// The checksum covers the whole file at getPackageCodePath, so the app must read exactly
		// those bytes for the two strings to match.
		crc.update(Files.readAllBytes(Paths.get(activity.getPackageCodePath())));
		activity.getCrc();
		assertEquals(String.valueOf(crc.getValue()), await("get_crc"));
	}

	@Test
	public void maintenanceNoticeComesFromTheServer() throws Exception {
		click("maintainNotice");
		// The notice must name game 7 on platform 3, the same ids the login request carries in
		// LoginTest.
		assertTrue(new JSONObject(await("get_maintainnotice")).getString("notice").startsWith("Game 7 on platform 3"));
	}

	@Test
	public void realNameRegistrationAndMinorStatus() throws Exception {
		activity.login("1");
		await("login_success");
		// Registration runs after sign-in; an empty name must give status "0", while a name with
		// the second ID number must be flagged as a minor.
		activity.realNameRegister("", "110101200001011234");
		assertEquals("0", new JSONObject(await("real_name_register")).getString("status"));
		activity.realNameRegister("Tom", "110101201501011234");
		assertTrue(new JSONObject(await("real_name_register")).getBoolean("minor"));
		// The test expects isMinor to stay false until getRealNameInfo has been called, so this
		// order of calls is part of what is checked.
		activity.isMinor();
		assertEquals("false", await("is_minor"));
		activity.getRealNameInfo();
		assertTrue(new JSONObject(await("get_real_name_info")).getBoolean("minor"));
		activity.isMinor();
		assertEquals("true", await("is_minor"));
	}

	@Test
	public void minorDialogShows() {
		click("entergame");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("minor"));
		// The looper is idled before the check so that a posted dismissal has run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareStartsATextIntentOrFails() throws Exception {
		// share_success carries back the platform number passed in, 2, and the started ACTION_SEND
		// intent holds the text as EXTRA_TEXT.
		activity.sharePlatform(2, "Title", "Come and play");
		assertEquals("2", await("share_success"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("Come and play", intent.getStringExtra(Intent.EXTRA_TEXT));
		// With checkActivities(true), Robolectric throws when no activity resolves a started
		// intent, so the same share must then end in share_fail.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.sharePlatform(2, "Title", "Come and play");
		await("share_fail");
	}

	@Test
	public void clipboardHoldsTheText() {
		activity.setClipboard("invite code 42");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void udpPushPassesThePushOn() throws Exception {
		click("udppush");
		assertEquals("12345678", new JSONObject(await("udp_push")).getString("userid"));
	}

	@Test
	public void notchScreenIsReportedOnce() throws Exception {
		// The first report comes at once; the test then asks for insets again and runs 200 ms to
		// check that no second get_notch_screen is sent and that the window asks for short-edges
		// cutout mode.
		activity.openNotchScreen();
		JSONObject json = new JSONObject(await("get_notch_screen"));
		assertFalse(json.getBoolean("notch"));
		assertEquals(0, json.getInt("top"));
		activity.getWindow().getDecorView().requestApplyInsets();
		run(200);
		assertEquals(1, received("get_notch_screen"));
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
	}
}
