package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.interact.adapter.ProgramEntity;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.view.PreviewScreen;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ControllerCard;

/**
 * What the Robolectric tests share. Robolectric runs every test class in one sandbox, so each test
 * destroys the activities it started (none stays on the event bus for the next test) and stops its
 * card. Also: stored screens, opening screens as the app does, taps, popups, and the gallery and
 * uCrop answers.
 */
public abstract class JobTestBase {

    /** A text item's text as the program list gives it. */
    static final String WELCOME = "<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>";

    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The stand-in card, if the test starts one; stopped after the test. */
    protected ControllerCard card;
    /** The running app's main screen (started by {@link #screen}). */
    protected MainActivity main;

    @Before
    public void armClicks() throws Exception {
        // ButterKnife drops every click until a posted runnable re-arms it; one left unrun by an
        // earlier test would swallow this test's clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        // Activities left registered on the shared EventBus would receive the next test's events.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        idle();
        if (card != null) card.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    protected static DaoSession session() {
        return MyApplication.getInstances().getDaoSession();
    }

    /** A screen as AddScreensActivity stores it: one program, one full-screen window with a colourful-text item. */
    protected static ScreenNode storeScreen(int type, int port, int width, int height) {
        DaoSession session = session();
        ScreenNode screen = new ScreenNode();
        screen.setType(type);
        screen.setScreenName("Screen");
        screen.setIpAddress("127.0.0.1");
        screen.setIpPort(port);
        screen.setIdCode("255.255.255.255");
        screen.setCpid("1");
        screen.setModel("C-Power6200");
        screen.setScreenWidth(width);
        screen.setScreenHeight(height);
        screen.setFontLibrarySurport(0x0F);
        session.insert(screen);
        ProgramNode program = new ProgramNode("Program");
        program.setIndex(0);
        program.setScreenId(screen.getId());
        if (type == ScreenNode.ScreenType.Cross.getType()) program.setWindowLayoutPattern(1);
        session.insert(program);
        WindowNode window = new WindowNode("Window");
        window.setWinWidth(width);
        window.setWinHeight(height);
        window.setEndX(width);
        window.setEndY(height);
        window.setProgramId(program.getId());
        session.insert(window);
        ItemNode item = new ItemNode();
        item.setItemName("Colorful text");
        item.setTxtContent("<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
        item.setTxtSize(16);
        item.setVAlign((short) 1);
        item.setHAlign((short) 1);
        item.setColorFont((short) 1);
        item.setItemType(ItemNode.ItemType.ColorfulTxt);
        item.setWindowId(window.getId());
        session.insert(item);
        return screen;
    }

    /** Starts an activity; the intent goes through a Parcel as between real activities, so extras arrive as copies. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        if (intent != null) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        T activity = c.setup().get();
        idle();
        return activity;
    }

    /** Opens the activity that `from` just started, checking it is the expected one. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Opens the activity that `from` just started, whichever it is. */
    @SuppressWarnings("unchecked")
    private <T> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A stored screen whose card reported the font sizes 8, 12, 16 and 24 (mask 0x0F), in the
     * running app: MainActivity has started and loaded the bundled fonts. No card answers on the
     * screen's port (a free one), as none is needed here.
     */
    protected ScreenNode screen(int type, int width, int height) {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ScreenNode screen = storeScreen(type, port, width, height);
        main = open(MainActivity.class, new Intent());
        try {
            waitFor("the bundled fonts", () -> MainActivity.typefaces.get("DejaVuSans") != null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return screen;
    }

    protected ProgramListMultiActivity openList(ScreenNode screen) {
        return open(ProgramListMultiActivity.class, new Intent().putExtra("ScreenNode", screen));
    }

    /** Opens the editor the way a tap on the program row does. */
    protected <T> T openEditor(ProgramListMultiActivity list, int position) {
        row(list, position).findViewById(R.id.cl_content_programListItem).performClick();
        return next(list);
    }

    /** Adds a program from the list's add popup (item type row `type`) and opens the editor it starts. */
    protected <T> T newProgram(ProgramListMultiActivity list, int type) {
        click(list.findViewById(R.id.iv_add_programListMulti));
        pickFromPopup(type);
        return next(list);
    }

    /** The multi editor on the first stored program, opened as the Screen tab opens it. */
    protected EditProgramActivityMulti openFirstProgram() {
        DaoSession session = session();
        session.clear();
        ProgramNode program = session.getProgramNodeDao().loadAll().get(0);
        ProgramEntity entity = new ProgramEntity();
        entity.setScreenId(program.getScreenId());
        entity.setProgramId(program.getId());
        entity.setProgramName(program.getProgramName());
        Intent intent = new Intent().putExtra("ProgramEntity", entity).putExtra("FROM", 1);
        return open(EditProgramActivityMulti.class, intent);
    }

    /** A stored screen whose one item is a text item as the program list adds it, open in its editor. */
    protected EditProgramActivityMulti openTextItem() {
        storeScreen(ScreenNode.ScreenType.Multi.getType(), 5200, 128, 64);
        ItemNode item = session().getItemNodeDao().loadAll().get(0);
        item.setItemName("Text");
        item.setItemType(ItemNode.ItemType.Text);
        item.setTxtContent(WELCOME);
        item.setTxtSize(16);
        session().update(item);
        EditProgramActivityMulti editor = openFirstProgram();
        assertTrue(editFragment(editor) instanceof TextEditFragmentEx);
        return editor;
    }

    /** The first item's text as stored after the editor's save button. */
    protected static String savedText(EditProgramActivityMulti editor) {
        editor.findViewById(R.id.btn_right_header).performClick();
        idle();
        DaoSession session = session();
        session.clear();
        return session.getItemNodeDao().loadAll().get(0).getTxtContent();
    }

    /** A click as the user makes it; the looper then runs, which also re-arms ButterKnife's click debounce. */
    protected static void click(View v) {
        v.performClick();
        idle();
    }

    /** A finger tap: the view is pressed while it handles the click. */
    protected static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        idle();
    }

    protected static void header(Activity a, int header, int button) {
        click(a.findViewById(header).findViewById(button));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static int drawable(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Clicks row `position` of the popup list that the last click opened. */
    protected static void pickFromPopup(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks swatch `index` in the colour popup the last tap opened; returns its colour. */
    protected static int pickColor(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView colors = popup.getContentView().findViewById(R.id.rv_colors_pick);
        View swatch = layout(colors).findViewHolderForAdapterPosition(index).itemView;
        swatch.performClick();
        idle();
        return (Integer) swatch.getTag();
    }

    /** Lays a list out on a phone-sized area, so that its rows exist. */
    protected static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Row `position` of the program list. */
    protected static View row(ProgramListMultiActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv_programListMulti);
        return layout(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen's stored programs in their list order, read fresh from the database. */
    protected static List<ProgramNode> programs(ScreenNode screen) {
        DaoSession session = session();
        session.clear();
        return session.getProgramNodeDao().queryRaw("WHERE SCREEN_ID = ? ORDER BY \"INDEX\"", String.valueOf(screen.getId()));
    }

    /** The settings tab of an editor, with its fragment. */
    protected static ProgramSettingFragment settingsTab(FragmentActivity editor, int tabs) {
        ((TabLayout) editor.findViewById(tabs)).getTabAt(1).select();
        idle();
        return (ProgramSettingFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(ProgramSettingFragment.class.getSimpleName());
    }

    /** The item fragment on an editor's edit tab. */
    protected static Fragment editFragment(FragmentActivity editor) {
        return editor.getSupportFragmentManager().findFragmentByTag("EditPlanet");
    }

    /** A tap in an editor's preview at a point of the LED screen. */
    protected static void tapPreview(PreviewScreen preview, int screenWidth, int x, int y) {
        float scale = preview.getWidth() / (float) screenWidth;
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x * scale, y * scale, 0));
        idle();
    }

    /** Forgets the activities started so far (Robolectric hands them out newest first). */
    protected static void forgetStarted(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivityForResult() != null) {
            shadow.getNextStartedActivity();
        }
    }

    /** Answers the activity the last tap started for a result. */
    protected static Intent answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        idle();
        return request.intent;
    }

    /** What the gallery returns for a picked file. */
    protected static Intent picked(File file) {
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Answers the uCrop screen the last step started: writes the cropped picture where uCrop was told to. */
    protected static String crop(Activity activity) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        Uri output = request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        jpeg(new File(output.getPath()));
        Intent result = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 2f)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 32)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 16);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        return output.getPath();
    }

    /** A small green JPEG. */
    protected static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A one-pixel GIF. */
    protected static File gif(File file) throws Exception {
        file.getParentFile().mkdirs();
        byte[] bytes = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xFF, 0, 0, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** A picture in the phone's gallery folder. */
    protected static File galleryFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }
}
