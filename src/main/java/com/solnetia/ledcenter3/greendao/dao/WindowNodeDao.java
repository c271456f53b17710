/*
 * Maps WindowNode objects to rows of the WINDOW_NODE SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long stored in "_id". Writes go through bindValues, which fills 14 statement
 * parameters in column order, and reads go through readEntity, which takes the same columns back
 * starting at a cursor offset. After an insert the new row id is copied into the entity, and
 * attachEntity hands each attached entity this DAO's DaoSession. A lazily built, cached query
 * lists the windows whose PROGRAM_ID equals a given program id.
 */
package com.solnetia.ledcenter3.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solnetia.ledcenter3.treeview.node.WindowNode;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class WindowNodeDao extends AbstractDao<WindowNode, Long> {

    public static final String TABLENAME = "WINDOW_NODE";

    /**
     * Properties of entity WindowNode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal equals the cursor column offset used in readEntity; Id is the only
         * primary-key property and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProgramId = new Property(1, Long.class, "programId", false, "PROGRAM_ID");
        public final static Property WindowName = new Property(2, String.class, "windowName", false, "WINDOW_NAME");
        public final static Property StartX = new Property(3, int.class, "startX", false, "START_X");
        public final static Property StartY = new Property(4, int.class, "startY", false, "START_Y");
        public final static Property EndX = new Property(5, int.class, "endX", false, "END_X");
        public final static Property EndY = new Property(6, int.class, "endY", false, "END_Y");
        public final static Property WinWidth = new Property(7, int.class, "winWidth", false, "WIN_WIDTH");
        public final static Property WinHeight = new Property(8, int.class, "winHeight", false, "WIN_HEIGHT");
        /**
         * These short-typed properties are stored in INTEGER columns and read back with getShort.
         */
        public final static Property WaitMode = new Property(9, short.class, "waitMode", false, "WAIT_MODE");
        public final static Property BorderType = new Property(10, short.class, "borderType", false, "BORDER_TYPE");
        public final static Property PlayOrientation = new Property(11, short.class, "playOrientation", false, "PLAY_ORIENTATION");
        public final static Property PlaySpeed = new Property(12, short.class, "playSpeed", false, "PLAY_SPEED");
        public final static Property WinColor = new Property(13, short.class, "winColor", false, "WIN_COLOR");
    }

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then passes a null
     * session to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryProgramNode_WindowNodes and reused for every later call.
     */
    private Query<WindowNode> programNode_WindowNodesQuery;


    public WindowNodeDao(DaoConfig config) {
        super(config);
    }

    public WindowNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "WINDOW_NODE", so
        // running it against an existing table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the bind indexes and cursor offsets below; PROGRAM_ID
        // and WINDOW_NAME are the only data columns allowed to be NULL, matching their object
        // types.
        db.execSQL("CREATE TABLE " + constraint + "\"WINDOW_NODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROGRAM_ID\" INTEGER," + // 1: programId
                "\"WINDOW_NAME\" TEXT," + // 2: windowName
                "\"START_X\" INTEGER NOT NULL ," + // 3: startX
                "\"START_Y\" INTEGER NOT NULL ," + // 4: startY
                "\"END_X\" INTEGER NOT NULL ," + // 5: endX
                "\"END_Y\" INTEGER NOT NULL ," + // 6: endY
                "\"WIN_WIDTH\" INTEGER NOT NULL ," + // 7: winWidth
                "\"WIN_HEIGHT\" INTEGER NOT NULL ," + // 8: winHeight
                "\"WAIT_MODE\" INTEGER NOT NULL ," + // 9: waitMode
                "\"BORDER_TYPE\" INTEGER NOT NULL ," + // 10: borderType
                "\"PLAY_ORIENTATION\" INTEGER NOT NULL ," + // 11: playOrientation
                "\"PLAY_SPEED\" INTEGER NOT NULL ," + // 12: playSpeed
                "\"WIN_COLOR\" INTEGER NOT NULL );"); // 13: winColor
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WINDOW_NODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WindowNode entity) {
        // Clearing first matters because a null id, programId or windowName leaves its slot
        // unbound, which then binds NULL instead of a value left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, one past the Property ordinal: id has ordinal 0 and
            // binds at 1, winColor has ordinal 13 and binds at 14.
            stmt.bindLong(1, id);
        }
 
        Long programId = entity.getProgramId();
        if (programId != null) {
            stmt.bindLong(2, programId);
        }
 
        String windowName = entity.getWindowName();
        if (windowName != null) {
            stmt.bindString(3, windowName);
        }
        stmt.bindLong(4, entity.getStartX());
        stmt.bindLong(5, entity.getStartY());
        stmt.bindLong(6, entity.getEndX());
        stmt.bindLong(7, entity.getEndY());
        stmt.bindLong(8, entity.getWinWidth());
        stmt.bindLong(9, entity.getWinHeight());
        // The short fields are widened to long for binding.
        stmt.bindLong(10, entity.getWaitMode());
        stmt.bindLong(11, entity.getBorderType());
        stmt.bindLong(12, entity.getPlayOrientation());
        stmt.bindLong(13, entity.getPlaySpeed());
        stmt.bindLong(14, entity.getWinColor());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WindowNode entity) {
        // Same binding as the DatabaseStatement version for the platform statement type; both must
        // stay in step with the column order in createTable.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long programId = entity.getProgramId();
        if (programId != null) {
            stmt.bindLong(2, programId);
        }
 
        String windowName = entity.getWindowName();
        if (windowName != null) {
            stmt.bindString(3, windowName);
        }
        stmt.bindLong(4, entity.getStartX());
        stmt.bindLong(5, entity.getStartY());
        stmt.bindLong(6, entity.getEndX());
        stmt.bindLong(7, entity.getEndY());
        stmt.bindLong(8, entity.getWinWidth());
        stmt.bindLong(9, entity.getWinHeight());
        stmt.bindLong(10, entity.getWaitMode());
        stmt.bindLong(11, entity.getBorderType());
        stmt.bindLong(12, entity.getPlayOrientation());
        stmt.bindLong(13, entity.getPlaySpeed());
        stmt.bindLong(14, entity.getWinColor());
    }

    @Override
    protected final void attachEntity(WindowNode entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a row; with offset 0 the key
        // comes from the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WindowNode readEntity(Cursor cursor, int offset) {
        // The int and short columns are read without null checks because createTable declares them
        // NOT NULL.
        WindowNode entity = new WindowNode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // programId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // windowName
            cursor.getInt(offset + 3), // startX
            cursor.getInt(offset + 4), // startY
            cursor.getInt(offset + 5), // endX
            cursor.getInt(offset + 6), // endY
            cursor.getInt(offset + 7), // winWidth
            cursor.getInt(offset + 8), // winHeight
            cursor.getShort(offset + 9), // waitMode
            cursor.getShort(offset + 10), // borderType
            cursor.getShort(offset + 11), // playOrientation
            cursor.getShort(offset + 12), // playSpeed
            cursor.getShort(offset + 13) // winColor
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WindowNode entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProgramId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWindowName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartX(cursor.getInt(offset + 3));
        entity.setStartY(cursor.getInt(offset + 4));
        entity.setEndX(cursor.getInt(offset + 5));
        entity.setEndY(cursor.getInt(offset + 6));
        entity.setWinWidth(cursor.getInt(offset + 7));
        entity.setWinHeight(cursor.getInt(offset + 8));
        entity.setWaitMode(cursor.getShort(offset + 9));
        entity.setBorderType(cursor.getShort(offset + 10));
        entity.setPlayOrientation(cursor.getShort(offset + 11));
        entity.setPlaySpeed(cursor.getShort(offset + 12));
        entity.setWinColor(cursor.getShort(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WindowNode entity, long rowId) {
        // The SQLite row id becomes the entity's id, so a WindowNode inserted with a null id
        // carries the assigned key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WindowNode entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WindowNode entity) {
        // An entity counts as having a key only when its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity type.
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of ProgramNode to its windows. */
    public List<WindowNode> _queryProgramNode_WindowNodes(Long programId) {
        // Locking on the DAO keeps two threads from building the shared query at the same time, so
        // it is built once.
        synchronized (this) {
            if (programNode_WindowNodesQuery == null) {
                QueryBuilder<WindowNode> queryBuilder = queryBuilder();
                // The null here is a placeholder parameter at index 0, replaced by setParameter on
                // each call.
                queryBuilder.where(Properties.ProgramId.eq(null));
                programNode_WindowNodesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread query instance, so setting the parameter does not
        // interfere with other threads using the cached query.
        Query<WindowNode> query = programNode_WindowNodesQuery.forCurrentThread();
        query.setParameter(0, programId);
        // A null programId binds PROGRAM_ID = NULL, which SQL never treats as true, so the list
        // comes back empty.
        return query.list();
    }

}
