package com.zenvetia.calligraphy.ui.bbs.classwork

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PageViewModel
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.toViewObjects
import kotlinx.coroutines.launch

/**
 * A class homework: the homework of the class's current lesson ([homeworkInfo], with whether the
 * viewer handed in a work) and the works handed in for it ([postList], paged).
 */
class ClassHomeWorkViewModel(repo: BBSRepository) : PageViewModel(repo, 20) {
    val postList = MutableLiveData<List<PostListViewObject>>(emptyList())
    val homeworkInfo = MutableLiveData<HomeWorkInfo>()
    val buttonVisible = MutableLiveData(false)
    var workEntity: ClassWorkEntityObject? = null
        private set
    private var classId = 0

    fun loadPaidHomework(classId: Int, ownerId: Int) = load(classId, null)

    fun loadFreeHomework(targetId: Int, ownerId: Int, workId: Int, extraId: Int) = load(targetId, null)

    fun loadBfClassHomework(targetId: Int, entity: ClassWorkEntityObject?) = load(targetId, entity)

    private fun load(classId: Int, entity: ClassWorkEntityObject?) {
        this.classId = if (classId > 0) classId else entity?.id ?: 0
        workEntity = entity
        viewModelScope.launch {
            loadInfo()
            loadPage()
        }
    }

    /** Reloads the homework and whether the viewer handed in a work for it. */
    fun refreshHomeworkInfo() {
        if (homeworkInfo.value == null && workEntity == null && classId == 0) return
        viewModelScope.launch { loadInfo() }
    }

    private suspend fun loadInfo() {
        val resp = repo.getClassWork(classId)
        val entity = resp.value
        if (!resp.isSuccess || entity == null) {
            messageEvent.value = resp.error
            return
        }
        workEntity = workEntity?.apply { taskDetail = entity.taskDetail; taskType = entity.taskType ?: taskType } ?: entity
        val info = entity.taskDetail
        if (info == null) {
            buttonVisible.value = false
            return
        }
        val statusResp = repo.getSubmitStatus(info.id)
        if (!statusResp.isSuccess) messageEvent.value = statusResp.error
        val status = statusResp.value
        info.isSubmitted = status?.isSubmit == true
        info.postId = status?.taskId ?: 0
        homeworkInfo.value = info
        // Without a known status the button stays hidden, so a handed-in work is not handed in again.
        buttonVisible.value = statusResp.isSuccess
    }

    override suspend fun getPageData(page: Int, pageSize: Int) {
        val taskDetailId = homeworkInfo.value?.id ?: return
        val resp = repo.getClassWorks(taskDetailId, page, pageSize)
        val data = resp.value
        if (resp.isSuccess && data != null) {
            appendPageData(postList, data.toViewObjects())
        } else {
            messageEvent.value = resp.error
        }
    }

    override fun clear() {
        postList.value = emptyList()
    }

    override fun removePost(vo: PostListViewObject) {
        postList.value = postList.value.orEmpty().filter { it.taskId != vo.taskId }
    }
}
