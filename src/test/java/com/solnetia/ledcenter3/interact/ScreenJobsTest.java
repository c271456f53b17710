/*
 * Runs the Screen tab, SearchScreenActivity, AddScreensActivity and CommonScreenParamActivity with
 * Robolectric against a ControllerCard that each test starts on local ports and keeps in the
 * inherited card field. Network work finishes on other threads, so the tests poll with waitFor
 * until a view or dialog shows the expected state. rows() lays a RecyclerView out at a fixed size
 * so that each adapter position has a view. checkStored, checkEditorOpened and checkListed share
 * the checks that follow a successful add: the stored screen, program, window and item, the editor
 * that opens next, and the new row on the tab. The tests cover searching, adding by IP with size
 * checks, online state, editing with window clipping, cross layouts and cascading deletion.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.adapter.ProgramEntity;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ControllerCard;

/**
 * Screen jobs from the Screen tab against the stand-in card on 127.0.0.1: LAN search, adding a
 * found card and a screen by IP (read-back, size checks, save), online state, editing and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest extends JobTestBase {

    /** The list's rows as laid out now, one per adapter position (rows still animating out are left aside). */
    private static List<View> rows(RecyclerView list) {
        // A fixed 480x1600 layout binds the rows; for any position without a laid-out holder,
        // findViewHolderForAdapterPosition returns null and the itemView read throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * itemView is the id of a compound parameter view; every such view holds an EditText with the
     * same inner id, so the lookup goes through the outer view first.
     */
    private static void type(Activity a, int itemView, String value) {
        ((EditText) a.findViewById(itemView).findViewById(R.id.et_param_screen_item)).setText(value);
    }

    /**
     * A search counts as done once the SwipeRefreshLayout stops refreshing.
     */
    private void waitSearchDone(final SearchScreenActivity search) throws Exception {
        waitFor("search end", () -> !((SwipeRefreshLayout) search.findViewById(R.id.refresh_searchScreen)).isRefreshing());
    }

    /**
     * The read-back counts as done once the width field shows the card's width as text, for
     * example "320".
     */
    private void waitReadBack(final AddScreensActivity add, final String width) throws Exception {
        waitFor("read-back", () -> width.equals(((EditText) add.findViewById(R.id.siv_width_addScreens)
                .findViewById(R.id.et_param_screen_item)).getText().toString()));
    }

    /** Checks the stored screen and its first program, window and item as AddScreensActivity saves them. */
    private static ScreenNode checkStored(String model, int w, int h) {
        // Exactly one screen must be stored; the rest of the checks read that screen.
        List<ScreenNode> screens = session().getScreenNodeDao().loadAll();
        assertEquals(1, screens.size());
        ScreenNode s = screens.get(0);
        assertEquals(model, s.getModel());
        assertEquals(w, s.getScreenWidth());
        assertEquals(h, s.getScreenHeight());
        assertEquals("127.0.0.1", s.getIpAddress());
        assertEquals(5200, s.getIpPort());
        assertEquals("255.255.255.255", s.getIdCode());
        // the font-size mask read back from 0x70 is kept: current program 1 in the high byte, 0x0F
        assertEquals(1 << 8 | 0x0F, (int) s.getFontLibrarySurport());
        // CommonUtil.getFontLibrary turns the stored mask into the four sizes listed in the card's
        // font list.
        assertEquals(Arrays.asList("8", "12", "16", "24"), CommonUtil.getFontLibrary(s.getFontLibrarySurport()));
        List<ProgramNode> programs = s.getProgramNodes();
        assertEquals(1, programs.size());
        WindowNode window = programs.get(0).getWindowNodes().get(0);
        // The first window fills the whole screen, w by h.
        assertEquals(w, window.getWinWidth());
        assertEquals(h, window.getWinHeight());
        assertEquals(ItemNode.ItemType.ColorfulTxt, window.getItemNodes().get(0).getItemType());
        return s;
    }

    private void checkEditorOpened(Activity add, ScreenNode s) {
        // A successful add finishes AddScreensActivity and opens the multi editor on the new
        // screen's first program.
        assertTrue(add.isFinishing());
        EditProgramActivityMulti editor = next(add, EditProgramActivityMulti.class);
        // The editor gets its program through a ProgramEntity extra keyed by that class's simple
        // name.
        ProgramEntity entity = (ProgramEntity) editor.getIntent().getSerializableExtra(ProgramEntity.class.getSimpleName());
        assertEquals(s.getProgramNodes().get(0).getId(), entity.getProgramId());
        assertEquals(add.getString(R.string.program), text(editor.findViewById(R.id.header_programEditMulti), R.id.tv_title_header));
    }

    /**
     * The tab must list only this screen, labelled "name[id]", with the size and IP separated by
     * four spaces.
     */
    private static void checkListed(MainActivity main, ScreenNode s, String size) {
        List<View> rows = rows((RecyclerView) main.findViewById(R.id.rv_screensEx));
        assertEquals(1, rows.size());
        assertEquals(s.getScreenName() + "[" + s.getId() + "]", text(rows.get(0), R.id.tv_name_screenMain));
        assertEquals("Size:" + size + "    IP:127.0.0.1", text(rows.get(0), R.id.tv_otherInfo_screenMain));
    }

    @Test
    public void searchListsTheCardAddingItStoresAScreenAndASecondSearchMarksItAdded() throws Exception {
        card = ControllerCard.start(57274, 5200);
        // Width and height are set before the read-back, so the add form receives 320 and 64.
        card.width = 320;
        card.height = 64;
        MainActivity main = open(MainActivity.class, null);
        // The Screen tab header's left button opens the search.
        header(main, R.id.header_screenEx, R.id.btn_left_header);
        SearchScreenActivity search = next(main, SearchScreenActivity.class);
        waitSearchDone(search);
        List<View> found = rows((RecyclerView) search.findViewById(R.id.rv_searchScreen));
        assertEquals(1, found.size());
        assertEquals("C-Power6200", text(found.get(0), R.id.tv_model_fs));
        assertEquals("127.0.0.1", text(found.get(0), R.id.tv_ip_fs));
        assertEquals(ControllerCard.MAC, text(found.get(0), R.id.tv_mac_fs));
        // The "added" mark stays hidden for a card that is not stored yet; after the add, the
        // second search shows it.
        assertEquals(View.GONE, found.get(0).findViewById(R.id.tv_hasAdded_fs).getVisibility());

        // Tapping the found card opens AddScreensActivity for it, and its fields then fill from
        // the card's read-back.
        click(found.get(0));
        AddScreensActivity add = next(search, AddScreensActivity.class);
        waitReadBack(add, "320");
        assertEquals("64", ((EditText) add.findViewById(R.id.siv_height_addScreens).findViewById(R.id.et_param_screen_item)).getText().toString());
        header(add, R.id.header_add_screens, R.id.btn_right_header);
        ScreenNode s = checkStored("C-Power6200", 320, 64);
        assertEquals(ControllerCard.MAC, s.getMacAddress());
        assertEquals(ControllerCard.CPID, s.getCpid());
        checkEditorOpened(add, s);
        // Saving finishes the search screen as well as the add screen.
        assertTrue(search.isFinishing());
        checkListed(main, s, "320x64");

        header(main, R.id.header_screenEx, R.id.btn_left_header);
        SearchScreenActivity again = next(main, SearchScreenActivity.class);
        waitSearchDone(again);
        found = rows((RecyclerView) again.findViewById(R.id.rv_searchScreen));
        assertEquals(1, found.size());
        assertEquals(View.VISIBLE, found.get(0).findViewById(R.id.tv_hasAdded_fs).getVisibility());
    }

    @Test
    public void pullingToRefreshTheSearchTakesTheOldRowsOffTheList() throws Exception {
        card = ControllerCard.start(57274, 0);
        SearchScreenActivity search = open(SearchScreenActivity.class, null);
        waitSearchDone(search);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_searchScreen);
        assertEquals(1, rows(list).size());
        // pull() stands in for a finger drag: the spinner shows, then the refresh listener starts
        // a new search.
        pull((SwipeRefreshLayout) search.findViewById(R.id.refresh_searchScreen));
        // The next layout, before the card answers again, shows no row left from the last search to tap.
        rows(list);
        // getChildCount counts the views actually attached after the layout, so any row left over
        // from the old search would be counted.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void searchEndingAfterTheScreenIsLeftShowsNoWifiPrompt() throws Exception {
        // No card answers: each search finds nothing.
        ActivityController<SearchScreenActivity> controller = Robolectric.buildActivity(SearchScreenActivity.class).setup();
        // The controller is kept so the activity can be paused, stopped and destroyed while a
        // search is still running.
        SearchScreenActivity search = controller.get();
        waitSearchDone(search);
        // With no card answering, the first search ends with a prompt; its negative button only
        // dismisses it.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        pull((SwipeRefreshLayout) search.findViewById(R.id.refresh_searchScreen));
        // Starts a second search, then leaves the screen and destroys the activity before that
        // search ends.
        header(search, R.id.header_searchScreen, R.id.btn_left_header); // back while the search runs
        controller.pause().stop().destroy();
        waitSearchDone(search);
        // The latest dialog is still the first prompt, so the search that ended after destruction
        // showed no new one.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    /** A pull to refresh: the spinner shows, then the listener runs. */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // Turning the spinner on first matches a real pull, and it is what waitSearchDone later
        // waits to see cleared.
        refresh.setRefreshing(true);
        // The listener sits in SwipeRefreshLayout's private mListener field, which reflection
        // makes readable.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void addByIpReadsBackRefusesBadSizesAndSavesTheScreen() throws Exception {
        // This card is reached only by its IP; searches are not part of this test.
        card = ControllerCard.start(0, 5200);
        card.width = 320;
        card.height = 64;
        card.typeCode = 0x12; // C-Power1200: sizes in multiples of 8
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.tv_addScreen1_screenEx));
        AddScreensActivity add = next(main, AddScreensActivity.class);
        waitReadBack(add, "320");
        Spinner model = (Spinner) add.findViewById(R.id.siv_model_addScreens).findViewById(R.id.spinner_param_screen_item);
        // The model spinner follows the type code the card reports on read-back.
        assertEquals("C-Power1200", model.getSelectedItem());
        // The card's log shows that the 0x70 read took place.
        assertTrue(card.log.contains("0x70 read program 1 of 0, font sizes 0xf"));
        // No card answers on another address: the read-back tells that it failed.
        type(add, R.id.siv_ip_addScreens, "127.0.0.9");
        click(add.findViewById(R.id.btn_readBack_addScreens));
        // Waits for the failure alert to show while the loading dialog is gone; dialog and
        // loadDialog are fields of AddScreensActivity.
        waitFor("the failure alert", () -> add.dialog.isShowing() && !add.loadDialog.isShowing());
        click(add.dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The IP is set back so the later saves address the running card.
        type(add, R.id.siv_ip_addScreens, "127.0.0.1");

        type(add, R.id.siv_width_addScreens, "324");
        // 324 is not a multiple of 8, so the first model refuses it with a toast.
        header(add, R.id.header_add_screens, R.id.btn_right_header);
        assertEquals(add.getString(R.string.wh_should_be_8_times), ShadowToast.getTextOfLatestToast());
        // Picks the other model by its position in R.array.screenModel, which allows multiples of
        // 4.
        model.setSelection(Arrays.asList(add.getResources().getStringArray(R.array.screenModel)).indexOf("C-Power6200"));
        type(add, R.id.siv_width_addScreens, "322");
        header(add, R.id.header_add_screens, R.id.btn_right_header);
        // 322 / 4 = 80.5, so this save is refused as well.
        assertEquals(add.getString(R.string.wh_should_be_4_times), ShadowToast.getTextOfLatestToast());
        // A width too large for an int is refused with the same "not 0" toast.
        type(add, R.id.siv_width_addScreens, "99999999999");
        header(add, R.id.header_add_screens, R.id.btn_right_header);
        assertEquals(add.getString(R.string.wh_not_0), ShadowToast.getTextOfLatestToast());
        // None of the refused saves stored a screen.
        assertEquals(0, session().getScreenNodeDao().count());

        // An emptied port field keeps the screen's port (checkStored expects 5200).
        type(add, R.id.siv_port_addScreens, "");
        // 324 = 4 x 81 passes the check for the model chosen above.
        type(add, R.id.siv_width_addScreens, "324");
        header(add, R.id.header_add_screens, R.id.btn_right_header);
        ScreenNode s = checkStored("C-Power6200", 324, 64);
        checkEditorOpened(add, s);
        checkListed(main, s, "324x64");
    }

    @Test
    public void screenTabShowsOnlineWhileTheCardRunsAndOfflineWhenStopped() throws Exception {
        card = ControllerCard.start(0, 0);
        // Stores a 192x96 screen pointing at the card's TCP port, so the tab's status check can
        // reach it.
        storeScreen(3, card.tcpPort(), 192, 96);
        MainActivity main = open(MainActivity.class, null);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_screensEx);
        // Polls until the row's status icon turns into the online drawable.
        waitFor("online", () -> drawable((ImageView) rows(list).get(0).findViewById(R.id.iv_screenStatus_screenMain)) == R.drawable.ic_screen_on);

        // The port is read before stop(), so the probe below targets the same port.
        final int port = card.tcpPort();
        card.stop();
        // stop() can return while the card's port still completes a connect: wait until it refuses
        waitFor("card stopped", () -> {
            // A connect within 500 ms means the port still accepts, so the wait goes on; a refused
            // or timed-out connect ends it.
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress(ControllerCard.IP, port), 500);
                return false;
            } catch (IOException refused) {
                return true;
            }
        });
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_screensEx);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh(); // pull to refresh
        // After the refresh the same row must switch to the offline drawable.
        waitFor("offline", () -> drawable((ImageView) rows(list).get(0).findViewById(R.id.iv_screenStatus_screenMain)) == R.drawable.ic_screen_off);
    }

    @Test
    public void editingAScreenStoresItAndClipsItsWindows() throws Exception {
        card = ControllerCard.start(0, 0);
        ScreenNode stored = storeScreen(3, card.tcpPort(), 192, 96);
        // A second window from x 128 to 192 covers the right edge of the 192-wide screen.
        WindowNode right = new WindowNode("Right");
        right.setStartX(128);
        right.setWinWidth(64);
        right.setWinHeight(96);
        right.setProgramId(stored.getProgramNodes().get(0).getId());
        session().insert(right);
        MainActivity main = open(MainActivity.class, null);
        View row = rows((RecyclerView) main.findViewById(R.id.rv_screensEx)).get(0);
        // A long click reveals the row's edit and delete buttons.
        row.findViewById(R.id.cl_content_screenItem).performLongClick(); // reveals the row menu
        click(row.findViewById(R.id.btn_edit_screenMain));
        CommonScreenParamActivity params = next(main, CommonScreenParamActivity.class);

        // 162 is not a multiple of 4; the save is refused and the activity stays open.
        type(params, R.id.siv_width_acsp, "162");
        click(params.findViewById(R.id.tv_edit_params_screenParam));
        assertEquals(params.getString(R.string.wh_should_be_4_times), ShadowToast.getTextOfLatestToast());
        assertFalse(params.isFinishing());
        type(params, R.id.siv_name_acsp, "Hall");
        type(params, R.id.siv_width_acsp, "160");
        click(params.findViewById(R.id.tv_edit_params_screenParam));
        assertTrue(params.isFinishing());

        // Clears cached entities so the values read below come from the database.
        session().clear();
        ScreenNode s = session().getScreenNodeDao().load(stored.getId());
        assertEquals("Hall", s.getScreenName());
        assertEquals(160, s.getScreenWidth());
        List<WindowNode> windows = s.getProgramNodes().get(0).getWindowNodes();
        assertEquals(160, windows.get(0).getWinWidth());
        // With the width cut to 160, the full-width window becomes 160 wide and the right window
        // keeps x 128 but shrinks to 160 - 128 = 32.
        assertEquals(32, windows.get(1).getWinWidth());
        assertEquals(128, windows.get(1).getStartX());
        checkListed(main, s, "160x96");
    }

    @Test
    public void editingACrossScreenLaysItsWindowsOutAgain() throws Exception {
        card = ControllerCard.start(0, 0);
        // The stored size model must match an entry of the cross size list, so the form can show
        // it.
        ScreenNode stored = storeScreen(2, card.tcpPort(), 96, 96);
        stored.setSizeModel("96 x 96");
        session().update(stored);
        MainActivity main = open(MainActivity.class, null);
        View row = rows((RecyclerView) main.findViewById(R.id.rv_screensEx)).get(0);
        row.findViewById(R.id.cl_content_screenItem).performLongClick();
        click(row.findViewById(R.id.btn_edit_screenMain));
        CommonScreenParamActivity params = next(main, CommonScreenParamActivity.class);
        Spinner size = (Spinner) params.findViewById(R.id.siv_sizeCross_acsp).findViewById(R.id.spinner_param_screen_item);
        // Picks "48 x 48" by its position in R.array.crossScreenSize rather than by a fixed index.
        size.setSelection(Arrays.asList(params.getResources().getStringArray(R.array.crossScreenSize)).indexOf("48 x 48"));
        click(params.findViewById(R.id.tv_edit_params_screenParam));

        session().clear();
        ScreenNode s = session().getScreenNodeDao().load(stored.getId());
        assertEquals("48 x 48", s.getSizeModel());
        WindowNode window = s.getProgramNodes().get(0).getWindowNodes().get(0);
        // The first window is laid out again to match the new 48x48 size.
        assertArrayEquals(new int[]{0, 0, 48, 48},
                new int[]{window.getStartX(), window.getStartY(), window.getWinWidth(), window.getWinHeight()});
    }

    @Test
    public void deletingAScreenRemovesItWithItsProgramsWindowsAndItems() throws Exception {
        card = ControllerCard.start(0, 0);
        // Each stored screen comes with one program, one window and one item, so after one delete
        // exactly one of each must remain.
        ScreenNode kept = storeScreen(3, card.tcpPort(), 192, 96);
        storeScreen(3, card.tcpPort(), 64, 32);
        MainActivity main = open(MainActivity.class, null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_screensEx);
        // Row 1 is the 64x32 screen, the one that gets deleted.
        View row = rows(list).get(1);
        row.findViewById(R.id.cl_content_screenItem).performLongClick();
        click(row.findViewById(R.id.btn_delete_screenMain));
        // Nothing is removed until the confirmation dialog's positive button is pressed.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        session().clear();
        assertEquals(1, session().getScreenNodeDao().count());
        assertEquals(kept.getId(), session().getScreenNodeDao().loadAll().get(0).getId());
        assertEquals(1, session().getProgramNodeDao().count());
        assertEquals(1, session().getWindowNodeDao().count());
        assertEquals(1, session().getItemNodeDao().count());
        // The tab reloads and keeps only the 192x96 row.
        List<View> rows = rows(list);
        assertEquals(1, rows.size());
        assertEquals("Size:192x96    IP:127.0.0.1", text(rows.get(0), R.id.tv_otherInfo_screenMain));
    }
}
