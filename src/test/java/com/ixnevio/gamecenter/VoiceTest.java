/*
 * Tests of voice recording, upload and playback. record starts a recording to the local server's
 * upload URL and answers the permission request as granted. It then either lets the recording run
 * past its limit or stops it early, and returns the JSON of record_vedio_sucess. The microphone
 * set up by GameHost.device is paced, so the recorded length follows real time.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;

import com.ixnevio.host.GameHost;
import com.ixnevio.host.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

public class VoiceTest extends GameCenterTestBase {
	private static final String UPLOAD = "http://127.0.0.1:" + GameServer.HTTP_PORT + "/voice/upload";

	private String text(String name) {
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	private JSONObject record(String seconds, long waitMillis) throws Exception {
		activity.startRecordVedio(UPLOAD, "1", seconds);
		GameHost.answerPermissions(activity, true);
		run(waitMillis);
		// The recording is stopped by hand only when the wait is shorter than the limit: 1200 ms
		// against 10 s stops it, while 2600 ms against 2 s lets it end by itself.
		if (waitMillis < Long.parseLong(seconds) * 1000) {
			activity.stopRecordVedio();
		}
		return new JSONObject(await("record_vedio_sucess"));
	}

	@Test
	public void recordingIsUploadedAsMp3() throws Exception {
		JSONObject result = record("10", 1200);
		// About 1.2 s of recording must be reported as 1 second.
		assertEquals("1", result.getString("time"));
		byte[] mp3 = Files.readAllBytes(GameServer.voiceFile(result.getString("url")).toPath());
		assertTrue(mp3.length > 1000);
		// The uploaded file must begin with an MP3 frame sync: first byte 0xFF and the top three
		// bits of the second byte set.
		assertEquals((byte) 0xFF, mp3[0]);
		assertEquals(0xE0, mp3[1] & 0xE0);
	}

	@Test
	public void recordingStopsByItselfAfterTheGivenSeconds() throws Exception {
		assertEquals("2", record("2", 2600).getString("time"));
	}

	@Test
	public void tooShortARecordingFails() throws Exception {
		// The permission is granted beforehand so no request is pending; stopping after 300 ms
		// must fail with the too-short text.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		activity.startRecordVedio(UPLOAD, "1", "10");
		run(300);
		activity.stopRecordVedio();
		assertEquals(text("recording_time_is_too_short"), await("record_vedio_failed"));
	}

	@Test
	public void refusedPermissionFails() throws Exception {
		// Here the accountcenter button leads to a permission request, and refusing it must fail
		// with need_voice_permissions.
		click("accountcenter");
		GameHost.answerPermissions(activity, false);
		assertEquals(text("need_voice_permissions"), await("record_vedio_failed"));
	}

	@Test
	public void cancelledPermissionExplanationFails() throws Exception {
		// When a rationale is due, an alert explains it first; its negative button must fail the
		// recording with the same text.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		activity.startRecordVedio(UPLOAD, "1", "10");
		AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text("need_voice_permissions"), shadowOf(explanation).getMessage().toString());
		explanation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(text("need_voice_permissions"), await("record_vedio_failed"));
	}

	@Test
	public void playbackDownloadsThenPlaysAndStops() throws Exception {
		String url = record("10", 1200).getString("url");
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
		// A second recording runs during playback, and after the download it must still end with
		// record_vedio_sucess.
		activity.startRecordVedio(UPLOAD, "1", "10");
		activity.playVedio(url);
		assertEquals(url, await("start_playvedio"));
		// The download is saved under vedio/down, named after the URL's last path segment.
		assertTrue(new File(activity.getFilesDir(), "vedio/down" + url.substring(url.lastIndexOf('/'))).isFile());
		for (int i = 0; i < 100 && (player[0] == null || !player[0].isPlaying()); i++) {
			run(10);
		}
		assertTrue(player[0].isPlaying());
		// The first playback's download leaves the recording made meanwhile in place.
		run(1200);
		activity.stopRecordVedio();
		await("record_vedio_sucess");
		activity.stopPlayingVideo();
		// Stopping playback must release the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}
}
