/*
 * Captures microphone audio as raw 16 kHz 16-bit mono PCM on a worker thread, converts that file
 * to MP3 with the LAME encoder, and plays audio through MediaPlayer. Both paths must be set before
 * startRecording. stopRecordingAndConvertFile joins the worker, encodes the raw file to the MP3
 * path and returns the recording's length. Playback is separate and keeps one player at a time.
 */
package com.ixnevio.audiomp3;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records 16-bit mono PCM from the microphone into the raw file, encodes it into the MP3 file at
 * the bit rate (kbps) given to the constructor, and plays MP3 files or URLs.
 */
public class AudioRecorder2Mp3Util {
	private static final int SAMPLE_RATE = 16000;
	/** cleanFile flags: 1 deletes the raw file, 2 the MP3 file, 3 both. */
	private static final int RAW = 1;
	private static final int MP3 = 2;

	private final int bitRate;
	private String rawPath;
	private String mp3Path;
	private AudioRecord audioRecord;
	private Thread recordThread;
	/**
	 * Volatile so the worker thread sees the false written by stopRecordingAndConvertFile and
	 * leaves its loop.
	 */
	private volatile boolean isRecording;
	private MediaPlayer mediaPlayer;

	public AudioRecorder2Mp3Util(int bitRate, Context context) {
		this.bitRate = bitRate;
	}

	public void setRawPath(String rawPath) {
		this.rawPath = rawPath;
	}

	public void setMp3Path(String mp3Path) {
		this.mp3Path = mp3Path;
	}

	public void cleanFile(int flag) {
		if ((flag & RAW) != 0) {
			new File(rawPath).delete();
		}
		if ((flag & MP3) != 0) {
			new File(mp3Path).delete();
		}
	}

	/**
	 * Throws when the microphone can't be opened, as without the record permission.
	 */
	public void startRecording() throws IOException {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// Checked before the output file is opened, so a failed microphone leaves no open stream
		// and no thread behind.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			throw new IOException("microphone unavailable");
		}
		final FileOutputStream out = new FileOutputStream(rawPath);
		final byte[] buffer = new byte[bufferSize];
		audioRecord.startRecording();
		isRecording = true;
		recordThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (isRecording) {
						int len = audioRecord.read(buffer, 0, buffer.length);
						if (len > 0) {
							out.write(buffer, 0, len);
						}
					}
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		recordThread.start();
	}

	/**
	 * Stops the recording, encodes it and returns its length in ms.
	 */
	public long stopRecordingAndConvertFile() throws Exception {
		isRecording = false;
		// Joining first makes sure the worker has closed the raw file, so the length read below is
		// final and encodeMp3 reads all of it.
		recordThread.join();
		audioRecord.stop();
		audioRecord.release();
		long pcmBytes = new File(rawPath).length();
		encodeMp3();
		// Two bytes per sample at 16000 samples a second: 64000 bytes give 32000 samples, and
		// 32000 * 1000 / 16000 = 2000 ms.
		return pcmBytes / 2 * 1000 / SAMPLE_RATE;
	}

	private void encodeMp3() throws IOException {
		// The format tells the encoder the raw data is 16 kHz, 16-bit, one channel, signed and
		// little-endian, matching what startRecording writes.
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false), bitRate,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		FileInputStream in = new FileInputStream(rawPath);
		FileOutputStream out = new FileOutputStream(mp3Path);
		int len;
		while ((len = in.read(pcm)) > 0) {
			out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, len, mp3));
		}
		// encodeFinish flushes the frames still held inside the encoder; without it the end of the
		// recording would be lost.
		out.write(mp3, 0, encoder.encodeFinish(mp3));
		encoder.close();
		in.close();
		out.close();
	}

	public void startPlayPath(String path) throws IOException {
		// Releasing any earlier player first keeps only one MediaPlayer alive.
		stopPlayingVideo();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(path);
		// prepare() blocks until the source is ready, so for a URL this call waits on the network.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	public void stopPlayingVideo() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
