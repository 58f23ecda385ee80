/*
 * Wraps greenDAO access to DownloadRecord rows in a database named "download". Records are looked
 * up by download key or issue code and filtered by status name. Every write goes through the
 * shared DaoSession and is followed by clearCache, which empties the session's identity cache so
 * later queries build fresh objects from the rows. The database opens only when a method first
 * touches the nested holder class.
 */
package com.brinoto.yzzk.service.download;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.app.MySQLiteOpenHelper;
import com.brinoto.yzzk.greendao.DaoMaster;
import com.brinoto.yzzk.greendao.DaoSession;
import com.brinoto.yzzk.greendao.DownloadRecordDao;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class DownloadDBUtils {

    public static void updateDownloadRecord(DownloadRecord downloadRecord) {
        if (downloadRecord != null) {
            DownloadDatabase.downloadRecordDao.update(downloadRecord);
            clearCache();
        }
    }

    /**
     * Loads the stored record, changes only its status (saved by enum name) and progress, then
     * writes it back; an empty key or a missing record does nothing.
     */
    public static void updateDownloadRecord(String downloadKey, DownloadStatus status, int progress) {
        if (!TextUtils.isEmpty(downloadKey)) {
            DownloadRecord record = getDownloadRecord(downloadKey);
            if (record != null) {
                record.setDownloadStatus(status.name());
                record.setDownLoadProgress(progress);
                updateDownloadRecord(record);
            }
        }
    }

    public static DownloadRecord getDownloadRecord(String downloadKey) {
        if (TextUtils.isEmpty(downloadKey)) {
            return null;
        }
        // unique() returns null when no row matches and throws when more than one does, so each
        // download key must appear at most once.
        return DownloadDatabase.downloadRecordDao.queryBuilder().where(DownloadRecordDao.Properties.DownloadKey.eq(downloadKey)).unique();
    }

    public static DownloadRecord getDownloadRecordByIssueCode(String issueCode) {
        if (TextUtils.isEmpty(issueCode)) {
            return null;
        }
        return DownloadDatabase.downloadRecordDao.queryBuilder().where(DownloadRecordDao.Properties.IssueCode.eq(issueCode)).unique();
    }

    public static void insertDownloadRecord(DownloadRecord downloadRecord) {
        // Skips the insert when a record with the same download key already exists, which keeps
        // keys unique for getDownloadRecord.
        if (downloadRecord != null && getDownloadRecord(downloadRecord.getDownloadKey()) == null) {
            DownloadDatabase.downloadRecordDao.insert(downloadRecord);
            clearCache();
        }
    }

    public static List<DownloadRecord> getUncompletedDownloadRecords() {
        // Both conditions must hold, so the list holds WAITING, RUNNING, STOP, FAIL,
        // UNZIP_RUNNING, UNZIP_FAIL and UNBUY records.
        return DownloadDatabase.downloadRecordDao.queryBuilder()
                .where(DownloadRecordDao.Properties.DownloadStatus.notEq(DownloadStatus.UNKNOWN.name()),
                        DownloadRecordDao.Properties.DownloadStatus.notEq(DownloadStatus.COMPLETED.name()))
                .list();
    }

    public static List<DownloadRecord> getCompletedDownloadRecords() {
        return DownloadDatabase.downloadRecordDao.queryBuilder()
                .where(DownloadRecordDao.Properties.DownloadStatus.eq(DownloadStatus.COMPLETED.name()))
                .list();
    }

    public static List<DownloadRecord> getCollectionDownloadRecords() {
        // Sorted by issue title, highest first.
        return DownloadDatabase.downloadRecordDao.queryBuilder()
                .where(DownloadRecordDao.Properties.DownloadStatus.notEq(DownloadStatus.UNKNOWN))
                .orderDesc(DownloadRecordDao.Properties.IssueTitle)
                .list();
    }

    public static List<DownloadRecord> getAllDownloadRecords() {
        return DownloadDatabase.downloadRecordDao.loadAll();
    }

    public static void clearCache() {
        // After this, an object returned earlier is no longer the same instance that later queries
        // return.
        DownloadDatabase.daoSession.clear();
    }

    public static void deleteDownloadRecordByKey(String downloadKey) {
        if (!TextUtils.isEmpty(downloadKey)) {
            DownloadRecord downloadRecord = getDownloadRecord(downloadKey);
            if (downloadRecord != null) {
                // Deletes the row by the loaded record's primary key.
                DownloadDatabase.downloadRecordDao.delete(downloadRecord);
                clearCache();
            }
        }
    }

    /**
     * Java initializes this nested class only on first use, so the database opens on the first
     * query and not when DownloadDBUtils loads; MyApplication.instance must be set by then, and
     * the fields initialize in order: db, daoMaster, daoSession, then the DAO.
     */
    private static class DownloadDatabase {
        private static final String DOWNLOAD_DATABASE_NAME = "download";
        private static final SQLiteDatabase db = new MySQLiteOpenHelper(MyApplication.instance, DOWNLOAD_DATABASE_NAME, null).getWritableDatabase();
        private static final DaoMaster daoMaster = new DaoMaster(db);
        private static final DaoSession daoSession = daoMaster.newSession();
        private static final DownloadRecordDao downloadRecordDao = daoSession.getDownloadRecordDao();
    }
}
