/*
 * Drives a screen of video, audio, courseware and packagedatum downloads split over five tabs: 0
 * all, 1 video, 2 audio, 3 courseware, 4 packagedatum. loadData gets account-scoped and unscoped
 * entity lists from DownloadDataLoader and posts loadCompleteLive. refreshTab then turns the lists
 * that mode selects into DownloadingVideoAndPdfEntity rows and publishes them on that tab's
 * LiveData. Selection lives in isShowSelect, where 2 means selected, and is written to both the
 * in-memory rows and the database rows through VodDownloadDbUtil and DownloadCoursewareDaoUtil.
 * Taps and deletes send intents to VideoDownloadService or DownloadCoursewareService, and status
 * codes decide whether a tap starts, stops or opens an item.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownloading

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zenvetia.calligraphy.base.AppInfo
import com.zenvetia.core.greendao.dao.DownloadCoursewareDaoUtil
import com.zenvetia.core.greendao.dao.DownloadCoursewareEntity
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.zenvetia.core.greendao.entity.DownloadingVideoAndPdfEntity
import com.zenvetia.core.net.UrlResolver
import com.zenvetia.course.service.DownloadCoursewareService
import com.zenvetia.course.service.VideoDownloadService
import app.download.VodDownloadDbUtil
import login.LoginNavigator
import com.zenvetia.appttstudy.R
import app.util.AnalyticsTracker
import app.util.DensityUtils
import app.util.ToastUtils
import java.io.File

/**
 * Extends AndroidViewModel, so the Application context is available for building the DAOs and for
 * starting services and activities.
 */
class MyDownloadingViewModel(mApplication: Application) : AndroidViewModel(mApplication) {

    companion object {
        /**
         * The start, stop and play paths act only on provider_default and provider_pro.
         * deleteEntities skips only provider_baijia and rows with an empty provider.
         */
        private const val provider_default = "sunlands"
        private const val provider_pro = "sunlands_pro"
        private const val provider_baijia = "baijia"
    }

    private val application = mApplication

    /**
     * Delivers the four entity lists through DownloadDataCallback; see loadData.
     */
    private val downloadingRepository = DownloadDataLoader(mApplication) // 下载数据层

    /**
     * loadData sets this. A value of -1 makes refreshTab read the all* lists, and any other value
     * makes it read the account lists.
     */
    private var mode = 0

    /**
     * refreshAllItems and setSelectionState publish the allItems instance itself, so observers get
     * the same list object on every update.
     */
    val allItemsLive: MutableLiveData<ArrayList<DownloadingVideoAndPdfEntity>> = MutableLiveData() // 全部

    val vodItemsLive: MutableLiveData<ArrayList<DownloadingVideoAndPdfEntity>> = MutableLiveData() // 课程（视频）

    val audioItemsLive: MutableLiveData<ArrayList<DownloadingVideoAndPdfEntity>> = MutableLiveData() // 音频

    val coursewareItemsLive: MutableLiveData<ArrayList<DownloadingVideoAndPdfEntity>> = MutableLiveData() // 讲义

    val packageItemsLive: MutableLiveData<ArrayList<DownloadingVideoAndPdfEntity>> = MutableLiveData() // 课件（压缩包）

    /**
     * The account-scoped lists are assigned in loadData's callback. refreshTab uses them when mode
     * is not -1.
     */
    var coursewareEntities: ArrayList<DownloadCoursewareEntity> = arrayListOf() // DOWNLOADING 正在下载中的讲义

    var vodEntities: ArrayList<VodDownLoadMyEntity> = arrayListOf() // DOWNLOADING 正在下载中的课程

    /**
     * Unscoped counterparts of the two lists above, used when mode is -1.
     */
    var allCoursewareEntities: ArrayList<DownloadCoursewareEntity> = arrayListOf() // DOWNLOADING 全部的讲义

    var allVodEntities: ArrayList<VodDownLoadMyEntity> = arrayListOf() // DOWNLOADING 全部的课程

    /**
     * Backing rows for tab 0. deleteSelectedByTab(0), setSelectionState(0) and
     * updateAllSelectedState(0) all read this list.
     */
    private val allItems = ArrayList<DownloadingVideoAndPdfEntity>()

    /**
     * Posted true from the loader callback once all four lists are assigned. Nothing here resets
     * it to false.
     */
    val loadCompleteLive = MutableLiveData<Boolean>() // 数据加载完成通知

    private val vodDao: VodDownloadDbUtil = VodDownloadDbUtil(mApplication) // 课程

    /**
     * Stores courseware, packagedatum and audio rows. The lookups below key the first two by
     * filePath and audio by bundleId.
     */
    private val coursewareDao: DownloadCoursewareDaoUtil = DownloadCoursewareDaoUtil(mApplication) // 讲义、软件、音频

