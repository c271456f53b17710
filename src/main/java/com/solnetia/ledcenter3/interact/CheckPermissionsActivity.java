/*
 * Checks the two external-storage permissions each time the activity resumes, for as long as
 * isNeedCheck is true. Missing permissions are requested, and the answer arrives in
 * onRequestPermissionsResult. The app root and image folders are created with mkdirs only once
 * nothing is missing, either straight from the check or after every requested permission is
 * granted. A denial shows a non-cancelable dialog that either closes the activity or opens the
 * app's system settings page. It also sets isNeedCheck to false, so later resumes of this instance
 * no longer check or request.
 */
package com.solnetia.ledcenter3.interact;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Protected so subclasses can replace the set checked on resume.
     */
    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Once cleared after a denial, it is never set back in this class, so returning from the
     * settings page does not recheck.
     */
    private  boolean isNeedCheck=true;//确定是否进行权限检查

    @Override
    protected void onResume() {
        super.onResume();
        if(isNeedCheck){
            checkPermissions(needPermissions);
        }
    }

    /**
     * checking permissions
     */
    private void checkPermissions(String... permissions) {
        // A permission is listed if it is not granted or if the system says a rationale should be
        // shown for it.
        List<String> needRequestPermissionList = findDeniedPermissions(permissions);
        // When nothing is missing, no request is made, and the app folders are
        // created here instead.
        if (null != needRequestPermissionList
                && needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissionList.toArray(
                            new String[needRequestPermissionList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            initFiles();
        }
    }

    private void initFiles() {
        File file= new File(MyApplication.APP_ROOT_DIR);
        // exists is checked first so mkdirs only runs when the folder is missing. Its boolean
        // result is not examined.
        if(!file.exists())file.mkdirs();

        File imageDir = new File(MyApplication.ImageDir);
        if(!imageDir.exists()) imageDir.mkdirs();
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 检测是否说有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty results array passes this loop and returns true, so initFiles runs in that
        // case.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only the code used in checkPermissions is handled. Other request codes are ignored.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }else{
                //files init
                initFiles();


            }
        }
    }
    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

// 拒绝, 退出应用
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // The dialog cannot be dismissed by back or an outside tap, so the user must pick one of
        // the two buttons.
        builder.setCancelable(false);

        builder.show();
    }
    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the system settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the event. Other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Copies each asset under fmd/sys into FMD_DIR/sys, skipping names that already exist there.
     * An existing file is never overwritten.
     */
    private void initFmdFiles() {
        File fmdsys=new File(MyApplication.FMD_DIR+"/sys/");
        try {
            String[] firmwareNames=getAssets().list("fmd/sys");
            if(!fmdsys.exists()){
                fmdsys.mkdirs();
            }
            if(firmwareNames!=null){
                for(String s:firmwareNames){
                    String desFilePath=MyApplication.FMD_DIR+"/sys/"+s;
                    File file=new File(desFilePath);
                    if(!file.exists()){
                        InputStream inputStream=getAssets().open("fmd/sys"+File.separator+s);
                        FileOutputStream outputStream=new FileOutputStream(desFilePath);
                        byte[] buffer= new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while((len=inputStream.read(buffer))!=-1){
                            outputStream.write(buffer,0,len);
                        }
                        inputStream.close();
                        outputStream.close();
                    }
                }
            }
        } catch (IOException e) {
            // Any IOException stops the copy loop and is only printed. Files already copied are
            // kept.
            e.printStackTrace();
        }

    }
}
