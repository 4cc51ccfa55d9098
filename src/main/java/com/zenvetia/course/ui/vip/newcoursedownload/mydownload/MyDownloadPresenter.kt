/*
 * Builds the data for a downloads screen from two local stores: courseware rows from
 * DownloadCoursewareDaoUtil and video rows from VodDownloadDbUtil. Each public load method reads
 * both stores synchronously, groups or merges the rows, and passes the result to a callback before
 * returning. Subjects are keyed by subjectId, with null folded into 0, and per-subject counts and
 * byte totals add both sources together. The two list loaders convert rows into the shared
 * DownloadingVideoAndPdfEntity shape through mergeEntities, which refills a single list owned by
 * the presenter.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownload

import android.app.Application
import app.download.VodDownloadDbUtil
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.base.AppInfo
import com.zenvetia.core.greendao.dao.DownloadCoursewareDaoUtil
import com.zenvetia.core.greendao.dao.DownloadCoursewareEntity
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.zenvetia.core.greendao.entity.DownloadSubjectEntity
import com.zenvetia.core.greendao.entity.DownloadingVideoAndPdfEntity

class MyDownloadPresenter(application: Application){
    private val courseDao = DownloadCoursewareDaoUtil(application)

    private val vodManager = VodDownloadDbUtil(application)

    /**
     * Output buffer for mergeEntities; it is cleared at the start of every merge, so a list handed
     * to an earlier callback is emptied and refilled by the next load call.
     */
    private val downloadingList = arrayListOf<DownloadingVideoAndPdfEntity>()

    interface SubjectListCallback {

        fun onSubjectsLoaded(subjects: ArrayList<DownloadSubjectEntity>)

    }

    interface DownloadingListCallback {

        fun onDownloadingLoaded(downloads: ArrayList<DownloadingVideoAndPdfEntity>)

    }

    interface DownloadedListCallback {

        fun onDownloadedLoaded(downloads: ArrayList<DownloadingVideoAndPdfEntity>)

    }

    /**
     * 获取科目列表
     */
    fun loadSubjectList(onDataListCallBack: SubjectListCallback) {
        // Done rows from both stores are grouped by subject first, so one subject entry is built
        // per group and the same maps are reused below for counts and sizes.
        val downloadDoneList: List<DownloadCoursewareEntity> = courseDao.getDoneList()
        val subjectsMap: Map<Int?, List<DownloadCoursewareEntity>> = groupCoursewareBySubject(downloadDoneList)
        val vodSubjectMap: Map<Int?, List<VodDownLoadMyEntity>> = groupVodBySubject(vodManager.getDoneEntities().toList())
        val keysSetSubjectVod: MutableList<DownloadSubjectEntity> = ArrayList()
        val keysSetSubjectCourse: MutableList<DownloadSubjectEntity> = ArrayList()
        // One entry per courseware subject, taken from the group's first row; an empty or null
        // name falls back to the course_history_data string resource.
        for ((_, value) in subjectsMap) {
            val downloadSubjectEntity = DownloadSubjectEntity()
            downloadSubjectEntity.subjectId = value[0].subjectId ?: 0
            downloadSubjectEntity.subjectName =
                if (value[0].subjectName.isNullOrEmpty()) AppInfo.getInstance().application.getString(R.string.course_history_data) else value[0].subjectName
            keysSetSubjectCourse.add(downloadSubjectEntity)
        }
        for ((_, value) in vodSubjectMap) {
            val downloadSubjectEntity = DownloadSubjectEntity()
            downloadSubjectEntity.subjectId = value[0].subjectId ?: 0
            downloadSubjectEntity.subjectName = if (value[0].subjectName.isNullOrEmpty()) AppInfo.getInstance()
                .application
                .getString(R.string.course_history_data) else value[0].subjectName
            keysSetSubjectVod.add(downloadSubjectEntity)
        }
        // Entries equal to a video subject are removed and then every video subject is appended,
        // so video subjects come after the remaining courseware ones; which entries match depends
        // on DownloadSubjectEntity equality.
        keysSetSubjectCourse.removeAll(keysSetSubjectVod)
        keysSetSubjectCourse.addAll(keysSetSubjectVod)
        // Lookups use the same null-to-0 key as the grouping, so a subject found in only one map
        // gets 0 from the other.
        for (i in keysSetSubjectCourse.indices) {
            val courseSize = if (subjectsMap[keysSetSubjectCourse[i].subjectId] != null)
                subjectsMap[keysSetSubjectCourse[i].subjectId]!!.size else 0
            val vodSize = if (vodSubjectMap[keysSetSubjectCourse[i].subjectId] != null)
                vodSubjectMap[keysSetSubjectCourse[i].subjectId]!!.size else 0
            // Example: 2 courseware files of 100 and 300 bytes plus 1 video of 500 give
            // downloadNum 3 and fileAllSize 900.
            keysSetSubjectCourse[i].downloadNum = courseSize + vodSize

            var allVodSize: Long = 0
            var allCourseSize: Long = 0
            //视频大小
            if (vodSubjectMap[keysSetSubjectCourse[i].subjectId] != null) {
                for (entity in vodSubjectMap[keysSetSubjectCourse[i].subjectId]!!) {
                    allVodSize += entity.videoSizes.toLong()
                }
            }
            //课件大小
            if (subjectsMap[keysSetSubjectCourse[i].subjectId] != null) {
                for (entity in subjectsMap[keysSetSubjectCourse[i].subjectId]!!) {
                    allCourseSize += entity.size.toLong()
                }
            }
            keysSetSubjectCourse[i].let {
                it.fileAllSize = allVodSize + allCourseSize
            }
        }
        // The cast holds because the list was created as an ArrayList.
        onDataListCallBack.onSubjectsLoaded(keysSetSubjectCourse as ArrayList<DownloadSubjectEntity>)
    }


    /**
     * Gathers unfinished rows from both stores; the as? casts fall back to an empty list when a
     * store's result is not an ArrayList.
     */
    fun loadUnDone(back: DownloadingListCallback,) {
        //dao获取的没下载完的数据
        val basicData: ArrayList<DownloadCoursewareEntity> = courseDao.getUnDoneList() as? ArrayList<DownloadCoursewareEntity> ?: ArrayList()
        val downloadingEntities : ArrayList<VodDownLoadMyEntity> = (vodManager.getUndoneEntities() as? ArrayList<VodDownLoadMyEntity> ?: arrayListOf())
        back.onDownloadingLoaded(mergeEntities(basicData, downloadingEntities))
    }

    /**
     * The id must follow the grouping key rule, so rows with a null subjectId are fetched with id
     * 0.
     */
    fun loadDoneBySubject(id: Int, back: DownloadedListCallback) {
        val downloadDoneList: List<DownloadCoursewareEntity> = courseDao.getDoneList()
        val subjectsMap: Map<Int?, List<DownloadCoursewareEntity>> = groupCoursewareBySubject(downloadDoneList)
        val vodSubjectMap: Map<Int?, List<VodDownLoadMyEntity>> = groupVodBySubject(vodManager.getDoneEntities().toList())
        // Groups are built as ArrayList by the grouping helpers, so these casts find them; an
        // unknown id yields an empty list.
        val keysSetCourse = subjectsMap[id] as? ArrayList<DownloadCoursewareEntity> ?: ArrayList()
        val keysSetVod = vodSubjectMap[id] as? ArrayList<VodDownLoadMyEntity> ?: ArrayList()
        val allSubjectKeys = mergeEntities(keysSetCourse, keysSetVod)
        back.onDownloadedLoaded(allSubjectKeys)
    }


    /**
     * LinkedHashMap keeps subjects in first-seen order. Example: subjectIds [3, null, 3, 0] for
     * rows a, b, c, d give {3: [a, c], 0: [b, d]}.
     */
    private fun groupCoursewareBySubject(list: List<DownloadCoursewareEntity>): Map<Int?, List<DownloadCoursewareEntity>> {
        val map = LinkedHashMap<Int?, MutableList<DownloadCoursewareEntity>>()
        for (i in list.indices) {
            val freList: MutableList<DownloadCoursewareEntity>? = map[list[i].subjectId ?: 0]
            if (freList == null) {
                val freList2: MutableList<DownloadCoursewareEntity> = ArrayList()
                freList2.add(list[i])
                map[list[i].subjectId ?: 0] = freList2
            } else {
                freList.add(list[i])
            }
        }

        return map
    }

    /**
     * Same grouping as for courseware, including folding a null subjectId into key 0.
     */
    private fun groupVodBySubject(list: List<VodDownLoadMyEntity>): Map<Int?, List<VodDownLoadMyEntity>> {
        val map = LinkedHashMap<Int?, MutableList<VodDownLoadMyEntity>>()
        for (i in list.indices) {
            val freList = map[list[i].subjectId ?: 0]
            if (freList == null) {
                val freList2: MutableList<VodDownLoadMyEntity> = ArrayList()
                freList2.add(list[i])
                map[list[i].subjectId ?: 0] = freList2
            } else {
                freList.add(list[i])
            }
        }
        return map
    }


    /**
     * Courseware rows are copied first, then video rows, each carrying only the fields its source
     * has; a null isShowSelect becomes 0.
     */
    private fun mergeEntities(list1: ArrayList<DownloadCoursewareEntity>, list2: ArrayList<VodDownLoadMyEntity>): ArrayList<DownloadingVideoAndPdfEntity> {
        downloadingList.clear()
        list1.forEach {
            val addEntity = DownloadingVideoAndPdfEntity()
            addEntity.fileName = it.fileName
            addEntity.filePath = it.filePath
            addEntity.bundleId = it.bundleId
            addEntity.bundleName = it.bundleName
            addEntity.courseType = it.courseType
            addEntity.subjectName = it.subjectName
            addEntity.subjectId = it.subjectId
            addEntity.liveProvider = it.liveProvider
            addEntity.status = it.status
            addEntity.hasOpen = it.hasOpen
            addEntity.endPos = it.endPos
            addEntity.size = it.size
            addEntity.dir = it.dir
            addEntity.isShowSelect = it.isShowSelect ?: 0
            downloadingList.add(addEntity)
        }
        // Video rows carry download id, url, progress and status fields instead of file path and
        // size.
        list2.forEach {
            val addEntity = DownloadingVideoAndPdfEntity()
            addEntity.liveProvider = it.liveProvider
            addEntity.downLoadId = it.downLoadId
            addEntity.courseId = it.courseId
            addEntity.vodSubject = it.vodSubject
            addEntity.coursePackageName = it.coursePackageName
            addEntity.isTraining = it.isTraining
            addEntity.setMakeUp(it.isMakeUp)
            addEntity.downLoadUrl = it.downLoadUrl
            addEntity.teacherName = it.teacherName
            addEntity.courseTime = it.courseTime
            addEntity.readTime = it.readTime
            addEntity.subjectName = it.subjectName
            addEntity.subjectId = it.subjectId
            addEntity.nPercent = it.nPercent
            addEntity.nStatus = it.nStatus
            addEntity.isShowSelect = it.isShowSelect ?: 0
            downloadingList.add(addEntity)
        }
        // Returns the shared field itself, not a new list.
        return downloadingList
    }
}
