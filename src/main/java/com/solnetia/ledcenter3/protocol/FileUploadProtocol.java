/*
 * Wraps an InteractiveUploadEx and starts an upload of every entry in a directory to the broadcast
 * address. Progress and status events from the uploader are forwarded to the single-file listener
 * most recently set through initListener. Events are dropped while that listener is null.
 */
package com.solnetia.ledcenter3.protocol;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUploadProtocol {

    private InteractiveUploadEx upload;
    private OnUploadListener uploadlistener;//上传文件回调监听
    private OnMutilUploadListener mutiluploadlistener;//上传多个文件回调监听

    public FileUploadProtocol() {
        this.upload = new InteractiveUploadEx();
        upload.initListener(new InteractiveUploadEx.OnTcpListener() {

            @Override
            public void onTcpProcess(int max, int offset, int userCode) {
                // The null check drops events that arrive before initListener is called.
                if (uploadlistener != null)
                    uploadlistener.onTcpProcess(max, offset, userCode);
            }

            @Override
            public void onStatus(int status, int userCode) {
                if (uploadlistener != null)
                    uploadlistener.onStatus(status, userCode);
            }
        });
    }

    //取消上传
    public void cancelUpload() {
        this.upload.cancel();
    }

    //上传文件
    public void upFile(String srcPath, String fileName, int channel,int data) throws Exception {
        List<String> fileNames = new ArrayList<String>();

        File file = new File(srcPath);
        // Only names are collected, and subdirectories are included. listFiles returns null when
        // srcPath is not a readable directory, which makes the loop throw.
        File[] files  = file.listFiles();
        for(int i= 0;i< files.length;i++){
            String name = files[i].getName();
            fileNames.add(name);
        }
        // The destination is always the broadcast address 255.255.255.255.
        upload.uploadMutilFile(srcPath, fileNames, "255.255.255.255", fileName, channel, data);
    }

    public void initListener(OnUploadListener listener) {
        this.uploadlistener = listener;
    }

    public void initMutilListener(OnMutilUploadListener listener) {
        this.mutiluploadlistener = listener;
    }


    public interface OnUploadListener {

        //tcp文件传输回调
        void onTcpProcess(int max, int offset, int userCode);

        void onStatus(int status, int userCode);
    }

    public interface OnMutilUploadListener {
        //tcp文件传输回调
        void onTcpProcess(int max, int offset, int userCode);

        void onStatus(int status, int userCode);
    }

}
