/*
 * Keeps the running downloads and the subject folders in two volatile fields. publish builds the
 * rows from them, with the running list first when it is not empty, and posts them along with the
 * selected count and an all-selected flag. load asks the presenter for both lists and then
 * publishes; in edit mode it carries each folder's selection over by subject id. toggleEditMode,
 * setSelectState and deleteSelected change isShowSelect on the same subject objects the adapter
 * flips, then publish or reload.
 */
package com.zenvetia.course.ui.vip.newcoursedownload.mydownload

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.download.VodDownloadDbUtil
import com.zenvetia.core.greendao.dao.DownloadCoursewareDaoUtil
import com.zenvetia.core.greendao.entity.DownloadSubjectEntity
import com.zenvetia.core.greendao.entity.DownloadingVideoAndPdfEntity
import com.zenvetia.course.service.VideoDownloadService
import java.io.File

/**
 * "My downloads": a row for the downloads still running (a list of them), then one folder per
 * subject of the finished ones; in edit mode folders are selected (isShowSelect 2) and deleted.
 */
class MyDownloadViewModel(application: Application) : AndroidViewModel(application) {
    private val app = application
    private val presenter = MyDownloadPresenter(application)
    private val downloadList = MutableLiveData<ArrayList<Any>>()
    private val editMode = MutableLiveData(false)
    private val resetEdit = MutableLiveData<Boolean>()
    private val selectedCount = MutableLiveData<Int>()
    private val allSelected = MutableLiveData<Boolean>()
    /**
     * Volatile because refreshData runs on a timer thread while UI calls read these fields.
     */
    @Volatile private var undone: List<DownloadingVideoAndPdfEntity> = emptyList()
    @Volatile private var subjects: List<DownloadSubjectEntity> = emptyList()

    fun getDownloadList(): LiveData<ArrayList<Any>> = downloadList
    fun getEditMode(): LiveData<Boolean> = editMode
    fun getResetEdit(): LiveData<Boolean> = resetEdit
    fun getSelectedCount(): LiveData<Int> = selectedCount
    fun getAllSelected(): LiveData<Boolean> = allSelected

    /**
     * Only folders can be edited, so no finished downloads means edit mode has nothing to act on.
     */
    fun canEdit() = subjects.isNotEmpty()

    fun loadData() = load()

    /** Called from a timer thread: reloads, keeping what is selected. */
    fun refreshData() = load()

    /**
     * Synchronized so a timer refresh does not interleave with the synchronized UI calls while
     * they read and replace subjects.
     */
    @Synchronized
    private fun load() {
        // Snapshot of the selection by subject id, taken before the lists are replaced.
        val selection = subjects.associate { it.subjectId to it.isShowSelect }
        val edit = editMode.value == true
        presenter.loadUnDone(object : MyDownloadPresenter.DownloadingListCallback {
            override fun onDownloadingLoaded(downloads: ArrayList<DownloadingVideoAndPdfEntity>) {
                undone = ArrayList(downloads)
            }
        })
        presenter.loadSubjectList(object : MyDownloadPresenter.SubjectListCallback {
            override fun onSubjectsLoaded(subjects: ArrayList<DownloadSubjectEntity>) {
                // In edit mode a folder keeps its earlier 1 or 2, and a new folder starts at 1;
                // outside edit mode every folder gets 0.
                subjects.forEach { it.isShowSelect = if (edit) selection[it.subjectId]?.takeIf { s -> s != 0 } ?: 1 else 0 }
                this@MyDownloadViewModel.subjects = subjects
            }
        })
        // Publishes whatever the two presenter callbacks have stored by this point.
        publish()
    }

    private fun publish() {
        val rows = ArrayList<Any>()
        if (undone.isNotEmpty()) rows.add(undone)
        rows.addAll(subjects)
        // postValue, so the update works from the timer thread as well.
        downloadList.postValue(rows)
        val count = subjects.count { it.isShowSelect == 2 }
        selectedCount.postValue(count)
        // An empty folder list never counts as all selected.
        allSelected.postValue(subjects.isNotEmpty() && count == subjects.size)
    }

    @Synchronized
    fun toggleEditMode() {
        // editMode is written with setValue, so this must run on the main thread.
        val edit = editMode.value != true
        editMode.value = edit
        // Entering edit mode starts every folder unselected at 1; leaving it hides the check boxes
        // with 0.
        subjects.forEach { it.isShowSelect = if (edit) 1 else 0 }
        publish()
    }

    /** 2 selects every folder, 1 clears the selection. */
    @Synchronized
    fun setSelectState(state: Int) {
        subjects.forEach { it.isShowSelect = state }
        publish()
    }

    /** Deletes the files and records of the selected folders, and leaves edit mode. */
    fun deleteSelected() {
        val vodDao = VodDownloadDbUtil(app)
        val coursewareDao = DownloadCoursewareDaoUtil(app)
        // The selection is taken now from isShowSelect 2, which includes flips made directly in
        // the adapter.
        subjects.filter { it.isShowSelect == 2 }.forEach { subject ->
            presenter.loadDoneBySubject(subject.subjectId, object : MyDownloadPresenter.DownloadedListCallback {
                override fun onDownloadedLoaded(downloads: ArrayList<DownloadingVideoAndPdfEntity>) {
                    downloads.forEach { row ->
                        if (row.courseType.isNullOrEmpty()) {
                            // A row with no courseType is a replay video. Its local file is
                            // deleted and the service is asked to delete its record; a row whose
                            // stored record is already gone is skipped.
                            val entity = vodDao.getEntityByProviderAndDownloadId(row.liveProvider.orEmpty(), row.downLoadId.orEmpty()) ?: return@forEach
                            entity.localPath?.let { File(it).delete() }
                            app.startService(Intent(app, VideoDownloadService::class.java)
                                .putExtra("VodDownLoadMyEntity", entity).putExtra("downStatus", "delete"))
                        } else {
                            // For file rows, the dir is deleted first, then the database row:
                            // audio by bundle id (0 when missing), others by file path.
                            row.dir?.let { File(it).delete() }
                            if (row.courseType == "audio") coursewareDao.deleAudioEnityByBundleId(row.bundleId ?: 0)
                            else coursewareDao.deletePdfEntityByPath(row.filePath)
                        }
                    }
                }
            })
        }
        // Set before load, so the reload resets every folder's selection to 0.
        editMode.value = false
        resetEdit.value = true
        load()
    }
}
