/*
 * Maps VideoPlayDataEntity objects to rows of the VIDEO_PLAY_DATA_ENTITY SQLite table through
 * greenDAO's AbstractDao, keyed by a Long id. createTable and dropTable manage the schema. The two
 * bindValues overloads write entity fields into statement slots 1 to 19, and the two readEntity
 * overloads read cursor columns offset+0 to offset+18 back in the same order. The Properties
 * ordinals, the CREATE TABLE column list, the bind indices and the cursor offsets all share one
 * ordering, so adding, removing or moving a column means changing all four together. After an
 * insert, updateKeyAfterInsert copies the assigned row id back into the entity.
 */
package com.zenvetia.app;

import greendao.DaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvetia.core.greendao.dao.VideoPlayDataEntity;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Long is the key type, so getKey, readKey, hasKey and updateKeyAfterInsert all deal in the value
 * of the _id column.
 */
public class VideoPlayDataEntityDao extends AbstractDao<VideoPlayDataEntity, Long> {

    /**
     * createTable and dropTable spell this table name literally instead of reading this constant,
     * so renaming the table means editing all three places.
     */
    public static final String TABLENAME = "VIDEO_PLAY_DATA_ENTITY";

    /**
     * Properties of entity VideoPlayDataEntity.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. That ordinal equals the cursor offset
         * used in readEntity and is one less than the statement bind index (Id: offset 0, bind
         * slot 1). The fourth argument marks Id as the only primary key, and the last argument is
         * the SQL column name, "_id" here.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CourseId = new Property(1, String.class, "courseId", false, "COURSE_ID");
        public final static Property PlayPosition = new Property(2, Integer.class, "playPosition", false, "PLAY_POSITION");
        public final static Property Period = new Property(3, Integer.class, "period", false, "PERIOD");
        public final static Property PlayTotalTime = new Property(4, Integer.class, "playTotalTime", false, "PLAY_TOTAL_TIME");
        /**
         * WatchTime is the only field besides Id held as a Long. The other numeric fields are
         * Integer and are read back with getInt, so values beyond the int range fit only here.
         */
        public final static Property WatchTime = new Property(5, Long.class, "watchTime", false, "WATCH_TIME");
        public final static Property TotalTime = new Property(6, Integer.class, "totalTime", false, "TOTAL_TIME");
        public final static Property CourseName = new Property(7, String.class, "courseName", false, "COURSE_NAME");
        public final static Property SubjectsName = new Property(8, String.class, "subjectsName", false, "SUBJECTS_NAME");
        public final static Property TeacherUnitId = new Property(9, String.class, "teacherUnitId", false, "TEACHER_UNIT_ID");
        public final static Property QuizzesGroupId = new Property(10, String.class, "quizzesGroupId", false, "QUIZZES_GROUP_ID");
        public final static Property LiveProvider = new Property(11, String.class, "liveProvider", false, "LIVE_PROVIDER");
        public final static Property IsTraining = new Property(12, String.class, "isTraining", false, "IS_TRAINING");
        /**
         * IsMakeUp is a Boolean in the entity but lives in an INTEGER column as 1 or 0. The
         * conversion happens in bindValues on the way in and in readEntity on the way out.
         */
        public final static Property IsMakeUp = new Property(13, Boolean.class, "isMakeUp", false, "IS_MAKE_UP");
        public final static Property TeacherName = new Property(14, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property CraetTime = new Property(15, String.class, "craetTime", false, "CRAET_TIME");
        public final static Property CourseTime = new Property(16, String.class, "courseTime", false, "COURSE_TIME");
        public final static Property PdfUrl = new Property(17, String.class, "pdfUrl", false, "PDF_URL");
        public final static Property ShortVideoId = new Property(18, Integer.class, "shortVideoId", false, "SHORT_VIDEO_ID");
    }


