/*
 * Drives each item editor through its widgets under Robolectric, then checks what was written to
 * the database. Most tests store a screen with `screen`, open its program list and add a program
 * through the add popup; the popup row picks the item type. They then set the fragment's spinners,
 * checkboxes, colour and zone popups, press save, and read the newest program's item back fresh.
 * The stored fields and the mySpan HTML in the text content are what get checked. Some tests
 * instead long-tap the preview, which opens the gallery or the inline text editor. Tests that
 * change the default time zone restore it in `finally`, because every test class shares one
 * sandbox.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.view.PreviewScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

/**
 * Item content (J18) in the item fragments: text in picture mode and in font-library mode,
 * colourful text, clock, temperature, humidity and picture. Each is saved and read back from the
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemContentJobsTest extends JobTestBase {

    /** The item of the last program of the screen, as stored. */
    static ItemNode storedItem(ScreenNode screen) {
        List<ProgramNode> programs = programs(screen);
        // New programs are appended, and `programs` orders them by INDEX after clearing the
        // session, so the last entry is the one just saved. Its first window's first item is
        // returned, so the program must have at least one window holding at least one item.
        return programs.get(programs.size() - 1).getWindowNodes().get(0).getItemNodes().get(0);
    }

    /** The text without its mySpan markup. */
    static String plain(String html) {
        // Removes every tag, including the surrounding `<p>`, so `WELCOME` becomes "Welcome".
        // Entities are left as they are.
        return html.replaceAll("<[^>]*>", "");
    }

    /**
     * The header's right button is the save button, as `savedText` also uses it. `click` then runs
     * the looper, so the item is written before `storedItem` reads it.
     */
    static void save(Activity editor) {
        click(editor.findViewById(R.id.btn_right_header));
    }

    /** The text fragment ignores a tap within 300 ms of the one before. */
    static void pause() throws InterruptedException {
        // 320 ms gives a 20 ms margin over the 300 ms window, so the next tap on a colour field is
        // not dropped.
        Thread.sleep(320);
    }

    @Test
    public void textInPictureModeTakesFontSizeColoursStyleAndAlignment() throws Exception {
        // A 128x64 Multi screen. Add-popup row 1 is the row these tests use for a plain text item.
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        EditProgramActivityMulti editor = newProgram(openList(screen), 1);
        View text = editFragment(editor).getView();
        Spinner font = text.findViewById(R.id.spinner_font_textEditEx);
        Spinner size = text.findViewById(R.id.spinner_textSize_textEditEx);
        assertEquals(View.VISIBLE, font.getVisibility());
        // A new text item opens on the "default" font entry. Entry 1 is stored below as
        // "DejaVuSans", which needs the bundled fonts that `screen` waits for.
        assertEquals("default", font.getSelectedItem());

        font.setSelection(1);
        size.setSelection(10);
        // In picture mode, position 10 of the size list is "24".
        assertEquals("24", size.getSelectedItem());
        pause();
        click(text.findViewById(R.id.tv_textColor_textEditEx));
        // Each colour popup is opened by the click before `pickColor`, and the swatch's tag is the
        // colour compared later.
        int textColor = pickColor(1);
        pause();
        click(text.findViewById(R.id.tv_winColor_textEditEx));
        int windowColor = pickColor(3);
        text.findViewById(R.id.cb_bold_textEditEx).performClick();
        text.findViewById(R.id.cb_italic_textEditEx).performClick();
        text.findViewById(R.id.cb_underline_textEditEx).performClick();
        text.findViewById(R.id.rb_h_align_right_textEditEx).performClick();
        text.findViewById(R.id.rb_v_align_bottom_textEditEx).performClick();
        // Runs the posted work from the checkbox and radio clicks before saving.
        idle();

        save(editor);
        ItemNode item = storedItem(screen);
        // The test expects content pattern 0 for picture mode, as against 1 for font-library mode.
        assertEquals(0, item.getContentPattern());
        assertEquals("DejaVuSans", item.getTxtStyle());
        assertEquals(24, item.getTxtSize());
        assertEquals(windowColor, item.getWindowColor());
        // Right and bottom alignment are expected to store as 2; left and top as 0, as the
        // colourful test shows.
        assertEquals(2, item.getHAlign());
        assertEquals(2, item.getVAlign());
        String html = item.getTxtContent();
        assertEquals("Welcome", plain(html));
        assertTrue(html, html.contains("font-size:24px;"));
        // Masking drops the alpha byte and formats six upper-case hex digits; a picked 0xFFFF0000
        // would appear as "color:#FF0000;".
        assertTrue(html, html.contains(String.format("color:#%06X;", textColor & 0xFFFFFF)));
        assertTrue(html, html.contains("font-family:DejaVuSans;"));
        assertTrue(html, html.contains("type-face:3;"));
        assertTrue(html, html.contains("underline:1;"));
    }

    @Test
    public void textEditorsOpenOnTheItemsFontAndSize() {
        storeScreen(ScreenNode.ScreenType.Multi.getType(), 5200, 128, 64);
        // `storeScreen` inserts exactly one item, a colourful-text one, so `loadAll().get(0)` is
        // that item. No card is needed on port 5200.
        ItemNode stored = session().getItemNodeDao().loadAll().get(0);
        stored.setTxtStyle("DejaVuSans");
        session().update(stored);
        // The item is still ColorfulTxt, so the colourful fragment opens. `openFirstProgram`
        // clears the session, so the editor sees the updated font.
        View colourful = editFragment(openFirstProgram()).getView();
        assertEquals("DejaVuSans", ((Spinner) colourful.findViewById(R.id.spinner_font_textColorful)).getSelectedItem());

        // The same entity is changed to a text item and updated. A second editor then opens on it
        // while the first stays open until `tearDown`.
        stored.setItemType(ItemNode.ItemType.Text);
        stored.setTxtSize(24);
        session().update(stored);
        View text = editFragment(openFirstProgram()).getView();
        assertEquals("DejaVuSans", ((Spinner) text.findViewById(R.id.spinner_font_textEditEx)).getSelectedItem());
        assertEquals("24", ((Spinner) text.findViewById(R.id.spinner_textSize_textEditEx)).getSelectedItem());
    }

    @Test
    public void textInFontLibraryModeOffersTheCardsSizesAndDropsStyles() throws Exception {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        EditProgramActivityMulti editor = newProgram(openList(screen), 1);
        View text = editFragment(editor).getView();
        // The new text item starts bold.
        ItemNode edited = (ItemNode) editFragment(editor).getArguments().getSerializable("param1");
        assertTrue(edited.getTxtContent().contains("type-face:1;"));

        ((Spinner) text.findViewById(R.id.spinner_editMode_textEditEx)).setSelection(1);
        idle();
        Spinner size = text.findViewById(R.id.spinner_textSize_textEditEx);
        assertEquals(View.GONE, text.findViewById(R.id.spinner_font_textEditEx).getVisibility());
        // Four sizes, 8 through 24, match the 0x0F mask that `storeScreen` gives the screen's
        // font-library support.
        assertEquals(4, size.getCount());
        assertEquals("8", size.getItemAtPosition(0));
        assertEquals("24", size.getItemAtPosition(3));
        size.setSelection(3);

        save(editor);
        ItemNode item = storedItem(screen);
        assertEquals(1, item.getContentPattern());
        assertEquals(24, item.getTxtSize());
        assertEquals("Welcome", plain(item.getTxtContent()));
        // In font-library mode the saved span carries no type-face style at all.
        assertFalse(item.getTxtContent(), item.getTxtContent().contains("type-face"));
    }

    @Test
    public void colourfulTextTakesFontSizeAlignmentStyleAndAnimatedBackground() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        // Add-popup row 0 gives a ColorfulTxt item, as asserted below.
        EditProgramActivityMulti editor = newProgram(openList(screen), 0);
        View text = editFragment(editor).getView();
        ((Spinner) text.findViewById(R.id.spinner_font_textColorful)).setSelection(1);
        ((Spinner) text.findViewById(R.id.spinner_textSize_textColorful)).setSelection(11);
        text.findViewById(R.id.rb_h_align_left_textColorful).performClick();
        text.findViewById(R.id.rb_v_align_top_textColorful).performClick();
        text.findViewById(R.id.cb_italic_textColorful).performClick();
        ((Spinner) text.findViewById(R.id.spinner_fontImageName_textColorful)).setSelection(2);
        idle();

        save(editor);
        ItemNode item = storedItem(screen);
        assertEquals(ItemNode.ItemType.ColorfulTxt, item.getItemType());
        assertEquals("DejaVuSans", item.getTxtStyle());
        assertEquals(0, item.getHAlign());
        assertEquals(0, item.getVAlign());
        assertEquals("pics/water.gif", item.getColorTxtBg());
        assertTrue(item.getTxtContent(), item.getTxtContent().contains("font-size:28px;"));
        assertTrue(item.getTxtContent(), item.getTxtContent().contains("type-face:3;"));
        assertTrue(item.getTxtContent(), item.getTxtContent().contains("font-family:DejaVuSans;"));
    }

    @Test
    public void clockTakesItsFieldsZoneColourSizePatternAndText() {
        TimeZone phone = TimeZone.getDefault();
        // Fixes the phone zone at GMT+8 so the offset shown for Tokyo is predictable. The
        // `finally` block puts the old default back.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
            EditProgramActivityMulti editor = newProgram(openList(screen), 2);
            View clock = editFragment(editor).getView();
            // The order matches the `stored` array below, so index i of each array refers to the
            // same field.
            int[] boxes = {R.id.cb_24_clock, R.id.cb_2y_clock, R.id.cb_e_clock, R.id.cb_indicator_clock,
                    R.id.cb_graduation_clock, R.id.cb_multiline_clock, R.id.cb_s_clock};
            boolean[] before = new boolean[boxes.length];
            for (int i = 0; i < boxes.length; i++) {
                // The starting state is recorded because each tap toggles the box. The stored flag
                // is then 1 if the box started unchecked and 0 if it started checked.
                before[i] = ((CheckBox) clock.findViewById(boxes[i])).isChecked();
                tap(clock.findViewById(boxes[i]));
            }
            click(clock.findViewById(R.id.tv_color_clock));
            int color = pickColor(2);
            ((Spinner) clock.findViewById(R.id.spinner_textSize_clock)).setSelection(3);
            ((Spinner) clock.findViewById(R.id.spinner_pattern_clock)).setSelection(2);
            ((EditText) clock.findViewById(R.id.et_content_editClock)).setText("Beijing time");

            // The zone is kept relative to the phone's: Tokyo from a GMT+8 phone is "+01:00".
            assertEquals("+01:00", pickZone(clock, "GMT+09:00"));

            save(editor);
            ItemNode item = storedItem(screen);
            // Flags read in the same order as `boxes`: 24-hour, two-digit year, week, hands,
            // graduation, multiline, seconds.
            short[] stored = {item.getTweentyFour(), item.getTwoDigitYear(), item.getWeek(), item.getTimeHand(),
                    item.getTimeDegree(), item.getBranch(), item.getSec()};
            for (int i = 0; i < boxes.length; i++) {
                assertEquals("box " + i, before[i] ? 0 : 1, stored[i]);
            }
            assertEquals(color, item.getTxtColor());
            assertEquals(24, item.getTxtSize());
            assertEquals(2, item.getTimePattern());
            // The fixed text holds at most 10 characters.
            assertEquals("Beijing ti", item.getTxtContent());
            assertEquals("+01:00", item.getTimeZone());
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    /** Picks a zone in the clock editor's zone list and returns the offset the editor then shows. */
    private static String pickZone(View clock, String zone) {
        click(clock.findViewById(R.id.tv_timezone_clock));
        // The zone list lives in the popup the last click opened.
        PopupWindow zones = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = zones.getContentView().findViewById(R.id.lv_timeZone);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The last matching row wins; adapter items are compared as zone ID strings such as
            // "GMT+09:00".
            if (zone.equals(list.getAdapter().getItem(i))) at = i;
        }
        // The item is clicked with no row view, then the popup's OK button applies the choice.
        list.performItemClick(null, at, at);
        zones.getContentView().findViewById(R.id.tv_ok_timeZone).performClick();
        idle();
        // Returns the label the editor shows after OK, which is the offset relative to the phone's
        // zone.
        return ((TextView) clock.findViewById(R.id.tv_timezone_clock)).getText().toString();
    }

    @Test
    public void clockZoneLessThanAnHourBehindThePhoneShowsANegativeOffset() {
        TimeZone phone = TimeZone.getDefault();
        // From +05:45, the zone +05:30 is 15 minutes behind. The hours part is zero, so only the
        // sign shows the direction: "-00:15".
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:45"));
        try {
            ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
            EditProgramActivityMulti editor = newProgram(openList(screen), 2);
            View clock = editFragment(editor).getView();
            assertEquals("-00:15", pickZone(clock, "GMT+05:30"));
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    @Test
    public void temperatureAndHumidityTakeTextUnitSizeColourAndTransparency() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        ProgramListMultiActivity list = openList(screen);
        // Rows 4 and 5 of the add popup give temperature and humidity items, with TempOrHumi 0 and
        // 1.
        EditProgramActivityMulti editor = newProgram(list, 4);
        View temp = editFragment(editor).getView();
        ((EditText) temp.findViewById(R.id.et_txt_temp)).setText("Outside");
        ((Spinner) temp.findViewById(R.id.spinner_unit_temp)).setSelection(1);
        ((Spinner) temp.findViewById(R.id.spinner_textSize_temp)).setSelection(2);
        click(temp.findViewById(R.id.tv_color_temp));
        int tempColor = pickColor(5);
        // One click on the transparency switch turns it on, and the item stores it as 1.
        temp.findViewById(R.id.sw_trans_temp).performClick();
        save(editor);
        ItemNode item = storedItem(screen);
        assertEquals(0, item.getTempOrHumi());
        assertEquals("Outside", item.getTxtContent());
        assertEquals(1, item.getTempType());
        assertEquals(16, item.getTxtSize());
        assertEquals(tempColor, item.getTxtColor());
        assertEquals(1, item.getTransEnable());

        // The same list adds a second program; `storedItem` then returns this newer one.
        editor = newProgram(list, 5);
        View humi = editFragment(editor).getView();
        ((EditText) humi.findViewById(R.id.et_txt_humi)).setText("Humidity");
        ((Spinner) humi.findViewById(R.id.spinner_textSize_humi)).setSelection(1);
        click(humi.findViewById(R.id.tv_color_humi));
        int humiColor = pickColor(6);
        humi.findViewById(R.id.sw_trans_humi).performClick();
        save(editor);
        item = storedItem(screen);
        assertEquals(1, item.getTempOrHumi());
        assertEquals("Humidity", item.getTxtContent());
        assertEquals(12, item.getTxtSize());
        assertEquals(humiColor, item.getTxtColor());
        assertEquals(1, item.getTransEnable());
    }

    @Test
    public void pictureComesCroppedOrAsACopiedGif() throws Exception {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        ProgramListMultiActivity list = openList(screen);
        EditProgramActivityMulti editor = newProgram(list, 3);
        View picture = editFragment(editor).getView();
        File photo = jpeg(galleryFile("IMG_20240501_101010.jpg"));
        click(picture.findViewById(R.id.btn_select_picture));
        // The gallery answer makes the fragment start uCrop. `crop` writes a picture at uCrop's
        // output path and returns that path, which becomes the stored image path.
        answer(editor, Activity.RESULT_OK, picked(photo));
        String cropped = crop(editor);
        // The name shown drops the first three characters of the picked file's name.
        assertEquals("IMG_20240501_101010.jpg".substring(3), ((TextView) picture.findViewById(R.id.tv_picName_selectPic)).getText().toString());
        ((Spinner) picture.findViewById(R.id.spinner_scale_picture)).setSelection(1);
        save(editor);
        ItemNode item = storedItem(screen);
        assertEquals(cropped, item.getImagePath());
        assertEquals(1, item.getScaleType());

        // For a GIF no crop step is answered; the file is copied instead.
        editor = newProgram(list, 3);
        picture = editFragment(editor).getView();
        File animation = gif(galleryFile("wave.gif"));
        click(picture.findViewById(R.id.btn_select_picture));
        answer(editor, Activity.RESULT_OK, picked(animation));
        assertEquals("wave.gif", ((TextView) picture.findViewById(R.id.tv_picName_selectPic)).getText().toString());
        // A GIF is played a number of times, set on the settings tab.
        ((EditText) settingsTab(editor, R.id.tl_programEditMulti).getView().findViewById(R.id.et_repeat_proSet)).setText("4");
        save(editor);
        assertEquals(4, storedItem(screen).getRepeat());
        File copy = new File(storedItem(screen).getImagePath());
        // The copy keeps the source file name inside `MyApplication.ImageDir`, and its bytes equal
        // the source's.
        assertEquals(new File(MyApplication.ImageDir, "wave.gif"), copy);
        assertArrayEquals(Files.readAllBytes(animation.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aTapOnThePictureWindowPicksThePictureThroughTheEditor() throws Exception {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        EditProgramActivityMulti editor = newProgram(openList(screen), 3);
        // A tap held still on the selected window opens the gallery half a second later.
        tapPreview((PreviewScreen) editor.findViewById(R.id.preview_programEditMulti), 128, 64, 32);
        // Advances the looper clock past the half-second delay so the pending gallery request is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // `answer` returns the request it answered, so the test can check that the gallery was
        // asked through `ACTION_PICK`.
        Intent pick = answer(editor, Activity.RESULT_OK, picked(jpeg(galleryFile("sunset.jpg"))));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String cropped = crop(editor);
        assertEquals("sunset.jpg", ((TextView) editFragment(editor).getView().findViewById(R.id.tv_picName_selectPic)).getText().toString());
        save(editor);
        assertEquals(cropped, storedItem(screen).getImagePath());
    }

    @Test
    public void textTypedInThePreviewKeepsTheStyleBesideIt() {
        EditProgramActivityMulti editor = openTextItem();
        PreviewScreen preview = editor.findViewById(R.id.preview_programEditMulti);
        // A tap held still on the text window opens its inline editor; the user types at the end.
        tapPreview(preview, 128, 64, 32);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The inline editor is the view most recently added to the preview.
        EditText inline = (EditText) preview.getChildAt(preview.getChildCount() - 1);
        inline.setSelection(inline.length());
        // Text is typed through the input connection as a keyboard sends it, one committed string
        // per key.
        InputConnection keyboard = inline.onCreateInputConnection(new EditorInfo());
        for (String key : new String[]{" ", "H", "i"}) keyboard.commitText(key, 1);
        // The typed characters join the existing span, so only the text inside the style changes.
        assertEquals(WELCOME.replace("Welcome", "Welcome Hi"), savedText(editor));
    }

    @Test
    public void clearingTheBackgroundOfPartOfTheTextKeepsItOnTheRest() throws Exception {
        EditProgramActivityMulti editor = openTextItem();
        View text = editFragment(editor).getView();
        // Outside the inline editor the background goes to the whole text.
        pause();
        // No inline editor is open yet, so this background colour covers all of "Welcome".
        click(text.findViewById(R.id.tv_textBgColor_textEditEx));
        int blue = pickColor(4);
        PreviewScreen preview = editor.findViewById(R.id.preview_programEditMulti);
        tapPreview(preview, 128, 64, 32);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        EditText inline = (EditText) preview.getChildAt(preview.getChildCount() - 1);
        // Characters 2 to 5 of "Welcome" are "lco".
        inline.setSelection(2, 5);
        pause();
        click(text.findViewById(R.id.tv_textBgColor_textEditEx));
        pickColor(0);
        // Transparent is the first swatch; only "lco" loses the background.
        String blueBg = "font-size:16px;color:#FF0000;" + String.format("background-color:#%06X;", blue & 0xFFFFFF) + "type-face:1;";
        // The span splits in three: the selection loses its background and the parts on either
        // side keep it.
        assertEquals("<p><mySpan style=\"" + blueBg + "\">We</mySpan><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">lco</mySpan>"
                + "<mySpan style=\"" + blueBg + "\">me</mySpan></p>", savedText(editor));
    }

    @Test
    public void aCrossPictureWindowPicksABundledGif() {
        // A 96x48 Cross screen; its stored program uses window layout pattern 1.
        ScreenNode screen = screen(ScreenNode.ScreenType.Cross.getType(), 96, 48);
        EditProgramActivityCross editor = newProgram(openList(screen), 3);
        View picture = editFragment(editor).getView();
        // The list is laid out first so that its view holders exist. Position 2 is the bundled
        // "yellow.gif".
        RecyclerView gifs = layout((RecyclerView) picture.findViewById(R.id.rv_gifList_selectPic));
        gifs.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals("yellow.gif", ((TextView) picture.findViewById(R.id.tv_picName_selectPic)).getText().toString());
        save(editor);
        ItemNode item = storedItem(screen);
        assertEquals("pics/cross_gif/yellow.gif", item.getImagePath());
        // A bundled GIF in a Cross picture window is expected to store scale type 2 and a path
        // under "pics/cross_gif/".
        assertEquals(2, item.getScaleType());
    }
}
