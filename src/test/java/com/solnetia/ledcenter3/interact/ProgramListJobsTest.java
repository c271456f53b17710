/*
 * Drives the program list of a multi-type screen with Robolectric, using JobTestBase helpers such
 * as screen, openList, row, click, programs, openEditor and idle, and checks both the visible rows
 * and the database after each action. Each test stores a 128x64 screen and opens its list, which
 * starts with a single program, as the first test asserts. Actions go through the list's own
 * buttons, popup and dialogs, and idle() runs queued UI work before the assertions read state. Row
 * labels are the stored name plus a bracketed one-based position, so a program stored as "Hall"
 * shows as "Hall[1]" in the first row.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Program list jobs (J8, J9, J19): create a program with each item type, rename, copy, delete and
 * reorder programs through the list's own buttons and dialogs, and save an edited program (the
 * Screen tab and the list reload).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramListJobsTest extends JobTestBase {

    /**
     * Reads the name label of the row at an adapter position; the text carries the "[n]" position
     * suffix, so callers compare against labels like "Hall[1]", not against stored names.
     */
    static String rowName(ProgramListMultiActivity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name_programList)).getText().toString();
    }

    /**
     * Counts the adapter's items, not the laid-out children, so a row counts even before it is
     * bound.
     */
    static int rowCount(ProgramListMultiActivity list) {
        return ((RecyclerView) list.findViewById(R.id.rv_programListMulti)).getAdapter().getItemCount();
    }

    @Test
    public void createsAProgramForEachItemTypeAndSavesItIntoTheList() {
        // Every program created below must get a first window of exactly this 128x64 size.
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        ProgramListMultiActivity list = openList(screen);
        assertEquals(1, rowCount(list));
        // fragments and types are parallel arrays indexed by popup entry; entries 4 and 5 both
        // create a Temp item and differ only by tempOrHumi (0 for entry 4, 1 for entry 5), yet the
        // editor shows HumiFragment for entry 5.
        Class<?>[] fragments = {ColorfulTextFragment.class, TextEditFragmentEx.class, ClockFragment.class,
                PictureFragment.class, TempFragment.class, HumiFragment.class};
        ItemNode.ItemType[] types = {ItemNode.ItemType.ColorfulTxt, ItemNode.ItemType.Text, ItemNode.ItemType.Clock,
                ItemNode.ItemType.Picture, ItemNode.ItemType.Temp, ItemNode.ItemType.Temp};
        for (int type = 0; type < 6; type++) {
            click(list.findViewById(R.id.iv_add_programListMulti));
            // pickFromPopup(type) picks the popup entry at that position, so the loop walks the
            // six item types in popup order.
            pickFromPopup(type);

            Intent editorIntent = shadowOf(list).getNextStartedActivity();
            assertEquals(EditProgramActivityMulti.class.getName(), editorIntent.getComponent().getClassName());
            DaoSession session = MyApplication.getInstances().getDaoSession();
            // Clearing the session drops cached entities, so loadAll returns rows as the activity
            // stored them.
            session.clear();
            // The original program sits at position 0, so the program created in pass type is read
            // at type + 1; for example, pass 0 reads position 1 and expects index 1.
            ProgramNode program = session.getProgramNodeDao().loadAll().get(type + 1);
            assertEquals(type + 1, program.getIndex());
            WindowNode window = program.getWindowNodes().get(0);
            assertEquals(128, window.getWinWidth());
            assertEquals(64, window.getWinHeight());
            ItemNode item = window.getItemNodes().get(0);
            assertEquals(types[type], item.getItemType());
            assertEquals(type == 5 ? 1 : 0, item.getTempOrHumi());

            // The editor shows the fragment of that item type; saving attaches the program to
            // the screen and the list shows it.
            EditProgramActivityMulti editor = open(EditProgramActivityMulti.class, editorIntent);
            assertEquals(fragments[type], editFragment(editor).getClass());
            // The header's right button saves and finishes the editor; after pass type the list
            // holds type + 2 rows, the original plus type + 1 new ones.
            click(editor.findViewById(R.id.btn_right_header));
            assertTrue(editor.isFinishing());
            assertEquals(type + 2, rowCount(list));
            // The stored program joins the screen's programs only through the save, at the same
            // position it was read from above.
            assertEquals(program.getId(), programs(screen).get(type + 1).getId());
        }
    }

    /**
     * Opens the row's rename dialog, types the name, confirms with OK, and idles so the list
     * refresh has run before the caller asserts.
     */
    static void rename(ProgramListMultiActivity list, int position, String name) {
        click(row(list, position).findViewById(R.id.btn_rename_programList));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_rename)).setText(name);
        dialog.findViewById(R.id.tv_ok_rename).performClick();
        idle();
    }

    @Test
    public void renamesCopiesReordersAndDeletesPrograms() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        ProgramListMultiActivity list = openList(screen);
        // Copies take the default program name from R.string.program, not the source's name, which
        // the loop below checks after the source is renamed "Hall".
        String copyName = list.getString(R.string.program);

        rename(list, 0, "Hall");
        assertEquals("Hall", programs(screen).get(0).getProgramName());
        assertEquals("Hall[1]", rowName(list, 0));

        // Two copies of row 0 add programs at indexes 1 and 2, each with a 128-wide window holding
        // a ColorfulTxt item whose text contains "Welcome".
        click(row(list, 0).findViewById(R.id.btn_copy_programList));
        click(row(list, 0).findViewById(R.id.btn_copy_programList));
        List<ProgramNode> stored = programs(screen);
        assertEquals(3, stored.size());
        for (int i = 1; i < 3; i++) {
            assertEquals(copyName, stored.get(i).getProgramName());
            assertEquals(i, stored.get(i).getIndex());
            WindowNode window = stored.get(i).getWindowNodes().get(0);
            assertEquals(128, window.getWinWidth());
            ItemNode item = window.getItemNodes().get(0);
            assertEquals(ItemNode.ItemType.ColorfulTxt, item.getItemType());
            assertTrue(item.getTxtContent().contains("Welcome"));
        }
        assertEquals(copyName + "[3]", rowName(list, 2));
        rename(list, 2, "Last");

        // Swap mode: the last program moves up one place, in the list and in the stored indexes.
        click(list.findViewById(R.id.iv_swap_programListMulti));
        // Swap up from position 2 turns the order Hall, copy, Last into Hall, Last, copy, in the
        // rows and in the stored order alike.
        click(row(list, 2).findViewById(R.id.btn_swapUp_proList));
        assertEquals("Last[2]", rowName(list, 1));
        assertEquals(copyName + "[3]", rowName(list, 2));
        stored = programs(screen);
        assertEquals("Last", stored.get(1).getProgramName());
        assertEquals(copyName, stored.get(2).getProgramName());
        // Swap down from position 0 then gives Last, Hall, copy.
        click(row(list, 0).findViewById(R.id.btn_swapDown_proList));
        assertEquals("Last", programs(screen).get(0).getProgramName());
        assertEquals("Hall", programs(screen).get(1).getProgramName());

        // Back to normal mode; deleting the first program removes its rows and shifts the rest.
        click(list.findViewById(R.id.iv_swap_programListMulti));
        // The first program's window id is kept so that the deletion of its window and items can
        // be checked afterwards.
        long deletedWindow = programs(screen).get(0).getWindowNodes().get(0).getId();
        click(row(list, 0).findViewById(R.id.btn_delete_programList));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion queued by the dialog's positive button before the database is read.
        idle();
        stored = programs(screen);
        assertEquals(2, stored.size());
        assertEquals("Hall", stored.get(0).getProgramName());
        // Indexes are renumbered from 0 after the delete: Hall moves from 1 to 0 and the copy from
        // 2 to 1.
        assertEquals(0, stored.get(0).getIndex());
        assertEquals(1, stored.get(1).getIndex());
        DaoSession session = MyApplication.getInstances().getDaoSession();
        assertNull(session.getWindowNodeDao().load(deletedWindow));
        // No item row may remain that points at the deleted window.
        assertEquals(0, session.getItemNodeDao().queryRaw("WHERE WINDOW_ID = ?", String.valueOf(deletedWindow)).size());
        assertEquals(2, rowCount(list));
        assertEquals("Hall[1]", rowName(list, 0));
        // The remaining copy's row shows its item's icon again after swap mode hid it.
        ImageView icon = row(list, 1).findViewById(R.id.iv_item_programList);
        // Leaving swap mode makes the item icon visible again; drawable() yields the icon's
        // resource id for the comparison.
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.ic_colorful, drawable(icon));
    }

    /**
     * Reads the label of the first row on MainActivity's Screen tab; layout(screens) is applied
     * first so that the view holder for position 0 exists.
     */
    static String screenTabRow(MainActivity main) {
        RecyclerView screens = main.findViewById(R.id.rv_screensEx);
        return ((TextView) layout(screens).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_name_screenMain)).getText().toString();
    }

    /**
     * Only types the name into the settings tab of the editor; nothing is saved until a save path
     * runs.
     */
    static void renameInSettings(FragmentActivity editor, String name) {
        View settings = settingsTab(editor, R.id.tl_programEditMulti).getView();
        ((EditText) settings.findViewById(R.id.ed_name_proSet)).setText(name);
    }

    @Test
    public void savingAProgramStoresItAndReloadsTheScreenTabAndTheList() {
        ScreenNode screen = screen(ScreenNode.ScreenType.Multi.getType(), 128, 64);
        ProgramListMultiActivity list = openList(screen);
        // Before any reload the tab row reads "Screen[id]".
        assertEquals("Screen[" + screen.getId() + "]", screenTabRow(main));
        // A name changed in the database behind the tab's back shows only once the tab reloads.
        screen.setScreenName("Hall");
        // The database changes while MainActivity is not told, so the tab keeps showing the old
        // label until a save reloads it, as asserted further down.
        MyApplication.getInstances().getDaoSession().update(screen);

        // "Program list" saves, then goes back to the list.
        EditProgramActivityMulti editor = openEditor(list, 0);
        renameInSettings(editor, "Evening");
        // The "Program list" button saves the program, finishes the editor and starts
        // ProgramListMultiActivity.
        click(editor.findViewById(R.id.btn_programList_programEditMulti));
        assertTrue(editor.isFinishing());
        assertEquals(ProgramListMultiActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Evening", programs(screen).get(0).getProgramName());
        assertEquals("Evening[1]", rowName(list, 0));
        assertEquals("Hall[" + screen.getId() + "]", screenTabRow(main));

        // Back asks whether to save; yes stores the change.
        editor = openEditor(list, 0);
        renameInSettings(editor, "Night");
        // With an unsaved rename, back shows a confirmation dialog instead of leaving; its
        // positive button saves.
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the save queued by the dialog run before the stored name and the row label are
        // checked.
        idle();
        assertTrue(editor.isFinishing());
        assertEquals("Night", programs(screen).get(0).getProgramName());
        assertEquals("Night[1]", rowName(list, 0));
    }
}
