package com.zenvetia.calligraphy.ui.bbs.classwork

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.sound.SoundRecord
import kotlinx.coroutines.launch

/**
 * The homework being handed in ([homeWorkInfo]) and the work picked for it: an audio recording
 * ([soundRecord]) or a video ([videoPhoto]); [mediaType] null for none, 1 audio, 2 video.
 */
class HomeWorkDetailViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val homeWorkInfo = MutableLiveData<HomeWorkInfo>()
    val mediaType = MutableLiveData<Int?>()
    val soundRecord = MutableLiveData<SoundRecord?>()
    val videoPhoto = MutableLiveData<Photo?>()
    private var classId = 0

    fun loadPaidHomeWork(courseId: Int, targetId: Int) = load(courseId)

    fun loadFreeHomeWork(classId: Int, targetId: Int, homeWorkId: Int, homeWorkType: Int) = load(classId)

    fun loadBfClassHomeWork(classId: Int, workInfo: ClassWorkEntityObject?) {
        workInfo?.taskDetail?.let { homeWorkInfo.value = it }
        load(if (classId > 0) classId else workInfo?.id ?: 0)
    }

    private fun load(classId: Int) {
        this.classId = classId
        refresh()
    }

    fun refresh() {
        if (classId == 0) return
        viewModelScope.launch {
            val resp = repo.getClassWork(classId)
            val work = resp.value
            when {
                !resp.isSuccess -> messageEvent.value = resp.error
                work?.taskDetail != null -> homeWorkInfo.value = work.taskDetail!!.apply {
                    if (className.isEmpty()) className = work.courseName
                    if (teacherName.isEmpty()) teacherName = work.lecturerName
                }
            }
        }
    }
}