    /**
     * Backing lists for tabs 4, 1, 3 and 2. The refresh methods rebuild them, and the selection
     * and delete methods read them.
     */
    private val packageItems = ArrayList<DownloadingVideoAndPdfEntity>()

    private val vodItems = ArrayList<DownloadingVideoAndPdfEntity>()

    private val coursewareItems = ArrayList<DownloadingVideoAndPdfEntity>()

    private val audioItems = ArrayList<DownloadingVideoAndPdfEntity>()

    /**
     * updateAllSelectedState posts here the number of rows whose isShowSelect is 2.
     */
    val selectedCountLive = MutableLiveData<Int>()

    /**
     * Posted true when every row of the tab is selected. An empty tab also counts as true.
     */
    val allSelectedLive = MutableLiveData<Boolean>() // 是否全选

    private fun getCoursewareDao(): DownloadCoursewareDaoUtil {
        return coursewareDao
    }

    /**
     * state = 2：选中
     */
    private fun updateSelection(list: ArrayList<DownloadingVideoAndPdfEntity>, state: Int) {
        // Reads every stored row fresh from both DAOs, so matching uses the database rather than
        // the in-memory entity lists. The local vodEntities shadows the field of the same name.
        val vodEntities = vodDao.allEntities

        val coursewareEntities = coursewareDao.allList

        // Matching rows are collected here and written back in one batch per DAO after the loop.
        val vodEntityList = ArrayList<VodDownLoadMyEntity>()

        val coursewareEntityList = ArrayList<DownloadCoursewareEntity>()

        for (item in list) {

            // A null or empty courseType marks a video row, matched on downLoadId. courseware and
            // packagedatum rows match on filePath. Any other type is handled as audio and matches
            // on bundleId.
            if (item.courseType.isNullOrEmpty()) {

                // 课程（视频)
                if (vodEntities.isEmpty()) {
                    // continue also skips the isShowSelect update at the end of the loop, so with
                    // no stored video rows the in-memory row keeps its old state.
                    continue
                }

                val loop = vodEntities.iterator()
                while (loop.hasNext()) {
                    val entity = loop.next()
                    // Every stored row with an equal downLoadId is updated. Example: two stored
                    // rows both with downLoadId 7 and state 2 both get isShowSelect 2 and both go
                    // into vodEntityList.
                    if (item.downLoadId == entity.downLoadId) {
                        entity.isShowSelect = state
                        vodEntityList.add(entity)
                    }
                }

            } else if (item.courseType == "courseware" || item.courseType == "packagedatum") {

                // 讲义、课件（压缩包）
                if (coursewareEntities.isNullOrEmpty()) {
                    continue
                }

                val loop = coursewareEntities.iterator()
                while (loop.hasNext()) {
                    val entity = loop.next()
                    if (item.filePath == entity.filePath) {
                        entity.isShowSelect = state
                        coursewareEntityList.add(entity)
                    }
                }

            } else {

                // 音频

                if (coursewareEntities.isNullOrEmpty()) {
                    continue
                }

                val loop = coursewareEntities.iterator()
                while (loop.hasNext()) {
                    val entity = loop.next()
                    if (item.bundleId == entity.bundleId) {
                        entity.isShowSelect = state
                        coursewareEntityList.add(entity)
                    }
                }

            }

            // The in-memory row changes even when no stored row matched, as long as the DAO list
            // it was checked against was not empty.
            item.isShowSelect = state

        }

        // 更新vod数据
        if (vodEntityList.isNotEmpty()) {
            // Video rows go through saveEntities and courseware-DAO rows through updateEntityList.
            // Each call runs only if at least one row matched.
            vodDao.saveEntities(vodEntityList)
        }

        // 更新讲义、课件、音频
        if (coursewareEntityList.isNotEmpty()) {
            coursewareDao.updateEntityList(coursewareEntityList)
        }

    }

    /**
     * 更新单条数据的选择状态
     */
    private fun updateSingleSelection(entity: DownloadingVideoAndPdfEntity, state: Int) {
        // Uses keyed lookups instead of scanning all rows. A row that is missing from the database
        // is skipped through the elvis return.
        if (entity.courseType.isNullOrEmpty()) {

            // 课程（视频)
            val vodEntity = vodDao.getEntityByDownloadId(entity.downLoadId) ?: return
            vodEntity.isShowSelect = state
            vodDao.upsertEntity(vodEntity)

        } else if (entity.courseType == "courseware" || entity.courseType == "packagedatum") {

            // 讲义、课件（压缩包）

            val coursewareEntity = coursewareDao.getEntity(entity.filePath) ?: return
            coursewareEntity.isShowSelect = state
            coursewareDao.updateEntity(coursewareEntity)

        } else {

            // 音频
            val coursewareEntity = coursewareDao.getDownloadEntity(entity.bundleId.toInt()) ?: return
            coursewareEntity.isShowSelect = state
            coursewareDao.updateEntity(coursewareEntity)

        }
    }

