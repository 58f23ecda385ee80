/*
 * Gives each session its own set of the three DAOs. The constructor clones each registered
 * DaoConfig so that this session gets its own identity scope of the requested type. It then builds
 * the DAOs on those copies and registers each one with its entity class for the generic session
 * methods. clear() empties those scopes, so objects loaded afterwards are read from the database
 * instead of the cache.
 */
package com.brinoto.yzzk.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.Word;
import com.brinoto.yzzk.service.download.DownloadRecord;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadRecordDaoConfig;
    private final DaoConfig issueDaoConfig;
    private final DaoConfig wordDaoConfig;

    private final DownloadRecordDao downloadRecordDao;
    private final IssueDao issueDao;
    private final WordDao wordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up on the next line belongs to this session only, not
        // to the DaoMaster's shared config.
        downloadRecordDaoConfig = daoConfigMap.get(DownloadRecordDao.class).clone();
        downloadRecordDaoConfig.initIdentityScope(type);

        issueDaoConfig = daoConfigMap.get(IssueDao.class).clone();
        issueDaoConfig.initIdentityScope(type);

        wordDaoConfig = daoConfigMap.get(WordDao.class).clone();
        wordDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs hold a scope, so each one uses the session's
        // cache.
        downloadRecordDao = new DownloadRecordDao(downloadRecordDaoConfig, this);
        issueDao = new IssueDao(issueDaoConfig, this);
        wordDao = new WordDao(wordDaoConfig, this);

        // Maps each entity class to its DAO, so AbstractDaoSession's generic insert, load and
        // delete calls reach the right table.
        registerDao(DownloadRecord.class, downloadRecordDao);
        registerDao(Issue.class, issueDao);
        registerDao(Word.class, wordDao);
    }
    
    /**
     * Empties the three caches only; no rows in the database change.
     */
    public void clear() {
        downloadRecordDaoConfig.clearIdentityScope();
        issueDaoConfig.clearIdentityScope();
        wordDaoConfig.clearIdentityScope();
    }

    public DownloadRecordDao getDownloadRecordDao() {
        return downloadRecordDao;
    }

    public IssueDao getIssueDao() {
        return issueDao;
    }

    public WordDao getWordDao() {
        return wordDao;
    }

}