    /**
     * Both arguments go straight to AbstractDao; this class keeps no state of its own beyond what
     * the superclass holds.
     */
    public VideoPlayDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it whenever an insert leaves
        // slot 1 unbound. Every other column is nullable with no default, which matches the
        // per-field null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PLAY_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COURSE_ID\" TEXT," + // 1: courseId
                "\"PLAY_POSITION\" INTEGER," + // 2: playPosition
                "\"PERIOD\" INTEGER," + // 3: period
                "\"PLAY_TOTAL_TIME\" INTEGER," + // 4: playTotalTime
                "\"WATCH_TIME\" INTEGER," + // 5: watchTime
                "\"TOTAL_TIME\" INTEGER," + // 6: totalTime
                "\"COURSE_NAME\" TEXT," + // 7: courseName
                "\"SUBJECTS_NAME\" TEXT," + // 8: subjectsName
                "\"TEACHER_UNIT_ID\" TEXT," + // 9: teacherUnitId
                "\"QUIZZES_GROUP_ID\" TEXT," + // 10: quizzesGroupId
                "\"LIVE_PROVIDER\" TEXT," + // 11: liveProvider
                "\"IS_TRAINING\" TEXT," + // 12: isTraining
                "\"IS_MAKE_UP\" INTEGER," + // 13: isMakeUp
                "\"TEACHER_NAME\" TEXT," + // 14: teacherName
                "\"CRAET_TIME\" TEXT," + // 15: craetTime
                "\"COURSE_TIME\" TEXT," + // 16: courseTime
                "\"PDF_URL\" TEXT," + // 17: pdfUrl
                "\"SHORT_VIDEO_ID\" INTEGER);"); // 18: shortVideoId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists true adds IF EXISTS, so dropping a table that is not there does not
        // raise an SQL error; with false, execSQL fails on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PLAY_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Binds the entity's values to an Android statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoPlayDataEntity entity) {
        // Every slot is reset to NULL first because a null field is simply skipped below. Without
        // the reset, a reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, which lets SQLite pick the next AUTOINCREMENT value on
        // insert. A non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(2, courseId);
        }

        Integer playPosition = entity.getPlayPosition();
        if (playPosition != null) {
            // Integer values widen to long for bindLong; for example, a playPosition of 1500 binds
            // as 1500L and reads back through getInt as 1500.
            stmt.bindLong(3, playPosition);
        }

        Integer period = entity.getPeriod();
        if (period != null) {
            stmt.bindLong(4, period);
        }

        Integer playTotalTime = entity.getPlayTotalTime();
        if (playTotalTime != null) {
            stmt.bindLong(5, playTotalTime);
        }

        Long watchTime = entity.getWatchTime();
        if (watchTime != null) {
            stmt.bindLong(6, watchTime);
        }

        Integer totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindLong(7, totalTime);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(8, courseName);
        }

        String subjectsName = entity.getSubjectsName();
        if (subjectsName != null) {
            stmt.bindString(9, subjectsName);
        }

        String teacherUnitId = entity.getTeacherUnitId();
        if (teacherUnitId != null) {
            stmt.bindString(10, teacherUnitId);
        }

        String quizzesGroupId = entity.getQuizzesGroupId();
        if (quizzesGroupId != null) {
            stmt.bindString(11, quizzesGroupId);
        }

        String liveProvider = entity.getLiveProvider();
        if (liveProvider != null) {
            stmt.bindString(12, liveProvider);
        }

        String isTraining = entity.getIsTraining();
        if (isTraining != null) {
            stmt.bindString(13, isTraining);
        }

        Boolean isMakeUp = entity.getIsMakeUp();
        if (isMakeUp != null) {
            // true binds 1 and false binds 0, while null leaves the column NULL, so the column
            // holds three distinct states.
            stmt.bindLong(14, isMakeUp ? 1L : 0L);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(15, teacherName);
        }

        String craetTime = entity.getCraetTime();
        if (craetTime != null) {
            stmt.bindString(16, craetTime);
        }

        String courseTime = entity.getCourseTime();
        if (courseTime != null) {
            stmt.bindString(17, courseTime);
        }

        String pdfUrl = entity.getPdfUrl();
        if (pdfUrl != null) {
            stmt.bindString(18, pdfUrl);
        }

        Integer shortVideoId = entity.getShortVideoId();
        if (shortVideoId != null) {
            // Slot 19 is the last bind index and matches ordinal 18, SHORT_VIDEO_ID, the final
            // column in createTable.
            stmt.bindLong(19, shortVideoId);
        }
    }

    /**
     * Binds the entity's values to a greenDAO statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoPlayDataEntity entity) {
        // This overload writes the same slots in the same order with the same null handling as the
        // SQLiteStatement overload above. The two must stay identical so that either statement
        // type stores the same row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(2, courseId);
        }

        Integer playPosition = entity.getPlayPosition();
        if (playPosition != null) {
            stmt.bindLong(3, playPosition);
        }

        Integer period = entity.getPeriod();
        if (period != null) {
            stmt.bindLong(4, period);
        }

        Integer playTotalTime = entity.getPlayTotalTime();
        if (playTotalTime != null) {
            stmt.bindLong(5, playTotalTime);
        }

        Long watchTime = entity.getWatchTime();
        if (watchTime != null) {
            stmt.bindLong(6, watchTime);
        }

        Integer totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindLong(7, totalTime);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(8, courseName);
        }

        String subjectsName = entity.getSubjectsName();
        if (subjectsName != null) {
            stmt.bindString(9, subjectsName);
        }

        String teacherUnitId = entity.getTeacherUnitId();
        if (teacherUnitId != null) {
            stmt.bindString(10, teacherUnitId);
        }

        String quizzesGroupId = entity.getQuizzesGroupId();
        if (quizzesGroupId != null) {
            stmt.bindString(11, quizzesGroupId);
        }

        String liveProvider = entity.getLiveProvider();
        if (liveProvider != null) {
            stmt.bindString(12, liveProvider);
        }

        String isTraining = entity.getIsTraining();
        if (isTraining != null) {
            stmt.bindString(13, isTraining);
        }

        Boolean isMakeUp = entity.getIsMakeUp();
        if (isMakeUp != null) {
            // Same encoding as the other overload: true is 1, false is 0, and null is left
            // unbound.
            stmt.bindLong(14, isMakeUp ? 1L : 0L);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(15, teacherName);
        }

        String craetTime = entity.getCraetTime();
        if (craetTime != null) {
            stmt.bindString(16, craetTime);
        }

        String courseTime = entity.getCourseTime();
        if (courseTime != null) {
            stmt.bindString(17, courseTime);
        }

        String pdfUrl = entity.getPdfUrl();
        if (pdfUrl != null) {
            stmt.bindString(18, pdfUrl);
        }

        Integer shortVideoId = entity.getShortVideoId();
        if (shortVideoId != null) {
            stmt.bindLong(19, shortVideoId);
        }
    }

    /**
     * Returns the entity's primary key, or null for a null entity.
     */
    @Override
    public Long getKey(VideoPlayDataEntity entity) {
        // A null entity gives null, and so does an entity whose id has not been set yet.
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    /**
     * Reads the primary key from the cursor row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset+0 is the _id column. A NULL there yields null instead of a number, which matches
        // how readEntity treats the same column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds an entity from the cursor row.
     */
    @Override
    public VideoPlayDataEntity readEntity(Cursor cursor, int offset) {
        // Column values are passed positionally to the entity constructor in Property ordinal
        // order. The offset lets the row start at any cursor column: with offset 5, the id comes
        // from column 5 and shortVideoId from column 23.
        VideoPlayDataEntity entity = new VideoPlayDataEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // courseId
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // playPosition
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // period
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // playTotalTime
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // watchTime
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // totalTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // courseName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // subjectsName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // teacherUnitId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // quizzesGroupId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // liveProvider
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // isTraining
                cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isMakeUp
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // teacherName
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // craetTime
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // courseTime
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // pdfUrl
                cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // shortVideoId
        );
        return entity;
    }

    /**
     * Stores the row id assigned on insert as the entity's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(VideoPlayDataEntity entity, long rowId) {
        // The SQLite rowId is stored as the entity's id and also returned as the key. For example,
        // inserting the first row into a new table with a null id yields rowId 1, after which
        // getKey returns 1 and hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Overwrites every field of an existing entity in place from the row. A NULL column sets the
     * field to null, so nothing from the entity's earlier state survives.
     */
    @Override
    public void readEntity(Cursor cursor, VideoPlayDataEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPeriod(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPlayTotalTime(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setWatchTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTotalTime(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCourseName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubjectsName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTeacherUnitId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setQuizzesGroupId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLiveProvider(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsTraining(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // A stored 1 reads as true and 0 as false; any other nonzero value would also read as
        // true, and NULL stays null.
        entity.setIsMakeUp(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setTeacherName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCraetTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCourseTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPdfUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setShortVideoId(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }

    @Override
    public boolean hasKey(VideoPlayDataEntity entity) {
        // An entity counts as keyed only when its id is non-null; after updateKeyAfterInsert sets
        // the id, this returns true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true with no condition, so entities of this table are declared updatable.
        return true;
    }
}
