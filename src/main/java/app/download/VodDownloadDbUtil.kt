/*
 * Wraps a greenDAO DAO for VodDownLoadMyEntity rows and treats liveProvider plus downLoadId as the
 * logical key. Reads run builder queries and return an empty list or null when the query throws.
 * Writes go through upsertEntity, which looks up the row by that key and then either updates it
 * under the stored primary id or inserts it. Rows whose nStatus equals 4 are what getDoneEntities
 * returns; getUndoneEntities uses the opposite condition.
 */
package app.download

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.app.VodDownLoadMyEntityDao
import com.zenvetia.core.greendao.dao.DaoUtil
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity

class VodDownloadDbUtil(private val context: Context) {

    /**
     * Resolved on first access through DaoUtil.getDaoSession(context), so constructing the class
     * does no database work.
     */
    private val mVodDownLoadMyEntityDao: VodDownLoadMyEntityDao by lazy {
        DaoUtil.getDaoSession(context).vodDownLoadMyEntityDao }

    /**
     * Every construction turns off both AppConfig logging flags, which are shared settings rather
     * than per-instance state.
     */
    init {
        AppConfig.logSql = false
        AppConfig.logValues = false
    }

    /** 查询所有已经完成的下载记录的列表  */
    fun getDoneEntities(): List<VodDownLoadMyEntity> {
        return try {
          val queryBuilder = mVodDownLoadMyEntityDao.queryBuilder()
            queryBuilder.where(VodDownLoadMyEntityDao.Properties.NStatus.eq(4)).list()
        } catch (e: Exception) {
            Log.e(TAG, "getDoneList: $e")
            emptyList()
        }
    }

    /** 根据id获取下载实体bean   */
    fun getEntityByDownloadId(downloadId: String?): VodDownLoadMyEntity? {
        return try {
            // Several rows may share a download id under different providers; only the first in
            // query order is returned.
            mVodDownLoadMyEntityDao.queryBuilder().where(
                VodDownLoadMyEntityDao.Properties.DownLoadId.eq(downloadId)
            ).list().firstOrNull()

        } catch (e: Exception) {
            Log.e(TAG, "getEntity: $e")
            null
        }
    }

    /** 根据fileId获取下载实体bean   */
    fun getEntityByFileId(fileId: String?): VodDownLoadMyEntity? {
        return try {
            mVodDownLoadMyEntityDao.queryBuilder().where(
                VodDownLoadMyEntityDao.Properties.FileId.eq(fileId)
            ).list().firstOrNull()

        } catch (e: Exception) {
            Log.e(TAG, "getEntityByFileId: $e")
            null
        }
    }

    /** 根据id获取下载实体bean   */
    fun getEntityByProviderAndDownloadId(
        liveProvider: String,
        downId: String
    ): VodDownLoadMyEntity? {
        return try {
            // The two where calls combine with AND, so provider and download id must both match;
            // upsertEntity relies on this lookup.
            mVodDownLoadMyEntityDao.queryBuilder()
                .where(VodDownLoadMyEntityDao.Properties.LiveProvider.eq(liveProvider))
                .where(VodDownLoadMyEntityDao.Properties.DownLoadId.eq(downId))
                .list().firstOrNull()
        } catch (e: Exception) {
            Log.e(TAG, "getEntityNew: $e")
            null
        }
    }

    /** 查询所有没有下载完成的list (不包含已经完成的)  */
    fun getUndoneEntities(): List<VodDownLoadMyEntity> {
        return try {
            val queryBuilder = mVodDownLoadMyEntityDao.queryBuilder()
            queryBuilder.where(VodDownLoadMyEntityDao.Properties.NStatus.notEq(4)).list()
        } catch (e: Exception) {
            Log.e(TAG, "getUnDoneList: $e")
            emptyList()
        }
    }

    /** 将下载实体 bean的集合加入到数据库中  */
    fun saveEntities(entities: List<VodDownLoadMyEntity>) {
        // upsertEntity catches its own exceptions, so one bad entity does not stop the loop; there
        // is no enclosing transaction.
        for (entity in entities) {
            upsertEntity(entity)
        }
    }

    fun saveEntity(entity: VodDownLoadMyEntity) {
        upsertEntity(entity)
    }

    /** 根据id删除实体bean  */
    fun deleteEntity(entity: VodDownLoadMyEntity?): Any? {
        return try {
            // A null entity skips the delete; otherwise every row with the same provider and
            // download id is removed, and entities already held by the DAO session stay attached.
            entity?.let {
                mVodDownLoadMyEntityDao.queryBuilder()
                    .where(VodDownLoadMyEntityDao.Properties.LiveProvider.eq(entity.liveProvider))
                    .where(VodDownLoadMyEntityDao.Properties.DownLoadId.eq(entity.downLoadId))
                    .buildDelete().executeDeleteWithoutDetachingEntities()
            }

        } catch (e: Exception) {
            Log.e(TAG, "deleteEntity: $e")
        }
    }

    /**
     * Only constraint violations are caught here; any other exception reaches upsertEntity's
     * catch.
     */
    private fun insertEntity(entity: VodDownLoadMyEntity?): Any? {
        return try {
            mVodDownLoadMyEntityDao.insert(entity)
        } catch (e: SQLiteConstraintException) {
            Log.e(TAG, "insertEntity: $e")
        }
    }

    /** 根据id更新实体bean  */
    fun upsertEntity(newEntity: VodDownLoadMyEntity) {
        try {
            // Copying the stored id makes update overwrite that row. For example, a stored row
            // with id 7 for provider "a" and download "x" is rewritten as row 7. If the lookup
            // throws, it returns null and the entity is inserted instead.
            getEntityByProviderAndDownloadId(newEntity.liveProvider, newEntity.downLoadId)?.let {
                newEntity.id = it.id
                mVodDownLoadMyEntityDao.update(newEntity)
            } ?: insertEntity(newEntity);
        } catch (e: Exception) {
            Log.e(TAG, "updateEntity: $e")
        }
    }

    /** 根据id更新下载状态style  */
    fun updateEntityStatus(entity: VodDownLoadMyEntity): Any? {

        return try {
            // Only nStatus is copied onto the stored row, so other changed fields on the argument
            // are not saved; no match writes nothing.
            mVodDownLoadMyEntityDao.queryBuilder()
                .where(VodDownLoadMyEntityDao.Properties.LiveProvider.eq(entity.liveProvider))
                .where(VodDownLoadMyEntityDao.Properties.DownLoadId.eq(entity.downLoadId))
                .list().firstOrNull()?.let {
                    it.nStatus = entity.nStatus
                    mVodDownLoadMyEntityDao.update(it)
                }
        } catch (e: Exception) {
            Log.e(TAG, "updateEntityStatus: $e")
        }
    }

    /** 查询所有的下载实体list  */
    val allEntities: List<VodDownLoadMyEntity>
        get() {
            return try {
                // Unfiltered, so done and undone rows come back together.
                mVodDownLoadMyEntityDao.queryBuilder().list()
            } catch (e: Exception) {
                Log.e(TAG, "getAllList: $e")
                emptyList()
            }
        }

    companion object {
        private const val TAG: String = "VodDownloadEntityDaoUtil"
    }
}
