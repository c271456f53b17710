/*
 * Uploads a temporary directory holding two program files to a ControllerCard through
 * FileUploadProtocol.upFile, either directly or through splitRelay. The test collects the
 * listener's status and progress callbacks on a queue and checks them in order: status 1 first,
 * then progress up to 8 of 9. Finally the card's file map must hold exactly the two uploaded files
 * with their bytes.
 */
package com.solnetia.ledcenter3.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ControllerCard;

/** Sending a screen's program files (upFile, the path of J11) to the stand-in card. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadProtocolTest {

    /**
     * Seeding Random with the size makes the content repeatable for each size; the bytes are
     * returned so the card's stored copy can be compared with them.
     */
    private static byte[] write(File dir, String name, int size) throws Exception {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(b);
        out.close();
        return b;
    }

    /**
     * Passes one connection on to the card and each of the card's replies back in two pieces, as
     * a reply split over two TCP segments arrives. Returns the port to connect to.
     */
    static int splitRelay(final int cardPort) throws Exception {
        // Port 0 lets the system pick a free port, and the socket is bound to the card's address
        // so the uploader connects on the same interface.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(ControllerCard.IP));
        new Thread(() -> {
            try (Socket app = server.accept(); Socket card = new Socket(ControllerCard.IP, cardPort)) {
                // Closing the listening socket right after the first accept means only one
                // connection is relayed; a second connect attempt is refused.
                server.close();
                // Bytes from the app to the card are copied unchanged on their own thread, so only
                // the card-to-app direction is split.
                new Thread(() -> {
                    try {
                        byte[] b = new byte[4096];
                        for (int n; (n = app.getInputStream().read(b)) > 0; ) card.getOutputStream().write(b, 0, n);
                    } catch (Exception ignored) {
                    }
                }).start();
                byte[] b = new byte[4096];
                for (int n; (n = card.getInputStream().read(b)) > 0; ) {
                    // Each read from the card is forwarded as its first 10 bytes and then, 50 ms
                    // later, the rest, so the receiver must join a reply from two reads.
                    app.getOutputStream().write(b, 0, 10);
                    Thread.sleep(50);
                    app.getOutputStream().write(b, 10, n - 10);
                }
            } catch (Exception ignored) {
            }
        }).start();
        // The port is returned before the relay thread accepts; the socket is already bound and
        // listening, so the uploader's connect waits in the backlog.
        return server.getLocalPort();
    }

    @Test
    public void uploadStoresEveryFileOnTheCardAndEndsAtOneHundredPercent() throws Exception {
        upload(false);
    }

    @Test
    public void uploadTakesRepliesThatArriveInTwoPieces() throws Exception {
        upload(true);
    }

    private void upload(boolean split) throws Exception {
        File dir = Files.createTempDirectory("lpb").toFile();
        byte[] lpl = write(dir, "program.lpl", 150);
        byte[] lpb = write(dir, "1.lpb", 1300);
        ControllerCard card = ControllerCard.start(0, 0);
        // Progress events are stored as {current, total} and status events as {status}; the array
        // length tells them apart when polling.
        final BlockingQueue<int[]> events = new LinkedBlockingQueue<int[]>();
        FileUploadProtocol upload = new FileUploadProtocol();
        upload.initListener(new FileUploadProtocol.OnUploadListener() {
            @Override
            public void onTcpProcess(int current, int total, int userCode) {
                events.add(new int[]{current, total});
            }

            @Override
            public void onStatus(int status, int userCode) {
                events.add(new int[]{status});
            }
        });
        try {
            // A file not in the directory is placed on the card first; the later check of exactly
            // two files shows the upload leaves the card with only the sent files.
            card.files.put("old.lpb", new byte[3]);
            upload.upFile(dir.getPath(), ControllerCard.IP, split ? splitRelay(card.tcpPort()) : card.tcpPort(), 7);
            assertArrayEquals(new int[]{1}, events.poll(5, TimeUnit.SECONDS));
            int[] e;
            // (150 B: 1 chunk + open + close) + (1300 B: 3 chunks + open + close) + start = 9 steps
            while ((e = events.poll(5, TimeUnit.SECONDS)) != null && e.length == 2 && e[0] < 8) {
            }
            assertArrayEquals(new int[]{8, 9}, e);
            assertEquals(2, card.files.size());
            assertArrayEquals(lpl, card.files.get("program.lpl"));
            assertArrayEquals(lpb, card.files.get("1.lpb"));
        } finally {
            // Cancelling and stopping in finally releases the upload's socket and the card's port
            // even when an assertion above fails.
            upload.cancelUpload();
            card.stop();
        }
    }
}
