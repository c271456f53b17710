/*
 * Maps ProgramNode objects to and from rows of the PROGRAM_NODE SQLite table for greenDAO's
 * AbstractDao, which calls these hooks during inserts, loads and refreshes. Each column is tied to
 * one ordinal in Properties, and createTable, both bindValues overloads and both readEntity
 * methods must use that same order. Nullable fields are written as SQL NULL by leaving their slot
 * unbound. Primitive fields sit in NOT NULL columns and are always written. It also offers a
 * cached query that lists the program rows whose SCREEN_ID equals a given screen id.
 */
package com.solnetia.ledcenter3.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solnetia.ledcenter3.treeview.node.ProgramNode;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "PROGRAM_NODE".
 */
public class ProgramNodeDao extends AbstractDao<ProgramNode, Long> {

    /**
     * Matches the quoted table name used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "PROGRAM_NODE";

    /**
     * Properties of entity ProgramNode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's 0-based position in a result row and is one less than its
         * 1-based bind index; WeekDays, for example, has ordinal 8, is bound at 9 and is read from
         * offset + 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ScreenId = new Property(1, Long.class, "screenId", false, "SCREEN_ID");
        public final static Property ProgramName = new Property(2, String.class, "programName", false, "PROGRAM_NAME");
        public final static Property BackgroundPicPath = new Property(3, String.class, "backgroundPicPath", false, "BACKGROUND_PIC_PATH");
        /**
         * Primitive short type: the column is NOT NULL, bindValues always binds it, and readEntity
         * reads it with getShort and no isNull check.
         */
        public final static Property LayoutModel = new Property(4, short.class, "layoutModel", false, "LAYOUT_MODEL");
        public final static Property RecycleCount = new Property(5, int.class, "recycleCount", false, "RECYCLE_COUNT");
        public final static Property PlayDuration = new Property(6, int.class, "playDuration", false, "PLAY_DURATION");
        public final static Property HasLimit = new Property(7, short.class, "hasLimit", false, "HAS_LIMIT");
        public final static Property WeekDays = new Property(8, String.class, "weekDays", false, "WEEK_DAYS");
        public final static Property StartTime = new Property(9, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(10, String.class, "endTime", false, "END_TIME");
        /**
         * INDEX is an SQL keyword, so every statement here quotes column names, which lets this
         * one be used as a column.
         */
        public final static Property Index = new Property(11, int.class, "index", false, "INDEX");
        public final static Property WindowLayoutPattern = new Property(12, int.class, "windowLayoutPattern", false, "WINDOW_LAYOUT_PATTERN");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by _queryScreenNode_ProgramNodes and then reused for every call, guarded by
     * this DAO's monitor.
     */
    private Query<ProgramNode> screenNode_ProgramNodesQuery;

    public ProgramNodeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that loaded entities can be given it in attachEntity.
     */
    public ProgramNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting with the id
        // left unbound gives the row a new id; columns for primitive fields carry NOT NULL, while
        // object-typed fields may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PROGRAM_NODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SCREEN_ID\" INTEGER," + // 1: screenId
                "\"PROGRAM_NAME\" TEXT," + // 2: programName
                "\"BACKGROUND_PIC_PATH\" TEXT," + // 3: backgroundPicPath
                "\"LAYOUT_MODEL\" INTEGER NOT NULL ," + // 4: layoutModel
                "\"RECYCLE_COUNT\" INTEGER NOT NULL ," + // 5: recycleCount
                "\"PLAY_DURATION\" INTEGER NOT NULL ," + // 6: playDuration
                "\"HAS_LIMIT\" INTEGER NOT NULL ," + // 7: hasLimit
                "\"WEEK_DAYS\" TEXT," + // 8: weekDays
                "\"START_TIME\" TEXT," + // 9: startTime
                "\"END_TIME\" TEXT," + // 10: endTime
                "\"INDEX\" INTEGER NOT NULL ," + // 11: index
                "\"WINDOW_LAYOUT_PATTERN\" INTEGER NOT NULL );"); // 12: windowLayoutPattern
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false makes the statement fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROGRAM_NODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProgramNode entity) {
        // Statements can be reused across entities, so old bindings must be cleared; otherwise a
        // null field here would silently keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 unbound, so the insert stores NULL and SQLite assigns a
            // rowid.
            stmt.bindLong(1, id);
        }
 
        Long screenId = entity.getScreenId();
        if (screenId != null) {
            stmt.bindLong(2, screenId);
        }
 
        String programName = entity.getProgramName();
        if (programName != null) {
            stmt.bindString(3, programName);
        }
 
        String backgroundPicPath = entity.getBackgroundPicPath();
        if (backgroundPicPath != null) {
            stmt.bindString(4, backgroundPicPath);
        }
        // Primitive getters cannot return null, so slots 5 to 8 are bound unconditionally.
        stmt.bindLong(5, entity.getLayoutModel());
        stmt.bindLong(6, entity.getRecycleCount());
        stmt.bindLong(7, entity.getPlayDuration());
        stmt.bindLong(8, entity.getHasLimit());
 
        String weekDays = entity.getWeekDays();
        if (weekDays != null) {
            stmt.bindString(9, weekDays);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(10, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(11, endTime);
        }
        stmt.bindLong(12, entity.getIndex());
        stmt.bindLong(13, entity.getWindowLayoutPattern());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProgramNode entity) {
        // Same binding as the DatabaseStatement overload, written for the Android SQLiteStatement
        // type; both must change together when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long screenId = entity.getScreenId();
        if (screenId != null) {
            stmt.bindLong(2, screenId);
        }
 
        String programName = entity.getProgramName();
        if (programName != null) {
            stmt.bindString(3, programName);
        }
 
        String backgroundPicPath = entity.getBackgroundPicPath();
        if (backgroundPicPath != null) {
            stmt.bindString(4, backgroundPicPath);
        }
        stmt.bindLong(5, entity.getLayoutModel());
        stmt.bindLong(6, entity.getRecycleCount());
        stmt.bindLong(7, entity.getPlayDuration());
        stmt.bindLong(8, entity.getHasLimit());
 
        String weekDays = entity.getWeekDays();
        if (weekDays != null) {
            stmt.bindString(9, weekDays);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(10, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(11, endTime);
        }
        stmt.bindLong(12, entity.getIndex());
        stmt.bindLong(13, entity.getWindowLayoutPattern());
    }

    @Override
    protected final void attachEntity(ProgramNode entity) {
        super.attachEntity(entity);
        // Gives the entity the session so that its own code can reach related data; when the
        // one-argument constructor was used this passes null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is the first
        // of its thirteen columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProgramNode readEntity(Cursor cursor, int offset) {
        // Builds a new entity from thirteen consecutive columns starting at offset; with offset 5,
        // for example, layoutModel comes from column 9 and windowLayoutPattern from column 17.
        ProgramNode entity = new ProgramNode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // screenId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // programName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // backgroundPicPath
            cursor.getShort(offset + 4), // layoutModel
            cursor.getInt(offset + 5), // recycleCount
            cursor.getInt(offset + 6), // playDuration
            cursor.getShort(offset + 7), // hasLimit
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // weekDays
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // startTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // endTime
            cursor.getInt(offset + 11), // index
            cursor.getInt(offset + 12) // windowLayoutPattern
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ProgramNode entity, int offset) {
        // Overwrites every field of an existing entity with the row's values, keeping the same
        // column order as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScreenId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProgramName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBackgroundPicPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLayoutModel(cursor.getShort(offset + 4));
        entity.setRecycleCount(cursor.getInt(offset + 5));
        entity.setPlayDuration(cursor.getInt(offset + 6));
        entity.setHasLimit(cursor.getShort(offset + 7));
        entity.setWeekDays(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStartTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEndTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIndex(cursor.getInt(offset + 11));
        entity.setWindowLayoutPattern(cursor.getInt(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ProgramNode entity, long rowId) {
        // Copies the rowid SQLite assigned on insert into the entity so that later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ProgramNode entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProgramNode entity) {
        // Unlike getKey, this dereferences the entity, so the caller must pass a non-null one.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true declares that the entity's setters may be called, which
        // updateKeyAfterInsert and the three-argument readEntity depend on.
        return true;
    }
    
    /** Internal query for the program nodes that belong to a ScreenNode. */
    public List<ProgramNode> _queryScreenNode_ProgramNodes(Long screenId) {
        // The lock ensures only one thread builds and stores the shared query; later calls skip
        // the build.
        synchronized (this) {
            if (screenNode_ProgramNodesQuery == null) {
                QueryBuilder<ProgramNode> queryBuilder = queryBuilder();
                // The null passed to eq is only a placeholder for parameter 0, which is replaced
                // on every call.
                queryBuilder.where(Properties.ScreenId.eq(null));
                screenNode_ProgramNodesQuery = queryBuilder.build();
            }
        }
        // Works on a per-thread instance so that setting the parameter does not change the shared
        // query other threads use.
        Query<ProgramNode> query = screenNode_ProgramNodesQuery.forCurrentThread();
        // Parameter 0 is the SCREEN_ID placeholder; with screenId 7 the list holds every program
        // row whose SCREEN_ID is 7.
        query.setParameter(0, screenId);
        return query.list();
    }

}