    /**
     * Passes the whole entity to DownloadCoursewareService under the DownloadCoursewareEntity
     * extra. A null entity sends nothing.
     */
    private fun startCoursewareDownload(entity: DownloadCoursewareEntity?) {
        if (entity == null) return

        val intent = Intent()
        intent.setClass(application, DownloadCoursewareService::class.java)
        intent.putExtra("DownloadCoursewareEntity", entity)
        application.startService(intent)
    }

    private fun startVodDownload(item: VodDownLoadMyEntity) {
        // Providers other than these two get no intent, so such an item does not start here.
        if (item.liveProvider == provider_default || item.liveProvider == provider_pro) {
            val intent = Intent()
            intent.setClass(application, VideoDownloadService::class.java)
            intent.putExtra("VodDownLoadMyEntity", item)
            application.startService(intent)
        }
    }

    /**
     * Sends the same extra plus stop=true. It then saves status 2 on the row right after the
     * intent is sent.
     */
    private fun stopCoursewareDownload(entity: DownloadCoursewareEntity?) {
        if (entity == null) return

        val intent = Intent()
        intent.setClass(application, DownloadCoursewareService::class.java)
        intent.putExtra("DownloadCoursewareEntity", entity)
        intent.putExtra("stop", true)
        application.startService(intent)

        entity.status = 2
        getCoursewareDao().updateEntity(entity)
    }

    /**
     * Sends downStatus "stop" to VideoDownloadService. The entity is then upserted unchanged, so
     * whatever nStatus the caller holds in memory is what gets stored.
     */
    private fun stopVodDownload(item: VodDownLoadMyEntity) {
        if (item.liveProvider != provider_default && item.liveProvider != provider_pro) return
        val intent = Intent()
        intent.setClass(application, VideoDownloadService::class.java)
        intent.putExtra("VodDownLoadMyEntity", item)
        intent.putExtra("downStatus", "stop")
        application.startService(intent)

        vodDao.upsertEntity(item)
    }

