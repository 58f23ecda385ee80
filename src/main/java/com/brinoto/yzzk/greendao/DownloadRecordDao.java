/*
 * greenDAO mapping between DownloadRecord objects and the DOWNLOAD_RECORD table. Properties gives
 * each column its ordinal and name, and createTable defines the columns in the same order.
 * bindValues writes an entity into an insert or update statement by 1-based parameter index, and
 * the readEntity methods build or refill an entity from a cursor by 0-based column offset. The row
 * id is the key: it is null before insert and set from the new row id afterwards. These four
 * places must keep the same column order.
 */
package com.brinoto.yzzk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brinoto.yzzk.service.download.DownloadRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOWNLOAD_RECORD".
*/
public class DownloadRecordDao extends AbstractDao<DownloadRecord, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_RECORD";

    /**
     * Properties of entity DownloadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag and the column name _id; the type is Long, so a
         * record not yet inserted can hold null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Maps to a UNIQUE column, so two records cannot share a downloadKey.
         */
        public final static Property DownloadKey = new Property(1, String.class, "downloadKey", false, "downloadKey");
        public final static Property Desc = new Property(2, String.class, "desc", false, "desc");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "filePath");
        /**
         * Stored as plain text, not as an enum column, and written only when it is non-null.
         */
        public final static Property DownloadStatus = new Property(4, String.class, "downloadStatus", false, "downloadStatus");
        /**
         * A primitive int, so it is always bound and the column is NOT NULL; the column name is
         * spelled exactly as here.
         */
        public final static Property DownLoadProgress = new Property(5, int.class, "downLoadProgress", false, "downLoadProgress");
        /**
         * A primitive long, stored in a NOT NULL INTEGER column.
         */
        public final static Property StartDownloadTime = new Property(6, long.class, "startDownloadTime", false, "startDownloadTime");
        public final static Property IssueCode = new Property(7, String.class, "issueCode", false, "issueCode");
        public final static Property IssueTitle = new Property(8, String.class, "issueTitle", false, "issueTitle");
        public final static Property IssueCover = new Property(9, String.class, "issueCover", false, "issueCover");
    }


    /**
     * Session-free constructor; DaoSession uses the two-argument form so that the DAO belongs to a
     * session.
     */
    public DownloadRecordDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE does nothing when the table is already there; without it, a
        // second create throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. Inserting a second
        // record with an existing downloadKey fails on the UNIQUE constraint. Progress and start
        // time are NOT NULL, which matches their always-bound primitive getters.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"downloadKey\" TEXT UNIQUE ," + // 1: downloadKey
                "\"desc\" TEXT," + // 2: desc
                "\"filePath\" TEXT," + // 3: filePath
                "\"downloadStatus\" TEXT," + // 4: downloadStatus
                "\"downLoadProgress\" INTEGER NOT NULL ," + // 5: downLoadProgress
                "\"startDownloadTime\" INTEGER NOT NULL ," + // 6: startDownloadTime
                "\"issueCode\" TEXT," + // 7: issueCode
                "\"issueTitle\" TEXT," + // 8: issueTitle
                "\"issueCover\" TEXT);"); // 9: issueCover
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so the drop does not throw when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadRecord entity) {
        // A reused statement still holds the last entity's values. Clearing first means any field
        // skipped below because it is null is written as SQL NULL, not as the previous record's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, one above the Property ordinal: id is ordinal 0 and
            // parameter 1.
            stmt.bindLong(1, id);
        }
 
        String downloadKey = entity.getDownloadKey();
        if (downloadKey != null) {
            // Parameter 2; a null key is left unbound and stored as NULL, which the UNIQUE
            // constraint allows on more than one row.
            stmt.bindString(2, downloadKey);
        }
        // 3: desc is not bound: DownloadRecord.getDesc() returns a display title worked out
        // from the issue database, not the stored field, so the column is written as null.
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindString(5, downloadStatus);
        }
        // Bound without a null check because the getters return primitives; for example, progress
        // 0 is written as 0, not NULL.
        stmt.bindLong(6, entity.getDownLoadProgress());
        stmt.bindLong(7, entity.getStartDownloadTime());
 
        String issueCode = entity.getIssueCode();
        if (issueCode != null) {
            stmt.bindString(8, issueCode);
        }
 
        String issueTitle = entity.getIssueTitle();
        if (issueTitle != null) {
            stmt.bindString(9, issueTitle);
        }
 
        String issueCover = entity.getIssueCover();
        if (issueCover != null) {
            stmt.bindString(10, issueCover);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String downloadKey = entity.getDownloadKey();
        if (downloadKey != null) {
            stmt.bindString(2, downloadKey);
        }
        // 3: desc is not bound: DownloadRecord.getDesc() returns a display title worked out
        // from the issue database, not the stored field, so the column is written as null.
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindString(5, downloadStatus);
        }
        stmt.bindLong(6, entity.getDownLoadProgress());
        stmt.bindLong(7, entity.getStartDownloadTime());
 
        String issueCode = entity.getIssueCode();
        if (issueCode != null) {
            stmt.bindString(8, issueCode);
        }
 
        String issueTitle = entity.getIssueTitle();
        if (issueTitle != null) {
            stmt.bindString(9, issueTitle);
        }
 
        String issueCover = entity.getIssueCover();
        if (issueCover != null) {
            stmt.bindString(10, issueCover);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start later in a wider cursor; the key is always at
        // offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadRecord readEntity(Cursor cursor, int offset) {
        // Builds the record through the ten-argument constructor in column order. For rows written
        // by bindValues, the desc column at offset+2 holds NULL and gives null here.
        DownloadRecord entity = new DownloadRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // downloadKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadStatus
            cursor.getInt(offset + 5), // downLoadProgress
            cursor.getLong(offset + 6), // startDownloadTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // issueCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // issueTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // issueCover
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadRecord entity, int offset) {
        // Refills an existing object in place, for example on refresh of a cached record; every
        // column, desc included, is copied onto it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getInt and getLong are used without isNull checks because these two columns are NOT
        // NULL.
        entity.setDownLoadProgress(cursor.getInt(offset + 5));
        entity.setStartDownloadTime(cursor.getLong(offset + 6));
        entity.setIssueCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIssueTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIssueCover(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DownloadRecord entity, long rowId) {
        // Stores the generated row id on the entity, so that later update or delete calls find
        // this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DownloadRecord entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DownloadRecord entity) {
        // A record without an id counts as not yet stored; unlike getKey, a null entity here
        // throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO refill existing objects through the in-place readEntity, as refresh
        // does.
        return true;
    }
    
}
