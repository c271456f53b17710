/*
 * Checks that the greenDAO schema behind the node tree round-trips. One test fills every mapped
 * column of a screen, program, window and item with distinct values by reflection over each DAO's
 * Property list. It inserts them parent first, so each generated id can become the child's foreign
 * key, then clears the session and walks the to-many getters back down, comparing column by
 * column. The other test builds a database in the previous schema by hand, stamps it one version
 * below DaoMaster.SCHEMA_VERSION and reopens it through CustomOpenHelper, so the upgrade runs
 * before the old rows are read back.
 */
package com.solnetia.ledcenter3.greendao.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solnetia.ledcenter3.greendao.dao.helper.CustomOpenHelper;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * The screen → program → window → item tree in the app's database: stored and read back, and kept
 * across a schema upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Robolectric's application context; it gives the helper its context and the upgrade test its
     * database file path.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the database the way MyApplication.setDatabase does. */
    private DaoSession open(String name) {
        // Opening writable is where the helper sets up or upgrades the schema; the upgrade test
        // depends on reaching this call with an older stored version.
        SQLiteDatabase db = new CustomOpenHelper(context, name, null).getWritableDatabase();
        return new DaoMaster(db).newSession();
    }

    @Test
    public void treeReadsBackWholeAfterSessionClear() throws Exception {
        DaoSession session = open("ledcenter3-db");
        ScreenNode screen = fill(new ScreenNode(), session.getScreenNodeDao());
        // Parents are inserted first: insert assigns the generated id that the next child's
        // foreign key copies, since fill leaves Long id and key fields null.
        session.insert(screen);
        ProgramNode program = fill(new ProgramNode(), session.getProgramNodeDao());
        program.setScreenId(screen.getId());
        session.insert(program);
        WindowNode window = fill(new WindowNode(), session.getWindowNodeDao());
        window.setProgramId(program.getId());
        session.insert(window);
        ItemNode item = fill(new ItemNode(), session.getItemNodeDao());
        item.setWindowId(window.getId());
        session.insert(item);

        // clear empties the session's identity scope, so load below reads a fresh object from the
        // table instead of returning the cached instance, which assertNotSame confirms.
        session.clear();
        ScreenNode screenBack = session.getScreenNodeDao().load(screen.getId());
        assertNotSame(screen, screenBack);
        assertSameColumns(screen, screenBack, session.getScreenNodeDao());
        // The to-many getters query by foreign key; single also checks that exactly one child came
        // back.
        ProgramNode programBack = single(screenBack.getProgramNodes());
        assertSameColumns(program, programBack, session.getProgramNodeDao());
        WindowNode windowBack = single(programBack.getWindowNodes());
        assertSameColumns(window, windowBack, session.getWindowNodeDao());
        assertSameColumns(item, single(windowBack.getItemNodes()), session.getItemNodeDao());

        // A copy that went through an Intent is found in the screen list (ScreenFragmentEx).
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round trip through Java serialization, as an Intent extra copies it; indexOf returns 0
        // only if ScreenNode.equals matches the deserialized copy against the loaded object, and
        // -1 otherwise.
        new ObjectOutputStream(bytes).writeObject(screenBack);
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(0, Collections.singletonList(screenBack).indexOf(copy));
    }

    @Test
    public void upgradeFromPreviousVersionKeepsRows() {
        File file = context.getDatabasePath("old-db");
        // Creates the databases directory so that opening a file there does not fail on a missing
        // parent.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The previous version's tables: without COLOR_MODEL, FONT_LIBRARY_SURPORT and
        // WINDOW_LAYOUT_PATTERN.
        old.execSQL("CREATE TABLE \"SCREEN_NODE\" (\"_id\" INTEGER PRIMARY KEY ,\"TYPE\" INTEGER NOT NULL ,"
                + "\"SCREEN_NAME\" TEXT,\"IP_ADDRESS\" TEXT,\"MAC_ADDRESS\" TEXT,\"IP_PORT\" INTEGER NOT NULL ,"
                + "\"SCREEN_WIDTH\" INTEGER NOT NULL ,\"SCREEN_HEIGHT\" INTEGER NOT NULL ,\"MODEL\" TEXT,"
                + "\"APP_VSERION\" TEXT,\"BOS_VSERION\" TEXT,\"BOARD_PICTURE_PATH\" TEXT,\"ID_CODE\" TEXT,"
                + "\"CPID\" TEXT,\"SIZE_MODEL\" TEXT);");
        old.execSQL("CREATE TABLE \"PROGRAM_NODE\" (\"_id\" INTEGER PRIMARY KEY ,\"SCREEN_ID\" INTEGER,"
                + "\"PROGRAM_NAME\" TEXT,\"BACKGROUND_PIC_PATH\" TEXT,\"LAYOUT_MODEL\" INTEGER NOT NULL ,"
                + "\"RECYCLE_COUNT\" INTEGER NOT NULL ,\"PLAY_DURATION\" INTEGER NOT NULL ,"
                + "\"HAS_LIMIT\" INTEGER NOT NULL ,\"WEEK_DAYS\" TEXT,\"START_TIME\" TEXT,\"END_TIME\" TEXT,"
                + "\"INDEX\" INTEGER NOT NULL );");
        Database oldDb = new StandardDatabase(old);
        // Window and item tables come from the current DAOs, so their layout matches what the
        // session below inserts; false means no IF NOT EXISTS clause.
        WindowNodeDao.createTable(oldDb, false);
        ItemNodeDao.createTable(oldDb, false);
        // Raw inserts give the old rows no values for the columns the upgrade adds; the program
        // row points at screen id 7 through SCREEN_ID.
        old.execSQL("INSERT INTO \"SCREEN_NODE\" (\"_id\",\"TYPE\",\"SCREEN_NAME\",\"IP_PORT\",\"SCREEN_WIDTH\","
                + "\"SCREEN_HEIGHT\") VALUES (?,?,?,?,?,?)", new Object[]{7, 3, "old screen", 5200, 192, 96});
        old.execSQL("INSERT INTO \"PROGRAM_NODE\" (\"_id\",\"SCREEN_ID\",\"PROGRAM_NAME\",\"LAYOUT_MODEL\","
                + "\"RECYCLE_COUNT\",\"PLAY_DURATION\",\"HAS_LIMIT\",\"INDEX\") VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{8, 7, "old program", 0, 1, 0, 0, 0});
        // A session on the old file is used only for window and item, whose tables already match
        // the current DAOs.
        DaoSession oldSession = new DaoMaster(oldDb).newSession();
        WindowNode window = new WindowNode("old window");
        window.setProgramId(8L);
        window.setWinWidth(64);
        oldSession.insert(window);
        ItemNode item = new ItemNode(ItemNode.ItemType.Clock, "old item");
        item.setWindowId(window.getId());
        oldSession.insert(item);
        // Stamping the version one below the current schema makes the next open treat the file as
        // the previous version and run the upgrade.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();

        DaoSession session = open("old-db");
        ScreenNode screen = session.getScreenNodeDao().load(7L);
        assertEquals("old screen", screen.getScreenName());
        assertEquals(192, screen.getScreenWidth());
        // Columns added by the upgrade read back as 0 for rows written before it.
        assertEquals(0, (int) screen.getColorModel());
        ProgramNode program = single(screen.getProgramNodes());
        assertEquals("old program", program.getProgramName());
        assertEquals(0, program.getWindowLayoutPattern());
        WindowNode windowBack = single(program.getWindowNodes());
        assertEquals("old window", windowBack.getWindowName());
        assertEquals(64, windowBack.getWinWidth());
        ItemNode itemBack = single(windowBack.getItemNodes());
        assertEquals(ItemNode.ItemType.Clock, itemBack.getItemType());
        assertEquals("old item", itemBack.getTxtContent());
    }

    /**
     * Asserts a one-element list and returns its element, so both an empty list and a duplicate
     * child fail here.
     */
    private static <T> T single(List<T> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }

    /** Gives every stored field but the keys its own non-default value. */
    private static <T> T fill(T entity, AbstractDao<T, ?> dao) throws Exception {
        // Only String, int, Integer, short and ItemType fields are set; Long ids and foreign keys
        // stay untouched, so insert still generates keys. n = 100 + ordinal keeps the values
        // distinct across columns: for example, a String property named x at ordinal 2 gets
        // "x-102", and an int at ordinal 5 gets 105.
        for (Property property : dao.getProperties()) {
            Field field = field(entity, property);
            Class<?> type = field.getType();
            int n = 100 + property.ordinal;
            if (type == String.class) {
                field.set(entity, property.name + "-" + n);
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, n);
            } else if (type == short.class) {
                field.set(entity, (short) n);
            } else if (type == ItemNode.ItemType.class) {
                field.set(entity, ItemNode.ItemType.Clock);
            }
        }
        return entity;
    }

    private static <T> void assertSameColumns(T expected, T actual, AbstractDao<T, ?> dao) throws Exception {
        // Compares every mapped property by reflection, the key included, and uses the property
        // name as the failure message so that a mismatch names the property.
        for (Property property : dao.getProperties()) {
            Field field = field(expected, property);
            assertEquals(property.name, field.get(expected), field.get(actual));
        }
    }

    private static Field field(Object entity, Property property) throws Exception {
        // getDeclaredField looks only at the entity's own class, so each DAO property must be a
        // field declared there; setAccessible lets private fields be read and written.
        Field field = entity.getClass().getDeclaredField(property.name);
        field.setAccessible(true);
        return field;
    }
}