    /**
     * 删除讲义、课件、音频、vod数据
     */
    private fun deleteEntities(list: ArrayList<DownloadingVideoAndPdfEntity>) {
        // For each row: a video row gets a stop intent and then a delete intent, and its local
        // file is removed. courseware, packagedatum and audio rows get the file at dir deleted and
        // their database row removed. The result of File.delete is not checked.
        val loop = list.iterator()
        while (loop.hasNext()) {

            val entity = loop.next()

            if (entity.courseType.isNullOrEmpty()) {

                // 课程（视频）

                if (TextUtils.isEmpty(entity.liveProvider)) continue

                val intent = Intent()
                if (entity.liveProvider == provider_baijia) {
                    // 百家视频直接返回
                    continue
                } else {
                    // 视频删除
                    intent.setClass(application, VideoDownloadService::class.java)

                    // VideoDownloadService takes a VodDownLoadMyEntity, so one is built from the
                    // row's fields.
                    var vodDown = VodDownLoadMyEntity()

                    vodDown.liveProvider = entity.liveProvider
                    vodDown.downLoadId = entity.downLoadId
                    vodDown.courseId = entity.courseId
                    vodDown.vodSubject = entity.vodSubject
                    vodDown.coursePackageName = entity.coursePackageName
                    vodDown.isTraining = entity.isTraining
                    vodDown.isMakeUp = entity.isMakeUp
                    vodDown.downLoadUrl = entity.downLoadUrl
                    vodDown.teacherName = entity.teacherName
                    vodDown.courseTime = entity.courseTime
                    vodDown.readTime = entity.readTime
                    vodDown.subjectName = entity.subjectName
                    vodDown.subjectId = entity.subjectId
                    vodDown.nPercent = entity.nPercent
                    vodDown.nStatus = entity.nStatus
                    vodDown.isShowSelect = entity.isShowSelect
                    vodDown.isOpen = entity.open

                    intent.putExtra("VodDownLoadMyEntity", vodDown)

                    // The stop request is sent before the delete request for the same downLoadId,
                    // and both go to VideoDownloadService.
                    intent.putExtra("downStatus", "stop")
                    application.startService(intent)

                    val intent4 = Intent()

                    if (entity.liveProvider == provider_baijia) {

                        // 百家视频直接返回
                        return

                    } else {
                        // 视频删除
                        intent4.setClass(application, VideoDownloadService::class.java)

                        // A new copy is built for the delete intent instead of reusing the object
                        // already placed in the stop intent.
                        vodDown = VodDownLoadMyEntity()

                        vodDown.liveProvider = entity.liveProvider
                        vodDown.downLoadId = entity.downLoadId
                        vodDown.courseId = entity.courseId
                        vodDown.vodSubject = entity.vodSubject
                        vodDown.coursePackageName = entity.coursePackageName
                        vodDown.isTraining = entity.isTraining
                        vodDown.isMakeUp = entity.isMakeUp
                        vodDown.downLoadUrl = entity.downLoadUrl
                        vodDown.teacherName = entity.teacherName
                        vodDown.courseTime = entity.courseTime
                        vodDown.readTime = entity.readTime
                        vodDown.subjectName = entity.subjectName
                        vodDown.subjectId = entity.subjectId
                        vodDown.nPercent = entity.nPercent
                        vodDown.nStatus = entity.nStatus
                        vodDown.isShowSelect = entity.isShowSelect
                        vodDown.isOpen = entity.open

                        intent4.putExtra("VodDownLoadMyEntity", vodDown)

                        intent4.putExtra("downStatus", "delete")
                        application.startService(intent4)

                    }

                    if (entity.liveProvider != provider_baijia) {
                        // The local video file is located under a fixed external-storage folder
                        // joined with localPath. It is deleted only if it exists.
                        val file = File("/storage/emulated/0/GSVod/DownLoad/0/" + entity.localPath)
                        if (file.exists()) {
                            file.delete()
                        }
                    }

                }
            } else if (entity.courseType == "courseware" || entity.courseType == "packagedatum") {

                // 讲义、课件（压缩包）
                if (entity.dir != null && entity.dir!!.isNotEmpty()) {
                    val file = File(entity.dir)
                    if (file.exists()) {
                        file.delete()
                    }
                }

                coursewareDao.deletePdfEntityByPath(entity.filePath)

            } else {

                // 音频

                if (entity.dir != null && entity.dir!!.isNotEmpty()) {
                    val file = File(entity.dir)
                    if (file.exists()) {
                        file.delete()
                    }
                }

                // An audio row is removed by bundleId converted with toInt, matching the key used
                // by updateSingleSelection.
                coursewareDao.deleAudioEnityByBundleId(entity.bundleId.toInt())

            }
        }
    }

    /**
     * 刷新全部数据
     */
    private fun refreshAllItems(coursewareList: ArrayList<DownloadCoursewareEntity>, vodList: ArrayList<VodDownLoadMyEntity>) {
        // Rebuilds tab 0 with all courseware-DAO rows first, then all video rows, each in input
        // order. Example: 2 courseware rows and 3 video rows give 5 rows, with the videos at
        // indices 2 to 4.
        allItems.clear()
        var temp: DownloadingVideoAndPdfEntity

        // 讲义、音频、课件、软件
        var pdfEntity: DownloadCoursewareEntity
        val loop = coursewareList.iterator()
        while (loop.hasNext()) {
            pdfEntity = loop.next()

            temp = DownloadingVideoAndPdfEntity()

            temp.filePath = pdfEntity.filePath
            temp.fileName = pdfEntity.fileName

            temp.bundleId = pdfEntity.bundleId
            temp.bundleName = pdfEntity.bundleName
            temp.courseType = pdfEntity.courseType
            temp.subjectName = pdfEntity.subjectName
            temp.subjectId = pdfEntity.subjectId
            temp.liveProvider = pdfEntity.liveProvider
            temp.status = pdfEntity.status
            temp.hasOpen = pdfEntity.hasOpen
            temp.endPos = pdfEntity.endPos
            temp.size = pdfEntity.size
            temp.dir = pdfEntity.dir
            // A null isShowSelect becomes 0, so the selected counts and delete filters compare
            // against a number.
            temp.isShowSelect = pdfEntity.isShowSelect ?: 0

            allItems.add(temp)
        }

        // 课程
        var vodEntity: VodDownLoadMyEntity
        val vodLoop = vodList.iterator()
        while (vodLoop.hasNext()) {

            vodEntity = vodLoop.next()

            temp = DownloadingVideoAndPdfEntity()

            temp.downLoadId = vodEntity.downLoadId
            temp.liveProvider = vodEntity.liveProvider
            temp.downLoadUrl = vodEntity.downLoadUrl
            temp.coursePackageName = vodEntity.coursePackageName
            temp.teacherName = vodEntity.teacherName
            temp.courseTime = vodEntity.courseTime
            temp.readTime = vodEntity.readTime
            temp.subjectName = vodEntity.subjectName
            temp.subjectId = vodEntity.subjectId
            temp.isMakeUp = vodEntity.isMakeUp
            temp.courseId = vodEntity.courseId
            temp.vodSubject = vodEntity.vodSubject
            temp.videoSizes = vodEntity.videoSizes
            temp.isTraining = vodEntity.isTraining

            temp.nPercent = vodEntity.nPercent
            temp.nStatus = vodEntity.nStatus
            temp.isShowSelect = vodEntity.isShowSelect ?: 0
            temp.open = vodEntity.isOpen

            allItems.add(temp)
        }

        allItemsLive.value = allItems
    }

