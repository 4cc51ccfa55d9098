package com.zenvetia.core.greendao.dao;

import greendao.DaoSession;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenvetia.app.DownloadCoursewareEntityDao;
import com.zenvetia.app.DownloadIndexEntityDao;
import com.zenvetia.app.VideoPlayDataEntityDao;
import com.zenvetia.app.VodDownLoadMyEntityDao;

import greendao.DaoMaster;

import app.util.DensityUtils;

import com.zenvetia.calligraphy.base.AppConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Lazily created, process-wide greenDAO master and session for DB_NAME. The lazy null checks are
 * synchronized, so threads opening the database at once share one master.
 */
public class DaoUtil {
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    public static Database database;
    public static final String DB_NAME = "ZenvetiaApp.db";

    /**
     * The context is used only on the first call. That call opens the database writable, and
     * ZenvetiaOpenHelper runs onUpgrade if the schema version has risen.
     */
    public static synchronized DaoMaster getDaoMaster(Context context) {
        if (null == daoMaster) {
            DatabaseOpenHelper helper = new ZenvetiaOpenHelper(context, DB_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDb());
        }
        return daoMaster;
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        if (null == daoSession) {
            if (null == daoMaster) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }

        // Switch on the tablet flags when running on a pad
        if (DensityUtils.isPad(context)) {
            // This check runs on every call, not only when the session is first made. It only ever
            // sets the flags to true and never clears them.
            AppConfig.padMode = true;
            AppConfig.padLayout = true;
        }
        return daoSession;
    }

    public static Database getDatebase(Context context){
        getDaoSession(context);
        // Also overwrites the public static database field as a side effect.
        database = daoMaster.getDatabase();
        return database;
    }

    public static SQLiteDatabase getSQLiteDatabase(Context context) {
        getDaoSession(context);
        // The cast holds only when the DaoMaster wraps a plain Android SQLiteDatabase. Any other
        // raw database type makes it throw ClassCastException.
        return (SQLiteDatabase) daoMaster.getDatabase().getRawDatabase();
    }

    /**
     * Replaces both cached instances, so later calls return these instead of opening DB_NAME. The
     * static database field is left unchanged.
     */
    public static void injectTestDB(DaoMaster testDaoMaster, DaoSession testDaoSession) {
        daoMaster = testDaoMaster;
        daoSession = testDaoSession;
    }

    private static class ZenvetiaOpenHelper extends DaoMaster.OpenHelper {
        ZenvetiaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Only these four DAOs go through the generic migration, and it runs before the two
            // patch steps.
            MigrationHelper.getInstance().migrate(db,
                    VodDownLoadMyEntityDao.class,
                    DownloadIndexEntityDao.class,
                    VideoPlayDataEntityDao.class,
                    DownloadCoursewareEntityDao.class);
            // Each patch step gets its own new session over the database being upgraded, along
            // with both version numbers.
            MigrationTablePatchHelper.getInstance().migMessageEntity(new DaoMaster(db).newSession(), oldVersion, newVersion);
            MigrationTablePatchHelper.getInstance().migSessionEntity(new DaoMaster(db).newSession(), oldVersion, newVersion);
        }
    }
}
