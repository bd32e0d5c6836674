/*
 * Requests Android runtime permissions and shows an optional explanation dialog. When the device
 * is below API 23 (M) or the app targets below it, requests are accepted at once. Otherwise
 * requestAllPermissions keeps only the permissions not yet granted and accepts at once if none are
 * left. It shows the mMsg dialog if any of them should show a rationale, and otherwise asks the
 * system directly. System results come back through onRequestPermissionsResult: it keeps the
 * denied permissions in the static reject list and either asks again or rejects with SECOND_STEP
 * when none of them should show a rationale. onActivityResult asks again for that same list. mMsg
 * and reject are static, so they are shared by every request in the process and belong to the most
 * recent one.
 */
package com.ixnevio.audiomp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.ixnevio.gamecenter.utl.ResourceUtils;
import com.ixnevio.gamecenter.utl.YLog;

import java.util.ArrayList;

public class PermissionAudioUtl {

    /**
     * Step codes passed to PermissionCallBack.reject. FIRST_STEP comes from the Cancel button of
     * an explanation dialog. SECOND_STEP comes when every denied permission no longer asks for a
     * rationale.
     */
    public static final int FIRST_STEP = 1001;
    public static final int SECOND_STEP = 1002;

    /**
     * True only for exactly one result that is granted; {GRANTED, GRANTED} returns false.
     */
    private static boolean singlePermissionGranted(int[] grantResults) {
        return grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty result array counts as not granted, so a request that returns no results is treated
     * as denied.
     */
    private static boolean allPermissionGranted(int[] grantResults) {
        if (grantResults.length < 1) return false;

        for(int result : grantResults) {
            if(result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 请求单个权限
    ///////////////////////////////////////////////////////////////////////////

    /**
     *
     * @param mMsg 向用户请求权限时需要告知的目的
     *     exp:本应用需要读取您的相册,以便为您提供查询天气相关功能
     */
    public static void checkPermission(final Activity context, final String permission,
                                       final int requestCode, String mMsg,final PermissionCallBack back) {
        // Below M, or when targeting below M, permissions are granted at install time, so the
        // request is accepted with no checks.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M){
            back.accept(requestCode);
            return;
        }
        // Saved in the static fields so later re-requests can reuse the message.
        mPermission = permission;
        PermissionAudioUtl.mMsg = mMsg;
        if(ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the dialog comes first and the
            // system prompt opens only after Confirm. The dialog cannot be dismissed, so the user
            // has to pick a button.
            if(ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {

                new AlertDialog.Builder(context)
                        .setMessage(mMsg)
                        .setPositiveButton(ResourceUtils.getString(context,"confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(context,new String[] { permission },requestCode);
                            }
                        })
                        .setNegativeButton(ResourceUtils.getString(context,"cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                back.reject(FIRST_STEP, requestCode);
                            }
                        })
                        .setCancelable(false)
                        .show();

            } else {
                ActivityCompat.requestPermissions(context,new String[] { permission },requestCode);
            }
        } else {
            back.accept(requestCode);
        }
    }

    /**
     * Read by onActivityResult and onRequestPermissionsResult when they ask again, so it holds the
     * message of the most recent call.
     */
    private static String mMsg;
    private static String mPermission;

    ///////////////////////////////////////////////////////////////////////////
    // 动态权限的的请求过程
    ///////////////////////////////////////////////////////////////////////////

    private static ArrayList<String> reject = new ArrayList<>();


    /**
     * Both the first request and every re-request go through here, so the version check, filtering
     * and dialog logic apply each time.
     */
    public static void requestAllPermissions(final Activity context, final String[] permissions, final int requestCode,String mMsg,final PermissionCallBack back) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M){
            back.accept(requestCode);
            return;
        }
        PermissionAudioUtl.mMsg = mMsg;
        // 未赋予的单个或多个权限
        final ArrayList<String> request = shouldReqPermissions(context,permissions);

        // 如果需要请求的权限数组为0,则说明apk拥有全部的所需权限
        if(request.size() == 0) {
            YLog.getInstance().ykLog( "已经具备所有权限 无需手动申请");
            back.accept(requestCode);
            return;
        }

        // 如果需要请求的权限数组大于0,过滤出 需要提示用户需要申请该权限 的集合
        ArrayList<String> notice = shouldNotice(context,request);
        // One permission needing a rationale is enough to show the dialog, and Confirm then asks
        // for the whole request list, not only the notice list.
        if(notice.size() > 0) {
            YLog.getInstance().ykLog( "提示的内容为：" + mMsg);
            new AlertDialog.Builder(context)
                    .setMessage(mMsg)
                    .setPositiveButton(ResourceUtils.getString(context,"confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(context,request.toArray(new String[request.size()]),requestCode);
                        }
                    })
                    .setNegativeButton(ResourceUtils.getString(context,"cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            back.reject(FIRST_STEP, requestCode);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            ActivityCompat.requestPermissions(context,request.toArray(new String[request.size()]),requestCode);
        }
    }

    /**
     * 对所需要请求的权限数组,过滤出 需要提示用户需要申请该权限 的集合
     */
    private static ArrayList<String> shouldNotice(Activity context,ArrayList<String> requests) {
        // Keeps the input order and returns an empty list when no permission should show a
        // rationale.
        ArrayList<String> notice = new ArrayList<>();
        for(int i = 0; i < requests.size(); i++) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(context,requests.get(i))){
                notice.add(requests.get(i));
            }
        }
        return notice;
    }

    /**
     * 如果没有赋予该APP该权限,则需请求改权限
     * @return 需要请求的权限数组
     */
    private static ArrayList<String> shouldReqPermissions(Activity context, String[] permissions) {
        ArrayList<String> request = new ArrayList<>();
        // Returns an empty list below M or when targeting below M, which the caller treats as all
        // permissions held.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if(ActivityCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED) {
                    request.add(permission);
                }
            }
        }
        return request;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 回调方法
    ///////////////////////////////////////////////////////////////////////////

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,PermissionCallBack back) {
        // Re-runs the request for the last denied permissions. If they have been granted since, or
        // reject is empty, shouldReqPermissions returns nothing and accept is called.
        PermissionAudioUtl.requestAllPermissions(activity,reject.toArray(new String[reject.size()]),requestCode, mMsg,back);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,PermissionCallBack back) {
        // Cleared on every result, so reject holds only the denials from this result.
        reject.clear();
        if(allPermissionGranted(grantResults)) {
            back.accept(requestCode);
        } else {
            // Permissions and results are paired by index. Only denied entries go into reject.
            for(int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    reject.add(permissions[i]);
                }
            }

            // For example, RECORD_AUDIO denied once still shows a rationale, so the dialog and
            // request repeat. Once it is denied with the rationale off, reject is called with
            // SECOND_STEP, and AudioUtl reports need_voice_permissions.
            if(shouldNotice(activity,reject).size() == 0) {
                back.reject(SECOND_STEP, requestCode);
            } else {
                PermissionAudioUtl.requestAllPermissions(activity,reject.toArray(new String[reject.size()]),requestCode, mMsg,back);
            }
        }

    }

    /**
     * Results of the request flow. accept can run right away, from a dialog button, or from a
     * permission result.
     */
    public interface PermissionCallBack {
        /**
         * 权限申请成功
         */
        void accept(int requestCode);

        /**
         * 权限申请失败  失败的时候程序已经找到了用户，并提示过目的。
         * @param step 申请每段权限拒绝的时候给予的状态码
         *              在权限申请失败的时候，有的时候可以走多次权限申请，每次拒绝的时候都给与不同的状态码
         *              便于后续对应权限不同阶段的处理、
         *              所以在Builder中就不在设置提示用户权限缺失的对话框，仅在失败后提供对应的状态码
         *              如果只使用了一次checkSelfPermission 权限，则提供FIRST_STEP的状态码
         *              如果是使用了requestAllPermission 全权限申请，使用两段式申请，则提供SECOND_STEP 的状态码。
         *              FIRST_STEP 为第一次申请，根据结果 用户拒绝的时候，且没有点击"拒绝后不再提示">但依旧拒绝 提示的状态码
         *              在点击拒绝或点击拒绝后cancel时，回调
         *              SECOND_STEP 为全权限申请时，第一次申请，用户拒绝的时候  但认为shouldShowRequest ==false而提示 不允许申请时调用的状态码，此时该权限对应的dialog已经被拒绝N次，
         *              需要用户手动去设置手动开启。
         *
         * @param reqCode 申请单个权限或多个权限时提供的请求码
         *                在全权限申请的过程中，该请求码就是启动声请时Activity#onRequestPermissionResult给予的请求码，
         *                所以后续处理，可以在原Activity#onRequestPermissionResult方法中写Else中添加case:
         *                如 Activity#requestPermission(new String[]{Manifest.Permission#ACCESS_FINE_LOCATION},LOCATION_CODE)
         *                   Activity#requestAllPermission(new String[]{Manifest.Permission#ACCESS_FINE_LOCATION,Manifest.Permission#CAMERA},ALL_REQUEST_CODE)
         *                   Activity#onRequestPermissionResult(requestCode){
         *                       switch (requestCode){
         *                           case LOCATION_CODE:
         *                               ...
         *                               break;
         *                           case ALL_REQUEST_CODE:
         *                               ....
         *                               break;
         *                       }
         *                   }
         */
        void reject(int step,int reqCode);
    }


}