    /**
     * 刷新音频
     */
    private fun refreshAudioItems(list: ArrayList<DownloadCoursewareEntity>) {
        // Keeps only rows whose courseType is exactly "audio". Rows of any other unlisted type
        // appear only in tab 0.
        val tempList = arrayListOf<DownloadCoursewareEntity>()

        list.indices.forEach {
            val entity = list[it]
            if (entity.courseType == "audio") {
                tempList.add(entity)
            }
        }

        audioItems.clear()

        var temp: DownloadingVideoAndPdfEntity

        for (pdfEntity in tempList) {

            temp = DownloadingVideoAndPdfEntity()

            temp.fileName = pdfEntity.fileName
            temp.filePath = pdfEntity.filePath

            temp.bundleId = pdfEntity.bundleId
            temp.bundleName = pdfEntity.bundleName
            temp.courseType = pdfEntity.courseType
            temp.subjectName = pdfEntity.subjectName
            temp.subjectId = pdfEntity.subjectId
            temp.liveProvider = pdfEntity.liveProvider
            temp.status = pdfEntity.status
            temp.hasOpen = pdfEntity.hasOpen
            temp.dir = pdfEntity.dir
            temp.endPos = pdfEntity.endPos
            temp.size = pdfEntity.size
            temp.isShowSelect = pdfEntity.isShowSelect ?: 0

            audioItems.add(temp)
        }

        audioItemsLive.value = audioItems
    }

    private fun refreshPackageItems(list: ArrayList<DownloadCoursewareEntity>) {
        // On empty input packageItems is cleared and a fresh empty list is published.
        if (list.isEmpty()) {
            packageItems.clear()
            packageItemsLive.value = arrayListOf()
            return
        }

        // Only courseType "packagedatum" passes this filter. A non-empty input with no such rows
        // still clears packageItems and publishes it empty.
        val tempList = arrayListOf<DownloadCoursewareEntity>()

        list.indices.forEach {
            val entity = list[it]
            if (entity.courseType == "packagedatum") {
                tempList.add(entity)
            }
        }

        packageItems.clear()

        var temp: DownloadingVideoAndPdfEntity

        for (pdfEntity in tempList) {

            temp = DownloadingVideoAndPdfEntity()

            temp.fileName = pdfEntity.fileName
            temp.filePath = pdfEntity.filePath

            temp.bundleId = pdfEntity.bundleId
            temp.bundleName = pdfEntity.bundleName
            temp.courseType = pdfEntity.courseType
            temp.subjectName = pdfEntity.subjectName
            temp.subjectId = pdfEntity.subjectId
            temp.liveProvider = pdfEntity.liveProvider
            temp.status = pdfEntity.status
            temp.hasOpen = pdfEntity.hasOpen
            temp.dir = pdfEntity.dir
            temp.endPos = pdfEntity.endPos
            temp.size = pdfEntity.size
            temp.isShowSelect = pdfEntity.isShowSelect ?: 0

            packageItems.add(temp)
        }

        packageItemsLive.value = packageItems
    }

    private fun refreshCoursewareItems(list: ArrayList<DownloadCoursewareEntity>) {

        // Only courseType "courseware" passes this filter. An empty input clears coursewareItems
        // and publishes the empty list.
        val tempList = arrayListOf<DownloadCoursewareEntity>()

        list.indices.forEach {
            val entity = list[it]
            if (entity.courseType == "courseware") {
                tempList.add(entity)
            }
        }

        coursewareItems.clear()

        var temp: DownloadingVideoAndPdfEntity

        for (pdfEntity in tempList) {

            temp = DownloadingVideoAndPdfEntity()

            temp.fileName = pdfEntity.fileName
            temp.filePath = pdfEntity.filePath

            temp.bundleId = pdfEntity.bundleId
            temp.bundleName = pdfEntity.bundleName
            temp.courseType = pdfEntity.courseType
            temp.subjectName = pdfEntity.subjectName
            temp.subjectId = pdfEntity.subjectId
            temp.liveProvider = pdfEntity.liveProvider
            temp.status = pdfEntity.status
            temp.hasOpen = pdfEntity.hasOpen
            temp.dir = pdfEntity.dir
            temp.endPos = pdfEntity.endPos
            temp.size = pdfEntity.size
            temp.isShowSelect = pdfEntity.isShowSelect ?: 0

            coursewareItems.add(temp)
        }

        coursewareItemsLive.value = coursewareItems
    }

