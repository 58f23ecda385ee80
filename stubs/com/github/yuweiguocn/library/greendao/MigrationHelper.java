// Stand-in for GreenDaoUpgradeHelper (yuweiguocn) MigrationHelper: a small working replacement of the members
// this app calls. It keeps table rows across a greenDAO schema upgrade.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Upgrades the schema while keeping rows: each DAO's existing table is copied to a temporary table,
 * all tables are dropped and created anew through the listener, and the rows are copied back for the
 * columns that both the old and the new table have. A new NOT NULL column without a default gets a
 * zero value of its type. Any SQL error is thrown to the caller.
 */
public final class MigrationHelper {
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        if (db == null || listener == null) {
            throw new IllegalArgumentException("db and listener are required");
        }
        List<String> copiedTables = new ArrayList<>();
        try {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                String table = new DaoConfig(db, daoClass).tablename;
                if (copiedTables.contains(table) || !tableExists(db, table)) {
                    continue;
                }
                String temp = table + TEMP_SUFFIX;
                db.execSQL("DROP TABLE IF EXISTS temp." + quote(temp));
                db.execSQL("CREATE TEMPORARY TABLE " + quote(temp) + " AS SELECT * FROM main." + quote(table));
                copiedTables.add(table);
            }

            listener.onDropAllTables(db, true);
            listener.onCreateAllTables(db, false);

            for (String table : copiedTables) {
                restore(db, table, table + TEMP_SUFFIX);
            }
        } finally {
            for (String table : copiedTables) {
                try {
                    db.execSQL("DROP TABLE IF EXISTS temp." + quote(table + TEMP_SUFFIX));
                } catch (RuntimeException ignored) {
                    // the original error, if any, is the one that matters
                }
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM main.sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** Copies the rows of the temporary table back into the new table, for the columns they share. */
    private static void restore(Database db, String table, String temp) {
        Map<String, Column> oldColumns = columns(db, "temp", temp);
        Map<String, Column> newColumns = columns(db, "main", table);

        StringBuilder targets = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Column column : newColumns.values()) {
            String key = column.name.toLowerCase(Locale.ROOT);
            String value;
            if (oldColumns.containsKey(key)) {
                value = quote(oldColumns.get(key).name);
                if (column.notNull && column.defaultValue == null && !column.primaryKey) {
                    value = "COALESCE(" + value + ", " + zeroOf(column.type) + ")";
                }
            } else if (column.notNull && column.defaultValue == null && !column.primaryKey) {
                value = zeroOf(column.type);
            } else {
                continue; // left to its default (or NULL, or a new row id)
            }
            if (targets.length() > 0) {
                targets.append(", ");
                values.append(", ");
            }
            targets.append(quote(column.name));
            values.append(value);
        }
        if (targets.length() == 0) {
            return;
        }
        db.execSQL("INSERT INTO main." + quote(table) + " (" + targets + ") SELECT " + values
                + " FROM temp." + quote(temp));
    }

    private static Map<String, Column> columns(Database db, String schema, String table) {
        Map<String, Column> result = new LinkedHashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA " + schema + ".table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int notNullIndex = cursor.getColumnIndexOrThrow("notnull");
            int defaultIndex = cursor.getColumnIndexOrThrow("dflt_value");
            int pkIndex = cursor.getColumnIndexOrThrow("pk");
            while (cursor.moveToNext()) {
                Column column = new Column(
                        cursor.getString(nameIndex),
                        cursor.isNull(typeIndex) ? "" : cursor.getString(typeIndex),
                        cursor.getInt(notNullIndex) != 0,
                        cursor.isNull(defaultIndex) ? null : cursor.getString(defaultIndex),
                        cursor.getInt(pkIndex) != 0);
                result.put(column.name.toLowerCase(Locale.ROOT), column);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The zero value of a column type, by SQLite's type-affinity rules. */
    private static String zeroOf(String type) {
        String t = type.toUpperCase(Locale.ROOT);
        if (t.contains("INT")) {
            return "0";
        }
        if (t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT")) {
            return "''";
        }
        if (t.isEmpty() || t.contains("BLOB")) {
            return "X''";
        }
        return "0";
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static final class Column {
        final String name;
        final String type;
        final boolean notNull;
        final String defaultValue;
        final boolean primaryKey;

        Column(String name, String type, boolean notNull, String defaultValue, boolean primaryKey) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.defaultValue = defaultValue;
            this.primaryKey = primaryKey;
        }
    }
}
