/*
 * Stores ItemNode objects as rows of one SQLite table through greenDAO's AbstractDao, keyed by a
 * nullable Long id. createTable and dropTable manage the schema. The two bindValues methods write
 * an entity into statement parameters 1 to 52, and readKey and both readEntity methods read cursor
 * columns offset+0 to offset+51 back. The column order in Properties, in the CREATE TABLE text, in
 * the binds and in the reads must therefore stay identical. The item type is stored as an integer
 * through one converter shared by writes and reads, and _queryWindowNode_ItemNodes lazily builds
 * and caches a query that selects the rows belonging to one window id.
 */
package com.solnetia.ledcenter3.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solnetia.ledcenter3.treeview.node.ItemNode;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Data access object whose generic parameters fix the entity type to ItemNode and the key type to
 * Long, which is what readKey, getKey and updateKeyAfterInsert return.
 */
public class ItemNodeDao extends AbstractDao<ItemNode, Long>{

  /**
   * Table name used by createTable, dropTable and the quoted identifiers in their SQL; renaming it
   * without migrating an existing database would point the DAO at a table that does not exist.
   */
  public static final String TABLENAME="ITEM_NODE";

  /**
   * Column metadata for queries, where each Property takes the ordinal (the column's index in the
   * cursor), the Java type, the entity field name, the primary-key flag and the SQL column name.
   * Ordinals run from 0 to 51 and must match both the column order in createTable and the offsets
   * used by readEntity.
   */
  public static class Properties{
    /**
     * The only primary-key property; its column "_id" is declared INTEGER PRIMARY KEY, so an
     * insert with a null id lets SQLite choose the row id.
     */
    public final static Property Id=new Property(0,Long.class,"id",true,"_id");
    /**
     * Foreign value linking an item to its window; _queryWindowNode_ItemNodes filters on this
     * column.
     */
    public final static Property WindowId=new Property(1,Long.class,"windowId",false,"WINDOW_ID");
    /**
     * Declared as Integer because the enum is stored as its converted integer value, not as the
     * enum itself.
     */
    public final static Property ItemType=new Property(2,Integer.class,"itemType",false,"ITEM_TYPE");
    public final static Property ItemName=new Property(3,String.class,"itemName",false,"ITEM_NAME");
    /**
     * Primitive types such as int.class here map to NOT NULL columns in createTable, while wrapper
     * and String types map to nullable columns.
     */
    public final static Property Speed=new Property(4,int.class,"speed",false,"SPEED");
    public final static Property StayTime=new Property(5,int.class,"stayTime",false,"STAY_TIME");
    public final static Property ShowPattern=new Property(6,short.class,"showPattern",false,"SHOW_PATTERN");
    public final static Property TxtContent=new Property(7,String.class,"txtContent",false,"TXT_CONTENT");
    public final static Property TransEnable=new Property(8,int.class,"transEnable",false,"TRANS_ENABLE");
    public final static Property Compress=new Property(9,short.class,"compress",false,"COMPRESS");
    public final static Property TxtColor=new Property(10,int.class,"txtColor",false,"TXT_COLOR");
    public final static Property TxtSize=new Property(11,int.class,"txtSize",false,"TXT_SIZE");
    public final static Property ContentPattern=new Property(12,short.class,"contentPattern",false,"CONTENT_PATTERN");
    public final static Property LineHeightEnable=new Property(13,short.class,"lineHeightEnable",false,"LINE_HEIGHT_ENABLE");
    public final static Property LineHeight=new Property(14,int.class,"lineHeight",false,"LINE_HEIGHT");
    public final static Property YOffset=new Property(15,int.class,"yOffset",false,"Y_OFFSET");
    public final static Property LineTween=new Property(16,int.class,"lineTween",false,"LINE_TWEEN");
    public final static Property HAlign=new Property(17,short.class,"hAlign",false,"H_ALIGN");
    public final static Property VAlign=new Property(18,short.class,"vAlign",false,"V_ALIGN");
    public final static Property Bold=new Property(19,short.class,"bold",false,"BOLD");
    public final static Property Underline=new Property(20,short.class,"underline",false,"UNDERLINE");
    public final static Property Italic=new Property(21,short.class,"italic",false,"ITALIC");
    public final static Property TxtStyle=new Property(22,String.class,"txtStyle",false,"TXT_STYLE");
    public final static Property TxtBgColor=new Property(23,int.class,"txtBgColor",false,"TXT_BG_COLOR");
    public final static Property WindowColor=new Property(24,int.class,"windowColor",false,"WINDOW_COLOR");
    public final static Property ChangeFB=new Property(25,short.class,"changeFB",false,"CHANGE_FB");
    public final static Property ColorFullTxt=new Property(26,short.class,"colorFullTxt",false,"COLOR_FULL_TXT");
    public final static Property ColorTxtBg=new Property(27,String.class,"colorTxtBg",false,"COLOR_TXT_BG");
    public final static Property ColorFont=new Property(28,short.class,"colorFont",false,"COLOR_FONT");
    public final static Property ColorFontScr=new Property(29,String.class,"colorFontScr",false,"COLOR_FONT_SCR");
    public final static Property TimeZone=new Property(30,String.class,"timeZone",false,"TIME_ZONE");
    public final static Property IsChina=new Property(31,short.class,"isChina",false,"IS_CHINA");
    public final static Property TweentyFour=new Property(32,short.class,"tweentyFour",false,"TWEENTY_FOUR");
    public final static Property TwoDigitYear=new Property(33,short.class,"twoDigitYear",false,"TWO_DIGIT_YEAR");
    public final static Property Branch=new Property(34,short.class,"branch",false,"BRANCH");
    public final static Property Year=new Property(35,short.class,"year",false,"YEAR");
    public final static Property Month=new Property(36,short.class,"month",false,"MONTH");
    public final static Property Day=new Property(37,short.class,"day",false,"DAY");
    public final static Property Week=new Property(38,short.class,"week",false,"WEEK");
    public final static Property Hour=new Property(39,short.class,"hour",false,"HOUR");
    public final static Property Min=new Property(40,short.class,"min",false,"MIN");
    public final static Property Sec=new Property(41,short.class,"sec",false,"SEC");
    public final static Property TimeHand=new Property(42,short.class,"timeHand",false,"TIME_HAND");
    public final static Property TimeDegree=new Property(43,short.class,"timeDegree",false,"TIME_DEGREE");
    public final static Property TimePattern=new Property(44,short.class,"timePattern",false,"TIME_PATTERN");
    public final static Property Flicker=new Property(45,short.class,"flicker",false,"FLICKER");
    public final static Property TempOrHumi=new Property(46,short.class,"tempOrHumi",false,"TEMP_OR_HUMI");
    public final static Property TempType=new Property(47,short.class,"tempType",false,"TEMP_TYPE");
    public final static Property ImagePath=new Property(48,String.class,"imagePath",false,"IMAGE_PATH");
    public final static Property ScaleType=new Property(49,short.class,"scaleType",false,"SCALE_TYPE");
    public final static Property AntiShow=new Property(50,short.class,"antiShow",false,"ANTI_SHOW");
    /**
     * Last property, ordinal 51; a new column would need ordinal 52, a matching createTable entry,
     * bind index 53 and read offset 52.
     */
    public final static Property Repeat=new Property(51,int.class, "repeat", false, "REPEAT");
  }