    private fun refreshVodItems(list: ArrayList<VodDownLoadMyEntity>) {

        // Maps every video row with no filter. open takes isOpen, and a null isShowSelect becomes
        // 0.
        vodItems.clear()

        var temp: DownloadingVideoAndPdfEntity

        for (vodEntity in list) {

            temp = DownloadingVideoAndPdfEntity()

            temp.liveProvider = vodEntity.liveProvider
            temp.downLoadId = vodEntity.downLoadId
            temp.courseId = vodEntity.courseId
            temp.vodSubject = vodEntity.vodSubject
            temp.coursePackageName = vodEntity.coursePackageName
            temp.isTraining = vodEntity.isTraining
            temp.isMakeUp = vodEntity.isMakeUp
            temp.downLoadUrl = vodEntity.downLoadUrl
            temp.teacherName = vodEntity.teacherName
            temp.courseTime = vodEntity.courseTime
            temp.readTime = vodEntity.readTime
            temp.subjectName = vodEntity.subjectName
            temp.subjectId = vodEntity.subjectId

            temp.videoSizes = vodEntity.videoSizes

            temp.nStatus = vodEntity.nStatus
            temp.nPercent = vodEntity.nPercent
            temp.isShowSelect = vodEntity.isShowSelect ?: 0
            temp.open = vodEntity.isOpen

            vodItems.add(temp)
        }

        vodItemsLive.value = vodItems
    }

    /**
     * Status 3 or 1 stops the download and sets 2. Status 2 or 5 starts it and sets 3. Any other
     * value, including 4, is left alone. The start branches change status only in memory, while
     * stopCoursewareDownload also saves 2.
     */
    private fun toggleCoursewareStatus(entity: DownloadCoursewareEntity?) {
        if (entity == null) return

        if (entity.status == 3) {
            stopCoursewareDownload(entity)
            entity.status = 2
        } else if (entity.status == 2) {
            startCoursewareDownload(entity)
            entity.status = 3
        } else if (entity.status == 1) {
            stopCoursewareDownload(entity)
            entity.status = 2
        } else if (entity.status == 5) {
            startCoursewareDownload(entity)
            entity.status = 3
        }
    }

    /**
     * Public entry for a courseware, packagedatum or audio tap; all the work is in
     * handleCoursewareClick.
     */
    fun onCoursewareClick(entity: DownloadCoursewareEntity?) {
        handleCoursewareClick(entity)
    }

    private fun handleCoursewareClick(entity: DownloadCoursewareEntity?) {
        if (entity == null) return
        // 如果当前为无网状态，并且entity.status的状态不为4(已下载)就进行提示
        if (UrlResolver.getNetworkType(application) == 0 && entity.status != 4) {
            ToastUtils.showToast(application, AppInfo.getInstance().application.getString(R.string.course_connect_wifi_error))
            return
        }

        // A null status sends the entity straight to the service without toggling. A non-null
        // status other than 4 goes through toggleCoursewareStatus. Only status 4 reaches
        // openCoursewareFile.
        if (entity.status == null || entity.status != 4) {
            if (entity.status == null) {
                val intent = Intent()
                intent.setClass(application, DownloadCoursewareService::class.java)
                intent.putExtra("DownloadCoursewareEntity", entity)
                application.startService(intent)
            } else {
                toggleCoursewareStatus(entity)
            }
            return
        }
        // All three open events are tracked on every status-4 tap, whatever kind of file was
        // opened.
        openCoursewareFile(entity)
        AnalyticsTracker.track(application, "click_open_audio_download", "offline_listpage")
        AnalyticsTracker.track(application, "click_open_ppt_download", "offline_listpage")
        AnalyticsTracker.track(application, "click_opwn_flies_download", "offline_listpage")
    }

    private fun openCoursewareFile(entity: DownloadCoursewareEntity) {
        // A null or empty dir returns without a toast.
        if ((entity.dir?.length ?: 0) < 1) {
            return
        }
        // hasOpen is set to true only when it already has a value. A null hasOpen stays null and
        // nothing is saved.
        if (entity.hasOpen != null) {
            entity.hasOpen = true
            coursewareDao.updateEntity(entity)
        }

        var intent: Intent? = null
        intent = DensityUtils.getOpenFileIntent(application, entity.dir)
        try {
            if (intent != null) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
                // Application context.
                intent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                application.startActivity(intent)
            } else {
                // A null intent shows the file-not-exist toast. Any exception thrown by
                // startActivity shows the app-not-found toast instead.
                ToastUtils.showToast(application, AppInfo.getInstance().application.getString(R.string.course_file_not_exist))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(application, AppInfo.getInstance().application.getString(R.string.course_app_not_find))
        }
    }

