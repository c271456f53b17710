/*
 * Builds program files from in-memory screens, windows and items and checks their layout byte by
 * byte. CreateFileUtil.createLpbData yields the program data file: a header, 16-byte window and
 * item records, an 8-byte offset table and the content blocks the table points at.
 * LPLFileUtil.writeLPL yields the program list as XOR-scrambled text records, which the test
 * unscrambles itself and also reads back through LPLFileUtil.readLPL as JSON. The list tests first
 * save each program through the application's DaoSession and load it again, so the writer sees
 * programs as loaded from the database.
 */
package com.solnetia.ledcenter3.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.Pair;

import com.google.gson.Gson;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solteto.HtmlParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The files a send builds, as the card parses them: the program data file of
 * CreateFileUtil.createLpbData and the program list of LPLFileUtil.writeLPL, and the list read back
 * by LPLFileUtil.readLPL.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramFileLayoutTest {

    private static final String RED_TEXT = "<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">Hi</mySpan></p>";

    /**
     * A 64x32 screen; its width and height reappear in the data file's header at bytes 40 and 42
     * and in the list's read-back.
     */
    private static ScreenNode screen() {
        ScreenNode screen = new ScreenNode();
        screen.setScreenName("Hall");
        screen.setModel("C-Power6200");
        screen.setScreenWidth(64);
        screen.setScreenHeight(32);
        return screen;
    }

    private static WindowNode window(int x, int y, int w, int h) {
        WindowNode window = new WindowNode("Window");
        window.setStartX(x);
        window.setStartY(y);
        window.setWinWidth(w);
        window.setWinHeight(h);
        return window;
    }

    /** Colourful text (colour font on the default GIF background), a clock and a temperature. */
    private static List<Pair<WindowNode, List<ItemNode>>> threeWindows() {
        // Colour font 1 makes the text item get a GIF background, which adds one window record,
        // one item record and one offset-table entry ahead of the text's own.
        ItemNode colourful = new ItemNode(ItemNode.ItemType.ColorfulTxt, RED_TEXT);
        colourful.setColorFont((short) 1);
        ItemNode clock = new ItemNode(ItemNode.ItemType.Clock);
        clock.setTimeZone("-05:30");
        clock.setTxtColor(Color.GREEN);
        clock.setStayTime(7);
        clock.setWeek((short) 0);
        ItemNode temp = new ItemNode(ItemNode.ItemType.Temp, "温度");
        temp.setTempType((short) 1);
        WindowNode clockWindow = window(32, 0, 32, 16);
        clockWindow.setPlaySpeed((short) 1);
        clockWindow.setWinColor((short) 3);
        clockWindow.setBorderType((short) 2);
        List<Pair<WindowNode, List<ItemNode>>> list = new ArrayList<>();
        list.add(new Pair<>(window(0, 0, 32, 32), Arrays.asList(colourful)));
        list.add(new Pair<>(clockWindow, Arrays.asList(clock)));
        list.add(new Pair<>(window(32, 16, 32, 16), Arrays.asList(temp)));
        return list;
    }

    /**
     * Reads n bytes little-endian by shifting in from the highest address down. For example, bytes
     * 0x34, 0x12 at at give 0x1234. With n = 4 a top byte of 0x80 or more gives a negative int.
     */
    private static int le(byte[] b, int at, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) v = v << 8 | (b[at + i] & 0xFF);
        return v;
    }

    private static byte[] asset(String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
        // The buffer is sized by available(), and the read count is asserted equal to it, so the
        // test fails rather than compares a partly filled array.
        byte[] data = new byte[in.available()];
        assertEquals(data.length, in.read(data));
        in.close();
        return data;
    }

    @Test
    public void programFileHasHeaderWindowAndItemRecordsOffsetTableAndContent() throws Exception {
        ProgramNode program = new ProgramNode("Program");
        program.setRecycleCount(2);
        program.setPlayDuration(30);
        byte[] lpb = CreateFileUtil.createLpbData(RuntimeEnvironment.getApplication(), screen(), program, threeWindows());

        // Header: 3 windows and 3 items, plus one window record, item record and entry for the
        // colourful text's background; no program background (FF).
        assertEquals("LP", new String(lpb, 0, 2, "US-ASCII"));
        // The section offsets follow from the counts. Window records start at 48 and four of 16
        // bytes reach 112, where the item records start. Four items reach 176, the offset table.
        // Four 8-byte entries reach 208, where the content begins. Recycle count 2 sits at 12 and
        // duration 30 at 14.
        assertArrayEquals(new int[]{0, 1, 4, 4, 0xFF, 0xFF, 2, 30, 48, 112, 176, 208, 64, 32, 0x77},
                new int[]{lpb[2], lpb[3], le(lpb, 4, 2), le(lpb, 6, 2), lpb[8] & 0xFF, lpb[9] & 0xFF, le(lpb, 12, 2), le(lpb, 14, 2),
                        le(lpb, 16, 4), le(lpb, 20, 4), le(lpb, 24, 4), le(lpb, 28, 4), le(lpb, 40, 2), le(lpb, 42, 2), lpb[44]});

        // Window records: number, 1, x, y, width, height, item count, offset of its first item
        // record. The colourful text's background record comes before its window's own.
        int[][] windows = {{0, 1, 0, 0, 32, 32, 1, 0}, {1, 1, 0, 0, 32, 32, 1, 16}, {2, 1, 32, 0, 32, 16, 1, 32}, {3, 1, 32, 16, 32, 16, 1, 48}};
        for (int w = 0; w < 4; w++) {
            // Each window points at the next 16-byte item record (0, 16, 32, 48) because each has
            // exactly one item record.
            int at = 48 + w * 16;
            assertArrayEquals("window record " + w, windows[w], new int[]{lpb[at], lpb[at + 1], le(lpb, at + 2, 2), le(lpb, at + 4, 2),
                    le(lpb, at + 6, 2), le(lpb, at + 8, 2), le(lpb, at + 10, 2), le(lpb, at + 12, 4)});
        }

        // Item records: type, then the entry number in the offset table at 2..3.
        int[] types = {7, 1, 5, 6};
        for (int i = 0; i < 4; i++) {
            // Item types follow the record order: the GIF background (7), the colourful text (1),
            // the clock (5) and the temperature (6). Each record's entry number equals its
            // position.
            assertEquals("item type " + i, types[i], lpb[112 + i * 16]);
            assertEquals("item entry " + i, i, le(lpb, 112 + i * 16 + 2, 2));
        }
        byte[] gif = asset("pics/colorful_h.gif");
        // GIF background: frames, repeat, width and height of the GIF itself.
        assertArrayEquals(new int[]{1, 1, le(gif, 6, 2), le(gif, 8, 2)},
                new int[]{le(lpb, 116, 2), le(lpb, 118, 2), le(lpb, 120, 2), le(lpb, 122, 2)});
        // Clock: fields (no week), size 16 / 8, green, stay 7, -05:30 as minutes + 128 and hours;
        // the window's speed 1 + colour 3 (12) + border 2 (32) in the last byte.
        int clock = 112 + 2 * 16;
        // The zone -05:30 becomes 30 + 128 = 158 for the minutes and 5 for the hours. The window's
        // last byte is speed 1 + colour 3 shifted left two (12) + border 2 shifted left four (32)
        // = 45.
        assertArrayEquals(new int[]{0x3F, 2, 0, 0xFF, 0, 7, 30 + 128, 5, 1 + 12 + 32},
                new int[]{lpb[clock + 5] & 0xFF, lpb[clock + 6], lpb[clock + 7] & 0xFF, lpb[clock + 8] & 0xFF, lpb[clock + 9] & 0xFF,
                        le(lpb, clock + 10, 2), lpb[clock + 12] & 0xFF, lpb[clock + 13], lpb[clock + 15]});
        // The temperature record carries the item's temp type 1 at offset 4.
        assertEquals("temperature unit", 1, lpb[112 + 3 * 16 + 4]);

        // Offset table: LE24 length, type, LE32 start within the content; the blocks follow each
        // other and end with the file.
        int start = 0;
        for (int e = 0; e < 4; e++) {
            int at = 176 + e * 8;
            assertEquals("entry type " + e, types[e], lpb[at + 3]);
            assertEquals("entry start " + e, start, le(lpb, at + 4, 4));
            // Each entry's start must equal the sum of the earlier entries' 24-bit lengths, so the
            // blocks lie back to back with no gaps.
            start += le(lpb, at, 3);
        }
        assertEquals(lpb.length, 208 + start);
        // The GIF asset is copied unchanged as the first content block.
        assertArrayEquals(gif, Arrays.copyOfRange(lpb, 208, 208 + gif.length));
        // Text as a bitmap: width, height, frames three times, then R, G and B planes per frame.
        int text = 208 + gif.length;
        int frames = le(lpb, text + 4, 2);
        // The text block is a 10-byte header of five 16-bit fields, then three 32x32 byte planes
        // per frame. With, for example, 2 frames its entry length is 10 + 2 * 3072 = 6154.
        assertArrayEquals(new int[]{32, 32, frames, frames, 10 + frames * 32 * 32 * 3},
                new int[]{le(lpb, text, 2), le(lpb, text + 2, 2), le(lpb, text + 6, 2), le(lpb, text + 8, 2), le(lpb, 176 + 8, 3)});
        assertTrue(frames > 0);
        assertEquals("clock without text", 0, le(lpb, 176 + 16, 3));
        // The temperature's text is the last block: 温度 is two characters of two bytes each in GBK,
        // hence the final 4 bytes.
        assertArrayEquals("温度".getBytes("GBK"), Arrays.copyOfRange(lpb, lpb.length - 4, lpb.length));
    }

    @Test
    public void staticProgramBackgroundTakesTheFirstEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getCacheDir(), "background.png");
        FileOutputStream out = new FileOutputStream(picture);
        // Only the 8x8 picture's path goes into the program; the data file's block has the
        // screen's 64x32 size, as checked below.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ProgramNode program = new ProgramNode("Program");
        program.setBackgroundPicPath(picture.getPath());
        List<Pair<WindowNode, List<ItemNode>>> list = new ArrayList<>();
        list.add(new Pair<>(window(0, 0, 64, 32), Arrays.asList(new ItemNode(ItemNode.ItemType.Clock))));
        byte[] lpb = CreateFileUtil.createLpbData(context, screen(), program, list);

        // One window and one item, two entries; the flag bytes are 0.
        assertArrayEquals(new int[]{1, 2, 0, 0, 64, 80, 96}, new int[]{le(lpb, 4, 2), le(lpb, 6, 2), lpb[8], lpb[9],
                le(lpb, 20, 4), le(lpb, 24, 4), le(lpb, 28, 4)});
        // Entry 0 is the full-screen bitmap; the clock's record points at entry 1.
        assertArrayEquals(new int[]{64 * 32 * 3 + 10, 1, 0, 1, 5, 64 * 32 * 3 + 10},
                new int[]{le(lpb, 80, 3), lpb[83], le(lpb, 84, 4), le(lpb, 64 + 2, 2), lpb[88 + 3], le(lpb, 88 + 4, 4)});
        assertArrayEquals(new int[]{64, 32, 1, 1, 1}, new int[]{le(lpb, 96, 2), le(lpb, 98, 2), le(lpb, 100, 2), le(lpb, 102, 2), le(lpb, 104, 2)});
        // The file ends right after the background block because the clock's entry contributes no
        // content.
        assertEquals(96 + 64 * 32 * 3 + 10, lpb.length);

        // On a 2368x2368 screen the bitmap passes 2^24 bytes, so the clock's start needs its top byte.
        ScreenNode big = screen();
        big.setScreenWidth(2368);
        big.setScreenHeight(2368);
        lpb = CreateFileUtil.createLpbData(context, big, program, list);
        // 2368 * 2368 * 3 + 10 = 16,822,282, above 2^24 = 16,777,216, so the clock's 32-bit start
        // has a non-zero top byte.
        assertEquals(2368 * 2368 * 3 + 10, le(lpb, 88 + 4, 4));
    }

    @Test
    public void emptyColourfulTextAddsNoContentBeforeTheNextEntry() throws Exception {
        ItemNode colourful = new ItemNode(ItemNode.ItemType.ColorfulTxt, "");
        colourful.setColorFont((short) 1);
        List<Pair<WindowNode, List<ItemNode>>> list = new ArrayList<>();
        list.add(new Pair<>(window(0, 0, 32, 32), Arrays.asList(colourful)));
        list.add(new Pair<>(window(32, 0, 32, 32), Arrays.asList(new ItemNode(ItemNode.ItemType.Temp, "温度"))));
        byte[] lpb = CreateFileUtil.createLpbData(RuntimeEnvironment.getApplication(), screen(), new ProgramNode("Program"), list);

        // Entries: the GIF background, the empty text, the temperature text right after the GIF.
        int table = le(lpb, 24, 4);
        int content = le(lpb, 28, 4);
        int gif = asset("pics/colorful_h.gif").length;
        // The empty text's entry has length 0 and starts where the GIF ends, and the temperature's
        // entry starts at that same offset.
        assertArrayEquals(new int[]{gif, 0, 0, gif, 4, gif}, new int[]{le(lpb, table, 3), le(lpb, table + 4, 4),
                le(lpb, table + 8, 3), le(lpb, table + 12, 4), le(lpb, table + 16, 3), le(lpb, table + 20, 4)});
        assertArrayEquals("温度".getBytes("GBK"), Arrays.copyOfRange(lpb, content + gif, content + gif + 4));
        assertEquals(content + gif + 4, lpb.length);
    }

    /** The program as saved, loaded back the way the send loads it. */
    private static ProgramNode store(ProgramNode program, List<Pair<WindowNode, List<ItemNode>>> windows) {
        DaoSession session = MyApplication.getInstances().getDaoSession();
        session.insert(program);
        for (Pair<WindowNode, List<ItemNode>> window : windows) {
            // Windows are linked to the program's id and items to their window's id only after the
            // parent's insert assigns that id, so the insert order matters.
            window.first.setProgramId(program.getId());
            session.insert(window.first);
            for (ItemNode item : window.second) {
                item.setWindowId(window.first.getId());
                session.insert(item);
            }
        }
        // Clearing the session drops its cached entities, so load builds a new ProgramNode and its
        // children from the stored rows instead of returning the inserted objects.
        session.clear();
        return session.getProgramNodeDao().load(program.getId());
    }

    /** The records after the 20-byte header: LE16 length, bytes XORed with the length's low byte (0 taken as 24). */
    private static List<byte[]> records(byte[] lpl) {
        List<byte[]> records = new ArrayList<>();
        for (int at = 20; at < lpl.length; ) {
            int length = le(lpl, at, 2);
            // The key is the length's low byte, with 0 replaced by 24: a 5-byte record is XORed
            // with 5, and a 256-byte record, whose low byte is 0, with 24.
            byte key = (byte) (length & 0xFF) == 0 ? 24 : (byte) length;
            byte[] record = Arrays.copyOfRange(lpl, at + 2, at + 2 + length);
            for (int i = 0; i < record.length; i++) record[i] ^= key;
            records.add(record);
            at += 2 + length;
        }
        return records;
    }

    @Test
    public void programListIsWrittenAsScrambledRecordsAndReadsBack() throws Exception {
        ProgramNode first = new ProgramNode("节目一");
        first.setPlayDuration(30);
        first.setRecycleCount(2);
        ProgramNode second = new ProgramNode("Second");
        List<Pair<WindowNode, List<ItemNode>>> windows = threeWindows();
        ItemNode text = new ItemNode(ItemNode.ItemType.Text, "<p><mySpan style=\"font-size:16px;color:#FF0000;\">Ok</mySpan></p>");
        text.setContentPattern((short) 1);
        windows.add(new Pair<>(window(0, 0, 64, 32), Arrays.asList(text)));
        String sum = "<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">1+1=2</mySpan></p>";
        // The colourful text is replaced with text holding + and = before the programs are stored,
        // so the RTF checks below concern this text.
        windows.get(0).second.get(0).setTxtContent(sum);
        // Three programs go in: the first with the three windows, the second with the font-library
        // text window, and a third with no windows, which reads back with an empty area list.
        byte[] lpl = LPLFileUtil.writeLPL(Arrays.asList(store(first, windows.subList(0, 3)), store(second, windows.subList(3, 4)),
                store(new ProgramNode("Empty"), new ArrayList<Pair<WindowNode, List<ItemNode>>>())), screen());

        assertArrayEquals(new byte[]{3, 1, 4, 0x36, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 110, 0, 0, 0}, Arrays.copyOf(lpl, 20));
        List<String> texts = new ArrayList<>();
        // Each unscrambled record is decoded as GBK, the encoding the Chinese program name needs.
        for (byte[] record : records(lpl)) texts.add(new String(record, "GBK"));
        assertEquals(Arrays.asList("[SCREEN]", "SCRNAME=Hall"), texts.subList(0, 2));
        // An empty record separates the screen section from the first program section.
        assertEquals("", texts.get(texts.indexOf("[/SCREEN]") + 1));
        assertEquals(Arrays.asList("[PROGRAM]", "PRGNAME=节目一"), texts.subList(texts.indexOf("[/SCREEN]") + 2, texts.indexOf("[/SCREEN]") + 4));
        assertTrue(texts.contains("TIMESCH=127 0 0"));

        Screen read = new Gson().fromJson(LPLFileUtil.readLPL(lpl), Screen.class);
        assertEquals(Arrays.asList("64", "32", "C-Power6200"), Arrays.asList(read.getWIDTH(), read.getHEIGHT(), read.getMODEL()));
        assertEquals(3, read.getPrograms().size());
        assertTrue(read.getPrograms().get(2).getAreas().isEmpty());
        Program program = read.getPrograms().get(0);
        // Program names are carried Base64-encoded in the read-back JSON.
        assertEquals("节目一", new String(Base64.decode(program.getPRGNAME(), Base64.DEFAULT)));
        assertEquals(Arrays.asList("30", "2"), Arrays.asList(program.getPLAYTIME(), program.getLOOPCNT()));
        assertEquals(3, program.getAreas().size());
        Area clockArea = program.getAreas().get(1);
        // BORDER repeats the clock window's combined byte, 1 + 12 + 32 = 45, which is also the
        // clock record's last byte in the data file.
        assertEquals(Arrays.asList("32", "0", "32", "16", String.valueOf(1 + 12 + 32)), Arrays.asList(clockArea.getLEFT(),
                clockArea.getTOP(), clockArea.getWIDTH(), clockArea.getHEIGHT(), clockArea.getBORDER()));

        // Colourful text: type 8, its background as SHOWMODE, and the RTF of the HTML as a
        // LE32 length, the RTF and a 0.
        Actor colourful = program.getAreas().get(0).getActors().get(0);
        assertEquals(Arrays.asList("8", "pics/colorful_h.gif"), Arrays.asList(colourful.getACTTYPE(), colourful.getSHOWMODE()));
        byte[] rich = Base64.decode(colourful.getRICHTXT(), Base64.DEFAULT);
        String rtf = new HtmlParser().parse(sum);
        assertTrue(rtf, rtf.contains("1+1=2"));
        // The RTF from HtmlParser is stored as its 32-bit length, its ASCII bytes and a
        // terminating 0, all Base64-encoded in RICHTXT.
        assertEquals(rtf.length(), le(rich, 0, 4));
        assertEquals(rtf + "\0", new String(rich, 4, rich.length - 4, "US-ASCII"));
        // Clock: type 5, the zone in minutes, the colour as blue, green, red.
        Actor clock = program.getAreas().get(1).getActors().get(0);
        // -05:30 appears as -(5 * 60 + 30) = -330 minutes, and Color.GREEN as 0x00FF00 with a stay
        // time of 7.
        assertEquals(Arrays.asList("5", "-330", String.valueOf(0x00FF00), "7"),
                Arrays.asList(clock.getACTTYPE(), clock.getTIMEADJ(), clock.getFNTCOLOR(), clock.getACTTIME()));
        Actor temp = program.getAreas().get(2).getActors().get(0);
        // The temperature gives type 9, its temp type 1 as SHOWMODE, and its text Base64-encoded
        // in MEDIA.
        assertEquals(Arrays.asList("9", "1", "温度"), Arrays.asList(temp.getACTTYPE(), temp.getSHOWMODE(),
                new String(Base64.decode(temp.getMEDIA(), Base64.DEFAULT))));
        // Font-library text: type 6, count, 6, then red, green, blue, size / 8 and the character.
        Actor perChar = read.getPrograms().get(1).getAreas().get(0).getActors().get(0);
        assertEquals("6", perChar.getACTTYPE());
        // For "Ok" in 16px red the count is 2, and each character carries FF 0 0 and 16 / 8 = 2
        // before the character byte.
        assertArrayEquals(new byte[]{2, 0, 6, (byte) 0xFF, 0, 0, 2, 0, 'O', (byte) 0xFF, 0, 0, 2, 0, 'k'},
                Base64.decode(perChar.getRICHTXT(), Base64.DEFAULT));
    }

    @Test
    public void programListReadsBackFromAStreamAsFromBytes() throws Exception {
        ItemNode rich = new ItemNode(ItemNode.ItemType.ColorfulTxt, "<p><mySpan style=\"font-size:16px;color:#FF0000;\">1+1=2</mySpan></p>");
        ItemNode perChar = new ItemNode(ItemNode.ItemType.Text, "<p><mySpan style=\"font-size:16px;color:#FF0000;\">Ok</mySpan></p>");
        perChar.setContentPattern((short) 1);
        List<Pair<WindowNode, List<ItemNode>>> windows = new ArrayList<>();
        windows.add(new Pair<>(window(0, 0, 64, 16), Arrays.asList(rich)));
        // A window with no items must still produce an area, with an empty actor list.
        windows.add(new Pair<>(window(0, 16, 32, 16), new ArrayList<ItemNode>()));
        windows.add(new Pair<>(window(32, 16, 32, 16), Arrays.asList(perChar)));
        ScreenNode screen = screen();
        screen.setScreenName("大厅");
        byte[] lpl = LPLFileUtil.writeLPL(Arrays.asList(store(new ProgramNode("Program"), windows),
                store(new ProgramNode("Empty"), new ArrayList<Pair<WindowNode, List<ItemNode>>>())), screen);

        // The same list bytes are read once as an array and once as a stream, so the two JSON
        // results can be compared field by field.
        Screen bytes = new Gson().fromJson(LPLFileUtil.readLPL(lpl), Screen.class);
        Screen stream = new Gson().fromJson(LPLFileUtil.readLPL(new ByteArrayInputStream(lpl)), Screen.class);
        assertEquals("大厅", stream.getSCRNAME());
        assertEquals(2, stream.getPrograms().size());
        assertTrue(stream.getPrograms().get(1).getAreas().isEmpty());
        List<Area> areas = stream.getPrograms().get(0).getAreas();
        assertEquals(3, areas.size());
        assertTrue(areas.get(1).getActors().isEmpty());
        // The RTF holding '=' and the per-character colour bytes come back as the byte form reads them.
        List<Area> expected = bytes.getPrograms().get(0).getAreas();
        // The rich-text and per-character actors, whose data include '=' and non-ASCII colour
        // bytes, must give identical RICHTXT strings from both readers.
        assertEquals(expected.get(0).getActors().get(0).getRICHTXT(), areas.get(0).getActors().get(0).getRICHTXT());
        assertEquals(expected.get(2).getActors().get(0).getRICHTXT(), areas.get(2).getActors().get(0).getRICHTXT());
    }
}
