/*
 * Uploads a list of files to a device over TCP on one background thread, reporting connection
 * state and progress through a listener. Each queued task connects, formats the user disk and
 * counts the expected round trips. For each file it then sends an open request, the data in chunks
 * of up to 512 bytes and a close request, and it finishes with a restart request. Every request
 * waits for one reply and checks the echoed command byte and result byte. A mismatch or timeout
 * throws, reporting status -1, and the socket is closed on every path once created.
 */
package com.solnetia.ledcenter3.protocol;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractiveUploadEx {

    /**
     * A single-thread executor runs queued uploads one at a time in submission order, so uploads
     * queued on one instance never run at the same time.
     */
    private ExecutorService executor;
    /**
     * Connect timeout in milliseconds; replies use a separate 2000 ms wait in Receive.
     */
    private int timeout = 3000;
    private OnTcpListener listener;

    public InteractiveUploadEx(){
        executor = Executors.newSingleThreadExecutor();

    }

    /**
     * shutdown lets running and queued uploads finish; uploads submitted afterwards are rejected
     * with RejectedExecutionException.
     */
    public void cancel(){
        executor.shutdown();
    }

    /**
     * Set this before uploading. Status callbacks are skipped when it is null, but the task's
     * progress callbacks call it directly.
     */
    public void initListener(OnTcpListener listener){
        this.listener = listener;
    }

    /**
     * Files are resolved relative to sourcepath. taskindex is passed back in every callback, and
     * progress counting starts at 0.
     */
    public void uploadMutilFile(String sourcepath, List<String> filenames, String idcode, String ip,int port,int taskindex){
        UploadTask releaseCardHour = new UploadTask(idcode,ip,port,taskindex,0,sourcepath,filenames);
        executor.execute(releaseCardHour);
    }
    class UploadTask implements Runnable
    {
        private String idcode;
        private String ip;
        private int port;

        /**
         * currentindex is the next progress step to report; socketcurrent holds the caller's task
         * index, which is echoed in callbacks.
         */
        private int currentindex;
        private int totalpages;
        private int socketcurrent;

        private String filePath;
        private List<String> filenames;

        private Socket socket;
        private InputStream mInStream;
        private OutputStream mOutStream;
        private PrintWriter printwriter;
        private BufferedReader bufferreader;
        public UploadTask(String idcode,String ip,int port,int socketcurrent,int currentindex,String filePath,List<String> filenames){
            this.idcode = idcode;
            this.ip = ip;
            this.port = port;
            this.socketcurrent = socketcurrent;
            this.currentindex = currentindex;
            this.filePath = filePath;
            this.filenames = filenames;
        }

        @Override
        public void run() {
            // A failed connect reports status 0; a successful one reports 1 before any request is
            // sent.
            if(!initSocket() ){
                if(listener != null)
                    listener.onStatus(0,socketcurrent);
                uninstallSocket();
                return;
            }
            if(listener != null)
                listener.onStatus(1,socketcurrent);
            // With no files the task stops after connecting, without formatting the disk or
            // reporting progress.
            if(filenames.size() == 0){
                uninstallSocket();
                return;
            }
            try {
                // 格式化用户盘
                int[] logicalipname = sendData(ControlGetProtocol.formatUserDisk(idcode));
                // Byte 13 of the reply must be 1. Otherwise the empty exception jumps to the catch
                // and reports status -1.
                if(logicalipname != null && logicalipname[13] == 1)
                {
                    // 校验是否成功
                }
                else throw new Exception("");
                int sum = 0;
                for(int i = 0;i < filenames.size();i++){
                    String filepath = filenames.get(i);
                    File appfile = new File(filePath, filepath);
                    FileInputStream ins = new FileInputStream(appfile);
                    // available() on a freshly opened FileInputStream gives the bytes left to
                    // read, used here as the file length.
                    int size = ins.available();
                    // Pages per file are the 512-byte chunks, rounded up, plus 2. A 1300-byte file
                    // gives 2 full chunks and a remainder, so 3 + 2 = 5; an empty file gives 2.
                    int pages = (size%512 == 0?size/512:(size/512)+1)+2;
                    sum += pages;
                    ins.close();
                }
                // 每个文件的打开和关闭各占1页，重启APP占1页
                totalpages = sum+1;
                // 发数据
                for(int i = 0;i < filenames.size();i++){
                    String filepath = filenames.get(i);
                    File appfile = new File(filePath, filepath);
                    FileInputStream ins = new FileInputStream(appfile);
                    // 读取文件数据
                    int size = ins.available();
                    // The whole file is read here only to feed the byte sum in closeFile. The
                    // stream is then reopened because this read consumed it.
                    byte[]  buffer = new byte[size];
                    ins.read(buffer, 0, buffer.length);
                    ins.close();
                    // 文件数据
                    ins = new FileInputStream(appfile);
                    this.openFile(filepath,size);

                    this.sendFile(ins);
                    ins.close();
                    this.closeFile(buffer);
                }
                this.restartApp();
            } catch (Exception e) {
                if(listener != null)
                    listener.onStatus(-1,socketcurrent);
                // 中途关闭TCP会抛出异常
                e.printStackTrace();
                Log.i("","");
            }
            finally{
                // Runs after both success and failure, so the socket opened in initSocket is
                // closed once the task ends.
                uninstallSocket();
            }
        }

        /**
         * Each chunk is one write request, one reply and one progress step. A 1300-byte file goes
         * as 512, 512 and 276 bytes, matching the 3 chunk pages counted in run.
         */
        public void sendFile(FileInputStream ins) throws Exception
        {
            int size = ins.available();
            // 数据超过512才进行分包
            while(size > 0)
            {
                int sendsize = size >= 512?512:size;
                byte[] buffer = new byte[sendsize];
                ins.read(buffer,0, buffer.length);
                byte[] data = InteractiveProtocol.writeFile(idcode,buffer);
                send(data);
                int[] logicalipname = Receive();
                if(logicalipname != null)
                {
                    // Replies follow the request layout, so byte 11 is the echoed command and byte
                    // 13, the first payload byte, is a success flag that must be 1.
                    int cmdid = logicalipname[11];
                    int isright = logicalipname[13];
                    // 校验是否成功
                    if(cmdid == 0x32 && isright == 0x01);
                    else throw new Exception("");
                }
                else throw new Exception("");
                // Post-increment reports the step just finished, starting from 0.
                listener.onTcpProcess(currentindex++,totalpages,socketcurrent);
                size = ins.available();
            }
        }

        public void openFile(String filename,int size) throws Exception
        {
            // The size sent is the length measured in run, before any chunk is written.
            send(InteractiveProtocol.openApp(idcode,filename,size));
            int[] logicalipname = Receive();

            if(logicalipname != null)
            {
                int cmdid = logicalipname[11];
                int isright = logicalipname[13];
                // 校验是否成功
                if(cmdid == 0x30 && isright == 0x01);
                else throw new Exception("");
            }
            else throw new Exception("");
            listener.onTcpProcess(currentindex++,totalpages,socketcurrent);
        }

        public void closeFile(byte[] buffer) throws Exception
        {
            // 结束应用
            int size = buffer.length;
            // Unsigned byte sum of the whole file; for example, bytes 0xFF and 0x01 give 256.
            int sum = 0;
            for(int i = 0;i < size;i++)
            {
                sum += buffer[i]&0xFF;
            }
            send(InteractiveProtocol.closeApp(idcode,sum));
            int[] logicalipname = Receive();
            if(logicalipname != null)
            {
                int cmdid = logicalipname[11];
                int isright = logicalipname[13];
                // 校验是否成功
                if(cmdid == 0x33 && isright == 0x01);
                else throw new Exception("");
            }
            else throw new Exception("");
            listener.onTcpProcess(currentindex++,totalpages,socketcurrent);
        }

        /**
         * Only the echoed command 0xFE is checked here; the result byte is not read.
         */
        public void restartApp() throws Exception
        {
            send(InteractiveProtocol.startApp(idcode));
            int[] logicalipname = Receive();
            if(logicalipname != null)
            {
                int cmdid = logicalipname[11];
                if(cmdid == 0xFE);
                else throw new Exception("");
            }
            else throw new Exception("");
            listener.onTcpProcess(currentindex++,totalpages,socketcurrent);
        }


        /**
         * Returns null when there is no socket or nothing arrives within 2000 ms. Otherwise it
         * returns one frame as unsigned values from 0 to 255, so callers can compare against 0x30,
         * 0xFE and similar without sign issues.
         */
        public int[] Receive() throws Exception{
            if(socket != null)
            {
                long start = System.currentTimeMillis();
                int i = 0;
                int availablelen = 0;
                // 等待数据，超时返回null
                while(availablelen == 0)
                {
                    // Polls without sleeping; the deadline applies only while no byte is
                    // available.
                    availablelen = mInStream.available();
                    if(System.currentTimeMillis() - start > 2000) return null;
                }
                // 读取数据：帧头[4..5]为其后的字节数，分段到达时读满一帧
                byte[] buffer = NetWorkSendProtocol.readFrame(socket, mInStream);
                availablelen = buffer.length;
                int[] source = new int[availablelen];
                while(i < availablelen)
                {
                    source[i] = (buffer[i]&0xFF);
                    i++;
                }
                return source;
            }
            return null;
        }


        public void send(byte[] bf) throws Exception{
            mOutStream.write(bf);
            // The PrintWriter wraps the same socket output stream, so flushing it pushes out the
            // raw bytes written just above.
            printwriter.flush();//清空缓存
        }

        /**
         * One request-reply round trip; null means the reply timed out.
         */
        public int[] sendData(byte[] bf) throws Exception{
            send(bf);
            return Receive();
        }

        /**
         * A socket exists even after a failed connect, so this still closes it. Streams that were
         * never opened are skipped, and close errors are only printed.
         */
        public void uninstallSocket(){
            if(socket == null){
                return;
            }
            try {
                // 关闭接口
                if(mInStream != null)
                    mInStream.close();
                if(mOutStream != null)
                    mOutStream.close();
                if(printwriter != null)
                    printwriter.close();//关闭输出流
                if(bufferreader != null)
                    bufferreader.close();//关闭输入流
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        public boolean initSocket(){
            boolean success = false;
            // A new socket is created on every call and stored in the field before connecting, so
            // uninstallSocket can close it on failure.
            socket=new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(ip,port);
            try {
                // 建立连接
                socket.connect(socketAddress, timeout);
                mInStream = socket.getInputStream();
                mOutStream = socket.getOutputStream();
                // Auto-flush applies only to println, printf and format; send flushes explicitly
                // instead.
                printwriter=new PrintWriter(socket.getOutputStream(),true); //获取输出流
                bufferreader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")); //获取输入流

                success = true;

            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            }

            return success;
        }
    }
    /**
     * onTcpProcess gets a 0-based step, the total computed in run and the task index. onStatus
     * gets 1 for connected, 0 for a connect failure and -1 for a failed transfer.
     */
    public interface OnTcpListener{
        void onTcpProcess(int current,int total,int taskindex);
        void onStatus(int isright,int taskindex);
    }
}