    private fun handleVodClick(item: VodDownLoadMyEntity?) {
        if (item == null) return

        // Offline taps are refused unless nStatus is 4, the same check used for courseware taps.
        if (UrlResolver.getNetworkType(application) == 0 && item.nStatus != 4) {
            ToastUtils.showToast(application, AppInfo.getInstance().application.getString(R.string.course_connect_wifi_error))
            return
        }

        when (item.nStatus) {
            0 -> {
                // nStatus becomes 1 in memory before startVodDownload runs. That call still does
                // nothing for providers other than provider_default and provider_pro.
                item.nStatus = 1
                startVodDownload(item)
            }
            1 -> stopVodDownload(item)
            3 -> stopVodDownload(item)
            2 -> startVodDownload(item) // 开始下载
            4 -> {

                AnalyticsTracker.track(application, "click_open_lesson_download", "offline_listpage")

                // 标记为已打开
                item.isOpen = true
                // isOpen is saved before the provider is checked, so an item of another provider
                // is marked opened even though no player starts.
                vodDao.upsertEntity(item)
                when (item.liveProvider) {

                    provider_default -> {
                        // downLoadId and courseId are passed both as they are and converted with
                        // toInt.
                        LoginNavigator.openVodPlayer(application,
                                item.vodSubject ?: "",
                                item.downLoadId,
                                4,
                                item.courseId,
                                null,
                                item.downLoadId.toInt(),
                                item.courseId.toInt(),
                                0,
                                "",
                                0,
                                0,
                                true,
                                item.courseId,
                                null, true, 0,
                                2,
                                0, 0)
                    }
                    provider_pro -> {
                        // The pro player also receives roundId converted with toInt.
                        LoginNavigator.openProVodPlayer(application,
                                item.vodSubject ?: "",
                                item.downLoadId,
                                4,
                                item.courseId,
                                null,
                                item.downLoadId.toInt(),
                                item.courseId.toInt(),
                                0,
                                "",
                                0,
                                0,
                                true,
                                item.courseId,
                                null, true, 0,
                                2,
                                0, item.roundId.toInt(), item.downLoadId.toInt())
                    }
                }
            }
            5 -> startVodDownload(item)
        }

    }

    /**
     * Public entry for a video tap; all the work is in handleVodClick.
     */
    fun onVodClick(entity: VodDownLoadMyEntity?) {
        handleVodClick(entity)
    }

    /**
     * 删除所选
     */
    fun deleteSelectedByTab(tab: Int) {
        // Tab indices match refreshTab and setSelectionState. Only rows with isShowSelect 2 are
        // deleted, and an unknown tab does nothing. The in-memory lists and LiveData are not
        // touched, so deleted rows stay listed until loadData and refreshTab run again.
        when (tab) {
            0 -> {
                val list = ArrayList<DownloadingVideoAndPdfEntity>()
                for (item in allItems) {
                    if (item.isShowSelect == 2) {
                        list.add(item)
                    }
                }
                deleteEntities(list)
            }
            1 -> {
                val list = ArrayList<DownloadingVideoAndPdfEntity>()
                for (item in vodItems) {
                    if (item.isShowSelect == 2) {
                        list.add(item)
                    }
                }
                deleteEntities(list)
            }
            2 -> {
                val list = ArrayList<DownloadingVideoAndPdfEntity>()
                for (item in audioItems) {
                    if (item.isShowSelect == 2) {
                        list.add(item)
                    }
                }
                deleteEntities(list)
            }
            3 -> {
                val list = ArrayList<DownloadingVideoAndPdfEntity>()
                for (item in coursewareItems) {
                    if (item.isShowSelect == 2) {
                        list.add(item)
                    }
                }
                deleteEntities(list)
            }
            4 -> {
                val list = ArrayList<DownloadingVideoAndPdfEntity>()
                for (item in packageItems) {
                    if (item.isShowSelect == 2) {
                        list.add(item)
                    }
                }
                deleteEntities(list)
            }
        }
    }

