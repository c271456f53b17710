package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.view.BoundsChangeView;
import com.solnetia.ledcenter3.view.ImageViewWithBounds;
import com.solnetia.ledcenter3.view.PreviewScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Multi-window editor (J14, J15): add windows up to ten, select, move, resize and delete them,
 * and the window clamping rule of the editor's position and size spinners.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiEditorJobsTest extends JobTestBase {

    static String currentWindow(EditProgramActivityMulti editor) {
        return ((TextView) editor.findViewById(R.id.tv_currentWin_programEditMulti)).getText().toString();
    }

    /** Where the preview draws the (only) window, in LED pixels: "x,y wxh". */
    static String shownWindow(EditProgramActivityMulti editor) {
        PreviewScreen preview = editor.findViewById(R.id.preview_programEditMulti);
        float scale = preview.getWidth() / 128f;
        for (int i = 0; i < preview.getChildCount(); i++) {
            View child = preview.getChildAt(i);
            if (child instanceof BoundsChangeView) {
                return Math.round(child.getLeft() / scale) + "," + Math.round(child.getTop() / scale) + " "
                        + Math.round(child.getWidth() / scale) + "x" + Math.round(child.getHeight() / scale);
            }
        }
        return null;
    }

    static List<WindowNode> storedWindows(ScreenNode screen) {
        return programs(screen).get(0).getWindowNodes();
    }

    /** A finger drag in the preview, in its own pixels, in one move. */
    static void drag(PreviewScreen preview, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** The first stored window's item made a clock. */
    static void storeClock() {
        ItemNode item = session().getItemNodeDao().loadAll().get(0);
        item.setItemType(ItemNode.ItemType.Clock);
        session().update(item);
    }

    @After
    public void spinnersAsBefore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void addsSelectsAndDeletesWindowsUpToTen() {
        // Spinners tell their listeners after layout, as on a device, so switching windows sets
        // all four before one listener reads another.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        EditProgramActivityMulti editor = openEditor(openList(screen), 0);
        assertEquals("Window[1]", currentWindow(editor));

        // Nine more windows, one item type after another: each is half the screen at x = 64.
        for (int i = 1; i < 10; i++) {
            click(editor.findViewById(R.id.ib_addWindow_programEditMulti));
            pickFromPopup((i - 1) % 6);
            assertEquals("Window[" + (i + 1) + "]", currentWindow(editor));
        }
        click(editor.findViewById(R.id.ib_addWindow_programEditMulti));
        assertEquals(editor.getString(R.string.window_limit_count), ShadowToast.getTextOfLatestToast());
        // The position and size spinners follow the current window.
        Spinner startX = editor.findViewById(R.id.et_startX_programEditMulti);
        Spinner width = editor.findViewById(R.id.et_width_programEditMulti);
        assertEquals("64 64", startX.getSelectedItem() + " " + width.getSelectedItem());

        // A tap in the preview where only the first window lies selects it; its edit fragment
        // follows. The window list selects another.
        tapPreview((PreviewScreen) editor.findViewById(R.id.preview_programEditMulti), 128, 10, 10);
        assertEquals("Window[1]", currentWindow(editor));
        assertTrue(editFragment(editor) instanceof ColorfulTextFragment);
        click(editor.findViewById(R.id.btn_windowList_programEditMulti));
        pickFromPopup(3);
        assertEquals("Window[4]", currentWindow(editor));
        assertTrue(editFragment(editor) instanceof ClockFragment);
        assertEquals("64 64", startX.getSelectedItem() + " " + width.getSelectedItem());

        // Deleting window 4 after confirming; the first window becomes current.
        click(editor.findViewById(R.id.ib_deleteWindow_programEditMulti));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Window[1]", currentWindow(editor));
        assertEquals("0 128", startX.getSelectedItem() + " " + width.getSelectedItem());

        click(editor.findViewById(R.id.btn_right_header));
        List<WindowNode> windows = storedWindows(screen);
        assertEquals(9, windows.size());
        int[] types = new int[7];
        for (WindowNode window : windows) {
            ItemNode item = window.getItemNodes().get(0);
            types[item.getItemTypeValue()]++;
            if (window != windows.get(0)) {
                assertEquals(64, window.getStartX());
                assertEquals(64, window.getWinWidth());
                assertEquals(32, window.getWinHeight());
            }
        }
        // Colourful text x3 (the first window and two added), text x2, clock x1 (one was
        // deleted), picture x1, temperature and humidity x1 each.
        assertEquals(3, types[ItemNode.ItemType.ColorfulTxt.ordinal()]);
        assertEquals(2, types[ItemNode.ItemType.Text.ordinal()]);
        assertEquals(1, types[ItemNode.ItemType.Clock.ordinal()]);
        assertEquals(1, types[ItemNode.ItemType.Picture.ordinal()]);
        assertEquals(2, types[ItemNode.ItemType.Temp.ordinal()]);
        DaoSession session = MyApplication.getInstances().getDaoSession();
        assertEquals(0, session.getWindowNodeDao().queryRaw("WHERE PROGRAM_ID IS NULL").size());
    }

    @Test
    public void movesAndResizesAWindowInsideTheScreen() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        EditProgramActivityMulti editor = openEditor(openList(screen), 0);
        Spinner startX = editor.findViewById(R.id.et_startX_programEditMulti);
        Spinner startY = editor.findViewById(R.id.et_startY_programEditMulti);
        Spinner width = editor.findViewById(R.id.et_width_programEditMulti);
        Spinner height = editor.findViewById(R.id.et_height_programEditMulti);
        // Steps of 4; a start leaves room for the minimum size 8, sizes run from 8 to the screen.
        assertEquals(31, startX.getCount());
        assertEquals(4, startX.getItemAtPosition(1));
        assertEquals(120, startX.getItemAtPosition(30));
        assertEquals(8, width.getItemAtPosition(0));
        assertEquals(128, width.getItemAtPosition(width.getCount() - 1));
        assertEquals(128, width.getSelectedItem());

        // Moving the full-screen window right clamps its width to what is left of the screen.
        startX.setSelection(24);
        assertEquals(96, startX.getSelectedItem());
        assertEquals(32, width.getSelectedItem());
        // Widening it again is clamped the same way; shrinking to the minimum is allowed.
        width.setSelection(30);
        assertEquals(32, width.getSelectedItem());
        startY.setSelection(10);
        assertEquals(40, startY.getSelectedItem());
        assertEquals(24, height.getSelectedItem());
        height.setSelection(0);
        assertEquals(8, height.getSelectedItem());
        assertEquals("96,40 32x8", shownWindow(editor));

        click(editor.findViewById(R.id.btn_right_header));
        WindowNode window = storedWindows(screen).get(0);
        assertEquals(96, window.getStartX());
        assertEquals(32, window.getWinWidth());
        assertEquals(40, window.getStartY());
        assertEquals(8, window.getWinHeight());
    }

    @Test
    public void aResizedClockWindowIsResizedAgainByItsEdgeHandle() {
        ScreenNode screen = storeScreen(ScreenNode.ScreenType.Multi.getType(), 5200, 128, 64);
        storeClock();
        EditProgramActivityMulti editor = openFirstProgram();
        PreviewScreen preview = editor.findViewById(R.id.preview_programEditMulti);
        float scale = preview.getWidth() / 128f;
        // The bottom-right corner dragged to the middle halves the width.
        drag(preview, 127 * scale, 63 * scale, 63 * scale, 63 * scale);
        assertEquals("0,0 64x64", shownWindow(editor));
        // The right edge's handle is now at the middle of the screen; dragging it narrows again.
        drag(preview, 63 * scale, 32 * scale, 31 * scale, 32 * scale);
        assertEquals("0,0 32x64", shownWindow(editor));
        click(editor.findViewById(R.id.btn_right_header));
        assertEquals(32, storedWindows(screen).get(0).getWinWidth());
    }

    @Test
    public void aTextGifLoadsIntoItsOwnWindowWhileAClockIsSelected() throws Exception {
        storeScreen(ScreenNode.ScreenType.Multi.getType(), 5200, 128, 64);
        storeClock();
        WindowNode clock = session().getWindowNodeDao().loadAll().get(0);
        clock.setWinWidth(64);
        session().update(clock);
        // A second window whose colourful text takes its colours from a gif.
        WindowNode window = new WindowNode("Window");
        window.setStartX(64);
        window.setWinWidth(64);
        window.setWinHeight(64);
        window.setProgramId(clock.getProgramId());
        session().insert(window);
        ItemNode item = new ItemNode();
        item.setItemType(ItemNode.ItemType.DexColorfulTxt);
        item.setTxtContent(WELCOME);
        item.setColorFullTxt((short) 1);
        item.setColorFontScr("pics/water.gif");
        item.setWindowId(window.getId());
        session().insert(item);
        new File(MyApplication.ImageDir).mkdirs();

        // The clock window is selected when the editor opens; the gif goes to the text window.
        EditProgramActivityMulti editor = openFirstProgram();
        PreviewScreen preview = editor.findViewById(R.id.preview_programEditMulti);
        assertEquals("Window[1]", currentWindow(editor));
        ImageView text = null;
        for (int i = 0; i < preview.getChildCount(); i++) {
            if (preview.getChildAt(i) instanceof ImageViewWithBounds) text = (ImageView) preview.getChildAt(i);
        }
        ImageView gif = text;
        waitFor("the gif in the text window", () -> gif.getDrawable() != null);
    }
}
