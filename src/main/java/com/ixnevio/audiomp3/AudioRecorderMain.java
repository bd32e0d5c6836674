/*
 * Static front end over a single shared AudioRecorder2Mp3Util. Each public entry point creates it
 * when it is still null, picking the constructor value from bitRate, and then hands off recording,
 * stop-and-convert, playback or stop-playback to it. Only startRecording sets bitRate, and util is
 * assigned only while it is null, so the first call of the process fixes the value for every later
 * call. Every entry point catches its own exceptions: startRecording then returns false and
 * stopRecording returns 0. The download path clears its folder on the first call of the process
 * and afterwards downloads only files that are not yet on disk.
 */
package com.ixnevio.audiomp3;

import android.app.Activity;
import android.content.Context;

import com.ixnevio.gamecenter.utl.FileUtil;
import com.ixnevio.gamecenter.utl.YLog;

import java.io.File;

public class AudioRecorderMain {


    /**
     * Shared by every entry point here and kept once created; no shown code sets it back to null.
     */
    static AudioRecorder2Mp3Util util;
    /**
     * Selects the constructor value: 1 gives 12, 2 gives 24 and 3 gives 48. Any other value
     * reaches the default label, which falls through into case 1 and gives 12.
     */
    static int bitRate = 1;




    /**
     * Creates the directory and any missing parents when nothing is there or the path is not a
     * directory; the result of mkdirs is not checked.
     */
    private static void mkdir(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }



    /**
     * The file path is dir and path joined as they are, with no separator added, so dir must
     * already end in one.
     */
    public static void playRecording(Context context, String path, String dir){

        try {

            if (util == null) {
                // The default label sits above case 1 with no break, so an unknown bitRate such as
                // 0 or 7 builds with 12.
                switch (bitRate) {
                    default:
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);
                        break;
                }
            }

            util.startPlayPath(dir+path);

        }catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * 录音
     */
    public static boolean startRecording(Context context,int bitRate,String rawName,String mp3Name,String dir) {
        // Stays true unless something in the try block throws; AudioUtl relies on this result to
        // cancel its auto-stop timer.
        boolean recordSuccess = true;
        try {
            // Stored before the null check, but it only changes the constructor value when no util
            // exists yet.
            AudioRecorderMain.bitRate = bitRate;

            if (util == null) {
                switch (bitRate) {
                    default:
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);
                        break;
                }
            }

            // The directory must exist before the mp3 and raw paths inside it are handed to util.
            mkdir(dir);
            util.setMp3Path(dir+mp3Name);
            util.setRawPath(dir+rawName);
            // canClean is false for the first recording of the process, so cleanFile(3) is skipped
            // then. It becomes true only after startRecording returns without throwing.
            if(canClean){
                util.cleanFile(3);
            }
            util.startRecording();
            canClean = true;
        }catch (Exception e){
            // Any exception, including one from setting paths or starting, is reported to the
            // caller as a failed recording.
            e.printStackTrace();
            recordSuccess = false;
            YLog.getInstance().ykLog( "..........录音有错误  无法录音  没有权限！！！！");
        }

        YLog.getInstance().ykLog( "return recordSuccess; ="+recordSuccess);
        return recordSuccess;
    }

    private static boolean canClean = false;



    /**
     * If no util exists yet, one is built only so that stop can be called on it.
     */
    public static void stopPlayingVideo(Context context){

        try {

            if (util == null) {
                switch (bitRate) {
                    default:
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);
                        break;
                }
            }

            util.stopPlayingVideo();


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The caller treats the result as milliseconds. It is 0 when stopRecordingAndConvertFile
     * throws.
     */
    public static long stopRecording(Context context,long time) {

        long vedioTime = 0;
        try {

            if (util == null) {
                switch (bitRate) {
                    default:
                    case 1:
                        util = new AudioRecorder2Mp3Util(12, context);
                        break;
                    case 2:
                        util = new AudioRecorder2Mp3Util(24, context);
                        break;
                    case 3:
                        util = new AudioRecorder2Mp3Util(48, context);
                        break;
                }
            }
            vedioTime = util.stopRecordingAndConvertFile();
            YLog.getInstance().ykLog( "vedioTime = "+vedioTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return vedioTime;
    }
    /**
     * The first download-play in a process deletes the whole diskPath directory. AudioUtl passes
     * a download folder of its own, apart from the one it records into.
     */
    static boolean isFirstPlay = true;
    /**
     * The first call in the process passes diskPath to FileUtil.deleteDirectory. After that, a
     * file is downloaded only when it is not already at its target path.
     */
    public static void playRecordingDownUrl(Context context, String url, String diskPath){

        try {
            // The kept part starts at the last slash, so the slash is included. For example, a URL
            // ending in "/a/b.mp3" gives "/b.mp3", and downFile becomes diskPath + "/b.mp3". A URL
            // with no "/" makes substring(-1) throw, and the catch below handles it.
            String downFilename = url.substring(url.lastIndexOf("/"));
            String downFile = diskPath + downFilename;

            if(isFirstPlay){
                // Cleared before the delete runs, so a failing delete is not retried on later
                // calls.
                isFirstPlay = false;
                FileUtil.deleteDirectory(diskPath);
            }

            File file = new File(downFile);
            if(!file.exists()){
                // The cast throws ClassCastException when context is not an Activity; the catch
                // below handles it.
                FileUtil.downfile((Activity)context,url,downFile);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void playRecordingUrl(final Context context, final String mp3Url){




        // Lazy creation and playback run on this new thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (util == null) {
                        switch (bitRate) {
                            default:
                            case 1:
                                util = new AudioRecorder2Mp3Util(12, context);
                                break;
                            case 2:
                                util = new AudioRecorder2Mp3Util(24, context);
                                break;
                            case 3:
                                util = new AudioRecorder2Mp3Util(48, context);
                                break;
                        }
                    }

                    util.startPlayPath(mp3Url);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
