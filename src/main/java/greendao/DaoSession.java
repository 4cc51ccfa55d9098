/*
 * Holds one DAO per entity table for a single session. Each DAO gets its own clone of the master's
 * config, so the identity scope (the entity cache) belongs to this session alone. registerDao maps
 * each entity class to its DAO, which lets the base session's generic methods find the right DAO
 * for an entity object. clear empties all four caches together.
 */
package greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zenvetia.core.greendao.dao.DownloadCoursewareEntity;
import com.zenvetia.core.greendao.dao.DownloadIndexEntity;
import com.zenvetia.core.greendao.dao.VideoPlayDataEntity;
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity;

import com.zenvetia.app.DownloadCoursewareEntityDao;
import com.zenvetia.app.DownloadIndexEntityDao;
import com.zenvetia.app.VideoPlayDataEntityDao;
import com.zenvetia.app.VodDownLoadMyEntityDao;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadCoursewareEntityDaoConfig;
    private final DaoConfig downloadIndexEntityDaoConfig;
    private final DaoConfig videoPlayDataEntityDaoConfig;
    private final DaoConfig vodDownLoadMyEntityDaoConfig;

    private final DownloadCoursewareEntityDao downloadCoursewareEntityDao;
    private final DownloadIndexEntityDao downloadIndexEntityDao;
    private final VideoPlayDataEntityDao videoPlayDataEntityDao;
    private final VodDownLoadMyEntityDao vodDownLoadMyEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up next belongs to this session and
        // not to other sessions built from the same master. With IdentityScopeType.None, no cache
        // is created.
        downloadCoursewareEntityDaoConfig = daoConfigMap.get(DownloadCoursewareEntityDao.class).clone();
        downloadCoursewareEntityDaoConfig.initIdentityScope(type);

        downloadIndexEntityDaoConfig = daoConfigMap.get(DownloadIndexEntityDao.class).clone();
        downloadIndexEntityDaoConfig.initIdentityScope(type);

        videoPlayDataEntityDaoConfig = daoConfigMap.get(VideoPlayDataEntityDao.class).clone();
        videoPlayDataEntityDaoConfig.initIdentityScope(type);

        vodDownLoadMyEntityDaoConfig = daoConfigMap.get(VodDownLoadMyEntityDao.class).clone();
        vodDownLoadMyEntityDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has its identity scope, because the DAO takes
        // the scope from that config.
        downloadCoursewareEntityDao = new DownloadCoursewareEntityDao(downloadCoursewareEntityDaoConfig, this);
        downloadIndexEntityDao = new DownloadIndexEntityDao(downloadIndexEntityDaoConfig, this);
        videoPlayDataEntityDao = new VideoPlayDataEntityDao(videoPlayDataEntityDaoConfig, this);
        vodDownLoadMyEntityDao = new VodDownLoadMyEntityDao(vodDownLoadMyEntityDaoConfig, this);

        // This entity-class-to-DAO map is what the session's generic insert, update, delete and
        // load calls dispatch on.
        registerDao(DownloadCoursewareEntity.class, downloadCoursewareEntityDao);
        registerDao(DownloadIndexEntity.class, downloadIndexEntityDao);
        registerDao(VideoPlayDataEntity.class, videoPlayDataEntityDao);
        registerDao(VodDownLoadMyEntity.class, vodDownLoadMyEntityDao);
    }
    
    /**
     * Only the cached entities are dropped. Later loads read from the database again, and entity
     * objects already handed out are left unchanged.
     */
    public void clear() {
        downloadCoursewareEntityDaoConfig.clearIdentityScope();
        downloadIndexEntityDaoConfig.clearIdentityScope();
        videoPlayDataEntityDaoConfig.clearIdentityScope();
        vodDownLoadMyEntityDaoConfig.clearIdentityScope();
    }

    public DownloadCoursewareEntityDao getDownloadCoursewareEntityDao() {
        return downloadCoursewareEntityDao;
    }

    public DownloadIndexEntityDao getDownloadIndexEntityDao() {
        return downloadIndexEntityDao;
    }

    public VideoPlayDataEntityDao getVideoPlayDataEntityDao() {
        return videoPlayDataEntityDao;
    }

    public VodDownLoadMyEntityDao getVodDownLoadMyEntityDao() {
        return vodDownLoadMyEntityDao;
    }

}
