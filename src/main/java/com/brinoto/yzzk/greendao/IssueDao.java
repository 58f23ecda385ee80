/*
 * greenDAO mapping between Issue and the ISSUE table. Columns are read by 0-based cursor offset
 * and bound by 1-based parameter index, in the same order that createTable defines them. The
 * nested Highlight object has no columns of its own: GSONUtils turns it into a JSON string when it
 * is bound and parses it back when it is read. Issue's download status and progress have no
 * column, so every Issue read here carries their defaults.
 */
package com.brinoto.yzzk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.Issue.Highlight;
import com.brinoto.yzzk.utils.GSONUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ISSUE".
*/
public class IssueDao extends AbstractDao<Issue, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "ISSUE";

    /**
     * Properties of entity Issue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key with column _id; it is null on an Issue that has not yet been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Maps to a UNIQUE column, so a second issue with the same code cannot be inserted.
         */
        public final static Property IssueCode = new Property(1, String.class, "issueCode", false, "issueCode");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property TitleKey = new Property(3, String.class, "titleKey", false, "titleKey");
        public final static Property Cover = new Property(4, String.class, "cover", false, "cover");
        public final static Property PubData = new Property(5, String.class, "pubData", false, "pubData");
        public final static Property ProductId = new Property(6, String.class, "productId", false, "productId");
        /**
         * Declared as String because the column holds the Highlight as JSON text, not as an
         * object.
         */
        public final static Property Highlight = new Property(7, String.class, "highlight", false, "highlight");
    }


    public IssueDao(DaoConfig config) {
        super(config);
    }
    
    public IssueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the CREATE is skipped when the table exists; without it, a second
        // create throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps deleted ids from being reused; only issueCode carries a uniqueness
        // rule, and every other column may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ISSUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"issueCode\" TEXT UNIQUE ," + // 1: issueCode
                "\"title\" TEXT," + // 2: title
                "\"titleKey\" TEXT," + // 3: titleKey
                "\"cover\" TEXT," + // 4: cover
                "\"pubData\" TEXT," + // 5: pubData
                "\"productId\" TEXT," + // 6: productId
                "\"highlight\" TEXT);"); // 7: highlight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ISSUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Issue entity) {
        // Clearing first means a null field, left unbound below, is stored as NULL rather than a
        // previous issue's value; for example, an issue with no highlight writes NULL to parameter
        // 8.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes run one above the Property ordinals: id is ordinal 0 and parameter
            // 1.
            stmt.bindLong(1, id);
        }
 
        String issueCode = entity.getIssueCode();
        if (issueCode != null) {
            stmt.bindString(2, issueCode);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String titleKey = entity.getTitleKey();
        if (titleKey != null) {
            stmt.bindString(4, titleKey);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String pubData = entity.getPubData();
        if (pubData != null) {
            stmt.bindString(6, pubData);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(7, productId);
        }
 
        // A non-null Highlight always becomes a JSON string, so its column is NULL only when the
        // issue has no highlight.
        Highlight highlight = entity.getHighlight();
        if (highlight != null) {
            stmt.bindString(8, GSONUtils.toJSONString(highlight));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Issue entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String issueCode = entity.getIssueCode();
        if (issueCode != null) {
            stmt.bindString(2, issueCode);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String titleKey = entity.getTitleKey();
        if (titleKey != null) {
            stmt.bindString(4, titleKey);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String pubData = entity.getPubData();
        if (pubData != null) {
            stmt.bindString(6, pubData);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(7, productId);
        }
 
        Highlight highlight = entity.getHighlight();
        if (highlight != null) {
            stmt.bindString(8, GSONUtils.toJSONString(highlight));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset+0, so a wider cursor can hold these columns further along.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Issue readEntity(Cursor cursor, int offset) {
        // A NULL highlight column gives a null Highlight without calling the parser; any other
        // value is parsed into a new Highlight object.
        Issue entity = new Issue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // issueCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // titleKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pubData
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // productId
            cursor.isNull(offset + 7) ? null : GSONUtils.parseObject(cursor.getString(offset + 7), Highlight.class) // highlight
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Issue entity, int offset) {
        // Refills an existing Issue in place; its download status and progress are left as they
        // are.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIssueCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitleKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // pubData (5) and productId (6) have no setters on Issue and are left as they are.
        entity.setHighlight(cursor.isNull(offset + 7) ? null : GSONUtils.parseObject(cursor.getString(offset + 7), Highlight.class));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Issue entity, long rowId) {
        // Stores the generated row id on the Issue, so that later update or delete calls target
        // the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Issue entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Issue entity) {
        // An Issue without an id counts as not yet stored; unlike getKey, a null entity here
        // throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO refill cached Issue objects through the in-place readEntity.
        return true;
    }
    
}
