/*
 * Works in three passes over the same DAO list, so every table is copied aside before any table is
 * dropped. It first backs up each existing table to NAME_TEMP, then drops and recreates every
 * table through the DAO's own static methods, then refills each table from its backup. saved stays
 * index-aligned with daoClasses and holds null where a table did not exist yet. The third pass
 * skips those entries, so such a table starts empty.
 */
package com.zenvetia.core.greendao.dao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves the tables of the given DAOs to their current schema and keeps their rows: each table is
 * copied aside, dropped, created anew, and the columns both versions have are copied back.
 */
public class MigrationHelper {
    private static final MigrationHelper instance = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (!exists(db, table)) {
                saved.add(null);
                continue;
            }
            String temp = table + "_TEMP";
            // Any table already called NAME_TEMP is dropped first, since CREATE TABLE ... AS fails
            // on a name that is taken.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            // CREATE TABLE AS SELECT copies the rows and column names but no keys or constraints,
            // which is enough for a copy that only feeds the INSERT below.
            db.execSQL("CREATE TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
            saved.add(temp);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Calls greenDAO's generated static dropTable(db, ifExists = true) and createTable(db,
            // ifNotExists = false), looked up by name, so each DAO class must have both.
            callStatic(daoClass, "dropTable", db, true);
            callStatic(daoClass, "createTable", db, false);
        }
        for (int i = 0; i < daoClasses.length; i++) {
            String temp = saved.get(i);
            if (temp == null) continue;
            DaoConfig config = new DaoConfig(db, daoClasses[i]);
            List<String> oldColumns = columns(db, temp);
            List<String> common = new ArrayList<>();
            // Only columns present in both the new schema and the old copy are moved. For example,
            // old A, B, C and new A, C, D gives A, C: B's data is dropped and D is not filled from
            // the copy.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) common.add("\"" + column + "\"");
            }
            // With no shared column nothing is copied, and the backup is still dropped below.
            if (!common.isEmpty()) {
                String list = String.join(",", common);
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean exists(Database db, String table) {
        // Counts sqlite_master entries of type table with that name; an empty cursor or a count of
        // 0 means the table is absent, and the cursor is closed either way.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the column names, which is all this needs.
        try (Cursor c = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return Arrays.asList(c.getColumnNames());
        }
    }

    private static void callStatic(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            // The target is null because the method is static. Exceptions thrown inside dropTable
            // or createTable arrive wrapped as InvocationTargetException. These, like a missing
            // method, become an IllegalStateException naming the class and method, which stops the
            // migration.
            daoClass.getMethod(name, Database.class, boolean.class).invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(daoClass.getName() + "." + name, e);
        }
    }
}
