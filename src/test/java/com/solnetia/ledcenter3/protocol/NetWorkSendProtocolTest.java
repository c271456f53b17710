/*
 * Runs NetWorkSendProtocol against a ControllerCard started fresh for each test and stopped after
 * it. The listener turns callbacks into queue entries: a reply's bytes, an empty array for status
 * 0, and the socket index for each closed connection. Tests then wait on those queues with
 * timeouts. Most tests send a ControlGetProtocol frame through reply and check bytes at fixed
 * reply indexes, or the card's fields, after setting them.
 */
package com.solnetia.ledcenter3.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.ControllerCard;

/** Card read-back, file read and control set/read-back through NetWorkSendProtocol, against the stand-in card. */
public class NetWorkSendProtocolTest {

    private static final String ID = "255.255.255.255";
    private ControllerCard card;
    private final NetWorkSendProtocol net = new NetWorkSendProtocol();
    /**
     * Replies arrive on the protocol's own threads, so tests wait for them with a timed poll on a
     * blocking queue instead of reading a field.
     */
    private final BlockingQueue<int[]> replies = new LinkedBlockingQueue<int[]>();
    private final BlockingQueue<Integer> closes = new LinkedBlockingQueue<Integer>();

    @Before
    public void setUp() throws Exception {
        card = ControllerCard.start(0, 0);
        net.setListener(new NetWorkSendProtocol.OnTcpNetWorkListener() {
            @Override
            public void onStatus(int result, int socketindex) {
                // A status of 0 is queued as an empty array so a caller of reply also wakes on a
                // bare success. Other statuses are not queued, so the caller's poll times out and
                // assertNotNull fails.
                if (result == 0) replies.add(new int[0]);
            }

            @Override
            public void onBackBytes(int[] bytes, int socketindex) {
                replies.add(bytes);
            }

            @Override
            public void onTcpProcess(int total, int now, int socketindex) {
            }

            @Override
            public void breakSocket(int socketindex) {
                // Each closed socket is recorded by index; the missing-file case waits for two of
                // these.
                closes.add(socketindex);
            }
        });
    }

    @After
    public void tearDown() {
        // Cancelling the protocol before stopping the card ends its connections before the card's
        // port closes.
        net.cancel();
        card.stop();
    }

    private int[] reply(byte[] request) throws InterruptedException {
        net.sendSimpleData(request, ControllerCard.IP, card.tcpPort(), 0);
        // A 6 s limit per request keeps a lost reply from hanging the test; assertNotNull turns it
        // into a failure.
        int[] r = replies.poll(6, TimeUnit.SECONDS);
        assertNotNull(r);
        return r;
    }

    @Test
    public void readBackGivesWidthHeightFontMaskAndTypeCode() throws Exception {
        card.width = 320;
        card.height = 64;
        // The card's dimensions are set just before the read-back, so the first two reply values
        // show they come from the card's current state.
        net.getScreenWidthHeight(ControllerCard.IP, card.tcpPort(), 0);
        // font mask slot = current program (1) * 256 + mask 0x0F; type code 0x62 = 98
        assertArrayEquals(new int[]{320, 64, 0, 271, 98}, replies.poll(10, TimeUnit.SECONDS));
    }

    private byte[] readFile(int port) throws InterruptedException {
        net.getFileData(ControllerCard.IP, port, 0xffff, "program.lpl");
        int[] got = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        // Reply values come back as ints; narrowing each to a byte restores the original signed
        // bytes for comparison with the stored file.
        byte[] bytes = new byte[got.length];
        for (int i = 0; i < got.length; i++) bytes[i] = (byte) got[i];
        return bytes;
    }

    @Test
    public void fileReadReturnsTheStoredBytesAndNothingForAMissingFile() throws Exception {
        byte[] lpl = new byte[1300];
        new Random(1).nextBytes(lpl);
        card.files.put("program.lpl", lpl);
        assertArrayEquals(lpl, readFile(card.tcpPort()));
        // each reply split over two TCP segments
        assertArrayEquals(lpl, readFile(FileUploadProtocolTest.splitRelay(card.tcpPort())));

        // For a name the card does not hold, the test expects two socket closes and no reply
        // within 500 ms, not an empty reply.
        net.getFileData(ControllerCard.IP, card.tcpPort(), 0xffff, "other.lpl");
        assertNotNull(closes.poll(10, TimeUnit.SECONDS));
        assertNotNull(closes.poll(10, TimeUnit.SECONDS));
        assertNull(replies.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void brightnessTimeAndTimingAreSetAndReadBack() throws Exception {
        int[] hours = new int[24];
        Arrays.fill(hours, 5);
        hours[4] = -1; // light sensor
        // Every set command's reply is checked for 1 at index 13, and the matching read-back is
        // checked at the same index before its data bytes are compared.
        assertEquals(1, reply(ControlGetProtocol.set_bright(hours, ID))[13]);
        int[] r = reply(ControlGetProtocol.get_bright(ID));
        assertEquals(1, r[13]);
        assertEquals(5, r[14]);
        assertEquals(32, r[18]);

        assertEquals(1, reply(ControlGetProtocol.set_time(0, ID, 2030, 1, 2, 3, 4, 5, 3))[13]);
        r = reply(ControlGetProtocol.get_time(ID));
        assertArrayEquals(new int[]{1, 5, 4, 3, 3, 2, 1, 30}, Arrays.copyOfRange(r, 13, 21));

        // Timing set with a first argument of 1 is read back with the same five values from index
        // 13.
        assertEquals(1, reply(ControlGetProtocol.set_screen_open(1, 8, 30, 22, 15, ID))[13]);
        assertArrayEquals(new int[]{1, 8, 30, 22, 15}, Arrays.copyOfRange(reply(ControlGetProtocol.read_screen_open(ID)), 13, 18));
        // After timing is set with a first argument of 0, index 14 reads 255, not the 8 that was
        // sent.
        reply(ControlGetProtocol.set_screen_open(0, 8, 30, 22, 15, ID));
        assertEquals(255, reply(ControlGetProtocol.read_screen_open(ID))[14]);
    }

    @Test
    public void powerAndOnDemandPlay() throws Exception {
        byte[] off = new byte[10];
        // A 10-byte all-zero payload with command 0x76 turns the card's screen off, which is
        // checked on the card's screenOn field rather than in the reply.
        assertEquals(0, reply(ControlGetProtocol.package_control_last((byte) 0x76, off, ID))[14]);
        assertFalse(card.screenOn);
        assertEquals(0, reply(ControlGetProtocol.package_control_last((byte) 0x76, new byte[]{1}, ID))[14]);

        // 123 at index 11 is 0x7b, the byte at the same position in the old-style frame that
        // ControlGetProtocolTest checks; the card keeps 3 and 5 from the payload as its on-demand
        // list.
        int[] r = reply(ControlGetProtocol.package_control_old((byte) 8, new byte[]{0, 2, 3, 5}, ID));
        assertEquals(123, r[11]);
        assertEquals(0, r[12]);
        assertArrayEquals(new int[]{3, 5}, card.onDemand);
        r = reply(ControlGetProtocol.getProgramNo(ID));
        assertEquals(1, r[13]);
        // After the on-demand request, the program number read-back gives 3 at index 18, the first
        // number in that list.
        assertEquals(3, r[18]);
    }
}
