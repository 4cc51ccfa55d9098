/*
 * Reads finished and unfinished courseware and video download records from two local stores and
 * passes them to a callback in one synchronous call. Finished records of both kinds are grouped by
 * subject id, so only the requested subject's finished lists are passed on. Unfinished records of
 * both kinds are passed without any subject filter.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownloading

import android.app.Application
import app.download.VodDownloadDbUtil
import com.zenvetia.core.greendao.dao.DownloadCoursewareDaoUtil
import com.zenvetia.core.greendao.dao.DownloadCoursewareEntity
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity

class DownloadDataLoader(application: Application) {
    private var coursewareDao = DownloadCoursewareDaoUtil(application)
    private var vodRepository = VodDownloadDbUtil(application)

    /**
     * Groups records by subject in input order, and a null subjectId goes into group 0, so asking
     * for subject 0 also returns records that have no subject. An empty input gives an empty map.
     */
    private fun groupCoursewareBySubject(list: List<DownloadCoursewareEntity>): Map<Int, MutableList<DownloadCoursewareEntity>> {
        val out = mutableMapOf<Int, MutableList<DownloadCoursewareEntity>>()
        for (i in list.indices) {
            var l = out[list[i].subjectId ?: 0]
            if (l == null) {
                l = arrayListOf(list[i])
                out[list[i].subjectId ?: 0] = l
            } else {
                l.add(list[i])
            }
        }
        return out
    }

    /**
     * Groups video records the same way as the courseware version, with null subject ids also
     * placed in group 0.
     */
    private fun groupVodBySubject(list: List<VodDownLoadMyEntity>): Map<Int, MutableList<VodDownLoadMyEntity>> {
        val out = mutableMapOf<Int, MutableList<VodDownLoadMyEntity>>()
        for (i in list.indices) {
            var l = out[list[i].subjectId ?: 0]
            if (l == null) {
                l = arrayListOf(list[i])
                out[list[i].subjectId ?: 0] = l
            } else {
                l.add(list[i])
            }
        }
        return out
    }

    /**
     * Runs all four store reads on the calling thread, then calls the callback once. If the
     * requested subject has no finished records, the map lookup gives null for that argument:
     * finished courseware in subjects 3 and 5 with requiredSubjectId 4 gives a null first
     * argument.
     */
    fun loadSubjectData(
        requiredSubjectId: Int,
        dataCallback: DownloadDataCallback,
    ) {
        val doneCwList = coursewareDao.getDoneList()
        val doneVodList = vodRepository.getDoneEntities().toList()
        val undoneCwList = coursewareDao.getUnDoneList()
        val undoneVodList = vodRepository.getUndoneEntities()

        val doneCwMap = groupCoursewareBySubject(doneCwList)
        val doneVodMap = groupVodBySubject(doneVodList)

        // The unfinished video records are copied into a new ArrayList before they are passed on.
        dataCallback.onDataLoaded(
            doneCwMap[requiredSubjectId],
            doneVodMap[requiredSubjectId],
            undoneCwList,
            ArrayList(undoneVodList),
        )
    }

    /**
     * Receives the four lists, and the two finished lists may be null when the requested subject
     * has no matching records.
     */
    interface DownloadDataCallback {
        fun onDataLoaded(
            doneCwList: List<DownloadCoursewareEntity>?,
            doneVodList: List<VodDownLoadMyEntity>?,
            undoneCwList: List<DownloadCoursewareEntity>?,
            undoneVodList: List<VodDownLoadMyEntity>?,
        )
    }
}
