/*
 * Points the search probe at the loopback address through a system property, and starts a
 * ControllerCard on two local ports. It then runs UdpProtocol.searchScreen and waits for closeUdp
 * to signal that the search has ended. It expects exactly one backIps report, whose first four
 * entries are the card's IP, MAC, CPID and type.
 */
package com.solnetia.ledcenter3.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ControllerCard;

/** LAN search against the stand-in card on 127.0.0.1 (the probe's address is the ledcenter.broadcast setting). */
@RunWith(RobolectricTestRunner.class)
public class UdpProtocolTest {

    @Test
    public void searchFindsTheCardWithItsIpMacCpidAndType() throws Exception {
        // UdpProtocol reads the probe's destination from this property, so setting it first keeps
        // the search on this machine.
        System.setProperty("ledcenter.broadcast", "127.0.0.1");
        ControllerCard card = ControllerCard.start(57274, 5200);
        try {
            // A thread-safe list, because the callbacks fill it while the test thread is blocked
            // on the latch.
            final List<String[]> found = new CopyOnWriteArrayList<String[]>();
            final CountDownLatch closed = new CountDownLatch(1);
            UdpProtocol udp = new UdpProtocol();
            udp.setListener(new UdpProtocol.OnUdpListener() {
                @Override
                public void backIps(String[] ips) {
                    found.add(ips);
                }

                @Override
                public void closeUdp() {
                    closed.countDown();
                }
            });
            udp.searchScreen();
            // closeUdp marks the end of the search; if it does not come within 15 seconds, await
            // returns false and the test fails.
            assertTrue(closed.await(15, TimeUnit.SECONDS));
            assertEquals(1, found.size());
            // Only the first four entries of the reported array are compared; any further entries
            // are not checked.
            assertEquals(Arrays.asList("127.0.0.1", ControllerCard.MAC, ControllerCard.CPID, "C-Power6200"),
                    Arrays.asList(found.get(0)).subList(0, 4));
        } finally {
            // The finally block stops the card even when an assertion fails, so its sockets do not
            // outlive the test.
            card.stop();
        }
    }
}
