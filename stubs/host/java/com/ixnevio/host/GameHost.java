package com.ixnevio.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixnevio.gamecenter.GameCenterActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Unity host and its device: runs the app under Robolectric with the stand-in game
 * server, and plays the game's part. Each line read from standard input calls that bridge method on
 * UnityPlayer.currentActivity with string arguments ("login 1", "sharePlatform 1 \"A title\" text"),
 * or "click BUTTON" presses a debug button, "mic grant|deny" sets the microphone permission the host
 * answers with, "wait SECONDS" lets the app run, "quit" (or the end of input) stops. It prints each
 * message the game receives, and the toasts, dialogs, started intents and clipboard text.
 */
public class GameHost {
	private static final int SAMPLE_RATE = 16000;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Session.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The device's part: battery, memory, a microphone that gives paced samples of a 440 Hz tone,
	 * and a media player that plays what it is given.
	 */
	public static void device(Application app, int batteryPercent) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, batteryPercent)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = os.getTotalMemorySize();
		memory.availMem = os.getFreeMemorySize();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// The pause ignores the blocking flag and always lasts as long as the
					// requested bytes take at 16000 two-byte samples a second; for example, 3200
					// bytes take 100 ms. A real AudioRecord read with READ_NON_BLOCKING returns at
					// once with whatever is available.
					Thread.sleep(size * 1000L / (2 * SAMPLE_RATE));
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
					short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / SAMPLE_RATE));
					data[i] = (byte) value;
					data[i + 1] = (byte) (value >> 8);
				}
				return size;
			}
		});
		// Every source gets a 60000 ms duration whatever it holds, unlike a real MediaPlayer,
		// which reports the length of the media it loaded.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * Answers the activity's pending permission requests as the system would, granting or refusing
	 * all; returns the other activities it started.
	 */
	public static List<Intent> answerPermissions(Activity activity, boolean grant) {
		List<Intent> others = new ArrayList<>();
		// Each pending request gets the same result for all of its permissions, unlike the system
		// dialog, where the user answers each permission separately.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
				others.add(intent);
				continue;
			}
			String[] permissions = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			int[] results = new int[permissions.length];
			Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
			if (grant) {
				shadowOf(activity.getApplication()).grantPermissions(permissions);
			}
			System.out.println("[host] permission " + (grant ? "granted" : "refused") + ": " + String.join(",", permissions));
			shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent()
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		}
		return others;
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
		private Activity activity;
		private boolean micGranted = true;
		private int messages;
		private int toasts;
		private Dialog dialog;
		private boolean dialogShowing;
		private String clipboard;
		private boolean finished;
		private long clock = System.nanoTime();

		@Test
		public void run() throws Exception {
			GameServer.start();
			device(RuntimeEnvironment.getApplication(), 80);
			activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
			View content = activity.findViewById(android.R.id.content);
			printButtons(content);
			Thread reader = new Thread(() -> {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line; (line = in.readLine()) != null;) {
						input.put(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				input.add("quit");
			});
			reader.setDaemon(true);
			reader.start();
			System.out.println("[host] ready: type a bridge call such as \"login 1\", \"click payment\", \"mic deny\", \"wait 2\" or \"quit\"");
			while (true) {
				String line = input.poll(10, TimeUnit.MILLISECONDS);
				if (line != null) {
					line = line.trim();
					if (line.equals("quit")) {
						runFor(2000);
						return;
					}
					if (!line.isEmpty()) {
						System.out.println("> " + line);
						command(line);
					}
				}
				step();
			}
		}

		private void printButtons(View view) {
			if (view instanceof Button) {
				System.out.println("[screen] button " + view.getResources().getResourceEntryName(view.getId()) + ": " + ((Button) view).getText());
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					printButtons(((ViewGroup) view).getChildAt(i));
				}
			}
		}

		private void command(String line) {
			List<String> words = new ArrayList<>();
			Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
			while (matcher.find()) {
				words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
			}
			String name = words.remove(0);
			try {
				if (name.equals("click")) {
					activity.findViewById(activity.getResources().getIdentifier(words.get(0), "id", activity.getPackageName())).performClick();
					runFor(500);
				} else if (name.equals("mic")) {
					micGranted = words.get(0).equals("grant");
					if (!micGranted) {
						shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
					}
				} else if (name.equals("wait")) {
					runFor((long) (Double.parseDouble(words.get(0)) * 1000));
				} else {
					call(name, words);
					runFor(500);
				}
			} catch (Exception e) {
				System.out.println("[host] " + line + " failed: " + e);
			}
		}

		/** Calls the bridge method as the game does: by name, with its arguments as text. */
		private void call(String name, List<String> words) throws Exception {
			for (Method method : UnityPlayer.currentActivity.getClass().getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == words.size()) {
					Object[] args = new Object[words.size()];
					for (int i = 0; i < args.length; i++) {
						args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words.get(i)) : words.get(i);
					}
					method.invoke(UnityPlayer.currentActivity, args);
					return;
				}
			}
			System.out.println("[host] no bridge method " + name + " with " + words.size() + " arguments");
		}

		private void runFor(long millis) throws InterruptedException {
			long end = System.nanoTime() + millis * 1000000;
			while (System.nanoTime() < end) {
				step();
				Thread.sleep(10);
			}
		}

		/** Lets the main looper catch up with real time, then prints what changed. */
		private void step() {
			long now = System.nanoTime();
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			clock = now;
			for (Intent intent : answerPermissions(activity, micGranted)) {
				System.out.println("[intent] " + intent.getAction() + " " + intent.getStringExtra(Intent.EXTRA_SUBJECT) + " / " + intent.getStringExtra(Intent.EXTRA_TEXT));
			}
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
			for (; messages < logs.size(); messages++) {
				System.out.println("game <- " + logs.get(messages).msg);
			}
			for (; toasts < ShadowToast.shownToastCount(); toasts++) {
				System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
			}
			Dialog latest = ShadowDialog.getLatestDialog();
			if (latest != null && (latest != dialog || latest.isShowing() != dialogShowing)) {
				dialog = latest;
				dialogShowing = latest.isShowing();
				String text = latest instanceof AlertDialog ? shadowOf((AlertDialog) latest).getTitle() + ": " + shadowOf((AlertDialog) latest).getMessage()
						: latest.getClass().getSimpleName();
				System.out.println("[dialog] " + (dialogShowing ? "shown " : "closed ") + text);
			}
			ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
			String text = clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
			if (text != null && !text.equals(clipboard)) {
				clipboard = text;
				System.out.println("[clipboard] " + text);
			}
			if (activity.isFinishing() && !finished) {
				finished = true;
				System.out.println("[host] activity finished");
			}
		}
	}
}