  /**
   * Built once on first use of _queryWindowNode_ItemNodes and reused afterwards; guarded by
   * synchronized(this) only while it is being created.
   */
  private Query<ItemNode>windowNode_ItemNodesQuery;
  /**
   * Single converter instance used by both bindValues methods and both readEntity methods, so an
   * ItemType written as an integer is read back through the same mapping.
   */
  private final ItemNode.ItemTypeConverter itemTypeConverter=new ItemNode.ItemTypeConverter();

  /**
   * Builds the DAO from greenDAO's configuration alone, with no session attached.
   */
  public ItemNodeDao(DaoConfig config) {
    super(config);
  }

  /**
   * Builds the DAO with a session, the form greenDAO uses when DAOs are created together by a
   * DaoSession.
   */
  public ItemNodeDao(DaoConfig config,DaoSession daoSession){
    super(config,daoSession);
  }

  /**
   * Creates the table with 52 columns in ordinal order; with ifNotExists true the SQL becomes
   * CREATE TABLE IF NOT EXISTS "ITEM_NODE", so calling it on an existing database does not fail.
   */
  public static void createTable(Database db,boolean ifNotExists){
    // Chooses the optional clause; note the trailing space so it joins cleanly with the quoted
    // table name.
    String constraint=ifNotExists?"IF NOT EXISTS ":"";
    // Object-typed fields (id, windowId, itemType and the String fields) get nullable columns, and
    // every primitive field gets INTEGER NOT NULL, matching which fields bindValues may leave
    // unbound.
    db.execSQL("CREATE TABLE "+constraint+"\""+TABLENAME+"\" (" +
            "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
            "\"WINDOW_ID\" INTEGER," + // 1: windowId
            "\"ITEM_TYPE\" INTEGER," + // 2: itemType
            "\"ITEM_NAME\" TEXT," + // 3: itemName
            "\"SPEED\" INTEGER NOT NULL ," + // 4: speed
            "\"STAY_TIME\" INTEGER NOT NULL ," + // 5: stayTime
            "\"SHOW_PATTERN\" INTEGER NOT NULL ," + // 6: showPattern
            "\"TXT_CONTENT\" TEXT," + // 7: txtContent
            "\"TRANS_ENABLE\" INTEGER NOT NULL ," + // 8: transEnable
            "\"COMPRESS\" INTEGER NOT NULL ," + // 9: compress
            "\"TXT_COLOR\" INTEGER NOT NULL ," + // 10: txtColor
            "\"TXT_SIZE\" INTEGER NOT NULL ," + // 11: txtSize
            "\"CONTENT_PATTERN\" INTEGER NOT NULL ," + // 12: contentPattern
            "\"LINE_HEIGHT_ENABLE\" INTEGER NOT NULL ," + // 13: lineHeightEnable
            "\"LINE_HEIGHT\" INTEGER NOT NULL ," + // 14: lineHeight
            "\"Y_OFFSET\" INTEGER NOT NULL ," + // 15: yOffset
            "\"LINE_TWEEN\" INTEGER NOT NULL ," + // 16: lineTween
            "\"H_ALIGN\" INTEGER NOT NULL ," + // 17: hAlign
            "\"V_ALIGN\" INTEGER NOT NULL ," + // 18: vAlign
            "\"BOLD\" INTEGER NOT NULL ," + // 19: bold
            "\"UNDERLINE\" INTEGER NOT NULL ," + // 20: underline
            "\"ITALIC\" INTEGER NOT NULL ," + // 21: italic
            "\"TXT_STYLE\" TEXT," + // 22: txtStyle
            "\"TXT_BG_COLOR\" INTEGER NOT NULL ," + // 23: txtBgColor
            "\"WINDOW_COLOR\" INTEGER NOT NULL ," + // 24: windowColor
            "\"CHANGE_FB\" INTEGER NOT NULL ," + // 25: changeFB
            "\"COLOR_FULL_TXT\" INTEGER NOT NULL ," + // 26: colorFullTxt
            "\"COLOR_TXT_BG\" TEXT," + // 27: colorTxtBg
            "\"COLOR_FONT\" INTEGER NOT NULL ," + // 28: colorFont
            "\"COLOR_FONT_SCR\" TEXT," + // 29: colorFontScr
            "\"TIME_ZONE\" TEXT," + // 30: timeZone
            "\"IS_CHINA\" INTEGER NOT NULL ," + // 31: isChina
            "\"TWEENTY_FOUR\" INTEGER NOT NULL ," + // 32: tweentyFour
            "\"TWO_DIGIT_YEAR\" INTEGER NOT NULL ," + // 33: twoDigitYear
            "\"BRANCH\" INTEGER NOT NULL ," + // 34: branch
            "\"YEAR\" INTEGER NOT NULL ," + // 35: year
            "\"MONTH\" INTEGER NOT NULL ," + // 36: month
            "\"DAY\" INTEGER NOT NULL ," + // 37: day
            "\"WEEK\" INTEGER NOT NULL ," + // 38: week
            "\"HOUR\" INTEGER NOT NULL ," + // 39: hour
            "\"MIN\" INTEGER NOT NULL ," + // 40: min
            "\"SEC\" INTEGER NOT NULL ," + // 41: sec
            "\"TIME_HAND\" INTEGER NOT NULL ," + // 42: timeHand
            "\"TIME_DEGREE\" INTEGER NOT NULL ," + // 43: timeDegree
            "\"TIME_PATTERN\" INTEGER NOT NULL ," + // 44: timePattern
            "\"FLICKER\" INTEGER NOT NULL ," + // 45: flicker
            "\"TEMP_OR_HUMI\" INTEGER NOT NULL ," + // 46: tempOrHumi
            "\"TEMP_TYPE\" INTEGER NOT NULL ," + // 47: tempType
            "\"IMAGE_PATH\" TEXT," + // 48: imagePath
            "\"SCALE_TYPE\" INTEGER NOT NULL ," + // 49: scaleType
            "\"ANTI_SHOW\" INTEGER NOT NULL ," + // 50: antiShow
            "\"REPEAT\" INTEGER NOT NULL );"); // 51: repeat
  }

