/*
 * Maps Word entities to rows of the WORD table through greenDAO's AbstractDao, keyed by a Long id.
 * createTable and dropTable build and remove the schema. bindValues copies an entity's fields into
 * a prepared statement. readKey and the readEntity methods copy a cursor row back into objects.
 * The column positions 0 to 4 in Properties, the column order in the CREATE TABLE text, the bind
 * indexes 1 to 5 and the cursor offsets must all stay in the same order.
 */
package com.brinoto.yzzk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brinoto.yzzk.entities.Word;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "WORD".
*/
public class WordDao extends AbstractDao<Word, Long> {

    public static final String TABLENAME = "WORD";

    /**
     * Properties of entity Word.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in a cursor row and matches the offsets used
         * by readEntity; true marks Id as the primary key, which is stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LanguageKey = new Property(1, String.class, "languageKey", false, "languageKey");
        public final static Property Sc = new Property(2, String.class, "sc", false, "sc");
        public final static Property Tc = new Property(3, String.class, "tc", false, "tc");
        public final static Property En = new Property(4, String.class, "en", false, "en");
    }


    public WordDao(DaoConfig config) {
        super(config);
    }
    
    public WordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets the call run on a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // languageKey is UNIQUE, so SQLite rejects a second row with the same non-null key; SQLite
        // fills in the AUTOINCREMENT _id when id is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"WORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"languageKey\" TEXT UNIQUE ," + // 1: languageKey
                "\"sc\" TEXT," + // 2: sc
                "\"tc\" TEXT," + // 3: tc
                "\"en\" TEXT);"); // 4: en
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Word entity) {
        // The statement is reused, and a null field is simply not bound, so without this clear it
        // would keep the previous entity's value; unbound parameters are written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so column position 0 (id) binds at index 1 and en
            // (position 4) binds at index 5.
            stmt.bindLong(1, id);
        }
 
        String languageKey = entity.getLanguageKey();
        if (languageKey != null) {
            stmt.bindString(2, languageKey);
        }
 
        String sc = entity.getSc();
        if (sc != null) {
            stmt.bindString(3, sc);
        }
 
        String tc = entity.getTc();
        if (tc != null) {
            stmt.bindString(4, tc);
        }
 
        String en = entity.getEn();
        if (en != null) {
            stmt.bindString(5, en);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Word entity) {
        // Binds the same values as the DatabaseStatement overload, but for the raw Android
        // statement type; change both together when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String languageKey = entity.getLanguageKey();
        if (languageKey != null) {
            stmt.bindString(2, languageKey);
        }
 
        String sc = entity.getSc();
        if (sc != null) {
            stmt.bindString(3, sc);
        }
 
        String tc = entity.getTc();
        if (tc != null) {
            stmt.bindString(4, tc);
        }
 
        String en = entity.getEn();
        if (en != null) {
            stmt.bindString(5, en);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so id is read at offset + 0 even
        // when other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Word readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL column becomes a Java null rather
        // than whatever the cursor getter yields for NULL.
        Word entity = new Word( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // languageKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tc
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // en
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Word entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructing
        // variant and overwriting every field, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanguageKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Word entity, long rowId) {
        // Writes the SQLite row id back so the caller's object gains its key after insert, and
        // returns it as the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Word entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Word entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on Word rows.
        return true;
    }
    
}
