/*
 * Maps VodDownLoadMyEntity objects to rows of one SQLite table through greenDAO. The column
 * layout, the statement bind positions and the cursor read positions all follow the ordinals in
 * Properties: column N is bound at parameter N+1 and read at cursor offset+N. Null fields stay SQL
 * NULL in both directions. Booleans are stored as 0/1 integers. The "_id" key is assigned by
 * SQLite when an entity is inserted without one, and updateKeyAfterInsert writes that key back
 * onto the entity.
 */
package com.zenvetia.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity;

import greendao.DaoSession;

/** 
 * DAO for table "VOD_DOWN_LOAD_MY_ENTITY".
*/
public class VodDownLoadMyEntityDao extends AbstractDao<VodDownLoadMyEntity, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, since those build their
     * SQL from literals rather than from this constant.
     */
    public static final String TABLENAME = "VOD_DOWN_LOAD_MY_ENTITY";

    /**
     * Properties of entity VodDownLoadMyEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the column's index in createTable, its cursor position relative
         * to offset in readEntity, and one less than its bind parameter in bindValues. Id is the
         * only property flagged as primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LiveProvider = new Property(1, String.class, "liveProvider", false, "LIVE_PROVIDER");
        public final static Property DownLoadId = new Property(2, String.class, "downLoadId", false, "DOWN_LOAD_ID");
        public final static Property Uuid = new Property(3, String.class, "uuid", false, "UUID");
        /**
         * Integer properties are written with bindLong and read back with getInt, so the value
         * round-trips through a 64-bit SQLite INTEGER.
         */
        public final static Property NStatus = new Property(4, Integer.class, "nStatus", false, "N_STATUS");
        public final static Property NPercent = new Property(5, Integer.class, "nPercent", false, "N_PERCENT");
        public final static Property NLength = new Property(6, Long.class, "nLength", false, "N_LENGTH");
        public final static Property TotalTime = new Property(7, Long.class, "totalTime", false, "TOTAL_TIME");
        public final static Property VideoSizes = new Property(8, Long.class, "videoSizes", false, "VIDEO_SIZES");
        public final static Property AppId = new Property(9, Integer.class, "appId", false, "APP_ID");
        public final static Property FileId = new Property(10, String.class, "fileId", false, "FILE_ID");
        public final static Property PSign = new Property(11, String.class, "pSign", false, "P_SIGN");
        public final static Property LocalPath = new Property(12, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * Stored as an INTEGER column holding 0 or 1, not as a SQL boolean type.
         */
        public final static Property IsOpen = new Property(13, Boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property CourseId = new Property(14, String.class, "courseId", false, "COURSE_ID");
        public final static Property RoundId = new Property(15, Integer.class, "roundId", false, "ROUND_ID");
        public final static Property SubjectId = new Property(16, Integer.class, "subjectId", false, "SUBJECT_ID");
        public final static Property SubjectName = new Property(17, String.class, "subjectName", false, "SUBJECT_NAME");
        public final static Property VodSubject = new Property(18, String.class, "vodSubject", false, "VOD_SUBJECT");
        public final static Property CoursePackageName = new Property(19, String.class, "coursePackageName", false, "COURSE_PACKAGE_NAME");
        /**
         * Unlike IsOpen and IsMakeUp, this is a String property, so its value is stored and read
         * as TEXT with no 0/1 conversion.
         */
        public final static Property IsTraining = new Property(20, String.class, "isTraining", false, "IS_TRAINING");
        public final static Property IsMakeUp = new Property(21, Boolean.class, "isMakeUp", false, "IS_MAKE_UP");
        public final static Property DownLoadUrl = new Property(22, String.class, "downLoadUrl", false, "DOWN_LOAD_URL");
        public final static Property TeacherName = new Property(23, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property CourseTime = new Property(24, String.class, "courseTime", false, "COURSE_TIME");
        public final static Property ReadTime = new Property(25, String.class, "readTime", false, "READ_TIME");
        /**
         * Ordinal 26 is the last one, giving 27 columns; bind parameter 27 and cursor offset+26
         * both refer to this column.
         */
        public final static Property IsShowSelect = new Property(26, Integer.class, "isShowSelect", false, "IS_SHOW_SELECT");
    }


    /**
     * Used when the DAO is built from a DaoConfig alone, without a session.
     */
    public VodDownLoadMyEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when a DaoSession creates this DAO, so that session-level features of AbstractDao have
     * a session to work with.
     */
    public VodDownLoadMyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, 0 to 26. AUTOINCREMENT on "_id" means an insert
        // whose id parameter is left NULL gets a fresh key from SQLite, and that key is not reused
        // after its row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"VOD_DOWN_LOAD_MY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LIVE_PROVIDER\" TEXT," + // 1: liveProvider
                "\"DOWN_LOAD_ID\" TEXT," + // 2: downLoadId
                "\"UUID\" TEXT," + // 3: uuid
                "\"N_STATUS\" INTEGER," + // 4: nStatus
                "\"N_PERCENT\" INTEGER," + // 5: nPercent
                "\"N_LENGTH\" INTEGER," + // 6: nLength
                "\"TOTAL_TIME\" INTEGER," + // 7: totalTime
                "\"VIDEO_SIZES\" INTEGER," + // 8: videoSizes
                "\"APP_ID\" INTEGER," + // 9: appId
                "\"FILE_ID\" TEXT," + // 10: fileId
                "\"P_SIGN\" TEXT," + // 11: pSign
                "\"LOCAL_PATH\" TEXT," + // 12: localPath
                "\"IS_OPEN\" INTEGER," + // 13: isOpen
                "\"COURSE_ID\" TEXT," + // 14: courseId
                "\"ROUND_ID\" INTEGER," + // 15: roundId
                "\"SUBJECT_ID\" INTEGER," + // 16: subjectId
                "\"SUBJECT_NAME\" TEXT," + // 17: subjectName
                "\"VOD_SUBJECT\" TEXT," + // 18: vodSubject
                "\"COURSE_PACKAGE_NAME\" TEXT," + // 19: coursePackageName
                "\"IS_TRAINING\" TEXT," + // 20: isTraining
                "\"IS_MAKE_UP\" INTEGER," + // 21: isMakeUp
                "\"DOWN_LOAD_URL\" TEXT," + // 22: downLoadUrl
                "\"TEACHER_NAME\" TEXT," + // 23: teacherName
                "\"COURSE_TIME\" TEXT," + // 24: courseTime
                "\"READ_TIME\" TEXT," + // 25: readTime
                "\"IS_SHOW_SELECT\" INTEGER);"); // 26: isShowSelect
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false, dropping an absent table
        // makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD_DOWN_LOAD_MY_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through greenDAO's Database statement
     * wrapper. Parameter indexes are ordinal + 1 because SQLite bind parameters start at 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VodDownLoadMyEntity entity) {
        // The statement may be reused for several entities. Clearing first resets every parameter
        // to NULL, so a field that is null here is not left holding the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which makes SQLite choose the next autoincrement
        // key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String liveProvider = entity.getLiveProvider();
        if (liveProvider != null) {
            stmt.bindString(2, liveProvider);
        }
 
        String downLoadId = entity.getDownLoadId();
        if (downLoadId != null) {
            stmt.bindString(3, downLoadId);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }
 
        // The Integer is unboxed and widened to long for bindLong; for example, status 3 is stored
        // as INTEGER 3.
        Integer nStatus = entity.getNStatus();
        if (nStatus != null) {
            stmt.bindLong(5, nStatus);
        }
 
        Integer nPercent = entity.getNPercent();
        if (nPercent != null) {
            stmt.bindLong(6, nPercent);
        }
 
        Long nLength = entity.getNLength();
        if (nLength != null) {
            stmt.bindLong(7, nLength);
        }
 
        Long totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindLong(8, totalTime);
        }
 
        Long videoSizes = entity.getVideoSizes();
        if (videoSizes != null) {
            stmt.bindLong(9, videoSizes);
        }
 
        Integer appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(10, appId);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(11, fileId);
        }
 
        String pSign = entity.getPSign();
        if (pSign != null) {
            stmt.bindString(12, pSign);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(13, localPath);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            // true is written as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(14, isOpen ? 1L: 0L);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(15, courseId);
        }
 
        Integer roundId = entity.getRoundId();
        if (roundId != null) {
            stmt.bindLong(16, roundId);
        }
 
        Integer subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindLong(17, subjectId);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(18, subjectName);
        }
 
        String vodSubject = entity.getVodSubject();
        if (vodSubject != null) {
            stmt.bindString(19, vodSubject);
        }
 
        String coursePackageName = entity.getCoursePackageName();
        if (coursePackageName != null) {
            stmt.bindString(20, coursePackageName);
        }
 
        String isTraining = entity.getIsTraining();
        if (isTraining != null) {
            // Bound as text, matching the TEXT column declared for IS_TRAINING.
            stmt.bindString(21, isTraining);
        }
 
        Boolean isMakeUp = entity.getIsMakeUp();
        if (isMakeUp != null) {
            stmt.bindLong(22, isMakeUp ? 1L: 0L);
        }
 
        String downLoadUrl = entity.getDownLoadUrl();
        if (downLoadUrl != null) {
            stmt.bindString(23, downLoadUrl);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(24, teacherName);
        }
 
        String courseTime = entity.getCourseTime();
        if (courseTime != null) {
            stmt.bindString(25, courseTime);
        }
 
        String readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindString(26, readTime);
        }
 
        Integer isShowSelect = entity.getIsShowSelect();
        if (isShowSelect != null) {
            // Parameter 27 is the last column. Adding a property means extending both bindValues
            // methods, both readEntity methods and createTable with the same index.
            stmt.bindLong(27, isShowSelect);
        }
    }

    /**
     * Same binding as the Database variant, but for the platform SQLiteStatement. The two bodies
     * must stay identical in order and indexes, or rows written through one path would differ from
     * rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VodDownLoadMyEntity entity) {
        // Resets all parameters to NULL for the same reason as in the other variant: skipped nulls
        // must not inherit values bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String liveProvider = entity.getLiveProvider();
        if (liveProvider != null) {
            stmt.bindString(2, liveProvider);
        }
 
        String downLoadId = entity.getDownLoadId();
        if (downLoadId != null) {
            stmt.bindString(3, downLoadId);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }
 
        Integer nStatus = entity.getNStatus();
        if (nStatus != null) {
            stmt.bindLong(5, nStatus);
        }
 
        Integer nPercent = entity.getNPercent();
        if (nPercent != null) {
            stmt.bindLong(6, nPercent);
        }
 
        Long nLength = entity.getNLength();
        if (nLength != null) {
            stmt.bindLong(7, nLength);
        }
 
        Long totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindLong(8, totalTime);
        }
 
        Long videoSizes = entity.getVideoSizes();
        if (videoSizes != null) {
            stmt.bindLong(9, videoSizes);
        }
 
        Integer appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(10, appId);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(11, fileId);
        }
 
        String pSign = entity.getPSign();
        if (pSign != null) {
            stmt.bindString(12, pSign);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(13, localPath);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            stmt.bindLong(14, isOpen ? 1L: 0L);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(15, courseId);
        }
 
        Integer roundId = entity.getRoundId();
        if (roundId != null) {
            stmt.bindLong(16, roundId);
        }
 
        Integer subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindLong(17, subjectId);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(18, subjectName);
        }
 
        String vodSubject = entity.getVodSubject();
        if (vodSubject != null) {
            stmt.bindString(19, vodSubject);
        }
 
        String coursePackageName = entity.getCoursePackageName();
        if (coursePackageName != null) {
            stmt.bindString(20, coursePackageName);
        }
 
        String isTraining = entity.getIsTraining();
        if (isTraining != null) {
            stmt.bindString(21, isTraining);
        }
 
        Boolean isMakeUp = entity.getIsMakeUp();
        if (isMakeUp != null) {
            stmt.bindLong(22, isMakeUp ? 1L: 0L);
        }
 
        String downLoadUrl = entity.getDownLoadUrl();
        if (downLoadUrl != null) {
            stmt.bindString(23, downLoadUrl);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(24, teacherName);
        }
 
        String courseTime = entity.getCourseTime();
        if (courseTime != null) {
            stmt.bindString(25, courseTime);
        }
 
        String readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindString(26, readTime);
        }
 
        Integer isShowSelect = entity.getIsShowSelect();
        if (isShowSelect != null) {
            stmt.bindLong(27, isShowSelect);
        }
    }

    /**
     * Reads only the key column. It sits at offset + 0 because "_id" has ordinal 0, and a NULL
     * column gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong on a NULL column would return 0 rather than
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the cursor's current row. offset is where this table's columns
     * start, so the same code works when they follow other columns in a joined query.
     */
    @Override
    public VodDownLoadMyEntity readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally, so their order must match both the entity
        // constructor's parameter order and the column ordinals. Each one is null when its column
        // is NULL; for example, a row with N_PERCENT NULL gives nPercent == null, not 0.
        VodDownLoadMyEntity entity = new VodDownLoadMyEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // liveProvider
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // downLoadId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uuid
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // nStatus
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // nPercent
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // nLength
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // totalTime
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // videoSizes
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // appId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fileId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pSign
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // localPath
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isOpen
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // courseId
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // roundId
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // subjectId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // subjectName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // vodSubject
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // coursePackageName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // isTraining
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // isMakeUp
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // downLoadUrl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // teacherName
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // courseTime
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // readTime
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26) // isShowSelect
        );
        // The entity is returned exactly as built from the row; no identity lookup happens in this
        // method.
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row, using the same offsets as the
     * constructor-based readEntity. Fields whose columns are NULL are set to null rather than
     * kept.
     */
    @Override
    public void readEntity(Cursor cursor, VodDownLoadMyEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLiveProvider(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownLoadId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setNPercent(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setNLength(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTotalTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setVideoSizes(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setAppId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setFileId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPSign(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocalPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Same boolean rule as when building a new entity: non-zero is true, so a stored 5 would
        // also read as true.
        entity.setIsOpen(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setCourseId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRoundId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSubjectId(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setSubjectName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVodSubject(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCoursePackageName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsTraining(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // IS_MAKE_UP is converted the same way as IS_OPEN: NULL becomes null, 0 becomes false, any
        // other value becomes true.
        entity.setIsMakeUp(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setDownLoadUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTeacherName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCourseTime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setReadTime(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // The last column, offset + 26, which matches bind parameter 27.
        entity.setIsShowSelect(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
     }

    /**
     * Stores SQLite's new row id as the entity's id, so later updates or deletes of the same
     * object address its row. For example, the first insert into an empty table with id null gets
     * rowId 1, and getId() then returns 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(VodDownLoadMyEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Tolerates a null entity by returning null instead of dereferencing it.
     */
    @Override
    public Long getKey(VodDownLoadMyEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity and returns false when the entity carries no id yet.
     */
    @Override
    public boolean hasKey(VodDownLoadMyEntity entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows update operations through AbstractDao for this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
