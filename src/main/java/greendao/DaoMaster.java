/*
 * Sets up the greenDAO schema for four entity tables. The static helpers create or drop every
 * table, and the constructor registers each DAO class with the base master so that its config
 * lands in daoConfigMap. newSession hands those configs to a new DaoSession. OpenHelper opens the
 * database file at SCHEMA_VERSION and creates the tables when the file is first created.
 */
package greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.zenvetia.app.DownloadCoursewareEntityDao;
import com.zenvetia.app.DownloadIndexEntityDao;
import com.zenvetia.app.VideoPlayDataEntityDao;
import com.zenvetia.app.VodDownLoadMyEntityDao;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both the master and OpenHelper are given this version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each create skips a table that already exists.
        // OpenHelper.onCreate passes false.
        DownloadCoursewareEntityDao.createTable(db, ifNotExists);
        DownloadIndexEntityDao.createTable(db, ifNotExists);
        VideoPlayDataEntityDao.createTable(db, ifNotExists);
        VodDownLoadMyEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadCoursewareEntityDao.dropTable(db, ifExists);
        DownloadIndexEntityDao.dropTable(db, ifExists);
        VideoPlayDataEntityDao.dropTable(db, ifExists);
        VodDownLoadMyEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering builds the DaoConfig that DaoSession later looks up by DAO class. A DAO left
        // out here gives a null lookup, so the session constructor fails on clone.
        registerDaoClass(DownloadCoursewareEntityDao.class);
        registerDaoClass(DownloadIndexEntityDao.class);
        registerDaoClass(VideoPlayDataEntityDao.class);
        registerDaoClass(VodDownLoadMyEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs on a new database that has no tables yet, so the plain create is used.
            createAllTables(db, false);
        }
    }
}
