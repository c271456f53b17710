/*
 * Sends programs to a ControllerCard that each test starts, and reads them back from it.
 * screenWithPrograms stores a 64x32 screen with three programs, using the program and window
 * helpers. A test then opens the program list, the multi editor or the cross editor and presses
 * send. sendSelected clicks the popup's OK and polls barText until the progress dialog shows
 * "100%" or a failure text. The card's files and log are then checked, with cardList parsing
 * program.lpl. describe and shown reduce stored programs to lines, so a program list imported from
 * the card can be compared with the one that was sent.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.adapter.ProgramEntity;
import com.solnetia.ledcenter3.protocol.Area;
import com.solnetia.ledcenter3.protocol.LPLFileUtil;
import com.solnetia.ledcenter3.protocol.ProgramFile;
import com.solnetia.ledcenter3.protocol.Screen;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.view.CBProgressBar;
import com.solnetia.ledcenter3.view.HtmlTagHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.ControllerCard;

/**
 * Card jobs of the program list and the editors (J11, J12): send the selected programs to the
 * stand-in card with the progress bar reaching 100 %, and read program.lpl back from the card and
 * import it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramCardJobsTest extends JobTestBase {

    @Before
    public void startCard() throws Exception {
        // A fresh card for each test, so its files and log hold only what that test sent; stored
        // screens reach it through tcpPort.
        card = ControllerCard.start(0, 0);
    }

    /**
     * A 64x32 screen on the stand-in card with three programs, all under the default name
     * "Program" as the list and the editors give them: the stored colourful text, a clock window
     * beside a temperature window, and picture-mode text above font-library text beside humidity.
     */
    private ScreenNode screenWithPrograms() {
        // The screen points at this card's TCP port; storeScreen also leaves a first program whose
        // item is loaded just below.
        ScreenNode screen = storeScreen(ScreenNode.ScreenType.Multi.getType(), card.tcpPort(), 64, 32);
        // AddScreensActivity turns the colour font on for the stored colourful text.
        ItemNode colourful = session().getItemNodeDao().loadAll().get(0);
        colourful.setColorFont((short) 1);
        // The entity change is only written to the database by update.
        session().update(colourful);

        // Indices 1 and 2 place these programs after the one storeScreen created, which the swap
        // test then renumbers as 0 to 2.
        ProgramNode clockProgram = program(screen, 1);
        ItemNode clock = new ItemNode(ItemNode.ItemType.Clock);
        clock.setTimeZone("+08:00");
        clock.setSec((short) 0);
        clock.setTxtColor(Color.GREEN);
        clock.setTimePattern((short) 2);
        // The clock fills the left half at 0,0 32x32; the temperature window at x 32 fills the
        // right half.
        WindowNode clockWindow = window(clockProgram, 0, 0, 32, 32, clock);
        clockWindow.setPlaySpeed((short) 1);
        clockWindow.setWinColor((short) 2);
        clockWindow.setBorderType((short) 3);
        clockWindow.setPlayOrientation((short) 1);
        // window() has already inserted the window, so these display settings need an update to be
        // stored.
        session().update(clockWindow);
        ItemNode temp = new ItemNode(ItemNode.ItemType.Temp);
        temp.setTempType((short) 1);
        window(clockProgram, 32, 0, 32, 32, temp);

        ProgramNode textProgram = program(screen, 2);
        ItemNode text = new ItemNode(ItemNode.ItemType.Text, "<p><mySpan style=\"font-size:16px;color:#00FF00;type-face:1;\">1=1</mySpan></p>");
        text.setStayTime(5);
        window(textProgram, 0, 0, 32, 16, text);
        ItemNode fontText = new ItemNode(ItemNode.ItemType.Text, "<p><mySpan style=\"font-size:16px;color:#FF0000;\">Ok</mySpan></p>");
        // Only the lower text sets content pattern 1; the upper keeps the default, so describe's
        // mode field differs between the two.
        fontText.setContentPattern((short) 1);
        window(textProgram, 0, 16, 32, 16, fontText);
        ItemNode humidity = new ItemNode(ItemNode.ItemType.Temp);
        humidity.setTempOrHumi((short) 1);
        window(textProgram, 32, 0, 32, 32, humidity);
        return screen;
    }

    private static ProgramNode program(ScreenNode screen, int index) {
        // Every program gets the same name, which lets the send tests check that programs with
        // equal names still arrive as separate files.
        ProgramNode program = new ProgramNode("Program");
        program.setIndex(index);
        program.setScreenId(screen.getId());
        // The insert assigns the id that window() and the screen's program lookup rely on.
        session().insert(program);
        return program;
    }

    private static WindowNode window(ProgramNode program, int x, int y, int w, int h, ItemNode item) {
        // End coordinates are start plus size: a 32x16 window at 0,16 ends at 32,32.
        WindowNode window = new WindowNode("Window");
        window.setStartX(x);
        window.setStartY(y);
        window.setEndX(x + w);
        window.setEndY(y + h);
        window.setWinWidth(w);
        window.setWinHeight(h);
        window.setProgramId(program.getId());
        session().insert(window);
        // The window must be inserted first, because the insert is what gives it the id the item
        // refers to.
        item.setWindowId(window.getId());
        session().insert(item);
        return window;
    }

    private static View popupView(int id) {
        // The select popup is a PopupWindow, not a dialog, so it is found through the shadow
        // application's latest popup and searched by id inside its content.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /** The text the send dialog's progress bar shows ("100%", or a failure text). */
    private static String barText() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null while no dialog is shown or the latest dialog has no progress bar, so polling keeps
        // waiting.
        CBProgressBar bar = dialog == null ? null : (CBProgressBar) dialog.findViewById(R.id.progressbar);
        if (bar == null) return null;
        // The shown text is kept in CBProgressBar's private field "text", read by reflection.
        Field text = CBProgressBar.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(bar);
    }

    /** Clicks OK in the program select popup and waits for the upload to reach 100 %. */
    private void sendSelected(ScreenNode screen) throws Exception {
        popupView(R.id.btn_ok_selectPro).performClick();
        // Stops on "100%" or on any text not ending in "%", such as a failure text; "45%" keeps
        // waiting, so a failure ends the wait early and the assert below reports it.
        waitFor("the send to end", () -> {
            String text = barText();
            return text != null && (text.equals("100%") || !text.endsWith("%"));
        });
        assertEquals("100%", barText());
        // The first logged entry is both checked and used as the failure message.
        assertTrue(card.log.get(0), card.log.get(0).startsWith("0x26"));
        // The local send folder is removed once the last step is reported.
        assertFalse(new File(ProgramFile.LpbPath + (int) screen.getNodeId()).exists());
    }

    private Screen cardList() {
        // readLPL turns the card's program.lpl bytes into JSON that Gson maps onto Screen.
        return new Gson().fromJson(LPLFileUtil.readLPL(card.files.get("program.lpl")), Screen.class);
    }

    @Test
    public void sendsTheSelectedProgramsFromTheProgramList() throws Exception {
        ScreenNode screen = screenWithPrograms();
        ProgramListMultiActivity list = open(ProgramListMultiActivity.class, new Intent().putExtra("ScreenNode", screen));

        // The header's right button opens the program select popup.
        list.findViewById(R.id.btn_right_header).performClick();
        // All programs start selected; the user unticks the first one.
        ListView rows = (ListView) popupView(R.id.list_selectPro);
        assertEquals(3, rows.getAdapter().getCount());
        // Clicking the first row's view unticks it, leaving two of the three programs to send.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        sendSelected(screen);

        // Both programs sent carry the default name, and each still arrives as its own file.
        assertEquals(3, card.files.size());
        assertTrue(card.files.containsKey("program.lpl"));
        Screen sent = cardList();
        assertEquals(2, sent.getPrograms().size());
        // The list keeps the program order: the clock program with two areas, then the text
        // program with three.
        assertEquals(2, sent.getPrograms().get(0).getAreas().size());
        assertEquals(3, sent.getPrograms().get(1).getAreas().size());
        for (String name : card.files.keySet()) {
            byte[] file = card.files.get(name);
            // Every file other than the list must start with the ASCII bytes "LP".
            if (!name.equals("program.lpl")) assertEquals(name, "LP", new String(file, 0, 2, "US-ASCII"));
        }
    }

    @Test
    public void sendsOnlyTheEditedProgramFromTheMultiEditor() throws Exception {
        ScreenNode screen = screenWithPrograms();
        ProgramEntity entity = new ProgramEntity();
        entity.setScreenId(screen.getId());
        entity.setProgramId(programs(screen).get(1).getId());
        // The editor is opened on the program at list position 1, the clock program; only that one
        // is sent.
        EditProgramActivityMulti editor = open(EditProgramActivityMulti.class, new Intent().putExtra("ProgramEntity", entity));

        editor.findViewById(R.id.btn_sendProgram_programEditMulti).performClick();
        sendSelected(screen);

        // Exactly the list and one program file, named after the program.
        assertEquals(new HashSet<>(Arrays.asList("program.lpl", "Program.lpb")), card.files.keySet());
        assertEquals(1, cardList().getPrograms().size());
        assertEquals(2, cardList().getPrograms().get(0).getAreas().size());
    }

    @Test
    public void crossEditorSavesTheNewPatternBeforeSending() throws Exception {
        // A cross screen; its single stored program gets the colour font turned on as in
        // screenWithPrograms.
        ScreenNode screen = storeScreen(ScreenNode.ScreenType.Cross.getType(), card.tcpPort(), 64, 32);
        ItemNode colourful = session().getItemNodeDao().loadAll().get(0);
        colourful.setColorFont((short) 1);
        session().update(colourful);
        ProgramEntity entity = new ProgramEntity();
        entity.setScreenId(screen.getId());
        entity.setProgramId(programs(screen).get(0).getId());
        EditProgramActivityCross editor = open(EditProgramActivityCross.class, new Intent().putExtra("ProgramEntity", entity));

        // Pattern 2 on a width not divisible by 3: a band across the middle, a cell above and below.
        editor.findViewById(R.id.rb_cross_programEditCross_2).performClick();
        editor.findViewById(R.id.btn_sendProgram_programEditCross).performClick();
        sendSelected(screen);

        // Three windows in the database after sending show that the editor saved pattern 2 before
        // it sent.
        assertEquals(3, programs(screen).get(0).getWindowNodes().size());
        // The list plus the one program file.
        assertEquals(2, card.files.size());
        List<String> areas = new ArrayList<>();
        for (Area area : cardList().getPrograms().get(0).getAreas()) {
            areas.add(area.getLEFT() + "," + area.getTOP() + " " + area.getWIDTH() + "x" + area.getHEIGHT());
        }
        // On 64x32: the band is 0,8 64x16, and the 32x8 cells sit at x 16 above (y 0) and below (y
        // 24); sets are compared, so area order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("16,0 32x8", "0,8 64x16", "16,24 32x8")), new HashSet<>(areas));
    }

    /** What program.lpl carries of a program, its windows and their items, one line each. */
    private static List<String> describe(ScreenNode screen) {
        List<String> lines = new ArrayList<>();
        // For each program, one line with its name, one per window with position, size and display
        // settings, and one per item with its type, stay time and fields for that type.
        for (ProgramNode program : programs(screen)) {
            lines.add("program " + program.getProgramName());
            for (WindowNode w : program.getWindowNodes()) {
                lines.add(String.format("window %d,%d %dx%d speed %d colour %d border %d orientation %d", w.getStartX(), w.getStartY(),
                        w.getWinWidth(), w.getWinHeight(), w.getPlaySpeed(), w.getWinColor(), w.getBorderType(), w.getPlayOrientation()));
                for (ItemNode i : w.getItemNodes()) {
                    String line = "item " + i.getItemType() + " stay " + i.getStayTime();
                    switch (i.getItemType()) {
                        case Clock:
                            // %08X prints the colour with its alpha, so Color.GREEN appears as
                            // FF00FF00.
                            line += String.format(" zone %s colour %08X fields %d%d%d%d%d%d%d%d 24h %d pattern %d", i.getTimeZone(), i.getTxtColor(), i.getYear(),
                                    i.getMonth(), i.getDay(), i.getHour(), i.getMin(), i.getSec(), i.getWeek(), i.getTimeHand(), i.getTweentyFour(),
                                    i.getTimePattern());
                            break;
                        case Temp:
                            line += String.format(" humidity %d unit %d colour %08X", i.getTempOrHumi(), i.getTempType(), i.getTxtColor());
                            break;
                        case ColorfulTxt:
                            // No break: a ColorfulTxt line gets the same text fields as other
                            // items, after its background.
                            line += " background " + i.getColorTxtBg();
                            // fall through: the text itself
                        default:
                            line += String.format(" mode %d speed %d effect %d window %08X text %s", i.getContentPattern(), i.getSpeed(),
                                    i.getShowPattern(), i.getWindowColor(), shown(i.getTxtContent()));
                    }
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /** Each character of the text as shown, with its colour, size and style. */
    private static String shown(String html) {
        // The HtmlTagHandler handles the custom mySpan tag, so its style attributes become the
        // spans the loop reads.
        Spanned text = Html.fromHtml(html, null, new HtmlTagHandler("mySpan", RuntimeEnvironment.getApplication()));
        StringBuilder b = new StringBuilder();
        for (int c = 0; c < text.length(); c++) {
            // Whitespace is skipped so that breaks added for the paragraph tags do not show up as
            // characters.
            if (Character.isWhitespace(text.charAt(c))) continue;
            b.append(text.charAt(c));
            // The mask drops alpha, so a green span prints as "#00FF00".
            for (ForegroundColorSpan span : text.getSpans(c, c + 1, ForegroundColorSpan.class)) b.append(String.format("#%06X", span.getForegroundColor() & 0xFFFFFF));
            for (AbsoluteSizeSpan span : text.getSpans(c, c + 1, AbsoluteSizeSpan.class)) b.append("/").append(span.getSize());
            for (StyleSpan span : text.getSpans(c, c + 1, StyleSpan.class)) b.append("/s").append(span.getStyle());
            b.append(' ');
        }
        return b.toString();
    }

    @Test
    public void readsTheProgramListBackFromTheCardAndImportsIt() throws Exception {
        ScreenNode screen = screenWithPrograms();
        // Described before sending, to compare with the same screen after the import.
        List<String> sent = describe(screen);
        ProgramListMultiActivity list = open(ProgramListMultiActivity.class, new Intent().putExtra("ScreenNode", screen));
        list.findViewById(R.id.btn_right_header).performClick();
        sendSelected(screen);

        // The download icon reads program.lpl back from the card.
        list.findViewById(R.id.iv_download_programListMulti).performClick();
        // The list already holds programs, so the user confirms that the import replaces them.
        waitFor("the replace question", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the import finish before the list and database are checked.
        idle();

        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rv_programListMulti)).getAdapter().getItemCount());
        // Equal lists mean every field describe covers came back unchanged.
        assertEquals(sent, describe(screen));

        // The imported rows swap as stored ones do: the clock program moves first.
        click(list.findViewById(R.id.iv_swap_programListMulti));
        // Swap mode, then swap down on row 0: the colourful text program goes to index 1 and the
        // clock program to index 0.
        click(row(list, 0).findViewById(R.id.btn_swapDown_proList));
        List<ProgramNode> swapped = programs(screen);
        // Indices stay 0, 1 and 2, and the first program is the clock program with its two
        // windows.
        for (int i = 0; i < 3; i++) assertEquals(i, swapped.get(i).getIndex());
        assertEquals(2, swapped.get(0).getWindowNodes().size());
    }
}
