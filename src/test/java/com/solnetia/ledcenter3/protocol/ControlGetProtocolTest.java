/*
 * Checks the byte frames that ControlGetProtocol and InteractiveProtocol build for the card. Two
 * builders are compared with whole expected arrays. The others are checked only against the
 * checksum rule in assertChecksum or at one sub-command byte, so frames with any payload can be
 * tested without a fixed table.
 */
package com.solnetia.ledcenter3.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frames the card is sent: length field, fixed header and checksum. */
@RunWith(RobolectricTestRunner.class)
public class ControlGetProtocolTest {

    private static final String ID = "255.255.255.255";

    /**
     * Casting each int to byte keeps its low 8 bits, so 0xff is stored as -1 and the expected
     * arrays can be written in unsigned hex yet still equal the builder's signed bytes.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void newStyleFrameCarriesLengthAndChecksum() {
        // The length field 0x07 gives an end of 8 + 7 = 15 bytes, and the last two are the
        // checksum: 0x68 + 0x32 + 0xff + 0x4b + 0x01 = 485 = 0x01e5, stored low byte first as e5
        // 01.
        assertArrayEquals(bytes(0xff, 0xff, 0xff, 0xff, 0x07, 0, 0, 0, 0x68, 0x32, 0xff, 0x4b, 0x01, 0xe5, 0x01),
                ControlGetProtocol.get_version("255.255.255.255"));
        assertArrayEquals(bytes(0xff, 0xff, 0xff, 0xff, 0x16, 0, 0, 0, 0x68, 0x32, 0xff, 0x35, 0x01,
                0x72, 0x62, 0x00, 0x70, 0x72, 0x6f, 0x67, 0x72, 0x61, 0x6d, 0x2e, 0x6c, 0x70, 0x6c, 0x00, 0x11, 0x07),
                ControlGetProtocol.openFile("255.255.255.255", "program.lpl"));
    }

    @Test
    public void oldStyleFrameForOnDemandPlay() {
        assertArrayEquals(bytes(0xff, 0xff, 0xff, 0xff, 0x0e, 0, 0, 0, 0x68, 0x32, 0x01, 0x7b, 0x01, 0x03, 0, 0, 0,
                0x08, 0x01, 0x00, 0x23, 0x01, 0x00),
                ControlGetProtocol.package_control_old((byte) 8, bytes(1, 0), "255.255.255.255"));
    }

    /** The checksum ends the frame (8 + LE [4..5] bytes) and is the unsigned sum of [8 .. end-3]. */
    private static void assertChecksum(byte[] f) {
        int end = 8 + (f[4] & 0xFF) + (f[5] & 0xFF) * 256, sum = 0;
        for (int i = 8; i < end - 2; i++) sum += f[i] & 0xFF;
        assertEquals(sum & 0xFFFF, (f[end - 2] & 0xFF) | (f[end - 1] & 0xFF) << 8);
    }

    @Test
    public void appFileAndMultiPacketFramesSumTheirBytesUnsigned() throws Exception {
        // 0x90 and 0xff are above 0x7F and so negative as Java bytes; a sum without the 0xFF mask
        // would differ from the unsigned checksum these frames must carry.
        byte[] data = bytes(0x90, 0xff, 0x01);
        assertChecksum(ControlGetProtocol.closeApp(ID, 0x1234));
        assertChecksum(ControlGetProtocol.openApp(ID, "1.lpb", 0x80ff));
        assertChecksum(ControlGetProtocol.writeFile(ID, data, 1));
        assertChecksum(ControlGetProtocol.packageByte(data, (byte) 0x30, ID));
        assertChecksum(InteractiveProtocol.getMutilByte(ID, data, 0, 1));
    }

    @Test
    public void playerSelectionFramesCarryTheirSubCommand() {
        assertEquals(6, ControlGetProtocol.exit_paly_screen(ID)[17]);
        assertEquals(7, ControlGetProtocol.save_play_screen(ID)[17]);
        assertEquals(8, ControlGetProtocol.select_play_screen(ID, new String[]{"3"})[17]);
    }
}
