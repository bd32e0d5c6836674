/*
 * Singleton that runs a timed voice recording from start to upload. startRecord saves its
 * arguments and asks PermissionAudioUtl for RECORD_AUDIO. The accept callback calls beginVideo,
 * which starts recording into files/vedio/ under names built from the start time in milliseconds.
 * It also schedules runnable to call stopRecord once the limit in seconds has passed. stopRecord,
 * whether called by the user or by the timer, cancels that timer, stops and converts the
 * recording, checks its length, uploads the mp3 and reports through AudioCallBack. The vedioStar
 * and isUpdate flags let only one recording or upload run at a time. The host Activity must
 * forward both permission result methods here.
 */
package com.ixnevio.audiomp3;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.utl.ResourceUtils;
import com.ixnevio.gamecenter.utl.YLog;

import java.io.File;

public class AudioUtl {
    private static final String TAG = "ixnevio";
    /**
     * Created lazily by getInstance with no locking.
     */
    private static  AudioUtl audioUtl;
    /**
     * RECORD_AUDIO is the only permission requested.
     */
    private static String[] allpermisison = { Manifest.permission.RECORD_AUDIO};
    /**
     * Both forwarding methods act only on this code and ignore every other request code.
     */
    private static final int REQUEST_ALL_PERMISSION_CODE = 10004;
    private Activity activity;
    private AudioCallBack callBack;
    private String serverURL;
    private String typeString;
    private String vediotimeString;
    private String vedioUrl = "";
    String rootVedioPath = "";
    public static AudioUtl getInstance(){
        if(null == audioUtl){
            audioUtl = new AudioUtl();
        }
        return audioUtl;
    }

    public interface AudioCallBack{
        public void audioSuccess(String urlString,String time);
        public void audioFailed(String tip);
    }


    /**
     * accept starts recording right away. reject reports the localized need_voice_permissions
     * string through the caller's AudioCallBack.
     */
    private PermissionAudioUtl.PermissionCallBack pcallBack = new PermissionAudioUtl.PermissionCallBack() {

        @Override
        public void accept(int requestcode) {
            YLog.getInstance().ykLog(  "PermissionCallBack accept requestcode:"+requestcode);
            beginVideo();
        }

        @Override
        public void reject(int step,int requestcode) {
            YLog.getInstance().ykLog(  "PermissionCallBack accept reject:  step"+step+" requestCode:"+requestcode);
            callBack.audioFailed(ResourceUtils.getString(activity,"need_voice_permissions"));
        }
    };
    /**
     * vedioStar is true from beginVideo until stopRecord; recordSuccess keeps the result of the
     * last start so stopRecord can treat a failed start as zero length.
     */
    boolean vedioStar = false;
    boolean recordSuccess = true;
    public void beginVideo(){
        // A start is ignored while a recording is running or an upload is still waiting for its
        // callback.
        if(isUpdate || vedioStar){
            YLog.getInstance().ykLog( TAG, "updateing");
            return;
        }
        vedioStar = true;

        YLog.getInstance().ykLog( TAG, "ykStartVedio:"+serverURL+"  "+typeString+"  "+vediotimeString);
        rootVedioPath= activity.getFilesDir().getAbsolutePath()+ File.separator+"vedio"+ File.separator;
        File file = new File(rootVedioPath);
        if(!file.exists()){
            file.mkdirs();
        }

        vedioUrl = serverURL;
        // typeString must be a decimal integer. In AudioRecorderMain, 1 to 3 select the
        // constructor value and anything else acts as 1.
        int typeInt = Integer.parseInt(typeString);
        // The limit is given in seconds: "60" posts the auto-stop 60000 ms later.
        long timeInt = Long.parseLong(vediotimeString);
        // The start time T becomes the file names T.raw and T.mp3. stopRecord later uses the same
        // T to find the mp3 to upload.
        time = System.currentTimeMillis();

        // Posted before recording starts and removed again if the start fails, so a failed start
        // does not trigger a timed stop.
        handler.postDelayed(runnable, timeInt*1000);

        recordSuccess =     AudioRecorderMain.startRecording(activity,typeInt,time+".raw",time+".mp3",rootVedioPath);

        if(!recordSuccess){
            handler.removeCallbacks(runnable);
            callBack.audioFailed(ResourceUtils.getString(activity,"need_voice_permissions"));
        }
    }

