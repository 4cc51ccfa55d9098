package com.zenvetia.calligraphy.ui.bbs.mywork

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.ItemPageListViewModel
import com.zenvetia.calligraphy.ui.bbs.page.PostPageListViewModel
import kotlinx.coroutines.launch

/** The viewer's own posts (works and homework). */
class MyHomeWorkViewModel(repo: BBSRepository) : PostPageListViewModel(repo) {
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getMyPosts(page, pageSize)
}

/** The kinds of work the viewer handed in, as tabs. */
class MyWorkTabViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val workTypes = MutableLiveData<List<MyWorkTypeDataObject>>(emptyList())

    fun load() {
        viewModelScope.launch {
            val resp = repo.getMyWorkTypes()
            if (resp.isSuccess) workTypes.value = resp.value.orEmpty() else messageEvent.value = resp.error
        }
    }
}

/** The courses the viewer wrote notes for. */
class MyNoteCourseListViewModel(repo: BBSRepository) : ItemPageListViewModel<NoteCourseDataObject>(repo) {
    override suspend fun fetch(page: Int, pageSize: Int) = repo.getNoteCourses(page, pageSize)
}
