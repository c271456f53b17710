package com.solnetia.ledcenter3.protocol;

import android.content.Context;
import android.util.Pair;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.interact.listener.OnAsyncTaskListener;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the files sent to a screen: one program file per program and the program list
 * program.lpl, all in the folder LpbPath + the screen's node id. FileUploadProtocol.upFile sends
 * every file of that folder.
 */
public class ProgramFile {

    /**
     * Folder prefix of the send files; the screen's node id is appended.
     */
    public static final String LpbPath = MyApplication.APP_ROOT_DIR + "/lpb/";

    /**
     * The program list's name; the program list reads it back from the card under this name.
     */
    private static final String LPL_FILE = "program.lpl";

    private OnAsyncTaskListener listener;

    public void setOnAsyncTaskListener(OnAsyncTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Off the UI thread, empties the screen's send folder and writes the files. Each program file
     * is named after the program name that program.lpl lists for it. Reports onTaskComplete
     * (with the folder) or onTaskFailed with requestCode.
     */
    public void createSendFiles(final List<ProgramNode> programs, final ScreenNode screen, final Context context, final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(LpbPath + (int) screen.getNodeId());
                    FileUtil.delete(dir);
                    dir.mkdirs();
                    for (ProgramNode program : programs) {
                        List<Pair<WindowNode, List<ItemNode>>> winItemList = new ArrayList<>();
                        for (WindowNode window : program.getWindowNodes()) {
                            winItemList.add(new Pair<>(window, window.getItemNodes()));
                        }
                        // New programs all get the same default name, so a name already written in
                        // this send takes the program's id as well, or its file would be replaced.
                        File file = new File(dir, program.getProgramName() + ".lpb");
                        if (file.exists()) file = new File(dir, program.getProgramName() + "_" + program.getId() + ".lpb");
                        writeFile(file, CreateFileUtil.createLpbData(context, screen, program, winItemList));
                    }
                    writeFile(new File(dir, LPL_FILE), LPLFileUtil.writeLPL(programs, screen));
                    if (listener != null) {
                        listener.onTaskComplete(dir.getPath(), requestCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onTaskFailed(requestCode);
                    }
                }
            }
        }).start();
    }

    private static void writeFile(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
