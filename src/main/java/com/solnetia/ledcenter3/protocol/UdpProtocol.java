/*
 * Finds devices on the local network by UDP broadcast and reports each reply to an OnUdpListener.
 * searchScreen queues a SearchTask on a single-thread executor, so searches run one at a time and
 * off the caller's thread. The task sends a probe and hands each reply buffer to getBack, which
 * turns the reply into fields, looks up a card type and calls backIps.
 */
package com.solnetia.ledcenter3.protocol;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UdpProtocol {

    private ExecutorService executor = Executors
            .newSingleThreadExecutor();

    class SearchTask implements Runnable {

        @Override
        public void run() {
            MulticastSocket socket=null;
            try {
                socket = new MulticastSocket();
                // Each receive waits at most one second. The timeout exception is caught below and
                // ends the search, so one second without a reply stops it before the ten-second
                // limit.
                socket.setSoTimeout(1000);
                byte[] a = "CPower~?".getBytes("gbk");
                byte[] sd=new byte[a.length+1];
                System.arraycopy(a, 0, sd, 0, a.length);
                // The probe is nine bytes: the eight encoded characters followed by a zero byte.
                sd[8]=0;
                InetAddress addr=InetAddress.getByName(System.getProperty("ledcenter.broadcast", "255.255.255.255"));
                DatagramPacket p = new DatagramPacket(sd,sd.length,addr, 57274);
                socket.send(p);
                final long startT = System.currentTimeMillis();
                while(System.currentTimeMillis() - startT <= 10 * 1000){
                    // A fresh, zeroed buffer for each reply lets getString stop where this reply
                    // ends, so no bytes from an earlier, longer reply carry over.
                    byte[] kv = new byte[2048];
                    DatagramPacket packet = new DatagramPacket(kv, kv.length);
                    socket.receive(packet);
                    getBack(kv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if(socket != null){
                    socket.close();
                    // closeUdp is called only when the socket was created, whether the loop ended
                    // by timeout, by error or by the time limit.
                    if(listener != null){
                        listener.closeUdp();
                    }
                }
            }
        }

    }

    public void searchScreen(){
        SearchTask st = new SearchTask();
        executor.execute(st);
    }

    private void getBack(byte[] bts) throws Exception  {
        String resp = Utils.getString(bts, "GB2312");
        Log.e("UdpProtocol", "getBack -------------------->"+resp);
        if (resp.length() < 4) {
            return;
        }
        // Drops the first four characters of the reply.
        resp = resp.substring(4, resp.length());
        String ips[] = resp.split("\t");
        String type = null;
        NetWorkSendProtocol np = new NetWorkSendProtocol();
        type = np.getCardType(ips[0], 5200, ControlGetProtocol.get_version("255.255.255.255"));
        if( type == null || "".equals(type) ){
            type = "Unknown";
        }

        String[] ips1 = new String[10];
        System.arraycopy(ips, 0, ips1, 0, Math.min(ips.length, ips1.length));
		ips1[3] = type;
        // The listener must be set before a search. A null listener throws here, and run's catch
        // then ends the search.
        listener.backIps(ips1);
    }

    private OnUdpListener listener;
    public OnUdpListener getListener() {
        return listener;
    }

    public void setListener(OnUdpListener listener) {
        this.listener = listener;
    }

    public interface OnUdpListener{
        void backIps(String[] ips);
        void closeUdp();
    }
}
