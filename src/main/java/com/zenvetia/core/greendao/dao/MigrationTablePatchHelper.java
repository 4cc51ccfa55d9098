package com.zenvetia.core.greendao.dao;

import greendao.DaoSession;

/**
 * Upgrade steps for tables the schema no longer has: the chat message and session tables of older
 * versions are dropped when the database is upgraded.
 */
public class MigrationTablePatchHelper {
    private static final MigrationTablePatchHelper instance = new MigrationTablePatchHelper();

    public static MigrationTablePatchHelper getInstance() {
        return instance;
    }

    public void migMessageEntity(DaoSession session, int oldVersion, int newVersion) {
        dropLegacy(session, "MESSAGE_ENTITY", oldVersion, newVersion);
    }

    public void migSessionEntity(DaoSession session, int oldVersion, int newVersion) {
        dropLegacy(session, "SESSION_ENTITY", oldVersion, newVersion);
    }

    private void dropLegacy(DaoSession session, String table, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            session.getDatabase().execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
    }
}
