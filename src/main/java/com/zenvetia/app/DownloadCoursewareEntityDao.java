/*
 * Maps DownloadCoursewareEntity objects to rows of the DOWNLOAD_COURSEWARE_ENTITY table for
 * greenDAO's AbstractDao. Properties fixes each field's ordinal and column. createTable lays the
 * columns out in that order, bindValues writes an entity into statement slots ordinal+1, and
 * readEntity reads cursor columns offset+ordinal back. All three must keep the same order, or
 * values land in the wrong columns. On insert a null id stays unbound so SQLite assigns it, and
 * updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.zenvetia.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvetia.core.greendao.dao.DownloadCoursewareEntity;

import greendao.DaoSession;

/** 
 * DAO for table "DOWNLOAD_COURSEWARE_ENTITY".
*/
public class DownloadCoursewareEntityDao extends AbstractDao<DownloadCoursewareEntity, Long> {

    /**
     * This name is shared with the SQL in createTable and dropTable, which spell it out again.
     */
    public static final String TABLENAME = "DOWNLOAD_COURSEWARE_ENTITY";

    /**
     * Properties of entity DownloadCoursewareEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to the _id column; an ordinal is both the cursor
         * offset of the field and, plus one, its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property Dir = new Property(3, String.class, "dir", false, "DIR");
        public final static Property CourseType = new Property(4, String.class, "courseType", false, "COURSE_TYPE");
        public final static Property BundleId = new Property(5, Integer.class, "bundleId", false, "BUNDLE_ID");
        public final static Property BundleName = new Property(6, String.class, "bundleName", false, "BUNDLE_NAME");
        public final static Property SubjectId = new Property(7, Integer.class, "subjectId", false, "SUBJECT_ID");
        public final static Property SubjectName = new Property(8, String.class, "subjectName", false, "SUBJECT_NAME");
        public final static Property LiveProvider = new Property(9, String.class, "liveProvider", false, "LIVE_PROVIDER");
        public final static Property Status = new Property(10, Integer.class, "status", false, "STATUS");
        /**
         * This Boolean field is stored in an INTEGER column as 1 or 0.
         */
        public final static Property HasOpen = new Property(11, Boolean.class, "hasOpen", false, "HAS_OPEN");
        public final static Property EndPos = new Property(12, Long.class, "endPos", false, "END_POS");
        /**
         * This is the only field of primitive type: its column is NOT NULL, and it is always bound
         * and read with no null check.
         */
        public final static Property Size = new Property(13, long.class, "size", false, "SIZE");
        public final static Property AddTime = new Property(14, Long.class, "addTime", false, "ADD_TIME");
        /**
         * The last ordinal is 15, so a row holds 16 columns and bind indexes run from 1 to 16.
         */
        public final static Property IsShowSelect = new Property(15, Integer.class, "isShowSelect", false, "IS_SHOW_SELECT");
    }


    /**
     * Builds the DAO from its table config alone, with no session.
     */
    public DownloadCoursewareEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO inside a DaoSession, which is handed on to AbstractDao.
     */
    public DownloadCoursewareEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must follow the Properties ordinals, because reads go by position,
        // not by name. AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_COURSEWARE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"DIR\" TEXT," + // 3: dir
                "\"COURSE_TYPE\" TEXT," + // 4: courseType
                "\"BUNDLE_ID\" INTEGER," + // 5: bundleId
                "\"BUNDLE_NAME\" TEXT," + // 6: bundleName
                "\"SUBJECT_ID\" INTEGER," + // 7: subjectId
                "\"SUBJECT_NAME\" TEXT," + // 8: subjectName
                "\"LIVE_PROVIDER\" TEXT," + // 9: liveProvider
                "\"STATUS\" INTEGER," + // 10: status
                "\"HAS_OPEN\" INTEGER," + // 11: hasOpen
                "\"END_POS\" INTEGER," + // 12: endPos
                "\"SIZE\" INTEGER NOT NULL," + // 13: size
                "\"ADD_TIME\" INTEGER," + // 14: addTime
                "\"IS_SHOW_SELECT\" INTEGER);"); // 15: isShowSelect
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_COURSEWARE_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Writes one entity into an insert or update statement through greenDAO's Database wrapper.
     * The SQLiteStatement overload below does the same, so the two must be changed together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadCoursewareEntity entity) {
        // Statements are reused between entities, and SQLite keeps a slot's old binding until it
        // is cleared. Without this step, a null field would take the previous entity's value
        // instead of NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert stores NULL into the INTEGER PRIMARY KEY and
        // SQLite picks the next id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        String dir = entity.getDir();
        if (dir != null) {
            stmt.bindString(4, dir);
        }
 
        String courseType = entity.getCourseType();
        if (courseType != null) {
            stmt.bindString(5, courseType);
        }
 
        Integer bundleId = entity.getBundleId();
        if (bundleId != null) {
            stmt.bindLong(6, bundleId);
        }
 
        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(7, bundleName);
        }
 
        Integer subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindLong(8, subjectId);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(9, subjectName);
        }
 
        String liveProvider = entity.getLiveProvider();
        if (liveProvider != null) {
            stmt.bindString(10, liveProvider);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(11, status);
        }
 
        Boolean hasOpen = entity.getHasOpen();
        if (hasOpen != null) {
            // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
            stmt.bindLong(12, hasOpen ? 1L: 0L);
        }
 
        Long endPos = entity.getEndPos();
        if (endPos != null) {
            stmt.bindLong(13, endPos);
        }
        // Size is bound with no null check; its slot 14 matches ordinal 13.
        stmt.bindLong(14, entity.getSize());
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(15, addTime);
        }
 
        Integer isShowSelect = entity.getIsShowSelect();
        if (isShowSelect != null) {
            stmt.bindLong(16, isShowSelect);
        }
    }

    /**
     * Binds a plain Android SQLiteStatement, slot for slot the same as the overload above; the two
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadCoursewareEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        String dir = entity.getDir();
        if (dir != null) {
            stmt.bindString(4, dir);
        }
 
        String courseType = entity.getCourseType();
        if (courseType != null) {
            stmt.bindString(5, courseType);
        }
 
        Integer bundleId = entity.getBundleId();
        if (bundleId != null) {
            stmt.bindLong(6, bundleId);
        }
 
        String bundleName = entity.getBundleName();
        if (bundleName != null) {
            stmt.bindString(7, bundleName);
        }
 
        Integer subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindLong(8, subjectId);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(9, subjectName);
        }
 
        String liveProvider = entity.getLiveProvider();
        if (liveProvider != null) {
            stmt.bindString(10, liveProvider);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(11, status);
        }
 
        Boolean hasOpen = entity.getHasOpen();
        if (hasOpen != null) {
            stmt.bindLong(12, hasOpen ? 1L: 0L);
        }
 
        Long endPos = entity.getEndPos();
        if (endPos != null) {
            stmt.bindLong(13, endPos);
        }
        stmt.bindLong(14, entity.getSize());
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(15, addTime);
        }
 
        Integer isShowSelect = entity.getIsShowSelect();
        if (isShowSelect != null) {
            stmt.bindLong(16, isShowSelect);
        }
    }

    /**
     * The key is the first column of the entity's block, read at offset; a NULL id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the 16 columns starting at offset, so it also works when the
     * entity's columns follow other columns in a joined cursor. Each nullable column yields null
     * when it holds NULL; for example, a row with STATUS NULL gives status null, not 0.
     */
    @Override
    public DownloadCoursewareEntity readEntity(Cursor cursor, int offset) {
        DownloadCoursewareEntity entity = new DownloadCoursewareEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dir
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // courseType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // bundleId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bundleName
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // subjectId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // subjectName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // liveProvider
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // hasOpen
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // endPos
            cursor.getLong(offset + 13), // size
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // addTime
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // isShowSelect
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the cursor, using the same column
     * positions and null rules as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadCoursewareEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDir(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCourseType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBundleId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBundleName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubjectId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSubjectName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLiveProvider(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // The value is read as a short and compared with 0: a stored 1 gives true, 0 gives false,
        // and NULL gives null.
        entity.setHasOpen(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setEndPos(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        // Size is read without an isNull check, because its column is NOT NULL.
        entity.setSize(cursor.getLong(offset + 13));
        entity.setAddTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setIsShowSelect(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }

    /**
     * Called after an insert with the row id SQLite returned; writing that id into the entity lets
     * a later update or delete find the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(DownloadCoursewareEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key.
     */
    @Override
    public Long getKey(DownloadCoursewareEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id, whether it was set by hand or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(DownloadCoursewareEntity entity) {
        return entity.getId() != null;
    }

    /**
     * True: each field has a setter, so the in-place readEntity above can refresh an entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
