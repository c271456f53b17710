/*
 * Opens the database through DaoMaster's OpenHelper and, when the schema version changes, passes
 * the screen, program, window and item DAO classes to MigrationHelper.migrate. A listener supplies
 * the DaoMaster routines that drop and recreate all tables.
 */
package com.solnetia.ledcenter3.greendao.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.solnetia.ledcenter3.greendao.dao.DaoMaster;
import com.solnetia.ledcenter3.greendao.dao.ItemNodeDao;
import com.solnetia.ledcenter3.greendao.dao.ProgramNodeDao;
import com.solnetia.ledcenter3.greendao.dao.ScreenNodeDao;
import com.solnetia.ledcenter3.greendao.dao.WindowNodeDao;

import org.greenrobot.greendao.database.Database;

public class CustomOpenHelper extends DaoMaster.OpenHelper {
    public CustomOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The listener routes table dropping and recreation to DaoMaster, so the rebuilt schema is
        // whatever DaoMaster creates; the trailing class list names the tables handed to the
        // migration.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, ScreenNodeDao.class, ProgramNodeDao.class, WindowNodeDao.class, ItemNodeDao.class);
    }
}
