package com.zenvetia.core.greendao.dao;

import android.content.Context;

import com.zenvetia.app.DownloadCoursewareEntityDao;
import com.zenvetia.app.DownloadCoursewareEntityDao.Properties;

import java.util.List;

/**
 * The downloaded courseware and audio files: audio rows are matched by bundleId, other files by
 * filePath (their URL). Status 4 marks a finished download.
 */
public class DownloadCoursewareDaoUtil {
    private final Context context;
    private DownloadCoursewareEntityDao dao;

    public DownloadCoursewareDaoUtil(Context context) {
        this.context = context;
    }

    /** Opened on first use, so a service can create this before it is attached. */
    private synchronized DownloadCoursewareEntityDao dao() {
        if (dao == null) {
            dao = DaoUtil.getDaoSession(context).getDownloadCoursewareEntityDao();
        }
        return dao;
    }

    public List<DownloadCoursewareEntity> getDoneList() {
        return dao().queryBuilder().where(Properties.Status.eq(4)).list();
    }

    public List<DownloadCoursewareEntity> getUnDoneList() {
        return dao().queryBuilder().whereOr(Properties.Status.notEq(4), Properties.Status.isNull()).list();
    }

    public List<DownloadCoursewareEntity> getAllList() {
        return dao().queryBuilder().list();
    }

    public DownloadCoursewareEntity getEntity(String filePath) {
        List<DownloadCoursewareEntity> list = dao().queryBuilder().where(Properties.FilePath.eq(filePath)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The audio file of a lesson. */
    public DownloadCoursewareEntity getDownloadEntity(Integer bundleId) {
        List<DownloadCoursewareEntity> list = dao().queryBuilder()
                .where(Properties.BundleId.eq(bundleId), Properties.CourseType.eq("audio")).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores a new file, or returns the one already stored for its key. */
    public DownloadCoursewareEntity saveEntity(DownloadCoursewareEntity entity) {
        DownloadCoursewareEntity stored = "audio".equals(entity.getCourseType())
                ? getDownloadEntity(entity.getBundleId()) : getEntity(entity.getFilePath());
        if (stored != null) return stored;
        dao().insert(entity);
        return entity;
    }

    public void updateEntity(DownloadCoursewareEntity entity) {
        dao().update(entity);
    }

    public void updateEntityList(List<DownloadCoursewareEntity> list) {
        dao().updateInTx(list);
    }

    public void deletePdfEntityByPath(String filePath) {
        dao().queryBuilder().where(Properties.FilePath.eq(filePath)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleAudioEnityByBundleId(int bundleId) {
        dao().queryBuilder().where(Properties.BundleId.eq(bundleId), Properties.CourseType.eq("audio"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
