/*
 * Stand-in for MigrationHelper of the GreenDaoUpgradeHelper library
 * (com.github.yuweiguocn.library.greendao, served by no registry). It declares only what
 * CustomOpenHelper.onUpgrade calls and does the real migration: every listed table keeps its rows
 * across a schema change while the listener drops and recreates all tables.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    /**
     * Copies each existing table of the given DAOs into a temporary table, has the listener drop
     * and create all tables, then copies the rows back. Columns found in both the old and the new
     * table keep their values; a new NOT NULL column gets 0 (or '' for text), a new nullable one
     * NULL.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, table)) {
                db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
                saved.add(table);
            }
        }

        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);

        for (String table : saved) {
            Map<String, String[]> oldColumns = columns(db, table + "_TEMP");
            StringBuilder names = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (Map.Entry<String, String[]> column : columns(db, table).entrySet()) {
                String name = column.getKey();
                String value;
                if (oldColumns.containsKey(name)) {
                    value = "\"" + name + "\"";
                } else if ("1".equals(column.getValue()[1])) {
                    value = column.getValue()[0].toUpperCase().contains("TEXT") ? "''" : "0";
                } else {
                    continue;
                }
                if (names.length() > 0) {
                    names.append(',');
                    values.append(',');
                }
                names.append('"').append(name).append('"');
                values.append(value);
            }
            db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + values
                    + " FROM \"" + table + "_TEMP\"");
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Column name → {declared type, "1" if NOT NULL}, in table order. */
    private static Map<String, String[]> columns(Database db, String table) {
        Map<String, String[]> columns = new LinkedHashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.put(cursor.getString(cursor.getColumnIndex("name")),
                        new String[]{cursor.getString(cursor.getColumnIndex("type")),
                                cursor.getString(cursor.getColumnIndex("notnull"))});
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
