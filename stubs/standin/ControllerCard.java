package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the LED controller card the app finds on the LAN and controls (discovery, card
 * read-back, brightness, clock, screen power, on-demand play, program upload and file read-back).
 * It listens on 127.0.0.1 only: UDP 57274 for the discovery probe, TCP 5200 for framed requests.
 * Each request's checksum is checked, and each reply is framed from the card's own state below and
 * from what it received, sent in one write. Every command received is logged as one line.
 * Run: java -cp target/classes standin.ControllerCard [udpPort [tcpPort]]
 */
public class ControllerCard {

    public static final String IP = "127.0.0.1";
    public static final String MAC = "00-11-22-33-44-55";
    public static final String CPID = "1";

    // The card's state; tests may preset and read it.
    public volatile int width = 192, height = 96, typeCode = 0x62, fontMask = 0x0F;
    public final int[] brightness = new int[24];
    /** sec, min, hour, week, day, month, year - 2000 */
    public final int[] clock = new int[7];
    /** hour on, minute on, hour off, minute off; 0xFF = timing off */
    public final int[] timing = {0xFF, 0xFF, 0xFF, 0xFF};
    public volatile boolean screenOn = true;
    public volatile int currentProgram = 1;
    public volatile int[] onDemand = new int[0];
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private DatagramSocket udp;
    private ServerSocket tcp;
    private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());

    /** Per connection: the file open for reading and its position, the file being written. */
    private static class Conn {
        byte[] readData;
        int readPos;
        String writeName;
        int writeSize;
        ByteArrayOutputStream writeData;
        boolean pad;
    }

    public static void main(String[] args) throws Exception {
        ControllerCard card = start(args.length > 0 ? Integer.parseInt(args[0]) : 57274,
                args.length > 1 ? Integer.parseInt(args[1]) : 5200);
        System.out.println("card: listening on " + IP + " udp " + card.udpPort() + ", tcp " + card.tcpPort());
        Thread.currentThread().join();
    }

    /** Port 0 picks a free port. */
    public static ControllerCard start(int udpPort, int tcpPort) throws IOException {
        ControllerCard card = new ControllerCard();
        Arrays.fill(card.brightness, 15);
        Calendar now = Calendar.getInstance();
        int[] fields = {Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_WEEK,
                Calendar.DATE, Calendar.MONTH, Calendar.YEAR};
        int[] offsets = {0, 0, 0, -1, 0, 1, -2000};
        for (int i = 0; i < 7; i++) card.clock[i] = now.get(fields[i]) + offsets[i];
        InetAddress lo = InetAddress.getByName(IP);
        card.udp = new DatagramSocket(new InetSocketAddress(lo, udpPort));
        card.tcp = new ServerSocket();
        card.tcp.setReuseAddress(true);
        card.tcp.bind(new InetSocketAddress(lo, tcpPort));
        card.daemon(card::discovery);
        card.daemon(card::accept);
        return card;
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public void stop() {
        udp.close();
        try {
            tcp.close();
            synchronized (clients) {
                for (Socket s : clients) s.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void daemon(Runnable r) {
        Thread t = new Thread(r, "card");
        t.setDaemon(true);
        t.start();
    }

    private void log(String line) {
        log.add(line);
        System.out.println("card: " + line);
    }

    /** Answers the probe "CPower~?" with 4 characters, then IP, MAC and cpid split by tabs. */
    private void discovery() {
        byte[] buf = new byte[512];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String probe = new String(p.getData(), 0, p.getLength(), "ISO-8859-1");
                log("discovery probe from " + p.getSocketAddress());
                if (!probe.startsWith("CPower~?")) continue;
                byte[] r = ("RPLY" + IP + "\t" + MAC + "\t" + CPID + "\0").getBytes("ISO-8859-1");
                udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
            } catch (IOException e) {
                if (!udp.isClosed()) e.printStackTrace();
            }
        }
    }

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                clients.add(s);
                daemon(() -> serve(s));
            } catch (IOException e) {
                if (!tcp.isClosed()) e.printStackTrace();
            }
        }
    }

    /** Reads frames: 8 bytes, then the length at 4..5 (LE) more; skips the pad byte after 0x7B. */
    private void serve(Socket s) {
        Conn c = new Conn();
        try {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (c.pad && b == 0) {
                    c.pad = false;
                    continue;
                }
                c.pad = false;
                byte[] head = new byte[8];
                head[0] = (byte) b;
                in.readFully(head, 1, 7);
                byte[] f = Arrays.copyOf(head, 8 + (u(head, 4) | u(head, 5) << 8));
                in.readFully(f, 8, f.length - 8);
                out.write(handle(f, c));
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int u(byte[] b, int i) {
        return b[i] & 0xFF;
    }

    private synchronized byte[] handle(byte[] f, Conn c) throws IOException {
        int end = f.length;
        int sum = 0;
        for (int i = 8; i < end - 2; i++) sum += u(f, i);
        boolean old = end >= 20 && u(f, 11) == 0x7B;
        c.pad = old;
        if (end < 15 || (sum & 0xFFFF) != (u(f, end - 2) | u(f, end - 1) << 8)) {
            log(String.format("frame of %d bytes with a wrong checksum, refused", end));
            return reply(f, end < 12 ? 0 : u(f, 11), 1, 0);
        }
        int cmd = u(f, 11);
        byte[] d = Arrays.copyOfRange(f, old ? 18 : 13, end - 2);
        switch (cmd) {
            case 0x4B: {
                log("0x4B read card type");
                int[] v = new int[29];
                v[0] = 1;
                v[20 - 13] = typeCode;
                return reply(f, cmd, 0, v);
            }
            case 0x46:
                if (d.length >= 25) {
                    for (int i = 0; i < 24; i++) brightness[i] = u(d, 1 + i);
                    log("0x46 set brightness " + Arrays.toString(brightness));
                } else {
                    log("0x46 read brightness");
                }
                return reply(f, cmd, 0, concat(1, brightness));
            case 0x47:
                if (d.length >= 8) {
                    for (int i = 0; i < 7; i++) clock[i] = u(d, 1 + i);
                    log("0x47 set clock " + clockText());
                } else {
                    log("0x47 read clock " + clockText());
                }
                return reply(f, cmd, 0, concat(1, clock));
            case 0x45:
                if (d.length >= 5) {
                    for (int i = 0; i < 4; i++) timing[i] = u(d, 1 + i);
                    log("0x45 set timed on/off " + Arrays.toString(timing));
                } else {
                    log("0x45 read timed on/off");
                }
                return reply(f, cmd, 0, concat(1, timing));
            case 0x76: {
                boolean set = d.length >= 2;
                if (set) screenOn = d[1] != 0;
                log("0x76 " + (set ? "set" : "read") + " screen power: " + (screenOn ? "on" : "off"));
                return reply(f, cmd, 0, set ? 1 : 0, screenOn ? 1 : 0);
            }
            case 0x70: {
                int total = programCount();
                log("0x70 read program " + currentProgram + " of " + total + ", font sizes 0x" + Integer.toHexString(fontMask));
                return reply(f, cmd, 0, 1, 0, total >> 8, total & 0xFF, currentProgram >> 8, currentProgram & 0xFF, fontMask);
            }
            case 0x7B: {
                int sub = old ? u(f, 17) : -1;
                if (sub != 8 || d.length < 2 || d.length < 2 + u(d, 1)) {
                    log(String.format("0x7B sub 0x%02X not understood", sub));
                    return reply(f, cmd, 1, 1, 0, 0, 0, sub);
                }
                int[] list = new int[u(d, 1)];
                for (int i = 0; i < list.length; i++) list[i] = u(d, 2 + i);
                onDemand = list;
                if (list.length > 0) currentProgram = list[0];
                log("0x7B on-demand play " + Arrays.toString(list) + (d[0] == 1 ? " saved" : ""));
                return reply(f, cmd, 0, 1, 0, 0, 0, sub);
            }
            case 0x26:
                files.clear();
                log("0x26 format user disk");
                return reply(f, cmd, 0, 1);
            case 0x30: {
                int zero = 13;
                while (zero < d.length && d[zero] != 0) zero++;
                c.writeName = new String(d, 13, Math.max(0, zero - 13));
                c.writeSize = d.length < 13 ? -1 : u(d, 9) | u(d, 10) << 8 | u(d, 11) << 16 | u(d, 12) << 24;
                c.writeData = new ByteArrayOutputStream();
                log("0x30 open " + c.writeName + " for writing, " + c.writeSize + " bytes");
                return reply(f, cmd, 0, 1);
            }
            case 0x32: {
                int len = d.length < 2 ? -1 : u(d, 0) | u(d, 1) << 8;
                boolean ok = c.writeData != null && len >= 0 && len <= d.length - 2;
                if (ok) c.writeData.write(d, 2, len);
                log("0x32 write " + len + " bytes" + (ok ? "" : ", refused"));
                return reply(f, cmd, 0, ok ? 1 : 0);
            }
            case 0x33: {
                boolean ok = c.writeData != null && c.writeData.size() == c.writeSize;
                if (ok) files.put(c.writeName, c.writeData.toByteArray());
                log("0x33 close " + c.writeName + (ok ? ", stored " + c.writeSize + " bytes" : ", size differs: not stored"));
                c.writeData = null;
                return reply(f, cmd, 0, ok ? 1 : 0);
            }
            case 0xFE:
                log("0xFE start player with " + files.keySet());
                return reply(f, cmd, 0, 1);
            case 0x35: {
                String name = null;
                if (d.length == 0) {
                    c.readData = parameterFile();
                } else {
                    int zero = 3;
                    while (zero < d.length && d[zero] != 0) zero++;
                    name = new String(d, 3, Math.max(0, zero - 3));
                    c.readData = files.get(name);
                }
                c.readPos = 0;
                log("0x35 open " + (name == null ? "parameter file" : name) + (c.readData == null ? ": no such file" : ""));
                return reply(f, cmd, 0, c.readData == null ? 0xFF : 1, 0, 0);
            }
            case 0x37: {
                int len = c.readData == null ? 0 : c.readData.length;
                log("0x37 file info, " + len + " bytes");
                int[] v = new int[66];
                v[0] = c.readData == null ? 0 : 1;
                v[75 - 13] = len & 0xFF;
                v[76 - 13] = len >> 8 & 0xFF;
                return reply(f, cmd, 0, v);
            }
            case 0x36: {
                if (c.readData == null) {
                    log("0x36 read with no file open");
                    return reply(f, cmd, 0, 0);
                }
                int n = Math.min(512, c.readData.length - c.readPos);
                int[] v = new int[2 + n];
                v[0] = 1;
                for (int i = 0; i < n; i++) v[2 + i] = u(c.readData, c.readPos + i);
                log("0x36 read " + n + " bytes at " + c.readPos);
                c.readPos += n;
                return reply(f, cmd, 0, v);
            }
            default:
                log(String.format("0x%02X not understood", cmd));
                return reply(f, cmd, 1, 0);
        }
    }

    /**
     * Reply frame: ID code echoed, LE length of what follows offset 7, E8 32 01, command, return
     * code, data from 13, then the checksum over 8 .. end-3 as in requests.
     */
    private static byte[] reply(byte[] req, int cmd, int code, int... data) {
        byte[] r = new byte[15 + data.length];
        System.arraycopy(req, 0, r, 0, 4);
        r[4] = (byte) (r.length - 8);
        r[5] = (byte) ((r.length - 8) >> 8);
        r[8] = (byte) 0xE8;
        r[9] = 0x32;
        r[10] = 0x01;
        r[11] = (byte) cmd;
        r[12] = (byte) code;
        for (int i = 0; i < data.length; i++) r[13 + i] = (byte) data[i];
        int sum = 0;
        for (int i = 8; i < r.length - 2; i++) sum += u(r, i);
        r[r.length - 2] = (byte) sum;
        r[r.length - 1] = (byte) (sum >> 8);
        return r;
    }

    private static int[] concat(int first, int[] rest) {
        int[] v = new int[1 + rest.length];
        v[0] = first;
        System.arraycopy(rest, 0, v, 1, rest.length);
        return v;
    }

    /** The card's current parameter file: 16 bytes with width at 6..7 and height at 8..9 (LE). */
    private byte[] parameterFile() {
        byte[] b = new byte[16];
        b[6] = (byte) width;
        b[7] = (byte) (width >> 8);
        b[8] = (byte) height;
        b[9] = (byte) (height >> 8);
        return b;
    }

    /**
     * Counts the "[PROGRAM]" records of the uploaded program.lpl: after a 20-byte header, records
     * of LE16 length plus bytes XORed with the length's low byte (0 taken as 24).
     */
    private int programCount() {
        byte[] lpl = files.get("program.lpl");
        int count = 0;
        for (int i = 20; lpl != null && i + 2 <= lpl.length; ) {
            int len = u(lpl, i) | u(lpl, i + 1) << 8;
            int key = (len & 0xFF) == 0 ? 24 : len & 0xFF;
            i += 2;
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < len && k < 9 && i + k < lpl.length; k++) sb.append((char) (u(lpl, i + k) ^ key));
            if (len == 9 && "[PROGRAM]".contentEquals(sb)) count++;
            i += len;
        }
        return count;
    }

    private String clockText() {
        return String.format("%d-%d-%d %02d:%02d:%02d (week day %d)",
                2000 + clock[6], clock[5], clock[4], clock[2], clock[1], clock[0], clock[3]);
    }
}