  /**
   * Drops the table; with ifExists false, dropping a table that is absent raises an SQL error
   * instead of doing nothing.
   */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
    db.execSQL(sql);
  }

  /**
   * Binds one entity into a reusable greenDAO statement, with parameter n taking column n-1, so
   * parameter 1 is "_id" and parameter 52 is "REPEAT".
   */
  @Override
  protected final void bindValues(DatabaseStatement stmt, ItemNode entity) {
    // Needed because statements are reused and nullable fields are skipped rather than bound;
    // without clearing, a null itemName would silently keep the previous entity's value instead of
    // becoming NULL.
    stmt.clearBindings();

    Long id=entity.getId();
    // A null id is left unbound and so inserts as NULL, which lets SQLite assign a new row id that
    // updateKeyAfterInsert then copies back.
    if(id!=null){
      stmt.bindLong(1,id);
    }

    Long windowId=entity.getWindowId();
    if(windowId!=null){
      stmt.bindLong(2,windowId);
    }

    // The enum is turned into an integer by the shared converter before binding; a null type
    // leaves column ITEM_TYPE as NULL.
    ItemNode.ItemType itemType=entity.getItemType();
    if(itemType!=null){
      stmt.bindLong(3,itemTypeConverter.convertToDatabaseValue(itemType));
    }

    String itemName=entity.getItemName();
    if(itemName!=null){
      stmt.bindString(4,itemName);
    }
    // Primitive fields are always bound, since their getters cannot return null and their columns
    // are NOT NULL.
    stmt.bindLong(5, entity.getSpeed());
    stmt.bindLong(6, entity.getStayTime());
    stmt.bindLong(7, entity.getShowPattern());

    String txtContent = entity.getTxtContent();
    if (txtContent != null) {
      stmt.bindString(8, txtContent);
    }
    stmt.bindLong(9, entity.getTransEnable());
    stmt.bindLong(10, entity.getCompress());
    stmt.bindLong(11, entity.getTxtColor());
    stmt.bindLong(12, entity.getTxtSize());
    stmt.bindLong(13, entity.getContentPattern());
    stmt.bindLong(14, entity.getLineHeightEnable());
    stmt.bindLong(15, entity.getLineHeight());
    stmt.bindLong(16, entity.getYOffset());
    stmt.bindLong(17, entity.getLineTween());
    stmt.bindLong(18, entity.getHAlign());
    stmt.bindLong(19, entity.getVAlign());
    stmt.bindLong(20, entity.getBold());
    stmt.bindLong(21, entity.getUnderline());
    stmt.bindLong(22, entity.getItalic());

    String txtStyle = entity.getTxtStyle();
    if (txtStyle != null) {
      stmt.bindString(23, txtStyle);
    }
    stmt.bindLong(24, entity.getTxtBgColor());
    stmt.bindLong(25, entity.getWindowColor());
    stmt.bindLong(26, entity.getChangeFB());
    stmt.bindLong(27, entity.getColorFullTxt());

    String colorTxtBg = entity.getColorTxtBg();
    if (colorTxtBg != null) {
      stmt.bindString(28, colorTxtBg);
    }
    stmt.bindLong(29, entity.getColorFont());

    String colorFontScr = entity.getColorFontScr();
    if (colorFontScr != null) {
      stmt.bindString(30, colorFontScr);
    }

    String timeZone = entity.getTimeZone();
    if (timeZone != null) {
      stmt.bindString(31, timeZone);
    }
    stmt.bindLong(32, entity.getIsChina());
    stmt.bindLong(33, entity.getTweentyFour());
    stmt.bindLong(34, entity.getTwoDigitYear());
    stmt.bindLong(35, entity.getBranch());
    stmt.bindLong(36, entity.getYear());
    stmt.bindLong(37, entity.getMonth());
    stmt.bindLong(38, entity.getDay());
    stmt.bindLong(39, entity.getWeek());
    stmt.bindLong(40, entity.getHour());
    stmt.bindLong(41, entity.getMin());
    stmt.bindLong(42, entity.getSec());
    stmt.bindLong(43, entity.getTimeHand());
    stmt.bindLong(44, entity.getTimeDegree());
    stmt.bindLong(45, entity.getTimePattern());
    stmt.bindLong(46, entity.getFlicker());
    stmt.bindLong(47, entity.getTempOrHumi());
    stmt.bindLong(48, entity.getTempType());

    String imagePath = entity.getImagePath();
    if (imagePath != null) {
      stmt.bindString(49, imagePath);
    }
    stmt.bindLong(50, entity.getScaleType());
    stmt.bindLong(51, entity.getAntiShow());
    // Final parameter, index 52, for column REPEAT (ordinal 51); the parameter count must equal
    // the column count in the insert statement.
    stmt.bindLong(52, entity.getRepeat());
  }

  /**
   * Same mapping as the DatabaseStatement overload but for the Android SQLiteStatement type; the
   * two bodies must be changed together or the two statement paths will store different data.
   */
  @Override
  protected final void bindValues(SQLiteStatement stmt, ItemNode entity) {
    // Clears old parameters for the same reason as the other overload: skipped null fields must
    // not inherit values from a previously bound entity.
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }

    Long windowId = entity.getWindowId();
    if (windowId != null) {
      stmt.bindLong(2, windowId);
    }

    // Converts the enum to its integer form through the same converter used when reading, keeping
    // the round trip consistent.
    ItemNode.ItemType itemType = entity.getItemType();
    if (itemType != null) {
      stmt.bindLong(3, itemTypeConverter.convertToDatabaseValue(itemType));
    }

    String itemName = entity.getItemName();
    if (itemName != null) {
      stmt.bindString(4, itemName);
    }
    stmt.bindLong(5, entity.getSpeed());
    stmt.bindLong(6, entity.getStayTime());
    stmt.bindLong(7, entity.getShowPattern());

    String txtContent = entity.getTxtContent();
    if (txtContent != null) {
      stmt.bindString(8, txtContent);
    }
    stmt.bindLong(9, entity.getTransEnable());
    stmt.bindLong(10, entity.getCompress());
    stmt.bindLong(11, entity.getTxtColor());
    stmt.bindLong(12, entity.getTxtSize());
    stmt.bindLong(13, entity.getContentPattern());
    stmt.bindLong(14, entity.getLineHeightEnable());
    stmt.bindLong(15, entity.getLineHeight());
    stmt.bindLong(16, entity.getYOffset());
    stmt.bindLong(17, entity.getLineTween());
    stmt.bindLong(18, entity.getHAlign());
    stmt.bindLong(19, entity.getVAlign());
    stmt.bindLong(20, entity.getBold());
    stmt.bindLong(21, entity.getUnderline());
    stmt.bindLong(22, entity.getItalic());

    String txtStyle = entity.getTxtStyle();
    if (txtStyle != null) {
      stmt.bindString(23, txtStyle);
    }
    stmt.bindLong(24, entity.getTxtBgColor());
    stmt.bindLong(25, entity.getWindowColor());
    stmt.bindLong(26, entity.getChangeFB());
    stmt.bindLong(27, entity.getColorFullTxt());

    String colorTxtBg = entity.getColorTxtBg();
    if (colorTxtBg != null) {
      stmt.bindString(28, colorTxtBg);
    }
    stmt.bindLong(29, entity.getColorFont());

    String colorFontScr = entity.getColorFontScr();
    if (colorFontScr != null) {
      stmt.bindString(30, colorFontScr);
    }

    String timeZone = entity.getTimeZone();
    if (timeZone != null) {
      stmt.bindString(31, timeZone);
    }
    stmt.bindLong(32, entity.getIsChina());
    stmt.bindLong(33, entity.getTweentyFour());
    stmt.bindLong(34, entity.getTwoDigitYear());
    stmt.bindLong(35, entity.getBranch());
    stmt.bindLong(36, entity.getYear());
    stmt.bindLong(37, entity.getMonth());
    stmt.bindLong(38, entity.getDay());
    stmt.bindLong(39, entity.getWeek());
    stmt.bindLong(40, entity.getHour());
    stmt.bindLong(41, entity.getMin());
    stmt.bindLong(42, entity.getSec());
    stmt.bindLong(43, entity.getTimeHand());
    stmt.bindLong(44, entity.getTimeDegree());
    stmt.bindLong(45, entity.getTimePattern());
    stmt.bindLong(46, entity.getFlicker());
    stmt.bindLong(47, entity.getTempOrHumi());
    stmt.bindLong(48, entity.getTempType());

    String imagePath = entity.getImagePath();
    if (imagePath != null) {
      stmt.bindString(49, imagePath);
    }
    stmt.bindLong(50, entity.getScaleType());
    stmt.bindLong(51, entity.getAntiShow());
    // Last bind, parameter 52 for REPEAT, mirroring the other overload.
    stmt.bindLong(52, entity.getRepeat());
  }

  /**
   * Reads only the primary key from column offset+0; the offset lets this work when the entity's
   * columns do not start at cursor column 0, for example in a joined result.
   */
  @Override
  public Long readKey(Cursor cursor, int offset) {
    // Returns null for a NULL "_id" rather than 0, which getLong would give for a NULL column.
    return cursor.isNull(offset+0)?null:cursor.getLong(offset+0);
  }

  @Override
  public ItemNode readEntity(Cursor cursor, int offset) {
    // Nullable columns are checked with isNull before reading, while NOT NULL columns are read
    // directly as int or short according to the Property type, so a row with offset 0 fills speed
    // from column 4 and repeat from column 51.
    ItemNode entity=new ItemNode(
              cursor.isNull(offset+0)?null: cursor.getLong(offset+0),
              cursor.isNull(offset+1)?null: cursor.getLong(offset+1),
              cursor.isNull(offset+2)?null: itemTypeConverter.convertToEntityProperty(cursor.getInt(offset+2)),
              cursor.isNull(offset+3)?null: cursor.getString(offset+3),
              cursor.getInt(offset+4),
              cursor.getInt(offset+5),
              cursor.getShort(offset+6),
              cursor.isNull(offset+7)?null: cursor.getString(offset+7),
              cursor.getInt(offset+8),
              cursor.getShort(offset+9),
              cursor.getInt(offset+10),
              cursor.getInt(offset+11),
              cursor.getShort(offset+12),
              cursor.getShort(offset+13),
              cursor.getInt(offset+14),
              cursor.getInt(offset+15),
              cursor.getInt(offset+16),
              cursor.getShort(offset+17),
              cursor.getShort(offset+18),
              cursor.getShort(offset+19),
              cursor.getShort(offset+20),
              cursor.getShort(offset+21),
              cursor.isNull(offset+22)?null: cursor.getString(offset+22),
              cursor.getInt(offset+23),
              cursor.getInt(offset+24),
              cursor.getShort(offset+25),
              cursor.getShort(offset+26),
              cursor.isNull(offset+27)?null: cursor.getString(offset+27),
              cursor.getShort(offset+28),
              cursor.isNull(offset+29)?null: cursor.getString(offset+29),
              cursor.isNull(offset+30)?null: cursor.getString(offset+30),
              cursor.getShort(offset+31),
              cursor.getShort(offset+32),
              cursor.getShort(offset+33),
              cursor.getShort(offset+34),
              cursor.getShort(offset+35),
              cursor.getShort(offset+36),
              cursor.getShort(offset+37),
              cursor.getShort(offset+38),
              cursor.getShort(offset+39),
              cursor.getShort(offset+40),
              cursor.getShort(offset+41),
              cursor.getShort(offset+42),
              cursor.getShort(offset+43),
              cursor.getShort(offset+44),
              cursor.getShort(offset+45),
              cursor.getShort(offset+46),
              cursor.getShort(offset+47),
              cursor.isNull(offset+48)?null: cursor.getString(offset+48),
              cursor.getShort(offset+49),
              cursor.getShort(offset+50),
              cursor.getInt(offset+51)
              );
    // The returned entity carries the row's id, so the DAO can use it as a key for later updates.
    return entity;
  }

  /**
   * Overwrites every field of an existing entity from the cursor, reading the same columns as the
   * constructing readEntity, so the two lists of reads must be kept in step.
   */
  @Override
  public void readEntity(Cursor cursor, ItemNode entity, int offset) {
    entity.setId(cursor.isNull(offset+0)?null: cursor.getLong(offset+0));

    entity.setWindowId(cursor.isNull(offset+1)?null: cursor.getLong(offset+1));

    // Nullable type column: NULL gives a null ItemType, and any other value goes through the
    // shared converter.
    entity.setItemType(cursor.isNull(offset+2)?null: itemTypeConverter.convertToEntityProperty(cursor.getInt(offset+2)));
    entity.setItemName(cursor.isNull(offset+3)?null: cursor.getString(offset+3));
    entity.setSpeed(cursor.getInt(offset + 4));
    entity.setStayTime(cursor.getInt(offset + 5));
    entity.setShowPattern(cursor.getShort(offset + 6));
    entity.setTxtContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    entity.setTransEnable(cursor.getInt(offset + 8));
    entity.setCompress(cursor.getShort(offset + 9));
    entity.setTxtColor(cursor.getInt(offset + 10));
    entity.setTxtSize(cursor.getInt(offset + 11));
    entity.setContentPattern(cursor.getShort(offset + 12));
    entity.setLineHeightEnable(cursor.getShort(offset + 13));
    entity.setLineHeight(cursor.getInt(offset + 14));
    entity.setYOffset(cursor.getInt(offset + 15));
    entity.setLineTween(cursor.getInt(offset + 16));
    entity.setHAlign(cursor.getShort(offset + 17));
    entity.setVAlign(cursor.getShort(offset + 18));
    entity.setBold(cursor.getShort(offset + 19));
    entity.setUnderline(cursor.getShort(offset + 20));
    entity.setItalic(cursor.getShort(offset + 21));
    entity.setTxtStyle(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    entity.setTxtBgColor(cursor.getInt(offset + 23));
    entity.setWindowColor(cursor.getInt(offset + 24));
    entity.setChangeFB(cursor.getShort(offset + 25));
    entity.setColorFullTxt(cursor.getShort(offset + 26));
    entity.setColorTxtBg(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
    entity.setColorFont(cursor.getShort(offset + 28));
    entity.setColorFontScr(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
    entity.setTimeZone(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
    entity.setIsChina(cursor.getShort(offset + 31));
    entity.setTweentyFour(cursor.getShort(offset + 32));
    entity.setTwoDigitYear(cursor.getShort(offset + 33));
    entity.setBranch(cursor.getShort(offset + 34));
    entity.setYear(cursor.getShort(offset + 35));
    entity.setMonth(cursor.getShort(offset + 36));
    entity.setDay(cursor.getShort(offset + 37));
    entity.setWeek(cursor.getShort(offset + 38));
    entity.setHour(cursor.getShort(offset + 39));
    entity.setMin(cursor.getShort(offset + 40));
    entity.setSec(cursor.getShort(offset + 41));
    entity.setTimeHand(cursor.getShort(offset + 42));
    entity.setTimeDegree(cursor.getShort(offset + 43));
    entity.setTimePattern(cursor.getShort(offset + 44));
    entity.setFlicker(cursor.getShort(offset + 45));
    entity.setTempOrHumi(cursor.getShort(offset + 46));
    entity.setTempType(cursor.getShort(offset + 47));
    entity.setImagePath(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
    entity.setScaleType(cursor.getShort(offset + 49));
    entity.setAntiShow(cursor.getShort(offset + 50));
    // Last read, column offset+51, for repeat, matching bind parameter 52.
    entity.setRepeat(cursor.getInt(offset + 51));
  }

  /**
   * Called after an insert with the row id SQLite returned; for example an entity inserted with a
   * null id that receives row 7 gets id 7, and 7 is also returned as the key.
   */
  @Override
  protected final Long updateKeyAfterInsert(ItemNode entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(ItemNode entity) {
    return entity!=null?entity.getId():null;
  }

  @Override
  public boolean hasKey(ItemNode entity) {
    return entity.getId()!=null;
  }

  /**
  * Internal query to resolve the "itemNodes" to-many relationship of WindowNode.
  */
  public List<ItemNode> _queryWindowNode_ItemNodes(Long windowId) {
    // Lock on the DAO, so two threads that both find the cached query missing do not each build
    // one.
    synchronized(this) {
      if(windowNode_ItemNodesQuery==null){
        QueryBuilder<ItemNode> queryBuilder=this.queryBuilder();
        // eq(null) only reserves parameter 0 in the built query; the real window id is supplied
        // later through setParameter.
        queryBuilder.where(Properties.WindowId.eq(null));
        windowNode_ItemNodesQuery=queryBuilder.build();
      }
    }
    // forCurrentThread returns a copy tied to the calling thread, so setting the parameter does
    // not disturb the same query being used by another thread.
    Query<ItemNode> query=windowNode_ItemNodesQuery.forCurrentThread();
    // Fills parameter 0; a null windowId is passed through unchanged to the equality test.
    query.setParameter(0,windowId);
    // Runs the query and loads the matching rows into a list, which is empty when no rows match.
    return query.list();
  }

  @Override
  protected final boolean isEntityUpdateable(){
    return true;
  }


}