    /**
     * Forwarded only for the permission request code, so PermissionAudioUtl can ask again for the
     * permissions denied last time.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(REQUEST_ALL_PERMISSION_CODE == requestCode)
            PermissionAudioUtl.onActivityResult(activity, requestCode, resultCode, data, pcallBack);
    }

    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        if(REQUEST_ALL_PERMISSION_CODE == requestCode)
            PermissionAudioUtl.onRequestPermissionsResult(activity,requestCode, permissions, grantResults, pcallBack);
    }

    /**
     * Download and playback run on a new thread, and callback.startPlay is invoked on that thread.
     * Downloads go to their own folder under the recording one, since the first download-play
     * clears the folder it is given.
     */
    public void playMp3(final Activity ac,final String vedioUrl,final PlayMp3Callback callback) {
        // Downloads go into a "down" subfolder, so clearing it on the first play leaves the
        // recorded files in the parent folder alone.
        rootVedioPath= ac.getFilesDir().getAbsolutePath()+ File.separator+"vedio"+ File.separator;
        final String downPath = rootVedioPath+"down"+File.separator;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioRecorderMain.playRecordingDownUrl(ac,vedioUrl,downPath);
                callback.startPlay(vedioUrl);
                    // Built the same way as in playRecordingDownUrl, with the leading slash, so
                    // playback reads the exact path the download wrote.
                    String downfilename = vedioUrl.substring(vedioUrl.lastIndexOf("/"));
                    AudioRecorderMain.playRecording(ac,downfilename,downPath);
            }
        }).start();

    }

    public interface PlayMp3Callback{
        public void startPlay(String url);
    }
    /**
     * Only saves state and starts the permission flow; recording begins when pcallBack.accept
     * runs.
     */
    public void startRecord(Activity activity, String serverURL,String typeString,String vediotimeString, final AudioCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.serverURL = serverURL;
        this.typeString=typeString;
        this.vediotimeString=vediotimeString;
        PermissionAudioUtl.requestAllPermissions(activity,allpermisison,REQUEST_ALL_PERMISSION_CODE, ResourceUtils.getString(activity,"need_voice_permissions"),pcallBack);

    }
    public void stopPlayMp3() {
        AudioRecorderMain.stopPlayingVideo(activity);
    }
    public void stopRecord(){
        // Ignored when no recording is running or an upload is pending. This also covers the timer
        // firing after a manual stop.
        if(isUpdate ||  !vedioStar){
            YLog.getInstance().ykLog( "ykStopVedio  isUpdate ");
            return;
        }
        vedioStar = false;
        YLog.getInstance().ykLog( "ykStopVedio");
        // Cancels the pending auto-stop so a manual stop is not followed by a timed one.
        handler.removeCallbacks(runnable);
        recordTime = AudioRecorderMain.stopRecording(activity,time);


        if(!recordSuccess){
            recordTime = 0;
        }

        // 0 means recording failed and is reported as missing permission. Values from 1 to 999 ms
        // are too short. For example, 4500 ms is uploaded and reported as "4", because the
        // division is on whole numbers.
        if(recordTime == 0){
            callBack.audioFailed(ResourceUtils.getString(activity,"recording_failed_no_voice_permission"));
            return;
        }else if(recordTime < 1000){
            callBack.audioFailed(ResourceUtils.getString(activity,"recording_time_is_too_short"));
            return;
        }
        // Blocks both start and stop until the upload callback clears it.
        isUpdate = true;
        HttpVedioUtil.getIntence().uploadFile(vedioUrl,rootVedioPath+time+".mp3",new CallBack(){
            @Override
            public void callBack(String urlString) {
                YLog.getInstance().ykLog( "callback:"+urlString);
                isUpdate = false;
                // Drops the first and last character and splits on "~". For example,
                // "[success~path]" becomes "success~path" and then {"success", "path"}, and "path"
                // is passed to audioSuccess.
                urlString = urlString.substring(1,urlString.length()-1);
                String[] strArr =  urlString.split("~");
                if("success".equals(strArr[0])){
                    callBack.audioSuccess(strArr[1],recordTime/1000+"");
                }else{
                    callBack.audioFailed(ResourceUtils.getString(activity,"network_error_please_record_again"));
                }
            }
        });
    }
    long recordTime = 0;
    boolean isUpdate = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread must have one. runnable then runs there.
     */
    Handler handler = new Handler();
    long time;
    /**
     * The timed stop posted by beginVideo. It goes through the same flag checks as a manual stop.
     */
    Runnable runnable = new Runnable(){
        public void run() {
           stopRecord();
        }
    };
}
