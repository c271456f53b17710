/*
 * Maps ScreenNode objects to and from rows of the SCREEN_NODE SQLite table for greenDAO's
 * AbstractDao, which calls these hooks when inserting, loading and refreshing screens. The order
 * of the seventeen properties fixes the column order that createTable, both bindValues overloads
 * and both readEntity methods share. The type, port, width and height are primitive ints in NOT
 * NULL columns and are always written. The text columns and the two Integer columns are nullable
 * and become SQL NULL when left unbound. The id assigned by SQLite on insert is written back into
 * the entity, and loaded entities receive the session this DAO was built with.
 */
package com.solnetia.ledcenter3.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solnetia.ledcenter3.treeview.node.ScreenNode;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SCREEN_NODE".
 */
public class ScreenNodeDao extends AbstractDao<ScreenNode, Long> {

    /**
     * Matches the quoted table name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "SCREEN_NODE";

    /**
     * Properties of entity ScreenNode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the 0-based column position when reading and one less than the 1-based bind
         * index; SizeModel, for example, is ordinal 14, bound at 15 and read from offset + 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property ScreenName = new Property(2, String.class, "screenName", false, "SCREEN_NAME");
        public final static Property IpAddress = new Property(3, String.class, "ipAddress", false, "IP_ADDRESS");
        public final static Property MacAddress = new Property(4, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property IpPort = new Property(5, int.class, "ipPort", false, "IP_PORT");
        public final static Property ScreenWidth = new Property(6, int.class, "screenWidth", false, "SCREEN_WIDTH");
        public final static Property ScreenHeight = new Property(7, int.class, "screenHeight", false, "SCREEN_HEIGHT");
        public final static Property Model = new Property(8, String.class, "model", false, "MODEL");
        public final static Property AppVserion = new Property(9, String.class, "appVserion", false, "APP_VSERION");
        public final static Property BosVserion = new Property(10, String.class, "bosVserion", false, "BOS_VSERION");
        public final static Property BoardPicturePath = new Property(11, String.class, "boardPicturePath", false, "BOARD_PICTURE_PATH");
        public final static Property IdCode = new Property(12, String.class, "idCode", false, "ID_CODE");
        public final static Property Cpid = new Property(13, String.class, "cpid", false, "CPID");
        public final static Property SizeModel = new Property(14, String.class, "sizeModel", false, "SIZE_MODEL");
        /**
         * Unlike the int properties, ColorModel and FontLibrarySurport use Integer, so their
         * columns have no NOT NULL and may hold NULL.
         */
        public final static Property ColorModel = new Property(15, Integer.class, "colorModel", false, "COLOR_MODEL");
        public final static Property FontLibrarySurport = new Property(16, Integer.class, "fontLibrarySurport", false, "FONT_LIBRARY_SURPORT");
    }

    /**
     * Only set by the two-argument constructor; with the one-argument form, attachEntity hands
     * entities null.
     */
    private DaoSession daoSession;

    public ScreenNodeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Stores the session for attachEntity to pass on to loaded entities.
     */
    public ScreenNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY and so acts as SQLite's rowid, getting a new value when an
        // insert leaves it unbound; only the four int fields carry NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SCREEN_NODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"SCREEN_NAME\" TEXT," + // 2: screenName
                "\"IP_ADDRESS\" TEXT," + // 3: ipAddress
                "\"MAC_ADDRESS\" TEXT," + // 4: macAddress
                "\"IP_PORT\" INTEGER NOT NULL ," + // 5: ipPort
                "\"SCREEN_WIDTH\" INTEGER NOT NULL ," + // 6: screenWidth
                "\"SCREEN_HEIGHT\" INTEGER NOT NULL ," + // 7: screenHeight
                "\"MODEL\" TEXT," + // 8: model
                "\"APP_VSERION\" TEXT," + // 9: appVserion
                "\"BOS_VSERION\" TEXT," + // 10: bosVserion
                "\"BOARD_PICTURE_PATH\" TEXT," + // 11: boardPicturePath
                "\"ID_CODE\" TEXT," + // 12: idCode
                "\"CPID\" TEXT," + // 13: cpid
                "\"SIZE_MODEL\" TEXT," + // 14: sizeModel
                "\"COLOR_MODEL\" INTEGER," + // 15: colorModel
                "\"FONT_LIBRARY_SURPORT\" INTEGER);"); // 16: fontLibrarySurport
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCREEN_NODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScreenNode entity) {
        // Clears earlier bindings on a reused statement, so a null field below ends up as NULL
        // rather than the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getType returns a primitive int, so this slot is always bound.
        stmt.bindLong(2, entity.getType());
 
        String screenName = entity.getScreenName();
        if (screenName != null) {
            stmt.bindString(3, screenName);
        }
 
        String ipAddress = entity.getIpAddress();
        if (ipAddress != null) {
            stmt.bindString(4, ipAddress);
        }
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(5, macAddress);
        }
        // Port, width and height are primitive and fill slots 6 to 8 on every call.
        stmt.bindLong(6, entity.getIpPort());
        stmt.bindLong(7, entity.getScreenWidth());
        stmt.bindLong(8, entity.getScreenHeight());
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(9, model);
        }
 
        String appVserion = entity.getAppVserion();
        if (appVserion != null) {
            stmt.bindString(10, appVserion);
        }
 
        String bosVserion = entity.getBosVserion();
        if (bosVserion != null) {
            stmt.bindString(11, bosVserion);
        }
 
        String boardPicturePath = entity.getBoardPicturePath();
        if (boardPicturePath != null) {
            stmt.bindString(12, boardPicturePath);
        }
 
        String idCode = entity.getIdCode();
        if (idCode != null) {
            stmt.bindString(13, idCode);
        }
 
        String cpid = entity.getCpid();
        if (cpid != null) {
            stmt.bindString(14, cpid);
        }
 
        String sizeModel = entity.getSizeModel();
        if (sizeModel != null) {
            stmt.bindString(15, sizeModel);
        }
 
        Integer colorModel = entity.getColorModel();
        if (colorModel != null) {
            // The Integer is widened to long for binding; when colorModel is null slot 16 stays
            // unbound and the column is stored as NULL.
            stmt.bindLong(16, colorModel);
        }
 
        Integer fontLibrarySurport = entity.getFontLibrarySurport();
        if (fontLibrarySurport != null) {
            stmt.bindLong(17, fontLibrarySurport);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScreenNode entity) {
        // Mirrors the DatabaseStatement overload slot for slot, for the Android SQLiteStatement
        // type; a change to the columns must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String screenName = entity.getScreenName();
        if (screenName != null) {
            stmt.bindString(3, screenName);
        }
 
        String ipAddress = entity.getIpAddress();
        if (ipAddress != null) {
            stmt.bindString(4, ipAddress);
        }
 
        String macAddress = entity.getMacAddress();
        if (macAddress != null) {
            stmt.bindString(5, macAddress);
        }
        stmt.bindLong(6, entity.getIpPort());
        stmt.bindLong(7, entity.getScreenWidth());
        stmt.bindLong(8, entity.getScreenHeight());
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(9, model);
        }
 
        String appVserion = entity.getAppVserion();
        if (appVserion != null) {
            stmt.bindString(10, appVserion);
        }
 
        String bosVserion = entity.getBosVserion();
        if (bosVserion != null) {
            stmt.bindString(11, bosVserion);
        }
 
        String boardPicturePath = entity.getBoardPicturePath();
        if (boardPicturePath != null) {
            stmt.bindString(12, boardPicturePath);
        }
 
        String idCode = entity.getIdCode();
        if (idCode != null) {
            stmt.bindString(13, idCode);
        }
 
        String cpid = entity.getCpid();
        if (cpid != null) {
            stmt.bindString(14, cpid);
        }
 
        String sizeModel = entity.getSizeModel();
        if (sizeModel != null) {
            stmt.bindString(15, sizeModel);
        }
 
        Integer colorModel = entity.getColorModel();
        if (colorModel != null) {
            stmt.bindLong(16, colorModel);
        }
 
        Integer fontLibrarySurport = entity.getFontLibrarySurport();
        if (fontLibrarySurport != null) {
            stmt.bindLong(17, fontLibrarySurport);
        }
    }

    @Override
    protected final void attachEntity(ScreenNode entity) {
        super.attachEntity(entity);
        // Hands the entity the session this DAO holds, which is null if the one-argument
        // constructor built it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first of this entity's seventeen columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ScreenNode readEntity(Cursor cursor, int offset) {
        // Constructs the entity from columns offset through offset + 16; with offset 0, for
        // instance, type comes from column 1 and fontLibrarySurport from column 16.
        ScreenNode entity = new ScreenNode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // screenName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ipAddress
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // macAddress
            cursor.getInt(offset + 5), // ipPort
            cursor.getInt(offset + 6), // screenWidth
            cursor.getInt(offset + 7), // screenHeight
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // model
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // appVserion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bosVserion
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // boardPicturePath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // idCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cpid
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sizeModel
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // colorModel
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // fontLibrarySurport
        );
        // Unlike the refreshing overload, the caller gets a fresh object built only from the
        // cursor row.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScreenNode entity, int offset) {
        // Refreshes an existing entity in place, setting every field from the row in the same
        // order as the constructor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setScreenName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIpAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMacAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIpPort(cursor.getInt(offset + 5));
        entity.setScreenWidth(cursor.getInt(offset + 6));
        entity.setScreenHeight(cursor.getInt(offset + 7));
        entity.setModel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAppVserion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBosVserion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBoardPicturePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIdCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCpid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSizeModel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Both Integer fields check isNull first, so a NULL column becomes null rather than the 0
        // that getInt would return.
        entity.setColorModel(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setFontLibrarySurport(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ScreenNode entity, long rowId) {
        // Stores the rowid produced by the insert as the entity's id so later updates and deletes
        // target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScreenNode entity) {
        // Accepts null and returns a null key for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScreenNode entity) {
        // Calls getId directly, so a null entity is not allowed here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True declares that the entity's setters may be used, which updateKeyAfterInsert and the
        // refreshing readEntity rely on.
        return true;
    }
    
}
