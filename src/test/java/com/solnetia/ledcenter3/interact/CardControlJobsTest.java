/*
 * Drives the card-control screens reached from the program list's bottom sheet against a
 * ControllerCard that the test starts on a local TCP port. It checks both what the card holds
 * afterwards and what the screens show when they read it back. control opens the program list once
 * per test instance and reuses it, showing the sheet again when it is no longer up. Each test
 * seeds the card's arrays, waits for the first read to show, changes values through the UI, taps
 * the header button that sends them and waits for the success toast. The helpers turn the card
 * clock into text, lay out list rows on demand and find buttons by label.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import standin.ControllerCard;

/**
 * Card controls from the program list's bottom sheet against the stand-in card on 127.0.0.1:
 * brightness schedule, card time, screen power now and timed, and the remote control.
 */
@RunWith(RobolectricTestRunner.class)
public class CardControlJobsTest extends JobTestBase {

    /**
     * Null at the start of each test, since JUnit builds a new instance per test method; the first
     * control call sets it.
     */
    private ProgramListMultiActivity programs;

    /** Opens an item of the program list's bottom sheet for a screen stored on the stand-in card. */
    private <T extends Activity> T control(int item, Class<T> cls) throws Exception {
        if (programs == null) {
            // Tests that seed the card start it before calling control, so this start only covers
            // callers that did not.
            if (card == null) card = ControllerCard.start(0, 0);
            // The stored screen uses type 3, the card's port and a 192x96 size.
            ScreenNode screen = storeScreen(3, card.tcpPort(), 192, 96);
            // as the Screen tab opens a screen's program list
            programs = open(ProgramListMultiActivity.class,
                    new Intent().putExtra("ScreenNode", screen).putExtra("FROM", 1));
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is shown again from the bottom button only when the latest dialog is missing
        // or hidden, so a second control call in one test works either way.
        if (sheet == null || !sheet.isShowing()) {
            click(programs.findViewById(R.id.card_addBottom_programListMulti));
            sheet = ShadowDialog.getLatestDialog();
        }
        click(sheet.findViewById(item));
        return next(programs, cls);
    }

    private static void waitToast(final Activity a, final int text) throws Exception {
        // Polls until the newest toast's text equals the string resource's text.
        waitFor(a.getString(text), () -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String clockText(ControllerCard card) {
        // Index 6 is years after 2000, 5 the month, 4 the day, 2 the hour, 1 the minute and 0 the
        // second; index 3, the weekday, is left out. For example, {58,59,23,1,31,12,29} gives
        // "2029-12-31 23:59:58", with only the time fields zero-padded.
        return String.format("%d-%d-%d %02d:%02d:%02d", 2000 + card.clock[6], card.clock[5], card.clock[4],
                card.clock[2], card.clock[1], card.clock[0]);
    }

    /** The card clock as set from the phone's time: within a few seconds of now, weeks Sunday 0 .. Saturday 6. */
    private static void checkPhoneTime(ControllerCard card) {
        int[] c = card.clock;
        Calendar set = Calendar.getInstance();
        // Calendar months run from 0, hence c[5] - 1; the set time must lie within 5 seconds of
        // the current clock.
        set.set(2000 + c[6], c[5] - 1, c[4], c[2], c[1], c[0]);
        assertTrue(clockText(card), Math.abs(System.currentTimeMillis() - set.getTimeInMillis()) < 5000);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 1 gives the weekday value
        // the card should hold.
        assertEquals(set.get(Calendar.DAY_OF_WEEK) - 1, c[3]);
    }

    /** Rows of a ListView as laid out now. */
    private static View row(ListView list, int i) {
        // A ListView creates its child views only during layout, so it is measured and laid out at
        // a fixed 480x2000 before each lookup; getChildAt counts from the first visible row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    /** A picker turned by the user: its value changes and it tells its listener. */
    private static void pick(NumberPicker picker, int value) {
        int old = picker.getValue();
        // NumberPicker.setValue does not notify the value-change listener, so the listener the
        // shadow captured is called by hand with the old and new values.
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private static Button button(View root, String label) {
        // Depth-first search for a Button whose text equals label exactly, using contentEquals
        // against the CharSequence from getText; it returns the first match in child order, or
        // null if none matches.
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void brightnessScheduleIsReadSetAndReadBack() throws Exception {
        card = ControllerCard.start(0, 0);
        // Hours 0-19 get h / 4 * 3, so the five four-hour slots hold 0, 3, 6, 9 and 12; hours
        // 20-23 get 32, which the sixth slot shows as its sensor text.
        for (int h = 0; h < 24; h++) card.brightness[h] = h < 20 ? h / 4 * 3 : 32;
        BrightnessActivity b = control(R.id.tv_brightness_mbc, BrightnessActivity.class);
        final ListView slots = (ListView) b.findViewById(R.id.lv_brightnessSet);
        // Slot 4 showing 12 marks that the values read from the card have reached the list.
        waitFor("brightness read", () -> "12".equals(text(row(slots, 4), R.id.tv_value_bSet)));
        String[] shown = new String[6];
        for (int i = 0; i < 6; i++) shown[i] = text(row(slots, i), R.id.tv_value_bSet);
        assertArrayEquals(new String[]{"0", "3", "6", "9", "12", "光敏可用"}, shown);

        ((SeekBar) row(slots, 0).findViewById(R.id.seekBar_bSet)).setProgress(5 + 1);
        ((SeekBar) row(slots, 1).findViewById(R.id.seekBar_bSet)).setProgress(0); // light sensor
        // The header's right button sends the slots to the card.
        header(b, R.id.header_brightness, R.id.btn_right_header);
        waitToast(b, R.string.set_success);
        // In the expected array, slot 0's progress 6 is stored as 5 for hours 0-3, slot 1's
        // progress 0 is stored as 32 for hours 4-7, and the other slots go back as they were read.
        assertArrayEquals(new int[]{5, 5, 5, 5, 32, 32, 32, 32, 6, 6, 6, 6, 9, 9, 9, 9, 12, 12, 12, 12, 32, 32, 32, 32},
                card.brightness);

        card.brightness[0] = 7; // the refresh shows what the card holds
        // The second right button reads the card again.
        header(b, R.id.header_brightness, R.id.btn_right2_header);
        waitFor("brightness read back", () -> "7".equals(text(row(slots, 0), R.id.tv_value_bSet)));
        assertEquals("光敏可用", text(row(slots, 1), R.id.tv_value_bSet));
    }

    @Test
    public void cardTimeIsSetFromThePhoneOrAsPickedAndReadBack() throws Exception {
        card = ControllerCard.start(0, 0);
        // Seeds the clock in clockText's index order: 2029-12-31 23:59:58 with weekday byte 1.
        System.arraycopy(new int[]{58, 59, 23, 1, 31, 12, 29}, 0, card.clock, 0, 7);
        TimeSetActivity t = control(R.id.tv_time_mbc, TimeSetActivity.class);
        final TextView shown = (TextView) t.findViewById(R.id.tv_screenTime_timeSet);
        waitFor("time read", () -> "2029-12-31 23:59:58".contentEquals(shown.getText()));

        // "auto" starts on: the phone's time is sent
        header(t, R.id.header_timeSet, R.id.btn_right_header);
        waitToast(t, R.string.set_success);
        checkPhoneTime(card);
        // Captured after the send, in clockText's format, so the read-back below compares against
        // what the card now holds.
        final String auto = clockText(card);
        header(t, R.id.header_timeSet, R.id.btn_right2_header);
        waitFor("time read back", () -> auto.contentEquals(shown.getText()));

        // Turning the auto switch off lets the pickers decide the time that is sent.
        click(t.findViewById(R.id.sw_auto_timeSet));
        ((DatePicker) t.findViewById(R.id.dp_timeSet)).updateDate(2030, 0, 2);
        ((TimePicker) t.findViewById(R.id.tp_timeSet)).setHour(3);
        ((TimePicker) t.findViewById(R.id.tp_timeSet)).setMinute(4);
        String date = text(t.getWindow().getDecorView(), R.id.tv_date_timeSet);
        String time = text(t.getWindow().getDecorView(), R.id.tv_time_timeSet);
        // DatePicker months count from 0, so month 0 shows as 1, without padding.
        assertEquals("2030-1-2", date);
        assertTrue(time, time.startsWith("03:04:"));
        // Seconds are not picked; they are taken from the shown time, from character 6 of
        // "03:04:ss" onward.
        int second = Integer.parseInt(time.substring(6));
        header(t, R.id.header_timeSet, R.id.btn_right_header);
        // The year byte moving to 30 signals that the manual set has reached the card.
        waitFor("manual time set", () -> card.clock[6] == 30);
        // 2030-01-02 is a Wednesday: 3 with Monday 1 .. Sunday 7
        assertArrayEquals(new int[]{second, 4, 3, 3, 2, 1, 30}, card.clock);
        final String picked = date + " " + time;
        header(t, R.id.header_timeSet, R.id.btn_right2_header);
        waitFor("picked time read back", () -> picked.contentEquals(shown.getText()));
    }

    @Test
    public void screenPowerNowAndTimedOnOff() throws Exception {
        card = ControllerCard.start(0, 0);
        ScreenTurnActivity s = control(R.id.tv_screenSwitch_mbc, ScreenTurnActivity.class);
        final Switch now = (Switch) s.findViewById(R.id.sw_instant_screenTurn);
        final Switch timed = (Switch) s.findViewById(R.id.sw_enable_screenTurn);
        // Both reads must finish before the timed switch is checked as off: the instant switch
        // shows the card's power, and the log shows the 0x45 timed on/off read.
        waitFor("power read", () -> now.isChecked() && card.log.contains("0x45 read timed on/off"));
        assertFalse(timed.isChecked());

        // Tapping the instant switch turns the screen off; the switch then follows the card's
        // state.
        click(now);
        waitFor("screen off", () -> !card.screenOn);
        waitFor("switch follows the card", () -> !now.isChecked());

        click(timed);
        // Each frame opens its hour and minute pickers, and pick fires their listener so the shown
        // text updates.
        click(s.findViewById(R.id.fl_timeOn_screenTurn));
        pick((NumberPicker) s.findViewById(R.id.picker_hour_on_sTurn), 7);
        pick((NumberPicker) s.findViewById(R.id.picker_min_on_sTurn), 30);
        click(s.findViewById(R.id.fl_timeOff_screenTurn));
        pick((NumberPicker) s.findViewById(R.id.picker_hour_off_sTurn), 22);
        pick((NumberPicker) s.findViewById(R.id.picker_min_off_sTurn), 15);
        // Hours and minutes are zero-padded, with a space on each side of the colon.
        assertEquals("07 : 30", text(s.getWindow().getDecorView(), R.id.tv_timeOn_screenTurn));
        header(s, R.id.header_screenTurn, R.id.btn_right_header);
        waitToast(s, R.string.set_success);
        // timing holds the on hour, on minute, off hour and off minute, in that order.
        assertArrayEquals(new int[]{7, 30, 22, 15}, card.timing);

        // opened again, the screen shows what the card holds
        ScreenTurnActivity again = control(R.id.tv_screenSwitch_mbc, ScreenTurnActivity.class);
        final Switch timedAgain = (Switch) again.findViewById(R.id.sw_enable_screenTurn);
        waitFor("timing read back", timedAgain::isChecked);
        assertEquals("07 : 30", text(again.getWindow().getDecorView(), R.id.tv_timeOn_screenTurn));
        assertEquals("22 : 15", text(again.getWindow().getDecorView(), R.id.tv_timeOff_screenTurn));
        // The screen was turned off earlier in this test, so the instant switch reads off.
        assertFalse(((Switch) again.findViewById(R.id.sw_instant_screenTurn)).isChecked());
    }

    /** A program list file holding `count` [PROGRAM] records, as the card counts them for 0x70. */
    private static byte[] programList(int count) {
        // The layout is a 20-byte header, then 11 bytes per record: the byte 9 at the record
        // start, one byte left 0, then the 9 bytes of "[PROGRAM]", each XORed with 9. For count 3
        // the array is 53 bytes, with records at 20, 31 and 42.
        byte[] lpl = new byte[20 + count * 11];
        for (int p = 0; p < count; p++) {
            int at = 20 + p * 11;
            lpl[at] = 9;
            byte[] name = "[PROGRAM]".getBytes();
            for (int i = 0; i < 9; i++) lpl[at + 2 + i] = (byte) (name[i] ^ 9);
        }
        return lpl;
    }

    @Test
    public void remoteControlDrivesPowerBrightnessTimeAndPrograms() throws Exception {
        card = ControllerCard.start(0, 0);
        // Three records give the program count 3 on the remote, and every hour at 10 gives the
        // shown brightness 10.
        card.files.put("program.lpl", programList(3));
        Arrays.fill(card.brightness, 10);
        final RemoteForSpanishActivity r = control(R.id.tv_remote_mbc, RemoteForSpanishActivity.class);
        final View root = r.getWindow().getDecorView();
        waitFor("remote opened", () -> "3".equals(text(root, R.id.tv_programCount_remote))
                && "10".equals(text(root, R.id.tv_funcCount_remote)));
        final ImageView power = (ImageView) r.findViewById(R.id.iv_on_off_remote);
        assertEquals(R.drawable.ic_on, drawable(power));

        click(power);
        // The wait needs both the card's screen state and the power icon to change.
        waitFor("screen off", () -> !card.screenOn && drawable(power) == R.drawable.ic_off);

        click(button(root, "+"));
        // Hour 23 is checked as a sample; after the two decrements, the count below confirms that
        // all 24 hours moved together to 9.
        waitFor("brightness up", () -> card.brightness[23] == 11 && "11".equals(text(root, R.id.tv_funcCount_remote)));
        click(button(root, "-"));
        click(button(root, "-"));
        waitFor("brightness down", () -> card.brightness[23] == 9 && "9".equals(text(root, R.id.tv_funcCount_remote)));
        assertEquals(24, Arrays.stream(card.brightness).filter(v -> v == 9).count());

        click(button(root, "Time sync"));
        waitToast(r, R.string.set_success);
        checkPhoneTime(card);

        // Program + moves the card's current program to 2, and Program - moves it back to 1.
        click(button(root, "Program +"));
        waitFor("next program", () -> card.currentProgram == 2);
        waitToast(r, R.string.successful);
        click(button(root, "Program -"));
        waitFor("previous program", () -> card.currentProgram == 1);

        // Digits each followed by Add build the on-demand list [2, 3]; Save stores it, Play starts
        // it, and Esc empties it and saves the empty list.
        for (String key : new String[]{"2", "Add", "3", "Add"}) click(button(root, key));
        click(button(root, "Save"));
        waitFor("list saved", () -> card.log.contains("0x7B on-demand play [2, 3] saved"));
        click(button(root, "Play"));
        waitFor("list played", () -> card.log.contains("0x7B on-demand play [2, 3]"));
        assertArrayEquals(new int[]{2, 3}, card.onDemand);
        click(button(root, "Esc"));
        waitFor("back to normal play", () -> card.onDemand.length == 0);
        assertTrue(card.log.contains("0x7B on-demand play [] saved"));
    }
}
