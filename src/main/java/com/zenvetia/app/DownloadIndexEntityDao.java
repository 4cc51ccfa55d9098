/*
 * Maps DownloadIndexEntity objects to the five-column DOWNLOAD_INDEX_ENTITY table for greenDAO.
 * The Properties ordinals 0 to 4 fix the column order that createTable declares, that bindValues
 * fills at indexes 1 to 5, and that readEntity reads from offset onwards. Every field is a
 * nullable object, so each is bound only when non-null and read back as null from a NULL column.
 * An id left null on insert is assigned by SQLite and written back by updateKeyAfterInsert.
 */
package com.zenvetia.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvetia.core.greendao.dao.DownloadIndexEntity;

import greendao.DaoSession;

/** 
 * DAO for table "DOWNLOAD_INDEX_ENTITY".
*/
public class DownloadIndexEntityDao extends AbstractDao<DownloadIndexEntity, Long> {

    public static final String TABLENAME = "DOWNLOAD_INDEX_ENTITY";

    /**
     * Properties of entity DownloadIndexEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The course id is kept as TEXT, not as a number, so queries on this property must pass it
         * as a string.
         */
        public final static Property CourseId = new Property(1, String.class, "courseId", false, "COURSE_ID");
        public final static Property CourseName = new Property(2, String.class, "courseName", false, "COURSE_NAME");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        /**
         * A missing status is stored as NULL, not as 0.
         */
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
    }


    public DownloadIndexEntityDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadIndexEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns the create into a no-op when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are in ordinal order; reads depend on this order, not on column names.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INDEX_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COURSE_ID\" TEXT," + // 1: courseId
                "\"COURSE_NAME\" TEXT," + // 2: courseName
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"STATUS\" INTEGER);"); // 4: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INDEX_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills one statement from the entity. The SQLiteStatement overload below binds the same
     * slots, so it must change along with this one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadIndexEntity entity) {
        // Clears the bindings left by the last entity that used this reused statement, so a null
        // field binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(2, courseId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(3, courseName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // Status goes to slot 5, which is its ordinal 4 plus one.
            stmt.bindLong(5, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadIndexEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(2, courseId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(3, courseName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads five columns starting at offset; for example, with offset 3 the status comes from
     * cursor column 7.
     */
    @Override
    public DownloadIndexEntity readEntity(Cursor cursor, int offset) {
        DownloadIndexEntity entity = new DownloadIndexEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // courseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // courseName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // status
        );
        return entity;
    }

    /**
     * Refreshes an existing entity in place from the same five columns.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadIndexEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }

    /**
     * Stores the row id SQLite assigned into the entity after an insert, so the entity now has a
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DownloadIndexEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadIndexEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True only when the entity carries an id.
     */
    @Override
    public boolean hasKey(DownloadIndexEntity entity) {
        return entity.getId() != null;
    }

    /**
     * In-place reads are allowed, because every field has a setter.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
