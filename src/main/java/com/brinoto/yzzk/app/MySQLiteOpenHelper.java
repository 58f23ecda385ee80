package com.brinoto.yzzk.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.brinoto.yzzk.greendao.DaoMaster;
import com.brinoto.yzzk.greendao.DownloadRecordDao;
import com.brinoto.yzzk.greendao.IssueDao;
import com.brinoto.yzzk.greendao.WordDao;

import org.greenrobot.greendao.database.Database;

/**
 * Overrides the upgrade path so existing rows survive schema changes.
 */
public class MySQLiteOpenHelper extends DaoMaster.DevOpenHelper {
    /**
     * Creates a new database StandardDatabase manager object to open and close database
     * connections. Call {@link #getWritableDb()} to open a database connection.
     *
     * @param context application context. NOT null.
     * @param dbName  the name of the database. NOT null.
     * @param factory an optional factory class that is called to instantiate a cursor when query is
     *                called, or null for default
     */
    public MySQLiteOpenHelper(Context context, String dbName, SQLiteDatabase.CursorFactory
            factory) {
        super(context, dbName, factory);
    }

    /**
     * Only the three listed DAO tables are migrated; a new DAO must be added to that list. Any
     * exception falls back to DevOpenHelper's upgrade, which drops the data.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 不執行原來的方法（會把既有數據DROP掉）

        try {
            // 添加新表或字段
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                // The listener lets MigrationHelper recreate the schema from the current DAO
                // definitions.
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, DownloadRecordDao.class, WordDao.class, IssueDao.class);
        }
        catch (Exception e) {
            // The fallback loses stored data but leaves the current schema.
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
