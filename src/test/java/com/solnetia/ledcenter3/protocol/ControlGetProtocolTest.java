package com.solnetia.ledcenter3.protocol;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The frames the card is sent: length field, fixed header and checksum. */
public class ControlGetProtocolTest {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void newStyleFrameCarriesLengthAndChecksum() {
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
}