    /**
     * Reads the lists assigned in loadData's callback. Before that callback they are the initial
     * empty lists, so every tab publishes no rows. Example: mode -1 and tab 2 run
     * refreshAudioItems(allCoursewareEntities).
     */
    fun refreshTab(tab: Int) {

        // -1 全部数据  0 当前账号
        if (tab == 4) {
            if (mode == -1) {
                refreshPackageItems(allCoursewareEntities)
            } else {
                refreshPackageItems(coursewareEntities)
            }
        } else if (tab == 3) {
            if (mode == -1) {
                refreshCoursewareItems(allCoursewareEntities)
            } else {
                refreshCoursewareItems(coursewareEntities)
            }
        } else if (tab == 2) {
            if (mode == -1) {
                refreshAudioItems(allCoursewareEntities)
            } else {
                refreshAudioItems(coursewareEntities)
            }
        } else if (tab == 1) {
            if (mode == -1) {
                refreshVodItems(allVodEntities)
            } else {
                refreshVodItems(vodEntities)
            }
        } else if (tab == 0) {
            if (mode == -1) {
                refreshAllItems(allCoursewareEntities, allVodEntities)
            } else {
                refreshAllItems(coursewareEntities, vodEntities)
            }
        }
    }


    /**
     * 设置当前tab所有数据的选择状态
     */
    fun setSelectionState(tab: Int, state: Int) {

        // Writes the state to the database through updateSelection, then republishes the same list
        // so observers redraw. An unknown tab does nothing.
        when (tab) {
            0 -> {
                updateSelection(allItems, state)
                allItemsLive.value = allItems
            }
            1 -> {
                updateSelection(vodItems, state)
                vodItemsLive.value = vodItems
            }
            2 -> {
                updateSelection(audioItems, state)
                audioItemsLive.value = audioItems
            }
            3 -> {
                updateSelection(coursewareItems, state)
                coursewareItemsLive.value = coursewareItems
            }
            4 -> {
                updateSelection(packageItems, state)
                packageItemsLive.value = packageItems
            }
        }

    }

    /**
     * Example: a tab with 3 rows, 2 of them selected, posts false and 2. An unknown tab leaves
     * list null, so only a count of 0 is posted and allSelectedLive is left unchanged.
     */
    fun updateAllSelectedState(tab: Int) {

        var list: ArrayList<DownloadingVideoAndPdfEntity>? = null
        when (tab) {
            0 -> list = allItems
            1 -> list = vodItems
            2 -> list = audioItems
            3 -> list = coursewareItems
            4 -> list = packageItems
        }

        var size = 0

        if (list != null) {


            try {

                var count = 0
                for (item in list) {
                    if (item.isShowSelect == 2) {
                        count++
                    }
                }

                // postValue lets this be called from any thread. The equality also makes an empty
                // tab count as all selected, because 0 equals size 0.
                allSelectedLive.postValue(count == list.size)
                size = count

            } catch (throwable: Throwable) {
                // On any failure while counting, false is posted, and size stays 0 because it is
                // assigned only after a successful count.
                allSelectedLive.postValue(false)
            }

        }

        selectedCountLive.postValue(size) // 选中个数
    }

    override fun onCleared() {
        super.onCleared()

        // Only the rows last published on allItemsLive are reset, one DAO write per row through
        // updateSingleSelection. Nothing happens if tab 0 was never published.
        if (allItemsLive.value == null) return

        val loop = allItemsLive.value!!.iterator()
        // 清除时取消所有选中的
        while (loop.hasNext()) {
            updateSingleSelection(loop.next(), 0)
        }

    }

    /**
     * mode = -1：全部数据，mode = 其他：当前账号数据
     */
    fun loadData(mode: Int) {
        // mode is stored before the request, so later refreshTab calls choose the list set that
        // matches this load.
        this.mode = mode
        downloadingRepository.loadSubjectData(mode, object : DownloadDataLoader.DownloadDataCallback {
            override fun onDataLoaded(
                cwEntities: List<DownloadCoursewareEntity>?,
                vodEntities: List<VodDownLoadMyEntity>?,
                allCoursewareEntities: List<DownloadCoursewareEntity>?,
                allVodEntities: List<VodDownLoadMyEntity>?
            ) {
                // as? ArrayList turns a null result, or a list of another class, into a new empty
                // list.
                this@MyDownloadingViewModel.coursewareEntities = cwEntities as? ArrayList ?: arrayListOf()
                this@MyDownloadingViewModel.vodEntities = vodEntities as? ArrayList ?: arrayListOf()
                this@MyDownloadingViewModel.allCoursewareEntities = allCoursewareEntities as? ArrayList ?: arrayListOf()
                this@MyDownloadingViewModel.allVodEntities = allVodEntities as? ArrayList ?: arrayListOf()
                // postValue lets the loader call back on any thread. Observers receive true only
                // after all four fields are set.
                loadCompleteLive.postValue(true)
            }
        })
    }


}
