/*
 * Keeps one greenDAO session over the local SQLite database and offers lookups and batch writes
 * for Word and Issue rows. The database opens inside a nested holder class. The first call to any
 * public method therefore opens it, and later calls reuse the same DAOs. Each write clears the
 * session cache afterwards, so later queries read rows from the table rather than cached entities.
 */
package com.brinoto.yzzk.utils;

import android.database.sqlite.SQLiteDatabase;

import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.app.MySQLiteOpenHelper;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.Word;
import com.brinoto.yzzk.greendao.DaoMaster;
import com.brinoto.yzzk.greendao.DaoSession;
import com.brinoto.yzzk.greendao.IssueDao;
import com.brinoto.yzzk.greendao.WordDao;

import java.util.Collection;
import java.util.List;

public class DBUtils {

    /**
     * The JVM fills these fields the first time the holder is touched, and class initialization
     * runs only once even with concurrent callers.
     */
    private static class YZZKDatabase {
        private static final String DATABASE_NAME = "yzzk";
        private static final SQLiteDatabase db;
        private static final DaoMaster daoMaster;
        private static final DaoSession daoSession;
        private static final WordDao wordDao;
        private static final IssueDao issueDao;

        static {
            db = new MySQLiteOpenHelper(MyApplication.instance, DATABASE_NAME, null).getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            wordDao = daoSession.getWordDao();
            issueDao = daoSession.getIssueDao();
        }
    }

    public static Word getWord(String key) {
        // unique() gives null when no row has this language key and throws when more than one
        // does.
        return YZZKDatabase.wordDao.queryBuilder().where(WordDao.Properties.LanguageKey.eq(key)).unique();
    }

    public static void updateWords(Collection<Word> words) {
        YZZKDatabase.wordDao.insertOrReplaceInTx(words);
        YZZKDatabase.daoSession.clear();
    }

    public static boolean isWordEnable() {
        // True only when the table has rows and none of them lacks Sc, Tc or En. An empty table
        // gives false.
        return YZZKDatabase.wordDao.queryBuilder().count() > 0 && YZZKDatabase.wordDao.queryBuilder().whereOr(WordDao.Properties.Sc.isNull(), WordDao.Properties.Tc.isNull(), WordDao.Properties.En.isNull()).count() == 0;
    }

    public static void updateIssues(List<Issue> issues) {
        if (issues != null && !issues.isEmpty()) {
            YZZKDatabase.issueDao.insertOrReplaceInTx(issues);
            YZZKDatabase.daoSession.clear();
        }
    }

    public static Issue getIssue(String issueCode) {
        return YZZKDatabase.issueDao.queryBuilder().where(IssueDao.Properties.IssueCode.eq(issueCode)).unique();
    }
}
