/*
 * Exercises the cross-screen program editor on a cross-type screen. applyPattern opens the first
 * program, clicks one of the four pattern radio buttons, saves through the header button and
 * reloads the program to check its pattern, rendering each window as "x,y WxH". The tests check
 * the window geometry for each pattern, which item type lands in each window after taps on the
 * preview select it, and where the preview's corner masks sit.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.view.PreviewScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cross-screen editor (J16): the four window patterns, and the item type chosen per window.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossEditorJobsTest extends JobTestBase {

    /**
     * Indexed by pattern - 1, so pattern 1 is the first radio button.
     */
    private static final int[] PATTERNS = {R.id.rb_cross_programEditCross_1, R.id.rb_cross_programEditCross_2,
            R.id.rb_cross_programEditCross_3, R.id.rb_cross_programEditCross_4};

    /** Opens the program from the list, picks a pattern and saves; returns the stored windows. */
    List<String> applyPattern(ProgramListMultiActivity list, ScreenNode screen, int pattern) {
        EditProgramActivityCross editor = openEditor(list, 0);
        click(editor.findViewById(PATTERNS[pattern - 1]));
        click(editor.findViewById(R.id.btn_right_header));
        // Reloads from the database, so the pattern and windows checked are what the save stored.
        ProgramNode program = programs(screen).get(0);
        assertEquals(pattern, program.getWindowLayoutPattern());
        return geometry(program.getWindowNodes());
    }

    static List<String> geometry(List<WindowNode> windows) {
        List<String> shown = new ArrayList<>();
        for (WindowNode w : windows) {
            // Formats one window as "startX,startY widthxheight", keeping window order.
            shown.add(w.getStartX() + "," + w.getStartY() + " " + w.getWinWidth() + "x" + w.getWinHeight());
        }
        return shown;
    }

    @Test
    public void theFourPatternsSplitTheScreenIntoThirds() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Cross.getType(), 96, 48);
        ProgramListMultiActivity list = openList(screen);
        // On 96x48 the thirds are 32 wide and 16 high. Pattern 2 gives the top centre, the full
        // middle band and the bottom centre; pattern 3 gives the full-height centre column plus
        // the left and right middle cells; pattern 4 gives the five cells of a cross.
        assertEquals(Arrays.asList("32,0 32x16", "0,16 96x16", "32,32 32x16"), applyPattern(list, screen, 2));
        assertEquals(Arrays.asList("32,0 32x48", "0,16 32x16", "64,16 32x16"), applyPattern(list, screen, 3));
        assertEquals(Arrays.asList("32,0 32x16", "0,16 32x16", "32,16 32x16", "64,16 32x16", "32,32 32x16"),
                applyPattern(list, screen, 4));
        // Pattern 1, applied last, leaves a single window covering the screen.
        assertEquals(Arrays.asList("0,0 96x48"), applyPattern(list, screen, 1));
        // Windows dropped by a pattern change are deleted when the program is saved.
        assertEquals(1, MyApplication.getInstances().getDaoSession().getWindowNodeDao().loadAll().size());
    }

    @Test
    public void aWidthNotDividedByThreeGivesHalvesAndQuarters() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Cross.getType(), 128, 64);
        // Neither 128 nor 64 splits into thirds, so each side takes a quarter (32 wide, 16 high)
        // and the middle takes a half (64 wide, 32 high).
        assertEquals(Arrays.asList("32,0 64x16", "0,16 128x32", "32,48 64x16"), applyPattern(openList(screen), screen, 2));
    }

    @Test
    public void eachWindowGetsTheItemTypeChosenForIt() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Cross.getType(), 96, 48);
        ProgramListMultiActivity list = openList(screen);
        EditProgramActivityCross editor = openEditor(list, 0);
        // A new program opens with the colourful option checked.
        assertTrue(((RadioButton) editor.findViewById(R.id.rg_colorful_programEditCross)).isChecked());
        click(editor.findViewById(R.id.rb_cross_programEditCross_2));
        PreviewScreen preview = editor.findViewById(R.id.preview_programEditCross);

        // The first window is the one selected on opening, so the clock choice goes to it.
        click(editor.findViewById(R.id.rg_clock_programEditCross));
        assertTrue(editFragment(editor) instanceof ClockFragment);
        // (10,24) lies in the middle band 0,16 96x16; the newly selected window starts as text.
        tapPreview(preview, 96, 10, 24);
        assertTrue(((RadioButton) editor.findViewById(R.id.rg_text_programEditCross)).isChecked());
        click(editor.findViewById(R.id.rg_pic_programEditCross));
        assertTrue(editFragment(editor) instanceof PictureFragment);
        // (40,40) lies in the bottom cell 32,32 32x16, which receives the humidity choice.
        tapPreview(preview, 96, 40, 40);
        click(editor.findViewById(R.id.rg_humi_programEditCross));
        assertTrue(editFragment(editor) instanceof HumiFragment);
        // Back on the first window, its type is shown checked again.
        tapPreview(preview, 96, 40, 8);
        assertTrue(((RadioButton) editor.findViewById(R.id.rg_clock_programEditCross)).isChecked());
        assertTrue(editFragment(editor) instanceof ClockFragment);

        click(editor.findViewById(R.id.btn_right_header));
        List<WindowNode> windows = programs(screen).get(0).getWindowNodes();
        assertEquals(ItemNode.ItemType.Clock, windows.get(0).getItemNodes().get(0).getItemType());
        assertEquals(ItemNode.ItemType.Picture, windows.get(1).getItemNodes().get(0).getItemType());
        ItemNode humidity = windows.get(2).getItemNodes().get(0);
        // Humidity is stored as a Temp item with tempOrHumi set to 1.
        assertEquals(ItemNode.ItemType.Temp, humidity.getItemType());
        assertEquals(1, humidity.getTempOrHumi());
        // The replaced items are gone: one item per window.
        assertEquals(3, MyApplication.getInstances().getDaoSession().getItemNodeDao().loadAll().size());
    }

    @Test
    public void theCornerMasksFollowTheScreenHeight() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Cross.getType(), 96, 48);
        EditProgramActivityCross editor = openEditor(openList(screen), 0);
        PreviewScreen preview = editor.findViewById(R.id.preview_programEditCross);
        // Preview pixels per screen pixel; mask bounds are divided by this and rounded so
        // fractional scaling still gives whole screen units.
        float scale = preview.getWidth() / 96f;
        List<String> masks = new ArrayList<>();
        for (int i = 0; i < preview.getChildCount(); i++) {
            View child = preview.getChildAt(i);
            // Masks are the children whose class is exactly View; any subclass is skipped.
            if (child.getClass() == View.class) {
                masks.add(Math.round(child.getLeft() / scale) + "," + Math.round(child.getTop() / scale) + " "
                        + Math.round(child.getWidth() / scale) + "x" + Math.round(child.getHeight() / scale));
            }
        }
        // Pattern 1 shows the whole screen with its four corner cells (a third of each side) masked.
        assertEquals(Arrays.asList("0,0 32x16", "64,0 32x16", "64,32 32x16", "0,32 32x16"), masks);
    }
}
